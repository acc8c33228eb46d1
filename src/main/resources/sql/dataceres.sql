-- Banco "dataceres": a plataforma Data Ceres, onde os clientes dos laboratórios veem pedidos, laudos,
-- faturas e resultados, e de onde chegam lotes de amostras (amostragem) com fazendas e talhões.
-- Ids de texto (nanoid, gerados por DAO.nanoid()).

create table usuario (
    id text primary key default md5(random()::text || clock_timestamp()::text),
    email text not null unique,
    nome text,
    criadoem timestamp not null default now()
);

create table laboratorio (
    id text primary key default md5(random()::text || clock_timestamp()::text),
    nome text not null unique,
    email text,
    ativo boolean not null default true
);

-- tipo_dataceres: tabela de resultados da análise ("DataCeres Solo" = resultados_solos)
create table analise (
    id text primary key default md5(random()::text || clock_timestamp()::text),
    nome text not null,
    tipo_dataceres text
);

create table tipo_analise (
    id text primary key default md5(random()::text || clock_timestamp()::text),
    analise text references analise(id) on delete cascade,
    nome text not null,
    prazo integer,
    atualizadoem timestamp default now()
);

create table profundidade (
    id text primary key default md5(random()::text || clock_timestamp()::text),
    descricao text not null
);

create table fazenda (
    id text primary key default md5(random()::text || clock_timestamp()::text),
    usuarioid text references usuario(id) on delete set null,
    nome text not null,
    proprietario text,
    area numeric not null default 0,
    matricula text,
    cod1 text,
    cod2 text,
    endereco text,
    numero text,
    complemento text,
    bairro text,
    cep text,
    cidadeid text                                -- id da cidade no banco ceres
);

create table talhao (
    id text primary key default md5(random()::text || clock_timestamp()::text),
    fazendaid text not null references fazenda(id) on delete cascade,
    nome text not null,
    area numeric not null default 0
);

create table pedido (
    id text primary key,
    numero text,
    descricao text,
    analise text,
    fazenda text,
    proprietario text,
    laboratorio text references laboratorio(id),
    previsao timestamp,
    enviado timestamp,
    enviado_laudo timestamp,                     -- laudos liberados ao cliente
    criadoem timestamp default now(),
    atualizadoem timestamp default now()
);

create table pedido_permissao (
    pedido text not null references pedido(id) on delete cascade,
    usuario text not null references usuario(id) on delete cascade,
    primary key (pedido, usuario)
);

create table pedido_doc (
    id text primary key,
    pedido text not null references pedido(id) on delete cascade,
    arquivo text,                                -- chave no bucket, ou link quando s3 = false
    bucket text,
    descricao text,
    numero text,
    tipo text,                                   -- Laudo, Recomendacao, Link ...
    mime_type text,
    s3 boolean not null default true,
    enviado timestamp,
    criadoem timestamp default now(),
    atualizadoem timestamp default now()
);

-- lote de amostras (código de barras 1...), enviado por um usuário a um laboratório
create table amostragem (
    id text primary key default md5(random()::text || clock_timestamp()::text),
    codigo_barra_numero bigint unique,
    laboratorioid text references laboratorio(id),
    usuarioid text references usuario(id),
    fazendaid text references fazenda(id),
    pedidoid text,                               -- pedido criado no laboratório ao importar o lote
    descricao text,
    criadoem timestamp default now(),
    atualizadoem timestamp default now()
);

-- amostra (código de barras 9...)
create table amostra (
    id text primary key default md5(random()::text || clock_timestamp()::text),
    amostragemid text not null references amostragem(id) on delete cascade,
    codigo_barra_numero bigint unique,
    talhaoid text references talhao(id),
    profundidadeid text references profundidade(id),
    descricao text,
    resultadossolosid text
);

create table amostra_tipo_analise (
    amostra text not null references amostra(id) on delete cascade,
    tipo_analise text not null references tipo_analise(id) on delete cascade,
    primary key (amostra, tipo_analise)
);

create table resultados_solos (
    id text primary key,
    pedidoid text references pedido(id) on delete cascade,
    numerolab text,
    descricao text,
    talhao text,
    profundidade text,
    opcoes_amostra text,
    ph_agua float8, ph_cacl2 float8, ph_smp float8, mo float8, co float8,
    p_mehlich float8, p_resina float8, p_rem float8, k float8, ca float8, mg float8, al float8, h_al float8,
    na float8, s float8, b float8, cu float8, fe float8, mn float8, zn float8,
    sb float8, ctc float8, v float8, m float8, argila float8, silte float8, areia float8,
    enviado timestamp,
    criadoem timestamp default now(),
    atualizadoem timestamp default now()
);

create table fatura (
    id text primary key,
    numero text,
    descricao text,
    valor numeric not null default 0,
    datadopagamento timestamp,
    laboratorio text references laboratorio(id),
    enviado timestamp,
    criadoem timestamp default now(),
    atualizadoem timestamp default now()
);

create table fatura_permissao (
    fatura text not null references fatura(id) on delete cascade,
    usuario text not null references usuario(id) on delete cascade,
    primary key (fatura, usuario)
);

create table fatura_doc (
    id text primary key,
    fatura text not null references fatura(id) on delete cascade,
    arquivo text,
    bucket text,
    descricao text,
    numero text,
    tipo text,
    mime_type text,
    s3 boolean not null default true,
    enviado timestamp,
    criadoem timestamp default now(),
    atualizadoem timestamp default now()
);

-- =====================================================================
-- Funções chamadas por DAO_DATACERES
-- =====================================================================

-- id do usuário com o e-mail; cria o usuário se não existe
create or replace function func_get_usuario(p_email text, p_nome text) returns text
language plpgsql as $$
declare
    r text;
begin
    select id into r from usuario where lower(email) = lower(trim(p_email));
    if r is null then
        insert into usuario (email, nome) values (lower(trim(p_email)), p_nome) returning id into r;
    end if;
    return r;
end $$;

create or replace function func_inserir_permissoes(p_usuarios text[], p_pedido text) returns void
language sql as $$
    insert into pedido_permissao (pedido, usuario)
    select p_pedido, u from unnest(p_usuarios) u
    on conflict do nothing
$$;

create or replace function func_inserir_permissoes_fatura(p_usuarios text[], p_fatura text) returns void
language sql as $$
    insert into fatura_permissao (fatura, usuario)
    select p_fatura, u from unnest(p_usuarios) u
    on conflict do nothing
$$;

create or replace function func_inserir_permissoes_pedidos(p_pedidos text[], p_usuario text) returns void
language sql as $$
    insert into pedido_permissao (pedido, usuario)
    select p, p_usuario from unnest(p_pedidos) p where exists (select 1 from pedido where id = p)
    on conflict do nothing
$$;

create or replace function func_excluir_permissoes_pedidos(p_pedidos text[], p_usuario text) returns void
language sql as $$
    delete from pedido_permissao where usuario = p_usuario and pedido = any(p_pedidos)
$$;

-- apaga o pedido com documentos, resultados e permissões, e solta o lote de amostras ligado a ele
create or replace function func_pedido_limpa_tudo(p_pedido text) returns void
language plpgsql as $$
begin
    update amostra set resultadossolosid = null
     where resultadossolosid in (select id from resultados_solos where pedidoid = p_pedido);
    delete from resultados_solos where pedidoid = p_pedido;
    delete from pedido_doc where pedido = p_pedido;
    delete from pedido_permissao where pedido = p_pedido;
    update amostragem set pedidoid = null where pedidoid = p_pedido;
    delete from pedido where id = p_pedido;
end $$;

create or replace function func_pedido_doc_tipo_limpa(p_pedido text, p_tipo text) returns void
language sql as $$
    delete from pedido_doc where pedido = p_pedido and tipo = p_tipo
$$;

-- apaga os resultados do pedido na tabela de resultados informada
create or replace function func_limpa_resultados(p_pedido text, p_tabela text) returns void
language plpgsql as $$
begin
    if p_tabela not in ('resultados_solos') then
        raise exception 'Tabela de resultados inválida: %', p_tabela;
    end if;
    update amostra set resultadossolosid = null
     where resultadossolosid in (select id from resultados_solos where pedidoid = p_pedido);
    execute format('delete from %I where pedidoid = $1', p_tabela) using p_pedido;
end $$;

-- liga cada amostra (código de barras) ao resultado de solo da mesma posição
create or replace function func_atualizar_amostra_resultadossolos_id(p_codigos text[], p_resultados text[]) returns void
language sql as $$
    update amostra a set resultadossolosid = x.resultado
      from unnest(p_codigos, p_resultados) as x(codigo, resultado)
     where a.codigo_barra_numero::text = x.codigo
$$;

create or replace function func_fatura_limpa_dependencias(p_fatura text) returns void
language sql as $$
    delete from fatura_doc where fatura = p_fatura;
    delete from fatura_permissao where fatura = p_fatura;
$$;

create or replace function func_fatura_limpa_tudo(p_fatura text) returns void
language sql as $$
    delete from fatura_doc where fatura = p_fatura;
    delete from fatura_permissao where fatura = p_fatura;
    delete from fatura where id = p_fatura;
$$;

create or replace function func_get_tipo_analise_by_amostraid(p_amostra text) returns setof tipo_analise
language sql stable as $$
    select t.* from tipo_analise t
      join amostra_tipo_analise at on at.tipo_analise = t.id
     where at.amostra = p_amostra
     order by t.nome
$$;

-- =====================================================================
-- Dados iniciais
-- =====================================================================
insert into laboratorio (id, nome) values ('lab_demo', 'Laboratório Demo');
insert into analise (id, nome, tipo_dataceres) values ('solo', 'Análise de Solo', 'DataCeres Solo');
insert into profundidade (id, descricao) values ('0-20', '0-20 cm'), ('20-40', '20-40 cm'), ('40-60', '40-60 cm');

-- Modelo 1 do laboratório: cadastros (pessoas, fazendas, talhões, culturas, convênios, equipamentos,
-- funcionários, profundidades, usuários DataCeres das pessoas) e o registro de ações (log).
-- Carregado depois de 00_usuarios.sql (id_seq) e antes de 20_analise.sql e 30_fatura.sql: tabelas
-- desses arquivos só são lidas aqui dentro de funções plpgsql (resolvidas na hora da consulta).

create extension if not exists dblink;

-- =====================================================================
-- Tabelas
-- =====================================================================
create table convenio (
    id bigint primary key default nextval('id_seq'),
    nome text not null,
    descricao text,
    ativo boolean not null default true
);

create table pessoa (
    id bigint primary key default nextval('id_seq'),
    nome text not null,
    tipo text not null default 'F',           -- F física, J jurídica
    razaosocial text,
    cod1 text,                                 -- CPF / CNPJ / RUC
    cod2 text,                                 -- RG / IE
    endereco text,
    numero text,
    complemento text,
    bairro text,
    cep text,
    cidade bigint,                             -- id da cidade no banco ceres
    estado text,
    pais text not null default 'BR',           -- sigla do país (tabela pais do banco ceres)
    contato text,
    fone text,
    celular text,
    celular2 text,
    celular3 text,
    email text,
    ccopia text,                               -- e-mails em cópia
    mapa text,
    codintegracao text,
    cod_ceres_desktop bigint,
    cod_proagrica text,
    cliente boolean not null default true,
    fornecedor boolean not null default false,
    cobranca boolean not null default true,
    bloqueado boolean not null default false,
    dataceres_padrao boolean not null default false,
    convenio bigint references convenio(id) on delete set null,
    pessoasolicitante bigint references pessoa(id) on delete set null,
    pessoacobranca bigint references pessoa(id) on delete set null,
    fatura_lote_mes integer default 0,         -- faturamento em lote: a cada quantos meses
    fatura_lote_dia integer default 1          -- e em que dia
);
create index pessoa_nome on pessoa (nome);
create index pessoa_cod1 on pessoa (cod1);

create table fazenda (
    id bigint primary key default nextval('id_seq'),
    pessoa bigint not null references pessoa(id) on delete cascade,
    nome text not null,
    proprietario text,
    area real not null default 0,
    matricula text,
    cod1 text,
    cod2 text,
    endereco text,
    numero text,
    complemento text,
    bairro text,
    cep text,
    cidade bigint,                             -- id da cidade no banco ceres
    estado text,
    pais text,
    dataceres_id text
);
create index fazenda_pessoa on fazenda (pessoa);

create table talhao (
    id bigint primary key default nextval('id_seq'),
    fazenda bigint not null references fazenda(id) on delete cascade,
    nome text not null,
    area real not null default 0,
    dataceres_id text
);
create index talhao_fazenda on talhao (fazenda);

create table cultura (
    id bigint primary key default nextval('id_seq'),
    nome text not null,
    descricao text,
    ativo boolean not null default true
);

-- faixa de um campo (campoconfiguracao) de uma análise para a cultura
create table culturanivel (
    id bigint primary key default nextval('id_seq'),
    cultura bigint not null references cultura(id) on delete cascade,
    analise bigint not null,
    campoconfiguracao bigint,
    minimo text,
    maximo text
);

create table equipamento (
    id bigint primary key default nextval('id_seq'),
    nome text not null,
    identificacao text,
    marca text,
    modelo text,
    fabricante text
);

create table funcionario (
    id bigint primary key default nextval('id_seq'),
    nome text not null,
    cargo text,
    registro text,                             -- registro profissional (CRQ, CREA ...)
    email text,
    usuario text,                              -- login do usuário do sistema
    cert_pw text,                              -- senha do certificado digital, cifrada (CriptoUtils)
    ativo boolean not null default true
);

create table funcionarioanalise (
    id bigint primary key default nextval('id_seq'),
    funcionario bigint not null references funcionario(id) on delete cascade,
    analise bigint not null
);

create table profundidade (
    id bigint primary key default nextval('id_seq'),
    profundidade text not null,                -- ex.: 0-20 cm
    descricao text,
    dataceres_id text
);

create table dataceres_usuario_pessoa (
    id bigint primary key default nextval('id_seq'),
    pessoa bigint not null references pessoa(id) on delete cascade,
    id_dataceres text not null                 -- id do usuário no banco dataceres
);

create table log (
    id bigint primary key default nextval('id_seq'),
    data timestamp not null default now(),
    usuario text,                              -- login
    acao text not null,
    tabela text,
    registro bigint,
    descricao text
);
create index log_tabela_registro on log (tabela, registro);

-- =====================================================================
-- Funções usadas pelas views
-- =====================================================================

-- Conexão dblink com outro banco do mesmo servidor (ceres, dataceres), como o usuário atual.
create or replace function fn_conexao_banco(banco text) returns text language sql stable as $$
    select coalesce('host=' || host(inet_server_addr()) || ' ', '')
        || 'port=' || current_setting('port') || ' dbname=' || banco || ' user=' || current_user
$$;

-- Cidades do banco ceres (id, nome, estado); vazio se o banco não estiver acessível.
create or replace function fn_ceres_cidades() returns table (id bigint, nome text, estado text)
language plpgsql stable as $$
begin
    return query select c.id, c.nome, c.estado
        from dblink(fn_conexao_banco('ceres'), 'select id::bigint, nome::text, estado::text from cidade')
             as c(id bigint, nome text, estado text);
exception when others then
    return;
end $$;

-- Usuários do DataCeres (id, email, nome); vazio se o banco não estiver acessível.
create or replace function fn_dataceres_usuarios() returns table (id text, email text, nome text)
language plpgsql stable as $$
begin
    return query select u.id, u.email, u.nome
        from dblink(fn_conexao_banco('dataceres'), 'select id::text, email::text, nome::text from usuario')
             as u(id text, email text, nome text);
exception when others then
    return;
end $$;

-- Mês (primeiro dia) da última fatura não cancelada da pessoa (tabela fatura de 30_fatura.sql).
create or replace function fn_pessoa_mes_ultima_fatura(p_pessoa bigint) returns timestamp
language plpgsql stable as $$
declare
    r timestamp;
begin
    select date_trunc('month', max(f.data)) into r from fatura f where f.cobranca = p_pessoa and f.cancelamento is null;
    return r;
exception when undefined_table then
    return null;
end $$;

-- Nomes das análises (tabela analise de 20_analise.sql) de que o funcionário é responsável.
create or replace function fn_funcionario_analises_nome(p_funcionario bigint) returns text
language plpgsql stable as $$
declare
    r text;
begin
    select string_agg(a.nome, ', ' order by a.nome) into r
      from funcionarioanalise fa join analise a on a.id = fa.analise
     where fa.funcionario = p_funcionario;
    return r;
exception when undefined_table then
    return null;
end $$;

-- =====================================================================
-- Views
-- =====================================================================
create view view_pessoa as
select p.*,
       c.nome as view_cidade_nome,
       cv.nome as view_convenio_nome,
       ps.nome as view_solicitante_nome,
       pc.nome as view_cobranca_nome,
       p.cod1 as view_pessoa_cpf_cnpj,
       fn_pessoa_mes_ultima_fatura(p.id) as view_mes_ultima_fatura,
       case when coalesce(p.fatura_lote_mes, 0) > 0 and fn_pessoa_mes_ultima_fatura(p.id) is not null
            then fn_pessoa_mes_ultima_fatura(p.id) + make_interval(months => p.fatura_lote_mes)
       end as view_mes_proxima_fatura
  from pessoa p
  left join convenio cv on cv.id = p.convenio
  left join pessoa ps on ps.id = p.pessoasolicitante
  left join pessoa pc on pc.id = p.pessoacobranca
  left join fn_ceres_cidades() c on c.id = p.cidade;

create view view_fazenda as
select f.*,
       c.nome as view_cidade_nome,
       p.nome as view_pessoa_nome
  from fazenda f
  join pessoa p on p.id = f.pessoa
  left join fn_ceres_cidades() c on c.id = f.cidade;

create view view_funcionario as
select f.*,
       fn_funcionario_analises_nome(f.id) as view_analises_nome
  from funcionario f;

create view view_dataceres_usuario_pessoa as
select d.*,
       u.email as view_dataceres_email,
       u.nome as view_dataceres_nome
  from dataceres_usuario_pessoa d
  left join fn_dataceres_usuarios() u on u.id = d.id_dataceres;

-- Modelo 3 do laboratório: faturas e caixas, estoque, modelos de laudo.
-- Carregado depois de 00_usuarios.sql (id_seq), 10_cadastro.sql (pessoa...) e 20_analise.sql (pedido, laudo...).

-- =====================================================================
-- Faturas
-- =====================================================================
create table boletoconfig (
    id bigint primary key default nextval('id_seq'),
    descricao text,
    api text,                          -- Boleto Cloud, Omie, Assas
    apitoken text,
    apitoken2 text,
    caixa_categoria bigint,            -- categoria dos movimentos de caixa das quitações
    nossonumero_numero_digitos integer default 8,
    nossonumero_prefixo text,
    nossonumero_sufixo text,
    seqatual bigint not null default 0,
    parametros text,                   -- "chave=valor" por linha
    ativo boolean not null default true
);

create table fatura (
    id bigint primary key default nextval('id_seq'),
    ano integer not null,
    numero integer not null,
    data timestamp default now(),
    cobranca bigint,                   -- pessoa cobrada
    convenio bigint,                   -- dos pedidos, posto por fnc_fatura_atualizapedidos
    fazenda bigint,                    -- dos pedidos, posto por fnc_fatura_atualizapedidos
    descricao text,
    observacao text,
    desconto real not null default 0,
    valorbruto real not null default 0,
    valorliquido real not null default 0,
    valorpago real not null default 0,
    saldodevedor real not null default 0,
    datapagamento timestamp,
    cancelamento timestamp,
    boletoconfig_integracao bigint,
    cod_asaas text,
    integracao_log text,
    dataceres_id text,
    dataceres_envio timestamp,
    dataceres_log text,
    unique (ano, numero)
);

create table faturaparcela (
    id bigint primary key default nextval('id_seq'),
    fatura bigint not null references fatura(id) on delete cascade,
    numeroparcela integer not null default 1,
    datavencimento timestamp,
    valor real not null default 0,
    datapagamento timestamp,
    valor_pgt real not null default 0,
    boletoconfig bigint references boletoconfig(id),
    boletoid text
);

create table faturacaixatipo (
    id bigint primary key default nextval('id_seq'),
    nome text,
    restrito boolean not null default false,   -- só os usuários de faturacaixatipo_usuario
    bloquear boolean not null default false,
    desativado boolean not null default false
);

create table faturacaixatipo_usuario (
    id bigint primary key default nextval('id_seq'),
    faturacaixatipo bigint not null references faturacaixatipo(id) on delete cascade,
    usuario text not null                      -- login
);

create table faturacaixa (
    id bigint primary key default nextval('id_seq'),
    faturacaixatipo bigint not null references faturacaixatipo(id),
    abertura timestamp default now(),
    fechamento timestamp,
    usuario_abertura text,
    usuario_fechamento text,
    status boolean not null default true,      -- true: aberto
    saldoinicial real not null default 0,      -- saldo do último caixa do mesmo tipo
    saldoatual real not null default 0
);

create table faturacaixacategoria (
    id bigint primary key default nextval('id_seq'),
    nome text,
    tipo integer not null default 0            -- 0 entrada, 1 saída
);

create table faturacaixamovimento (
    id bigint primary key default nextval('id_seq'),
    caixa bigint not null references faturacaixa(id) on delete cascade,
    tipo integer not null default 0,           -- 0 entrada (soma), 1 saída (subtrai)
    classe integer not null default 0,         -- 0 manual, 1 boleto, 2 transferência
    categoria bigint,
    valor real not null default 0,
    datahora timestamp default now(),
    descricao text,
    usuario text,
    parcela bigint references faturaparcela(id) on delete set null,
    transferencia bigint                       -- movimento par de uma transferência
);

create view view_boletoconfig as
select b.* from boletoconfig b;

create view view_fatura as
select f.*,
       pc.nome as view_cobranca_nome,
       b.api as view_boletoconfig_api,
       (select count(*) from faturaparcela fp where fp.fatura = f.id) as view_qtd_parcelas
from fatura f
left join pessoa pc on pc.id = f.cobranca
left join boletoconfig b on b.id = f.boletoconfig_integracao;

create view view_faturaparcela as
select fp.*,
       b.api as view_boletoconfig_api,
       b.apitoken as view_boletoconfig_apitoken,
       b.descricao as view_boletoconfig_descricao,
       f.numero || '/' || f.ano as view_fatura_numero_ano,
       f.cobranca as view_fatura_cobranca
from faturaparcela fp
join fatura f on f.id = fp.fatura
left join boletoconfig b on b.id = fp.boletoconfig;

create view view_faturacaixatipo as
select t.*,
       (select string_agg(u.usuario, ',') from faturacaixatipo_usuario u where u.faturacaixatipo = t.id) as view_permissoes,
       (select max(c.id) from faturacaixa c where c.faturacaixatipo = t.id and c.status) as view_abertos
from faturacaixatipo t;

create view view_faturacaixa as
select c.*,
       t.nome as view_faturacaixatipo_nome,
       t.restrito as view_faturacaixatipo_restrito,
       t.bloquear as view_faturacaixatipo_bloquear,
       (select string_agg(u.usuario, ',') from faturacaixatipo_usuario u where u.faturacaixatipo = t.id) as view_permissoes
from faturacaixa c
join faturacaixatipo t on t.id = c.faturacaixatipo;

create view view_faturacaixamovimento as
select m.*,
       cat.nome as view_categoria_nome,
       t.nome as view_faturacaixatipo_nome
from faturacaixamovimento m
join faturacaixa c on c.id = m.caixa
join faturacaixatipo t on t.id = c.faturacaixatipo
left join faturacaixacategoria cat on cat.id = m.categoria;

-- Recalcula valor pago, saldo devedor e data de pagamento da fatura pelas parcelas.
create or replace function fnc_update_saldo_faturaparcela(p_fatura bigint) returns real
language plpgsql as $$
declare
    v_pago real;
    v_qtd integer;
    v_ultima timestamp;
    v_saldo real;
begin
    select coalesce(sum(case when datapagamento is not null then valor_pgt else 0 end), 0),
           count(*), max(datapagamento)
      into v_pago, v_qtd, v_ultima
      from faturaparcela where fatura = p_fatura;
    update fatura
       set valorpago = round(v_pago::numeric, 2),
           saldodevedor = round((valorliquido - v_pago)::numeric, 2),
           datapagamento = case when v_qtd > 0 and round((valorliquido - v_pago)::numeric, 2) <= 0
                                     and not exists (select 1 from faturaparcela where fatura = p_fatura and datapagamento is null)
                                then v_ultima else null end
     where id = p_fatura
     returning saldodevedor into v_saldo;
    return v_saldo;
end $$;

-- Deixa na fatura exatamente os pedidos e aditivos dados e recalcula bruto, líquido e saldo.
create or replace function fnc_fatura_atualizapedidos(p_fatura bigint, p_pedidos bigint[], p_aditivos bigint[]) returns real
language plpgsql as $$
declare
    v_pedidos bigint[] := coalesce(p_pedidos, '{}');
    v_aditivos bigint[] := coalesce(p_aditivos, '{}');
    v_bruto real;
begin
    update pedido set fatura = null where fatura = p_fatura and not (id = any(v_pedidos));
    update pedido set fatura = p_fatura where id = any(v_pedidos);
    update pedido_aditivo set fatura = null where fatura = p_fatura and not (id = any(v_aditivos));
    update pedido_aditivo set fatura = p_fatura where id = any(v_aditivos);
    v_bruto := coalesce((select sum(valor) from pedido where fatura = p_fatura), 0)
             + coalesce((select sum(valor) from pedido_aditivo where fatura = p_fatura), 0);
    update fatura
       set valorbruto = round(v_bruto::numeric, 2),
           valorliquido = round((v_bruto - desconto)::numeric, 2),
           convenio = (select p.convenio from pedido p where p.fatura = p_fatura order by p.id limit 1),
           fazenda = (select p.fazenda from pedido p where p.fatura = p_fatura order by p.id limit 1)
     where id = p_fatura;
    return fnc_update_saldo_faturaparcela(p_fatura);
end $$;

-- Saldo do caixa: saldo inicial + entradas - saídas.
create or replace function fnc_update_saldo_faturacaixa(p_caixa bigint) returns real
language plpgsql as $$
declare
    v_saldo real;
begin
    update faturacaixa c
       set saldoatual = round((c.saldoinicial + coalesce((select sum(case when m.tipo = 0 then m.valor else -m.valor end)
                                                       from faturacaixamovimento m where m.caixa = c.id), 0))::numeric, 2)
     where c.id = p_caixa
     returning saldoatual into v_saldo;
    return v_saldo;
end $$;

-- Abre um caixa do tipo: o saldo inicial é o saldo do último caixa do mesmo tipo.
create or replace function fnc_faturacaixa_add(p_tipo bigint, p_usuario text) returns bigint
language plpgsql as $$
declare
    v_id bigint;
begin
    if exists (select 1 from faturacaixa where faturacaixatipo = p_tipo and status) then
        raise exception 'Já existe um caixa aberto deste tipo!';
    end if;
    insert into faturacaixa (faturacaixatipo, abertura, usuario_abertura, status, saldoinicial, saldoatual)
    select p_tipo, now(), p_usuario, true, s, s
      from (select coalesce((select saldoatual from faturacaixa where faturacaixatipo = p_tipo order by abertura desc, id desc limit 1), 0) as s) x
    returning id into v_id;
    return v_id;
end $$;

-- =====================================================================
-- Estoque
-- =====================================================================
create table estoque (
    id bigint primary key default nextval('id_seq'),
    nome text,
    descricao text
);

create table grupo (
    id bigint primary key default nextval('id_seq'),
    nome text
);

create table subgrupo (
    id bigint primary key default nextval('id_seq'),
    grupo bigint not null references grupo(id) on delete cascade,
    nome text
);

create table produto (
    id bigint primary key default nextval('id_seq'),
    nome text,
    descricao text,
    unidade text,
    grupo bigint references grupo(id),
    subgrupo bigint references subgrupo(id),
    controladolote boolean not null default false
);

create table lote (
    id bigint primary key default nextval('id_seq'),
    produto bigint not null references produto(id) on delete cascade,
    serial text,
    validade timestamp
);

create table movimento (
    id bigint primary key default nextval('id_seq'),
    numero integer,
    ano integer,
    tipo integer not null default 0,           -- 0 entrada, 1 saída, 2 consumo, 3 transferência
    data timestamp default now(),
    origem bigint references estoque(id),
    destino bigint references estoque(id),
    notafiscal text,
    fornecedor bigint,                         -- pessoa
    observacao text,
    usuario text
);

create table movimentacaoitem_elleren (
    id bigint primary key default nextval('id_seq'),
    movimento bigint references movimento(id) on delete cascade,
    produto bigint not null references produto(id),
    lote bigint references lote(id),
    estoque bigint references estoque(id),
    quantidade real not null default 0,
    valor real not null default 0,
    valortotal real not null default 0,
    credito boolean not null default true      -- true entra no estoque, false sai
);

-- saldo de cada produto/lote em cada estoque, recalculado por fnc_atualizar_saldo
create table saldo (
    id bigint primary key default nextval('id_seq'),
    estoque bigint not null references estoque(id) on delete cascade,
    produto bigint not null references produto(id) on delete cascade,
    lote bigint references lote(id) on delete cascade,
    quantidade real not null default 0
);

create view view_movimento as
select m.*,
       eo.nome as view_estoque_origem_nome,
       ed.nome as view_estoque_destino_nome,
       pf.nome as view_fornecedor_nome,
       (select string_agg(distinct p.nome, ', ') from movimentacaoitem_elleren i join produto p on p.id = i.produto where i.movimento = m.id) as view_produto_nome
from movimento m
left join estoque eo on eo.id = m.origem
left join estoque ed on ed.id = m.destino
left join pessoa pf on pf.id = m.fornecedor;

create view view_movimentacaoitem_elleren as
select i.*, p.nome as view_produto_nome, l.serial as view_lote_serial
from movimentacaoitem_elleren i
join produto p on p.id = i.produto
left join lote l on l.id = i.lote;

create view view_saldo as
select s.*, e.nome as view_estoque_nome, p.nome as view_produto_nome, l.serial as view_lote_serial
from saldo s
join estoque e on e.id = s.estoque
join produto p on p.id = s.produto
left join lote l on l.id = s.lote;

-- Saldo de um estoque: créditos - débitos de cada produto/lote.
create or replace function fnc_atualizar_saldo(p_estoque bigint) returns void
language plpgsql as $$
begin
    delete from saldo where estoque = p_estoque;
    insert into saldo (estoque, produto, lote, quantidade)
    select p_estoque, produto, lote, round(sum(case when credito then quantidade else -quantidade end)::numeric, 4)
      from movimentacaoitem_elleren
     where estoque = p_estoque
     group by produto, lote;
end $$;

-- =====================================================================
-- Modelos de laudo
-- =====================================================================
create table laudomodelo_elleren (
    id bigint primary key default nextval('id_seq'),
    analise bigint,
    descricao text,
    tipo text,                         -- JASPER, DOCX, EXCEL, CSV, TXT
    arquivo text,                      -- chave do template no S3
    ativo boolean not null default true,
    dinamico boolean not null default false,
    assinatura_digital boolean not null default false,
    numero_amostras integer not null default 1,
    parametros text,                   -- campos do modelo (JSON)
    parametros_dinamico text,          -- campos dinâmicos (JSON)
    nivel_tipo text,
    nivel_cultura bigint references cultura(id),
    nao_solicitado_texto text,
    simbolo_repeticao text,
    jasper_pdf_anexo text,
    txt_header text,
    txt_body text,
    txt_extensao text
);

create table laudomodelo_elleren_grafico (
    id bigint primary key default nextval('id_seq'),
    analise bigint,
    nome text,
    tipo_grafico text,
    altura integer not null default 300,
    largura integer not null default 500,
    escala integer not null default 100,
    cor_coluna integer not null default 0,
    cor_ideal integer not null default 0,
    cor_inferior integer not null default 0,
    cor_superior integer not null default 0,
    folte_legenda integer not null default 10,
    fonte_rotulo integer not null default 10,
    legenda_ideal text,
    legenda_inferior text,
    legenda_superior text,
    exibir_legenda boolean not null default true,
    parametros text                    -- campos do gráfico (JSON)
);

create table laudomodelo_elleren_analise (
    id bigint primary key default nextval('id_seq'),
    analise bigint not null,
    laudomodelo_elleren bigint not null references laudomodelo_elleren(id) on delete cascade
);

create table laudomodelo_elleren_pedido (
    id bigint primary key default nextval('id_seq'),
    pedido bigint not null,
    laudomodelo_elleren bigint not null references laudomodelo_elleren(id) on delete cascade
);

create table laudomodelo_elleren_pessoa (
    id bigint primary key default nextval('id_seq'),
    pessoa bigint not null references pessoa(id) on delete cascade,
    laudomodelo_elleren bigint not null references laudomodelo_elleren(id) on delete cascade
);

create view view_laudomodelo_elleren as
select m.*, c.nome as view_cultura_nome
from laudomodelo_elleren m
left join cultura c on c.id = m.nivel_cultura;

-- Dados de um laudo e das suas amostras, como os modelos de laudo os leem.
-- Juntam tabelas de 20_analise.sql (laudo, amostra, pedido); se uma coluna de lá mudar de nome,
-- a view não é criada (aviso) em vez de parar a carga do banco.
do $do$
begin
    execute $v$
    create view view_laudodata as
    select l.id as laudo_id,
           l.numero || '/' || l.ano as laudo_numero_ano,
           l.numero as laudo_numero,
           l.ano as laudo_ano,
           l.data as laudo_data,
           l.aprovacao as laudo_data_aprovacao,
           coalesce(l.cancleado, false)::text as laudo_cancelamento,
           l.responsavel::text as responsavel_id,
           p.id as pedido_id,
           p.numero || '/' || p.ano as pedido_numero_ano,
           p.emissao as pedido_emissao,
           pc.nome as cliente_nome,
           pcob.nome as cobranca_nome,
           f.nome as fazenda_nome
    from laudo l
    left join pedido p on p.id = l.pedido
    left join pessoa pc on pc.id = p.cliente
    left join pessoa pcob on pcob.id = p.cobranca
    left join fazenda f on f.id = p.fazenda
    $v$;
exception when others then
    raise warning 'view_laudodata não criada: %', sqlerrm;
end $do$;

do $do$
begin
    execute $v$
    create view view_laudodataamostra as
    select a.id as amostra_id,
           a.laudo as amostra_laudo_id,
           a.numero || '/' || a.ano as amostra_numero_ano,
           a.numero as amostra_numero,
           a.ano as amostra_ano,
           a.descricao as amostra_descricao,
           a.integracao as amostra_integracao,
           pr.profundidade as amostra_profundidade,
           t.nome as amostra_talhao,
           a.data_coleta as amostra_data_coleta,
           a.pedido as amostra_pedido
    from amostra a
    left join profundidade pr on pr.id = a.profundidade
    left join talhao t on t.id = a.talhao
    $v$;
exception when others then
    raise warning 'view_laudodataamostra não criada: %', sqlerrm;
end $do$;

-- Modelo 2 do laboratório: análises e a sua configuração (determinações, métodos, campos, pacotes),
-- pedidos, amostras, lançamentos de resultados, rotinas, laudos, soluções e importações.
-- Carregado depois de 00_usuarios.sql (id_seq) e 10_cadastro.sql (pessoa, fazenda, talhao ...).
-- As views que juntam tabelas de 30_fatura.sql (fatura) ficam em 90_analise_views.sql.

-- ------------------------------------------------------------------ configuração das análises
create table analise (
    id bigint primary key default nextval('id_seq'),
    nome text not null,
    descricao text,
    ativo boolean not null default true,
    local boolean not null default false,
    leiturassemcontrole boolean not null default false,
    conclusao boolean not null default false,
    laudoporamostra boolean not null default false,
    qtdecaixa integer not null default 0,
    qtdeporcaixa integer not null default 0,
    ultimacaixa integer not null default 0,
    ultimaposicao integer not null default 0,
    dataceres_id text,
    dataceres_configuracao_integracao bigint,
    tipo_dataceres text
);

create table determinacao (
    id bigint primary key default nextval('id_seq'),
    analise bigint not null references analise(id) on delete cascade,
    nome text not null,
    excluido boolean not null default false
);

create table pacotepreco (
    id bigint primary key default nextval('id_seq'),
    analise bigint not null references analise(id) on delete cascade,
    descricao text,
    prazo integer,
    excluido boolean not null default false
);

create table metodo (
    id bigint primary key default nextval('id_seq'),
    determinacao bigint not null references determinacao(id) on delete cascade,
    descricao text,
    pacotepreco bigint references pacotepreco(id) on delete set null,
    ativo boolean not null default true,
    ordem integer
);

create table grupopacote (
    id bigint primary key default nextval('id_seq'),
    analise bigint not null references analise(id) on delete cascade,
    descricao text,
    prazo integer,
    norma text,
    conclusao text,
    conclusao_falha text,
    dataceres_id text
);

create table pacoteprecogrupo (
    id bigint primary key default nextval('id_seq'),
    pacotepreco bigint not null references pacotepreco(id) on delete cascade,
    grupopacote bigint not null references grupopacote(id) on delete cascade
);

-- tipo: Numerico, Texto, Selecao_Unica, Calculo, Data, Constante, Curva_Calibracao, QRCode, Produto, Equipamento
create table campoconfiguracao (
    id bigint primary key default nextval('id_seq'),
    tipo text not null default 'Numerico',
    formula text,                      -- fórmula em HTML (para mostrar)
    formulaid text,                    -- elementos separados por ';' (CP@id, operadores, números)
    unidade text,
    estoque bigint,
    considerar_resultado boolean not null default false,
    forcarcalculo boolean not null default false
);

create table campoconfiguracaoparametro (
    id bigint primary key default nextval('id_seq'),
    campoconfiguracao bigint not null references campoconfiguracao(id) on delete cascade,
    nome text not null,
    valor text
);

create table campoconfiguracao_equipamento (
    id bigint primary key default nextval('id_seq'),
    campoconfiguracao bigint not null references campoconfiguracao(id) on delete cascade,
    equipamento_id bigint not null
);

create table campoconfiguracao_produto (
    id bigint primary key default nextval('id_seq'),
    campoconfiguracao bigint not null references campoconfiguracao(id) on delete cascade,
    produto_id bigint not null
);

-- escopo: 0 rotina, 1 amostra
create table metodoparametro (
    id bigint primary key default nextval('id_seq'),
    metodo bigint not null references metodo(id) on delete cascade,
    campoconfiguracao bigint references campoconfiguracao(id) on delete cascade,
    nome text,
    escopo integer not null default 1,
    ordem integer,
    excluido boolean not null default false
);

-- escopo: 0 rotina, 1 amostra, 2 pedido, 3 relação, 4 laudo, 5 verificador
create table analiseparametro (
    id bigint primary key default nextval('id_seq'),
    analise bigint not null references analise(id) on delete cascade,
    campoconfiguracao bigint references campoconfiguracao(id) on delete cascade,
    nome text,
    escopo integer not null default 3,
    ordemcalculo integer,
    excluido boolean not null default false
);

create table grupopacotenivel (
    id bigint primary key default nextval('id_seq'),
    grupopacote bigint not null references grupopacote(id) on delete cascade,
    campoconfiguracao bigint,
    minimo text,
    maximo text
);

create table conveniopreco (
    id bigint primary key default nextval('id_seq'),
    convenio bigint not null,
    pacotepreco bigint not null references pacotepreco(id) on delete cascade,
    valor real not null default 0,
    bloqueado boolean not null default false
);

create table convenioprecogrupo (
    id bigint primary key default nextval('id_seq'),
    convenio bigint not null,
    grupopacote bigint not null references grupopacote(id) on delete cascade,
    valor real not null default 0,
    bloqueado boolean not null default false
);

create table amostracontrole (
    id bigint primary key default nextval('id_seq'),
    analise bigint not null references analise(id) on delete cascade,
    descricao text
);

create table amostracontroleitem (
    id bigint primary key default nextval('id_seq'),
    amostracontrole bigint not null references amostracontrole(id) on delete cascade,
    metodoparametro bigint,
    campoconfiguracao bigint,
    minimo double precision not null default 0,
    maximo double precision not null default 0,
    media double precision not null default 0,
    mediana double precision not null default 0,
    desvio_padrao double precision not null default 0,
    selecionado boolean not null default false
);

create table constante (
    id bigint primary key default nextval('id_seq'),
    analise bigint,
    metodoparametro bigint,
    campoconfiguracao bigint,
    nome text,
    valor text,
    data timestamp default now()
);

create table curvacalibracao (
    id bigint primary key default nextval('id_seq'),
    campoconfiguracao bigint,
    nome text,
    data timestamp default now(),
    a real not null default 0,
    b real not null default 0,
    r2 real not null default 0
);

create table curvacalibracaoponto (
    id bigint primary key default nextval('id_seq'),
    curvacalibracao bigint not null references curvacalibracao(id) on delete cascade,
    numero integer not null default 0,
    x double precision not null default 0,
    y double precision not null default 0,
    t double precision not null default 0
);

create table analise_formularios (
    id bigint primary key default nextval('id_seq'),
    analise bigint not null references analise(id) on delete cascade,
    tipo text,
    label text,
    valor text,
    parametros_json text
);

-- ------------------------------------------------------------------ integrações
-- Campos das integrações, que estão no banco ceres; vazio se o banco não estiver acessível.
create or replace function fn_ceres_integracaocampos() returns table (nome text, descricao text)
language plpgsql stable as $$
begin
    return query select c.nome, c.descricao
        from dblink(fn_conexao_banco('ceres'), 'select nome::text, descricao::text from integracaocampo order by id')
             as c(nome text, descricao text);
exception when others then
    return;
end $$;

create table integracaomodelo (
    id bigint primary key default nextval('id_seq'),
    analise bigint not null references analise(id) on delete cascade,
    integracao bigint,
    nome text,
    token text,
    ativo boolean not null default true
);

create table integracaomodelocampo (
    id bigint primary key default nextval('id_seq'),
    integracaomodelo bigint not null references integracaomodelo(id) on delete cascade,
    integracaocampo text,
    valor text,
    subamostra integer
);

-- ------------------------------------------------------------------ soluções e importações
create table solucaotipo (
    id bigint primary key default nextval('id_seq'),
    descricao text,
    ativo boolean not null default true,
    fcaplicavel boolean not null default false
);

create table solucaotipoparametro (
    id bigint primary key default nextval('id_seq'),
    solucaotipo bigint not null references solucaotipo(id) on delete cascade,
    campoconfiguracao bigint references campoconfiguracao(id) on delete cascade,
    nome text,
    escopo integer not null default 0,
    ordemcalculo integer,
    excluido boolean not null default false
);

create table importacaoconfiguracao (
    id bigint primary key default nextval('id_seq'),
    analise bigint,
    descricao text,
    tipo text,
    ativo boolean not null default true
);

create table importacaoconfiguracaotag (
    id bigint primary key default nextval('id_seq'),
    importacaoconfiguracao bigint not null references importacaoconfiguracao(id) on delete cascade,
    descricao text,
    ativo boolean not null default true,
    metodoparametro bigint,
    campoconfiguracao bigint
);

-- ------------------------------------------------------------------ pedidos e amostras
create table orcamento (
    id bigint primary key default nextval('id_seq'),
    ano integer not null,
    numero integer not null,
    analise bigint not null references analise(id),
    pessoa bigint,
    convenio bigint,
    dataemissao timestamp default now(),
    datavalidade timestamp,
    dataaprovacao timestamp,
    valor real not null default 0,
    obs text
);

create table orcamentoitem (
    id bigint primary key default nextval('id_seq'),
    orcamento bigint not null references orcamento(id) on delete cascade,
    pacotepreco bigint,
    grupopacote bigint,
    descricao text,
    quantidade integer not null default 1,
    valor real not null default 0
);

create table pedido (
    id bigint primary key default nextval('id_seq'),
    ano integer not null,
    numero integer not null,
    analise bigint references analise(id),
    cliente bigint,
    solicitante bigint,
    fazenda bigint,
    cultura bigint,
    convenio bigint,
    fatura bigint,
    orcamento bigint,
    responsavel bigint,
    cobranca bigint,
    status text,
    obs text,
    laboratorio text,
    results text,
    emissao timestamp default now(),
    entrada timestamp,
    envio timestamp,
    obsdata timestamp,
    geracao timestamp,
    previsao timestamp,
    alocacao timestamp,
    liberadolab timestamp,
    cancelamento timestamp,
    dtaprovacao timestamp,
    dtaprovacaofinanceiro timestamp,
    frete real not null default 0,
    valorbruto real not null default 0,
    desconto real not null default 0,
    valor real not null default 0,
    dataceres_id text,
    dataceres_log text,
    dataceres_envio timestamp,
    dataceres_aguardar_pagamento boolean not null default false,
    integracao bigint,
    integracao_envio timestamp,
    integracao_log text
);
create index pedido_ano_numero on pedido (ano, numero);

-- Pedido sem solicitante ou cobrança (os importados das integrações): são os do cliente, como a edição do pedido põe.
create or replace function fnc_pedido_padroes() returns trigger
language plpgsql as $$
begin
    new.solicitante := coalesce(new.solicitante, new.cliente);
    new.cobranca := coalesce(new.cobranca, new.cliente);
    return new;
end $$;
create or replace trigger trg_pedido_padroes before insert on pedido for each row execute function fnc_pedido_padroes();

create table pedido_aditivo (
    id bigint primary key default nextval('id_seq'),
    pedido bigint not null references pedido(id) on delete cascade,
    numero integer not null default 1,
    emissao timestamp default now(),
    aprovacao timestamp,
    cancelamento timestamp,
    fatura bigint,
    valor real not null default 0,
    obs text
);

create table amostra (
    id bigint primary key default nextval('id_seq'),
    ano integer not null,
    numero integer not null,
    pedido bigint not null references pedido(id) on delete cascade,
    analise bigint not null references analise(id),
    descricao text,
    talhao bigint,
    profundidade bigint,
    data timestamp default now(),
    data_coleta timestamp,
    data_aprovacao timestamp,
    cancelamento timestamp,
    laudo bigint,
    amostracontrole bigint,
    integracao text,
    obs text
);
create index amostra_pedido on amostra (pedido);
create index amostra_ano_numero on amostra (ano, numero);

create table amostrapacotepreco (
    id bigint primary key default nextval('id_seq'),
    amostra bigint not null references amostra(id) on delete cascade,
    pacotepreco bigint not null references pacotepreco(id),
    valor real not null default 0,
    pedido_aditivo bigint references pedido_aditivo(id) on delete cascade
);

create table amostragrupopacote (
    id bigint primary key default nextval('id_seq'),
    amostra bigint not null references amostra(id) on delete cascade,
    grupopacote bigint not null references grupopacote(id),
    valor real not null default 0,
    pedido_aditivo bigint references pedido_aditivo(id) on delete cascade
);

create table repeticao_elleren (
    id bigint primary key default nextval('id_seq'),
    analise bigint not null,
    amostra bigint references amostra(id) on delete cascade,
    metodo bigint,
    descricao text,
    usuario text,
    criacao timestamp default now()
);

create table amostrametodo (
    id bigint primary key default nextval('id_seq'),
    amostra bigint not null references amostra(id) on delete cascade,
    metodo bigint not null references metodo(id),
    pedido_aditivo bigint references pedido_aditivo(id) on delete cascade,
    repeticao_elleren bigint references repeticao_elleren(id) on delete set null
);
create index amostrametodo_amostra on amostrametodo (amostra);

create table recebimentoamostra (
    id bigint primary key default nextval('id_seq'),
    pedido bigint references pedido(id) on delete cascade,
    data timestamp default now(),
    quantidade integer not null default 0,
    responsavel text,
    obs text
);

-- ------------------------------------------------------------------ rotinas e laudos
create table rotina (
    id bigint primary key default nextval('id_seq'),
    ano integer not null,
    numero integer not null,
    analise bigint not null references analise(id),
    descricao text,
    rotina_data timestamp default now(),
    data_aprovacao timestamp,
    cancelado timestamp
);

create table rotinaitem (
    id bigint primary key default nextval('id_seq'),
    rotina bigint not null references rotina(id) on delete cascade,
    analise bigint,
    metodo bigint,
    data timestamp default now(),
    descricao text
);

create table rotinaitemamostra (
    id bigint primary key default nextval('id_seq'),
    rotinaitem bigint not null references rotinaitem(id) on delete cascade,
    amostra bigint not null references amostra(id) on delete cascade,
    rotina_ordem integer not null default 0
);

create table laudo (
    id bigint primary key default nextval('id_seq'),
    ano integer not null,
    numero integer not null,
    pedido bigint references pedido(id) on delete cascade,
    analise bigint,
    amostra bigint,
    data timestamp default now(),
    aprovacao timestamp,
    cancleado boolean not null default false,
    status text default 'PROCESSANDO',
    responsavel bigint,
    laudomodelo_elleren bigint
);

create table laudoanexo (
    id bigint primary key default nextval('id_seq'),
    anexos bigint references laudo(id) on delete cascade,   -- o laudo do arquivo
    nome text,
    extensao text,
    contenttype text,
    bucket text,
    laudomodelo_elleren bigint,
    data timestamp default now()
);

-- Resultado (valor) de um campo. escopo: 0 rotina, 1 amostra, 2 pedido, 3 relação (amostra), 4 laudo.
create table campolancamento (
    id bigint primary key default nextval('id_seq'),
    campoconfiguracao bigint not null references campoconfiguracao(id) on delete cascade,
    escopo integer not null default 1,
    amostra bigint references amostra(id) on delete cascade,
    pedido bigint references pedido(id) on delete cascade,
    laudo bigint references laudo(id) on delete cascade,
    rotinaitem bigint references rotinaitem(id) on delete cascade,
    repeticao_elleren bigint references repeticao_elleren(id) on delete set null,
    valor text,
    data timestamp default now(),
    log text,
    log_erro boolean not null default false,
    usuario text
);
create index campolancamento_amostra on campolancamento (amostra);
create index campolancamento_pedido on campolancamento (pedido);
create index campolancamento_laudo on campolancamento (laudo);

-- ------------------------------------------------------------------ views
create view view_metodo as
select m.*, d.nome as view_determinacao_nome, d.analise as view_analise, pp.descricao as view_pacotepreco_nome
from metodo m
join determinacao d on d.id = m.determinacao
left join pacotepreco pp on pp.id = m.pacotepreco;

create view view_metodoparametro as
select mp.*, cc.tipo as view_campoconfiguracao_tipo, cc.formula as view_campoconfiguracao_formula,
       cc.formulaid as view_campoconfiguracao_formulaid, cc.unidade as view_campoconfiguracao_unidade,
       cc.considerar_resultado as view_campoconfiguracao_considerar_resultado,
       d.nome as view_deterinacao_nome, m.descricao as view_metodo_descricao, d.analise as view_analise, m.ordem as view_metodo_ordem
from metodoparametro mp
join metodo m on m.id = mp.metodo
join determinacao d on d.id = m.determinacao
left join campoconfiguracao cc on cc.id = mp.campoconfiguracao;

create view view_analiseparametro as
select ap.*, cc.tipo as view_campoconfiguracao_tipo, cc.formula as view_campoconfiguracao_formula,
       cc.formulaid as view_campoconfiguracao_formulaid, cc.unidade as view_campoconfiguracao_unidade
from analiseparametro ap
left join campoconfiguracao cc on cc.id = ap.campoconfiguracao;

create view view_solucaotipoparametro as
select sp.*, cc.tipo as view_campoconfiguracao_tipo, cc.formula as view_campoconfiguracao_formula,
       cc.formulaid as view_campoconfiguracao_formulaid, cc.unidade as view_campoconfiguracao_unidade
from solucaotipoparametro sp
left join campoconfiguracao cc on cc.id = sp.campoconfiguracao;

create view view_pacotepreco as
select pp.*, a.nome as view_analise_nome
from pacotepreco pp join analise a on a.id = pp.analise;

create view view_grupopacote as
select g.*, a.nome as view_analise_nome,
       (select string_agg(pg.pacotepreco::text, ',' order by pg.pacotepreco) from pacoteprecogrupo pg where pg.grupopacote = g.id) as view_pacotepreco_id
from grupopacote g join analise a on a.id = g.analise;

create view view_conveniopreco as
select cp.*, pp.analise as view_analise, pp.descricao as view_pacotepreco_nome, c.nome as view_convenio_nome
from conveniopreco cp
join pacotepreco pp on pp.id = cp.pacotepreco
left join convenio c on c.id = cp.convenio;

create view view_convenioprecogrupo as
select cg.*, g.analise as view_analise, g.descricao as view_grupopacote_nome, c.nome as view_convenio_nome,
       (select string_agg(pg.pacotepreco::text, ',' order by pg.pacotepreco) from pacoteprecogrupo pg where pg.grupopacote = g.id) as view_pacotepreco_id
from convenioprecogrupo cg
join grupopacote g on g.id = cg.grupopacote
left join convenio c on c.id = cg.convenio;

create view view_amostra as
select a.*, an.nome as view_analise_nome, t.nome as view_talhao_nome, pr.profundidade as view_profundidade_nome,
       (select string_agg(x.nome, ', ' order by x.nome) from (
            select g.descricao as nome from amostragrupopacote ag join grupopacote g on g.id = ag.grupopacote where ag.amostra = a.id
            union all
            select pp.descricao from amostrapacotepreco ap join pacotepreco pp on pp.id = ap.pacotepreco where ap.amostra = a.id) x) as view_tipo_analise,
       p.numero as view_pedido_numero, p.ano as view_pedido_ano, pc.nome as view_cliente_nome, f.nome as view_fazenda_nome
from amostra a
join pedido p on p.id = a.pedido
left join analise an on an.id = a.analise
left join talhao t on t.id = a.talhao
left join profundidade pr on pr.id = a.profundidade
left join pessoa pc on pc.id = p.cliente
left join fazenda f on f.id = p.fazenda;

create view view_amostrametodo as
select am.*, a.numero as view_amostra_numero, a.ano as view_amostra_ano, a.analise as view_analise,
       p.id as view_pedido_id, p.numero as view_pedido_numero, p.ano as view_pedido_ano, p.liberadolab as view_pedido_liberadolab,
       m.descricao as view_metodo_descricao, d.nome as view_determinacao_nome,
       (am.repeticao_elleren is not null
        and not exists (select 1 from campolancamento cl where cl.repeticao_elleren = am.repeticao_elleren and cl.amostra = am.amostra)) as "repeticaoPendente"
from amostrametodo am
join amostra a on a.id = am.amostra
join pedido p on p.id = a.pedido
join metodo m on m.id = am.metodo
join determinacao d on d.id = m.determinacao;

create view view_amostragrupopacote as
select ag.*, g.descricao as view_grupopacote_nome
from amostragrupopacote ag join grupopacote g on g.id = ag.grupopacote;

create view view_amostrapacotepreco as
select ap.*, pp.descricao as view_pacotepreco_nome
from amostrapacotepreco ap join pacotepreco pp on pp.id = ap.pacotepreco;

create view view_amostracontroleitem as
select i.*, mp.nome as view_metodoparametro_nome, m.descricao as view_metodo_descricao, d.nome as view_determinacao_nome
from amostracontroleitem i
left join metodoparametro mp on mp.id = i.metodoparametro
left join metodo m on m.id = mp.metodo
left join determinacao d on d.id = m.determinacao;

create view view_rotina as
select r.*, a.nome as view_analise_nome,
       (select count(distinct ria.amostra) from rotinaitemamostra ria join rotinaitem ri on ri.id = ria.rotinaitem where ri.rotina = r.id)::int as total_amostras
from rotina r join analise a on a.id = r.analise;

create view view_rotinaitem as
select ri.*, m.descricao as view_metodo_nome, r.numero || '/' || r.ano as view_rotina_numero_ano
from rotinaitem ri
join rotina r on r.id = ri.rotina
left join metodo m on m.id = ri.metodo;

create view view_rotinaitemamostra as
select ria.*, ri.rotina as view_rotina, a.numero || '/' || a.ano as view_amostra_numero_ano, a.descricao as view_amostra_descricao
from rotinaitemamostra ria
join rotinaitem ri on ri.id = ria.rotinaitem
join amostra a on a.id = ria.amostra;

create view view_pedido_rotina as
select distinct p.id as pedido_id, p.numero as pedido_numero, p.ano as pedido_ano,
       r.id as rotina_id, r.numero as rotina_numero, r.ano as rotina_ano, r.numero || '/' || r.ano as rotina_numero_ano
from rotinaitemamostra ria
join rotinaitem ri on ri.id = ria.rotinaitem
join rotina r on r.id = ri.rotina
join amostra a on a.id = ria.amostra
join pedido p on p.id = a.pedido;

create view view_pedido_resumo as
select p.id as pedido,
       (select count(*) from amostra a where a.pedido = p.id and a.cancelamento is null)::int as quantidade_amostras,
       (select count(*) from laudo l where l.pedido = p.id and not l.cancleado)::int as quantidade_laudos
from pedido p;

create view view_laudo as
select l.*, an.nome as view_analise_nome, p.cliente as view_cliente, pc.nome as view_cliente_nome, f.nome as view_fazenda_nome,
       p.ano as view_pedido_ano, p.numero as view_pedido_numero, fu.nome as view_responsavel_nome,
       am.numero || '/' || am.ano as view_amostra_numero_ano
from laudo l
left join pedido p on p.id = l.pedido
left join analise an on an.id = l.analise
left join pessoa pc on pc.id = p.cliente
left join fazenda f on f.id = p.fazenda
left join funcionario fu on fu.id = l.responsavel
left join amostra am on am.id = l.amostra;

create view view_laudoanexo as
select la.*, l.id as view_laudo_id, l.numero::text as view_laudo_numero, l.ano::text as view_laudo_ano,
       l.numero || '/' || l.ano as view_laudo_numero_ano, l.aprovacao as view_laudo_aprovacao, l.cancleado as view_laudo_cancelado,
       coalesce(l.analise, p.analise) as view_analise_id, an.nome as view_analise_nome, p.id as view_pedido_id,
       fu.id as view_responsavel_id, fu.nome as view_responsavel_nome, fu.cargo as view_responsavel_cargo,
       fu.registro as view_responsavel_registro, fu.cert_pw as view_responsavel_cert_pw,
       l.numero || '-' || l.ano || '_' || la.id || '.' || coalesce(la.extensao, '') as view_s3
from laudoanexo la
join laudo l on l.id = la.anexos
left join pedido p on p.id = l.pedido
left join analise an on an.id = coalesce(l.analise, p.analise)
left join funcionario fu on fu.id = l.responsavel;

create view view_orcamento as
select o.*, an.nome as view_analise_nome, c.nome as view_convenio_nome, ps.nome as view_pessoa_nome
from orcamento o
left join analise an on an.id = o.analise
left join convenio c on c.id = o.convenio
left join pessoa ps on ps.id = o.pessoa;

create view view_integracaomodelocampo as
select imc.*, imc.integracaomodelo as modelo,
       (select ic.descricao from fn_ceres_integracaocampos() ic where ic.nome = imc.integracaocampo limit 1) as view_integracaocampo_descricao
from integracaomodelocampo imc;

-- Lançamentos com o parâmetro (de método ou de análise) que os define.
create view view_campolancamento as
select cl.*, cc.tipo as view_tipo, cl.escopo as view_escopo,
       coalesce(mp.id, ap.id) as view_parametro_id,
       coalesce(mp.nome, ap.nome) as view_parametro_nome,
       coalesce(mp.ordem, ap.ordemcalculo) as view_parametro_ordem
from campolancamento cl
join campoconfiguracao cc on cc.id = cl.campoconfiguracao
left join lateral (select x.id, x.nome, x.ordem from metodoparametro x where x.campoconfiguracao = cl.campoconfiguracao order by x.id limit 1) mp on true
left join lateral (select y.id, y.nome, y.ordemcalculo from analiseparametro y where y.campoconfiguracao = cl.campoconfiguracao order by y.id limit 1) ap on true;

create view view_campolancamento_amostra as
select v.*, v.amostra as view_filtro, v.amostra as view_filtro_id
from view_campolancamento v where v.amostra is not null;

create view view_campolancamento_amostra_leitura as
select v.*, v.amostra as view_filtro, v.amostra as view_filtro_id
from view_campolancamento v where v.amostra is not null and v.escopo in (0, 1);

create view view_campolancamento_pedido as
select v.*, v.pedido as view_filtro, v.pedido as view_filtro_id
from view_campolancamento v where v.pedido is not null and v.escopo = 2;

create view view_campolancamento_laudo as
select v.*, v.laudo as view_filtro, v.laudo as view_filtro_id
from view_campolancamento v where v.laudo is not null and v.escopo = 4;

create view view_amostralancamento as
select v.*, a.pedido as view_pedido_id, a.numero as view_amostra_numero, a.ano as view_amostra_ano
from view_campolancamento v join amostra a on a.id = v.amostra;

-- Lançamentos das amostras (não canceladas) como a supervisão os mostra.
create view view_camposupervisao as
select cl.id as campolancamento, cl.amostra as amostra_id, a.pedido as pedido_id, cl.campoconfiguracao, cl.valor, cl.data,
       cl.log, cl.log_erro, cl.usuario, cl.repeticao_elleren, cl.escopo, cc.tipo, cc.formulaid
from campolancamento cl
join amostra a on a.id = cl.amostra
join campoconfiguracao cc on cc.id = cl.campoconfiguracao
where a.cancelamento is null;

-- ------------------------------------------------------------------ funções
-- Próximo número de amostra do ano na análise.
create or replace function fnc_proxima_amostra(p_ano integer, p_analise bigint) returns integer
language sql as $$
    select coalesce(max(numero), 0) + 1 from amostra where ano = p_ano and analise = p_analise
$$;

-- Aprova as amostras; o pedido fica aprovado (dtaprovacao) quando todas as suas amostras ativas estão aprovadas.
create or replace function fnc_aprovar_pedidos(p_amostras bigint[]) returns integer
language plpgsql as $$
declare
    n integer;
begin
    update amostra set data_aprovacao = now() where id = any(p_amostras) and data_aprovacao is null;
    get diagnostics n = row_count;
    update pedido p set dtaprovacao = now()
     where p.id in (select a.pedido from amostra a where a.id = any(p_amostras))
       and p.dtaprovacao is null
       and not exists (select 1 from amostra a2 where a2.pedido = p.id and a2.cancelamento is null and a2.data_aprovacao is null);
    return n;
end $$;

-- Desfaz a aprovação das amostras e dos seus pedidos.
create or replace function fnc_desaprovar_pedidos(p_amostras bigint[]) returns integer
language plpgsql as $$
declare
    n integer;
begin
    update amostra set data_aprovacao = null where id = any(p_amostras) and data_aprovacao is not null;
    get diagnostics n = row_count;
    update pedido set dtaprovacao = null
     where id in (select a.pedido from amostra a where a.id = any(p_amostras));
    return n;
end $$;

-- Grava os valores dos lançamentos (pares id/valor).
create or replace function fnc_campolancamento_update_valor(p_ids bigint[], p_valores text[]) returns integer
language plpgsql as $$
declare
    n integer;
begin
    update campolancamento c set valor = v.valor, data = now()
      from unnest(p_ids, p_valores) as v(id, valor)
     where c.id = v.id;
    get diagnostics n = row_count;
    return n;
end $$;

create or replace function fnc_amostrametodo_com_repeticao(p_repeticoes bigint[]) returns setof view_amostrametodo
language sql as $$
    select * from view_amostrametodo where repeticao_elleren = any(p_repeticoes) order by view_pedido_ano, view_pedido_numero, view_amostra_ano, view_amostra_numero
$$;

-- Repetições de uma mesma criação (análise, descrição e usuário, cada uma a menos de 1 s da anterior) e a hora da primeira.
create view view_repeticao_elleren_grupo as
select x.*, min(x.criacao) over (partition by x.analise, x.descricao, x.usuario, x.grupo) as grupo_criacao
from (select y.*, count(*) filter (where y.novo) over (partition by y.analise, y.descricao, y.usuario order by y.criacao, y.id) as grupo
      from (select r.*, coalesce(r.criacao - lag(r.criacao) over (partition by r.analise, r.descricao, r.usuario order by r.criacao, r.id)
                                 > interval '1 second', true) as novo
            from repeticao_elleren r) y) x;

create or replace function fnc_get_repeticoes_grupo(p_analise bigint)
returns table(descricao text, usuario text, criacao timestamp, quantidade bigint)
language sql as $$
    select r.descricao, r.usuario, r.grupo_criacao, count(*) from view_repeticao_elleren_grupo r
     where r.analise = p_analise group by r.descricao, r.usuario, r.grupo_criacao order by r.grupo_criacao desc
$$;

create or replace function fnc_get_repeticao_elleren(p_analise bigint, p_descricao text, p_usuario text, p_criacao timestamp)
returns setof repeticao_elleren
language sql as $$
    select r.* from repeticao_elleren r join view_repeticao_elleren_grupo g on g.id = r.id
     where g.analise = p_analise and g.descricao is not distinct from p_descricao
       and g.usuario is not distinct from p_usuario and g.grupo_criacao is not distinct from p_criacao
     order by r.id
$$;

create or replace function fnc_laudos_das_amostras(p_amostras bigint[]) returns setof view_laudo
language sql as $$
    select * from view_laudo l
     where not l.cancleado
       and (l.amostra = any(p_amostras) or l.id in (select a.laudo from amostra a where a.id = any(p_amostras)))
     order by l.ano, l.numero
$$;

-- Valor do pedido: soma dos pacotes e grupos das suas amostras ativas (fora aditivos) + frete - desconto.
create or replace function fnc_pedido_atualizar_valor(p_pedido bigint) returns real
language plpgsql as $$
declare
    v_bruto real;
begin
    v_bruto := coalesce((select sum(ap.valor) from amostrapacotepreco ap join amostra a on a.id = ap.amostra
                          where a.pedido = p_pedido and a.cancelamento is null and ap.pedido_aditivo is null), 0)
             + coalesce((select sum(ag.valor) from amostragrupopacote ag join amostra a on a.id = ag.amostra
                          where a.pedido = p_pedido and a.cancelamento is null and ag.pedido_aditivo is null), 0);
    update pedido set valorbruto = v_bruto, valor = v_bruto + frete - desconto where id = p_pedido;
    return (select valor from pedido where id = p_pedido);
end $$;

-- Deixa em cada amostra dada exatamente os pacotes, grupos e métodos dados (fora os de aditivos) e recalcula o pedido.
create or replace function fnc_updatetipoanalise(p_pedido bigint, p_amostras bigint[], p_pacotes bigint[], p_valpacotes float8[],
                                                 p_grupos bigint[], p_valgrupos float8[], p_metodos bigint[]) returns real
language plpgsql as $$
begin
    delete from amostrapacotepreco where amostra = any(p_amostras) and pedido_aditivo is null;
    delete from amostragrupopacote where amostra = any(p_amostras) and pedido_aditivo is null;
    delete from amostrametodo where amostra = any(p_amostras) and pedido_aditivo is null and repeticao_elleren is null;
    insert into amostrapacotepreco (amostra, pacotepreco, valor)
        select a, x.id, coalesce(x.valor, 0) from unnest(p_amostras) a, unnest(coalesce(p_pacotes, '{}'), coalesce(p_valpacotes, '{}')) as x(id, valor) where x.id is not null;
    insert into amostragrupopacote (amostra, grupopacote, valor)
        select a, x.id, coalesce(x.valor, 0) from unnest(p_amostras) a, unnest(coalesce(p_grupos, '{}'), coalesce(p_valgrupos, '{}')) as x(id, valor) where x.id is not null;
    insert into amostrametodo (amostra, metodo)
        select distinct a, m from unnest(p_amostras) a, unnest(coalesce(p_metodos, '{}')) m;
    return fnc_pedido_atualizar_valor(p_pedido);
end $$;

create or replace function fnc_tipos_analise_pedido(p_pedido bigint)
returns table(descricao text, quantidade integer, "valorUnitario" real, valor_total real)
language sql as $$
    select x.nome, count(*)::int, x.valor, sum(x.valor)::real from (
        select pp.descricao as nome, ap.valor from amostrapacotepreco ap join pacotepreco pp on pp.id = ap.pacotepreco
          join amostra a on a.id = ap.amostra where a.pedido = p_pedido and a.cancelamento is null
        union all
        select g.descricao, ag.valor from amostragrupopacote ag join grupopacote g on g.id = ag.grupopacote
          join amostra a on a.id = ag.amostra where a.pedido = p_pedido and a.cancelamento is null) x
    group by x.nome, x.valor order by x.nome
$$;

-- Lançamentos vazios dos parâmetros da análise de um escopo para um alvo (amostra, pedido ou laudo).
create or replace function fnc_amostralancamento_add(p_amostra bigint, p_analise bigint) returns integer
language plpgsql as $$
declare
    n integer;
begin
    insert into campolancamento (campoconfiguracao, escopo, amostra)
        select ap.campoconfiguracao, 1, p_amostra from analiseparametro ap
         where ap.analise = p_analise and ap.escopo = 1 and not ap.excluido and ap.campoconfiguracao is not null
           and not exists (select 1 from campolancamento c where c.amostra = p_amostra and c.campoconfiguracao = ap.campoconfiguracao);
    get diagnostics n = row_count;
    return n;
end $$;

create or replace function fnc_pedidolancamento_add(p_pedido bigint, p_analise bigint) returns integer
language plpgsql as $$
declare
    n integer;
begin
    insert into campolancamento (campoconfiguracao, escopo, pedido)
        select ap.campoconfiguracao, 2, p_pedido from analiseparametro ap
         where ap.analise = p_analise and ap.escopo = 2 and not ap.excluido and ap.campoconfiguracao is not null
           and not exists (select 1 from campolancamento c where c.pedido = p_pedido and c.escopo = 2 and c.campoconfiguracao = ap.campoconfiguracao);
    get diagnostics n = row_count;
    return n;
end $$;

create or replace function fnc_relacoes_add(p_analise bigint, p_amostras bigint[]) returns integer
language plpgsql as $$
declare
    n integer;
begin
    insert into campolancamento (campoconfiguracao, escopo, amostra)
        select ap.campoconfiguracao, 3, a from analiseparametro ap, unnest(p_amostras) a
         where ap.analise = p_analise and ap.escopo = 3 and not ap.excluido and ap.campoconfiguracao is not null
           and not exists (select 1 from campolancamento c where c.amostra = a and c.campoconfiguracao = ap.campoconfiguracao);
    get diagnostics n = row_count;
    return n;
end $$;

create or replace function fnc_laudo_campos_add(p_laudo bigint, p_analise bigint) returns integer
language plpgsql as $$
declare
    n integer;
begin
    insert into campolancamento (campoconfiguracao, escopo, laudo)
        select ap.campoconfiguracao, 4, p_laudo from analiseparametro ap
         where ap.analise = p_analise and ap.escopo = 4 and not ap.excluido and ap.campoconfiguracao is not null
           and not exists (select 1 from campolancamento c where c.laudo = p_laudo and c.campoconfiguracao = ap.campoconfiguracao);
    get diagnostics n = row_count;
    return n;
end $$;

-- Cria os laudos do pedido: um por amostra se a análise emite laudo por amostra, senão um com todas as amostras dadas.
-- Cria o(s) laudo(s) das amostras, com o responsável do pedido e um anexo (arquivo) por modelo de laudo ativo da análise.
create or replace function fnc_add_laudo_pedido(p_pedido bigint, p_bucket text, p_amostras bigint[]) returns integer
language plpgsql as $$
declare
    v_analise bigint;
    v_responsavel bigint;
    v_por_amostra boolean;
    v_laudo bigint;
    v_ano integer := extract(year from now())::int;
    a bigint;
    n integer := 0;
begin
    select p.analise, p.responsavel, coalesce(an.laudoporamostra, false) into v_analise, v_responsavel, v_por_amostra
      from pedido p left join analise an on an.id = p.analise where p.id = p_pedido;
    if p_amostras is null or cardinality(p_amostras) = 0 then
        return 0;
    end if;
    if v_por_amostra then
        foreach a in array p_amostras loop
            insert into laudo (ano, numero, pedido, analise, amostra, responsavel)
                values (v_ano, (select coalesce(max(numero), 0) + 1 from laudo where ano = v_ano), p_pedido, v_analise, a, v_responsavel)
                returning id into v_laudo;
            update amostra set laudo = v_laudo where id = a;
            insert into laudoanexo (anexos, nome, bucket, laudomodelo_elleren)
                select v_laudo, m.descricao, p_bucket, m.id from laudomodelo_elleren m where m.analise = v_analise and m.ativo;
            perform fnc_laudo_campos_add(v_laudo, v_analise);
            n := n + 1;
        end loop;
    else
        insert into laudo (ano, numero, pedido, analise, responsavel)
            values (v_ano, (select coalesce(max(numero), 0) + 1 from laudo where ano = v_ano), p_pedido, v_analise, v_responsavel)
            returning id into v_laudo;
        update amostra set laudo = v_laudo where id = any(p_amostras);
        insert into laudoanexo (anexos, nome, bucket, laudomodelo_elleren)
            select v_laudo, m.descricao, p_bucket, m.id from laudomodelo_elleren m where m.analise = v_analise and m.ativo;
        perform fnc_laudo_campos_add(v_laudo, v_analise);
        n := 1;
    end if;
    return n;
end $$;

create or replace function fnc_cancelar_laudo(p_laudo bigint) returns void
language plpgsql as $$
begin
    update laudo set cancleado = true, status = 'CANCELADO' where id = p_laudo;
    update amostra set laudo = null where laudo = p_laudo;
end $$;

-- Marca como excluídos os parâmetros (de método, análise ou solução) do campo.
create or replace function fnc_exclui_parametro(p_campoconfiguracao bigint) returns void
language plpgsql as $$
begin
    update metodoparametro set excluido = true where campoconfiguracao = p_campoconfiguracao;
    update analiseparametro set excluido = true where campoconfiguracao = p_campoconfiguracao;
    update solucaotipoparametro set excluido = true where campoconfiguracao = p_campoconfiguracao;
end $$;

-- Parâmetros de amostra dos métodos dos pacotes do grupo.
create or replace function fnc_metodoparametro_do_grupopacote(p_grupopacote bigint) returns setof view_metodoparametro
language sql as $$
    select v.* from view_metodoparametro v
     where not v.excluido and v.escopo = 1
       and v.metodo in (select m.id from metodo m join pacoteprecogrupo pg on pg.pacotepreco = m.pacotepreco where pg.grupopacote = p_grupopacote)
     order by v.view_metodo_ordem, v.ordem, v.nome
$$;

create or replace function fnc_add_amostra_pacote_preco_aditivo(p_amostra bigint, p_aditivo bigint, p_pacotes bigint[], p_valores float8[]) returns void
language sql as $$
    insert into amostrapacotepreco (amostra, pacotepreco, valor, pedido_aditivo)
        select p_amostra, x.id, coalesce(x.valor, 0), p_aditivo from unnest(coalesce(p_pacotes, '{}'), coalesce(p_valores, '{}')) as x(id, valor) where x.id is not null
$$;

create or replace function fnc_add_amostra_grupo_pacote_aditivo(p_amostra bigint, p_aditivo bigint, p_grupos bigint[], p_valores float8[]) returns void
language sql as $$
    insert into amostragrupopacote (amostra, grupopacote, valor, pedido_aditivo)
        select p_amostra, x.id, coalesce(x.valor, 0), p_aditivo from unnest(coalesce(p_grupos, '{}'), coalesce(p_valores, '{}')) as x(id, valor) where x.id is not null
$$;

-- Métodos dos pacotes (e dos pacotes dos grupos) do aditivo na amostra que ela ainda não tem.
create or replace function fnc_add_amostrametodo_aditivo(p_aditivo bigint, p_amostra bigint) returns void
language sql as $$
    insert into amostrametodo (amostra, metodo, pedido_aditivo)
        select distinct p_amostra, m.id, p_aditivo from metodo m
         where m.ativo and (m.pacotepreco in (select pacotepreco from amostrapacotepreco where amostra = p_amostra and pedido_aditivo = p_aditivo)
            or m.pacotepreco in (select pg.pacotepreco from pacoteprecogrupo pg join amostragrupopacote ag on ag.grupopacote = pg.grupopacote
                                  where ag.amostra = p_amostra and ag.pedido_aditivo = p_aditivo))
           and not exists (select 1 from amostrametodo x where x.amostra = p_amostra and x.metodo = m.id)
$$;

create or replace function fnc_atualizar_valor_aditivo(p_aditivo bigint) returns real
language sql as $$
    update pedido_aditivo set valor =
        coalesce((select sum(valor) from amostrapacotepreco where pedido_aditivo = p_aditivo), 0)
      + coalesce((select sum(valor) from amostragrupopacote where pedido_aditivo = p_aditivo), 0)
     where id = p_aditivo
    returning valor
$$;

create or replace function func_pecotepreco_add_metodos(p_pacotepreco bigint, p_metodos bigint[]) returns void
language sql as $$
    update metodo set pacotepreco = null where pacotepreco = p_pacotepreco and not (id = any(coalesce(p_metodos, '{}')));
    update metodo set pacotepreco = p_pacotepreco where id = any(coalesce(p_metodos, '{}'));
$$;

create or replace function func_grupopacote_add_pacotes(p_grupopacote bigint, p_pacotes bigint[]) returns void
language sql as $$
    delete from pacoteprecogrupo where grupopacote = p_grupopacote;
    insert into pacoteprecogrupo (grupopacote, pacotepreco) select p_grupopacote, distinct_p from (select distinct unnest(coalesce(p_pacotes, '{}')) as distinct_p) x;
$$;

create or replace function func_atualizar_campo_configuracao_produtos(p_produtos bigint[], p_campoconfiguracao bigint) returns void
language sql as $$
    delete from campoconfiguracao_produto where campoconfiguracao = p_campoconfiguracao;
    insert into campoconfiguracao_produto (campoconfiguracao, produto_id) select distinct p_campoconfiguracao, p from unnest(coalesce(p_produtos, '{}')) p;
$$;

create or replace function func_atualizar_campo_configuracao_equipamentos(p_equipamentos bigint[], p_campoconfiguracao bigint) returns void
language sql as $$
    delete from campoconfiguracao_equipamento where campoconfiguracao = p_campoconfiguracao;
    insert into campoconfiguracao_equipamento (campoconfiguracao, equipamento_id) select distinct p_campoconfiguracao, e from unnest(coalesce(p_equipamentos, '{}')) e;
$$;

-- Banco ceres_fert: recomendações de adubação (CeresFert)
create sequence if not exists id_seq;

create table recomendacao (
    id bigint primary key default nextval('id_seq'),
    cultivar text,
    descricao text,
    ativo boolean not null default true,
    parametros_dataceres_solo text,   -- campos do DataCeres Solos usados (DC@nome), separados por ";"
    opcoes_amostra text               -- opções específicas por amostra, separadas por ";"
);

create table parametro (
    id bigint primary key default nextval('id_seq'),
    recomendacao bigint not null references recomendacao(id) on delete cascade,
    descricao text,
    tipo text not null default 'Numerico',    -- Numerico, Selecao_Unica, Calculo
    formula text,                             -- fórmula em HTML, para exibição
    formulaid text,                           -- fórmula: elementos separados por ";"
    opcoes text,                              -- opções de Selecao_Unica, separadas por ";"
    unidade text,
    resultado boolean not null default false  -- parâmetro de saída
);

create table formula_npk (
    id bigint primary key default nextval('id_seq'),
    descricao text,
    n real not null default 0,
    p real not null default 0,
    k real not null default 0
);

-- valores calculados por DAO_CERES_FERT.gerarRecomendacoes, lidos pelo relatório
create table recomendacao_resultado (
    id bigint primary key default nextval('id_seq'),
    recomendacao bigint not null references recomendacao(id) on delete cascade,
    resultadosolo text,
    opcoes_amostra text,
    parametro bigint references parametro(id) on delete cascade,
    descricao text,
    valor text,
    valor_numerico double precision,
    criadoem timestamp default now()
);
create index on recomendacao_resultado (resultadosolo);

create view view_recomendacao_resultado as
select rr.*, r.cultivar as view_recomendacao_cultivar, p.unidade as view_parametro_unidade
from recomendacao_resultado rr
join recomendacao r on r.id = rr.recomendacao
left join parametro p on p.id = rr.parametro;

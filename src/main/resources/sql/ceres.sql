-- Banco central "ceres": usuários, laboratórios (cliente), versões, países, cidades, unidades e integrações.
create sequence id_seq;

create table versao_ceres2 (
    id text primary key,
    data timestamp not null default now(),
    descricao text
);

create table usuario (
    login text primary key,
    nome text,
    email text unique,
    senha text,
    ativo boolean not null default true,
    administrador boolean not null default false,
    analista boolean not null default false,
    ceres boolean not null default false
);

create table cliente (
    nome text primary key,
    codlab_nome text,
    ceres2_versao text,
    ceres2_logo text,
    ceres2_logo_mini text,
    buckets3 text
);

create table usuario_cliente2 (
    cliente_id text not null references cliente(nome) on update cascade on delete cascade,
    usuario_id text not null references usuario(login) on update cascade on delete cascade,
    primary key (cliente_id, usuario_id)
);

create table pais (
    sigla text primary key,
    nome text not null
);

create table cidade (
    id bigint primary key default nextval('id_seq'),
    nome text not null,
    estado text,
    pais text references pais(sigla)
);

create view view_cidade as
select c.*, p.nome as view_pais_nome from cidade c left join pais p on p.sigla = c.pais;

create table unidade (
    sigla text primary key,
    descricao text
);

insert into versao_ceres2 (id, descricao) values ('0.7.3', 'Ceres II 0.7.3');
insert into usuario (login, nome, email, senha, administrador, analista)
values ('ADMIN', 'Administrador', 'admin@lab.demo', 'admin', true, true);
insert into cliente (nome, codlab_nome, ceres2_versao, buckets3)
values ('Laboratório Demo', 'lab_demo', 'Essential', 'elleren');
insert into usuario_cliente2 values ('Laboratório Demo', 'ADMIN');
insert into pais values ('BR', 'Brasil'), ('PY', 'Paraguai'), ('AR', 'Argentina');
insert into cidade (nome, estado, pais) values
    ('Campinas', 'SP', 'BR'), ('Piracicaba', 'SP', 'BR'), ('Londrina', 'PR', 'BR'),
    ('Rio Verde', 'GO', 'BR'), ('Sorriso', 'MT', 'BR'), ('Uberlândia', 'MG', 'BR');
insert into unidade values
    ('mg/dm3', 'miligrama por decímetro cúbico'), ('cmolc/dm3', 'centimol de carga por decímetro cúbico'),
    ('g/kg', 'grama por quilograma'), ('%', 'porcentagem'), ('g/dm3', 'grama por decímetro cúbico');

-- Integrações com sistemas parceiros (LeitorFabrica escolhe o leitor pela api) e os campos de cada uma.
create table integracao (
    id bigint primary key default nextval('id_seq'),
    nome text,
    api text,
    url text
);

create table integracaocampo (
    id bigint primary key default nextval('id_seq'),
    integracao bigint not null references integracao(id) on delete cascade,
    nome text not null,
    descricao text,
    ordem integer,
    subordem integer
);

insert into integracao (id, nome, api, url) values
    (75551, 'Proagrica', 'Proagrica', null),
    (75552, 'InCeres', 'Inceres', null),
    (75553, 'DataCeres Solo', 'DataCeres Solo', null);
insert into integracaocampo (integracao, nome, descricao, ordem, subordem)
select 75553, c.nome, c.descricao, c.ordem, 0
from (values
    (1, 'ph_agua', 'pH em água'), (2, 'ph_cacl2', 'pH em CaCl2'), (3, 'ph_smp', 'Índice SMP'),
    (4, 'mo', 'Matéria orgânica'), (5, 'co', 'Carbono orgânico'), (6, 'p_mehlich', 'Fósforo Mehlich'),
    (7, 'p_resina', 'Fósforo resina'), (8, 'p_rem', 'Fósforo remanescente'), (9, 'k', 'Potássio'),
    (10, 'ca', 'Cálcio'), (11, 'mg', 'Magnésio'), (12, 'al', 'Alumínio'), (13, 'h_al', 'H + Al'),
    (14, 'na', 'Sódio'), (15, 's', 'Enxofre'), (16, 'b', 'Boro'), (17, 'cu', 'Cobre'), (18, 'fe', 'Ferro'),
    (19, 'mn', 'Manganês'), (20, 'zn', 'Zinco'), (21, 'sb', 'Soma de bases'), (22, 'ctc', 'CTC'),
    (23, 'v', 'Saturação por bases'), (24, 'm', 'Saturação por alumínio'), (25, 'argila', 'Argila'),
    (26, 'silte', 'Silte'), (27, 'areia', 'Areia')) as c(ordem, nome, descricao);

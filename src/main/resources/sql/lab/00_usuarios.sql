-- Esquema de um laboratório (lab_demo, lab_templates, ...): sequência dos ids e grupos de usuários.
create sequence id_seq;

create table usuariogrupo (
    id bigint primary key default nextval('id_seq'),
    nome text not null,
    ativo boolean not null default true,
    permissoes text,
    sig_id bigint
);

create table usuariogrupousuario (
    id bigint primary key default nextval('id_seq'),
    login text not null,
    usuariogrupo bigint not null references usuariogrupo(id) on delete cascade
);

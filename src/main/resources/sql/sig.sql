-- Banco "sig": o S.I.G. (sistema de relatórios), com seus usuários, grupos e as permissões dos grupos
-- sobre os relatórios (consultas). O Ceres II cria um grupo por grupo de usuários do laboratório.
create sequence if not exists id_seq;

create table usuario (
    id bigint primary key default nextval('id_seq'),
    login text not null unique,
    nome text,
    email text
);

create table grupo (
    id bigint primary key default nextval('id_seq'),
    nome text not null unique,
    descricao text
);

create table grupo_usuario (
    grupo bigint not null references grupo(id) on delete cascade,
    usuario bigint not null references usuario(id) on delete cascade,
    primary key (grupo, usuario)
);

-- relatórios (consultas); os de nome "lov..." são listas de valores, não relatórios
create table relatorio (
    query_id bigint primary key default nextval('id_seq'),
    name text not null,
    short_description text,
    sql text
);

create table grupo_relatorio (
    grupo bigint not null references grupo(id) on delete cascade,
    query_id bigint not null references relatorio(query_id) on delete cascade,
    primary key (grupo, query_id)
);

create view view_sig_relatorio as
select r.query_id, r.name, r.short_description,
       (select array_agg(g.descricao order by g.descricao)
          from grupo_relatorio gr join grupo g on g.id = gr.grupo
         where gr.query_id = r.query_id) as view_grupos
  from relatorio r;

-- =====================================================================
-- Funções chamadas por DAO_SIG
-- =====================================================================
create or replace function func_get_usuario(p_login text, p_nome text, p_email text) returns bigint
language plpgsql as $$
declare
    r bigint;
begin
    select id into r from usuario where login = p_login;
    if r is null then
        insert into usuario (login, nome, email) values (p_login, p_nome, p_email) returning id into r;
    else
        update usuario set nome = p_nome, email = p_email where id = r;
    end if;
    return r;
end $$;

-- grupo pelo nome (laboratório_grupo); descrição = nome do grupo no laboratório
create or replace function func_get_grupo(p_nome text, p_descricao text) returns bigint
language plpgsql as $$
declare
    r bigint;
begin
    select id into r from grupo where nome = p_nome;
    if r is null then
        insert into grupo (nome, descricao) values (p_nome, p_descricao) returning id into r;
    end if;
    return r;
end $$;

create or replace function func_grupo_add_user(p_usuario bigint, p_grupo bigint) returns void
language sql as $$
    insert into grupo_usuario (grupo, usuario) values (p_grupo, p_usuario) on conflict do nothing
$$;

create or replace function func_grupo_dell_user(p_usuario bigint, p_grupo bigint) returns void
language sql as $$
    delete from grupo_usuario where grupo = p_grupo and usuario = p_usuario
$$;

create or replace function func_grupo_exclui(p_grupo bigint) returns void
language sql as $$
    delete from grupo where id = p_grupo
$$;

-- troca os relatórios do grupo pelos informados (lista vazia: nenhum)
create or replace function func_inserir_permissoes_relatorios(p_relatorios bigint[], p_grupo bigint) returns void
language plpgsql as $$
begin
    delete from grupo_relatorio where grupo = p_grupo;
    insert into grupo_relatorio (grupo, query_id)
    select p_grupo, q from unnest(p_relatorios) q
    on conflict do nothing;
end $$;

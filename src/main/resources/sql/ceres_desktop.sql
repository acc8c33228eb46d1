-- Banco do antigo Ceres Desktop (galnenix.Parametros: jdbc:postgresql://localhost:5432/galnenix),
-- só as tabelas e colunas que elleren.importar_desktop.FrmImportarDesktop lê, com alguns dados de exemplo.
-- A importação acrescenta sozinha a coluna cidade.ceres2_id.

create table usuario (
    login text primary key
);

create table cidade (
    id bigint primary key,
    nome text not null,
    uf text
);

create table pessoas (
    id bigint primary key,
    nome text not null,
    tipo text not null default 'FÍSICA',        -- FÍSICA ou JURÍDICA
    razaosocial text,
    ativo boolean not null default true,
    cliente boolean not null default true,
    fornecedor boolean not null default false,
    cpf text,
    cnpj text,
    rg text,
    email text,
    fone text,
    celular text,
    cep text,
    endereco text,
    bairro text,
    numero text,
    complemento text,
    cidade bigint references cidade(id)
);

create table fazenda (
    id bigint primary key,
    nome text not null,
    pessoa bigint references pessoas(id),
    proprietario text,
    area real not null default 0,
    matricula text,
    inscricao text,
    endereco text,
    cidade bigint references cidade(id)
);

-- análises configuráveis (dinâmicas): elementos (métodos) com parâmetros de entrada, e campos de resultado
create table analisedinamica (
    nome text primary key,
    descricao text,
    ordem integer not null default 0
);

create table elementodinamico (
    id text primary key,
    nome text not null,
    analise text not null references analisedinamica(nome),
    descricao text,
    sigla text,
    regressao boolean not null default false,
    regressaohistorico boolean not null default false,
    ordem integer not null default 0,
    tagimportacao text,
    parametroimportacao text,
    parametroimportacao2 text
);

create table elementoparametroentradadinamico (
    nome text not null,
    analise text not null,
    elemento text not null,
    rotulo text,
    tipo integer not null default 0,           -- 0 campo numérico, 1 opção
    opcao text,                                -- opções separadas por ","
    opcoesconstantes text,                     -- constante de cada opção, separadas por ","
    ordem integer not null default 0,
    primary key (analise, elemento, nome)
);

-- chave = analise-elemento-nome
create table elementoparametroentrada (
    chave text primary key,
    decimal integer not null default 2,
    desativado boolean not null default false,
    valorparao real not null default 0,
    faixavalores boolean not null default false,
    faixainicio real not null default 0,
    faixafim real not null default 0,
    tipoentrada integer not null default 0,
    contagemkey text
);

-- formula: elementos "cor£fórmula£html" separados por "¢"; a fórmula usa E{parâmetro} e D{resultado}
create table camporesultadodinamico (
    nome text not null,
    analise text not null references analisedinamica(nome),
    rotulo text,
    decimal integer not null default 2,
    formula text,
    ordem integer not null default 0,
    primary key (analise, nome)
);

-- Dados de exemplo
insert into usuario values ('admin');
insert into cidade values (1, 'Campinas', 'SP'), (2, 'Londrina', 'PR'), (3, 'Cidade Antiga', 'SP');
insert into pessoas (id, nome, tipo, razaosocial, cpf, cnpj, email, fone, endereco, bairro, numero, cidade) values
    (1, 'João da Silva', 'FÍSICA', null, '111.444.777-35', null, 'joao@exemplo.com', '(19) 3333-0000', 'Rua A', 'Centro', '10', 1),
    (2, 'Agro Norte Ltda', 'JURÍDICA', 'Agro Norte Ltda', null, '11.222.333/0001-81', 'contato@agronorte.com', '(43) 3333-0000', 'Av. B', 'Centro', '200', 2),
    (3, 'Maria Souza', 'FÍSICA', null, '222.333.444-05', null, null, null, null, null, null, 3);
insert into fazenda (id, nome, pessoa, proprietario, area, matricula, inscricao, endereco, cidade) values
    (1, 'Fazenda Santa Rita', 1, 'João da Silva', 120, 'M-100', 'I-100', 'Estrada Municipal km 5', 1),
    (2, 'Fazenda Boa Vista', 2, 'Agro Norte Ltda', 850.5, 'M-200', 'I-200', 'Rodovia PR-445 km 12', 2);

insert into analisedinamica values ('SOLO', 'Análise de Solo (Ceres Desktop)', 1);
insert into elementodinamico (id, nome, analise, descricao, sigla, ordem) values
    ('SOLO-P', 'P', 'SOLO', 'Fósforo Mehlich', 'P', 1),
    ('SOLO-K', 'K', 'SOLO', 'Potássio', 'K', 2);
insert into elementoparametroentradadinamico (nome, analise, elemento, rotulo, tipo, opcao, opcoesconstantes, ordem) values
    ('leitura', 'SOLO', 'P', 'Leitura P', 0, null, null, 1),
    ('fator', 'SOLO', 'P', 'Fator P', 0, null, null, 2),
    ('leitura', 'SOLO', 'K', 'Leitura K', 0, null, null, 1),
    ('extrator', 'SOLO', 'K', 'Extrator K', 1, 'Mehlich,Resina', '1,1.2', 2);
insert into elementoparametroentrada (chave, decimal, valorparao, faixavalores, faixainicio, faixafim) values
    ('SOLO-P-leitura', 3, 0, true, 0, 2),
    ('SOLO-P-fator', 2, 10, false, 0, 0),
    ('SOLO-K-leitura', 3, 0, true, 0, 2);
insert into camporesultadodinamico (nome, analise, rotulo, decimal, formula, ordem) values
    ('P', 'SOLO', 'Fósforo (mg/dm3)', 1, 'blue£E{leitura}£Leitura P¢black£*£*¢blue£E{fator}£Fator P', 1),
    ('K', 'SOLO', 'Potássio (cmolc/dm3)', 2, 'blue£E{leitura}£Leitura K¢black£/£/¢orange£391£391', 2);

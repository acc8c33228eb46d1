-- Banco "ceres_bot": configurações do robô de atendimento (chat) de cada laboratório.
create table configuracao (
    laboratorio text primary key,
    ativo boolean not null default false,
    whatsapp text,
    mensagem_boas_vindas text,
    horario_atendimento text
);

-- Telas da rotina (issue 13).

-- Configurações de importação com o nome da análise e os métodos dos parâmetros das suas tags.
create or replace view view_importacaoconfiguracao as
select i.*, a.nome as view_analise_nome,
       (select string_agg(distinct mp.metodo::text, ',') from importacaoconfiguracaotag t
          join metodoparametro mp on mp.id = t.metodoparametro where t.importacaoconfiguracao = i.id) as view_metodos_id
from importacaoconfiguracao i left join analise a on a.id = i.analise;

-- Ao criar uma repetição, o método da amostra passa a apontar para ela (pendente até o próximo lançamento).
create or replace function fnc_repeticao_elleren_amostrametodo() returns trigger
language plpgsql as $$
begin
    update amostrametodo set repeticao_elleren = new.id where amostra = new.amostra and metodo = new.metodo;
    return new;
end $$;

create or replace trigger trg_repeticao_elleren_amostrametodo after insert on repeticao_elleren
    for each row execute function fnc_repeticao_elleren_amostrametodo();

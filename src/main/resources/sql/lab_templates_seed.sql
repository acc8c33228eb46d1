-- Modelo de análise do banco lab_templates (mesmo esquema de um laboratório), lido por
-- FrmConfigurarAnalises > Incluir Análise > "Criar através de um modelo": a análise mais simples que a cópia lê
-- (análise, determinação, método, parâmetro de método com seu campo e os parâmetros do campo).
-- Carregar só em lab_templates, depois de lab/*.sql.
do $$
declare
    v_analise bigint;
    v_determinacao bigint;
    v_metodo bigint;
    v_campo bigint;
begin
    if exists (select 1 from analise where nome = 'Solo - pH (modelo)') then
        return;
    end if;
    insert into analise (nome, descricao) values ('Solo - pH (modelo)', 'Análise de solo: pH em CaCl2')
        returning id into v_analise;
    insert into determinacao (analise, nome) values (v_analise, 'pH') returning id into v_determinacao;
    insert into metodo (determinacao, descricao, ordem) values (v_determinacao, 'pH em CaCl2', 1) returning id into v_metodo;
    insert into campoconfiguracao (tipo, unidade, considerar_resultado) values ('Numerico', '', true) returning id into v_campo;
    insert into campoconfiguracaoparametro (campoconfiguracao, nome, valor) values
        (v_campo, 'casas_decimal', '1'), (v_campo, 'faixa_valores', 'false'), (v_campo, 'faixa_min', '0'),
        (v_campo, 'faixa_max', '0'), (v_campo, 'valor_padrao_ativo', 'false'), (v_campo, 'valor_padrao', ''),
        (v_campo, 'lq', ''), (v_campo, 'exibir_lq', 'false');
    insert into metodoparametro (metodo, campoconfiguracao, nome, escopo, ordem) values (v_metodo, v_campo, 'pH CaCl2', 1, 1);
end $$;

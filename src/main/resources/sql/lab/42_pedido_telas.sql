-- Telas de pedidos (issue 12): histórico de pedidos de uma pessoa (Pedido_historico, FrmHistoricoPedidos).
-- analises_tipo: "quantidade&tipo" de cada tipo de análise (pacote ou grupo) das amostras, separados por '@'.
create or replace view view_pedido_historico as
select p.id, p.ano, p.numero, p.cliente, an.nome as analise,
       (select count(*) from amostra a where a.pedido = p.id and a.cancelamento is null)::int as amostras,
       coalesce((select string_agg(x.q || '&' || x.nome, '@' order by x.nome) from (
            select t.nome, count(*) as q from (
                select pp.descricao as nome from amostrapacotepreco ap join pacotepreco pp on pp.id = ap.pacotepreco
                  join amostra a on a.id = ap.amostra where a.pedido = p.id and a.cancelamento is null
                union all
                select g.descricao from amostragrupopacote ag join grupopacote g on g.id = ag.grupopacote
                  join amostra a on a.id = ag.amostra where a.pedido = p.id and a.cancelamento is null) t
            group by t.nome) x), '') as analises_tipo,
       p.fatura, fa.datapagamento as fatura_pagamento, p.valor, p.emissao
from pedido p
left join analise an on an.id = p.analise
left join fatura fa on fa.id = p.fatura
where p.cancelamento is null;

-- FrmSelecionarTipoAnalise (aberta por FrmPedidoEditar) filtra os preços do convênio por view_pacotepreco_excluido.
do $$ begin
    if not exists (select 1 from information_schema.columns where table_name = 'view_conveniopreco' and column_name = 'view_pacotepreco_excluido') then
        create or replace view view_conveniopreco as
        select cp.*, pp.analise as view_analise, pp.descricao as view_pacotepreco_nome, c.nome as view_convenio_nome,
               pp.excluido as view_pacotepreco_excluido
        from conveniopreco cp
        join pacotepreco pp on pp.id = cp.pacotepreco
        left join convenio c on c.id = cp.convenio;
    end if;
end $$;

-- Views de pedidos que juntam a fatura (30_fatura.sql), por isso carregadas por último.

create view view_pedido as
select p.*, an.nome as view_analise_nome, an.dataceres_id as view_analise_dataceres_id, an.laudoporamostra as view_analise_laudoporamostra,
       pc.nome as view_cliente_nome, ps.nome as view_solicitante_nome, c.nome as view_convenio_nome,
       f.nome as view_fazenda_nome, f.proprietario as view_fazenda_proprietario, fu.nome as view_responsavel_nome, cu.nome as view_cultura_nome,
       (select string_agg(l.numero || '/' || l.ano, ', ' order by l.ano, l.numero) from laudo l where l.pedido = p.id and not l.cancleado) as view_laudos,
       fa.datapagamento as view_fatura_datapagamento,
       (select count(*) from amostra a where a.pedido = p.id and a.cancelamento is null)::int as view_amostras
from pedido p
left join analise an on an.id = p.analise
left join pessoa pc on pc.id = p.cliente
left join pessoa ps on ps.id = p.solicitante
left join convenio c on c.id = p.convenio
left join fazenda f on f.id = p.fazenda
left join funcionario fu on fu.id = p.responsavel
left join cultura cu on cu.id = p.cultura
left join fatura fa on fa.id = p.fatura;

create view view_pedido_aditivo as
select pa.*, p.analise as view_analise, an.nome as view_analise_nome, p.cliente as view_cliente, pc.nome as view_cliente_nome,
       f.nome as view_fazenda_nome, f.proprietario as view_fazenda_proprietario, p.numero || '/' || p.ano as view_pedido_numero_ano,
       p.cobranca as view_cobranca, pa.fatura as view_fatura
from pedido_aditivo pa
join pedido p on p.id = pa.pedido
left join analise an on an.id = p.analise
left join pessoa pc on pc.id = p.cliente
left join fazenda f on f.id = p.fazenda;

-- Telas de análises (issue 11): carta controle (FrmCartaControle).
-- Lançamentos das amostras controle: cada valor com a data, a amostra controle e o número da amostra.
create or replace view view_campolancamento_controle as
select v.*, a.amostracontrole as view_amostracontrole, a.ano as view_amostra_ano, a.numero as view_amostra_numero
from view_campolancamento v
join amostra a on a.id = v.amostra
where a.amostracontrole is not null;

/*
 * Loads one row of view_pedido by id into an ordered map so values can be looked up by column
 * name. carregaPedido returns null when no row exists and copies only the first row returned.
 */
package ceresonemodel.laudomodelo;

import ceresonemodel.dao.DAO_LAB;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Dados de um pedido (todas as colunas de view_pedido) para os campos "pedido:coluna" dos formulários. */
public class PedidoData {

    private long id;
    /**
     * Final and filled only by carregaPedido; getDados hands out this same map, so changes made by
     * callers are visible here.
     */
    private final Map<String, Object> dados = new LinkedHashMap<>();

    public PedidoData() {
    }

    public static PedidoData carregaPedido(long id, DAO_LAB dao) throws Exception {
        List<Map<String, Object>> linhas = dao.executaSql("select * from view_pedido where id = ?", id);
        if (linhas.isEmpty()) {
            return null;
        }
        PedidoData pd = new PedidoData();
        pd.id = id;
        pd.dados.putAll(linhas.get(0));
        return pd;
    }

    public long getId() {
        return id;
    }

    public Map<String, Object> getDados() {
        return dados;
    }
}

/*
 * Fetches the summary rows for a batch of pedidos in one query and attaches one summary to each
 * pedido. A pedido with no matching row still gets a summary: its counts are zero and tipos is
 * null.
 */
package ceresonemodel.analise;

import ceresonemodel.dao.DAO_LAB;
import java.util.Arrays;
import java.util.List;

/** Resumo de um pedido: quantidades de amostras e laudos. */
public class Pedido_resumo {

    /**
     * Id of the pedido this row belongs to. It is compared with Pedido.getId() when rows are
     * matched.
     */
    private long pedido;
    private int quantidade_amostras;
    private int quantidade_laudos;
    private String tipos;

    public Pedido_resumo() {
    }

    public long getPedido() {
        return pedido;
    }

    public void setPedido(long pedido) {
        this.pedido = pedido;
    }

    public int getQuantidade_amostras() {
        return quantidade_amostras;
    }

    public void setQuantidade_amostras(int quantidade_amostras) {
        this.quantidade_amostras = quantidade_amostras;
    }

    public int getQuantidade_laudos() {
        return quantidade_laudos;
    }

    public void setQuantidade_laudos(int quantidade_laudos) {
        this.quantidade_laudos = quantidade_laudos;
    }

    public String getTipos() {
        return tipos;
    }

    public void setTipos(String tipos) {
        this.tipos = tipos;
    }

    /** Carrega o resumo (quantidade de amostras e laudos) de cada pedido da lista e o guarda no pedido. */
    public static void loadResumos4Pedidos(List<Pedido> pedidos, DAO_LAB dao) throws Exception {
        // Returns early, so no query is sent for a null or empty list.
        if (pedidos == null || pedidos.isEmpty()) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (Pedido p : pedidos) {
            // Builds one OR filter for all pedidos. For ids 5 and 7 the query becomes
            // "view_pedido_resumo?or=(pedido.eq.5,pedido.eq.7)".
            ids.append(ids.length() > 0 ? "," : "").append("pedido.eq.").append(p.getId());
        }
        List<Pedido_resumo> resumos = Arrays.asList(dao.listObject(Pedido_resumo[].class, "view_pedido_resumo?or=(" + ids + ")"));
        for (Pedido p : pedidos) {
            // A default summary carrying only the pedido id, kept when no row matches.
            Pedido_resumo resumo = new Pedido_resumo();
            resumo.setPedido(p.getId());
            // Scans every row, so if two rows share the pedido id the last one wins.
            for (Pedido_resumo r : resumos) {
                if (r.getPedido() == p.getId()) {
                    resumo = r;
                }
            }
            p.setResumo(resumo);
        }
    }
}

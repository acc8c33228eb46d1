/*
 * Finds the pedidos linked to a rotina through view_pedido_rotina, then loads those pedidos with a
 * second query. The query builder is separate from the loaders so the filter string can be reused;
 * the loaders either take the rotina id directly or first resolve it from numero and ano.
 */
package ceresonemodel.analise;

import ceresonemodel.dao.DAO_LAB;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Relação entre pedidos e rotinas (pelas amostras da rotina). */
public class Pedido_rotina {

    private long pedido_id;
    private int pedido_numero;
    private int pedido_ano;
    private long rotina_id;
    private int rotina_numero;
    private int rotina_ano;
    /**
     * Display text of the rotina, returned by toString().
     */
    private String rotina_numero_ano;

    public Pedido_rotina() {
    }

    public long getPedido_id() {
        return pedido_id;
    }

    public void setPedido_id(long pedido_id) {
        this.pedido_id = pedido_id;
    }

    public int getPedido_numero() {
        return pedido_numero;
    }

    public void setPedido_numero(int pedido_numero) {
        this.pedido_numero = pedido_numero;
    }

    public int getPedido_ano() {
        return pedido_ano;
    }

    public void setPedido_ano(int pedido_ano) {
        this.pedido_ano = pedido_ano;
    }

    public long getRotina_id() {
        return rotina_id;
    }

    public void setRotina_id(long rotina_id) {
        this.rotina_id = rotina_id;
    }

    public int getRotina_numero() {
        return rotina_numero;
    }

    public void setRotina_numero(int rotina_numero) {
        this.rotina_numero = rotina_numero;
    }

    public int getRotina_ano() {
        return rotina_ano;
    }

    public void setRotina_ano(int rotina_ano) {
        this.rotina_ano = rotina_ano;
    }

    public String getRotina_numero_ano() {
        return rotina_numero_ano;
    }

    public void setRotina_numero_ano(String rotina_numero_ano) {
        this.rotina_numero_ano = rotina_numero_ano;
    }

    /** Consulta (estilo PostgREST) dos pedidos que têm amostras na rotina. */
    public static String getPedidos4Rotina_SQL(long rotina, DAO_LAB dao) throws Exception {
        // Each linked row adds one "id.eq.N" term; a pedido listed twice is repeated in the OR
        // list. For pedidos 10 and 12 the result is "view_pedido?or=(id.eq.10,id.eq.12)".
        List<Pedido_rotina> prs = Arrays.asList(dao.listObject(Pedido_rotina[].class, "view_pedido_rotina?rotina_id=eq." + rotina));
        StringBuilder ids = new StringBuilder();
        for (Pedido_rotina pr : prs) {
            ids.append(ids.length() > 0 ? "," : "").append("id.eq.").append(pr.getPedido_id());
        }
        if (ids.length() == 0) {
            // With no linked pedidos, a filter on id -1 keeps the query well formed. It still
            // contains "?", so callers can append "&..." parameters.
            return "view_pedido?id=eq.-1";
        }
        return "view_pedido?or=(" + ids + ")";
    }

    public static List<Pedido> getPedidos4Rotina(long rotina, DAO_LAB dao) throws Exception {
        // Adds ordering by ano then numero. The result is copied into an ArrayList, so callers can
        // add to or remove from it.
        return new ArrayList<>(Arrays.asList(dao.listObject(Pedido[].class, getPedidos4Rotina_SQL(rotina, dao) + "&order=ano,numero")));
    }

    /** Pedidos da rotina de número/ano informados. */
    public static List<Pedido> getPedidos4Rotina(int ano, long numero, DAO_LAB dao) throws Exception {
        // Looks the rotina up by ano and numero. If several rows match, only the first is used; if
        // none match, an empty list is returned without a second query.
        Rotina[] rotinas = dao.listObject(Rotina[].class, "rotina?ano=eq." + ano + "&numero=eq." + numero);
        if (rotinas.length == 0) {
            return new ArrayList<>();
        }
        return getPedidos4Rotina(rotinas[0].getId(), dao);
    }

    @Override
    public String toString() {
        return rotina_numero_ano;
    }
}

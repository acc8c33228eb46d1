/*
 * Data holder for one receipt event: the pedido id, when it happened, how many samples, who
 * received them and a free note.
 */
package ceresonemodel.analise;

import java.util.Date;

/** Registro de recebimento de amostras. */
public class RecebimentoAmostra {

    private long id;
    /**
     * Id of the pedido, held as a plain number rather than a Pedido object.
     */
    private long pedido;
    private Date data;
    private int quantidade;
    private String responsavel;
    private String obs;

    public RecebimentoAmostra() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPedido() {
        return pedido;
    }

    public void setPedido(long pedido) {
        this.pedido = pedido;
    }

    public Date getData() {
        // Returns the stored Date object itself, so changing it also changes this record.
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public String getResponsavel() {
        return responsavel;
    }

    public void setResponsavel(String responsavel) {
        this.responsavel = responsavel;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }
}

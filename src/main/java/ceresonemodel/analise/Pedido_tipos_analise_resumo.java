/*
 * Data holder for one line of a pedido's per-type summary: description, count, unit value and
 * total.
 */
package ceresonemodel.analise;


/** Quantidade e valor de cada tipo de análise de um pedido. */
public class Pedido_tipos_analise_resumo {

    private String descricao;
    private int quantidade;
    /**
     * Values are floats, so fractions of cents may round.
     */
    private float valorUnitario;
    /**
     * Stored as received; nothing here multiplies quantidade by valorUnitario.
     */
    private float valor_total;

    public Pedido_tipos_analise_resumo() {
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public float getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(float valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    public float getValor_total() {
        return valor_total;
    }

    public void setValor_total(float valor_total) {
        this.valor_total = valor_total;
    }

    @Override
    public String toString() {
        // Used as display text and may be null.
        return descricao;
    }
}

/*
 * Bean for one line of a stock movement. It holds a product, optional movement, batch and stock
 * references, float quantity and values, a credit flag and two display names. toString returns the
 * product display name, which may be null.
 */
package ceresonemodel.estoque;

public class MovimentoItem_elleren {

    private long id;
    /**
     * movimento, lote and estoque are boxed Longs, so a line can exist without them. produto is a
     * primitive long and reads 0 when unset.
     */
    private Long movimento;
    private long produto;
    private Long lote;
    private Long estoque;
    /**
     * float holds about seven significant digits, so sums over many lines can drift. valortotal is
     * stored as given and is not recomputed here from quantidade and valor.
     */
    private float quantidade;
    private float valor;
    private float valortotal;
    /**
     * Primitive boolean, so it reads false when never set.
     */
    private boolean credito;
    private String view_lote_serial;

    public MovimentoItem_elleren() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getMovimento() {
        return movimento;
    }

    public void setMovimento(Long movimento) {
        this.movimento = movimento;
    }

    public long getProduto() {
        return produto;
    }

    public void setProduto(long produto) {
        this.produto = produto;
    }

    public Long getLote() {
        return lote;
    }

    public void setLote(Long lote) {
        this.lote = lote;
    }

    public Long getEstoque() {
        return estoque;
    }

    public void setEstoque(Long estoque) {
        this.estoque = estoque;
    }

    public float getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(float quantidade) {
        this.quantidade = quantidade;
    }

    public float getValor() {
        return valor;
    }

    public void setValor(float valor) {
        this.valor = valor;
    }

    public float getValortotal() {
        return valortotal;
    }

    public void setValortotal(float valortotal) {
        this.valortotal = valortotal;
    }

    public boolean isCredito() {
        return credito;
    }

    public void setCredito(boolean credito) {
        this.credito = credito;
    }

    public String getView_lote_serial() {
        return view_lote_serial;
    }

    public void setView_lote_serial(String view_lote_serial) {
        this.view_lote_serial = view_lote_serial;
    }


    private String view_produto_nome;

    public String getview_produto_nome() {
        return view_produto_nome;
    }

    public void setview_produto_nome(String view_produto_nome) {
        this.view_produto_nome = view_produto_nome;
    }

    @Override
    public String toString() {
        return view_produto_nome;
    }
}

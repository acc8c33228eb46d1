/*
 * Links a sample by id to a package group, with a float price and an optional additive order.
 * grupopacote and pedido_aditivo are boxed so they can be null, while amostra defaults to 0;
 * Amostra keeps a list of these out of its JSON.
 */
package ceresonemodel.analise;


/** Grupo de pacotes de análise contratado para uma amostra. */
public class AmostraGrupoPacote {

    private long id;
    private long amostra;
    private Long grupopacote;
    private float valor;
    private Long pedido_aditivo;
    private String view_grupopacote_nome;

    public AmostraGrupoPacote() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAmostra() {
        return amostra;
    }

    public void setAmostra(long amostra) {
        this.amostra = amostra;
    }

    public Long getGrupopacote() {
        return grupopacote;
    }

    public void setGrupopacote(Long grupopacote) {
        this.grupopacote = grupopacote;
    }

    public float getValor() {
        return valor;
    }

    public void setValor(float valor) {
        this.valor = valor;
    }

    public Long getPedido_aditivo() {
        return pedido_aditivo;
    }

    public void setPedido_aditivo(Long pedido_aditivo) {
        this.pedido_aditivo = pedido_aditivo;
    }

    public String getView_grupopacote_nome() {
        return view_grupopacote_nome;
    }

    public void setView_grupopacote_nome(String view_grupopacote_nome) {
        this.view_grupopacote_nome = view_grupopacote_nome;
    }

    @Override
    public String toString() {
        // Returns the view name, null when it was never loaded.
        return view_grupopacote_nome;
    }
}

/*
 * Holds one contracted price package of a sample as plain fields with getter/setter pairs, the
 * shape Jackson binds from JSON. amostra and pacotepreco hold numeric ids, while pedido_aditivo is
 * a nullable Long, so it can be absent.
 */
package ceresonemodel.analise;


/** Pacote de preço contratado para uma amostra. */
public class AmostraPacotePreco {

    private long id;
    private long amostra;
    private long pacotepreco;
    /**
     * Stored as a float, so amounts are kept to single precision.
     */
    private float valor;
    private Long pedido_aditivo;
    private String view_pacotepreco_nome;

    public AmostraPacotePreco() {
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

    public long getPacotepreco() {
        return pacotepreco;
    }

    public void setPacotepreco(long pacotepreco) {
        this.pacotepreco = pacotepreco;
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

    public String getView_pacotepreco_nome() {
        return view_pacotepreco_nome;
    }

    public void setView_pacotepreco_nome(String view_pacotepreco_nome) {
        this.view_pacotepreco_nome = view_pacotepreco_nome;
    }

    @Override
    public String toString() {
        // Returns the package name field as display text, so an instance without that name set
        // prints as null.
        return view_pacotepreco_nome;
    }
}

/*
 * Holds the price of one package inside an agreement's price table as a JSON-bound bean. convenio
 * and pacotepreco are numeric ids, valor is the price and bloqueado is a flag. The remaining
 * fields carry an analysis id and the package and agreement names alongside those ids.
 */
package ceresonemodel.analise;


/** Preço de um pacote numa tabela de convênio. */
public class ConvenioPreco {

    private long id;
    private long convenio;
    private long pacotepreco;
    /**
     * Stored as a float, so prices keep roughly seven significant digits.
     */
    private float valor;
    /**
     * Primitive flag that is false on a new instance.
     */
    private boolean bloqueado;
    private long view_analise;
    private String view_pacotepreco_nome;
    private String view_convenio_nome;

    public ConvenioPreco() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getConvenio() {
        return convenio;
    }

    public void setConvenio(long convenio) {
        this.convenio = convenio;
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

    public boolean isBloqueado() {
        return bloqueado;
    }

    public void setBloqueado(boolean bloqueado) {
        this.bloqueado = bloqueado;
    }

    public long getView_analise() {
        return view_analise;
    }

    public void setView_analise(long view_analise) {
        this.view_analise = view_analise;
    }

    public String getView_pacotepreco_nome() {
        return view_pacotepreco_nome;
    }

    public void setView_pacotepreco_nome(String view_pacotepreco_nome) {
        this.view_pacotepreco_nome = view_pacotepreco_nome;
    }

    public String getView_convenio_nome() {
        return view_convenio_nome;
    }

    public void setView_convenio_nome(String view_convenio_nome) {
        this.view_convenio_nome = view_convenio_nome;
    }

    @Override
    public String toString() {
        // Shows the package name rather than the agreement name, and prints null when that name
        // was not set.
        return view_pacotepreco_nome;
    }
}

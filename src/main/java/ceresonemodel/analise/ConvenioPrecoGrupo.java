/*
 * Holds the price of a group of packages within an agreement's price table, parallel to
 * ConvenioPreco but keyed on a group id instead of a package id. All state is plain fields exposed
 * through getter/setter pairs for JSON binding.
 */
package ceresonemodel.analise;


/** Preço de um grupo de pacotes numa tabela de convênio. */
public class ConvenioPrecoGrupo {

    private long id;
    private long convenio;
    /**
     * Unlike convenio, the group link is a nullable Long, so a row can exist with no group set.
     */
    private Long grupopacote;
    private float valor;
    private boolean bloqueado;
    private long view_analise;
    private String view_grupopacote_nome;
    /**
     * Package ids arrive as a single String rather than a number, so a caller needing numbers must
     * parse it; this class does not fix the format of that string.
     */
    private String view_pacotepreco_id;
    private String view_convenio_nome;

    public ConvenioPrecoGrupo() {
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

    public String getView_grupopacote_nome() {
        return view_grupopacote_nome;
    }

    public void setView_grupopacote_nome(String view_grupopacote_nome) {
        this.view_grupopacote_nome = view_grupopacote_nome;
    }

    public String getView_pacotepreco_id() {
        return view_pacotepreco_id;
    }

    public void setView_pacotepreco_id(String view_pacotepreco_id) {
        this.view_pacotepreco_id = view_pacotepreco_id;
    }

    public String getView_convenio_nome() {
        return view_convenio_nome;
    }

    public void setView_convenio_nome(String view_convenio_nome) {
        this.view_convenio_nome = view_convenio_nome;
    }

    @Override
    public String toString() {
        // Displays the group name, or null when it is unset.
        return view_grupopacote_nome;
    }
}

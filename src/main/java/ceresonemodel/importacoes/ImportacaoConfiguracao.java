/*
 * Holds one import configuration row as a mutable bean: the analysis id it belongs to, a
 * description, a format type kept as a string, an active flag and two view_ strings.
 */
package ceresonemodel.importacoes;


/** Configuração de importação de leituras de um equipamento para uma análise. */
public class ImportacaoConfiguracao {

    private long id;
    private long analise;
    private String descricao;
    private String tipo;
    /**
     * Starts active, so a new configuration is enabled unless setAtivo(false) is called, unlike
     * ImportacaoConfiguracaoTag, whose flag starts false.
     */
    private boolean ativo = true;
    private String view_metodos_id;
    private String view_analise_nome;

    public ImportacaoConfiguracao() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAnalise() {
        return analise;
    }

    public void setAnalise(long analise) {
        this.analise = analise;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public String getView_metodos_id() {
        return view_metodos_id;
    }

    public void setView_metodos_id(String view_metodos_id) {
        this.view_metodos_id = view_metodos_id;
    }

    public String getView_analise_nome() {
        return view_analise_nome;
    }

    public void setView_analise_nome(String view_analise_nome) {
        this.view_analise_nome = view_analise_nome;
    }

    @Override
    public String toString() {
        // Returns the description directly, so it is null until set.
        return descricao;
    }
}

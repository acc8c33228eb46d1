/*
 * Holds a group of price packages tied to one analysis id, with descriptive texts and an optional
 * deadline, as a JSON-bound bean exposed through getter/setter pairs.
 */
package ceresonemodel.analise;


/** Grupo de pacotes de preço (tipo de análise vendido). */
public class GrupoPacote {

    private long id;
    private long analise;
    private String descricao;
    /**
     * An Integer, so null means no value was given, which is distinct from zero.
     */
    private Integer prazo;
    private String norma;
    /**
     * conclusao and conclusao_falha are free-text Strings held side by side; this class does not
     * choose between them.
     */
    private String conclusao;
    private String conclusao_falha;
    private String dataceres_id;
    /**
     * A readable name kept next to the analise id. Each has its own setter with no cross-update,
     * so changing the id does not change this name.
     */
    private String view_analise_nome;
    /**
     * Package ids come as one String rather than a list of numbers.
     */
    private String view_pacotepreco_id;

    public GrupoPacote() {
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

    public Integer getPrazo() {
        return prazo;
    }

    public void setPrazo(Integer prazo) {
        this.prazo = prazo;
    }

    public String getNorma() {
        return norma;
    }

    public void setNorma(String norma) {
        this.norma = norma;
    }

    public String getConclusao() {
        return conclusao;
    }

    public void setConclusao(String conclusao) {
        this.conclusao = conclusao;
    }

    public String getConclusao_falha() {
        return conclusao_falha;
    }

    public void setConclusao_falha(String conclusao_falha) {
        this.conclusao_falha = conclusao_falha;
    }

    public String getDataceres_id() {
        return dataceres_id;
    }

    public void setDataceres_id(String dataceres_id) {
        this.dataceres_id = dataceres_id;
    }

    public String getView_analise_nome() {
        return view_analise_nome;
    }

    public void setView_analise_nome(String view_analise_nome) {
        this.view_analise_nome = view_analise_nome;
    }

    public String getView_pacotepreco_id() {
        return view_pacotepreco_id;
    }

    public void setView_pacotepreco_id(String view_pacotepreco_id) {
        this.view_pacotepreco_id = view_pacotepreco_id;
    }

    @Override
    public String toString() {
        // Displays descricao, or null when it is unset.
        return descricao;
    }
}

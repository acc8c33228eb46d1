/*
 * Plain bean for one field configuration, which CampoInfo loads by id. Its tipo decides which
 * default parameters CampoInfo.loadPadroes builds, and a tipo not listed there gets none.
 */
package ceresonemodel.campos;


/** Configuração de um campo de resultado (tipo, fórmula, unidade). */
public class Campoconfiguracao {

    private long id;
    private String tipo;
    private String formula;
    private String formulaid;
    private String unidade;
    /**
     * Boxed, so it can be null, unlike the primitive flags below, which default to false.
     */
    private Long estoque;
    private boolean considerar_resultado;
    private boolean forcarcalculo;

    public Campoconfiguracao() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public String getFormulaid() {
        return formulaid;
    }

    public void setFormulaid(String formulaid) {
        this.formulaid = formulaid;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public Long getEstoque() {
        return estoque;
    }

    public void setEstoque(Long estoque) {
        this.estoque = estoque;
    }

    public boolean isConsiderar_resultado() {
        return considerar_resultado;
    }

    public void setConsiderar_resultado(boolean considerar_resultado) {
        this.considerar_resultado = considerar_resultado;
    }

    public boolean isForcarcalculo() {
        return forcarcalculo;
    }

    public void setForcarcalculo(boolean forcarcalculo) {
        this.forcarcalculo = forcarcalculo;
    }

    @Override
    public String toString() {
        return tipo;
    }
}

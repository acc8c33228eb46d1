/*
 * Holds one analysis parameter as a bean linking an analysis to a field configuration, and decides
 * which field types each parameter scope may use. The view_ fields carry the configured type,
 * formula, formula id and unit read with the row, while getTiposCampos maps an escopo number to
 * the allowed type names. It overrides neither equals nor hashCode.
 */
package ceresonemodel.campos;


/** Parâmetro de uma análise (relação, campo de pedido, laudo, verificador...). */
public class AnaliseParametro {

    private long id;
    private long analise;
    /**
     * Boxed, so the field configuration link may be null.
     */
    private Long campoconfiguracao;
    private String nome;
    private int escopo;
    /**
     * Boxed with a default of 0, so new parameters start at order 0, but a setter call can still
     * store null.
     */
    private Integer ordemcalculo = 0;
    /**
     * Stored flag only; no method in this class reads it.
     */
    private boolean excluido;
    private String view_campoconfiguracao_tipo;
    private String view_campoconfiguracao_formula;
    private String view_campoconfiguracao_formulaid;
    private String view_campoconfiguracao_unidade;

    public AnaliseParametro() {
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

    public Long getCampoconfiguracao() {
        return campoconfiguracao;
    }

    public void setCampoconfiguracao(Long campoconfiguracao) {
        this.campoconfiguracao = campoconfiguracao;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public int getEscopo() {
        return escopo;
    }

    public void setEscopo(int escopo) {
        this.escopo = escopo;
    }

    public Integer getOrdemcalculo() {
        return ordemcalculo;
    }

    public void setOrdemcalculo(Integer ordemcalculo) {
        this.ordemcalculo = ordemcalculo;
    }

    public boolean isExcluido() {
        return excluido;
    }

    public void setExcluido(boolean excluido) {
        this.excluido = excluido;
    }

    public String getView_campoconfiguracao_tipo() {
        return view_campoconfiguracao_tipo;
    }

    public void setView_campoconfiguracao_tipo(String view_campoconfiguracao_tipo) {
        this.view_campoconfiguracao_tipo = view_campoconfiguracao_tipo;
    }

    public String getView_campoconfiguracao_formula() {
        return view_campoconfiguracao_formula;
    }

    public void setView_campoconfiguracao_formula(String view_campoconfiguracao_formula) {
        this.view_campoconfiguracao_formula = view_campoconfiguracao_formula;
    }

    public String getView_campoconfiguracao_formulaid() {
        return view_campoconfiguracao_formulaid;
    }

    public void setView_campoconfiguracao_formulaid(String view_campoconfiguracao_formulaid) {
        this.view_campoconfiguracao_formulaid = view_campoconfiguracao_formulaid;
    }

    public String getView_campoconfiguracao_unidade() {
        return view_campoconfiguracao_unidade;
    }

    public void setView_campoconfiguracao_unidade(String view_campoconfiguracao_unidade) {
        this.view_campoconfiguracao_unidade = view_campoconfiguracao_unidade;
    }

    /** Tipos de campo permitidos conforme o escopo (0 rotina, 1 amostra, 2 pedido, 3 relação, 4 laudo, 5 verificador). */
    public static String[] getTiposCampos(int escopo) {
        // Scopes 3 and 5 yield a one-element array holding only Calculo.
        if (escopo == 3 || escopo == 5) {
            return new String[]{"Calculo"};
        }
        // Scopes 2 and 4 get five types with Texto first and no Constante; for escopo 4 the list
        // is Texto, Numerico, Selecao_Unica, Data, Calculo.
        if (escopo == 4 || escopo == 2) {
            return new String[]{"Texto", "Numerico", "Selecao_Unica", "Data", "Calculo"};
        }
        // Every other value, including 0, 1 and out-of-range numbers such as -1 or 9, falls
        // through to the full six-type list with Numerico first and Constante added. Each call
        // builds a new array, so a caller may change the returned one without affecting later
        // calls.
        return new String[]{"Numerico", "Texto", "Selecao_Unica", "Calculo", "Data", "Constante"};
    }

    @Override
    public String toString() {
        // Returns nome, null when unset.
        return nome;
    }
}

/*
 * Holds one parameter of a recommendation: its id, owning recommendation, description, type,
 * formula in two text forms, options, unit and a flag marking it as an output.
 * Recomendacao.calcular returns values only for parameters whose resultado flag is set, and
 * FormulaFert evaluates formulaid, treating a null or blank one as no value.
 */
package ceres_fert;

import java.util.List;

public class Parametro {

    private long id;
    private long recomendacao;
    private String descricao;
    private String tipo;
    private String formula;
    private String formulaid;
    private String opcoes;
    private String unidade;
    private boolean resultado;

    public Parametro() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRecomendacao() {
        return recomendacao;
    }

    public void setRecomendacao(long recomendacao) {
        this.recomendacao = recomendacao;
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

    public String getOpcoes() {
        return opcoes;
    }

    public void setOpcoes(String opcoes) {
        this.opcoes = opcoes;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public boolean isResultado() {
        return resultado;
    }

    public void setResultado(boolean resultado) {
        this.resultado = resultado;
    }


    /**
     * Known values for tipo; the setter stores any string without comparing it to these.
     */
    public static final String TIPO_CALCULO = "Calculo";
    public static final String TIPO_NUMERICO = "Numerico";
    public static final String TIPO_SELECAO_UNICA = "Selecao_Unica";

    /** Define as opções de um parâmetro de seleção única. */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public void setValorOpcoes(List<String> valores) {
        // Joins the list with ";" into opcoes, e.g. ["Sequeiro", "Irrigado"] becomes
        // "Sequeiro;Irrigado"; a null list sets opcoes to null and an empty list sets it to an
        // empty string. JsonIgnore keeps this setter out of JSON binding.
        this.opcoes = valores == null ? null : String.join(";", valores);
    }

    @Override
    public String toString() {
        return descricao;
    }
}

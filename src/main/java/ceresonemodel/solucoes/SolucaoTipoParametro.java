/*
 * Data holder for one parameter of a solution type, linked to it by the solucaotipo id and
 * optionally to a field configuration by campoconfiguracao. Besides its own name, scope,
 * calculation order and deleted flag, it carries four view_campoconfiguracao strings for the
 * linked configuration's type, formula, formula id and unit. None of the accessors adds logic; the
 * only subtlety is the pair of overloaded campoconfiguracao setters.
 */
package ceresonemodel.solucoes;

import com.fasterxml.jackson.annotation.JsonSetter;


/** Parâmetro (campo) de um tipo de solução. */
public class SolucaoTipoParametro {

    private long id;
    private long solucaotipo;
    /**
     * Boxed so a parameter can have no field configuration at all; a JSON null lands here as null.
     */
    private Long campoconfiguracao;
    private String nome;
    private int escopo;
    /**
     * Starts at 0, but as an Integer it can still be set to null through the setter or from JSON.
     */
    private Integer ordemcalculo = 0;
    private boolean excluido;
    private String view_campoconfiguracao_tipo;
    private String view_campoconfiguracao_formula;
    private String view_campoconfiguracao_formulaid;
    private String view_campoconfiguracao_unidade;

    public SolucaoTipoParametro() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSolucaotipo() {
        return solucaotipo;
    }

    public void setSolucaotipo(long solucaotipo) {
        this.solucaotipo = solucaotipo;
    }

    public Long getCampoconfiguracao() {
        return campoconfiguracao;
    }

    @JsonSetter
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

    /**
     * Autoboxes the primitive into the Long field; calls passing a long pick this overload, which
     * can set a link but never clear it.
     */
    public void setCampoconfiguracao(long campoconfiguracao) {
        this.campoconfiguracao = campoconfiguracao;
    }

    @Override
    public String toString() {
        return nome;
    }
}

/*
 * Describes one reading parameter of a method: its method, field configuration, scope, order and
 * deletion flag. It also carries view_ values of the configuration, determination and method that
 * come with it. equals and hashCode rest on id alone, label joins three of those names, and
 * getTiposCampos lists the field types a scope allows.
 */
package ceresonemodel.campos;

import com.fasterxml.jackson.annotation.JsonSetter;

/** Parâmetro (campo de leitura) de um método. */
public class MetodoParametro {

    private long id;
    private Long metodo;
    private Long campoconfiguracao;
    private String nome;
    private int escopo;
    /**
     * Defaults to 0 but is boxed, so a null read from JSON still sets it to null.
     */
    private Integer ordem = 0;
    private boolean excluido;
    private String view_campoconfiguracao_tipo;
    private String view_campoconfiguracao_formula;
    private String view_campoconfiguracao_formulaid;
    private String view_campoconfiguracao_unidade;
    private String view_deterinacao_nome;
    private String view_metodo_descricao;
    private long view_analise;
    private Integer view_metodo_ordem;

    public MetodoParametro() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getMetodo() {
        return metodo;
    }

    public void setMetodo(Long metodo) {
        this.metodo = metodo;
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

    public Integer getOrdem() {
        return ordem;
    }

    @JsonSetter
    public void setOrdem(Integer ordem) {
        this.ordem = ordem;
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

    public String getView_deterinacao_nome() {
        return view_deterinacao_nome;
    }

    public void setView_deterinacao_nome(String view_deterinacao_nome) {
        this.view_deterinacao_nome = view_deterinacao_nome;
    }

    public String getView_metodo_descricao() {
        return view_metodo_descricao;
    }

    public void setView_metodo_descricao(String view_metodo_descricao) {
        this.view_metodo_descricao = view_metodo_descricao;
    }

    public long getView_analise() {
        return view_analise;
    }

    public void setView_analise(long view_analise) {
        this.view_analise = view_analise;
    }

    public Integer getView_metodo_ordem() {
        return view_metodo_ordem;
    }

    public void setView_metodo_ordem(Integer view_metodo_ordem) {
        this.view_metodo_ordem = view_metodo_ordem;
    }

    /**
     * Java calls that pass an int choose this overload, which boxes the value into the same field.
     */
    public void setOrdem(int ordem) {
        this.ordem = ordem;
    }

    /** Rótulo completo: determinação - método - parâmetro. */
    public String label() {
        // Null parts print as the text "null", e.g. "X - Y - null" when no name is set.
        return view_deterinacao_nome + " - " + view_metodo_descricao + " - " + nome;
    }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared, so all unsaved parameters with id 0 count as equal, and a HashSet
        // keeps just one of them.
        return o instanceof MetodoParametro && ((MetodoParametro) o).id == id;
    }

    @Override
    public int hashCode() {
        // Hashes only the id, to stay consistent with equals.
        return Long.hashCode(id);
    }

    /** Tipos de campo permitidos para um parâmetro conforme o escopo (0 rotina, 1 amostra). */
    public static String[] getTiposCampos(int escopo) {
        // Scope 0 gets seven types and leaves out Calculo, Curva_Calibracao and QRCode. Every
        // other scope, not only 1, gets all ten. Each call returns a new array, so changing it
        // does not affect later calls.
        if (escopo == 0) {
            return new String[]{"Numerico", "Texto", "Selecao_Unica", "Data", "Constante", "Produto", "Equipamento"};
        }
        return new String[]{"Numerico", "Texto", "Selecao_Unica", "Calculo", "Data", "Constante", "Curva_Calibracao", "QRCode", "Produto", "Equipamento"};
    }

    @Override
    public String toString() {
        // Returns null when no name is set.
        return nome;
    }
}

/*
 * Holds a price package tied to one analysis id. It carries a description, an optional deadline,
 * an excluded flag and the analysis name, plus a selection flag that exists only in memory.
 */
package ceresonemodel.analise;

import com.fasterxml.jackson.annotation.JsonIgnore;

/** Pacote de preço: um conjunto de métodos vendido junto. */
public class PacotePreco {

    private long id;
    private long analise;
    private String descricao;
    /**
     * Boxed so a package without a deadline keeps null rather than 0.
     */
    private Integer prazo;
    /**
     * Kept as a plain flag; nothing in this class filters excluded packages out.
     */
    private boolean excluido;
    private boolean selecionado;
    private String view_analise_nome;

    public PacotePreco() {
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

    public boolean isExcluido() {
        return excluido;
    }

    public void setExcluido(boolean excluido) {
        this.excluido = excluido;
    }

    @JsonIgnore
    public boolean isSelecionado() {
        return selecionado;
    }

    @JsonIgnore
    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }

    public String getView_analise_nome() {
        return view_analise_nome;
    }

    public void setView_analise_nome(String view_analise_nome) {
        this.view_analise_nome = view_analise_nome;
    }

    @Override
    public String toString() {
        // Shown as its description alone.
        return descricao;
    }
}

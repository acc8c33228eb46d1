/*
 * Describes one line of a quote as a plain bean. It holds the owning quote's id, an optional price
 * package or package group id, a description, quantity and float value, and an in-memory reference
 * to the quote object.
 */
package ceresonemodel.analise;

import com.fasterxml.jackson.annotation.JsonIgnore;

/** Item de um orçamento. */
public class Orcamentoitem {

    private long id;
    private long orcamento;
    private Long pacotepreco;
    /**
     * Both pacotepreco and grupopacote are nullable, and the class does not require either one to
     * be set.
     */
    private Long grupopacote;
    private String descricao;
    private int quantidade;
    private float valor;
    private Orcamento orcamento_obj;

    public Orcamentoitem() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOrcamento() {
        return orcamento;
    }

    public void setOrcamento(long orcamento) {
        this.orcamento = orcamento;
    }

    public Long getPacotepreco() {
        return pacotepreco;
    }

    public void setPacotepreco(Long pacotepreco) {
        this.pacotepreco = pacotepreco;
    }

    public Long getGrupopacote() {
        return grupopacote;
    }

    public void setGrupopacote(Long grupopacote) {
        this.grupopacote = grupopacote;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public float getValor() {
        return valor;
    }

    public void setValor(float valor) {
        this.valor = valor;
    }

    @JsonIgnore
    public Orcamento getOrcamento_obj() {
        return orcamento_obj;
    }

    @JsonIgnore
    public void setOrcamento_obj(Orcamento orcamento_obj) {
        this.orcamento_obj = orcamento_obj;
    }

    @Override
    public String toString() {
        // The text form is the description, or null if none was set.
        return descricao;
    }
}

/*
 * Bean for a product with optional group and subgroup references and a batch-control flag.
 * selecionado is an in-memory flag that Jackson ignores, so it is neither read from nor written to
 * JSON.
 */
package ceresonemodel.estoque;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class Produto {

    private long id;
    private String nome;
    private String descricao;
    private String unidade;
    /**
     * Both are nullable Longs, so a product may lack a group or a subgroup. Nothing here checks
     * that the subgroup belongs to the group.
     */
    private Long grupo;
    private Long subgrupo;
    private boolean controladolote;
    private boolean selecionado;

    public Produto() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public Long getGrupo() {
        return grupo;
    }

    public void setGrupo(Long grupo) {
        this.grupo = grupo;
    }

    public Long getSubgrupo() {
        return subgrupo;
    }

    public void setSubgrupo(Long subgrupo) {
        this.subgrupo = subgrupo;
    }

    public boolean isControladolote() {
        return controladolote;
    }

    public void setControladolote(boolean controladolote) {
        this.controladolote = controladolote;
    }

    @JsonIgnore
    public boolean isSelecionado() {
        return selecionado;
    }

    @JsonIgnore
    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }


    @Override
    public String toString() {
        return nome;
    }
}

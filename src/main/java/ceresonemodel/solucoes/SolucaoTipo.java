/*
 * Data holder for a solution type: an id, a description, an active flag and the fcaplicavel flag,
 * with no logic beyond the accessors.
 */
package ceresonemodel.solucoes;


/** Tipo de solução (reagente preparado) do laboratório. */
public class SolucaoTipo {

    private long id;
    private String descricao;
    /**
     * A new instance starts active; toString returns descricao, so it shows null until a
     * description is set.
     */
    private boolean ativo = true;
    private boolean fcaplicavel;

    public SolucaoTipo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public boolean isFcaplicavel() {
        return fcaplicavel;
    }

    public void setFcaplicavel(boolean fcaplicavel) {
        this.fcaplicavel = fcaplicavel;
    }

    @Override
    public String toString() {
        return descricao;
    }
}

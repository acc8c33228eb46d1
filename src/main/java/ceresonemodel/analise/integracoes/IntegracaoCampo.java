/*
 * Data holder for one field known to an external system, tied to that system by its id.
 */
package ceresonemodel.analise.integracoes;


/** Campo (elemento) conhecido por um sistema externo. */
public class IntegracaoCampo {

    private long id;
    /**
     * Id of the owning Integracao, held as a plain number.
     */
    private long integracao;
    private String nome;
    private String descricao;

    public IntegracaoCampo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIntegracao() {
        return integracao;
    }

    public void setIntegracao(long integracao) {
        this.integracao = integracao;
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

    @Override
    public String toString() {
        // Shows the description rather than the name, and may be null.
        return descricao;
    }
}

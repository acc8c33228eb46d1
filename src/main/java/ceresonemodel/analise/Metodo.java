/*
 * Holds one method of a determinação as a plain bean. It carries the ids of the determinação and
 * of an optional price package, a description, an active flag, an optional order and three view_
 * values kept beside those ids; state lives only in the fields.
 */
package ceresonemodel.analise;


/** Método de uma determinação. */
public class Metodo {

    private long id;
    private long determinacao;
    private String descricao;
    /**
     * Null when the method has no price package, while the primitive ids above default to 0
     * instead.
     */
    private Long pacotepreco;
    /**
     * Starts true, so a freshly built method counts as active until setAtivo(false) is called.
     */
    private boolean ativo = true;
    /**
     * Boxed so an unset order stays null rather than 0.
     */
    private Integer ordem;
    private String view_determinacao_nome;
    private long view_analise;
    private String view_pacotepreco_nome;

    public Metodo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDeterminacao() {
        return determinacao;
    }

    public void setDeterminacao(long determinacao) {
        this.determinacao = determinacao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Long getPacotepreco() {
        return pacotepreco;
    }

    public void setPacotepreco(Long pacotepreco) {
        this.pacotepreco = pacotepreco;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public Integer getOrdem() {
        return ordem;
    }

    public void setOrdem(Integer ordem) {
        this.ordem = ordem;
    }

    public String getView_determinacao_nome() {
        return view_determinacao_nome;
    }

    public void setView_determinacao_nome(String view_determinacao_nome) {
        this.view_determinacao_nome = view_determinacao_nome;
    }

    public long getView_analise() {
        return view_analise;
    }

    public void setView_analise(long view_analise) {
        this.view_analise = view_analise;
    }

    public String getView_pacotepreco_nome() {
        return view_pacotepreco_nome;
    }

    public void setView_pacotepreco_nome(String view_pacotepreco_nome) {
        this.view_pacotepreco_nome = view_pacotepreco_nome;
    }

    @Override
    public String toString() {
        // The text form is the description alone, so a method with no description prints as null.
        return descricao;
    }
}

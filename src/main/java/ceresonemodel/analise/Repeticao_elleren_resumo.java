/*
 * Data holder for one group of repetitions that share a description, user and creation time, with
 * the count of entries in the group. The grouping itself happens outside this class.
 */
package ceresonemodel.analise;

import java.util.Date;

/** Grupo de repetições criadas juntas (mesma descrição/usuário/criação). */
public class Repeticao_elleren_resumo {

    private String descricao;
    private String usuario;
    private Date criacao;
    /**
     * Number of repetitions in the group, held as a long.
     */
    private long quantidade;

    public Repeticao_elleren_resumo() {
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public Date getCriacao() {
        return criacao;
    }

    public void setCriacao(Date criacao) {
        this.criacao = criacao;
    }

    public long getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(long quantidade) {
        this.quantidade = quantidade;
    }

    @Override
    public String toString() {
        // Returns the description, possibly null, as display text.
        return descricao;
    }
}

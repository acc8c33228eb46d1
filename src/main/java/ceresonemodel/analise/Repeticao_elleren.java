/*
 * Data holder for one repetition entry, linking an analise to an optional amostra and metodo, with
 * the user who created it and when.
 */
package ceresonemodel.analise;

import java.util.Date;

/** Repetição de um método numa amostra. */
public class Repeticao_elleren {

    private long id;
    private long analise;
    /**
     * Long rather than long, so it can be null when no amostra is set; analise, by contrast,
     * defaults to 0.
     */
    private Long amostra;
    /**
     * Nullable for the same reason as amostra.
     */
    private Long metodo;
    private String descricao;
    private String usuario;
    private Date criacao;

    public Repeticao_elleren() {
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

    public Long getAmostra() {
        return amostra;
    }

    public void setAmostra(Long amostra) {
        this.amostra = amostra;
    }

    public Long getMetodo() {
        return metodo;
    }

    public void setMetodo(Long metodo) {
        this.metodo = metodo;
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

    @Override
    public String toString() {
        // Returns the description, possibly null, as display text.
        return descricao;
    }
}

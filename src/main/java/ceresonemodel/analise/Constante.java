/*
 * Carries one constant value of an analysis as a JSON-bound bean. The analysis id is a required
 * primitive, while metodoparametro and campoconfiguracao are nullable Long links, so a constant
 * may have either, both or neither set.
 */
package ceresonemodel.analise;

import java.util.Date;

/** Valor constante de um parâmetro de análise (fator, branco etc.). */
public class Constante {

    private long id;
    private long analise;
    private Long metodoparametro;
    private Long campoconfiguracao;
    private String nome;
    /**
     * The value is kept as a String, so any numeric use needs parsing by the caller.
     */
    private String valor;
    /**
     * A mutable java.util.Date held by reference; the getter returns the same stored object.
     */
    private Date data;
    private String view_metodoparametro_nome;

    public Constante() {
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

    public Long getMetodoparametro() {
        return metodoparametro;
    }

    public void setMetodoparametro(Long metodoparametro) {
        this.metodoparametro = metodoparametro;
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

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public String getView_metodoparametro_nome() {
        return view_metodoparametro_nome;
    }

    public void setView_metodoparametro_nome(String view_metodoparametro_nome) {
        this.view_metodoparametro_nome = view_metodoparametro_nome;
    }

    @Override
    public String toString() {
        // Displays the name; a constant with no name prints as null.
        return nome;
    }
}

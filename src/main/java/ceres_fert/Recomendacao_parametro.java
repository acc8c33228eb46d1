/*
 * Pairs a parameter id with the value chosen for it as text; Recomendacao.calcular turns that text
 * into a Double when it parses.
 */
package ceres_fert;

public class Recomendacao_parametro {

    private long parametro;
    private String descricao;
    private String valor;

    public Recomendacao_parametro() {
    }

    public long getParametro() {
        return parametro;
    }

    public void setParametro(long parametro) {
        this.parametro = parametro;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }


    /**
     * Leaves descricao null, so toString of such a record starts with "null: ".
     */
    public Recomendacao_parametro(long parametro, String valor) {
        this.parametro = parametro;
        this.valor = valor;
    }

    @Override
    public String toString() {
        // Returns e.g. "Dose: 5" for descricao "Dose" and valor "5".
        return descricao + ": " + valor;
    }
}

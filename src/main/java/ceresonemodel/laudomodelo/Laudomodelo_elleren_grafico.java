/*
 * Holds chart settings for one analise: size, scale, colour and font numbers, legend texts, and a
 * JSON list of fields in parametros. getCampos reuses Laudomodelo_elleren.json2Campos, so the same
 * parsing rules apply. There is no setCampos here, so the field list changes only through
 * setParametros with ready-made JSON.
 */
package ceresonemodel.laudomodelo;

import java.util.ArrayList;

public class Laudomodelo_elleren_grafico {

    private long id;
    /**
     * A primitive long, so an absent value reads as 0 rather than null, unlike
     * Laudomodelo_elleren.analise.
     */
    private long analise;
    private String nome;
    private String tipo_grafico;
    /**
     * These ints default to 0 when the source omits them, and this class puts no range on them.
     */
    private int altura;
    private int largura;
    private int escala;
    /**
     * Colours are stored as plain ints; nothing in this class converts or checks them.
     */
    private int cor_coluna;
    private int cor_ideal;
    private int cor_inferior;
    private int cor_superior;
    private int folte_legenda;
    private int fonte_rotulo;
    private String legenda_ideal;
    private String legenda_inferior;
    private String legenda_superior;
    /**
     * False unless set.
     */
    private boolean exibir_legenda;
    /**
     * JSON array of LaudoModelo_campo, read by getCampos.
     */
    private String parametros;

    public Laudomodelo_elleren_grafico() {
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

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getTipo_grafico() {
        return tipo_grafico;
    }

    public void setTipo_grafico(String tipo_grafico) {
        this.tipo_grafico = tipo_grafico;
    }

    public int getAltura() {
        return altura;
    }

    public void setAltura(int altura) {
        this.altura = altura;
    }

    public int getLargura() {
        return largura;
    }

    public void setLargura(int largura) {
        this.largura = largura;
    }

    public int getEscala() {
        return escala;
    }

    public void setEscala(int escala) {
        this.escala = escala;
    }

    public int getCor_coluna() {
        return cor_coluna;
    }

    public void setCor_coluna(int cor_coluna) {
        this.cor_coluna = cor_coluna;
    }

    public int getCor_ideal() {
        return cor_ideal;
    }

    public void setCor_ideal(int cor_ideal) {
        this.cor_ideal = cor_ideal;
    }

    public int getCor_inferior() {
        return cor_inferior;
    }

    public void setCor_inferior(int cor_inferior) {
        this.cor_inferior = cor_inferior;
    }

    public int getCor_superior() {
        return cor_superior;
    }

    public void setCor_superior(int cor_superior) {
        this.cor_superior = cor_superior;
    }

    public int getFolte_legenda() {
        return folte_legenda;
    }

    public void setFolte_legenda(int folte_legenda) {
        this.folte_legenda = folte_legenda;
    }

    public int getFonte_rotulo() {
        return fonte_rotulo;
    }

    public void setFonte_rotulo(int fonte_rotulo) {
        this.fonte_rotulo = fonte_rotulo;
    }

    public String getLegenda_ideal() {
        return legenda_ideal;
    }

    public void setLegenda_ideal(String legenda_ideal) {
        this.legenda_ideal = legenda_ideal;
    }

    public String getLegenda_inferior() {
        return legenda_inferior;
    }

    public void setLegenda_inferior(String legenda_inferior) {
        this.legenda_inferior = legenda_inferior;
    }

    public String getLegenda_superior() {
        return legenda_superior;
    }

    public void setLegenda_superior(String legenda_superior) {
        this.legenda_superior = legenda_superior;
    }

    public boolean isExibir_legenda() {
        return exibir_legenda;
    }

    public void setExibir_legenda(boolean exibir_legenda) {
        this.exibir_legenda = exibir_legenda;
    }

    public String getParametros() {
        return parametros;
    }

    public void setParametros(String parametros) {
        this.parametros = parametros;
    }


    /** Campos (parâmetros) do gráfico, guardados em JSON na coluna parametros. */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public java.util.List<LaudoModelo_campo> getCampos() {
        // Parses on each call. Null or blank text gives an empty list, malformed JSON throws an
        // IllegalStateException, and the returned list is a detached copy.
        return Laudomodelo_elleren.json2Campos(parametros);
    }

    @Override
    public String toString() {
        // Returns nome, which may be null.
        return nome;
    }
}

/*
 * Holds one interpretation range for a field within a package group, with minimum and maximum
 * stored as Strings, and implements NivelInterface. Besides its JSON-bound fields it carries
 * in-memory references to a method parameter and an analysis parameter, plus an edit flag;
 * @JsonIgnore keeps all three out of JSON.
 */
package ceresonemodel.analise;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;

/** Faixa de interpretação de um campo para um grupo de pacotes. */
public class GrupoPacoteNivel implements NivelInterface {

    private long id;
    private long grupopacote;
    private Long campoconfiguracao;
    /**
     * Bounds are Strings, so any numeric comparison needs parsing, and a null bound stays null.
     */
    private String minimo;
    private String maximo;
    private boolean editado;
    private ceresonemodel.campos.MetodoParametro metodoParametro;
    private ceresonemodel.campos.AnaliseParametro analiseParametro;

    public GrupoPacoteNivel() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGrupopacote() {
        return grupopacote;
    }

    public void setGrupopacote(long grupopacote) {
        this.grupopacote = grupopacote;
    }

    public Long getCampoconfiguracao() {
        return campoconfiguracao;
    }

    @JsonSetter
    public void setCampoconfiguracao(Long campoconfiguracao) {
        this.campoconfiguracao = campoconfiguracao;
    }

    public String getMinimo() {
        return minimo;
    }

    public void setMinimo(String minimo) {
        this.minimo = minimo;
    }

    public String getMaximo() {
        return maximo;
    }

    public void setMaximo(String maximo) {
        this.maximo = maximo;
    }

    @JsonIgnore
    public boolean isEditado() {
        return editado;
    }

    @JsonIgnore
    public void setEditado(boolean editado) {
        this.editado = editado;
    }

    @JsonIgnore
    public ceresonemodel.campos.MetodoParametro getMetodoParametro() {
        return metodoParametro;
    }

    @JsonIgnore
    public void setMetodoParametro(ceresonemodel.campos.MetodoParametro metodoParametro) {
        this.metodoParametro = metodoParametro;
    }

    @JsonIgnore
    public ceresonemodel.campos.AnaliseParametro getAnaliseParametro() {
        return analiseParametro;
    }

    @JsonIgnore
    public void setAnaliseParametro(ceresonemodel.campos.AnaliseParametro analiseParametro) {
        this.analiseParametro = analiseParametro;
    }

    /**
     * Primitive overload for code callers; the long is autoboxed into the Long field, so this path
     * never stores null.
     */
    public void setCampoconfiguracao(long campoconfiguracao) {
        this.campoconfiguracao = campoconfiguracao;
    }
}

/*
 * Holds one range row that ties a crop and an analysis to a field, with the limits kept as text;
 * it overrides neither equals nor hashCode, so two instances compare by reference.
 */
package ceresonemodel.cadastro;

import ceresonemodel.analise.NivelInterface;

/** Faixa (mínimo/máximo) de um campo de análise para uma cultura: tabela culturanivel. */
public class CulturaNivel implements NivelInterface {

    private long id;
    private long cultura;
    private long analise;
    /**
     * Boxed so the field link can be absent (null), unlike cultura and analise, which are
     * primitive and default to 0.
     */
    private Long campoconfiguracao;
    /**
     * Limits are strings, so any numeric reading is left to the caller.
     */
    private String minimo;
    private String maximo;

    public CulturaNivel() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCultura() {
        return cultura;
    }

    public void setCultura(long cultura) {
        this.cultura = cultura;
    }

    public long getAnalise() {
        return analise;
    }

    public void setAnalise(long analise) {
        this.analise = analise;
    }

    public Long getCampoconfiguracao() {
        return campoconfiguracao;
    }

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

}

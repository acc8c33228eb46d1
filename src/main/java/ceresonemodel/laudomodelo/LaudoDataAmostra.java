/*
 * Binds one sample row of a report through Jackson: seven columns go to typed fields, any other
 * column is kept in dados in arrival order, and the any-getter writes those entries back as
 * top-level properties. niveis is held beside them but left out of JSON, so it is set only in code
 * and does not appear when the object is turned into a map.
 */
package ceresonemodel.laudomodelo;

import ceresonemodel.analise.NivelInterface;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LaudoDataAmostra {

    /**
     * A boxed Long, so a sample without an id stays null, and LaudoModelo_campo_valor then gives
     * an empty result for its lookups.
     */
    private Long amostra_id;
    private Long amostra_laudo_id;
    private String amostra_numero_ano;
    private String amostra_descricao;
    private String amostra_integracao;
    private String amostra_profundidade;
    private String amostra_talhao;
    private List<NivelInterface> niveis;

    public LaudoDataAmostra() {
    }

    public Long getAmostra_id() {
        return amostra_id;
    }

    public void setAmostra_id(Long amostra_id) {
        this.amostra_id = amostra_id;
    }

    public Long getAmostra_laudo_id() {
        return amostra_laudo_id;
    }

    public void setAmostra_laudo_id(Long amostra_laudo_id) {
        this.amostra_laudo_id = amostra_laudo_id;
    }

    public String getAmostra_numero_ano() {
        return amostra_numero_ano;
    }

    public void setAmostra_numero_ano(String amostra_numero_ano) {
        this.amostra_numero_ano = amostra_numero_ano;
    }

    public String getAmostra_descricao() {
        return amostra_descricao;
    }

    public void setAmostra_descricao(String amostra_descricao) {
        this.amostra_descricao = amostra_descricao;
    }

    public String getAmostra_integracao() {
        return amostra_integracao;
    }

    public void setAmostra_integracao(String amostra_integracao) {
        this.amostra_integracao = amostra_integracao;
    }

    public String getAmostra_profundidade() {
        return amostra_profundidade;
    }

    public void setAmostra_profundidade(String amostra_profundidade) {
        this.amostra_profundidade = amostra_profundidade;
    }

    public String getAmostra_talhao() {
        return amostra_talhao;
    }

    public void setAmostra_talhao(String amostra_talhao) {
        this.amostra_talhao = amostra_talhao;
    }

    /**
     * Ignored by Jackson in both directions, so reading JSON never fills it and the map conversion
     * in LaudoModelo_campo_valor leaves it out.
     */
    @JsonIgnore
    public List<NivelInterface> getNiveis() {
        return niveis;
    }

    @JsonIgnore
    public void setNiveis(List<NivelInterface> niveis) {
        this.niveis = niveis;
    }


    /** Todas as colunas de view_laudodataamostra, para os campos "amostra:coluna" dos modelos. */
    private final Map<String, Object> dados = new LinkedHashMap<>();

    /**
     * Receives every property without a matching setter, so unknown columns land in dados.
     */
    @JsonAnySetter
    public void setDado(String coluna, Object valor) {
        dados.put(coluna, valor);
    }

    @com.fasterxml.jackson.annotation.JsonAnyGetter
    public Map<String, Object> getDados() {
        return dados;
    }

    @Override
    public String toString() {
        // Never returns null: a missing number shows as the empty string.
        return amostra_numero_ano == null ? "" : amostra_numero_ano;
    }
}

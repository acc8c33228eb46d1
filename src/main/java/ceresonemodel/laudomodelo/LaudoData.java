/*
 * Binds one report row through Jackson: five columns go to typed fields, and every other column is
 * caught in the dados map by the any-setter, which the any-getter writes back as top-level
 * properties. LaudoModelo_campo_valor looks keys up in dados first and falls back to the typed
 * fields, because a column with a matching setter never reaches dados.
 */
package ceresonemodel.laudomodelo;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class LaudoData {

    private long laudo_id;
    private String laudo_numero_ano;
    private Date laudo_data_aprovacao;
    private String laudo_cancelamento;
    private String responsavel_id;

    public LaudoData() {
    }

    public long getLaudo_id() {
        return laudo_id;
    }

    public void setLaudo_id(long laudo_id) {
        this.laudo_id = laudo_id;
    }

    public String getLaudo_numero_ano() {
        return laudo_numero_ano;
    }

    public void setLaudo_numero_ano(String laudo_numero_ano) {
        this.laudo_numero_ano = laudo_numero_ano;
    }

    public Date getLaudo_data_aprovacao() {
        return laudo_data_aprovacao;
    }

    public void setLaudo_data_aprovacao(Date laudo_data_aprovacao) {
        this.laudo_data_aprovacao = laudo_data_aprovacao;
    }

    public String getLaudo_cancelamento() {
        return laudo_cancelamento;
    }

    public void setLaudo_cancelamento(String laudo_cancelamento) {
        this.laudo_cancelamento = laudo_cancelamento;
    }

    public String getResponsavel_id() {
        return responsavel_id;
    }

    public void setResponsavel_id(String responsavel_id) {
        this.responsavel_id = responsavel_id;
    }


    /** Todas as colunas de view_laudodata, para os campos "laudo:coluna" dos modelos. */
    private final Map<String, Object> dados = new LinkedHashMap<>();

    /**
     * Called by Jackson for each property without a matching setter; a repeated name overwrites
     * the earlier value and keeps its first position in the map.
     */
    @JsonAnySetter
    public void setDado(String coluna, Object valor) {
        dados.put(coluna, valor);
    }

    /**
     * Returns the live map, not a copy.
     */
    @JsonAnyGetter
    public Map<String, Object> getDados() {
        return dados;
    }
}

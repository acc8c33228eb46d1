/*
 * One field mapping inside an integration modelo: which external field is fed by which laboratory
 * value, optionally for a given subamostra. A comparator is provided for sorting mappings.
 */
package ceresonemodel.analise.integracoes;

import java.util.Comparator;

/** Campo de um modelo de integração: campo externo e o valor do laboratório que o alimenta. */
public class IntegracaoModeloCampo {

    private long id;
    private long integracaomodelo;
    private String integracaocampo;
    private String valor;
    /**
     * Nullable; the comparator treats null as 0.
     */
    private Integer subamostra;
    private String view_integracaocampo_descricao;

    public IntegracaoModeloCampo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIntegracaomodelo() {
        return integracaomodelo;
    }

    public void setIntegracaomodelo(long integracaomodelo) {
        this.integracaomodelo = integracaomodelo;
    }

    public String getIntegracaocampo() {
        return integracaocampo;
    }

    public void setIntegracaocampo(String integracaocampo) {
        this.integracaocampo = integracaocampo;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public Integer getSubamostra() {
        return subamostra;
    }

    public void setSubamostra(Integer subamostra) {
        this.subamostra = subamostra;
    }

    public String getView_integracaocampo_descricao() {
        return view_integracaocampo_descricao;
    }

    public void setView_integracaocampo_descricao(String view_integracaocampo_descricao) {
        this.view_integracaocampo_descricao = view_integracaocampo_descricao;
    }

    /** Ordena pela subamostra e depois pelo campo. */
    public static Comparator<IntegracaoModeloCampo> getComparadorSubAmostra() {
        // A null subamostra sorts as 0, and ties break by field name with null taken as "". For
        // example, (2,"pH"), (null,"K"), (1,"Ca") sort as K, Ca, pH.
        return Comparator.comparing((IntegracaoModeloCampo c) -> c.getSubamostra() == null ? 0 : c.getSubamostra())
                .thenComparing(c -> c.getIntegracaocampo() == null ? "" : c.getIntegracaocampo());
    }

    @Override
    public String toString() {
        // Returns the external field name, possibly null.
        return integracaocampo;
    }
}

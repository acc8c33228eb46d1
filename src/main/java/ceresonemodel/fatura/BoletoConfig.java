/*
 * Holds the configuration of one payment API: a display description, the api name, credential
 * strings, settings for building a document number, and free-form parameters. Two static arrays
 * group API names into per-installment kinds and whole-invoice kinds. getMap_parametros parses the
 * parameter text into a fresh map on each call. Jackson ignores that map, so it never appears in
 * JSON.
 */
package ceresonemodel.fatura;

import java.util.HashMap;

public class BoletoConfig {

    private long id;
    private String descricao;
    private String api;
    private String apitoken;
    private String apitoken2;
    private Long caixa_categoria;
    /**
     * A boxed Integer, so the digit count may be absent. The prefix, suffix and seqatual that
     * follow are only stored; no method here builds a number from them.
     */
    private Integer nossonumero_numero_digitos;
    private String nossonumero_prefixo;
    private String nossonumero_sufixo;
    private long seqatual;
    private String parametros;
    private boolean ativo;

    public BoletoConfig() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getApitoken() {
        return apitoken;
    }

    public void setApitoken(String apitoken) {
        this.apitoken = apitoken;
    }

    public String getApitoken2() {
        return apitoken2;
    }

    public void setApitoken2(String apitoken2) {
        this.apitoken2 = apitoken2;
    }

    public Long getCaixa_categoria() {
        return caixa_categoria;
    }

    public void setCaixa_categoria(Long caixa_categoria) {
        this.caixa_categoria = caixa_categoria;
    }

    public Integer getNossonumero_numero_digitos() {
        return nossonumero_numero_digitos;
    }

    public void setNossonumero_numero_digitos(Integer nossonumero_numero_digitos) {
        this.nossonumero_numero_digitos = nossonumero_numero_digitos;
    }

    public String getNossonumero_prefixo() {
        return nossonumero_prefixo;
    }

    public void setNossonumero_prefixo(String nossonumero_prefixo) {
        this.nossonumero_prefixo = nossonumero_prefixo;
    }

    public String getNossonumero_sufixo() {
        return nossonumero_sufixo;
    }

    public void setNossonumero_sufixo(String nossonumero_sufixo) {
        this.nossonumero_sufixo = nossonumero_sufixo;
    }

    public long getSeqatual() {
        return seqatual;
    }

    public void setSeqatual(long seqatual) {
        this.seqatual = seqatual;
    }

    public String getParametros() {
        return parametros;
    }

    public void setParametros(String parametros) {
        this.parametros = parametros;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }


    /** APIs que emitem boletos por parcela. */
    public static final String[] TIPOS_BOLETO = {"Boleto Cloud"};
    /** APIs que recebem a fatura inteira (ERP/cobrança). */
    public static final String[] TIPOS_INTEGRACAO = {"Omie", "Assas"};

    /** Parâmetros da configuração, um "chave=valor" por linha. */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public HashMap<String, String> getMap_parametros() {
        // Builds a new map on every call. It is empty when parametros is null or when no line
        // holds a key.
        HashMap<String, String> map = new HashMap<>();
        if (parametros != null) {
            // Splits on LF or CRLF, so both line endings parse alike; a lone CR does not separate
            // lines.
            for (String linha : parametros.split("\\r?\\n")) {
                int p = linha.indexOf('=');
                // p > 0 skips lines with no '=' and lines that start with '=', so no entry gets an
                // empty key. Only the first '=' splits, so "url=a=b" gives key url and value a=b.
                if (p > 0) {
                    // Keys and values are trimmed, and a later line with the same key overwrites
                    // an earlier one, e.g. "x=1" then " x = 2" leaves x mapped to 2.
                    map.put(linha.substring(0, p).trim(), linha.substring(p + 1).trim());
                }
            }
        }
        return map;
    }

    @Override
    public String toString() {
        return descricao;
    }
}

package ceres_fert;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Recomendacao {

    private long id;
    private String cultivar;
    private String descricao;
    private boolean ativo;
    private String parametros_dataceres_solo;
    private String opcoes_amostra;

    public Recomendacao() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCultivar() {
        return cultivar;
    }

    public void setCultivar(String cultivar) {
        this.cultivar = cultivar;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public String getParametros_dataceres_solo() {
        return parametros_dataceres_solo;
    }

    public void setParametros_dataceres_solo(String parametros_dataceres_solo) {
        this.parametros_dataceres_solo = parametros_dataceres_solo;
    }

    public String getOpcoes_amostra() {
        return opcoes_amostra;
    }

    public void setOpcoes_amostra(String opcoes_amostra) {
        this.opcoes_amostra = opcoes_amostra;
    }


    /** Campos do DataCeres Solos usados pela recomendação, separados por ";". */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public String[] getParametros_dataceres_solo_array() {
        return separa(parametros_dataceres_solo);
    }

    /** Opções específicas por amostra (ex.: "Sequeiro;Irrigado"), separadas por ";". */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public String[] getOpcoes_amostra_array() {
        return separa(opcoes_amostra);
    }

    private static String[] separa(String s) {
        if (s == null || s.trim().isEmpty()) {
            return new String[0];
        }
        return Arrays.stream(s.split(";")).map(String::trim).filter(x -> !x.isEmpty()).toArray(String[]::new);
    }

    /**
     * Calcula os parâmetros de saída (resultado=true) da recomendação para uma amostra.
     * @param parametros todos os parâmetros da recomendação
     * @param valores valores escolhidos para os parâmetros de entrada
     * @param solo resultados de solo da amostra, pelo nome do campo DataCeres (DC@nome)
     * @param opcao_amostra opção específica da amostra (parâmetro CP@-1)
     * @return valor calculado de cada parâmetro de saída, pelo id do parâmetro
     */
    public Map<Long, Object> calcular(List<Parametro> parametros, List<Recomendacao_parametro> valores, Map<String, Object> solo, String opcao_amostra) throws Exception {
        Map<Long, Object> entrada = new HashMap<>();
        if (valores != null) {
            for (Recomendacao_parametro v : valores) {
                entrada.put(v.getParametro(), FormulaFert.valor(v.getValor()));
            }
        }
        entrada.put(-1L, opcao_amostra);
        FormulaFert f = new FormulaFert(parametros, entrada, solo);
        Map<Long, Object> saida = new java.util.LinkedHashMap<>();
        for (Parametro p : parametros) {
            if (p.isResultado()) {
                saida.put(p.getId(), f.valorParametro(p.getId()));
            }
        }
        return saida;
    }

    @Override
    public String toString() {
        return cultivar;
    }
}

/*
 * Carries the input of one recommendation request: the recommendation, the chosen parameter
 * values, soil results and a list of sample options, stored as given without copying or checking.
 */
package ceres_fert;

import ceresonemodel.dataceres.ResultadoSolo;
import java.util.List;

public class RecomendacaoRequest {

    private Recomendacao recomendacao;
    /**
     * Same element type as the valores argument of Recomendacao.calcular, which keys each entry by
     * its parametro id and parses its text with FormulaFert.valor.
     */
    private List<Recomendacao_parametro> parametros;
    private List<ResultadoSolo> resultados_solo;
    private List<String> opcoes_amostras;

    public RecomendacaoRequest() {
    }

    public Recomendacao getRecomendacao() {
        return recomendacao;
    }

    public void setRecomendacao(Recomendacao recomendacao) {
        this.recomendacao = recomendacao;
    }

    public List<Recomendacao_parametro> getParametros() {
        return parametros;
    }

    public void setParametros(List<Recomendacao_parametro> parametros) {
        this.parametros = parametros;
    }

    public List<ResultadoSolo> getResultados_solo() {
        return resultados_solo;
    }

    public void setResultados_solo(List<ResultadoSolo> resultados_solo) {
        this.resultados_solo = resultados_solo;
    }

    public List<String> getOpcoes_amostras() {
        return opcoes_amostras;
    }

    public void setOpcoes_amostras(List<String> opcoes_amostras) {
        this.opcoes_amostras = opcoes_amostras;
    }

}

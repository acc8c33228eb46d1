package ceresonemodel.dao;

import ceres_fert.Parametro;
import ceres_fert.Recomendacao;
import ceres_fert.RecomendacaoRequest;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Banco "ceres_fert": parâmetros, fórmulas e recomendações de adubação. */
public class DAO_CERES_FERT extends DAO {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public DAO_CERES_FERT() {
        super(ipPadrao(), "ceres_fert");
    }

    /**
     * Gera a recomendação de cada resultado de solo escolhido: calcula os parâmetros de saída da
     * recomendação (fórmulas dos parâmetros, com os valores de entrada escolhidos, a opção da amostra e
     * os resultados de solo) e grava cada valor em recomendacao_resultado, de onde o relatório os lê.
     * @return quantidade de valores gravados
     */
    public int gerarRecomendacoes(RecomendacaoRequest request) throws Exception {
        Recomendacao recomendacao = request.getRecomendacao();
        if (recomendacao == null) {
            throw new Exception("Recomendação não informada!");
        }
        List<Parametro> parametros = Arrays.asList(listObject(Parametro[].class, "parametro?recomendacao=eq." + recomendacao.getId() + "&order=descricao"));
        List<?> resultados = request.getResultados_solo() == null ? new ArrayList<>() : request.getResultados_solo();
        Date agora = func_server_time();
        int gravados = 0;
        for (int i = 0; i < resultados.size(); i++) {
            Map<String, Object> solo = resultados.get(i) == null ? new HashMap<>() : MAPPER.convertValue(resultados.get(i), Map.class);
            String opcao = request.getOpcoes_amostras() != null && i < request.getOpcoes_amostras().size()
                    ? request.getOpcoes_amostras().get(i) : (String) solo.get("opcoes_amostra");
            Object resultado_id = solo.get("id");
            Map<Long, Object> valores = recomendacao.calcular(parametros, request.getParametros(), solo, opcao);
            if (resultado_id != null) {
                executaUpdate("delete from recomendacao_resultado where recomendacao=? and resultadosolo=?", recomendacao.getId(), String.valueOf(resultado_id));
            }
            for (Parametro p : parametros) {
                if (!valores.containsKey(p.getId())) {
                    continue;
                }
                Object v = valores.get(p.getId());
                executaUpdate("insert into recomendacao_resultado (recomendacao, resultadosolo, opcoes_amostra, parametro, descricao, valor, valor_numerico, criadoem) values (?,?,?,?,?,?,?,?)",
                        recomendacao.getId(), resultado_id == null ? null : String.valueOf(resultado_id), opcao, p.getId(), p.getDescricao(),
                        v == null ? null : String.valueOf(v), v instanceof Number ? ((Number) v).doubleValue() : null, agora);
                gravados++;
            }
        }
        return gravados;
    }
}

/*
 * Picks the LeCodigo implementation for an integration model. It looks up the model's integration
 * id in a list of integrations read once from DAO_CERES and cached, then switches on that
 * integration's api text. It fills the new reader with the model's token and analysis id, and
 * returns null when the id or the api text has no match.
 */
package elleren.integracoes;

import ceresonemodel.analise.integracoes.Integracao;
import ceresonemodel.analise.integracoes.IntegracaoModelo;
import ceresonemodel.dao.DAO_CERES;

import java.util.Arrays;
import java.util.List;

public class LeitorFabrica {

    /**
     * Filled on the first getLeitor call and then reused for every later call, whatever dao_ceres
     * is passed.
     */
    private static List<Integracao> integracoes;

    public static LeCodigo getLeitor(IntegracaoModelo integracaoModelo, DAO_CERES dao_ceres) throws Exception {
        List<Integracao> integracoes = getIntegracoes(dao_ceres);
        Integracao integracao = null;
        // The loop does not stop at a match, so if two entries had the same id the last one would
        // win.
        for (Integracao tmp : integracoes) {
            if (integracaoModelo.getIntegracao().longValue() == tmp.getId()) {
                integracao = tmp;
            }
        }
        if (integracao != null) {
            // The api text must match exactly, including case and spaces. For example, "DataCeres
            // Solo" gives a LeitorDataCeres.
            if (integracao.getApi().equals("Proagrica")) {
                LeitorProagrica l = new LeitorProagrica();
                l.setToken(integracaoModelo.getToken());
                l.setAnalise(integracaoModelo.getAnalise());
                return l;
            } else if (integracao.getApi().equals("Inceres")) {
                LeitorInCeres l = new LeitorInCeres();
                l.setToken(integracaoModelo.getToken());
                l.setAnalise(integracaoModelo.getAnalise());
                return l;
            } else if (integracao.getApi().equals("DataCeres Solo")) {
                LeitorDataCeres l = new LeitorDataCeres();
                l.setToken(integracaoModelo.getToken());
                l.setAnalise(integracaoModelo.getAnalise());
                return l;
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    private static List<Integracao> getIntegracoes(DAO_CERES dao_ceres) throws Exception {
        if (integracoes == null) {
            // The query string asks for the integrations ordered by api.
            integracoes = Arrays.asList((Integracao[]) dao_ceres.listObject(Integracao[].class, "integracao?order=api"));
        }
        return integracoes;
    }

}

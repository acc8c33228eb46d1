/*
 * Routes billing actions to a provider integration, chosen by the text returned from
 * BoletoConfig.getApi(), and builds a readable log string that is handed back to the caller.
 * Settling a boleto finds its one parcel by boletoid, marks the parcel paid, recomputes the
 * invoice balance, records a cash-box movement, recomputes the cash-box balance and then syncs the
 * invoice. Removing a boleto clears the boleto link from an unpaid parcel. All methods are static
 * and share no state; the DAO passed in does all persistence.
 */
package elleren.visao.fatura.api;

import ceresonemodel.analise.Pedido;
import ceresonemodel.cadastro.Pessoa;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.fatura.BoletoConfig;
import ceresonemodel.fatura.Fatura;
import ceresonemodel.fatura.FaturaCaixa;
import ceresonemodel.fatura.FaturaCaixaMovimento;
import ceresonemodel.fatura.FaturaParcela;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.CampoMoeda;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import elleren.impressoes.DataCeresSincronizador;
import elleren.visao.MenuApp2;

/**
 * Stateless dispatcher: each method starts or extends a log string and returns it.
 */
public class FaturasAPI {
    /**
     * Adds one log line per parcel. Only a "Boleto Cloud" config produces a result. With any other
     * api value each parcel's line ends at " = " and nothing is generated.
     */
    public static String gerarBoletos(Pessoa pessoa, List<FaturaParcela> parcelas, BoletoConfig config, DAO_LAB dao) throws Exception {
        String log = "Iniciando geração de boletos: " + config.getDescricao();

        for (FaturaParcela parcela : parcelas) {
            log += "\nParcela " + parcela.getView_fatura_numero_ano() + " " + parcela.getNumeroparcela() + " = ";
            if (config.getApi().equals("Boleto Cloud")) {
                log += BoletoCloud.gerar(parcela, pessoa, config, dao);
            }

        }

        return log;
    }

    /**
     * With "Boleto Cloud" the log also gets the cash box's opening time, and the box is passed on.
     * "Assas" reads returns without a box. Any other api value shows a warning dialog and returns
     * only the header line.
     */
    public static String lerRetorno(BoletoConfig config, FaturaCaixa caixa, DAO_LAB dao) throws Exception {
        String log = "Iniciando busca de retornos: " + config.getDescricao();

        if (config.getApi().equals("Boleto Cloud")) {

            log += "\nCaixa: " + CampoData.dataHoraToString(caixa.getAbertura()) + " : " + caixa.toString() + "\n";
            log += BoletoCloud.lerRetorno(config, caixa, dao);

        } else if (config.getApi().equals("Assas")) {

            log += Asaas.lerRetorno(config, dao);

        } else {
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Função inexistente!", config.getDescricao(), JOptionPane.WARNING_MESSAGE);
        }
        return log;
    }

    /**
     * Does nothing unless the parcel's own view field names "Boleto Cloud".
     */
    public static void visualizar(FaturaParcela parcela) throws Exception {
        if (parcela.getView_boletoconfig_api().equals("Boleto Cloud")) {
            BoletoCloud.visualizar(parcela);

        }
    }

    /**
     * Never throws: any exception is caught and its message is added to the returned log. The
     * result is either a warning, a success line or an error.
     */
    public static String quitarBoleto(String boletoid, float valor_pgt, BoletoConfig config, Date data_pgt, FaturaCaixa caixa, DAO_LAB dao) {
        String log = "";
        try {

            // The boletoid is appended as-is into an eq. filter on the parcel view.
            String query = "view_faturaparcela?boletoid=eq." + boletoid;

            List<FaturaParcela> parcelas = Arrays.asList((FaturaParcela[]) dao.listObject(FaturaParcela[].class, query));

            // Exactly one unpaid parcel is required. No match, several matches or an existing
            // payment date each end with a warning and no changes.
            if (parcelas == null || parcelas.isEmpty()) {
                log += "ATENÇÃO: Nenhuma parcela encontrada!";

            } else if (parcelas.size() > 1) {
                log += "ATENÇÃO: Mais de uma parcela encontrada!";

            } else if (parcelas.get(0).getDatapagamento() != null) {
                log += "ATENÇÃO: Parcela já esta quitada!";

            } else {
                FaturaParcela parcela = parcelas.get(0);

                //muda a parcela de condição
                parcela.setDatapagamento(data_pgt == null ? dao.func_server_time() : data_pgt);
                parcela.setValor_pgt(valor_pgt);
                // The parcel is saved before the invoice balance is recomputed, so that the
                // recompute can see the new payment.
                dao.updateObject(parcela, "faturaparcela?id=eq." + parcela.getId());

                dao.fnc_update_saldo_faturaparcela(parcela.getFatura());

                //criar o movimento no caixa
                FaturaCaixaMovimento movimento = new FaturaCaixaMovimento();
                // The movement id comes from the DAO sequence, and the movement is tied back to
                // the parcel through setParcela.
                movimento.setId(dao.getSeq());
                movimento.setCaixa(caixa.getId());
                movimento.setTipo(0);
                movimento.setClasse(FaturaCaixaMovimento.getCLASSE_BOLETO());
                movimento.setCategoria(config.getCaixa_categoria());
                movimento.setValor(valor_pgt);
                // The movement timestamp is always server time, even when data_pgt supplies an
                // earlier payment date.
                movimento.setDatahora(dao.func_server_time());
                movimento.setDescricao("Fatura: " + parcela.getView_fatura_numero_ano() + " - parcela " + parcela.getNumeroparcela());
                movimento.setUsuario(MenuApp2.getInstance().getUsuario().getLogin());
                movimento.setParcela(parcela.getId());

                dao.includeObject(movimento, "faturacaixamovimento");
                // The cash-box balance is recomputed only after the movement has been inserted.
                dao.fnc_update_saldo_faturacaixa(caixa.getId());

                log += "PARCELA QUITADA NO CERES " + parcela.toString() + " | Caixa: " + caixa.toString();

                //integrar recebimento com chegaenvio
                DataCeresSincronizador.chegaEnvio_fatura(parcela.getFatura(), dao);
            }

            return log;
        } catch (Exception e) {
            e.getMessage();
            log += "ERRO ao quitar : " + e.getMessage();
            return log;
        }
    }

    /**
     * Detaches the boleto only from an unpaid parcel. The boleto config and boleto id are cleared,
     * and the parcel itself is kept.
     */
    public static String excluirBoleto(String boletoid, BoletoConfig config, DAO_LAB dao) {
        String log = "";
        try {
            String query = "view_faturaparcela?boletoid=eq." + boletoid;

            List<FaturaParcela> parcelas = Arrays.asList((FaturaParcela[]) dao.listObject(FaturaParcela[].class, query));

            if (parcelas == null || parcelas.isEmpty()) {
                log += "ATENÇÃO: Nenhuma parcela encontrada!";

            } else if (parcelas.size() > 1) {
                log += "ATENÇÃO: Mais de uma parcela encontrada!";

            } else {
                FaturaParcela parcela = parcelas.get(0);

                // A paid parcel keeps its boleto link and returns a warning.
                if (parcela.getDatapagamento() != null) {
                    log += "ATENÇÃO: parcela encontra-se quitada!";
                } else {
                    parcela.setBoletoconfig(null);
                    parcela.setBoletoid(null);
                    dao.updateObject(parcela, "faturaparcela?id=eq." + parcela.getId());
                    log += "BOLETO EXCLUIDO DA PARCELA : " + parcela.toString();
                }
            }
            return log;
        } catch (Exception e) {
            log += "\nERRO ao quitar : " + e.getMessage();
            return log;
        }
    }

    /**
     * The log header contains <br> tags, so the text is meant to be shown as HTML. Only "Omie" and
     * "Assas" send anything; any other api value returns just the header.
     */
    public static String enviarIntegracao(Pessoa pessoa, Fatura fatura, BoletoConfig config, List<Pedido> pedidos, DAO_LAB dao) throws Exception {
        String log = "Iniciando envio fatura:" + fatura.toString() + " valor(" + CampoMoeda.floatToMoeda(fatura.getValorliquido()) + ")<br><br>";

        if (config.getApi().equals("Omie")) {
            log += Omie.enviar(pessoa, fatura, config, pedidos, dao);
        } else if (config.getApi().equals("Assas")) {
            log += Asaas.enviar(pessoa, fatura, config, pedidos, dao);
        }

        return log;
    }
}

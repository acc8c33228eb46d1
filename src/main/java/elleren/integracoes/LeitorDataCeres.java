/*
 * Implements LeCodigo for Data Ceres as a holder of the token and analysis id that LeitorFabrica
 * sets. It supplies a SubLeitorDataCeres reading panel. enviar does no sending and returns a fixed
 * message, and because it does not throw, FrmSincronizarIntegracoes records the order as ENVIADO
 * with that message in its log.
 */
package elleren.integracoes;

import ceresonemodel.analise.Pedido;
import ceresonemodel.analise.integracoes.IntegracaoModelo;
import ceresonemodel.dao.DAO_LAB;

import javax.swing.JPanel;

public class LeitorDataCeres implements LeCodigo {

    private FrmImportarAmostras frm;
    private String token;
    private long analise;

    public LeitorDataCeres() {
    }

    @Override
    public void setFrm(FrmImportarAmostras frm) {
        this.frm = frm;
    }

    @Override
    public FrmImportarAmostras getFrm() {
        return frm;
    }

    @Override
    public String getNome() {
        return "Importar sistema Data Ceres";
    }

    @Override
    public JPanel getPainelLeitura() throws Exception {
        // Each call builds a new panel bound to this reader.
        return new SubLeitorDataCeres(this);
    }

    @Override
    public String toString() {
        // Lets the reader be shown by name wherever it is turned into text, for example in a list.
        return this.getNome();
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void setAnalise(long analise) {
        this.analise = analise;
    }

    @Override
    public long getAnalise() {
        return analise;
    }

    @Override
    public String enviar(Pedido pedido, IntegracaoModelo integracao, DAO_LAB dao) throws Exception {
        return "envio não realizado!";
    }

    @Override
    public boolean checagem_de_amostras() {
        // Always reports the sample check as passed.
        return true;
    }
}

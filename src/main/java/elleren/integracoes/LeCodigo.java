/*
 * Defines what each integration reader provides: a token and analysis id set by LeitorFabrica, a
 * link to an import form, a reading panel, and enviar, whose returned text the sync dialog appends
 * to each order's log.
 */
package elleren.integracoes;

import ceresonemodel.analise.Pedido;
import ceresonemodel.analise.integracoes.IntegracaoModelo;
import ceresonemodel.dao.DAO_LAB;

import javax.swing.JPanel;

public interface LeCodigo {

    public void setToken(String token);

    public String getToken();

    public void setAnalise(long analise);

    public long getAnalise();

    public void setFrm(FrmImportarAmostras frm);

    public FrmImportarAmostras getFrm();

    public String getNome();

    public JPanel getPainelLeitura() throws Exception;
    
    public String enviar(Pedido pedido, IntegracaoModelo integracao, DAO_LAB dao) throws Exception;

    public boolean checagem_de_amostras();

}

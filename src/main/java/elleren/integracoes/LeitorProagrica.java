/*
 * Offers a second import option to the sample-import form: it stores the form, token and analysis
 * id and builds its own reading panel, but it cannot send results.
 */
package elleren.integracoes;

import ceresonemodel.analise.Pedido;
import ceresonemodel.analise.integracoes.IntegracaoModelo;
import ceresonemodel.dao.DAO_LAB;

import javax.swing.JPanel;

/**
 * Whatever is set through the LeCodigo accessors is only stored and returned; nothing inside this
 * class reads these values.
 */
public class LeitorProagrica implements LeCodigo {

    private FrmImportarAmostras frm;
    private String token;
    private long analise;
    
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
        return "Importar sistema Proagrica";
    }

    @Override
    public JPanel getPainelLeitura() throws Exception {
       return new SubLeitorProagrica(this);
    }
    
    @Override
    public String toString() {
        return getNome();
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String getToken() {
       return this.token;
    }

    @Override
    public void setAnalise(long analise) {
       this.analise = analise;
    }

    @Override
    public long getAnalise() {
       return this.analise;
    }

    /**
     * Every call throws UnsupportedOperationException, so sending results is not available through
     * this reader.
     */
    @Override
    public String enviar(Pedido pedido, IntegracaoModelo integracao, DAO_LAB dao) throws Exception {
        throw new UnsupportedOperationException("Método não implementado");
    }
    
    /**
     * Answers false, where the other reader answers true.
     */
    @Override
    public boolean checagem_de_amostras() {
        return false;
    }

}

package elleren.integracoes;

import ceresonemodel.analise.Amostra;
import ceresonemodel.analise.Laudo;
import ceresonemodel.analise.Pedido;
import ceresonemodel.analise.integracoes.IntegracaoModelo;
import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_LAB;

import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

import elleren.ElleRen;

public class LeitorInCeres implements LeCodigo {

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
        return "Importar sistema InCeres";
    }

    @Override
    public JPanel getPainelLeitura() throws Exception {
       return new SubLeitorInCeres(this);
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
     * Samples are sent one request at a time with no catch, so an error opening or writing a
     * connection stops the remaining samples and propagates to the caller.
     */
    @Override
    public String enviar(Pedido pedido, IntegracaoModelo integracao, DAO_LAB dao) throws Exception {
        DAO_CERES dao_ceres = ElleRen.DAO_CERES_;
        String log = "";
        List<ceresonemodel.analise.integracoes.IntegracaoModeloCampo> camposSubamostras = integracao.getCampos(dao);
        // Sorting with the sub-sample comparator fixes the order in which elements appear in each
        // JSON body.
        Collections.sort(camposSubamostras, ceresonemodel.analise.integracoes.IntegracaoModeloCampo.getComparadorSubAmostra());
        // Samples come ordered by year and then number, so the log lists them in that order.
        List<ceresonemodel.analise.Amostra> amostras = Arrays.asList((ceresonemodel.analise.Amostra[]) dao.listObject(ceresonemodel.analise.Amostra[].class, "view_amostra?pedido=eq." + pedido.getId()+"&order=ano,numero"));
        List<ceresonemodel.campos.AmostraLancamento> lancamentos = pedido.getAmostrasLancamento(dao);
        for (Amostra amostra : amostras) {
            log += "<br>Enviando amostra: "+amostra.toString()+": /n";
            String codBarra = amostra.getIntegracao();
            // A sample with a null or empty integration code is not sent; it only adds a note to
            // the log.
            if (codBarra != null && !codBarra.equals("")) {
                // The code becomes the last path segment, and the base address can be overridden
                // with the ceres.inceres.url system property.
                URL url = new URL(System.getProperty("ceres.inceres.url", "https://ceres.inceres.com.br") + "/api/laboratories/me/pieces_brands/" + codBarra);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("PUT");
                connection.setRequestProperty("Content-Type", "application/json");
                // The token comes from the integration model, not from this reader's token field.
                connection.setRequestProperty("EMBASSY-TOKEN", integracao.getToken());
                connection.setDoOutput(true);
                
                String body = "";      
                int contador = 0;
                body = "{\n\t\"saquinho\":{\n    \"elementos\": [\n";
                
                for (ceresonemodel.analise.integracoes.IntegracaoModeloCampo campo : camposSubamostras) {
                    // Fields without a configured value are skipped before any evaluation.
                    if (campo.getValor() == null) continue;
                    String valor = ceresonemodel.laudomodelo.LaudoModelo_campo_valor.getValor(amostra, campo, lancamentos, dao_ceres);
                    double val = toDoubleValue(valor);
                    String sigla = campo.getIntegracaocampo();
                    // Only values above zero are sent, so zeros and unparseable text (turned into
                    // -1) are left out; contador puts a comma before each element after the first,
                    // which keeps the array valid when fields are skipped.
                    if (val > 0) {
                        if (contador > 0) body += ",\n";
                        body += "        {\n            \"siglaInceres\": \""+sigla+"\",\n            \"valor\": "+val+"\n        }";
                        contador++;
                    }
                }
                body += "    ]\n\t}\n}";
                PrintStream output = new PrintStream(connection.getOutputStream());
                output.println(body);
                connection.connect();
                // Reading the response message waits for the server's reply, and the log records
                // it in bold.
                log += "<strong>"+connection.getResponseMessage()+"</strong>";
                continue;
            } else {
                System.out.println(amostra + ": sem cod ...");
                log += "sem cod. registrado!";
            }
        }
        return log;
    }

    /**
     * When the query fails, this prints the stack trace and returns null instead of an empty list,
     * so callers must check for null.
     */
    public static List<ceresonemodel.laudomodelo.LaudoDataAmostra> carregaLaudoDataAmostras(Laudo laudo, DAO_LAB dao) {
        try {
           List<ceresonemodel.laudomodelo.LaudoDataAmostra> ldas = Arrays.asList((ceresonemodel.laudomodelo.LaudoDataAmostra[]) dao.listObject(ceresonemodel.laudomodelo.LaudoDataAmostra[].class, "view_laudodataamostra?amostra_laudo_id=eq."+laudo.getId()));
            return ldas;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Example: "3,456" becomes 3.456 and rounds to 3.46; "abc" or null fails to parse and yields
     * -1.0; 250000000 is capped to 99999999.99.
     */
    public double toDoubleValue(String valor) {
        Double f = -1d;
        try {
            f = Double.parseDouble(valor.replace(",", "."));
        } catch (Exception err) {
            f = -1d;
        }
        if (f > 9.999999999E07) {
            f = 9.999999999E07;
        }
        // Building the BigDecimal from Double.toString rounds the printed decimal, so 2.675
        // becomes 2.68 under HALF_UP instead of the 2.67 the exact binary value would give.
        BigDecimal bd = new BigDecimal(Double.toString(f));
        RoundingMode mode = RoundingMode.CEILING;
        bd = bd.setScale(2, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Always answers true, where the Proagrica reader answers false.
     */
    @Override
    public boolean checagem_de_amostras() {
        return true;
    }
}

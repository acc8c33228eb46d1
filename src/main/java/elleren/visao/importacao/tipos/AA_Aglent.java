/*
 * Reads a plain-text instrument report line by line and passes each reading to the destination. A
 * line starting with "Method:" adds a tag name to an ordered list. Every other non-empty line is a
 * sample number followed by numbers, and the n-th number on it is filed under the n-th tag seen so
 * far. Tags must therefore come before the sample lines that use them, and values beyond the known
 * tags are dropped.
 */
package elleren.visao.importacao.tipos;

import ceresonemodel.analise.Rotina;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.importacoes.ImportacaoConfiguracao;
import ceresonemodel.importacoes.ImportacaoTipo;
import ceresonemodel.importacoes.ImportacaoTipoDestino;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class AA_Aglent implements ImportacaoTipo {

    private final String id = "Aglent A.A";

    @Override
    public String getID() {
        return this.id;
    }

    @Override
    public String getExtensao() {
        return "";
    }

    @Override
    public String toString() {
        return this.getID();
    }

    @Override
    public void importar(ImportacaoConfiguracao configuracao, Rotina rotina,ImportacaoTipoDestino destino,File arquivo, DAO_LAB dao,int tipo) throws Exception {
        try {
            destino.setConfiguracao(configuracao);
            destino.setTipo(tipo);
            Scanner scan = new Scanner(arquivo);
            List<String> tags = new ArrayList<String>();
            while (scan.hasNextLine()) {
                String tmp = scan.nextLine();
                if(tmp.equals("")){
                    continue;
                }
                if (tmp.startsWith("Method:")) {
                    String x = tmp.replace("Method:", "");
                    // The tag is the text between "Method:" and the first "(". A line with no "("
                    // throws here, and the outer catch ends the whole import.
                    x = x.substring(0, x.indexOf("(")).trim();
                    tags.add(x);
                } else {
                    // The sample number is everything before the first space. The rest of the line
                    // is scanned for numbers, so a line with no space throws.
                    String numamostra = tmp.substring(0, tmp.indexOf(" ")).trim();
                    List<String> valores = this.getValores(tmp.substring(tmp.indexOf(" "), tmp.length()).trim());
                    if(!valores.isEmpty()){
                        for (int x = 0; x < valores.size(); x++) {
                            if (x < tags.size()) {
                                destino.addLeitura(numamostra, tags.get(x), valores.get(x));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is printed, then rethrown as a plain Exception that carries only the
            // original message.
            e.printStackTrace();
            throw new Exception(" Erro !: " + e.getMessage());
        }   
    }

    /**
     * Splits text into runs of digits and commas, turning commas into dots, and any other
     * character ends a run. For "12,5 mg 3" the result is ["12.5", "3"]. Since "-" and "." also
     * split, "-1.2" gives ["1", "2"].
     */
    private List<String> getValores(String txt){
        List<String> tmps = new ArrayList<String>();
        String tmp = "";
        for(char c : txt.toCharArray()){
            if(Character.isDigit(c) || c ==',' ){
                tmp += String.valueOf(c);
            }else{
                if(!tmp.equals(""))
                    tmps.add(new String(tmp.replace(",", ".")));
                tmp = "";
            }
        }
        // Adds the last run when the text ends in a digit or comma.
        if(!tmp.equals(""))
            tmps.add(new String(tmp.replace(",", ".")));
        return tmps;
    }

    @Override
    public void inicializa(ImportacaoConfiguracao configuracao, DAO_LAB dao) throws Exception {
        
    }
    
    @Override
    public boolean edicaoTravada(){
        return false;
    }
    
}

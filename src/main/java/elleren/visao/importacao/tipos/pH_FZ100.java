/*
 * Reads a tab-separated text file line by line and passes each non-empty line to the destination
 * as one reading, after giving the destination the configuration and type number. The remaining
 * members return fixed values for the import framework.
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

/**
 * Importação de leituras do pH FZ 100 (linhas separadas por tabulação).
 * 
 */
public class pH_FZ100 implements ImportacaoTipo {

    /**
     * Returned by both getID and toString, so the same text identifies this import type and labels
     * it wherever it is listed.
     */
    private final String id = "pH FZ 100";

    @Override
    public String getID() {
        return id;
    }

    @Override
    public String getExtensao() {
        return "";
    }

    @Override
    public String toString() {
        return getID();
    }

    @Override
    public void importar(ImportacaoConfiguracao configuracao, Rotina rotina, ImportacaoTipoDestino destino, File arquivo, DAO_LAB dao, int tipo) throws Exception {
        try {
            // The destination gets its configuration and type before any addLeitura call.
            destino.setConfiguracao(configuracao);
            destino.setTipo(tipo);            
            Scanner scan = new Scanner(arquivo);
            while (scan.hasNextLine()) {
                String tmp = scan.nextLine();
                if (tmp.equals("")) {
                    continue;
                }
                // Example: "A12\t6,85\tpH" gives sample "A12", tag "pH" and value "6,85", passed
                // as raw text with the comma kept. A line with fewer than three tab fields throws
                // an index exception, which the catch below wraps.
                String array[] = tmp.split("\t");
                String numamostra = array[0];
                String tag = array[2];           
                String valor = array[1];                
                                
                destino.addLeitura(numamostra, tag, valor);
            }

                        
        } catch (Exception e) {
            e.printStackTrace();
            // The stack trace is printed here, but callers only receive the original message
            // behind a fixed prefix.
            throw new Exception(" Erro !: " + e.getMessage());
        }
    }
    
     /**
      * Collects runs of digits and commas as numbers and turns commas into dots; for example "pH
      * 7,25 a 25C" gives ["7.25", "25"].
      */
     private List<String> getValores(String txt){
        List<String> tmps = new ArrayList<String>();
        String tmp = "";
        for(char c:txt.toCharArray()){
            if(Character.isDigit(c) || c == ',' ){
                tmp += String.valueOf(c);
            }else{
                if(!tmp.equals("")){
                    tmps.add(new String(tmp.replace(",", ".")));
                }                
                tmp = "";
            }
        }
        if(!tmp.equals("")){
            tmps.add(new String(tmp.replace(",", ".")));
        }
        
        return tmps;
    }

    @Override
    public void inicializa(ImportacaoConfiguracao configuracao, DAO_LAB dao) throws Exception {
    }
    
     @Override
    public boolean edicaoTravada() {
        return false;
    }


}

/*
 * Imports a semicolon-separated export line by line. The third line supplies one element code per
 * column, and each later line whose second field is an integer yields one reading per field from
 * the fourth onward. Codes and values are matched by column index, so the header array is kept
 * across iterations. Lines one and two are ignored. Any failure is printed and rethrown as a plain
 * Exception with a " Erro !: " prefix.
 */
package elleren.visao.importacao.tipos;

import ceresonemodel.analise.Rotina;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.importacoes.ImportacaoConfiguracao;
import ceresonemodel.importacoes.ImportacaoTipo;
import ceresonemodel.importacoes.ImportacaoTipoDestino;

import java.io.File;
import java.util.Scanner;

public class ICP_thermo_csv implements ImportacaoTipo {

    private final String id = "ICP Thermo CSV";

    @Override
    public String getExtensao() {
        return ".csv";
    }

    @Override
    public String getID() {
        return this.id;
    }

    @Override
    public String toString() {
        return this.getID();
    }

    @Override
    public void importar(ImportacaoConfiguracao configuracao, Rotina rotina,ImportacaoTipoDestino destino, File arquivo, DAO_LAB dao,int tipo) throws Exception {
        try {
            destino.setConfiguracao(configuracao);
            destino.setTipo(tipo);
            Scanner scan = new Scanner(arquivo);
            // cont is the 1-based number of the line just read, and it is advanced at the end of
            // every pass.
            int cont = 1;
            String[] listElement = null;
            String[] listResults = null;
            while (scan.hasNextLine()) {
                String tmp = scan.nextLine(); //lê a linha inteira e passa para a string tmp
                if (cont == 3) {
                    listElement = tmp.split(";"); //cria um array com os elementos das análises

                    //Limpeza da string de elementos
                    //Dentro da string, procura somente o código do respectivo elemento
                    //Ex: De "Al 396.152" vira so "Al"
                    for (int i = 0; i < listElement.length; i++) {
                        String[] piece = listElement[i].split(" ");
                        listElement[i] = piece[0].trim();

                    }
                } else {
                    if (cont > 3) {
                        listResults = tmp.split(";"); //cria um array com as informações sobre a análise de cada amostra
                        // A line with fewer than two fields gets an empty sample number, which
                        // isNumeric rejects, so the line is skipped.
                        String numamostra = listResults.length > 1 ? listResults[1].trim() : "";
                        if (isNumeric(numamostra)) {
                            // Fields 0 to 2 hold sample details and readings start at index 3. A
                            // data line with more fields than the header makes listElement[i]
                            // throw, and the import fails.
                            for (int i = 3; i < listResults.length; i++) {
                                // Values go on as strings with every comma turned into a point, so
                                // "0,045" becomes "0.045".
                                destino.addLeitura(numamostra, listElement[i], listResults[i].replace(",", "."));
                            }
                        }

                    }
                }
                cont++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(" Erro !: " + e.getMessage());
        }

    }

    /**
     * Only what Integer.valueOf parses counts: "123", "-7" and "+7" pass, while "12.5", "" and
     * values beyond the int range fail.
     */
    public static boolean isNumeric(String str) {
        try {
            Integer.valueOf(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void inicializa(ImportacaoConfiguracao configuracao, DAO_LAB dao) throws Exception {

    }
    
    @Override
    public boolean edicaoTravada(){
        return false;
    }
}

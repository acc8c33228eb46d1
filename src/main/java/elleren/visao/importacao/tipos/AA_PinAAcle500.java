/*
 * Reads the third sheet of an .xls workbook and turns each row into one reading for the
 * destination. The row's sample number comes from column B, its tag from column G and its value
 * from column H. importar sets the configuration and type on the destination before passing any
 * reading to it. Each row is echoed to standard output as it is read.
 */
package elleren.visao.importacao.tipos;

import ceresonemodel.analise.Rotina;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.importacoes.ImportacaoConfiguracao;
import ceresonemodel.importacoes.ImportacaoTipo;
import ceresonemodel.importacoes.ImportacaoTipoDestino;

import java.io.File;

import elleren.xlsx.ExcelUtils;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class AA_PinAAcle500 implements  ImportacaoTipo{

    private final String id = "AA PinAAcle500";
    
    @Override
    public String getID() {
        return this.id;
    }

    @Override
    public String getExtensao() {
        return ".xls";
    }
    
    @Override
    public String toString() {
        return this.getID();
    }


    @Override
    public void importar(ImportacaoConfiguracao configuracao, Rotina rotina, ImportacaoTipoDestino destino, File arquivo, DAO_LAB dao, int tipo) throws Exception {
        try {
            destino.setConfiguracao(configuracao);
            destino.setTipo(tipo);
            Workbook wb = WorkbookFactory.create(arquivo);
            // Index 2 is the third sheet, so a workbook with fewer sheets makes getSheetAt throw,
            // and the catch below rewraps that error.
            Sheet sheet = wb.getSheetAt(2); // abre folha correta
            
            int linhas = sheet.getPhysicalNumberOfRows();
            // Every row from index 0 becomes a reading, so no header row is skipped.
            for(int i=0;i < linhas;i++){
                String numamostra = ExcelUtils.getValorDaCelula(sheet, i, 1,true);
                String tag = ExcelUtils.getValorDaCelula(sheet, i, 6,true);
                String sValor = ExcelUtils.getValorDaCelula(sheet, i, 7,false);
                // Decimal commas become points, e.g. "1,25" becomes "1.25".
                sValor = sValor.replace(',', '.');
                System.out.print(numamostra);
                System.out.print(" ");
                System.out.println(sValor);
                
                destino.addLeitura(numamostra, tag, sValor);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            // Only the message is carried into the new exception; the original stack trace is
            // printed here but not chained.
            throw new Exception(" Erro !: " + e.getMessage());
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

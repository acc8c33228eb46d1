/*
 * Imports an .xlsx whose first sheet must be named after the selected routine. Row 1 holds
 * method-parameter ids from column D onward, and each row from index 2 holds one sample, with its
 * number in column A and its values under those ids. importar first checks the sheet name and
 * collects the distinct ids. It then asks the DAO for the matching method parameters and stores
 * their methods on the configuration. Last, it emits one reading for each filled cell, resolving
 * sample numbers marked with "*".
 */
package elleren.visao.importacao.tipos;

import ceresonemodel.analise.Amostra;
import ceresonemodel.analise.Rotina;
import ceresonemodel.campos.MetodoParametro;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.importacoes.ImportacaoConfiguracao;
import ceresonemodel.importacoes.ImportacaoTipo;
import ceresonemodel.importacoes.ImportacaoTipoDestino;
import ceresonemodel.utils.CampoData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elleren.xlsx.ExcelUtils;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class Excel_Ceres implements ImportacaoTipo {

    public static final String TIPO = "Excel Ceres";

    private static final int linha_codigos = 1; //Linha onde estão as tags
    private static final int coluna_codigos = 3; //primeira coluna com valores

    private final String id = TIPO;

    @Override
    public String getID() {
        return this.id;
    }

    @Override
    public String getExtensao() {
        return "xlsx";
    }

    @Override
    public String toString() {
        return this.getID();
    }

    @Override
    public void importar(ImportacaoConfiguracao configuracao, Rotina rotina, ImportacaoTipoDestino destino, File arquivo, DAO_LAB dao, int tipo) throws Exception {
        try {
            destino.setConfiguracao(configuracao);
            destino.setTipo(0);
            List<String> tags = new ArrayList<String>();

            Workbook wb = new XSSFWorkbook(arquivo);
            Sheet sheet = wb.getSheetAt(0);

            // Slashes are replaced, so a routine shown as "A/B" is expected on a sheet named
            // "A_B".
            String name = rotina.toString().replace("/", "_");

            if (!sheet.getSheetName().equals(name)) {
                throw new Exception("Arquivo não corresponde a rotina selecionada!");
            }

            int linhas = sheet.getPhysicalNumberOfRows();

            String mp_s = "";
            String where_mp = "";

            List<String> metodos_parametros = new ArrayList<>();
            Row row_mps = sheet.getRow(1);
            // getLastCellNum is one past the last cell index, so the loop reads columns 3 through
            // the last filled column.
            int colunas_mps = row_mps.getLastCellNum();
            for (int i = 3; i < colunas_mps; i++) {
                String mp = ExcelUtils.getValorDaCelula(sheet, 1, i, true);
                // An id that repeats in the header is added to tags and the filter only once.
                if (!metodos_parametros.contains(mp)) {
                    metodos_parametros.add(mp);
                    tags.add(mp);
                    where_mp += (where_mp.equals("") ? "" : ",");
                    // The ids are joined into a comma-separated list, e.g. ids 10 and 12 give
                    // "id.eq.10,id.eq.12", which goes inside or=(...) in the query below.
                    where_mp += "id.eq." + mp;
                }
            }

            List<MetodoParametro> mps = Arrays.asList(dao.listObject(MetodoParametro[].class, "view_metodoparametro?excluido=eq.false&or=(" + where_mp + ")"));

            for (MetodoParametro mp : mps) {
                // The methods of all matched parameters are joined with commas, and a method
                // shared by several parameters appears once per parameter.
                mp_s += (mp_s.equals("") ? mp.getMetodo() : "," + mp.getMetodo());
            }
            configuracao.setView_metodos_id(mp_s);
            for (int i = 2; i < linhas; i++) {
                String numamostra = ExcelUtils.getValorDaCelula(sheet, i, 0, true);
                // The "*" is stripped only if a sample with that number in the current year has a
                // control sample; otherwise the number keeps its asterisk.
                if(numamostra.contains("*")){
                    List<Amostra> tempAmostra = Arrays.asList(dao.listObject(Amostra[].class,"amostra?numero=eq." + numamostra.replace("*","") + "&ano=eq." + CampoData.getAno()));
                    for(Amostra am : tempAmostra){
                        if(am.getAmostracontrole()!=null){
                            numamostra = numamostra.replace("*","");
                        }
                    }
                }
                // Column j is paired with tags.get(j - 3), so column 3 maps to the first tag,
                // column 4 to the second, and so on.
                for (int j = 3; j < tags.size() + 3; j++) {
                    String valor = ExcelUtils.getValorDaCelula(sheet, i, j);
                    // Null, empty and "-" cells add no reading.
                    if (valor != null && !valor.equals("") && !valor.equals("-")) {
                        destino.addLeitura(numamostra, tags.get(j - 3), valor);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // As with the other import types, only the message is kept in the rethrown exception.
            throw new Exception(" Erro !: " + e.getMessage());
        }
    }

    @Override
    public void inicializa(ImportacaoConfiguracao configuracao, DAO_LAB dao) throws Exception {
    }

    @Override
    public boolean edicaoTravada() {
        return false;
    }

}

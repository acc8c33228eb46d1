package elleren.xlsx;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Sheet;

public class ExcelUtils {

    /**
     * Obtém o valor da célula na linha e coluna especificadas.
     *
     * @param sheet
     * @param linha A coordenada da linha.
     * @param coluna A coordenada da coluna.
     * @return O valor da célula como uma String.
     */
    public static String getValorDaCelula(Sheet sheet, int linha, int coluna) {
        return getValorDaCelula(sheet, linha, coluna, false);
    }

    /**
     * Obtém o valor da célula na linha e coluna especificadas.
     *
     * @param sheet
     * @param linha A coordenada da linha.
     * @param coluna A coordenada da coluna.
     * @param inteiro
     * @return O valor da célula como uma String.
     */
    public static String getValorDaCelula(Sheet sheet, int linha, int coluna, boolean inteiro) {
        try {
            Cell cell = sheet.getRow(linha).getCell(coluna);
            String val = "";

            if (cell.getCellType() == CellType.STRING) {
                val = cell.getStringCellValue();
            } else if (cell.getCellType() == CellType.NUMERIC) {
                if (inteiro) {
                    val = String.valueOf((int) cell.getNumericCellValue());
                } else {
                    val = String.valueOf(cell.getNumericCellValue());
                }
            }

            return val;
        } catch (NullPointerException n) {
            return "";
        }
    }

}

package elleren.xlsx;

import ceresonemodel.analise.Pedido;
import ceresonemodel.analise.Pedido_tipos_analise_resumo;
import ceresonemodel.analise.Rotina;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.fatura.Fatura;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.FormatadorHTML;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import elleren.utils.ManipulaArquivos;
import elleren.visao.MenuApp2;
import elleren.visao.rotina.HeaderRotinaLeitura;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Responsavel por gerar planilhas em excel.
 *
 */
public class GeradorExcel {

    /**
     * Gera a planilha de leitura da rotina em excel.
     *
     *
     * @param rotina
     * @param headers
     * @param table
     * @throws Exception
     */
    public static void gerar(Rotina rotina, List<HeaderRotinaLeitura> headers, JTable table) throws Exception {

        // "/" is replaced because the name is used both as the sheet name and as the file name.
        String name = rotina.toString().replace("/", "_");

        XSSFWorkbook wb = new XSSFWorkbook();
        XSSFSheet sheet = wb.createSheet(name);

        //Cria as colunas principais
        sheet.setColumnWidth(0, 3000);
        int linhas = 0, coluna = 0;

        List<XSSFRow> headres = new ArrayList();
        // Two header rows: row 0 holds the column names and row 1 the header ids. Data therefore
        // starts at row 2.
        headres.add(sheet.createRow(linhas++));
        headres.add(sheet.createRow(linhas++));

        //Edita a celula de numero do laudo
        // Mescla as células e seta o valor da celula para Numero. 
        sheet.addMergedRegion(new CellRangeAddress(0, 1, coluna, coluna));
        XSSFCell cellNumero = headres.get(0).createCell(coluna);
        cellNumero.setCellValue("Número");
        coluna++;

        // Mescla as células e seta o valor da celula para Ordem. 
        sheet.addMergedRegion(new CellRangeAddress(0, 1, coluna, coluna));
        XSSFCell cellOrdem = headres.get(0).createCell(coluna);
        cellOrdem.setCellValue("Ordem");
        coluna++;

        // Mescla as células e seta o valor da celula para Descrição. 
        sheet.addMergedRegion(new CellRangeAddress(0, 1, coluna, coluna));
        XSSFCell cellDescricao = headres.get(0).createCell(coluna);
        cellDescricao.setCellValue("Descrição");
        coluna++;

        //Edita os Headers da rotina
        for (HeaderRotinaLeitura header : headers) {
            // This skip has to match the Calculo test in the data loop, or values shift under the
            // wrong headers.
            if (header.getTipo().equals("Calculo")) {
                continue;
            }
            //Pega e setao nome da coluna
            XSSFCell cellA = headres.get(0).createCell(coluna);
            cellA.setCellValue(header.getNome());

            //Seta o id do carater da coluna
            XSSFCell cellB = headres.get(1).createCell(coluna);
            cellB.setCellValue(String.valueOf(header.getId()));

            coluna++;
        }

        //Edita os valores dos caracteres
        for (int linha = 0; linha < table.getRowCount(); linha++) {
            //Cria uma nova linha em branco necessita atualizar na mesma ordem e atributos da table.
            XSSFRow row = sheet.createRow(linhas++);
            // The sheet column is counted apart from the table column because skipped Calculo
            // columns must not leave gaps in the sheet.
            int col_atual = 0;
            for (coluna = 0; coluna < table.getColumnCount(); coluna++) {
                HeaderRotinaLeitura header;
                // Table columns 0 to 2 are the fixed Número, Ordem and Descrição columns, and
                // table column c from 3 on belongs to headers.get(c - 3). Short-circuit evaluation
                // means headers is only read when coluna > 2. Calculo columns are left out so the
                // data lines up with the header rows. For example, headers [A, Calculo, B] give
                // table columns 0 to 5 but sheet columns 0 to 4.
                if (coluna <= 2
                        || !(header = headers.get(coluna - 3)).getTipo().equals("Calculo")) {
                    //Pega o valor da table.
                    XSSFCell cell = row.createCell(col_atual++);
                    cell.setCellValue(String.valueOf(table.getValueAt(linha, coluna)));
                }
            }
        }

        String dir = ManipulaArquivos.getDiretorio();
        // Nothing is written when no directory is returned.
        if (dir != null) {
            // The file is named after the sheet, so a second export of the same rotina to the same
            // directory writes to the same path.
            FileOutputStream out = new FileOutputStream(dir + File.separator + name + ".xlsx");
            wb.write(out);
            out.close();
            JOptionPane.showMessageDialog(
                    MenuApp2.getInstance(),
                    "Arquivo gerado!",
                    "OK!", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Converte uma JTable em um arquivo Excel.
     *
     * @param table a JTable a ser convertida
     * @throws java.lang.Exception
     */
    public static void exportToExcel(JTable table) throws Exception {

        File file = getDiretorio_e_Arquivo(".xlsx");
        if (file == null) {
            return;
        }

        AbstractTableModel model = (AbstractTableModel) table.getModel();

        XSSFWorkbook workbook = new XSSFWorkbook();
        XSSFSheet sheet = workbook.createSheet("Gerado Ceres 2");

        // The table must use a DefaultTableColumnModel, or this cast throws ClassCastException.
        DefaultTableColumnModel columnModel = (DefaultTableColumnModel) table.getColumnModel();

        // Escreve os cabeçalhos das colunas
        XSSFRow headerRow = sheet.createRow(0);
        for (int i = 0; i < table.getColumnCount(); i++) {
            TableColumn column = columnModel.getColumn(i);
            // Every header value must be a String, or this cast throws ClassCastException.
            String columnName = (String) column.getHeaderValue();
            headerRow.createCell(i).setCellValue(columnName);
        }

        // Preenche a planilha com os dados da tabela
        String value;
        Component comp;
        for (int r = 0; r < table.getRowCount(); r++) {
            XSSFRow row = sheet.createRow(r + 1);
            for (int c = 0; c < table.getColumnCount(); c++) {
                // The cell text is taken from the renderer so the export matches what is shown on
                // screen, not the raw model value. The cell is rendered as unselected and
                // unfocused.
                comp = table.getCellRenderer(r, c).getTableCellRendererComponent(table, table.getValueAt(r, c), false, false, r, c);
                value = "";
                if (JLabel.class.isInstance(comp)) {
                    value = ((JLabel) comp).getText();
                } else if (JTextArea.class.isInstance(comp)) {
                    value = ((JTextArea) comp).getText();
                } else if (JEditorPane.class.isInstance(comp)) {
                    // An editor pane holds HTML, so only the text of its body is written.
                    value = FormatadorHTML.extractTextFromBody(((JEditorPane) comp).getText());
                } else {
                    // Other components fall back to the raw value, and null becomes an empty cell.
                    value = table.getValueAt(r, c) == null ? "" : table.getValueAt(r, c).toString();
                }

                row.createCell(c).setCellValue(value);
            }
        }

        try (FileOutputStream fileOut = new FileOutputStream(file)) {
            workbook.write(fileOut);
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Arquivo gerado com sucesso!", "OK", JOptionPane.INFORMATION_MESSAGE);
        } catch (IOException e) {
            e.printStackTrace();
            // The IOException is wrapped and its message kept for display.
            throw new Exception("Erro ao salvar aqruivo :\n" + e.getMessage());
        }
    }

    /**
     * Abre um JFileChooser para o usuario selecionar um diretorio e digitar o
     * nome do arquivo.
     *
     * @return um File
     */
    private static File getDiretorio_e_Arquivo(String extensao) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int result = fileChooser.showDialog(MenuApp2.getInstance(), "Selecionar Diretório");

        if (result == JFileChooser.APPROVE_OPTION) {
            File selectedDirectory = fileChooser.getSelectedFile();

            // Solicita o nome do arquivo ao usuário
            String fileName = JOptionPane.showInputDialog(MenuApp2.getInstance(), "Digite o nome do arquivo:");
            // The extension is added only when the name doesn't already contain it, so "relatorio"
            // becomes "relatorio.xlsx". A null name from a cancelled prompt is left as null.
            if (fileName != null && !fileName.contains(extensao)) {
                fileName += extensao;
            }

            if (fileName != null && !fileName.isEmpty()) {
                return new File(selectedDirectory, fileName);
            } else {
                // Cancelling the name prompt also ends here and shows this message.
                JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Nome do arquivo inválido.", "Erro", JOptionPane.ERROR_MESSAGE);
            }
        }
        // Null means the directory dialog was cancelled or no name was accepted, and callers then
        // return without writing.
        return null;
    }

    /**
     * Gera o resumo em excel dos pedidos da fatura.
     *
     *
     * @param fatura
     * @param pedidos
     * @param dao
     * @throws java.lang.Exception
     */
    public static void gerarFaturaResumoPedidos(Fatura fatura, List<Pedido> pedidos, DAO_LAB dao) throws Exception {
        try {
            //pergunta o direturio e nome do arquivo
            File f = getDiretorio_e_Arquivo(".xlsx");
            if (f == null) {
                return;
            }

            //Seta cursor de espera
            MenuApp2.getInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // "/" is replaced because the name is used as the sheet name.
            String name = fatura.toString().replace("/", "_");
            XSSFWorkbook wb = new XSSFWorkbook();
            XSSFSheet sheet = wb.createSheet(name);

            //Cria as colunas principais
            sheet.setColumnWidth(0, 3000);

            //criar estilo de borda
            CellStyle bordaStyle = wb.createCellStyle();
            bordaStyle.setBorderTop(BorderStyle.THIN);
            bordaStyle.setBorderBottom(BorderStyle.THIN);
            bordaStyle.setBorderLeft(BorderStyle.THIN);
            bordaStyle.setBorderRight(BorderStyle.THIN);

            int linhas = 0, coluna = 0;

            //CRIA AS COLUNAS INICIAIS APENAS UMA LINHA
            XSSFRow headrer = sheet.createRow(linhas);
            XSSFCell cellNumero = headrer.createCell(coluna);
            cellNumero.setCellValue("Pedidos");
            coluna++;

            XSSFCell cellOrdem = headrer.createCell(coluna);
            cellOrdem.setCellValue("Laudos");
            coluna++;

            XSSFCell cellDescricao = headrer.createCell(coluna);
            cellDescricao.setCellValue("Cliente");
            coluna++;

            XSSFCell cellFazenda = headrer.createCell(coluna);
            cellFazenda.setCellValue("Propriedade");
            coluna++;

            XSSFCell cellProprietario = headrer.createCell(coluna);
            cellProprietario.setCellValue("Proprietário");
            coluna++;

            XSSFCell cellAnalise = headrer.createCell(coluna);
            cellAnalise.setCellValue("Analise");
            coluna++;

            XSSFCell cellData = headrer.createCell(coluna);
            cellData.setCellValue("Data");
            coluna++;

            //BUSCA OS RESUMOS DE TODOS OS PEDIDOS PARA PODER COLOCAR TODAS AS INFOMAÇÕES EM ORDEM
            List<String> labels = new ArrayList();
            List<Pedido_tipos_analise_resumo> tmps;
            for (Pedido pedido : pedidos) {
                tmps = dao.fnc_tipos_analise_pedido(pedido.getId());
                for (Pedido_tipos_analise_resumo pr : tmps) {
                    if (!labels.contains(pr.getDescricao())) {
                        labels.add(pr.getDescricao());
                    }
                }
                // Appends the fetched resumos to the pedido, so the row loop below can read them
                // without querying dao again.
                pedido.getTipos_analise_resumo().addAll(tmps);
            }

            //CRIA 3 COLUNAS POR SERVIÇO: NOME (QUANTIDADE), VALOR UNITARIO E VALOR TOTAL
            for (String label : labels) {
                XSSFCell cellQuantidade = headrer.createCell(coluna);
                cellQuantidade.setCellValue(label);
                coluna++;

                XSSFCell cellQauntidadeU = headrer.createCell(coluna);
                cellQauntidadeU.setCellValue("Valor Unitário");
                coluna++;

                XSSFCell cellQauntidade = headrer.createCell(coluna);
                cellQauntidade.setCellValue("Valor Total");
                coluna++;
            }

            //incrementa para a ppróxima 
            linhas++;

            XSSFRow linha;
            XSSFCell cellNumero_, cellOrdem_, cellPropriedade_, cellData_, cellAnalise_, cellDescricao_, cellFazenda_, cellQauntidade;
            // adiciona as linha de pedido
            for (Pedido pedido : pedidos) {
                //ITERA COLUNA_TMP PARA ATRIBUIR A CELULA
                int coluna_tmp = 0;
                //Cria uma nova linha em branco necessita atualizar na mesma ordem e atributos da table.
                linha = sheet.createRow(linhas);
                cellNumero_ = linha.createCell(coluna_tmp);
                cellNumero_.setCellValue(pedido.toString());
                coluna_tmp++;

                cellOrdem_ = linha.createCell(coluna_tmp);
                cellOrdem_.setCellValue(pedido.getView_laudos());
                coluna_tmp++;

                cellDescricao_ = linha.createCell(coluna_tmp);
                cellDescricao_.setCellValue(pedido.getView_cliente_nome());
                coluna_tmp++;

                cellFazenda_ = linha.createCell(coluna_tmp);
                cellFazenda_.setCellValue(pedido.getView_fazenda_nome());
                coluna_tmp++;

                cellPropriedade_ = linha.createCell(coluna_tmp);
                cellPropriedade_.setCellValue(pedido.getView_fazenda_proprietario());
                coluna_tmp++;

                cellAnalise_ = linha.createCell(coluna_tmp);
                cellAnalise_.setCellValue(pedido.getView_analise_nome());
                coluna_tmp++;

                cellData_ = linha.createCell(coluna_tmp);
                cellData_.setCellValue(CampoData.dataToString(pedido.getEmissao()));
                coluna_tmp++;

                //PARA CADA LABEL, NA MESMA ORDEM DAS COLUNAS DO CABEÇALHO
                for (String label : labels) {
                    //BUSCA O PEDIDO simples correspondente
                    for (Pedido_tipos_analise_resumo resumo : pedido.getTipos_analise_resumo()) {
                        //VERIFICA SE OS DESCRITIVOS ESTAM CORRETOS
                        if (resumo.getDescricao().equals(label)) {
                            cellQauntidade = linha.createCell(coluna_tmp);
                            cellQauntidade.setCellValue(resumo.getQuantidade());

                            XSSFCell cellValorU = linha.createCell(coluna_tmp + 1);
                            cellValorU.setCellValue(resumo.getValorUnitario());

                            XSSFCell cellValor = linha.createCell(coluna_tmp + 2);
                            cellValor.setCellValue(resumo.getValor_total());
                        }
                    }
                    coluna_tmp++;
                    coluna_tmp++;
                    coluna_tmp++;
                }
                //ATUALIZA LINHA TA TABELA FINAL
                linhas++;
            }

            FileOutputStream out = new FileOutputStream(f);
            wb.write(out);
            out.close();

            JOptionPane.showMessageDialog(
                    MenuApp2.getInstance(),
                    "Arquivo gerado!",
                    "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            // The exception is logged and rethrown unchanged so the caller can report it.
            e.printStackTrace();
            throw e;
        } finally {
            //volta o cursor padrão
            MenuApp2.getInstance().setCursor(null);
        }
    }

    private static class Filtro extends FileFilter {

        String extensao = ".xls";
        String descricao = "planilha excel (.xls)";

        @Override
        public String getDescription() {
            return descricao;
        }

        @Override
        public boolean accept(File f) {
            // Directories are always accepted so the user can move through folders in the chooser.
            if (f.isDirectory()) {
                return true;
            }
            if (f.getName().endsWith(extensao)) {
                return true;
            }
            return false;
        }

    }

}

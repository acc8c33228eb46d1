/*
 * Exports to an .xlsx file the results of the non-cancelled samples of one analysis that were
 * approved within a date range, from a modal undecorated dialog. exportar checks the inputs, loads
 * the samples, and builds an ordered map from field configuration id to column title out of method
 * parameters and analysis-level calculated parameters. It fetches the supervision results in
 * batches of 100 samples and attaches each result to its sample. After the user chooses a
 * directory, it writes one sheet with six fixed columns plus one per map entry. Errors thrown by
 * exportar reach the user through the dialog in btExportarActionPerformed.
 */
package elleren.visao.rotina;

import ceresonemodel.analise.Amostra;
import ceresonemodel.analise.Analise;
import ceresonemodel.campos.AnaliseParametro;
import ceresonemodel.campos.CampoSupervisao;
import ceresonemodel.campos.MetodoParametro;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.utils.CampoData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

import elleren.utils.FrmPesquisar;
import elleren.utils.ManipulaArquivos;
import elleren.visao.MenuApp2;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Exporta para uma planilha (xlsx) os resultados das amostras aprovadas de uma análise num período.
 */
public class FrmExportarResultados extends javax.swing.JDialog {

    /**
     * Taken from the MenuApp2 instance at construction and used for every query in exportar.
     */
    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    /**
     * Stays null until picked; exportar rejects the export while it is null.
     */
    private Analise analise;

    /**
     * The dialog is owned by the MenuApp2 window. The period starts at the first day of the
     * current year and ends today.
     */
    public FrmExportarResultados() {
        super(MenuApp2.getInstance());
        initComponents();
        btAnalise.setIcon(MenuApp2.ICON_PESQUISA);
        btExportar.setIcon(MenuApp2.ICON_TABELA);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        txtInicio.setText("01/01/" + CampoData.getAno());
        txtFim.setText(CampoData.dataToString(new Date()));
    }

    /**
     * The analysis and both dates are checked before any query. A date text CampoData cannot parse
     * counts as missing.
     */
    private void exportar() throws Exception {
        Date inicio = CampoData.stringToData(txtInicio.getText().trim());
        Date fim = CampoData.stringToData(txtFim.getText().trim());
        if (analise == null || inicio == null || fim == null) {
            throw new Exception("Informe a análise e o período (dd/mm/aaaa)!");
        }
        // End date plus 24 h, used with lt, so samples approved at any time on the end day are
        // included.
        Date depois = new Date(fim.getTime() + 24L * 60 * 60 * 1000);
        // Only samples with a null cancelamento and an approval time inside the period. Ordering
        // by year and number sets the row order in the sheet.
        List<Amostra> amostras = Arrays.asList(dao.listObject(Amostra[].class, "view_amostra?analise=eq." + analise.getId()
                + "&cancelamento=is.null&data_aprovacao=gte." + CampoData.dataToSQLString(inicio)
                + "&data_aprovacao=lt." + CampoData.dataToSQLString(depois) + "&order=ano,numero"));
        if (amostras.isEmpty()) {
            throw new Exception("Nenhuma amostra aprovada no período!");
        }
        // Insertion order sets the column order. A key that is put again keeps its first position
        // but takes the later title. So an analysis parameter with the same campoconfiguracao as a
        // method parameter renames that column instead of adding a new one.
        Map<Long, String> campos = new LinkedHashMap<>();
        // Scope 1, not deleted, and either counted as a result or of type Calculo. These come
        // sorted by method order, then parameter order.
        for (MetodoParametro mp : dao.listObject(MetodoParametro[].class, "view_metodoparametro?escopo=eq.1&excluido=eq.false&or=(view_campoconfiguracao_considerar_resultado.eq.true,view_campoconfiguracao_tipo.eq.Calculo)&view_analise=eq." + analise.getId() + "&order=view_metodo_ordem,ordem")) {
            campos.put(mp.getCampoconfiguracao(), mp.label());
        }
        // Scope 3 calculated parameters are appended after the method columns, in calculation
        // order.
        for (AnaliseParametro ap : dao.listObject(AnaliseParametro[].class, "view_analiseparametro?escopo=eq.3&view_campoconfiguracao_tipo=eq.Calculo&analise=eq." + analise.getId() + "&order=ordemcalculo")) {
            campos.put(ap.getCampoconfiguracao(), ap.getNome());
        }
        // Batches of 100 keep each or=(...) filter bounded. With 250 samples the batches are
        // [0,100), [100,200) and [200,250), and Math.min stops the last one at the list size.
        for (int i = 0; i < amostras.size(); i += 100) {
            String where = "";
            // Builds a filter such as "amostra_id.eq.5,amostra_id.eq.9" for the samples in the
            // batch.
            for (Amostra a : amostras.subList(i, Math.min(i + 100, amostras.size()))) {
                where += (where.isEmpty() ? "" : ",") + "amostra_id.eq." + a.getId();
            }
            for (CampoSupervisao cs : dao.listObject(CampoSupervisao[].class, "view_camposupervisao?or=(" + where + ")")) {
                // Every returned result is matched against the whole sample list, not only the
                // current batch.
                for (Amostra a : amostras) {
                    if (a.getId() == cs.getAmostra_id()) {
                        a.getCamposSupervisao().add(cs);
                    }
                }
            }
        }
        // If no directory comes back, the method returns without writing a file or showing a
        // message, even though all the data has already been loaded.
        String dir = ManipulaArquivos.getDiretorio();
        if (dir == null) {
            return;
        }
        XSSFWorkbook wb = new XSSFWorkbook();
        XSSFSheet sheet = wb.createSheet("Resultados");
        XSSFRow header = sheet.createRow(0);
        // Header cells are the six fixed titles followed by the map values. The rows write the
        // same six fields and then iterate keySet, which a LinkedHashMap visits in the same order
        // as values, so every value lands under its own title.
        List<String> titulos = new ArrayList<>(Arrays.asList("Pedido", "Amostra", "Cliente", "Propriedade", "Descrição", "Aprovação"));
        titulos.addAll(campos.values());
        for (int c = 0; c < titulos.size(); c++) {
            header.createCell(c).setCellValue(titulos.get(c));
        }
        int linha = 1;
        for (Amostra a : amostras) {
            XSSFRow row = sheet.createRow(linha++);
            // Fixed columns in header order. Any null string is written as an empty cell.
            String[] fixos = {a.getView_pedido_numero() + "/" + a.getView_pedido_ano(), a.toString(), a.getView_cliente_nome(), a.getView_fazenda_nome(), a.label(), CampoData.dataToString(a.getData_aprovacao())};
            int c = 0;
            for (String f : fixos) {
                row.createCell(c++).setCellValue(f == null ? "" : f);
            }
            for (Long cc : campos.keySet()) {
                // "3,75" is stored as the number 3.75. A non-numeric or null value makes the parse
                // throw, and the catch recreates the same cell index as text, with an empty string
                // for null.
                String v = a.getValorCampoSupervisao(cc);
                try {
                    row.createCell(c).setCellValue(Double.parseDouble(v.replace(",", ".")));
                } catch (Exception e) {
                    row.createCell(c).setCellValue(v == null ? "" : v);
                }
                // The column advances outside the try, so both the numeric and the text path move
                // exactly one column.
                c++;
            }
        }
        // Runs of non-word characters become "_". Java's \W without the Unicode flag also matches
        // accented letters, so "Análise Solo" becomes "An_lise_Solo". A file with the same name in
        // that directory is overwritten.
        String nome = "Resultados_" + analise.getNome().replaceAll("\\W+", "_") + "_" + CampoData.dataToSQLString(inicio) + "_" + CampoData.dataToSQLString(fim) + ".xlsx";
        // try-with-resources closes the stream even when writing fails.
        try (FileOutputStream out = new FileOutputStream(dir + File.separator + nome)) {
            wb.write(out);
        }
        JOptionPane.showMessageDialog(this, "Arquivo gerado: " + nome + "\nAmostras: " + amostras.size(), "OK!", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * The input grid is laid out from a table of rows × 3 columns, where a null entry leaves that
     * cell empty. Column 1 takes all the extra width. The buttons go in row 3, spanning all three
     * columns and aligned to the end.
     */
    private void initComponents() {
        pnDados = new JPanel();
        jLabel1 = new JLabel();
        lbAnalise = new JLabel();
        btAnalise = new JButton();
        jLabel2 = new JLabel();
        txtInicio = new JTextField();
        jLabel3 = new JLabel();
        txtFim = new JTextField();
        pnBotoes = new JPanel();
        btExportar = new JButton();
        btCancelar = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setModal(true);
        setUndecorated(true);

        pnDados.setBackground(new Color(255, 255, 255));
        pnDados.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), BorderFactory.createTitledBorder("Exportar Resultados aprovados")));
        pnDados.setLayout(new GridBagLayout());

        jLabel1.setText("Análise:");
        jLabel2.setText("Aprovadas de:");
        jLabel3.setText("até:");
        lbAnalise.setText("(selecione)");
        btAnalise.setText("Selecionar");
        btAnalise.addActionListener(this::btAnaliseActionPerformed);
        Object[][] linhas = {{jLabel1, lbAnalise, btAnalise}, {jLabel2, txtInicio, null}, {jLabel3, txtFim, null}};
        for (int i = 0; i < linhas.length; i++) {
            for (int j = 0; j < 3; j++) {
                if (linhas[i][j] == null) {
                    continue;
                }
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = j;
                gridBagConstraints.gridy = i;
                gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints.weightx = j == 1 ? 1.0 : 0;
                gridBagConstraints.insets = new Insets(4, 4, 4, 4);
                pnDados.add((java.awt.Component) linhas[i][j], gridBagConstraints);
            }
        }

        pnBotoes.setLayout(new GridLayout(1, 0));
        btExportar.setText("Exportar");
        btExportar.addActionListener(this::btExportarActionPerformed);
        pnBotoes.add(btExportar);
        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(this::btCancelarActionPerformed);
        pnBotoes.add(btCancelar);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(8, 4, 4, 4);
        pnDados.add(pnBotoes, gridBagConstraints);

        getContentPane().add(pnDados, BorderLayout.CENTER);
        setSize(new Dimension(500, 220));
        setLocationRelativeTo(null);
    }

    /**
     * A cancelled pick (null) keeps the previously chosen analysis and its label.
     */
    private void btAnaliseActionPerformed(ActionEvent evt) {
        try {
            Analise a = FrmPesquisar.getAnalise();
            if (a != null) {
                analise = a;
                lbAnalise.setText(a.getNome());
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The finally block restores the cursor whether exportar finishes, returns early or throws.
     */
    private void btExportarActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            exportar();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro ao exportar!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    private void btCancelarActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    // Variables declaration - do not modify
    private JButton btAnalise;
    private JButton btCancelar;
    private JButton btExportar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel lbAnalise;
    private JPanel pnBotoes;
    private JPanel pnDados;
    private JTextField txtFim;
    private JTextField txtInicio;
    // End of variables declaration
}

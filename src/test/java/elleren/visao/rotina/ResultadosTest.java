/*
 * Three UI tests over data built by SupervisaoTest.dados: the order history of one customer
 * printed to PDF, approved results exported to an xlsx file, and the dashboard counts compared
 * with counts taken straight from the database. pesquisar drives the shared FrmPesquisar dialog
 * that several screens open. Data made by dados is registered in SupervisaoTest.CRIADOS, so the
 * AfterAll hook here hands cleanup to SupervisaoTest.limpar.
 */
package elleren.visao.rotina;

import static elleren.Programa.campo;
import static elleren.Programa.clicar;
import static elleren.Programa.esperar;
import static elleren.Programa.esperarJanela;
import static elleren.Programa.fecharMensagem;
import static elleren.visao.rotina.SupervisaoTest.dao;
import static elleren.visao.rotina.SupervisaoTest.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import elleren.Programa;
import elleren.dashboard.FrmDashboard;
import elleren.utils.FrmPesquisar;
import elleren.utils.TempDir;
import elleren.visao.MenuApp2;
import elleren.visao.pedido.FrmHistoricoPedidos;

/** Histórico de pedidos de um cliente (impresso), a planilha dos resultados aprovados e o dashboard do laboratório. */
class ResultadosTest {

    @org.junit.jupiter.api.AfterAll
    static void limpar() throws Exception {
        // This deletes every Dados recorded by dados in this JVM, which includes the data of this
        // class and any left by SupervisaoTest.
        SupervisaoTest.limpar();
    }

    /** Na pesquisa (FrmPesquisar) aberta pela tela, procura o texto e escolhe a única linha achada. */
    static void pesquisar(String texto) throws Exception {
        // The wait ends only when exactly one row is listed, so the text must match a single
        // record, as the nanoTime-based names from dados do. The Enter key is then sent to the
        // table to accept the selected row.
        Container dlg = (Container) esperarJanela(w -> w instanceof FrmPesquisar);
        edt(() -> ((JTextComponent) campo0(dlg, "txtPesquisa")).setText(texto));
        clicar(dlg, "Pesquisar");
        JTable tbl = campo(dlg, "tbl");
        esperar(() -> tbl.getRowCount() == 1);
        edt(() -> {
            tbl.setRowSelectionInterval(0, 0);
            tbl.dispatchEvent(new KeyEvent(tbl, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
    }

    static <T> T campo0(Object tela, String nome) {
        return SupervisaoTest.campo0(tela, nome);
    }

    /**
     * Every screen these tests open sits under the "Análises" menu.
     */
    static <T extends java.awt.Component> T abrir(String item, Class<T> tipo) throws Exception {
        return Programa.abrirMenu("Análises", item, tipo);
    }

    @Test
    void historicoDoClienteImpresso() throws Exception {
        // Two values give a single order with two samples. The 2 expected in column 3 of the
        // history matches that count.
        SupervisaoTest.Dados d = SupervisaoTest.dados("4.5", "5.1");
        FrmHistoricoPedidos tela = abrir("Histórico de Pedidos", FrmHistoricoPedidos.class);
        // invokeLater lets the button open its search dialog while pesquisar, on the test thread,
        // waits for it and fills it.
        SwingUtilities.invokeLater(((JButton) campo(tela, "btCliente"))::doClick);
        pesquisar(d.nome);
        JTable tbl = campo(tela, "tbl");
        esperar(() -> tbl.getRowCount() == 1);
        assertEquals(d.nome, tbl.getValueAt(0, 2));
        assertEquals(2, tbl.getValueAt(0, 3));
        // The report is expected in the shared temp directory, named after the lowercased customer
        // name.
        File pdf = new File(TempDir.getDir(), d.nome.toLowerCase() + ".pdf");
        // A one-element array lets the lambda pass the extracted text out.
        String[] texto = {""};
        clicar(tela, "Imprimir");
        // lido logo que aparece: a pasta temporária é comum a todos os programas abertos na máquina
        esperar(() -> {
            // The load throws while the file is absent or still being written. The lambda then
            // returns false, and esperar tries again.
            try (PDDocument doc = PDDocument.load(pdf)) {
                texto[0] = new PDFTextStripper().getText(doc);
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(texto[0].contains(d.nome) && texto[0].contains(tbl.getValueAt(0, 0).toString()), texto[0]);
        // The pause gives any error dialog raised while opening the PDF time to show before the
        // sweep below closes it.
        Thread.sleep(2000);
        // sem programa para abrir PDF (Xvfb), ManipulaArquivos.abrirArquivo falha e a tela mostra o erro: fecha-o
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (w.isShowing() && w instanceof javax.swing.JDialog && Programa.achar((Container) w, javax.swing.JOptionPane.class, o -> true) != null) {
                edt(w::dispose);
            }
        }
    }

    @Test
    void resultadosAprovadosExportadosNumaPlanilha() throws Exception {
        SupervisaoTest.Dados d = SupervisaoTest.dados("4.5", "5.1");
        // The samples are approved first, so the export has results to include.
        dao().fnc_aprovar_pedidos(d.amostras);
        // A fresh directory ensures that the one file listed afterwards is the export.
        File dir = Files.createTempDirectory("exportar").toFile();
        Programa.comPlano("Basic", () -> {
            SwingUtilities.invokeLater(Programa.item("Análises", "Exportar Resultados")::doClick);
            FrmExportarResultados frm = (FrmExportarResultados) esperarJanela(w -> w instanceof FrmExportarResultados);
            clicar(frm, "Selecionar");
            pesquisar(d.nome);
            clicar(frm, "Exportar");
            Programa.escolherArquivo(dir);
            assertTrue(fecharMensagem().endsWith("Amostras: 2"));
            edt(frm::dispose);
        });
        File[] xlsx = dir.listFiles();
        assertEquals(1, xlsx.length);
        try (XSSFWorkbook wb = new XSSFWorkbook(xlsx[0])) {
            // Row 2 carries the second sample: its number as "2/<year>", the customer name and
            // 5.1, the second value given to dados. Cell 6 of row 0 joins the determination,
            // method and parameter names.
            Row r = wb.getSheetAt(0).getRow(2);
            assertEquals("pH - pH em água - pH", wb.getSheetAt(0).getRow(0).getCell(6).getStringCellValue());
            assertEquals("2/" + Year.now(), r.getCell(1).getStringCellValue());
            assertEquals(d.nome, r.getCell(2).getStringCellValue());
            assertEquals(5.1, r.getCell(6).getNumericCellValue(), 1e-9);
        }
    }

    /**
     * There are eight count conditions, in the order of the dashboard table rows. Index 3 counts
     * samples with neither approval nor cancellation, which is the row labeled "Amostras
     * aguardando aprovação".
     */
    static final String[] CONTAGENS = {"pedido where dtaprovacao is null and cancelamento is null", "pedido where dtaprovacao is not null and cancelamento is null",
        "pedido where cancelamento is not null", "amostra where data_aprovacao is null and cancelamento is null", "amostra where data_aprovacao is not null and cancelamento is null",
        "rotina where data_aprovacao is null and cancelado is null", "rotina where data_aprovacao is not null and cancelado is null", "rotina where cancelado is not null"};

    static List<String> contar() throws Exception {
        List<String> r = new ArrayList<>();
        for (String c : CONTAGENS) {
            // Each count is turned into a string so the lists compare directly with the table's
            // cell text.
            r.add(String.valueOf(dao().executaSql("select count(*) as n from " + c).get(0).get("n")));
        }
        return r;
    }

    @Test
    void dashboardMostraAsContagensDoLaboratorio() throws Exception {
        SupervisaoTest.dados("4.5");
        Programa.comPlano("Plus", () -> {
            // o item está no plano Plus, mas desativado desde o primeiro commit (setEnabled(false)): a sua ação abre a tela
            javax.swing.JMenuItem item = Programa.item("Análises", "Dashboard");
            assertTrue(item.isVisible() && !item.isEnabled());
            // The disabled item cannot be clicked, so its first action listener is called on the
            // EDT with the command "4".
            edt(() -> item.getActionListeners()[0].actionPerformed(new java.awt.event.ActionEvent(item, 0, "4")));
            FrmDashboard tela = Programa.achar(MenuApp2.getInstance().getContentPane(), FrmDashboard.class, t -> t.isShowing());
            JTable tbl = campo(tela, "tbl");
            List<String> tela1 = new ArrayList<>(), antes = new ArrayList<>(), depois = new ArrayList<>();
            // as contagens mudam com outros testes no mesmo banco: vale a leitura em que antes = tela = depois
            esperar(() -> {
                try {
                    antes.clear();
                    antes.addAll(contar());
                    edt(((JButton) campo0(tela, "btAtualizar"))::doClick);
                    tela1.clear();
                    for (int i = 0; i < tbl.getRowCount(); i++) {
                        tela1.add(String.valueOf(tbl.getValueAt(i, 1)));
                    }
                    depois.clear();
                    depois.addAll(contar());
                    return antes.equals(tela1) && depois.equals(tela1);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertEquals("Amostras aguardando aprovação", tbl.getValueAt(3, 0));
            // The sample created at the start of this test has no approval or cancellation set, so
            // this count must be positive.
            assertTrue(Integer.parseInt(tela1.get(3)) > 0);
        });
    }
}

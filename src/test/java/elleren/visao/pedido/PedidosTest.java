/*
 * Drives the Swing client end to end against a live database and checks the rows each screen
 * writes. laboratorio seeds, once per JVM, an analysis with one method, a price package that costs
 * 50 under an agreement, and a client of that agreement. The tests open menus and fill the editors
 * through the search dialog, answer option panes and read the Jasper reports back as PDF text.
 * Helpers change components on the EDT with invokeAndWait but fire clicks with invokeLater, so a
 * modal dialog opened by the click cannot block the test thread. Results are then checked with
 * direct SQL through valor.
 */
package elleren.visao.pedido;

import static elleren.Programa.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

import ceresonemodel.dao.DAO_LAB;
import elleren.impressoes.Gerador;
import elleren.utils.FrmPesquisar;
import elleren.visao.MenuApp2;
import elleren.visao.fatura.FrmFaturaEditar;

/** Análises → Pedidos: um pedido de duas amostras com um pacote, o protocolo e as etiquetas impressos e a fatura. */
public class PedidosTest {

    /**
     * Seed ids and names, built lazily by laboratorio and shared by every test and caller in the
     * JVM.
     */
    private static Map<String, Object> lab;

    /**
     * A análise do teste (uma determinação, um método com um campo numérico, um pacote de preço de R$ 50 no convênio, os
     * modelos de formulário do bucket) e um cliente desse convênio: a semente não tem análise.
     */
    public static synchronized Map<String, Object> laboratorio() throws Exception {
        if (lab == null) {
            DAO_LAB dao = iniciar().getDAO_LAB();
            // Random-looking base-36 suffix from the clock, at most six characters because 36^6
            // exceeds 10^9; it keeps this run's names unique, so a text search matches only rows
            // seeded here.
            String s = Long.toString(System.nanoTime() % 1000000000L, 36);
            Map<String, Object> m = new HashMap<>();
            m.put("nome", "Solo T" + s);
            m.put("cliente", "Cliente T" + s);
            // Each insert uses RETURNING id, and id reads that value so that later rows can point
            // to it.
            long analise = id(dao, "insert into analise (nome, descricao) values (?, 'Análise de teste') returning id", m.get("nome"));
            long det = id(dao, "insert into determinacao (analise, nome) values (?, 'pH') returning id", analise);
            long pacote = id(dao, "insert into pacotepreco (analise, descricao, prazo) values (?, 'Rotina pH', 10) returning id", analise);
            long metodo = id(dao, "insert into metodo (determinacao, descricao, pacotepreco, ordem) values (?, 'pH em CaCl2', ?, 1) returning id", det, pacote);
            long campo = id(dao, "insert into campoconfiguracao (tipo, unidade, considerar_resultado) values ('Numerico', '', true) returning id");
            dao.executaSql("insert into campoconfiguracaoparametro (campoconfiguracao, nome, valor) values (?, 'casas_decimal', '2')", campo);
            dao.executaSql("insert into metodoparametro (metodo, campoconfiguracao, nome, escopo, ordem) values (?, ?, 'pH', 1, 1)", metodo, campo);
            // The calculated field's formulaid embeds the numeric field's id, so it can only be
            // built after that field exists.
            long calculo = id(dao, "insert into campoconfiguracao (tipo, formula, formulaid, unidade) values ('Calculo', 'pH x 2', ?, '') returning id", "CP@" + campo + ";*;2");
            dao.executaSql("insert into metodoparametro (metodo, campoconfiguracao, nome, escopo, ordem) values (?, ?, 'pH x 2', 1, 2)", metodo, calculo);
            long convenio = id(dao, "insert into convenio (nome) values (?) returning id", "Convênio T" + s);
            // Price 50 for the package under this agreement; two samples give the order total of
            // 100, and three items give the budget total of 150.
            dao.executaSql("insert into conveniopreco (convenio, pacotepreco, valor) values (?, ?, 50)", convenio, pacote);
            long pessoa = id(dao, "insert into pessoa (nome, convenio) values (?, ?) returning id", m.get("cliente"), convenio);
            // Registers four report templates for the analysis, each pointing to a .jasper path
            // under formularios/; the tests print the protocol, label and budget templates.
            for (String[] f : new String[][]{{"Protocolo", "protocolo/Protocolo"}, {"Etiqueta Amostras", "etiqueta_amostras/Etiqueta_amostras"},
                {"Orcamento", "orcamento/Orcamento"}, {"Mapa Cachimbagem", "mapa_cachimbagem/Mapa_cachimbagem_PR_AM5"}}) {
                dao.executaSql("insert into analise_formularios (analise, tipo, label, valor, parametros_json) values (?, ?, ?, ?, '{}')",
                        analise, f[0], f[0], "formularios/" + f[1] + ".jasper");
            }
            // Seven id pairs, within Map.of's limit of ten; lab is set only after every insert
            // succeeds, so a failure leaves it null and the next call seeds again.
            m.putAll(Map.of("analise", analise, "metodo", metodo, "campo", campo, "calculo", calculo, "pacote", pacote, "convenio", convenio, "pessoa", pessoa));
            lab = m;
        }
        return lab;
    }

    /** Um pedido do cliente do teste com amostras do pacote (gravado como FrmPedidoEditar e FrmSelecionarTipoAnalise o gravam). */
    public static List<Long> pedidoComAmostras(int n) throws Exception {
        // Calling laboratorio first runs iniciar() before MenuApp2.getInstance() is read.
        Map<String, Object> lab = laboratorio();
        DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
        int ano = ceresonemodel.utils.CampoData.getAno();
        // A new client on each call keeps these orders apart from the shared client, whose order
        // count the UI test asserts is zero before saving.
        long pessoa = id(dao, "insert into pessoa (nome, convenio) values (?, ?) returning id", "Cli " + lab.get("nome"), lab.get("convenio"));
        // The client, requester and billing party are one person; the order number comes from the
        // DAO's next number for the year.
        long pedido = id(dao, "insert into pedido (ano, numero, analise, cliente, solicitante, cobranca, convenio) values (?, ?, ?, ?, ?, ?, ?) returning id",
                ano, dao.getProximoNumero(ano, "pedido"), lab.get("analise"), pessoa, pessoa, pessoa, lab.get("convenio"));
        List<Long> amostras = new java.util.ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each sample gets its number from fnc_proxima_amostra for the year and analysis, one
            // insert per sample; n of zero makes an order with no samples.
            amostras.add(id(dao, "insert into amostra (ano, numero, pedido, analise) values (?, fnc_proxima_amostra(?, ?), ?, ?) returning id",
                    ano, ano, lab.get("analise"), pedido, lab.get("analise")));
        }
        // Links every sample to the package at price 50 and to the method, with the two empty
        // lists passed through; it returns the sample ids, not the order id.
        dao.fnc_updatetipoanalise(pedido, amostras, List.of((Long) lab.get("pacote")), List.of(50f), List.of(), List.of(), List.of((Long) lab.get("metodo")));
        return amostras;
    }

    private static long id(DAO_LAB dao, String sql, Object... p) throws Exception {
        // Assumes at least one row; an insert that returned nothing would throw on get(0).
        return ((Number) dao.executaSql(sql, p).get(0).get("id")).longValue();
    }

    public static Object valor(String sql, Object... p) throws Exception {
        List<Map<String, Object>> r = MenuApp2.getInstance().getDAO_LAB().executaSql(sql, p);
        // Yields the first column of the first row, or null when there are no rows; callers select
        // a single column, so the order of the columns does not matter.
        return r.isEmpty() ? null : r.get(0).values().iterator().next();
    }

    /** Na pesquisa (FrmPesquisar) aberta, procura o texto e escolhe a linha que o mostra com um duplo clique. */
    public static void escolher(String texto) throws Exception {
        // Waits for the open search dialog, then types the text on the EDT and queues the search
        // click.
        Window frm = esperarJanela(w -> w instanceof FrmPesquisar);
        JTextField txt = campo(frm, "txtPesquisa");
        JTable tbl = campo(frm, "tbl");
        SwingUtilities.invokeAndWait(() -> txt.setText(texto));
        SwingUtilities.invokeLater(((AbstractButton) campo(frm, "btPesquisa"))::doClick);
        // Each check scans every cell for the text and double-clicks the first matching row; the
        // wait ends once choosing a row has closed the dialog.
        esperar(() -> {
            try {
                SwingUtilities.invokeAndWait(() -> {
                    for (int r = 0; r < tbl.getRowCount(); r++) {
                        for (int c = 0; c < tbl.getColumnCount(); c++) {
                            if (String.valueOf(tbl.getValueAt(r, c)).contains(texto)) {
                                duploClique(tbl, r);
                                return;
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions from invokeAndWait, so they are
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
            return !frm.isShowing();
        });
    }

    /** Seleciona a linha (se já não está) e dá um duplo clique nela; chamado no EDT, o clique vai à fila de eventos. */
    public static void duploClique(Component c, int linha) {
        // A row already selected in a table is left as it is; any component that is not a JTable
        // is cast to JTree, so other types fail with ClassCastException.
        if (c instanceof JTable) {
            if (!((JTable) c).isRowSelected(linha)) {
                ((JTable) c).setRowSelectionInterval(linha, linha);
            }
        } else {
            ((JTree) c).setSelectionRow(linha);
        }
        // Click count 2 with button 1 at (5,5); the event is queued after the current EDT task, so
        // a caller inside invokeAndWait returns before the double-click listener runs.
        SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1)));
    }

    /** Responde à próxima mensagem (JOptionPane) com o primeiro botão (OK/Sim), digitando antes o texto, se houver. */
    public static String responder(String texto) throws Exception {
        // Matches the first dialog that contains a JOptionPane, so an ordinary JDialog does not
        // count as a message.
        JDialog dlg = (JDialog) esperarJanela(w -> w instanceof JDialog && achar((JDialog) w, JOptionPane.class, c -> true) != null);
        JOptionPane op = achar(dlg, JOptionPane.class, c -> true);
        if (texto != null) {
            // With text given, the pane is taken to be an input prompt and its first text field is
            // filled.
            JTextField t = achar(op, JTextField.class, c -> true);
            SwingUtilities.invokeAndWait(() -> t.setText(texto));
        }
        // Picks the first button with a non-empty label, the OK or Yes button, and clicks it
        // through the event queue.
        AbstractButton bt = achar(op, AbstractButton.class, b -> b.getText() != null && !b.getText().isEmpty());
        SwingUtilities.invokeLater(bt::doClick);
        esperar(() -> !dlg.isShowing());
        // The pane's message is returned so callers can assert on it, as with "Registro alterado
        // com sucesso!".
        return String.valueOf(op.getMessage());
    }

    /** O texto do PDF do relatório mostrado no visualizador do Jasper, que é então fechado. */
    public static String relatorioMostrado() throws Exception {
        Window w = esperarJanela(x -> x instanceof JasperViewer);
        JRViewer v = achar((JasperViewer) w, JRViewer.class, c -> true);
        // The printed report is taken from the viewer's viewerContext field.
        JasperPrint print = ((JRViewerController) campo(v, "viewerContext")).getJasperPrint();
        // The viewer is disposed before the text is extracted, so a later esperarJanela does not
        // find this window again.
        SwingUtilities.invokeAndWait(w::dispose);
        // Renders the print to PDF bytes and extracts its text with PDFBox; try-with-resources
        // closes the document.
        try (PDDocument d = PDDocument.load(new ByteArrayInputStream(Gerador.toPDF(print)))) {
            return new PDFTextStripper().getText(d);
        }
    }

    /**
     * Order, sample count, package, price, protocol, labels and invoice are checked in sequence,
     * each step depending on the state the earlier ones leave.
     */
    @Test
    void pedidoComDuasAmostrasEPacoteImpressoEFaturado() throws Exception {
        Map<String, Object> lab = laboratorio();
        abrirMenu("Análises", "Pedidos");
        Component lista = aba(FrmPedido.class);
        clicar((java.awt.Container) lista, "Incluir Pedido");
        FrmPedidoEditar tela = aba(FrmPedidoEditar.class);

        // sem análise, cliente e convênio o pedido não é gravado
        clicar(tela, "Salvar");
        // The empty editor is refused with this message, and the count below confirms that nothing
        // was written.
        assertEquals("Informe a análise, o cliente e o convênio.", fecharMensagem());
        assertEquals(0L, valor("select count(*) from pedido where cliente = ?", lab.get("pessoa")));

        SwingUtilities.invokeLater(((AbstractButton) campo(tela, "btAnalise"))::doClick);
        escolher((String) lab.get("nome"));
        SwingUtilities.invokeLater(((AbstractButton) campo(tela, "btCliente"))::doClick);
        escolher((String) lab.get("cliente"));
        // The agreement field is filled from the chosen client, so saving waits until it has text.
        esperar(() -> !((JTextField) campoSemErro(tela, "txtConvenio")).getText().isEmpty());
        clicar(tela, "Salvar");
        // The answer "2" is the number of samples, which the count below expects.
        responder("2");
        Window tipo = esperarJanela(w -> w instanceof FrmSelecionarTipoAnalise);
        JTree pacotes = campo(tipo, "treePacote");
        // The package tree loads on its own; a double click on its first row moves the package
        // into treeSelecionados, and the code waits for that before saving.
        esperar(() -> pacotes.getRowCount() > 0);
        SwingUtilities.invokeAndWait(() -> duploClique(pacotes, 0));
        JTree selecionados = campo(tipo, "treeSelecionados");
        esperar(() -> selecionados.getRowCount() > 0);
        clicar((java.awt.Container) tipo, "Salvar");
        esperar(() -> !tipo.isShowing());

        long pedido = (Long) valor("select id from pedido where cliente = ?", lab.get("pessoa"));
        assertEquals(2L, valor("select count(*) from amostra where pedido = ?", pedido));
        assertEquals(2L, valor("select count(*) from amostrapacotepreco ap join amostra a on a.id = ap.amostra where a.pedido = ? and ap.pacotepreco = ?", pedido, lab.get("pacote")));
        assertEquals(2L, valor("select count(*) from amostrametodo am join amostra a on a.id = am.amostra where a.pedido = ? and am.metodo = ?", pedido, lab.get("metodo")));
        // Two samples at the agreement price of 50 give 100.
        assertEquals(100.0, ((Number) valor("select valor from pedido where id = ?", pedido)).doubleValue(), 0.001);
        // The first sample's number in the form number/year, which both reports must print.
        String numero = (String) valor("select numero || '/' || ano from amostra where pedido = ? order by numero limit 1", pedido);

        // protocolo do pedido
        esperar(() -> ((AbstractButton) campoSemErro(tela, "btProtocolo")).isEnabled());
        clicar(tela, "Protocolo");
        // Confirms the prompt shown before the protocol is printed.
        responder(null);
        String protocolo = relatorioMostrado();
        assertTrue(protocolo.contains(numero) && protocolo.contains((String) lab.get("nome")), protocolo);

        // etiquetas das amostras, pela lista de pedidos do cliente
        SwingUtilities.invokeAndWait(() -> abas().setSelectedComponent(lista));
        JComboBox<String> filtro = campo(lista, "cbFiltro");
        JTable tbl = campo(lista, "tbl");
        // Filtering by Cliente makes Pesquisar open the search dialog, and the single order of the
        // shared client fills the table.
        SwingUtilities.invokeAndWait(() -> filtro.setSelectedItem("Cliente"));
        clicar((java.awt.Container) lista, "Pesquisar");
        escolher((String) lab.get("cliente"));
        esperar(() -> tbl.getRowCount() == 1);
        SwingUtilities.invokeAndWait(() -> tbl.setRowSelectionInterval(0, 0));
        clicar((java.awt.Container) lista, "Etiquetas");
        Window etiqueta = esperarJanela(w -> w instanceof elleren.impressoes.FrmEtiqueta);
        clicar((java.awt.Container) etiqueta, "Imprimir");
        String etiquetas = relatorioMostrado();
        assertTrue(etiquetas.contains(numero), etiquetas);

        // fatura pelo botão Faturar do pedido
        SwingUtilities.invokeAndWait(() -> abas().setSelectedComponent(tela));
        clicar(tela, "Faturar");
        // Confirms the invoicing prompt; the invoice editor tab must then open, and the row below
        // must point to the new invoice.
        responder(null);
        aba(FrmFaturaEditar.class);
        Long fatura = (Long) valor("select fatura from pedido where id = ?", pedido);
        assertNotNull(fatura);
        // The invoice bills the order's client, with a gross value equal to the order total of
        // 100.
        assertEquals(lab.get("pessoa"), valor("select cobranca from fatura where id = ?", fatura));
        assertEquals(100.0, ((Number) valor("select valorbruto from fatura where id = ?", fatura)).doubleValue(), 0.001);
    }

    @Test
    void orcamentoComItemImpresso() throws Exception {
        Map<String, Object> lab = laboratorio();
        abrirMenu("Análises", "Orçamentos");
        Component lista = aba(FrmOrcamento.class);
        clicar((java.awt.Container) lista, "Incluir Orçamento");
        FrmOrcamentoEditar tela = aba(FrmOrcamentoEditar.class);
        SwingUtilities.invokeLater(((AbstractButton) campo(tela, "btAnalise"))::doClick);
        escolher((String) lab.get("nome"));
        SwingUtilities.invokeLater(((AbstractButton) campo(tela, "btCliente"))::doClick);
        escolher((String) lab.get("cliente"));
        esperar(() -> !((JTextField) campoSemErro(tela, "txtConvenio")).getText().isEmpty());
        clicar(tela, "Incluir Item");
        // Adding an item asks two things: the first prompt is confirmed and the second takes the
        // quantity 3.
        responder(null);
        responder("3");
        clicar(tela, "Salvar");
        assertEquals("Registro alterado com sucesso!", responder(null));

        long orcamento = (Long) valor("select id from orcamento where pessoa = ?", lab.get("pessoa"));
        assertEquals(lab.get("convenio"), valor("select convenio from orcamento where id = ?", orcamento));
        // Quantity 3 times the agreement price of 50 gives 150.
        assertEquals(150.0, ((Number) valor("select valor from orcamento where id = ?", orcamento)).doubleValue(), 0.001);
        assertEquals("Rotina pH 3 50", valor("select descricao || ' ' || quantidade || ' ' || valor from orcamentoitem where orcamento = ? and pacotepreco = ?", orcamento, lab.get("pacote")));

        esperar(() -> ((AbstractButton) campoSemErro(tela, "btImprimir")).isEnabled());
        clicar(tela, "Imprimir");
        responder(null);
        String impresso = relatorioMostrado();
        // The printed total uses a comma for decimals, as in "150,00".
        assertTrue(impresso.contains("Rotina pH") && impresso.contains("150,00"), impresso);
    }

    public static javax.swing.JTabbedPane abas() {
        // The first closable tab pane in the main window's content pane holds the open screens.
        return achar(MenuApp2.getInstance().getContentPane(), elleren.visao.JTabbedPaneCloseButton.class, t -> true);
    }

    /** Programa.campo sem exceção verificada, para as expressões lambda. */
    public static Object campoSemErro(Object tela, String nome) {
        // Wraps campo so that the esperar lambdas can read components without declaring checked
        // exceptions.
        try {
            return campo(tela, nome);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

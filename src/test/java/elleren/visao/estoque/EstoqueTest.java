/*
 * Drives the stock screens under the Basic plan through the shared helpers of CadastroTest, and
 * checks each step through the data layer. The first test builds a group, its subgroup and a
 * lot-controlled product with a lot, moving from one screen to the next. The second test stores
 * two products and a lot directly, then opens an entry and an exit movement through the item and
 * movimento helpers. It prints the entry and reads the report as PDF text, then checks that a
 * non-numeric quantity is refused and that the balance table and item totals are right.
 */
package elleren.visao.estoque;

import static elleren.Programa.*;
import static elleren.visao.cadastro.CadastroTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.util.Enumeration;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

import ceresonemodel.estoque.Grupo;
import ceresonemodel.estoque.Lote;
import ceresonemodel.estoque.Produto;
import ceresonemodel.utils.CampoMoeda;
import elleren.impressoes.Gerador;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

/** Estoque (plano Basic): grupo e subgrupo, produto com lote, movimentos de entrada e saída impressos, saldo do estoque. */
class EstoqueTest {

    /**
     * Waits until a component of the type shows inside the screen, then looks it up again and
     * casts it. The double cast through Class<?> fits achar's Class<Component> parameter.
     */
    static <T> T achado(Component tela, Class<T> tipo) throws Exception {
        esperar(() -> achar((java.awt.Container) tela, (Class<Component>) (Class<?>) tipo, c -> true) != null);
        return tipo.cast(achar((java.awt.Container) tela, (Class<Component>) (Class<?>) tipo, c -> true));
    }

    @Test
    void grupoSubgrupoEProdutoComLote() throws Exception {
        comPlano("Basic", () -> {
            Component tela = abrir("Estoque", "Grupo", FrmEstoqueGrupo.class);
            botao(tela, "menuIncluirGrupo");
            SubFrmGrupo sg = achado(tela, SubFrmGrupo.class);
            texto(sg, "txtNome", "Grupo" + SUFIXO);
            botao(sg, "btSalvar");
            assertEquals("Informações alteradas com sucesso!", fecharMensagem());
            JTree tree = campo(tela, "tree");
            // Only the root's direct children are searched, matching a Grupo by name. The last
            // match stays selected for the subgroup action.
            SwingUtilities.invokeAndWait(() -> {
                Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).children();
                while (e.hasMoreElements()) {
                    DefaultMutableTreeNode no = (DefaultMutableTreeNode) e.nextElement();
                    if (no.getUserObject() instanceof Grupo && ((Grupo) no.getUserObject()).getNome().equals("Grupo" + SUFIXO)) {
                        tree.setSelectionPath(new TreePath(no.getPath()));
                    }
                }
            });
            botao(tela, "menuIncluirSubgrupo");
            SubFrmSubGrupo ss = achado(tela, SubFrmSubGrupo.class);
            texto(ss, "txtNome", "Sub" + SUFIXO);
            botao(ss, "btSalvar");
            assertEquals("Informações alteradas com sucesso!", fecharMensagem());
            // The group's id is needed to check that the subgroup row points to it.
            Grupo g = dao().listObject(Grupo[].class, "grupo?nome=eq.Grupo" + SUFIXO)[0];
            assertEquals(1, conta("subgrupo?nome=eq.Sub" + SUFIXO + "&grupo=eq." + g.getId()));

            tela = abrir("Estoque", "Produto", FrmProduto.class);
            botao(tela, "btIncluir");
            texto(tela, "txtNome", "Reagente" + SUFIXO);
            texto(tela, "txtUnidade", "L");
            botao(tela, "btGrupo");
            // Each chooser opened by btGrupo or btSubgrupo is answered by choosing the named
            // entry.
            escolher("Grupo" + SUFIXO);
            botao(tela, "btSubgrupo");
            escolher("Sub" + SUFIXO);
            JCheckBox ck = campo(tela, "ckLote");
            SwingUtilities.invokeAndWait(() -> ck.setSelected(true));
            botao(tela, "btSalvar");
            assertEquals("Informações alteradas com sucesso!", fecharMensagem());
            botao(tela, "btLotes");
            // The lot editor opens in its own window, so its fields are looked up there and not in
            // the product screen.
            Window lotes = esperarJanela(w -> w instanceof SubLote);
            texto(lotes, "txtSerial", "L" + SUFIXO);
            botao(lotes, "btSalvar");
            assertEquals("Lote salvo com sucesso!", fecharMensagem());
            botao(lotes, "btFechar");
            Produto p = dao().listObject(Produto[].class, "produto?nome=eq.Reagente" + SUFIXO)[0];
            assertTrue(p.isControladolote());
            // The product must point to the new group; the subgroup is only checked to be set.
            assertEquals(g.getId(), (long) p.getGrupo());
            assertNotNull(p.getSubgrupo());
            assertEquals(1, conta("lote?serial=eq.L" + SUFIXO + "&produto=eq." + p.getId()));
        });
    }

    /** Um item do movimento aberto: o produto, o lote (se houver), a quantidade e o valor unitário. */
    static void item(Component mov, String produto, String lote, String quantidade, float valor) throws Exception {
        // The product is chosen before the item window is waited for. A null lote skips the lot
        // chooser, as for a product without lot control.
        botao(mov, "btIncluirItem");
        escolher(produto);
        Window sub = esperarJanela(w -> w instanceof SubMovimentoItem);
        if (lote != null) {
            botao(sub, "btLote");
            escolher(lote);
        }
        texto(sub, "txtQuantidade", quantidade);
        CampoMoeda v = campo(sub, "txtValor");
        // The value is set through CampoMoeda on the event thread, not typed as text.
        SwingUtilities.invokeAndWait(() -> v.setValor(valor));
        botao(sub, "btSalvar");
        assertEquals("Registro alterado com sucesso!", fecharMensagem());
    }

    /**
     * tipo is the index in cbTipo: this class uses 0 for the entry and 1 for the exit movement.
     * The movement is saved before any item is added.
     */
    static void movimento(Component mov, int tipo, String estoque) throws Exception {
        botao(mov, "btNovo");
        JComboBox<?> cb = campo(mov, "cbTipo");
        SwingUtilities.invokeAndWait(() -> cb.setSelectedIndex(tipo));
        botao(mov, "btOrigem");
        escolher(estoque);
        botao(mov, "btSalvar");
        assertTrue(fecharMensagem().contains("salvo com sucesso"));
    }

    @Test
    void entradaESaidaImpressasESaldoDoEstoque() throws Exception {
        Produto comLote = new Produto();
        // Products and the lot are written straight to the database with ids from getSeq, so the
        // movement screens can find them.
        comLote.setId(dao().getSeq());
        comLote.setNome("Acido" + SUFIXO);
        comLote.setControladolote(true);
        dao().includeObject(comLote, "produto");
        Lote lote = new Lote();
        lote.setId(dao().getSeq());
        lote.setProduto(comLote.getId());
        lote.setSerial("S" + SUFIXO);
        dao().includeObject(lote, "lote");
        Produto semLote = new Produto();
        semLote.setId(dao().getSeq());
        semLote.setNome("Papel" + SUFIXO);
        dao().includeObject(semLote, "produto");
        comPlano("Basic", () -> {
            Component est = abrir("Estoque", "Estoque", FrmEstoque.class);
            texto(est, "txtNome", "Almox" + SUFIXO);
            botao(est, "btSalvar");
            assertEquals("Informações alteradas com sucesso!", fecharMensagem());

            Component mov = abrir("Estoque", "Movimento", FrmMovimento.class);
            movimento(mov, 0, "Almox" + SUFIXO);
            item(mov, "Acido" + SUFIXO, "S" + SUFIXO, "10", 2.5f);
            item(mov, "Papel" + SUFIXO, null, "5", 1f);
            botao(mov, "btImprimir");
            JasperViewer jv = (JasperViewer) esperarJanela(w -> w instanceof JasperViewer);
            // The print is taken from the viewer's nested viewer and viewerContext fields, then
            // the window is disposed before the print is turned into PDF text.
            JasperPrint print = ((net.sf.jasperreports.swing.JRViewerController) campo(campo(jv, "viewer"), "viewerContext")).getJasperPrint();
            SwingUtilities.invokeAndWait(jv::dispose);
            try (PDDocument d = PDDocument.load(new ByteArrayInputStream(Gerador.toPDF(print)))) {
                String t = new PDFTextStripper().getText(d);
                assertTrue(t.contains("Acido" + SUFIXO) && t.contains("S" + SUFIXO) && t.contains("Papel" + SUFIXO) && t.contains("Almox" + SUFIXO), t);
            }
            movimento(mov, 1, "Almox" + SUFIXO);
            item(mov, "Acido" + SUFIXO, "S" + SUFIXO, "3", 2.5f);
            // quantidade que não é número: o erro aparece e nada é gravado
            botao(mov, "btIncluirItem");
            escolher("Papel" + SUFIXO);
            Window sub = esperarJanela(w -> w instanceof SubMovimentoItem);
            texto(sub, "txtQuantidade", "dez");
            botao(sub, "btSalvar");
            // Text in the quantity field fails number parsing, and the parse message is shown as
            // is. The item window is then cancelled.
            assertEquals("For input string: \"dez\"", fecharMensagem());
            botao(sub, "btCancelar");

            est = abrir("Estoque", "Estoque", FrmEstoque.class);
            JTable tbl = campo(est, "tblEstoque");
            // Selecting the stock's row fills tblSaldo for it.
            for (int i = 0; i < tbl.getRowCount(); i++) {
                if (("Almox" + SUFIXO).equals(tbl.getValueAt(i, 0))) {
                    int linha = i;
                    SwingUtilities.invokeAndWait(() -> tbl.setRowSelectionInterval(linha, linha));
                }
            }
            JTable saldo = campo(est, "tblSaldo");
            assertEquals(2, saldo.getRowCount());
            // The lot balance is 10 in minus 3 out, which gives 7.0. The product without a lot
            // shows null as its lot and a balance of 5.0.
            assertEquals("Acido" + SUFIXO + " S" + SUFIXO + " 7.0", saldo.getValueAt(0, 0) + " " + saldo.getValueAt(0, 1) + " " + saldo.getValueAt(0, 2));
            assertEquals("Papel" + SUFIXO + " null 5.0", saldo.getValueAt(1, 0) + " " + saldo.getValueAt(1, 1) + " " + saldo.getValueAt(1, 2));
            // The entry item's total is 10 × 2.5 = 25, marked as credit. The exit item totals 3 ×
            // 2.5 = 7.5, so only one row matches. The product without a lot gives 5 × 1 = 5.
            assertEquals(1, conta("movimentacaoitem_elleren?produto=eq." + comLote.getId() + "&valortotal=eq.25&credito=eq.true"));
            assertEquals(1, conta("movimentacaoitem_elleren?produto=eq." + semLote.getId() + "&valortotal=eq.5"));
        });
    }
}

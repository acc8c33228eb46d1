/*
 * Exercises the finance screens end to end: categories, cash box types, cash movements and
 * transfers, analysis prices per agreement, invoices with installments paid into a cash box, bank
 * slips through a configured integration, and batch invoices. Most tests seed rows with raw SQL
 * through sql and um, and click buttons asynchronously with clique. They answer the resulting
 * dialogs with responder, opcao or fecharMensagem and check the outcome with SQL queries. SUFIXO
 * keeps each created name specific to the run, and the public static helpers can be reused by
 * other test classes.
 */
package elleren.visao.fatura;

import static elleren.Programa.abrirMenu;
import static elleren.Programa.campo;
import static elleren.Programa.comPlano;
import static elleren.Programa.esperar;
import static elleren.Programa.esperarJanela;
import static elleren.Programa.fecharMensagem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import ceresonemodel.dao.DAO_LAB;
import elleren.Programa;
import elleren.visao.MenuApp2;

/** Financeiro: categorias, tipos de caixa, movimentos de caixa, preços, faturas e boletos pelas telas do menu. */
public class FinanceiroTest {

    /**
     * A run-specific tag taken from the nanosecond clock modulo 1000000. It is appended to created
     * names so that queries and table lookups match this run's rows.
     */
    public static final String SUFIXO = Long.toString(System.nanoTime() % 1000000);

    public static DAO_LAB dao() throws Exception {
        // The DAO is obtained through Programa.iniciar().
        return Programa.iniciar().getDAO_LAB();
    }

    /** Abre pelo menu e espera a aba da tela dada ficar selecionada. */
    public static <T extends Component> T abrir(String menu, String item, Class<T> tipo) throws Exception {
        // A null menu skips the menu click, which serves screens opened by a button on another
        // screen. In both cases the tab of the given type is awaited and returned.
        if (menu != null) {
            abrirMenu(menu, item);
        }
        return Programa.aba(tipo);
    }

    public static List<Map<String, Object>> sql(String sql, Object... p) throws Exception {
        return dao().executaSql(sql, p);
    }

    public static void edt(Programa.Acao a) throws Exception {
        // Runs the action on the event thread and blocks until it ends. A checked exception is
        // rethrown as IllegalStateException, which invokeAndWait then reports wrapped in an
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                a.executar();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Clica o botão (campo da tela) sem esperar o fim da ação. */
    public static void clique(Object tela, String botao) throws Exception {
        AbstractButton b = campo(tela, botao);
        // invokeLater lets the test thread go on while a modal dialog opened by the click is
        // showing, so the next step can answer that dialog. Clicking through invokeAndWait would
        // block until the dialog closed.
        SwingUtilities.invokeLater(b::doClick);
    }

    public static void texto(Object tela, String nome, String valor) throws Exception {
        JTextComponent t = campo(tela, nome);
        edt(() -> t.setText(valor));
    }

    /** Responde a próxima JOptionPane (confirmação ou escolha) com o valor dado. */
    public static JOptionPane responder(Object entrada, Object valor) throws Exception {
        // Waits for any dialog that contains a JOptionPane, so it also catches a confirmation
        // opened by an earlier clique.
        JDialog dlg = (JDialog) esperarJanela(w -> w instanceof JDialog && Programa.achar((JDialog) w, JOptionPane.class, c -> true) != null);
        JOptionPane op = Programa.achar(dlg, JOptionPane.class, c -> true);
        edt(() -> {
            if (entrada != null) {
                // The input value is set only when one is given, as for option lists. It goes in
                // before setValue, whose change closes the pane's dialog, and the method returns
                // once that dialog is no longer showing.
                op.setInputValue(entrada);
            }
            op.setValue(valor);
        });
        esperar(() -> !dlg.isShowing());
        return op;
    }

    /** Escolhe na próxima JOptionPane de escolha a opção de texto dado. */
    public static void opcao(String texto) throws Exception {
        JDialog dlg = (JDialog) esperarJanela(w -> w instanceof JDialog && Programa.achar((JDialog) w, JOptionPane.class, c -> true) != null);
        JOptionPane op = Programa.achar(dlg, JOptionPane.class, c -> true);
        // The option is matched by toString among the pane's selection values, and get() throws
        // NoSuchElementException if none matches. responder then finds the same dialog again and
        // answers it with that value and OK_OPTION.
        responder(java.util.Arrays.stream(op.getSelectionValues()).filter(c -> c.toString().equals(texto)).findFirst().get(), JOptionPane.OK_OPTION);
    }

    public static <T extends Window> T janela(Class<T> tipo) throws Exception {
        // Waits for a window that is an instance of the given class and returns it cast.
        return tipo.cast(esperarJanela(tipo::isInstance));
    }

    public static void selecionar(JTable tbl, int linha) throws Exception {
        edt(() -> tbl.setRowSelectionInterval(linha, linha));
    }

    /** Seleciona a linha da tabela cujo texto na coluna dado contém o texto dado. */
    public static void selecionar(JTable tbl, int coluna, String texto) throws Exception {
        // The one-element array lets the event-thread lambda report success back to the polling
        // predicate.
        boolean[] feito = new boolean[1];
        esperar(() -> {
            try {
                edt(() -> {
                    // The lookup repeats until the table holds a matching row, and the row bound
                    // check skips a model index the view does not show. An empty texto matches any
                    // cell, so selecionar(tbl, 0, "") picks row 0 as soon as the table has a row.
                    int i = linha(tbl, coluna, texto);
                    if (i >= 0 && i < tbl.getRowCount()) {
                        tbl.setRowSelectionInterval(i, i);
                        feito[0] = true;
                    }
                });
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return feito[0];
        });
    }

    public static int linha(JTable tbl, int coluna, String texto) {
        // Scans the model rows, not the view, and returns the first row whose cell, converted with
        // String.valueOf, contains the text. A null cell reads as the word null, and -1 means no
        // row matched.
        for (int i = 0; i < tbl.getModel().getRowCount(); i++) {
            if (String.valueOf(tbl.getModel().getValueAt(i, coluna)).contains(texto)) {
                return i;
            }
        }
        return -1;
    }

    public static long novoCaixaTipo(String nome) throws Exception {
        // Inserts a cash box type and returns the id produced by the returning clause.
        return ((Number) um("insert into faturacaixatipo (nome) values (?) returning id", nome)).longValue();
    }

    public static Object um(String sql, Object... p) throws Exception {
        // Returns the first column of the first row, so an empty result makes get(0) throw.
        return sql(sql, p).get(0).values().iterator().next();
    }

    @Test
    void categoriaSalvaEVaziaRecusada() throws Exception {
        comPlano("Basic", () -> {
            FrmCategorias tela = abrir("Financeiro", "Categoria", FrmCategorias.class);
            // Counting blank-named categories before and after the empty save shows that the
            // refused save added none.
            long antes = ((Number) um("select count(*) from faturacaixacategoria where coalesce(nome, '') = ''")).longValue();
            clique(tela, "btSalvar");
            assertEquals("Informe o nome da categoria!", fecharMensagem());
            assertEquals(antes, ((Number) um("select count(*) from faturacaixacategoria where coalesce(nome, '') = ''")).longValue());
            String nome = "Despesa " + SUFIXO;
            texto(tela, "txtNome", nome);
            JComboBox<?> tipo = campo(tela, "cbTipo");
            edt(() -> tipo.setSelectedIndex(1));
            clique(tela, "btSalvar");
            assertEquals("Categoria salva!", fecharMensagem());
            // Combo index 1 is stored as tipo 1 in the saved category row.
            assertEquals(1, um("select tipo from faturacaixacategoria where nome=?", nome));
        });
    }

    @Test
    void caixaTipoSalvo() throws Exception {
        comPlano("Basic", () -> {
            FrmFaturaCaixaTipo tela = abrir("Financeiro", "Caixas Tipo", FrmFaturaCaixaTipo.class);
            String nome = "Caixa " + SUFIXO;
            texto(tela, "txtNome", nome);
            edt(() -> ((AbstractButton) campo(tela, "ckRestrito")).setSelected(true));
            clique(tela, "btIncluirUsuario");
            opcao("Administrador (ADMIN)");
            clique(tela, "btSalvar");
            assertEquals("Caixa tipo salvo!", fecharMensagem());
            assertEquals(1L, um("select count(*) from faturacaixatipo_usuario u join faturacaixatipo t on t.id = u.faturacaixatipo where t.nome=? and u.usuario='ADMIN'", nome));
            Map<String, Object> r = sql("select restrito, bloquear, desativado from faturacaixatipo where nome=?", nome).get(0);
            // This comparison depends on the row map giving its values in select order: restrito,
            // then bloquear, then desativado.
            assertEquals(List.of(true, false, false), List.copyOf(r.values()));
        });
    }

    @Test
    void caixaAbertoComMovimentoTransferenciaEImpressao() throws Exception {
        // Two cash box types and a category of tipo 0 are created by SQL, so the screens only have
        // to select them.
        String a = "CxA " + SUFIXO, b = "CxB " + SUFIXO, cat = "Receita " + SUFIXO;
        novoCaixaTipo(a);
        novoCaixaTipo(b);
        sql("insert into faturacaixacategoria (nome, tipo) values (?, 0) returning id", cat);
        comPlano("Basic", () -> {
            FrmCaixa tela = abrir("Financeiro", "Caixa Movimentos", FrmCaixa.class);
            clique(tela, "btAbrirCaixa");
            FrmAbrirCaixa abrir = janela(FrmAbrirCaixa.class);
            // Each type is opened in turn by picking the row whose first column holds its name.
            for (String nome : new String[]{a, b}) {
                selecionar(campo(abrir, "tblCaixasTipo"), 0, nome);
                clique(abrir, "btAbrirCaixa");
                assertEquals("Caixa aberto!", fecharMensagem());
            }
            clique(abrir, "btCancelar");
            // The opener window must be gone before the list screen is used again.
            esperar(() -> !abrir.isShowing());
            texto(tela, "txtPesquisa", SUFIXO);
            edt(((AbstractButton) campo(tela, "btPesquisar"))::doClick); // a lista recarrega antes da escolha da linha
            // Column 2 of the list holds the type name, so this selects the open box of type A.
            selecionar(campo(tela, "tbl"), 2, a);
            clique(tela, "btMovimentos");
            FrmCaixaMovimentos mov = abrir(null, null, FrmCaixaMovimentos.class);
            clique(mov, "btIncluir");
            // The new-movement dialog is recognised as the one holding a JComboBox. The category
            // made above is chosen and the amount is set to 100 before OK.
            JDialog dlg = (JDialog) esperarJanela(w -> w instanceof JDialog && Programa.achar((JDialog) w, JComboBox.class, c -> true) != null);
            edt(() -> {
                JComboBox<?> cb = Programa.achar(dlg, JComboBox.class, c -> true);
                for (int i = 0; i < cb.getItemCount(); i++) {
                    if (((ceresonemodel.fatura.FaturaCaixaCategoria) cb.getItemAt(i)).getNome().equals(cat)) {
                        cb.setSelectedIndex(i);
                    }
                }
                Programa.achar(dlg, ceresonemodel.utils.CampoMoeda.class, c -> true).setValor(100);
            });
            responder(null, JOptionPane.OK_OPTION);
            // campo0 is used because the polling lambda cannot throw checked exceptions. One row
            // means the 100 receipt was saved.
            esperar(() -> ((JTable) campo0(mov, "tbl")).getRowCount() == 1);
            clique(mov, "btTransferencia");
            FrmAddCaixaTransferencia tr = janela(FrmAddCaixaTransferencia.class);
            edt(() -> {
                JComboBox<?> destino = campo(tr, "cbDestino");
                for (int i = 0; i < destino.getItemCount(); i++) {
                    if (destino.getItemAt(i).toString().equals(b)) {
                        destino.setSelectedIndex(i);
                    }
                }
                ((ceresonemodel.utils.CampoMoeda) campo(tr, "txtValor")).setValor(40);
            });
            // The transfer asks for a yes/no confirmation before showing its success message.
            clique(tr, "btOk");
            responder(null, JOptionPane.YES_OPTION);
            assertEquals("Transferência concluída!", fecharMensagem());
            // Two rows after the transfer: the receipt and the 40 sent to B.
            esperar(() -> ((JTable) campo0(mov, "tbl")).getRowCount() == 2);
            clique(mov, "btImprimir");
            // The report viewer is matched by simple class name and closed at once, so only its
            // appearance is checked.
            Window viewer = esperarJanela(w -> w.getClass().getSimpleName().equals("JasperViewer"));
            edt(viewer::dispose);
            // Box A keeps 100 − 40 = 60, and box B holds the 40 it received.
            assertEquals(60.0, ((Number) um("select saldoatual from view_faturacaixa where view_faturacaixatipo_nome=?", a)).doubleValue(), 0.001);
            assertEquals(40.0, ((Number) um("select saldoatual from view_faturacaixa where view_faturacaixatipo_nome=?", b)).doubleValue(), 0.001);
        });
    }

    @Test
    void precoDoPacoteNoConvenio() throws Exception {
        // The analysis, package and agreement are seeded by SQL, and this screen is driven without
        // comPlano.
        long analise = ((Number) um("insert into analise (nome) values (?) returning id", "Solo " + SUFIXO)).longValue();
        long pacote = ((Number) um("insert into pacotepreco (analise, descricao) values (?, ?) returning id", analise, "Básica " + SUFIXO)).longValue();
        long convenio = ((Number) um("insert into convenio (nome) values (?) returning id", "Conv " + SUFIXO)).longValue();
        elleren.visao.analise.FrmConvenioPreco tela = abrir("Financeiro", "Preços de Análises", elleren.visao.analise.FrmConvenioPreco.class);
        // In both combos, the last item whose text ends with SUFIXO is selected, which picks this
        // run's agreement and analysis. The price 55.5 then goes into column 1 of the first
        // package row.
        edt(() -> {
            for (String cb : new String[]{"cbConvenio", "cbAnalise"}) {
                JComboBox<?> c = campo(tela, cb);
                for (int i = 0; i < c.getItemCount(); i++) {
                    if (c.getItemAt(i).toString().endsWith(SUFIXO)) {
                        c.setSelectedIndex(i);
                    }
                }
            }
            ((JTable) campo(tela, "tblPacotes")).setValueAt(55.5f, 0, 1);
        });
        clique(tela, "btSalvar");
        assertEquals("Preços salvos com sucesso!", fecharMensagem());
        // The saved price is read back for the exact agreement and package ids created above.
        assertEquals(55.5, ((Number) um("select valor from conveniopreco where convenio=? and pacotepreco=?", convenio, pacote)).doubleValue(), 0.001);
    }

    public static void duploClique(JTable t) throws Exception {
        // The event carries click count 2 at point (5, 5) with no modifiers, so listeners that
        // test getClickCount see a double click.
        edt(() -> t.dispatchEvent(new java.awt.event.MouseEvent(t, java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false)));
    }

    /** Uma pessoa de cobrança com endereço e um pedido liberado dela, de valor 300. */
    public static long pessoaComPedido(String nome) throws Exception {
        // The same person is both payer and client of the order. The order number is 100000 plus
        // the nanosecond clock modulo 100000; for example, 123456789 gives 156789.
        long pessoa = ((Number) um("insert into pessoa (nome, tipo, cod1, endereco, numero, bairro, cep, email) values (?, 'F', '123.456.789-09', 'Rua A', '10', 'Centro', '78000-000', 'a@b.c') returning id", nome)).longValue();
        sql("insert into pedido (ano, numero, cobranca, cliente, liberadolab, geracao, valor, valorbruto) values (2026, ?, ?, ?, now(), now(), 300, 300) returning id",
                (int) (System.nanoTime() % 100000) + 100000, pessoa, pessoa);
        return pessoa;
    }

    @Test
    void faturaDoPedidoParceladaQuitadaNoCaixaEImpressa() throws Exception {
        String nome = "Cliente Fatura " + SUFIXO;
        long pessoa = pessoaComPedido(nome);
        String cx = "CxF " + SUFIXO;
        // The new type id is passed with 'ADMIN' to the database function fnc_faturacaixa_add. The
        // quit dialog later picks a box by that type name.
        um("select fnc_faturacaixa_add(?, 'ADMIN')", novoCaixaTipo(cx));
        comPlano("Basic", () -> {
            FrmFatura lista = abrir("Financeiro", "Fatura", FrmFatura.class);
            clique(lista, "btIncluirFatura");
            FrmFaturaEditar tela = abrir(null, null, FrmFaturaEditar.class);
            // The payer is chosen in the search window by searching the name and double-clicking
            // its row. The wait on txtCobranca confirms the choice reached the invoice before it
            // is saved.
            clique(tela, "btCobranca");
            elleren.utils.FrmPesquisar pesq = janela(elleren.utils.FrmPesquisar.class);
            texto(pesq, "txtPesquisa", nome);
            clique(pesq, "btPesquisa");
            selecionar(campo(pesq, "tbl"), 0, nome);
            duploClique(campo(pesq, "tbl"));
            esperar(() -> nome.equals(((JTextComponent) campo0(tela, "txtCobranca")).getText()));
            clique(tela, "btSalvar");
            assertEquals("Registro alterado com sucesso!", fecharMensagem());
            clique(tela, "btIncluirPedido");
            FrmAddPedidos add = janela(FrmAddPedidos.class);
            clique(add, "btPesquisa");
            // Empty text selects the first listed order once the search has filled the table.
            selecionar(campo(add, "tbl"), 0, "");
            clique(add, "btOk");
            assertEquals("1 Pedido(s) incluidos!", fecharMensagem());
            clique(tela, "btIncluirParcela");
            FrmAddParcelas parc = janela(FrmAddParcelas.class);
            // Two installments of the 300 order give 150 each, which the final checks rely on.
            edt(() -> ((javax.swing.JSpinner) campo(parc, "spParcelas")).setValue(2));
            clique(parc, "btGerar");
            clique(parc, "btOk");
            assertEquals("2 Parcela(s) incluída(s)!", fecharMensagem());
            // Only the first installment is paid, into the box created above.
            selecionar(campo(tela, "tblParcelas"), 0, "");
            clique(tela, "btQuitarParcela");
            FrmQuitarParcela quitar = janela(FrmQuitarParcela.class);
            edt(() -> {
                JComboBox<?> cb = campo(quitar, "cbCaixa");
                for (int i = 0; i < cb.getItemCount(); i++) {
                    if (cb.getItemAt(i).toString().equals(cx)) {
                        cb.setSelectedIndex(i);
                    }
                }
            });
            clique(quitar, "btOk");
            assertEquals("Parcela quitada!", fecharMensagem());
            clique(tela, "btImprimir");
            Window viewer = esperarJanela(w -> w.getClass().getSimpleName().equals("JasperViewer"));
            edt(viewer::dispose);
        });
        Map<String, Object> f = sql("select valorbruto, valorpago, saldodevedor, id from fatura where cobranca=?", pessoa).get(0);
        // Paying one of two 150 installments leaves valorpago 150 and saldodevedor 150 out of a
        // valorbruto of 300. The box balance rises by the same 150.
        assertEquals(List.of(300.0, 150.0, 150.0), List.of(((Number) f.get("valorbruto")).doubleValue(), ((Number) f.get("valorpago")).doubleValue(), ((Number) f.get("saldodevedor")).doubleValue()));
        assertEquals(150.0, ((Number) um("select saldoatual from view_faturacaixa where view_faturacaixatipo_nome=?", cx)).doubleValue(), 0.001);
        // Exactly one order is linked to the created invoice.
        assertEquals(1L, ((Number) um("select count(*) from pedido where fatura=?", f.get("id"))).longValue());
    }

    @Test
    void boletoPedidoAoStandInFicaEmAberto() throws Exception {
        // A local ServidorCobranca is started, and the boleto, asaas and omie base URLs are
        // pointed at its port through system properties. The integration calls made by the screens
        // therefore reach this server.
        stubs.cobranca.ServidorCobranca cobranca = new stubs.cobranca.ServidorCobranca(0);
        cobranca.iniciar();
        String base = "http://127.0.0.1:" + cobranca.getPorta();
        System.setProperty("ceres.boletocloud.url", base + "/boletocloud/api/v1");
        System.setProperty("ceres.asaas.url", base + "/asaas/api/v3");
        System.setProperty("ceres.omie.url", base + "/omie");
        String nome = "Cliente Boleto " + SUFIXO, desc = "Boleto " + SUFIXO;
        long pessoa = pessoaComPedido(nome);
        // The invoice number is computed inside the insert as one more than the year's current
        // maximum, or 1 when there is none. One installment of 300 is added, due 30 days out.
        long fatura = ((Number) um("insert into fatura (ano, numero, cobranca, valorbruto, valorliquido, saldodevedor) "
                + "select 2026, coalesce(max(numero), 0) + 1, ?, 300, 300, 300 from fatura where ano = 2026 returning id", pessoa)).longValue();
        sql("insert into faturaparcela (fatura, numeroparcela, datavencimento, valor) values (?, 1, now() + interval '30 days', 300) returning id", fatura);
        // The finally block stops the server even when the UI steps fail.
        try {
            comPlano("Basic", () -> {
                FrmBoletoConfig cfg = abrir("Financeiro", "Integrações (API)", FrmBoletoConfig.class);
                clique(cfg, "btNovo");
                texto(cfg, "txtDescricao", desc);
                texto(cfg, "txtToken", "token-api");
                texto(cfg, "txtToken2", "token-conta");
                texto(cfg, "txtSeqAtual", "x"); // recusada, e a configuração nova fica por incluir
                clique(cfg, "btSalvar");
                assertEquals("Sequência atual inválida!", fecharMensagem());
                texto(cfg, "txtSeqAtual", "0");
                clique(cfg, "btSalvar");
                assertEquals("Configuração salva!", fecharMensagem());
                clique(cfg, "btTestar");
                assertEquals("Conexão OK!", fecharMensagem());
                FrmFatura lista = abrir("Financeiro", "Fatura", FrmFatura.class);
                clique(lista, "btPesquisar");
                // linhaCom finds which column holds the client name, and the row is then selected
                // by text in that column.
                selecionar(campo(lista, "tbl"), linhaCom(campo(lista, "tbl"), nome), nome);
                clique(lista, "menuEditarFatura");
                FrmFaturaEditar tela = abrir(null, null, FrmFaturaEditar.class);
                selecionar(campo(tela, "tblParcelas"), 0, "");
                clique(tela, "btGerarBoletos");
                // The confirmation is answered yes, and the integration is then chosen by its
                // description from the option list.
                responder(null, JOptionPane.YES_OPTION);
                opcao(desc);
                assertEquals("1 Boleto(s) gerados!", fecharMensagem());
            });
        } finally {
            cobranca.parar();
        }
        Map<String, Object> p = sql("select boletoid, datapagamento, valor_pgt from faturaparcela where fatura=?", fatura).get(0);
        // The boleto id returned through the server is stored with the prefix stub-. The
        // installment stays unpaid: it has no payment date, and the invoice's valorpago remains 0.
        assertTrue(String.valueOf(p.get("boletoid")).startsWith("stub-"), p.toString());
        assertEquals(null, p.get("datapagamento"));
        assertEquals(0.0, ((Number) um("select valorpago from fatura where id=?", fatura)).doubleValue());
    }

    /** A coluna da tabela em que algum valor contém o texto. */
    public static int linhaCom(JTable tbl, String texto) throws Exception {
        // Waits until the text appears in some column, then returns the lowest such column index.
        // The second loop has no bound and relies on the wait having found a match.
        esperar(() -> {
            for (int c = 0; c < tbl.getModel().getColumnCount(); c++) {
                if (linha(tbl, c, texto) >= 0) {
                    return true;
                }
            }
            return false;
        });
        for (int c = 0; ; c++) {
            if (linha(tbl, c, texto) >= 0) {
                return c;
            }
        }
    }

    @Test
    void faturaEmLoteDoMesDeReferencia() throws Exception {
        String nome = "Cliente Lote " + SUFIXO;
        long pessoa = pessoaComPedido(nome);
        // The person is marked for monthly batch invoicing. The order's emissao is moved to ten
        // days before the current month starts, which falls in the previous month.
        sql("update pessoa set fatura_lote_mes=1 where id=? returning id", pessoa);
        sql("update pedido set emissao = date_trunc('month', now()) - interval '10 days' where cliente=? returning id", pessoa);
        comPlano("Basic", () -> {
            FrmFatura lista = abrir("Financeiro", "Fatura", FrmFatura.class);
            clique(lista, "btIncluirFaturaLote");
            FrmFaturaLote lote = janela(FrmFaturaLote.class);
            clique(lote, "btFiltro");
            javax.swing.JTree tree = campo(lote, "tree");
            boolean[] achou = new boolean[1];
            // The tree fills after the filter is applied. Each root child is read as a Fatura, and
            // the one for this payer is selected, retried until it appears.
            esperar(() -> {
                try {
                    edt(() -> {
                        java.util.Enumeration<?> e = ((javax.swing.tree.DefaultMutableTreeNode) tree.getModel().getRoot()).children();
                        while (e.hasMoreElements()) {
                            javax.swing.tree.DefaultMutableTreeNode no = (javax.swing.tree.DefaultMutableTreeNode) e.nextElement();
                            if (nome.equals(((ceresonemodel.fatura.Fatura) no.getUserObject()).getView_cobranca_nome())) {
                                tree.setSelectionPath(new javax.swing.tree.TreePath(no.getPath()));
                                achou[0] = true;
                            }
                        }
                    });
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return achou[0];
            });
            clique(lote, "btOK");
            responder(null, JOptionPane.YES_OPTION);
            // The cancel button's text turning into Fechar marks the batch as finished, and
            // clicking it then closes the window.
            esperar(() -> "Fechar".equals(((AbstractButton) campo0(lote, "btCancelar")).getText()));
            clique(lote, "btCancelar");
        });
        // The batch invoice takes the full 300 of the order, and the order is linked to it.
        assertEquals(300.0, ((Number) um("select valorbruto from fatura where cobranca=?", pessoa)).doubleValue());
        assertEquals(1L, ((Number) um("select count(*) from pedido p join fatura f on f.id = p.fatura where f.cobranca=?", pessoa)).longValue());
    }

    public static <T> T campo0(Object tela, String nome) {
        // Wraps campo so that lambdas given to esperar can read fields without handling checked
        // exceptions.
        try {
            return campo(tela, nome);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

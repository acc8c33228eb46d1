/*
 * End-to-end tests for the analysis configuration screens: Configurar Análises, Curva Analítica
 * and Constantes, plus the Financeiro price screen the first test visits. Each test opens screens
 * through the application menu and drives Swing widgets the way a user would, using tree
 * selection, popup menu items, option dialogs, key presses and double clicks. It then checks the
 * stored rows with SQL through the lab DAO. Names carry a random UUID fragment, or rows are
 * inserted straight into the database, so each test works only on its own data. All widget changes
 * go through the event dispatch thread; clicks that may open modal dialogs are queued so the test
 * thread stays free to answer them.
 */
package elleren.visao.analise;

import static elleren.Programa.abrirMenu;
import static elleren.Programa.campo;
import static elleren.Programa.clicar;
import static elleren.Programa.esperar;
import static elleren.Programa.esperarJanela;
import static elleren.Programa.fecharMensagem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import ceresonemodel.analise.Metodo;
import ceresonemodel.campos.MetodoParametro;
import ceresonemodel.dao.DAO_LAB;
import elleren.Programa;
import elleren.utils.FrmPesquisar;
import elleren.visao.MenuApp2;

/** Análises → Configurar Análises, Curva Analítica e Constantes, pelos menus, nos dados do próprio teste. */
class ConfigurarAnalisesTest {

    /**
     * Each call goes back through Programa.iniciar(), so helpers never hold a DAO reference
     * between queries.
     */
    private static DAO_LAB dao() throws Exception {
        return Programa.iniciar().getDAO_LAB();
    }

    /**
     * Parameters are positional and bound to the ? placeholders in order. The result is one map
     * per row, keyed by column name or alias, which is why queries alias aggregates such as
     * count(*) as n.
     */
    private static List<Map<String, Object>> sql(String sql, Object... p) throws Exception {
        return dao().executaSql(sql, p);
    }

    /**
     * Runs the action on the event dispatch thread and blocks until it finishes. A checked
     * exception is wrapped in IllegalStateException because the lambda must fit Runnable;
     * invokeAndWait then surfaces it to the test thread.
     */
    private static void edt(Programa.Acao a) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                a.executar();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Abre a tela pelo menu e espera a aba dela ficar selecionada. */
    private static <T extends Component> T abrir(String menu, String item, Class<T> tipo) throws Exception {
        return Programa.abrirMenu(menu, item, tipo);
    }

    /** Seleciona na árvore o nó que atende ao filtro, como um clique do usuário. */
    private static DefaultMutableTreeNode selecionar(JTree tree, Predicate<DefaultMutableTreeNode> filtro) throws Exception {
        // One-element array used as a mutable holder, since the lambda passed to esperar can only
        // capture effectively final locals.
        DefaultMutableTreeNode[] achado = new DefaultMutableTreeNode[1];
        // The tree is searched breadth first, so the match nearest the root wins; for example, a
        // "Configurações" node at depth 1 is found before a deeper node with the same text. The
        // condition returns false until a match exists, which covers trees still being filled.
        esperar(() -> {
            Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
            while (e.hasMoreElements()) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                if (filtro.test(n)) {
                    achado[0] = n;
                    return true;
                }
            }
            return false;
        });
        // Selection happens on the event dispatch thread only after a node was found, so achado[0]
        // is not null here.
        edt(() -> tree.setSelectionPath(new TreePath(achado[0].getPath())));
        return achado[0];
    }

    private static Predicate<DefaultMutableTreeNode> texto(String s) {
        // Compares the display text of the user object; String.valueOf turns a null user object
        // into "null" instead of throwing.
        return n -> s.equals(String.valueOf(n.getUserObject()));
    }

    private static void texto(Object tela, String nome, String valor) throws Exception {
        JTextComponent t = campo(tela, nome);
        edt(() -> t.setText(valor));
    }

    /** Clica o item de menu (do popup da árvore) pelo nome do campo. */
    private static void menu(Object tela, String nome) throws Exception {
        AbstractButton item = campo(tela, nome);
        // Queued with invokeLater rather than run with invokeAndWait: a click that shows a modal
        // dialog would block the dispatch thread until the dialog closes, and the test thread must
        // stay free to answer it.
        SwingUtilities.invokeLater(item::doClick);
    }

    /** O painel da direita (pnViewer) depois de trocado. */
    private static <T extends Component> T painel(Object frm, Class<T> tipo, Component antes) throws Exception {
        JPanel pn = campo(frm, "pnViewer");
        // Index 0 must hold the requested type and must not be antes. Passing null accepts any
        // panel of that type, while passing the previous panel forces a wait until the screen
        // really swaps in a new one.
        esperar(() -> pn.getComponentCount() > 0 && tipo.isInstance(pn.getComponent(0)) && pn.getComponent(0) != antes);
        return tipo.cast(pn.getComponent(0));
    }

    /** Responde a um JOptionPane de entrada: escolhe a opção ou digita o texto e clica o primeiro botão (OK). */
    private static void responder(String valor) throws Exception {
        // Any JDialog with a JOptionPane inside it qualifies, whichever dialog title or message it
        // has.
        JDialog dlg = (JDialog) esperarJanela(w -> w instanceof JDialog && Programa.achar((JDialog) w, JOptionPane.class, c -> true) != null);
        edt(() -> {
            JComboBox<?> cb = Programa.achar(dlg, JComboBox.class, c -> true);
            JTextComponent tf = Programa.achar(dlg, JTextComponent.class, c -> true);
            // With a combo box, the item whose text equals valor gets selected; if none matches,
            // the current selection stays. The text field is written only when there is no combo.
            for (int i = 0; cb != null && valor != null && i < cb.getItemCount(); i++) {
                if (valor.equals(String.valueOf(cb.getItemAt(i)))) {
                    cb.setSelectedIndex(i);
                }
            }
            if (cb == null && tf != null && valor != null) {
                tf.setText(valor);
            }
            // The combo box arrow is itself a button whose parent is the JComboBox, so it is
            // excluded. With valor null nothing is changed and the dialog is just confirmed, as
            // the delete confirmation later in this file uses it.
            Programa.achar(dlg, AbstractButton.class, b -> !(b.getParent() instanceof JComboBox)).doClick();
        });
        esperar(() -> !dlg.isShowing());
    }

    private static void tecla(JComponent c, int codigo, char ch) {
        // Built with KEY_PRESSED and delivered straight to the registered KeyListeners, bypassing
        // the event queue. Only listener-based handling reacts; key bindings or input maps do not
        // see this event.
        KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, codigo, ch);
        for (java.awt.event.KeyListener l : c.getKeyListeners()) {
            l.keyPressed(e);
        }
    }

    private static void duploClique(JComponent c) {
        // Synthetic MOUSE_CLICKED at point (1,1) with clickCount 2, which is what double-click
        // handlers check; the currently selected tree or table row is the one acted on.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 2, false, MouseEvent.BUTTON1));
    }

    /**
     * Dialog order is fixed: creation option, then a template name only when modelo is not null,
     * then the analysis name, then the success message. Skipping or reordering a responder call
     * would answer the wrong dialog.
     */
    private static FrmConfigurarAnalises incluirAnalise(String opcao, String modelo, String nome) throws Exception {
        FrmConfigurarAnalises frm = abrir("Análises", "Configurar Análises", FrmConfigurarAnalises.class);
        clicar(frm, "Incluir Análise");
        responder(opcao);
        if (modelo != null) {
            responder(modelo);
        }
        responder(nome);
        assertEquals("Análise incluida com sucesso!", fecharMensagem());
        return frm;
    }

    @Test
    void analiseComMetodoParametrosFormulaPacoteEControle() throws Exception {
        // Eight UUID characters make the analysis name unique per run, so the id lookup below
        // returns exactly one row.
        String nome = "Teste Análise " + UUID.randomUUID().toString().substring(0, 8);
        Programa.comPlano("Basic", () -> {
            FrmConfigurarAnalises frm = incluirAnalise("Análise em branco", null, nome);
            JTree tree = frm.getTree();
            // The id is read from the database right after creation; later assertions filter by it
            // so other analyses never interfere.
            long analise = ((Number) sql("select id from analise where nome=?", nome).get(0).get("id")).longValue();
            // dados da análise (duplo clique em Configurações): laudo por amostra
            selecionar(tree, texto("Configurações"));
            edt(() -> duploClique(tree));
            SubDadosAnalise dados = painel(frm, SubDadosAnalise.class, null);
            assertEquals(nome, ((JTextComponent) campo(dados, "txtNome")).getText());
            javax.swing.JCheckBox porAmostra = campo(dados, "ckLaudoPorAmostra");
            edt(() -> porAmostra.setSelected(true));
            clicar(dados, "Salvar");
            assertEquals("Informações alteradas com sucesso!", fecharMensagem());
            assertEquals(true, sql("select laudoporamostra from analise where id=?", analise).get(0).get("laudoporamostra"));
            // determinação
            selecionar(tree, texto("Determinações"));
            menu(frm, "menuIncluirDeterminacoes");
            SubDeterminacao det = painel(frm, SubDeterminacao.class, null);
            texto(det, "txtNome", "Fósforo");
            clicar(det, "Salvar");
            assertEquals("Informações alteradas com sucesso!", fecharMensagem());
            // método: sem descrição é recusado
            selecionar(tree, texto("Fósforo"));
            menu(frm, "menuIncluirMetodo");
            SubMetodo met = painel(frm, SubMetodo.class, null);
            clicar(met, "Salvar");
            assertEquals("Descrição inválida!", fecharMensagem());
            assertTrue(sql("select m.id from metodo m join determinacao d on d.id=m.determinacao where d.analise=?", analise).isEmpty());
            texto(met, "txtDescricao", "Resina");
            clicar(met, "Salvar");
            assertEquals("Informações alteradas com sucesso!", fecharMensagem());
            // parâmetros de amostra do método: dois numéricos e um cálculo
            Component antes = met;
            // Each row is {name, field type}. The two numeric fields come first so that, ordered
            // by metodoparametro id, they are rows 0 and 1 and the calculation is row 2.
            for (String[] p : new String[][]{{"Massa", "Numerico"}, {"Volume", "Numerico"}, {"Resultado", "Calculo"}}) {
                // Matches the "Amostra" node whose parent holds a Metodo, which tells it apart
                // from any other node labelled "Amostra" elsewhere in the tree.
                selecionar(tree, n -> "Amostra".equals(n.getUserObject()) && n.getParent() != null
                        && ((DefaultMutableTreeNode) n.getParent()).getUserObject() instanceof Metodo);
                menu(frm, "menuIncluirParametro");
                SubParametros sp = painel(frm, SubParametros.class, antes);
                texto(sp, "txtNome", p[0]);
                JComboBox<?> tipo = campo(sp, "cbTipoCampo");
                edt(() -> tipo.setSelectedItem(p[1]));
                clicar(sp, "Salvar");
                assertEquals("Informações alteradas com sucesso!", fecharMensagem());
                // After saving, the screen swaps in a fresh panel; waiting for one different from
                // sp keeps the next iteration from grabbing the stale one. After the loop, antes
                // is the reloaded panel of the last field, Resultado.
                antes = painel(frm, SubParametros.class, sp);
            }
            // fórmula do cálculo: Massa / Volume, escolhidos pela tecla ENTER na janela de termos
            SubParametros calc = (SubParametros) antes;
            JComponent editor = campo(campo(calc, "subCalculo"), "txtFormulaDescricao");
            // A null entry stands for the division operator typed into the editor. The sequence
            // Massa, /, Volume therefore builds Massa / Volume.
            for (String termo : new String[]{"Massa", null, "Volume"}) {
                if (termo == null) {
                    edt(() -> tecla(editor, KeyEvent.VK_SLASH, '/'));
                    continue;
                }
                // ENTER opens the term picker dialog, so it is queued with invokeLater, as in
                // menu, so the wait below can run.
                SwingUtilities.invokeLater(() -> tecla(editor, KeyEvent.VK_ENTER, '\n'));
                SubCalculotem dlg = (SubCalculotem) esperarJanela(w -> w instanceof SubCalculotem);
                JTree termos = campo(dlg, "tree");
                selecionar(termos, n -> n.getUserObject() instanceof MetodoParametro && termo.equals(((MetodoParametro) n.getUserObject()).getNome()));
                // ENTER inside the picker confirms the selected field; the dialog must close
                // before the next term is added.
                edt(() -> tecla(termos, KeyEvent.VK_ENTER, '\n'));
                esperar(() -> !dlg.isShowing());
            }
            clicar(calc, "Salvar");
            assertEquals("Informações alteradas com sucesso!", fecharMensagem());
            List<Map<String, Object>> ps = sql("select mp.nome, c.id, c.tipo, c.formulaid from metodoparametro mp join campoconfiguracao c on c.id=mp.campoconfiguracao"
                    + " join metodo m on m.id=mp.metodo join determinacao d on d.id=m.determinacao where d.analise=? and m.descricao='Resina' order by mp.id", analise);
            assertEquals(3, ps.size());
            assertEquals("Calculo", ps.get(2).get("tipo"));
            // The stored formula references fields by configuration id. With ids 10 and 11, for
            // example, the expected text is CP@10;/;CP@11.
            assertEquals("CP@" + ps.get(0).get("id") + ";/;CP@" + ps.get(1).get("id"), ps.get(2).get("formulaid"));
            // pacote de preço com o método
            selecionar(tree, texto("Pacotes de Preço"));
            menu(frm, "menuIncluirPacotePreco");
            SubPacotePreco pac = painel(frm, SubPacotePreco.class, null);
            texto(pac, "txtDescricao", "Pacote Fósforo");
            JTree disp = campo(pac, "treeDisponivies");
            selecionar(disp, n -> n.getUserObject() instanceof Metodo);
            // Double-clicking the available method moves it into the package before Salvar.
            edt(() -> duploClique(disp));
            clicar(pac, "Salvar");
            assertEquals("Informações alteradas com sucesso!", fecharMensagem());
            assertEquals(1, sql("select m.id from metodo m join pacotepreco p on p.id=m.pacotepreco where p.analise=? and p.descricao='Pacote Fósforo' and m.descricao='Resina'", analise).size());
            // o preço do pacote num convênio: Financeiro → Preços de Análises
            String convenio = "Convênio " + nome;
            // The agreement is inserted directly rather than through its screen, and its name
            // embeds the analysis name so the combo lookup below is unique.
            sql("insert into convenio (nome) values (?)", convenio);
            FrmConvenioPreco precos = abrir("Financeiro", "Preços de Análises", FrmConvenioPreco.class);
            // Each pair is {combo field name, item text}; the combo is set by matching the item's
            // text, because the items are objects.
            for (String[] cb : new String[][]{{"cbConvenio", convenio}, {"cbAnalise", nome}}) {
                JComboBox<?> c = campo(precos, cb[0]);
                edt(() -> {
                    for (int i = 0; i < c.getItemCount(); i++) {
                        if (cb[1].equals(String.valueOf(c.getItemAt(i)))) {
                            c.setSelectedIndex(i);
                        }
                    }
                });
            }
            javax.swing.JTable tblPrecos = campo(precos, "tblPacotes");
            // The table must show exactly the one package created above before the price is typed.
            esperar(() -> tblPrecos.getRowCount() == 1 && "Pacote Fósforo".equals(tblPrecos.getValueAt(0, 0)));
            // The value is written through the table model, column 1 of the package row. 42.5 is
            // exactly representable as a float, so the exact double comparison below holds.
            edt(() -> tblPrecos.getModel().setValueAt(42.5f, 0, 1));
            clicar(precos, "Salvar");
            assertEquals("Preços salvos com sucesso!", fecharMensagem());
            assertEquals(42.5, ((Number) sql("select cp.valor from conveniopreco cp join convenio c on c.id=cp.convenio join pacotepreco p on p.id=cp.pacotepreco"
                    + " where c.nome=? and p.analise=?", convenio, analise).get(0).get("valor")).doubleValue());
            clicar(precos, "Cancelar");
            // amostra controle com a faixa do resultado
            selecionar(tree, texto("Amostras Controle"));
            menu(frm, "menuIncluirControle");
            SubControle ctl = painel(frm, SubControle.class, null);
            texto(ctl, "txtDescricao", "Padrão interno");
            clicar(ctl, "Salvar");
            assertEquals("Informações alteradas com sucesso!", fecharMensagem());
            JTree itens = ctl.getTree();
            // The control item tree shows the method fields; the node containing "Resultado" is
            // the calculation field created earlier.
            selecionar(itens, n -> String.valueOf(n.getUserObject()).contains("Resultado"));
            // The double click opens a dialog, so it is queued with invokeLater instead of run
            // through edt.
            SwingUtilities.invokeLater(() -> duploClique(itens));
            SubControleItem item = (SubControleItem) esperarJanela(w -> w instanceof SubControleItem);
            javax.swing.JCheckBox ck = campo(item, "ckSelecionado");
            edt(() -> ck.setSelected(true));
            texto(item, "txtMin", "1.5");
            texto(item, "txtMax", "2.5");
            texto(item, "txtMedia", "2");
            texto(item, "txtMediana", "2");
            texto(item, "txtDesvio", "0.2");
            clicar(item, "OK");
            assertEquals("Parâmetro alterado com sucesso!", fecharMensagem());
            List<Map<String, Object>> it = sql("select i.minimo, i.maximo, mp.nome from amostracontroleitem i join amostracontrole a on a.id=i.amostracontrole"
                    + " join metodoparametro mp on mp.id=i.metodoparametro where a.analise=? and a.descricao='Padrão interno'", analise);
            // Only the one item marked with ckSelecionado is expected to be stored, with the typed
            // min and max.
            assertEquals(1, it.size());
            assertEquals("Resultado", it.get(0).get("nome"));
            assertEquals(1.5, ((Number) it.get(0).get("minimo")).doubleValue());
            assertEquals(2.5, ((Number) it.get(0).get("maximo")).doubleValue());
        });
    }

    @Test
    void analiseCriadaDeUmModeloDoLabTemplates() throws Exception {
        String nome = "Teste pH " + UUID.randomUUID().toString().substring(0, 8);
        Programa.comPlano("Basic", () -> {
            // Two dialog answers plus the name: the creation option and then the template to copy.
            incluirAnalise("Criar através de um modelo", "Solo - pH (modelo)", nome);
            String q = "select mp.nome, (select count(*) from campoconfiguracaoparametro p where p.campoconfiguracao=mp.campoconfiguracao) as n"
                    + " from analise a join determinacao d on d.analise=a.id join metodo m on m.determinacao=d.id"
                    + " join metodoparametro mp on mp.metodo=m.id where a.nome=? and d.nome='pH' and m.descricao='pH em CaCl2'";
            // Copying from the template finishes some time after the dialog, so the query runs
            // until the one pH field exists with its 8 configuration parameters. Any SQL exception
            // just counts as not ready yet.
            esperar(() -> {
                try {
                    return sql(q, nome).size() == 1 && ((Number) sql(q, nome).get(0).get("n")).intValue() == 8;
                } catch (Exception e) {
                    return false;
                }
            });
            assertEquals("pH CaCl2", sql(q, nome).get(0).get("nome"));
        });
    }

    /** Uma análise (dados do teste) com um parâmetro de método do tipo dado. */
    private static String analiseComParametro(String tipo) throws Exception {
        String nome = "Teste " + tipo + " " + UUID.randomUUID().toString().substring(0, 8);
        // Each insert uses returning id so the next row can reference the previous one: analysis,
        // determination, method, field configuration, then the method field that ties method and
        // configuration together.
        Object a = sql("insert into analise (nome, descricao) values (?, ?) returning id", nome, nome).get(0).get("id");
        Object d = sql("insert into determinacao (analise, nome) values (?, 'Cobre') returning id", a).get(0).get("id");
        Object m = sql("insert into metodo (determinacao, descricao, ordem) values (?, 'Absorção atômica', 1) returning id", d).get(0).get("id");
        Object c = sql("insert into campoconfiguracao (tipo) values (?) returning id", tipo).get(0).get("id");
        // The configuration gets one parameter, casas_decimal with value 2, besides the type
        // passed in.
        sql("insert into campoconfiguracaoparametro (campoconfiguracao, nome, valor) values (?, 'casas_decimal', '2')", c);
        // The field is named Leitura, with scope 1 and order 1; the screens below find it through
        // its MetodoParametro node.
        sql("insert into metodoparametro (metodo, campoconfiguracao, nome, escopo, ordem) values (?, ?, 'Leitura', 1, 1)", m, c);
        return nome;
    }

    /** Escolhe a análise pelo botão "..." da tela e a pesquisa (FrmPesquisar). */
    private static void escolherAnalise(Object frm, String nome) throws Exception {
        // btPesquisa goes through menu so that its doClick is queued, letting the search window
        // open while this thread waits for it.
        menu(frm, "btPesquisa");
        FrmPesquisar p = (FrmPesquisar) esperarJanela(w -> w instanceof FrmPesquisar);
        texto(p, "txtPesquisa", nome);
        AbstractButton bt = campo(p, "btPesquisa");
        edt(bt::doClick);
        javax.swing.JTable tbl = campo(p, "tbl");
        // Exactly one row is expected because the searched name carries a unique suffix.
        esperar(() -> tbl.getRowCount() == 1);
        edt(() -> {
            tbl.setRowSelectionInterval(0, 0);
            duploClique(tbl);
        });
        esperar(() -> !p.isShowing());
    }

    @Test
    void laudosPadroesEAssinaturaDoUsuarioNoFormulario() throws Exception {
        String nome = analiseComParametro("Numerico");
        Object analise = sql("select id from analise where nome=?", nome).get(0).get("id");
        for (String m : new String[]{"Modelo A ", "Modelo B "}) {
            // Two report templates for the same analysis; only Modelo A is linked below, and
            // Modelo B makes the search pick a specific one.
            sql("insert into laudomodelo_elleren (analise, descricao, tipo) values (?, ?, 'TXT') returning id", analise, m + nome);
        }
        // The form JSON starts with an empty image parameter; the signature action later replaces
        // that value.
        sql("insert into analise_formularios (analise, tipo, label, parametros_json) values (?, 'Protocolo', 'Protocolo', ?) returning id",
                analise, "{\"parametro_imagem_1\":\"\"}");
        FrmConfigurarAnalises frm = abrir("Análises", "Configurar Análises", FrmConfigurarAnalises.class);
        escolherAnalise(frm, nome);
        JTree tree = frm.getTree();
        DefaultMutableTreeNode padroes = selecionar(tree, texto("Laudos Padrões"));
        // padroes is the live tree node; the waits below watch its child count change as the
        // screen reloads.
        assertEquals(0, padroes.getChildCount());
        // o mesmo modelo incluído duas vezes fica uma só
        for (int i = 0; i < 2; i++) {
            selecionar(tree, texto("Laudos Padrões"));
            menu(frm, "menuIncluirLaudoPadrao");
            elleren.visao.pedido.PedidosTest.escolher("Modelo A " + nome);
            esperar(() -> padroes.getChildCount() == 1);
        }
        String links = "select count(*) as n from laudomodelo_elleren_analise where analise=?";
        // count(*) comes back as a long, hence 1L rather than 1.
        assertEquals(1L, sql(links, analise).get(0).get("n"));
        selecionar(tree, n -> n.getParent() == padroes);
        menu(frm, "menuExcluirLaudoPadrao");
        // The delete asks for confirmation; responder(null) just clicks the first button.
        responder(null);
        esperar(() -> padroes.getChildCount() == 0);
        assertEquals(0L, sql(links, analise).get(0).get("n"));
        // Usuário logado : assinatura, num parâmetro de imagem do formulário
        selecionar(tree, n -> String.valueOf(n.getUserObject()).startsWith("parametro_imagem_1"));
        menu(frm, "menuUsuarioLogadoAssinatura");
        esperar(() -> {
            try {
                // The whole JSON text is compared, so the stored value must be exactly the
                // placeholder {user_signature} in parameter parametro_imagem_1.
                return "{\"parametro_imagem_1\":\"{user_signature}\"}".equals(sql("select parametros_json from analise_formularios where analise=?", analise).get(0).get("parametros_json"));
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    void curvaAnaliticaDePadroesComGrafico() throws Exception {
        String nome = analiseComParametro("Curva_Calibracao");
        FrmCurvaAnalitica frm = abrir("Análises", "Curva Analítica", FrmCurvaAnalitica.class);
        escolherAnalise(frm, nome);
        selecionar(frm.getTree(), n -> n.getUserObject() instanceof MetodoParametro);
        menu(frm, "menuIncluirCurva");
        SubCurvaAnalitica sub = painel(frm, SubCurvaAnalitica.class, null);
        texto(sub, "txtNome", "Curva Cu");
        clicar(sub, "Salvar");
        assertEquals("Informações alteradas com sucesso!", fecharMensagem());
        javax.swing.JTable tbl = campo(sub, "tblPontos");
        // Points (x, y): (0, 0.1), (1, 2.1), (2, 4.1) lie on y = 0.1 + 2x, so the fit must give
        // intercept a = 0.1, slope b = 2.0 and r² = 1.0.
        String[][] padroes = {{"0", "0.1"}, {"1", "2.1"}, {"2", "4.1"}};
        for (int i = 0; i < padroes.length; i++) {
            int linha = i;
            clicar(sub, "Incluir ponto");
            // Each Incluir ponto adds one row; waiting for row count i+1 makes sure row i exists
            // before it is written.
            esperar(() -> tbl.getRowCount() == linha + 1);
            edt(() -> {
                // x goes into column 1 and y into column 2, both as text, through the model so the
                // table's own change handling runs.
                tbl.getModel().setValueAt(padroes[linha][0], linha, 1);
                tbl.getModel().setValueAt(padroes[linha][1], linha, 2);
            });
        }
        clicar(sub, "Salvar");
        assertEquals("Informações alteradas com sucesso!", fecharMensagem());
        List<Map<String, Object>> c = sql("select c.id, c.a, c.b, c.r2 from curvacalibracao c join metodoparametro mp on mp.campoconfiguracao=c.campoconfiguracao"
                + " join metodo m on m.id=mp.metodo join determinacao d on d.id=m.determinacao join analise a on a.id=d.analise where a.nome=? and c.nome='Curva Cu'", nome);
        assertEquals(1, c.size());
        assertEquals(0.1, ((Number) c.get(0).get("a")).doubleValue(), 1e-4, "a: intercepto");
        assertEquals(2.0, ((Number) c.get(0).get("b")).doubleValue(), 1e-4, "b: inclinação");
        assertEquals(1.0, ((Number) c.get(0).get("r2")).doubleValue(), 1e-4);
        List<Map<String, Object>> pts = sql("select x, y from curvacalibracaoponto where curvacalibracao=? order by numero", c.get(0).get("id"));
        assertEquals(3, pts.size());
        assertEquals(2.0, ((Number) pts.get(2).get("x")).doubleValue());
        assertEquals(4.1, ((Number) pts.get(2).get("y")).doubleValue());
        // o gráfico: a reta vai do primeiro ao último padrão
        org.jfree.chart.ChartPanel grafico = Programa.achar(sub, org.jfree.chart.ChartPanel.class, x -> true);
        org.jfree.data.xy.XYSeriesCollection dados = (org.jfree.data.xy.XYSeriesCollection) grafico.getChart().getXYPlot().getDataset();
        // The line series spans x from 0 to 2, the first and last standard; the point series holds
        // all 3 standards.
        assertEquals(0.0, dados.getSeries("Reta").getMinX(), 1e-4);
        assertEquals(2.0, dados.getSeries("Reta").getMaxX(), 1e-4);
        assertEquals(3, dados.getSeries("Pontos").getItemCount());
    }

    @Test
    void constanteDeUmParametroDeMetodo() throws Exception {
        String nome = analiseComParametro("Constante");
        FrmConstantes frm = abrir("Análises", "Constantes", FrmConstantes.class);
        escolherAnalise(frm, nome);
        selecionar(frm.getTree(), n -> n.getUserObject() instanceof MetodoParametro);
        menu(frm, "menuIncluirConstante");
        SubConstante sub = painel(frm, SubConstante.class, null);
        texto(sub, "txtNome", "Fator de diluição");
        // The value is typed with a decimal comma; the assertion below expects it stored with a
        // point, as 2.5.
        texto(sub, "txtValor", "2,5");
        clicar(sub, "Salvar");
        assertEquals("Informações alteradas com sucesso!", fecharMensagem());
        List<Map<String, Object>> c = sql("select c.nome, c.valor from constante c join analise a on a.id=c.analise"
                + " join metodoparametro mp on mp.id=c.metodoparametro and mp.campoconfiguracao=c.campoconfiguracao where a.nome=?", nome);
        assertEquals(1, c.size());
        assertEquals("Fator de diluição", c.get(0).get("nome"));
        assertEquals("2.5", c.get(0).get("valor"));
    }
}

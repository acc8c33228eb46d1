/*
 * Drives the running desktop program through its Configurações, Administração, Ceres, Bot
 * Atendimento and Ferramentas menus and its message bar. Each test starts from Programa.iniciar,
 * finds dialogs and fields, writes into them on the Swing event thread, and then checks the result
 * in the databases, preferences or storage the screen writes to. Clicks are posted with
 * invokeLater so a modal dialog they open does not block the test thread, which must then find and
 * answer it. Any test that changes shared data (the ADMIN password or ceres flag, the font,
 * preferences, the lab logo, the bot row) puts back the old value in a finally block, because
 * later tests log in and read the same data.
 */
package elleren.visao;

import static elleren.Programa.abrirMenu;
import static elleren.Programa.achar;
import static elleren.Programa.campo;
import static elleren.Programa.clicar;
import static elleren.Programa.esperar;
import static elleren.Programa.esperarJanela;
import static elleren.Programa.fecharMensagem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import ceresonemodel.users.Usuario;
import ceresonemodel.users.Usuariogrupo;
import ceresonemodel.utils.S3Aws;
import elleren.ElleRen;
import elleren.ParametrosCeres2;
import elleren.Programa;
import elleren.serial.FrmTestarSerial;
import elleren.serial.equipamentos.Simulador_Leitura;
import elleren.serial.equipamentos.Simulador_Leitura_Continua;
import elleren.utils.LibreofficeUtil;
import elleren.utils.TempDir;
import galnenix.DAO_DESKTOP;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocketListener;

/** Os trabalhos dos menus Configurações, Administração, Ceres, Bot Atendimento e Ferramentas, e a barra de mensagens. */
class MenuConfiguracoesTest {

    /**
     * JUnit Jupiter makes a new instance for each test method by default, so each test gets its
     * own first 8 hex characters of a random UUID (for example "3f9a1c2e"). Names built from it
     * keep rows from different runs apart.
     */
    private final String sufixo = UUID.randomUUID().toString().substring(0, 8);

    /** A mensagem (JOptionPane) aberta de título dado (qualquer, se null), sem fechá-la. */
    private static JOptionPane dialogo(String titulo) throws Exception {
        // Accepts only a JDialog whose title matches, or any title when titulo is null, and that
        // already holds a JOptionPane. This way a dialog that is shown but still empty is not
        // picked.
        Window w = esperarJanela(j -> j instanceof JDialog && (titulo == null || titulo.equals(((JDialog) j).getTitle()))
                && achar((JDialog) j, JOptionPane.class, c -> true) != null);
        return achar((JDialog) w, JOptionPane.class, c -> true);
    }

    /** Clica o OK da mensagem e espera que ela se feche. */
    private static void ok(JOptionPane op) throws Exception {
        // The window is taken before the click so that the wait below can test the same window
        // after the pane has closed.
        Window w = SwingUtilities.getWindowAncestor(op);
        Programa.clicar(op, "OK");
        esperar(() -> !w.isShowing());
    }

    /** Clica o item do menu Configurações. */
    private static void configuracoes(String item) {
        // invokeLater, not invokeAndWait, because the item may open a modal dialog; a blocking
        // call would hang until someone closed it.
        SwingUtilities.invokeLater(Programa.item("Configurações", item)::doClick);
    }

    /** Um campo da tela, em lambdas. */
    private static <T> T ler(Object tela, String nome) {
        // Wraps the checked exception so the reflective field read can be used inside Runnable and
        // predicate lambdas, which cannot throw checked exceptions.
        try {
            return campo(tela, nome);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets the text on the event thread and blocks until it is set, so the next click sees the new
     * value.
     */
    private static void escrever(JTextComponent campo, String texto) throws Exception {
        SwingUtilities.invokeAndWait(() -> campo.setText(texto));
    }

    /**
     * Looks the button up by its field name, unlike Programa.clicar, which is given a container
     * and a label. It is posted with invokeLater for the same modal-dialog reason as
     * configuracoes.
     */
    private static void clicar(Object tela, String botao) throws Exception {
        AbstractButton b = campo(tela, botao);
        SwingUtilities.invokeLater(b::doClick);
    }

    /**
     * Walks down from the root one name at a time, comparing each child's user object by its
     * String form. If a name is not found, the current node stays where it is and the next name is
     * looked for among the same children. An empty path selects the root.
     */
    private static void selecionar(JTree tree, Object... caminho) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getModel().getRoot();
            for (Object nome : caminho) {
                for (int i = 0; i < no.getChildCount(); i++) {
                    DefaultMutableTreeNode filho = (DefaultMutableTreeNode) no.getChildAt(i);
                    if (String.valueOf(filho.getUserObject()).equals(nome)) {
                        no = filho;
                        break;
                    }
                }
            }
            tree.setSelectionPath(new TreePath(no.getPath()));
        });
    }

    @Test
    void alteraASenhaEANovaEntra() throws Exception {
        MenuApp2 menu = Programa.iniciar();
        String nova = "s" + sufixo;
        try {
            configuracoes("Alterar senha");
            JOptionPane op = dialogo("Alterar senha - ADMIN");
            Container pn = achar(op, JPasswordField.class, c -> true).getParent();
            // The panel's password fields sit at indexes 1, 3 and 5: the current password, then
            // the new one and its confirmation.
            escrever((JPasswordField) pn.getComponent(1), "admin");
            escrever((JPasswordField) pn.getComponent(3), nova);
            escrever((JPasswordField) pn.getComponent(5), nova);
            ok(op);
            assertEquals("Senha alterada!", fecharMensagem());
            assertNotNull(FrmLogon.verificar("ADMIN", nova));
            assertNull(FrmLogon.verificar("ADMIN", "admin"));
        } finally {
            // Puts back both the database row and the in-memory user, because later tests and
            // recarregarUsuario log in as ADMIN with "admin".
            ElleRen.DAO_CERES_.executaSql("update usuario set senha='admin' where login='ADMIN'");
            menu.getUsuario().setSenha("admin");
        }
    }

    @Test
    void testaASerialComOsSimuladores() throws Exception {
        Programa.iniciar();
        configuracoes("Testar Comunicação Serial");
        FrmTestarSerial frm = (FrmTestarSerial) esperarJanela(w -> w instanceof FrmTestarSerial);
        JComboBox<?> cb = campo(frm, "cbEquipamento");
        JTextArea dados = campo(frm, "txtDados");
        // Runs the same connect, read and disconnect cycle once for each of the two simulators.
        for (Class<?> simulador : new Class<?>[]{Simulador_Leitura.class, Simulador_Leitura_Continua.class}) {
            SwingUtilities.invokeAndWait(() -> {
                for (int i = 0; i < cb.getItemCount(); i++) {
                    // Matches by exact class, not instanceof, so a subclass entry is not chosen.
                    // If several entries match, the last one stays selected.
                    if (cb.getItemAt(i).getClass() == simulador) {
                        cb.setSelectedIndex(i);
                    }
                }
            });
            clicar(frm, "btConectar");
            if (simulador == Simulador_Leitura.class) {
                Window janela = esperarJanela(w -> w instanceof JDialog && "Simulador de leitura".equals(((JDialog) w).getTitle()));
                // The reading is typed with a comma, "7,25", and the check below expects it logged
                // with a dot as "7.25".
                escrever(achar((JDialog) janela, JTextComponent.class, c -> true), "7,25");
                Programa.clicar((JDialog) janela, "Enviar leitura");
                esperar(() -> dados.getText().contains(" - 7.25\n"));
            } else {
                // (?s) lets .* cross newlines. The pattern needs a line ending in "contínua)"
                // followed by a line of the form hh:mm:ss - digits.three digits.
                esperar(() -> dados.getText().matches("(?s).*contínua\\)\n\\d\\d:\\d\\d:\\d\\d - \\d+\\.\\d{3}\n.*"));
            }
            clicar(frm, "btDesconectar");
            // Waiting for the disconnect message before the next simulator keeps the two cycles
            // from overlapping in the same text area.
            esperar(() -> dados.getText().contains("Desconectado"));
        }
        clicar(frm, "btFechar");
        esperar(() -> !frm.isShowing());
    }

    @Test
    void trocaOTamanhoDaFonte() throws Exception {
        Programa.iniciar();
        String antes = ParametrosCeres2.getFont();
        // Picks a size that differs from the current one so the change can be seen: "14" becomes
        // "15", and any other value becomes "14".
        String novo = antes.equals("14") ? "15" : "14";
        try {
            configuracoes("Tamanho da Fonte.");
            JOptionPane op = dialogo("Login Ceres II");
            JComboBox<?> cb = achar(op, JComboBox.class, c -> true);
            SwingUtilities.invokeAndWait(() -> cb.setSelectedItem(novo));
            ok(op);
            esperar(() -> novo.equals(ParametrosCeres2.getFont()));
            // The new size must also reach the look-and-feel defaults, not only the stored
            // parameter.
            esperar(() -> UIManager.getFont("Label.font").getSize() == Integer.parseInt(novo));
        } finally {
            ParametrosCeres2.setFont(antes);
            // Restores both the stored value and the live UI font, because changing only the
            // parameter would leave the new size on screen for later tests.
            SwingUtilities.invokeAndWait(() -> ElleRen.setDefaultFont(new Font("Arial", Font.PLAIN, Integer.parseInt(antes))));
        }
    }

    @Test
    void escolheODiretorioTemporarioEGravaNele() throws Exception {
        Programa.iniciar();
        // The values under "dir" and "dir_cache" are saved first so the finally block can put back
        // exactly what was there, including their absence.
        Preferences prefs = Preferences.userNodeForPackage(TempDir.class);
        String dir = prefs.get("dir", null), cache = prefs.get("dir_cache", null);
        File raiz = Files.createTempDirectory("ceres19").toFile();
        try {
            configuracoes("Caminho de diretório temporário");
            Programa.escolherArquivo(raiz);
            // For example, with a chosen root of /tmp/ceres19123 on Unix, the expected value is
            // "/tmp/ceres19123/ceres/tmp/", with a trailing separator.
            String esperado = raiz.getPath() + File.separator + "ceres" + File.separator + "tmp" + File.separator;
            esperar(() -> esperado.equals(TempDir.getDir()));
            esperar(() -> new File(TempDir.getDirCache()).isDirectory());
            String arquivo = TempDir.salvarTXT("teste", "t" + sufixo + ".txt");
            // The third argument is only the failure message. It shows the path salvarTXT
            // returned, while the content is read from the expected folder.
            assertEquals("teste", Files.readString(new File(esperado, "t" + sufixo + ".txt").toPath()), arquivo);
        } finally {
            // If no directory had been chosen before the test, both keys are removed instead of
            // being written back as null.
            if (dir == null) {
                prefs.remove("dir");
                prefs.remove("dir_cache");
            } else {
                prefs.put("dir", dir);
                prefs.put("dir_cache", cache);
            }
        }
        if (dir == null) { // sem escolha, o padrão fica sob o diretório temporário do sistema
            // Checked after the restore: with no stored choice, the default is java.io.tmpdir plus
            // "ceres/tmp" and a trailing separator.
            assertEquals(new File(System.getProperty("java.io.tmpdir"), "ceres/tmp").getPath() + File.separator, TempDir.getDir());
        }
    }

    @Test
    void verificaOLibreOfficeInstalado() throws Exception {
        Programa.iniciar();
        Preferences prefs = Preferences.userRoot().node(LibreofficeUtil.class.getName());
        String antes = prefs.get("libreoffice_path", null);
        // Removing the stored path forces the menu item to find the program again and store it.
        // The wait below can only pass through that new write.
        prefs.remove("libreoffice_path");
        try {
            configuracoes("Verificar/Instalar dependência Libreoffice (para laudos em docx)");
            esperar(() -> prefs.get("libreoffice_path", null) != null);
            // The stored value must be an executable file whose name ends with "soffice".
            assertTrue(new File(prefs.get("libreoffice_path", null)).canExecute());
            assertTrue(prefs.get("libreoffice_path", null).endsWith("soffice"));
        } finally {
            if (antes != null) {
                // Otherwise the key is removed again, so a path written by this test does not
                // outlive it.
                prefs.put("libreoffice_path", antes);
            } else {
                prefs.remove("libreoffice_path");
            }
        }
    }

    @Test
    void criaGrupoComPermissaoEUsuarioNele() throws Exception {
        MenuApp2 menu = Programa.iniciar();
        Component frm = abrirMenu("Administração", "Grupos e Usuários");
        JTree tree = campo(frm, "tree");
        // The login is upper case, for example "U3F9A1C2E", and the mail below uses its lower-case
        // form.
        String grupo = "G" + sufixo, login = "U" + sufixo.toUpperCase();
        // Selects the laboratory node, the child of the root named after the current client, which
        // the add-group action works under.
        selecionar(tree, menu.getCliente().getNome());
        clicar(frm, "menuAddGrupo");
        JPanel sub = campo(frm, "pnPrincipalSub");
        // The group editor becomes usable only after the sub-panel shows.
        esperar(sub::isVisible);
        escrever(campo(frm, "txtGrupoNome"), grupo);
        clicar(frm, "btSalvarGrupo");
        assertEquals("Registro alterado com sucesso!", fecharMensagem());
        // marca a permissão Cadastro:Pessoa/Cliente na árvore de permissões, com um clique, e salva
        JTree perm = campo(frm, "treePermissoes");
        SwingUtilities.invokeAndWait(() -> {
            // getRowCount is read again on each pass, so rows that appear when row i expands are
            // also expanded. After the loop the whole tree is open.
            for (int i = 0; i < perm.getRowCount(); i++) {
                perm.expandRow(i);
            }
            for (int i = 0; i < perm.getRowCount(); i++) {
                Object m = ((DefaultMutableTreeNode) perm.getPathForRow(i).getLastPathComponent()).getUserObject();
                // A path of 3 nodes is root, category and permission. Only that level is checked,
                // and its user object's id field is read reflectively.
                if (perm.getPathForRow(i).getPathCount() == 3 && "Cadastro:Pessoa/Cliente".equals(ler(m, "id"))) {
                    perm.setSelectionRow(i);
                    java.awt.Rectangle r = perm.getRowBounds(i);
                    // A single left click 5 pixels inside the row's bounds goes to the tree's
                    // mouse listeners as a user's click would, and not only to the selection
                    // model.
                    perm.dispatchEvent(new MouseEvent(perm, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
                }
            }
        });
        clicar(frm, "btSalvarGrupo");
        assertEquals("Registro alterado com sucesso!", fecharMensagem());
        // um usuário novo no laboratório, e no grupo
        selecionar(tree, menu.getCliente().getNome(), "Lista de Usuários");
        clicar(frm, "menuAddUsuario");
        JTextComponent txtLogin = campo(frm, "txtUsuarioLogin");
        // The login field is enabled only once the new-user form is ready; typing earlier could be
        // lost.
        esperar(txtLogin::isEnabled);
        escrever(campo(frm, "txtUsuarioNome"), "Usuário " + sufixo);
        escrever(txtLogin, login);
        escrever(campo(frm, "txtUsuarioEmail"), login.toLowerCase() + "@exemplo.com");
        clicar(frm, "btSalvarUsuario");
        assertEquals("Registro alterado com sucesso!", fecharMensagem());
        selecionar(tree, menu.getCliente().getNome(), grupo);
        clicar(frm, "menuAddUsuarioAoGrupo");
        JOptionPane op = dialogo("Adicionar Usuário");
        JComboBox<?> cb = achar(op, JComboBox.class, c -> true);
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < cb.getItemCount(); i++) {
                // The combo items are Usuario objects and are matched by login. The last match
                // stays selected.
                if (login.equals(((Usuario) cb.getItemAt(i)).getLogin())) {
                    cb.setSelectedIndex(i);
                }
            }
        });
        ok(op);
        // Takes the first row of the filter by login; the login is unique to this run through the
        // suffix.
        Usuario u = ElleRen.DAO_CERES_.listObject(Usuario[].class, "usuario?login=eq." + login)[0];
        esperar(() -> {
            try {
                // Retries until the group link is stored. A failed load counts as not yet and does
                // not end the test.
                u.carregaGrupos(menu.getDAO_LAB());
                return !u.getGrupos().isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        Usuariogrupo g = u.getGrupos().get(0);
        assertEquals(grupo, g.getNome());
        assertEquals(List.of("Cadastro:Pessoa/Cliente"), g.valorPermissoes());
        // The user must also be tied to the laboratory: one usuario_cliente2 row for this login
        // and the client's name.
        assertEquals(1, ElleRen.DAO_CERES_.executaSql("select 1 from usuario_cliente2 where usuario_id=? and cliente_id=?", login, menu.getCliente().getNome()).size());
    }

    @Test
    void salvaOLogotipoDoLaboratorioELeDeVolta() throws Exception {
        MenuApp2 menu = Programa.iniciar();
        // Both logo fields are saved because the restore writes both back.
        String antes = menu.getCliente().getCeres2_logo(), antesMini = menu.getCliente().getCeres2_logo_mini();
        File png = new File(Files.createTempDirectory("ceres19").toFile(), "logo" + sufixo + ".png");
        // A zero-filled TYPE_INT_RGB image is a 4×4 black square. That is enough for a valid PNG
        // file to choose.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        try {
            Component frm = abrirMenu("Administração", "Configurações Laboratório");
            clicar(frm, "btLogo");
            Programa.escolherArquivo(png);
            JTextComponent txtLogo = campo(frm, "txtLogo");
            // The field ends with the file name once the choice is taken. Its full text is the key
            // checked in the table and the bucket below.
            esperar(() -> txtLogo.getText().endsWith(png.getName()));
            clicar(frm, "btSalvar");
            assertEquals("Configurações salvas!", fecharMensagem());
            List<Map<String, Object>> l = ElleRen.DAO_CERES_.executaSql("select ceres2_logo from cliente where nome=?", menu.getCliente().getNome());
            assertEquals(txtLogo.getText(), l.get(0).get("ceres2_logo"));
            // Exactly one object under that key must be listed in the program's bucket.
            assertEquals(1, S3Aws.listarArquivos(MenuApp2.BUCKET, txtLogo.getText()).length);
        } finally {
            // Restores the table and the in-memory client, so later tests see the logo they
            // started with.
            ElleRen.DAO_CERES_.executaSql("update cliente set ceres2_logo=?, ceres2_logo_mini=? where nome=?", antes, antesMini, menu.getCliente().getNome());
            menu.getCliente().setCeres2_logo(antes);
            menu.getCliente().setCeres2_logo_mini(antesMini);
        }
    }

    @Test
    void importaPessoaDoCeresDesktop() throws Exception {
        MenuApp2 menu = Programa.iniciar();
        // For example, Math.random() of 0.25 gives id 251000000. The range is 1,000,000 up to just
        // under 1,001,000,000, above low ids already in use.
        long id = 1000000 + (long) (Math.random() * 1e9);
        Component frm = abrirMenu("Administração", "Importar Ceres Desktop");
        DAO_DESKTOP.executaUpdate("insert into pessoas (id, nome, tipo, cpf, cidade) values (" + id + ", 'Pessoa " + sufixo + "', 'FÍSICA', '111.444.777-35', 1)");
        JComboBox<?> acao = campo(frm, "cbAcao");
        SwingUtilities.invokeAndWait(() -> acao.setSelectedItem("Importar cadastro de Pessoas."));
        clicar(frm, "btExecutar");
        JOptionPane op = dialogo("Confirmar");
        // Setting the pane's value answers the confirmation as if Yes had been clicked, and closes
        // it.
        SwingUtilities.invokeAndWait(() -> op.setValue(JOptionPane.YES_OPTION));
        assertEquals("Processo concluido verifique as cidades sem correspondência!", fecharMensagem());
        List<Map<String, Object>> l = menu.getDAO_LAB().executaSql("select nome, tipo, cidade, cod1 from pessoa where cod_ceres_desktop=?", id);
        assertEquals(1, l.size());
        assertEquals("Pessoa " + sufixo, l.get(0).get("nome"));
        // The desktop type "FÍSICA" is stored as "F", and the CPF goes into cod1.
        assertEquals("F", l.get(0).get("tipo"));
        assertEquals("111.444.777-35", l.get(0).get("cod1"));
        // a fazenda da pessoa, importada duas vezes, fica uma só
        DAO_DESKTOP.executaUpdate("insert into fazenda (id, nome, pessoa, area, cidade) values (" + id + ", 'Sitio " + sufixo + "', " + id + ", 5, 1)");
        // The farm import runs twice; the count below must still be one, so a second import does
        // not add the same farm again.
        for (int i = 0; i < 2; i++) {
            SwingUtilities.invokeAndWait(() -> acao.setSelectedItem("Importar cadastro de Fazendas / Propriedade."));
            clicar(frm, "btExecutar");
            JOptionPane conf = dialogo("Confirmar");
            SwingUtilities.invokeAndWait(() -> conf.setValue(JOptionPane.YES_OPTION));
            assertEquals("Processo concluido verifique as cidades sem correspondência!", fecharMensagem());
        }
        assertEquals(1, menu.getDAO_LAB().executaSql("select id from fazenda where nome=?", "Sitio " + sufixo).size());
    }

    /** Executa a ação com o ADMIN marcado ceres=true no banco ceres, recarregado como o login faz. */
    private static void comoCeres(Programa.Acao acao) throws Exception {
        MenuApp2 menu = Programa.iniciar();
        try {
            ElleRen.DAO_CERES_.executaSql("update usuario set ceres=true where login='ADMIN'");
            recarregarUsuario(menu);
            assertTrue(menuDe("Ceres").isVisible());
            acao.executar();
        } finally {
            ElleRen.DAO_CERES_.executaSql("update usuario set ceres=false where login='ADMIN'");
            recarregarUsuario(menu);
        }
        assertFalse(menuDe("Ceres").isVisible());
    }

    private static void recarregarUsuario(MenuApp2 menu) throws Exception {
        // Reloads with the "admin" password, which the password test puts back in its finally
        // block.
        Usuario u = FrmLogon.verificar("ADMIN", "admin");
        // Setting the user and reloading permissions happen together on the event thread, so the
        // menu bar changes in one step. Failures are rethrown unchecked.
        SwingUtilities.invokeAndWait(() -> {
            try {
                menu.setUsuario(u);
                Programa.recarregarPermissoes(menu.getCliente());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static JMenu menuDe(String nome) {
        MenuApp2 menu = MenuApp2.getInstance();
        // Only top-level menus are searched, by exact text. A missing menu raises an
        // AssertionError carrying its name.
        for (int i = 0; i < menu.getJMenuBar().getMenuCount(); i++) {
            if (menu.getJMenuBar().getMenu(i).getText().equals(nome)) {
                return menu.getJMenuBar().getMenu(i);
            }
        }
        throw new AssertionError(nome);
    }

    @Test
    void cadastraUnidadeERecusaSemSigla() throws Exception {
        comoCeres(() -> {
            Component frm = abrirMenu("Ceres", "Unidades");
            String descricao = "Unidade " + sufixo;
            escrever(campo(frm, "txtDescricao"), descricao);
            clicar(frm, "btSalvar");
            // A unit without a sigla is refused and no row is written, which is checked before the
            // sigla is filled in.
            assertEquals("Informe a sigla!", fecharMensagem());
            assertTrue(ElleRen.DAO_CERES_.executaSql("select 1 from unidade where descricao=?", descricao).isEmpty());
            JTextComponent sigla = campo(frm, "txtSigla");
            escrever(sigla, "u" + sufixo);
            clicar(frm, "btSalvar");
            // The sigla field is cleared after a successful save, so waiting for it to empty means
            // the save has finished.
            esperar(() -> sigla.getText().isEmpty()); // recarregada a lista, a edição fica vazia
            List<Map<String, Object>> l = ElleRen.DAO_CERES_.executaSql("select descricao from unidade where sigla=?", "u" + sufixo);
            assertEquals(descricao, l.get(0).get("descricao"));
        });
    }

    @Test
    void configuraRecomendacaoCeresFert() throws Exception {
        comoCeres(() -> {
            Component frm = abrirMenu("Ceres", "Recomendações");
            String cultivar = "Soja " + sufixo;
            Programa.clicar((Container) frm, "Incluir Recomendação");
            // null accepts a dialog of any title.
            JOptionPane op = dialogo(null);
            escrever(achar(op, JTextComponent.class, c -> true), cultivar);
            ok(op);
            assertEquals("Recomendação incluida com sucesso!", fecharMensagem());
            JTree tree = campo(frm, "tree");
            selecionar(tree, "Parâmetros entrada");
            clicar(frm, "menuIncluirParametroEntrada");
            JPanel viewer = campo(frm, "pnViewer");
            // The parameter editor is placed in the viewer panel; its first child holds the fields
            // used below.
            esperar(() -> viewer.getComponentCount() > 0);
            escrever(campo(viewer.getComponent(0), "txtDescricao"), "Argila");
            escrever(campo(viewer.getComponent(0), "txtUnidade"), "%");
            clicar(viewer.getComponent(0), "btSalvar");
            assertEquals("Informações alteradas com sucesso!", fecharMensagem());
            List<Map<String, Object>> l = ElleRen.DAO_CERES_FERT_.executaSql("select p.descricao, p.unidade, p.resultado from parametro p join recomendacao r on r.id=p.recomendacao where r.cultivar=?", cultivar);
            assertEquals(1, l.size());
            assertEquals("Argila", l.get(0).get("descricao"));
            // A parameter added under "Parâmetros entrada" is stored with resultado false.
            assertEquals(false, l.get(0).get("resultado"));
        });
    }

    @Test
    void salvaAConfiguracaoDoBot() throws Exception {
        MenuApp2 menu = Programa.iniciar();
        assertFalse(menuDe("Bot Atendimento").isEnabled(), "o menu Bot fica desativado no código");
        String lab = menu.getCliente().getNome();
        // The rows as they were before the test are kept so the finally block can rebuild them.
        List<Map<String, Object>> antes = ElleRen.DAO_CERES_BOT_.executaSql("select * from configuracao where laboratorio=?", lab);
        try {
            // o item do menu desativado, pelo seu próprio tratador (que o usuário não alcança)
            Component frm = abrirMenu("Bot Atendimento", "Bot Configurações");
            escrever(campo(frm, "txtWhatsapp"), "+55 19 99999-0000");
            escrever(campo(frm, "txtMensagem"), "Olá " + sufixo);
            // One click toggles the box, so the expected ativo is the opposite of its starting
            // value.
            clicar(frm, "ckAtivo");
            clicar(frm, "btSalvar");
            assertEquals("Configurações salvas!", fecharMensagem());
            Map<String, Object> c = ElleRen.DAO_CERES_BOT_.executaSql("select * from configuracao where laboratorio=?", lab).get(0);
            assertEquals("Olá " + sufixo, c.get("mensagem_boas_vindas"));
            assertEquals("+55 19 99999-0000", c.get("whatsapp"));
            // With no row before the test, the start is taken as false, so ativo must be true.
            // Otherwise it must be the negation of the old value.
            assertEquals(!(antes.isEmpty() ? false : (Boolean) antes.get(0).get("ativo")), c.get("ativo"));
        } finally {
            // The row written by the test is deleted and each saved row is inserted again, which
            // also covers the case where there was none before.
            ElleRen.DAO_CERES_BOT_.executaSql("delete from configuracao where laboratorio=?", lab);
            for (Map<String, Object> c : antes) {
                ElleRen.DAO_CERES_BOT_.executaSql("insert into configuracao (laboratorio, ativo, whatsapp, mensagem_boas_vindas, horario_atendimento) values (?,?,?,?,?)",
                        lab, c.get("ativo"), c.get("whatsapp"), c.get("mensagem_boas_vindas"), c.get("horario_atendimento"));
            }
        }
    }

    @Test
    void acessoSigPeloEnderecoDaConfiguracao() throws Exception {
        Programa.iniciar();
        assertTrue(Programa.item("Ferramentas", "Acesso S.I.G.").isVisible());
        java.lang.reflect.Field f = MenuApp2.class.getDeclaredField("sigPath");
        f.setAccessible(true);
        assertEquals("http://" + System.getProperty("ceres.servicos.ip") + ":8151/sig", f.get(null));
    }

    /** A barra mostra o texto; lido no EDT, pois o cliente do servidor escreve na barra pela sua própria thread. */
    private static boolean mostra(JPanel pnMsg, JEditorPane txtMsg, String texto) {
        // A one-element array lets the lambda hand the text back, since a lambda cannot assign a
        // local variable.
        String[] lido = {""};
        try {
            SwingUtilities.invokeAndWait(() -> lido[0] = txtMsg.getText());
        } catch (Exception e) {
            // A failed or interrupted read counts as not shown, so the callers simply keep trying.
            return false;
        }
        return pnMsg.isVisible() && lido[0].contains(texto);
    }

    @Test
    void barraMostraAMensagemDoServidor() throws Exception {
        MenuApp2 menu = Programa.iniciar();
        JPanel pnMsg = campo(menu, "pnMsg");
        JEditorPane txtMsg = campo(menu, "txtMsg");
        String texto = "Aviso " + sufixo, json = "{\"lab\":\"Todos\",\"mensagem\":\"" + texto + "\"}";
        // pelo servidor que o Programa iniciou; se a porta 9606 era de outro, por ele (reenvia enquanto o cliente se religa)
        for (int i = 0; i < 30 && !mostra(pnMsg, txtMsg, texto); i++) {
            if (Programa.mensagens != null) {
                Programa.mensagens.enviar(json, null);
            } else {
                // With no server of its own, it opens a plain WebSocket to local port 9606 with an
                // empty listener and sends the same JSON.
                new OkHttpClient().newWebSocket(new Request.Builder().url("ws://127.0.0.1:9606").build(), new WebSocketListener() {
                }).send(json);
            }
            Thread.sleep(1000);
        }
        // A final wait, in case the last send arrived only after the loop had ended.
        esperar(() -> mostra(pnMsg, txtMsg, texto));
        clicar(menu, "btMsg");
        // The btMsg button hides the bar.
        esperar(() -> !pnMsg.isVisible());
    }
}

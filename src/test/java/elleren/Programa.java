package elleren;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import ceresonemodel.users.Cliente;
import elleren.visao.FrmLogon;
import elleren.visao.JTabbedPaneCloseButton;
import elleren.visao.MenuApp2;
import stubs.mensagens.ServidorMensagens;

/**
 * Inicia o programa uma vez por JVM de teste, como o usuário: ElleRen.main, login ADMIN pelo FrmLogon
 * e o Laboratório Demo (único laboratório do ADMIN na semente). Abre telas pelos menus, acha e aciona
 * componentes Swing.
 */
public final class Programa {

    /**
     * Set only after the main window is showing, and only inside the synchronized iniciar, so a
     * failed startup leaves it false and the next call repeats the whole sequence.
     */
    private static boolean iniciado;
    /** O servidor de mensagens (stand-in) a que a barra de mensagens do MenuApp2 se liga; null se a porta estava ocupada. */
    public static ServidorMensagens mensagens;

    /**
     * Like Runnable but allowed to throw checked exceptions, so test bodies passed to comPlano can
     * call the helpers here directly.
     */
    public interface Acao {
        void executar() throws Exception;
    }

    /**
     * Starts the program once per JVM. Being synchronized, a second caller waits until the first
     * login has finished and then gets the same MenuApp2.
     */
    public static synchronized MenuApp2 iniciar() throws Exception {
        if (!iniciado) {
            // The properties are set before ElleRen.main is started, so the program sees the
            // loopback addresses from its first read.
            System.setProperty("ceres.ip", "127.0.0.1");
            System.setProperty("ceres.servicos.ip", "127.0.0.1");
            try {
                // If the port is taken the IOException is swallowed: mensagens stays null and
                // startup goes on without it.
                mensagens = new ServidorMensagens(9606);
            } catch (java.io.IOException e) {
                mensagens = null;
            }
            // main runs on its own thread so this one can go on to find the logon window and type
            // into it.
            new Thread(() -> ElleRen.main(new String[0]), "ElleRen.main").start();
            Window logon = esperarJanela(w -> w instanceof FrmLogon);
            digitar(logon, "txtLogin", "ADMIN");
            digitar(logon, "txtSenha", "admin");
            // clicar returns at once; the next line is what waits for the login to finish.
            clicar(logon, "Entrar");
            esperar(() -> MenuApp2.getInstance().isShowing());
            // Set last, so an exception in any step above leaves the program marked as not
            // started.
            iniciado = true;
        }
        return MenuApp2.getInstance();
    }

    /** O item de menu do MenuApp2. */
    public static JMenuItem item(String nomeMenu, String nomeItem) {
        MenuApp2 menu = MenuApp2.getInstance();
        for (int i = 0; i < menu.getJMenuBar().getMenuCount(); i++) {
            JMenu m = menu.getJMenuBar().getMenu(i);
            for (int j = 0; m.getText().equals(nomeMenu) && j < m.getItemCount(); j++) {
                // JMenu.getItem returns null for entries that are not menu items, such as
                // separators.
                if (m.getItem(j) != null && m.getItem(j).getText().equals(nomeItem)) {
                    return m.getItem(j);
                }
            }
        }
        throw new AssertionError("menu não achado: " + nomeMenu + " > " + nomeItem);
    }

    /** Abre a tela pelo seu item de menu, como o usuário, e devolve a aba aberta. */
    public static Component abrirMenu(String nomeMenu, String nomeItem) throws Exception {
        iniciar();
        // The first JTabbedPaneCloseButton found depth-first in the content pane is taken as the
        // screens' tab pane.
        JTabbedPane tab = achar(MenuApp2.getInstance().getContentPane(), JTabbedPaneCloseButton.class, t -> true);
        int antes = tab.getTabCount();
        JMenuItem item = item(nomeMenu, nomeItem);
        // com uma janela modal aberta o usuário não chega ao menu: as que um teste anterior deixou são fechadas
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing()) {
                    w.dispose();
                }
            }
        });
        // A hidden item means the plan or permissions removed it; failing here gives that reason
        // instead of a timeout.
        if (!item.isVisible()) {
            throw new AssertionError("item fora do plano ou sem permissão: " + nomeItem);
        }
        // invokeLater, not invokeAndWait: the menu action may open a modal dialog, which would
        // block this thread until it closed.
        SwingUtilities.invokeLater(item::doClick);
        // Done only when a new tab exists and the selection is the last tab. An action that opens
        // no new tab ends in the esperar timeout.
        esperar(() -> tab.getTabCount() > antes && tab.getSelectedIndex() == tab.getTabCount() - 1);
        return tab.getSelectedComponent();
    }

    /** Abre a tela pelo seu item de menu e a devolve quando a sua aba estiver selecionada. */
    public static <T> T abrirMenu(String nomeMenu, String nomeItem, Class<T> tipo) throws Exception {
        abrirMenu(nomeMenu, nomeItem);
        return aba(tipo);
    }

    /** Espera a aba selecionada do MenuApp2 ser uma tela do tipo dado e a devolve. */
    public static <T> T aba(Class<T> tipo) throws Exception {
        JTabbedPane tab = achar(MenuApp2.getInstance().getContentPane(), JTabbedPaneCloseButton.class, t -> true);
        // The type is polled, not checked once, because the tab may be selected before its screen
        // is in place.
        esperar(() -> tipo.isInstance(tab.getSelectedComponent()));
        return tipo.cast(tab.getSelectedComponent());
    }

    /**
     * Executa a ação com o plano do laboratório elevado nas linhas do banco ceres (cliente.ceres2_versao), e o
     * devolve depois; o MenuApp2 recarrega o laboratório (e as suas permissões) em cada troca.
     */
    public static void comPlano(String plano, Acao acao) throws Exception {
        MenuApp2 menu = iniciar();
        // Read before the change, so the finally block puts back the plan this call found. Nested
        // calls therefore restore in reverse order.
        String original = menu.getCliente().getCeres2_versao();
        try {
            trocarPlano(plano);
            acao.executar();
        } finally {
            trocarPlano(original);
        }
    }

    private static void trocarPlano(String plano) throws Exception {
        MenuApp2 menu = MenuApp2.getInstance();
        // The row is updated and read back by name. If several rows share the name, index 0 of the
        // result is used.
        ElleRen.DAO_CERES_.executaSql("update cliente set ceres2_versao=? where nome=?", plano, menu.getCliente().getNome());
        // Only spaces are encoded in the query string, e.g. "Laboratório Demo" becomes
        // "nome=eq.Laboratório%20Demo".
        Cliente c = ElleRen.DAO_CERES_.listObject(Cliente[].class, "cliente?nome=eq." + menu.getCliente().getNome().replace(" ", "%20"))[0];
        c.setDao(menu.getCliente().getDao());
        recarregarPermissoes(c);
    }

    /**
     * O laboratório lido de novo e as permissões do MenuApp2 recarregadas (carregarPermissoes), como setCliente faz,
     * mas sem abrir outra conexão com o servidor de mensagens.
     */
    public static void recarregarPermissoes(Cliente c) throws Exception {
        MenuApp2 menu = MenuApp2.getInstance();
        // The private names "cliente" and "carregarPermissoes" are looked up by reflection.
        // Renaming either in MenuApp2 makes this throw NoSuch*Exception.
        Field f = MenuApp2.class.getDeclaredField("cliente");
        f.setAccessible(true);
        f.set(menu, c);
        java.lang.reflect.Method m = MenuApp2.class.getDeclaredMethod("carregarPermissoes");
        m.setAccessible(true);
        Runnable carregar = () -> {
            try {
                m.invoke(menu);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
        // invokeAndWait throws when called from the event thread itself, so on that thread the
        // reload runs directly.
        if (SwingUtilities.isEventDispatchThread()) {
            carregar.run();
        } else {
            SwingUtilities.invokeAndWait(carregar);
        }
    }

    public static void esperar(BooleanSupplier condicao) throws InterruptedException {
        // Polls up to 300 times at 100 ms, about 30 seconds, then checks once more. The condition
        // runs on the caller's thread, not the event thread.
        for (int i = 0; i < 300 && !condicao.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        if (!condicao.getAsBoolean()) {
            throw new AssertionError("tempo esgotado esperando a tela");
        }
    }

    public static Window esperarJanela(Predicate<Window> filtro) throws InterruptedException {
        // One-element array because the lambda cannot assign a local; the filter may run on every
        // poll.
        Window[] achada = new Window[1];
        esperar(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && filtro.test(w)) {
                    achada[0] = w;
                    return true;
                }
            }
            return false;
        });
        return achada[0];
    }

    /** Espera uma mensagem (JOptionPane) e a fecha; devolve o seu texto. */
    public static String fecharMensagem() throws Exception {
        // Any showing JDialog that contains a JOptionPane matches; the dialog is disposed rather
        // than answered through a button.
        JDialog dlg = (JDialog) esperarJanela(w -> w instanceof JDialog && achar((JDialog) w, JOptionPane.class, c -> true) != null);
        JOptionPane op = achar(dlg, JOptionPane.class, c -> true);
        SwingUtilities.invokeAndWait(dlg::dispose);
        // String.valueOf turns a non-string message into its toString, and a null message into
        // "null".
        return String.valueOf(op.getMessage());
    }

    @SuppressWarnings("unchecked")
    public static <T extends Component> T achar(Container raiz, Class<T> tipo, Predicate<T> filtro) {
        // Depth-first pre-order: a container that matches is returned before its children are
        // searched. Returns null when nothing matches.
        for (Component c : raiz.getComponents()) {
            if (tipo.isInstance(c) && filtro.test((T) c)) {
                return (T) c;
            }
            if (c instanceof Container) {
                T t = achar((Container) c, tipo, filtro);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Escolhe o arquivo na janela de escolha de arquivo (JFileChooser) aberta. */
    public static void escolherArquivo(File arquivo) throws Exception {
        Window w = esperarJanela(j -> j instanceof JDialog && achar((JDialog) j, JFileChooser.class, c -> true) != null);
        JFileChooser fc = achar((JDialog) w, JFileChooser.class, c -> true);
        SwingUtilities.invokeAndWait(() -> {
            fc.setSelectedFile(arquivo);
            // approveSelection acts as the approve button does; both calls run on the event
            // thread.
            fc.approveSelection();
        });
    }

    /** Um campo (privado) da tela, pelo nome que ele tem no código. */
    @SuppressWarnings("unchecked")
    public static <T> T campo(Object tela, String nome) throws Exception {
        // Walks up the superclasses, so fields declared in a parent screen are found. The class
        // nearest the runtime class wins when a name repeats.
        for (Class<?> c = tela.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(nome);
                f.setAccessible(true);
                return (T) f.get(tela);
            } catch (NoSuchFieldException e) {
                // procura na superclasse
            }
        }
        throw new AssertionError("campo não achado: " + nome);
    }

    public static void digitar(Container raiz, String nome, String texto) throws Exception {
        // Matches on the component's getName, not on the field name. No match leaves campo null,
        // and setText then fails inside invokeAndWait.
        JTextComponent campo = achar(raiz, JTextComponent.class, c -> nome.equals(c.getName()));
        SwingUtilities.invokeAndWait(() -> campo.setText(texto));
    }

    /** Clica o botão de texto dado; não espera o fim da ação (que pode abrir uma janela modal). */
    public static void clicar(Container raiz, String texto) {
        // The first button, depth-first, whose text equals texto exactly.
        AbstractButton bt = achar(raiz, AbstractButton.class, b -> texto.equals(b.getText()));
        SwingUtilities.invokeLater(bt::doClick);
    }
}

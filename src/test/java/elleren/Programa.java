package elleren;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import elleren.visao.FrmLogon;
import elleren.visao.MenuApp2;
import stubs.mensagens.ServidorMensagens;

/**
 * Inicia o programa uma vez por JVM de teste, como o usuário: ElleRen.main, login ADMIN pelo FrmLogon
 * e o Laboratório Demo (único laboratório do ADMIN na semente). Também acha e aciona componentes Swing.
 */
public final class Programa {

    private static boolean iniciado;
    /** O servidor de mensagens (stand-in) a que a barra de mensagens do MenuApp2 se liga. */
    public static ServidorMensagens mensagens;

    public static synchronized MenuApp2 iniciar() throws Exception {
        if (!iniciado) {
            System.setProperty("ceres.ip", "127.0.0.1");
            System.setProperty("ceres.servicos.ip", "127.0.0.1");
            mensagens = new ServidorMensagens(9606);
            new Thread(() -> ElleRen.main(new String[0]), "ElleRen.main").start();
            Window logon = esperarJanela(w -> w instanceof FrmLogon);
            digitar(logon, "txtLogin", "ADMIN");
            digitar(logon, "txtSenha", "admin");
            clicar(logon, "Entrar");
            esperar(() -> MenuApp2.getInstance().isShowing());
            iniciado = true;
        }
        return MenuApp2.getInstance();
    }

    public static void esperar(BooleanSupplier condicao) throws InterruptedException {
        for (int i = 0; i < 300 && !condicao.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        if (!condicao.getAsBoolean()) {
            throw new AssertionError("tempo esgotado esperando a tela");
        }
    }

    public static Window esperarJanela(Predicate<Window> filtro) throws InterruptedException {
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
        JDialog dlg = (JDialog) esperarJanela(w -> w instanceof JDialog && achar((JDialog) w, JOptionPane.class, c -> true) != null);
        JOptionPane op = achar(dlg, JOptionPane.class, c -> true);
        SwingUtilities.invokeAndWait(dlg::dispose);
        return String.valueOf(op.getMessage());
    }

    @SuppressWarnings("unchecked")
    public static <T extends Component> T achar(Container raiz, Class<T> tipo, Predicate<T> filtro) {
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

    public static void digitar(Container raiz, String nome, String texto) throws Exception {
        JTextComponent campo = achar(raiz, JTextComponent.class, c -> nome.equals(c.getName()));
        SwingUtilities.invokeAndWait(() -> campo.setText(texto));
    }

    /** Clica o botão de texto dado; não espera o fim da ação (que pode abrir uma janela modal). */
    public static void clicar(Container raiz, String texto) {
        AbstractButton bt = achar(raiz, AbstractButton.class, b -> texto.equals(b.getText()));
        SwingUtilities.invokeLater(bt::doClick);
    }
}

/*
 * Simulates an instrument without opening any port. Each reading, whether typed in the simulator
 * dialog, drawn at random or passed by other code, goes through simula as a line ending in CR LF.
 * Serial_v2 splits that line into single characters, and enviaDados gathers them into msg until a
 * CR or LF arrives. A finished line becomes leitura, sets dadosNovos and is sent to the listener.
 * The port methods do nothing, and FecharCom only closes the dialog.
 */
package elleren.serial.equipamentos;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import elleren.serial.Serial_v2;

/**
 * Instrumento simulado: nao abre porta nenhuma. Cada leitura (digitada na
 * janela do simulador ou sorteada) entra como uma linha terminada em CR LF,
 * caractere por caractere, pelo mesmo caminho de um instrumento real
 * (recebeDados -> enviaDados -> listener).
 */
public class Simulador_Leitura extends Serial_v2 {

    /**
     * A single generator shared by every instance and used only by valorAleatorio.
     */
    private static final Random SORTEIO = new Random();

    /**
     * Characters of the line still being received. It is cleared on every CR or LF, whether or not
     * that line gave a reading.
     */
    private String msg = "";
    protected String leitura;
    /**
     * Set true after each accepted reading and never reset here. Subclasses clear it before a
     * simula call to see whether that call produced a reading.
     */
    protected volatile boolean dadosNovos;
    /**
     * The open simulator dialog, or null. It is created and disposed on the event dispatch thread.
     */
    private JDialog janela;

    public Simulador_Leitura() {
    }

    public Simulador_Leitura(String porta, ActionListener listner) {
        super(porta, listner);
    }

    @Override
    protected void configuracoes() {
        baudrate = 9600;
        dataBits = 8;
        stopbits = 1;
        parity = 0;
        nome = "Simulador de leitura";
    }

    @Override
    protected void enviaDados(String dadosLidos) throws Exception {
        // Only the first character of each chunk is looked at. Anything other than LF (10) or CR
        // (13) is appended, and the method waits for more.
        int asccii = dadosLidos.charAt(0);
        if (asccii != 10 && asccii != 13) {
            msg += dadosLidos;
            return;
        }
        // Comma decimals become dots before limpaDados, so "6,85" is handled as "6.85".
        String valor = limpaDados(msg.replace(",", "."));
        msg = "";
        if (!valor.equals("")) {
            System.out.println("Leitura -> " + valor);
            leitura = valor;
            dadosNovos = true;
            // The listener is null when the no-argument constructor was used, so it is checked
            // first.
            if (getListner() != null) {
                getListner().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, valor));
            }
        }
    }

    /**
     * Faz o simulador "receber" uma leitura, como se viesse da porta.
     */
    public synchronized void simula(String valor) {
        // Synchronized, so a reading from the dialog and one from another thread can't mix
        // characters in msg. For example, "5.2" arrives as '5', '.', '2', '\r', '\n'.
        recebeDados(valor + "\r\n");
    }

    public static String valorAleatorio() {
        // Draws a value from 0.1 up to, but not including, 10.0, with three decimals. Locale.US
        // keeps the separator a dot, so a draw of 0.5 gives 0.1 + 4.95, printed as "5.050".
        return String.format(Locale.US, "%.3f", 0.1 + SORTEIO.nextDouble() * 9.9);
    }

    /**
     * Abre a janela do simulador, onde cada leitura e digitada (ou sorteada) e
     * enviada ao listener do simulador.
     */
    public void ligar(final Simulador_Leitura simulador) {
        // In a headless environment no dialog is shown, and readings come only from callers of
        // simula.
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        SwingUtilities.invokeLater(() -> {
            // Disposes any earlier dialog, so each instance has at most one open. The buttons feed
            // the simulador argument, not necessarily this instance.
            if (janela != null) {
                janela.dispose();
            }
            // The dialog's owner is whatever window is active now. If none is, the dialog has no
            // owner.
            Window principal = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
            janela = new JDialog(principal, simulador.nome);
            final JTextField txtValor = new JTextField(valorAleatorio(), 10);
            JButton btEnviar = new JButton("Enviar leitura");
            JButton btSortear = new JButton("Sortear");
            // Pressing Enter in the field does the same as the send button: the text is sent
            // exactly as typed.
            btEnviar.addActionListener(e -> simulador.simula(txtValor.getText()));
            txtValor.addActionListener(e -> simulador.simula(txtValor.getText()));
            // The draw button writes a new random value into the field and sends it.
            btSortear.addActionListener(e -> {
                txtValor.setText(valorAleatorio());
                simulador.simula(txtValor.getText());
            });
            JPanel pnValor = new JPanel(new FlowLayout());
            pnValor.add(new JLabel("Leitura:"));
            pnValor.add(txtValor);
            JPanel pnBotoes = new JPanel(new FlowLayout());
            pnBotoes.add(btEnviar);
            pnBotoes.add(btSortear);
            janela.getContentPane().add(pnValor, BorderLayout.CENTER);
            janela.getContentPane().add(pnBotoes, BorderLayout.SOUTH);
            janela.pack();
            janela.setLocationRelativeTo(principal);
            janela.setVisible(true);
        });
    }

    // Sem dispositivo: nada a abrir nem a ler da porta.
    @Override
    public void ObterIdDaPorta() {
    }

    @Override
    public void AbrirPorta() {
    }

    @Override
    public void LerDados() {
    }

    @Override
    public void EnviarUmaString(String str) {
    }

    @Override
    public void FecharCom() {
        if (janela != null) {
            // The field is cleared before disposal is queued, so a second FecharCom finds null and
            // doesn't queue another dispose.
            final JDialog j = janela;
            janela = null;
            SwingUtilities.invokeLater(j::dispose);
        }
    }
}

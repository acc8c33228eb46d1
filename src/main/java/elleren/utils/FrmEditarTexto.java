/*
 * A modal dialog for editing multi-line text. getTexto opens it over the active window and blocks,
 * because the dialog is application-modal. When the dialog closes, it returns the edited text if
 * OK was pressed. It returns null after Cancel or closing the window.
 */
package elleren.utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Diálogo modal para editar um texto de várias linhas. */
public class FrmEditarTexto extends JDialog {

    private final JTextArea txtTexto = new JTextArea();
    /**
     * Stays null unless OK is pressed, so closing the window counts as a cancel.
     */
    private String texto = null;

    public FrmEditarTexto(Window pai, String inicial) {
        super(pai, "Editar texto", ModalityType.APPLICATION_MODAL);
        initComponents();
        txtTexto.setText(inicial);
        txtTexto.setCaretPosition(0);
        setSize(new Dimension(600, 400));
        setLocationRelativeTo(pai);
    }

    private void initComponents() {
        // Long lines wrap at word boundaries instead of scrolling sideways.
        txtTexto.setLineWrap(true);
        txtTexto.setWrapStyleWord(true);
        JScrollPane scroll = new JScrollPane(txtTexto);
        scroll.setBorder(BorderFactory.createTitledBorder("Texto"));

        JButton btOK = new JButton("OK");
        btOK.addActionListener(e -> {
            texto = txtTexto.getText();
            dispose();
        });
        JButton btCancelar = new JButton("Cancelar");
        btCancelar.addActionListener(e -> {
            texto = null;
            dispose();
        });
        JPanel pnBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnBotoes.add(btOK);
        pnBotoes.add(btCancelar);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(scroll, BorderLayout.CENTER);
        getContentPane().add(pnBotoes, BorderLayout.SOUTH);
        // With no default button, Enter in the text area only inserts a line break and never
        // confirms the dialog.
        getRootPane().setDefaultButton(null);
    }

    /** Mostra o diálogo; devolve o texto editado, ou null se cancelado. */
    public static String getTexto(String inicial) {
        Window pai = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        // A null initial text is shown as an empty area.
        FrmEditarTexto frm = new FrmEditarTexto(pai, inicial == null ? "" : inicial);
        frm.setVisible(true);
        return frm.texto;
    }
}

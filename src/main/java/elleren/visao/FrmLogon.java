/*
 * Shows a modal login dialog and checks the typed login and password against the user records read
 * through ElleRen.DAO_CERES_. logar builds the dialog and then waits in setVisible(true), because
 * the dialog is modal. The Entrar handler stores the user in the usuario field only when verificar
 * finds a match, and then hides the dialog. logar reads that field once the dialog is gone and
 * hands a confirmed user to MenuApp2. verificar is public and static, so other screens run the
 * same check without this dialog.
 */
package elleren.visao;

import ceresonemodel.users.Usuario;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import elleren.ElleRen;

/**
 * Login do Ceres II: login e senha conferidos no banco ceres.
 */
public class FrmLogon extends JDialog {

    /**
     * Result of the dialog. The Entrar handler sets it on a match and Cancelar clears it. If the
     * window is closed through its frame, it stays null, which logar reports as a cancel.
     */
    private Usuario usuario;

    public FrmLogon(Component parent) {
        // The owner is always the MenuApp2 instance. The parent argument only decides where the
        // dialog appears.
        super(MenuApp2.getInstance());
        initComponents();
        this.btEntrar.setIcon(MenuApp2.ICON_OK);
        this.btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        // Pressing Enter in either field triggers Entrar.
        this.getRootPane().setDefaultButton(btEntrar);
        // Runs after initComponents has called pack, so the dialog is centred using its final
        // size.
        setLocationRelativeTo(parent);
    }

    /**
     * Pede login e senha; o usuário confirmado fica no MenuApp2.
     *
     * @return false quando cancelado.
     */
    public static boolean logar(Component parent) throws Exception {
        FrmLogon frm = new FrmLogon(parent);
        // The dialog is modal, so this call blocks until a button handler hides it or the window
        // is closed. The usuario field is settled by the time the next line runs.
        frm.setVisible(true);
        // A null here means Cancelar was pressed, the window was closed, or no check ever matched.
        if (frm.usuario == null) {
            return false;
        }
        MenuApp2.getInstance().setUsuario(frm.usuario);
        return true;
    }

    /**
     * Usuário ativo do login, quando a senha confere; null se não confere.
     */
    public static Usuario verificar(String login, String senha) throws Exception {
        // The login is trimmed and URL-encoded as UTF-8. The '+' that URLEncoder writes for a
        // space is then turned into %20, so "ana maria " is sent as "ana%20maria". Only active
        // users are requested. A null login throws NullPointerException at trim().
        List<Usuario> usuarios = Arrays.asList((Usuario[]) ElleRen.DAO_CERES_.listObject(Usuario[].class, "usuario?login=eq." + URLEncoder.encode(login.trim(), "UTF-8").replace("+", "%20") + "&ativo=eq.true"));
        // Exactly one active user must match, so zero rows and duplicate logins both give null.
        // The password is compared as typed: not trimmed, and case-sensitive.
        if (usuarios.size() == 1 && senha.equals(usuarios.get(0).getSenha())) {
            return usuarios.get(0);
        }
        return null;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        pnDados = new JPanel();
        lbLogin = new JLabel();
        txtLogin = new JTextField();
        lbSenha = new JLabel();
        txtSenha = new JPasswordField();
        pnBotoes = new JPanel();
        btEntrar = new JButton();
        btCancelar = new JButton();

        // Closing the window through its frame disposes it without touching usuario, so logar
        // returns false.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle(ElleRen.getTITULO());
        // Being modal is what makes setVisible block in logar.
        setModal(true);
        setMinimumSize(new Dimension(360, 180));

        pnDados.setBorder(BorderFactory.createTitledBorder("Login Ceres II"));
        pnDados.setLayout(new GridBagLayout());

        lbLogin.setText("Login:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(lbLogin, gridBagConstraints);

        txtLogin.setName("txtLogin"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(txtLogin, gridBagConstraints);

        lbSenha.setText("Senha:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(lbSenha, gridBagConstraints);

        txtSenha.setName("txtSenha"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(txtSenha, gridBagConstraints);

        // One row with any number of columns and a 5-pixel gap, so both buttons get the same
        // width.
        pnBotoes.setLayout(new GridLayout(1, 0, 5, 0));

        btEntrar.setText("Entrar");
        btEntrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btEntrarActionPerformed(evt);
            }
        });
        pnBotoes.add(btEntrar);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        pnBotoes.add(btCancelar);

        // The button panel sits in the third row, spans both columns and is aligned to the right
        // edge.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(10, 2, 2, 2);
        pnDados.add(pnBotoes, gridBagConstraints);

        getContentPane().add(pnDados);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btEntrarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btEntrarActionPerformed
        try {
            // A wait cursor is shown during the remote lookup. The finally block restores it on
            // every path, including the early return.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // getPassword returns a char array, which is turned into a String for verificar.
            usuario = verificar(txtLogin.getText(), new String(txtSenha.getPassword()));
            // On a failed check, only the password field is cleared and the dialog stays open for
            // another try, keeping the typed login.
            if (usuario == null) {
                JOptionPane.showMessageDialog(this, "Login ou senha inválidos!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                txtSenha.setText("");
                return;
            }
            // Hiding the dialog ends the modal wait in logar, which then reads usuario.
            this.setVisible(false);
            this.dispose();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btEntrarActionPerformed

    private void btCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        // Cleared explicitly so that logar reports a cancel.
        usuario = null;
        this.setVisible(false);
        this.dispose();
    }//GEN-LAST:event_btCancelarActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btCancelar;
    private JButton btEntrar;
    private JLabel lbLogin;
    private JLabel lbSenha;
    private JPanel pnBotoes;
    private JPanel pnDados;
    private JTextField txtLogin;
    private JPasswordField txtSenha;
    // End of variables declaration//GEN-END:variables
}

/*
 * Asks for an administrator's login and password in a confirm dialog. The user is returned only
 * when FrmLogon.verificar matches and the user has the administrator or the ceres flag. The user
 * logged into MenuApp2 is left unchanged, and the caller decides what the returned user allows.
 */
package elleren.visao;

import ceresonemodel.users.Usuario;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Pede o login e a senha de um administrador para liberar uma operação.
 */
public class FrmPermissaoAdmin {

    /**
     * @return o administrador que confirmou, ou null (cancelado, senha errada ou sem permissão).
     */
    public static Usuario permissao() {
        JTextField txtLogin = new JTextField();
        JPasswordField txtSenha = new JPasswordField();
        JPanel pn = new JPanel(new GridLayout(0, 1, 2, 2));
        pn.add(new JLabel("Login do administrador:"));
        pn.add(txtLogin);
        pn.add(new JLabel("Senha:"));
        pn.add(txtSenha);
        // Any answer other than OK, including closing the dialog, returns null without querying.
        if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), pn, "Permissão de Administrador", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
            return null;
        }
        try {
            Usuario admin = FrmLogon.verificar(txtLogin.getText(), new String(txtSenha.getPassword()));
            // A correct login that has neither flag gets the same warning as a wrong password.
            if (admin != null && (admin.isAdministrador() || admin.isCeres())) {
                return admin;
            }
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Login, senha ou permissão de administrador inválidos!", "Atenção!", JOptionPane.WARNING_MESSAGE);
        } catch (Exception e) {
            // Lookup errors are shown, and the method falls through to return null.
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
        return null;
    }
}

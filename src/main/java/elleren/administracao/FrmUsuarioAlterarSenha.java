/*
 * Shows a modal password dialog for a user and stores the new password through ElleRen.DAO_CERES_.
 * Unless obrigatorio is set, the current password is first checked with FrmLogon.verificar. The
 * dialog repeats until a change succeeds or the user cancels.
 */
package elleren.administracao;

import ceresonemodel.users.Usuario;

import java.awt.GridLayout;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import elleren.ElleRen;
import elleren.visao.FrmLogon;
import elleren.visao.MenuApp2;

/**
 * Troca da senha de um usuário no banco ceres.
 */
public class FrmUsuarioAlterarSenha {

    /**
     * @param obrigatorio true quando o administrador define a senha (a atual não é pedida).
     * @return true quando a senha foi alterada.
     */
    public static boolean abrir(Usuario usuario, boolean obrigatorio) {
        // A null user returns false without showing anything.
        if (usuario == null) {
            return false;
        }
        JPasswordField txtAtual = new JPasswordField();
        JPasswordField txtNova = new JPasswordField();
        JPasswordField txtConfirmar = new JPasswordField();
        JPanel pn = new JPanel(new GridLayout(0, 1, 2, 2));
        // The current-password field is created in every case but added to the panel only when the
        // user is changing their own password.
        if (!obrigatorio) {
            pn.add(new JLabel("Senha atual:"));
            pn.add(txtAtual);
        }
        pn.add(new JLabel("Nova senha:"));
        pn.add(txtNova);
        pn.add(new JLabel("Confirmar nova senha:"));
        pn.add(txtConfirmar);
        // The same panel is shown again after each failed attempt, so the fields keep what was
        // typed. Only Cancel or closing the dialog ends the loop, with false.
        while (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), pn, "Alterar senha - " + usuario.getLogin(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
            try {
                String nova = new String(txtNova.getPassword());
                // A null result from verificar counts as a wrong current password.
                if (!obrigatorio && FrmLogon.verificar(usuario.getLogin(), new String(txtAtual.getPassword())) == null) {
                    JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Senha atual inválida!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                } else if (nova.trim().isEmpty() || !Arrays.equals(txtNova.getPassword(), txtConfirmar.getPassword())) {
                    JOptionPane.showMessageDialog(MenuApp2.getInstance(), "A nova senha e a confirmação não conferem!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                } else {
                    // The password is set on the passed object before the update. If the update
                    // throws, the object keeps the new value and the dialog reopens.
                    usuario.setSenha(nova);
                    ElleRen.DAO_CERES_.updateObject(usuario, "usuario?login=eq." + usuario.getLogin());
                    JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Senha alterada!", "OK!", JOptionPane.INFORMATION_MESSAGE);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
            }
        }
        return false;
    }
}

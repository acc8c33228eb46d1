package elleren.administracao;

import ceresonemodel.users.Usuario;

import java.util.List;

import javax.swing.JOptionPane;

import elleren.visao.MenuApp2;

/**
 * Escolha de um usuário de uma lista (usuários do laboratório fora de um grupo).
 */
public class FrmSelecionarUsuario {

    /**
     * @return o usuário escolhido, ou null.
     */
    public static Usuario getUsuario(List<Usuario> usuarios) {
        if (usuarios.isEmpty()) {
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Não há usuários para adicionar!", "Atenção!", JOptionPane.WARNING_MESSAGE);
            return null;
        }
        return (Usuario) JOptionPane.showInputDialog(MenuApp2.getInstance(), "Selecione o usuário:", "Adicionar Usuário",
                JOptionPane.QUESTION_MESSAGE, null, usuarios.toArray(), usuarios.get(0));
    }
}

/*
 * Opens a support web page for the current user, but only once the user has an e-mail on record.
 * get first calls validaEmail, which may ask for an e-mail, check it and save it through the DAO.
 * It then builds a URL from the URL-encoded e-mail and password plus a path chosen by source, and
 * shows any exception as an error dialog.
 */
package elleren.utils;

import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.users.Usuario;
import ceresonemodel.utils.FormatadorHTML;

import javax.swing.JOptionPane;

import elleren.ElleRen;
import elleren.visao.MenuApp;
import elleren.visao.MenuApp2;

public class Ajuda {
    public static void get(Object source) {
        try {
            Usuario usuario = MenuApp2.getInstance().getUsuario();
            DAO_CERES dao_ceres = ElleRen.DAO_CERES_;
            // False means the user declined to register an e-mail, so no page is opened.
            if (!validaEmail(usuario, dao_ceres)) {
                return;
            }

            if (source == null) {
                MenuApp2.getInstance().openURLBrowse("https://helpdesk.example/suporte/redirect=0/" + FormatadorHTML.urlEncode(usuario.getEmail()) + "/" + FormatadorHTML.urlEncode(usuario.getSenha()) + "/z/w/g");
            } else if(source.equals("ticket")){
                MenuApp2.getInstance().openURLBrowse("https://helpdesk.example/suporte/mytickets=0/"+FormatadorHTML.urlEncode(usuario.getEmail())+"/"+FormatadorHTML.urlEncode(usuario.getSenha()));
            }else {
                // Any other object adds its simple class name as a path segment; a String other
                // than the literal above adds "String".
                String tag = source.getClass().getSimpleName();
                MenuApp2.getInstance().openURLBrowse("https://helpdesk.example/suporte/redirect=0/" + FormatadorHTML.urlEncode(usuario.getEmail()) + "/" + FormatadorHTML.urlEncode(usuario.getSenha()) + "/" + tag + "/w/g");
            }
        } catch (Exception e) {
            // Shows invalid-e-mail exceptions and any failure from the DAO or the browser call,
            // using the exception message as is.
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }
    private static boolean validaEmail(Usuario usuario, DAO_CERES dao_ceres) throws Exception {
        // A null e-mail and an empty one both count as unregistered.
        if (usuario.getEmail() == null || usuario.getEmail().equals("")) {
            //confirma cadastro de email
            if (JOptionPane.showConfirmDialog(
                    MenuApp.getInstance(),
                    "Percebemos que o seu e-mail não está cadastrado em nosso sistema.\n" +
                            "Para garantir que você tenha acesso a todas as funcionalidades e informações importantes, recomendamos que você cadastre o seu e-mail.\n\n" +
                            "Ao cadastrar o seu e-mail, você poderá receber notificações e conteúdos exclusivos diretamente na sua caixa de entrada.\n\n" +
                            "Deseja cadastrar o seu e-mail agora?",
                    "Cadastro de E-mail!",
                    JOptionPane.YES_NO_OPTION
            ) == JOptionPane.YES_OPTION) {
                String tmp = JOptionPane.showInputDialog(MenuApp.getInstance(), "Digite seu e-mail:");
                // Cancelling the input dialog returns null, which becomes "" so the validity check
                // rejects it.
                tmp = tmp == null ? "" : tmp.trim();
                //validando o email
                if (!FormatadorHTML.isValidEmail(tmp)) {
                    throw new Exception(tmp + " não é um email válido!");
                }
                // The user object holds the new e-mail before the update runs, so it keeps that
                // value even if the update throws.
                usuario.setEmail(tmp);
                // The filter selects the stored row whose login equals this user's login.
                dao_ceres.updateObject(usuario, "usuario?login=eq." + usuario.getLogin());
                return true;
            }
            return false;
        }
        return true;
    }
}

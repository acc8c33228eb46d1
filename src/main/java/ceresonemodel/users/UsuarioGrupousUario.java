/*
 * Link row between a login and a user group id; Usuario.carregaGrupos queries these rows by login
 * and Usuariogrupo.getUsuarios queries them by group id.
 */
package ceresonemodel.users;

/** Usuário (login) membro de um grupo de usuários do laboratório. */
public class UsuarioGrupousUario {

    private long id;
    private String login;
    /**
     * Holds the group's id, not a Usuariogrupo object.
     */
    private long usuariogrupo;

    public UsuarioGrupousUario() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public long getUsuariogrupo() {
        return usuariogrupo;
    }

    public void setUsuariogrupo(long usuariogrupo) {
        this.usuariogrupo = usuariogrupo;
    }
}

/*
 * User group whose permissions live in one semicolon-separated string. The two valorPermissoes
 * overloads convert between that string and a list, and getUsuarios resolves the members by
 * reading membership rows from the lab database and each user from the central one.
 */
package ceresonemodel.users;

import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_LAB;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Grupo de usuários de um laboratório, com as permissões de menu ("Menu:Item") separadas por ";". */
public class Usuariogrupo {

    private long id;
    private String nome;
    private boolean ativo = true;
    private String permissoes;
    private Long sig_id;

    public Usuariogrupo() {
    }

    /**
     * Splits on ";", trims each piece and skips empty ones: " Menu:A ; ;Menu:B" gives ["Menu:A",
     * "Menu:B"], and a null string gives an empty list.
     */
    public List<String> valorPermissoes() {
        List<String> lista = new ArrayList<>();
        if (permissoes != null) {
            for (String p : permissoes.split(";")) {
                if (!p.trim().isEmpty()) {
                    lista.add(p.trim());
                }
            }
        }
        return lista;
    }

    public void valorPermissoes(List<String> lista) {
        // Joins without trimming or removing duplicates; an empty list stores "", not null, and a
        // null list throws NullPointerException.
        this.permissoes = String.join(";", lista);
    }

    /** Usuários do grupo, com os dados do banco central; só os ativos quando somenteAtivos. */
    @JsonIgnore
    public List<Usuario> getUsuarios(DAO_CERES dao_ceres, DAO_LAB dao_lab, boolean somenteAtivos) throws Exception {
        List<Usuario> usuarios = new ArrayList<>();
        for (UsuarioGrupousUario ugu : dao_lab.listObject(UsuarioGrupousUario[].class, "usuariogrupousuario?usuariogrupo=eq." + id)) {
            // A login with no user row in the central database contributes nobody; with
            // somenteAtivos false inactive users are kept too.
            for (Usuario u : Arrays.asList(dao_ceres.listObject(Usuario[].class, "usuario?login=eq." + ugu.getLogin()))) {
                if (!somenteAtivos || u.isAtivo()) {
                    usuarios.add(u);
                }
            }
        }
        return usuarios;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public String getPermissoes() {
        return permissoes;
    }

    public void setPermissoes(String permissoes) {
        this.permissoes = permissoes;
    }

    public Long getSig_id() {
        return sig_id;
    }

    public void setSig_id(Long sig_id) {
        this.sig_id = sig_id;
    }

    @Override
    public String toString() {
        return nome;
    }
}

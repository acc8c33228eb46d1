/*
 * User record of the central database, compared and hashed by login alone. getClientes reads this
 * login's access rows from the ceres database and fetches each client by name; carregaGrupos reads
 * the lab database's membership rows and caches only active groups in grupos; loadSig stores the
 * id returned by the S.I.G. DAO. The grupos list and sig_id are left out of JSON output.
 */
package ceresonemodel.users;

import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.dao.DAO_SIG;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Usuário do Ceres II (banco ceres), identificado pelo login. */
public class Usuario {

    private String login;
    private String nome;
    private String email;
    private String senha;
    /**
     * New users start active; the administrador, analista and ceres flags start false.
     */
    private boolean ativo = true;
    private boolean administrador;
    private boolean analista;
    private boolean ceres;
    private Long sig_id;
    private List<Usuariogrupo> grupos = new ArrayList<>();

    public Usuario() {
    }

    /** Laboratórios (clientes) a que o usuário tem acesso. */
    public List<Cliente> getClientes(DAO_CERES dao) throws Exception {
        List<Cliente> clientes = new ArrayList<>();
        // The access row's cliente_id is matched against cliente.nome, so clients are found by
        // name; a row naming no existing client adds nothing.
        for (Usuario_cliente2 uc : dao.listObject(Usuario_cliente2[].class, "usuario_cliente2?usuario_id=eq." + login)) {
            for (Cliente c : dao.listObject(Cliente[].class, "cliente?nome=eq." + uc.getCliente_id())) {
                clientes.add(c);
            }
        }
        return clientes;
    }

    /** Carrega os grupos ativos do laboratório de que o usuário faz parte. */
    public void carregaGrupos(DAO_LAB dao) throws Exception {
        // The list is replaced, not merged, so groups loaded earlier through another laboratory's
        // DAO do not remain.
        grupos = new ArrayList<>();
        for (UsuarioGrupousUario ugu : dao.listObject(UsuarioGrupousUario[].class, "usuariogrupousuario?login=eq." + login)) {
            // The ativo=eq.true filter drops memberships in inactive groups, so grupos holds only
            // active ones.
            for (Usuariogrupo g : dao.listObject(Usuariogrupo[].class, "usuariogrupo?id=eq." + ugu.getUsuariogrupo() + "&ativo=eq.true")) {
                grupos.add(g);
            }
        }
    }

    /** Carrega o id do usuário no S.I.G. (criado lá quando ainda não existe). */
    public void loadSig(DAO_SIG dao) throws Exception {
        // sig_id is overwritten on each call with the value the DAO returns.
        sig_id = dao.func_get_usuario(login, nome, email);
    }

    @JsonIgnore
    public List<Usuariogrupo> getGrupos() {
        return grupos;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public boolean isAdministrador() {
        return administrador;
    }

    public void setAdministrador(boolean administrador) {
        this.administrador = administrador;
    }

    public boolean isAnalista() {
        return analista;
    }

    public void setAnalista(boolean analista) {
        this.analista = analista;
    }

    public boolean isCeres() {
        return ceres;
    }

    public void setCeres(boolean ceres) {
        this.ceres = ceres;
    }

    @JsonIgnore
    public Long getSig_id() {
        return sig_id;
    }

    public void setSig_id(Long sig_id) {
        this.sig_id = sig_id;
    }

    @Override
    public boolean equals(Object o) {
        // Only login counts: instances with the same login are equal even if names or flags
        // differ, and two null logins are equal; hashCode uses the same field, so sets and maps
        // stay consistent.
        return o instanceof Usuario && Objects.equals(login, ((Usuario) o).login);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(login);
    }

    @Override
    public String toString() {
        // Example: nome "Analista X" with login "ax" gives "Analista X (ax)"; a null nome prints
        // as "null".
        return nome + " (" + login + ")";
    }
}

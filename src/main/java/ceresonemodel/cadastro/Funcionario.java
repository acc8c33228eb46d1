/*
 * Holds one staff member as a bean whose identity is the id, and offers a static lookup that finds
 * the member tied to a system login. The caller supplies an existing DAO_LAB; the lookup builds a
 * filter on view_funcionario and returns the first row or null.
 */
package ceresonemodel.cadastro;

import ceresonemodel.dao.DAO_LAB;

/** Funcionário (responsável técnico pelas análises): tabela funcionario, lida de view_funcionario. usuario é o login do usuário do sistema; cert_pw, a senha cifrada (CriptoUtils) do seu certificado digital. */
public class Funcionario {

    private long id;
    private String nome;
    private String cargo;
    private String registro;
    private String email;
    private String usuario;
    /**
     * Kept exactly as stored; this class neither encrypts nor decrypts it.
     */
    private String cert_pw;
    private boolean ativo;
    /**
     * Filled from view_funcionario; nothing here derives it from the staff member's analysis
     * links.
     */
    private String view_analises_nome;

    public Funcionario() {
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

    public String getCargo() {
        return cargo;
    }

    public void setCargo(String cargo) {
        this.cargo = cargo;
    }

    public String getRegistro() {
        return registro;
    }

    public void setRegistro(String registro) {
        this.registro = registro;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getCert_pw() {
        return cert_pw;
    }

    public void setCert_pw(String cert_pw) {
        this.cert_pw = cert_pw;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public String getView_analises_nome() {
        return view_analises_nome;
    }

    public void setView_analises_nome(String view_analises_nome) {
        this.view_analises_nome = view_analises_nome;
    }

    /** Funcionário ligado ao login do usuário, ou null. */
    public static Funcionario getFuncionario4Usuario(String login, DAO_LAB dao) throws Exception {
        // Sorting by id makes the pick repeatable: if several rows share the same usuario, the one
        // first in id order is returned.
        Funcionario[] r = dao.listObject(Funcionario[].class, "view_funcionario?usuario=eq." + login + "&order=id");
        // An empty result yields null, so callers must check before use; a login with no linked
        // staff member is not treated as an error.
        return r.length > 0 ? r[0] : null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Funcionario)) {
            return false;
        }
        Funcionario o = (Funcionario) obj;
        // Only id is compared; changes to ativo or nome do not affect equality.
        return id == o.id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        return nome;
    }

}

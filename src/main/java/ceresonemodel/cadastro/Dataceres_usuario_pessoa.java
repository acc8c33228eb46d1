package ceresonemodel.cadastro;

/** Usuário do DataCeres (pelo e-mail) com acesso aos pedidos de uma pessoa: tabela dataceres_usuario_pessoa, lida de view_dataceres_usuario_pessoa. */
public class Dataceres_usuario_pessoa {

    private long id;
    private long pessoa;
    private String id_dataceres;
    private String view_dataceres_email;
    private String view_dataceres_nome;

    public Dataceres_usuario_pessoa() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPessoa() {
        return pessoa;
    }

    public void setPessoa(long pessoa) {
        this.pessoa = pessoa;
    }

    public String getId_dataceres() {
        return id_dataceres;
    }

    public void setId_dataceres(String id_dataceres) {
        this.id_dataceres = id_dataceres;
    }

    public String getView_dataceres_email() {
        return view_dataceres_email;
    }

    public void setView_dataceres_email(String view_dataceres_email) {
        this.view_dataceres_email = view_dataceres_email;
    }

    public String getView_dataceres_nome() {
        return view_dataceres_nome;
    }

    public void setView_dataceres_nome(String view_dataceres_nome) {
        this.view_dataceres_nome = view_dataceres_nome;
    }

    /** Se o usuário ainda existe no DataCeres (a view achou o seu e-mail). */
    public boolean linkON() {
        return view_dataceres_email != null;
    }

    @Override
    public String toString() {
        return view_dataceres_email != null ? view_dataceres_email : "(usuário DataCeres " + id_dataceres + " não encontrado)";
    }

}

package ceresonemodel.users;

/** Acesso de um usuário a um laboratório (cliente) no Ceres II. */
public class Usuario_cliente2 {

    private String cliente_id;
    private String usuario_id;

    public Usuario_cliente2() {
    }

    public String getCliente_id() {
        return cliente_id;
    }

    public void setCliente_id(String cliente_id) {
        this.cliente_id = cliente_id;
    }

    public String getUsuario_id() {
        return usuario_id;
    }

    public void setUsuario_id(String usuario_id) {
        this.usuario_id = usuario_id;
    }
}

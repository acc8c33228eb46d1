package ceresonemodel.dao;

/** Banco "sig": relatórios e grupos do S.I.G. */
public class DAO_SIG extends DAO {

    public DAO_SIG() {
        super(ipPadrao(), "sig");
    }

    /** Id do usuário no S.I.G., criado quando ainda não existe. */
    public Long func_get_usuario(String login, String nome, String email) throws Exception {
        Object id = executaFuncao("func_get_usuario", login, nome, email);
        return id == null ? null : ((Number) id).longValue();
    }
}

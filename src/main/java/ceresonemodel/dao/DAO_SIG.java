package ceresonemodel.dao;

import java.util.List;

/** Banco "sig": relatórios e grupos do S.I.G. */
public class DAO_SIG extends DAO {

    public DAO_SIG() {
        super(ipPadrao(), "sig");
    }

    /** Id do usuário no S.I.G. pelo login, criado se ainda não existe. */
    public Long func_get_usuario(String login, String nome, String email) throws Exception {
        Object r = executaFuncao("func_get_usuario", login, nome, email);
        return r == null ? null : ((Number) r).longValue();
    }

    /** Id do grupo no S.I.G. pelo nome, criado se ainda não existe. */
    public long func_get_grupo(String nome, String descricao) throws Exception {
        return ((Number) executaFuncao("func_get_grupo", nome, descricao)).longValue();
    }

    public void func_grupo_add_user(Long usuario, Long grupo) throws Exception {
        executaFuncao("func_grupo_add_user", usuario, grupo);
    }

    public void func_grupo_dell_user(Long usuario, Long grupo) throws Exception {
        executaFuncao("func_grupo_dell_user", usuario, grupo);
    }

    /** Apaga o grupo com os seus usuários e permissões. */
    public void func_grupo_exclui(Long grupo) throws Exception {
        executaFuncao("func_grupo_exclui", grupo);
    }

    /** Troca os relatórios que o grupo pode ver pelos informados. */
    public void func_inserir_permissoes_relatorios(List<Long> relatorios_ids, Long grupo) throws Exception {
        executaFuncao("func_inserir_permissoes_relatorios", relatorios_ids, grupo);
    }
}

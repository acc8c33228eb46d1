package ceresonemodel.dao;

/** Banco de dados de um laboratório, nomeado pelo codlab_nome do cliente. */
public class DAO_LAB extends DAO {

    public DAO_LAB(String ip, String codlab_nome) {
        super(ip, codlab_nome);
    }

    // --- analise (Model 2) ---

    // --- fatura, estoque, laudomodelo (Model 3) ---

    // --- cadastro (Model 1) ---
}

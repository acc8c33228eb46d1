package ceresonemodel.dao;

/** Banco "dataceres": plataforma Data Ceres (laboratórios, pedidos, faturas e resultados publicados). */
public class DAO_DATACERES extends DAO {

    public DAO_DATACERES() {
        super(ipPadrao(), "dataceres");
    }
}

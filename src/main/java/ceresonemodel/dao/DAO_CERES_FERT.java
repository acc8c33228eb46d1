package ceresonemodel.dao;

/** Banco "ceres_fert": parâmetros, fórmulas e recomendações de adubação. */
public class DAO_CERES_FERT extends DAO {

    public DAO_CERES_FERT() {
        super(ipPadrao(), "ceres_fert");
    }
}

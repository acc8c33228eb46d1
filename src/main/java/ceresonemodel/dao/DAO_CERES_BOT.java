package ceresonemodel.dao;

/** Banco "ceres_bot": configurações do robô de mensagens. */
public class DAO_CERES_BOT extends DAO {

    public DAO_CERES_BOT() {
        super(ipPadrao(), "ceres_bot");
    }
}

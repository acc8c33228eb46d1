package ceresonemodel.dao;

import ceresonemodel.users.Versao_ceres2;

/** Banco central "ceres": usuários, laboratórios (cliente), versões, países e cidades. */
public class DAO_CERES extends DAO {

    public DAO_CERES(String ip) {
        super(ip, "ceres");
    }

    public Versao_ceres2 versao_ceres2_mais_recent() throws Exception {
        Versao_ceres2[] versoes = listObject(Versao_ceres2[].class, "versao_ceres2?order=data.desc");
        return versoes.length > 0 ? versoes[0] : null;
    }
}

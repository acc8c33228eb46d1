package ceresonemodel.dao;

/** Banco "lab_templates": modelos de análises, com o mesmo esquema de um laboratório. */
public class DAO_LAB_TEMPLATES extends DAO_LAB {

    public DAO_LAB_TEMPLATES() {
        super(ipPadrao(), "lab_templates");
    }
}

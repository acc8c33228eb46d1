/*
 * Data holder for a unit of measure: sigla and description.
 */
package ceresonemodel.base;

/** Unidade de medida dos resultados (banco ceres). */
public class Unidade {

    private String sigla;
    private String descricao;

    public Unidade() {
    }

    public String getSigla() {
        return sigla;
    }

    public void setSigla(String sigla) {
        this.sigla = sigla;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    @Override
    public String toString() {
        // Prints "sigla - descricao"; null parts appear as "null".
        return sigla + " - " + descricao;
    }
}

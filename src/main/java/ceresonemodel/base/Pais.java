/*
 * Data holder for a country: its sigla and name.
 */
package ceresonemodel.base;

/** País (banco ceres), pela sigla. */
public class Pais {

    private String sigla;
    private String nome;

    public Pais() {
    }

    public String getSigla() {
        return sigla;
    }

    public void setSigla(String sigla) {
        this.sigla = sigla;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    @Override
    public String toString() {
        // Prints "nome - sigla"; null parts appear as "null".
        return nome + " - " + sigla;
    }
}

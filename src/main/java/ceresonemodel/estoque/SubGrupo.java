/*
 * Bean for a product subgroup whose grupo is a primitive long, so an unset parent reads as 0;
 * toString shows the name.
 */
package ceresonemodel.estoque;

public class SubGrupo {

    private long id;
    private long grupo;
    private String nome;

    public SubGrupo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGrupo() {
        return grupo;
    }

    public void setGrupo(long grupo) {
        this.grupo = grupo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }


    @Override
    public String toString() {
        return nome;
    }
}

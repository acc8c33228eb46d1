/*
 * Bean for a product group: a numeric id and a name, which toString returns for display.
 */
package ceresonemodel.estoque;

public class Grupo {

    private long id;
    private String nome;

    public Grupo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

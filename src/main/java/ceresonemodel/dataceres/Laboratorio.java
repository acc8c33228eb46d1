/*
 * Holds one laboratory row of the DataCeres laboratorio table, with no loader of its own.
 */
package ceresonemodel.dataceres;

/** Laboratório cadastrado no DataCeres: tabela laboratorio do banco dataceres. */
public class Laboratorio {

    private String id;
    private String nome;
    /**
     * Plain text with no format check here.
     */
    private String email;
    /**
     * A primitive, so it is false until set.
     */
    private boolean ativo;

    public Laboratorio() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    @Override
    public String toString() {
        // Shows nome, or null if it is unset.
        return nome;
    }

}

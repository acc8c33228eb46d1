/*
 * Holds one determination of an analysis as a JSON-bound bean. analise is the owning analysis id,
 * and excluido is a boolean flag that starts false.
 */
package ceresonemodel.analise;


/** Determinação (elemento analisado) de uma análise. */
public class Determinacao {

    private long id;
    private long analise;
    private String nome;
    private boolean excluido;

    public Determinacao() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAnalise() {
        return analise;
    }

    public void setAnalise(long analise) {
        this.analise = analise;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public boolean isExcluido() {
        return excluido;
    }

    public void setExcluido(boolean excluido) {
        this.excluido = excluido;
    }

    @Override
    public String toString() {
        // Shows the name, or null when it is unset.
        return nome;
    }
}

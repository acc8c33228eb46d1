/*
 * Holds a control sample linked to an analysis by id; toString returns its description, and
 * AmostraControleItem records point back to it by id.
 */
package ceresonemodel.analise;


/** Amostra de controle (padrão) de uma análise. */
public class AmostraControle {

    private long id;
    private long analise;
    private String descricao;

    public AmostraControle() {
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

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    @Override
    public String toString() {
        return descricao;
    }
}

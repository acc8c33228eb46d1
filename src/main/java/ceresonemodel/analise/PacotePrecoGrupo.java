/*
 * Links one price package id to one package group id, with an id of its own. All three are
 * primitive longs, so an unset link reads as 0 rather than null.
 */
package ceresonemodel.analise;


/** Pacote de preço que faz parte de um grupo. */
public class PacotePrecoGrupo {

    private long id;
    private long pacotepreco;
    private long grupopacote;

    public PacotePrecoGrupo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPacotepreco() {
        return pacotepreco;
    }

    public void setPacotepreco(long pacotepreco) {
        this.pacotepreco = pacotepreco;
    }

    public long getGrupopacote() {
        return grupopacote;
    }

    public void setGrupopacote(long grupopacote) {
        this.grupopacote = grupopacote;
    }
}

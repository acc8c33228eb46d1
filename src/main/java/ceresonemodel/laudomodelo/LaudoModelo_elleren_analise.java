/*
 * Plain bean for one link row that pairs an analise id with a Laudomodelo_elleren id. It has a
 * no-argument constructor and getters and setters for a mapper to fill.
 */
package ceresonemodel.laudomodelo;

public class LaudoModelo_elleren_analise {

    private long id;
    private long analise;
    /**
     * Laudomodelo_elleren.carregaPadroes selects this column from a link table.
     */
    private long laudomodelo_elleren;

    public LaudoModelo_elleren_analise() {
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

    public long getLaudomodelo_elleren() {
        return laudomodelo_elleren;
    }

    public void setLaudomodelo_elleren(long laudomodelo_elleren) {
        this.laudomodelo_elleren = laudomodelo_elleren;
    }

}

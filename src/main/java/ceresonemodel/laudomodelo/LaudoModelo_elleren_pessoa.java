/*
 * Plain bean for one link row that pairs a pessoa id with a Laudomodelo_elleren id.
 * Laudomodelo_elleren.carregaPadroes reads such a table through its laudomodelo_elleren column.
 */
package ceresonemodel.laudomodelo;

public class LaudoModelo_elleren_pessoa {

    private long id;
    private long pessoa;
    /**
     * An absent value reads as 0, never null.
     */
    private long laudomodelo_elleren;

    public LaudoModelo_elleren_pessoa() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPessoa() {
        return pessoa;
    }

    public void setPessoa(long pessoa) {
        this.pessoa = pessoa;
    }

    public long getLaudomodelo_elleren() {
        return laudomodelo_elleren;
    }

    public void setLaudomodelo_elleren(long laudomodelo_elleren) {
        this.laudomodelo_elleren = laudomodelo_elleren;
    }

}

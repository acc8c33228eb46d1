/*
 * Plain bean for one link row that pairs a pedido id with a Laudomodelo_elleren id. Like the
 * analise and pessoa link rows, it holds only primitive longs, which default to 0.
 */
package ceresonemodel.laudomodelo;

public class LaudoModelo_elleren_pedido {

    private long id;
    private long pedido;
    /**
     * Column that carregaPadroes reads when this table is passed as ligacao.
     */
    private long laudomodelo_elleren;

    public LaudoModelo_elleren_pedido() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPedido() {
        return pedido;
    }

    public void setPedido(long pedido) {
        this.pedido = pedido;
    }

    public long getLaudomodelo_elleren() {
        return laudomodelo_elleren;
    }

    public void setLaudomodelo_elleren(long laudomodelo_elleren) {
        this.laudomodelo_elleren = laudomodelo_elleren;
    }

}

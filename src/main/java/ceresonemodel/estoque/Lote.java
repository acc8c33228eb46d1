/*
 * Bean for a batch of a product. The product is linked by the primitive long produto, so an unset
 * product reads as 0 rather than null. validade may be null, and toString shows the serial.
 */
package ceresonemodel.estoque;

import java.util.Date;

public class Lote {

    private long id;
    private long produto;
    private String serial;
    private Date validade;

    public Lote() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProduto() {
        return produto;
    }

    public void setProduto(long produto) {
        this.produto = produto;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public Date getValidade() {
        return validade;
    }

    public void setValidade(Date validade) {
        this.validade = validade;
    }


    @Override
    public String toString() {
        return serial;
    }
}

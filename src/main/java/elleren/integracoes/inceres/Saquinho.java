package elleren.integracoes.inceres;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Saquinho (amostra) do InCeres: o que a API devolve em
 * /api/laboratories/me/pieces_brands/{codigo} e em cada item de
 * "saquinhos" da carta de envio.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Saquinho {

    private String codigoBarras;
    private String ponto;
    private String profundidade;

    public Saquinho() {
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public String getPonto() {
        return ponto;
    }

    public void setPonto(String ponto) {
        this.ponto = ponto;
    }

    public String getProfundidade() {
        return profundidade;
    }

    public void setProfundidade(String profundidade) {
        this.profundidade = profundidade;
    }

    @Override
    public String toString() {
        return codigoBarras;
    }
}

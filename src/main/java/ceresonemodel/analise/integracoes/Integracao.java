/*
 * Data holder for one external system: display name, api identifier and url.
 */
package ceresonemodel.analise.integracoes;


/** Sistema externo integrado (InCeres, Proagrica, DataCeres...). */
public class Integracao {

    /**
     * Referenced as the integracao id by IntegracaoCampo and IntegracaoModelo.
     */
    private long id;
    private String nome;
    private String api;
    private String url;

    public Integracao() {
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

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Returns nome as display text.
        return nome;
    }
}

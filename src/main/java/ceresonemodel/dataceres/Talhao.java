/*
 * Bean for a field plot row. id and fazendaid are text keys, nome is the display name that
 * toString returns, and area is a boxed Double that stays null when the source omits it.
 */
package ceresonemodel.dataceres;

/** Talhão de uma fazenda do DataCeres: tabela talhao do banco dataceres. */
public class Talhao {

    private String id;
    private String fazendaid;
    private String nome;
    private Double area;

    public Talhao() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFazendaid() {
        return fazendaid;
    }

    public void setFazendaid(String fazendaid) {
        this.fazendaid = fazendaid;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Double getArea() {
        return area;
    }

    public void setArea(Double area) {
        this.area = area;
    }

    @Override
    public String toString() {
        return nome;
    }

}

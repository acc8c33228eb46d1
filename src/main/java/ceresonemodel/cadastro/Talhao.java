/*
 * Holds one field plot row that belongs to a farm referenced by the farm's id, with identity on id
 * and nome as display text.
 */
package ceresonemodel.cadastro;

/** Talhão de uma fazenda: tabela talhao. */
public class Talhao {

    private long id;
    /**
     * Id of the owning farm; primitive, so an unset link reads as 0 rather than null.
     */
    private long fazenda;
    private String nome;
    /**
     * Area as float, with no unit fixed by this class.
     */
    private float area;
    private String dataceres_id;

    public Talhao() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFazenda() {
        return fazenda;
    }

    public void setFazenda(long fazenda) {
        this.fazenda = fazenda;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public float getArea() {
        return area;
    }

    public void setArea(float area) {
        this.area = area;
    }

    public String getDataceres_id() {
        return dataceres_id;
    }

    public void setDataceres_id(String dataceres_id) {
        this.dataceres_id = dataceres_id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Talhao)) {
            return false;
        }
        Talhao o = (Talhao) obj;
        // Compares id only, so plots with the same name on different farms stay distinct by id.
        return id == o.id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        return nome;
    }

}

/*
 * Holds a record with an id, a description and three float values named n, p and k, read and
 * written through plain getters and setters.
 */
package ceres_fert;

public class Formula_npk {

    private long id;
    private String descricao;
    private float n;
    private float p;
    private float k;

    public Formula_npk() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public float getN() {
        return n;
    }

    public void setN(float n) {
        this.n = n;
    }

    public float getP() {
        return p;
    }

    public void setP(float p) {
        this.p = p;
    }

    public float getK() {
        return k;
    }

    public void setK(float k) {
        this.k = k;
    }


    /**
     * Returns descricao unchanged, so a record whose description was never set prints as null.
     */
    @Override
    public String toString() {
        return descricao;
    }
}

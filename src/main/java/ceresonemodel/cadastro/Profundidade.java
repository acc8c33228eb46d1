/*
 * Holds one sampling-depth row as a bean whose identity is the id and whose display text is the
 * depth label itself.
 */
package ceresonemodel.cadastro;

/** Profundidade de coleta da amostra (ex.: 0-20 cm): tabela profundidade. */
public class Profundidade {

    private long id;
    /**
     * Depth label as free text with no parsing of its bounds; it is what toString shows.
     */
    private String profundidade;
    private String descricao;
    /**
     * External DataCeres identifier as nullable text.
     */
    private String dataceres_id;

    public Profundidade() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProfundidade() {
        return profundidade;
    }

    public void setProfundidade(String profundidade) {
        this.profundidade = profundidade;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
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
        if (!(obj instanceof Profundidade)) {
            return false;
        }
        Profundidade o = (Profundidade) obj;
        // Only id is compared, so two rows with the same label but different ids are distinct.
        return id == o.id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        // Returns the profundidade label, not descricao; null when unset.
        return profundidade;
    }

}

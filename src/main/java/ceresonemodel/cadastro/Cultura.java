/*
 * Holds one crop row as a plain bean filled through its setters, with equals and hashCode keyed on
 * id alone and toString returning nome for display.
 */
package ceresonemodel.cadastro;

/** Cultura agrícola (para níveis de interpretação e recomendações): tabela cultura. */
public class Cultura {

    private long id;
    private String nome;
    private String descricao;
    private boolean ativo;

    public Cultura() {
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

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Cultura)) {
            return false;
        }
        Cultura o = (Cultura) obj;
        // Compares only id, so rows that differ in nome or ativo are still equal; new instances
        // both start at id 0 and therefore match each other.
        return id == o.id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        // Returns null when nome was never set.
        return nome;
    }

}

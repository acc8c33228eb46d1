/*
 * Data holder for a convênio whose equality and hash depend only on the id, so it behaves
 * consistently in sets and maps.
 */
package ceresonemodel.cadastro;

/** Convênio (tabela de preços de parceiros): tabela convenio. */
public class Convenio {

    private long id;
    private String nome;
    private String descricao;
    private boolean ativo;

    public Convenio() {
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
        if (!(obj instanceof Convenio)) {
            return false;
        }
        Convenio o = (Convenio) obj;
        // Only the id is compared, so two unsaved instances that both have id 0 count as equal.
        return id == o.id;
    }

    @Override
    public int hashCode() {
        // Derived from id alone, in line with equals.
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        // A null name shows as an empty string.
        return nome == null ? "" : nome;
    }

}

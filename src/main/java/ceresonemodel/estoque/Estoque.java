/*
 * Bean for a stock location, with a static loader that fetches one by id through DAO_LAB.
 */
package ceresonemodel.estoque;

import ceresonemodel.dao.DAO_LAB;

public class Estoque {

    private long id;
    private String nome;
    private String descricao;

    public Estoque() {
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


    /**
     * A null id returns null without a query. Otherwise it returns the first row matching the id
     * filter, or null when none match.
     */
    public static Estoque carregaEstoque(Long id, DAO_LAB dao) throws Exception {
        if (id == null) {
            return null;
        }
        Estoque[] x = (Estoque[]) dao.listObject(Estoque[].class, "estoque?id=eq." + id);
        return x.length > 0 ? x[0] : null;
    }

    @Override
    public String toString() {
        return nome;
    }
}

/*
 * Links a field configuration to a product id. getCampos_produtos returns every link row of one
 * field.
 */
package ceresonemodel.campos;

import ceresonemodel.dao.DAO_LAB;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Produto permitido para um campo do tipo Produto. */
public class Campoconfiguracao_produto {

    private long id;
    private long campoconfiguracao;
    private long produto_id;

    public Campoconfiguracao_produto() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCampoconfiguracao() {
        return campoconfiguracao;
    }

    public void setCampoconfiguracao(long campoconfiguracao) {
        this.campoconfiguracao = campoconfiguracao;
    }

    public long getProduto_id() {
        return produto_id;
    }

    public void setProduto_id(long produto_id) {
        this.produto_id = produto_id;
    }

    public static List<Campoconfiguracao_produto> getCampos_produtos(Campoconfiguracao campo, DAO_LAB dao) throws Exception {
        // Copied into an ArrayList so callers can add or remove entries. No matching rows gives an
        // empty list, and the filter uses only the field id.
        return new ArrayList<>(Arrays.asList(dao.listObject(Campoconfiguracao_produto[].class, "campoconfiguracao_produto?campoconfiguracao=eq." + campo.getId())));
    }
}

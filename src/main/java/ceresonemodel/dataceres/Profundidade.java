/*
 * Maps a collection-depth row read through DAO_DATACERES. Only id and descricao travel in JSON;
 * the lab-side depth object is attached in memory, because Jackson skips both of its accessors.
 */
package ceresonemodel.dataceres;

import ceresonemodel.dao.DAO_DATACERES;
import com.fasterxml.jackson.annotation.JsonIgnore;

/** Profundidade de coleta do DataCeres; "profundidade" é a profundidade do laboratório ligada a ela (não é coluna). */
public class Profundidade {

    private String id;
    private String descricao;
    private ceresonemodel.cadastro.Profundidade profundidade;

    public Profundidade() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    @JsonIgnore
    public ceresonemodel.cadastro.Profundidade getProfundidade() {
        return profundidade;
    }

    @JsonIgnore
    public void setProfundidade(ceresonemodel.cadastro.Profundidade profundidade) {
        this.profundidade = profundidade;
    }

    /**
     * Returns null without querying when valor is null. Otherwise it puts valor into the id filter
     * as given and returns the first row, or null when the array is empty.
     */
    public static Profundidade carregaProfundidade(String valor, DAO_DATACERES dao) throws Exception {
        if (valor == null) {
            return null;
        }
        Profundidade[] r = dao.listObject(Profundidade[].class, "profundidade?id=eq." + valor);
        return r.length > 0 ? r[0] : null;
    }

    @Override
    public String toString() {
        return descricao;
    }

}

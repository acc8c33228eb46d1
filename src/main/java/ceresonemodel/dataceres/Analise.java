/*
 * Holds a DataCeres analysis-type row and loads one by id through DAO_DATACERES, returning null
 * for a null id or when no row matches.
 */
package ceresonemodel.dataceres;

import ceresonemodel.dao.DAO_DATACERES;

/** Tipo de análise publicado no DataCeres; tipo_dataceres diz a tabela de resultados ("DataCeres Solo" = resultados_solos). */
public class Analise {

    private String id;
    private String nome;
    /**
     * Plain text; this class does not check it against any fixed list.
     */
    private String tipo_dataceres;

    public Analise() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getTipo_dataceres() {
        return tipo_dataceres;
    }

    public void setTipo_dataceres(String tipo_dataceres) {
        this.tipo_dataceres = tipo_dataceres;
    }

    public static Analise carregaAnalise(String valor, DAO_DATACERES dao) throws Exception {
        if (valor == null) {
            return null;
        }
        // Equality filter on id; only the first row returned is kept.
        Analise[] r = dao.listObject(Analise[].class, "analise?id=eq." + valor);
        return r.length > 0 ? r[0] : null;
    }

    @Override
    public String toString() {
        // Shows nome, or null if it is unset.
        return nome;
    }

}

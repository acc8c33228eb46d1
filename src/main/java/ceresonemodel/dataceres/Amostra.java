/*
 * Holds one DataCeres sample row, mapped field by field from the amostra table, and looks one up
 * by barcode number through a DAO_DATACERES query.
 */
package ceresonemodel.dataceres;

import ceresonemodel.dao.DAO_DATACERES;

/** Amostra de um lote do DataCeres (código de barras começando por 9): tabela amostra do banco dataceres. */
public class Amostra {

    private String id;
    private String amostragemid;
    /**
     * Stored as a number, while the ids are strings; the lookup receives its text form.
     */
    private long codigo_barra_numero;
    private String talhaoid;
    private String profundidadeid;
    private String descricao;
    private String resultadossolosid;

    public Amostra() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmostragemid() {
        return amostragemid;
    }

    public void setAmostragemid(String amostragemid) {
        this.amostragemid = amostragemid;
    }

    public long getCodigo_barra_numero() {
        return codigo_barra_numero;
    }

    public void setCodigo_barra_numero(long codigo_barra_numero) {
        this.codigo_barra_numero = codigo_barra_numero;
    }

    public String getTalhaoid() {
        return talhaoid;
    }

    public void setTalhaoid(String talhaoid) {
        this.talhaoid = talhaoid;
    }

    public String getProfundidadeid() {
        return profundidadeid;
    }

    public void setProfundidadeid(String profundidadeid) {
        this.profundidadeid = profundidadeid;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getResultadossolosid() {
        return resultadossolosid;
    }

    public void setResultadossolosid(String resultadossolosid) {
        this.resultadossolosid = resultadossolosid;
    }

    /**
     * Returns null for a null barcode without querying. Otherwise it appends the text unchanged to
     * an equality filter on codigo_barra_numero and returns the first row, or null when none
     * matches.
     */
    public static Amostra carrega4Barcode(String valor, DAO_DATACERES dao) throws Exception {
        if (valor == null) {
            return null;
        }
        // If several rows share the number, only r[0] is kept.
        Amostra[] r = dao.listObject(Amostra[].class, "amostra?codigo_barra_numero=eq." + valor);
        return r.length > 0 ? r[0] : null;
    }

    @Override
    public String toString() {
        // Yields null when descricao is unset.
        return descricao;
    }

}

/*
 * Holds one DataCeres sample-batch row from the amostragem table and offers two static lookups
 * through DAO_DATACERES, one by id and one by barcode number. Both work the same way: null input
 * returns null; otherwise one equality filter is sent and the first row, if any, is returned.
 */
package ceresonemodel.dataceres;

import ceresonemodel.dao.DAO_DATACERES;
import java.util.Date;

/** Lote de amostras enviado por um usuário do DataCeres a um laboratório (código de barras começando por 1): tabela amostragem. */
public class Amostragem {

    /**
     * The string key that carregaAmostragem matches.
     */
    private String id;
    private long codigo_barra_numero;
    private String laboratorioid;
    private String usuarioid;
    private String fazendaid;
    private String pedidoid;
    private String descricao;
    private Date criadoem;
    private Date atualizadoem;

    public Amostragem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCodigo_barra_numero() {
        return codigo_barra_numero;
    }

    public void setCodigo_barra_numero(long codigo_barra_numero) {
        this.codigo_barra_numero = codigo_barra_numero;
    }

    public String getLaboratorioid() {
        return laboratorioid;
    }

    public void setLaboratorioid(String laboratorioid) {
        this.laboratorioid = laboratorioid;
    }

    public String getUsuarioid() {
        return usuarioid;
    }

    public void setUsuarioid(String usuarioid) {
        this.usuarioid = usuarioid;
    }

    public String getFazendaid() {
        return fazendaid;
    }

    public void setFazendaid(String fazendaid) {
        this.fazendaid = fazendaid;
    }

    public String getPedidoid() {
        return pedidoid;
    }

    public void setPedidoid(String pedidoid) {
        this.pedidoid = pedidoid;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Date getCriadoem() {
        return criadoem;
    }

    public void setCriadoem(Date criadoem) {
        this.criadoem = criadoem;
    }

    public Date getAtualizadoem() {
        return atualizadoem;
    }

    public void setAtualizadoem(Date atualizadoem) {
        this.atualizadoem = atualizadoem;
    }

    /**
     * Looks up by row id, not by barcode. valor goes into the filter as given, so it must already
     * be in the form the id column holds.
     */
    public static Amostragem carregaAmostragem(String valor, DAO_DATACERES dao) throws Exception {
        if (valor == null) {
            return null;
        }
        // Only r[0] is returned; if several rows matched, the rest are dropped.
        Amostragem[] r = dao.listObject(Amostragem[].class, "amostragem?id=eq." + valor);
        return r.length > 0 ? r[0] : null;
    }

    /** Lote pelo número do código de barras, ou null. */
    public static Amostragem carrega4Barcode(String valor, DAO_DATACERES dao) throws Exception {
        if (valor == null) {
            return null;
        }
        // Filters on codigo_barra_numero, which this class holds as a long, so valor carries that
        // number as text.
        Amostragem[] r = dao.listObject(Amostragem[].class, "amostragem?codigo_barra_numero=eq." + valor);
        return r.length > 0 ? r[0] : null;
    }

}

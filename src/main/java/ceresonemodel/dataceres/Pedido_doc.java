/*
 * Holds one document row of the DataCeres pedido_doc table as plain fields, tied to its order by
 * the pedido string. It has no loader; where the file lives is read from arquivo together with
 * bucket and the s3 flag.
 */
package ceresonemodel.dataceres;

import java.util.Date;

/** Documento (laudo, recomendação, PDF) de um pedido publicado no DataCeres: tabela pedido_doc; arquivo é a chave no bucket S3, ou um link quando s3 é falso. */
public class Pedido_doc {

    private String pedido;
    private String id;
    private String arquivo;
    /**
     * Read alongside arquivo; this class never combines the two.
     */
    private String bucket;
    private String descricao;
    /**
     * Text of its own, separate from the order's numero.
     */
    private String numero;
    /**
     * Free text; nothing here limits it to a fixed set.
     */
    private String tipo;
    /**
     * MIME type as free text, not checked here.
     */
    private String mime_type;
    /**
     * A primitive, so it is false until set, and in that state arquivo is read as a link.
     */
    private boolean s3;
    private Date enviado;
    private Date criadoem;
    private Date atualizadoem;

    public Pedido_doc() {
    }

    public String getPedido() {
        return pedido;
    }

    public void setPedido(String pedido) {
        this.pedido = pedido;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArquivo() {
        return arquivo;
    }

    public void setArquivo(String arquivo) {
        this.arquivo = arquivo;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getMime_type() {
        return mime_type;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    public boolean isS3() {
        return s3;
    }

    public void setS3(boolean s3) {
        this.s3 = s3;
    }

    public Date getEnviado() {
        return enviado;
    }

    public void setEnviado(Date enviado) {
        this.enviado = enviado;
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

    @Override
    public String toString() {
        // Shows descricao, or null if it is unset.
        return descricao;
    }

}

/*
 * Holds one generated file of a report as a JSON-bound bean. Its name, extension, content type and
 * bucket describe the stored file, and anexos is a numeric id. Most remaining fields are view_
 * values carrying the report's number, year, approval date and cancel flag, the analysis, the
 * order and the responsible signer's details. Each of these is held separately from the ids it
 * describes.
 */
package ceresonemodel.analise;

import java.util.Date;

/** Arquivo gerado de um laudo (PDF, DOCX...). */
public class LaudoAnexo {

    /**
     * id is 0 on a new object; equals is not overridden here, so equality is object identity.
     */
    private long id;
    /**
     * A primitive long that stays 0 when absent from JSON, unlike the nullable Long links below.
     */
    private long anexos;
    private String nome;
    /**
     * extensao and contenttype are separate Strings; nothing here keeps them consistent with each
     * other or with nome.
     */
    private String extensao;
    private String contenttype;
    private String bucket;
    /**
     * Nullable link to a report model; its description arrives separately in
     * view_laudomodelo_elleren_descricao.
     */
    private Long laudomodelo_elleren;
    private Date data;
    private long view_laudo_id;
    /**
     * Report number and year come as Strings here and also as the combined view_laudo_numero_ano.
     * All three are set independently, so none is derived from the others.
     */
    private String view_laudo_numero;
    private String view_laudo_ano;
    private String view_laudo_numero_ano;
    /**
     * A Date held by reference; the getter returns the stored object.
     */
    private Date view_laudo_aprovacao;
    /**
     * A primitive flag, so a missing value reads as false.
     */
    private boolean view_laudo_cancelado;
    private long view_analise_id;
    private String view_analise_nome;
    /**
     * view_pedido_id is a primitive long and reads as 0 when not provided, while
     * view_responsavel_id is a nullable Long and stays null.
     */
    private long view_pedido_id;
    private Long view_responsavel_id;
    private String view_responsavel_nome;
    /**
     * Cargo and registro of the responsible person are separate Strings, set alongside
     * view_responsavel_nome.
     */
    private String view_responsavel_cargo;
    private String view_responsavel_registro;
    private String view_responsavel_cert_pw;
    private String view_s3;
    private String view_laudomodelo_elleren_descricao;

    public LaudoAnexo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAnexos() {
        return anexos;
    }

    public void setAnexos(long anexos) {
        this.anexos = anexos;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getExtensao() {
        return extensao;
    }

    public void setExtensao(String extensao) {
        this.extensao = extensao;
    }

    public String getContenttype() {
        return contenttype;
    }

    public void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public Long getLaudomodelo_elleren() {
        return laudomodelo_elleren;
    }

    public void setLaudomodelo_elleren(Long laudomodelo_elleren) {
        this.laudomodelo_elleren = laudomodelo_elleren;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public long getView_laudo_id() {
        return view_laudo_id;
    }

    public void setView_laudo_id(long view_laudo_id) {
        this.view_laudo_id = view_laudo_id;
    }

    public String getView_laudo_numero() {
        return view_laudo_numero;
    }

    public void setView_laudo_numero(String view_laudo_numero) {
        this.view_laudo_numero = view_laudo_numero;
    }

    public String getView_laudo_ano() {
        return view_laudo_ano;
    }

    public void setView_laudo_ano(String view_laudo_ano) {
        this.view_laudo_ano = view_laudo_ano;
    }

    public String getView_laudo_numero_ano() {
        return view_laudo_numero_ano;
    }

    public void setView_laudo_numero_ano(String view_laudo_numero_ano) {
        this.view_laudo_numero_ano = view_laudo_numero_ano;
    }

    public Date getView_laudo_aprovacao() {
        return view_laudo_aprovacao;
    }

    public void setView_laudo_aprovacao(Date view_laudo_aprovacao) {
        this.view_laudo_aprovacao = view_laudo_aprovacao;
    }

    public boolean isView_laudo_cancelado() {
        return view_laudo_cancelado;
    }

    public void setView_laudo_cancelado(boolean view_laudo_cancelado) {
        this.view_laudo_cancelado = view_laudo_cancelado;
    }

    public long getView_analise_id() {
        return view_analise_id;
    }

    public void setView_analise_id(long view_analise_id) {
        this.view_analise_id = view_analise_id;
    }

    public String getView_analise_nome() {
        return view_analise_nome;
    }

    public void setView_analise_nome(String view_analise_nome) {
        this.view_analise_nome = view_analise_nome;
    }

    public long getView_pedido_id() {
        return view_pedido_id;
    }

    public void setView_pedido_id(long view_pedido_id) {
        this.view_pedido_id = view_pedido_id;
    }

    public Long getView_responsavel_id() {
        return view_responsavel_id;
    }

    public void setView_responsavel_id(Long view_responsavel_id) {
        this.view_responsavel_id = view_responsavel_id;
    }

    public String getView_responsavel_nome() {
        return view_responsavel_nome;
    }

    public void setView_responsavel_nome(String view_responsavel_nome) {
        this.view_responsavel_nome = view_responsavel_nome;
    }

    public String getView_responsavel_cargo() {
        return view_responsavel_cargo;
    }

    public void setView_responsavel_cargo(String view_responsavel_cargo) {
        this.view_responsavel_cargo = view_responsavel_cargo;
    }

    public String getView_responsavel_registro() {
        return view_responsavel_registro;
    }

    public void setView_responsavel_registro(String view_responsavel_registro) {
        this.view_responsavel_registro = view_responsavel_registro;
    }

    public String getView_responsavel_cert_pw() {
        return view_responsavel_cert_pw;
    }

    public void setView_responsavel_cert_pw(String view_responsavel_cert_pw) {
        this.view_responsavel_cert_pw = view_responsavel_cert_pw;
    }

    public String getView_s3() {
        return view_s3;
    }

    public void setView_s3(String view_s3) {
        this.view_s3 = view_s3;
    }

    public String getView_laudomodelo_elleren_descricao() {
        return view_laudomodelo_elleren_descricao;
    }

    public void setView_laudomodelo_elleren_descricao(String view_laudomodelo_elleren_descricao) {
        this.view_laudomodelo_elleren_descricao = view_laudomodelo_elleren_descricao;
    }

    @Override
    public String toString() {
        // Displays the file name, or null when it is unset; the extension is not appended.
        return nome;
    }
}

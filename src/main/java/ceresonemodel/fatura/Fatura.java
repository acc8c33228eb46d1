/*
 * Bean for an invoice numbered per year. It holds float amounts, payment and cancellation dates,
 * integration and remote-sync fields, and display fields read from a view. carregaFatura reads
 * through view_fatura. verificaUpdate throws once the invoice is cancelled or paid, which lets
 * callers refuse edits. Five summary fields carry @JsonIgnore on both accessors, so they never
 * pass through JSON and keep their defaults unless code sets them.
 */
package ceresonemodel.fatura;

import ceresonemodel.dao.DAO_LAB;
import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.Date;

public class Fatura {

    private long id;
    private int ano;
    private int numero;
    private Date data;
    /**
     * A primitive long reference, so it reads 0 when unset; view_cobranca_nome carries its name.
     */
    private long cobranca;
    private String descricao;
    private String observacao;
    /**
     * Amounts are float. Nothing here derives valorliquido from valorbruto and desconto, or
     * saldodevedor from valorpago, so whoever fills the object must keep them consistent.
     */
    private float desconto;
    private float valorbruto;
    private float valorliquido;
    private float valorpago;
    private float saldodevedor;
    /**
     * A non-null value in either of these two dates is exactly what verificaUpdate rejects.
     */
    private Date datapagamento;
    private Date cancelamento;
    private Long boletoconfig_integracao;
    private String cod_asaas;
    private String integracao_log;
    /**
     * Remote-sync state: a text id, a send time and a log, each null until set.
     */
    private String dataceres_id;
    private Date dataceres_envio;
    private String dataceres_log;
    private String view_cobranca_nome;
    private String view_boletoconfig_api;
    private int qtd_pedidos;
    private int qtd_aditivos;
    private String ultima_fatura;
    private String status;
    private String laboratorio;

    public Fatura() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAno() {
        return ano;
    }

    public void setAno(int ano) {
        this.ano = ano;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public long getCobranca() {
        return cobranca;
    }

    public void setCobranca(long cobranca) {
        this.cobranca = cobranca;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public float getDesconto() {
        return desconto;
    }

    public void setDesconto(float desconto) {
        this.desconto = desconto;
    }

    public float getValorbruto() {
        return valorbruto;
    }

    public void setValorbruto(float valorbruto) {
        this.valorbruto = valorbruto;
    }

    public float getValorliquido() {
        return valorliquido;
    }

    public void setValorliquido(float valorliquido) {
        this.valorliquido = valorliquido;
    }

    public float getValorpago() {
        return valorpago;
    }

    public void setValorpago(float valorpago) {
        this.valorpago = valorpago;
    }

    public float getSaldodevedor() {
        return saldodevedor;
    }

    public void setSaldodevedor(float saldodevedor) {
        this.saldodevedor = saldodevedor;
    }

    public Date getDatapagamento() {
        return datapagamento;
    }

    public void setDatapagamento(Date datapagamento) {
        this.datapagamento = datapagamento;
    }

    public Date getCancelamento() {
        return cancelamento;
    }

    public void setCancelamento(Date cancelamento) {
        this.cancelamento = cancelamento;
    }

    public Long getBoletoconfig_integracao() {
        return boletoconfig_integracao;
    }

    public void setBoletoconfig_integracao(Long boletoconfig_integracao) {
        this.boletoconfig_integracao = boletoconfig_integracao;
    }

    public String getCod_asaas() {
        return cod_asaas;
    }

    public void setCod_asaas(String cod_asaas) {
        this.cod_asaas = cod_asaas;
    }

    public String getIntegracao_log() {
        return integracao_log;
    }

    public void setIntegracao_log(String integracao_log) {
        this.integracao_log = integracao_log;
    }

    public String getDataceres_id() {
        return dataceres_id;
    }

    public void setDataceres_id(String dataceres_id) {
        this.dataceres_id = dataceres_id;
    }

    public Date getDataceres_envio() {
        return dataceres_envio;
    }

    public void setDataceres_envio(Date dataceres_envio) {
        this.dataceres_envio = dataceres_envio;
    }

    public String getDataceres_log() {
        return dataceres_log;
    }

    public void setDataceres_log(String dataceres_log) {
        this.dataceres_log = dataceres_log;
    }

    public String getView_cobranca_nome() {
        return view_cobranca_nome;
    }

    public void setView_cobranca_nome(String view_cobranca_nome) {
        this.view_cobranca_nome = view_cobranca_nome;
    }

    public String getView_boletoconfig_api() {
        return view_boletoconfig_api;
    }

    public void setView_boletoconfig_api(String view_boletoconfig_api) {
        this.view_boletoconfig_api = view_boletoconfig_api;
    }

    @JsonIgnore
    public int getQtd_pedidos() {
        return qtd_pedidos;
    }

    @JsonIgnore
    public void setQtd_pedidos(int qtd_pedidos) {
        this.qtd_pedidos = qtd_pedidos;
    }

    @JsonIgnore
    public int getQtd_aditivos() {
        return qtd_aditivos;
    }

    @JsonIgnore
    public void setQtd_aditivos(int qtd_aditivos) {
        this.qtd_aditivos = qtd_aditivos;
    }

    @JsonIgnore
    public String getUltima_fatura() {
        return ultima_fatura;
    }

    @JsonIgnore
    public void setUltima_fatura(String ultima_fatura) {
        this.ultima_fatura = ultima_fatura;
    }

    @JsonIgnore
    public String getStatus() {
        return status;
    }

    @JsonIgnore
    public void setStatus(String status) {
        this.status = status;
    }

    @JsonIgnore
    public String getLaboratorio() {
        return laboratorio;
    }

    @JsonIgnore
    public void setLaboratorio(String laboratorio) {
        this.laboratorio = laboratorio;
    }


    /** Carrega a fatura (com os campos da view) pelo id; null se não existir. */
    public static Fatura carregaFatura(Long id, DAO_LAB dao) throws Exception {
        // A null id short-circuits to null with no query.
        if (id == null) {
            return null;
        }
        // Reads through the view_fatura path rather than a base table, so view fields such as
        // view_cobranca_nome can be filled when that path supplies them. Returns the first row, or
        // null if none.
        Fatura[] x = (Fatura[]) dao.listObject(Fatura[].class, "view_fatura?id=eq." + id);
        return x.length > 0 ? x[0] : null;
    }

    /** Confere se a fatura ainda pode ser alterada (cancelada ou paga não pode). */
    public void verificaUpdate() throws Exception {
        // Cancellation is checked first, so an invoice that is both cancelled and paid reports the
        // cancellation message.
        if (cancelamento != null) {
            // The message embeds toString, e.g. numero 7 and ano 25 give "Fatura 7/25 cancelada
            // não pode ser alterada!".
            throw new Exception("Fatura " + this + " cancelada não pode ser alterada!");
        }
        if (datapagamento != null) {
            throw new Exception("Fatura " + this + " quitada não pode ser alterada!");
        }
    }

    @Override
    public String toString() {
        // Number/year form, e.g. numero 3 and ano 24 give "3/24". An unset invoice shows "0/0",
        // since both fields are primitive ints.
        return numero + "/" + ano;
    }
}

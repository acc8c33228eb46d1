/*
 * Represents one installment of an invoice as a mutable bean: due date and amount, payment date
 * and amount paid, an optional link to a boleto configuration with its boleto id, and view_
 * strings for display. situacaoBoleto turns these fields into a status label, and toString builds
 * a label from the invoice number and the installment number.
 */
package ceresonemodel.fatura;

import java.util.Date;

public class FaturaParcela {

    private long id;
    private long fatura;
    private int numeroparcela;
    private Date datavencimento;
    private float valor;
    private Date datapagamento;
    private float valor_pgt;
    /**
     * Boxed, so an installment can have no boleto configuration at all.
     */
    private Long boletoconfig;
    private String boletoid;
    private String view_boletoconfig_api;
    private String view_boletoconfig_apitoken;
    private String view_boletoconfig_descricao;
    private String view_fatura_numero_ano;

    public FaturaParcela() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFatura() {
        return fatura;
    }

    public void setFatura(long fatura) {
        this.fatura = fatura;
    }

    public int getNumeroparcela() {
        return numeroparcela;
    }

    public void setNumeroparcela(int numeroparcela) {
        this.numeroparcela = numeroparcela;
    }

    public Date getDatavencimento() {
        return datavencimento;
    }

    public void setDatavencimento(Date datavencimento) {
        this.datavencimento = datavencimento;
    }

    public float getValor() {
        return valor;
    }

    public void setValor(float valor) {
        this.valor = valor;
    }

    public Date getDatapagamento() {
        return datapagamento;
    }

    public void setDatapagamento(Date datapagamento) {
        this.datapagamento = datapagamento;
    }

    public float getValor_pgt() {
        return valor_pgt;
    }

    public void setValor_pgt(float valor_pgt) {
        this.valor_pgt = valor_pgt;
    }

    public Long getBoletoconfig() {
        return boletoconfig;
    }

    public void setBoletoconfig(Long boletoconfig) {
        this.boletoconfig = boletoconfig;
    }

    public String getBoletoid() {
        return boletoid;
    }

    public void setBoletoid(String boletoid) {
        this.boletoid = boletoid;
    }

    public String getView_boletoconfig_api() {
        return view_boletoconfig_api;
    }

    public void setView_boletoconfig_api(String view_boletoconfig_api) {
        this.view_boletoconfig_api = view_boletoconfig_api;
    }

    public String getView_boletoconfig_apitoken() {
        return view_boletoconfig_apitoken;
    }

    public void setView_boletoconfig_apitoken(String view_boletoconfig_apitoken) {
        this.view_boletoconfig_apitoken = view_boletoconfig_apitoken;
    }

    public String getView_boletoconfig_descricao() {
        return view_boletoconfig_descricao;
    }

    public void setView_boletoconfig_descricao(String view_boletoconfig_descricao) {
        this.view_boletoconfig_descricao = view_boletoconfig_descricao;
    }

    public String getView_fatura_numero_ano() {
        return view_fatura_numero_ano;
    }

    public void setView_fatura_numero_ano(String view_fatura_numero_ano) {
        this.view_fatura_numero_ano = view_fatura_numero_ano;
    }


    /** Situação do boleto da parcela, como mostrada na tabela de parcelas. */
    public String situacaoBoleto() {
        // A payment date wins over every other field: a paid installment whose boleto has also
        // expired still shows "Quitada".
        if (datapagamento != null) {
            return "Quitada";
        }
        // A null boletoid and an empty one both count as no boleto issued.
        if (boletoid == null || boletoid.isEmpty()) {
            return "Sem boleto";
        }
        // Compared with the current clock on each call, so the same object can move from "Boleto
        // emitido" to "Boleto vencido" over time; a null due date never counts as overdue.
        if (datavencimento != null && datavencimento.before(new Date())) {
            return "Boleto vencido";
        }
        // Reached only when unpaid, with a boleto id, and with a due date that is absent or not
        // yet past.
        return "Boleto emitido";
    }

    @Override
    public String toString() {
        // Uses the raw invoice id when the view number is null, e.g. fatura 42 and parcela 3 give
        // "42 - 3".
        return (view_fatura_numero_ano == null ? String.valueOf(fatura) : view_fatura_numero_ano) + " - " + numeroparcela;
    }
}

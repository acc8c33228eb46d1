/*
 * Records one movement of money on a cash register session as a mutable bean, with tipo meant to
 * hold a TIPO_ constant and classe a CLASSE_ constant. categoria, parcela and transferencia are
 * boxed Longs, so each link can be absent, which a primitive long could not express. The view_
 * strings sit beside the stored columns for display, and toString shows the description.
 */
package ceresonemodel.fatura;

import java.util.Date;

public class FaturaCaixaMovimento {

    private long id;
    private long caixa;
    /**
     * Expected to be TIPO_ENTRADA (0) or TIPO_SAIDA (1); the setter accepts any int without
     * checking.
     */
    private int tipo;
    /**
     * Expected to be CLASSE_MANUAL, CLASSE_BOLETO or CLASSE_TRANSFERENCIA; no range check is made.
     */
    private int classe;
    private Long categoria;
    /**
     * Direction comes from tipo, per the constants' comment, not from the sign of this amount.
     */
    private float valor;
    private Date datahora;
    private String descricao;
    private String usuario;
    private Long parcela;
    private Long transferencia;
    private String view_categoria_nome;
    private String view_faturacaixatipo_nome;

    public FaturaCaixaMovimento() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCaixa() {
        return caixa;
    }

    public void setCaixa(long caixa) {
        this.caixa = caixa;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public int getClasse() {
        return classe;
    }

    public void setClasse(int classe) {
        this.classe = classe;
    }

    public Long getCategoria() {
        return categoria;
    }

    public void setCategoria(Long categoria) {
        this.categoria = categoria;
    }

    public float getValor() {
        return valor;
    }

    public void setValor(float valor) {
        this.valor = valor;
    }

    public Date getDatahora() {
        return datahora;
    }

    public void setDatahora(Date datahora) {
        this.datahora = datahora;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public Long getParcela() {
        return parcela;
    }

    public void setParcela(Long parcela) {
        this.parcela = parcela;
    }

    public Long getTransferencia() {
        return transferencia;
    }

    public void setTransferencia(Long transferencia) {
        this.transferencia = transferencia;
    }

    public String getView_categoria_nome() {
        return view_categoria_nome;
    }

    public void setView_categoria_nome(String view_categoria_nome) {
        this.view_categoria_nome = view_categoria_nome;
    }

    public String getView_faturacaixatipo_nome() {
        return view_faturacaixatipo_nome;
    }

    public void setView_faturacaixatipo_nome(String view_faturacaixatipo_nome) {
        this.view_faturacaixatipo_nome = view_faturacaixatipo_nome;
    }


    /** tipo: entrada (soma no saldo do caixa) ou saída (subtrai). */
    public static final int TIPO_ENTRADA = 0;
    public static final int TIPO_SAIDA = 1;

    /** classe: lançamento manual, quitação de boleto, transferência entre caixas. */
    public static final int CLASSE_MANUAL = 0;
    public static final int CLASSE_BOLETO = 1;
    public static final int CLASSE_TRANSFERENCIA = 2;

    /**
     * Exposes the CLASSE_BOLETO constant through a static getter form, returning 1.
     */
    public static int getCLASSE_BOLETO() {
        return CLASSE_BOLETO;
    }

    @Override
    public String toString() {
        // Never returns null: a missing descricao yields the empty string.
        return descricao == null ? "" : descricao;
    }
}

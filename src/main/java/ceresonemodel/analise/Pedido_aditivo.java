/*
 * Holds an addendum to an order as a plain bean. It carries the order id, its own number, issue,
 * approval and cancellation dates, an optional invoice, a float value and notes, plus view_ copies
 * of the order's analysis, client, farm and number text. The only behavior is toString, which
 * labels the addendum with the order's number-and-year text and its own number.
 */
package ceresonemodel.analise;

import java.util.Date;

/** Aditivo de um pedido: análises acrescentadas depois da emissão. */
public class Pedido_aditivo {

    private long id;
    /**
     * Primitive id of the parent order, so an unlinked addendum reads 0.
     */
    private long pedido;
    /**
     * The addendum's own number, appended after " - aditivo " by toString.
     */
    private int numero;
    private Date emissao;
    /**
     * Approval and cancellation stay null until set; this class keeps no status text and derives
     * none from them.
     */
    private Date aprovacao;
    private Date cancelamento;
    /**
     * Fatura and view_fatura are separate nullable ids, and nothing here keeps them in step.
     */
    private Long fatura;
    private float valor;
    private String obs;
    private long view_analise;
    private String view_analise_nome;
    /**
     * Boxed, so an addendum mapped without a client keeps null, unlike the primitive view_analise,
     * which falls back to 0.
     */
    private Long view_cliente;
    private String view_cliente_nome;
    private String view_fazenda_nome;
    private String view_fazenda_proprietario;
    /**
     * Holds the order's label text, used as the first part of toString.
     */
    private String view_pedido_numero_ano;
    private Long view_fatura;

    public Pedido_aditivo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPedido() {
        return pedido;
    }

    public void setPedido(long pedido) {
        this.pedido = pedido;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public Date getEmissao() {
        return emissao;
    }

    public void setEmissao(Date emissao) {
        this.emissao = emissao;
    }

    public Date getAprovacao() {
        return aprovacao;
    }

    public void setAprovacao(Date aprovacao) {
        this.aprovacao = aprovacao;
    }

    public Date getCancelamento() {
        return cancelamento;
    }

    public void setCancelamento(Date cancelamento) {
        this.cancelamento = cancelamento;
    }

    public Long getFatura() {
        return fatura;
    }

    public void setFatura(Long fatura) {
        this.fatura = fatura;
    }

    public float getValor() {
        return valor;
    }

    public void setValor(float valor) {
        this.valor = valor;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public long getView_analise() {
        return view_analise;
    }

    public void setView_analise(long view_analise) {
        this.view_analise = view_analise;
    }

    public String getView_analise_nome() {
        return view_analise_nome;
    }

    public void setView_analise_nome(String view_analise_nome) {
        this.view_analise_nome = view_analise_nome;
    }

    public Long getView_cliente() {
        return view_cliente;
    }

    public void setView_cliente(Long view_cliente) {
        this.view_cliente = view_cliente;
    }

    public String getView_cliente_nome() {
        return view_cliente_nome;
    }

    public void setView_cliente_nome(String view_cliente_nome) {
        this.view_cliente_nome = view_cliente_nome;
    }

    public String getView_fazenda_nome() {
        return view_fazenda_nome;
    }

    public void setView_fazenda_nome(String view_fazenda_nome) {
        this.view_fazenda_nome = view_fazenda_nome;
    }

    public String getView_fazenda_proprietario() {
        return view_fazenda_proprietario;
    }

    public void setView_fazenda_proprietario(String view_fazenda_proprietario) {
        this.view_fazenda_proprietario = view_fazenda_proprietario;
    }

    public String getView_pedido_numero_ano() {
        return view_pedido_numero_ano;
    }

    public void setView_pedido_numero_ano(String view_pedido_numero_ano) {
        this.view_pedido_numero_ano = view_pedido_numero_ano;
    }

    public Long getView_fatura() {
        return view_fatura;
    }

    public void setView_fatura(Long view_fatura) {
        this.view_fatura = view_fatura;
    }

    @Override
    public String toString() {
        // Joins the order label and the addendum number, so "15/7" and 2 give "15/7 - aditivo 2".
        // If view_pedido_numero_ano is null, string concatenation prints "null - aditivo 2".
        return view_pedido_numero_ano + " - aditivo " + numero;
    }
}

/*
 * Carries one row of an order history as a plain bean. It holds the order number and year, client
 * id, analysis name, sample count, analysis types text, an optional invoice with its payment date,
 * a float value and the issue date. It has no behavior beyond getters and setters and no toString,
 * so its text form is Object's default.
 */
package ceresonemodel.analise;

import java.util.Date;

/** Linha do histórico de pedidos de uma pessoa. */
public class Pedido_historico {

    private long id;
    private int ano;
    private int numero;
    private Long cliente;
    /**
     * Here analise is text, not an id, unlike in Pedido, where it is a nullable Long.
     */
    private String analise;
    /**
     * Primitive count, so it reads 0 when absent.
     */
    private int amostras;
    private String analises_tipo;
    /**
     * Null when no invoice is linked; fatura_pagamento is a separate date that also stays null
     * until set.
     */
    private Long fatura;
    private Date fatura_pagamento;
    private float valor;
    private Date emissao;

    public Pedido_historico() {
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

    public Long getCliente() {
        return cliente;
    }

    public void setCliente(Long cliente) {
        this.cliente = cliente;
    }

    public String getAnalise() {
        return analise;
    }

    public void setAnalise(String analise) {
        this.analise = analise;
    }

    public int getAmostras() {
        return amostras;
    }

    public void setAmostras(int amostras) {
        this.amostras = amostras;
    }

    public String getAnalises_tipo() {
        return analises_tipo;
    }

    public void setAnalises_tipo(String analises_tipo) {
        this.analises_tipo = analises_tipo;
    }

    public Long getFatura() {
        return fatura;
    }

    public void setFatura(Long fatura) {
        this.fatura = fatura;
    }

    public Date getFatura_pagamento() {
        return fatura_pagamento;
    }

    public void setFatura_pagamento(Date fatura_pagamento) {
        this.fatura_pagamento = fatura_pagamento;
    }

    public float getValor() {
        return valor;
    }

    public void setValor(float valor) {
        this.valor = valor;
    }

    public Date getEmissao() {
        return emissao;
    }

    public void setEmissao(Date emissao) {
        this.emissao = emissao;
    }
}

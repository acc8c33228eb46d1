/*
 * Bean for a stock movement header, whose numeric type code is turned into a label through the
 * TIPOS table. Origin, destination and supplier are nullable Long references. The view_ fields
 * carry names read alongside the row for display. toString shows number/year, e.g. numero 12 and
 * ano 5 give "12/5".
 */
package ceresonemodel.estoque;

import java.util.Date;

public class Movimento {

    private long id;
    private int numero;
    private int ano;
    /**
     * The type code. The TIPO_ constants 0 to 3 index TIPOS, so a new type needs both a constant
     * and a label at the matching position.
     */
    private int tipo;
    private Date data;
    /**
     * These references are nullable, so a movement may leave origin, destination or supplier
     * unset; nothing here checks which combination each type needs.
     */
    private Long origem;
    private Long destino;
    private String notafiscal;
    private Long fornecedor;
    private String observacao;
    private String usuario;
    /**
     * Display names filled from a view; nothing in this class keeps them in step with the id
     * fields.
     */
    private String view_estoque_origem_nome;
    private String view_estoque_destino_nome;
    private String view_fornecedor_nome;
    private String view_produto_nome;

    public Movimento() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public int getAno() {
        return ano;
    }

    public void setAno(int ano) {
        this.ano = ano;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public Long getOrigem() {
        return origem;
    }

    public void setOrigem(Long origem) {
        this.origem = origem;
    }

    public Long getDestino() {
        return destino;
    }

    public void setDestino(Long destino) {
        this.destino = destino;
    }

    public String getNotafiscal() {
        return notafiscal;
    }

    public void setNotafiscal(String notafiscal) {
        this.notafiscal = notafiscal;
    }

    public Long getFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(Long fornecedor) {
        this.fornecedor = fornecedor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getView_estoque_origem_nome() {
        return view_estoque_origem_nome;
    }

    public void setView_estoque_origem_nome(String view_estoque_origem_nome) {
        this.view_estoque_origem_nome = view_estoque_origem_nome;
    }

    public String getView_estoque_destino_nome() {
        return view_estoque_destino_nome;
    }

    public void setView_estoque_destino_nome(String view_estoque_destino_nome) {
        this.view_estoque_destino_nome = view_estoque_destino_nome;
    }

    public String getView_fornecedor_nome() {
        return view_fornecedor_nome;
    }

    public void setView_fornecedor_nome(String view_fornecedor_nome) {
        this.view_fornecedor_nome = view_fornecedor_nome;
    }

    public String getView_produto_nome() {
        return view_produto_nome;
    }

    public void setView_produto_nome(String view_produto_nome) {
        this.view_produto_nome = view_produto_nome;
    }


    /**
     * These values double as indexes into TIPOS, so reordering either one changes what tipoLabel
     * returns.
     */
    public static final int TIPO_ENTRADA = 0;
    public static final int TIPO_SAIDA = 1;
    public static final int TIPO_CONSUMO = 2;
    public static final int TIPO_TRANSFERENCIA = 3;
    public static final String[] TIPOS = {"Entrada", "Saída", "Consumo", "Transferência"};

    /**
     * Out-of-range codes fall back to the number as text instead of throwing
     * ArrayIndexOutOfBoundsException. For example, tipo 1 returns "Saída", tipo 7 returns "7" and
     * tipo -1 returns "-1".
     */
    public String tipoLabel() {
        return tipo >= 0 && tipo < TIPOS.length ? TIPOS[tipo] : String.valueOf(tipo);
    }

    @Override
    public String toString() {
        return numero + "/" + ano;
    }
}

/*
 * Holds a report as a JSON-bound bean. The analysis id is a required primitive, while the order,
 * sample, signer and report-model links are nullable Longs, so any of them may be absent. The
 * view_ fields hold readable names and numbers next to those ids and are set independently of
 * them. toString formats numero and ano.
 */
package ceresonemodel.analise;

import java.util.Date;

/** Laudo (relatório de resultados) de um pedido ou de uma amostra. */
public class Laudo {

    private long id;
    /**
     * ano and numero are ints and are 0 on a new instance.
     */
    private int ano;
    private int numero;
    private Long pedido;
    private long analise;
    private Long amostra;
    /**
     * data and aprovacao are separate Date references, and each getter returns the stored object
     * itself.
     */
    private Date data;
    private Date aprovacao;
    /**
     * Jackson derives the property name cancleado from isCancleado and setCancleado, so JSON must
     * use that exact key.
     */
    private boolean cancleado;
    /**
     * An unrestricted String; no values are checked here.
     */
    private String status;
    private Long responsavel;
    /**
     * Nullable link to a report model; null leaves it unset.
     */
    private Long laudomodelo_elleren;
    private String view_analise_nome;
    private String view_cliente_nome;
    /**
     * view_cliente is a nullable Long, while view_pedido_ano and view_pedido_numero are ints, so
     * missing order numbers read as 0 rather than null.
     */
    private Long view_cliente;
    private String view_fazenda_nome;
    private int view_pedido_ano;
    private int view_pedido_numero;
    private String view_responsavel_nome;
    /**
     * The sample number and year arrive as one preformatted String.
     */
    private String view_amostra_numero_ano;

    public Laudo() {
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

    public Long getPedido() {
        return pedido;
    }

    public void setPedido(Long pedido) {
        this.pedido = pedido;
    }

    public long getAnalise() {
        return analise;
    }

    public void setAnalise(long analise) {
        this.analise = analise;
    }

    public Long getAmostra() {
        return amostra;
    }

    public void setAmostra(Long amostra) {
        this.amostra = amostra;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public Date getAprovacao() {
        return aprovacao;
    }

    public void setAprovacao(Date aprovacao) {
        this.aprovacao = aprovacao;
    }

    public boolean isCancleado() {
        return cancleado;
    }

    public void setCancleado(boolean cancleado) {
        this.cancleado = cancleado;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getResponsavel() {
        return responsavel;
    }

    public void setResponsavel(Long responsavel) {
        this.responsavel = responsavel;
    }

    public Long getLaudomodelo_elleren() {
        return laudomodelo_elleren;
    }

    public void setLaudomodelo_elleren(Long laudomodelo_elleren) {
        this.laudomodelo_elleren = laudomodelo_elleren;
    }

    public String getView_analise_nome() {
        return view_analise_nome;
    }

    public void setView_analise_nome(String view_analise_nome) {
        this.view_analise_nome = view_analise_nome;
    }

    public String getView_cliente_nome() {
        return view_cliente_nome;
    }

    public void setView_cliente_nome(String view_cliente_nome) {
        this.view_cliente_nome = view_cliente_nome;
    }

    public Long getView_cliente() {
        return view_cliente;
    }

    public void setView_cliente(Long view_cliente) {
        this.view_cliente = view_cliente;
    }

    public String getView_fazenda_nome() {
        return view_fazenda_nome;
    }

    public void setView_fazenda_nome(String view_fazenda_nome) {
        this.view_fazenda_nome = view_fazenda_nome;
    }

    public int getView_pedido_ano() {
        return view_pedido_ano;
    }

    public void setView_pedido_ano(int view_pedido_ano) {
        this.view_pedido_ano = view_pedido_ano;
    }

    public int getView_pedido_numero() {
        return view_pedido_numero;
    }

    public void setView_pedido_numero(int view_pedido_numero) {
        this.view_pedido_numero = view_pedido_numero;
    }

    public String getView_responsavel_nome() {
        return view_responsavel_nome;
    }

    public void setView_responsavel_nome(String view_responsavel_nome) {
        this.view_responsavel_nome = view_responsavel_nome;
    }

    public String getView_amostra_numero_ano() {
        return view_amostra_numero_ano;
    }

    public void setView_amostra_numero_ano(String view_amostra_numero_ano) {
        this.view_amostra_numero_ano = view_amostra_numero_ano;
    }

    @Override
    public String toString() {
        // Joins numero and ano with a slash: a fresh object prints 0/0, and numero 15 with ano 7
        // prints 15/7.
        return numero + "/" + ano;
    }
}

/*
 * Holds one result entry for a sample field as a bean: the table columns carry the sample link,
 * the field configuration, the value as text and its date, while the view_ fields add the order
 * id, sample number and year, parameter name, scope and type for display. It overrides neither
 * equals nor hashCode, so instances compare by reference.
 */
package ceresonemodel.campos;

import java.util.Date;

/** Resultado (lançamento) de um campo de uma amostra, com o pedido da amostra. */
public class AmostraLancamento {

    private long id;
    private long amostra;
    /**
     * Boxed so an entry can exist without a field configuration (null).
     */
    private Long campoconfiguracao;
    /**
     * Kept as text whatever the field type, so numeric values must be parsed by the caller.
     */
    private String valor;
    private Date data;
    private long view_pedido_id;
    private int view_amostra_numero;
    /**
     * Sample number and year are read together; as primitives, both read 0 when the mapped data
     * lacks them.
     */
    private int view_amostra_ano;
    private String view_parametro_nome;
    private int view_escopo;
    private String view_tipo;

    public AmostraLancamento() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAmostra() {
        return amostra;
    }

    public void setAmostra(long amostra) {
        this.amostra = amostra;
    }

    public Long getCampoconfiguracao() {
        return campoconfiguracao;
    }

    public void setCampoconfiguracao(Long campoconfiguracao) {
        this.campoconfiguracao = campoconfiguracao;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public long getView_pedido_id() {
        return view_pedido_id;
    }

    public void setView_pedido_id(long view_pedido_id) {
        this.view_pedido_id = view_pedido_id;
    }

    public int getView_amostra_numero() {
        return view_amostra_numero;
    }

    public void setView_amostra_numero(int view_amostra_numero) {
        this.view_amostra_numero = view_amostra_numero;
    }

    public int getView_amostra_ano() {
        return view_amostra_ano;
    }

    public void setView_amostra_ano(int view_amostra_ano) {
        this.view_amostra_ano = view_amostra_ano;
    }

    public String getView_parametro_nome() {
        return view_parametro_nome;
    }

    public void setView_parametro_nome(String view_parametro_nome) {
        this.view_parametro_nome = view_parametro_nome;
    }

    public int getView_escopo() {
        return view_escopo;
    }

    public void setView_escopo(int view_escopo) {
        this.view_escopo = view_escopo;
    }

    public String getView_tipo() {
        return view_tipo;
    }

    public void setView_tipo(String view_tipo) {
        this.view_tipo = view_tipo;
    }

    @Override
    public String toString() {
        // String concatenation prints null literally: a parameter "pH" with valor "5.2" gives
        // "pH=5.2", and an unset valor gives "pH=null".
        return view_parametro_nome + "=" + valor;
    }
}

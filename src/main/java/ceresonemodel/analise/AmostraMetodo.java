/*
 * Records one analysis method to run on one sample, optionally tied to an additive order and to a
 * repetition, with order and sample numbers and names kept alongside the ids.
 * getComparadorPedidoAmostra sorts these by order year and number, then by sample year and number,
 * and toString prints the sample as numero/ano. The repetition is stored only as an id; a second
 * setter takes the Repeticao_elleren object and keeps just its id.
 */
package ceresonemodel.analise;

import com.fasterxml.jackson.annotation.JsonSetter;
import java.util.Comparator;

/** Método de análise a executar numa amostra. */
public class AmostraMetodo {

    private long id;
    private Long amostra;
    private Long metodo;
    private Long pedido_aditivo;
    private Long repeticao_elleren;
    /**
     * Plain flag with no tie to repeticao_elleren in this class; setting one does not change the
     * other.
     */
    private boolean repeticaoPendente;
    private int view_amostra_numero;
    private int view_amostra_ano;
    private long view_pedido_id;
    private int view_pedido_numero;
    private int view_pedido_ano;
    private String view_metodo_descricao;
    private String view_determinacao_nome;

    public AmostraMetodo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getAmostra() {
        return amostra;
    }

    public void setAmostra(Long amostra) {
        this.amostra = amostra;
    }

    public Long getMetodo() {
        return metodo;
    }

    public void setMetodo(Long metodo) {
        this.metodo = metodo;
    }

    public Long getPedido_aditivo() {
        return pedido_aditivo;
    }

    public void setPedido_aditivo(Long pedido_aditivo) {
        this.pedido_aditivo = pedido_aditivo;
    }

    public Long getRepeticao_elleren() {
        return repeticao_elleren;
    }

    /**
     * Marks this Long overload as the one JSON binding uses, since the object-taking overload
     * below shares the property name.
     */
    @JsonSetter
    public void setRepeticao_elleren(Long repeticao_elleren) {
        this.repeticao_elleren = repeticao_elleren;
    }

    public boolean isRepeticaoPendente() {
        return repeticaoPendente;
    }

    public void setRepeticaoPendente(boolean repeticaoPendente) {
        this.repeticaoPendente = repeticaoPendente;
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

    public long getView_pedido_id() {
        return view_pedido_id;
    }

    public void setView_pedido_id(long view_pedido_id) {
        this.view_pedido_id = view_pedido_id;
    }

    public int getView_pedido_numero() {
        return view_pedido_numero;
    }

    public void setView_pedido_numero(int view_pedido_numero) {
        this.view_pedido_numero = view_pedido_numero;
    }

    public int getView_pedido_ano() {
        return view_pedido_ano;
    }

    public void setView_pedido_ano(int view_pedido_ano) {
        this.view_pedido_ano = view_pedido_ano;
    }

    public String getView_metodo_descricao() {
        return view_metodo_descricao;
    }

    public void setView_metodo_descricao(String view_metodo_descricao) {
        this.view_metodo_descricao = view_metodo_descricao;
    }

    public String getView_determinacao_nome() {
        return view_determinacao_nome;
    }

    public void setView_determinacao_nome(String view_determinacao_nome) {
        this.view_determinacao_nome = view_determinacao_nome;
    }

    /** Ordena por pedido (ano, número) e depois pela amostra (ano, número). */
    public static Comparator<AmostraMetodo> getComparadorPedidoAmostra() {
        // Sorts ascending on four int fields, so nulls cannot occur; e.g. two rows with the same
        // order and sample ano, sample numbers 8 and 2, put 2 first, while a smaller order year
        // comes first whatever the other numbers.
        return Comparator.comparingInt(AmostraMetodo::getView_pedido_ano)
                .thenComparingInt(AmostraMetodo::getView_pedido_numero)
                .thenComparingInt(AmostraMetodo::getView_amostra_ano)
                .thenComparingInt(AmostraMetodo::getView_amostra_numero);
    }

    public void setRepeticao_elleren(Repeticao_elleren repeticao) {
        // A null object clears the link; otherwise only the value of getId is stored, so a later
        // change to that object's id does not reach this record.
        this.repeticao_elleren = repeticao == null ? null : repeticao.getId();
    }

    @Override
    public String toString() {
        // Uses the view fields, which stay 0 until loaded, giving "0/0".
        return view_amostra_numero + "/" + view_amostra_ano;
    }
}

/*
 * Carries one field entry of a sample (value, date, log, user, type, formula id and scope)
 * together with state that stays local. Properties marked @JsonIgnore are kept out of JSON: the
 * parameter list, both labels, the relation and edit flags, the verification log and error, and
 * the calculation order. getComparador sorts entries by calculation order, with unordered ones
 * first, and then by entry date. toString falls back to the configuration id when no label is set.
 */
package ceresonemodel.campos;

import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/** Lançamento de um campo de uma amostra, como a tela de supervisão o mostra e recalcula. */
public class CampoSupervisao {

    private long campolancamento;
    private long amostra_id;
    private long pedido_id;
    /**
     * Boxed, so an entry without a configuration keeps null here.
     */
    private Long campoconfiguracao;
    private String valor;
    private Date data;
    private String log;
    private boolean log_erro;
    private String usuario;
    private Long repeticao_elleren;
    private String tipo;
    private String formulaid;
    private int escopo;
    /**
     * Not part of JSON; null until a caller sets it.
     */
    private List<CampoconfiguracaoParametro> parametros;
    private String label;
    private String labelVerificador;
    private boolean relacao;
    private boolean editado;
    /**
     * Starts as an empty string rather than null, so reading it yields text until a caller sets
     * null.
     */
    private String verificacao_log = "";
    private boolean verificacao_erro;
    /**
     * Boxed so an entry can have no order; getComparador sorts those first.
     */
    private Integer ordem_calculo;

    public CampoSupervisao() {
    }

    public long getCampolancamento() {
        return campolancamento;
    }

    public void setCampolancamento(long campolancamento) {
        this.campolancamento = campolancamento;
    }

    public long getAmostra_id() {
        return amostra_id;
    }

    public void setAmostra_id(long amostra_id) {
        this.amostra_id = amostra_id;
    }

    public long getPedido_id() {
        return pedido_id;
    }

    public void setPedido_id(long pedido_id) {
        this.pedido_id = pedido_id;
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

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public boolean isLog_erro() {
        return log_erro;
    }

    public void setLog_erro(boolean log_erro) {
        this.log_erro = log_erro;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public Long getRepeticao_elleren() {
        return repeticao_elleren;
    }

    public void setRepeticao_elleren(Long repeticao_elleren) {
        this.repeticao_elleren = repeticao_elleren;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getFormulaid() {
        return formulaid;
    }

    public void setFormulaid(String formulaid) {
        this.formulaid = formulaid;
    }

    public int getEscopo() {
        return escopo;
    }

    public void setEscopo(int escopo) {
        this.escopo = escopo;
    }

    @JsonIgnore
    public List<CampoconfiguracaoParametro> getParametros() {
        return parametros;
    }

    @JsonIgnore
    public void setParametros(List<CampoconfiguracaoParametro> parametros) {
        this.parametros = parametros;
    }

    @JsonIgnore
    public String getLabel() {
        return label;
    }

    @JsonIgnore
    public void setLabel(String label) {
        this.label = label;
    }

    @JsonIgnore
    public String getLabelVerificador() {
        return labelVerificador;
    }

    @JsonIgnore
    public void setLabelVerificador(String labelVerificador) {
        this.labelVerificador = labelVerificador;
    }

    @JsonIgnore
    public boolean isRelacao() {
        return relacao;
    }

    @JsonIgnore
    public void setRelacao(boolean relacao) {
        this.relacao = relacao;
    }

    @JsonIgnore
    public boolean isEditado() {
        return editado;
    }

    @JsonIgnore
    public void setEditado(boolean editado) {
        this.editado = editado;
    }

    @JsonIgnore
    public String getVerificacao_log() {
        return verificacao_log;
    }

    @JsonIgnore
    public void setVerificacao_log(String verificacao_log) {
        this.verificacao_log = verificacao_log;
    }

    @JsonIgnore
    public boolean isVerificacao_erro() {
        return verificacao_erro;
    }

    @JsonIgnore
    public void setVerificacao_erro(boolean verificacao_erro) {
        this.verificacao_erro = verificacao_erro;
    }

    @JsonIgnore
    public Integer getOrdem_calculo() {
        return ordem_calculo;
    }

    @JsonIgnore
    public void setOrdem_calculo(Integer ordem_calculo) {
        this.ordem_calculo = ordem_calculo;
    }

    /** Ordem de cálculo (sem ordem primeiro), depois a data do lançamento. */
    public static Comparator<CampoSupervisao> getComparador() {
        // A null order maps to Integer.MIN_VALUE, so it sorts before every set order. For example,
        // orders null, 2, 1 sort as null, 1, 2. Two entries with order 1 are then ordered by date,
        // oldest first.
        return Comparator.comparing((CampoSupervisao c) -> c.getOrdem_calculo() == null ? Integer.MIN_VALUE : c.getOrdem_calculo())
                .thenComparing(c -> c.getData() == null ? new Date(0) : c.getData());
    }

    @Override
    public String toString() {
        // String.valueOf turns a null configuration id into the text "null" instead of throwing.
        return label == null ? String.valueOf(campoconfiguracao) : label;
    }
}

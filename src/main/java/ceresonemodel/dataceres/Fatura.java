/*
 * Holds one invoice row of the DataCeres fatura table as plain fields with getters and setters.
 * Unlike Amostra or Fazenda, it has no static loader in this class.
 */
package ceresonemodel.dataceres;

import java.util.Date;

/** Fatura publicada no DataCeres: tabela fatura do banco dataceres. */
public class Fatura {

    private String id;
    /**
     * Invoice number kept as text; toString shows it.
     */
    private String numero;
    private String descricao;
    private float valor;
    /**
     * These dates, like the other fields, stay null until set; nothing fills them by default.
     */
    private Date datadopagamento;
    /**
     * A String, not a Laboratorio reference; this class never resolves it.
     */
    private String laboratorio;
    /**
     * A plain Date with no separate flag, so null is the only unset state.
     */
    private Date enviado;
    private Date criadoem;
    private Date atualizadoem;

    public Fatura() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public float getValor() {
        return valor;
    }

    public void setValor(float valor) {
        this.valor = valor;
    }

    public Date getDatadopagamento() {
        return datadopagamento;
    }

    public void setDatadopagamento(Date datadopagamento) {
        this.datadopagamento = datadopagamento;
    }

    public String getLaboratorio() {
        return laboratorio;
    }

    public void setLaboratorio(String laboratorio) {
        this.laboratorio = laboratorio;
    }

    public Date getEnviado() {
        return enviado;
    }

    public void setEnviado(Date enviado) {
        this.enviado = enviado;
    }

    public Date getCriadoem() {
        return criadoem;
    }

    public void setCriadoem(Date criadoem) {
        this.criadoem = criadoem;
    }

    public Date getAtualizadoem() {
        return atualizadoem;
    }

    public void setAtualizadoem(Date atualizadoem) {
        this.atualizadoem = atualizadoem;
    }

    @Override
    public String toString() {
        // Null when numero is unset.
        return numero;
    }

}

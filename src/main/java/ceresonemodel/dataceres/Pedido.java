/*
 * Holds one order row of the DataCeres pedido table as plain fields with getters and setters and
 * no loader of its own. Related rows (analysis, farm, laboratory) are held as string references,
 * not objects.
 */
package ceresonemodel.dataceres;

import java.util.Date;

/** Pedido publicado no DataCeres: tabela pedido do banco dataceres; enviado_laudo libera os laudos ao cliente. */
public class Pedido {

    /**
     * The string key; numero is a separate value, and it is the one toString shows.
     */
    private String id;
    /**
     * Order number kept as text.
     */
    private String numero;
    private String descricao;
    private String analise;
    private String fazenda;
    /**
     * A text field of its own, not a link to the proprietario held by Fazenda.
     */
    private String proprietario;
    private String laboratorio;
    /**
     * Every date here stays null until set; none is derived from another.
     */
    private Date previsao;
    private Date enviado;
    /**
     * Separate from enviado, so an order can carry one of these dates without the other.
     */
    private Date enviado_laudo;
    private Date criadoem;
    private Date atualizadoem;

    public Pedido() {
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

    public String getAnalise() {
        return analise;
    }

    public void setAnalise(String analise) {
        this.analise = analise;
    }

    public String getFazenda() {
        return fazenda;
    }

    public void setFazenda(String fazenda) {
        this.fazenda = fazenda;
    }

    public String getProprietario() {
        return proprietario;
    }

    public void setProprietario(String proprietario) {
        this.proprietario = proprietario;
    }

    public String getLaboratorio() {
        return laboratorio;
    }

    public void setLaboratorio(String laboratorio) {
        this.laboratorio = laboratorio;
    }

    public Date getPrevisao() {
        return previsao;
    }

    public void setPrevisao(Date previsao) {
        this.previsao = previsao;
    }

    public Date getEnviado() {
        return enviado;
    }

    public void setEnviado(Date enviado) {
        this.enviado = enviado;
    }

    public Date getEnviado_laudo() {
        return enviado_laudo;
    }

    public void setEnviado_laudo(Date enviado_laudo) {
        this.enviado_laudo = enviado_laudo;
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

/*
 * Laboratory rotina record, identified by numero/ano, with a text summary built on demand.
 * loadResumo combines this object's fields, a caller-supplied item list and a fresh sample total
 * queried from view_rotina. It stores the text in resumo, which Jackson neither writes nor reads.
 */
package ceresonemodel.analise;

import ceresonemodel.dao.DAO_LAB;
import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.Date;
import java.util.List;

/** Rotina de trabalho do laboratório: amostras agrupadas para leitura. */
public class Rotina {

    private long id;
    private int ano;
    private int numero;
    private long analise;
    private String descricao;
    private Date rotina_data;
    private Date data_aprovacao;
    private Date cancelado;
    /**
     * Filled when the row comes from view_rotina. loadResumo queries the total again instead of
     * reading this field.
     */
    private int total_amostras;
    private String view_analise_nome;
    private String resumo;

    public Rotina() {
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

    public long getAnalise() {
        return analise;
    }

    public void setAnalise(long analise) {
        this.analise = analise;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Date getRotina_data() {
        return rotina_data;
    }

    public void setRotina_data(Date rotina_data) {
        this.rotina_data = rotina_data;
    }

    public Date getData_aprovacao() {
        return data_aprovacao;
    }

    public void setData_aprovacao(Date data_aprovacao) {
        this.data_aprovacao = data_aprovacao;
    }

    public Date getCancelado() {
        return cancelado;
    }

    public void setCancelado(Date cancelado) {
        this.cancelado = cancelado;
    }

    public int getTotal_amostras() {
        return total_amostras;
    }

    public void setTotal_amostras(int total_amostras) {
        this.total_amostras = total_amostras;
    }

    public String getView_analise_nome() {
        return view_analise_nome;
    }

    public void setView_analise_nome(String view_analise_nome) {
        this.view_analise_nome = view_analise_nome;
    }

    @JsonIgnore
    public String getResumo() {
        return resumo;
    }

    @JsonIgnore
    public void setResumo(String resumo) {
        this.resumo = resumo;
    }

    /** Monta o texto de resumo da rotina: análise, data, itens (métodos) e total de amostras. */
    public void loadResumo(DAO_LAB dao, List<RotinaItem> itens) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Starts with toString(), so numero 7 and ano 24 print as "Rotina: 7/24 - " followed by
        // the analysis name, or nothing when the name is null.
        sb.append("Rotina: ").append(this).append(" - ").append(view_analise_nome == null ? "" : view_analise_nome);
        if (descricao != null && !descricao.isEmpty()) {
            sb.append("\nDescrição: ").append(descricao);
        }
        if (rotina_data != null) {
            sb.append("\nData: ").append(new java.text.SimpleDateFormat("dd/MM/yyyy").format(rotina_data));
        }
        // Reads the total from view_rotina by this id. It requires at least one returned row,
        // because index 0 is read directly.
        int total = dao.listObject(Rotina[].class, "view_rotina?id=eq." + id)[0].getTotal_amostras();
        // The item count comes only from the list passed in, and null counts as 0; the dao is not
        // used for items.
        sb.append("\nItens: ").append(itens == null ? 0 : itens.size());
        sb.append("\nAmostras: ").append(total);
        this.resumo = sb.toString();
    }

    @Override
    public String toString() {
        // Numero and ano joined by "/", as used in loadResumo.
        return numero + "/" + ano;
    }
}

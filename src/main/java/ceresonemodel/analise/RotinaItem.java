/*
 * One method entry inside a rotina, with an on-demand text summary of its samples. loadResumo
 * queries the RotinaItemAmostra rows of this item, sorted by rotina_ordem, and joins their
 * numero/ano labels into resumo. Jackson ignores resumo.
 */
package ceresonemodel.analise;

import ceresonemodel.dao.DAO_LAB;
import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Item (método) de uma rotina. */
public class RotinaItem {

    private long id;
    private long rotina;
    private long analise;
    /**
     * Long rather than long, so it can be null when no metodo is set.
     */
    private Long metodo;
    private Date data;
    private String descricao;
    private String view_metodo_nome;
    private String view_rotina_numero_ano;
    private String resumo;

    public RotinaItem() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRotina() {
        return rotina;
    }

    public void setRotina(long rotina) {
        this.rotina = rotina;
    }

    public long getAnalise() {
        return analise;
    }

    public void setAnalise(long analise) {
        this.analise = analise;
    }

    public Long getMetodo() {
        return metodo;
    }

    public void setMetodo(Long metodo) {
        this.metodo = metodo;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getView_metodo_nome() {
        return view_metodo_nome;
    }

    public void setView_metodo_nome(String view_metodo_nome) {
        this.view_metodo_nome = view_metodo_nome;
    }

    public String getView_rotina_numero_ano() {
        return view_rotina_numero_ano;
    }

    public void setView_rotina_numero_ano(String view_rotina_numero_ano) {
        this.view_rotina_numero_ano = view_rotina_numero_ano;
    }

    @JsonIgnore
    public String getResumo() {
        return resumo;
    }

    @JsonIgnore
    public void setResumo(String resumo) {
        this.resumo = resumo;
    }

    /** Monta o texto de resumo do item: método, data e amostras na ordem da rotina. */
    public void loadResumo(DAO_LAB dao) throws Exception {
        // Ordering by rotina_ordem makes the listed samples follow their position in the rotina.
        List<RotinaItemAmostra> amostras = Arrays.asList(dao.listObject(RotinaItemAmostra[].class, "view_rotinaitemamostra?rotinaitem=eq." + id + "&order=rotina_ordem"));
        StringBuilder sb = new StringBuilder();
        sb.append("Item: ").append(view_metodo_nome == null ? "" : view_metodo_nome);
        if (data != null) {
            // The date is appended only when present, in dd/MM/yyyy form.
            sb.append(" - ").append(new java.text.SimpleDateFormat("dd/MM/yyyy").format(data));
        }
        // Three samples give "Amostras (3): 1/24, 2/24, 3/24"; with none, the text ends after
        // "Amostras (0): ".
        sb.append("\nAmostras (").append(amostras.size()).append("): ");
        for (int i = 0; i < amostras.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(amostras.get(i).getView_amostra_numero_ano());
        }
        this.resumo = sb.toString();
    }

    @Override
    public String toString() {
        // Returns the metodo name from the view, which may be null.
        return view_metodo_nome;
    }
}

/*
 * Plain data holder for one S.I.G. report row: a numeric query id, a name, a short description,
 * the view_grupos list of groups and an active flag. toString returns the short description, so
 * lists and combo boxes show that text, or null when it is unset.
 */
package ceresonemodel.sig;

import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.List;

/** Relatório (consulta) do S.I.G.: tabela relatorio do banco sig, lida de view_sig_relatorio com os grupos que o podem ver. */
public class SIG_Relatorio {

    private long query_id;
    private String name;
    private String short_description;
    private List<String> view_grupos;
    private boolean ativo;

    public SIG_Relatorio() {
    }

    public long getQuery_id() {
        return query_id;
    }

    public void setQuery_id(long query_id) {
        this.query_id = query_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShort_description() {
        return short_description;
    }

    public void setShort_description(String short_description) {
        this.short_description = short_description;
    }

    public List<String> getView_grupos() {
        return view_grupos;
    }

    public void setView_grupos(List<String> view_grupos) {
        this.view_grupos = view_grupos;
    }

    @JsonIgnore
    public boolean isAtivo() {
        return ativo;
    }

    @JsonIgnore
    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    @Override
    public String toString() {
        return short_description;
    }

}

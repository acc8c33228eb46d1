/*
 * Data holder for a published version row: a text id, a date and a description.
 */
package ceresonemodel.users;

import java.util.Date;

/** Versão publicada do Ceres II (tabela versao_ceres2 do banco ceres). */
public class Versao_ceres2 {

    private String id;
    private Date data;
    private String descricao;

    public Versao_ceres2() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    @Override
    public String toString() {
        // The id is appended as is, so a null id shows as "Ceres II v.null".
        return "Ceres II v." + id;
    }
}

/*
 * Links a field configuration to an equipment id. getCampos_equipamentos returns every link row of
 * one field.
 */
package ceresonemodel.campos;

import ceresonemodel.dao.DAO_LAB;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Equipamento permitido para um campo do tipo Equipamento. */
public class Campoconfiguracao_equipamento {

    private long id;
    private long campoconfiguracao;
    private long equipamento_id;

    public Campoconfiguracao_equipamento() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCampoconfiguracao() {
        return campoconfiguracao;
    }

    public void setCampoconfiguracao(long campoconfiguracao) {
        this.campoconfiguracao = campoconfiguracao;
    }

    public long getEquipamento_id() {
        return equipamento_id;
    }

    public void setEquipamento_id(long equipamento_id) {
        this.equipamento_id = equipamento_id;
    }

    public static List<Campoconfiguracao_equipamento> getCampos_equipamentos(Campoconfiguracao campo, DAO_LAB dao) throws Exception {
        // Copied into an ArrayList so callers can add or remove entries. No matching rows gives an
        // empty list, and the filter uses only the field id.
        return new ArrayList<>(Arrays.asList(dao.listObject(Campoconfiguracao_equipamento[].class, "campoconfiguracao_equipamento?campoconfiguracao=eq." + campo.getId())));
    }
}

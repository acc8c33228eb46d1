/*
 * Bean for an analysis type plus one static routine that copies a local GrupoPacote's description
 * and deadline onto the matching remote row. The routine reads the row, changes three fields on
 * the fetched copy and writes the whole object back. The update time comes from the server's
 * clock.
 */
package ceresonemodel.dataceres;

import ceresonemodel.analise.GrupoPacote;
import ceresonemodel.dao.DAO_DATACERES;
import java.util.Date;

/** Tipo de análise (grupo de pacotes de preço do laboratório) oferecido no DataCeres: tabela tipo_analise. */
public class Tipo_analise {

    private String id;
    private String analise;
    private String nome;
    private Integer prazo;
    private Date atualizadoem;

    public Tipo_analise() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnalise() {
        return analise;
    }

    public void setAnalise(String analise) {
        this.analise = analise;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Integer getPrazo() {
        return prazo;
    }

    public void setPrazo(Integer prazo) {
        this.prazo = prazo;
    }

    public Date getAtualizadoem() {
        return atualizadoem;
    }

    public void setAtualizadoem(Date atualizadoem) {
        this.atualizadoem = atualizadoem;
    }

    /** Atualiza no DataCeres o tipo de análise ligado ao grupo (nome e prazo). */
    public static void sincroniza(GrupoPacote grupo, DAO_DATACERES dao) throws Exception {
        // A group with no remote id is skipped silently rather than reported as an error.
        if (grupo.getDataceres_id() == null) {
            return;
        }
        Tipo_analise[] r = dao.listObject(Tipo_analise[].class, "tipo_analise?id=eq." + grupo.getDataceres_id());
        // A group that has an id but no matching remote row throws, unlike the null-id case above.
        if (r.length == 0) {
            throw new Exception("Tipo de análise não encontrado no DataCeres: " + grupo.getDataceres_id());
        }
        Tipo_analise tipo = r[0];
        tipo.setNome(grupo.getDescricao());
        tipo.setPrazo(grupo.getPrazo());
        tipo.setAtualizadoem(dao.func_server_time());
        // Writes back every property of the fetched object, so fields other than the three set
        // above keep the values just read.
        dao.updateObject(tipo, "tipo_analise?id=eq." + tipo.getId());
    }

    @Override
    public String toString() {
        return nome;
    }

}

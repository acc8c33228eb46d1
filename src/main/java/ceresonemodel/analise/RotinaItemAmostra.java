/*
 * Data holder linking one amostra to one rotina item at a position in the rotina. The view_ fields
 * carry joined display values when rows are read from view_rotinaitemamostra.
 */
package ceresonemodel.analise;


/** Amostra de um item de rotina, na sua posição. */
public class RotinaItemAmostra {

    private long id;
    /**
     * Id of the RotinaItem; RotinaItem.loadResumo filters on this column.
     */
    private long rotinaitem;
    private long amostra;
    /**
     * Position in the rotina; RotinaItem.loadResumo sorts by it.
     */
    private int rotina_ordem;
    private long view_rotina;
    /**
     * Label that RotinaItem.loadResumo prints for each sample.
     */
    private String view_amostra_numero_ano;
    private String view_amostra_descricao;

    public RotinaItemAmostra() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRotinaitem() {
        return rotinaitem;
    }

    public void setRotinaitem(long rotinaitem) {
        this.rotinaitem = rotinaitem;
    }

    public long getAmostra() {
        return amostra;
    }

    public void setAmostra(long amostra) {
        this.amostra = amostra;
    }

    public int getRotina_ordem() {
        return rotina_ordem;
    }

    public void setRotina_ordem(int rotina_ordem) {
        this.rotina_ordem = rotina_ordem;
    }

    public long getView_rotina() {
        return view_rotina;
    }

    public void setView_rotina(long view_rotina) {
        this.view_rotina = view_rotina;
    }

    public String getView_amostra_numero_ano() {
        return view_amostra_numero_ano;
    }

    public void setView_amostra_numero_ano(String view_amostra_numero_ano) {
        this.view_amostra_numero_ano = view_amostra_numero_ano;
    }

    public String getView_amostra_descricao() {
        return view_amostra_descricao;
    }

    public void setView_amostra_descricao(String view_amostra_descricao) {
        this.view_amostra_descricao = view_amostra_descricao;
    }

    @Override
    public String toString() {
        // Returns the sample's numero/ano label, possibly null.
        return view_amostra_numero_ano;
    }
}

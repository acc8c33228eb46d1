/*
 * Holds one recorded parameter value and its configuration id, plus view_ values of the parameter
 * and filter that travel with it in JSON. The parameter list is kept out of JSON by @JsonIgnore
 * and stays null until a caller fills it. carregarParametros is one way to fill it: it loads the
 * configuration through CampoInfo and merges stored parameters with the defaults of the
 * configuration's type.
 */
package ceresonemodel.campos;

import ceresonemodel.dao.DAO_LAB;
import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.Date;
import java.util.List;

/** Lançamento (valor) de um parâmetro de análise num pedido, laudo ou amostra. */
public class CampoLancamentoAnaliseParametro {

    private long id;
    /**
     * Boxed, so a missing configuration can stay null, unlike the primitive ids, which default to
     * 0.
     */
    private Long campoconfiguracao;
    private String valor;
    private Date data;
    private long view_filtro;
    private long view_filtro_id;
    private long view_parametro_id;
    private String view_parametro_nome;
    private Integer view_parametro_ordem;
    private int view_escopo;
    private String view_tipo;
    /**
     * Jackson neither writes nor reads this list; it is null until set.
     */
    private List<CampoconfiguracaoParametro> parametros;

    public CampoLancamentoAnaliseParametro() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public long getView_filtro() {
        return view_filtro;
    }

    public void setView_filtro(long view_filtro) {
        this.view_filtro = view_filtro;
    }

    public long getView_filtro_id() {
        return view_filtro_id;
    }

    public void setView_filtro_id(long view_filtro_id) {
        this.view_filtro_id = view_filtro_id;
    }

    public long getView_parametro_id() {
        return view_parametro_id;
    }

    public void setView_parametro_id(long view_parametro_id) {
        this.view_parametro_id = view_parametro_id;
    }

    public String getView_parametro_nome() {
        return view_parametro_nome;
    }

    public void setView_parametro_nome(String view_parametro_nome) {
        this.view_parametro_nome = view_parametro_nome;
    }

    public Integer getView_parametro_ordem() {
        return view_parametro_ordem;
    }

    public void setView_parametro_ordem(Integer view_parametro_ordem) {
        this.view_parametro_ordem = view_parametro_ordem;
    }

    public int getView_escopo() {
        return view_escopo;
    }

    public void setView_escopo(int view_escopo) {
        this.view_escopo = view_escopo;
    }

    public String getView_tipo() {
        return view_tipo;
    }

    public void setView_tipo(String view_tipo) {
        this.view_tipo = view_tipo;
    }

    @JsonIgnore
    public List<CampoconfiguracaoParametro> getParametros() {
        return parametros;
    }

    @JsonIgnore
    public void setParametros(List<CampoconfiguracaoParametro> parametros) {
        this.parametros = parametros;
    }

    /** Parâmetros (casas decimais, faixas...) da configuração do campo. */
    public static List<CampoconfiguracaoParametro> carregarParametros(DAO_LAB dao, Long campoconfiguracao) throws Exception {
        // Throws when no configuration row matches. Otherwise it returns the stored parameters in
        // id order, followed by any missing defaults of the configuration's type.
        return CampoInfo.loadParametros(CampoInfo.get(campoconfiguracao, dao), dao);
    }

    @Override
    public String toString() {
        return view_parametro_nome;
    }
}

/*
 * Models a quote for an analysis as a plain bean. It holds a number and year pair, the analysis
 * id, optional person and convenio ids, issue, validity and approval dates, a float total, notes
 * and three view_ names. The only logic is toString, which joins number and year.
 */
package ceresonemodel.analise;

import java.util.Date;

/** Orçamento de análises. */
public class Orcamento {

    private long id;
    /**
     * Ano and numero are combined by toString into the quote's label.
     */
    private int ano;
    private int numero;
    private long analise;
    /**
     * Boxed Long ids stay null when no person or convenio is linked, while the primitive analise
     * id defaults to 0.
     */
    private Long pessoa;
    private Long convenio;
    /**
     * All three dates start null, and nothing in this class fills or checks them.
     */
    private Date dataemissao;
    private Date datavalidade;
    private Date dataaprovacao;
    /**
     * Stored as float, so amounts carry single-precision rounding; for example 0.1f is held as
     * about 0.100000001.
     */
    private float valor;
    private String obs;
    private String view_analise_nome;
    private String view_convenio_nome;
    private String view_pessoa_nome;

    public Orcamento() {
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

    public Long getPessoa() {
        return pessoa;
    }

    public void setPessoa(Long pessoa) {
        this.pessoa = pessoa;
    }

    public Long getConvenio() {
        return convenio;
    }

    public void setConvenio(Long convenio) {
        this.convenio = convenio;
    }

    public Date getDataemissao() {
        return dataemissao;
    }

    public void setDataemissao(Date dataemissao) {
        this.dataemissao = dataemissao;
    }

    public Date getDatavalidade() {
        return datavalidade;
    }

    public void setDatavalidade(Date datavalidade) {
        this.datavalidade = datavalidade;
    }

    public Date getDataaprovacao() {
        return dataaprovacao;
    }

    public void setDataaprovacao(Date dataaprovacao) {
        this.dataaprovacao = dataaprovacao;
    }

    public float getValor() {
        return valor;
    }

    public void setValor(float valor) {
        this.valor = valor;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public String getView_analise_nome() {
        return view_analise_nome;
    }

    public void setView_analise_nome(String view_analise_nome) {
        this.view_analise_nome = view_analise_nome;
    }

    public String getView_convenio_nome() {
        return view_convenio_nome;
    }

    public void setView_convenio_nome(String view_convenio_nome) {
        this.view_convenio_nome = view_convenio_nome;
    }

    public String getView_pessoa_nome() {
        return view_pessoa_nome;
    }

    public void setView_pessoa_nome(String view_pessoa_nome) {
        this.view_pessoa_nome = view_pessoa_nome;
    }

    @Override
    public String toString() {
        // Builds number/year: numero 15 and ano 7 give "15/7", and an unset quote prints "0/0".
        return numero + "/" + ano;
    }
}

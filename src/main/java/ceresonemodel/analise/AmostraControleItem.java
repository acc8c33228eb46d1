/*
 * Stores the expected statistics of one method parameter for a control sample: minimum, maximum,
 * mean, median and standard deviation, linked by id to the control sample, the method parameter
 * and optionally a field configuration. The numbers are plain doubles set without checks, so
 * nothing here keeps minimo below maximo, and unset values read as 0.
 */
package ceresonemodel.analise;


/** Faixa esperada de um parâmetro numa amostra de controle. */
public class AmostraControleItem {

    private long id;
    private long amostracontrole;
    private long metodoparametro;
    /**
     * Boxed, so null means no field configuration is linked, unlike the primitive ids above, which
     * default to 0.
     */
    private Long campoconfiguracao;
    /**
     * Defaults to 0 like the other statistics, so an item never filled reads as the range 0 to 0.
     */
    private double minimo;
    private double maximo;
    private double media;
    private double mediana;
    private double desvio_padrao;
    /**
     * Plain flag stored with the item; no method here reads it.
     */
    private boolean selecionado;
    private String view_metodoparametro_nome;
    private String view_metodo_descricao;

    public AmostraControleItem() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAmostracontrole() {
        return amostracontrole;
    }

    public void setAmostracontrole(long amostracontrole) {
        this.amostracontrole = amostracontrole;
    }

    public long getMetodoparametro() {
        return metodoparametro;
    }

    public void setMetodoparametro(long metodoparametro) {
        this.metodoparametro = metodoparametro;
    }

    public Long getCampoconfiguracao() {
        return campoconfiguracao;
    }

    public void setCampoconfiguracao(Long campoconfiguracao) {
        this.campoconfiguracao = campoconfiguracao;
    }

    public double getMinimo() {
        return minimo;
    }

    public void setMinimo(double minimo) {
        this.minimo = minimo;
    }

    public double getMaximo() {
        return maximo;
    }

    public void setMaximo(double maximo) {
        this.maximo = maximo;
    }

    public double getMedia() {
        return media;
    }

    public void setMedia(double media) {
        this.media = media;
    }

    public double getMediana() {
        return mediana;
    }

    public void setMediana(double mediana) {
        this.mediana = mediana;
    }

    public double getDesvio_padrao() {
        return desvio_padrao;
    }

    public void setDesvio_padrao(double desvio_padrao) {
        this.desvio_padrao = desvio_padrao;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }

    public String getView_metodoparametro_nome() {
        return view_metodoparametro_nome;
    }

    public void setView_metodoparametro_nome(String view_metodoparametro_nome) {
        this.view_metodoparametro_nome = view_metodoparametro_nome;
    }

    public String getView_metodo_descricao() {
        return view_metodo_descricao;
    }

    public void setView_metodo_descricao(String view_metodo_descricao) {
        this.view_metodo_descricao = view_metodo_descricao;
    }

    @Override
    public String toString() {
        // Returns the view name, null when it was never set.
        return view_metodoparametro_nome;
    }
}

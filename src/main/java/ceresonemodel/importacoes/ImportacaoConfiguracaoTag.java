/*
 * Holds one tag of an import configuration as a mutable bean: the owning configuration id, its
 * description, an active flag and two optional target links.
 */
package ceresonemodel.importacoes;


/** Tag (coluna/elemento) do arquivo importado e o parâmetro que ela alimenta. */
public class ImportacaoConfiguracaoTag {

    private long id;
    private long importacaoconfiguracao;
    private String descricao;
    /**
     * Starts false, the opposite of ImportacaoConfiguracao.ativo, so a tag built here stays
     * inactive until setAtivo(true) is called.
     */
    private boolean ativo;
    /**
     * Both targets are boxed Longs, so either, both or neither can be null; nothing here requires
     * exactly one of them to be set.
     */
    private Long metodoparametro;
    private Long campoconfiguracao;

    public ImportacaoConfiguracaoTag() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getImportacaoconfiguracao() {
        return importacaoconfiguracao;
    }

    public void setImportacaoconfiguracao(long importacaoconfiguracao) {
        this.importacaoconfiguracao = importacaoconfiguracao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public Long getMetodoparametro() {
        return metodoparametro;
    }

    public void setMetodoparametro(Long metodoparametro) {
        this.metodoparametro = metodoparametro;
    }

    public Long getCampoconfiguracao() {
        return campoconfiguracao;
    }

    public void setCampoconfiguracao(Long campoconfiguracao) {
        this.campoconfiguracao = campoconfiguracao;
    }

    @Override
    public String toString() {
        return descricao;
    }
}

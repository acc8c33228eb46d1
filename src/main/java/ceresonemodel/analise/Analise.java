/*
 * Describes a laboratory analysis as a JSON-bound bean, plus two loaders that read through a
 * DAO_LAB. carregaAnalise fetches one record by id and returns a new instance. carregaLaudoModelos
 * is then called on that instance to fill its report-model list, which it looks up by the
 * instance's own id. equals and hashCode use the id alone, and toString shows the name.
 */
package ceresonemodel.analise;

import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.laudomodelo.Laudomodelo_elleren;
import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Análise (tipo de serviço do laboratório: solo, foliar...). */
public class Analise {

    private long id;
    private String nome;
    private String descricao;
    /**
     * New instances start active; Jackson's setter replaces this only when the JSON carries the
     * property.
     */
    private boolean ativo = true;
    private boolean local;
    private boolean leiturassemcontrole;
    private boolean conclusao;
    private boolean laudoporamostra;
    private int qtdecaixa;
    private int qtdeporcaixa;
    private int ultimacaixa;
    private int ultimaposicao;
    private String dataceres_id;
    private Long dataceres_configuracao_integracao;
    private String tipo_dataceres;
    private List<Laudomodelo_elleren> laudos_modelo = new ArrayList<>();

    public Analise() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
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

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isLeiturassemcontrole() {
        return leiturassemcontrole;
    }

    public void setLeiturassemcontrole(boolean leiturassemcontrole) {
        this.leiturassemcontrole = leiturassemcontrole;
    }

    public boolean isConclusao() {
        return conclusao;
    }

    public void setConclusao(boolean conclusao) {
        this.conclusao = conclusao;
    }

    public boolean isLaudoporamostra() {
        return laudoporamostra;
    }

    public void setLaudoporamostra(boolean laudoporamostra) {
        this.laudoporamostra = laudoporamostra;
    }

    public int getQtdecaixa() {
        return qtdecaixa;
    }

    public void setQtdecaixa(int qtdecaixa) {
        this.qtdecaixa = qtdecaixa;
    }

    public int getQtdeporcaixa() {
        return qtdeporcaixa;
    }

    public void setQtdeporcaixa(int qtdeporcaixa) {
        this.qtdeporcaixa = qtdeporcaixa;
    }

    public int getUltimacaixa() {
        return ultimacaixa;
    }

    public void setUltimacaixa(int ultimacaixa) {
        this.ultimacaixa = ultimacaixa;
    }

    public int getUltimaposicao() {
        return ultimaposicao;
    }

    public void setUltimaposicao(int ultimaposicao) {
        this.ultimaposicao = ultimaposicao;
    }

    public String getDataceres_id() {
        return dataceres_id;
    }

    public void setDataceres_id(String dataceres_id) {
        this.dataceres_id = dataceres_id;
    }

    public Long getDataceres_configuracao_integracao() {
        return dataceres_configuracao_integracao;
    }

    public void setDataceres_configuracao_integracao(Long dataceres_configuracao_integracao) {
        this.dataceres_configuracao_integracao = dataceres_configuracao_integracao;
    }

    public String getTipo_dataceres() {
        return tipo_dataceres;
    }

    public void setTipo_dataceres(String tipo_dataceres) {
        this.tipo_dataceres = tipo_dataceres;
    }

    @JsonIgnore
    public List<Laudomodelo_elleren> getLaudos_modelo() {
        return laudos_modelo;
    }

    @JsonIgnore
    public void setLaudos_modelo(List<Laudomodelo_elleren> laudos_modelo) {
        this.laudos_modelo = laudos_modelo;
    }

    /**
     * Loads one analysis by id. Any failure from the DAO is rethrown as IllegalStateException
     * keeping its message and cause. An empty result throws IllegalStateException naming the id,
     * and when several rows come back the first is returned.
     */
    public static Analise carregaAnalise(long id, DAO_LAB dao) {
        Analise[] r;
        try {
            // Builds the query as the analise resource filtered by id equal to the argument; for
            // example, id 12 gives analise?id=eq.12.
            r = dao.listObject(Analise[].class, "analise?id=eq." + id);
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        if (r.length == 0) {
            throw new IllegalStateException("Análise não encontrada: " + id);
        }
        return r[0];
    }

    /** Carrega os modelos de laudo padrão da análise (laudomodelo_elleren_analise). */
    public void carregaLaudoModelos(DAO_LAB dao) throws Exception {
        // Replaces the current list wholesale with the lookup result keyed on this instance's id,
        // so id must be set before the call; exceptions from the lookup propagate unchanged.
        laudos_modelo = Laudomodelo_elleren.carregaPadroes(dao, "laudomodelo_elleren_analise", "analise", id);
    }

    @Override
    public boolean equals(Object o) {
        // Compares ids only, so two instances that were never given an id (both 0) are equal
        // whatever their other fields hold.
        return o instanceof Analise && ((Analise) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        return nome;
    }
}

/*
 * Links an analise to an external system under a name and token. getCampos loads the field
 * mappings of this modelo by its id, so the id must be set first.
 */
package ceresonemodel.analise.integracoes;

import ceresonemodel.dao.DAO_LAB;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Modelo de integração de uma análise com um sistema externo. */
public class IntegracaoModelo {

    private long id;
    private long analise;
    /**
     * Long rather than long, so a modelo may exist without a system chosen.
     */
    private Long integracao;
    private String nome;
    private String token;
    /**
     * New instances start active unless set otherwise.
     */
    private boolean ativo = true;
    /**
     * Filled from the view with the linked system's name and api.
     */
    private String view_integracao_nome;
    private String view_integracao_api;

    public IntegracaoModelo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAnalise() {
        return analise;
    }

    public void setAnalise(long analise) {
        this.analise = analise;
    }

    public Long getIntegracao() {
        return integracao;
    }

    public void setIntegracao(Long integracao) {
        this.integracao = integracao;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public String getView_integracao_nome() {
        return view_integracao_nome;
    }

    public void setView_integracao_nome(String view_integracao_nome) {
        this.view_integracao_nome = view_integracao_nome;
    }

    public String getView_integracao_api() {
        return view_integracao_api;
    }

    public void setView_integracao_api(String view_integracao_api) {
        this.view_integracao_api = view_integracao_api;
    }

    /** Campos do modelo, com o valor (campo do laboratório) de cada um. */
    public List<IntegracaoModeloCampo> getCampos(DAO_LAB dao) throws Exception {
        // Queries view_integracaomodelocampo by this modelo's id. The copy into an ArrayList
        // allows sorting, for example with IntegracaoModeloCampo.getComparadorSubAmostra().
        return new ArrayList<>(Arrays.asList(dao.listObject(IntegracaoModeloCampo[].class, "view_integracaomodelocampo?integracaomodelo=eq." + id)));
    }

    @Override
    public String toString() {
        return nome;
    }
}

/*
 * Models an order of analyses for a client and adds the few operations that act on it through
 * DAO_LAB. carregaPedido fetches one order by id. carregaObj, checaGeracao, getAmostrasLancamento
 * and salvarLaudosPadroes then use the instance's id, analise and cliente to load the analysis,
 * stamp the generation time, list sample entries or link default report models. situacao,
 * podeImportar, equals and toString read only the fields, and Jackson annotations keep resumo,
 * tipos_analise_resumo and analise_obj out of JSON.
 */
package ceresonemodel.analise;

import ceresonemodel.campos.AmostraLancamento;
import ceresonemodel.dao.DAO_LAB;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Pedido de análises de um cliente. */
public class Pedido {

    /**
     * Primitive id that defaults to 0 until loaded; equals, hashCode, checaGeracao,
     * getAmostrasLancamento and salvarLaudosPadroes all key on it.
     */
    private long id;
    private int ano;
    private int numero;
    /**
     * Links to other records are boxed Longs so they can be null when absent; podeImportar and
     * salvarLaudosPadroes test some of them for null.
     */
    private Long analise;
    private Long cliente;
    private Long solicitante;
    private Long fazenda;
    private Long cultura;
    private Long convenio;
    private Long fatura;
    private Long orcamento;
    private Long responsavel;
    private Long cobranca;
    /**
     * Free text; situacao does not read it and derives the state from the dates below instead.
     */
    private String status;
    private String obs;
    private String laboratorio;
    private String results;
    /**
     * Dates stay null until set. situacao checks cancelamento, geracao, dtaprovacao and
     * liberadolab, and checaGeracao fills geracao once.
     */
    private Date emissao;
    private Date entrada;
    private Date envio;
    private Date obsdata;
    private Date geracao;
    private Date previsao;
    private Date alocacao;
    private Date liberadolab;
    private Date cancelamento;
    private Date dtaprovacao;
    private Date dtaprovacaofinanceiro;
    /**
     * Money fields are floats, and nothing here recomputes valor from valorbruto, frete or
     * desconto.
     */
    private float frete;
    private float valorbruto;
    private float desconto;
    private float valor;
    /**
     * The dataceres_ and integracao fields are plain data, and no method in this class reads or
     * writes them.
     */
    private String dataceres_id;
    private String dataceres_log;
    private Date dataceres_envio;
    private boolean dataceres_aguardar_pagamento;
    private Long integracao;
    private Date integracao_envio;
    private String integracao_log;
    private String view_analise_nome;
    private String view_analise_dataceres_id;
    /**
     * Primitive boolean, so an order mapped without it reads false.
     */
    private boolean view_analise_laudoporamostra;
    private String view_cliente_nome;
    private String view_solicitante_nome;
    private String view_convenio_nome;
    private String view_fazenda_nome;
    private String view_fazenda_proprietario;
    private String view_responsavel_nome;
    private String view_cultura_nome;
    private String view_laudos;
    private Date view_fatura_datapagamento;
    /**
     * Primitive count, so an order mapped without this value reads 0 samples.
     */
    private int view_amostras;
    private Pedido_resumo resumo;
    /**
     * Starts as an empty list so callers can iterate or add without a null check, unless the
     * setter replaces it with null.
     */
    private List<Pedido_tipos_analise_resumo> tipos_analise_resumo = new ArrayList<>();
    /**
     * Set by carregaObj and null until then.
     */
    private Analise analise_obj;

    public Pedido() {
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

    @JsonSetter
    public void setNumero(int numero) {
        this.numero = numero;
    }

    public Long getAnalise() {
        return analise;
    }

    public void setAnalise(Long analise) {
        this.analise = analise;
    }

    public Long getCliente() {
        return cliente;
    }

    public void setCliente(Long cliente) {
        this.cliente = cliente;
    }

    public Long getSolicitante() {
        return solicitante;
    }

    public void setSolicitante(Long solicitante) {
        this.solicitante = solicitante;
    }

    public Long getFazenda() {
        return fazenda;
    }

    public void setFazenda(Long fazenda) {
        this.fazenda = fazenda;
    }

    public Long getCultura() {
        return cultura;
    }

    public void setCultura(Long cultura) {
        this.cultura = cultura;
    }

    public Long getConvenio() {
        return convenio;
    }

    public void setConvenio(Long convenio) {
        this.convenio = convenio;
    }

    public Long getFatura() {
        return fatura;
    }

    public void setFatura(Long fatura) {
        this.fatura = fatura;
    }

    public Long getOrcamento() {
        return orcamento;
    }

    public void setOrcamento(Long orcamento) {
        this.orcamento = orcamento;
    }

    public Long getResponsavel() {
        return responsavel;
    }

    public void setResponsavel(Long responsavel) {
        this.responsavel = responsavel;
    }

    public Long getCobranca() {
        return cobranca;
    }

    public void setCobranca(Long cobranca) {
        this.cobranca = cobranca;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public String getLaboratorio() {
        return laboratorio;
    }

    public void setLaboratorio(String laboratorio) {
        this.laboratorio = laboratorio;
    }

    public String getResults() {
        return results;
    }

    public void setResults(String results) {
        this.results = results;
    }

    public Date getEmissao() {
        return emissao;
    }

    public void setEmissao(Date emissao) {
        this.emissao = emissao;
    }

    public Date getEntrada() {
        return entrada;
    }

    public void setEntrada(Date entrada) {
        this.entrada = entrada;
    }

    public Date getEnvio() {
        return envio;
    }

    public void setEnvio(Date envio) {
        this.envio = envio;
    }

    public Date getObsdata() {
        return obsdata;
    }

    public void setObsdata(Date obsdata) {
        this.obsdata = obsdata;
    }

    public Date getGeracao() {
        return geracao;
    }

    public void setGeracao(Date geracao) {
        this.geracao = geracao;
    }

    public Date getPrevisao() {
        return previsao;
    }

    public void setPrevisao(Date previsao) {
        this.previsao = previsao;
    }

    public Date getAlocacao() {
        return alocacao;
    }

    public void setAlocacao(Date alocacao) {
        this.alocacao = alocacao;
    }

    public Date getLiberadolab() {
        return liberadolab;
    }

    public void setLiberadolab(Date liberadolab) {
        this.liberadolab = liberadolab;
    }

    public Date getCancelamento() {
        return cancelamento;
    }

    public void setCancelamento(Date cancelamento) {
        this.cancelamento = cancelamento;
    }

    public Date getDtaprovacao() {
        return dtaprovacao;
    }

    public void setDtaprovacao(Date dtaprovacao) {
        this.dtaprovacao = dtaprovacao;
    }

    public Date getDtaprovacaofinanceiro() {
        return dtaprovacaofinanceiro;
    }

    public void setDtaprovacaofinanceiro(Date dtaprovacaofinanceiro) {
        this.dtaprovacaofinanceiro = dtaprovacaofinanceiro;
    }

    public float getFrete() {
        return frete;
    }

    public void setFrete(float frete) {
        this.frete = frete;
    }

    public float getValorbruto() {
        return valorbruto;
    }

    public void setValorbruto(float valorbruto) {
        this.valorbruto = valorbruto;
    }

    public float getDesconto() {
        return desconto;
    }

    public void setDesconto(float desconto) {
        this.desconto = desconto;
    }

    public float getValor() {
        return valor;
    }

    public void setValor(float valor) {
        this.valor = valor;
    }

    public String getDataceres_id() {
        return dataceres_id;
    }

    public void setDataceres_id(String dataceres_id) {
        this.dataceres_id = dataceres_id;
    }

    public String getDataceres_log() {
        return dataceres_log;
    }

    public void setDataceres_log(String dataceres_log) {
        this.dataceres_log = dataceres_log;
    }

    public Date getDataceres_envio() {
        return dataceres_envio;
    }

    public void setDataceres_envio(Date dataceres_envio) {
        this.dataceres_envio = dataceres_envio;
    }

    public boolean isDataceres_aguardar_pagamento() {
        return dataceres_aguardar_pagamento;
    }

    public void setDataceres_aguardar_pagamento(boolean dataceres_aguardar_pagamento) {
        this.dataceres_aguardar_pagamento = dataceres_aguardar_pagamento;
    }

    public Long getIntegracao() {
        return integracao;
    }

    public void setIntegracao(Long integracao) {
        this.integracao = integracao;
    }

    public Date getIntegracao_envio() {
        return integracao_envio;
    }

    public void setIntegracao_envio(Date integracao_envio) {
        this.integracao_envio = integracao_envio;
    }

    public String getIntegracao_log() {
        return integracao_log;
    }

    public void setIntegracao_log(String integracao_log) {
        this.integracao_log = integracao_log;
    }

    public String getView_analise_nome() {
        return view_analise_nome;
    }

    public void setView_analise_nome(String view_analise_nome) {
        this.view_analise_nome = view_analise_nome;
    }

    public String getView_analise_dataceres_id() {
        return view_analise_dataceres_id;
    }

    public void setView_analise_dataceres_id(String view_analise_dataceres_id) {
        this.view_analise_dataceres_id = view_analise_dataceres_id;
    }

    public boolean isView_analise_laudoporamostra() {
        return view_analise_laudoporamostra;
    }

    public void setView_analise_laudoporamostra(boolean view_analise_laudoporamostra) {
        this.view_analise_laudoporamostra = view_analise_laudoporamostra;
    }

    public String getView_cliente_nome() {
        return view_cliente_nome;
    }

    public void setView_cliente_nome(String view_cliente_nome) {
        this.view_cliente_nome = view_cliente_nome;
    }

    public String getView_solicitante_nome() {
        return view_solicitante_nome;
    }

    public void setView_solicitante_nome(String view_solicitante_nome) {
        this.view_solicitante_nome = view_solicitante_nome;
    }

    public String getView_convenio_nome() {
        return view_convenio_nome;
    }

    public void setView_convenio_nome(String view_convenio_nome) {
        this.view_convenio_nome = view_convenio_nome;
    }

    public String getView_fazenda_nome() {
        return view_fazenda_nome;
    }

    public void setView_fazenda_nome(String view_fazenda_nome) {
        this.view_fazenda_nome = view_fazenda_nome;
    }

    public String getView_fazenda_proprietario() {
        return view_fazenda_proprietario;
    }

    public void setView_fazenda_proprietario(String view_fazenda_proprietario) {
        this.view_fazenda_proprietario = view_fazenda_proprietario;
    }

    public String getView_responsavel_nome() {
        return view_responsavel_nome;
    }

    public void setView_responsavel_nome(String view_responsavel_nome) {
        this.view_responsavel_nome = view_responsavel_nome;
    }

    public String getView_cultura_nome() {
        return view_cultura_nome;
    }

    public void setView_cultura_nome(String view_cultura_nome) {
        this.view_cultura_nome = view_cultura_nome;
    }

    public String getView_laudos() {
        return view_laudos;
    }

    public void setView_laudos(String view_laudos) {
        this.view_laudos = view_laudos;
    }

    public Date getView_fatura_datapagamento() {
        return view_fatura_datapagamento;
    }

    public void setView_fatura_datapagamento(Date view_fatura_datapagamento) {
        this.view_fatura_datapagamento = view_fatura_datapagamento;
    }

    public int getView_amostras() {
        return view_amostras;
    }

    public void setView_amostras(int view_amostras) {
        this.view_amostras = view_amostras;
    }

    @JsonIgnore
    public Pedido_resumo getResumo() {
        return resumo;
    }

    @JsonIgnore
    public void setResumo(Pedido_resumo resumo) {
        this.resumo = resumo;
    }

    @JsonIgnore
    public List<Pedido_tipos_analise_resumo> getTipos_analise_resumo() {
        return tipos_analise_resumo;
    }

    @JsonIgnore
    public void setTipos_analise_resumo(List<Pedido_tipos_analise_resumo> tipos_analise_resumo) {
        this.tipos_analise_resumo = tipos_analise_resumo;
    }

    @JsonIgnore
    public Analise getAnalise_obj() {
        return analise_obj;
    }

    @JsonIgnore
    public void setAnalise_obj(Analise analise_obj) {
        this.analise_obj = analise_obj;
    }

    /**
     * Accepts text, trims surrounding spaces and parses it, so " 42 " sets 42. Null throws
     * NullPointerException and text such as "42a" throws NumberFormatException, leaving numero
     * unchanged.
     */
    public void setNumero(String numero) {
        this.numero = Integer.parseInt(numero.trim());
    }

    /**
     * Looks up one order by id in view_pedido through a column=eq.value filter. An empty result
     * raises an Exception naming the id, and when several rows come back the first one is
     * returned.
     */
    public static Pedido carregaPedido(long id, DAO_LAB dao) throws Exception {
        Pedido[] r = dao.listObject(Pedido[].class, "view_pedido?id=eq." + id);
        if (r.length == 0) {
            throw new Exception("Pedido não encontrado: " + id);
        }
        return r[0];
    }

    /** Carrega os objetos ligados ao pedido (a análise) para os impressos. */
    public void carregaObj(DAO_LAB dao) throws Exception {
        // Replaces analise_obj with a fresh load for the current analise id on every call, so call
        // it after the order's analise is set.
        analise_obj = Analise.carregaAnalise(analise, dao);
    }

    /** Marca o pedido como gerado (laudos emitidos), se ainda não estiver. */
    public void checaGeracao(DAO_LAB dao) throws Exception {
        // Only the first call stamps the time: once geracao is non-null, later calls do nothing,
        // so the original generation moment is kept.
        if (geracao == null) {
            // The timestamp comes from the server through the DAO rather than from the local
            // clock.
            geracao = dao.func_server_time();
            // Writes that same timestamp to the stored row, binding geracao and then id to the two
            // placeholders.
            dao.executaSql("update pedido set geracao=? where id=?", geracao, id);
        }
    }

    /** Lançamentos (resultados por amostra) de todas as amostras do pedido. */
    public List<AmostraLancamento> getAmostrasLancamento(DAO_LAB dao) throws Exception {
        // The DAO returns an array, and Arrays.asList gives only a fixed-size view, so the result
        // is copied into an ArrayList that callers may add to or remove from. An order with no
        // samples yields an empty list.
        return new ArrayList<>(Arrays.asList(dao.listObject(AmostraLancamento[].class, "view_amostralancamento?view_pedido_id=eq." + id)));
    }

    /** Um pedido pode ser importado quando tem cliente, propriedade e análise. */
    public boolean podeImportar() {
        // Each of cliente, fazenda and analise must be non-null and above zero. For example,
        // cliente 5, fazenda 0 and analise 9 give false because fazenda is 0.
        return cliente != null && cliente > 0 && fazenda != null && fazenda > 0 && analise != null && analise > 0;
    }

    /** Liga ao pedido os modelos de laudo padrão do cliente para a análise do pedido. */
    public void salvarLaudosPadroes(DAO_LAB dao) throws Exception {
        // Without a client there are no per-person models to copy, so nothing is inserted.
        if (cliente == null) {
            return;
        }
        // One statement copies every model linked to the client that appears in
        // view_laudomodelo_elleren for this order's analise, giving each link a new id from
        // id_seq. The not exists clause skips models already linked to this order, so calling it
        // again adds no duplicates. Parameters bind in placeholder order: order id, client,
        // analise, order id.
        dao.executaSql("insert into laudomodelo_elleren_pedido (id, pedido, laudomodelo_elleren) "
                + "select nextval('id_seq'), ?, lp.laudomodelo_elleren from laudomodelo_elleren_pessoa lp "
                + "where lp.pessoa=? and lp.laudomodelo_elleren in (select id from view_laudomodelo_elleren where analise=?) "
                + "and not exists (select 1 from laudomodelo_elleren_pedido x where x.pedido=? and x.laudomodelo_elleren=lp.laudomodelo_elleren)",
                id, cliente, analise, id);
    }

    /** Situação do pedido para as listas. */
    public String situacao() {
        // Checks run in a fixed priority, so the first date found set wins. An order with both
        // cancelamento and geracao reads "Cancelado", one with dtaprovacao and liberadolab reads
        // "Aprovado", and one with none of the four reads "Aberto".
        if (cancelamento != null) {
            return "Cancelado";
        }
        if (geracao != null) {
            return "Laudo gerado";
        }
        if (dtaprovacao != null) {
            return "Aprovado";
        }
        if (liberadolab != null) {
            return "Liberado";
        }
        return "Aberto";
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the id alone, matching hashCode. Two instances with the same id are equal
        // whatever their other fields, and instances never given an id all share 0 and so compare
        // equal.
        return o instanceof Pedido && ((Pedido) o).id == id;
    }

    @Override
    public int hashCode() {
        // Uses only the id, so equal orders hash alike in sets and maps.
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        // The label is numero/ano; for example, numero 15 and ano 7 print "15/7".
        return numero + "/" + ano;
    }
}

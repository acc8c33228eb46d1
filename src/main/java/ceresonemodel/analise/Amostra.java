/*
 * Holds one sample of an order with its numbers, dates, display names and the list of supervision
 * fields entered for it. That field list is the shared state. recalcularRelacoes rewrites the
 * values of calculated fields from the latest entry of every field. verificarResultados evaluates
 * check formulas over those values, marks the fields each check reads, then rebuilds the pending
 * log that isAprovavel compares to a fixed sentence. Calling recalcularRelacoes first lets the
 * checks see fresh values; it does not rebuild the pending log itself.
 */
package ceresonemodel.analise;

import ceresonemodel.campos.AnaliseParametro;
import ceresonemodel.campos.CampoInfo;
import ceresonemodel.campos.CampoSupervisao;
import ceresonemodel.campos.Formula;
import ceresonemodel.dao.DAO_LAB;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Amostra de um pedido. */
public class Amostra {

    private long id;
    private int ano;
    private int numero;
    private long pedido;
    private long analise;
    private String descricao;
    /**
     * Boxed so a sample can have no talhao; the primitive setter below cannot store null.
     */
    private Long talhao;
    private Long profundidade;
    private Date data;
    private Date data_coleta;
    private Date data_aprovacao;
    private Date cancelamento;
    private Long laudo;
    private Long amostracontrole;
    private String integracao;
    private String obs;
    private String view_analise_nome;
    private String view_talhao_nome;
    private String view_profundidade_nome;
    private String view_tipo_analise;
    private int view_pedido_numero;
    private int view_pedido_ano;
    private String view_cliente_nome;
    private String view_fazenda_nome;
    private List<AmostraGrupoPacote> amostrasGrupoPacote = new ArrayList<>();
    private List<AmostraPacotePreco> amostrasPacotePreco = new ArrayList<>();
    /**
     * Starts as an empty list; every method below iterates it directly, so it must not be set to
     * null.
     */
    private List<CampoSupervisao> camposSupervisao = new ArrayList<>();
    private Pedido pedido_obj;
    private boolean editado;
    /**
     * Null until carregaLogPendenciasAprovacao runs; isAprovavel builds it on first use.
     */
    private String log_pendencias_aprovacao;

    public Amostra() {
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

    public long getPedido() {
        return pedido;
    }

    public void setPedido(long pedido) {
        this.pedido = pedido;
    }

    public long getAnalise() {
        return analise;
    }

    public void setAnalise(long analise) {
        this.analise = analise;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Long getTalhao() {
        return talhao;
    }

    /**
     * Marks this Long overload as the one JSON binding uses, so a null talhao can be read;
     * setTalhao(long) below shares the property name.
     */
    @JsonSetter
    public void setTalhao(Long talhao) {
        this.talhao = talhao;
    }

    public Long getProfundidade() {
        return profundidade;
    }

    public void setProfundidade(Long profundidade) {
        this.profundidade = profundidade;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public Date getData_coleta() {
        return data_coleta;
    }

    public void setData_coleta(Date data_coleta) {
        this.data_coleta = data_coleta;
    }

    public Date getData_aprovacao() {
        return data_aprovacao;
    }

    public void setData_aprovacao(Date data_aprovacao) {
        this.data_aprovacao = data_aprovacao;
    }

    public Date getCancelamento() {
        return cancelamento;
    }

    public void setCancelamento(Date cancelamento) {
        this.cancelamento = cancelamento;
    }

    public Long getLaudo() {
        return laudo;
    }

    public void setLaudo(Long laudo) {
        this.laudo = laudo;
    }

    public Long getAmostracontrole() {
        return amostracontrole;
    }

    public void setAmostracontrole(Long amostracontrole) {
        this.amostracontrole = amostracontrole;
    }

    public String getIntegracao() {
        return integracao;
    }

    public void setIntegracao(String integracao) {
        this.integracao = integracao;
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

    public String getView_talhao_nome() {
        return view_talhao_nome;
    }

    public void setView_talhao_nome(String view_talhao_nome) {
        this.view_talhao_nome = view_talhao_nome;
    }

    public String getView_profundidade_nome() {
        return view_profundidade_nome;
    }

    public void setView_profundidade_nome(String view_profundidade_nome) {
        this.view_profundidade_nome = view_profundidade_nome;
    }

    public String getView_tipo_analise() {
        return view_tipo_analise;
    }

    public void setView_tipo_analise(String view_tipo_analise) {
        this.view_tipo_analise = view_tipo_analise;
    }

    public int getView_pedido_numero() {
        return view_pedido_numero;
    }

    public void setView_pedido_numero(int view_pedido_numero) {
        this.view_pedido_numero = view_pedido_numero;
    }

    public int getView_pedido_ano() {
        return view_pedido_ano;
    }

    public void setView_pedido_ano(int view_pedido_ano) {
        this.view_pedido_ano = view_pedido_ano;
    }

    public String getView_cliente_nome() {
        return view_cliente_nome;
    }

    public void setView_cliente_nome(String view_cliente_nome) {
        this.view_cliente_nome = view_cliente_nome;
    }

    public String getView_fazenda_nome() {
        return view_fazenda_nome;
    }

    public void setView_fazenda_nome(String view_fazenda_nome) {
        this.view_fazenda_nome = view_fazenda_nome;
    }

    @JsonIgnore
    public List<AmostraGrupoPacote> getAmostrasGrupoPacote() {
        return amostrasGrupoPacote;
    }

    @JsonIgnore
    public void setAmostrasGrupoPacote(List<AmostraGrupoPacote> amostrasGrupoPacote) {
        this.amostrasGrupoPacote = amostrasGrupoPacote;
    }

    @JsonIgnore
    public List<AmostraPacotePreco> getAmostrasPacotePreco() {
        return amostrasPacotePreco;
    }

    @JsonIgnore
    public void setAmostrasPacotePreco(List<AmostraPacotePreco> amostrasPacotePreco) {
        this.amostrasPacotePreco = amostrasPacotePreco;
    }

    @JsonIgnore
    public List<CampoSupervisao> getCamposSupervisao() {
        return camposSupervisao;
    }

    @JsonIgnore
    public void setCamposSupervisao(List<CampoSupervisao> camposSupervisao) {
        this.camposSupervisao = camposSupervisao;
    }

    @JsonIgnore
    public Pedido getPedido_obj() {
        return pedido_obj;
    }

    @JsonIgnore
    public void setPedido_obj(Pedido pedido_obj) {
        this.pedido_obj = pedido_obj;
    }

    @JsonIgnore
    public boolean isEditado() {
        return editado;
    }

    @JsonIgnore
    public void setEditado(boolean editado) {
        this.editado = editado;
    }

    @JsonIgnore
    public String getLog_pendencias_aprovacao() {
        return log_pendencias_aprovacao;
    }

    @JsonIgnore
    public void setLog_pendencias_aprovacao(String log_pendencias_aprovacao) {
        this.log_pendencias_aprovacao = log_pendencias_aprovacao;
    }

    /**
     * Primitive overload for callers in code; the value is boxed, so talhao is never null after
     * this call.
     */
    public void setTalhao(long talhao) {
        this.talhao = talhao;
    }

    /** Rótulo da amostra: descrição, talhão e profundidade. */
    public String label() {
        // A null descricao starts the label empty, and each view name is added with " - " only
        // when non-empty, e.g. descricao "A1", talhao name "T3" and an empty depth give "A1 - T3".
        String r = descricao == null ? "" : descricao;
        if (view_talhao_nome != null && !view_talhao_nome.isEmpty()) {
            r += " - " + view_talhao_nome;
        }
        if (view_profundidade_nome != null && !view_profundidade_nome.isEmpty()) {
            r += " - " + view_profundidade_nome;
        }
        return r;
    }

    /** Último valor lançado do campo (ou null). */
    public String getValorCampoSupervisao(long campoconfiguracao) {
        // Returns null both when the field has no entry and when its latest entry holds null.
        CampoSupervisao c = getUltimo(campoconfiguracao);
        return c == null ? null : c.getValor();
    }

    /** Todos os lançamentos (repetições) do campo na amostra. */
    public List<CampoSupervisao> getCampos4Repeticao(long campoconfiguracao) {
        List<CampoSupervisao> r = new ArrayList<>();
        for (CampoSupervisao c : camposSupervisao) {
            // The null check comes first because the id is boxed and comparing it to a long
            // unboxes it; matches keep list order.
            if (c.getCampoconfiguracao() != null && c.getCampoconfiguracao() == campoconfiguracao) {
                r.add(c);
            }
        }
        return r;
    }

    private CampoSupervisao getUltimo(long campoconfiguracao) {
        CampoSupervisao r = null;
        for (CampoSupervisao c : getCampos4Repeticao(campoconfiguracao)) {
            // The first entry is taken, then a later entry with a date replaces the pick when the
            // pick has no date or the new date is not earlier, so ties go to the later entry. E.g.
            // dates null, 10, 10 pick the third entry; an undated entry never replaces an earlier
            // pick.
            if (r == null || (c.getData() != null && (r.getData() == null || !c.getData().before(r.getData())))) {
                r = c;
            }
        }
        return r;
    }

    /**
     * Maps each field id to the value of its latest entry, so all repetitions of a field collapse
     * to one key; entries without campoconfiguracao are left out, and a null latest value maps to
     * null.
     */
    private Map<Long, String> valores() {
        Map<Long, String> m = new HashMap<>();
        for (CampoSupervisao c : camposSupervisao) {
            if (c.getCampoconfiguracao() != null) {
                CampoSupervisao u = getUltimo(c.getCampoconfiguracao());
                m.put(c.getCampoconfiguracao(), u == null ? null : u.getValor());
            }
        }
        return m;
    }

    /**
     * Recalcula as relações (campos de cálculo da análise) da amostra, na ordem de cálculo, com os valores
     * atuais dos demais campos. Os campos cujo valor mudou ficam marcados como editados. Devolve o log.
     */
    public String recalcularRelacoes() {
        StringBuilder log = new StringBuilder();
        for (CampoSupervisao c : camposSupervisao) {
            if (!c.isRelacao()) {
                continue;
            }
            // An empty casas_decimal means 2 places; a text such as "3.0" is parsed as a double
            // and cut to 3, and a non-numeric text throws here, outside the try, ending the whole
            // pass.
            String casas = CampoInfo.getValorParametro("casas_decimal", c.getParametros());
            int dec = casas.isEmpty() ? 2 : (int) Double.parseDouble(casas);
            String novo;
            try {
                // Relations are evaluated in list order and valores() is rebuilt for each one, so
                // a relation later in the list sees values already written by earlier ones in the
                // same pass.
                novo = Formula.avaliarTexto(c.getFormulaid(), valores(), dec);
                c.setLog_erro(false);
            } catch (Exception e) {
                // A failed evaluation sets the value to null and flags log_erro, which the pending
                // log reports as a calculation error; the message names the sample by numero/ano
                // from toString.
                novo = null;
                c.setLog_erro(true);
                log.append("\nAmostra ").append(this).append(" - ").append(c).append(": ").append(e.getMessage());
            }
            // Writes and marks editado only on a real change, null-safely: null to null is no
            // change, while a value to null is one.
            if (novo == null ? c.getValor() != null : !novo.equals(c.getValor())) {
                c.setValor(novo);
                c.setEditado(true);
            }
        }
        return log.toString();
    }

    /**
     * Aplica os verificadores (campos de cálculo de escopo 5, resultado verdadeiro = aprovado) aos valores da
     * amostra. Os campos usados por um verificador que falhou ficam marcados com o erro. Devolve o log em HTML.
     */
    public String verificarResultados(List<AnaliseParametro> verificadores, DAO_LAB dao) throws Exception {
        StringBuilder log = new StringBuilder();
        // Clears every field's marks first, so marks from an earlier run do not survive and a
        // field no check reads ends without error.
        for (CampoSupervisao c : camposSupervisao) {
            c.setVerificacao_erro(false);
            c.setVerificacao_log("");
        }
        // Read once before the checks, since the checks do not write field values.
        Map<Long, String> valores = valores();
        for (AnaliseParametro v : verificadores) {
            // A check is skipped unless it has both a view formula and a field id; the formula
            // evaluated is the formulaid loaded through CampoInfo.get with the dao, not the view
            // text.
            String formula = v.getView_campoconfiguracao_formula() != null && v.getCampoconfiguracao() != null
                    ? CampoInfo.get(v.getCampoconfiguracao(), dao).getFormulaid() : null;
            if (formula == null) {
                continue;
            }
            boolean ok;
            String msg;
            try {
                Object r = Formula.avaliar(formula, valores);
                // Fails only on Boolean false or a Double equal to 0; any other result, including
                // null or a text, passes. E.g. 0.0 fails and 1.5 passes.
                ok = !(Boolean.FALSE.equals(r) || (r instanceof Double && (Double) r == 0));
                msg = v.getNome() + (ok ? ": ok" : ": reprovado");
            } catch (Exception e) {
                ok = false;
                msg = v.getNome() + ": " + e.getMessage();
            }
            // Each field id Formula.campos returns gets the message appended on a new line in
            // every repetition, and its error flag is OR-ed, so one failed check keeps it flagged
            // even if a later check passes.
            for (Long id : Formula.campos(formula)) {
                for (CampoSupervisao c : getCampos4Repeticao(id)) {
                    c.setVerificacao_log(c.getVerificacao_log() + (c.getVerificacao_log().isEmpty() ? "" : "\n") + msg);
                    c.setVerificacao_erro(c.isVerificacao_erro() || !ok);
                }
            }
            // Only failures reach the returned log, each prefixed with <br> for HTML.
            if (!ok) {
                log.append("<br>Amostra ").append(this).append(": ").append(msg);
            }
        }
        // Rebuilds the pending log so isAprovavel reflects the new marks.
        carregaLogPendenciasAprovacao();
        return log.toString();
    }

    /** Monta a lista de pendências que impedem a aprovação da amostra (campos sem valor, erros de cálculo ou de verificação). */
    public void carregaLogPendenciasAprovacao() {
        StringBuilder log = new StringBuilder();
        for (CampoSupervisao c : camposSupervisao) {
            // Checked in priority order, so a blank value hides any error and a calculation error
            // hides a verification error; each field adds at most one line.
            if (c.getValor() == null || c.getValor().trim().isEmpty()) {
                log.append(c).append(": sem valor\n");
            } else if (c.isLog_erro()) {
                log.append(c).append(": erro de cálculo\n");
            } else if (c.isVerificacao_erro()) {
                log.append(c).append(": ").append(c.getVerificacao_log()).append("\n");
            }
        }
        // isAprovavel compares against this exact sentence, so both must change together.
        this.log_pendencias_aprovacao = log.length() == 0 ? "Nenhuma pendência." : log.toString();
    }

    /** A amostra pode ser aprovada quando não há pendências. */
    @JsonIgnore
    public boolean isAprovavel() {
        // Built only when never built; later calls reuse the stored text, so field changes count
        // only after carregaLogPendenciasAprovacao or verificarResultados runs again.
        if (log_pendencias_aprovacao == null) {
            carregaLogPendenciasAprovacao();
        }
        return log_pendencias_aprovacao.equals("Nenhuma pendência.");
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use only id, so two unsaved samples that both have id 0 are equal.
        return o instanceof Amostra && ((Amostra) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        // Prints numero/ano, e.g. numero 15 and ano 7 give "15/7"; both logs use this to name the
        // sample.
        return numero + "/" + ano;
    }
}

/*
 * Holds one person row from the registry together with the model reports attached to it. Scalar
 * fields are filled by mapping view_pessoa rows, where the view_ fields bring in resolved names,
 * the CPF/CNPJ and invoice months; the report list is kept out of JSON and filled only by a
 * separate call. A typical sequence is carregaPessoa to fetch the row, then carregaLaudoModelos on
 * the result, since the latter queries by this object's id. Identity is the id, and getNomeHTML
 * builds an escaped HTML label from nome and razaosocial.
 */
package ceresonemodel.cadastro;

import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.laudomodelo.Laudomodelo_elleren;
import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Pessoa (cliente, fornecedor, cobrança) do cadastro do laboratório: tabela pessoa, lida de view_pessoa. */
public class Pessoa {

    private long id;
    private String nome;
    private String tipo;
    private String razaosocial;
    private String cod1;
    private String cod2;
    private String endereco;
    private String numero;
    private String complemento;
    private String bairro;
    private String cep;
    private Long cidade;
    private String estado;
    private String pais;
    private String contato;
    private String fone;
    private String celular;
    private String celular2;
    private String celular3;
    private String email;
    private String ccopia;
    private String mapa;
    private String codintegracao;
    /**
     * Boxed, so an absent desktop code stays null instead of 0.
     */
    private Long cod_ceres_desktop;
    private String cod_proagrica;
    /**
     * The role flags are independent booleans, so one person can be client, supplier and billing
     * party at once, or none of them.
     */
    private boolean cliente;
    private boolean fornecedor;
    private boolean cobranca;
    /**
     * Blocked state is only stored here; no method in this class checks it.
     */
    private boolean bloqueado;
    private boolean dataceres_padrao;
    /**
     * Boxed ids, null when the link is absent; their display names arrive through the matching
     * view_ fields rather than being looked up here.
     */
    private Long convenio;
    private Long pessoasolicitante;
    private Long pessoacobranca;
    /**
     * Boxed so an unset month or day stays null rather than 0; no range is enforced by this class.
     */
    private Integer fatura_lote_mes;
    private Integer fatura_lote_dia;
    private String view_cidade_nome;
    private String view_convenio_nome;
    private String view_solicitante_nome;
    private String view_cobranca_nome;
    /**
     * Supplied by view_pessoa; this class does not compute or format it.
     */
    private String view_pessoa_cpf_cnpj;
    /**
     * Invoice month dates from the view; they are not recalculated when the billing fields above
     * change.
     */
    private Date view_mes_ultima_fatura;
    private Date view_mes_proxima_fatura;
    /**
     * Starts as an empty list so callers can iterate before any load; carregaLaudoModelos replaces
     * the whole list rather than appending to it.
     */
    private List<Laudomodelo_elleren> laudos_modelo = new java.util.ArrayList<>();

    public Pessoa() {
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

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getRazaosocial() {
        return razaosocial;
    }

    public void setRazaosocial(String razaosocial) {
        this.razaosocial = razaosocial;
    }

    public String getCod1() {
        return cod1;
    }

    public void setCod1(String cod1) {
        this.cod1 = cod1;
    }

    public String getCod2() {
        return cod2;
    }

    public void setCod2(String cod2) {
        this.cod2 = cod2;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public Long getCidade() {
        return cidade;
    }

    public void setCidade(Long cidade) {
        this.cidade = cidade;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public String getContato() {
        return contato;
    }

    public void setContato(String contato) {
        this.contato = contato;
    }

    public String getFone() {
        return fone;
    }

    public void setFone(String fone) {
        this.fone = fone;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getCelular2() {
        return celular2;
    }

    public void setCelular2(String celular2) {
        this.celular2 = celular2;
    }

    public String getCelular3() {
        return celular3;
    }

    public void setCelular3(String celular3) {
        this.celular3 = celular3;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCcopia() {
        return ccopia;
    }

    public void setCcopia(String ccopia) {
        this.ccopia = ccopia;
    }

    public String getMapa() {
        return mapa;
    }

    public void setMapa(String mapa) {
        this.mapa = mapa;
    }

    public String getCodintegracao() {
        return codintegracao;
    }

    public void setCodintegracao(String codintegracao) {
        this.codintegracao = codintegracao;
    }

    public Long getCod_ceres_desktop() {
        return cod_ceres_desktop;
    }

    public void setCod_ceres_desktop(Long cod_ceres_desktop) {
        this.cod_ceres_desktop = cod_ceres_desktop;
    }

    public String getCod_proagrica() {
        return cod_proagrica;
    }

    public void setCod_proagrica(String cod_proagrica) {
        this.cod_proagrica = cod_proagrica;
    }

    public boolean isCliente() {
        return cliente;
    }

    public void setCliente(boolean cliente) {
        this.cliente = cliente;
    }

    public boolean isFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(boolean fornecedor) {
        this.fornecedor = fornecedor;
    }

    public boolean isCobranca() {
        return cobranca;
    }

    public void setCobranca(boolean cobranca) {
        this.cobranca = cobranca;
    }

    public boolean isBloqueado() {
        return bloqueado;
    }

    public void setBloqueado(boolean bloqueado) {
        this.bloqueado = bloqueado;
    }

    public boolean isDataceres_padrao() {
        return dataceres_padrao;
    }

    public void setDataceres_padrao(boolean dataceres_padrao) {
        this.dataceres_padrao = dataceres_padrao;
    }

    public Long getConvenio() {
        return convenio;
    }

    public void setConvenio(Long convenio) {
        this.convenio = convenio;
    }

    public Long getPessoasolicitante() {
        return pessoasolicitante;
    }

    public void setPessoasolicitante(Long pessoasolicitante) {
        this.pessoasolicitante = pessoasolicitante;
    }

    public Long getPessoacobranca() {
        return pessoacobranca;
    }

    public void setPessoacobranca(Long pessoacobranca) {
        this.pessoacobranca = pessoacobranca;
    }

    public Integer getFatura_lote_mes() {
        return fatura_lote_mes;
    }

    public void setFatura_lote_mes(Integer fatura_lote_mes) {
        this.fatura_lote_mes = fatura_lote_mes;
    }

    public Integer getFatura_lote_dia() {
        return fatura_lote_dia;
    }

    public void setFatura_lote_dia(Integer fatura_lote_dia) {
        this.fatura_lote_dia = fatura_lote_dia;
    }

    public String getView_cidade_nome() {
        return view_cidade_nome;
    }

    public void setView_cidade_nome(String view_cidade_nome) {
        this.view_cidade_nome = view_cidade_nome;
    }

    public String getView_convenio_nome() {
        return view_convenio_nome;
    }

    public void setView_convenio_nome(String view_convenio_nome) {
        this.view_convenio_nome = view_convenio_nome;
    }

    public String getView_solicitante_nome() {
        return view_solicitante_nome;
    }

    public void setView_solicitante_nome(String view_solicitante_nome) {
        this.view_solicitante_nome = view_solicitante_nome;
    }

    public String getView_cobranca_nome() {
        return view_cobranca_nome;
    }

    public void setView_cobranca_nome(String view_cobranca_nome) {
        this.view_cobranca_nome = view_cobranca_nome;
    }

    public String getView_pessoa_cpf_cnpj() {
        return view_pessoa_cpf_cnpj;
    }

    public void setView_pessoa_cpf_cnpj(String view_pessoa_cpf_cnpj) {
        this.view_pessoa_cpf_cnpj = view_pessoa_cpf_cnpj;
    }

    public Date getView_mes_ultima_fatura() {
        return view_mes_ultima_fatura;
    }

    public void setView_mes_ultima_fatura(Date view_mes_ultima_fatura) {
        this.view_mes_ultima_fatura = view_mes_ultima_fatura;
    }

    public Date getView_mes_proxima_fatura() {
        return view_mes_proxima_fatura;
    }

    public void setView_mes_proxima_fatura(Date view_mes_proxima_fatura) {
        this.view_mes_proxima_fatura = view_mes_proxima_fatura;
    }

    /**
     * JsonIgnore on both accessors keeps the list out of JSON in both directions, so saving or
     * reading a person never touches the attached report models.
     */
    @JsonIgnore
    public List<Laudomodelo_elleren> getLaudos_modelo() {
        return laudos_modelo;
    }

    @JsonIgnore
    public void setLaudos_modelo(List<Laudomodelo_elleren> laudos_modelo) {
        this.laudos_modelo = laudos_modelo;
    }

    /** Pessoa com as colunas de view_pessoa, ou null se não existe. */
    public static Pessoa carregaPessoa(long id, DAO_LAB dao) throws Exception {
        // The filter selects by id; the first returned row is used and an empty result yields
        // null.
        Pessoa[] r = dao.listObject(Pessoa[].class, "view_pessoa?id=eq." + id);
        return r.length > 0 ? r[0] : null;
    }

    /** Carrega os modelos de laudo padrão da pessoa (laudomodelo_elleren_pessoa). */
    public void carregaLaudoModelos(DAO_LAB dao) throws Exception {
        // Uses this object's id, so it must be set first; on an unsaved person id is 0 and the
        // lookup runs with that value. The result replaces laudos_modelo, discarding any list set
        // earlier.
        laudos_modelo = Laudomodelo_elleren.carregaPadroes(dao, "laudomodelo_elleren_pessoa", "pessoa", id);
    }

    /** Nome para células HTML: nome, e a razão social abaixo quando diferente. */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public String getNomeHTML() {
        // Escapes & before < and >, so the entities produced by the later replacements are not
        // escaped twice; for example nome "A&B <x>" becomes "A&amp;B &lt;x&gt;", and a null nome
        // becomes an empty string. JsonIgnore on this getter keeps Jackson from emitting it as a
        // nomeHTML property.
        String n = nome == null ? "" : nome.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        // The second line is added only when razaosocial is non-blank and, after trimming, differs
        // from nome ignoring case: nome "Agro Sul" with razaosocial " AGRO SUL " adds nothing,
        // while "Agro Sul Ltda" adds a small second line. When nome is null, equalsIgnoreCase
        // returns false, so any non-blank razaosocial is shown.
        if (razaosocial != null && !razaosocial.trim().isEmpty() && !razaosocial.trim().equalsIgnoreCase(nome)) {
            // The untrimmed razaosocial is escaped the same way as nome, so its surrounding spaces
            // stay inside the small tag.
            n += "<br><small>" + razaosocial.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</small>";
        }
        // The result is always wrapped in an html tag pair, even for an empty name, which gives
        // "<html></html>".
        return "<html>" + n + "</html>";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pessoa)) {
            return false;
        }
        Pessoa o = (Pessoa) obj;
        // Compares id only; two persons loaded by different queries are equal when their ids
        // match, whatever their other fields or report lists hold.
        return id == o.id;
    }

    @Override
    public int hashCode() {
        // Hash from id alone, matching equals.
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        // Plain nome, unescaped and possibly null, unlike getNomeHTML.
        return nome;
    }

}

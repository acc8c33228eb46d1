/*
 * Holds one farm row of the DataCeres fazenda table, including owner, area and an address split
 * into parts, and loads one by id through DAO_DATACERES. The loader returns null for a null id or
 * when no row matches; otherwise it returns the first row.
 */
package ceresonemodel.dataceres;

import ceresonemodel.dao.DAO_DATACERES;

/** Fazenda cadastrada no DataCeres (cidadeid é o id da cidade no banco ceres): tabela fazenda do banco dataceres. */
public class Fazenda {

    /**
     * The string key that carregaFazenda matches.
     */
    private String id;
    private String usuarioid;
    private String nome;
    private String proprietario;
    /**
     * A boxed Double, so a missing area stays null rather than 0.0; callers must null-check it
     * before unboxing.
     */
    private Double area;
    private String matricula;
    private String cod1;
    private String cod2;
    /**
     * The address parts are separate strings, each possibly null, and this class never joins them.
     */
    private String endereco;
    /**
     * Kept as text, like cep, so no numeric parsing happens and leading zeros are not lost.
     */
    private String numero;
    private String complemento;
    private String bairro;
    private String cep;
    private String cidadeid;

    public Fazenda() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsuarioid() {
        return usuarioid;
    }

    public void setUsuarioid(String usuarioid) {
        this.usuarioid = usuarioid;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getProprietario() {
        return proprietario;
    }

    public void setProprietario(String proprietario) {
        this.proprietario = proprietario;
    }

    public Double getArea() {
        return area;
    }

    public void setArea(Double area) {
        this.area = area;
    }

    public String getMatricula() {
        return matricula;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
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

    public String getCidadeid() {
        return cidadeid;
    }

    public void setCidadeid(String cidadeid) {
        this.cidadeid = cidadeid;
    }

    /**
     * valor is concatenated into the filter unchanged, so it must already be the id text; only
     * r[0] is returned.
     */
    public static Fazenda carregaFazenda(String valor, DAO_DATACERES dao) throws Exception {
        if (valor == null) {
            return null;
        }
        Fazenda[] r = dao.listObject(Fazenda[].class, "fazenda?id=eq." + valor);
        return r.length > 0 ? r[0] : null;
    }

    @Override
    public String toString() {
        // Shows nome, or null if it is unset.
        return nome;
    }

}

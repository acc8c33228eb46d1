/*
 * Holds one farm row as a plain bean: the owning person is referenced by id, the address fields
 * are plain text plus a city id, and the view_ fields carry the city and owner names resolved by
 * the view. Identity for equals and hashCode is the id alone, and toString yields the farm name.
 */
package ceresonemodel.cadastro;

/** Fazenda (propriedade) de uma pessoa: tabela fazenda, lida de view_fazenda. */
public class Fazenda {

    private long id;
    /**
     * Id of the owning person; primitive, so an unset owner reads as 0.
     */
    private long pessoa;
    private String nome;
    /**
     * Free-text owner name, separate from the pessoa link, so it can differ from view_pessoa_nome.
     */
    private String proprietario;
    /**
     * Area as float; no unit is fixed by this class.
     */
    private float area;
    private String matricula;
    private String cod1;
    private String cod2;
    private String endereco;
    private String numero;
    private String complemento;
    private String bairro;
    private String cep;
    /**
     * City id is boxed so it may be null; its readable name arrives separately in
     * view_cidade_nome.
     */
    private Long cidade;
    private String estado;
    private String pais;
    /**
     * External DataCeres identifier, stored as nullable text.
     */
    private String dataceres_id;
    /**
     * Nothing in this class derives these names from cidade or pessoa, so changing those ids
     * leaves the names stale until the row is read again.
     */
    private String view_cidade_nome;
    private String view_pessoa_nome;

    public Fazenda() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPessoa() {
        return pessoa;
    }

    public void setPessoa(long pessoa) {
        this.pessoa = pessoa;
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

    public float getArea() {
        return area;
    }

    public void setArea(float area) {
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

    public String getDataceres_id() {
        return dataceres_id;
    }

    public void setDataceres_id(String dataceres_id) {
        this.dataceres_id = dataceres_id;
    }

    public String getView_cidade_nome() {
        return view_cidade_nome;
    }

    public void setView_cidade_nome(String view_cidade_nome) {
        this.view_cidade_nome = view_cidade_nome;
    }

    public String getView_pessoa_nome() {
        return view_pessoa_nome;
    }

    public void setView_pessoa_nome(String view_pessoa_nome) {
        this.view_pessoa_nome = view_pessoa_nome;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Fazenda)) {
            return false;
        }
        Fazenda o = (Fazenda) obj;
        // Equality uses id only, so a farm edited in memory still matches its stored copy, and two
        // unsaved farms (id 0) also match.
        return id == o.id;
    }

    @Override
    public int hashCode() {
        // Hash from id alone keeps it consistent with equals, so instances work as hash keys while
        // id is unchanged.
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        // Returns nome, null when unset.
        return nome;
    }

}

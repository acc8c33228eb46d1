/*
 * Holds one laboratory equipment row as a bean whose identity is the id, plus a selection flag
 * that lives only in memory.
 */
package ceresonemodel.cadastro;

import com.fasterxml.jackson.annotation.JsonIgnore;

/** Equipamento do laboratório: tabela equipamento. */
public class Equipamento {

    private long id;
    private String nome;
    private String identificacao;
    private String marca;
    private String modelo;
    private String fabricante;
    /**
     * Both accessors carry JsonIgnore, so Jackson neither writes nor reads this flag, and an
     * object mapped from JSON starts unselected (false).
     */
    private boolean selecionado;

    public Equipamento() {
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

    public String getIdentificacao() {
        return identificacao;
    }

    public void setIdentificacao(String identificacao) {
        this.identificacao = identificacao;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getFabricante() {
        return fabricante;
    }

    public void setFabricante(String fabricante) {
        this.fabricante = fabricante;
    }

    @JsonIgnore
    public boolean isSelecionado() {
        return selecionado;
    }

    @JsonIgnore
    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Equipamento)) {
            return false;
        }
        Equipamento o = (Equipamento) obj;
        // Only id counts; selecionado, nome and the other fields are ignored, so toggling
        // selection never changes equality or the hash.
        return id == o.id;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the 64-bit id into an int, which matches equals because that also
        // uses id only.
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        // Display text is nome, which may be null.
        return nome;
    }

}

/*
 * Stores one name=value pair of a field configuration. For selection fields the value packs a list
 * of options joined by ';', which getValorOpcoes and setValorOpcoes convert in each direction.
 */
package ceresonemodel.campos;

import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Parâmetro (nome=valor) da configuração de um campo. */
public class CampoconfiguracaoParametro {

    private long id;
    private long campoconfiguracao;
    private String nome;
    private String valor;

    public CampoconfiguracaoParametro() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCampoconfiguracao() {
        return campoconfiguracao;
    }

    public void setCampoconfiguracao(long campoconfiguracao) {
        this.campoconfiguracao = campoconfiguracao;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    /** Opções (campo de seleção) guardadas no valor, separadas por ';'. */
    @JsonIgnore
    public List<String> getValorOpcoes() {
        List<String> r = new ArrayList<>();
        // Null or empty text yields an empty list. String.split drops trailing empty entries, so
        // "a;b;" gives [a, b], while "a;;b" keeps the empty middle entry.
        if (valor != null && !valor.isEmpty()) {
            r.addAll(Arrays.asList(valor.split(";")));
        }
        return r;
    }

    public void setValorOpcoes(List<String> opcoes) {
        // A null list is stored as the empty string, which reads back as an empty list.
        this.valor = opcoes == null ? "" : String.join(";", opcoes);
    }

    @Override
    public String toString() {
        return nome + "=" + valor;
    }
}

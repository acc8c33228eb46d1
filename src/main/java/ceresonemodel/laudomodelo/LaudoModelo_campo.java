/*
 * Describes one field placed in a report template as a mutable bean: group, label, type, value key
 * and value label, unit conversion, decimal places and a dynamic flag. getGrupo, getValor and
 * getValor_label turn null into the text "null", while equals and hashCode read the raw fields, so
 * two fields match by their stored data rather than by what the getters show.
 */
package ceresonemodel.laudomodelo;

public class LaudoModelo_campo {

    private String grupo;
    private String label;
    private String tipo;
    private String valor;
    private String valor_label;
    private String conversao;
    private String decimais;
    private boolean dinamico;

    public LaudoModelo_campo() {
    }

    // sem grupo, valor ou rótulo o campo dá o texto "null", como as telas e o GeradorLaudo o leem
    public String getGrupo() {
        return String.valueOf(grupo);
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getValor() {
        return String.valueOf(valor);
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getValor_label() {
        return String.valueOf(valor_label);
    }

    public void setValor_label(String valor_label) {
        this.valor_label = valor_label;
    }

    public String getConversao() {
        return conversao;
    }

    public void setConversao(String conversao) {
        this.conversao = conversao;
    }

    public String getDecimais() {
        return decimais;
    }

    public void setDecimais(String decimais) {
        this.decimais = decimais;
    }

    public boolean isDinamico() {
        return dinamico;
    }

    public void setDinamico(boolean dinamico) {
        this.dinamico = dinamico;
    }

    // as telas tiram da lista (remove) o campo lido de novo dos parâmetros: o mesmo campo é o de mesmos dados
    @Override
    public boolean equals(Object o) {
        // Compares all eight fields null-safely; a null grupo and a grupo holding the text "null"
        // differ here, even though getGrupo returns "null" for both.
        if (!(o instanceof LaudoModelo_campo)) {
            return false;
        }
        LaudoModelo_campo c = (LaudoModelo_campo) o;
        return java.util.Objects.equals(grupo, c.grupo) && java.util.Objects.equals(label, c.label) && java.util.Objects.equals(tipo, c.tipo)
                && java.util.Objects.equals(valor, c.valor) && java.util.Objects.equals(valor_label, c.valor_label)
                && java.util.Objects.equals(conversao, c.conversao) && java.util.Objects.equals(decimais, c.decimais) && dinamico == c.dinamico;
    }

    @Override
    public int hashCode() {
        // Hashes only four of the fields that equals compares, which still gives equal objects
        // equal hashes.
        return java.util.Objects.hash(grupo, label, tipo, valor);
    }

    @Override
    public String toString() {
        // Appends " = " and the value label only when it is non-empty and not "null", e.g. label
        // "pH" with value label "5,2" gives "pH = 5,2".
        return label + (valor_label != null && !valor_label.isEmpty() && !valor_label.equals("null") ? " = " + valor_label : "");
    }
}

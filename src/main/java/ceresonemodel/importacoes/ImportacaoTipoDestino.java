/*
 * Collects the readings produced during one import, along with the configuration and an int type
 * that travel with them. Readings are appended in arrival order to a list that getLeituras hands
 * out directly, so callers see the live list and can change it.
 */
package ceresonemodel.importacoes;

import java.util.ArrayList;
import java.util.List;

/** Recebe as leituras de uma importação (destino das leituras lidas do arquivo). */
public class ImportacaoTipoDestino {

    /** Uma leitura lida do arquivo: número da amostra, tag e valor. */
    public static class Leitura {

        /**
         * All three parts are final, so a Leitura cannot change after it is added.
         */
        private final String amostra;
        private final String tag;
        private final String valor;

        public Leitura(String amostra, String tag, String valor) {
            this.amostra = amostra;
            this.tag = tag;
            this.valor = valor;
        }

        public String getAmostra() {
            return amostra;
        }

        public String getTag() {
            return tag;
        }

        public String getValor() {
            return valor;
        }

        @Override
        public String toString() {
            return amostra + " " + tag + "=" + valor;
        }
    }

    private ImportacaoConfiguracao configuracao;
    private int tipo;
    private List<Leitura> leituras = new ArrayList<>();

    public ImportacaoTipoDestino() {
    }

    public ImportacaoConfiguracao getConfiguracao() {
        return configuracao;
    }

    public void setConfiguracao(ImportacaoConfiguracao configuracao) {
        this.configuracao = configuracao;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public List<Leitura> getLeituras() {
        return leituras;
    }

    /**
     * Replaces the list that addLeitura appends to; passing null makes the next addLeitura fail.
     */
    public void setLeituras(List<Leitura> leituras) {
        this.leituras = leituras;
    }

    public void addLeitura(String amostra, String tag, String valor) {
        // Trims each part but keeps nulls, e.g. (" 12 ", "pH ", null) is stored as ("12", "pH",
        // null).
        leituras.add(new Leitura(amostra == null ? null : amostra.trim(), tag == null ? null : tag.trim(), valor == null ? null : valor.trim()));
    }

    /**
     * Converts with String.valueOf, so 2.5f becomes "2.5" and 3f becomes "3.0".
     */
    public void addLeitura(String amostra, String tag, float valor) {
        addLeitura(amostra, tag, String.valueOf(valor));
    }
}

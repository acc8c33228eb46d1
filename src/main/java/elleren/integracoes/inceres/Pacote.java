/*
 * Holds a shipping package as read by Jackson from JSON. The nested static classes mirror the JSON
 * nesting: the sending manager's name, then the farmer with the farm and its plot, and then the
 * list of Saquinho items. Every class carries its own ignoreUnknown annotation because the
 * annotation on the outer class does not cover the nested types, so extra JSON fields are skipped
 * at each level.
 */
package elleren.integracoes.inceres;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Pacote (carta de envio) do InCeres: o que a API devolve em
 * /api/laboratories/me/cover_letter/{codigo}: o gestor/consultoria que envia,
 * o fazendeiro com a fazenda e o talhao, e os saquinhos.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Pacote {

    /**
     * Any of these stays null when its JSON key is missing.
     */
    private GestorConsultoria gestorConsultoria;
    private Fazendeiro fazendeiro;
    private List<Saquinho> saquinhos;

    /**
     * Jackson needs this no-argument constructor to create the object before it calls the setters.
     */
    public Pacote() {
    }

    public GestorConsultoria getGestorConsultoria() {
        return gestorConsultoria;
    }

    public void setGestorConsultoria(GestorConsultoria gestorConsultoria) {
        this.gestorConsultoria = gestorConsultoria;
    }

    public Fazendeiro getFazendeiro() {
        return fazendeiro;
    }

    public void setFazendeiro(Fazendeiro fazendeiro) {
        this.fazendeiro = fazendeiro;
    }

    public List<Saquinho> getSaquinhos() {
        return saquinhos;
    }

    public void setSaquinhos(List<Saquinho> saquinhos) {
        this.saquinhos = saquinhos;
    }

    /**
     * Maps only the name property; other fields of this object are ignored.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GestorConsultoria {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Fazendeiro {

        /**
         * The JSON property names come from the accessor names, so this class reads "name" while
         * Fazenda and Talhao read "nome"; renaming an accessor changes which key gets mapped.
         */
        private String name;
        private Fazenda fazenda;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Fazenda getFazenda() {
            return fazenda;
        }

        public void setFazenda(Fazenda fazenda) {
            this.fazenda = fazenda;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Fazenda {

        private String nome;
        private Talhao talhao;

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public Talhao getTalhao() {
            return talhao;
        }

        public void setTalhao(Talhao talhao) {
            this.talhao = talhao;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Talhao {

        /**
         * Filled from the "nome" key of the plot object nested inside the farm.
         */
        private String nome;

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }
    }
}

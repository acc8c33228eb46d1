package ceresonemodel.analise.formularios;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Modelo de formulário (relatório Jasper) de uma análise: protocolo, etiqueta, orçamento, mapa.
 * Os parâmetros do modelo (nome=valor) ficam gravados em JSON na coluna parametros_json.
 */
public class Analise_formularios {

    public static final String PROTOCOLO = "Protocolo";
    public static final String ETIQUETA_AMOSTRAS = "Etiqueta Amostras";
    public static final String ORCAMENTO = "Orcamento";
    public static final String MAPA_CACHIMBAGEM = "Mapa Cachimbagem";
    public static final String[] TIPOS = {PROTOCOLO, ETIQUETA_AMOSTRAS, ORCAMENTO, MAPA_CACHIMBAGEM};

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Pattern PARAMETRO = Pattern.compile("<parameter\\s+name=\"(parametro_[^\"]+)\"");

    private long id;
    private long analise;
    private String tipo;
    private String label;
    private String valor;
    private String parametros_json;
    private HashMap<String, String> parametros;

    public Analise_formularios() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAnalise() {
        return analise;
    }

    public void setAnalise(long analise) {
        this.analise = analise;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** Nome do arquivo do modelo (.jasper). */
    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getParametros_json() {
        return parametros_json;
    }

    public void setParametros_json(String parametros_json) {
        this.parametros_json = parametros_json;
        this.parametros = null;
    }

    /** Parâmetros do modelo (carregados do JSON na primeira vez). */
    @JsonIgnore
    public HashMap getParametros() {
        if (parametros == null) {
            parametrosLoad();
        }
        return parametros;
    }

    /** Lê os parâmetros do JSON gravado. */
    public void parametrosLoad() {
        parametros = new HashMap<>();
        if (parametros_json != null && !parametros_json.trim().isEmpty()) {
            try {
                Map<String, String> m = MAPPER.readValue(parametros_json, new TypeReference<Map<String, String>>() {
                });
                parametros.putAll(m);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Grava os parâmetros atuais no JSON (ordenados por nome). */
    public void parametrosUpdate() {
        try {
            parametros_json = MAPPER.writeValueAsString(new TreeMap<>(parametros == null ? new HashMap<>() : parametros));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Altera o valor de um parâmetro e o JSON. */
    public void parametrosUpdateValor(String nome, String valor) {
        getParametros().put(nome, valor);
        parametrosUpdate();
    }

    /** Lê do fonte do modelo (.jrxml) os parâmetros "parametro_*" e acrescenta os que faltam (vazios). */
    public void processarSript(File jrxml) throws Exception {
        String txt = new String(Files.readAllBytes(jrxml.toPath()), StandardCharsets.UTF_8);
        Matcher m = PARAMETRO.matcher(txt);
        HashMap<String, String> p = getParametros();
        while (m.find()) {
            p.putIfAbsent(m.group(1), "");
        }
        parametrosUpdate();
    }

    @Override
    public String toString() {
        return label;
    }
}

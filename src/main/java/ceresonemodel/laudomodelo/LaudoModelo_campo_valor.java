/*
 * Lists the values a report template field can show, and computes them for a report. getCampos
 * builds the choices from database column names and analysis parameters, object2Text and
 * text2Object store one choice as JSON, and the getValor overloads resolve a stored key against
 * the report data, the sample blocks and the field entries. formata then applies the date format,
 * unit conversion and decimal places. The shared JSON mapper serves both storage and mapa, which
 * turns any bean into a map so keys can be looked up by column name.
 */
package ceresonemodel.laudomodelo;

import ceresonemodel.analise.Amostra;
import ceresonemodel.analise.integracoes.IntegracaoModeloCampo;
import ceresonemodel.campos.AmostraLancamento;
import ceresonemodel.campos.CampoLancamentoAnaliseParametro;
import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_LAB;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Um valor que um campo de modelo de laudo pode mostrar. O valor é uma chave:
 * "laudo:coluna" (view_laudodata), "amostra_field_n_coluna" (coluna da n-ésima amostra do bloco, view_laudodataamostra),
 * "amostra_resultados_n_campo", "amostra_relacoes_n_campo", "amostra_parametro_n_campo" (lançamento do campo na n-ésima
 * amostra; o GeradorLaudo troca o "_1_" pela amostra da linha), "pedido:campo" (campo do pedido),
 * "laudo_campo:campo" (campo do laudo) ou "texto:literal". É guardado nos parâmetros do modelo como JSON.
 */
@JsonPropertyOrder({"label", "grupo", "valor", "tipo", "unidade", "unidades_selecionada", "decimais"})
public class LaudoModelo_campo_valor {

    // Ignoring unknown properties lets text2Object read stored JSON that carries extra keys, and
    // the same mapper backs the conversion in mapa.
    private static final ObjectMapper JSON = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** Conversões de unidade: "de->para" = fator. */
    private static final Map<String, Double> CONVERSOES = new HashMap<>();

    static {
        // Each call registers both directions, e.g. "g/kg->mg/kg" 1000 and "mg/kg->g/kg" 0.001;
        // keys are plain strings, so unit names must match exactly, spaces and case included.
        fator("g/dm3", "mg/dm3", 1000);
        fator("cmolc/dm3", "mmolc/dm3", 10);
        fator("%", "g/kg", 10);
        fator("%", "g/dm3", 10);
        fator("g/kg", "mg/kg", 1000);
        fator("dag/kg", "g/kg", 10);
        fator("mg/dm3", "ppm", 1);
    }

    private static void fator(String de, String para, double f) {
        CONVERSOES.put(de + "->" + para, f);
        CONVERSOES.put(para + "->" + de, 1 / f);
    }

    /** Chave de um valor da n-ésima amostra do bloco, como o GeradorLaudo a lê: amostra_tipo_n_campo. */
    private static final java.util.regex.Pattern CHAVE_AMOSTRA = java.util.regex.Pattern.compile("amostra_(field|resultados|relacoes|parametro)_(\\d+)_(.+)");

    /** Unidades para as quais a unidade dada tem conversão. */
    public static List<String> getUnidadesConversao(String unidade) {
        // Scans every key for the unit plus "->" and keeps the rest, e.g. "%" yields "g/kg" and
        // "g/dm3"; the order follows the HashMap and is not fixed, and an unknown unit gives an
        // empty list.
        List<String> r = new ArrayList<>();
        for (String k : CONVERSOES.keySet()) {
            if (k.startsWith(unidade + "->")) {
                r.add(k.substring(unidade.length() + 2));
            }
        }
        return r;
    }

    private String label;
    private String grupo;
    private String valor;
    private String tipo;
    private String unidade;
    private String unidades_selecionada;
    private String decimais;

    public LaudoModelo_campo_valor() {
    }

    // Takes grupo before label, the reverse of the JSON property order, so callers must pass the
    // group first.
    public LaudoModelo_campo_valor(String grupo, String label, String valor, String tipo, String unidade) {
        this.grupo = grupo;
        this.label = label;
        this.valor = valor;
        this.tipo = tipo;
        this.unidade = unidade;
    }

    // ------------------------------------------------------------ texto <-> objeto
    public static String object2Text(LaudoModelo_campo_valor v) throws Exception {
        // Writes properties in the JsonPropertyOrder order, so label comes first; chave relies on
        // this to spot a stored JSON value by its opening text.
        return JSON.writeValueAsString(v);
    }

    public static LaudoModelo_campo_valor text2Object(String txt) throws Exception {
        return JSON.readValue(txt, LaudoModelo_campo_valor.class);
    }

    // ------------------------------------------------------------ valores disponíveis
    /** Valores que os campos do modelo podem usar: dados do laudo, das amostras e resultados da análise do modelo. */
    public static List<LaudoModelo_campo_valor> getCampos(Laudomodelo_elleren modelo, DAO_LAB dao, DAO_CERES dao_ceres) throws Exception {
        List<LaudoModelo_campo_valor> r = new ArrayList<>();
        for (String col : colunas("view_laudodata", dao)) {
            r.add(new LaudoModelo_campo_valor("Laudo", col, "laudo:" + col, "texto", null));
        }
        // At least one sample block is listed, so a template with numero_amostras 0 still gets the
        // block for sample 1.
        int n = Math.max(1, modelo.getNumero_amostras());
        List<String> colsAmostra = colunas("view_laudodataamostra", dao);
        List<Map<String, Object>> params = parametrosAnalise(modelo.getAnalise(), dao);
        // Blocks are numbered from 1, e.g. a talhao column in the second block gets the key
        // "amostra_field_2_talhao".
        for (int i = 1; i <= n; i++) {
            for (String col : colsAmostra) {
                r.add(new LaudoModelo_campo_valor("Amostra " + i, col, "amostra_field_" + i + "_" + col, "texto", null));
            }
            for (Map<String, Object> p : params) {
                // A row that carries a metodo key counts as a result; otherwise only an Integer 3
                // in escopo makes it a relation, so an escopo of another number type falls to
                // parametro.
                String tipo = p.containsKey("metodo") ? "resultados" : Integer.valueOf(3).equals(p.get("escopo")) ? "relacoes" : "parametro";
                // The key ends in the campoconfiguracao value, and the label becomes "null" when
                // the row has no nome.
                r.add(new LaudoModelo_campo_valor("Amostra " + i, String.valueOf(p.get("nome")), "amostra_" + tipo + "_" + i + "_" + p.get("campoconfiguracao"), "numero",
                        p.get("view_campoconfiguracao_unidade") == null ? null : String.valueOf(p.get("view_campoconfiguracao_unidade"))));
            }
        }
        // The list runs laudo columns, then each block, then pedido columns, and the pedido
        // columns are added only when the template has an analysis.
        if (modelo.getAnalise() != null) {
            r.addAll(getCamposPedido(modelo.getAnalise(), dao, dao_ceres));
        }
        return r;
    }

    /** Valores dos campos de pedido da análise (para formulários e laudos). */
    public static List<LaudoModelo_campo_valor> getCamposPedido(long analise, DAO_LAB dao, DAO_CERES dao_ceres) throws Exception {
        List<LaudoModelo_campo_valor> r = new ArrayList<>();
        // Each view_pedido column becomes a choice keyed "pedido:" plus the column name.
        for (String col : colunas("view_pedido", dao)) {
            r.add(new LaudoModelo_campo_valor("Pedido", col, "pedido:" + col, "texto", null));
        }
        return r;
    }

    private static List<String> colunas(String view, DAO_LAB dao) throws Exception {
        List<String> r = new ArrayList<>();
        // Reads the column names of the public schema in their declared order; an unknown view
        // yields an empty list rather than an error.
        for (Map<String, Object> l : dao.executaSql("select column_name from information_schema.columns where table_schema='public' and table_name=? order by ordinal_position", view)) {
            r.add((String) l.get("column_name"));
        }
        return r;
    }

    private static List<Map<String, Object>> parametrosAnalise(Long analise, DAO_LAB dao) {
        if (analise == null) {
            return new ArrayList<>();
        }
        try {
            // Method parameter rows come first and analysis parameter rows after, so each block
            // lists results before the other fields.
            List<Map<String, Object>> r = dao.executaSql("select * from view_metodoparametro where view_analise = ? and escopo = 1 and not excluido order by ordem", analise);
            r.addAll(dao.executaSql("select * from view_analiseparametro where analise = ? order by nome", analise));
            return r;
        } catch (Exception e) {
            // Any database failure gives an empty list, so getCampos still offers the laudo and
            // sample columns.
            return new ArrayList<>();
        }
    }

    // ------------------------------------------------------------ cálculo dos valores
    /** Valor de um campo do laudo para o bloco de amostras. */
    public static String getValor(LaudoData laudoData, List<LaudoDataAmostra> amostras, String valor, String conversao, String decimais,
            List<CampoLancamentoAnaliseParametro> campos_pedido, List<CampoLancamentoAnaliseParametro> campos_laudo,
            List<AmostraLancamento> amostrasLancamento, DAO_CERES dao_ceres, DAO_LAB dao, String simbolo_repeticao, String ns_txt) {
        // A null key and the text "null", which LaudoModelo_campo.getValor returns for an unset
        // value, both give an empty result.
        if (valor == null || valor.equals("null")) {
            return "";
        }
        if (valor.startsWith("@estatico@")) {
            // Drops the ten-character "@estatico@" marker and returns the rest verbatim, e.g.
            // "@estatico@kg" gives "kg".
            return valor.substring(10);
        }
        java.util.regex.Matcher m = CHAVE_AMOSTRA.matcher(valor);
        if (m.matches()) {
            // Rewrites block keys into the colon form: "amostra_field_2_talhao" becomes
            // "amostra:talhao:2", and "amostra_relacoes_1_57" becomes "resultado:57:1", so
            // results, relations and parameters all share the resultado path.
            valor = (m.group(1).equals("field") ? "amostra:" : "resultado:") + m.group(3) + ":" + m.group(2);
        }
        // The limit of 3 keeps any further colons in the last part, and the prefix in p[0] picks
        // the case below; for example, "texto:a:b" gives "a:b".
        String[] p = valor.split(":", 3);
        Object v = null;
        switch (p[0]) {
            case "texto":
                return valor.substring(6);
            case "laudo":
                // Looks in dados first and only then in the typed fields through mapa, since
                // columns bound to setters never reach dados; a key that is present with a null
                // value stops the search and gives an empty result.
                v = laudoData == null ? null : laudoData.getDados().containsKey(p[1]) ? laudoData.getDados().get(p[1]) : mapa(laudoData).get(p[1]);
                break;
            case "amostra": {
                // The block number comes from the third part and defaults to 1.
                LaudoDataAmostra a = amostra(amostras, p);
                v = a == null ? null : a.getDados().containsKey(p[1]) ? a.getDados().get(p[1]) : mapa(a).get(p[1]);
                break;
            }
            case "resultado": {
                LaudoDataAmostra a = amostra(amostras, p);
                // A missing sample or sample id gives an empty string, while a missing entry for
                // an existing sample gives ns_txt.
                if (a == null || a.getAmostra_id() == null) {
                    return "";
                }
                v = lancamento(amostrasLancamento, a.getAmostra_id(), p[1]);
                if (v == null) {
                    return ns_txt == null ? "" : ns_txt;
                }
                break;
            }
            case "pedido":
                // Pedido and laudo fields are matched without a sample filter, so the first
                // matching entry in the list wins.
                v = lancamento(campos_pedido, null, p[1]);
                break;
            case "laudo_campo":
                v = lancamento(campos_laudo, null, p[1]);
                break;
            default:
                // Any other prefix is taken as literal text and returned unchanged, e.g. "abc"
                // gives "abc".
                return valor;
        }
        return formata(v, conversao, decimais);
    }

    /** Valor de um campo de integração para uma amostra. */
    public static String getValor(LaudoDataAmostra amostra, IntegracaoModeloCampo campo, List<AmostraLancamento> amostrasLancamento, DAO_CERES dao_ceres) {
        List<LaudoDataAmostra> l = new ArrayList<>();
        l.add(amostra);
        // Runs the full lookup on a block of one sample with no conversion or rounding; ns_txt is
        // "", so a missing result gives an empty string, and so does a null key from chave.
        return getValor(null, l, chave(campo), null, null, null, null, amostrasLancamento, dao_ceres, null, "", "");
    }

    /** Valor de um campo de integração para uma amostra. */
    public static String getValor(Amostra amostra, IntegracaoModeloCampo campo, List<AmostraLancamento> amostrasLancamento, DAO_CERES dao_ceres) {
        LaudoDataAmostra a = new LaudoDataAmostra();
        for (Map.Entry<String, Object> e : mapa(amostra).entrySet()) {
            // Each property is stored twice, bare and with the "amostra_" prefix, so both
            // "amostra:id" and "amostra:amostra_id" resolve.
            a.setDado("amostra_" + e.getKey(), e.getValue());
            a.setDado(e.getKey(), e.getValue());
        }
        Object id = mapa(amostra).get("id");
        // The id is kept only when the converted value is numeric; otherwise it stays null, and
        // result lookups return an empty string.
        a.setAmostra_id(id instanceof Number ? ((Number) id).longValue() : null);
        return getValor(a, campo, amostrasLancamento, dao_ceres);
    }

    /** Valor de um campo de pedido para os formulários. */
    public static String getValorPedidos(PedidoData pd, LaudoModelo_campo_valor campo, List<CampoLancamentoAnaliseParametro> campos_pedido, DAO_CERES dao_ceres) {
        // No field or no key gives an empty string before any lookup.
        if (campo == null || campo.getValor() == null) {
            return "";
        }
        String[] p = campo.getValor().split(":", 3);
        // A pedido key found in the PedidoData map is formatted directly with the field's decimais
        // and no unit conversion; every other key goes through the general lookup against
        // campos_pedido.
        if (p[0].equals("pedido") && pd != null && pd.getDados().containsKey(p[1])) {
            return formata(pd.getDados().get(p[1]), null, campo.getDecimais());
        }
        return getValor(null, new ArrayList<>(), campo.getValor(), null, campo.getDecimais(), campos_pedido, null, null, dao_ceres, null, "", "");
    }

    private static String chave(IntegracaoModeloCampo campo) {
        Object v = mapa(campo).get("valor");
        if (v == null) {
            return null;
        }
        String s = String.valueOf(v);
        // A value stored by object2Text begins with the label property, so it is parsed and its
        // inner key is used; a string that fails to parse is returned as it is.
        if (s.startsWith("{\"label\"")) {
            try {
                s = text2Object(s).getValor();
            } catch (Exception e) {
                return s;
            }
        }
        return s;
    }

    private static LaudoDataAmostra amostra(List<LaudoDataAmostra> amostras, String[] p) {
        // Turns the one-based block number into a list index, e.g. "amostra:talhao:2" reads
        // amostras.get(1); zero, a number past the end of the list or a null list give null.
        int n = p.length > 2 ? Integer.parseInt(p[2]) : 1;
        return amostras == null || n < 1 || n > amostras.size() ? null : amostras.get(n - 1);
    }

    /** Valor do lançamento do campo (pelo id do campo, do parâmetro ou pelo nome), da amostra se informada. */
    private static Object lancamento(List<?> lancamentos, Long amostra, String campo) {
        if (lancamentos == null) {
            return null;
        }
        for (Object o : lancamentos) {
            Map<String, Object> m = mapa(o);
            // A row is skipped only when it carries an amostra key with another value; the
            // comparison is on strings, so a Long 5 and an Integer 5 match, and rows without
            // amostra match any sample.
            if (amostra != null && m.containsKey("amostra") && !String.valueOf(amostra).equals(String.valueOf(m.get("amostra")))) {
                continue;
            }
            // Keys are tried in this order for each row, and the first row with any key whose text
            // equals campo returns its valor, e.g. "57" matches campoconfiguracao 57 or a nome of
            // "57".
            for (String k : new String[]{"campoconfiguracao", "view_parametro_id", "analiseparametro", "metodoparametro", "id", "view_parametro_nome", "nome"}) {
                if (m.get(k) != null && String.valueOf(m.get(k)).equals(campo)) {
                    return m.get("valor");
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> mapa(Object o) {
        // Never returns null: a null input or a failed conversion gives an empty map, so callers
        // can call get without checks.
        if (o == null) {
            return new HashMap<>();
        }
        try {
            return JSON.convertValue(o, Map.class);
        } catch (Exception e) {
            return new HashMap<>();
        }
    }

    /** Formata o valor: datas dd/MM/yyyy, números com conversão de unidade e casas decimais. */
    static String formata(Object v, String conversao, String decimais) {
        if (v == null) {
            return "";
        }
        if (v instanceof Date) {
            return new SimpleDateFormat("dd/MM/yyyy").format((Date) v);
        }
        // A Long of twelve or more characters is read as epoch milliseconds, so Long 123456789012
        // prints as a date while Long 12345 prints as a number; Integer values never do.
        if (v instanceof Long && String.valueOf(v).length() >= 12) {
            return new SimpleDateFormat("dd/MM/yyyy").format(new Date((Long) v));
        }
        Double d = null;
        if (v instanceof Number) {
            d = ((Number) v).doubleValue();
        } else if (conversao != null || decimais != null) {
            try {
                d = Double.parseDouble(String.valueOf(v).trim().replace(",", "."));
            } catch (NumberFormatException e) {
                d = null;
            }
        }
        if (d == null) {
            return String.valueOf(v);
        }
        // An unknown conversion key leaves the value as it is; "g/kg->mg/kg" turns 2.5 into 2500.
        if (conversao != null && CONVERSOES.containsKey(conversao)) {
            d = d * CONVERSOES.get(conversao);
        }
        if (decimais != null && !decimais.trim().isEmpty()) {
            try {
                int casas = Integer.parseInt(decimais.trim());
                // BigDecimal.valueOf starts from the double's shortest decimal text, so 2.345 with
                // decimais "2" rounds half up to 2.35 and prints "2,35"; a non-numeric decimais
                // falls through to the plain output.
                return BigDecimal.valueOf(d).setScale(casas, RoundingMode.HALF_UP).toPlainString().replace(".", ",");
            } catch (NumberFormatException e) {
                // decimais não numérico: sem arredondar
            }
        }
        // Whole values print without decimals unless the input was a Double or Float: Long 12
        // gives "12", Double 12.0 gives "12,0", and the text "12" parsed for a conversion gives
        // "12". Large doubles keep Java's exponent form, e.g. "1,0E7".
        return (d == Math.rint(d) && !(v instanceof Double || v instanceof Float) ? String.valueOf(d.longValue()) : String.valueOf(d)).replace(".", ",");
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getGrupo() {
        return grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public String getUnidades_selecionada() {
        return unidades_selecionada;
    }

    public void setUnidades_selecionada(String unidades_selecionada) {
        this.unidades_selecionada = unidades_selecionada;
    }

    public String getDecimais() {
        return decimais;
    }

    public void setDecimais(String decimais) {
        this.decimais = decimais;
    }

    @Override
    public String toString() {
        // Joins group and label with a space, e.g. "Amostra 1 pH".
        return grupo + " " + label;
    }
}

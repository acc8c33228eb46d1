package ceres_fert;

import ceresonemodel.campos.Formula;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Avalia as fórmulas dos parâmetros de cálculo de uma recomendação.
 * A fórmula (Parametro.formulaid) é uma lista de elementos separados por ";", como os monta SubCalculoFert:
 * números, textos entre aspas, operadores (+ - * / < > <= >= == != && || ? : ( ) ,), true/false,
 * funções sqrt, pow, log10, Arredondar, o valor NS (não solicitado), CP@id (valor de outro parâmetro;
 * -1 é a opção específica da amostra), CP-item@id (verdadeiro se o parâmetro id vale "item") e
 * DC@campo (resultado de solo do DataCeres).
 */
public class FormulaFert {

    private final Map<Long, Parametro> parametros = new HashMap<>();
    private final Map<Long, Object> entrada;
    private final Map<String, Object> solo;
    private final Map<Long, Object> calculados = new HashMap<>();
    private final Set<Long> emCalculo = new HashSet<>();

    public FormulaFert(List<Parametro> parametros, Map<Long, Object> entrada, Map<String, Object> solo) {
        for (Parametro p : parametros) {
            this.parametros.put(p.getId(), p);
        }
        this.entrada = entrada == null ? new HashMap<>() : entrada;
        this.solo = solo == null ? new HashMap<>() : solo;
    }

    /** Valor de um parâmetro: o informado na entrada, ou o calculado pela sua fórmula. */
    public Object valorParametro(long id) throws Exception {
        if (entrada.containsKey(id)) {
            return entrada.get(id);
        }
        if (calculados.containsKey(id)) {
            return calculados.get(id);
        }
        Parametro p = parametros.get(id);
        if (p == null || p.getFormulaid() == null || p.getFormulaid().trim().isEmpty()) {
            return null;
        }
        if (!emCalculo.add(id)) {
            throw new Exception("Referência circular na fórmula do parâmetro " + p.getDescricao());
        }
        Object v = avaliar(p.getFormulaid());
        emCalculo.remove(id);
        calculados.put(id, v);
        return v;
    }

    /** Avalia uma fórmula no formato de Parametro.formulaid. */
    public Object avaliar(String formulaid) throws Exception {
        return Formula.avaliar(formulaid, this::referencia);
    }

    private Object referencia(String t) throws Exception {
        if (t.startsWith("CP@")) {
            return valorParametro(Long.parseLong(t.substring(3)));
        }
        if (t.startsWith("CP-")) {
            int arroba = t.lastIndexOf('@');
            String item = t.substring(3, arroba);
            Object v = valorParametro(Long.parseLong(t.substring(arroba + 1)));
            return v != null && item.equals(v instanceof Double ? formata((Double) v) : String.valueOf(v));
        }
        Object v = solo.get(t.substring(3));
        return v instanceof Number ? (Object) ((Number) v).doubleValue() : v instanceof String ? valor((String) v) : v;
    }

    /** Converte um texto informado no valor da fórmula: número quando possível. */
    public static Object valor(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Double.parseDouble(s.trim().replace(",", "."));
        } catch (NumberFormatException e) {
            return s;
        }
    }

    private static String formata(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}

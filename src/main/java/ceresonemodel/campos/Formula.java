/*
 * Evaluates a ';'-separated formula by recursive descent over its token list, with one method per
 * precedence level: condicional (lowest, "? :"), then ||, &&, a single comparison, + and -, * and
 * /, unary minus, and finally primario, which reads literals, functions and references. Every
 * level reads and advances the shared pos cursor, so each method must be entered at the token
 * where its operand starts. The pulando flag is set while a branch whose value will be discarded
 * is parsed. In that mode references are not resolved and texts and NS read as 0.0, so the branch
 * is consumed without lookups or type errors. Values are Double, Boolean or String, and num and
 * bool coerce them only when an operator needs it.
 */
package ceresonemodel.campos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Avalia a fórmula de um campo de cálculo (Campoconfiguracao.formulaid): elementos separados por ';'
 * ("CP@12;*;2;+;(;CP@13;/;4;)"). CP@id é o valor do campo id; operadores + - * / &lt; &gt; == != &lt;= &gt;= &amp;&amp; ||,
 * condicional "? :", funções sqrt, pow, log10, Arredondar(valor, casas); textos entre aspas; true/false; NS.
 * Os elementos que apontam para outros dados (CP@id, CP-item@id, DC@campo) são resolvidos por uma Referencia.
 */
public class Formula {

    /** Valor de um elemento que aponta para outro dado (CP@id, CP-item@id, DC@campo). */
    public interface Referencia {

        /**
         * Receives the whole token, for example "CP-Irrigado@7", and returns its value; primario
         * calls it only outside skip mode.
         */
        Object valor(String elemento) throws Exception;
    }

    /**
     * Trimmed, non-empty tokens, so a quoted text can never contain ';'.
     */
    private final List<String> tokens;
    private final Referencia referencia;
    /**
     * Index of the next unread token; a parse is complete when it equals tokens.size().
     */
    private int pos;
    /** Ramo que não entra no resultado: só é percorrido, com os valores tratados como 0. */
    private boolean pulando;

    /**
     * Empty pieces are dropped, so "CP@12;*;2;;" becomes the three tokens CP@12, * and 2.
     */
    private Formula(String formulaid, Referencia referencia) {
        this.tokens = new ArrayList<>();
        for (String t : formulaid.split(";")) {
            if (!t.trim().isEmpty()) {
                tokens.add(t.trim());
            }
        }
        this.referencia = referencia;
    }

    /** Ids dos campos (CP@id e CP-item@id) que a fórmula usa. */
    public static List<Long> campos(String formulaid) {
        // Takes the id after the first '@', so "CP-Irrigado@7;==;true" gives [7]. Ids that do not
        // parse are skipped, and duplicates are kept in order.
        List<Long> r = new ArrayList<>();
        if (formulaid == null) {
            return r;
        }
        for (String t : formulaid.split(";")) {
            if (t.startsWith("CP@") || t.startsWith("CP-")) {
                try {
                    r.add(Long.parseLong(t.substring(t.indexOf('@') + 1)));
                } catch (NumberFormatException e) {
                    // elemento inválido: ignorado
                }
            }
        }
        return r;
    }

    /** Resultado da fórmula: Double, Boolean ou String. Campo sem valor num cálculo lança exceção. */
    public static Object avaliar(String formulaid, Map<Long, String> valores) throws Exception {
        // Resolves references from a plain id-to-text map through valorCampo, so DC@ elements and
        // blank fields raise exceptions here.
        return avaliar(formulaid, t -> valorCampo(t, valores));
    }

    /** Resultado da fórmula, com os elementos CP@, CP- e DC@ resolvidos pela referência. */
    public static Object avaliar(String formulaid, Referencia referencia) throws Exception {
        // Null and blank formulas are rejected before any parsing.
        if (formulaid == null || formulaid.trim().isEmpty()) {
            throw new Exception("Fórmula vazia");
        }
        Formula f = new Formula(formulaid, referencia);
        Object r = f.condicional();
        // Trailing tokens mean the grammar stopped early: in "1;2", condicional returns 1.0 at pos
        // 1, and the 2 is reported.
        if (f.pos < f.tokens.size()) {
            throw new Exception("Elemento inesperado na fórmula: " + f.tokens.get(f.pos));
        }
        return r;
    }

    /** Resultado formatado como texto com as casas decimais informadas (números). */
    public static String avaliarTexto(String formulaid, Map<Long, String> valores, int casas) throws Exception {
        Object r = avaliar(formulaid, valores);
        if (r instanceof Double) {
            double d = (Double) r;
            // Checked before BigDecimal.valueOf, which throws on NaN or infinite input; division
            // by zero yields these values instead of an exception.
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new Exception("Resultado inválido (divisão por zero?)");
            }
            // Negative casas are treated as 0; with casas 2, a result of 2.345 becomes "2.35"
            // (HALF_UP on the decimal text of the double).
            return java.math.BigDecimal.valueOf(d).setScale(Math.max(casas, 0), java.math.RoundingMode.HALF_UP).toPlainString();
        }
        return String.valueOf(r);
    }

    /**
     * Null marks the end of the token list.
     */
    private String peek() {
        return pos < tokens.size() ? tokens.get(pos) : null;
    }

    /**
     * Consumes the token only when it matches one of ops, so a failed try leaves pos unchanged.
     */
    private boolean aceita(String... ops) {
        String t = peek();
        if (t != null && Arrays.asList(ops).contains(t)) {
            pos++;
            return true;
        }
        return false;
    }

    private void espera(String t) throws Exception {
        if (!aceita(t)) {
            throw new Exception("Esperado '" + t + "' na fórmula");
        }
    }

    /**
     * Both branches are always parsed so that pos moves past the ':' part. The branch not chosen
     * is parsed in skip mode, so with CP@1 = 0, "CP@1;?;CP@2;:;0" never looks up CP@2. Branches
     * recurse into condicional, so nested "? :" groups to the right.
     */
    private Object condicional() throws Exception {
        Object c = ou();
        if (aceita("?")) {
            boolean escolha = bool(c);
            // The saved flag is restored in finally so that a nested conditional inside an already
            // skipped branch stays skipped after it returns.
            boolean antes = pulando;
            Object a, b;
            try {
                pulando = antes || !escolha;
                a = condicional();
                espera(":");
                pulando = antes || escolha;
                b = condicional();
            } finally {
                pulando = antes;
            }
            return escolha ? a : b;
        }
        return c;
    }

    /**
     * Short-circuits by parsing the right operand in skip mode when the left one is already true;
     * after each || the result is always a Boolean.
     */
    private Object ou() throws Exception {
        Object a = e();
        while (aceita("||")) {
            boolean antes = pulando;
            pulando = antes || bool(a);
            Object b;
            try {
                b = e();
            } finally {
                pulando = antes;
            }
            a = bool(a) || bool(b);
        }
        return a;
    }

    /**
     * Mirror of ou: the right operand is skipped when the left one is false.
     */
    private Object e() throws Exception {
        Object a = comparacao();
        while (aceita("&&")) {
            boolean antes = pulando;
            pulando = antes || !bool(a);
            Object b;
            try {
                b = comparacao();
            } finally {
                pulando = antes;
            }
            a = bool(a) && bool(b);
        }
        return a;
    }

    /**
     * Allows only one comparison per level: in "1;<;2;<;3" the second '<' is left over, and
     * avaliar reports it.
     */
    private Object comparacao() throws Exception {
        Object a = soma();
        String op = peek();
        if (aceita("<", ">", "<=", ">=", "==", "!=")) {
            Object b = soma();
            if (op.equals("==") || op.equals("!=")) {
                // Two Doubles compare numerically. Anything else compares by text, so 1.0 == "1"
                // is false ("1.0" vs "1"), while TRUE == "true" is true.
                boolean igual = (a instanceof Double && b instanceof Double) ? ((Double) a).doubleValue() == (Double) b : String.valueOf(a).equals(String.valueOf(b));
                return op.equals("==") == igual;
            }
            double x = num(a), y = num(b);
            switch (op) {
                case "<": return x < y;
                case ">": return x > y;
                case "<=": return x <= y;
                default: return x >= y;
            }
        }
        return a;
    }

    /**
     * '+' concatenates when either side is a String, so a text "a" + 1 gives "a1.0"; '-' always
     * converts both sides to numbers.
     */
    private Object soma() throws Exception {
        Object a = produto();
        while (true) {
            if (aceita("+")) {
                Object b = produto();
                a = (a instanceof String || b instanceof String) ? String.valueOf(a) + b : num(a) + num(b);
            } else if (aceita("-")) {
                a = num(a) - num(produto());
            } else {
                return a;
            }
        }
    }

    /**
     * Division by zero does not throw here; it produces Infinity or NaN.
     */
    private Object produto() throws Exception {
        Object a = unario();
        while (true) {
            if (aceita("*")) {
                a = num(a) * num(unario());
            } else if (aceita("/")) {
                a = num(a) / num(unario());
            } else {
                return a;
            }
        }
    }

    /**
     * Recursive, so "-;-;2" is 2.0.
     */
    private Object unario() throws Exception {
        if (aceita("-")) {
            return -num(unario());
        }
        return primario();
    }

    /**
     * Reads one operand: a parenthesised sub-formula, a literal, a function call or a reference,
     * in that order of checks.
     */
    private Object primario() throws Exception {
        String t = peek();
        if (t == null) {
            throw new Exception("Fórmula incompleta");
        }
        // The token is consumed before dispatch, so each case reads its arguments starting from
        // the next token.
        pos++;
        switch (t) {
            case "(": {
                Object r = condicional();
                espera(")");
                return r;
            }
            case "true":
                return Boolean.TRUE;
            case "false":
                return Boolean.FALSE;
            case "NS":
                // NS stays the text "NS" in a taken branch; any arithmetic on it then fails in
                // num.
                return pulando ? (Object) 0.0 : "NS";
            case "sqrt":
            case "log10": {
                espera("(");
                double v = num(condicional());
                espera(")");
                return t.equals("sqrt") ? Math.sqrt(v) : Math.log10(v);
            }
            case "pow":
            case "Arredondar": {
                espera("(");
                double a = num(condicional());
                espera(",");
                double b = num(condicional());
                espera(")");
                // In skip mode, rounding is replaced by pow because BigDecimal.valueOf throws on
                // NaN or infinity, which a discarded operand can produce (log10 of 0.0).
                if (t.equals("pow") || pulando) {
                    return Math.pow(a, b);
                }
                // Arredondar(2.345, 2) gives 2.35; the number of decimal places is truncated to an
                // int.
                return java.math.BigDecimal.valueOf(a).setScale((int) b, java.math.RoundingMode.HALF_UP).doubleValue();
            }
            default:
                break;
        }
        // The length check rejects a lone quote, which then falls through to the number parse and
        // is reported as unknown.
        if (t.startsWith("\"") && t.endsWith("\"") && t.length() >= 2) {
            return pulando ? (Object) 0.0 : t.substring(1, t.length() - 1);
        }
        if (t.startsWith("CP@") || t.startsWith("CP-") || t.startsWith("DC@")) {
            return pulando ? (Object) 0.0 : referencia.valor(t);
        }
        // A decimal comma is accepted: "2,5" reads as 2.5.
        try {
            return Double.parseDouble(t.replace(",", "."));
        } catch (NumberFormatException e) {
            throw new Exception("Elemento desconhecido na fórmula: " + t);
        }
    }

    private static Object valorCampo(String t, Map<Long, String> valores) throws Exception {
        if (t.startsWith("DC@")) {
            throw new Exception("Elemento desconhecido na fórmula: " + t);
        }
        // Also serves CP-item@id, returning the field's own value rather than a comparison with
        // the item.
        long id = Long.parseLong(t.substring(t.indexOf('@') + 1));
        String v = valores.get(id);
        if (v == null || v.trim().isEmpty()) {
            throw new Exception("Campo " + id + " sem valor");
        }
        try {
            return Double.parseDouble(v.trim().replace(",", "."));
        } catch (NumberFormatException e) {
            return v;
        }
    }

    /**
     * Booleans count as 1 or 0, and texts are parsed with a decimal comma allowed; null becomes
     * "null" and throws.
     */
    private static double num(Object o) throws Exception {
        if (o instanceof Double) {
            return (Double) o;
        }
        if (o instanceof Boolean) {
            return ((Boolean) o) ? 1 : 0;
        }
        try {
            return Double.parseDouble(String.valueOf(o).trim().replace(",", "."));
        } catch (NumberFormatException e) {
            throw new Exception("Valor não numérico: " + o);
        }
    }

    /**
     * Non-Boolean values are true when non-zero; a non-numeric text throws through num.
     */
    private static boolean bool(Object o) throws Exception {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        return num(o) != 0;
    }
}

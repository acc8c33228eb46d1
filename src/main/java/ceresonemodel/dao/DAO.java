/*
 * Turns PostgREST-style query strings into parameterized PostgreSQL statements, runs them over one
 * shared JDBC connection, and maps the result rows to arrays of beans through Jackson. A query
 * string first becomes a Consulta, which holds the table name, the WHERE fragments, their bind
 * values and the ORDER BY text. The read, count, update and delete methods wrap those parts in a
 * statement and hand Consulta's params to executaSql or executaUpdate, where setParams binds them
 * and valor converts what comes back. Writes read the bean's getters and keep only properties that
 * are columns of the target table; that column list comes from information_schema and is cached
 * per table. Every table, column and function name passes through nome before it reaches SQL text.
 */
package ceresonemodel.dao;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acesso a um banco PostgreSQL com consultas no estilo PostgREST:
 * "tabela_ou_view?coluna=op.valor&...&or=(a.eq.1,b.is.null)&order=a,b.desc".
 */
public class DAO {

    /**
     * Columns with no matching bean property are ignored, so a row with extra columns still maps;
     * a single value is accepted where the bean declares an array.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
    /**
     * 64 symbols, so each nextInt(64) draw picks one of them uniformly.
     */
    private static final String NANOID_ALFABETO = "_-0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String ip;
    private final String banco;
    /**
     * Shared by every statement this instance runs and replaced by getConexao when it stops
     * answering.
     */
    private Connection conexao;
    /**
     * Cache from table name to (column name -> udt_name), filled by colunas on first use and never
     * cleared, so column changes made after the first lookup are not seen.
     */
    private final Map<String, Map<String, String>> colunas = new HashMap<>();

    public DAO(String ip, String banco) {
        this.ip = ip;
        this.banco = banco;
    }

    public static String ipPadrao() {
        return System.getProperty("ceres.ip", "127.0.0.1");
    }

    public String getBanco() {
        return banco;
    }

    /**
     * Synchronized so two callers cannot both open a new connection. The connection is reopened
     * when it is null, closed, or fails isValid within 5 seconds. With stringtype=unspecified the
     * driver sends String parameters untyped, so the server infers their type from context; that
     * is what lets the text "5" from "id=eq.5" bind against an integer column. User, password and
     * port come from system properties.
     */
    protected synchronized Connection getConexao() throws Exception {
        if (conexao == null || conexao.isClosed() || !conexao.isValid(5)) {
            Properties p = new Properties();
            p.setProperty("user", System.getProperty("ceres.db.user", "postgres"));
            p.setProperty("password", System.getProperty("ceres.db.password", ""));
            p.setProperty("stringtype", "unspecified");
            p.setProperty("connectTimeout", "10");
            conexao = DriverManager.getConnection("jdbc:postgresql://" + ip + ":" + System.getProperty("ceres.db.port", "5432") + "/" + banco, p);
        }
        return conexao;
    }

    // ---------------------------------------------------------------- consultas
    public <T> T listObject(Class<T> clazz, String query) throws Exception {
        // A limit of -1 means the statement gets no limit/offset clause.
        return listObject(clazz, query, -1, -1);
    }

    /**
     * Delegates to listObject unchanged, so the result and the cost are the same.
     */
    public <T> T listObjectLight(Class<T> clazz, String query) throws Exception {
        return listObject(clazz, query);
    }

    /**
     * clazz is expected to be an array type such as Usuariogrupo[].class, and the result has one
     * element per row. A negative offset is raised to 0: limit 2 with offset 4 appends " limit 2
     * offset 4" and returns rows 5 and 6 in the query's order.
     */
    @SuppressWarnings("unchecked")
    protected <T> T listObject(Class<T> clazz, String query, int limit, int offset) throws Exception {
        Consulta c = new Consulta(query);
        StringBuilder sql = new StringBuilder("select * from " + nome(c.tabela) + c.where());
        if (!c.order.isEmpty()) {
            sql.append(" order by ").append(c.order);
        }
        if (limit >= 0) {
            sql.append(" limit ").append(limit).append(" offset ").append(Math.max(offset, 0));
        }
        // c.params is ordered like the ? placeholders inside c.where(), so the values bind to the
        // correct placeholders.
        List<Map<String, Object>> linhas = executaSql(sql.toString(), c.params.toArray());
        return (T) converte(linhas, clazz.isArray() ? clazz.getComponentType() : clazz);
    }

    public int count(String query) throws Exception {
        Consulta c = new Consulta(query);
        List<Map<String, Object>> r = executaSql("select count(*) as total from " + nome(c.tabela) + c.where(), c.params.toArray());
        // count(*) comes back as bigint, so it is read as a Number and narrowed to int.
        return ((Number) r.get(0).get("total")).intValue();
    }

    /**
     * Each row map is converted by Jackson into one instance of tipo, with the column labels
     * matched to property names. An empty row list gives a zero-length array.
     */
    protected Object converte(List<Map<String, Object>> linhas, Class<?> tipo) {
        Object array = Array.newInstance(tipo, linhas.size());
        for (int i = 0; i < linhas.size(); i++) {
            Array.set(array, i, MAPPER.convertValue(linhas.get(i), tipo));
        }
        return array;
    }

    // ---------------------------------------------------------------- escrita
    public void includeObject(Object obj, String tabela) throws Exception {
        Map<String, Object> valores = valoresColunas(obj, tabela);
        // Removing through the values() view deletes those entries from the map, so columns whose
        // property is null are left out of the insert and take their database default.
        valores.values().removeIf(v -> v == null);
        StringBuilder cols = new StringBuilder();
        StringBuilder vals = new StringBuilder();
        for (String col : valores.keySet()) {
            cols.append(cols.length() > 0 ? "," : "").append(nome(col));
            vals.append(vals.length() > 0 ? "," : "").append("?");
        }
        // cols and the bind values both come from iterating the same LinkedHashMap, so the Nth
        // column lines up with the Nth value.
        executaUpdate("insert into " + nome(tabela) + " (" + cols + ") values (" + vals + ")", valores.values().toArray());
    }

    /**
     * Runs one insert statement per object, in list order.
     */
    public void includeObjects(List<?> objs, String tabela) throws Exception {
        for (Object obj : objs) {
            includeObject(obj, tabela);
        }
    }

    /**
     * Null properties are kept here, unlike in includeObject, so they set their columns to NULL.
     * The SET values come first in params and the query's filter values after them, which matches
     * the placeholder order. A query with no filters updates every row of the table.
     */
    public void updateObject(Object obj, String query) throws Exception {
        Consulta c = new Consulta(query);
        Map<String, Object> valores = valoresColunas(obj, c.tabela);
        StringBuilder set = new StringBuilder();
        for (String col : valores.keySet()) {
            set.append(set.length() > 0 ? "," : "").append(nome(col)).append("=?");
        }
        List<Object> params = new ArrayList<>(valores.values());
        params.addAll(c.params);
        executaUpdate("update " + nome(c.tabela) + " set " + set + c.where(), params.toArray());
    }

    /**
     * The rows to delete are chosen by the query's filters alone; with no filters the statement
     * deletes every row of the table.
     */
    public void excludeObject(Object obj, String query) throws Exception {
        Consulta c = new Consulta(query);
        executaUpdate("delete from " + nome(c.tabela) + c.where(), c.params.toArray());
    }

    /** Valores das propriedades do objeto que são colunas da tabela. */
    private Map<String, Object> valoresColunas(Object obj, String tabela) throws Exception {
        Map<String, String> cols = colunas(tabela);
        Map<String, Object> valores = new LinkedHashMap<>();
        // Only getX and isX methods that take no arguments count. The property name is lowercased,
        // so getSig_id maps to column "sig_id" and isAtivo to "ativo". getClass is skipped by the
        // Object check. A column starting with "view_" is never written. When two getters map to
        // the same column, the first one returned by getMethods wins.
        for (Method m : obj.getClass().getMethods()) {
            String n = m.getName();
            String prop = n.startsWith("get") ? n.substring(3) : n.startsWith("is") ? n.substring(2) : null;
            if (prop == null || prop.isEmpty() || m.getParameterCount() > 0 || m.getDeclaringClass() == Object.class) {
                continue;
            }
            String col = prop.toLowerCase();
            if (cols.containsKey(col) && !col.startsWith("view_") && !valores.containsKey(col)) {
                valores.put(col, m.invoke(obj));
            }
        }
        return valores;
    }

    /**
     * Synchronized because the cache map is shared. The map is keyed by the name exactly as
     * passed, and only the public schema is searched. A name with no columns throws before any
     * statement is built, so a write to a misspelled table fails early.
     */
    private synchronized Map<String, String> colunas(String tabela) throws Exception {
        Map<String, String> cols = colunas.get(tabela);
        if (cols == null) {
            cols = new HashMap<>();
            for (Map<String, Object> l : executaSql("select column_name, udt_name from information_schema.columns where table_schema='public' and table_name=?", tabela)) {
                cols.put((String) l.get("column_name"), (String) l.get("udt_name"));
            }
            if (cols.isEmpty()) {
                throw new Exception("Tabela não encontrada: " + tabela);
            }
            colunas.put(tabela, cols);
        }
        return cols;
    }

    // ---------------------------------------------------------------- sequências e funções
    public long getSeq() throws Exception {
        // Each call consumes one value of the id_seq sequence, even if that id is never used.
        return ((Number) executaSql("select nextval('id_seq') as seq").get(0).get("seq")).longValue();
    }

    /**
     * Returns max(numero)+1 within the given year, or 1 when the year has no rows because of the
     * coalesce. For example, with rows (2026,1) and (2026,2), year 2026 gives 3 and an empty year
     * gives 1.
     */
    public int getProximoNumero(int ano, String tabela) throws Exception {
        Object n = executaSql("select coalesce(max(numero),0)+1 as numero from " + nome(tabela) + " where ano=?", ano).get(0).get("numero");
        return ((Number) n).intValue();
    }

    public Date func_server_time() throws Exception {
        // now() returns a timestamptz, which valor has already turned into a java.util.Date.
        return (Date) executaSql("select now() as agora").get(0).get("agora");
    }

    /**
     * 21 symbols drawn from 64 give 126 random bits per id.
     */
    public String nanoid() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 21; i++) {
            sb.append(NANOID_ALFABETO.charAt(RANDOM.nextInt(NANOID_ALFABETO.length())));
        }
        return sb.toString();
    }

    /** Chama a função SQL de mesmo nome e devolve o seu valor. */
    protected Object executaFuncao(String funcao, Object... args) throws Exception {
        // Adds one placeholder per argument, so executaFuncao("f", 1, "x") runs select "f"(?,?) as
        // r and returns column r of the first row.
        StringBuilder sql = new StringBuilder("select " + nome(funcao) + "(");
        for (int i = 0; i < args.length; i++) {
            sql.append(i > 0 ? "," : "").append("?");
        }
        return executaSql(sql + ") as r", args).get(0).get("r");
    }

    /** Chama a função SQL que devolve linhas, convertidas para o tipo do array. */
    @SuppressWarnings("unchecked")
    protected <T> T listFuncao(Class<T> clazz, String funcao, Object... args) throws Exception {
        // clazz must be an array type, because the rows are converted to its component type.
        StringBuilder sql = new StringBuilder("select * from " + nome(funcao) + "(");
        for (int i = 0; i < args.length; i++) {
            sql.append(i > 0 ? "," : "").append("?");
        }
        return (T) converte(executaSql(sql + ")", args), clazz.getComponentType());
    }

    public List<Map<String, Object>> executaSql(String sql, Object... params) throws Exception {
        try (PreparedStatement ps = getConexao().prepareStatement(sql)) {
            setParams(ps, params);
            List<Map<String, Object>> linhas = new ArrayList<>();
            // execute() returns false when the statement yields an update count, not rows, so DDL
            // or DML sent through here returns an empty list.
            if (!ps.execute()) {
                return linhas;
            }
            try (ResultSet rs = ps.getResultSet()) {
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    // Keys are the column labels in select order; a repeated label keeps only the
                    // last value.
                    Map<String, Object> l = new LinkedHashMap<>();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        l.put(md.getColumnLabel(i), valor(rs.getObject(i)));
                    }
                    linhas.add(l);
                }
            }
            return linhas;
        }
    }

    /**
     * Returns the affected row count, which is 0 for DDL such as create temp table.
     */
    protected int executaUpdate(String sql, Object... params) throws Exception {
        try (PreparedStatement ps = getConexao().prepareStatement(sql)) {
            setParams(ps, params);
            return ps.executeUpdate();
        }
    }

    private void setParams(PreparedStatement ps, Object[] params) throws Exception {
        for (int i = 0; i < params.length; i++) {
            Object p = params[i];
            // A plain java.util.Date becomes a Timestamp so both date and time are bound.
            // Collections and arrays other than byte[] become SQL arrays whose element type is
            // chosen by tipoArray. A byte[] is bound as it is.
            if (p instanceof Date && !(p instanceof Timestamp) && !(p instanceof java.sql.Date)) {
                p = new Timestamp(((Date) p).getTime());
            } else if (p instanceof Collection || (p != null && p.getClass().isArray() && !(p instanceof byte[]))) {
                Object[] itens = p instanceof Collection ? ((Collection<?>) p).toArray() : toObjectArray(p);
                // vazio: literal sem tipo, que o PostgreSQL lê com o tipo do parâmetro da função ou coluna
                p = itens.length == 0 ? "{}" : ps.getConnection().createArrayOf(tipoArray(itens), itens);
            }
            ps.setObject(i + 1, p);
        }
    }

    /**
     * Boxes the elements, so that primitive arrays such as int[] can be passed to createArrayOf.
     */
    private static Object[] toObjectArray(Object array) {
        Object[] r = new Object[Array.getLength(array)];
        for (int i = 0; i < r.length; i++) {
            r[i] = Array.get(array, i);
        }
        return r;
    }

    /**
     * The first non-null element decides the type; for example, {null, 3L} gives "int8". An array
     * that is empty or all null falls back to "text".
     */
    private static String tipoArray(Object[] itens) {
        for (Object o : itens) {
            if (o instanceof Long || o instanceof Integer) {
                return "int8";
            } else if (o instanceof Float || o instanceof Double) {
                return "float8";
            } else if (o instanceof Boolean) {
                return "bool";
            } else if (o instanceof Date) {
                return "timestamp";
            } else if (o != null) {
                return "text";
            }
        }
        return "text";
    }

    /**
     * Converts recursively, so a SQL array becomes a List of converted elements. SQL dates and
     * timestamps both become java.util.Date. A PGobject (for example json or jsonb) becomes its
     * text value.
     */
    private static Object valor(Object o) throws Exception {
        if (o instanceof java.sql.Array) {
            Object[] itens = (Object[]) ((java.sql.Array) o).getArray();
            List<Object> l = new ArrayList<>();
            for (Object i : itens) {
                l.add(valor(i));
            }
            return l;
        } else if (o instanceof java.sql.Date) {
            return new Date(((java.sql.Date) o).getTime());
        } else if (o instanceof Timestamp) {
            return new Date(((Timestamp) o).getTime());
        } else if (o instanceof org.postgresql.util.PGobject) {
            return ((org.postgresql.util.PGobject) o).getValue();
        }
        return o;
    }

    // ---------------------------------------------------------------- tradução PostgREST -> SQL
    static String nome(String identificador) {
        if (!identificador.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new IllegalArgumentException("Nome inválido: " + identificador);
        }
        return "\"" + identificador.toLowerCase() + "\"";
    }

    /** Uma consulta PostgREST traduzida: tabela, condições, parâmetros e ordem. */
    static class Consulta {

        final String tabela;
        /**
         * SQL fragments that where() joins with " and ".
         */
        final List<String> condicoes = new ArrayList<>();
        /**
         * Bind values in the order their ? appear across all the fragments.
         */
        final List<Object> params = new ArrayList<>();
        String order = "";

        /**
         * Without a '?', only the table is set. Parts are split on '&' outside parentheses and
         * quotes. The key is decoded here, but the value stays encoded until condicao or ordem, so
         * an encoded comma or ampersand cannot split it. For example,
         * "usuariogrupo?nome=like.t*&order=nome.desc" gives the filter "nome"::text like ? with
         * param "t%" and the order "nome" desc.
         */
        Consulta(String query) {
            int q = query.indexOf('?');
            tabela = (q < 0 ? query : query.substring(0, q)).trim();
            if (q < 0) {
                return;
            }
            for (String parte : separa(query.substring(q + 1), '&')) {
                int eq = parte.indexOf('=');
                // Parts with no '=' or with an empty key are skipped.
                if (eq <= 0) {
                    continue;
                }
                String chave = decode(parte.substring(0, eq)).trim();
                String valor = parte.substring(eq + 1);
                if (chave.equals("order")) {
                    order = ordem(decode(valor));
                } else if (chave.equals("or") || chave.equals("and") || chave.equals("not.or") || chave.equals("not.and")) {
                    condicoes.add(grupo(chave, valor));
                } else if (chave.matches("[A-Za-z_][A-Za-z0-9_]*")) {
                    // Checked here so that a value with no operator, or an unknown one, throws
                    // IllegalArgumentException instead of dropping the filter or failing inside
                    // substring.
                    if (!operador(valor)) {
                        throw new IllegalArgumentException("Operador inválido: " + parte);
                    }
                    condicoes.add(condicao(chave, valor));
                }
            }
        }

        String where() {
            return condicoes.isEmpty() ? "" : " where " + String.join(" and ", condicoes);
        }

        /**
         * Must list the same operators that condicao's switch handles.
         */
        private static final String[] OPERADORES = {"eq", "neq", "gt", "gte", "lt", "lte", "like", "ilike", "is", "cs", "in"};

        /**
         * One "not." prefix is removed first: "not.is.null" passes as "is", while "equal.1" and
         * "eq" (with no dot) fail.
         */
        private static boolean operador(String valor) {
            String v = valor.startsWith("not.") ? valor.substring(4) : valor;
            int p = v.indexOf('.');
            if (p < 0) {
                return false;
            }
            String op = v.substring(0, p);
            for (String o : OPERADORES) {
                if (o.equals(op)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * An item is a nested group when its '(' comes before any '.', or when it starts with
         * not.and( or not.or(. Otherwise it is column.op.value. For example,
         * "(id.eq.1,and(a.gt.2,b.lt.5))" under or gives ("id" = ? or ("a" > ? and "b" < ?)) with
         * params 1, 2, 5. An empty group becomes false for or and true for and.
         */
        private String grupo(String chave, String valor) {
            boolean negado = chave.startsWith("not.");
            String tipo = negado ? chave.substring(4) : chave;
            String interno = valor.trim();
            if (!interno.startsWith("(") || !interno.endsWith(")")) {
                throw new IllegalArgumentException("Grupo inválido: " + valor);
            }
            List<String> partes = new ArrayList<>();
            for (String item : separa(interno.substring(1, interno.length() - 1), ',')) {
                item = item.trim();
                if (item.isEmpty()) {
                    continue;
                }
                int p = item.indexOf('(');
                int d = item.indexOf('.');
                if (p > 0 && (d < 0 || p < d || item.startsWith("not.and(") || item.startsWith("not.or("))) {
                    partes.add(grupo(item.substring(0, p), item.substring(p)));
                } else {
                    partes.add(condicao(item.substring(0, d), item.substring(d + 1)));
                }
            }
            String r = partes.isEmpty() ? (tipo.equals("or") ? "false" : "true") : "(" + String.join(tipo.equals("or") ? " or " : " and ", partes) + ")";
            return negado ? "not " + r : r;
        }

        /**
         * A leading "not." wraps the whole fragment in not (...). like and ilike cast the column
         * to text and turn * into %, so "*ab*" binds as "%ab%". For is, only null, true, false or
         * unknown are accepted, and the value is written inline without a parameter. For cs, the
         * value is bound as text for @> containment. For in, "(1,\"a,b\")" gives two placeholders
         * with params 1 and a,b.
         */
        private String condicao(String coluna, String valor) {
            boolean negado = valor.startsWith("not.");
            if (negado) {
                valor = valor.substring(4);
            }
            int p = valor.indexOf('.');
            String op = valor.substring(0, p);
            String v = decode(valor.substring(p + 1));
            String col = nome(coluna.trim());
            String sql;
            switch (op) {
                case "eq": sql = col + " = ?"; break;
                case "neq": sql = col + " <> ?"; break;
                case "gt": sql = col + " > ?"; break;
                case "gte": sql = col + " >= ?"; break;
                case "lt": sql = col + " < ?"; break;
                case "lte": sql = col + " <= ?"; break;
                case "like":
                case "ilike":
                    sql = col + "::text " + op + " ?";
                    v = v.replace('*', '%');
                    break;
                case "is":
                    String lv = v.toLowerCase();
                    if (!lv.equals("null") && !lv.equals("true") && !lv.equals("false") && !lv.equals("unknown")) {
                        throw new IllegalArgumentException("Valor inválido para is: " + v);
                    }
                    sql = col + " is " + lv;
                    v = null;
                    break;
                case "cs":
                    sql = col + " @> ?";
                    break;
                case "in":
                    String lista = v.trim();
                    if (lista.startsWith("(") && lista.endsWith(")")) {
                        lista = lista.substring(1, lista.length() - 1);
                    }
                    List<String> itens = new ArrayList<>();
                    for (String i : separa(lista, ',')) {
                        itens.add("?");
                        params.add(tiraAspas(i.trim()));
                    }
                    sql = itens.isEmpty() ? "false" : col + " in (" + String.join(",", itens) + ")";
                    v = null;
                    break;
                default:
                    throw new IllegalArgumentException("Operador inválido: " + op);
            }
            if (v != null) {
                params.add(tiraAspas(v));
            }
            return negado ? "not (" + sql + ")" : sql;
        }

        /**
         * Removes one pair of surrounding double quotes: "\"a,b\"" becomes a,b, and a lone quote
         * character is kept.
         */
        private static String tiraAspas(String v) {
            return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
        }

        /**
         * "nome.desc.nullslast,id" becomes "nome" desc nulls last,"id" (each name quoted). Empty
         * items are skipped, and any other modifier throws.
         */
        private static String ordem(String valor) {
            List<String> itens = new ArrayList<>();
            for (String item : valor.split(",")) {
                String[] p = item.trim().split("\\.");
                if (p[0].isEmpty()) {
                    continue;
                }
                StringBuilder sb = new StringBuilder(nome(p[0]));
                for (int i = 1; i < p.length; i++) {
                    switch (p[i]) {
                        case "desc": sb.append(" desc"); break;
                        case "asc": sb.append(" asc"); break;
                        case "nullsfirst": sb.append(" nulls first"); break;
                        case "nullslast": sb.append(" nulls last"); break;
                        default: throw new IllegalArgumentException("Ordem inválida: " + item);
                    }
                }
                itens.add(sb.toString());
            }
            return String.join(",", itens);
        }

        /** Separa pelo caractere fora de parênteses e aspas. */
        private static List<String> separa(String s, char sep) {
            List<String> r = new ArrayList<>();
            int nivel = 0;
            boolean aspas = false;
            StringBuilder atual = new StringBuilder();
            for (char ch : s.toCharArray()) {
                if (ch == '"') {
                    aspas = !aspas;
                } else if (!aspas && ch == '(') {
                    nivel++;
                } else if (!aspas && ch == ')') {
                    nivel--;
                }
                if (ch == sep && nivel == 0 && !aspas) {
                    r.add(atual.toString());
                    atual.setLength(0);
                } else {
                    atual.append(ch);
                }
            }
            r.add(atual.toString());
            return r;
        }

        /**
         * Matches a run of one or more consecutive %XX escapes.
         */
        private static final Pattern CODIFICADO = Pattern.compile("(%[0-9A-Fa-f]{2})+");

        /** Desfaz o que FormatadorHTML.urlEncode codificou (%20, acentos, "/", "&"...); um % solto segue curinga. */
        private static String decode(String s) {
            // Each run is decoded as UTF-8 bytes; a run that is not valid UTF-8 is kept as
            // written. A run whose decoded text holds a letter or digit is also kept, so "%41"
            // stays "%41", while "%20" becomes a space and "%C3%A3" becomes "ã". quoteReplacement
            // keeps any $ or \ in the decoded text literal.
            Matcher m = CODIFICADO.matcher(s);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String run = m.group();
                byte[] b = new byte[run.length() / 3];
                for (int i = 0; i < b.length; i++) {
                    b[i] = (byte) Integer.parseInt(run.substring(3 * i + 1, 3 * i + 3), 16);
                }
                String texto;
                try {
                    texto = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b)).toString();
                } catch (CharacterCodingException e) {
                    texto = run;
                }
                m.appendReplacement(sb, Matcher.quoteReplacement(texto.matches(".*[A-Za-z0-9].*") ? run : texto));
            }
            m.appendTail(sb);
            return sb.toString();
        }
    }
}

/*
 * Holds one result field of a dynamic analysis and loads these fields from the
 * camporesultadodinamico table. The static lista builds a select with optional where and order by
 * clauses, runs it through DAO_DESKTOP and maps each row to a new instance through the setters.
 * The formula is kept as one string of elements separated by "¢", each split into parts by "£".
 * getFormulaGerar keeps the second part of each element, joined by spaces, while
 * getFormulaDescricaoGerar returns the stored string as it is.
 */
package elleren.ceres_desktop;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import galnenix.DAO_DESKTOP;

/**
 * Campo de resultado (determinação) de uma análise dinâmica do Ceres Desktop. A fórmula é gravada como
 * elementos "cor£fórmula£html" separados por "¢" (formato de ElementoFormula).
 */
public class CampoResultadoDinamico {

    private String nome;
    private String analise;
    private String rotulo;
    private int decimal;
    private String formula;
    private int ordem;

    public CampoResultadoDinamico() {
    }

    /**
     * Appends where and orderBy verbatim after " where " and " order by ", and skips a clause when
     * its argument is null; for example lista("analise='X'", "ordem") runs "select * from
     * camporesultadodinamico where analise='X' order by ordem". A query with no rows returns an
     * empty list. An SQLException is printed and replaced by a plain Exception with a fixed
     * message.
     */
    public static List<CampoResultadoDinamico> lista(String where, String orderBy) throws Exception {
        String sql = "select * from camporesultadodinamico";
        if (where != null)
            sql += " where " + where;
        if (orderBy != null)
            sql += " order by " + orderBy;
        List<CampoResultadoDinamico> resultado = new ArrayList<CampoResultadoDinamico>();
        try {
            ResultSet rs = DAO_DESKTOP.executaQuery(sql);
            while (rs.next()) {
                CampoResultadoDinamico campo = new CampoResultadoDinamico();
                campo.setNome(rs.getString("nome"));
                campo.setAnalise(rs.getString("analise"));
                campo.setRotulo(rs.getString("rotulo"));
                // JDBC getInt returns 0 for an SQL NULL, so a missing decimal or ordem becomes 0.
                campo.setDecimal(rs.getInt("decimal"));
                campo.setFormula(rs.getString("formula"));
                campo.setOrdem(rs.getInt("ordem"));
                resultado.add(campo);
            }
            rs.close();
            rs = null;
        } catch (SQLException e) {
            e.printStackTrace();
            throw new Exception("Não foi possível consultar o banco de dados");
        }
        return resultado;
    }

    /** Fórmula com os elementos separados por espaço (ex.: "E{leitura} * E{fator}"). */
    public String getFormulaGerar() {
        String txt = "";
        // A null formula, an empty one or the literal text "null" all give an empty string.
        if (formula != null && !formula.equals("") && !formula.equals("null")) {
            for (String s : formula.split("¢")) {
                // Each element must contain at least one "£", or index 1 does not exist and the
                // lookup throws; for example "a£X£b¢c£*£d" gives "X *".
                txt += (txt.equals("") ? "" : " ") + s.split("£")[1];
            }
        }
        return txt;
    }

    /** Fórmula no formato lido por ElementoFormula.getFormulaHTML. */
    public String getFormulaDescricaoGerar() {
        return formula;
    }

    /**
     * Shows the label wherever the object is turned into text; a null rotulo returns null.
     */
    public String toString() {
        return getRotulo();
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getAnalise() {
        return analise;
    }

    public void setAnalise(String analise) {
        this.analise = analise;
    }

    public String getRotulo() {
        return rotulo;
    }

    public void setRotulo(String rotulo) {
        this.rotulo = rotulo;
    }

    public int getDecimal() {
        return decimal;
    }

    public void setDecimal(int decimal) {
        this.decimal = decimal;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public int getOrdem() {
        return ordem;
    }

    public void setOrdem(int ordem) {
        this.ordem = ordem;
    }
}

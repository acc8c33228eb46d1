/*
 * Holds one dynamic analysis read from the desktop database through DAO_DESKTOP. lista builds
 * analyses with only their name, description and order. carregar then fills in the elements, each
 * element's input parameters and the result fields. Elements and results stay empty lists until
 * carregar is called.
 */
package elleren.ceres_desktop;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import galnenix.DAO_DESKTOP;

/** Análise dinâmica do Ceres Desktop: seus elementos (com parâmetros de entrada) e campos de resultado. */
public class AnaliseDinamica {

    private String nome;
    private String descricao;
    private int ordem;

    private List<ElementoDinamico> elementos = new ArrayList<ElementoDinamico>();
    private List<CampoResultadoDinamico> resultados = new ArrayList<CampoResultadoDinamico>();

    public AnaliseDinamica() {
    }

    public static List<AnaliseDinamica> lista() throws Exception {
        List<AnaliseDinamica> resultado = new ArrayList<AnaliseDinamica>();
        try {
            // Rows are sorted by ordem, then nome, and only these three columns are read.
            ResultSet rs = DAO_DESKTOP.executaQuery("select * from analisedinamica order by ordem, nome");
            while (rs.next()) {
                AnaliseDinamica analise = new AnaliseDinamica();
                analise.setNome(rs.getString("nome"));
                analise.setDescricao(rs.getString("descricao"));
                analise.setOrdem(rs.getInt("ordem"));
                resultado.add(analise);
            }
            rs.close();
            rs = null;
        } catch (SQLException e) {
            e.printStackTrace();
            throw new Exception("Não foi possível consultar o banco de dados");
        }
        return resultado;
    }

    public void carregar() throws Exception {
        // The name becomes an SQL literal with its single quotes doubled, so O'Neil gives
        // 'O''Neil'. The same literal is reused in every filter below.
        String analise = "'" + getNome().replace("'", "''") + "'";
        elementos = ElementoDinamico.lista("analise=" + analise, "ordem, nome");
        // Parameters are fetched with one query per element, filtered by both the analysis name
        // and the element name.
        for (ElementoDinamico elemento : elementos) {
            elemento.setParametrosEntrada(ElementoParametroEntradaDinamico.lista("analise=" + analise
                    + " and elemento='" + elemento.getNome().replace("'", "''") + "'", "ordem, nome"));
        }
        // Each call replaces the lists rather than adding to them.
        resultados = CampoResultadoDinamico.lista("analise=" + analise, "ordem, nome");
    }

    public String toString() {
        // Falls back to the name when there is no description.
        return getDescricao() == null ? getNome() : getDescricao();
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getOrdem() {
        return ordem;
    }

    public void setOrdem(int ordem) {
        this.ordem = ordem;
    }

    public List<ElementoDinamico> getElementos() {
        return elementos;
    }

    public List<CampoResultadoDinamico> getResultados() {
        return resultados;
    }
}

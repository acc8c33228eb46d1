/*
 * Loads rows of the elementodinamico table into plain objects, either one row by id into an
 * existing instance (carrega, also reached through the two-argument constructor) or every matching
 * row into a new list (lista). Both paths copy the same ten columns through the setters. Neither
 * path fills parametrosEntrada, which starts as an empty list and changes only through its setter.
 * Equality compares nome, and toString shows descricao.
 */
package elleren.ceres_desktop;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import galnenix.DAO_DESKTOP;

public class ElementoDinamico {
    
    private String nome;
    private boolean regressao;
    private boolean regressaoHistorico;
    private String analise;
    private String descricao;
    private String sigla;
    
    private int ordem;
    
    private String tagImportacao;
    private String parametroImportacao;
    private String parametroImportacao2; //calculo referente a duplicata. 
    
    /**
     * Starts empty so callers can add to it without a null check; nothing in this class loads it
     * from the database.
     */
    private List<ElementoParametroEntradaDinamico> parametrosEntrada = new ArrayList<ElementoParametroEntradaDinamico>();

    public ElementoDinamico() {
    }

    /**
     * The query in carrega goes through the static DAO_DESKTOP.executaQuery, so the dao argument
     * is passed along but not read.
     */
    public ElementoDinamico(String nome, DAO_DESKTOP dao) throws Exception {
        carrega(nome,dao);
    }
    
    public void carrega( String id, DAO_DESKTOP dao ) throws Exception{
        try{
            // Single quotes in the id are doubled, so a'b becomes 'a''b'. A null id becomes the
            // unquoted SQL null, and in standard SQL "id=null" matches no row.
            String sql = "select * from elementodinamico where id="+(id == null ? "null" : "'"+id.replace("'", "''")+"'");
            ResultSet rs = DAO_DESKTOP.executaQuery(sql);
            // If several rows match, the last row's values remain. If none match, the object keeps
            // whatever values it already had and no error is raised.
            while( rs.next() ){
                setNome( rs.getString("nome") );
                setRegressao( rs.getBoolean("regressao") );
                setAnalise(rs.getString("analise"));
                setDescricao(rs.getString("descricao"));
                setSigla(rs.getString("sigla"));
                setRegressaoHistorico(rs.getBoolean("regressaoHistorico"));
                setOrdem(rs.getInt("ordem"));
                setTagImportacao(rs.getString("tagImportacao"));
                setParametroImportacao(rs.getString("parametroImportacao"));
                setParametroImportacao2(rs.getString("parametroImportacao2"));
            }
            rs.close();
            rs = null;
        }catch( SQLException e){
            throw new Exception("N\ufffdo foi poss\ufffdvel acessar a base de dados!");
        }
    }
    
    /**
     * where and orderBy are appended as raw SQL text, and null skips the clause. For example,
     * lista("analise='X'", "ordem") runs "select * from elementodinamico where analise='X' order
     * by ordem".
     */
    public static List<ElementoDinamico> lista(String where, String orderBy) throws Exception{
        String sql = "select * from elementodinamico";
        if( where != null )
            sql += " where "+where;
        if( orderBy != null )
            sql += " order by "+orderBy;
        List<ElementoDinamico> resultado = new ArrayList<ElementoDinamico>();
        try{
            ResultSet rs = DAO_DESKTOP.executaQuery(sql);
            while( rs.next() ){
                // A fresh instance per row, filled with the same column mapping that carrega uses.
                ElementoDinamico elemento = new ElementoDinamico();
                elemento.setNome( rs.getString("nome") );
                elemento.setRegressao( rs.getBoolean("regressao") );
                elemento.setAnalise(rs.getString("analise"));
                elemento.setDescricao(rs.getString("descricao"));
                elemento.setSigla(rs.getString("sigla"));
                elemento.setRegressaoHistorico(rs.getBoolean("regressaoHistorico"));
                elemento.setOrdem(rs.getInt("ordem"));
                elemento.setTagImportacao(rs.getString("tagImportacao"));
                elemento.setParametroImportacao(rs.getString("parametroImportacao"));
                elemento.setParametroImportacao2(rs.getString("parametroImportacao2"));
                resultado.add(elemento);
            }
            rs.close();
            rs = null;
        }catch(SQLException e ){
            // Prints the stack trace before replacing the exception with a generic one.
            e.printStackTrace();
            throw new Exception("Não foi possível consultar o banco de dados");
        }
        // Returns an empty list, not null, when no row matches.
        return resultado;
    }
    
    
    public String toString(){
        return getDescricao();
    }
    
    /**
     * Any failure returns false: a cast to the wrong type, a null argument, or a null nome on the
     * other object. Two instances with equal nome are equal even when their other fields differ.
     */
    public boolean equals(Object o){
        try{
            ElementoDinamico tmp = (ElementoDinamico)o;
            return tmp.getNome().equals(getNome());
        }catch(Exception e){
            return false;
        }
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public boolean isRegressao() {
        return regressao;
    }

    public void setRegressao(boolean regressao) {
        this.regressao = regressao;
    }

    public String getAnalise() {
        return analise;
    }

    public void setAnalise(String analise) {
        this.analise = analise;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getSigla() {
        return sigla;
    }

    public void setSigla(String sigla) {
        this.sigla = sigla;
    }

    public boolean isRegressaoHistorico() {
        return regressaoHistorico;
    }

    public void setRegressaoHistorico(boolean regressaoHistorico) {
        this.regressaoHistorico = regressaoHistorico;
    }

    public int getOrdem() {
        return ordem;
    }

    public void setOrdem(int ordem) {
        this.ordem = ordem;
    }

    public String getTagImportacao() {
        return tagImportacao;
    }

    public void setTagImportacao(String tagImportacao) {
        this.tagImportacao = tagImportacao;
    }

    public String getParametroImportacao() {
        return parametroImportacao;
    }

    public void setParametroImportacao(String parametroImportacao) {
        this.parametroImportacao = parametroImportacao;
    }
    
    /**
     * Picks the second import parameter when duplicata is true and the first one otherwise.
     */
    public String getParametroImportacao( boolean duplicata ) {
        if( !duplicata )
            return parametroImportacao;
        else
            return parametroImportacao2;
    }

    public String getParametroImportacao2() {
        return parametroImportacao2;
    }

    public void setParametroImportacao2(String parametroImportacao2) {
        this.parametroImportacao2 = parametroImportacao2;
    }

    public List<ElementoParametroEntradaDinamico> getParametrosEntrada() {
        return parametrosEntrada;
    }

    public void setParametrosEntrada(List<ElementoParametroEntradaDinamico> parametrosEntrada) {
        this.parametrosEntrada = parametrosEntrada;
    }
    
    
}

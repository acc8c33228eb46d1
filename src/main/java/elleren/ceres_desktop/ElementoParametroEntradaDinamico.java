/*
 * Holds an input-parameter definition from the elementoparametroentradadinamico table: option
 * labels in opcoes and a parallel array of numeric constants in opcoesConstantes. carrega fills
 * one instance by nome, and lista builds a list from raw where and order fragments. Both split the
 * comma-separated opcao and opcoesConstantes columns. Several paired getters and setters convert
 * these arrays to and from comma-separated text. getValorConstanteOpcao finds an option's index
 * and reads the constant at that same position, so the two arrays must stay aligned.
 */
package elleren.ceres_desktop;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import galnenix.DAO_DESKTOP;

public class ElementoParametroEntradaDinamico {
    public static final int CAMPO = 0;
    public static final int OPCAO = 1;
    
    private String nome;
    private String analise;
    private String elemento;
    private String rotulo;
    private int tipo;
    private String[] opcoes;
    private float[] opcoesConstantes;
    private int ordem;

    public ElementoParametroEntradaDinamico() {
    }

    public ElementoParametroEntradaDinamico(String nome, DAO_DESKTOP dao) throws Exception {
        carrega( nome, dao );
    }
    
    public void carrega( String id, DAO_DESKTOP dao ) throws Exception{
        try{
            // The name is quoted with single quotes doubled, so a'b is matched as 'a''b'.
            String sql = "select * from elementoparametroentradadinamico where nome='"+(id == null ? null : id.replace("'", "''"))+"'";
            ResultSet rs = DAO_DESKTOP.executaQuery(sql);
            // The last matching row wins. An empty or null opcao or opcoesConstantes column leaves
            // the existing array untouched here, whereas lista sets it to null.
            while( rs.next() ){
                setNome( rs.getString("nome") );
                setAnalise(rs.getString("analise"));
                setElemento(rs.getString("elemento"));
                setRotulo(rs.getString("rotulo"));
                setTipo( rs.getInt("tipo"));
                setOrdem(rs.getInt("ordem"));
                
                String opcaoTmp = rs.getString("opcao");
                if( opcaoTmp != null && !opcaoTmp.equalsIgnoreCase("") )
                    setOpcoes( opcaoTmp.split(",") );
                
                String constantesTmp = rs.getString("opcoesConstantes");
                if( constantesTmp != null && !constantesTmp.equalsIgnoreCase("") )
                    setOpcoesConstantes( constantesTmp.split(",") );
            }
            rs.close();
            rs = null;
        }catch( SQLException e){
            throw new Exception("N\ufffdo foi poss\ufffdvel acessar a base de dados!");
        }
    }
    
    /**
     * where and orderBy are appended as raw SQL text, and null skips the clause. The result is an
     * empty list when nothing matches.
     */
    public static List<ElementoParametroEntradaDinamico> lista( String where, String orderBy ) throws Exception{
        String sql = "select * from elementoparametroentradadinamico";
        if( where != null )
            sql += " where "+where;
        if( orderBy != null )
            sql += " order by "+orderBy;
        
        List<ElementoParametroEntradaDinamico> resultado = new ArrayList<ElementoParametroEntradaDinamico>();
        try{
            ResultSet rs = DAO_DESKTOP.executaQuery(sql);
            while( rs.next() ){
                ElementoParametroEntradaDinamico parametro = new ElementoParametroEntradaDinamico();
                parametro.setNome(rs.getString("nome"));
                parametro.setAnalise(rs.getString("analise"));
                parametro.setElemento(rs.getString("elemento"));
                parametro.setRotulo(rs.getString("rotulo"));
                parametro.setTipo(rs.getInt("tipo"));
                String opcaoTmp = rs.getString("opcao");
                // An empty or null column becomes a null array, not an empty one.
                parametro.setOpcoes( opcaoTmp != null && !opcaoTmp.equals("") ? opcaoTmp.split(","):null);

                String opcaoConstanteTmp = rs.getString("opcoesConstantes");
                parametro.setOpcoesConstantes( opcaoConstanteTmp != null && !opcaoConstanteTmp.equals("") ? opcaoConstanteTmp.split(","):null);

                parametro.setOrdem(rs.getInt("ordem"));
                resultado.add(parametro);
            }
            rs.close();
            rs = null;
        }catch( SQLException e){
            // Only the fixed message is rethrown; the SQLException is not kept as the cause.
            throw new Exception("N\ufffdo foi poss\ufffdvel consultar o banco de dados");
        }
        return resultado;
    }
    
    //FUNÇÕES PARA GERAR AS STRINGS COM OPCOES
    public String getOpcaoString(){
        // Joins the options with commas, so {"a","b"} gives "a,b". A null array gives "".
        String tmp = "";
        if( getOpcoes() != null ){
            for( int x=0; x<getOpcoes().length; x++ ){
                if( !tmp.equals("") )
                    tmp += ",";
                tmp += getOpcoes()[x];
            }
        }
        return tmp;
    }
    /**
     * Same result as getOpcaoString, under the alternate name.
     */
    public String getOpcoesString(){
        return getOpcaoString();
    }
    /**
     * Splits on commas through setOpcoes(String), so a null argument throws.
     */
    public void setOpcaoString(String opcoes){
        setOpcoes(opcoes);
    }
    public void setOpcoesString(String opcoes){
        setOpcaoString(opcoes);
    }
    
    /**
     * Each float is turned into text by concatenation, so {1.5f, 2f} gives "1.5,2.0". A null array
     * gives "".
     */
    public String getOpcaoConstantesString(){
        String tmp = "";
        if( getOpcoesContantes() != null ){
            for( int x=0; x<getOpcoesContantes().length; x++ ){
                if( !tmp.equals("") )
                    tmp += ",";
                tmp += getOpcoesContantes()[x];
            }
        }
        return tmp;
    }
    
    public String getOpcoesConstantesString(){
        return getOpcaoConstantesString();
    }
    
    /**
     * Every piece must parse as a float. An empty string splits to {""} and fails to parse, and a
     * null argument throws. setOpcoesConstantes(String), by contrast, ignores both cases.
     */
    public void setOpcoesConstantesString(String opcoes){
        String[] tmp = opcoes.split(",");
        opcoesConstantes = new float[tmp.length];
        for( int x=0; x<tmp.length; x++ )
            opcoesConstantes[x] = Float.parseFloat(tmp[x]);
    }
    
    
    /**
     * Replaces the options with the comma-split text, keeping spaces. An empty string gives {""}.
     */
    public void setOpcoes(String opcoes) {
        this.opcoes = opcoes.split(",");
    }
    public String toString(){
        return getRotulo();
    }

    
    /**
     * Compares by nome. A cast failure, a null argument or a null nome on the other object gives
     * false.
     */
    public boolean equals( Object o ){
        try{
            ElementoParametroEntradaDinamico tmp = (ElementoParametroEntradaDinamico)o;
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

    public String getAnalise() {
        return analise;
    }

    public void setAnalise(String analise) {
        this.analise = analise;
    }

    public String getElemento() {
        return elemento;
    }

    public void setElemento(String elemento) {
        this.elemento = elemento;
    }

    public String getRotulo() {
        return rotulo;
    }

    public void setRotulo(String rotulo) {
        this.rotulo = rotulo;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    /**
     * Unlike ElementoParametroEntrada.getOpcoes, this returns the array whatever tipo is.
     */
    public String[] getOpcoes() {
        return opcoes;
    }

    public void setOpcoes(String[] opcoes) {
        this.opcoes = opcoes;
    }
    
    /**
     * Looks up the option's index, then the constant at that index. With opcoes {"baixo","alto"}
     * and constants {0.5, 2.0}, "alto" gives index 1 and returns 2.0. An unmatched option gives
     * index 0 and therefore the first constant. A null or shorter constants array throws.
     */
    public float getValorConstanteOpcao(String opcao) throws Exception{
        int indice = (int) getValorOpcao(opcao);
        return getOpcoesContantes()[indice];
    }
    
    /**
     * Returns the first matching index as a float. An unmatched option gives 0, and opcoes must
     * not be null.
     */
    public float getValorOpcao( String opcao ){
        for( int i=0;i<opcoes.length;i++ )
            if( opcao.equals(opcoes[i]) )
                return i;
        return 0;
    }

    public float[] getOpcoesContantes() {
        return opcoesConstantes;
    }

    public void setOpcoesConstantes(float[] opcoesConstantes) {
        this.opcoesConstantes = opcoesConstantes;
    }
    
    /**
     * A null array leaves the current constants in place. Otherwise each entry is parsed in order,
     * and a non-numeric entry throws NumberFormatException.
     */
    public void setOpcoesConstantes(String[] opcoesConstantes){
        if( opcoesConstantes != null ){
            int x=0;
            this.opcoesConstantes = new float[opcoesConstantes.length];
            for( String opcao : opcoesConstantes ){
                this.opcoesConstantes[x] = Float.parseFloat(opcao);
                x++;
            }
        }
    }

    /**
     * A null or empty string leaves the current constants unchanged. Otherwise the text is split
     * on commas and parsed.
     */
    public void setOpcoesConstantes(String opcoesConstantes)  {
        if( opcoesConstantes != null && !opcoesConstantes.equals("") )
            setOpcoesConstantes( opcoesConstantes.split(",") );
    }

    public int getOrdem() {
        return ordem;
    }

    public void setOrdem(int ordem) {
        this.ordem = ordem;
    }
    
    
}

/*
 * Describes one input parameter identified by analise, elemento and nome. carrega builds the chave
 * from those three values and copies numeric ranges, flags and entry settings from the
 * elementoparametroentrada table, marking carregado when a row exists. Option texts are exposed
 * only when tipo is OPCAO, and getValorOpcao maps an option text to its position. In this class
 * alterar and incluir always throw, and getValorConstanteOpcao returns 0.
 */
package elleren.ceres_desktop;

import java.sql.ResultSet;
import java.sql.SQLException;

import galnenix.DAO_DESKTOP;

public class ElementoParametroEntrada {
    /**
     * Values for tipo: CAMPO is 0 and OPCAO is 1. getOpcoes returns the options only for OPCAO.
     */
    public static final int CAMPO = 0;
    public static final int OPCAO = 1;
    
    /**
     * Becomes true only when carrega finds a matching row; it stays false when the key is absent.
     */
    private boolean carregado=false;

    private String analise;
    private String elemento;
    private String chave;
    private String nome;
    
    private String rotulo;
    
    protected int tipo;
    
    private boolean podeDesativar;
    
    protected String[] opcoes;
    private int decimal;
    private boolean desativado;
    
    private float valorPadrao;
    private boolean faixaValores;
    private float faixaInicio;
    private float faixaFim;
    private float valorInicial;
    private boolean desativadoInicial;
    private int tipoentrada;
    private String contagemKey;

    public ElementoParametroEntrada() {
    }

    /**
     * analise, elemento and nome must be set before carrega, because the key is built from them.
     */
    public ElementoParametroEntrada(String analise, String elemento, String nome) throws Exception {
        setAnalise(analise);
        setElemento(elemento);
        setNome(nome);
        
        carrega();
    }

    
    public void carrega()throws Exception{
        // The key joins the three parts with hyphens, so analise "A", elemento "B" and nome "C"
        // give "A-B-C". A null part appears as the text "null".
        setChave( getAnalise() + "-" + getElemento() + "-" + getNome() );
        // Single quotes in the key are doubled so that it stays inside the SQL string literal.
        String sql = "select * from elementoparametroentrada where chave='" + getChave().replace("'", "''") + "'";
        ResultSet rs = DAO_DESKTOP.executaQuery(sql);

        try {
            // Only the first row is read. chave is then replaced by the stored value.
            if (rs.next()) {
                setChave( rs.getString("chave"));
                setDecimal(rs.getInt("decimal"));
                setDesativado(rs.getBoolean("desativado"));
                setValorPadrao(rs.getFloat("valorParao"));
                setFaixaValores(rs.getBoolean("faixaValores"));
                setFaixaInicio(rs.getFloat("faixaInicio"));
                setFaixaFim(rs.getFloat("faixaFim"));
                setTipoentrada(rs.getInt("tipoEntrada"));
                setContagemKey( rs.getString("contagemkey") );
                
                // Set after all fields are copied, so a read failure partway through leaves
                // carregado false.
                carregado = true;

            }

            rs.close();
            rs = null;

        } catch (SQLException e) {
            // The trace is printed and the SQLException is replaced by a generic exception without
            // a cause.
            e.printStackTrace();
            throw new Exception("N\ufffdo foi poss\ufffdvel acessar a base de dados!");
        }
    }
    
    /**
     * Returns the option's index as a float, with the first match winning. With opcoes
     * {"baixo","medio","alto"}, "alto" gives 2. An unmatched text also gives 0, the same value as
     * the first option. opcoes must be set, and opcao must not be null when opcoes is non-empty.
     */
    public float getValorOpcao( String opcao ){
        for( int i=0;i<opcoes.length;i++ )
            if( opcao.equals(opcoes[i]) )
                return i;
        return 0;
    }
    
    /**
     * Always returns 0 in this class, whatever the option.
     */
    public float getValorConstanteOpcao(String opcao)throws Exception {
        return 0;
    }
    
    /**
     * Always throws, so no update can go through this class.
     */
    public void alterar()throws Exception{
        throw new Exception("Metodo n\ufffdo suportado!");
    }
    
    /**
     * Always throws, so no insert can go through this class.
     */
    public void incluir()throws Exception{
        throw new Exception("Metodo n\ufffdo suportado!");
    }
    
    /**
     * Keys are compared ignoring case. A null key, a null argument or a different type gives
     * false.
     */
    public boolean equals( Object o ){
        try{
            ElementoParametroEntrada tmp = (ElementoParametroEntrada)o;
            return tmp.getChave().equalsIgnoreCase( getChave() );
        }catch(Exception e){
            return false;
        }
    }
    
    public String getAnalise() {
        return analise;
    }

    public String getElemento() {
        return elemento;
    }

    public String getChave() {
        return chave;
    }

    public String getNome() {
        return nome;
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

    public boolean isPodeDesativar() {
        return true;
    }

    public void setPodeDesativar(boolean podeDesativar) {
        this.podeDesativar = podeDesativar;
    }

    public int getDecimal() {
        return decimal;
    }

    public void setDecimal(int decimal) {
        this.decimal = decimal;
    }

    public boolean isDesativado() {
        return desativado;
    }

    public void setDesativado(boolean desativado) {
        this.desativado = desativado;
    }

    public float getValorPadrao() {
        return valorPadrao;
    }

    public void setValorPadrao(float valorPadrao) {
        this.valorPadrao = valorPadrao;
    }

    public boolean isFaixaValores() {
        return faixaValores;
    }

    public void setFaixaValores(boolean faixaValores) {
        this.faixaValores = faixaValores;
    }

    public float getFaixaInicio() {
        return faixaInicio;
    }

    public void setFaixaInicio(float faixaInicio) {
        this.faixaInicio = faixaInicio;
    }

    public float getFaixaFim() {
        return faixaFim;
    }

    public void setFaixaFim(float faixaFim) {
        this.faixaFim = faixaFim;
    }

    public void setAnalise(String analise) {
        this.analise = analise;
    }

    public void setElemento(String elemento) {
        this.elemento = elemento;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    /**
     * Returns null unless tipo is OPCAO, even when opcoes has been set.
     */
    public String[] getOpcoes() {
        if( tipo != OPCAO )
            return null;
        return opcoes;
    }

    public void setOpcoes(String[] opcoes) {
        this.opcoes = opcoes;
    }
    
    /**
     * Splits on commas and keeps spaces, so "a, b" becomes {"a"," b"}. A null argument throws.
     */
    public void setOpcoesString( String opcoes ){
        this.opcoes = opcoes.split(",");
    }
    
    public String toString(){
        return getRotulo();
    }

    public float getValorInicial() {
        return valorInicial;
    }

    public void setValorInicial(float valorInicial) {
        this.valorInicial = valorInicial;
    }

    public boolean isDesativadoInicial() {
         return desativadoInicial;
    }

    public void setDesativadoInicial(boolean desativadoInicial) {
        this.desativadoInicial = desativadoInicial;
    }

    public int getTipoentrada() {
        return tipoentrada;
    }

    public void setTipoentrada(int tipoentrada) {
        this.tipoentrada = tipoentrada;
    }

    public String getContagemKey() {
        return contagemKey;
    }

    public void setContagemKey(String contagemKey) {
        this.contagemKey = contagemKey;
    }

    
}

/*
 * Converts an encoded formula string into an HTML fragment of anchor links. Each segment of the
 * string carries a colour, a formula part and display HTML, and the segments become anchors
 * numbered in order.
 */
package elleren.ceres_desktop;

import java.util.ArrayList;
import java.util.List;

public class ElementoFormula {
    private String formula;
    private String html;
    private String cor;

    private boolean selecionado; 
    
    /**
     * Segments are split on "¢" and each one on "£" into cor, formula and html, at positions 0, 1
     * and 2. Every segment needs at least three parts, or indexing pr throws. Example:
     * "red£a£<b>a</b>¢blue£b£b" yields two anchors with href "0" and "1", joined by a space.
     */
    public static String getFormulaHTML( String formula ){
        List<ElementoFormula> parametros = new ArrayList<ElementoFormula>();
        // A null string, an empty string or the literal text "null" gives an empty list, so the
        // method returns "".
        if( formula != null && !formula.equals("") && !formula.equals("null") ){
            String[] els = formula.split("¢");
            for( String s : els ){
                String[] pr = s.split("£");
                ElementoFormula el = new ElementoFormula("","","");
                el.setFormula(pr[1]);
                el.setHtml(pr[2]);
                el.setCor( pr[0] );

                parametros.add(el);
            }
        }

        String txt = "";
        int indice = 0;
        for( ElementoFormula el : parametros ){
            if( !txt.equals("") )
                txt += " ";

            String fundo = "";

            // The href holds the zero-based position of the segment within the formula.
            txt += "<a href=\""+indice+"\" style=\"text-decoration:none\" color=\""+el.getCor()+"\" "+fundo+" >"+el.getHtml()+"</a>";

            indice++;
        }

        return txt;
    }

    
    public ElementoFormula() {
    }

    public ElementoFormula(String formula, String html, String cor) {
        this.cor = cor;
        this.formula = formula;
        this.html = html;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getCor() {
        return cor;
    }

    public void setCor(String cor) {
        this.cor = cor;
    }

   
    public boolean isSelecionado() {
        return selecionado;
    }
    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }
    
    
}

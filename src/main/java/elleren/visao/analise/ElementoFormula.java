/*
 * Holds one formula element (formula text, its HTML form, a colour and a selection flag) whose
 * identity is a sequence number assigned when it is constructed.
 */
package elleren.visao.analise;

public class ElementoFormula {

    private static long sq;
    /**
     * Each new instance takes the next value of the shared counter: the first gets 1, the second
     * 2, and so on.
     */
    private long id = ++sq;

    private String formula;
    private String html;
    private String cor;
    private boolean selecionado;

    public ElementoFormula() {

    }

    public ElementoFormula(String formula, String html, String cor) {
        this.cor = cor;
        this.formula = formula;
        this.html = html;
    }

    /**
     * Equality is by id only, so two elements with the same formula are still unequal; a null or
     * other-type argument throws inside the try and yields false.
     */
    @Override
    public boolean equals(Object o) {
        try {
            ElementoFormula tmp = (ElementoFormula) o;
            return tmp.id == this.id;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Components that show the object through toString display the formula text.
     */
    @Override
    public String toString() {
        return formula;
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

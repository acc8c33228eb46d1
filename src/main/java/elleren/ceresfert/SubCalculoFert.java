/*
 * Shows and edits a calculation formula as a row of clickable coloured terms, for a Parametro
 * whose tipo is "Calculo". inicializar loads the sibling parameters and integration fields, splits
 * the stored id string on ";" into ElementoFormula terms via getElemento, and appends a "|" marker
 * term as the insertion point. atualizaFormula renders the list as HTML whose anchors carry each
 * term's index, so click and the key handler can move the selection and insert or delete terms.
 * The redraw also runs through updateText. updateFormula writes the list back into the Parametro
 * as the ";"-joined ids and the rendered HTML.
 */
package elleren.ceresfert;

import ceres_fert.Parametro;
import ceres_fert.Recomendacao;

import ceresonemodel.analise.integracoes.IntegracaoCampo;
import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_CERES_FERT;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

import elleren.ElleRen;
import elleren.visao.analise.ElementoFormula;

/**
 * Swing panel holding the formula editor in the centre and a fixed HTML key/colour legend below
 * it; the parameter passed in is edited in place by updateFormula.
 */
public class SubCalculoFert extends javax.swing.JPanel {

    private DAO_CERES_FERT dao_fert;
    private DAO_CERES dao_ceres;

    /**
     * The parameter whose formula is edited; its getTipo decides whether any formula terms are
     * built at all.
     */
    private Parametro parametro;
    /**
     * Formula terms in display order; when tipo is "Calculo" the list ends with a "|" marker that
     * key presses never delete, so it is never empty after inicializar.
     */
    private List<ElementoFormula> parametros = new ArrayList<>();
    /**
     * Currently selected term; stays null when no terms were built, which makes the key handler
     * ignore every key.
     */
    private ElementoFormula parametro_selecionado;

    /**
     * Fields of a fixed integration, used to turn "DC@" terms into readable descriptions.
     */
    private List<IntegracaoCampo> integracoes_campos = new ArrayList<>();

    /**
     * Index in parametros of the selected term; atualizaFormula reads parametros.get(cursor), so
     * it must stay within the list.
     */
    private int cursor = 0;
    /**
     * Index of the parenthesis matching the selected one, or -1 when none; recomputed on every
     * redraw.
     */
    private int destacar = -1;

    //CP
    private List<Parametro> recomendacoesParametros;

    private Recomendacao recomendacao;

    /**
     * Colour constants are static and not final, so they are shared by every panel instance.
     */
    private static String cor_operacoes = "black";
    private static String cor_parentes = "red";

    private static String cor_p_entrada = "#1E90FF";
    private static String cor_p_saida = "#32CD32";
    private static String cor_texto = "#FF00FF";
    private static String cor_numero = "#FF8C00";

    /**
     * Highlight colour for the selected term, switched between two values by piscarTexto.
     */
    private String cor_destaque = "FFFF00";

    private static boolean html = false;

    /**
     * initComponents must run first so txtFormulaDescricao exists before the listener is attached
     * and before inicializar renders into it.
     */
    public SubCalculoFert(Parametro parametro, Recomendacao recomendacao) {
        this.dao_fert = ElleRen.DAO_CERES_FERT_;
        this.dao_ceres = ElleRen.DAO_CERES_;
        this.parametro = parametro;
        this.recomendacao = recomendacao;
        initComponents();

        txtFormulaDescricao.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent event) {
                // Only ACTIVATED (a click) moves the selection; hover ENTERED/EXITED events are
                // ignored.
                if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    click(event);
                }
            }
        });

        inicializar();
    }

    /**
     * Writes the edited terms back into the parameter; does nothing for non-"Calculo" parameters.
     */
    public void updateFormula() {

        if (!parametro.getTipo().equals("Calculo")) {
            return;
        }

        String formula = "";
        // The list always ends with the "|" marker, so a size of 1 means no real terms; e.g.
        // [CP@12, +, 3, |] yields "CP@12;+;3".
        if (this.parametros != null && this.parametros.size() > 1) {
            for (ElementoFormula el : parametros) {
                if (!el.getFormula().equals("|")) {
                    formula += (formula.equals("") ? el.getFormula() : ";" + el.getFormula());
                }
            }
        }

        // An empty formula is stored as null rather than an empty string.
        if (formula.equals("")) {
            formula = null;
        }

        this.parametro.setFormulaid(formula);
        // The display HTML is built from the same list, so it must be called after the list
        // reflects the edits.
        this.parametro.setFormula(getFormulaHTML());
    }

    /**
     * The anchor's href is the term's index as written by atualizaFormula, so parsing it gives the
     * new cursor; a non-numeric href throws and is shown in an error dialog.
     */
    private void click(HyperlinkEvent event) {
        try {
            String ev = event.getDescription();

            cursor = Integer.parseInt(ev);
            // Clears every other term's selected flag so only the clicked one is highlighted.
            for (int x = 0; x < parametros.size(); x++) {
                if (x == cursor) {
                    parametros.get(x).setSelecionado(true);
                    parametro_selecionado = parametros.get(x);
                } else {
                    parametros.get(x).setSelecionado(false);
                }
            }
            atualizaFormula();

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Order matters: both lookup lists are loaded before any getElemento call, since "CP" and "DC"
     * terms are resolved against them.
     */
    private void inicializar() {
        try {
            recomendacoesParametros = new ArrayList<>();
            // Fetches this recomendacao's other parameters, excluding the edited one by id, sorted
            // by descricao.
            recomendacoesParametros.addAll(Arrays.asList(dao_fert.listObject(Parametro[].class, "parametro?recomendacao=eq." + recomendacao.getId() + "&id=neq." + this.parametro.getId() + "&order=descricao")));

            // When the recomendacao has sample options, a synthetic single-choice parameter with
            // id -1 is put first in the list, so formulas can refer to it as "CP@-1" or
            // "CP-item@-1".
            if (recomendacao.getOpcoes_amostra_array().length > 0) {
                Parametro opcoes_amostra = new Parametro();
                opcoes_amostra.setId(-1L);
                opcoes_amostra.setDescricao("Opções específicas por amostras");
                opcoes_amostra.setValorOpcoes(Arrays.asList(recomendacao.getOpcoes_amostra_array()));
                opcoes_amostra.setRecomendacao(recomendacao.getId());
                opcoes_amostra.setTipo("Selecao_Unica");
                recomendacoesParametros.add(0, opcoes_amostra);
            }

            // The integration fields are loaded for every parameter type, before the "Calculo"
            // check, so getIntegracaoCampos is filled either way.
            integracoes_campos = Arrays.asList(dao_ceres.listObject(IntegracaoCampo[].class, "integracaocampo?integracao=eq." + 75553 + "&order=ordem,subordem"));

            if (!this.parametro.getTipo().equals("Calculo")) {
                return;
            }

            // A null or empty formula id gives no terms, leaving only the "|" marker.
            String[] formulas;
            if (this.parametro.getFormulaid() != null && !this.parametro.getFormulaid().equals("")) {
                formulas = this.parametro.getFormulaid().split(";");
            } else {
                formulas = new String[0];
            }

            parametros = new ArrayList<>();

            for (String parte : formulas) {

                parametros.add(getElemento(parte));
            }

            // The marker term goes last and is where new terms are typed when it is selected.
            parametros.add(new ElementoFormula("|", "<b>|</b>", cor_operacoes));

            atualizaFormula();
            setCursorToLastCharacter();

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Appends after the current last term (after the "|" marker if present) and selects the
     * appended term.
     */
    public void addElemento(ElementoFormula extra) {
        parametros.add(extra);
        atualizaFormula();
        setCursorToLastCharacter();
    }

    /**
     * Selects the last term and points cursor at it; with an empty list it only redraws.
     */
    private void setCursorToLastCharacter() {
        if (!parametros.isEmpty()) {
            for (int x = 0; x < parametros.size(); x++) {
                parametros.get(x).setSelecionado(false);
            }
            parametros.get(parametros.size() - 1).setSelecionado(true);
            parametro_selecionado = parametros.get(parametros.size() - 1);
            cursor = parametros.size() - 1;
        }
        atualizaFormula();
    }

    /**
     * Alternates the highlight between yellow and white and redraws; any other value is left as
     * is.
     */
    private void piscarTexto() {
        if (cor_destaque.equals("FFFF00")) {
            cor_destaque = "FFFFFF";
        } else if (cor_destaque.equals("FFFFFF")) {
            cor_destaque = "FFFF00";
        }
        atualizaFormula();

    }

    /**
     * Maps one stored token to a term with display HTML and colour; tokens that match no rule come
     * back as "?token?" in red.
     */
    public ElementoFormula getElemento(String parte) {
        if (parte.equals("(")) {
            return new ElementoFormula(parte, "(", cor_parentes);
        } else if (parte.equals(")")) {
            return new ElementoFormula(parte, ")", cor_parentes);
        } else if (parte.equals("+")) {
            return new ElementoFormula(parte, "+", cor_operacoes);
        } else if (parte.equals("-")) {
            return new ElementoFormula(parte, "-", cor_operacoes);
        } else if (parte.equals("*")) {
            return new ElementoFormula(parte, "*", cor_operacoes);
        } else if (parte.equals("/")) {
            return new ElementoFormula(parte, "/", cor_operacoes);
        } else if (parte.equals("<")) {
            // Comparison signs are HTML-escaped because the text is rendered as HTML.
            return new ElementoFormula(parte, "&lt;", cor_operacoes);
        } else if (parte.equals(">")) {
            return new ElementoFormula(parte, "&gt;", cor_operacoes);
        } else if (parte.equals("==")) {
            return new ElementoFormula(parte, "=", cor_operacoes);
        } else if (parte.equals("!=")) {
            return new ElementoFormula(parte, "!=", cor_operacoes);
        } else if (parte.equals("<=")) {
            return new ElementoFormula(parte, "&lt;=", cor_operacoes);
        } else if (parte.equals(">=")) {
            return new ElementoFormula(parte, "&gt;=", cor_operacoes);
        } else if (parte.equals("&&")) {
            return new ElementoFormula(parte, "E", cor_operacoes);
        } else if (parte.equals("||")) {
            return new ElementoFormula(parte, "OU", cor_operacoes);
        } else if (parte.equals("?")) {
            // The ternary "?" and ":" tokens display as words on their own lines, so a conditional
            // formula reads as separate branches.
            return new ElementoFormula("?", "<br>SE<br>&nbsp;", cor_operacoes);
        } else if (parte.equals(":")) {
            return new ElementoFormula(parte, "<br>SEÑ<br>&nbsp;", cor_operacoes);
        } else if (parte.equals("true")) {
            return new ElementoFormula(parte, "Verdadeiro", cor_operacoes);
        } else if (parte.equals("false")) {
            return new ElementoFormula(parte, "Falso", cor_operacoes);
        } else if (parte.equals("sqrt")) {
            return new ElementoFormula(parte, "RaizQuad.", cor_operacoes);
        } else if (parte.equals("pow")) {
            return new ElementoFormula(parte, "X<sup>y</sup>", cor_operacoes);
        } else if (parte.equals(",")) {
            return new ElementoFormula(parte, ",", cor_operacoes);
        } else if (parte.equals("log10")) {
            return new ElementoFormula(parte, "Log", cor_operacoes);
        } else if (parte.equals("Arredondar")) {
            return new ElementoFormula(parte, "Arredondar", cor_operacoes);
        } else if (parte.equals("NS")) {
            return new ElementoFormula(parte, "NS", cor_operacoes);
        } else if (parte.startsWith("CP@")) {
            String id = parte.replace("CP@", "");
            for (Parametro mp : recomendacoesParametros) {
                if (String.valueOf(mp.getId()).equals(id)) {
                    return new ElementoFormula(parte, "<b>" + mp.getDescricao() + "</b>", cor_p_entrada);
                }
            }
            return new ElementoFormula(parte, "?" + parte + "?", "red");

        } else if (parte.startsWith("CP-")) {
            // "CP-item@id" refers to one option of a parameter; e.g. "CP-Alto@7" gives item "Alto"
            // and id "7", shown as the description followed by the underlined item.
            String item = parte.substring(0, parte.indexOf("@")).replace("CP-", "");
            String id = parte.replace("CP-" + item + "@", "");
            for (Parametro mp : recomendacoesParametros) {
                if (String.valueOf(mp.getId()).equals(id)) {
                    return new ElementoFormula(parte, "<b>" + mp.getDescricao() + ": <u>" + item + "</u></b>", cor_p_entrada);
                }
            }
            return new ElementoFormula(parte, "?" + parte + "?", "red");

        } else if (parte.startsWith("\"") && parte.endsWith("\"")) {
            return new ElementoFormula(parte, "<i>" + parte + "</i>", cor_texto);
        } else if (Character.isDigit(parte.charAt(0))) {
            return new ElementoFormula(parte, "<i>" + parte + "</i>", cor_numero);
        } else if (parte.startsWith("DC@")) {
            String id = parte.replace("DC@", "");
            if (this.recomendacao.getParametros_dataceres_solo().contains(id)) {
                for (IntegracaoCampo ic : this.integracoes_campos) {
                    if (ic.getNome().equals(id)) {
                        return new ElementoFormula(parte, ic.getDescricao(), cor_p_entrada);
                    }
                }
                return new ElementoFormula(parte, "?" + id + "?", cor_p_entrada);
            } else {
                return new ElementoFormula(parte, "?" + id + "?", cor_p_entrada);
            }
        } else {

            return new ElementoFormula(parte, "?" + parte + "?", "red");

        }

    }

    /**
     * Rebuilds the whole editor HTML from parametros; each term becomes an anchor whose href is
     * its index, which is what click parses.
     */
    private void atualizaFormula() {
        String txt = "";
        int indice = 0;
        destacar = -1;
        if (!parametros.isEmpty()) {
            ElementoFormula selecionado = parametros.get(cursor);
            if (selecionado != null) {

                String selecao = selecionado.getFormula();
                // Finds the partner of a selected parenthesis by counting depth from the cursor;
                // the starting term itself sets the depth to 1.
                if (selecao.equals("(") || selecao.equals(")")) {
                    int pr = 0;
                    if (selecao.equals("(")) {
                        // E.g. terms "( a ( b ) )" with cursor 0: depth goes 1, 2, 1, 0 at index
                        // 5, so destacar = 5; an unmatched "(" leaves -1.
                        for (int x = cursor; x < parametros.size(); x++) {

                            String st = parametros.get(x).getFormula();
                            if (st.equals("(")) {
                                pr++;
                            }

                            if (st.equals(")")) {
                                pr--;
                                if (pr == 0) {
                                    destacar = x;
                                    break;
                                }

                            }
                        }

                    } else if (selecao.equals(")")) {

                        // Same count run backwards for ")", stopping at the "(" that brings the
                        // depth back to 0.
                        for (int x = cursor; x >= 0; x--) {

                            String st = parametros.get(x).getFormula();
                            if (st.equals(")")) {
                                pr++;
                            }

                            if (st.equals("(")) {
                                pr--;
                                if (pr == 0) {
                                    destacar = x;
                                    break;
                                }

                            }
                        }
                    }

                }
            }

            for (ElementoFormula el : parametros) {
                if (!el.equals("")) {
                    txt += " ";
                }

                // The marker is drawn as coloured text with no background: black while the
                // highlight is yellow, otherwise the current highlight colour, so piscarTexto
                // makes it blink.
                if (el.getFormula().equals("|")) {
                    String fundo = (el.isSelecionado() ? (cor_destaque.equals("FFFF00") ? "black" : cor_destaque) : el.getCor());
                    txt += "<a href=\"" + indice + "\" style=\"text-decoration:none\" color=\"" + fundo + "\"  >" + el.getHtml() + "</a>";

                } else {
                    String fundo = "";

                    // The selected term takes the highlight background; the matched parenthesis
                    // gets a pink background only when it is not the selected term.
                    if (el.isSelecionado()) {
                        fundo = "style=\"background-color: " + cor_destaque + "\"";

                    } else if (destacar >= 0) {

                        if (indice == destacar) {
                            fundo = "style=\"background-color: FFC0FF" + "\"";
                        }
                    }
                    txt += "<a href=\"" + indice + "\" style=\"text-decoration:none\" color=\"" + el.getCor() + "\" " + fundo + " >" + el.getHtml() + "</a>";
                }

                // indice counts every term, including the marker, so it stays aligned with
                // parametros positions.
                indice++;

            }
        }
        updateText(txt);
    }

    /**
     * Same terms as atualizaFormula but with no links or highlights, giving a static HTML view;
     * the "|" marker term is included here.
     */
    public String getFormulaHTML() {
        String txt = "";
        int indice = 0;
        if (!parametros.isEmpty()) {

            for (ElementoFormula el : parametros) {
                if (!el.equals("")) {
                    txt += " ";
                }
                txt += "<a style=\"text-decoration:none\" color=\"" + el.getCor() + "\">" + el.getHtml() + "</a>";
                indice++;
            }
        }

        return (txt);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scrollFormula = new javax.swing.JScrollPane();
        txtFormulaDescricao = new javax.swing.JEditorPane();
        txtLegenda = new javax.swing.JEditorPane();

        setLayout(new java.awt.BorderLayout());

        // JEditorPane fires hyperlink events only when not editable, so this is needed for the
        // click listener to work.
        txtFormulaDescricao.setEditable(false);
        txtFormulaDescricao.setContentType("text/html"); // NOI18N
        txtFormulaDescricao.setMinimumSize(new java.awt.Dimension(106, 50));
        txtFormulaDescricao.setPreferredSize(new java.awt.Dimension(106, 50));
        txtFormulaDescricao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                txtFormulaDescricaoMouseClicked(evt);
            }
        });
        txtFormulaDescricao.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtFormulaDescricaoKeyPressed(evt);
            }

            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtFormulaDescricaoKeyReleased(evt);
            }
        });
        scrollFormula.setViewportView(txtFormulaDescricao);

        add(scrollFormula, java.awt.BorderLayout.CENTER);

        txtLegenda.setEditable(false);
        txtLegenda.setContentType("text/html"); // NOI18N
        txtLegenda.setFont(new java.awt.Font("Segoe UI", 0, 10)); // NOI18N
        txtLegenda.setText("<table border=\"0\" cellpadding=\"1\" cellspacing=\"1\" style=\"width:100%\">\n\t<tbody>\n\t\t<tr>\n\t\t\t<td style=\"vertical-align:top\">\n\t\t\t<p><span style=\"font-size:8px\"><strong>Comandos de teclas</strong>:</span></p>\n\n\t\t\t<ul>\n\t\t\t\t<li><span style=\"font-size:8px\"><code><strong>ENTER</strong></code>: abre interface e insere um termo a direita do termo selecionado.</span></li>\n\t\t\t\t<li><span style=\"font-size:8px\"><code><strong>DELETE / BACKSPACE</strong></code>: apaga o termo selecionado.</span></li>\n\t\t\t\t<li><span style=\"font-size:8px\"><code><strong>ESPA&Ccedil;O</strong></code>: executa um teste da f&oacute;rmula.</span></li>\n\t\t\t\t<li><span style=\"font-size:8px\"><code><strong>OUTROS COMANDOS V&Aacute;LIDOS</strong></code>:<code><strong>+ - * <span style=\"color:#ff0000\">(</span> <span style=\"color:#ff0000\">)</span> ,</strong></code></span></li>\n\t\t\t</ul>\n\t\t\t</td>\n\t\t\t<td style=\"vertical-align:top\">\n\t\t\t<p><span style=\"font-size:8px\"><strong>Legenda de cores dos termos da f&oacute;rmula</strong></span></p>\n\n\t\t\t<table border=\"0\" cellpadding=\"1\" cellspacing=\"1\" style=\"width:500px\">\n\t\t\t\t<tbody>\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td style=\"background-color:black; width:40px\">&nbsp;</td>\n\t\t\t\t\t\t<td style=\"width:446px\"><span style=\"font-size:8px\">&nbsp;: Operadores matem&aacute;ticos e l&oacute;gicos.</span></td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td style=\"background-color:red; width:40px\">&nbsp;</td>\n\t\t\t\t\t\t<td style=\"width:446px\"><span style=\"font-size:8px\">&nbsp;: Par&ecirc;nteses.</span></td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td style=\"background-color:#1e90ff; width:40px\">&nbsp;</td>\n\t\t\t\t\t\t<td style=\"width:446px\"><span style=\"font-size:8px\">&nbsp;: Par&acirc;metros de entrada</span></td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td style=\"background-color:#32cd32; width:40px\">&nbsp;</td>\n\t\t\t\t\t\t<td style=\"width:446px\"><span style=\"font-size:8px\">&nbsp;: Par&acirc;metros de saida</span></td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td style=\"background-color:#ff00ff; width:40px\">&nbsp;</td>\n\t\t\t\t\t\t<td style=\"width:446px\"><span style=\"font-size:8px\">&nbsp;: Valor de&nbsp;texto.</span></td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td style=\"background-color:#ff8c00; width:40px\">&nbsp;</td>\n\t\t\t\t\t\t<td style=\"width:446px\"><span style=\"font-size:8px\">&nbsp;: Valor num&eacute;rico.</span></td>\n\t\t\t\t\t</tr>\n\t\t\t\t</tbody>\n\t\t\t</table>\n\t\t\t</td>\n\t\t</tr>\n\t</tbody>\n</table>\n\n\n\n");
        txtLegenda.setToolTipText("");
        // The legend can't take focus, so typing reaches only the formula pane.
        txtLegenda.setFocusable(false);
        add(txtLegenda, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Reads the character under the caret in the rendered document; any text inserted here is
     * replaced by the redraw in finally, so the shown state always comes from parametros.
     */
    private void txtFormulaDescricaoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_txtFormulaDescricaoMouseClicked
        try {
            JEditorPane editor = (JEditorPane) evt.getSource();
            Document doc = editor.getDocument();
            // Clicking past the end of the document throws here; the exception is printed and the
            // finally redraw still runs.
            String selecao = doc.getText(editor.getSelectionStart(), 1);
            if (selecao.equals("(") || selecao.equals(")")) {

                int pr = 0;
                editor.getDocument().insertString(editor.getSelectionStart(), "!I", null);
                editor.getDocument().insertString(editor.getSelectionStart() + 1, "!F", null);

                if (selecao.equals("(")) {

                    int indice = editor.getSelectionEnd();

                    int fim = doc.getLength();

                    for (int x = indice; x < fim; x++) {
                        String st = doc.getText(x, 1);
                        if (st.equals("(")) {
                            pr++;
                        }
                        if (st.equals(")")) {
                            pr--;
                            if (pr == 0) {
                                editor.getDocument().insertString(x, "!I", null);
                                editor.getDocument().insertString(x + 3, "!F", null);
                                return;
                            }

                        }
                    }

                    return;

                } else if (selecao.equals(")")) {

                    int indice = editor.getSelectionStart();
                    int inicio = 0;
                    for (int x = indice; x > inicio; x--) {
                        String st = doc.getText(x, 1);
                        if (st.equals(")")) {
                            pr++;
                        }
                        if (st.equals("(")) {
                            pr--;
                            if (pr == 0) {
                                editor.getDocument().insertString(x, "!I", null);
                                editor.getDocument().insertString(x + 3, "!F", null);
                                return;
                            }

                        }
                    }

                    return;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            atualizaFormula();
        }
    }//GEN-LAST:event_txtFormulaDescricaoMouseClicked

    private void txtFormulaDescricaoKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtFormulaDescricaoKeyReleased
    }//GEN-LAST:event_txtFormulaDescricaoKeyReleased

    /**
     * Keys edit the term list around parametro_selecionado; with nothing selected every key is
     * ignored.
     */
    private void txtFormulaDescricaoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtFormulaDescricaoKeyPressed
        if (this.parametro_selecionado == null) {
            return;
        }

        char c = evt.getKeyChar();
        ElementoFormula novo = null;

        if (c == '(') {
            novo = getElemento("(");

        } else if (c == ')') {
            novo = getElemento(")");

        } else if (c == '+') {
            novo = getElemento("+");

        } else if (c == '-') {
            novo = getElemento("-");

        } else if (c == '*') {
            novo = getElemento("*");

        } else if (c == '/') {
            novo = getElemento("/");

        } else if (c == '=') {
            // A single "=" key gives the "==" comparison token.
            novo = getElemento("==");

        } else if (c == ',') {
            novo = getElemento(",");

        } else if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            //abre interface e insere um termo a direita do termo selecionado.

            // Obtém a posição do cursor de texto
            int caretPosition = txtFormulaDescricao.getCaretPosition();

            // Converte a posição do cursor para a posição na tela
            Rectangle caretRectangle;
            try {
                // Caret rectangle in the editor's coordinates; if it can't be computed the key is
                // dropped.
                caretRectangle = txtFormulaDescricao.modelToView(caretPosition);
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }

            // Obtém a posição de origem do retângulo do cursor
            Point caretLocation = caretRectangle.getLocation();

            // Converte a posição de origem do retângulo do cursor para a posição na tela
            SwingUtilities.convertPointToScreen(caretLocation, txtFormulaDescricao);

            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension screenSize = toolkit.getScreenSize();

            SubCalculotemFert dialog = new SubCalculotemFert(parametro_selecionado, this, recomendacao);

            // The dialog is centred horizontally and placed 20 px below the caret; e.g. screen
            // height 1080, dialog height 400, caret y 900: y = 920, which exceeds 1020 - 400, so y
            // becomes 620.
            int x = screenSize.width / 2 - dialog.getWidth() / 2;

            int y = caretLocation.y + 20;

            int y_max = screenSize.height - 60;

            if (y + dialog.getHeight() > y_max) {
                y = y_max - dialog.getHeight();
            }

            // Define a posição da janela de acordo com a posição do cursor de texto
            dialog.setLocation(x,
                    y);

            dialog.setVisible(true);

            // The chosen term is read from a static getter after setVisible returns; if it returns
            // null nothing is inserted.
            novo = SubCalculotemFert.getElemento();

        } else if (evt.getKeyCode() == KeyEvent.VK_BACK_SPACE || evt.getKeyCode() == KeyEvent.VK_DELETE) {
            // The "|" marker can't be deleted, which keeps the list non-empty so the previous term
            // can always be selected.
            if (!parametro_selecionado.getFormula().equals("|")) {
                // Selects the previous term, or the first one when the deleted term was first;
                // e.g. deleting "a" from [a, b, |] leaves [b, |] with b selected.
                int anterior = parametros.indexOf(parametro_selecionado) - 1;
                anterior = anterior < 0 ? 0 : anterior;
                parametros.remove(parametro_selecionado);
                parametro_selecionado = null;
                parametro_selecionado = parametros.get(anterior);
                parametro_selecionado.setSelecionado(true);

                cursor = anterior;
            }

        } else if (evt.getKeyCode() == KeyEvent.VK_SPACE) {
            // Space only shows a notice and returns before the redraw and before the key is
            // consumed.
            JOptionPane.showMessageDialog(null, "Essa função ainda não foi implementada.", "Atenção!", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        if (novo != null) {

            // When the marker is selected the new term replaces it in place and a fresh marker is
            // appended later; otherwise the new term goes right after the selection.
            boolean plus = parametro_selecionado.getFormula().equals("|");

            if (plus) {
                parametro_selecionado.setCor(novo.getCor());
                parametro_selecionado.setFormula(novo.getFormula());
                parametro_selecionado.setHtml(novo.getHtml());

            } else {
                parametro_selecionado.setSelecionado(false);
                cursor++;
                novo.setSelecionado(true);
                parametros.add(cursor, novo);
                parametro_selecionado = novo;

            }

            // Function terms get an opening parenthesis inserted right after them and selected, so
            // the argument is typed next.
            if (novo.getFormula().equals("sqrt") || novo.getFormula().equals("pow") || novo.getFormula().equals("log10") || novo.getFormula().equals("Arredondar")) {
                parametro_selecionado.setSelecionado(false);
                cursor++;
                ElementoFormula p = getElemento("(");
                p.setSelecionado(true);
                parametros.add(cursor, p);
                parametro_selecionado = p;

            }

            // E.g. typing into [|] a "sqrt" from the dialog gives [sqrt, (], then [sqrt, (, |],
            // with the selection moved to the new marker.
            if (plus) {
                parametros.add(new ElementoFormula("|", "<b>|</b>", cor_operacoes));
                setCursorToLastCharacter();
            }
        }

        atualizaFormula();
        // Consuming the event stops the editor's own key handling.
        evt.consume();


    }//GEN-LAST:event_txtFormulaDescricaoKeyPressed

    public String getCor_operacoes() {
        return cor_operacoes;
    }

    public String getCor_parentes() {
        return cor_parentes;
    }

    /**
     * Returns the input-parameter colour.
     */
    public String getCor_metodo_p() {
        return cor_p_entrada;
    }

    /**
     * Returns the output-parameter colour.
     */
    public String getCor_analise_p() {
        return cor_p_saida;
    }

    public String getCor_texto() {
        return cor_texto;
    }

    public String getCor_numero() {
        return cor_numero;
    }

    /**
     * Returns the sibling parameter list, not the formula terms.
     */
    public List<Parametro> getParametros() {
        return recomendacoesParametros;
    }

    public Recomendacao getRecomendacao() {
        return recomendacao;
    }

    public List<IntegracaoCampo> getIntegracaoCampos() {
        return this.integracoes_campos;
    }

    /**
     * setText resets caret and scroll, so both are saved first; the caret is clamped because the
     * new document may be shorter.
     */
    public void updateText(String newText) {
        // Salva a posição do cursor
        int caretPosition = txtFormulaDescricao.getCaretPosition();

        // Obtém o viewport do scroll pane
        JViewport viewport = scrollFormula.getViewport();

        // Salva a posição da barra de rolagem
        Point point = viewport.getViewPosition();

        // Atualiza o texto do JEditorPane
        txtFormulaDescricao.setText(newText);

        // Restaura a posição do cursor
        txtFormulaDescricao.setCaretPosition(Math.min(caretPosition, txtFormulaDescricao.getDocument().getLength()));

        // Restaura a posição da barra de rolagem
        SwingUtilities.invokeLater(() -> viewport.setViewPosition(point));
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane scrollFormula;
    private javax.swing.JEditorPane txtFormulaDescricao;
    private javax.swing.JEditorPane txtLegenda;
    // End of variables declaration//GEN-END:variables
}

/*
 * Edits the calculation formula of a Campoconfiguracao as an ordered list of ElementoFormula
 * tokens, shown as HTML in an editor pane. inicializar splits the field's semicolon-separated
 * formulaid through getElemento and appends a "|" placeholder token. atualizaFormula renders each
 * token as a hyperlink whose href is its list index, so clicks select a token by index and key
 * presses insert or delete tokens around that selection. updateFormula writes the tokens back to
 * the field as the joined id string plus an HTML rendering. A 500 ms Swing timer, created only
 * when the shared html flag is false, toggles the highlight colour of the selected token.
 */
package elleren.visao.analise;

import ceresonemodel.campos.AnaliseParametro;
import ceresonemodel.campos.Campoconfiguracao;
import ceresonemodel.campos.MetodoParametro;
import ceresonemodel.dao.DAO_LAB;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

import elleren.visao.MenuApp2;

/**
 * Ferramenta para criação da fórmula de um campo do tipo calculo de uma análise
 *
 */
public class SubCalculo extends javax.swing.JPanel {

    private DAO_LAB dao;
    /**
     * Field being edited: inicializar reads its tipo and formulaid, and updateFormula writes
     * formulaid and formula back into it.
     */
    private Campoconfiguracao campo;

    /**
     * Ordered formula tokens. After inicializar the last one is the "|" placeholder, which marks
     * where typed tokens are appended and which updateFormula leaves out of the saved id string.
     */
    private List<ElementoFormula> parametros = new ArrayList<>();

    private ElementoFormula parametro_selecionado;  // Elemento da lista "parametros" que está selecionado
    /**
     * Index in parametros of the selected token. atualizaFormula reads parametros.get(cursor), so
     * it must stay in range whenever the list is not empty.
     */
    private int cursor = 0;
    /**
     * Reset to -1 (nothing to highlight) on every render, then set to the index of the parenthesis
     * that matches the selected one.
     */
    private int destacar = -1;  // Índice do elemento que deve ser destacado

    private List<MetodoParametro> metodoParametros;
    private List<AnaliseParametro> analiseParametros;

    /**
     * Static colours shared by every instance; getElemento attaches them to tokens by category and
     * the getters below expose them.
     */
    private static String cor_operacoes = "black";
    private static String cor_parentes = "red";
    private static String cor_metodo_p = "#1E90FF";
    private static String cor_analise_p = "#32CD32";
    private static String cor_texto = "#FF00FF";
    private static String cor_numero = "#FF8C00";

    private String cor_destaque = "FFFF00";  // Cor usada para piscar o elemento selecionado
    private Timer timer;
    /**
     * Shared by all instances: geraFormulaHTML sets it to true, and while it is true constructors
     * skip creating the blink timer.
     */
    private static boolean html = false;

    /**
     * Fields are assigned before initComponents, and inicializar runs after it, because rendering
     * writes into txtFormulaDescricao, which only exists once initComponents has run.
     */
    public SubCalculo(Campoconfiguracao campo, List<MetodoParametro> metodoParametros, List<AnaliseParametro> analiseParametros) {

        this.campo = campo;
        this.metodoParametros = metodoParametros;
        this.analiseParametros = analiseParametros;
        this.dao = MenuApp2.getInstance().getDAO_LAB();

        initComponents();

        // Only ACTIVATED events count; their description is the href that atualizaFormula set to
        // the token's index.
        txtFormulaDescricao.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent event) {
                if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    click(event);
                }
            }
        });

        inicializar();

        // The timer exists only in interactive mode; each 500 ms tick calls piscarTexto, which
        // alternates cor_destaque and re-renders.
        if (!html) {
            timer = new Timer(500, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    piscarTexto();
                }
            });
        }

    }

    /**
     * Builds a complete panel, including its components and the parsed token list, only to return
     * its static HTML. The flag is set first so that this panel gets no timer.
     */
    public static String geraFormulaHTML(Campoconfiguracao campo, List<MetodoParametro> metodoParametros, List<AnaliseParametro> analiseParametros) {
        html = true;
        SubCalculo sub = new SubCalculo(campo, metodoParametros, analiseParametros);
        return sub.getFormulaHTML();
    }

    /**
     * Joins every token except "|" with ";". For tokens [CP@5, +, 2, |] the id string is
     * "CP@5;+;2". The HTML from getFormulaHTML still includes the placeholder's rendering.
     */
    public void updateFormula() {
        if (!campo.getTipo().equals("Calculo")) {
            return;
        }
        String formula = "";
        // Size must exceed 1 because the placeholder alone is always present.
        if (parametros != null && parametros.size() > 1) {
            for (ElementoFormula el : parametros) {
                if (!el.getFormula().equals("|")) {
                    formula += formula.equals("") ? el.getFormula() : (";" + el.getFormula());
                }
            }
        }
        // No real tokens means a null formulaid rather than an empty string.
        if (formula.equals("")) {
            formula= null;
        }
        campo.setFormulaid(formula);
        campo.setFormula(getFormulaHTML());
    }

    /**
     * Parses the clicked href as a token index, marks only that token selected and re-renders. A
     * non-numeric href throws, and the message is shown in an error dialog.
     */
    private void click(HyperlinkEvent event) {
        try {
            String ev = event.getDescription();

            cursor = Integer.parseInt(ev);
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
            JOptionPane.showMessageDialog(this, e.getMessage(),"Erro!",JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * For fields whose type is not "Calculo" it returns before touching parametros. A null or
     * empty formulaid yields only the placeholder. "(;CP@12;+;3;)" yields five tokens followed by
     * "|".
     */
    private void inicializar() {
        if (!campo.getTipo().equals("Calculo")) {
            return;
        }
        String formulas[];
        if (campo.getFormulaid() == null || campo.getFormulaid().equals("")) {
            formulas = new String[0];
        } else {
            formulas = campo.getFormulaid().split(";");
        }
        parametros = new ArrayList<>();
        for (String parte : formulas) {
            parametros.add(getElemento(parte));
        }
        // The placeholder always goes last, after the parsed tokens.
        parametros.add(new ElementoFormula("|", "<b>|</b>", SubCalculo.cor_operacoes));
        atualizaFormula();
        // Selecting the placeholder means the next typed token is appended at the end.
        setCursorToLastCharacter();
    }

    /**
     * Adiciona um elemento ao final da fórmula
     *
     * @param extra - Novo elemento
     */
    public void addElemento(ElementoFormula extra) {
        // Appended after the "|" placeholder, so the placeholder is no longer last, and the new
        // element becomes the selected one.
        parametros.add(extra);
        atualizaFormula();
        setCursorToLastCharacter();
    }

    /**
     * Clears every selection flag, then selects the last token and moves cursor to it. An empty
     * list is only re-rendered.
     */
    private void setCursorToLastCharacter() {
        if (parametros.isEmpty() == false) {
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
     * Alternates cor_destaque between its two values; any other value is left unchanged. Each call
     * re-renders, so the selected token's background blinks.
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
     * Maps one stored token to an ElementoFormula of (stored text, HTML label, colour). The
     * HTML-sensitive operators are escaped ("<" becomes "&lt;"). "?" and ":" carry line breaks, so
     * the conditional branches render on new lines. An empty token reaches charAt(0) and throws
     * StringIndexOutOfBoundsException.
     */
    public ElementoFormula getElemento(String parte) {

        if (parte.equals("(")) {
            return new ElementoFormula(parte, "(", SubCalculo.cor_parentes);
        } else if (parte.equals(")")) {
            return new ElementoFormula(parte, ")", SubCalculo.cor_parentes);
        } else if (parte.equals("+")) {
            return new ElementoFormula(parte, "+", SubCalculo.cor_operacoes);
        } else if (parte.equals("-")) {
            return new ElementoFormula(parte, "-", SubCalculo.cor_operacoes);
        } else if (parte.equals("*")) {
            return new ElementoFormula(parte, "*", SubCalculo.cor_operacoes);
        } else if (parte.equals("/")) {
            return new ElementoFormula(parte, "/", SubCalculo.cor_operacoes);
        } else if (parte.equals("<")) {
            return new ElementoFormula(parte, "&lt;", SubCalculo.cor_operacoes);
        } else if (parte.equals(">")) {
            return new ElementoFormula(parte, "&gt;", SubCalculo.cor_operacoes);
        } else if (parte.equals("==")) {
            return new ElementoFormula(parte, "=", SubCalculo.cor_operacoes);
        } else if (parte.equals("!=")) {
            return new ElementoFormula(parte, "!=", SubCalculo.cor_operacoes);
        } else if (parte.equals("<=")) {
            return new ElementoFormula(parte, "&lt;=", SubCalculo.cor_operacoes);
        } else if (parte.equals(">=")) {
            return new ElementoFormula(parte, "&gt;=", SubCalculo.cor_operacoes);
        } else if (parte.equals("&&")) {
            return new ElementoFormula(parte, "E", SubCalculo.cor_operacoes);
        } else if (parte.equals("||")) {
            return new ElementoFormula(parte, "OU", SubCalculo.cor_operacoes);
        } else if (parte.equals("?")) {
            return new ElementoFormula("?", "<br>SE<br>&nbsp;", SubCalculo.cor_operacoes);
        } else if (parte.equals(":")) {
            return new ElementoFormula(parte, "<br>SEÑ<br>&nbsp;", SubCalculo.cor_operacoes);
        } else if (parte.equals("true")) {
            return new ElementoFormula(parte, "Verdadeiro", SubCalculo.cor_operacoes);
        } else if (parte.equals("false")) {
            return new ElementoFormula(parte, "Falso", SubCalculo.cor_operacoes);
        } else if (parte.equals("sqrt")) {
            return new ElementoFormula(parte, "RaizQuad.", SubCalculo.cor_operacoes);
        } else if (parte.equals("pow")) {
            return new ElementoFormula(parte, "X<sup>y</sup>", SubCalculo.cor_operacoes);
        } else if (parte.equals(",")) {
            return new ElementoFormula(parte, ",", SubCalculo.cor_operacoes);
        } else if (parte.equals("log10")) {
            return new ElementoFormula(parte, "Log", SubCalculo.cor_operacoes);
        } else if (parte.equals("Arredondar")) {
            return new ElementoFormula(parte, "Arredondar", SubCalculo.cor_operacoes);
        } else if (parte.equals("NS")) {
            return new ElementoFormula(parte, "NS", SubCalculo.cor_operacoes);
        } else if (parte.startsWith("CP@")) {
            String id = parte.replace("CP@", "");
            for (MetodoParametro mp : metodoParametros) {
                if (String.valueOf(mp.getCampoconfiguracao()).equals(id)) {
                    return new ElementoFormula(parte, "<b>" + mp.label() + "</b>", SubCalculo.cor_metodo_p);
                }
            }
            for (AnaliseParametro ap : analiseParametros) {
                if (String.valueOf(ap.getCampoconfiguracao()).equals(id)) {
                    return new ElementoFormula(parte, "<b>" + ap + "</b>", SubCalculo.cor_analise_p);
                }
            }
            return new ElementoFormula(parte, "?" + parte + "?", "red");
        } else if (parte.startsWith("CP-")) {
            // "CP-item@id" splits at the first "@": "CP-abc@7" gives item "abc" and id "7".
            // Without "@", indexOf returns -1 and substring throws.
            String item = parte.substring(0, parte.indexOf("@")).replace("CP-", "");
            String id = parte.replace("CP-" + item + "@", "");
            for (MetodoParametro mp : metodoParametros) {
                if (String.valueOf(mp.getCampoconfiguracao()).equals(id)) {
                    return new ElementoFormula(parte, "<b>" + mp.label() + ": <u>" + item + "</u></b>", SubCalculo.cor_metodo_p);
                }
            }
            for (AnaliseParametro ap : analiseParametros) {
                if (String.valueOf(ap.getCampoconfiguracao()).equals(id)) {
                    return new ElementoFormula(parte, "<b>" + ap + ": <u>" + item + "</u></b>", SubCalculo.cor_analise_p);
                }
            }
            return new ElementoFormula(parte, "?" + parte + "?", "red");
        } else if (parte.startsWith("\"") && parte.endsWith("\"")) {
            return new ElementoFormula(parte, "<i>" + parte + "</i>", SubCalculo.cor_texto);
        } else if (Character.isDigit(parte.charAt(0))) {
            return new ElementoFormula(parte, "<i>" + parte + "</i>", SubCalculo.cor_numero);
        } else {
            return new ElementoFormula(parte, "?" + parte + "?", "red");
        }

    }

    /**
     * Rebuilds the whole HTML. First, if the selected token is a parenthesis, it finds the partner
     * by counting depth from cursor. For [(, a, (, b, ), ), |] with cursor 0 the depth goes
     * 1,1,2,2,1,0, so destacar becomes 5. When the brackets are unbalanced no partner is found and
     * destacar stays -1.
     */
    private void atualizaFormula() {

        String txt = "";
        int indice = 0;
        destacar = -1;

        if (parametros.isEmpty() == false) {

            // Throws if cursor is outside the list, so callers must keep it in range.
            ElementoFormula selecionado = parametros.get(cursor);
            if (selecionado != null) {
                String selecao = selecionado.getFormula();
                if (selecao.equals("(") || selecao.equals(")")) { // Marca 'finalizador' a ser destacado, caso o seleionado for 'abre ou fecha parentese'
                    int pr = 0;
                    if (selecao.equals("(")) {
                        for (int x = cursor; x < parametros.size(); x++) {
                            String st = parametros.get(x).getFormula();
                            if (st.equals("(")) {
                                pr++;
                            }
                            if (st.equals(")")) {
                                pr--;
                            }
                            if (pr == 0) {
                                destacar = x;
                                break;
                            }
                        }
                    } else if (selecao.equals(")")) {
                        // Mirrors the forward scan: walks left from cursor, counting ")" up and
                        // "(" down until depth returns to 0.
                        for (int x = cursor; x >= 0; x--) {
                            String st = parametros.get(x).getFormula();
                            if (st.equals(")")) {
                                pr++;
                            }
                            if (st.equals("(")) {
                                pr--;
                            }
                            if (pr == 0) {
                                destacar = x;
                                break;
                            }
                        }
                    }
                }
            }

            for (ElementoFormula el : parametros) {

                if (!el.equals("")) {
                    txt += " ";
                }

                // The placeholder blinks through its text colour rather than a background. When
                // selected it uses black while cor_destaque holds its first value, otherwise
                // cor_destaque.
                if (el.getFormula().equals("|")) {
                    String fundo = el.isSelecionado() ? (cor_destaque.equals("FFFF00") ? "black" : cor_destaque) : el.getCor();
                    txt += "<a href=\"" + indice + "\" style=\"text-decoration:none\" color=\"" + fundo + "\"  >" + el.getHtml() + "</a>";
                } else {

                    String fundo = "";
                    if (el.isSelecionado()) {
                        // The selected token gets the blinking background, and the matching
                        // parenthesis gets a fixed one. The selection wins if both apply.
                        fundo = "style=\"background-color: " + cor_destaque + "\"";
                    } else if (destacar >= 0 && indice == destacar) {
                        fundo = "style=\"background-color: FFC0FF\"";
                    }
                    // The href carries indice, the token's list position, which click parses back
                    // into cursor.
                    txt += "<a href=\"" + indice + "\" style=\"text-decoration:none\" color=\"" + el.getCor() + "\" " + fundo + " >" + el.getHtml() + "</a>";
                }

                indice++;
            }
        }

        // Goes through updateText so the caret and scroll position survive the full text
        // replacement.
        updateText(txt);
    }

    /**
     * Same anchors as atualizaFormula but with no href and no highlight, giving a static rendering
     * that includes the "|" placeholder. Used by updateFormula and geraFormulaHTML.
     */
    public String getFormulaHTML() {
        String txt = "";
        int indice = 0;
        if (parametros.isEmpty() == false) {
            for (ElementoFormula el : parametros) {
                if (!el.equals("")) {
                    txt += " ";
                }
                txt += "<a style=\"text-decoration:none\" color=\"" + el.getCor() + "\">" + el.getHtml() + "</a>";
                indice++;
            }
        }
        return txt;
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

        // Not editable, so typing never changes the text directly; the key listener turns keys
        // into token edits.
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
        // Static HTML legend of the key commands and of the colour for each token category; its
        // colours match the static colour fields.
        txtLegenda.setText("<table border=\"0\" cellpadding=\"1\" cellspacing=\"1\" style=\"width:100%\">\n\t<tbody>\n\t\t<tr>\n\t\t\t<td style=\"vertical-align:top\">\n\t\t\t<p><span style=\"font-size:8px\"><strong>Comandos de teclas</strong>:</span></p>\n\n\t\t\t<ul>\n\t\t\t\t<li><span style=\"font-size:8px\"><code><strong>ENTER</strong></code>: abre interface e insere um termo a direita do termo selecionado.</span></li>\n\t\t\t\t<li><span style=\"font-size:8px\"><code><strong>DELETE / BACKSPACE</strong></code>: apaga o termo selecionado.</span></li>\n\t\t\t\t<li><span style=\"font-size:8px\"><code><strong>ESPA&Ccedil;O</strong></code>: executa um teste da f&oacute;rmula.</span></li>\n\t\t\t\t<li><span style=\"font-size:8px\"><code><strong>OUTROS COMANDOS V&Aacute;LIDOS</strong></code>:<code><strong>+ - * <span style=\"color:#ff0000\">(</span> <span style=\"color:#ff0000\">)</span> ,</strong></code></span></li>\n\t\t\t</ul>\n\t\t\t</td>\n\t\t\t<td style=\"vertical-align:top\">\n\t\t\t<p><span style=\"font-size:8px\"><strong>Legenda de cores dos termos da f&oacute;rmula</strong></span></p>\n\n\t\t\t<table border=\"0\" cellpadding=\"1\" cellspacing=\"1\" style=\"width:500px\">\n\t\t\t\t<tbody>\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td style=\"background-color:black; width:40px\">&nbsp;</td>\n\t\t\t\t\t\t<td style=\"width:446px\"><span style=\"font-size:8px\">&nbsp;: Operadores matem&aacute;ticos e l&oacute;gicos.</span></td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td style=\"background-color:red; width:40px\">&nbsp;</td>\n\t\t\t\t\t\t<td style=\"width:446px\"><span style=\"font-size:8px\">&nbsp;: Par&ecirc;nteses.</span></td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td style=\"background-color:#1e90ff; width:40px\">&nbsp;</td>\n\t\t\t\t\t\t<td style=\"width:446px\"><span style=\"font-size:8px\">&nbsp;: Par&acirc;metros do met&oacute;do</span></td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td style=\"background-color:#32cd32; width:40px\">&nbsp;</td>\n\t\t\t\t\t\t<td style=\"width:446px\"><span style=\"font-size:8px\">&nbsp;: Par&acirc;metros da an&aacute;lise (Pedido, Laudo, Rotina e Rela&ccedil;&otilde;es)</span></td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td style=\"background-color:#ff00ff; width:40px\">&nbsp;</td>\n\t\t\t\t\t\t<td style=\"width:446px\"><span style=\"font-size:8px\">&nbsp;: Valor de&nbsp;texto.</span></td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td style=\"background-color:#ff8c00; width:40px\">&nbsp;</td>\n\t\t\t\t\t\t<td style=\"width:446px\"><span style=\"font-size:8px\">&nbsp;: Valor num&eacute;rico.</span></td>\n\t\t\t\t\t</tr>\n\t\t\t\t</tbody>\n\t\t\t</table>\n\t\t\t</td>\n\t\t</tr>\n\t</tbody>\n</table>\n\n\n\n"); // NOI18N
        txtLegenda.setToolTipText("");
        txtLegenda.setFocusable(false);
        add(txtLegenda, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Reads the single document character at the selection start. If it is a parenthesis, it
     * inserts "!I"/"!F" text around it and around the partner found by counting depth through the
     * document text. The finally block re-renders through setText, which replaces the document,
     * markers included, on every path.
     */
    private void txtFormulaDescricaoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_txtFormulaDescricaoMouseClicked

        try {

            javax.swing.JEditorPane editor = (javax.swing.JEditorPane) evt.getSource();
            Document doc = editor.getDocument();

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
                        // The pre-decrement means the partner is the ")" that brings the depth
                        // counter back to 0.
                        if (st.equals(")") && --pr == 0) {
                            editor.getDocument().insertString(x, "!I", null);
                            editor.getDocument().insertString(x + 3, "!F", null);
                            return;
                        }
                    }
                } else if (selecao.equals(")")) {
                    int indice = editor.getSelectionStart();
                    int inicio = 0;

                    for (int x = indice; x > inicio; x--) {
                        String st = doc.getText(x, 1);
                        if (st.equals(")")) {
                            pr++;
                        }
                        if (st.equals("(") && --pr == 0) {
                            editor.getDocument().insertString(x, "!I", null);
                            editor.getDocument().insertString(x + 3, "!F", null);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures here are only printed; the finally block still re-renders.
            e.printStackTrace();
        } finally {
            atualizaFormula();
        }
    }//GEN-LAST:event_txtFormulaDescricaoMouseClicked

    private void txtFormulaDescricaoKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtFormulaDescricaoKeyReleased
    }//GEN-LAST:event_txtFormulaDescricaoKeyReleased

    /**
     * Does nothing until some token is selected. Typed characters map to tokens, and "=" is stored
     * as "==". ENTER opens SubCalculotem near the caret and takes whatever
     * SubCalculotem.getElemento() holds once setVisible returns. Backspace or Delete removes the
     * selected token, and Space only shows a notice.
     */
    private void txtFormulaDescricaoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtFormulaDescricaoKeyPressed

        if (parametro_selecionado == null) {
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
            novo = getElemento("==");
        } else if (c == ',') {
            novo = getElemento(",");
        } else if (evt.getKeyCode() == KeyEvent.VK_ENTER) {

            int caretPosition = txtFormulaDescricao.getCaretPosition();

            Rectangle caretRectangle;
            try {
                caretRectangle = txtFormulaDescricao.modelToView(caretPosition);
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }

            Point caretLocation = caretRectangle.getLocation();
            SwingUtilities.convertPointToScreen(caretLocation, txtFormulaDescricao);

            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension screenSize = toolkit.getScreenSize();

            SubCalculotem dialog = new SubCalculotem(parametro_selecionado, this);

            // The dialog is centred horizontally and placed 20 px below the caret, keeping its
            // bottom 60 px above the screen edge. On a 1080 px screen, with caret y 900 and a 300
            // px dialog, 920 + 300 exceeds 1020, so y becomes 720.
            int x = (screenSize.width / 2) - (dialog.getWidth() / 2);
            int y = caretLocation.y + 20;
            int y_max = screenSize.height - 60;
            if ((y + dialog.getHeight()) > y_max) {
                y = y_max - dialog.getHeight();
            }
            dialog.setLocation(x, y);   // Exibe um pouco abaixo do cursor

            dialog.setVisible(true);
            novo = SubCalculotem.getElemento();
        } else if (evt.getKeyCode() == KeyEvent.VK_BACK_SPACE || evt.getKeyCode() == KeyEvent.VK_DELETE) {

            // The placeholder cannot be deleted. After removal the previous token, or index 0, is
            // selected: in [a, +, b, |] deleting b selects "+" at index 1.
            if (!parametro_selecionado.getFormula().equals("|")) {
                int anterior = parametros.indexOf(parametro_selecionado) - 1;
                anterior = anterior < 0 ? 0 : anterior;

                parametros.remove(parametro_selecionado);
                parametro_selecionado = null;

                parametro_selecionado = parametros.get(anterior);
                parametro_selecionado.setSelecionado(true);
                cursor = anterior;
            }

        } else if (evt.getKeyCode() == KeyEvent.VK_SPACE) {
            // Returns before evt.consume(), so the space key is not consumed.
            JOptionPane.showMessageDialog(null, "Essa função ainda não foi implementada.", "Atenção!", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        if (novo != null) {

            // On the placeholder, the new token's data is copied into the placeholder object and a
            // fresh "|" is appended later. Otherwise the new token is inserted right after the
            // selection and selected.
            boolean plus = parametro_selecionado.getFormula().equals("|");

            if (plus) {
                parametro_selecionado.setCor(novo.getCor());
                parametro_selecionado.setFormula(novo.getFormula());
                parametro_selecionado.setHtml(novo.getHtml());
            } else {
                parametro_selecionado.setSelecionado(false);
                cursor += 1;
                novo.setSelecionado(true);
                parametros.add(cursor, novo);
                parametro_selecionado = novo;

            }

            // Function tokens get an opening "(" inserted and selected. Typing sqrt on the
            // placeholder of [a, |] gives [a, sqrt, (], then [a, sqrt, (, |] with the new
            // placeholder selected.
            if (novo.getFormula().equals("sqrt") || novo.getFormula().equals("pow") || novo.getFormula().equals("log10") || novo.getFormula().equals("Arredondar")) {
                parametro_selecionado.setSelecionado(false);
                cursor += 1;
                ElementoFormula p = getElemento("(");
                p.setSelecionado(true);
                parametros.add(cursor, p);
                parametro_selecionado = p;
            }

            if (plus) {
                parametros.add(new ElementoFormula("|", "<b>|</b>", SubCalculo.cor_operacoes));
                setCursorToLastCharacter();
            }

        }

        atualizaFormula();
        // Consumed so the pane's default key processing does not also act on the key.
        evt.consume();
    }//GEN-LAST:event_txtFormulaDescricaoKeyPressed

    /**
     * Instance accessors for the shared static colours.
     */
    public String getCor_operacoes() {
        return cor_operacoes;
    }

    public String getCor_parentes() {
        return cor_parentes;
    }

    public String getCor_metodo_p() {
        return cor_metodo_p;
    }

    public String getCor_analise_p() {
        return cor_analise_p;
    }

    public String getCor_texto() {
        return cor_texto;
    }

    public String getCor_numero() {
        return cor_numero;
    }

    /**
     * Returns the lists held by this panel, the same ones getElemento searches when resolving "CP"
     * tokens.
     */
    public List<MetodoParametro> getMetodoParametros() {
        return metodoParametros;
    }

    public List<AnaliseParametro> getAnaliseParametros() {
        return analiseParametros;
    }

    /**
     * Saves the caret and the viewport position before replacing the HTML. The caret is restored
     * clamped to the new length, because setCaretPosition rejects positions past the end. The
     * viewport is restored through invokeLater so that it runs after events already queued by the
     * text change.
     */
    public void updateText(String newText) {

        int caretPosition = txtFormulaDescricao.getCaretPosition();
        JViewport viewport = scrollFormula.getViewport();
        Point point = viewport.getViewPosition();

        txtFormulaDescricao.setText(newText);

        txtFormulaDescricao.setCaretPosition(Math.min(caretPosition, txtFormulaDescricao.getDocument().getLength()));

        SwingUtilities.invokeLater(() -> {
            viewport.setViewPosition(point);
        });
        
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane scrollFormula;
    private javax.swing.JEditorPane txtFormulaDescricao;
    private javax.swing.JEditorPane txtLegenda;
    // End of variables declaration//GEN-END:variables

}

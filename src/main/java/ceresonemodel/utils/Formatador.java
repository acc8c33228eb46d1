/*
 * Installs input rules on Swing formatted text fields. Postal code, CPF and CNPJ get fixed masks
 * through a MaskFormatter. Numbers get a DocumentFilter that rejects characters outside an allowed
 * set and edits that would exceed a length limit. The number check only delegates to
 * Estatistica.isNumero.
 */
package ceresonemodel.utils;

import java.text.ParseException;
import javax.swing.JFormattedTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.DocumentFilter;
import javax.swing.text.MaskFormatter;

/**
 * Máscaras dos campos de texto (CEP, CPF, CNPJ, números) e verificação de números.
 */
public class Formatador {

    public void formataCEP(JFormattedTextField campo) throws ParseException {
        mascara(campo, "#####-###");
    }

    public void formataCPF(JFormattedTextField campo) throws ParseException {
        mascara(campo, "###.###.###-##");
    }

    public void formataCNPJ(JFormattedTextField campo) throws ParseException {
        mascara(campo, "##.###.###/####-##");
    }

    /** Número decimal (dígitos, sinal, vírgula ou ponto) com até "tamanho" caracteres. */
    public void formataNumero(JFormattedTextField campo, int tamanho) {
        filtro(campo, "[0-9,.\\-]*", tamanho);
    }

    /** Número inteiro com até "tamanho" dígitos. */
    public void formataNumeroInteiro(JFormattedTextField campo, int tamanho) {
        filtro(campo, "[0-9]*", tamanho);
    }

    public static boolean isNumero(String texto) {
        return Estatistica.isNumero(texto);
    }

    private static void mascara(JFormattedTextField campo, String mascara) throws ParseException {
        // The current text is saved before the formatter is replaced and written back at the end,
        // so installing the mask keeps what the field already showed.
        String texto = campo.getText();
        MaskFormatter m = new MaskFormatter(mascara);
        // Empty mask slots show as spaces, and the value keeps the literal dots, dash and slash.
        m.setPlaceholderCharacter(' ');
        m.setValueContainsLiteralCharacters(true);
        campo.setFormatterFactory(new DefaultFormatterFactory(m));
        // COMMIT on focus loss commits valid text and leaves invalid text on screen instead of
        // reverting it.
        campo.setFocusLostBehavior(JFormattedTextField.COMMIT);
        campo.setText(texto);
    }

    private static void filtro(JFormattedTextField campo, String permitido, int tamanho) {
        // PERSIST keeps whatever was typed on focus loss, since the filter alone governs the
        // content.
        campo.setFocusLostBehavior(JFormattedTextField.PERSIST);
        ((AbstractDocument) campo.getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int offset, String texto, AttributeSet attr) throws BadLocationException {
                // Insertions are sent through replace with a zero length, so typing and pasting
                // face the same check.
                replace(fb, offset, 0, texto, attr);
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String texto, AttributeSet attrs) throws BadLocationException {
                String t = texto == null ? "" : texto;
                // This is the length after the edit: the current length, minus the replaced span,
                // plus the new text. For example, with tamanho 5, a 4-character field replacing 1
                // character by "12" gives 4-1+2=5, which is accepted.
                int novoTamanho = fb.getDocument().getLength() - length + t.length();
                // A rejected edit is dropped whole, not trimmed. A null replacement counts as
                // empty and always matches the pattern.
                if (t.matches(permitido) && novoTamanho <= tamanho) {
                    super.replace(fb, offset, length, t, attrs);
                }
            }
        });
    }
}

/*
 * Right-aligned text field for an amount in Brazilian format, with static floatToMoeda and
 * moedaToFloat helpers that the field uses both for reading and for display. On focus the whole
 * text is selected, and on leaving it is rewritten in the standard format.
 */
package ceresonemodel.utils;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Campo de valor em moeda (formato brasileiro 1.234,56) e as conversões float <-> texto.
 */
public class CampoMoeda extends JTextField {

    private static final Locale BR = new Locale("pt", "BR");

    public CampoMoeda() {
        super();
        setHorizontalAlignment(SwingConstants.RIGHT);
        setColumns(10);
        setPreferredSize(new Dimension(100, getPreferredSize().height));
        setText(floatToMoeda(0f));
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                selectAll();
            }

            @Override
            public void focusLost(FocusEvent e) {
                // On leaving, the text is parsed and reformatted: "1234,5" becomes "1.234,50" and
                // unreadable text becomes "0,00".
                setText(floatToMoeda(getValor()));
            }
        });
    }

    public CampoMoeda(float valor) {
        this();
        setValor(valor);
    }

    /** Valor digitado; 0 se vazio ou inválido. */
    public float getValor() {
        return moedaToFloat(getText());
    }

    public void setValor(float valor) {
        setText(floatToMoeda(valor));
    }

    private static DecimalFormat formato() {
        return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(BR));
    }

    /** 1234.5 -> "1.234,50" */
    public static String floatToMoeda(float valor) {
        // Float.toString gives the shortest decimal text of the float, so 1.005f rounds HALF_UP to
        // 1.01 and is then written with a '.' for thousands and a ',' for decimals.
        return formato().format(new BigDecimal(Float.toString(valor)).setScale(2, RoundingMode.HALF_UP));
    }

    /** "R$ 1.234,50" ou "1234.5" -> 1234.5; texto inválido -> 0. */
    public static float moedaToFloat(String texto) {
        if (texto == null) {
            return 0f;
        }
        String t = texto.replace("R$", "").replace(" ", "").trim();
        if (t.isEmpty()) {
            return 0f;
        }
        try {
            // A comma selects the Brazilian parser, so "1.234,50" gives 1234.5; without a comma
            // the dot is the decimal point, so "1.234" gives 1.234.
            if (t.contains(",")) {
                return formato().parse(t).floatValue();
            }
            return Float.parseFloat(t);
        } catch (ParseException | NumberFormatException e) {
            return 0f;
        }
    }
}

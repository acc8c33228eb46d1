/*
 * Rounds floats and doubles half-up to a given number of decimal places. It also checks whether
 * text parses as a number, accepting a comma as the decimal separator.
 */
package ceresonemodel.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Arredondamento e verificação de números.
 */
public class Estatistica {

    public static float arredondar(float valor, int casas) {
        // Going through Float.toString keeps the short decimal form, so 2.675f becomes "2.675" and
        // rounds to 2.68 at two places rather than carrying binary error.
        return new BigDecimal(Float.toString(valor)).setScale(casas, RoundingMode.HALF_UP).floatValue();
    }

    public static double arredondar(double valor, int casas) {
        return new BigDecimal(Double.toString(valor)).setScale(casas, RoundingMode.HALF_UP).doubleValue();
    }

    /** Aceita vírgula ou ponto decimal. */
    public static boolean isNumero(String texto) {
        if (texto == null || texto.trim().isEmpty()) {
            return false;
        }
        try {
            Double.parseDouble(texto.trim().replace(",", "."));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}

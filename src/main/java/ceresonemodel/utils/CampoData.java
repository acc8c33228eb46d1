/*
 * Swing text field for a day/month/year date, plus static date helpers. The field uses a mask with
 * '_' placeholders; getValor and setValor convert between its text and Date through stringToData
 * and dataToString. Those helpers, like the other static ones, go through formata and converte
 * with one of the pattern constants. getDataDialog wraps a field in a confirm dialog that repeats
 * until the user enters a valid date or cancels.
 */
package ceresonemodel.utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

/**
 * Campo de data (dd/MM/yyyy) e conversões de datas usadas pelas telas.
 */
public class CampoData extends javax.swing.JFormattedTextField {

    public static final String FORMATO_DATA = "dd/MM/yyyy";
    public static final String FORMATO_DATA_HORA = "dd/MM/yyyy HH:mm:ss";
    public static final String FORMATO_SQL_DATA = "yyyy-MM-dd";
    public static final String FORMATO_SQL_DATA_HORA = "yyyy-MM-dd HH:mm:ss";

    public CampoData() {
        super();
        try {
            // The ParseException can only come from an invalid mask string; it is printed and the
            // field is then left without the mask formatter.
            MaskFormatter mascara = new MaskFormatter("##/##/####");
            mascara.setPlaceholderCharacter('_');
            setFormatterFactory(new DefaultFormatterFactory(mascara));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        setColumns(10);
        // Keeps the computed preferred height but sets the preferred width to 100 pixels, whatever
        // 10 columns would give.
        setPreferredSize(new Dimension(100, getPreferredSize().height));
    }

    public CampoData(Date valor) {
        this();
        setValor(valor);
    }

    /** Data digitada no campo, ou null se vazia ou inválida. */
    public Date getValor() {
        String texto = getText() == null ? "" : getText().trim();
        // An underscore marks a slot not yet filled, so a partly typed date counts as absent
        // instead of failing to parse.
        if (texto.isEmpty() || texto.contains("_")) {
            return null;
        }
        return stringToData(texto);
    }

    public void setValor(Date valor) {
        setText(valor == null ? "" : dataToString(valor));
    }

    // ------------------------------------------------------------ conversões
    private static String formata(Date data, String formato) {
        // A new SimpleDateFormat per call means no instance of that non-thread-safe class is
        // shared between callers.
        return data == null ? "" : new SimpleDateFormat(formato).format(data);
    }

    private static Date converte(String texto, String formato) {
        if (texto == null || texto.trim().isEmpty()) {
            return null;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat(formato);
            // Strict parsing rejects day 32 or day 31 in February instead of rolling over into the
            // next month; any parse failure returns null.
            f.setLenient(false);
            return f.parse(texto.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static String dataToString(Date data) {
        return formata(data, FORMATO_DATA);
    }

    public static String dataHoraToString(Date data) {
        return formata(data, FORMATO_DATA_HORA);
    }

    public static String dataToSQLString(Date data) {
        return formata(data, FORMATO_SQL_DATA);
    }

    public static String dataHoraToSQLString(Date data) {
        return formata(data, FORMATO_SQL_DATA_HORA);
    }

    /** "MM/yyyy" */
    public static String dataToString_MesAno(Date data) {
        return formata(data, "MM/yyyy");
    }

    public static Date stringToData(String texto) {
        return converte(texto, FORMATO_DATA);
    }

    /** Converte "yyyy-MM-dd" (opcionalmente seguida de hora) em data. */
    public static Date stringSqlDataToData(String texto) {
        if (texto == null) {
            return null;
        }
        String t = texto.trim();
        if (t.length() >= 19) {
            // Texts of 19 or more characters are first tried as date and time: the first 19
            // characters are kept, dropping fractions and zones, and an ISO 'T' separator becomes
            // a space.
            Date d = converte(t.substring(0, 19).replace('T', ' '), FORMATO_SQL_DATA_HORA);
            if (d != null) {
                return d;
            }
        }
        // If that fails or the text is shorter, only the first 10 characters are parsed as a date,
        // losing any time; text that fits neither pattern gives null.
        return converte(t.length() > 10 ? t.substring(0, 10) : t, FORMATO_SQL_DATA);
    }

    public static int getAno() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Mês atual, de 1 a 12. */
    public static int getMes() {
        // Calendar.MONTH counts January as 0, hence the +1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /** Pede uma data ao usuário; devolve null se cancelado. */
    public static Date getDataDialog(String mensagem) {
        // The field starts with the current date; after a warning the same panel is shown again,
        // so the user's typing is kept between attempts.
        CampoData campo = new CampoData(new Date());
        JPanel painel = new JPanel(new BorderLayout(5, 5));
        painel.add(new JLabel(mensagem), BorderLayout.NORTH);
        painel.add(campo, BorderLayout.CENTER);
        while (true) {
            int r = JOptionPane.showConfirmDialog(null, painel, "Data", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (r != JOptionPane.OK_OPTION) {
                return null;
            }
            Date d = campo.getValor();
            if (d != null) {
                return d;
            }
            JOptionPane.showMessageDialog(null, "Data inválida!", "Atenção!", JOptionPane.WARNING_MESSAGE);
        }
    }
}

/*
 * Swing text field for a date with hours and minutes, masked with '_' placeholders, plus two
 * static helpers that only forward to CampoData.
 */
package ceresonemodel.utils;

import java.text.ParseException;
import java.util.Date;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

/**
 * Campo de data e hora (dd/MM/yyyy HH:mm) e as conversões de data/hora.
 */
public class CampoDataHora extends javax.swing.JFormattedTextField {

    public CampoDataHora() {
        super();
        try {
            MaskFormatter mascara = new MaskFormatter("##/##/#### ##:##");
            mascara.setPlaceholderCharacter('_');
            setFormatterFactory(new DefaultFormatterFactory(mascara));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        setColumns(16);
    }

    public Date getValor() {
        String texto = getText() == null ? "" : getText().trim();
        // As in CampoData, a leftover '_' means an incomplete entry and gives null; strict parsing
        // rejects values such as hour 25.
        if (texto.isEmpty() || texto.contains("_")) {
            return null;
        }
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm");
            f.setLenient(false);
            return f.parse(texto);
        } catch (ParseException e) {
            return null;
        }
    }

    public void setValor(Date valor) {
        // Seconds are not shown here, while the forwarded dataHoraToString below includes them, so
        // the two texts differ for the same Date.
        setText(valor == null ? "" : new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").format(valor));
    }

    public static String dataHoraToString(Date data) {
        return CampoData.dataHoraToString(data);
    }

    public static String dataHoraToSQLString(Date data) {
        return CampoData.dataHoraToSQLString(data);
    }
}

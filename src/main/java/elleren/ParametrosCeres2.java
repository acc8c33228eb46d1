package elleren;

import java.util.prefs.Preferences;

public class ParametrosCeres2 {

    public static String fonte = "12";

    private static Preferences prefs = Preferences.userNodeForPackage(ParametrosCeres2.class);

    /**
     * Obtém a fonte configurada.
     *
     * @return A fonte configurada ou a fonte padrão.
     */
    public static String getFont() {

        try {
            return prefs.get("fonte", fonte);
        } catch (Exception e) {
            System.err.println("Erro ao obter a fonte: " + e.getMessage());
            return fonte;
        }
    }

    /**
     * Define a fonte nas preferências.
     *
     * @param fonte A fonte.
     */
    public static void setFont(String fonte) {
        try {
            prefs.put("fonte", fonte);
        } catch (Exception e) {
            System.err.println("Erro ao definir a fonte: " + e.getMessage());
        }
    }

    /**
     * Calcula a altura do dobro de uma linha com base no tamanho da fonte.
     *
     * @return A altura calculada.
     */
    public static int getDoubleRowHeight() {
        int i = Integer.parseInt(getFont());
        return (i * 2) + 10;
    }

    /**
     * Calcula a altura de uma linha com base no tamanho da fonte.
     *
     * @return A altura calculada.
     */
    public static int getRowHeight() {
        int i = Integer.parseInt(getFont());
        return i + 8;
    }
}

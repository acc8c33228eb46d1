/*
 * Stores JDBC connection settings in the user's Preferences node for this package, with the static
 * fields as fallbacks for keys not yet saved. Each getter reads its key and returns the field when
 * the key is absent; each setter writes only the preference.
 */
package galnenix;

import java.util.prefs.Preferences;

public class Parametros {
    // Valores padrão usados quando a preferência não existe.

    public static String jdbcDriver = "org.postgresql.Driver";
    /**
     * Read once at class load, so a system property set later has no effect here.
     */
    public static String url = System.getProperty("ceres.desktop.url", "jdbc:postgresql://localhost:5432/galnenix");
    public static String user = "postgres";
    public static String pw = System.getProperty("ceres.db.password", "CHANGE_ME");

    // Preferências manipuladas pela classe
    private static Preferences prefs = Preferences.userNodeForPackage(Parametros.class);

    public static String getUrl() {
        return prefs.get("url", url);
    }

    public static void setUrl(String url) {
        // The static url field stays unchanged; only getUrl sees the new value.
        prefs.put("url", url);
    }

    public static String getJdbcDriver() {
        return prefs.get("jdbcDriver", jdbcDriver);
    }

    public static void setJdbcDriver(String jdbcDriver) {
        prefs.put("jdbcDriver", jdbcDriver);
    }

    public static String getUser() {
        return prefs.get("user", user);
    }

    public static void setUser(String user) {
        prefs.put("user", user);
    }

    public static String getPw() {
        return prefs.get("pw", pw);
    }

    public static void setPw(String pw) {
        prefs.put("pw", pw);
    }

}

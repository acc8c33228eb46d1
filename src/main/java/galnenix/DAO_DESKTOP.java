/*
 * Keeps one static JDBC connection that all callers share and runs plain SQL on it. It also
 * converts between java.util.Date, Timestamp, java.sql.Date, strings and S/N flags. conecta must
 * succeed before the execution methods, because they all use getCon() directly. reconecta closes
 * the connection and opens it again, either with the same settings or with another database name.
 * Failures are printed and rethrown as a generic Exception with a Portuguese message.
 */
package galnenix;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DAO_DESKTOP {

    /**
     * Null before the first conecta and after desconecta; every caller in the process uses this
     * one connection.
     */
    private static Connection con;

    public static void setCon(Connection aCon) {
        con = aCon;
    }

    /**
     * Loads the driver class and connects with the settings from Parametros; any failure becomes
     * the generic exception.
     */
    public static void conecta() throws Exception {
        try {
            Class.forName(Parametros.getJdbcDriver());
            setCon(DriverManager.getConnection(Parametros.getUrl(), Parametros.getUser(), Parametros.getPw()));
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Não foi possível estabelecer conexão com o banco de dados.");
        }
    }

    public static void conecta(String driver, String url, String user, String pw) throws Exception {
        try {
            Class.forName(driver);
            setCon(DriverManager.getConnection(url, user, pw));
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Não foi poss\ufffdvel estabelecer conexão com o banco de dados.");
        }
    }

    /**
     * Errors while closing are ignored, so calling this with no connection does nothing.
     */
    public static void desconecta() {
        try {
            if (getCon() != null) {
                getCon().close();
            }
            setCon(null);
        } catch (Exception e) {
        }
    }

    public static void reconecta(String database) throws Exception {
        desconecta();
        String url = Parametros.getUrl();
        conecta(Parametros.getJdbcDriver(), url.substring(0, url.lastIndexOf('/') + 1) + database, Parametros.getUser(), Parametros.getPw());
    }

    public static void reconecta() throws Exception {
        desconecta();
        conecta();
    }

    // Executa sem retorno
    public static void executa(String sql) throws Exception {
        try {
            Statement st = getCon().createStatement();
            st.execute(sql);
            st.close();
            st = null;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Não foi possível alterar o banco de dados");
        }
    }

    /**
     * The Statement stays open because closing it would close the returned ResultSet; the caller
     * owns both. With no connection it prints a notice, and createStatement then throws, which
     * ends up as the generic exception.
     */
    public static ResultSet executaQuery(String sql) throws Exception {
        try {
            if (getCon() == null) {
                System.out.print("Conexão nula!");
            }

            Statement st = getCon().createStatement();
            ResultSet rs = st.executeQuery(sql);
            return rs;

        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Não foi possível consultar o banco de dados");
        }
    }

    /**
     * Only SQLException is wrapped here; other exceptions, such as one caused by a null
     * connection, pass through unchanged.
     */
    public static void executaUpdate(String sql) throws Exception {
        try {
            Statement st = getCon().createStatement();
            st.executeUpdate(sql);
            st.close();
            st = null;

        } catch (SQLException e) {
            e.printStackTrace();
            throw new Exception("Não foi possível alterar o banco de dados");
        }
    }

    /**
     * The caller must close the returned PreparedStatement.
     */
    public static PreparedStatement prepara(String sql) throws Exception {

        try {

            PreparedStatement pstm = getCon().prepareStatement(sql);
            return pstm;

        } catch (SQLException e) {

            e.printStackTrace();
            throw new Exception("Não foi poss\ufffdvel alterar o banco de dados");
        }
    }

    /**
     * Tests only that a connection object is held, not that it is still open.
     */
    public static boolean isConectado() {
        if (getCon() != null) {
            return true;
        }

        return false;
    }

    /**
     * Null stays null; otherwise the millisecond value is copied, as in the two converters below.
     */
    public static Date timeStampToData(Timestamp timeStamp) {

        if (timeStamp != null) {

            return new Date(timeStamp.getTime());

        } else {
            return null;
        }

    }

    public static Timestamp dataToTimeStamp(Date data) {

        if (data != null) {
            return new Timestamp(data.getTime());

        } else {
            return null;
        }

    }

    /**
     * "S" in either case gives true and any other text gives false; a null argument throws.
     */
    protected static boolean stringToBool(String s) {
        s = s.toUpperCase();
        if (s.equals("S")) {
            return true;
        }
        return false;
    }

    protected static String boolToString(boolean b) {
        if (b) {
            return "S";
        }
        return "N";
    }

    /**
     * @return the con
     */
    public static Connection getCon() {
        return con;
    }

    public static java.sql.Date dataToSQLData(Date data) {
        if (data == null) {
            return null;
        } else {
            return new java.sql.Date(data.getTime());
        }
    }

    /**
     * Formats as yyyy-MM-dd and returns an empty string for null.
     */
    public static String dataToString(Date data) {

        SimpleDateFormat fData = new SimpleDateFormat("yyyy-MM-dd");
        String s = new String();

        if (data != null) {
            s = fData.format(data);
        }

        return s;
    }

    /**
     * A null date makes format throw, so the catch returns an empty string; otherwise the pattern
     * is yyyy/MM/dd HH:mm.
     */
    public static String dataHoraToString(Date data) {
        try {
            SimpleDateFormat fData = new SimpleDateFormat("yyyy/MM/dd HH:mm");

            return fData.format(data);
        } catch (Exception e) {
            return "";
        }

    }
}

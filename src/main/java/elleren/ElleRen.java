/*
 * Starts the desktop client by forcing UTF-8, applying the theme and a saved font size, and
 * loading a serial-port driver on Windows. It then picks the environment from the first argument,
 * builds the shared data-access objects and checks the installed version against the server before
 * login. The user then chooses one of their clients, and the menu is shown only after that. The
 * results are kept in public static fields that main and carregaDataCeresLab set. The DAOs must
 * exist before the version check, and AMBIENTE and DAO_DATACERES_ must be set before
 * carregaDataCeresLab runs.
 */
package elleren;

import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_CERES_BOT;
import ceresonemodel.dao.DAO_CERES_FERT;
import ceresonemodel.dao.DAO_DATACERES;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.dao.DAO_SIG;
import ceresonemodel.dataceres.Laboratorio;
import ceresonemodel.users.Cliente;
import ceresonemodel.users.Versao_ceres2;

import com.formdev.flatlaf.IntelliJTheme;

import gnu.io.CommDriver;

import java.awt.Font;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

import elleren.utils.TempDir;
import elleren.visao.FrmLogon;
import elleren.visao.MenuApp2;

public class ElleRen {

    /**
     * Server version, or null when the server returned none; in that case the version check is
     * skipped and getTITULO falls back to VERSAO_HARDCODE.
     */
    public static Versao_ceres2 versao;
    public static final String VERSAO_HARDCODE = "0.7.3";
    public static String IP;
    public static String AMBIENTE;
    public static List<Cliente> CLIENTES;
    public static DAO_CERES DAO_CERES_;
    public static DAO_DATACERES DAO_DATACERES_;
    public static DAO_SIG DAO_SIG_;
    public static DAO_CERES_FERT DAO_CERES_FERT_;
    public static DAO_CERES_BOT DAO_CERES_BOT_;
    public static Laboratorio LABORATORIO_DATACERES_;
    /**
     * True only after the Windows driver loaded and initialized without error; every other path
     * leaves it false.
     */
    public static boolean SERIAL_ON = false;

    public static String getTITULO() {
        if (versao == null) {
            return "Ceres II v." + VERSAO_HARDCODE + "(não verificada)";
        }
        return versao.toString();
    }

    public static void main(String[] args) {

        // 1) Força default encoding
        try {
            System.out.println(">>:" + System.getProperty("file.encoding"));
            System.setProperty("file.encoding", "UTF-8");
            // Clearing the cached default charset through reflection makes the next
            // Charset.defaultCharset() call read file.encoding again, so the UTF-8 set just above
            // takes effect.
            Field charset = Charset.class.getDeclaredField("defaultCharset");
            charset.setAccessible(true);
            charset.set(null, null);
            System.out.println(">>*" + System.getProperty("file.encoding"));

            // Tema FlatLaf
            IntelliJTheme.setup(ElleRen.class.getResourceAsStream("Polar.theme.json"));

            // The size comes from a preferences string, "12" by default; a non-numeric value
            // throws here and the catch below leaves the theme's fonts unchanged.
            Font font = new Font("Arial", Font.PLAIN, Integer.parseInt(ParametrosCeres2.getFont()));

            setDefaultFont(font);

        } catch (Exception e) {
            e.printStackTrace();
        }

        //ONDE CARREGA CASO TENHA REFERÊNCIA DE SERIAL
        try {
            String os = System.getProperty("os.name").toLowerCase();
            System.out.println("SO = " + os);

            //VERIFICA SE É WINDOWS
            if (os.contains("windows")) {
                // Windows only: the native library must be loaded before the driver class is
                // created by name and initialized.
                System.setSecurityManager(null);
                System.loadLibrary("rxtxSerial");
                String driverName = "gnu.io.RXTXCommDriver";
                CommDriver commDriver = (CommDriver) Class.forName(driverName).newInstance();
                commDriver.initialize();
                SERIAL_ON = true;
            } else {
                SERIAL_ON = false;
            }
        } catch (Exception | UnsatisfiedLinkError e) {
            JOptionPane.showMessageDialog(null, "Não carregou a dll ou driver\n" + e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            SERIAL_ON = false;
        }

        IconFontSwing.register(FontAwesome.getIconFont());
        MenuApp2 menu = null;
        try {

            // The first argument names the environment; with no arguments it is DEV, which also
            // makes carregaDataCeresLab skip the lab lookup.
            if (args.length > 0) {
                AMBIENTE = args[0];
            } else {
                AMBIENTE = "DEV";
            }

            // A ceres.ip system property overrides the address; otherwise PROD and every other
            // environment each get a fixed address.
            IP = System.getProperty("ceres.ip", AMBIENTE.equals("PROD") ? "203.0.113.1" : "203.0.113.2");

            DAO_CERES_ = new DAO_CERES(IP);
            DAO_DATACERES_ = new DAO_DATACERES();
            DAO_CERES_FERT_ = new DAO_CERES_FERT();
            DAO_CERES_BOT_ = new DAO_CERES_BOT();

            DAO_SIG_ = new DAO_SIG();
            versao = DAO_CERES_.versao_ceres2_mais_recent();

            if (versao != null) {
                System.out.println("versão do sistema no servidor: " + versao.toString());
                // Any mismatch between the installed and server version ids shows a warning and
                // ends the program.
                if (!VERSAO_HARDCODE.equals(versao.getId())) {
                    JOptionPane.showMessageDialog(null, "A versão do sistema instalado não corresponde a versão correta e atual.\nTente abrir novamente o sistema para que ele atualize.\nSe isso não der certo entre em contato com o suporte Atlas Software.\n\n*Versão instalada: " + VERSAO_HARDCODE + "\n*Versão correta:" + versao.getId() + "\n\nSistema será encerrado.", "Ceres II", JOptionPane.WARNING_MESSAGE);
                    System.exit(0);
                }
            } else {
                System.out.println("versão do sistema no servidor: FOI IGNORADA!");
            }
            TempDir.iniciarDiretorios();
            menu = MenuApp2.getInstance();
            // USUARIO
            if (FrmLogon.logar(null)) {
                System.out.println("logado");

                List<Cliente> cls = menu.getUsuario().getClientes(DAO_CERES_);

                // Only clients with a non-empty codlab_nome are kept, because that name chooses
                // the lab database each DAO_LAB connects to.
                CLIENTES = new ArrayList<>();
                for (Cliente cl : cls) {
                    if (cl.getCodlab_nome() != null && !cl.getCodlab_nome().equals("")) {
                        CLIENTES.add(cl);
                    }
                }

                //CARREGA A BASE DE DADOS DE LABORATORIO DE CADA CLIENTE
                for (Cliente cliente : CLIENTES) {
                    DAO_LAB dao = new DAO_LAB(IP, cliente.getCodlab_nome());
                    cliente.setDao(dao);
                }

                // A user with no usable client cannot go on, so the program exits.
                if (CLIENTES.size() == 0) {
                    JOptionPane.showMessageDialog(menu, "Usuário sem Cliente configurado", "Ceres II", JOptionPane.WARNING_MESSAGE);
                    System.exit(0);
                }

                // With exactly one client it is used without a prompt; with two or more a list
                // dialog opens with the first one preselected.
                if (CLIENTES.size() == 1) {
                    MenuApp2.getInstance().setCliente(CLIENTES.get(0));
                    carregaDataCeresLab(CLIENTES.get(0));
                    MenuApp2.getInstance().carrega();
                } else {
                    Object selecionad = JOptionPane.showInputDialog(null, "Selecione abaixo base de dados.",
                            "Login Ceres II",
                            JOptionPane.QUESTION_MESSAGE, null, CLIENTES.toArray(), CLIENTES.get(0));

                    // Cancelling the dialog returns null, which ends the program.
                    if (selecionad == null) {
                        System.exit(0);
                    }

                    Cliente selecionado = (Cliente) selecionad;
                    MenuApp2.getInstance().setCliente(selecionado);
                    carregaDataCeresLab(selecionado);
                    MenuApp2.getInstance().carrega();
                }
            }
            if (MenuApp2.getInstance().getUsuario() == null || MenuApp2.getInstance().getCliente() == null) {
                JOptionPane.showMessageDialog(menu, "Sistema será encerrado.", "Ceres 2", JOptionPane.WARNING_MESSAGE);
                System.exit(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(menu, "Sistema será encerrado.", "Ceres 2", JOptionPane.WARNING_MESSAGE);
            System.exit(0);
        }
        //Show the frame
        menu.setVisible(true);
    }

    /**
     * Sets LABORATORIO_DATACERES_ for the chosen client. In DEV it is always null; otherwise it is
     * the first laboratorio whose nome equals the client's name, or null if none matches. On an
     * exception the stack trace is printed and the field keeps its earlier value.
     */
    public static void carregaDataCeresLab(Cliente selecionado) {

        try {
            if (ElleRen.AMBIENTE.equals("DEV")) {
                ElleRen.LABORATORIO_DATACERES_ = null;
            } else {
                List<Laboratorio> labs = Arrays.asList((Laboratorio[]) ElleRen.DAO_DATACERES_.listObject(Laboratorio[].class, "laboratorio?nome=eq." + selecionado.getNome()));

                if (labs != null && labs.size() > 0) {
                    ElleRen.LABORATORIO_DATACERES_ = labs.get(0);
                } else {
                    ElleRen.LABORATORIO_DATACERES_ = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every UIManager default that holds a FontUIResource gets the given font; other values are
     * left as they are. Wrapping the font as a FontUIResource keeps it marked as a UI default.
     */
    public static void setDefaultFont(Font defaultFont) {
        FontUIResource font = new FontUIResource(defaultFont);
        Enumeration uiManagerKeys = UIManager.getDefaults().keys();

        while (uiManagerKeys.hasMoreElements()) {

            Object key = uiManagerKeys.nextElement();
            Object value = UIManager.get(key);

            if (null != value && value instanceof FontUIResource)
                UIManager.put(key, font);
        }
    }

    //EXECUTA UM COMANDO DO SISTEMA OPERACIONAL
    public static void executarComando(String comando) {
        // Runtime.exec starts the process and returns without waiting for it or reading its
        // output; a launch failure is shown in an error dialog.
        try {
            Runtime r = Runtime.getRuntime();

            r.exec(comando);

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro...", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }

    }

}

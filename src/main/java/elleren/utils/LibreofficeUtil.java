/*
 * Locates the LibreOffice soffice executable and remembers it in Java user preferences under this
 * class's node. checkLibreOffice tries the saved path, then an OS default, then asks the user to
 * pick the file or install the package. verificarLaudosModelosDOCX runs that check only when
 * active DOCX report models exist. The officeHome get, set and clear methods keep a separate entry
 * in the same node, which checkLibreOffice never reads.
 */
package elleren.utils;

import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.laudomodelo.Laudomodelo_elleren;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import elleren.visao.MenuApp2;

public class LibreofficeUtil {

    private static final String PREF_KEY = "libreoffice_path";

    /**
     * Manual check that runs the lookup and prints the result; the choice dialogs can still
     * appear.
     */
    public static void main(String[] args) {
        try {
            String libreOfficePath = checkLibreOffice();
            if (libreOfficePath != null) {
                System.out.println("LibreOffice encontrado em: " + libreOfficePath);
            } else {
                System.out.println("LibreOffice não foi encontrado.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getOfficeHome() {
        Preferences prefs = Preferences.userRoot().node(LibreofficeUtil.class.getName());
        // Null when no directory has been stored yet.
        String home = prefs.get("officeHome", null);
        return home;
    }

    public static void setOfficeHome() {
        String dir = ManipulaArquivos.getDiretorio();
        // A null from the directory chooser stores nothing and leaves any earlier value in place.
        if (dir != null) {
            Preferences prefs = Preferences.userRoot().node(LibreofficeUtil.class.getName());
            prefs.put("officeHome", dir);
        }

    }

    public static void celarOfficeHome() {
        Preferences prefs = Preferences.userRoot().node(LibreofficeUtil.class.getName());
        prefs.remove("officeHome");
    }

    public static void verificarLaudosModelosDOCX() {
        try {
            DAO_LAB dao=MenuApp2.getInstance().getDAO_LAB();
            // Asks the DAO for report models filtered to ativo true and tipo DOCX; the cast
            // assumes listObject returns an array of that type.
            List<Laudomodelo_elleren> modelos = Arrays.asList((Laudomodelo_elleren[]) (dao.listObject(Laudomodelo_elleren[].class, "view_laudomodelo_elleren?ativo=eq.true&tipo=eq.DOCX")));
            if (modelos != null) {
                // Only a non-empty list triggers the check, and the path it returns is discarded;
                // any exception, including from the dialogs, is shown with the main window as
                // parent.
                if (modelos.size() > 0) {
                    checkLibreOffice();
                }
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Erro na instalação: " + e.getMessage());
        }
    }

    public static String checkLibreOffice() throws Exception {
        Preferences prefs = Preferences.userRoot().node(LibreofficeUtil.class.getName());
        String path = prefs.get(PREF_KEY, null);

        // A saved path is reused only if the file still exists and its name ends in soffice or
        // soffice.exe; otherwise lookup continues, and the entry is replaced only on a later
        // success.
        if (path != null && isLibreOfficeInstalled(path) && path.contains("soffice")) {
            return path;
        }

        String osName = System.getProperty("os.name").toLowerCase();
        // Example: os.name "Windows 10" lowercases to "windows 10", which contains "win", so the
        // Program Files path is tried.
        String defaultPath = getDefaultPath(osName);

        // Saving a found default lets later calls return at the first check without touching the
        // OS defaults again.
        if (defaultPath != null && isLibreOfficeInstalled(defaultPath)) {
            prefs.put(PREF_KEY, defaultPath);
            return defaultPath;
        }

        Object[] options = {"Fornecer Caminho (soffice)", "Instalar LibreOffice", "Cancelar"};
        int response = JOptionPane.showOptionDialog(null,
                "LibreOffice não encontrado.\nEle é necessário para que o Ceres II possa manipular arquivos .docx com precisão.\nCaso utilize esta máquina para gerar laudos, você deve instalar o pacote.\nEscolha uma opção:",
                "LibreOffice",
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);

        // The response is the chosen option's index, or -1 if the dialog is closed; -1 and 2
        // (Cancelar) fall through to return null.
        switch (response) {
            case 0:
                // The chooser allows only files, so the user must pick the executable itself
                // rather than its folder.
                String userPath = selectDirectory();
                if (userPath != null && isLibreOfficeInstalled(userPath)) {
                    if (!userPath.contains("soffice")) {
                        throw new Exception("Aruivo inválido!");
                    }
                    prefs.put(PREF_KEY, userPath);
                    return userPath;
                } else {
                    JOptionPane.showMessageDialog(null, "Caminho inválido ou LibreOffice não encontrado no diretório especificado.");
                    return null;
                }
            case 1:
                try {
                    String installedPath = installLibreOffice(osName);
                    // If installation yields no existing soffice path, control reaches the break
                    // and returns null without any message.
                    if (installedPath != null && isLibreOfficeInstalled(installedPath)) {
                        prefs.put(PREF_KEY, installedPath);
                        JOptionPane.showMessageDialog(null, "Instalação concluída. Reinicie o programa.");
                        return installedPath;
                    }
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(null, "Erro na instalação: " + e.getMessage());
                    return null;
                }
                break;
        }
        return null;
    }

    private static boolean isLibreOfficeInstalled(String path) {
        File file = new File(path);
        // Both existence and name matter: "/opt/lo/soffice" passes if present, while
        // "/opt/lo/soffice.sh" fails even when it exists.
        return file.exists() && (path.endsWith("soffice.exe") || path.endsWith("soffice"));
    }

    private static String getDefaultPath(String osName) {
        // Matched by substring of the lowercased os.name; any other system gets null and goes
        // straight to the dialog.
        if (osName.contains("win")) {
            return "C:\\Program Files\\LibreOffice\\program\\soffice.exe";
        } else if (osName.contains("mac")) {
            return "/Applications/LibreOffice.app/Contents/MacOS/soffice";
        } else if (osName.contains("nux")) {
            return "/usr/bin/soffice";
        }
        return null;
    }

    private static String installLibreOffice(String osName) throws Exception {
        String downloadUrl = null;
        String installPath = null;

        // Windows fetches the MSI to a temporary file and launches msiexec; exec does not wait for
        // the installer, so the two-second sleep is the only pause before returning.
        if (osName.contains("win")) {
            try {
                String f = TempDir.downloading2Temp("resources/LibreOffice_7.6.7_Win_x86-64.msi");
                String comando = "msiexec /i \"" + f + "\"";
                Runtime.getRuntime().exec(comando);

                // Aguarda um tempo antes de continuar
                Thread.sleep(2000);

            } catch (Exception e) {
                // Rewraps with the message only, dropping the original stack trace;
                // checkLibreOffice shows that message in a dialog.
                throw new Exception(e.getMessage());
            }
        } else if (osName.contains("mac")) {
            throw new Exception("Pacote não omplementado para esse sistema operacional!");
        } else if (osName.contains("nux")) {
            throw new Exception("Pacote não omplementado para esse sistema operacional!");
        }

        return installPath;
    }

    private static String selectDirectory() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Besides this filter, the caller accepts only a file whose name ends in soffice or
        // soffice.exe.
        chooser.setFileFilter(new FileNameExtensionFilter("Executáveis", "exe", "app", "sh"));
        int result = chooser.showOpenDialog(null);
        if (result == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile().getPath();
        }
        return null;
    }
}

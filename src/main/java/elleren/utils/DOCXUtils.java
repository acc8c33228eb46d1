/*
 * Fills Word templates and converts them to PDF. Placeholders written as {name} are found in
 * paragraphs of the body, headers, footers and table cells, which paragrafos collects recursively.
 * substituiCampos replaces them run by run, then once more over the whole paragraph, and writes a
 * new .docx. convertDocxToPdf runs a headless LibreOffice found by localizarLibreOffice. The
 * output goes to a temporary directory, and the PDF is then moved to its destination.
 */
package elleren.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFFooter;
import org.apache.poi.xwpf.usermodel.XWPFHeader;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

/**
 * Modelos de laudo em Word (.docx): campos escritos como {nome_do_campo} no
 * documento são preenchidos com Apache POI, e o .docx é convertido em PDF pelo
 * LibreOffice (soffice --headless --convert-to pdf).
 */
public class DOCXUtils {

    /**
     * Group 1 is the text between braces, which may not itself contain braces. "{cliente}" yields
     * "cliente", and in "{a{b}" only "{b}" matches.
     */
    private static final Pattern CAMPO = Pattern.compile("\\{([^{}]+)\\}");
    /**
     * How long convertDocxToPdf waits for LibreOffice before killing it.
     */
    private static final long TEMPO_CONVERSAO_SEGUNDOS = 180;

    /** Nomes dos campos {nome} do documento, na ordem em que aparecem, sem repetição. */
    public static List<String> extraiTextoEntreChaves(String arquivo) {
        // The order is first appearance: body, then headers, then footers. Any read error is
        // printed and whatever was found so far is returned.
        List<String> campos = new ArrayList<>();
        try (InputStream in = new FileInputStream(arquivo); XWPFDocument doc = new XWPFDocument(in)) {
            for (XWPFParagraph p : paragrafos(doc)) {
                Matcher m = CAMPO.matcher(p.getText());
                while (m.find()) {
                    if (!campos.contains(m.group(1))) {
                        campos.add(m.group(1));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return campos;
    }

    /** Copia o modelo para destino trocando cada {chave} pelo valor de dados (null vira vazio). */
    public static void substituiCampos(String modelo, Map dados, String destino) throws Exception {
        try (InputStream in = new FileInputStream(modelo); XWPFDocument doc = new XWPFDocument(in)) {
            for (XWPFParagraph p : paragrafos(doc)) {
                substituir(p, dados);
            }
            File f = new File(destino);
            // Creates missing parent folders. Any existing destination file is overwritten.
            if (f.getAbsoluteFile().getParentFile() != null) {
                f.getAbsoluteFile().getParentFile().mkdirs();
            }
            try (OutputStream out = new FileOutputStream(f)) {
                doc.write(out);
            }
        }
    }

    private static List<XWPFParagraph> paragrafos(XWPFDocument doc) {
        List<XWPFParagraph> ps = new ArrayList<>();
        // Paragraphs in body order, then every header, then every footer. Body elements that are
        // neither paragraphs nor tables are skipped.
        coletar(doc.getBodyElements(), ps);
        for (XWPFHeader h : doc.getHeaderList()) {
            coletar(h.getBodyElements(), ps);
        }
        for (XWPFFooter f : doc.getFooterList()) {
            coletar(f.getBodyElements(), ps);
        }
        return ps;
    }

    private static void coletar(List<IBodyElement> elementos, List<XWPFParagraph> ps) {
        for (IBodyElement e : elementos) {
            if (e instanceof XWPFParagraph) {
                ps.add((XWPFParagraph) e);
            } else if (e instanceof XWPFTable) {
                for (XWPFTableRow row : ((XWPFTable) e).getRows()) {
                    for (XWPFTableCell cell : row.getTableCells()) {
                        // Recursion through the cell's body elements also reaches tables nested
                        // inside cells.
                        coletar(cell.getBodyElements(), ps);
                    }
                }
            }
        }
    }

    private static String trocar(String texto, Map dados) {
        Matcher m = CAMPO.matcher(texto);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String chave = m.group(1);
            String valor;
            if (dados.containsKey(chave)) {
                Object v = dados.get(chave);
                // A null value, or one whose text is "null", becomes empty. A key missing from the
                // map leaves the placeholder as it is, so "{a} {b}" with only a=1 gives "1 {b}".
                valor = (v == null || "null".equals(String.valueOf(v))) ? "" : String.valueOf(v);
            } else {
                valor = m.group(0);
            }
            // quoteReplacement makes '$' and '\' in values literal instead of group references.
            m.appendReplacement(sb, Matcher.quoteReplacement(valor));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static void substituir(XWPFParagraph p, Map dados) {
        String texto = p.getText();
        // Paragraphs without '{' are left untouched.
        if (texto == null || !texto.contains("{")) {
            return;
        }
        List<XWPFRun> runs = p.getRuns();
        // primeiro run a run, preservando a formacao de cada trecho
        for (XWPFRun r : runs) {
            // Only the run's first text element is read. A placeholder that lies wholly inside it
            // is replaced while that run's formatting is kept.
            String t = r.getText(0);
            if (t != null && t.contains("{")) {
                String novo = trocar(t, dados);
                if (!novo.equals(t)) {
                    escrever(r, novo);
                }
            }
        }
        // campos quebrados em varios runs: junta o paragrafo no primeiro run
        String restante = p.getText();
        String trocado = trocar(restante, dados);
        if (!trocado.equals(restante) && !runs.isEmpty()) {
            // The whole replaced paragraph goes into the first run, so its formatting covers all
            // the text. Runs are removed from the last one back, which keeps the lower indexes
            // valid.
            escrever(runs.get(0), trocado);
            for (int i = runs.size() - 1; i > 0; i--) {
                p.removeRun(i);
            }
        }
    }

    private static void escrever(XWPFRun r, String texto) {
        // The -1 limit keeps trailing empty pieces, so "a\n" gives "a" and "" and ends with a line
        // break.
        String[] linhas = texto.split("\n", -1);
        // limpa os textos do run
        int n = r.getCTR().sizeOfTArray();
        // All text and break elements are removed first. Otherwise old text would remain beside
        // the new lines.
        for (int i = n - 1; i >= 0; i--) {
            r.getCTR().removeT(i);
        }
        while (r.getCTR().sizeOfBrArray() > 0) {
            r.getCTR().removeBr(0);
        }
        for (int i = 0; i < linhas.length; i++) {
            // Each line after the first comes after a break, and line i is written to text
            // position i.
            if (i > 0) {
                r.addBreak();
            }
            r.setText(linhas[i], i);
        }
    }

    /** Converte o .docx em PDF com o LibreOffice. */
    public static void convertDocxToPdf(String docx, String pdf) throws Exception {
        String soffice = localizarLibreOffice();
        // Fails before creating any folder when no executable is found.
        if (soffice == null) {
            throw new Exception("LibreOffice não encontrado: necessário para converter .docx em PDF.");
        }
        File entrada = new File(docx).getAbsoluteFile();
        File saidaDir = Files.createTempDirectory("ceres_docx").toFile();
        // A per-user profile folder under the system temp directory is passed through
        // -env:UserInstallation. It is reused across calls and never deleted here.
        File perfil = new File(System.getProperty("java.io.tmpdir"), "ceres_lo_perfil_" + System.getProperty("user.name"));
        try {
            ProcessBuilder pb = new ProcessBuilder(soffice,
                    "-env:UserInstallation=" + perfil.toURI().toString(),
                    "--headless", "--norestore", "--convert-to", "pdf", "--outdir", saidaDir.getPath(), entrada.getPath());
            pb.redirectErrorStream(true);
            // Standard output and error both go to soffice.log, whose contents go into the error
            // message if no PDF appears.
            pb.redirectOutput(new File(saidaDir, "soffice.log"));
            Process proc = pb.start();
            if (!proc.waitFor(TEMPO_CONVERSAO_SEGUNDOS, TimeUnit.SECONDS)) {
                // After 180 seconds the process is killed and the conversion fails.
                proc.destroyForcibly();
                throw new Exception("Tempo esgotado na conversão do .docx para PDF.");
            }
            String nome = entrada.getName();
            // LibreOffice names the PDF after the input's base name: "laudo.v2.docx" gives
            // "laudo.v2.pdf", and "laudo" with no extension gives "laudo.pdf".
            nome = (nome.contains(".") ? nome.substring(0, nome.lastIndexOf('.')) : nome) + ".pdf";
            File gerado = new File(saidaDir, nome);
            if (!gerado.exists()) {
                String log = new String(Files.readAllBytes(new File(saidaDir, "soffice.log").toPath()));
                throw new Exception("Falha na conversão do .docx para PDF: " + log);
            }
            File destino = new File(pdf).getAbsoluteFile();
            if (destino.getParentFile() != null) {
                destino.getParentFile().mkdirs();
            }
            // Replaces any file already at the destination.
            Files.move(gerado.toPath(), destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            // Runs on success and on failure, emptying the temporary folder and then removing it.
            ManipulaArquivos.deleteAll(saidaDir);
            saidaDir.delete();
        }
    }

    /**
     * Caminho do soffice: o configurado em LibreofficeUtil (preferência
     * "libreoffice_path"), os locais padrão do sistema ou o PATH; se nada for
     * achado, LibreofficeUtil.checkLibreOffice() (que pergunta ao usuário) quando
     * a aplicação está carregada.
     */
    public static String localizarLibreOffice() {
        Preferences prefs = Preferences.userRoot().node("elleren.utils.LibreofficeUtil");
        String configurado = prefs.get("libreoffice_path", null);
        // A configured path counts only if it is executable; otherwise the search continues.
        if (configurado != null && new File(configurado).canExecute()) {
            return configurado;
        }
        String os = System.getProperty("os.name").toLowerCase();
        List<String> candidatos = new ArrayList<>();
        // Windows is detected by "win" anywhere in os.name, and "mac" picks the macOS path. Any
        // other system tries the usual Linux locations.
        if (os.contains("win")) {
            candidatos.add("C:\\Program Files\\LibreOffice\\program\\soffice.exe");
            candidatos.add("C:\\Program Files (x86)\\LibreOffice\\program\\soffice.exe");
        } else if (os.contains("mac")) {
            candidatos.add("/Applications/LibreOffice.app/Contents/MacOS/soffice");
        } else {
            candidatos.add("/usr/bin/soffice");
            candidatos.add("/usr/bin/libreoffice");
            candidatos.add("/usr/lib/libreoffice/program/soffice");
            candidatos.add("/opt/libreoffice/program/soffice");
        }
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                candidatos.add(dir + File.separator + (os.contains("win") ? "soffice.exe" : "soffice"));
            }
        }
        // The first executable candidate wins. The system's default locations are checked before
        // the PATH entries.
        for (String c : candidatos) {
            if (new File(c).canExecute()) {
                return c;
            }
        }
        try {
            // LibreofficeUtil depende da janela principal; chamado por reflexao para que
            // esta classe nao dependa dela
            Object r = Class.forName("elleren.utils.LibreofficeUtil").getMethod("checkLibreOffice").invoke(null);
            return (String) r;
        } catch (Throwable e) {
            return null;
        }
    }
}

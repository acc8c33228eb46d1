package elleren.impressoes;

import java.io.File;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.view.JasperViewer;

import elleren.utils.VectorDataSource;

/**
 * Geração das impressões com JasperReports: preenche um modelo compilado
 * (.jasper) com uma lista de objetos (campos = propriedades dos objetos), com
 * um VectorDataSource (colunas x linhas) ou outra fonte de dados, e mostra o
 * resultado no visualizador ou devolve o PDF em bytes.
 */
public class Gerador {

    private static final String LOG_PADRAO = "log_padrao.jrxml";
    private static JasperReport logPadrao = null;

    // ---------------------------------------------------------------- preenchimento

    public static JasperPrint preencher(String jasper, Map parametros, JRDataSource dados) throws Exception {
        JasperReport relatorio = (JasperReport) JRLoader.loadObject(new File(jasper));
        return preencher(relatorio, parametros, dados);
    }

    public static JasperPrint preencher(JasperReport relatorio, Map parametros, JRDataSource dados) throws Exception {
        Map<String, Object> p = new HashMap<>();
        if (parametros != null) {
            for (Object k : parametros.keySet()) {
                p.put(String.valueOf(k), parametros.get(k));
            }
        }
        return JasperFillManager.fillReport(relatorio, p, dados != null ? dados : new JREmptyDataSource());
    }

    public static byte[] toPDF(JasperPrint print) throws Exception {
        return JasperExportManager.exportReportToPdf(print);
    }

    public static void mostrar(JasperPrint print) {
        JasperViewer.viewReport(print, false);
    }

    // ---------------------------------------------------------------- lista de objetos

    /** Preenche o modelo com a lista de objetos e mostra no visualizador. */
    public static void gerar(List<?> lista, String jasper, Map parametros) throws Exception {
        mostrar(preencher(jasper, parametros, new JRBeanCollectionDataSource((Collection<?>) lista)));
    }

    /** Preenche o modelo com a lista de objetos e devolve o PDF. */
    public static byte[] geraPDF2Bytes(List<?> lista, String jasper, Map parametros) throws Exception {
        return toPDF(preencher(jasper, parametros, new JRBeanCollectionDataSource((Collection<?>) lista)));
    }

    // ---------------------------------------------------------------- colunas x linhas

    /** Preenche o modelo com as linhas (Vector de Vector, na ordem das colunas) e devolve o PDF. */
    public static byte[] geraPDF2Bytes(Vector colunas, Vector dados, String jasper, Map parametros) throws Exception {
        return toPDF(preencher(jasper, parametros, new VectorDataSource(colunas, dados)));
    }

    /** Preenche o modelo com a fonte de dados e mostra no visualizador. */
    public static void gerar(File jasper, Map parametros, JRDataSource dados) throws Exception {
        mostrar(preencher(jasper.getPath(), parametros, dados));
    }

    public static byte[] geraPDF2Bytes(File jasper, Map parametros, JRDataSource dados) throws Exception {
        return toPDF(preencher(jasper.getPath(), parametros, dados));
    }

    // ---------------------------------------------------------------- log padrao

    private static synchronized JasperReport getLogPadrao() throws Exception {
        if (logPadrao == null) {
            try (InputStream in = Gerador.class.getResourceAsStream(LOG_PADRAO)) {
                logPadrao = JasperCompileManager.compileReport(in);
            }
        }
        return logPadrao;
    }

    public static JasperPrint preencherLogPadrao(String titulo, String dados, boolean html) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("titulo", titulo);
        p.put("dados", dados);
        p.put("html", html);
        return JasperFillManager.fillReport(getLogPadrao(), p, new JREmptyDataSource());
    }

    /** Mostra um texto simples (várias linhas) no relatório padrão de log. */
    public static void gerarLogPadrao(String titulo, String dados) throws Exception {
        mostrar(preencherLogPadrao(titulo, dados, false));
    }

    /** Mostra um texto HTML (b, i, u, font, br, span style) no relatório padrão de log. */
    public static void gerarLogPadraoHTML(String titulo, String dados) throws Exception {
        mostrar(preencherLogPadrao(titulo, dados, true));
    }

    // ---------------------------------------------------------------- compilacao dos modelos

    /** Compila o .jrxml em .jasper no mesmo diretório; devolve o .jasper. */
    public static File compilar(File jrxml) throws Exception {
        File jasper = new File(jrxml.getPath().replaceAll("\\.jrxml$", ".jasper"));
        JasperCompileManager.compileReportToFile(jrxml.getPath(), jasper.getPath());
        return jasper;
    }

    /**
     * Compila todos os .jrxml dos diretórios informados (recursivamente) em .jasper
     * ao lado de cada um. Uso: java elleren.impressoes.Gerador src/main/resources/s3
     */
    public static void main(String[] args) throws Exception {
        int n = 0;
        for (String dir : args) {
            n += compilarDiretorio(new File(dir));
        }
        System.out.println(n + " modelo(s) compilado(s).");
    }

    private static int compilarDiretorio(File dir) throws Exception {
        int n = 0;
        File[] filhos = dir.listFiles();
        if (filhos == null) {
            return 0;
        }
        for (File f : filhos) {
            if (f.isDirectory()) {
                n += compilarDiretorio(f);
            } else if (f.getName().endsWith(".jrxml")) {
                compilar(f);
                n++;
            }
        }
        return n;
    }
}

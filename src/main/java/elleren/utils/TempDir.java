/*
 * Manages two working folders under the system temp directory: one for short-lived files and one
 * for a download cache, each overridable through user preferences. Files come from S3 URLs built
 * by S3Aws or from byte arrays, and most names pass through arquivoEm so they resolve inside the
 * chosen folder. A cached object is downloaded again only when the local copy is missing or older
 * than the S3 object. For report templates, caching also pulls the template's sibling files and
 * produces a sample PDF. A shared counter gives generated temp names distinct numbers within a
 * run.
 */
package elleren.utils;

import ceresonemodel.analise.LaudoAnexo;
import ceresonemodel.analise.formularios.Analise_formularios;
import ceresonemodel.laudomodelo.LaudoModelo_campo;
import ceresonemodel.laudomodelo.Laudomodelo_elleren;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.S3Aws;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;

import elleren.impressoes.LaudoUtils;
import elleren.visao.MenuApp2;

import org.jets3t.service.model.S3Object;

public class TempDir {

    /**
     * Per-user preference node holding the "dir" and "dir_cache" overrides written by setTempDir.
     */
    private static Preferences prefs = Preferences.userNodeForPackage(TempDir.class);
    /**
     * Incremented on each generated name, so names within one run do not repeat; it restarts at
     * zero on each launch.
     */
    private static int indice = 0;
    /**
     * Both defaults end with a separator, so callers append file names by plain concatenation.
     */
    private static final String dir = System.getProperty("java.io.tmpdir") + File.separator + "ceres" + File.separator + "tmp" + File.separator;
    private static final String dir_cache = System.getProperty("java.io.tmpdir") + File.separator + "ceres" + File.separator + "cache" + File.separator;

    /**
     * The preference is read on every call, so a later setTempDir takes effect right away.
     */
    public static String getDir() {
        String tmp = prefs.get("dir", dir);
        System.out.println("diretorio temporário= " + tmp);
        return tmp;
    }

    public static String getDirCache() {
        String tmp = prefs.get("dir_cache", dir_cache);
        System.out.println("diretorio cache = " + tmp);
        return tmp;
    }

    /**
     * Throws IOException if the canonical path leaves the base folder; e.g. base "/tmp/ceres/tmp/"
     * with "../x" resolves to "/tmp/ceres/x" and is rejected.
     */
    private static File arquivoEm(String base, String nome) throws IOException {
        File f = new File(base + nome);
        String raiz = new File(base).getCanonicalPath();
        // getCanonicalPath drops the trailing separator; adding it back keeps a sibling such as
        // "/tmp/ceres/tmpx" from passing the prefix test.
        if (!raiz.endsWith(File.separator)) {
            raiz += File.separator;
        }
        if (!f.getCanonicalPath().startsWith(raiz)) {
            throw new IOException("Nome de arquivo inválido: " + nome);
        }
        return f;
    }

    /**
     * dir_root is concatenated directly, so it needs a trailing separator: "/data/" gives
     * "/data/ceres/tmp/".
     */
    public static void setTempDir(String dir_root) {
        prefs.put("dir", dir_root + "ceres" + File.separator + "tmp" + File.separator);
        prefs.put("dir_cache", dir_root + "ceres" + File.separator + "cache" + File.separator);
        iniciarDiretorios();
    }

    /**
     * Any failure is swallowed, so files can remain without notice.
     */
    public static void limpar() {

        try {
            ManipulaArquivos.deleteAll(new File(TempDir.getDir()));
        } catch (Exception e) {
        }

    }

    public static void limparCache() {

        try {
            ManipulaArquivos.deleteAll(new File(getDirCache()));
        } catch (Exception e) {
        }
    }

    /**
     * Creates both folders if absent; only the temp folder is emptied, so the cache survives
     * restarts.
     */
    public static void iniciarDiretorios() {

        File diretorio = new File(getDir());
        if (!diretorio.exists()) {
            diretorio.mkdirs();
        }
        limpar();

        File diretorio_cache = new File(getDirCache());
        if (!diretorio_cache.exists()) {
            diretorio_cache.mkdirs();
        }

    }

    public static void abrirPDF(byte[] array_abnt) throws Exception {

        // The numbered name avoids overwriting a PDF that is still open from an earlier call.
        File pdfFile = new File(getDir() + "ceres_tmp_" + indice++ + ".pdf");
        FileOutputStream out = new FileOutputStream(pdfFile);
        out.write(array_abnt);
        out.close();
        ManipulaArquivos.abrirArquivo(pdfFile.getPath());
    }

    public static String add2Temp(S3Object s3) throws Exception {

        // The S3 object's name becomes the local file name.
        File f = arquivoEm(getDir(), s3.getName());
        URL url = new URL(S3Aws.getUrl(s3.getBucketName(), s3.getKey()));
        ManipulaArquivos.salvar(url, f.getPath());
        return f.getPath();
    }

    public static String copyS32Temp(String s3_id) throws Exception {

        // The extension is taken from the first dot, so "a.tar.gz" gives "ceres_tmp_N.tar.gz". An
        // id without a dot makes substring(-1) throw.
        File f = arquivoEm(getDir(), "ceres_tmp_" + indice++ + s3_id.substring(s3_id.indexOf(".")));
        URL url = new URL(S3Aws.getUrl("elleren", s3_id));
        ManipulaArquivos.salvar(url, f.getPath());
        return f.getPath();
    }

    public static String add2Temp(LaudoAnexo anexo) throws Exception {

        // Only the local name has ".." collapsed to "."; the download still uses the original key.
        File f = arquivoEm(getDir(), anexo.getView_s3().replace("..", "."));
        URL url = new URL(S3Aws.getUrl(anexo.getBucket(), anexo.getView_s3()));
        ManipulaArquivos.salvar(url, f.getPath());

        return f.getPath();
    }

    public static String add2Temp(byte[] b, String nome) throws Exception {

        String f = arquivoEm(getDir(), nome).getPath();
        ManipulaArquivos.salvar(b, f);
        return f;
    }

    public static String add2Temp(String file, String bucket) throws Exception {

        File f = arquivoEm(getDir(), file);
        URL url = new URL(S3Aws.getUrl(bucket, file));
        ManipulaArquivos.salvar(url, f.getPath());

        return f.getPath();
    }

    /**
     * Only reserves a name; no file is created.
     */
    public static String getTempFileName(String extensao) {
        return getDir() + "ceres_tmp_" + indice++ + "." + extensao;
    }

    public static void salvarPNG(InputStream imagem, String id, java.awt.Color cor) throws Exception {

        System.out.println(getDir());

        // In the loop below, each colour channel becomes the integer average of the pixel and cor.
        // For example, 200 and 100 give 150. The fourth sample is written back unchanged.
        BufferedImage bi = ImageIO.read(imagem);

        double larguraImagem = bi.getWidth(null);
        double alturaImagem = bi.getHeight(null);

        if (cor != null) {

            WritableRaster raster = bi.getRaster();
            for (int x = 0; x < (int) larguraImagem; x++) {
                for (int y = 0; y < (int) alturaImagem; y++) {

                    int[] amostragem = new int[4];
                    raster.getPixel(x, y, amostragem);
                    Color p = new Color(amostragem[0], amostragem[1], amostragem[2], amostragem[3]);

                    amostragem[0] = (amostragem[0] + cor.getRed()) / 2;
                    amostragem[1] = (amostragem[1] + cor.getGreen()) / 2;
                    amostragem[2] = (amostragem[2] + cor.getBlue()) / 2;

                    raster.setPixel(x, y, amostragem);

                }
            }
        }

        // The file is named id + ".png" inside the temp folder.
        ImageIO.write(bi, "png", arquivoEm(getDir(), id + ".png"));
    }

    /**
     * Prints the stack trace and returns null on any failure. FileWriter uses the platform default
     * charset.
     */
    public static String salvarTXT(String conteudo, String nomeArquivo) {

        try {

            String arquivo = getDir() + nomeArquivo;

            BufferedWriter writer = new BufferedWriter(new FileWriter(arquivo));
            writer.write(conteudo);

            writer.close();

            return arquivo;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File get2Cache(String file_name) throws Exception {
        return get2Cache(file_name, "elleren");
    }

    /**
     * Caches every object the bucket listing returns for file_name. The returned File is built
     * before the listing and is returned even when nothing was found. A null bucket returns null
     * without touching the cache.
     */
    public static File get2Cache(String file_name, String bucket) throws Exception {

        File f = arquivoEm(getDirCache(), file_name);

        if (bucket != null) {
            S3Object[] s3objects = S3Aws.listarArquivos(bucket, file_name);
            for (S3Object o : s3objects) {
                add2Cache(o, false);
            }
            return f;
        }
        return null;
    }

    public static File get2Cache(Laudomodelo_elleren modelo) throws Exception {

        // Passes true so that template objects also bring in their sibling files and sample PDF; a
        // model without a file yields null.
        if (modelo.getArquivo() != null) {
            File f = arquivoEm(getDirCache(), modelo.getArquivo());
            S3Object[] s3objects = S3Aws.listarArquivos("elleren", modelo.getArquivo());
            for (S3Object o : s3objects) {
                add2Cache(o, true);
            }
            return f;
        }
        return null;
    }

    public static boolean add2Cache(S3Object s3, boolean cache_de_laudo) throws Exception {

        File f = arquivoEm(getDirCache(), s3.getName());

        boolean atualizar = false;

        // A freshly written file takes the current time as its modification time, so later calls
        // skip the download until S3 has a newer copy.
        if (f.exists()) {
            System.out.println("Data cache: " + CampoData.dataHoraToSQLString(new Date(f.lastModified())));
            System.out.println("Data s3: " + CampoData.dataHoraToSQLString(s3.getLastModifiedDate()));

            if (new Date(f.lastModified()).before(s3.getLastModifiedDate())) {
                atualizar = true;
            }
        } else {
            atualizar = true;
        }

        if (atualizar) {
            URL url = new URL(S3Aws.getUrl(s3.getBucketName(), s3.getKey()));
            ManipulaArquivos.salvar(url, f.getPath());
            atualizar = true;
        }

        // For "m.jasper", objects listed under "m" are cached. If this object was downloaded or
        // "m.pdf" is missing, a sample PDF is generated from "m.jrxml".
        if (s3.getKey().endsWith(".jasper") && cache_de_laudo) {

            /*
                obter os demais arquivos do modelo (exceto .jasper) para serem atualizados
                 */
            S3Object[] s3objects;
            s3objects = S3Aws.listarArquivos(s3.getBucketName(), s3.getName().replace(".jasper", ""));

            for (S3Object o : s3objects) {
                // Skipping .jasper objects and passing false keeps the recursion from re-entering
                // this branch.
                if (!o.getName().endsWith(".jasper")) {
                    add2Cache(o, false);
                }
            }

            //gerar exemplo PDF
            File sample = new File(f.getPath().replace("jasper", "pdf"));
            if (atualizar || !sample.exists()) {
                LaudoUtils.gerarExemploPDF(f.getPath().replace("jasper", "jrxml"));
            }
        } else if (s3.getKey().endsWith(".docx") && cache_de_laudo) {

            // The DOCX conversion runs on every call, whether or not the file was downloaded
            // again.
            File sample = new File(f.getPath().replace("docx", "pdf"));
            DOCXUtils.convertDocxToPdf(f.getPath(), sample.getPath());
        }

        // Reports only whether this object itself was downloaded, not its siblings.
        return atualizar;
    }

    public static List<LaudoModelo_campo> processarSript(String arquivo, Laudomodelo_elleren modelo) {

        // Reads the .jrxml already in the cache and does not download it, so an earlier get2Cache
        // must have fetched it.
        File f = new File(getDirCache() + arquivo.replace("jasper", "jrxml"));
        return LaudoUtils.processarSript(f, modelo);

    }

    public static void analiseFormulario2processarSript(Analise_formularios af) throws Exception {

        // Downloads the .jrxml that matches the form's template from the default bucket before
        // handing it over.
        File f = get2Cache(af.getValor().replace("jasper", "jrxml"));
        af.processarSript(f);

    }

    public static String downloading2Temp(String arquivo) throws Exception {
        try {
            // The name keeps the last "/" itself: "a/b.pdf" gives "/b.pdf", and the canonical
            // check collapses the doubled separator. A key without "/" makes substring(-1) throw.
            File f = arquivoEm(getDir(), arquivo.substring(arquivo.lastIndexOf("/")));
            URL url = new URL(S3Aws.getUrl("elleren", arquivo));
            ManipulaArquivos.salvar(url, f.getPath(), MenuApp2.getInstance());
            return f.getPath();
        } catch (Exception e) {
            // Only the message is kept; the original exception and its stack trace are dropped.
            throw new Exception("Erro ao baixar arquicos:\n" + e.getMessage());
        }

    }

    public static String salvarPDF(byte[] arquivo) throws Exception {
        File pdfFile = new File(getDir() + "ceres_tmp_" + indice++ + ".pdf");
        ManipulaArquivos.salvar(arquivo, pdfFile.getPath());
        return pdfFile.getPath();

    }

    public static String salvarPDF(byte[] arquivo, String id) throws Exception {
        // id is used as the whole file name; no ".pdf" is appended.
        File pdfFile = arquivoEm(getDir(), id);
        ManipulaArquivos.salvar(arquivo, pdfFile.getPath());
        return pdfFile.getPath();

    }

}

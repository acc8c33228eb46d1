/*
 * Static helpers for report templates and laboratory files. They read a JasperReports jrxml file
 * line by line into field descriptors, with optional model settings, and render a sample PDF from
 * those fields. They also turn column numbers into spreadsheet letters and manage per-client
 * objects in one S3 bucket. Every client path is the anexos folder plus the client name lowercased
 * with spaces removed, and signatures and certificates sit under its signature subfolder as
 * ass_<id>.<ext> and cert_<id>.<ext>. Lookups list a prefix and copy the first match into the
 * local cache through TempDir.get2Cache, while saves first delete any earlier file for the same
 * employee.
 */
package elleren.impressoes;

import ceresonemodel.analise.LaudoAnexo;
import ceresonemodel.cadastro.Funcionario;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.laudomodelo.LaudoModelo_campo;
import ceresonemodel.laudomodelo.Laudomodelo_elleren;
import ceresonemodel.users.Cliente;
import ceresonemodel.users.Usuario;
import ceresonemodel.utils.S3Aws;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Vector;

import elleren.utils.ManipulaArquivos;
import elleren.utils.TempDir;

import org.jets3t.service.model.S3Object;

public class LaudoUtils {

    /**
     * Bucket used by every S3 call in this class.
     */
    public static final String BUCKET = "elleren";
    public static final String FOLDER_TEMPLATES_PUBLICOS = "templates/publicos/";
    /**
     * Root of the per-client folders for attachments, signatures and certificates.
     */
    public static final String FOLDER_TEMPLATES_ANEXOS = "templates/anexos/";
    public static final String FOLDER_TEMPLATES_LABORATORIOS = "templates/labs/";

    /**
     * Returns the fields in file order; any exception while reading or parsing is printed and null
     * is returned instead of a partial or empty list.
     */
    public static List<LaudoModelo_campo> processarSript(File script, Laudomodelo_elleren modelo) {

        try {
            List<LaudoModelo_campo> campos = new ArrayList();
            Scanner scann = new Scanner(script);
            while (scann.hasNextLine()) {

                String line = scann.nextLine().trim();

                // Only read when a model is passed; for a value "laudo_dinamico=3" the model
                // becomes dynamic, x becomes "laudo=3" and the sample count is set to 3.
                if (modelo != null && line.startsWith("<property name=\"com.jaspersoft.studio.report.description\" value=\"")) {
                    String x = line.replace("<property name=\"com.jaspersoft.studio.report.description\" value=\"", "");
                    x = x.replace("\"/>", "");

                    // define se o laudo é dinamico
                    if (x.contains("_dinamico")) {
                        modelo.setDinamico(true);
                        x = x.replace("_dinamico", "");
                    }

                    // defnir o tipo de laudo quantitativo 
                    String[] xx = x.split("=");  // qd numero de amostras
                    try {
                        // Without an "=" the index 1 is out of range, the error is printed and the
                        // sample count is left unchanged.
                        modelo.setNumero_amostras(Integer.parseInt(xx[1]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } // if

                if (line.startsWith("<field name=")) {
                    LaudoModelo_campo novo = new LaudoModelo_campo();

                    String nome = line.replace("<field name=", "");

                    // ignorar campo pagina do jaspersoft studio
                    if (nome.startsWith("\"pagina")) {
                        continue;
                    }

                    // Self-closing string field, e.g. <field name="peso"
                    // class="java.lang.String"/> yields label "peso" and type "texto".
                    if (line.endsWith("class=\"java.lang.String\"/>")) {
                        nome = nome.replace("class=\"java.lang.String\"/>", "");
                        nome = nome.replace("\"", "");
                        nome = nome.trim();
                        novo.setLabel(nome);
                        novo.setTipo("texto");

                    } else if (line.endsWith("class=\"java.lang.String\">")) {
                        nome = nome.replace("class=\"java.lang.String\">", "");
                        nome = nome.replace("\"", "");
                        nome = nome.trim();
                        novo.setLabel(nome);

                        // tipo do campo/grupo
                        String tipo = scann.nextLine().trim();
                        if (tipo.startsWith("<fieldDescription><![CDATA[")) {
                            String config = tipo.replace("<fieldDescription><![CDATA[", "").replace("]]></fieldDescription>", "");
                            String[] configs = config.split(";");
                            novo.setTipo(configs[0]);
                            // A description without ";" throws here, which also makes the method
                            // return null.
                            novo.setGrupo(configs[1]);
                        }

                    }

                    // Fields of other classes are still added, with no label or type set.
                    campos.add(novo);

                } // if      
            } // while

            return campos;
        } catch (Exception e) {

            e.printStackTrace();

        }
        return null;

    }

    /**
     * Metodo auxiliar para gerar um arquivo pdf relacionado a um template jrxml basicao. 
     * Coloca o nome de cada campo como conteudo (primeira linha na vertical). Serve para visualizar o pdf do template. 
     */
    public static String gerarExemploPDF(String template) {
        try {
            // Null model, so description properties are ignored and only fields are read.
            List<LaudoModelo_campo> campos = processarSript(new File(template), null);
            Vector colunas = new Vector();
            Vector linha = new Vector();

            // Builds a single data row whose value for each column is its own label, except image
            // fields, which get null.
            for (LaudoModelo_campo campo : campos) {
                if ("imagem".equals(campo.getTipo())) {
                    colunas.add(campo.getLabel());
                    linha.add(null);

                } else {
                    colunas.add(campo.getLabel());
                    linha.add(campo.getLabel());
                }
            }

            Vector dados = new Vector();
            dados.add(linha);

            Map parametros = new HashMap();
            // Expects the compiled .jasper beside the jrxml; replace changes every occurrence of
            // "jrxml" in the path, not only the extension.
            byte[] b = Gerador.geraPDF2Bytes(colunas, dados, template.replace("jrxml", "jasper"), parametros);
            ManipulaArquivos.salvar(b, template.replace("jrxml", "pdf"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result is null on success and on failure alike; the PDF is only written to disk.
        return null;

    }

    /**
     * Bijective base-26 conversion: 28 becomes 27, remainder 1 gives "B", leaving 1; then 0,
     * remainder 0 gives "A", so the result is "AB". Zero or negative input gives "".
     */
    public static String nomearColunaExcel(int coluna) {
        StringBuilder sb = new StringBuilder();
        while (coluna > 0) {
            // The decrement makes 26 map to "Z" instead of a two-letter name.
            coluna--;
            int remainder = coluna % 26;
            sb.insert(0, (char) ('A' + remainder));
            coluna /= 26;
        }
        return sb.toString();
    }

    public static List<S3Object> getAnexos(Cliente cliente, String[] extenssoes) throws Exception {
        String path = FOLDER_TEMPLATES_ANEXOS + cliente.getNome().toLowerCase().replace(" ", "");
        S3Object[] s3objects = S3Aws.listarArquivos(BUCKET, path);

        List<S3Object> obs = new ArrayList();

        // Suffix match is case-insensitive; an object matching two given extensions is added
        // twice, and an empty extension array yields an empty list.
        for (S3Object s3 : s3objects) {
            for (String ext : extenssoes) {
                if (s3.getName().toLowerCase().endsWith(ext.toLowerCase())) {
                    obs.add(s3);
                }
            }

        }
        return obs;
    }

    public static void excluirLaudoAnexo(LaudoAnexo anexo, DAO_LAB dao) throws Exception {
        // The S3 object is removed before the database row, so a failing S3 delete leaves the row
        // in place.
        S3Aws.excluir(anexo.getView_s3(), anexo.getBucket());
        // Row is selected by an id filter on the laudoanexo resource.
        dao.excludeObject(anexo, "laudoanexo?id=eq." + anexo.getId());
    }

    /**
     * Procura assinatura de um funcionario no s3.
     * Bucket: elleren
     * path: templates/anexos/<cliente>/signature/ass_<funcionario_id>.<extensao>
     */
    public static File getAssinatura(Cliente cliente, long funcionario_id) throws Exception {
        String path = FOLDER_TEMPLATES_ANEXOS + cliente.getNome().toLowerCase().replace(" ", "");
        path += "/signature";
        S3Object[] s3objects = S3Aws.listarArquivos(BUCKET, path);

        for (S3Object s3 : s3objects) {
            // The "." after the id keeps employee 1 from matching ass_12.png; the first match
            // wins.
            if (s3.getName().startsWith(path + "/ass_" + funcionario_id + ".")) {
                return TempDir.get2Cache(s3.getName());
            }
        }

        return null;
    }
    
        
    public static File getAssinatura(Cliente cliente, Usuario usuario) throws Exception {
        // Maps the user's login to an employee through the client's DAO; no employee gives null.
        Funcionario f = Funcionario.getFuncionario4Usuario(usuario.getLogin(), cliente.getDao());
        if (f == null) {
            return null;
        } else {
            return getAssinatura(cliente, f.getId());
        }
    }

    public static File getCertigficado(Cliente cliente, long funcionario_id) throws Exception {
        String path = FOLDER_TEMPLATES_ANEXOS + cliente.getNome().toLowerCase().replace(" ", "");
        path += "/signature";
        S3Object[] s3objects = S3Aws.listarArquivos(BUCKET, path);

        for (S3Object s3 : s3objects) {
            // Same lookup as getAssinatura but with the cert_ prefix.
            if (s3.getName().startsWith(path + "/cert_" + funcionario_id + ".")) {
                return TempDir.get2Cache(s3.getName());
            }
        }

        return null;
    }
    
     public static File getCertificado(Cliente cliente, Usuario usuario) throws Exception {
        Funcionario f = Funcionario.getFuncionario4Usuario(usuario.getLogin(), cliente.getDao());
        if (f == null) {
            return null;
        } else {
            return getCertigficado(cliente, f.getId());
        }

    }
    
    public static void salvarAssinatura(Cliente cliente, long funcionario_id, File arquivo) throws Exception {
        String path = FOLDER_TEMPLATES_ANEXOS + cliente.getNome().toLowerCase().replace(" ", "");
        // Trailing slash here, so the match prefix below omits the leading slash.
        path += "/signature/";
        S3Object[] s3objects = S3Aws.listarArquivos(BUCKET, path);

        // Deletes every earlier signature for this employee, whatever its extension, so a new
        // extension replaces the old file.
        for (S3Object s3 : s3objects) {
            if (s3.getName().startsWith(path + "ass_" + funcionario_id + ".")) {
                S3Aws.excluir(s3.getName(), BUCKET);
            }
        }
        
        
        // The extension runs from the first dot in the local name, so "Foto.Assin.PNG" for
        // employee 7 becomes "ass_7.assin.png"; a name without a dot makes substring throw after
        // the deletion above.
        String key = "ass_" + funcionario_id + arquivo.getName().substring(arquivo.getName().indexOf("."), arquivo.getName().length());
        // Lowercasing keeps the stored key in line with the lowercase prefixes the lookups search
        // for.
        key = key.toLowerCase();        
        byte[] b = ManipulaArquivos.getBytesFromFile(arquivo);
        S3Aws.salvar(b, path + key, null, BUCKET);
    }
    
    public static void salvarCertificado(Cliente cliente, long funcionario_id, File arquivo) throws Exception {
        String path = FOLDER_TEMPLATES_ANEXOS + cliente.getNome().toLowerCase().replace(" ", "");
        path += "/signature/";
        S3Object[] s3objects = S3Aws.listarArquivos(BUCKET, path);

        for (S3Object s3 : s3objects) {
            // Clears old certificates for this employee before uploading the new one.
            if (s3.getName().startsWith(path + "cert_" + funcionario_id + ".")) {
                S3Aws.excluir(s3.getName(), BUCKET);
            }
        }
        
        
        
        String key = "cert_" + funcionario_id + arquivo.getName().substring(arquivo.getName().indexOf("."), arquivo.getName().length());
        key = key.toLowerCase();
        
        byte[] b = ManipulaArquivos.getBytesFromFile(arquivo);
        S3Aws.salvar(b, path + key, null, BUCKET);
    }

    
    public static void excluirCertificado(Cliente cliente, long funcionario_id) throws Exception{
       String path = FOLDER_TEMPLATES_ANEXOS + cliente.getNome().toLowerCase().replace(" ", "");
        path += "/signature/";
        S3Object[] s3objects = S3Aws.listarArquivos(BUCKET, path);

        for (S3Object s3 : s3objects) {
            // Deletes every cert_<id>.* object; nothing happens when none exists.
            if (s3.getName().startsWith(path + "cert_" + funcionario_id + ".")) {
                S3Aws.excluir(s3.getName(), BUCKET);
            }
       } 
    }

    /**
     * Recupera logo tipo elleren do laboratorio
     */
    public static File getLaboratoioLogo(Cliente cliente) throws Exception {
        // The client's stored logo key is used as a listing prefix; null or empty returns null
        // without calling S3.
        String path = cliente.getCeres2_logo();
        if (path == null || path.equals("")) {
            return null;
        }

        S3Object[] s3objects = S3Aws.listarArquivos(BUCKET, path);

        // Downloads the first object listed under that prefix.
        for (S3Object s3 : s3objects) {
            if (s3 != null) {
                return TempDir.get2Cache(s3.getName());
            }
        }

        return null;

    }

    /**
     * Recupera o caminho local do logo do laboratorio
     */
    public static String getLaboratoioLogoPath(Cliente cliente) throws Exception {
         // Local path of the cached logo, or null when there is none.
         File f = getLaboratoioLogo(cliente);
         return (f == null) ? null : f.getPath();
    }
            
    /**
     * Recupera minilogo do laboratorio
     */
    public static File getLaboratoioLogoMini(Cliente cliente) throws Exception {
        // Same lookup as the full logo, using the client's mini-logo key.
        String path = cliente.getCeres2_logo_mini();
        if (path == null || path.equals("")) {
            return null;
        }

        S3Object[] s3objects = S3Aws.listarArquivos(BUCKET, path);

        for (S3Object s3 : s3objects) {
            if (s3 != null) {
                return TempDir.get2Cache(s3.getName());
            }
        }

        return null;

    }
    
    
    public static String getLaboratoioLogoMiniPath(Cliente cliente) throws Exception {
         // Local path of the cached mini logo, or null when there is none.
         File f = getLaboratoioLogoMini(cliente);
         return (f == null) ? null : f.getPath();
    }

}

/*
 * Builds a laboratory report file from a report model and its sample data, stores the bytes in S3
 * and records the attachment row. gerar sets the content type and extension from the model type,
 * derives the S3 key with atualiza_id, and calls one of four generators: spreadsheet, CSV, PDF
 * through a Jasper or DOCX template, or plain text. After that it sets the bucket and updates the
 * attachment row. Every generator resolves each model field through
 * LaudoModelo_campo_valor.getValor with the same order fields, report fields, sample entries,
 * DAOs, repetition symbol and not-requested text. Helper methods write QR codes and charts as
 * image files in the temp dir and look up signature image paths; these paths become cell values in
 * the PDF rows. The spreadsheet, CSV and text generators print and swallow their exceptions, while
 * the PDF generator rethrows them wrapped.
 */
package elleren.impressoes;

import ceresonemodel.analise.LaudoAnexo;
import ceresonemodel.analise.NivelInterface;
import ceresonemodel.campos.AmostraLancamento;
import ceresonemodel.campos.CampoLancamentoAnaliseParametro;
import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.laudomodelo.LaudoData;
import ceresonemodel.laudomodelo.LaudoDataAmostra;
import ceresonemodel.laudomodelo.LaudoModelo_campo;
import ceresonemodel.laudomodelo.LaudoModelo_campo_valor;
import ceresonemodel.laudomodelo.Laudomodelo_elleren;
import ceresonemodel.laudomodelo.Laudomodelo_elleren_grafico;
import ceresonemodel.utils.Cripto;
import ceresonemodel.utils.Formatador;
import ceresonemodel.utils.S3Aws;

import java.awt.Color;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.UUID;

import elleren.ElleRen;
import elleren.utils.CertificadoDigitalUtils;
import elleren.utils.DOCXUtils;
import elleren.utils.GeradorGraficos;
import elleren.utils.ManipulaArquivos;
import elleren.utils.PDFUtils;
import elleren.utils.QRCode;
import elleren.utils.TempDir;
import elleren.visao.MenuApp2;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Holds only static members and no state of its own. DAOs, the client and the bucket name come
 * from the MenuApp2 singleton, and the CERES DAO comes from ElleRen.
 */
public class GeradorLaudo {

     /**
      * Base link that getQRCode encodes into the QR image, followed by "?doc=" and an encrypted
      * key.
      */
     public static final String PATH_QRCODE_VALIDADOR = "http://laudos.example/validador";

    /**
     * Entry point. Each branch sets the extension before atualiza_id because the S3 key ends with
     * it, and each generator uploads under that key. A tipo that matches no branch runs no
     * generator, but the row is still updated with the new name and bucket. A null tipo throws
     * NullPointerException at the first comparison.
     */
    public static void gerar(LaudoData laudoData, List<LaudoDataAmostra> laudoDataAmostras, 
            LaudoAnexo laudoAnexo, Laudomodelo_elleren modelo, List<CampoLancamentoAnaliseParametro> campos_pedido,
            List<CampoLancamentoAnaliseParametro> campos_laudo, List<AmostraLancamento> amostrasLancamento) throws Exception {

        DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
        // The attachment takes the model description as its display name.
        laudoAnexo.setNome(modelo.getDescricao());
        
        if (modelo.getTipo().equals("EXCEL")) {

            laudoAnexo.setContenttype("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            laudoAnexo.setExtensao("xlsx");
            // Must run after setExtensao: gerarXLS uploads to laudoAnexo.getView_s3(), so a stale
            // key would store the file under the wrong name.
            atualiza_id(laudoAnexo);
            gerarXLS(laudoData, laudoDataAmostras, laudoAnexo, modelo, campos_pedido, campos_laudo,amostrasLancamento);

        }else if (modelo.getTipo().equals("CSV")) {

            laudoAnexo.setContenttype("text/csv");
            laudoAnexo.setExtensao("csv");
            atualiza_id(laudoAnexo);
            gerarCSV(laudoData, laudoDataAmostras, laudoAnexo, modelo, campos_pedido, campos_laudo,amostrasLancamento);

        } else if (modelo.getTipo().equals("JASPER") || modelo.getTipo().equals("DOCX")) {

            // JASPER and DOCX models both produce a PDF, so they share one generator, which
            // branches on the type again when it renders.
            laudoAnexo.setContenttype("application/pdf");
            laudoAnexo.setExtensao("pdf");
            atualiza_id(laudoAnexo);
            gerarJasperPadrao(laudoData, laudoDataAmostras, laudoAnexo, modelo, campos_pedido, campos_laudo,amostrasLancamento);

        }else if (modelo.getTipo().equals("TXT")) {

            laudoAnexo.setContenttype("text/plain");
            // A null or empty configured extension falls back to "txt". Any other value, such as
            // "dat", is used as given in both the key and the stored extension.
            String extensao = (modelo.getTxt_extensao() == null || modelo.getTxt_extensao().equals("")) ? "txt" : modelo.getTxt_extensao();
            laudoAnexo.setExtensao(extensao);
            atualiza_id(laudoAnexo);
            gerarTXT(laudoData, laudoDataAmostras, laudoAnexo, modelo, campos_pedido, campos_laudo,amostrasLancamento);

        }

        // This runs only after the generator returns. Only gerarJasperPadrao can throw here, so a
        // failed spreadsheet, CSV or text upload still reaches the row update.
        laudoAnexo.setBucket(MenuApp2.getInstance().getBucketLAB());
        // Saves name, content type, extension, S3 key and bucket on the attachment row, selected
        // by its id.
        dao.updateObject(laudoAnexo, "laudoanexo?id=eq." + laudoAnexo.getId());
    }

    /**
     * Builds the S3 object key from laudo number, laudo year, attachment id and extension. For
     * example, number 12, year 99, id 45 and extension pdf give "12-99_45.pdf".
     */
    private static void atualiza_id(LaudoAnexo x) {
        x.setView_s3(x.getView_laudo_numero() + "-" + x.getView_laudo_ano() + "_" + x.getId() + "." + x.getExtensao());
    }

    /**
     * Builds a column vector of field labels and a row vector with one entry per page, or per kept
     * dynamic line, in the same order. It renders these rows with the Jasper template or fills the
     * DOCX template once per row, appends the optional PDF attachment, stamps the status, may
     * sign, and uploads.
     */
    public static void gerarJasperPadrao(LaudoData laudoData, List<LaudoDataAmostra> laudoDataAmostras,
            LaudoAnexo laudoAnexo, Laudomodelo_elleren modelo, List<CampoLancamentoAnaliseParametro> campos_pedido,
            List<CampoLancamentoAnaliseParametro> campos_laudo, List<AmostraLancamento> amostrasLancamento) {

        try {

            DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();

            // Approval is inferred only from a non-null approval date. It controls the QR code,
            // the "not generated" stamp and signing.
            boolean aprovado = laudoData.getLaudo_data_aprovacao() != null;
            // Cancellation is stored as text and only the exact string "true" counts. A null value
            // throws, and the exception is wrapped by the catch below.
            boolean cancelado = laudoData.getLaudo_cancelamento().equals("true");

            DAO_CERES dao_ceres = ElleRen.DAO_CERES_;
            
            String simbolo_repeticao = modelo.getSimbolo_repeticao();
            String ns_txt = modelo.getNao_solicitado_texto();
            
            // Fetches the model's template file into the local cache. Only the JASPER branch uses
            // this path.
            File file_jasper = TempDir.get2Cache(modelo.getArquivo());
            List<LaudoModelo_campo> campos = modelo.getCampos();

            int numero_amostras = modelo.getNumero_amostras();
            // Pages are the ceiling of samples divided by samples per page. With 7 samples and 3
            // per page, 7/3 = 2, and since 2*3 = 6 < 7 the result becomes 3. Zero samples give
            // zero pages and no rows, and zero per page throws ArithmeticException.
            int paginas = laudoDataAmostras.size() / numero_amostras;
            paginas = (paginas * numero_amostras < laudoDataAmostras.size()) ? paginas + 1 : paginas;

            Vector dados = new Vector();
            Vector col = new Vector();
            
            // Column order is all fixed labels first, then all "Dinâmico" labels. Row values must
            // be appended in that same order or the template reads the wrong values.
            for (LaudoModelo_campo campo : campos) {
                if(!campo.getGrupo().startsWith("Dinâmico")){
                    col.add(campo.getLabel());
                    System.out.println("coluna = " + campo.getLabel());
                }                
            }
            
            for (LaudoModelo_campo campo : campos) {
                if(campo.getGrupo().startsWith("Dinâmico")){
                    col.add(campo.getLabel());
                    System.out.println("coluna dinamica = " + campo.getLabel());
                }                
            }
            // adicionando coluna para identificarmos os campos dinamicos por pagina somente quando o template for dinamico
            if(modelo.isDinamico()){
                // Extra trailing column that carries the 1-based page number appended to each
                // dynamic row, so the template can group lines by page.
                col.add("pagina");
            }
            
            // Cursor into laudoDataAmostras that persists across pages, so each real sample lands
            // on exactly one page.
            int amostra_atual = 0;

            // os campos do grupo "Dinâmico" geram uma linha de dados por linha dinamica, os demais sao unicos por pagina
            
            for (int pagina = 0; pagina < paginas; pagina++) {
                Vector pg = new Vector();                                
                System.out.println("----------------------------------------");                
                System.out.println("pagina = " + pagina);

                // faz o bloco de escolha das amostras
                List<LaudoDataAmostra> amostras = new ArrayList();
                // Fills the page with exactly numero_amostras entries and pads with empty
                // LaudoDataAmostra objects once the source runs out. With 7 samples and 3 per
                // page, page 3 holds sample 7 plus two blanks, so sample-position expressions
                // always have an entry.
                while (amostras.size() < numero_amostras) {
                    if (amostra_atual >= laudoDataAmostras.size()) {
                        LaudoDataAmostra branco = new LaudoDataAmostra();
                        amostras.add(branco);
                    } else {
                        amostras.add(laudoDataAmostras.get(amostra_atual));
                        amostra_atual++;
                    }
                }
                            
                // Each fixed field adds exactly one value to pg in every branch, including empty
                // strings and nulls. This keeps pg aligned with the fixed part of col.
                for (LaudoModelo_campo campo : campos) { 
                    
                    if(campo.getGrupo().startsWith("Dinâmico")){
                        continue;
                    }
                    
                    System.out.println("\tcampo = " + campo.getLabel());
                    
                    // se for imagem  
                    if (campo.getTipo().equals("imagem") || campo.getTipo().equals("imagem_sobreposta")) {
                        // A field with no value, or with the literal text "null", yields an empty
                        // cell.
                        if (!(campo.getValor() == null || campo.getValor().equals("null"))) {
                            if (campo.getValor().equals("QRCODE")) {                                
                                // Adds the QR image path, or null when the laudo is not approved,
                                // so an unapproved report shows no validation code.
                                pg.add(getQRCode(MenuApp2.getInstance().getBucketLAB(), laudoAnexo.getView_s3(), aprovado));
                            }  else if (campo.getValor().startsWith("@GRAFICO@")) {
                                List<NivelInterface> niveis_grafico = new ArrayList();
                                // Chart levels come from the first entry on the page. A padding
                                // blank may supply null levels, and getGrafico then returns null.
                                if(!amostras.isEmpty()) niveis_grafico = amostras.get(0).getNiveis();
                                pg.add(getGrafico(campo.getValor(), laudoData, amostras, modelo, campos_pedido, campos_laudo, amostrasLancamento, niveis_grafico));
                            }else if (campo.getValor().equals("@ASS_RESPONSAVEL@")) {                                
                                pg.add(getAssResponsavel(laudoData.getResponsavel_id()));
                            } else if (campo.getValor().startsWith("templates/anexos/")) {                                
                                // Static attachment images are copied into the cache and passed as
                                // a local file path.
                                File f = TempDir.get2Cache(campo.getValor());
                                pg.add(f.getPath());
                            } else {                                
                                // Any other image value is resolved as a field expression with
                                // empty repetition and not-requested texts. It becomes a QR image
                                // only when the result is non-empty and the conversion is
                                // "QRCode"; otherwise the cell is empty.
                                String valor_campo = LaudoModelo_campo_valor.getValor(laudoData, amostras, campo.getValor(), campo.getConversao(), campo.getDecimais(), campos_pedido, campos_laudo, amostrasLancamento, dao_ceres, dao,"","");
                                // permite que campos apontem para links, que serao convertidos em QRCode
                                if (valor_campo != null && !valor_campo.equals("") && campo.getConversao().equals("QRCode")) {
                                    pg.add(getQRCodeCampo(MenuApp2.getInstance().getBucketLAB(), valor_campo));
                                } else {
                                    pg.add("");
                                }
                            }
                        } else {
                            pg.add("");
                        }
                    // se for campo texto  
                    } else if (campo.getTipo().equals("texto")) {
                        
                        // Text fields receive the model's repetition symbol and not-requested
                        // text, unlike the image expression above.
                        pg.add(LaudoModelo_campo_valor.getValor(laudoData, amostras, campo.getValor(), campo.getConversao(), campo.getDecimais(), campos_pedido, campos_laudo, amostrasLancamento, dao_ceres, dao, simbolo_repeticao, ns_txt));
                        
                    // se for numero  
                    } else if (campo.getTipo().equals("numero")) {
                        
                        // Numbers are resolved exactly like text and stay strings. Any numeric
                        // formatting comes from getValor through the field's conversion and
                        // decimals.
                        String valor_campo = LaudoModelo_campo_valor.getValor(laudoData, amostras, campo.getValor(), campo.getConversao(), campo.getDecimais(), campos_pedido, campos_laudo, amostrasLancamento,dao_ceres, dao,simbolo_repeticao,ns_txt);
                        
                        pg.add(valor_campo);
                        
                    }else{ // em todos os outros "adiciona vazio"
                        // Unknown field types still take a slot, which keeps the column alignment.
                        pg.add("");
                    }
                }
                
                if(modelo.isDinamico()){                    
                    // Dynamic fields are grouped as "Linha_N", plus an optional "Sem Resultados"
                    // group used as a fallback.
                    List<LaudoModelo_campo> campos_dinamicos = modelo.getCamposDinamicos();                    
                    int linhas_dinamicas = 0;
                    for (LaudoModelo_campo campos_dinamico : campos_dinamicos) {
                        if(campos_dinamico.getGrupo().equals("Sem Resultados")) continue;
                        // Finds the highest line number. Groups Linha_1 and Linha_3 give 3 lines,
                        // and Linha_2 is then processed with no fields. Any other group name fails
                        // parseInt and aborts the whole PDF.
                        int l = Integer.parseInt(campos_dinamico.getGrupo().replace("Linha_", ""));                        
                        linhas_dinamicas = l > linhas_dinamicas ? l : linhas_dinamicas;
                    }                                        
                    for (int linha_dinamica = 0; linha_dinamica < linhas_dinamicas; linha_dinamica++) {
                        // Each dynamic line starts as a copy of this page's fixed values, so the
                        // fixed columns repeat on every line.
                        Vector pg_dinamica = new Vector();
                        int num_valores_linha = 0;
                        boolean valor_configurado = false;                        
                        for (Object o : pg) {
                            pg_dinamica.add(o);
                        }
                        for (LaudoModelo_campo campos_dinamico : campos_dinamicos) {
                            if(campos_dinamico.getGrupo().equals("Sem Resultados")) continue;
                            if(!campos_dinamico.getGrupo().equals("Linha_"+(linha_dinamica+1))) continue;
                            // Labels containing ".1_N" mark per-sample fields, which are filled in
                            // the next pass. Here they only set valor_configurado when at least
                            // one has a value other than the text "null".
                            if(campos_dinamico.getLabel().contains(".1_"+(linha_dinamica+1))){
                                String valor = campos_dinamico.getValor();
                                if(valor_configurado == false){
                                    valor_configurado = valor.equals("null") ? false : true;
                                }                                
                                continue;
                            }
                            // Appends the line's other fields once each: text and number fields
                            // are resolved, and other types become empty.
                            if(campos_dinamico.getTipo().equals("texto") || campos_dinamico.getTipo().equals("numero")){
                                String valor = campos_dinamico.getValor();                                
                                String valor_campo = LaudoModelo_campo_valor.getValor(laudoData, amostras, valor, campos_dinamico.getConversao(), campos_dinamico.getDecimais(), campos_pedido, campos_laudo, amostrasLancamento,dao_ceres, dao,simbolo_repeticao,ns_txt);
                                pg_dinamica.add(valor_campo);
                            }else{ // em todos os outros "adiciona vazio"
                                pg_dinamica.add("");
                            }
                        }                                               
                        // Per-sample pass: for every sample slot on the page, it appends each
                        // ".1_N" field of this line. Group and label are checked again because
                        // this loop covers all dynamic fields.
                        for (int dx = 0; dx < numero_amostras; dx++) {                            
                            for (LaudoModelo_campo campos_dinamico : campos_dinamicos) {
                                if(!campos_dinamico.getGrupo().equals("Linha_"+(linha_dinamica+1))) continue;                                
                                if(campos_dinamico.getLabel().contains(".1_"+(linha_dinamica+1))){                                    
                                    if(campos_dinamico.getTipo().equals("texto") || campos_dinamico.getTipo().equals("numero")){
                                        String valor = campos_dinamico.getValor();
                                        // Rewrites the sample index in the expression for the
                                        // current slot. For example, "amostra_resultados_1_55"
                                        // with dx = 2 becomes "amostra_resultados_3_55".
                                        // Expressions without "amostra_" resolve the same for
                                        // every slot.
                                        if(valor.contains("amostra_")) valor = valor.replace("_1_", "_"+(dx+1)+"_");                                        
                                        String valor_campo = LaudoModelo_campo_valor.getValor(laudoData, amostras, valor, campos_dinamico.getConversao(), campos_dinamico.getDecimais(), campos_pedido, campos_laudo, amostrasLancamento,dao_ceres, dao,simbolo_repeticao,ns_txt);
                                        pg_dinamica.add(valor_campo);
                                        // conta somente resultados preenchidos e diferentes do texto de nao solicitado
                                        if(valor_campo != null && (!valor_campo.equals(ns_txt) 
                                                && !valor_campo.equals("")) && (valor.startsWith("amostra_resultados_") || valor.startsWith("amostra_relacoes_"))){
                                            num_valores_linha++;
                                        } 
                                    }else{ // em todos os outros "adiciona vazio"
                                        pg_dinamica.add("");
                                    }                                    
                                }
                            }                                                         
                        }
                        // a linha entra se tiver ao menos um resultado ou se o primeiro campo fixo da linha nao estiver configurado
                        if((num_valores_linha > 0) || valor_configurado == false){
                            pg_dinamica.add((pagina+1));
                            dados.add(pg_dinamica);                            
                        }
                    }                   
                    // Checks every row accumulated so far, not just this page. So the "Sem
                    // Resultados" fallback row is added at most once, on the first page that
                    // leaves dados empty.
                    if(dados.isEmpty()){
                        Vector pg_dinamica = new Vector();
                        for (Object o : pg) {
                            pg_dinamica.add(o);
                        }
                        for (LaudoModelo_campo campos_dinamico : campos_dinamicos) {
                            if(!campos_dinamico.getGrupo().equals("Sem Resultados")) continue;                            
                            if(campos_dinamico.getTipo().equals("texto") || campos_dinamico.getTipo().equals("numero")){
                                String valor = campos_dinamico.getValor();
                                String valor_campo = LaudoModelo_campo_valor.getValor(laudoData, amostras, valor, campos_dinamico.getConversao(), campos_dinamico.getDecimais(), campos_pedido, campos_laudo, amostrasLancamento,dao_ceres, dao,simbolo_repeticao,ns_txt);
                                pg_dinamica.add(valor_campo);
                            }else{ // em todos os outros "adiciona vazio"
                                pg_dinamica.add("");
                            }                            
                        } 
                        // The fallback row is always tagged with page 1, whatever the current page
                        // is.
                        pg_dinamica.add((1));
                        dados.add(pg_dinamica);
                    }                    
                }else{                    
                    // Non-dynamic models get exactly one row per page.
                    dados.add(pg);
                }                
            }            
            HashMap parametros = new HashMap();            
            
            byte[] b = null;           
            if (modelo.getTipo().equals("JASPER")) {
                // Renders the column labels and rows with the cached template and no extra
                // parameters.
                b = Gerador.geraPDF2Bytes(col, dados, file_jasper.getPath(), parametros);
            } else if (modelo.getTipo().equals("DOCX")) {
                List<byte[]> pdf_pgs = new ArrayList();
                // Cached copy of the model's DOCX template, filled once per data row.
                File file = TempDir.get2Cache(modelo);
                for (int i = 0; i < dados.size(); i++) {
                    List<ImagemSobreposta> im_sobrepostas = new ArrayList();
                    HashMap dados_pdf = new HashMap();
                    Vector pagina = (Vector) dados.get(i);
                    // Maps each column label to the row value at the same index. Columns with no
                    // matching field label, such as "pagina", are skipped.
                    for (int c = 0; c < col.size(); c++) {
                        String col_val = (String) col.get(c);
                        // Null values stay null instead of becoming the text "null".
                        String campo_val = pagina.get(c) == null ? null : pagina.get(c).toString();
                        for (LaudoModelo_campo campo : campos) {
                            if (col_val.equals(campo.getLabel())) {
                                // Overlay images are not text replacements. They are collected and
                                // painted onto the converted PDF page afterwards.
                                if (campo.getTipo().equals("imagem_sobreposta")) {
                                    ImagemSobreposta im = new ImagemSobreposta(campo, campo_val);
                                    im_sobrepostas.add(im);
                                } else {
                                    dados_pdf.put(col_val, campo_val);
                                }
                                // Stops at the first field with this label, so a duplicate label
                                // always takes the first field's type.
                                break;
                            }
                        }
                    }
                    String tmp_doc = TempDir.getTempFileName("docx");
                    String tmp_pdf = TempDir.getTempFileName("pdf");
                    // Fills the placeholders into a temp DOCX, converts it to a temp PDF and reads
                    // the bytes back. Overlay images are painted last so they sit on top of the
                    // rendered page.
                    DOCXUtils.substituiCampos(file.getPath(), dados_pdf, tmp_doc);
                    DOCXUtils.convertDocxToPdf(tmp_doc, tmp_pdf);
                    byte[] pg_atual = ManipulaArquivos.getBytesFromFile(tmp_pdf);
                    pg_atual = PDFUtils.paintImageOnPdf(pg_atual, im_sobrepostas);
                    pdf_pgs.add(pg_atual);
                }
                // The per-row PDFs are merged in row order, and page numbers are added to the
                // merged document.
                b = PDFUtils.mergePDFs(pdf_pgs);
                b = PDFUtils.addPageNumbers(b);
            }

            // An optional fixed PDF is appended after the report pages. It is merged before status
            // stamping, so the stamp is applied to the combined bytes.
            if (!(modelo.getJasper_pdf_anexo() == null || modelo.getJasper_pdf_anexo().equals(""))) {
                File f_anexo = TempDir.get2Cache(modelo.getJasper_pdf_anexo());
                byte[] anexo = ManipulaArquivos.getBytesFromFile(f_anexo);
                byte[] laudo = b;
                b = PDFUtils.mergePDFs(laudo, anexo);
            }

            // Cancelled takes precedence over unapproved. An approved, not-cancelled report gets
            // no stamp.
            if (cancelado) {
                b = LaudoUtilsPDF.marcar_cancelado(b); 
            } else {
                if (!aprovado) {
                    b = LaudoUtilsPDF.marcar_nao_gerado(b);
                }
            }

            // Signing needs the client edition "Plus", approval, no cancellation and the model's
            // signature flag. It runs after every other change to the bytes.
            if (MenuApp2.getInstance().getCliente().getCeres2_versao().equals("Plus") 
                        && aprovado && !cancelado && modelo.isAssinatura_digital()) {
                    b = CertificadoDigitalUtils.assinarPDF(b, laudoAnexo, MenuApp2.getInstance().getCliente());
            }
            
            // Uploads under the key set by atualiza_id, with the content type chosen in gerar.
            S3Aws.salvar(b, laudoAnexo.getView_s3(), laudoAnexo.getContenttype(), MenuApp2.getInstance().getBucketLAB());

        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing makes gerar stop before it updates the attachment row.
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Writes one spreadsheet row per sample and one column per model field, either into the
     * model's xlsx template or into a new workbook with a header row. Values that parse as numbers
     * become numeric cells.
     */
    public static void gerarXLS(LaudoData laudoData, List<LaudoDataAmostra> laudoDataAmostras,
            LaudoAnexo laudoAnexo, Laudomodelo_elleren modelo, List<CampoLancamentoAnaliseParametro> campos_pedido,
            List<CampoLancamentoAnaliseParametro> campos_laudo, List<AmostraLancamento> amostrasLancamento){

        try{

            DAO_CERES dao_ceres = ElleRen.DAO_CERES_;
            DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
            
            List<LaudoModelo_campo> campos = modelo.getCampos();
            
            String simbolo_repeticao = modelo.getSimbolo_repeticao();
            String ns_txt = modelo.getNao_solicitado_texto();
            
            // Two configuration pseudo-fields are looked up by label and then removed from campos,
            // so they produce no column.
            LaudoModelo_campo campo_linha_inicial = getCampo(campos,"Linha inicial");
            LaudoModelo_campo campo_modelo_xls = getCampo(campos,"Modelo xlsx");
            
            campos.remove(campo_linha_inicial);
            campos.remove(campo_modelo_xls);
            
            // The start row is 1-based in the model and defaults to 1. A non-numeric value keeps
            // the default.
            int linha_inicial = 1;
            HashMap<String, CellStyle> estilos_decimais = new HashMap();
            if(campo_linha_inicial != null){
                try{
                    linha_inicial = Integer.parseInt(campo_linha_inicial.getValor());
                }catch(Exception e){}                    
            }
            // Converts to a 0-based index and clamps negatives. "5" becomes 4, and "0" becomes -1
            // and is clamped to 0.
            linha_inicial =  --linha_inicial < 0 ? 0 : linha_inicial;
            
            Workbook wb = null;
            Sheet sheet = null;
            
            // verifica se exite um template de xlsx para o modelo, se não, gera do zero...
            if(campo_modelo_xls != null && (campo_modelo_xls.getValor() != null && !campo_modelo_xls.getValor().equals("null"))){
                    
                    File file_xls = TempDir.get2Cache(campo_modelo_xls.getValor());            
                    wb = new XSSFWorkbook(new FileInputStream(file_xls));
                    sheet = wb.getSheetAt(0);
                
            }else{
                
                wb = new XSSFWorkbook();
                // The sheet is named after the laudo number with slashes removed, for example
                // "12/99" becomes "1299". The header takes the start row and data follows directly
                // below it.
                sheet = wb.createSheet(laudoData.getLaudo_numero_ano().replace("/", ""));
                
                Row cabecalho = sheet.createRow(linha_inicial++);

                // The header style only attaches a default new font.
                CellStyle estiloCabecalho = wb.createCellStyle();
                Font fonteCabecalho = wb.createFont();
                estiloCabecalho.setFont(fonteCabecalho);
                
                int coluna = 0;
                for (LaudoModelo_campo campo : campos) {
                    Cell celula = cabecalho.createCell((short) coluna++);
                    celula.setCellValue(campo.getLabel());
                    celula.setCellStyle(estiloCabecalho);
                }
            }

            
            // Created once so all decimal styles share one format table.
            DataFormat format = wb.createDataFormat();            
            
            for (LaudoDataAmostra amostra : laudoDataAmostras) {
                
                int coluna = 0;
                
                Row linha = sheet.createRow(linha_inicial++); 
                
                // A one-element list makes getValor resolve sample-position expressions against
                // the current sample.
                List<LaudoDataAmostra> amostras = new ArrayList();
                
                amostras.add(amostra);

                for (LaudoModelo_campo campo : campos) {
                    String valor = LaudoModelo_campo_valor.getValor(laudoData, amostras, campo.getValor(), campo.getConversao(), campo.getDecimais(), campos_pedido, campos_laudo, amostrasLancamento,dao_ceres, dao, simbolo_repeticao, ns_txt);
                    Cell cell = linha.createCell((short) coluna++);
                    
                    try{
                        // Tries a numeric cell after changing a decimal comma to a dot, for
                        // example "3,5" becomes 3.5. If parsing fails, including on a null value,
                        // the catch writes the raw text instead.
                        Double d = Double.parseDouble(valor.replace(",", "."));
                        cell.setCellType(CellType.NUMERIC);
                        cell.setCellValue(d);
                        // Keeps the default number format unless the value passes
                        // Formatador.isNumero and the field has a decimals pattern.
                        if(!Formatador.isNumero(valor) || campo.getDecimais() == null || campo.getDecimais().equals("")){                            
                            continue;
                        }
                        // The format string is the decimals setting without its first character.
                        // Styles are cached per format string so each distinct format creates only
                        // one style.
                        String tmp = campo.getDecimais().substring(1);
                        CellStyle decimalStyle = estilos_decimais.get(tmp);
                        if (decimalStyle == null) {
                            decimalStyle = wb.createCellStyle();
                            decimalStyle.setDataFormat(format.getFormat(tmp));
                            estilos_decimais.put(tmp, decimalStyle);
                        }
                        cell.setCellStyle(decimalStyle);
                    }catch(Exception e){
                        cell.setCellValue(valor);
                    }  

                }
            }
            
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Serialises the workbook in memory and uploads it under the attachment key.
            wb.write(out);
            S3Aws.salvar(out.toByteArray(), laudoAnexo.getView_s3(), laudoAnexo.getContenttype(), MenuApp2.getInstance().getBucketLAB());

        }catch(Exception e){
            // Failures are only printed, so gerar still updates the row even though nothing was
            // uploaded.
            e.printStackTrace();
        }
    }
    
    /**
     * Builds CSV text with a header line of field labels and then one CRLF-separated line per
     * sample. The separator comes from the pseudo-field labelled "Separador csv"; if that field is
     * missing, getValor is called on null, the exception is caught and nothing is uploaded.
     */
    public static void gerarCSV(LaudoData laudoData, List<LaudoDataAmostra> laudoDataAmostras,
            LaudoAnexo laudoAnexo, Laudomodelo_elleren modelo, List<CampoLancamentoAnaliseParametro> campos_pedido,
            List<CampoLancamentoAnaliseParametro> campos_laudo, List<AmostraLancamento> amostrasLancamento){
        
        
        try{
            
            DAO_CERES dao_ceres = ElleRen.DAO_CERES_;
            
            DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
            
            String simbolo_repeticao = modelo.getSimbolo_repeticao();
            String ns_txt = modelo.getNao_solicitado_texto();
            
            List<LaudoModelo_campo> campos = modelo.getCampos();
            LaudoModelo_campo separador_csv = getCampo(campos,"Separador csv");
            String separador = separador_csv.getValor();
            
            // Removes the separator pseudo-field so it produces no column.
            campos.remove(separador_csv);
            
            String csv = "";
            
            for (LaudoModelo_campo campo : campos) {
                // Labels are joined by the separator, and any separator characters inside a label
                // are removed.
                csv += csv.equals("") ? "" : separador;
                csv += campo.getLabel().replace(separador, "");
            }
            
            for (LaudoDataAmostra amostra : laudoDataAmostras) {
                
                List<LaudoDataAmostra> amostras = new ArrayList();
                amostras.add(amostra);
                
                csv += "\r\n";
                
                for (LaudoModelo_campo campo : campos) {
                    
                    String valor = LaudoModelo_campo_valor.getValor(laudoData, amostras, campo.getValor(), campo.getConversao(), campo.getDecimais(), campos_pedido, campos_laudo, amostrasLancamento, dao_ceres, dao, simbolo_repeticao, ns_txt);
                    // Compares references, so a separator goes before every value except the first
                    // field's.
                    csv += campo == campos.get(0) ? "" : separador;
                    
                    // Keeps separator characters out of values. With "," a value "3,5" becomes
                    // "3.5", with ";" semicolons become dots, and with any other separator only
                    // tabs become spaces.
                    if(separador.equals(",")){
                        csv += valor.replace(",", ".");
                    } else if(separador.equals(";")){
                        csv += valor.replace(";", ".");
                    }else{
                        csv += valor.replace("\t", " ");                    
                    }
                    
                    
                }
                
            }
            
            // The text is written to a temp file and read back as bytes for the upload.
            String file = TempDir.salvarTXT(csv, laudoAnexo.getView_s3());
            byte[] b = ManipulaArquivos.getBytesFromFile(file);
            
            S3Aws.salvar(b, laudoAnexo.getView_s3(), laudoAnexo.getContenttype(), MenuApp2.getInstance().getBucketLAB());
            
        }catch(Exception e){
            e.printStackTrace();
        }
        
    }
    
    /**
     * Fills the model's text header once, using the first sample, and the body template once per
     * sample, replacing each "{label}" with the field's resolved value. Bodies are joined with
     * "\n", and the header is placed above them when present.
     */
    public static void gerarTXT(LaudoData laudoData, List<LaudoDataAmostra> laudoDataAmostras,
            LaudoAnexo laudoAnexo, Laudomodelo_elleren modelo, List<CampoLancamentoAnaliseParametro> campos_pedido,
            List<CampoLancamentoAnaliseParametro> campos_laudo, List<AmostraLancamento> amostrasLancamento){
        
        try{                        
            DAO_CERES dao_ceres = ElleRen.DAO_CERES_;
            DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();            
            
            String simbolo_repeticao = modelo.getSimbolo_repeticao();
            String ns_txt = modelo.getNao_solicitado_texto();
            
            List<LaudoModelo_campo> campos = modelo.getCampos(); 
            String header = modelo.getTxt_header(); 
            
            String bodys = "";
            
            for (LaudoModelo_campo campo : campos) {
                // A null header skips the loop. With a header and an empty sample list, get(0)
                // throws, the error is caught, and nothing is uploaded.
                if(header == null) break;
                List<LaudoDataAmostra> amostras = new ArrayList();
                amostras.add(laudoDataAmostras.get(0)); 
                String valor = LaudoModelo_campo_valor.getValor(laudoData, amostras, campo.getValor(), campo.getConversao(), campo.getDecimais(), campos_pedido, campos_laudo,amostrasLancamento, dao_ceres, dao, simbolo_repeticao, ns_txt);
                // Replaces every occurrence of the placeholder. Labels that do not appear in the
                // template have no effect.
                header = header.replace("{"+campo.getLabel()+"}", valor);
            }
            
            for (LaudoDataAmostra amostra : laudoDataAmostras) {
                String boby = modelo.getTxt_body();
                List<LaudoDataAmostra> amostras = new ArrayList();
                amostras.add(amostra);
                
                for (LaudoModelo_campo campo : campos) {                    
                    String valor = LaudoModelo_campo_valor.getValor(laudoData, amostras, campo.getValor(), campo.getConversao(), campo.getDecimais(), campos_pedido, campos_laudo,amostrasLancamento, dao_ceres, dao, simbolo_repeticao, ns_txt);
                    boby = boby.replace("{"+campo.getLabel()+"}", valor);
                }
                // Newline goes between bodies only, with no trailing newline.
                bodys += bodys.equals("") ? boby : "\n"+boby;
                
            }  
            // The header is omitted when it is null or empty.
            String resultado = (header == null || header.equals("")) ? bodys : header + "\n"+ bodys ;   
            String file = TempDir.salvarTXT(resultado, laudoAnexo.getView_s3());
            byte[] b = ManipulaArquivos.getBytesFromFile(file);
            
            S3Aws.salvar(b, laudoAnexo.getView_s3(), laudoAnexo.getContenttype(), MenuApp2.getInstance().getBucketLAB());
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the first field whose label equals the given one exactly, or null.
     */
    private static LaudoModelo_campo getCampo(List<LaudoModelo_campo> campos, String label){
        for (LaudoModelo_campo campo : campos) {
            if(campo.getLabel().equals(label)) return campo;
        }
        return null;
    }

    /**
     * When approved, it encrypts "bucket;id", appends the result to the validator link, writes the
     * QR PNG to the temp dir and returns its path. Otherwise it returns null, which leaves the
     * image cell empty.
     */
    public static String getQRCode(String bucket, String id, boolean aprovado) throws Exception {
        if (aprovado) {
            String path = PATH_QRCODE_VALIDADOR + "?doc=";
            String key = bucket + ";" + id;
            key = Cripto.encriptar(key);
            byte[] b = QRCode.gerarQR2Bytes(path + key);
            String caminho = TempDir.getDir() + "qr_" + System.currentTimeMillis() + ".png";
            System.out.println("arquivo do QR: " + caminho);
            ManipulaArquivos.salvar(b, caminho);
            return caminho;
        } else {
            return null;
        }
    }
    
    // gera o QRCode a partir de um link informado no campo
    public static String getQRCodeCampo(String bucket, String link) throws Exception {
        byte[] b = QRCode.gerarQR2Bytes(link);
        String caminho = TempDir.getDir() + "qr_" + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".png";
        ManipulaArquivos.salvar(b, caminho);
        return caminho;
    }
    
    /**
     * Returns the responsible person's signature image path. It returns null for a missing or
     * non-numeric id, for a missing file, or when the lookup fails.
     */
    public static String getAssResponsavel(String resp_id) throws Exception{
        if(resp_id == null || resp_id.equals("")) return null;
        try{
            long tmp = Long.parseLong(resp_id);
            File f = LaudoUtils.getAssinatura(MenuApp2.getInstance().getCliente(), tmp);
            if(f == null || !f.exists()) return null;
            return f.getPath();
        }catch(Exception e){
            return null;
        }
    }
    
    public static String getGrafico(String id, LaudoData laudoData, List<LaudoDataAmostra> amostras, Laudomodelo_elleren modelo, 
            List<CampoLancamentoAnaliseParametro> campos_pedido, List<CampoLancamentoAnaliseParametro> campos_laudo, List<AmostraLancamento> amostrasLancamento, List<NivelInterface> niveis) throws Exception{
        
        id = id.replace("@GRAFICO@", "");
                
        DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
        DAO_CERES dao_ceres = ElleRen.DAO_CERES_;        
        List<Laudomodelo_elleren_grafico> graficos = Arrays.asList((Laudomodelo_elleren_grafico[]) dao.listObject(Laudomodelo_elleren_grafico[].class, "laudomodelo_elleren_grafico?id=eq."+id));
        if(graficos == null || graficos.size() == 0) return null;
        Laudomodelo_elleren_grafico grafico = graficos.get(0);
        
        if(niveis == null || niveis.size() == 0) return null;
        
        List<LaudoModelo_campo> campos = grafico.getCampos();
        
        ArrayList<Float> valores = new ArrayList();
        ArrayList<String> rotulos = new ArrayList();
        
        for (LaudoModelo_campo campo : campos) {            
            NivelInterface nivel = null;
            long campo_config_id;
            try{
               // The numeric config id is taken from expressions for sample 1. For example,
               // "amostra_resultados_1_55" gives 55, and anything non-numeric skips the field.
               campo_config_id = Long.parseLong(campo.getValor().replace("amostra_resultados_1_", "").replace("amostra_relacoes_1_", ""));                 
            }catch(Exception e){
                  continue;
            }           
            // Does not break, so when several levels share the config id, the last one wins.
            for (NivelInterface n : niveis) {
                if(n.getCampoconfiguracao().longValue() == campo_config_id){                    
                    nivel = n;
                }
            }
            if(nivel == null) continue;
            // Null repetition and not-requested texts are passed, so only real values reach the
            // numeric parse.
            String v = LaudoModelo_campo_valor.getValor(laudoData, amostras, campo.getValor(), campo.getConversao(), campo.getDecimais(), campos_pedido, campos_laudo, amostrasLancamento, dao_ceres, dao,null,null);
            try{
                if(v != null && !v.equals("") ){                   
                    // A decimal comma becomes a dot before parsing. A parse failure is printed and
                    // the field is skipped.
                    Float valor = Float.valueOf(v.replace(",", "."));
                    Float v_graf = getValoGrafico(valor,nivel);
                    if(v_graf >= 0){
                        valores.add(v_graf);
                        rotulos.add(campo.getLabel());  
                    }
                }                
            }catch(Exception e){
                e.printStackTrace();
            }                          
        }
        
        if(valores.isEmpty()) return null;
        
        List<Color> cores = new ArrayList();
        // Colours and legends are passed in lower, ideal, upper order to match the scale bands of
        // getValoGrafico.
        cores.add(new Color(grafico.getCor_inferior()));
        cores.add(new Color(grafico.getCor_ideal()));
        cores.add(new Color(grafico.getCor_superior()));
                
        List<String> legendas = new ArrayList();
        legendas.add(grafico.getLegenda_inferior());
        legendas.add(grafico.getLegenda_ideal());
        legendas.add(grafico.getLegenda_superior());
          
        
        Image imagem = GeradorGraficos.getGrafico(
                grafico.getTipo_grafico(),
                valores,
                rotulos,
                grafico.getLargura(),
                grafico.getAltura(),
                cores,
                legendas,                    
                grafico.isExibir_legenda(),
                grafico.getFonte_rotulo(),
                grafico.getFolte_legenda(),
                grafico.getEscala(),
                new Color(grafico.getCor_coluna())
                );
            
          // Named with the current millisecond and written to the temp dir.
          String caminho = TempDir.getDir()+ "grafico_" + System.currentTimeMillis()+ ".png";
          System.out.println("arquivo do Grafico: " + caminho);
          ManipulaArquivos.saveAsJPG(imagem, caminho);
          return caminho;  
    }
    
    /**
     * Maps a result onto a 0-6 scale: below the minimum gives 0-2, inside the range gives 2-4 and
     * above the maximum gives 4 and up. With min 10 and max 20: 5 gives 1.0, 15 gives 3.0, 25
     * gives 4.5, and 50 gives 7, clamped to 6.
     */
    private static float getValoGrafico(float valor, NivelInterface nivel){
        try{
            
            float minimo = Float.valueOf(nivel.getMinimo());
            float maximo = Float.valueOf(nivel.getMaximo());
            
            // A negative value, or both bounds at most 0, gives 0, which the final clamp turns
            // into 0.16.
            if(valor < 0 || minimo <= 0 && maximo <= 0){
                valor = 0.0f;
            }else{
                if(minimo == 0 && maximo > 0){                
                    // A range starting at 0 has no lower band, so the value is placed mid-ideal at
                    // 3 or at the top at 6.
                    valor = valor <= maximo ? 3.0f : 6.0f;                
                }else{
                    if(valor <= minimo){
                        valor = valor / (minimo / 2.0f);                        
                    }else{
                        if(valor > minimo && valor <= maximo){
                            // When the maximum does not exceed the minimum, the raw value is left
                            // as is and only clamped.
                            if((maximo - minimo) > 0){
                                valor = ((valor - minimo) / ((maximo - minimo) / 2.0f)) + 2.0f;
                            }                            
                        }else{
                            if(valor > maximo){
                                if((maximo - minimo) > 0){
                                    valor = ((valor - maximo) / (maximo - minimo)) + 4.0f;
                                }                                
                            }                                                            
                        }
                    }
                }
            }
            
        }catch(Exception e){
            // Unparsable bounds give the minimum bar height.
            return 0.16f;
        }
        // Clamps to [0.16, 6], so even zero results draw a visible bar.
        valor = valor <= 0.16f ? 0.16f : valor;
        valor = valor > 6.0f ? 6.0f : valor;
        return valor;
    }
    
    /**
     * Opens the first sheet of a workbook from a fixed local path and does nothing else; errors
     * are printed.
     */
    public static void main(String[] args) {
        
        try{
            
            Workbook wb = null;
            Sheet sheet = null;

            File file_xls = new File("C:/Users/usuario/AppData/Local/Temp/ceres/cache/templates/anexos/exemplo/teste_laudo.xlsx");
            
            wb = new XSSFWorkbook(new FileInputStream(file_xls));
            sheet = wb.getSheetAt(0);
                
            
        }catch(Exception e){
            
            e.printStackTrace();
            
        }
        
    }

}

/*
 * Prints the lab's standard documents by fetching compiled JasperReports templates from an S3
 * bucket and filling them with data. The documents are cash movements, invoices, stock movements,
 * routine order lists, routine sheets and customer order history. Most print methods set a wait
 * cursor on the main window and resolve a template through getImpresso. They then build a
 * parameter map and pass the data, the template path and the parameters to Gerador. Exceptions
 * raised inside each try block are printed and shown in an error dialog, and the cursor is reset
 * in finally.
 */
package elleren.impressoes;

import ceresonemodel.analise.Pedido;
import ceresonemodel.analise.Pedido_historico;
import ceresonemodel.analise.Pedido_resumo;
import ceresonemodel.analise.Pedido_rotina;
import ceresonemodel.analise.Rotina;
import ceresonemodel.analise.RotinaItem;
import ceresonemodel.cadastro.Pessoa;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.estoque.Movimento;
import ceresonemodel.estoque.MovimentoItem_elleren;
import ceresonemodel.fatura.Fatura;
import ceresonemodel.fatura.FaturaCaixaMovimento;
import ceresonemodel.fatura.FaturaParcela;
import ceresonemodel.users.Cliente;
import ceresonemodel.utils.CampoMoeda;
import ceresonemodel.utils.RetiraAcento;
import ceresonemodel.utils.S3Aws;

import java.awt.Cursor;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

import elleren.utils.TempDir;
import elleren.visao.MenuApp2;

import org.jets3t.service.model.S3Object;

public class GeradorImpressosPadroes {

    public static final String BUCKET = "elleren";
    public static final String FOLDER = "impressos_padroes/";
    /**
     * These type labels double as S3 folder names, because getImpresso and imprimirFatura
     * lowercase them, turn spaces into underscores and strip special characters. Changing a label
     * therefore changes which folder is read.
     */
    public static final String CAIXA_MOVIMENTO = "Caixa movimentação"; 
    public static final String ROTINA_LISTA_PEDIDOS = "Rotina lista de pedidos"; 
    public static final String HISTORICO_PEDIDOS = "Histórico pedidos"; 
    public static final String IMPRESSAO_MOVIMENTACAO_ESTOQUE = "Impressão movimentação estoque"; 
    public static final String IMPRESSAO_FATURA = "Impressão fatura"; 
    
    /**
     * Lists every object under FOLDER/<folder>/ and keeps the .jasper files whose name does not
     * contain "sub_", which are the top-level reports. With one match it is picked silently;
     * otherwise the user chooses a label in a dialog. With no match, sls.get(0) throws
     * IndexOutOfBoundsException. If the dialog is cancelled, opcao is null, nothing matches and
     * null is returned, so callers fail at f.getPath() inside their own try.
     */
    public static File getImpresso(String tipo) throws Exception{
        List<S3Object> arquivos = new ArrayList<S3Object>();
        List<String> sls = new ArrayList<String>();
        String folfder = RetiraAcento.removeEspeciais(tipo.toLowerCase().replace(" ", "_"));
        String path = FOLDER + folfder + "/";
        S3Object[] tmps = S3Aws.listarArquivos(BUCKET, path); 
        for(S3Object tmp : tmps){
            if(tmp.getName().toLowerCase().endsWith(".jasper") && !tmp.getName().toLowerCase().contains("sub_")){
                arquivos.add(tmp);
                sls.add(formataLabel(tmp, path));
            }
        }
        String opcao;
        if(sls.size() == 1){
            opcao = sls.get(0);
        }else{
            opcao = (String) JOptionPane.showInputDialog(MenuApp2.getInstance(), "Selecione um modelo:", "Impressão",
             JOptionPane.QUESTION_MESSAGE, null, sls.toArray(), sls.get(0));
        }
        // Labels are recomputed to map the chosen text back to its S3 object. If two names format
        // to the same label, the first one listed wins.
        for(S3Object arquivo : arquivos){
            String tmp = formataLabel(arquivo, path);
            if(tmp.equals(opcao)){
                // Downloads or reuses the cached copy of the chosen template and returns it as a
                // local File.
                return TempDir.get2Cache(arquivo.getName(), BUCKET);
            }
        }
        return null;
    }
    
    /**
     * The path must be removed before underscores become spaces, because FOLDER itself contains an
     * underscore and would no longer match. For example, "impressos_padroes/x/Modelo_A4.jasper"
     * with path "impressos_padroes/x/" becomes "Modelo A4".
     */
    private static String formataLabel(S3Object tmp, String path){
        return tmp.getName().replace(".jasper", "").replace(path, "").replace("_", " ");
    }
    
    /**
     * The movement list is the report's only data source, and no parameters are passed.
     */
    public static void imprimirCaixaMovimentacao(List<FaturaCaixaMovimento> movimentos) throws Exception{
        try {
            MenuApp2.getInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            File f = getImpresso(GeradorImpressosPadroes.CAIXA_MOVIMENTO);
            HashMap parametros = new HashMap();
            Gerador.gerar(movimentos, f.getPath(), parametros);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro", 0);
        }finally{
            MenuApp2.getInstance().setCursor(null);
        }
    }
    
    /**
     * The main report iterates a one-element list holding the invoice. Orders and installments
     * reach the template as two data sources plus two compiled subreports, each under its own
     * parameter name.
     */
    public static void imprimirFatura(Fatura fatura, List<FaturaParcela> parcela, List<Pedido> pedidos, DAO_LAB dao) throws Exception{
        try {
            List<Fatura> listFatura = new ArrayList();
            listFatura.add(fatura);
            
            MenuApp2.getInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            File fileFatura = getImpresso(GeradorImpressosPadroes.IMPRESSAO_FATURA);

            // This must match the folder derivation in getImpresso so that the subreports are read
            // from the same folder as the chosen main template.
            String folder = RetiraAcento.removeEspeciais(IMPRESSAO_FATURA.toLowerCase().replace(" ", "_"));
            String pathPedido = GeradorImpressosPadroes.FOLDER +  folder + "/sub_pedidos.jasper";
            // The full object key is used as the listing prefix and the first result is taken. If
            // the subreport is missing, indexing [0] throws ArrayIndexOutOfBoundsException, which
            // is caught and shown.
            S3Object[] tmpPedido = S3Aws.listarArquivos(BUCKET, pathPedido); 
            File filePedido = TempDir.get2Cache(tmpPedido[0].getName(), BUCKET);
           
            String pathParcelas = GeradorImpressosPadroes.FOLDER + folder + "/sub_parcelas.jasper";
            S3Object[] tmpParcelas = S3Aws.listarArquivos(BUCKET, pathParcelas); 
            File fileParcelas = TempDir.get2Cache(tmpParcelas[0].getName(), BUCKET);
            
            // Billing contact details come from the person referenced by the invoice's cobranca
            // field. The name, however, comes from the invoice's own view field.
            Pessoa pesssoa = Pessoa.carregaPessoa(fatura.getCobranca(), dao);
            Cliente cliente = MenuApp2.getInstance().getCliente();
            HashMap parametros = new HashMap();
            
            parametros.put("logo", LaudoUtils.getLaboratoioLogoPath(cliente));
            parametros.put("cobranca_nome",fatura.getView_cobranca_nome());
            parametros.put("cobranca_email",pesssoa.getEmail());
            parametros.put("cobranca_endereco",pesssoa.getEndereco());
            parametros.put("cobranca_numero",pesssoa.getNumero());
            parametros.put("cobranca_cod1",pesssoa.getView_pessoa_cpf_cnpj());
            parametros.put("cobranca_cidade",pesssoa.getView_cidade_nome());
            parametros.put("cobranca_fone",pesssoa.getFone());
            parametros.put("cobranca_bairro",pesssoa.getBairro());
            
            JRBeanCollectionDataSource datapedidos = new JRBeanCollectionDataSource(pedidos);
            parametros.put("pedidos", datapedidos);
            parametros.put("subpedidos", (JasperReport)JRLoader.loadObject(filePedido));
            
            JRBeanCollectionDataSource dataparcelas = new JRBeanCollectionDataSource(parcela);
            parametros.put("parcelas", dataparcelas);
            parametros.put("subparcelas", (JasperReport)JRLoader.loadObject(fileParcelas));
            
            Gerador.gerar(listFatura, fileFatura.getPath(), parametros);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro", 0);
        }finally{
            MenuApp2.getInstance().setCursor(null);
        }
    }
    
    /**
     * Header fields come from the movement record, and the item list is the data source. num_ano
     * joins numero and ano with a slash.
     */
    public static void imprimirMovimentacao(List<MovimentoItem_elleren> movimentos, Movimento movimento)throws Exception{
        try {
            MenuApp2.getInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            File f = getImpresso(GeradorImpressosPadroes.IMPRESSAO_MOVIMENTACAO_ESTOQUE);
            HashMap parametros = new HashMap();
            parametros.put("tipo", movimento.tipoLabel());
            parametros.put("estoque", movimento.getView_estoque_origem_nome());
            parametros.put("estoque_destino", movimento.getView_estoque_destino_nome());
            parametros.put("nota_fiscal", movimento.getNotafiscal());
            parametros.put("fornecedor", movimento.getView_fornecedor_nome());
            parametros.put("num_ano", movimento.getNumero() + "/" + movimento.getAno());
            
            Gerador.gerar(movimentos, f.getPath(), parametros);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro", 0);
        }finally{
            MenuApp2.getInstance().setCursor(null);
        }
    }
    
     public static void imprimirListaPedidos4Rotina(Rotina rotina, DAO_LAB dao) throws Exception{
        try {
            MenuApp2.getInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            File f = getImpresso(GeradorImpressosPadroes.ROTINA_LISTA_PEDIDOS);
            HashMap parametros = new HashMap();
            // Resumos must be loaded before the loop because getResumo() feeds the sample count.
            // For example, three orders with 2, 5 and 1 samples give total_amostras 8, and the
            // header ends "- 8 amostra(s).".
            List<Pedido> pedidos = Pedido_rotina.getPedidos4Rotina(rotina.getId(), dao);
            Pedido_resumo.loadResumos4Pedidos(pedidos, dao);
            int total_amostras = 0;
            for(Pedido pedido : pedidos){
                total_amostras += pedido.getResumo().getQuantidade_amostras();
            }
            
            
            parametros.put("rotina", "Lista de pedido(s) rotina: " + rotina.toString() + " - " + rotina.getView_analise_nome() + " - " + total_amostras + " amostra(s).");
            Gerador.gerar(pedidos, f.getPath(), parametros);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro", 0);
        }finally{
            MenuApp2.getInstance().setCursor(null);
        }
    }
     
    /**
     * Uses no Jasper template. It builds a plain text log from the routine summary followed by
     * each item's summary, with separator lines between them, and hands it to
     * Gerador.gerarLogPadrao.
     */
    public static void imprimirFolhaRotina(Rotina rotina, DAO_LAB dao) throws Exception{ 
        try {
            MenuApp2.getInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The query filters routine items by this routine's id and orders them by method name,
            // which sets the order of sections in the sheet.
            String query = "view_rotinaitem?rotina=eq." + rotina.getId() + "&order=view_metodo_nome";
            List<RotinaItem> ris = Arrays.asList((RotinaItem[]) dao.listObject(RotinaItem[].class, query));
            String titulo = "Rotina " + rotina.toString() + " - " + rotina.getView_analise_nome();  

            String dados = "";
            // loadResumo receives the already-fetched items and must run before getResumo, so the
            // header summary covers the same list that is printed below it.
            rotina.loadResumo(dao,ris);
            dados += rotina.getResumo() + "\n";
            dados += "-------------------------------------------------------------------------------------------------------------------------------------------------------------";
            for(RotinaItem ri : ris){
                ri.loadResumo(dao);
                dados += "\n\n" + ri.getResumo() + "\n";
                dados += "-------------------------------------------------------------------------------------------------------------------------------------------------------------";            
            }
            Gerador.gerarLogPadrao(titulo, dados);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro", 0);
        }finally{
            MenuApp2.getInstance().setCursor(null);
        }
    }
    
     
     /**
      * Fills the history template, writes the PDF to the temp area under a file name derived from
      * the person's name, and returns what TempDir.add2Temp returns. On any exception it shows the
      * error and returns null.
      */
     public static String getHistoricoPedido(List<Pedido_historico> pedidos, Pessoa pessoa, String filtro) throws Exception{
        try {
            MenuApp2.getInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            String nome = RetiraAcento.removeEspeciais(pessoa.getNome().toLowerCase().replace(" ", "_"));
            nome += ".pdf";
            File f = getImpresso(GeradorImpressosPadroes.HISTORICO_PEDIDOS);
            Cliente cliente = MenuApp2.getInstance().getCliente();
            HashMap parametros = new HashMap();
            parametros.put("logo", LaudoUtils.getLaboratoioLogoPath(cliente));
            parametros.put("nome", pessoa.getNome());
            // Removes the text "null" produced when endereco or numero is null. It would also
            // remove that substring from real address text.
            parametros.put("endereco", (pessoa.getEndereco() + " " + pessoa.getNumero()).replace("null", ""));
            parametros.put("municipio", pessoa.getView_cidade_nome());
            parametros.put("bairro", pessoa.getBairro());
            parametros.put("fone", pessoa.getFone());
            parametros.put("cpf_cnpj", pessoa.getView_pessoa_cpf_cnpj());     
            parametros.put("filtro", filtro);     
            
            // Every order's valor adds to total and to exactly one of total_sem_fatura or
            // total_faturado, and invoiced values split between pago and pendente. For example,
            // 100 with no invoice, 50 invoiced and unpaid and 30 invoiced and paid give total 180,
            // sem fatura 100, faturado 80, pago 30 and pendente 50.
            double total = 0;
            double total_sem_fatura = 0;
            double total_faturado = 0;
            double total_pago = 0;
            double total_pendente = 0;
            
            
            // analises_map sums samples per analysis name. tipo_analises_map sums quantities per
            // "analise@tipo" key, so types stay grouped under their analysis.
            Map<String, Integer> tipo_analises_map = new HashMap();
            Map<String, Integer> analises_map = new HashMap();

            for(Pedido_historico pedido : pedidos){
                total += pedido.getValor();
                if(pedido.getFatura() == null){
                    total_sem_fatura += pedido.getValor();
                }else{
                    total_faturado += pedido.getValor();
                    if(pedido.getFatura_pagamento() == null){
                        total_pendente += pedido.getValor();
                    }else{
                        total_pago += pedido.getValor();
                    }
                }
                
                String analise = pedido.getAnalise();
                int qa = pedido.getAmostras();
                if(analises_map.containsKey(analise)){
                    analises_map.put(analise, analises_map.get(analise) + qa);
                }else{
                    analises_map.put(analise,  new Integer(qa));
                }
                
                // entries look like "quantity&type", separated by '@'
                String[] tmps = pedido.getAnalises_tipo().split("@");
                for(String tmp : tmps){
                    // Skips the empty pieces produced by leading, trailing or doubled '@'. For
                    // analysis "X", "2&Solo@3&Folha" adds 2 to "X@Solo" and 3 to "X@Folha". A
                    // non-numeric quantity throws NumberFormatException, which the outer catch
                    // reports.
                    if(!tmp.equals("")){
                        int q = Integer.parseInt(tmp.split("&")[0]);
                        String key = pedido.getAnalise() + "@" + tmp.substring(tmp.indexOf("&") + 1);
                        if(tipo_analises_map.containsKey(key)){
                            tipo_analises_map.put(key, tipo_analises_map.get(key) + q);
                        }else{
                            tipo_analises_map.put(key,  new Integer(q));
                        }
                    }
                }
                
            }
                // Labels and values are two parallel newline-separated strings, so each value must
                // be appended in the same order as its label.
                String valores = "";
                String valores_label = "";
                valores_label += "Total dos valores: ";
                valores_label += "\nTotal sem fatura: ";
                valores_label += "\nTotal faturado: ";
                valores_label += "\nTotal faturado e pago: ";
                valores_label += "\nTotal faturado sem pagamento: ";
            
                valores += CampoMoeda.floatToMoeda((float) total);
                valores += "\n" + CampoMoeda.floatToMoeda((float) total_sem_fatura);
                valores += "\n" + CampoMoeda.floatToMoeda((float) total_faturado);
                valores += "\n" + CampoMoeda.floatToMoeda((float) total_pago);
                valores += "\n" + CampoMoeda.floatToMoeda((float) total_pendente);
              
                parametros.put("valores_label", valores_label);
                parametros.put("valores", valores);
           
               String analises = "Total de Amostras por Análises";
               // For each analysis, writes "count : name" and then every type entry whose key
               // starts with that name plus "@", indented and with the prefix stripped. HashMap
               // iteration means the order of the lines is not fixed.
               for (Map.Entry<String,Integer> entry : analises_map.entrySet()) {
                    analises += "\n" + entry.getValue() + " : " + entry.getKey();
                   
                    for (Map.Entry<String,Integer> entry2 : tipo_analises_map.entrySet()){
                        if(entry2.getKey().startsWith(entry.getKey() + "@")){
                            analises += "\n   " + entry2.getValue() + " : " + entry2.getKey().replace(entry.getKey() + "@","");
                        }
                    }
                }
               parametros.put("analises", analises);
            
            // Renders the report straight to PDF bytes instead of opening a viewer, so the caller
            // receives the temp file reference.
            byte[] b = Gerador.geraPDF2Bytes(pedidos, f.getPath(), parametros);
            return TempDir.add2Temp(b, nome);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro", 0);
            return null;
        } finally {
            MenuApp2.getInstance().setCursor(null);
        }
    }
    
}

/*
 * Swing panel for supervising the results of one análise. The user finds pedidos by rotina number
 * or by a number range and selects some of them in a tree. Opening the Resultados tab loads, on a
 * background thread, their non-cancelled amostras and the CampoSupervisao rows of the análise's
 * method and relation parameters. Each row is attached to its amostra and labeled, and counted
 * into Header entries that feed a filter tree. Choosing filter nodes and opening Valores builds a
 * table with four fixed columns plus one per chosen Header, from which the user recalculates
 * relations, verifies, approves, adds repetitions, views logs or exports. The fields amostras,
 * campos_lancamentos_leituras, metodoParametros and analiseParametros are written by the loader
 * and read by the table model, renderers and workers, so loading must come before any table or
 * calculation step.
 */
package elleren.visao.rotina;

import ceresonemodel.analise.Amostra;
import ceresonemodel.analise.Analise;
import ceresonemodel.analise.Pedido;
import ceresonemodel.analise.Pedido_rotina;
import ceresonemodel.analise.Rotina;
import ceresonemodel.campos.AnaliseParametro;
import ceresonemodel.campos.CampoLancamentoAnaliseParametro;
import ceresonemodel.campos.CampoSupervisao;
import ceresonemodel.campos.CampoconfiguracaoParametro;
import ceresonemodel.campos.MetodoParametro;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.utils.CampoData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import elleren.ParametrosCeres2;
import elleren.utils.Ajuda;
import elleren.utils.BarraDeProcesso;
import elleren.utils.FrmLoadingTabela;
import elleren.utils.FrmPesquisar;
import elleren.visao.MenuApp2;
import elleren.xlsx.GeradorExcel;

public class FrmSupervisao extends javax.swing.JPanel {
    /**
     * Passed as the size argument to barra.load when carregarResultados fetches the
     * CampoSupervisao rows in a single call.
     */
    private static final int load_range_relacoes = 500;
    /**
     * Taken once from MenuApp2 in the constructor; every query and server function call in this
     * panel goes through it.
     */
    private DAO_LAB dao;
    /**
     * Holds the pedidos found by the last search and shown in treePedidos; both loaders also
     * append the currently selected pedidos to this same list.
     */
    private List<Pedido> pedidos= new ArrayList<>();
    /**
     * Progress dialog shown during long work. Several handlers replace it with a new
     * BarraDeProcesso before starting a worker, and the workers read this field when they run, so
     * they report to and hide whichever instance is current.
     */
    private BarraDeProcesso barra;
    /**
     * Set either by the análise picker or, in a Rotina search, from the rotina's análise. Every
     * parameter query and FrmAddRepeticao use its id, so it must be non-null before the Resultados
     * tab loads.
     */
    private Analise analise; 
    /**
     * Every CampoSupervisao row loaded for the selected pedidos. Each row is also attached to its
     * amostra, and the header counts, the relation save and the empty check in
     * carregaTabelaResultados all read this list.
     */
    private List<CampoSupervisao> campos_lancamentos_leituras= new ArrayList<>();
    /**
     * Rows of the results table, in ano,numero order. ResultadoTableModel and the cell renderer
     * read this field directly, so replacing it changes what every row index points to.
     */
    private List<Amostra> amostras = new ArrayList<>();
    /**
     * Method parameters of the análise; their order becomes the order of the non-relation headers
     * and columns.
     */
    private List<MetodoParametro> metodoParametros = new ArrayList<>();
    /**
     * Relation parameters ordered by ordemcalculo; a row whose campoconfiguracao matches one of
     * them is labeled with its name and flagged as a relation.
     */
    private List<AnaliseParametro> analiseParametros = new ArrayList<>();
    private static final int load_range = 2000;
    
    /**
     * initComponents must run before the icon and model setup below, since every widget used there
     * is created in it. Both trees start with an empty hidden root, so nothing shows until a
     * search or a load replaces the model.
     */
    public FrmSupervisao() {
        dao =MenuApp2.getInstance().getDAO_LAB();
        initComponents();
        barra =new BarraDeProcesso(MenuApp2.getInstance());
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btPesquisa.setIcon(MenuApp2.ICON_PESQUISA);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        btVerificar.setIcon(MenuApp2.ICON_VERIFICAR);
        btAprovarAmostras.setIcon(MenuApp2.ICON_OK);
        btDesaprovarAmostras.setIcon(MenuApp2.ICON_CANCEL);
        btCalcularRelacoes.setIcon(MenuApp2.ICON_CAMPO_CALCULO);
        btLogs.setIcon(MenuApp2.ICON_LOG);
        btAddRepeticao.setIcon(MenuApp2.ICON_REPETIR);
        menuLogCelula.setIcon(MenuApp2.ICON_LOG);
        menuLogAprovacaoPendencia.setIcon(MenuApp2.ICON_LOG);
        btExportarExcel.setIcon(MenuApp2.ICON_FILE_EXCEL);
        // The year field starts at the current year as given by CampoData.
        txtAno.setText(String.valueOf(CampoData.getAno()));
        DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode());
        treePedidos.setModel(model);
        treePedidos.setCellRenderer(new TreeCellRenderer());
        // Discontiguous selection lets the user ctrl-click any set of pedidos; the loader reads
        // every selected Pedido node as one pedido to load.
        treePedidos.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        treePedidos.setRootVisible(false);
        DefaultTreeModel model2 = new DefaultTreeModel(new DefaultMutableTreeNode());
        treeFiltro.setModel(model2);
        treeFiltro.setCellRenderer(new TreeCellRenderer());
        treeFiltro.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        treeFiltro.setRootVisible(false);
        // JComboBox fires its action listener even when the index is already selected, so
        // cbFiltroActionPerformed runs here and hides the Fim field and label for the Rotina
        // filter from the start.
        cbFiltro.setSelectedIndex(0);
        }
    
    /**
     * Loads the same kind of data as carregarResultados2, but takes only Calculo method parameters
     * and fetches all CampoSupervisao rows in one barra.load call filtered by both pedido and
     * configuration. It sets labels and relation flags but no labelVerificador, and loads no
     * pending-approval logs.
     */
    private void carregarResultados() throws Exception{
        String whereAmostras ="";
        String whereAmostras2 ="";
        String whereCamposConfiguracoes ="";
        
        TreePath[] paths =treePedidos.getSelectionPaths();
        // getSelectionPaths returns null when nothing is selected; the empty array then leaves
        // both filter strings empty, so the queries are built with or=().
        for (TreePath path : (paths!=null?paths:new TreePath[]{})) {
            DefaultMutableTreeNode no = (DefaultMutableTreeNode)path.getLastPathComponent();
            // Only nodes whose user object is a Pedido count, so the root node is skipped. With
            // selected ids 7 and 9 the filters become pedido.eq.7,pedido.eq.9 for the amostra
            // table and pedido_id.eq.7,pedido_id.eq.9 for the supervision view.
            if(Pedido.class.isInstance(no.getUserObject())){
            Pedido p = (Pedido) no.getUserObject();
            pedidos.add(p);
              if(!whereAmostras.equals(""))
                    whereAmostras+=",";
              whereAmostras+="pedido.eq."+p.getId();
              
              if(!whereAmostras2.equals(""))
                    whereAmostras2+=",";
              whereAmostras2+="pedido_id.eq."+p.getId();
                     
                 
            }
        }
       
       
       metodoParametros = Arrays.asList((MetodoParametro[])dao.listObjectLight(MetodoParametro[].class,"view_metodoparametro?escopo=eq.1&excluido=eq.false&view_campoconfiguracao_tipo=eq.Calculo&view_analise=eq."+analise.getId()+"&order=ordem"));
       analiseParametros =Arrays.asList( (AnaliseParametro[])dao.listObjectLight(AnaliseParametro[].class,"view_analiseparametro?escopo=eq.3&view_campoconfiguracao_tipo=eq.Calculo&analise=eq."+analise.getId()+"&order=ordemcalculo"));
        
       // One campoconfiguracao.eq.N term per method and then per relation parameter, comma-joined;
       // with configurations 4 and 11 the string is
       // campoconfiguracao.eq.4,campoconfiguracao.eq.11.
       for (MetodoParametro metodoParametro : metodoParametros) {
                if(!whereCamposConfiguracoes.equals(""))
                    whereCamposConfiguracoes+=",";
                whereCamposConfiguracoes+="campoconfiguracao.eq."+metodoParametro.getCampoconfiguracao();
        }

       for (AnaliseParametro analiseParametro : analiseParametros) {
                if(!whereCamposConfiguracoes.equals(""))
                    whereCamposConfiguracoes+=",";
                whereCamposConfiguracoes+="campoconfiguracao.eq."+analiseParametro.getCampoconfiguracao();
       } 
       
       
        campos_lancamentos_leituras = new ArrayList<>();
        String queryAmostras ="amostra?cancelamento=is.null&or=("+whereAmostras+")&order=ano,numero";
        String queryLeituras ="view_camposupervisao?or=("+whereAmostras2+")&or=("+whereCamposConfiguracoes+")&roder=data";
         long tempoInicial = System.currentTimeMillis();
        
        barra.setIndeterminate(true);
        barra.setMensagem("Carregando dados de amostras...");
        // Amostras are fetched in one request with the bar indeterminate; the elapsed milliseconds
        // go to the console.
        amostras =Arrays.asList((Amostra[])dao.listObjectLight(Amostra[].class,queryAmostras));
        System.out.println("o metodo CARREGAR AMOSTRAS executou em "+(System.currentTimeMillis()-tempoInicial));
        
        tempoInicial = System.currentTimeMillis();
        barra.setIndeterminate(true);
        barra.setMensagem("Validando dados de relaçoes...");
        // The result of barra.load is cast to a List of CampoSupervisao and replaces the list
        // created above.
        campos_lancamentos_leituras = (List<CampoSupervisao>)barra.load(dao,CampoSupervisao[].class, queryLeituras, load_range_relacoes,"Carregando dados de relações...");
        System.out.println("o metodo CARREGAR RELAÇÕES executou em "+(System.currentTimeMillis()-tempoInicial));
        
     
        barra.setIndeterminate(true);
        barra.setMensagem("Montando dados carregados em tela...");
        //ageinado os lançamentos de leituras e parametros as amostras
         for (Amostra amostra : amostras) {
            // Nested scan: each row is added to the amostra whose id equals its amostra_id. The
            // cost grows with amostras times rows, and a row whose amostra is not in the list is
            // left unattached.
            for (CampoSupervisao cr : campos_lancamentos_leituras) {
                if(cr.getAmostra_id()==amostra.getId()){
                   amostra.getCamposSupervisao().add(cr);
                   //setando as ordens das relacoes
                   if(cr.isRelacao())
                    for (AnaliseParametro pr : analiseParametros) {
                            cr.setOrdem_calculo(pr.getOrdemcalculo());
                    }
                }        
           }
        }
        
        //criando os paramtros 
        HashMap parametros = new HashMap();
        // Configuration parameters are loaded once per distinct campoconfiguracao and cached in
        // the map. If a load throws, the key stays absent, later rows with the same key try again,
        // and rows that never succeed get null from the lookup below.
        for (CampoSupervisao cp : campos_lancamentos_leituras) {
            if(parametros.get(cp.getCampoconfiguracao())==null)
            try {
                parametros.put(cp.getCampoconfiguracao(),CampoLancamentoAnaliseParametro.carregarParametros(dao,cp.getCampoconfiguracao()));
            } catch (Exception e) {
            }
        }
        
        
        for (CampoSupervisao cr : campos_lancamentos_leituras) {
            // Rows with the same configuration receive the same cached list object.
            List<CampoconfiguracaoParametro> x = (List<CampoconfiguracaoParametro>) parametros.get(cr.getCampoconfiguracao());
            cr.setParametros(x);
            // A method-parameter match sets the label; the relation loop runs afterwards, so a
            // configuration present in both lists ends up with the relation name and the relation
            // flag.
            for (MetodoParametro mp : metodoParametros) {
                if(cr.getCampoconfiguracao().longValue()==mp.getCampoconfiguracao().longValue()){
                  cr.setLabel(mp.getNome());
                  break;
                }
            }
            for (AnaliseParametro ap : analiseParametros) {
                if(cr.getCampoconfiguracao().longValue()==ap.getCampoconfiguracao().longValue()){
                  cr.setLabel(ap.getNome());
                  cr.setRelacao(true);
                  break;
                }
            }
        }                   
    }
    
     /**
      * Loader used by the Resultados tab. It collects the selected pedidos, loads the parameters
      * and the non-cancelled amostras, fetches the rows one parameter at a time, attaches rows to
      * amostras, loads configuration parameters, sets labels and flags, and finally loads each
      * amostra's pending-approval log. Requires analise to be set; any failing query propagates to
      * ProcessoCarregaLeituras, which shows it.
      */
     private void carregarResultados2() throws Exception{
        String whereAmostras ="";
        String whereAmostras2 ="";
        
        TreePath[] paths =treePedidos.getSelectionPaths();
        for (TreePath path : (paths!=null?paths:new TreePath[]{})) {
            DefaultMutableTreeNode no = (DefaultMutableTreeNode)path.getLastPathComponent();
            if(Pedido.class.isInstance(no.getUserObject())){
            Pedido p = (Pedido) no.getUserObject();
            pedidos.add(p);
              if(!whereAmostras.equals(""))
                    whereAmostras+=",";
              whereAmostras+="pedido.eq."+p.getId();
              
              if(!whereAmostras2.equals(""))
                    whereAmostras2+=",";
              whereAmostras2+="pedido_id.eq."+p.getId();
                     
                 
            }
        }
       
       
       // Here method parameters include those whose configuration is marked considerar_resultado
       // as well as the Calculo ones, ordered by method order then parameter order, which becomes
       // the column order.
       metodoParametros = Arrays.asList((MetodoParametro[])dao.listObject(MetodoParametro[].class,"view_metodoparametro?escopo=eq.1&excluido=eq.false&or=(view_campoconfiguracao_considerar_resultado.eq.true,view_campoconfiguracao_tipo.eq.Calculo)&view_analise=eq."+analise.getId()+"&order=view_metodo_ordem,ordem"));
       analiseParametros =Arrays.asList( (AnaliseParametro[])dao.listObject(AnaliseParametro[].class,"view_analiseparametro?escopo=eq.3&view_campoconfiguracao_tipo=eq.Calculo&analise=eq."+analise.getId()+"&order=ordemcalculo"));
        
      
       
       
        campos_lancamentos_leituras = new ArrayList<>();
        String queryAmostras ="amostra?cancelamento=is.null&or=("+whereAmostras+")&order=ano,numero";
        // Base filter by pedido only; each loop below appends campoconfiguracao=eq.N for one
        // parameter.
        String queryLeituras ="view_camposupervisao?or=("+whereAmostras2+")";
        long tempoInicial = System.currentTimeMillis();
        
        barra.setIndeterminate(true);
        barra.setMensagem("Carregando dados de amostras...");
        amostras =Arrays.asList((Amostra[])dao.listObjectLight(Amostra[].class,queryAmostras));
       
        
      
        barra.setIndeterminate(true);
        barra.setMensagem("Validando dados de relaçoes...");
        campos_lancamentos_leituras = new ArrayList<>();
        
        barra.setMensagem("Carregando resultados...");
        // The bar becomes determinate with one step per method parameter: with 5 of them it runs
        // from 0 to 5, then restarts at 0 for the relation parameters.
        barra.setIndeterminate(false);
        barra.setValor(0, metodoParametros.size());
        int val=0;
        for (MetodoParametro metodoParametro : metodoParametros) {
            barra.setMensagem("Carregando: "+metodoParametro.label());
            String query =queryLeituras+"&campoconfiguracao=eq."+metodoParametro.getCampoconfiguracao();
            // One request per parameter; rows from all requests accumulate in one list in
            // parameter order, method parameters first.
            List<CampoSupervisao> cps = Arrays.asList((CampoSupervisao[])dao.listObjectLight(CampoSupervisao[].class,query));
            campos_lancamentos_leituras.addAll(cps);
            barra.setValor(++val);
        }
        
        
        barra.setMensagem("Carregando relações...");
        barra.setValor(0, analiseParametros.size());
        val=0;
        for (AnaliseParametro analiseParametro : analiseParametros) {
            barra.setMensagem("Carregando: "+analiseParametro.toString());
            String query =queryLeituras+"&campoconfiguracao=eq."+analiseParametro.getCampoconfiguracao();
            List<CampoSupervisao> cps = Arrays.asList((CampoSupervisao[])dao.listObjectLight(CampoSupervisao[].class,query));
            campos_lancamentos_leituras.addAll(cps);
            barra.setValor(++val);
        }
        
        
        barra.setIndeterminate(true);
        barra.setMensagem("Montando dados carregados em tela...");
        //ageinado os lançamentos de leituras e parametros as amostras
         for (Amostra amostra : amostras) {
            // Same attach step as in carregarResultados: each row goes into the list of the
            // amostra with the same id, so each amostra's rows keep the request order.
            for (CampoSupervisao cr : campos_lancamentos_leituras) {
                if(cr.getAmostra_id()==amostra.getId()){
                   amostra.getCamposSupervisao().add(cr);
                   //setando as ordens das relacoes
                   if(cr.isRelacao())
                    for (AnaliseParametro pr : analiseParametros) {
                            cr.setOrdem_calculo(pr.getOrdemcalculo());
                    }
                }        
           }
        }
        
        //criando os paramtros 
        HashMap parametros = new HashMap();
        // Same per-configuration cache as in carregarResultados: a load that throws leaves the key
        // absent and those rows get null parameters.
        for (CampoSupervisao cp : campos_lancamentos_leituras) {
            if(parametros.get(cp.getCampoconfiguracao())==null)
            try {
                parametros.put(cp.getCampoconfiguracao(),CampoLancamentoAnaliseParametro.carregarParametros(dao,cp.getCampoconfiguracao()));
            } catch (Exception e) {
            }
        }
        
        
        for (CampoSupervisao cr : campos_lancamentos_leituras) {
            List<CampoconfiguracaoParametro> x = (List<CampoconfiguracaoParametro>) parametros.get(cr.getCampoconfiguracao());
            cr.setParametros(x);
            // For method parameters the verifier label is the parameter's label(); for relations
            // it is Relação - followed by the name.
            for (MetodoParametro mp : metodoParametros) {
                if(cr.getCampoconfiguracao().longValue()==mp.getCampoconfiguracao().longValue()){
                  cr.setLabel(mp.getNome());
                  cr.setLabelVerificador(mp.label());
                  break;
                }
            }
            // The relation match runs after the method match, so it overrides the label and also
            // sets the calculation order from the matching relation parameter and the relation
            // flag.
            for (AnaliseParametro ap : analiseParametros) {
                if(cr.getCampoconfiguracao().longValue()==ap.getCampoconfiguracao().longValue()){
                  cr.setLabel(ap.getNome());
                  cr.setLabelVerificador("Relação - "+ap.getNome());
                  cr.setOrdem_calculo(ap.getOrdemcalculo());
                  cr.setRelacao(true);
                  break;
                }
            }
        }                    
        // Runs only after all rows are attached; the Pendências aprovação menu shows the log
        // loaded here.
        for (Amostra amostra : amostras) amostra.carregaLogPendenciasAprovacao();
    }
    
    /**
     * Installs a column model and a table model built from the chosen headers. With no loaded rows
     * it returns after the row-height setup and leaves the previous table in place; errors are
     * only printed, with no dialog.
     */
    private void carregaTabelaResultados(List<Header> headers){            
            try {
                // With auto-creation off, setModel below does not replace the custom
                // ResultadosColumnModel with default columns.
                tblResultados.setAutoCreateColumnsFromModel(false);
                tblResultados.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
                if(campos_lancamentos_leituras==null || campos_lancamentos_leituras.isEmpty()) return;
                
                tblResultados.setAutoCreateColumnsFromModel(false);             
                tblResultados.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
                
                // Both models are built from the same header list, so header i is model column 4 +
                // i in each of them.
                tblResultados.setColumnModel(new ResultadosColumnModel(headers));
                ResultadoTableModel modelComplementares = new ResultadoTableModel(headers);
                tblResultados.setModel(modelComplementares);                
                tblResultados.repaint();
       } catch (Exception e) {
           e.printStackTrace();
       }   
    }
    
    /**
     * Rebuilds treeFiltro from the current parameters under a hidden root with a Resultados group
     * for method headers and a Relações group for relation headers. It must run after the loader,
     * since the header counts come from campos_lancamentos_leituras.
     */
    private void carregaTreeFiltros(){
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            
            DefaultMutableTreeNode root =new DefaultMutableTreeNode("Campos");
             
            DefaultMutableTreeNode resultados =new DefaultMutableTreeNode("Resultados");
            root.add(resultados);
            
            DefaultMutableTreeNode relacoes =new DefaultMutableTreeNode("Relações");
            root.add(relacoes);
            List<Header> headers = getHeadersLancamentoAmostras(analise.getId());
            for (Header header : headers) {
                // A count of zero means no loaded row uses that configuration, so that parameter
                // gets no filter node and cannot become a column.
                if(header.getQuantidade()==0) continue;
                DefaultMutableTreeNode no =new DefaultMutableTreeNode(header);             
                if(header.isRelacao()) relacoes.add(no);
                else resultados.add(no);
            }
            // A new model replaces the old tree, which drops any previous filter selection.
            DefaultTreeModel model = new DefaultTreeModel(root);
            treeFiltro.setModel(model);
            treeFiltro.repaint();    
              
        } catch (Exception e) {   
            e.printStackTrace();
            // On error the tree keeps its previous model and the message is shown; finally still
            // restores the cursor.
            javax.swing.JOptionPane.showMessageDialog(null,e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }finally{
            this.setCursor(null);
        }
        
    }
    
    
    
    
    
    
    
    
    
       
    /**
     * Creates and lays out the widgets: a title with Ajuda and Cancelar on top, and a tab pane
     * whose tab 0, Seleção, holds the search form and the pedido tree, and whose tab 1,
     * Resultados, holds an inner tab pane with Filtros at index 0 and Valores at index 1. Those
     * indexes are the ones checked by tabStateChanged and tab2StateChanged.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        popLeituras = new javax.swing.JPopupMenu();
        menuLogCelula = new javax.swing.JMenuItem();
        menuLogAprovacaoPendencia = new javax.swing.JMenuItem();
        lbPedido = new javax.swing.JLabel();
        jPanel7 = new javax.swing.JPanel();
        btAjuda = new javax.swing.JButton();
        btCancelar = new javax.swing.JButton();
        tab = new javax.swing.JTabbedPane();
        pnCriacao = new javax.swing.JPanel();
        pnPesquisa = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        btPesquisa = new javax.swing.JButton();
        cbFiltro = new javax.swing.JComboBox<>();
        jLabel1 = new javax.swing.JLabel();
        lbFim = new javax.swing.JLabel();
        lbAno = new javax.swing.JLabel();
        txtFim = new javax.swing.JFormattedTextField();
        txtAno = new javax.swing.JFormattedTextField();
        txtInicio = new javax.swing.JFormattedTextField();
        lbInicio = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        txtAnalise = new javax.swing.JTextField();
        btAnalise = new javax.swing.JButton();
        scrollGrupo = new javax.swing.JScrollPane();
        treePedidos = new javax.swing.JTree();
        pnResultados = new javax.swing.JPanel();
        tab2 = new javax.swing.JTabbedPane();
        pnSelecionado = new javax.swing.JPanel();
        scrollGrupo1 = new javax.swing.JScrollPane();
        treeFiltro = new javax.swing.JTree();
        jPanel2 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblResultados = new javax.swing.JTable();
        pnBotoesDadosPrincipais = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        btExportarExcel = new javax.swing.JButton();
        btCalcularRelacoes = new javax.swing.JButton();
        btVerificar = new javax.swing.JButton();
        btLogs = new javax.swing.JButton();
        btAddRepeticao = new javax.swing.JButton();
        btAprovarAmostras = new javax.swing.JButton();
        btDesaprovarAmostras = new javax.swing.JButton();

        // Popup entries shown on right-click over the results table; both act on the table's
        // selected row.
        menuLogCelula.setText("Log da Célula");
        menuLogCelula.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuLogCelulaActionPerformed(evt);
            }
        });
        popLeituras.add(menuLogCelula);

        menuLogAprovacaoPendencia.setText("Pendências aprovação");
        menuLogAprovacaoPendencia.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuLogAprovacaoPendenciaActionPerformed(evt);
            }
        });
        popLeituras.add(menuLogAprovacaoPendencia);

        setLayout(new java.awt.GridBagLayout());

        lbPedido.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lbPedido.setText("Supervisão");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(lbPedido, gridBagConstraints);

        jPanel7.setLayout(new java.awt.GridLayout(1, 0));

        btAjuda.setText("Ajuda");
        btAjuda.setToolTipText("Clique para acessar ajuda sobre a tela.");
        btAjuda.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btAjudaActionPerformed(evt);
            }
        });
        jPanel7.add(btAjuda);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        jPanel7.add(btCancelar);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        add(jPanel7, gridBagConstraints);

        // Switching to the Resultados tab starts the data load through tabStateChanged.
        tab.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                tabStateChanged(evt);
            }
        });

        pnCriacao.setLayout(new java.awt.GridLayout(1, 0));

        pnPesquisa.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1), "Pedidos"));
        pnPesquisa.setLayout(new java.awt.BorderLayout());

        jPanel3.setLayout(new java.awt.GridBagLayout());

        btPesquisa.setMaximumSize(new java.awt.Dimension(40, 9));
        btPesquisa.setMinimumSize(new java.awt.Dimension(40, 9));
        btPesquisa.setPreferredSize(new java.awt.Dimension(40, 9));
        btPesquisa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btPesquisaActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 4, 2);
        jPanel3.add(btPesquisa, gridBagConstraints);

        // The item texts are compared with equals in btPesquisa and cbFiltro handlers; the blank
        // third item matches neither comparison.
        cbFiltro.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Rotina", "Intervalo de Pedidos", " " }));
        cbFiltro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbFiltroActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel3.add(cbFiltro, gridBagConstraints);

        jLabel1.setText("Filtrar:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel3.add(jLabel1, gridBagConstraints);

        lbFim.setText("Fim:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 4, 2);
        jPanel3.add(lbFim, gridBagConstraints);

        lbAno.setText("Ano:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 4, 2);
        jPanel3.add(lbAno, gridBagConstraints);

        txtFim.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 4, 2);
        jPanel3.add(txtFim, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 4, 2);
        jPanel3.add(txtAno, gridBagConstraints);

        txtInicio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtInicioActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 4, 2);
        jPanel3.add(txtInicio, gridBagConstraints);

        lbInicio.setText("Inicio:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 4, 2);
        jPanel3.add(lbInicio, gridBagConstraints);

        jLabel2.setText("Análise:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel3.add(jLabel2, gridBagConstraints);

        jPanel1.setLayout(new java.awt.GridBagLayout());

        // The field is disabled, so the análise is chosen through the ... button beside it.
        txtAnalise.setText("Selecione uma análise...");
        txtAnalise.setEnabled(false);
        txtAnalise.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtAnaliseFocusLost(evt);
            }
        });
        txtAnalise.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtAnaliseActionPerformed(evt);
            }
        });
        txtAnalise.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtAnaliseKeyPressed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(txtAnalise, gridBagConstraints);

        btAnalise.setText("...");
        btAnalise.setFocusable(false);
        btAnalise.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btAnaliseActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel1.add(btAnalise, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel3.add(jPanel1, gridBagConstraints);

        pnPesquisa.add(jPanel3, java.awt.BorderLayout.PAGE_START);

        treePedidos.setDragEnabled(true);
        scrollGrupo.setViewportView(treePedidos);

        pnPesquisa.add(scrollGrupo, java.awt.BorderLayout.CENTER);

        pnCriacao.add(pnPesquisa);

        tab.addTab("Seleção", pnCriacao);

        pnResultados.setLayout(new java.awt.GridLayout(1, 0));

        // Switching to Valores builds the table from the Header nodes selected in treeFiltro.
        tab2.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                tab2StateChanged(evt);
            }
        });

        pnSelecionado.setLayout(new java.awt.BorderLayout());

        treeFiltro.setDragEnabled(true);
        scrollGrupo1.setViewportView(treeFiltro);

        pnSelecionado.add(scrollGrupo1, java.awt.BorderLayout.CENTER);

        tab2.addTab("Filtros", pnSelecionado);

        jPanel2.setLayout(new java.awt.GridBagLayout());

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

        // Auto-resize off keeps each column at its own width, so many parameter columns scroll
        // horizontally instead of shrinking.
        tblResultados.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        // The popup does not change the table selection, so its actions use the selected row
        // rather than the row under the mouse.
        tblResultados.setComponentPopupMenu(popLeituras);
        tblResultados.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblResultadosMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblResultados);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel2.add(jScrollPane1, gridBagConstraints);

        pnBotoesDadosPrincipais.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        pnBotoesDadosPrincipais.add(jLabel8, gridBagConstraints);

        jPanel4.setLayout(new java.awt.GridLayout(1, 0));

        btExportarExcel.setText("Exportar xlsx");
        btExportarExcel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btExportarExcelActionPerformed(evt);
            }
        });
        jPanel4.add(btExportarExcel);

        btCalcularRelacoes.setText("Calcular Relações");
        btCalcularRelacoes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCalcularRelacoesActionPerformed(evt);
            }
        });
        jPanel4.add(btCalcularRelacoes);

        btVerificar.setText("Verificar resultados.");
        btVerificar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btVerificarActionPerformed(evt);
            }
        });
        jPanel4.add(btVerificar);

        btLogs.setText("Visualizar Logs");
        // Starts disabled; relation recalculation or verification enables it, and
        // btAprovarAmostras reads that state to decide whether to warn first.
        btLogs.setEnabled(false);
        btLogs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btLogsActionPerformed(evt);
            }
        });
        jPanel4.add(btLogs);

        btAddRepeticao.setText("Incluir Repetições");
        btAddRepeticao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btAddRepeticaoActionPerformed(evt);
            }
        });
        jPanel4.add(btAddRepeticao);

        btAprovarAmostras.setText("Aprovar");
        btAprovarAmostras.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btAprovarAmostrasActionPerformed(evt);
            }
        });
        jPanel4.add(btAprovarAmostras);

        btDesaprovarAmostras.setText("Desaprovar");
        btDesaprovarAmostras.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btDesaprovarAmostrasActionPerformed(evt);
            }
        });
        jPanel4.add(btDesaprovarAmostras);

        pnBotoesDadosPrincipais.add(jPanel4, new java.awt.GridBagConstraints());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        jPanel2.add(pnBotoesDadosPrincipais, gridBagConstraints);

        tab2.addTab("Valores", jPanel2);

        pnResultados.add(tab2);

        tab.addTab("Resultados", pnResultados);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(tab, gridBagConstraints);
        tab.getAccessibleContext().setAccessibleName("");
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Closes this panel's tab in the main window.
     */
    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        MenuApp2.getInstance().closeTab();
    }//GEN-LAST:event_btCancelarActionPerformed

    /**
     * Worker for the Resultados tab: loads the data, rebuilds the filter tree and disables btLogs,
     * so a later approval asks for the extra confirmation again. Any error is shown over the
     * progress bar, and finally hides the bar and restores the cursor.
     */
    private class ProcessoCarregaLeituras implements Runnable{  
        public void run() {
            try {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                carregarResultados2();
                carregaTreeFiltros();
                btLogs.setEnabled(false);
            } catch (Exception e) {   
                e.printStackTrace();
                javax.swing.JOptionPane.showMessageDialog(barra,e.getMessage(),"Erro ao Carregar dados!",javax.swing.JOptionPane.ERROR_MESSAGE);
                return;
            }finally{
                barra.setVisible(false);
                setCursor(null);
            }
         }
     }
    
     /**
      * Worker for the Valores tab: collects the Header objects of the selected filter nodes in
      * selection order, skipping group and root nodes, and builds the table from them. With no
      * Header selected the table shows only the four fixed columns.
      */
     private class ProcessoVisualizar implements Runnable{  
        public void run() {
            try {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                List<Header> headers = new ArrayList<>();
                TreePath[] paths =treeFiltro.getSelectionPaths();
                for (TreePath path : (paths!=null?paths:new TreePath[]{})) {
                    DefaultMutableTreeNode no = (DefaultMutableTreeNode)path.getLastPathComponent();
                    if(Header.class.isInstance(no.getUserObject())){
                        Header header = (Header) no.getUserObject();
                        headers.add(header);
                    }
                }
                carregaTabelaResultados(headers);
            } catch (Exception e) {   
                e.printStackTrace();
                javax.swing.JOptionPane.showMessageDialog(barra,e.getMessage(),"Erro ao Carregar dados!",javax.swing.JOptionPane.ERROR_MESSAGE);
                return;
            }finally{
                barra.setVisible(false);
                setCursor(null);
            }
         }
     }
    
    
        
    /**
     * Recalculates relations for every unapproved amostra and then saves the changed relation
     * values. The bar maximum is set in the constructor, on the calling thread, from the amostras
     * count at that moment.
     */
    private class ProcessoCalcularRelacoes implements Runnable{       
        /**
         * Gathers each amostra's recalculation messages and the notices for skipped approved
         * amostras.
         */
        String log = "INICIANDO CÁLCULOS....\n";
            
        public ProcessoCalcularRelacoes() {
            barra.setMaximo(amostras.size());
        }        
        public void run() {
            try {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                //recalculo das relacoes
                int passo=0;
                for (Amostra amostra : amostras) {
                  // Rows are sorted with CampoSupervisao's comparator before the approval check,
                  // so approved amostras are sorted too.
                  Collections.sort( amostra.getCamposSupervisao(),CampoSupervisao.getComparador());
                  // An approved amostra keeps its values: only a log line with the current time is
                  // added, and the bar does not advance for it, since passo counts recalculated
                  // amostras only.
                  if(amostra.getData_aprovacao()!=null){
                        log +="\n"+CampoData.dataHoraToString(new Date())+" - Amostra "+amostra+ " aprovada: não será recalculada!";
                        continue;
                  }                 
                  barra.setMensagem("Calulando relações amostra: "+amostra.toString());
                  log +=amostra.recalcularRelacoes();
                  barra.setValor(++passo); 
                }   
                //IDENTIFICAR PARAEMTROS EDITADOS PARA EDITAR NA BASE DE DADOS
                barra.setIndeterminate(true);
                barra.setMensagem("Salvando alterações...");
                List<Long> ids_editados = new ArrayList<>();
                List<String> valores_editados = new ArrayList<>();
                // Only rows flagged as relation and edited are saved. Ids and values go into two
                // parallel lists, index i of one matching index i of the other, sent in a single
                // call; with no edited rows both lists are empty and the call is still made.
                for (CampoSupervisao cs : campos_lancamentos_leituras ) {
                    if(cs.isRelacao()&& cs.isEditado()){
                        ids_editados.add(cs.getCampolancamento());
                        valores_editados.add(cs.getValor());
                    }
                }
                dao.fnc_campolancamento_update_valor(ids_editados, valores_editados);                 
                
                tblResultados.repaint();
                setCursor(null);
                barra.setVisible(false);
                // The success message comes only after the save returns; a failure goes to the
                // catch dialog instead.
                javax.swing.JOptionPane.showMessageDialog(null," \"Informações atualizadas!","OK!",javax.swing.JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception e) {   
                e.printStackTrace();
                javax.swing.JOptionPane.showMessageDialog(barra,e.getMessage(),"Erro ao calcular relações!",javax.swing.JOptionPane.ERROR_MESSAGE);
                return;
            }finally{
                barra.setVisible(false);
                setCursor(null);
            }
         }
     }
     
    /**
     * Runs the análise's verifier parameters over every amostra, approved or not, then repaints
     * the table. No save call is made in this class; whatever verificarResultados does with the
     * dao it receives is up to Amostra.
     */
    private class ProcessoCalcularVerificacoes implements Runnable{       
        String log = "INICIANDO VERIFICACÕES....<br>";
            
        public ProcessoCalcularVerificacoes() {
            barra.setMaximo(amostras.size());
        }        
        public void run() {
            try {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                int passo=0;
           
                // Verifiers (escopo 5, type Calculo, by ordemcalculo) are fetched once per run and
                // passed to every amostra together with the dao.
                List<AnaliseParametro> verificadores = Arrays.asList( (AnaliseParametro[])dao.listObject(AnaliseParametro[].class,"view_analiseparametro?escopo=eq.5&view_campoconfiguracao_tipo=eq.Calculo&analise=eq."+analise.getId()+"&order=ordemcalculo"));
                for (Amostra amostra : amostras) {
                  Collections.sort( amostra.getCamposSupervisao(),CampoSupervisao.getComparador());
                  barra.setMensagem("Verificando resultados amostra: "+amostra.toString()+"...");    
                  log +=amostra.verificarResultados(verificadores,dao);
                  barra.setValor(++passo); 
                }   
                
                
                tblResultados.repaint();
                setCursor(null);
                barra.setVisible(false);
                javax.swing.JOptionPane.showMessageDialog(null," \"Informações atualizadas!","OK!",javax.swing.JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception e) {   
                e.printStackTrace();
                javax.swing.JOptionPane.showMessageDialog(barra,e.getMessage(),"Erro ao verificar resultados!",javax.swing.JOptionPane.ERROR_MESSAGE);
                return;
            }finally{
                barra.setVisible(false);
                setCursor(null);
            }
         }
     }
    
        /**
         * Shared by both trees: after the default rendering it replaces text and icon according to
         * the node's user object. Nodes holding a String, such as the root and the group nodes,
         * keep the default text and icon.
         */
        private class TreeCellRenderer extends DefaultTreeCellRenderer{
        public TreeCellRenderer() { }
        public Component getTreeCellRendererComponent(JTree tree, Object value,boolean sel, boolean expanded,boolean leaf, int row,boolean hasFocus) {
            super.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,hasFocus);
            DefaultMutableTreeNode no =(DefaultMutableTreeNode)value;
             if(no.getUserObject() == null) return this;
            
            if(Pedido.class.isInstance(no.getUserObject())){
               Pedido x = (Pedido)no.getUserObject();
               setText(x.toString()+" | "+x.getView_cliente_nome());     
               setIcon(MenuApp2.ICON_PEDIDO);
               // Pedidos without an approval date show in black; approved ones use the application
               // icon color.
               setForeground(x.getDtaprovacao() == null? Color.BLACK : MenuApp2.COR_ICONES);         
            }
            
            else if(MetodoParametro.class.isInstance(no.getUserObject())){
               MetodoParametro x = (MetodoParametro)no.getUserObject();
               // Method parameters show determinação, method description and name joined by
               // dashes.
               setText(x.getView_deterinacao_nome()+" - "+x.getView_metodo_descricao()+" - "+x.getNome());    
               setIcon(MenuApp2.getIconCampo(x.getView_campoconfiguracao_tipo()));
               
            }
            
            else if(AnaliseParametro.class.isInstance(no.getUserObject())){
               AnaliseParametro x = (AnaliseParametro)no.getUserObject();
               setText(x.getNome());    
               setIcon(MenuApp2.getIconCampo(x.getView_campoconfiguracao_tipo()));
               
            }
            else if(Header.class.isInstance(no.getUserObject())){
               Header x = (Header)no.getUserObject();
               setText(x.getNome());    
               // The Header icon comes from the field type stored when the header was built.
               setIcon(MenuApp2.getIconCampo(x.getTipo()));
               
            }
            return this;
        }                                
    }

    /**
     * Searches pedidos either by number range for the chosen análise or by rotina number, stores
     * them in pedidos and rebuilds treePedidos. Ano and Início must parse as numbers in every
     * mode; otherwise the parse exception is shown in the error dialog and nothing changes.
     */
    private void btPesquisaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btPesquisaActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            int p_ano = Integer.parseInt(txtAno.getText().trim());
            long p_inical = Long.parseLong(txtInicio.getText().trim());

            // Range mode needs an análise; the early return still passes through finally, which
            // restores the cursor.
            if(cbFiltro.getSelectedItem().equals("Intervalo de Pedidos")){
                if(analise==null)  {
                    javax.swing.JOptionPane.showMessageDialog(null,"Selecione uma análise!","Atenção!",javax.swing.JOptionPane.WARNING_MESSAGE);
                    return;
                }

                long p_final = Long.parseLong(txtFim.getText());
                String query = "view_pedido?";
                // With Início 10, Fim 25 and year A the filter reads
                // numero=gte.10&numero=lte.25&ano=eq.A, further limited to this análise and to
                // pedidos whose liberadolab is not null.
                query+="numero=gte."+ p_inical+"&numero=lte."+p_final+"&ano=eq."+ p_ano;
                query+="&liberadolab=not.is.null&analise=eq."+analise.getId();
                query+="&order=ano,numero";
                pedidos = (List<Pedido>)FrmLoadingTabela.load(dao, Pedido[].class,query, 2000, "Carregando dados de pedidos...");
                System.out.println("pedidos = "+pedidos.size());
            }else if(cbFiltro.getSelectedItem().equals("Rotina")){
                String queryRotina = "view_rotina?";
                queryRotina+="numero=eq."+ p_inical+"&ano=eq."+p_ano;
                   // In Rotina mode Início holds the rotina number; when several rotinas come back
                   // only the first is used, and none at all raises the error shown below.
                   List<Rotina> rotinas=  (List<Rotina>)barra.load(dao, Rotina[].class,queryRotina, 2000, "Carregando dados de rotina...");   
                   if(rotinas==null||rotinas.size()==0) throw new Exception("Rotna não encontrada!");
                   
                   // The rotina's análise replaces any análise picked before, and later loads use
                   // it.
                   List<Analise> as= Arrays.asList((Analise[])dao.listObject(Analise[].class,"analise?id=eq."+rotinas.get(0).getAnalise())); 
                   analise = as.get(0);
                   txtAnalise.setText(analise.getNome());
                   
                   // Pedido_rotina builds the pedido query for the rotina, to which the same
                   // liberadolab and análise filters are appended.
                   String queryPedidos= Pedido_rotina.getPedidos4Rotina_SQL(rotinas.get(0).getId(), dao);
                   queryPedidos+="&liberadolab=not.is.null&analise=eq."+analise.getId();
                   pedidos = (List<Pedido>)barra.load(dao, Pedido[].class,queryPedidos, 2000, "Carregando dados de pedidos...");
                   System.out.println("pedidos = "+pedidos.size());
            }            
            // With the blank filter item neither branch runs, and the tree is rebuilt from the
            // pedidos already held.
            atualizarTreePesquisa();
            
        } catch (Exception e) {   
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null,e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }finally{
            this.setCursor(null);
        }        
    }//GEN-LAST:event_btPesquisaActionPerformed

    
    
    
    
    
    
    /**
     * Replaces treePedidos' model with a root holding one node per pedido in list order. The root
     * is hidden, so pedidos appear as top-level entries, and any previous selection is lost.
     */
    private void atualizarTreePesquisa(){
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            
            DefaultMutableTreeNode root =new DefaultMutableTreeNode("Pedidos");
            for (Pedido pedido : pedidos) {
                DefaultMutableTreeNode nodeMetodo =new DefaultMutableTreeNode(pedido);
                root.add(nodeMetodo);
            }
            
            DefaultTreeModel model = new DefaultTreeModel(root);
            treePedidos.setModel(model);
            treePedidos.repaint();       
        } catch (Exception e) {   
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null,e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }finally{
            this.setCursor(null);
        }    
    }
    
    
    private void txtInicioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtInicioActionPerformed
    }//GEN-LAST:event_txtInicioActionPerformed

    /**
     * Range mode shows the Fim field and label; Rotina mode hides them and clears the text. The
     * blank item leaves them as they are.
     */
    private void cbFiltroActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbFiltroActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if(cbFiltro.getSelectedItem().equals("Intervalo de Pedidos")){
                txtFim.setVisible(true);
                lbFim.setVisible(true);
            }
            else if(cbFiltro.getSelectedItem().equals("Rotina")){
                txtFim.setVisible(false);
                txtFim.setText("");
                lbFim.setVisible(false);
            }

        } catch (Exception e) {   
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null,e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }finally{
            this.setCursor(null);
        }
    }//GEN-LAST:event_cbFiltroActionPerformed

    /**
     * Losing focus runs the análise picker, as if the ... button were pressed.
     */
    private void txtAnaliseFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtAnaliseFocusLost
        btAnalise.doClick();
    }//GEN-LAST:event_txtAnaliseFocusLost

    private void txtAnaliseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtAnaliseActionPerformed
    }//GEN-LAST:event_txtAnaliseActionPerformed

    private void txtAnaliseKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtAnaliseKeyPressed
    }//GEN-LAST:event_txtAnaliseKeyPressed

    /**
     * FrmPesquisar.getAnalise supplies the chosen análise; null or an id below 1 restores the
     * placeholder text, and errors are only printed.
     */
    private void btAnaliseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btAnaliseActionPerformed
        try {
            analise =FrmPesquisar.getAnalise();
            if(analise == null||analise.getId()<1) txtAnalise.setText("Selecione uma análise...");
            else txtAnalise.setText(analise.getNome());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//GEN-LAST:event_btAnaliseActionPerformed

    /**
     * Each visit to the Resultados tab, index 1, starts a fresh load on a new thread and then
     * shows the progress bar; returning to Seleção does nothing.
     */
    private void tabStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_tabStateChanged
         try {
           if(tab.getSelectedIndex()==1){
                this.barra.setMensagem("Preparando carregamento de informações...");
                ProcessoCarregaLeituras run = new ProcessoCarregaLeituras();
                Thread processo = new Thread(run);
                processo.start();  
               barra.setVisible(true);  
            }
    
        } catch (Exception e) {   
            e.printStackTrace();
        }        
    }//GEN-LAST:event_tabStateChanged

    /**
     * A new bar is created first, because the worker reads the barra field when it runs and hides
     * that instance in its finally block.
     */
    private void tab2StateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_tab2StateChanged
         try {
            if(tab2.getSelectedIndex()==1){  
                barra =new BarraDeProcesso(MenuApp2.getInstance());
                barra.setMensagem("Carregando tabela de dados...");
                ProcessoVisualizar run = new ProcessoVisualizar();
                Thread processo = new Thread(run);
                processo.start();  
                barra.setVisible(true);  
            }
    
        } catch (Exception e) {   
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null,e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }finally{
            this.setCursor(null);
        }        
    }//GEN-LAST:event_tab2StateChanged

    /**
     * Approves the selected amostras after up to two confirmations. The first appears only while
     * btLogs is disabled, which means no relation recalculation or verification has been started
     * since the last load.
     */
    private void btAprovarAmostrasActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btAprovarAmostrasActionPerformed
        try {
            if(!btLogs.isEnabled() &&
               javax.swing.JOptionPane.showConfirmDialog(MenuApp2.getInstance(), 
               "As relações não foram recalculadas após o carregamento dos dados.\nSe você aprovar as amostras, corre o risco de faltar algum parâmetro.\nÉ recomendado clicar antes em'Calcular Relações'.\nDesaja aprovar assim mesmo:",
               "Atenção",javax.swing.JOptionPane.YES_NO_OPTION)!=
              javax.swing.JOptionPane.YES_OPTION) return;
            
            if(javax.swing.JOptionPane.showConfirmDialog(MenuApp2.getInstance(), 
               "Deseja aprovar amostra(s) selecionadas?",
               "Confirmar",
               javax.swing.JOptionPane.YES_NO_OPTION)!=
               javax.swing.JOptionPane.YES_OPTION)
               return;

            //identificndo quais amsotras foram selecionadas
             ResultadoTableModel model =(ResultadoTableModel)tblResultados.getModel();
             List<Amostra> tmps= new ArrayList<>();
             int[] selecionadas = tblResultados.getSelectedRows();
                // Only rows without an approval date and with isAprovavel true are approved, each
                // getting the server time as its date in memory. Selecting 5 rows of which 2 are
                // approved and 1 is not approvable sends 2 ids and reports 2.
                for (int x = 0; x < selecionadas.length; x++) {
                    Amostra tmp =model.getValor(selecionadas[x]);
                    if(tmp.getData_aprovacao()==null && tmp.isAprovavel()){
                        tmp.setData_aprovacao(dao.func_server_time());
                        tmps.add(tmp);
                    }
             }
            
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The dates were set in memory during the scan; the ids below go to the server in one
            // call, and an exception from it reaches the error dialog without undoing those dates.
            List<Long> amostras_id = new ArrayList<>();
            for (Amostra am:tmps ) {
                amostras_id.add(am.getId());
            }
            
            //SALVAR DATAS DE APROVACAO NA BS DE DADOS
            dao.fnc_aprovar_pedidos(amostras_id);
            tblResultados.repaint();
            
            javax.swing.JOptionPane.showMessageDialog(null,amostras_id.size()+" amostra(s) aporvada(s)!","OK!",javax.swing.JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {   
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null,e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }finally{
           this.setCursor(null);
        }
    }//GEN-LAST:event_btAprovarAmostrasActionPerformed

    /**
     * After confirmation, recalculates relations on a new thread with a fresh progress bar, and
     * enables btLogs, which also removes the warning before approval.
     */
    private void btCalcularRelacoesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCalcularRelacoesActionPerformed
        try {
            if(javax.swing.JOptionPane.showConfirmDialog(MenuApp2.getInstance(), 
               "Deseja recalcular as Relações",
               "Confirmar",
               javax.swing.JOptionPane.YES_NO_OPTION)!=
               javax.swing.JOptionPane.YES_OPTION)
               return;
           
           // The bar must be replaced before the runnable is constructed, because its constructor
           // sets the maximum on the barra field.
           barra =new BarraDeProcesso(MenuApp2.getInstance());
           barra.setMensagem("Preparando cálculos...");                
           ProcessoCalcularRelacoes run = new ProcessoCalcularRelacoes();
           Thread processo = new Thread(run);
           processo.start();  
           
           barra.setVisible(true);
           btLogs.setEnabled(true);
        } catch (Exception e) {   
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null,e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }finally{
           this.setCursor(null);
        }        
    }//GEN-LAST:event_btCalcularRelacoesActionPerformed

    /**
     * Clears the approval date of each selected approved amostra in memory and sends their ids to
     * the server in one call; selected rows without a date are ignored.
     */
    private void btDesaprovarAmostrasActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btDesaprovarAmostrasActionPerformed
           try {
            if(javax.swing.JOptionPane.showConfirmDialog(MenuApp2.getInstance(), 
               "Deseja desaprovar amostra(s) selecionadas?",
               "Confirmar",
               javax.swing.JOptionPane.YES_NO_OPTION)!=
               javax.swing.JOptionPane.YES_OPTION)
               return;

            //identificndo quais amsotras foram selecionadas
             ResultadoTableModel model =(ResultadoTableModel)tblResultados.getModel();
             List<Amostra> tmps= new ArrayList<>();
             int[] selecionadas = tblResultados.getSelectedRows();
                for (int x = 0; x < selecionadas.length; x++) {
                    Amostra tmp =model.getValor(selecionadas[x]);
                    if(tmp.getData_aprovacao()!=null){
                        tmp.setData_aprovacao(null);
                        tmps.add(tmp);
                    }
             }
            
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            List<Long> amostras_id = new ArrayList<>();
            for (Amostra am:tmps ) {
                amostras_id.add(am.getId());
            }
            
            //SALVAR DATAS DE APROVACAO NA BS DE DADOS
            dao.fnc_desaprovar_pedidos(amostras_id);
            tblResultados.repaint();
            
            javax.swing.JOptionPane.showMessageDialog(null,"Amostras desaporvadas!","OK!",javax.swing.JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {   
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null,e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }finally{
           this.setCursor(null);
        }
    }//GEN-LAST:event_btDesaprovarAmostrasActionPerformed

    /**
     * Opens the cell log window for the selected row's amostra, also passing the full list. With
     * no selection the row index is -1, and the resulting exception goes to the error dialog.
     */
    private void menuLogCelulaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuLogCelulaActionPerformed
        try {
            ResultadoTableModel model =(ResultadoTableModel)tblResultados.getModel();
            Amostra amostra = model.getValor(tblResultados.getSelectedRow());
            FrmViewLogCelulaSupervisao frm = new FrmViewLogCelulaSupervisao(amostras,amostra);
            frm.setVisible(true);
        } catch (Exception e) {   
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null,e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }finally{
           this.setCursor(null);
        }
    }//GEN-LAST:event_menuLogCelulaActionPerformed

    /**
     * Opens the same log window for all amostras, with no single amostra chosen.
     */
    private void btLogsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btLogsActionPerformed
        try {
            FrmViewLogCelulaSupervisao frm = new FrmViewLogCelulaSupervisao(amostras,null);
            frm.setVisible(true);
        } catch (Exception e) {   
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null,e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }finally{
           this.setCursor(null);
        }
    }//GEN-LAST:event_btLogsActionPerformed

    /**
     * Shows the pending-approval log that carregarResultados2 loaded for the selected amostra.
     */
    private void menuLogAprovacaoPendenciaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuLogAprovacaoPendenciaActionPerformed
        try {
            ResultadoTableModel model =(ResultadoTableModel)tblResultados.getModel();
            Amostra amostra = model.getValor(tblResultados.getSelectedRow());

            javax.swing.JOptionPane.showMessageDialog(
                    MenuApp2.getInstance(),
                    amostra.getLog_pendencias_aprovacao(),
                    "Pendências de aprovação:",
                     javax.swing.JOptionPane.INFORMATION_MESSAGE);
           
        } catch (Exception e) {   
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null,e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }finally{
           this.setCursor(null);
        }
    }//GEN-LAST:event_menuLogAprovacaoPendenciaActionPerformed

    /**
     * Exports whatever the table currently shows; errors get a dialog but no stack trace.
     */
    private void btExportarExcelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btExportarExcelActionPerformed
        try {
            GeradorExcel.exportToExcel(tblResultados);
        } catch (Exception e) {   
            javax.swing.JOptionPane.showMessageDialog(null,e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);  
        }finally{
           this.setCursor(null);
        }
    }//GEN-LAST:event_btExportarExcelActionPerformed

    private void btAjudaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btAjudaActionPerformed
        Ajuda.get(this);
    }//GEN-LAST:event_btAjudaActionPerformed

    /**
     * A double click on a parameter cell opens the readings of that column's configuration for the
     * row's amostra. rowAtPoint and columnAtPoint return -1 outside the table, hence the check,
     * and fixed columns give an empty list, so nothing opens.
     */
    private void tblResultadosMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblResultadosMouseClicked
        if (evt.getClickCount()== 2){
                int row = tblResultados.rowAtPoint(evt.getPoint());
                int col = tblResultados.columnAtPoint(evt.getPoint());
                if (row >= 0 && col >= 0) {
                    ResultadoTableModel model =(ResultadoTableModel)tblResultados.getModel();
                    List<CampoSupervisao> res = model.getCampos4RepeticaoAt(row, col);
                    Amostra amostra = model.getValor(row);
                    if(!res.isEmpty()){
                        FrmViewLeiturasCelulaSupervisao frm = new FrmViewLeiturasCelulaSupervisao(amostra,res);
                        frm.setVisible(true);
                    }
                } 
          }
    }//GEN-LAST:event_tblResultadosMouseClicked

    /**
     * Same launch pattern as relation recalculation, running verifications instead; the bar is
     * replaced before the runnable's constructor reads it.
     */
    private void btVerificarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btVerificarActionPerformed
         try {
            if(javax.swing.JOptionPane.showConfirmDialog(MenuApp2.getInstance(), 
               "Deseja verificar resultados?",
               "Confirmar",
               javax.swing.JOptionPane.YES_NO_OPTION)!=
               javax.swing.JOptionPane.YES_OPTION)
               return;
           
           barra =new BarraDeProcesso(MenuApp2.getInstance());
           barra.setMensagem("Preparando verificaões...");                
           ProcessoCalcularVerificacoes run = new ProcessoCalcularVerificacoes();
           Thread processo = new Thread(run);
           processo.start();  
           
           barra.setVisible(true);
           btLogs.setEnabled(true);
        } catch (Exception e) {   
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null,e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }finally{
           this.setCursor(null);
        }    
    }//GEN-LAST:event_btVerificarActionPerformed

    /**
     * Collects the selected amostras without an approval date and opens FrmAddRepeticao for them
     * with the current análise id; if none qualify, an information message is shown instead.
     */
    private void btAddRepeticaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btAddRepeticaoActionPerformed
        try {
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
               ResultadoTableModel model =(ResultadoTableModel)tblResultados.getModel();
               List<Amostra> tmps= new ArrayList<>();           
               int[] selecionadas = tblResultados.getSelectedRows();
               for (int x = 0; x < selecionadas.length; x++) {
                   Amostra tmp =model.getValor(selecionadas[x]);
                   if(tmp.getData_aprovacao()==null){
                        tmp.setData_aprovacao(null);
                        tmps.add(tmp);
                   }
               }  
               
               if(tmps==null || tmps.size()==0){
                   javax.swing.JOptionPane.showMessageDialog(null,"Não há amostras não aprovadas!","Cancelado!",javax.swing.JOptionPane.INFORMATION_MESSAGE);
                   return;
               }

              FrmAddRepeticao frm = new FrmAddRepeticao(tmps,analise.getId(),dao);
              frm.setVisible(true);
        } catch (Exception e) {   
            this.setCursor(null);
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null,e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }finally{
            this.setCursor(null);
        }
    }//GEN-LAST:event_btAddRepeticaoActionPerformed
    
    /**
     * Orders headers by ordem ascending and returns 0 only for headers with the same configuration
     * id. getHeadersLancamentoAmostras gives every header a distinct ordem, so the sort there
     * keeps the build order.
     */
    private static Comparator<Header> getComparadorHeader(){
        return (coluna1,coluna2) ->{
            if( coluna1.equals(coluna2)) return 0;
            if( coluna1.ordem<coluna2.ordem) return -1;
            return 1;
        };
    }

    /**
     * One selectable parameter column: ordem fixes its place, campo_configuracao_id links it to
     * rows and table values, relacao picks its filter group, tipo picks its icon, and quantidade
     * counts the loaded rows for it.
     */
    private class Header{
        private int ordem;
        private String nome;
        private boolean relacao;
        private String tipo;
        private long campo_configuracao_id;
        private int quantidade = 0;
        
        Header(int ordem,long campo_configuracao_id,String nome,boolean relacao,String tipo){
            this.ordem=ordem;
            this.nome=nome;
            this.relacao=relacao;
            this.tipo=tipo;
            this.campo_configuracao_id = campo_configuracao_id;
        }

        /**
         * Two headers are equal when they share the configuration id; a null or non-Header
         * argument fails inside the try and yields false.
         */
        @Override
        public boolean equals(Object o) {
            try {
                Header tmp = (Header)o;
                return tmp.getCampo_configuracao_id()==getCampo_configuracao_id();
            } catch (Exception e) {
            }
            return false;
        }

        public int getOrdem() {
            return ordem;
        }

        public String getNome() {
            return nome;
        }

        public boolean isRelacao() {
            return relacao;
        }

        public String getTipo() {
            return tipo;
        }

        public long getCampo_configuracao_id() {
            return campo_configuracao_id;
        }

        public int getQuantidade() {
            return quantidade;
        }    
        
    }
    
    /**
     * Builds one Header per method parameter and then one per relation parameter with consecutive
     * ordem values: with 2 method and 1 relation parameters the values are 0, 1 and 2. Names join
     * their parts with ' | ', which the header renderer later splits into lines.
     */
    private List<Header> getHeadersLancamentoAmostras(long analise){
        List<Header>  headers = new ArrayList<>();

        
         int ordem=0;
         for (MetodoParametro metodoParametro : metodoParametros) {
               Header novo =new Header(ordem++,metodoParametro.getCampoconfiguracao(),metodoParametro.getView_deterinacao_nome()+" | "+metodoParametro.getView_metodo_descricao()+" | "+metodoParametro.getNome(),false,metodoParametro.getView_campoconfiguracao_tipo());
               headers.add(novo);
         }
         
         for (AnaliseParametro analiseParametro : analiseParametros) {     
               Header novo =new Header(ordem++,analiseParametro.getCampoconfiguracao(),"Relação | "+analiseParametro.getNome(),true,analiseParametro.getView_campoconfiguracao_tipo());
               headers.add(novo);
         }
         
         //INSERIR AS QUATIDADES DE CADA TIPO DE PARAMETROS
         for (CampoSupervisao cs : campos_lancamentos_leituras) {
            // Each loaded row increments the first header with its configuration id, so a row is
            // counted once even if two headers share the id.
            for (Header header : headers) {
                if(header.getCampo_configuracao_id() == cs.getCampoconfiguracao()){
                    header.quantidade=header.quantidade+1;
                    break;
                }
            }
         }
         
         
         Collections.sort( headers,getComparadorHeader());
         return headers;
    }
    

            
    /**
    * Coluna da tabela
    **/
    private class ResultadosColumnModel extends DefaultTableColumnModel{
          /**
           * The four fixed columns use model indexes 0 to 3, and header columns follow from index
           * 4 in list order, matching ResultadoTableModel's mapping. The widths given are minimum
           * widths.
           */
          public ResultadosColumnModel(List<Header> headers){
            addColumn(criaColuna(0,"Número",80));  
            addColumn(criaColuna(1,"Ordem",20));  
            addColumn(criaColuna(2,"Descrição",130));    
            addColumn(criaColuna(3,"Aprovação",40));  

            int i=3;
            for (Header header : headers) {
                i++;
                addColumn(criaColuna(i,header.nome,40));
            }
        }

        /**
         * Each column gets its own header and cell renderer instances.
         */
        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            col.setHeaderRenderer(new SupervisaoHeaderRenderer());
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            col.setCellRenderer(new ResultadoCellRenderer());          
            return col;
        }                                             
    }  
           
    /**
    * Célula da tabela
    */
    private class ResultadoCellRenderer extends DefaultTableCellRenderer {
        /**
         * Columns below this index are the fixed ones, matching num_colunas_fixas in
         * ResultadoTableModel.
         */
        private int colunas = 4; 
        
        public ResultadoCellRenderer() {    }

        @Override
        public Component getTableCellRendererComponent(JTable table,Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The row's amostra decides icon and colors, so table rows must stay in the model's
            // amostras order.
            Amostra amostra =((ResultadoTableModel)table.getModel()).getValor(row);
            
            Component cel;
            // Column 0 shows the amostra with an icon telling whether it can be approved; columns
            // 1 to 3 use a wrapping two-row text area; parameter values render as HTML in an
            // editor pane.
            if(column==0){ 
                JLabel lb = new JLabel(amostra.isAprovavel()?MenuApp2.ICON_APROVAR:MenuApp2.ICON_APROVAR_BLOC);
                lb.setText(String.valueOf(value));
                lb.setOpaque(true);
                cel=lb;
            }
            else if(column<colunas){        
                JTextArea txt = new JTextArea();
                txt.setText(value==null? "" : String.valueOf(value));
                txt.setLineWrap(true); 
                txt.setRows(2);   
                cel=txt;
            }else{
                JEditorPane txt = new JEditorPane();
                txt.setContentType("text/html");
                txt.setText(value==null? "" : String.valueOf(value));
                cel=txt;
            }

            // Unapproved rows use the table's selection foreground, while approved rows use the
            // application icon color in every cell.
            if (amostra.getData_aprovacao()== null)  cel.setForeground(table.getSelectionForeground());          
            else  cel.setForeground(MenuApp2.COR_ICONES);
                
            if (isSelected) cel.setBackground(table.getSelectionBackground());
            else {
                // Unselected rows alternate white for even indexes and light grey for odd ones.
                Color colour = (row % 2 == 0 ? Color.WHITE : new Color(245, 245, 245));
                cel.setBackground(colour);
            }
            
            return cel;

        }              
     }
    
    
        /**
    * Cabecalho da tabela
    */
    private class SupervisaoHeaderRenderer extends DefaultTableCellRenderer{
        
        public SupervisaoHeaderRenderer() { }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus, int row,int column) {       
            JTextArea cel = new JTextArea();
            // Separators become line breaks, so a header named Det | Met | Nome shows on three
            // lines.
            cel.setText(value==null?"":String.valueOf(value).replace(" | ","\n"));
            cel.setLineWrap(true);
            cel.setRows(2);

            cel.setForeground(UIManager.getColor("TableHeader.foreground"));
            cel.setBackground(UIManager.getColor("TableHeader.background"));
            cel.setFont(UIManager.getFont("TableHeader.font")); 
            cel.setAlignmentX(0.5f);
            cel.setAlignmentY(0.5f);
            
            // The text area is returned inside a BorderLayout panel, where it fills the center.
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(cel);

            return panel;
        }      
    }
    
    /**
     * Table model over the amostras field: one row per amostra, four fixed columns and one column
     * per header. Cells are read-only and setValueAt ignores writes.
     */
    private class ResultadoTableModel extends AbstractTableModel{
        int num_colunas_fixas=4;
        int num_colunas=num_colunas_fixas;
        /**
         * Configuration id per header column: column c at 4 or above reads index c - 4. With 3
         * headers the model has 7 columns, and column 5 uses header 1's id.
         */
        long[] colunas_campoconfiguracao_id;
        
        public ResultadoTableModel(List<Header> headers){
            num_colunas+=headers.size();
            this.colunas_campoconfiguracao_id=new long[headers.size()];
            int y=0;
            for (Header header : headers) {
                colunas_campoconfiguracao_id[y]=header.getCampo_configuracao_id();
                y++;
            }
        }
        
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            try {
                Amostra amostra= amostras.get(rowIndex);
                if  (columnIndex==0) return amostra.toString();
                // The Ordem column is the 1-based row position.
                if  (columnIndex==1) return rowIndex+1;
                if  (columnIndex==2) return amostra.label();
                if  (columnIndex==3) return CampoData.dataHoraToString(amostra.getData_aprovacao());
                return amostra.getValorCampoSupervisao(this.colunas_campoconfiguracao_id[columnIndex-num_colunas_fixas]);           
            } catch (Exception e) {
                // Any error in a cell is printed and shown in a dialog, and the cell is left
                // empty.
                e.printStackTrace();
                javax.swing.JOptionPane.showMessageDialog(null,e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
                return null;
            }  
        }
        
        /**
         * Returns the readings behind a parameter cell, or an empty list for the fixed columns.
         */
        public List<CampoSupervisao> getCampos4RepeticaoAt(int rowIndex, int columnIndex){
                List<CampoSupervisao> res = new ArrayList<>();
                if  (columnIndex>=num_colunas_fixas){
                     Amostra amostra = getValor(rowIndex);
                     res =  amostra.getCampos4Repeticao(this.colunas_campoconfiguracao_id[columnIndex-num_colunas_fixas]);             
                }
                return res;
        }

        
        @Override
        public void setValueAt(Object obj, int row, int column){ 
        }

        /**
         * Writes are ignored, which together with isCellEditable keeps the table read-only.
         */
        @Override
        public int getRowCount() { return amostras.size();}  

        @Override
        public int getColumnCount() { return num_colunas;}
        
        public Amostra getValor(int rowIndex){
            return amostras.get(rowIndex);
        }
       
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
              return false;
          }  
   
    }
    
    
    // <editor-fold defaultstate="collapsed" desc="Fields">
    private javax.swing.JButton btAddRepeticao;
    private javax.swing.JButton btAjuda;
    private javax.swing.JButton btAnalise;
    private javax.swing.JButton btAprovarAmostras;
    private javax.swing.JButton btCalcularRelacoes;
    private javax.swing.JButton btCancelar;
    private javax.swing.JButton btDesaprovarAmostras;
    private javax.swing.JButton btExportarExcel;
    private javax.swing.JButton btLogs;
    private javax.swing.JButton btPesquisa;
    private javax.swing.JButton btVerificar;
    private javax.swing.JComboBox<String> cbFiltro;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lbAno;
    private javax.swing.JLabel lbFim;
    private javax.swing.JLabel lbInicio;
    private javax.swing.JLabel lbPedido;
    private javax.swing.JMenuItem menuLogAprovacaoPendencia;
    private javax.swing.JMenuItem menuLogCelula;
    private javax.swing.JPanel pnBotoesDadosPrincipais;
    private javax.swing.JPanel pnCriacao;
    private javax.swing.JPanel pnPesquisa;
    private javax.swing.JPanel pnResultados;
    private javax.swing.JPanel pnSelecionado;
    private javax.swing.JPopupMenu popLeituras;
    private javax.swing.JScrollPane scrollGrupo;
    private javax.swing.JScrollPane scrollGrupo1;
    private javax.swing.JTabbedPane tab;
    private javax.swing.JTabbedPane tab2;
    /**
     * Once a table has been built its model is a ResultadoTableModel, which the handlers cast
     * getModel() to; before that the cast fails and the handler's error dialog appears.
     */
    private javax.swing.JTable tblResultados;
    /**
     * Holds Header nodes after a load; its selection chooses the table's parameter columns.
     */
    private javax.swing.JTree treeFiltro;
    /**
     * Holds Pedido nodes from the last search; its selection chooses what the Resultados tab
     * loads.
     */
    private javax.swing.JTree treePedidos;
    private javax.swing.JTextField txtAnalise;
    private javax.swing.JFormattedTextField txtAno;
    private javax.swing.JFormattedTextField txtFim;
    private javax.swing.JFormattedTextField txtInicio;
    // End of variables declaration//GEN-END:variables
    // </editor-fold>
}

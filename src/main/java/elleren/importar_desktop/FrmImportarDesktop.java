/*
 * Swing panel that copies records from a local desktop database, reached through DAO_DESKTOP's
 * static calls, into the store behind DAO_LAB, with three jobs picked in cbAcao. The person and
 * farm imports run on a background thread: each desktop city is matched to a city from dao_ceres,
 * then importaPessoa or importaFazenda fills that city's node in the left tree and inserts records
 * not already present. A city left unmatched can be linked later from its popup menu. The analysis
 * import loads a desktop analysis into the left tree; the user drags its elements and results onto
 * a target analysis in treeAnalise, and addSelecao turns them into methods, parameters and
 * relations with translated formulas. Shared fields carry state between steps: tipo_ativo tells
 * the city popup which import to repeat, elementos and resultados feed formula translation, and
 * noSelecionado drives drop-target highlighting in the shared renderer.
 */
package elleren.importar_desktop;

import ceresonemodel.analise.Analise;
import ceresonemodel.analise.Determinacao;
import ceresonemodel.analise.Metodo;
import ceresonemodel.base.Cidade;
import ceresonemodel.cadastro.Fazenda;
import ceresonemodel.cadastro.Pessoa;
import ceresonemodel.campos.AnaliseParametro;
import ceresonemodel.campos.CampoInfo;
import ceresonemodel.campos.Campoconfiguracao;
import ceresonemodel.campos.CampoconfiguracaoParametro;
import ceresonemodel.campos.MetodoParametro;
import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.utils.CampoDataHora;
import ceresonemodel.utils.Estatistica;
import ceresonemodel.utils.FormatadorHTML;
import ceresonemodel.utils.RetiraAcento;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollBar;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import galnenix.DAO_DESKTOP;
import galnenix.Parametros;

import elleren.ElleRen;
import elleren.ceres_desktop.AnaliseDinamica;
import elleren.ceres_desktop.CampoResultadoDinamico;
import elleren.ceres_desktop.ElementoDinamico;
import elleren.ceres_desktop.ElementoFormula;
import elleren.ceres_desktop.ElementoParametroEntrada;
import elleren.ceres_desktop.ElementoParametroEntradaDinamico;
import elleren.utils.FrmPesquisar;
import elleren.utils.FrmPesquisarCidade;
import elleren.utils.TreeUtils;
import elleren.visao.MenuApp2;
import elleren.visao.analise.SubCalculo;

public class FrmImportarDesktop extends javax.swing.JPanel {
    /**
     * Store that receives imported people, farms, analyses, methods and parameters, and supplies
     * the sequence ids (getSeq) given to each new row before it is included.
     */
    private DAO_LAB dao;
    /**
     * Second data source, used here only to list the cities that desktop cities are matched
     * against in ProcessoPessoaFazenda.
     */
    private DAO_CERES dao_ceres;
    //
    private DefaultMutableTreeNode noEncontrados;
    /**
     * Group nodes in the left tree, rebuilt on each person or farm run: cities with no match and
     * cities with a match (noEncontrados, the line above). The city popup moves a node into
     * noEncontrados, so that node must exist, and it does once a run has built the city tree.
     */
    private DefaultMutableTreeNode noNaoEncontrados;
    /**
     * Group that collects farms whose owner has no imported person yet; it is created only on farm
     * runs, and only importaFazenda adds to it.
     */
    private DefaultMutableTreeNode noPessoaNaoEncontrada;

    /**
     * Group that importaPessoa fills with people whose insert threw, so they stay visible with id
     * 0 and render as not imported.
     */
    private DefaultMutableTreeNode noErros;

    /**
     * Target analysis shown in treeAnalise; set by the select button or the create button, and its
     * id is written into new determinations and relations.
     */
    private Analise analise;
    /**
     * Kind of the last person or farm run, 0 for people and 1 for farms (the ProcessoPessoaFazenda
     * constants); the city popup reads it to rerun the same import for a newly linked city.
     */
    private int tipo_ativo;

    /**
     * Accumulated HTML of the log pane; logAdd appends to it and logReset empties it, and the
     * whole string is set into txtLog on each change.
     */
    private String log = "";

    /**
     * Elements of the loaded desktop analysis, set by ProcessoAnalise; addTraducaoElemento
     * searches it for the element whose description equals a method's description, so formula
     * translation needs an analysis import first.
     */
    private List<ElementoDinamico> elementos;

    /**
     * Result fields of the loaded desktop analysis, set by ProcessoAnalise alongside elementos;
     * both translation helpers match their rotulo against parameter names to map D{...} tokens.
     */
    List<CampoResultadoDinamico> resultados;

    /**
     * Last node selected in the left tree; treeValueChanged writes it and the renderer reads it to
     * mark valid drop targets in treeAnalise.
     */
    private DefaultMutableTreeNode noSelecionado;
    /**
     * Sets up the two trees: the left tree holds desktop data and drags from it; treeAnalise holds
     * the target analysis and accepts drops through DropAdd. Both share one TreeCellRenderer, and
     * the analysis panel and formula box stay hidden until an analysis import shows them. It ends
     * by trying the desktop connection and reporting a failure in a dialog, so the panel still
     * opens without a connection.
     */
    public FrmImportarDesktop() {
        dao=MenuApp2.getInstance().getDAO_LAB();
        dao_ceres=ElleRen.DAO_CERES_;

        initComponents();
        pnNovaAnalise.setVisible(false);
        scrollFormula.setVisible(false);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btExecutar.setIcon(MenuApp2.ICON_GERAR);

        menuSelecionarCidade.setIcon(MenuApp2.ICON_CLOUD_UPLOAD);
        menuIncluirDeterminacoes.setIcon(MenuApp2.ICON_INCLUIR);
        menuExcluirMetodoParametro.setIcon(MenuApp2.ICON_EXCLUIR);
        menuExcluirAnaliseParametro.setIcon(MenuApp2.ICON_EXCLUIR);

        // The left tree starts with an empty hidden root; each run replaces its model, so this one
        // only keeps the tree valid until then.
        DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode());
        tree.setModel(model);
        tree.setCellRenderer(new TreeCellRenderer());
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setRootVisible(false);
        tree.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if(evt.getKeyCode() ==127){
                }
                if(evt.getKeyCode() ==10){
                }
            }
        });

        // Registering the drop target on treeAnalise is the receiving half of drag and drop; the
        // sending half is tree.setDragEnabled in initComponents, and DropAdd reads the source from
        // the left tree's selection, not from the dragged data.
        new DropTarget(treeAnalise, new DropAdd());
        DefaultTreeModel modelAnalise = new DefaultTreeModel(new DefaultMutableTreeNode());
        treeAnalise.setModel(modelAnalise);
        treeAnalise.setCellRenderer(new TreeCellRenderer());
        treeAnalise.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The root of treeAnalise is the Analise object itself, so it is kept visible as the top
        // of the target structure.
        treeAnalise.setRootVisible(true);


        try{            
            if(!conectaDesktop()){
                javax.swing.JOptionPane.showMessageDialog(null, "Erro ao conectar ao Ceres Desktop!\nAbra o Ceres desktop nesse computador antes.","Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
            }            
        }catch(Exception e){            
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
        }finally{
            this.setCursor(null);
        }
    }

    /**
     * Appends one HTML fragment on a new line and reloads the whole log into txtLog. Scrolling to
     * the bottom is queued on the event thread so it runs after the text change has been handled
     * and the scroll bar maximum includes the new text.
     */
    private void logAdd(String msg){
        log+="<br>"+msg;
        txtLog.setText(log);

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JScrollBar verticalScrollBar = scrollLog.getVerticalScrollBar();
                verticalScrollBar.setValue(verticalScrollBar.getMaximum());
            }
        });
    }
    /**
     * Reloads the left tree's current model so nodes added straight to DefaultMutableTreeNode
     * objects, without model events, become visible; ProcessoPessoaFazenda calls it after each
     * city.
     */
    private void updateTree(){
        DefaultTreeModel model=(DefaultTreeModel) tree.getModel();
        model.reload();
        tree.repaint();
    }
    
    /**
     * Clears the log and swaps the left tree for an empty model, so a new run starts without the
     * nodes of the previous one.
     */
    private void logReset(){
        log="";
        txtLog.setText(log);     
        DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode(""));
        tree.setModel(model);    
        tree.repaint();
    }

    /**
     * Opens the desktop connection and updates lbDatabase. The label is set to not connected
     * first, so it stays that way if conecta throws or leaves the connection closed. A query on
     * the usuario table then confirms the link works, printing each login to standard output. Any
     * exception shows an error dialog and returns false; the cursor is reset in all cases.
     */
    private boolean conectaDesktop() throws Exception{
        try{            
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            
            lbDatabase.setIcon(MenuApp2.ICON_CANCEL);
            lbDatabase.setText("NÃO CONECTADO AO CERES DESKTOP!");
            
            DAO_DESKTOP.conecta();
            if(DAO_DESKTOP.isConectado()){
                lbDatabase.setIcon(MenuApp2.ICON_OK);
                lbDatabase.setText("Conectado: "+Parametros.getUrl());
            }
            // If this query throws, the catch below returns false even when isConectado was true.
            ResultSet rs=DAO_DESKTOP.executaQuery("select * from usuario");
            while (rs.next()) {                
                System.out.println("usuario "+rs.getString("login"));
            }
            return DAO_DESKTOP.isConectado();
        }catch(Exception e){
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null, "Erro ao conectar ao Ceres Desktop!\nAbra o Ceres desktop nesse computador antes.","Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
            return false;
        }finally{
            this.setCursor(null);
        }
    }

    /**
     * Includes a blank Pessoa through dao and writes the outcome, or the error message, to a
     * freshly reset log.
     */
    private void test(){
        try{            
            logReset();          
            Pessoa p=new Pessoa();        

            dao.includeObject(p,"pessoa");
            logAdd("pessoa incluida :"+p );

        }catch(Exception e){
            logAdd("pessoa erro :<br>"+e.getMessage());
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        popCidade = new javax.swing.JPopupMenu();
        menuSelecionarCidade = new javax.swing.JMenuItem();
        popDeterminacoes = new javax.swing.JPopupMenu();
        menuIncluirDeterminacoes = new javax.swing.JMenuItem();
        popMetodoParametro = new javax.swing.JPopupMenu();
        menuExcluirMetodoParametro = new javax.swing.JMenuItem();
        popAnaliseParametro = new javax.swing.JPopupMenu();
        menuExcluirAnaliseParametro = new javax.swing.JMenuItem();
        pnTable = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        cbAcao = new javax.swing.JComboBox<>();
        btExecutar = new javax.swing.JButton();
        pnPrincipal = new javax.swing.JPanel();
        pnTree = new javax.swing.JPanel();
        scrollTree = new javax.swing.JScrollPane();
        tree = new javax.swing.JTree();
        scrollFormula = new javax.swing.JScrollPane();
        txtFormula = new javax.swing.JEditorPane();
        pnNovaAnalise = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        txtAnalise = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        treeAnalise = new javax.swing.JTree();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        scrollFormula2 = new javax.swing.JScrollPane();
        txtFormula2 = new javax.swing.JEditorPane();
        scrollLog = new javax.swing.JScrollPane();
        txtLog = new javax.swing.JEditorPane();
        barra = new javax.swing.JProgressBar();
        jPanel7 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        pnbt = new javax.swing.JPanel();
        btCancelar = new javax.swing.JButton();
        lbDatabase = new javax.swing.JLabel();

        menuSelecionarCidade.setText("Selecionar Cidade correspondente");
        menuSelecionarCidade.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSelecionarCidadeActionPerformed(evt);
            }
        });
        popCidade.add(menuSelecionarCidade);

        menuIncluirDeterminacoes.setText("Incluir Determinação");
        menuIncluirDeterminacoes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuIncluirDeterminacoesActionPerformed(evt);
            }
        });
        popDeterminacoes.add(menuIncluirDeterminacoes);

        menuExcluirMetodoParametro.setText("Excluir");
        menuExcluirMetodoParametro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuExcluirMetodoParametroActionPerformed(evt);
            }
        });
        popMetodoParametro.add(menuExcluirMetodoParametro);

        menuExcluirAnaliseParametro.setText("Excluir");
        menuExcluirAnaliseParametro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuExcluirAnaliseParametroActionPerformed(evt);
            }
        });
        popAnaliseParametro.add(menuExcluirAnaliseParametro);

        setLayout(new java.awt.GridBagLayout());

        pnTable.setLayout(new java.awt.GridBagLayout());

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jLabel1.setText("Função:");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        jPanel1.add(jLabel1, gridBagConstraints);

        // These three strings are also compared literally in btExecutarActionPerformed to choose
        // the job; changing one here without changing it there makes the button do nothing for
        // that entry.
        cbAcao.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Importar cadastro de Pessoas.", "Importar cadastro de Fazendas / Propriedade.", "Importar Análise." }));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 4);
        jPanel1.add(cbAcao, gridBagConstraints);

        btExecutar.setText("Executar");
        btExecutar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btExecutarActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(btExecutar, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnTable.add(jPanel1, gridBagConstraints);

        pnPrincipal.setLayout(new java.awt.GridBagLayout());

        pnTree.setLayout(new java.awt.GridBagLayout());

        scrollTree.setBorder(javax.swing.BorderFactory.createTitledBorder("Opções:"));

        // Drag is enabled on the left tree so its nodes can be dropped on treeAnalise, where
        // DropAdd takes over.
        tree.setDragEnabled(true);
        tree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                treeValueChanged(evt);
            }
        });
        scrollTree.setViewportView(tree);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnTree.add(scrollTree, gridBagConstraints);

        scrollFormula.setMinimumSize(new java.awt.Dimension(16, 100));
        scrollFormula.setPreferredSize(new java.awt.Dimension(114, 100));

        txtFormula.setEditable(false);
        txtFormula.setBorder(javax.swing.BorderFactory.createTitledBorder("Formula:"));
        txtFormula.setContentType("text/html");
        scrollFormula.setViewportView(txtFormula);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnTree.add(scrollFormula, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnPrincipal.add(pnTree, gridBagConstraints);

        pnNovaAnalise.setBorder(javax.swing.BorderFactory.createTitledBorder("Análise Ceres 2"));
        pnNovaAnalise.setLayout(new java.awt.GridBagLayout());

        jLabel2.setText("Nome:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnNovaAnalise.add(jLabel2, gridBagConstraints);

        // Read only: the name is filled by carregaAnaliseCeres2 from the chosen or newly created
        // analysis.
        txtAnalise.setEditable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnNovaAnalise.add(txtAnalise, gridBagConstraints);

        treeAnalise.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                treeAnaliseValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(treeAnalise);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnNovaAnalise.add(jScrollPane1, gridBagConstraints);

        // Opens a search for an existing analysis to use as the target; see
        // jButton1ActionPerformed.
        jButton1.setText("...");
        jButton1.setToolTipText("Selecionar analise exixtente.");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 2);
        pnNovaAnalise.add(jButton1, gridBagConstraints);

        // Creates a new empty analysis to use as the target; see jButton2ActionPerformed.
        jButton2.setText("+");
        jButton2.setToolTipText("Incluir análise nova.");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 2);
        pnNovaAnalise.add(jButton2, gridBagConstraints);

        scrollFormula2.setMinimumSize(new java.awt.Dimension(16, 100));
        scrollFormula2.setPreferredSize(new java.awt.Dimension(114, 100));

        txtFormula2.setEditable(false);
        txtFormula2.setBorder(javax.swing.BorderFactory.createTitledBorder("Formula:"));
        txtFormula2.setContentType("text/html");
        scrollFormula2.setViewportView(txtFormula2);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnNovaAnalise.add(scrollFormula2, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnPrincipal.add(pnNovaAnalise, gridBagConstraints);

        scrollLog.setBorder(javax.swing.BorderFactory.createTitledBorder("Log:"));

        txtLog.setEditable(false);
        txtLog.setContentType("text/html");
        scrollLog.setViewportView(txtLog);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnPrincipal.add(scrollLog, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnTable.add(pnPrincipal, gridBagConstraints);

        barra.setMinimumSize(new java.awt.Dimension(10, 25));
        barra.setPreferredSize(new java.awt.Dimension(146, 25));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnTable.add(barra, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        add(pnTable, gridBagConstraints);

        jPanel7.setLayout(new java.awt.GridBagLayout());

        jLabel5.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel5.setText("Importar dados Ceres Desktop");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
        jPanel7.add(jLabel5, gridBagConstraints);

        pnbt.setLayout(new java.awt.GridBagLayout());

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnbt.add(btCancelar, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        pnbt.add(lbDatabase, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel7.add(pnbt, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        add(jPanel7, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Closes the tab holding this panel through the main window; no import state is saved or
     * undone.
     */
    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        MenuApp2.getInstance().closeTab();
    }//GEN-LAST:event_btCancelarActionPerformed

    /**
     * After a yes on the confirmation, starts the job matching the combo text on a new Thread, so
     * the long import does not block the button's event. The text must match the combo entries in
     * initComponents exactly; any other value starts nothing.
     */
    private void btExecutarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btExecutarActionPerformed
        try {        
            if (javax.swing.JOptionPane.showConfirmDialog(MenuApp2.getInstance(),"Deseja executar a função?\nApós executar essa função não há como desfazer a mesma.\nEssa operação pode demorar um tempo considerável.", "Confirmar", javax.swing.JOptionPane.YES_NO_OPTION)==javax.swing.JOptionPane.YES_OPTION){
                if(cbAcao.getSelectedItem().equals("Importar cadastro de Pessoas.")){
                    ProcessoPessoaFazenda run=new ProcessoPessoaFazenda(ProcessoPessoaFazenda.PESSOA);
                    Thread processo = new Thread(run);
                    processo.start();
                }else if(cbAcao.getSelectedItem().equals("Importar cadastro de Fazendas / Propriedade.")){
                    ProcessoPessoaFazenda run=new ProcessoPessoaFazenda(ProcessoPessoaFazenda.FAZENDA);
                    Thread processo = new Thread(run);
                    processo.start();
                }else if(cbAcao.getSelectedItem().equals("Importar Análise.")){                                        
                    ProcessoAnalise run=new ProcessoAnalise();
                    Thread processo = new Thread(run);
                    processo.start();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btExecutarActionPerformed

    /**
     * Records the selection in noSelecionado for the renderer and picks the popup: only a city
     * node gets the link-city menu. For a result field it shows the formula as HTML in txtFormula;
     * for anything else it clears the box. treeAnalise is repainted because the renderer marks
     * drop targets there from noSelecionado.
     */
    private void treeValueChanged(javax.swing.event.TreeSelectionEvent evt) {//GEN-FIRST:event_treeValueChanged
        try {   
            if(!tree.isSelectionEmpty ()){
                DefaultMutableTreeNode no=(DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                noSelecionado=no;
                if(CidadeTMP.class.isInstance(no.getUserObject ())){
                    tree.setComponentPopupMenu(popCidade);
                }else{
                    tree.setComponentPopupMenu(null);
                }
                if(CampoResultadoDinamico.class.isInstance(noSelecionado.getUserObject ())){
                    
                    CampoResultadoDinamico res=(CampoResultadoDinamico) no.getUserObject();
                    txtFormula.setText(ElementoFormula.getFormulaHTML(res.getFormulaDescricaoGerar ()));
                }else{
                    txtFormula.setText("");
                }
                treeAnalise.repaint();
            }
        } catch (Exception e) {
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_treeValueChanged

    /**
     * Links an unmatched desktop city to a city picked by the user, then imports that city's
     * records at once. The link is written back into the desktop cidade table as ceres2_id, so the
     * next run matches this city by id. The node moves to the top of the found group, and
     * importaPessoa or importaFazenda, chosen by tipo_ativo from the last run, rebuilds its
     * children. A canceled pick (null) changes nothing.
     */
    private void menuSelecionarCidadeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuSelecionarCidadeActionPerformed
        try{
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if(!tree.isSelectionEmpty ()){
                DefaultMutableTreeNode no=(DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if(CidadeTMP.class.isInstance(no.getUserObject ())){
                    CidadeTMP x=(CidadeTMP) no.getUserObject ();
                    Cidade escolhida=FrmPesquisarCidade.getCidade(null);
                    if(escolhida != null){
                        x.setCidade(escolhida);
                        barra.setStringPainted(true);
                        barra.setIndeterminate(true);
                        barra.setString("Importando pessoas Cidade: "+x.nome );                        
                        DAO_DESKTOP.executaUpdate("UPDATE cidade SET  ceres2_id="+escolhida.getId()+" WHERE id="+x.id);

                        DefaultTreeModel modelo = (DefaultTreeModel) tree.getModel();
                        // The node is detached from its current group before inserting it into
                        // noEncontrados, since a tree node can have only one parent;
                        // insertNodeInto at index 0 also fires the model event so the tree shows
                        // the move.
                        modelo.removeNodeFromParent(no);
                        modelo.insertNodeInto(no, noEncontrados,0);
                        if(tipo_ativo==0){
                            importaPessoa(no);
                        }else if(tipo_ativo==1){
                            importaFazenda(no);
                        }
                        tree.repaint();
                    }
                }

            }
        }catch(Exception e){
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
        }finally{
            this.setCursor(null);
            barra.setString("Processo concluido!");
            barra.setIndeterminate(false);
            barra.setValue(barra.getMaximum());
        }
    }//GEN-LAST:event_menuSelecionarCidadeActionPerformed

    /**
     * Lets the user pick an existing analysis as the drop target; a null result means the search
     * was canceled and the current target is kept. Otherwise the field is replaced and treeAnalise
     * is rebuilt from the store.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        try{
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            Analise analise=FrmPesquisar.getAnalise();
            if(analise != null){
                this.analise=analise;     
                carregaAnaliseCeres2();
            }
        }catch(Exception e){
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
        }finally{
            this.setCursor(null);
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Asks for a name and creates a new active analysis using it as both name and description,
     * with an id taken from dao.getSeq before the insert. A canceled prompt (null) or an empty
     * name throws and shows the error dialog, so nothing is stored. The new analysis becomes the
     * target and treeAnalise is rebuilt.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        try{
            String tmp = javax.swing.JOptionPane.showInputDialog(MenuApp2.getInstance(), "Digite o nome d aanálise?", "");
            if (tmp == null||tmp.equals("")){
                throw new Exception("Nome inválido!");                
            }

            Analise analise=new Analise();            
            analise.setId(dao.getSeq());
            analise.setAtivo(true);
            analise.setNome(tmp);
            analise.setDescricao(tmp);

            dao.includeObject(analise, "analise");
            this.analise=analise;
            carregaAnaliseCeres2();                                
            javax.swing.JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Análise incluida com sucesso!","OK!",javax.swing.JOptionPane.INFORMATION_MESSAGE);
            
        }catch(Exception e){
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
        }finally{
            this.setCursor(null);
        }

    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Adds a determination under the target analysis. The name is asked first; then the row is
     * stored and a node appended only when the selected treeAnalise node is the Determinações
     * label, which is also the only node that shows this popup. A canceled or empty name throws
     * before anything is written.
     */
    private void menuIncluirDeterminacoesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuIncluirDeterminacoesActionPerformed
        try{            
            String tmp = javax.swing.JOptionPane.showInputDialog(MenuApp2.getInstance(), "Digite o nome da determinação?", "");
            if (tmp == null||tmp.equals("")){
                throw new Exception("Nome inválido!");                
            }
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));   

            if(!treeAnalise.isSelectionEmpty ()){
                DefaultMutableTreeNode no=(DefaultMutableTreeNode) treeAnalise.getLastSelectedPathComponent();
                if(String.class.isInstance(no.getUserObject ())){
                    String x=(String) no.getUserObject ();
                    if(x.equals("Determinações")){
                        Determinacao novo=new Determinacao();
                        // The determination belongs to the current target analysis; that analysis
                        // is set whenever the Determinações node exists, since only
                        // carregaAnaliseCeres2 creates that node.
                        novo.setAnalise(analise.getId());
                        novo.setNome(tmp);
                        novo.setId(dao.getSeq());
                        dao.includeObject(novo, "determinacao");
                        DefaultMutableTreeNode noDeterminacao=new DefaultMutableTreeNode(novo);
                        DefaultTreeModel model=(DefaultTreeModel) treeAnalise.getModel ();
                        model.insertNodeInto(noDeterminacao, no, no.getChildCount ());               
                        model.nodeChanged(noDeterminacao);
                    }
                }
            }            
        }catch(Exception e){
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
        }finally{
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuIncluirDeterminacoesActionPerformed

    /**
     * Chooses the treeAnalise popup by node type: the include-determination menu for the
     * Determinações label, the delete menus for method and analysis parameters, none for the rest.
     * For parameters whose field type is Calculo, the stored formula (HTML) is shown in
     * txtFormula2.
     */
    private void treeAnaliseValueChanged(javax.swing.event.TreeSelectionEvent evt) {//GEN-FIRST:event_treeAnaliseValueChanged
        try {

            if(!treeAnalise.isSelectionEmpty ()){
                DefaultMutableTreeNode no=(DefaultMutableTreeNode) treeAnalise.getLastSelectedPathComponent();
                if(String.class.isInstance(no.getUserObject ())){
                    String x=(String) no.getUserObject ();
                    if(x.equals("Determinações")){
                        treeAnalise.setComponentPopupMenu(popDeterminacoes);
                    }else{
                        treeAnalise.setComponentPopupMenu(null);
                    }
                }else if(MetodoParametro.class.isInstance(no.getUserObject ())){                
                    MetodoParametro mp=(MetodoParametro) no.getUserObject ();
                    if(mp.getView_campoconfiguracao_tipo().equals("Calculo")){
                        txtFormula2.setText(mp.getView_campoconfiguracao_formula ());
                    }
                    treeAnalise.setComponentPopupMenu(popMetodoParametro);
                }else if(AnaliseParametro.class.isInstance(no.getUserObject ())){
                    AnaliseParametro mp=(AnaliseParametro) no.getUserObject ();
                    if(mp.getView_campoconfiguracao_tipo().equals("Calculo")){
                        txtFormula2.setText(mp.getView_campoconfiguracao_formula ());
                    }
                    treeAnalise.setComponentPopupMenu(popAnaliseParametro);
                }
                else{
                    txtFormula.setText("");
                    treeAnalise.setComponentPopupMenu(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_treeAnaliseValueChanged

    /**
     * Deletes the selected method parameter after a yes. For a MetodoParametro node,
     * dao.fnc_exclui_parametro receives its field configuration id; the node is then removed from
     * the tree whatever its type. Nothing happens when the tree has no selection.
     */
    private void menuExcluirMetodoParametroActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuExcluirMetodoParametroActionPerformed
        try {
            if(treeAnalise.isSelectionEmpty ()){
                return;
            }
            if (javax.swing.JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja excluir esse parâmetro?", "Confirmar", javax.swing.JOptionPane.YES_NO_OPTION)==javax.swing.JOptionPane.YES_OPTION){
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));                
                DefaultMutableTreeNode no=(DefaultMutableTreeNode)treeAnalise.getLastSelectedPathComponent();
                if(MetodoParametro.class.isInstance(no.getUserObject ())){
                    MetodoParametro x=(MetodoParametro) no.getUserObject ();
                    dao.fnc_exclui_parametro(x.getCampoconfiguracao ());
                }
                
                DefaultTreeModel model=(DefaultTreeModel) treeAnalise.getModel ();
                model.removeNodeFromParent(no);
                javax.swing.JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Exclusão concluida!","OK!",javax.swing.JOptionPane.INFORMATION_MESSAGE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
        }finally{
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuExcluirMetodoParametroActionPerformed

    /**
     * Same flow as the method-parameter delete, for relation parameters: the field configuration
     * id goes to dao.fnc_exclui_parametro and the node leaves the tree.
     */
    private void menuExcluirAnaliseParametroActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuExcluirAnaliseParametroActionPerformed
        try {
            if(treeAnalise.isSelectionEmpty ()){
                return;
            }
            if (javax.swing.JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja excluir esse parâmetro?", "Confirmar", javax.swing.JOptionPane.YES_NO_OPTION)==javax.swing.JOptionPane.YES_OPTION){
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));                
                DefaultMutableTreeNode no=(DefaultMutableTreeNode)treeAnalise.getLastSelectedPathComponent();
                if(AnaliseParametro.class.isInstance(no.getUserObject ())){
                    AnaliseParametro x=(AnaliseParametro) no.getUserObject ();
                    dao.fnc_exclui_parametro(x.getCampoconfiguracao ());
                }                
                DefaultTreeModel model=(DefaultTreeModel) treeAnalise.getModel ();
                model.removeNodeFromParent(no);
                javax.swing.JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Exclusão concluida!","OK!",javax.swing.JOptionPane.INFORMATION_MESSAGE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
        }finally{
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuExcluirAnaliseParametroActionPerformed

    /**
     * Rebuilds treeAnalise for the current analysis as root, then Determinações, each
     * Determinacao, its methods, and a Rotina and an Amostra node per method holding its
     * parameters, then Relações with the analysis-level parameters. Four list calls fetch the rows
     * by analysis id, and nested loops link methods to determinations and parameters to methods by
     * id. The new model replaces the old one at the end, so a failed fetch leaves the previous
     * tree in place.
     */
    private void carregaAnaliseCeres2(){
        try{            
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));   
            txtAnalise.setText(analise.toString());
            DefaultMutableTreeNode root=new DefaultMutableTreeNode(analise);
            DefaultMutableTreeNode noDeterminacoes=new DefaultMutableTreeNode("Determinações");
            root.add(noDeterminacoes);
            List<Determinacao> determinacoes=Arrays.asList((Determinacao[]) dao.listObject(Determinacao[].class,"determinacao?analise=eq." +analise.getId ()+"&order=nome"));
            List<Metodo> metodos=Arrays.asList( (Metodo[]) dao.listObject(Metodo[].class, "view_metodo?view_analise=eq."+analise.getId ()+"&order=ordem,descricao"));
            // Only parameters with excluido false are asked for, ordered by ordem then nome.
            List<MetodoParametro> metodoParametros=Arrays.asList( (MetodoParametro[]) dao.listObject(MetodoParametro[].class, "view_metodoparametro?view_analise=eq."+analise.getId ()+"&excluido=eq.false&order=ordem,nome"));
            // Relations are asked for with escopo 3, the same value addSelecao gives to the
            // relations it creates, so new relations show up here on reload.
            List<AnaliseParametro> analiseParametros=Arrays.asList( (AnaliseParametro[]) dao.listObject(AnaliseParametro[].class, "view_analiseparametro?analise=eq."+analise.getId ()+"&escopo=eq."+3+"&order=nome"));
                    
            for (Determinacao determinacao : determinacoes) {
                DefaultMutableTreeNode noDeterminacao=new DefaultMutableTreeNode(determinacao);
                noDeterminacoes.add(noDeterminacao);
                // Each method is checked against each determination, so the tree holds only
                // methods whose determinacao equals a listed determination id.
                for (Metodo metodo : metodos) {
                    if(metodo.getDeterminacao ()==determinacao.getId ()){
                        DefaultMutableTreeNode noMetodo=new DefaultMutableTreeNode(metodo);
                        noDeterminacao.add(noMetodo);
                        DefaultMutableTreeNode noMetodoRotina=new DefaultMutableTreeNode("Rotina");
                        noMetodo.add(noMetodoRotina);
                        DefaultMutableTreeNode noMetodoAmostra=new DefaultMutableTreeNode("Amostra");
                        noMetodo.add(noMetodoAmostra);                        
                        for (MetodoParametro metodoParametro : metodoParametros) {
                            if(metodoParametro.getMetodo ()==metodo.getId ()){
                                DefaultMutableTreeNode noTmp=new DefaultMutableTreeNode(metodoParametro);
                                // escopo 0 = rotina, 1 = amostra
                                if(metodoParametro.getEscopo ()==0){
                                    noMetodoRotina.add(noTmp);
                                }else if(metodoParametro.getEscopo ()==1){
                                    noMetodoAmostra.add(noTmp);
                                }                                
                            }                            
                        }            
                    }                    
                }
            }	
            DefaultMutableTreeNode noRelacoes=new DefaultMutableTreeNode("Relações");
            root.add(noRelacoes);
            for (AnaliseParametro ap : analiseParametros) {
                DefaultMutableTreeNode noAp=new DefaultMutableTreeNode(ap);
                noRelacoes.add(noAp);
            }
            
            
            DefaultTreeModel model=new DefaultTreeModel(root);
            treeAnalise.setModel(model);
        }catch(Exception e){
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
        }finally{
            this.setCursor(null);
        }
    }
    
    /**
     * Renders nodes of both trees by the type of their user object: cities, people and farms get
     * icons and colors for matched or imported state, label strings get their child count, and
     * desktop fields and target parameters get field icons. Afterwards, from the left-tree
     * selection in noSelecionado, nodes that would accept a drop of the selected item get the
     * include icon and the highlight color.
     */
    private class TreeCellRenderer extends DefaultTreeCellRenderer {

        public TreeCellRenderer() {
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) value;

            // A node with no user object keeps the default look; the empty models set by the
            // constructor and logReset have such roots.
            if (no.getUserObject() == null) {
                return this;
            }
            if(CidadeTMP.class.isInstance(no.getUserObject())){
                CidadeTMP x=(CidadeTMP) no.getUserObject();
                setText(x.toString());
                if(x.isEncontrado()){
                    setIcon(MenuApp2.ICON_OK);
                    setForeground(MenuApp2.COR_ICONES);
                }else{
                    setIcon(MenuApp2.ICON_CANCEL);
                    setForeground(Color.RED);
                }

                // The text set from toString a few lines up is replaced to add the number of
                // records under the city, e.g. a matched city with 5 people shows its toString
                // text followed by (5).
                setText(x+" ("+no.getChildCount()+")");
            }else if(Pessoa.class.isInstance(no.getUserObject())){
                Pessoa x=(Pessoa) no.getUserObject();
                // An id above 0 means the person is stored on the target side; a person whose
                // insert failed has id 0 set in importaPessoa and shows NÃO IMPORTADO in red.
                if(x.getId()>0){
                    setText(x.toString()+" (" +x.getId()+")");
                    setIcon(MenuApp2.ICON_PESSOA);
                    setForeground(MenuApp2.COR_ICONES);
                }else{
                    setText(x.toString()+" (NÃO IMPORTADO)");
                    setIcon(MenuApp2.ICON_PESSOA_ERRO);
                    setForeground(Color.RED);
                }
            }else if(Fazenda.class.isInstance(no.getUserObject())){
                Fazenda x=(Fazenda) no.getUserObject();
                // Same rule as for people: a farm is shown as imported only when its id is above
                // 0.
                if(x.getId()>0){
                    setText(x.toString()+" (" +x.getId()+")");
                    setIcon(MenuApp2.ICON_FAZENDA);
                    setForeground(MenuApp2.COR_ICONES);
                }else{
                    setText(x.toString()+" (NÃO IMPORTADO)");
                    setIcon(MenuApp2.ICON_FAZENDA_ERRO);
                    setForeground(Color.RED);
                }
            }else if (String.class.isInstance(no.getUserObject())) {
                String x = (String) no.getUserObject();
                // Group labels: the found-cities group is drawn in the icon color, the error group
                // in red and other labels in black. Each shows its child count, e.g. ERROS ao
                // tentar imortar (3).
                if (x.startsWith("Cidades encontradas")) {
                    setForeground(MenuApp2.COR_ICONES);
                } else if (x.startsWith("ERROS")) {
                    setForeground(Color.RED);
                } else {
                    setForeground(Color.BLACK);
                }
                setText(x + " (" + no.getChildCount() + ")");
            }else if(ElementoParametroEntradaDinamico.class.isInstance(no.getUserObject ())){
                setIcon(MenuApp2.ICON_CAMPO_NUMERICO);
            }else if(CampoResultadoDinamico.class.isInstance(no.getUserObject ())){
                setIcon(MenuApp2.ICON_CAMPO_CALCULO);
            }else if(AnaliseParametro.class.isInstance(no.getUserObject ())){
                AnaliseParametro x=(AnaliseParametro) no.getUserObject ();
                setIcon(MenuApp2.getIconCampo(x.getView_campoconfiguracao_tipo ()));
                setText(x.getNome ());
            }else if(MetodoParametro.class.isInstance(no.getUserObject ())){
                MetodoParametro x=(MetodoParametro) no.getUserObject ();
                setIcon(MenuApp2.getIconCampo(x.getView_campoconfiguracao_tipo ()));
                setText(x.getNome ());
            }
                       
            
            // Drop hints follow addSelecao: a selected desktop element can be dropped on a
            // Determinacao, and a selected result field on a Metodo or on the Relações label.
            if(noSelecionado != null){
                if(ElementoDinamico.class.isInstance(noSelecionado.getUserObject ())){
                    if(Determinacao.class.isInstance(no.getUserObject ())){
                        setForeground(MenuApp2.COR_ICONES);
                        setIcon(MenuApp2.ICON_INCLUIR);
                    }
                }else if(CampoResultadoDinamico.class.isInstance(noSelecionado.getUserObject ())){
                    if(Metodo.class.isInstance(no.getUserObject ()) ||no.getUserObject ().equals("Relações")){
                        setForeground(MenuApp2.COR_ICONES);
                        setIcon(MenuApp2.ICON_INCLUIR);
                    }
                }
            }
            
            return this;
        }

        private void trim() {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }

    /**
     * Turns a drop on treeAnalise into addSelecao, with the node under the mouse as destination
     * and the left tree's selected node as source. A drop that is not on a row yields a null path,
     * and the exception is reported by the catch below as an error dialog.
     */
    private class DropAdd extends DropTargetAdapter {
        @Override
        public void drop(DropTargetDropEvent dtde) {
            try{
                DefaultMutableTreeNode origem=null;
                int x=(int)treeAnalise.getMousePosition().getX();
                int y = (int)treeAnalise.getMousePosition().getY();

                int row = treeAnalise.getRowForLocation(x, y);
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) treeAnalise.getPathForRow(row).getLastPathComponent();
                DefaultMutableTreeNode destino =no;

                // With single selection in the left tree this loop runs once; origem ends as the
                // last selected path's node.
                TreePath[] paths = tree.getSelectionPaths();
                for (int i = 0; i < paths.length; i++) {
                    DefaultMutableTreeNode noTmp = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                    origem =noTmp;
                }

                addSelecao( origem,destino);

            }catch(Exception e){
                e.printStackTrace();
                javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    /**
     * Applies a dragged desktop item to the target analysis, after a confirmation, for three
     * pairs. An element dropped on a Determinacao becomes a new method with one sample-scope
     * parameter per input. A result field dropped on a Metodo becomes a Calculo parameter of that
     * method. A result field dropped on the Relações label becomes a Calculo relation of the
     * analysis. Any other pair does nothing. Rows go to dao and nodes into the tree as they are
     * made; errors are shown here and not rethrown.
     */
    private void addSelecao(DefaultMutableTreeNode noOrigem,DefaultMutableTreeNode noDestino) throws Exception{
        try{                                    
            DefaultTreeModel model=(DefaultTreeModel) treeAnalise.getModel();
            if(ElementoDinamico.class.isInstance(noOrigem.getUserObject())){            
                ElementoDinamico elemento=(ElementoDinamico) noOrigem.getUserObject(); 
                if(Determinacao.class.isInstance(noDestino.getUserObject())){
                    Determinacao determinacao=(Determinacao)noDestino.getUserObject();                
                    if (javax.swing.JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Incluir o Elemento "+elemento +"(Ceres Desktop) com seus parâmetros para novo metodo dentro da Determinação " +determinacao +" (Ceres 2)?", "Confirmar", javax.swing.JOptionPane.YES_NO_OPTION)==javax.swing.JOptionPane.YES_OPTION){                    
                        //Incluindo Elemento do desktop como metodo no Ceres 2                    
                        Metodo metodo =new Metodo();
                        // The method is named after the element's description; addTraducaoElemento
                        // later finds the element again by comparing exactly these two
                        // descriptions, so they must stay equal.
                        metodo.setId(dao.getSeq ());
                        metodo.setDescricao (elemento.getDescricao ());
                        metodo.setAtivo(true);
                        metodo.setDeterminacao (determinacao.getId ());
                        metodo.setView_determinacao_nome (determinacao.getNome ());
                        dao.includeObject(metodo, "metodo");
                        DefaultMutableTreeNode noMetodo=new DefaultMutableTreeNode(metodo);
                        model.insertNodeInto(noMetodo, noDestino, noDestino.getChildCount());
                        DefaultMutableTreeNode noMetodoRotina=new DefaultMutableTreeNode("Rotina");
                        noMetodo.add(noMetodoRotina);
                        DefaultMutableTreeNode noMetodoAmostra=new DefaultMutableTreeNode("Amostra");
                        noMetodo.add(noMetodoAmostra);
                        // Each desktop input becomes one MetodoParametro with its own
                        // Campoconfiguracao, placed under the Amostra node created above.
                        List<ElementoParametroEntradaDinamico> parametros=elemento.getParametrosEntrada();
                        for (ElementoParametroEntradaDinamico parametro : parametros) {
                            // A second view of the same input, built from its analysis, element
                            // and name, supplies the decimal places, range and default value
                            // copied into the field settings below.
                            ElementoParametroEntrada pr_entrada=new ElementoParametroEntrada(parametro.getAnalise(), parametro.getElemento(), parametro.getNome());
                            
                            MetodoParametro mp=new MetodoParametro();
                            mp.setMetodo(metodo.getId());
                            mp.setId(dao.getSeq());
                            // Escopo 1 puts the parameter under Amostra, matching the convention
                            // carregaAnaliseCeres2 uses on reload.
                            mp.setEscopo(1);
                            // The parameter name is the input's rotulo; addTraducaoElemento
                            // matches inputs to parameters by this same value when translating
                            // E{...} tokens.
                            mp.setNome(parametro.getRotulo ());
                            mp.setOrdem(parametro.getOrdem());
                            mp.setView_deterinacao_nome(metodo.getView_determinacao_nome ());
                            mp.setView_metodo_descricao(metodo.getDescricao ());

                            Campoconfiguracao campo =new Campoconfiguracao();
                            campo.setId(dao.getSeq());
                            mp.setCampoconfiguracao (campo.getId());
                            
                            // Desktop input type 0 maps to a numeric field; any other value maps
                            // to single choice, e.g. type 2 becomes Selecao_Unica.
                            String tipo=(parametro.getTipo()==0)?"Numerico":"Selecao_Unica";
                            campo.setTipo (tipo);
                            mp.setView_campoconfiguracao_tipo(tipo);
                            // The field row is written before the parameter that points to it by
                            // id.
                            dao.includeObject(campo, "campoconfiguracao");
                            dao.includeObject(mp, "metodoparametro");
                            DefaultMutableTreeNode noMp=new DefaultMutableTreeNode(mp);
                            model.insertNodeInto(noMp, noMetodoAmostra, noMetodoAmostra.getChildCount());
                            
                            // loadPadroes gives the default settings for the field's type; the
                            // loop overwrites those that have a desktop counterpart, and
                            // salvarParametros stores the whole list.
                            List<CampoconfiguracaoParametro> cps = CampoInfo.loadPadroes(campo);
                            for (CampoconfiguracaoParametro cp : cps) {
                                if(campo.getTipo ()== "Numerico"){
                                    if(cp.getNome ().equals("casas_decimal")){
                                        // Decimal values are stored as text with any comma turned
                                        // into a dot.
                                        cp.setValor (String.valueOf(pr_entrada.getDecimal ()).replace(",", "."));
                                    }else if(cp.getNome ().equals("faixa_valores")){
                                        cp.setValor ((pr_entrada.isFaixaValores ())?"true":"false");
                                    }else if(cp.getNome ().equals("faixa_min")){
                                        cp.setValor(String.valueOf(pr_entrada.getFaixaInicio ()).replace(",", "."));
                                    }else if(cp.getNome ().equals("faixa_max")){
                                        cp.setValor(String.valueOf(pr_entrada.getFaixaFim ()).replace(",", "."));
                                    }else if(cp.getNome ().equals("valor_padrao_ativo")){
                                        // A default value is treated as present only when it is
                                        // above 0, e.g. 0 or -1 leave valor_padrao_ativo false and
                                        // valor_padrao at its loaded default.
                                        cp.setValor ((pr_entrada.getValorPadrao() >0)?"true":"false");
                                    }else if(cp.getNome ().equals("valor_padrao")){
                                        if(pr_entrada.getValorPadrao() >0){
                                            cp.setValor(String.valueOf(pr_entrada.getValorPadrao ()).replace(",", "."));
                                        }                                        
                                    }
                                }else if(campo.getTipo ()== "Selecao_Unica"){
                                    if(cp.getNome ().equals("opcoes")){
                                        // Single-choice fields take their option list from the
                                        // desktop input's options.
                                        cp.setValorOpcoes(Arrays.asList(parametro.getOpcoes()));
                                    }
                                }                                                           
                            }
                            CampoInfo.salvarParametros(campo, cps, dao);
                        }

                    }
                }            
            }else if(CampoResultadoDinamico.class.isInstance(noOrigem.getUserObject())){                            
                CampoResultadoDinamico campo_resultado=(CampoResultadoDinamico) noOrigem.getUserObject(); 
                
                if(Metodo.class.isInstance(noDestino.getUserObject())){
                    Metodo metodo=(Metodo)noDestino.getUserObject();        
                    // New parameters go under the method's Amostra child, found by its label.
                    DefaultMutableTreeNode noAmostras=TreeUtils.findUserObject(noDestino, "Amostra");
                    
                    if (javax.swing.JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Incluir a Determinação "+ campo_resultado +"(Ceres Desktop) como um parâmetro no metodo "+ metodo+ "(Ceres 2)?", "Confirmar", javax.swing.JOptionPane.YES_NO_OPTION)==javax.swing.JOptionPane.YES_OPTION){

                        // The formula is translated before anything is stored, so a token with no
                        // matching target field throws here and nothing is written.
                        String formula= traduzirFormula(campo_resultado.getFormulaGerar() ,noDestino);
                        
                        MetodoParametro mp=new MetodoParametro();
                        mp.setMetodo(metodo.getId());
                        mp.setId(dao.getSeq());
                        mp.setEscopo(1);
                        mp.setNome(campo_resultado.getRotulo ());
                        // The order follows the current sample parameters, e.g. with 3 already
                        // under Amostra the new one gets ordem 4.
                        mp.setOrdem(noAmostras.getChildCount ()+1);
                        mp.setView_deterinacao_nome(metodo.getView_determinacao_nome ());
                        mp.setView_metodo_descricao(metodo.getDescricao ());

                        Campoconfiguracao campo =new Campoconfiguracao();
                        campo.setId(dao.getSeq());
                        mp.setCampoconfiguracao (campo.getId());

                        String tipo="Calculo";
                        campo.setTipo(tipo);
                        mp.setView_campoconfiguracao_tipo(campo.getTipo ());   

                        //Gerando formula Ceres 2
                        campo.setFormulaid(formula);                        
                        // With formulaid set, the HTML formula is generated from the parameters
                        // already in treeAnalise and copied onto the parameter's view fields, so
                        // the tree can show it without a reload.
                        updateFormulaHTMLCeres2(campo);
                        mp.setView_campoconfiguracao_formula (campo.getFormula ());
                        mp.setView_campoconfiguracao_formulaid (campo.getFormulaid ());

                        dao.includeObject(campo, "campoconfiguracao");
                        dao.includeObject(mp, "metodoparametro");
                        DefaultMutableTreeNode noMp=new DefaultMutableTreeNode(mp);
                        model.insertNodeInto(noMp, noAmostras, noAmostras.getChildCount());

                        List<CampoconfiguracaoParametro> cps = CampoInfo.loadPadroes(campo);
                        for (CampoconfiguracaoParametro cp : cps) {
                            // The Calculo field's settings declare a numeric result with the
                            // desktop result's decimal places.
                            if(cp.getNome ().equals("tipo")){
                                cp.setValor ("Numerico");
                            }else if(cp.getNome ().equals("casas_decimal")){
                                cp.setValor (String.valueOf(campo_resultado.getDecimal ()).replace(",", "."));
                            }                                 
                        }
                        CampoInfo.salvarParametros(campo, cps, dao);
                    }
                }else if(String.class.isInstance(noDestino.getUserObject())){                
                    String x=(String)noDestino.getUserObject();
                    // Only the Relações label takes relations; a drop on another label is ignored.
                    if(!x.equals("Relações")){return;}
                    
                    if (javax.swing.JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Incluir a Determinação "+ campo_resultado +"(Ceres Desktop) como uma Relação(Ceres 2)?", "Confirmar", javax.swing.JOptionPane.YES_NO_OPTION)==javax.swing.JOptionPane.YES_OPTION){
                        // For the Relações label, translation covers every method and relation in
                        // treeAnalise (see addTraducaoRelacao), not one method.
                        String formula= traduzirFormula(campo_resultado.getFormulaGerar() ,noDestino);
                        
                        AnaliseParametro ap=new AnaliseParametro();
                        ap.setAnalise(analise.getId ());
                        // Relations are stored with escopo 3, the value carregaAnaliseCeres2
                        // filters on.
                        ap.setEscopo(3);
                        ap.setId(dao.getSeq());                        
                        ap.setNome(campo_resultado.getRotulo ());

                        Campoconfiguracao campo =new Campoconfiguracao();
                        campo.setId(dao.getSeq());
                        ap.setCampoconfiguracao (campo.getId());                        
                        campo.setTipo("Calculo");

                        ap.setView_campoconfiguracao_tipo(campo.getTipo ());
                        
                        //Gerando formula Ceres 2                                               
                        campo.setFormulaid(formula);                        
                        updateFormulaHTMLCeres2(campo);                        
                        ap.setView_campoconfiguracao_formula (campo.getFormula ());
                        ap.setView_campoconfiguracao_formulaid (campo.getFormulaid ());

                        dao.includeObject(campo, "campoconfiguracao");
                        dao.includeObject(ap, "analiseparametro");
                        DefaultMutableTreeNode noAp=new DefaultMutableTreeNode(ap);
                        model.insertNodeInto(noAp, noDestino, noDestino.getChildCount());
                        List<CampoconfiguracaoParametro> cps = CampoInfo.loadPadroes(campo);
                        for (CampoconfiguracaoParametro cp : cps) {
                            if(cp.getNome ().equals("tipo")){
                                cp.setValor ("Numerico");
                            }else if(cp.getNome ().equals("casas_decimal")){
                                cp.setValor (String.valueOf(campo_resultado.getDecimal ()).replace(",", "."));
                            }                        
                        }
                        CampoInfo.salvarParametros(campo, cps, dao);
                    }
                }                                                        
            }                                    
        }catch(Exception e){
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(),"Erro!",javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }    
    /**
     * Fills translate with the tokens a formula may use inside one method: E{input name} for the
     * matching desktop element's inputs and D{result name} for desktop results already added as
     * parameters of this method. Each maps to CP@ followed by the parameter's field configuration
     * id, e.g. an input named a whose parameter has field id 15 gives E{a} -> CP@15. Inputs and
     * results are linked to parameters by rotulo equal to parameter name, which is how addSelecao
     * names them.
     */
    private void addTraducaoElemento(DefaultMutableTreeNode nometodo,Map<String,String> translate)throws Exception{
        Metodo metodo=(Metodo)nometodo.getUserObject ();
        ElementoDinamico elemento=null;
        for (ElementoDinamico e : elementos) {
            if(metodo.getDescricao ().equals (e.getDescricao ())){
                elemento=e;
                break;
            }
        }
        // A method whose description matches no loaded element cannot be translated; the exception
        // ends traduzirFormula and is shown by addSelecao.
        if(elemento==null){
            throw new Exception("Erro ao corresponder elemento > metodo!");
        }
        
        List<DefaultMutableTreeNode> nos=TreeUtils.getAllNodes(nometodo);
        List<ElementoParametroEntradaDinamico> prs=elemento.getParametrosEntrada ();
        for (DefaultMutableTreeNode no : nos) {
            if(MetodoParametro.class.isInstance (no.getUserObject ())){
                MetodoParametro mp=(MetodoParametro)no.getUserObject ();
                for (ElementoParametroEntradaDinamico pr : prs) {
                    if(pr.getRotulo().equals (mp.getNome ())){
                        translate.put("E{"+pr.getNome()+"}", "CP@"+mp.getCampoconfiguracao());
                        System.out.println("translate "+pr.getNome()+" : "+mp+" ("+mp.getCampoconfiguracao()+")");
                    }
                }
                for (CampoResultadoDinamico resultado : resultados) {
                    if(resultado.getRotulo().equals (mp.getNome ())){
                        translate.put("D{"+resultado.getNome()+"}", "CP@"+mp.getCampoconfiguracao());
                        System.out.println("translate "+resultado.getNome()+" : "+mp+" ("+mp.getCampoconfiguracao()+")");
                    }
                }
                
            }
        }
    }
    /**
     * Fills translate for a relation formula from the whole treeAnalise: the tokens of every
     * method through addTraducaoElemento, plus D{result name} for relations whose name equals a
     * result's rotulo. Every method in the tree must match an element by description, or the whole
     * translation throws. noRelacoes is not read; the tree root is used instead.
     */
    private void addTraducaoRelacao(DefaultMutableTreeNode noRelacoes,Map<String,String> translate)throws Exception{
        DefaultMutableTreeNode root= (DefaultMutableTreeNode)treeAnalise.getModel().getRoot ();
        List<DefaultMutableTreeNode> nos=TreeUtils.getAllNodes(root);        
        for (DefaultMutableTreeNode no : nos) {
            if(Metodo.class.isInstance (no.getUserObject ())){
                addTraducaoElemento(no, translate);
            }else if(AnaliseParametro.class.isInstance (no.getUserObject ())){
                AnaliseParametro ap=(AnaliseParametro)no.getUserObject ();
                for (CampoResultadoDinamico resultado : resultados) {
                    if(resultado.getRotulo().equals (ap.getNome ())){
                        translate.put("D{"+resultado.getNome()+"}", "CP@"+ap.getCampoconfiguracao());
                        System.out.println("translate "+resultado.getNome()+" : "+ap+" ("+ap.getId()+")");
                    }
                }
            }
        }           
    }
    /**
     * Converts a desktop formula into the target format. The input is split on single spaces, each
     * token must be an operator from the list, a number, or a key of the translate map, and the
     * output joins the kept tokens with semicolons. For example, E{a} + 2 with E{a} mapped to
     * CP@15 gives CP@15;+;2. Unknown tokens are gathered and reported together in one exception,
     * so a formula with any unmapped name produces no result.
     */
    private String traduzirFormula(String formula,DefaultMutableTreeNode noDestino)throws Exception{
        String resultado="";
        String erro="";
        String[] operadores={"+","-","/","*","(",")","<",">","==","!=","<=",">=","&&","||","?",":","true","false","sqrt","pow",",","log10"};
        Map<String, String> translate = new HashMap<>();
        // The map depends on the drop target: a method gives only its own fields, the Relações
        // label gives all fields in the tree, and any other target leaves the map empty so only
        // operators and numbers pass.
        if(Metodo.class.isInstance(noDestino.getUserObject())){
           addTraducaoElemento(noDestino, translate);
        }else if(noDestino.getUserObject().equals("Relações")){
            addTraducaoRelacao(noDestino, translate);
        }
        // Tokens are found only by splitting on single spaces, so the desktop formula must have
        // spaces around every operator and name; a+2 would be one unknown token.
        String[] tmps=formula.split(" ");
        for (String tmp : tmps) {
            if (Arrays.asList(operadores).contains(tmp)){
                resultado+=((resultado.equals(""))?"":";")+tmp;
            } else if (Estatistica.isNumero(tmp)) {
                resultado+=((resultado.equals(""))?"":";")+tmp;
            } else if (translate.containsKey(tmp)) {
                resultado+=((resultado.equals(""))?"":";")+translate.get(tmp);
            } else {
                erro += ((erro.equals("")) ? "" : "; ") + tmp;
            }
        }
        System.out.println("formula : "+formula);
        System.out.println("tradução : "+resultado);
        if (!erro.equals("")) {
            throw new Exception("Erro campos não encontrados na formual:\n" + erro);
        }
        return resultado;
    }
    /**
     * Regenerates campo's HTML formula from its formulaid using every method and relation
     * parameter currently in treeAnalise, as SubCalculo.geraFormulaHTML needs the parameters that
     * CP@ ids may refer to. The result is written into campo, which addSelecao then copies onto
     * the new parameter.
     */
    private void updateFormulaHTMLCeres2(Campoconfiguracao campo){
        DefaultMutableTreeNode root= (DefaultMutableTreeNode)treeAnalise.getModel().getRoot ();
        List<DefaultMutableTreeNode> nos=TreeUtils.getAllNodes(root);
        List<MetodoParametro> metodoParametros=new ArrayList<>();
        List<AnaliseParametro> analiseParametros=new ArrayList<>();
        for (DefaultMutableTreeNode no : nos) {
            if(MetodoParametro.class.isInstance(no.getUserObject ())){
                MetodoParametro mp=(MetodoParametro)no.getUserObject ();
                metodoParametros.add(mp);
            }else if(AnaliseParametro.class.isInstance(no.getUserObject ())){
                AnaliseParametro ap=(AnaliseParametro)no.getUserObject ();
                analiseParametros.add(ap);
            }
        }
        String calculo=SubCalculo.geraFormulaHTML(campo, metodoParametros, analiseParametros);        
        campo.setFormula (calculo);
    }
    /**
     * Background job for the person or farm import, with tipo choosing which. It resets the left
     * tree and log, ensures the desktop city table has a ceres2_id column, and matches each
     * desktop city to a city from dao_ceres. Each desktop city node then gets its records from
     * importaPessoa or importaFazenda, and the tree is reloaded after each city. tipo is copied to
     * tipo_ativo so the city popup can repeat the same import later.
     */
    private class ProcessoPessoaFazenda implements Runnable{        
        final static int PESSOA=0;
        final static int FAZENDA=1;

        int tipo;

        ProcessoPessoaFazenda(int tipo){
            this.tipo=tipo;
        }
        @Override
        public void run(){
            try{
                FrmImportarDesktop.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

                tipo_ativo=tipo;
            
                barra.setStringPainted(true);
                barra.setIndeterminate(true);
                barra.setString("Pesquisando informações ...");
                    
                // The analysis widgets are hidden and the log shown, since this job reports
                // through logAdd.
                pnNovaAnalise.setVisible(false);
                scrollFormula.setVisible(false);   
                scrollLog.setVisible(true);
                logReset();


                logAdd(CampoDataHora.dataHoraToSQLString(new Date())+": Inciciando importação Ceres Desktop > Data Ceres");
                logAdd("Tipo de importação : <strong>"+((tipo==PESSOA)?"PESSOAS":"FAZENDAS")+"</strong><br>");
                //Adicionando campo para relacionar cidades Ceres Desktop - senao existir
                try{
                    // The column holds the matched target city id for each desktop city; any
                    // failure here, such as on a database that already has the column, is printed
                    // and the run continues.
                    DAO_DESKTOP.executa("ALTER TABLE cidade ADD COLUMN ceres2_id numeric NULL;");
                }catch(Exception ee){
                    ee.printStackTrace();
                }
                System.out.println("continuando execução...");            
                ResultSet rs=DAO_DESKTOP.executaQuery("Select * from cidade order by nome");
                // All target cities are loaded once and searched in memory for every desktop city.
                List<Cidade> cidades=Arrays.asList((Cidade[]) dao_ceres.listObject(Cidade[].class,"view_cidade"));

                DefaultMutableTreeNode root=new DefaultMutableTreeNode("Cidades");
                DefaultTreeModel model=new DefaultTreeModel(root);
                tree.setModel(model);        


                    // Group order in the tree: not found, found, errors, and on farm runs the
                    // farms with no owner.
                    noNaoEncontrados=new DefaultMutableTreeNode("Cidades não encontradas ");
                    root.add(noNaoEncontrados);
                    noEncontrados=new DefaultMutableTreeNode("Cidades encontradas ");
                    root.add(noEncontrados);

                    noErros=new DefaultMutableTreeNode("ERROS ao tentar imortar");
                    root.add(noErros);

                    if(tipo== ProcessoPessoaFazenda.FAZENDA){
                        noPessoaNaoEncontrada=new DefaultMutableTreeNode("Pessoas não encontradas ");
                        root.add(noPessoaNaoEncontrada);
                    }

                while (rs.next()) { 
                    long id=rs.getLong("id");
                    String nome=rs.getString("nome");
                    String estado=rs.getString("uf");
                    Long ceres2_id=rs.getLong("ceres2_id");
                    barra.setString("Importando dados: "+nome );
                    CidadeTMP tmp=null;
                    for (Cidade cidade : cidades) {
                        // A city already linked by ceres2_id above 0 is matched by id alone, with
                        // no name fallback; an unlinked city is matched by state and name,
                        // compared after RetiraAcento.removeEspeciais and ignoring case.
                        if(ceres2_id != null && ceres2_id>0){
                            if(cidade.getId()==ceres2_id){
                                tmp=new CidadeTMP(id, nome, estado, cidade);
                                break;
                            }
                        }else if(RetiraAcento.removeEspeciais(cidade.getEstado()).equalsIgnoreCase(RetiraAcento.removeEspeciais(estado))
                           &&RetiraAcento.removeEspeciais(cidade.getNome()).equalsIgnoreCase(RetiraAcento.removeEspeciais(nome))){
                            // A name match is saved as ceres2_id in the desktop table, so later
                            // runs match this city by id.
                            DAO_DESKTOP.executaUpdate("UPDATE cidade SET  ceres2_id="+cidade.getId()+" WHERE id="+id);
                            tmp=new CidadeTMP(id, nome, estado, cidade);
                            break;
                        }
                    }
                    // Unmatched cities still get their records listed under the node, but
                    // importaPessoa and importaFazenda write nothing for them until a city is
                    // linked through the popup.
                    if(tmp==null){
                        tmp=new CidadeTMP(id, nome, estado, null);
                        DefaultMutableTreeNode no=new DefaultMutableTreeNode(tmp);
                        noNaoEncontrados.add(no);

                        if(tipo== ProcessoPessoaFazenda.PESSOA){
                            importaPessoa(no);
                        }else  if(tipo== ProcessoPessoaFazenda.FAZENDA){
                            importaFazenda(no);
                        }

                    }else{
                        DefaultMutableTreeNode no=new DefaultMutableTreeNode(tmp);
                        noEncontrados.add(no);
                        if(tipo== ProcessoPessoaFazenda.PESSOA){
                            importaPessoa(no);
                        }else  if(tipo== ProcessoPessoaFazenda.FAZENDA){
                            importaFazenda(no);
                        }
                    }    
                    updateTree();
                }
                tree.repaint();
                javax.swing.JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Processo concluido verifique as cidades sem correspondência!","OK!",javax.swing.JOptionPane.INFORMATION_MESSAGE); 
            }catch(Exception e){
                e.printStackTrace();
                javax.swing.JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(),"Erro ao Carregar dados!",javax.swing.JOptionPane.ERROR_MESSAGE);
            }finally{
                // The cursor and bar are reset in all cases, including after an error.
                FrmImportarDesktop.this.setCursor(null);
                barra.setString("Processo concluido!");
                barra.setIndeterminate(false);
                barra.setValue(barra.getMaximum());
            }
        }
    }    
    /**
     * Lists the desktop people of one city under its node and imports them. The node's children
     * are cleared first, so a rerun from the city popup does not duplicate them. For a linked city
     * each person takes the city's country, state and id; a person already stored with the same
     * cod_ceres_desktop reuses that id, otherwise a new id is drawn and the person is included and
     * logged. A failed include is logged in red, its id set to 0 and its node moved to the error
     * group. For an unlinked city people are only listed.
     */
    private void importaPessoa(DefaultMutableTreeNode no)throws Exception{
        try{
            if(CidadeTMP.class.isInstance (no.getUserObject ())){
                CidadeTMP tmp=(CidadeTMP) no.getUserObject ();            
                ResultSet rs_pessoas= DAO_DESKTOP.executaQuery("select * from pessoas where cidade = "+tmp.id+" order by pessoas.nome");

                DefaultTreeModel model=(DefaultTreeModel) tree.getModel ();   
                no.removeAllChildren();
                while (rs_pessoas.next()) { 
                    Pessoa p=new Pessoa();
                    p.setNome(rs_pessoas.getString("nome"));
                    // Desktop type FÍSICA becomes F; any other value becomes J.
                    p.setTipo(rs_pessoas.getString("tipo").equals("FÍSICA")?"F":"J");
                    p.setRazaosocial(rs_pessoas.getString("razaosocial"));

                    // The desktop active flag is inverted into bloqueado, e.g. an inactive person
                    // is stored as blocked.
                    p.setBloqueado(!rs_pessoas.getBoolean("ativo"));
                    p.setCliente(rs_pessoas.getBoolean("cliente"));
                    p.setFornecedor(rs_pessoas.getBoolean("fornecedor"));
                    p.setCobranca(true);
                    // The main document code is the cpf for type F and the cnpj for type J.
                    p.setCod1((p.getTipo().equals("F") ?rs_pessoas.getString("cpf") : rs_pessoas.getString("cnpj")));
                    p.setCod2(rs_pessoas.getString("rg"));
                    p.setEmail(rs_pessoas.getString("email"));
                    p.setFone(rs_pessoas.getString("fone"));
                    p.setCelular(rs_pessoas.getString("celular"));
                    p.setCep(rs_pessoas.getString("cep"));
                    p.setEndereco(rs_pessoas.getString("endereco"));
                    p.setBairro(rs_pessoas.getString("bairro"));
                    p.setNumero(rs_pessoas.getString("numero"));
                    p.setComplemento(rs_pessoas.getString("complemento"));
                    // The desktop id is kept on the person; the lookup below uses it to find a
                    // person already imported, and importaFazenda uses it to find a farm's owner.
                    p.setCod_ceres_desktop(rs_pessoas.getLong("id"));
                    if(tmp.cidade!=null){
                        p.setPais (tmp.cidade.getPais ());
                        p.setEstado (tmp.cidade.getEstado ());
                        p.setCidade (tmp.cidade.getId ());
                        DefaultMutableTreeNode no_pessoa=new DefaultMutableTreeNode(p);
                        List<Pessoa> ps=Arrays.asList((Pessoa[]) dao.listObject(Pessoa[].class,"view_pessoa?cod_ceres_desktop=eq." +p.getCod_ceres_desktop ()));
                        if(ps != null && !ps.isEmpty ()){
                            p.setId (ps.get (0).getId ());
                                no.add(no_pessoa);
                        }else{
                            try{
                                p.setId(dao.getSeq());                            
                                dao.includeObject(p, "pessoa");    
                                logAdd("<hr><span style=\"color: #006400;\">> Pessoa sincronizada: <strong>"+p+"</strong> | ID Ceres 2 :<strong>"+p.getId()+"</strong><span>");                        
                                no.add(no_pessoa);
                            }catch(Exception e){
                                logAdd("<hr><span style=\"color: #FF0000;\">> Erro ao sincronizar pessoa: <strong>"+p+"</strong><span><br><span style=\"color: #FF0000;\">Motivo: "+e.getMessage()+"</span>");
                                p.setId(0);
                                noErros.add(no_pessoa);
                                model.nodeStructureChanged(noErros);
                            }                                            
                        }                                          
                    }else{
                        DefaultMutableTreeNode no_pessoa=new DefaultMutableTreeNode(p);
                        no.add(no_pessoa);
                    }                           
                }  
                model.nodeStructureChanged(no);
                tree.repaint();
            }
        }catch(Exception e){
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(),"Erro ao Carregar dados!",javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }
    /**
     * Lists the desktop farms of one city under its node and imports them when the city is linked.
     * A farm's owner is the target person whose cod_ceres_desktop equals the desktop pessoa
     * column, so people must be imported before farms. With an owner, a farm with the same owner
     * and name is reused, otherwise a new one is included. Without an owner the farm goes to the
     * no-owner group and is not stored. For an unlinked city farms are only listed.
     */
    private void importaFazenda(DefaultMutableTreeNode no)throws Exception{
        try{
            if(CidadeTMP.class.isInstance (no.getUserObject ())){
                CidadeTMP tmp=(CidadeTMP) no.getUserObject ();            
                ResultSet rs= DAO_DESKTOP.executaQuery("select * from fazenda where cidade = "+tmp.id+" order by nome");

                DefaultTreeModel model=(DefaultTreeModel) tree.getModel ();   
                no.removeAllChildren();
                while (rs.next()) {                     
                    Fazenda f=new Fazenda();
                    Long cod_ceres_desktop=rs.getLong("pessoa");
                    f.setArea(rs.getFloat("area"));
                    f.setCod1(rs.getString("matricula"));
                    f.setCod2(rs.getString("inscricao"));
                    f.setEndereco(rs.getString("endereco"));
                    f.setNome(rs.getString("nome"));
                    f.setProprietario(rs.getString("proprietario"));
                    if(tmp.cidade!=null){                        
                        f.setView_cidade_nome (tmp.cidade.label ());
                        f.setCidade (tmp.cidade.getId ());
                        f.setEstado (tmp.cidade.getEstado ());
                        f.setPais (tmp.cidade.getPais ());
                        List<Pessoa> ps=Arrays.asList((Pessoa[]) dao.listObject(Pessoa[].class,"view_pessoa?cod_ceres_desktop=eq." +cod_ceres_desktop));
                        
                        if(ps != null && !ps.isEmpty ()){
                            f.setPessoa (ps.get (0).getId ());
                            // The farm name is URL-encoded because it is placed as a filter value
                            // inside the query string.
                            List<Fazenda> fs=Arrays.asList((Fazenda[]) dao.listObject(Fazenda[].class,"fazenda?pessoa=eq." +f.getPessoa ()+"&nome=eq."+FormatadorHTML.urlEncode (f.getNome ())));
                            if(!fs.isEmpty ()){
                                f.setId (fs.get (0).getId ());
                            }else{
                                f.setId (dao.getSeq ());
                                // An insert error here is not caught per row, so it ends this
                                // city's loop and is reported by the catch below.
                                dao.includeObject(f, "fazenda");
                            }
                            DefaultMutableTreeNode no_faz=new DefaultMutableTreeNode(f);
                            no.add(no_faz);
                        }else{
                            DefaultMutableTreeNode no_faz=new DefaultMutableTreeNode(f);
                            noPessoaNaoEncontrada.add(no_faz);
                            
                        }
                    }else{
                        DefaultMutableTreeNode no_faz=new DefaultMutableTreeNode(f);
                        no.add(no_faz);
                    }
                }
                model.nodeStructureChanged(no);
                tree.repaint();
            }
        }catch(Exception e){
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(),"Erro ao Carregar dados!",javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Background job for the analysis import. It lists the desktop analyses, lets the user pick
     * one, loads it and shows it in the left tree as Elementos with each element's inputs and
     * Determinações with each result field. It also stores those lists in elementos and resultados
     * for formula translation, and switches the layout to the analysis panel so a target analysis
     * can be chosen and items dragged onto it.
     */
    private class ProcessoAnalise implements Runnable{
        @Override
        public void run(){
            try{
                List<AnaliseDinamica> analises_dinamicas=AnaliseDinamica.lista();
                // With no desktop analyses the job stops after a message; the finally block still
                // resets the cursor and bar.
                if(analises_dinamicas==null || analises_dinamicas.isEmpty()){
                    javax.swing.JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Não existe análise que possa ser importada!");
                    return;
                }                                
                AnaliseDinamica analise_dinamica=(AnaliseDinamica) javax.swing.JOptionPane.showInputDialog(MenuApp2.getInstance(),"Selecione uma analise para iniciar processo de importação:", "Importar Análise", javax.swing.JOptionPane.QUESTION_MESSAGE, null, analises_dinamicas.toArray(), analises_dinamicas.get(0));
                // A canceled choice returns before any widget changes.
                if(analise_dinamica==null)return;
            
                barra.setStringPainted(true);
                barra.setIndeterminate(true);
                barra.setString("Carregando informações "+analise_dinamica+" ...");
                

                pnNovaAnalise.setVisible(true);
                scrollFormula.setVisible(true);   
                scrollLog.setVisible(false);

                // carregar fills the analysis's elements and results, which are read just below.
                analise_dinamica.carregar();

                FrmImportarDesktop.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

                DefaultMutableTreeNode root=new DefaultMutableTreeNode(analise_dinamica);
                DefaultTreeModel model=new DefaultTreeModel(root);
                tree.setModel(model);        

                DefaultMutableTreeNode noElementos=new DefaultMutableTreeNode("Elementos");
                root.add(noElementos);

                elementos=analise_dinamica.getElementos();
                for (ElementoDinamico elemento : elementos) {
                    DefaultMutableTreeNode noElemento=new DefaultMutableTreeNode(elemento);
                    noElementos.add(noElemento);

                    List<ElementoParametroEntradaDinamico> parametrosEntrada=elemento.getParametrosEntrada();
                    for (ElementoParametroEntradaDinamico parametro : parametrosEntrada) {
                        DefaultMutableTreeNode noParametroEntrada=new DefaultMutableTreeNode(parametro);
                        noElemento.add(noParametroEntrada);
                    }                
                }

                DefaultMutableTreeNode noDeterminacoes=new DefaultMutableTreeNode("Determinações");
                root.add(noDeterminacoes);

                resultados=analise_dinamica.getResultados();
                for (CampoResultadoDinamico resultado : resultados) {
                    DefaultMutableTreeNode noResultado=new DefaultMutableTreeNode(resultado);
                    noDeterminacoes.add(noResultado);
                }
                model.reload();
                tree.repaint();

                javax.swing.JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Processo concluido!","OK!",javax.swing.JOptionPane.INFORMATION_MESSAGE);
            
            }catch(Exception e){
                e.printStackTrace();
                javax.swing.JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(),"Erro ao Carregar dados!",javax.swing.JOptionPane.ERROR_MESSAGE);
            }finally{
                FrmImportarDesktop.this.setCursor(null);

                barra.setString("Importação de análise");
                barra.setIndeterminate(false);
                barra.setValue(barra.getMaximum());
            }
        }
    }
    /**
     * Table that stripes rows that are not selected: even rows white, odd rows light gray, e.g.
     * row 0 white and row 1 RGB 245,245,245. A cell whose background equals the selection color is
     * left alone so the selection stays visible.
     */
    private class MyTable extends JTable {
        public MyTable() {
            super();
        }

        public MyTable(TableModel model) {
            super(model);
        }
        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);

            if (!c.getBackground().equals(getSelectionBackground())) {
                Color colour = (row % 2 == 0) ? Color.WHITE : new Color(245, 245,245);
                c.setBackground(colour);
            }
            return c;
        }

    }
    
    /**
     * Pairs one desktop city (its id, name and state) with the matched target Cidade, or null
     * while unmatched. The id is used in the desktop queries for people and farms and in the
     * ceres2_id update; cidade supplies the country, state and city id written into imported
     * records.
     */
    private class CidadeTMP{
        long id;
        String nome;
        String estado;
        Cidade cidade;

        CidadeTMP(long id,String nome,String estado,Cidade cidade){
            this.id=id;
            this.nome=nome;
            this.estado=estado;
            this.cidade=cidade;
        }

        @Override
        public String toString(){
            // Shows desktop name and state, then the match, e.g. a linked city reads name - state
            // = label (id), and an unlinked one ends with NÃO ENCONTRADA!.
            return nome+" - "+estado+ " = "+((cidade==null)?"NÃO ENCONTRADA!":cidade.label()+" ("+cidade.getId()+")");
        }
        public boolean isEncontrado(){
            // A city counts as found exactly when a target Cidade is set; the renderer uses this
            // for its icon and color.
            return cidade!= null;
        }

        /**
         * Called by the city popup after the user picks a city, which turns an unmatched entry
         * into a found one.
         */
        public void setCidade(Cidade cidade){
            this.cidade=cidade;
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JProgressBar barra;
    private javax.swing.JButton btCancelar;
    private javax.swing.JButton btExecutar;
    private javax.swing.JComboBox<String> cbAcao;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lbDatabase;
    private javax.swing.JMenuItem menuExcluirAnaliseParametro;
    private javax.swing.JMenuItem menuExcluirMetodoParametro;
    private javax.swing.JMenuItem menuIncluirDeterminacoes;
    private javax.swing.JMenuItem menuSelecionarCidade;
    private javax.swing.JPanel pnNovaAnalise;
    private javax.swing.JPanel pnPrincipal;
    private javax.swing.JPanel pnTable;
    private javax.swing.JPanel pnTree;
    private javax.swing.JPanel pnbt;
    private javax.swing.JPopupMenu popAnaliseParametro;
    private javax.swing.JPopupMenu popCidade;
    private javax.swing.JPopupMenu popDeterminacoes;
    private javax.swing.JPopupMenu popMetodoParametro;
    private javax.swing.JScrollPane scrollFormula;
    private javax.swing.JScrollPane scrollFormula2;
    private javax.swing.JScrollPane scrollLog;
    private javax.swing.JScrollPane scrollTree;
    private javax.swing.JTree tree;
    private javax.swing.JTree treeAnalise;
    private javax.swing.JTextField txtAnalise;
    private javax.swing.JEditorPane txtFormula;
    private javax.swing.JEditorPane txtFormula2;
    private javax.swing.JEditorPane txtLog;
    // End of variables declaration//GEN-END:variables
}

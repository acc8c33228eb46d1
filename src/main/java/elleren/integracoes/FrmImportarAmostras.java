/*
 * Builds a tree for a single lab order (Pedido) out of imported samples and lets the user match
 * its client, farm, plots and agreement to database records before saving everything. Picking an
 * integration model in the combo installs a reader panel, and the reader is handed this panel
 * through setFrm. Callers then reset it with atualizaInterface, add person, farm and plot nodes,
 * add samples under the plots, and may supply a result string and DataCeres ids. Selecting a tree
 * node picks the matching popup menu, whose handlers replace node objects and set the Pedido
 * fields. "Importar Pedido" then writes the order, its samples, group prices and methods, opens
 * the order editor and resets the panel. The fields pedido, amostras, nosTalhao and root are
 * shared by all of these steps and are cleared together.
 */
package elleren.integracoes;

import ceresonemodel.analise.Amostra;
import ceresonemodel.analise.AmostraGrupoPacote;
import ceresonemodel.analise.Analise;
import ceresonemodel.analise.ConvenioPrecoGrupo;
import ceresonemodel.analise.Metodo;
import ceresonemodel.analise.PacotePrecoGrupo;
import ceresonemodel.analise.Pedido;
import ceresonemodel.analise.integracoes.IntegracaoModelo;
import ceresonemodel.cadastro.Convenio;
import ceresonemodel.cadastro.Dataceres_usuario_pessoa;
import ceresonemodel.cadastro.Fazenda;
import ceresonemodel.cadastro.Pessoa;
import ceresonemodel.cadastro.Talhao;
import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_DATACERES;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.dataceres.Amostragem;
import ceresonemodel.log.LogUtils;
import ceresonemodel.utils.CampoData;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import elleren.ElleRen;
import elleren.impressoes.DataCeresSincronizador;
import elleren.utils.Ajuda;
import elleren.utils.FrmPesquisar;
import elleren.utils.TreeUtils;
import elleren.visao.MenuApp2;
import elleren.visao.cadastro.FrmEditarFazenda;
import elleren.visao.cadastro.FrmPessoaEditar;
import elleren.visao.cadastro.SubPrerequisitosPessoa;
import elleren.visao.pedido.FrmPedidoEditar;

/**
 * Swing panel hosted as a tab of MenuApp2. Its state lives in the fields below and in the user
 * objects of the tree nodes, which the menu handlers replace in place.
 */
public class FrmImportarAmostras extends javax.swing.JPanel {

    /**
     * Lab data access used for every list, insert, update and sequence call in this panel.
     */
    private DAO_LAB dao;
    /**
     * Passed only to LeitorFabrica when a reader is built for the selected integration model.
     */
    private DAO_CERES dao_ceres;
    /**
     * Used only at import, to load and update the DataCeres sampling record named by
     * dataceres_amostragem_id.
     */
    private DAO_DATACERES dao_dataceres;

    /**
     * Static, so one value is shared by every instance of this panel. Here it is only read and
     * written through isSemCPF and setSemCPF.
     */
    private static boolean semCPF = true;

    /**
     * Root of the current tree. After atualizaInterface its user object is the Pedido being built,
     * and add() hangs Analise, Convenio and Pessoa nodes from it, with Fazenda, Talhao, Amostra
     * and AmostraGrupoPacote nested below.
     */
    private DefaultMutableTreeNode root;
    /**
     * Plot nodes in the order add() created them. Samples are placed under these nodes, and import
     * stamps each plot's id onto the samples beneath it.
     */
    private List<DefaultMutableTreeNode> nosTalhao = new ArrayList<>();
    /**
     * The order being assembled. Node selections and inclusions set its client, farm, agreement
     * and analysis, and it gets an id only when menuImportar saves it.
     */
    private Pedido pedido = new Pedido();
    /**
     * Raw text given by setResult, copied into the Pedido's results when it is saved.
     */
    private String result;
    /**
     * Every sample passed to add(Amostra), whether placed in the tree or not. It is null until
     * atualizaInterface first runs, so that call must come before any sample is added or checked.
     */
    private List<Amostra> amostras;

    /**
     * When set, import links the order's client to this DataCeres user, unless a link already
     * exists.
     */
    private String dataceres_usuario_id = null;
    /**
     * When set, import syncs the saved order to DataCeres and points this sampling record at it.
     */
    private String dataceres_amostragem_id = null;

    /**
     * Takes the DAOs from the application singletons, builds the generated components, sizes the
     * panel and fills the integration combo. On failure it shows the error and leaves a partly set
     * up panel.
     */
    public FrmImportarAmostras() {
        this.dao = MenuApp2.getInstance().getDAO_LAB();
        this.dao_ceres = ElleRen.DAO_CERES_;
        this.dao_dataceres = ElleRen.DAO_DATACERES_;
        initComponents();

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        // Fills the screen minus a margin. On a 1920x1080 screen the panel becomes 1880x1020.
        super.setSize(screenSize.width - 40, screenSize.height - 60);
        // Centers the panel horizontally. In the example above x = (1920 - 1880) / 2 = 20. The
        // panel is placed at the top edge because y is 0.
        int x = (screenSize.width - this.getWidth()) / 2;
        int y = 0;
        this.setLocation(x, 0);
        this.btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        this.btAjuda.setIcon(MenuApp2.ICON_AJUDA);

        this.menuSelecionarPessoa.setIcon(MenuApp2.ICON_PESSOA);
        this.menuIncluirPessoa.setIcon(MenuApp2.ICON_INCLUIR);
        this.menuEditarPessoa.setIcon(MenuApp2.ICON_EDITAR);
        
        this.menuSelecionarFazenda.setIcon(MenuApp2.ICON_FAZENDA);
        this.menuIncluirFazenda.setIcon(MenuApp2.ICON_INCLUIR);
        this.menuEditarFazenda.setIcon(MenuApp2.ICON_EDITAR);
        
        this.menuSelecionarTalhao.setIcon(MenuApp2.ICON_TALHAO);
        this.menuIncluirTalhao.setIcon(MenuApp2.ICON_INCLUIR);
        
        this.menuSelecionarConvenio.setIcon(MenuApp2.ICON_CONVENIO);
        this.btLimparChecagem.setIcon(MenuApp2.ICON_OK);
        this.btLimparChecagem.setIcon(MenuApp2.ICON_CANCEL);
        this.btChecarAmostra.setIcon(MenuApp2.ICON_AMOSTRA);

        // With single selection, getLastSelectedPathComponent is the one node every popup handler
        // acts on.
        this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        try {
            // Loads every integration model ordered by name. When the first item goes into the
            // empty combo, Swing's default combo model selects it and fires the combo's action
            // listener, so cbLeitoresActionPerformed installs that model's reader while the loop
            // runs.
            List<IntegracaoModelo> integracoesModelos = Arrays.asList((IntegracaoModelo[]) dao.listObject(IntegracaoModelo[].class, "integracaomodelo?order=nome"));
            for (IntegracaoModelo integracao : integracoesModelos) {
                this.cbLeitores.addItem(integracao);
            }

            // Placeholder root with an empty label. No Pedido is attached until atualizaInterface
            // replaces it.
            this.root = new DefaultMutableTreeNode("");
            DefaultTreeModel model = new DefaultTreeModel(root);
            this.tree.setModel(model);
            this.tree.repaint();

        } catch (Exception e) {
            e.printStackTrace();
            // Shown with a null parent, since the panel is still being built.
            javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Starts a new import. It drops the result, the samples, the plot list, the DataCeres ids and
     * the Pedido, and it installs a fresh model rooted at the new Pedido. add() and add(Amostra)
     * depend on this having run first, and a successful import calls it again at the end.
     */
    public void atualizaInterface() {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            this.result = null;
            this.amostras = new ArrayList<>();
            this.pedido = new Pedido();
            this.nosTalhao = new ArrayList<>();
            this.dataceres_usuario_id = null;
            this.dataceres_amostragem_id = null;
            this.root = new DefaultMutableTreeNode(pedido);
            DefaultTreeModel model = new DefaultTreeModel(root);
            // The custom renderer is installed only here, so the type-specific labels and error
            // icons appear from the first reset onward.
            this.tree.setCellRenderer(new ImportarTreeCellRenderer());
            this.tree.setModel(model);
            this.tree.repaint();

        } catch (Exception e) {
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            // A null cursor makes the panel use its parent's cursor again.
            this.setCursor(null);
        }
    }

    /**
     * Seeds a blank import. After the reset it adds placeholder objects with no saved ids: person
     * "?" of type "F", farm "?" and plot "Não Informado". The user must then select or include
     * real records through the popups.
     */
    public void startEmBranco(Analise analise) {
        atualizaInterface();
        Pessoa pessoa = new Pessoa();
        pessoa.setNome("?");
        pessoa.setTipo("F");

        Fazenda fazenda = new Fazenda();
        // Copies whatever id the new, unsaved Pessoa reports. menuIncluirFazenda later takes the
        // person from the parent node instead.
        fazenda.setPessoa(pessoa.getId());
        fazenda.setNome("?");

        Talhao talhao = new Talhao();
        talhao.setFazenda(fazenda.getId());
        talhao.setNome("Não Informado");

        // The reset leaves the root with no person node, so add() skips its duplicate and CPF/CNPJ
        // checks and never throws for the missing CPF here.
        add(pessoa, fazenda, analise, talhao);
    }

    /**
     * Redraws after callers change node objects directly. reload fires a structure change for the
     * whole model, so JTree drops the expansion state below the root.
     */
    public void atualizaTree() {
        DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
        model.reload();
        this.tree.repaint();
    }

    /**
     * Wraps a single plot in a one-element list and delegates to the list overload.
     */
    public void add(Pessoa pessoa, Fazenda fazenda, Analise analise, Talhao talhao) {
        List<Talhao> tmps = new ArrayList<>();
        tmps.add(talhao);
        add(pessoa, fazenda, analise, tmps);
    }

    /**
     * Scans the root's person nodes for a duplicate first. A person with a positive id matches on
     * id, and any other person matches on CPF/CNPJ. On a match it returns without adding anything,
     * including the analysis and agreement nodes. Otherwise it appends the analysis (if any), a
     * blank agreement, the person, the farm and its plots, and overwrites the Pedido's analysis,
     * agreement, client and farm. Example: two calls for an unsaved person with CPF "x" add nodes
     * once, and the second call returns at the CPF comparison.
     */
    public void add(Pessoa pessoa, Fazenda fazenda, Analise analise, List<Talhao> talhoes) {
        try {
            DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();

            DefaultMutableTreeNode noPessoa = null;
            for (int x = 0; x < this.root.getChildCount(); x++) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.root.getChildAt(x);
                // Analysis and agreement nodes sit beside the person nodes under the root, so they
                // are skipped.
                if (!Pessoa.class.isInstance(no.getUserObject())) {
                    continue;
                }
                Pessoa tmp = (Pessoa) no.getUserObject();

                if (pessoa.getId() > 0) {
                    if (pessoa.getId() == tmp.getId()) {
                        //pessoa já existe
                        return;
                    }
                } else {
                    // Raised only when an unsaved person must be compared with an existing person
                    // node. The catch below shows the message, and nothing is added.
                    if (pessoa.getView_pessoa_cpf_cnpj() == null) {
                        throw new Exception("CPF/CNPJ não encontrado nos dados a importar!");
                    }
                    if (pessoa.getView_pessoa_cpf_cnpj().equals(tmp.getView_pessoa_cpf_cnpj())) {
                        //cpf/cnpj já existe
                        return;
                    }
                }
            }

            // Each call that passes the duplicate check adds its own analysis node and makes it
            // the Pedido's analysis.
            if (analise != null) {
                DefaultMutableTreeNode noAnalise = new DefaultMutableTreeNode(analise);
                this.root.add(noAnalise);
                this.pedido.setAnalise(analise.getId());
            }

            // A new Convenio shows the agreement error icon until menuSelecionarConvenio replaces
            // it. Meanwhile the Pedido holds agreement 0.
            DefaultMutableTreeNode noConvenio = new DefaultMutableTreeNode(new Convenio());
            this.root.add(noConvenio);
            this.pedido.setConvenio(0L);

            // The loop above never assigns noPessoa, so a new person node is added here whenever
            // the duplicate check passes.
            if (noPessoa == null) {
                noPessoa = new DefaultMutableTreeNode(pessoa);
                this.root.add(noPessoa);
                this.pedido.setCliente(pessoa.getId());
            }

            // With no farm, no plots are added either, and later samples need plot nodes from
            // another call.
            if (fazenda != null) {
                DefaultMutableTreeNode noFazenda = new DefaultMutableTreeNode(fazenda);
                noPessoa.add(noFazenda);
                this.pedido.setFazenda(fazenda.getId());

                if (talhoes != null) {
                    for (Talhao talhao : talhoes) {
                        DefaultMutableTreeNode t = new DefaultMutableTreeNode(talhao);
                        noFazenda.add(t);
                        // nosTalhao grows across calls. Only atualizaInterface empties it.
                        this.nosTalhao.add(t);
                    }

                }

            }

            // A single structure event for the root shows all nodes appended above.
            model.nodeStructureChanged(this.root);

        } catch (Exception e) {
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void add(Amostra amostra) {
        add(amostra, null);
    }

    /**
     * Builds the sample node with one child per group package, then inserts it under a plot node.
     * The id argument is compared to the plot's DataCeres id.
     */
    public void add(Amostra amostra, String talhao_dataceres_id) {
        try {
            this.amostras.add(amostra);
            DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
            DefaultMutableTreeNode noAmostra = new DefaultMutableTreeNode(amostra);

            // Children are attached before insertion, so the single insert event below covers
            // them.
            if (amostra.getAmostrasGrupoPacote() != null && !amostra.getAmostrasGrupoPacote().isEmpty()) {
                for (AmostraGrupoPacote tmp : amostra.getAmostrasGrupoPacote()) {
                    DefaultMutableTreeNode noTmp = new DefaultMutableTreeNode(tmp);
                    noAmostra.add(noTmp);
                }

            }

            DefaultMutableTreeNode t = null;
            // With exactly one plot, that plot is used whatever id is given. Otherwise the first
            // plot whose DataCeres id equals the argument wins. Example: plots with ids "a" and
            // "b" and an argument of "b" pick the second plot.
            if (this.nosTalhao.size() == 1) {
                t = this.nosTalhao.get(0);
            } else {
                for (DefaultMutableTreeNode nt : this.nosTalhao) {
                    Talhao tl = (Talhao) nt.getUserObject();
                    if (tl.getDataceres_id().equals(talhao_dataceres_id)) {
                        t = nt;
                        break;
                    }
                }
            }

            // Appends at the end of the plot's children. If no plot matched, t is null, the call
            // throws, and the catch shows the error. The sample was already added to amostras
            // before this point.
            model.insertNodeInto(noAmostra, t, t.getChildCount());
            // Expands the path from the root so the new sample is visible.
            TreeNode[] node = model.getPathToRoot(noAmostra);
            this.tree.makeVisible(new TreePath(node));

        } catch (Exception e) {
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Chooses the popup menu for the selected node's type and enables its items. Person, farm and
     * plot nodes start with "include" and "select" enabled. Once the record is saved, both items
     * stay on only while it has no DataCeres id. Called on both selection changes and mouse
     * clicks.
     */
    private void updateTree() {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            if (!this.tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.tree.getLastSelectedPathComponent();

                if (Pessoa.class.isInstance(no.getUserObject())) {
                    this.tree.setComponentPopupMenu(this.popPessoa);
                    this.menuIncluirPessoa.setEnabled(true);
                    this.menuSelecionarPessoa.setEnabled(true);
                    
                    // For a person, the deciding farm is the first farm with a non-zero id among
                    // the nodes that TreeUtils.getAllNodes returns for this subtree. The return
                    // below stops at that farm, and the finally still restores the cursor.
                    List<DefaultMutableTreeNode> nos = TreeUtils.getAllNodes(no);
                    for(DefaultMutableTreeNode tmp : nos){
                        if(Fazenda.class.isInstance(tmp.getUserObject())){
                            Fazenda faz = (Fazenda) tmp.getUserObject();
                            if(faz.getId() != 0){
                                this.menuIncluirPessoa.setEnabled(faz.getDataceres_id() == null);
                                this.menuSelecionarPessoa.setEnabled(faz.getDataceres_id() == null);
                                return;
                            }
                        }
                    }

                } else if (Fazenda.class.isInstance(no.getUserObject())) {
                    this.tree.setComponentPopupMenu(this.popFazenda);
                    Fazenda faz = (Fazenda)no.getUserObject();
                    this.menuIncluirFazenda.setEnabled(true);
                    this.menuSelecionarFazenda.setEnabled(true);
                    // Example: a saved farm with id 12 and a DataCeres id disables both items,
                    // while a farm with id 0 keeps them enabled.
                    if(faz.getId() != 0){
                        this.menuIncluirFazenda.setEnabled(faz.getDataceres_id() == null);
                        this.menuSelecionarFazenda.setEnabled(faz.getDataceres_id() == null);
                    }
                } else if (Talhao.class.isInstance(no.getUserObject())) {
                    this.tree.setComponentPopupMenu(this.popTalhao);
                    Talhao tal = (Talhao)no.getUserObject();
                    this.menuIncluirTalhao.setEnabled(true);
                    this.menuSelecionarTalhao.setEnabled(true);
                    // Plots use a positive-id test, the same rule that menuIncluirTalhao and the
                    // renderer apply.
                    if(tal.getId() > 0){
                        this.menuIncluirTalhao.setEnabled(tal.getDataceres_id() == null);
                        this.menuSelecionarTalhao.setEnabled(tal.getDataceres_id() == null);
                    }
                } else if (Convenio.class.isInstance(no.getUserObject())) {
                    this.tree.setComponentPopupMenu(this.popConvenio);
                } else if (Pedido.class.isInstance(no.getUserObject())) {
                    this.tree.setComponentPopupMenu(this.popPedido);
                } else if (Amostra.class.isInstance(no.getUserObject())) {
                    this.tree.setComponentPopupMenu(this.popAmostra);
                    // The check item mirrors the sample's editado flag, which marks samples that
                    // import skips.
                    this.ckIgnorarAmostra.setSelected(((Amostra)no.getUserObject()).isEditado());
                } else {
                    // Analysis, group package and root placeholder nodes get no popup.
                    this.tree.setComponentPopupMenu(null);
                }

            } else {
                this.tree.setComponentPopupMenu(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }

    }
    
    /**
     * Returns the current user objects of the plot nodes in insertion order. These are the records
     * chosen or included through the popups, not necessarily the objects first passed to add().
     */
    public List<Talhao> getTalhoesIncluidos(){
        List<Talhao> ts = new ArrayList<>();
        for(DefaultMutableTreeNode no : nosTalhao){
            if (Talhao.class.isInstance(no.getUserObject())) {
                ts.add((Talhao)no.getUserObject());
            }
        }
        return ts;
    }
    
    /**
     * Renders each node by the type of its user object. Unsaved records get the error variant of
     * their icon, the order icon follows Pedido.podeImportar, and ignored samples get a blocked
     * icon. Icons change only when a node-changed event or repaint redraws the row.
     */
    private class ImportarTreeCellRenderer extends DefaultTreeCellRenderer {

        public ImportarTreeCellRenderer() {

        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                boolean expanded, boolean leaf, int row,
                boolean hasFocus) {

            // Sets the default colors and text first, and the branches below override the text and
            // icon.
            super.getTreeCellRendererComponent(tree, value, sel, expanded,
                    leaf, row, hasFocus);

            DefaultMutableTreeNode no = (DefaultMutableTreeNode) value;

            // Keeps the default rendering for nodes with no object.
            if (no.getUserObject() == null) {
                return this;
            }

            if (Pedido.class.isInstance(no.getUserObject())) {
                Pedido x = (Pedido) no.getUserObject();
                setText("Pedido");
                // Uses the same check that menuImportar applies before it will save.
                setIcon(x.podeImportar() ? MenuApp2.ICON_PEDIDO : MenuApp2.ICON_PEDIDO_ERRO);
            } else if (Pessoa.class.isInstance(no.getUserObject())) {
                Pessoa x = (Pessoa) no.getUserObject();
                setText(x.getNome());
                // An id of 0 means the person has not been selected or included yet.
                setIcon(x.getId() == 0 ? MenuApp2.ICON_PESSOA_ERRO : MenuApp2.ICON_PESSOA);
            } else if (Analise.class.isInstance(no.getUserObject())) {
                Analise x = (Analise) no.getUserObject();
                setText(x.getNome());
                setIcon(x.getId() == 0 ? MenuApp2.ICON_ANALISE_ERRO : MenuApp2.ICON_ANALISE);
            } else if (Convenio.class.isInstance(no.getUserObject())) {
                Convenio x = (Convenio) no.getUserObject();
                setText(x.getNome());
                setIcon(x.getId() == 0 ? MenuApp2.ICON_CONVENIO_ERRO : MenuApp2.ICON_CONVENIO);
            } else if (Fazenda.class.isInstance(no.getUserObject())) {
                Fazenda x = (Fazenda) no.getUserObject();
                setText(x.toString());
                setIcon(x.getId() == 0 ? MenuApp2.ICON_FAZENDA_ERRO : MenuApp2.ICON_FAZENDA);
            } else if (Talhao.class.isInstance(no.getUserObject())) {
                Talhao x = (Talhao) no.getUserObject();
                setText(x.toString());
                // Plots count as unsaved for any id up to zero.
                setIcon(x.getId() <= 0 ? MenuApp2.ICON_TALHAO_ERRO : MenuApp2.ICON_TALHAO);
            } else if (Convenio.class.isInstance(no.getUserObject())) {
                Convenio x = (Convenio) no.getUserObject();
                setText(x.toString());
                setIcon(x.getId() == 0 ? MenuApp2.ICON_CONVENIO : MenuApp2.ICON_CONVENIO);
            } else if (Amostra.class.isInstance(no.getUserObject())) {
                Amostra x = (Amostra) no.getUserObject();
                // Example: description "A1" with depth "0-20" renders as "A1 - 0-20". With no
                // depth it renders as just "A1".
                setText(x.getDescricao() + (x.getView_profundidade_nome() == null ? "" : " - " + x.getView_profundidade_nome()));
                // amostras marcadas como editadas são ignoradas na importação
                setIcon(x.isEditado() ? MenuApp2.ICON_AMOSTRA_BLOC : MenuApp2.ICON_AMOSTRA);
            } else if (AmostraGrupoPacote.class.isInstance(no.getUserObject())) {
                AmostraGrupoPacote x = (AmostraGrupoPacote) no.getUserObject();
                setText(x.toString());
                // Group packages always use the same icon and show their own toString text.
                setIcon(MenuApp2.ICON_GRUPO_PACOTE);
            } 
            
            // One renderer component is reused for every row, so each call sets its text and icon
            // again.
            return this;
        }

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // One popup menu per node type. updateTree attaches the right one to the tree on each
        // selection or click.
        popPessoa = new javax.swing.JPopupMenu();
        menuSelecionarPessoa = new javax.swing.JMenuItem();
        menuIncluirPessoa = new javax.swing.JMenuItem();
        menuEditarPessoa = new javax.swing.JMenuItem();
        popFazenda = new javax.swing.JPopupMenu();
        menuSelecionarFazenda = new javax.swing.JMenuItem();
        menuIncluirFazenda = new javax.swing.JMenuItem();
        menuEditarFazenda = new javax.swing.JMenuItem();
        popTalhao = new javax.swing.JPopupMenu();
        menuSelecionarTalhao = new javax.swing.JMenuItem();
        menuIncluirTalhao = new javax.swing.JMenuItem();
        popConvenio = new javax.swing.JPopupMenu();
        menuSelecionarConvenio = new javax.swing.JMenuItem();
        popPedido = new javax.swing.JPopupMenu();
        menuImportar = new javax.swing.JMenuItem();
        popAmostra = new javax.swing.JPopupMenu();
        ckIgnorarAmostra = new javax.swing.JCheckBoxMenuItem();
        pnDados = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();
        lbTitulo = new javax.swing.JLabel();
        pnbt = new javax.swing.JPanel();
        btAjuda = new javax.swing.JButton();
        btCancelar = new javax.swing.JButton();
        pnGrupo = new javax.swing.JPanel();
        scrollGrupo = new javax.swing.JScrollPane();
        tree = new javax.swing.JTree();
        pnTipo = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        cbLeitores = new javax.swing.JComboBox<>();
        pnParametros = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        txtCodigoAmostra = new javax.swing.JTextField();
        btLimparChecagem = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        btChecarAmostra = new javax.swing.JButton();

        menuSelecionarPessoa.setText("Selecionar Pessoa");
        menuSelecionarPessoa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSelecionarPessoaActionPerformed(evt);
            }
        });
        popPessoa.add(menuSelecionarPessoa);

        menuIncluirPessoa.setText("Incluir Pessoa");
        menuIncluirPessoa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuIncluirPessoaActionPerformed(evt);
            }
        });
        popPessoa.add(menuIncluirPessoa);

        menuEditarPessoa.setText("Editar Pessoa");
        menuEditarPessoa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuEditarPessoaActionPerformed(evt);
            }
        });
        popPessoa.add(menuEditarPessoa);

        menuSelecionarFazenda.setText("Selecionar Fazenda");
        menuSelecionarFazenda.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSelecionarFazendaActionPerformed(evt);
            }
        });
        popFazenda.add(menuSelecionarFazenda);

        menuIncluirFazenda.setText("Incluir Fazenda");
        menuIncluirFazenda.setToolTipText("");
        menuIncluirFazenda.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuIncluirFazendaActionPerformed(evt);
            }
        });
        popFazenda.add(menuIncluirFazenda);

        menuEditarFazenda.setText("Editar Fazenda");
        menuEditarFazenda.setToolTipText("");
        menuEditarFazenda.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuEditarFazendaActionPerformed(evt);
            }
        });
        popFazenda.add(menuEditarFazenda);

        menuSelecionarTalhao.setText("Selecionar Talhão");
        menuSelecionarTalhao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSelecionarTalhaoActionPerformed(evt);
            }
        });
        popTalhao.add(menuSelecionarTalhao);

        menuIncluirTalhao.setText("Incluir Talhão");
        menuIncluirTalhao.setToolTipText("");
        menuIncluirTalhao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuIncluirTalhaoActionPerformed(evt);
            }
        });
        popTalhao.add(menuIncluirTalhao);

        menuSelecionarConvenio.setText("Selecionar Convênio");
        menuSelecionarConvenio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSelecionarConvenioActionPerformed(evt);
            }
        });
        popConvenio.add(menuSelecionarConvenio);

        menuImportar.setText("Importar Pedido");
        menuImportar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuImportarActionPerformed(evt);
            }
        });
        popPedido.add(menuImportar);

        // Toggling this item flips the selected sample's editado flag through
        // ckIgnorarAmostraActionPerformed.
        ckIgnorarAmostra.setText("Ignorar essa amostra na importação");
        ckIgnorarAmostra.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                ckIgnorarAmostraMouseClicked(evt);
            }
        });
        ckIgnorarAmostra.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckIgnorarAmostraActionPerformed(evt);
            }
        });
        popAmostra.add(ckIgnorarAmostra);

        // The whole form sits in the center of the panel's BorderLayout.
        setLayout(new java.awt.BorderLayout());

        pnDados.setBackground(new java.awt.Color(255, 255, 255));
        pnDados.setBorder(javax.swing.BorderFactory.createTitledBorder("Integrações API"));
        pnDados.setPreferredSize(new java.awt.Dimension(600, 600));
        pnDados.setLayout(new java.awt.GridBagLayout());

        jPanel7.setLayout(new java.awt.GridBagLayout());

        lbTitulo.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lbTitulo.setText("Importar Amostras");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
        jPanel7.add(lbTitulo, gridBagConstraints);

        pnbt.setLayout(new java.awt.GridLayout(1, 0));

        btAjuda.setText("Ajuda");
        btAjuda.setToolTipText("Clique para acessar ajuda sobre a tela.");
        btAjuda.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btAjudaActionPerformed(evt);
            }
        });
        pnbt.add(btAjuda);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        pnbt.add(btCancelar);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        jPanel7.add(pnbt, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
        pnDados.add(jPanel7, gridBagConstraints);

        pnGrupo.setPreferredSize(new java.awt.Dimension(200, 33));
        pnGrupo.setLayout(new java.awt.GridBagLayout());

        // A click runs updateTree even when the selection does not change, so the menus get
        // refreshed again.
        tree.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                treeMouseClicked(evt);
            }
        });
        tree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                treeValueChanged(evt);
            }
        });
        scrollGrupo.setViewportView(tree);

        // The tree fills row 2 across all five columns. The model selector is row 0, and the
        // code-checking controls are row 1.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnGrupo.add(scrollGrupo, gridBagConstraints);

        pnTipo.setMinimumSize(new java.awt.Dimension(400, 80));
        pnTipo.setPreferredSize(new java.awt.Dimension(12, 80));
        pnTipo.setRequestFocusEnabled(false);
        pnTipo.setLayout(new java.awt.GridBagLayout());

        jPanel3.setPreferredSize(new java.awt.Dimension(34, 20));
        // 2 is BoxLayout.LINE_AXIS, which puts the label and the combo in one row.
        jPanel3.setLayout(new javax.swing.BoxLayout(jPanel3, 2));

        jLabel2.setText("Tipo de importação: ");
        jPanel3.add(jLabel2);

        cbLeitores.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbLeitoresActionPerformed(evt);
            }
        });
        jPanel3.add(cbLeitores);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnTipo.add(jPanel3, gridBagConstraints);

        // Holds the panel of the reader chosen in the combo, replaced on each selection.
        pnParametros.setLayout(new java.awt.BorderLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.ipady = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnTipo.add(pnParametros, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        pnGrupo.add(pnTipo, gridBagConstraints);

        jLabel3.setText("Checar amostras por código:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnGrupo.add(jLabel3, gridBagConstraints);

        txtCodigoAmostra.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                txtCodigoAmostraMouseClicked(evt);
            }
        });
        // Key releases go to txtCodigoAmostraKeyReleased, which triggers the check on Enter.
        txtCodigoAmostra.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodigoAmostraKeyReleased(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnGrupo.add(txtCodigoAmostra, gridBagConstraints);

        // Marks every sample as ignored, so the codes checked afterwards decide which samples
        // import.
        btLimparChecagem.setText("Limpar checagem");
        btLimparChecagem.setMinimumSize(new java.awt.Dimension(200, 6));
        btLimparChecagem.setPreferredSize(new java.awt.Dimension(200, 6));
        btLimparChecagem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btLimparChecagemActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnGrupo.add(btLimparChecagem, gridBagConstraints);

        jSeparator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        pnGrupo.add(jSeparator1, gridBagConstraints);

        btChecarAmostra.setMinimumSize(new java.awt.Dimension(20, 6));
        btChecarAmostra.setPreferredSize(new java.awt.Dimension(30, 6));
        btChecarAmostra.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btChecarAmostraActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 2);
        pnGrupo.add(btChecarAmostra, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnDados.add(pnGrupo, gridBagConstraints);

        pnGrupo.getAccessibleContext().setAccessibleName("");

        add(pnDados, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Closes the current tab in the main window without saving anything.
     */
    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        MenuApp2.getInstance().closeTab();
    }//GEN-LAST:event_btCancelarActionPerformed

    /**
     * Selection changes and clicks (next handler) both re-evaluate the popup menus.
     */
    private void treeValueChanged(javax.swing.event.TreeSelectionEvent evt) {//GEN-FIRST:event_treeValueChanged
        this.updateTree();
    }//GEN-LAST:event_treeValueChanged

    private void treeMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_treeMouseClicked
        this.updateTree();
    }//GEN-LAST:event_treeMouseClicked

    /**
     * Swaps in the reader for the selected integration model. It removes the old parameter panel,
     * builds a reader through LeitorFabrica, passes this panel to it and shows its panel. The
     * code-checking controls are enabled only if that reader supports sample checking.
     */
    private void cbLeitoresActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbLeitoresActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            pnParametros.removeAll();
            IntegracaoModelo integracaoModelo = (IntegracaoModelo) this.cbLeitores.getSelectedItem();
            LeCodigo ler = LeitorFabrica.getLeitor(integracaoModelo, dao_ceres);
            // With no reader, the parameter area stays empty and the checking controls keep their
            // previous state.
            if (ler != null) {
                ler.setFrm(this);
                JPanel sub = ler.getPainelLeitura();
                // Added with no constraint, so BorderLayout puts the reader's panel in the center.
                pnParametros.add(sub);

                this.txtCodigoAmostra.setEnabled(ler.checagem_de_amostras());
                this.btChecarAmostra.setEnabled(ler.checagem_de_amostras());
                this.btLimparChecagem.setEnabled(ler.checagem_de_amostras());
            }
            // Re-lays out the area after its child changed.
            pnParametros.validate();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_cbLeitoresActionPerformed

    /**
     * Replaces a person node with a record from the search dialog and makes it the order's client.
     * A null result, such as from cancelling, leaves everything unchanged. Errors are only
     * printed.
     */
    private void menuSelecionarPessoaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuSelecionarPessoaActionPerformed
        try {
            DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.tree.getLastSelectedPathComponent();
            if (Pessoa.class.isInstance(no.getUserObject())) {
                Pessoa tmp = FrmPesquisar.getPessoa();
                if (tmp != null) {
                    no.setUserObject(tmp);
                    this.pedido.setCliente(tmp.getId());
                    // Tells the model this node changed, so the renderer redraws it with the new
                    // name and icon.
                    model.nodeChanged(no);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//GEN-LAST:event_menuSelecionarPessoaActionPerformed

    /**
     * Replaces a farm node with one of the client's farms from the search dialog. The Pedido's
     * client must be set first.
     */
    private void menuSelecionarFazendaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuSelecionarFazendaActionPerformed
        try {
            if (pedido.getCliente() == null || pedido.getCliente() == 0) {
                JOptionPane.showMessageDialog(this, "Seleciona uma pessoa antes.", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }

            DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.tree.getLastSelectedPathComponent();
            if (Fazenda.class.isInstance(no.getUserObject())) {
                Fazenda faz_original = (Fazenda) no.getUserObject();
                Fazenda tmp = FrmPesquisar.getFazenda(pedido.getCliente());
                if (tmp != null) {
                    
                    // If the placeholder carried a DataCeres id, that id moves to the chosen farm
                    // and the farm is saved. Example: a farm with id 42 is updated through
                    // "fazenda?id=eq.42". After that, updateTree disables include and select for
                    // it.
                    if(faz_original.getDataceres_id() != null){
                        tmp.setDataceres_id(faz_original.getDataceres_id());
                        dao.updateObject(tmp, "fazenda?id=eq." + tmp.getId());
                    }
                    
                    no.setUserObject(tmp);
                    this.pedido.setFazenda(tmp.getId());
                    model.nodeChanged(no);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//GEN-LAST:event_menuSelecionarFazendaActionPerformed

    /**
     * Opens the person prerequisites dialog for an unsaved person. The object is read back right
     * after the call, and its id becomes the order's client. If the id is still 0, the client
     * guards in the other handlers keep refusing.
     */
    private void menuIncluirPessoaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuIncluirPessoaActionPerformed
        try {
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.tree.getLastSelectedPathComponent();
            DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();

            if (Pessoa.class.isInstance(no.getUserObject())) {

                Pessoa tmp = (Pessoa) no.getUserObject();

                if (tmp.getId() == 0) {
                    SubPrerequisitosPessoa.iniciarDialog(tmp);
                    no.setUserObject(tmp);
                    this.pedido.setCliente(tmp.getId());
                    model.nodeChanged(no);
                } else {
                    this.pedido.setCliente(tmp.getId());
                    JOptionPane.showMessageDialog(this, "Pessoa já foi incluída.", "Atenção!", JOptionPane.WARNING_MESSAGE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }//GEN-LAST:event_menuIncluirPessoaActionPerformed

    /**
     * Opens the person editor as a dialog, but only for a saved person and only once the order has
     * a client. The tree is not refreshed afterwards.
     */
    private void menuEditarPessoaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuEditarPessoaActionPerformed
        try {
            if (pedido.getCliente() == null || pedido.getCliente() == 0) {
                JOptionPane.showMessageDialog(this, "Seleciona uma pessoa antes.", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.tree.getLastSelectedPathComponent();
            if (Pessoa.class.isInstance(no.getUserObject())) {
                Pessoa tmp = (Pessoa) no.getUserObject();
                
                if (tmp.getId() != 0) {
                    FrmPessoaEditar frm = new FrmPessoaEditar(tmp);
                    frm.abrirComoDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//GEN-LAST:event_menuEditarPessoaActionPerformed

    /**
     * Creates a farm for the parent person through the farm editor. It only acts on an unsaved
     * farm while the order has a client.
     */
    private void menuIncluirFazendaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuIncluirFazendaActionPerformed
        try {
            if (pedido.getCliente() == null || pedido.getCliente() == 0) {
                JOptionPane.showMessageDialog(this, "Seleciona uma pessoa antes.", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }

            DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.tree.getLastSelectedPathComponent();
            if (Fazenda.class.isInstance(no.getUserObject())) {
                Fazenda tmp = (Fazenda) no.getUserObject();
                // Farm nodes are always children of person nodes in add(), so the parent's object
                // is the owner.
                Pessoa pessoa = (Pessoa) ((DefaultMutableTreeNode) no.getParent()).getUserObject();
                if (tmp != null && tmp.getId() == 0) {
                    FrmEditarFazenda frm = new FrmEditarFazenda(tmp, pessoa);
                    frm.setVisible(true);
                    // The farm's id is read right after setVisible returns and becomes the order's
                    // farm.
                    no.setUserObject(tmp);
                    this.pedido.setFazenda(tmp.getId());
                    model.nodeChanged(no);
                } else {
                    JOptionPane.showMessageDialog(this, "Fazenda já foi incluída.", "Atenção!", JOptionPane.WARNING_MESSAGE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//GEN-LAST:event_menuIncluirFazendaActionPerformed

    /**
     * Opens the farm editor for a saved farm. Both a client and a farm must already be set on the
     * order.
     */
    private void menuEditarFazendaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuEditarFazendaActionPerformed
        try {
            if (pedido.getCliente() == null || pedido.getCliente() == 0) {
                JOptionPane.showMessageDialog(this, "Seleciona uma pessoa antes.", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            if (pedido.getFazenda() == null || pedido.getFazenda() == 0) {
                JOptionPane.showMessageDialog(this, "Seleciona uma fazenda antes.", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }

            DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.tree.getLastSelectedPathComponent();
            if (Fazenda.class.isInstance(no.getUserObject())) {
                Fazenda tmp = (Fazenda) no.getUserObject();
                Pessoa pessoa = (Pessoa) ((DefaultMutableTreeNode) no.getParent()).getUserObject();

                if (tmp.getId() != 0) {
                    FrmEditarFazenda frm = new FrmEditarFazenda(tmp, pessoa);
                    frm.setVisible(true);
                    no.setUserObject(tmp);
                    this.pedido.setFazenda(tmp.getId());
                    model.nodeChanged(no);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }//GEN-LAST:event_menuEditarFazendaActionPerformed

    /**
     * Replaces a plot node with one of the order's current farm's plots from the search dialog.
     * The Pedido has no plot field, so only the node changes. Import later copies the plot's id
     * onto its samples.
     */
    private void menuSelecionarTalhaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuSelecionarTalhaoActionPerformed
        try {
            if (pedido.getFazenda() == null || pedido.getFazenda() == 0) {
                JOptionPane.showMessageDialog(this, "Seleciona uma fazenda antes.", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.tree.getLastSelectedPathComponent();
            if (Talhao.class.isInstance(no.getUserObject())) {
                Talhao talhao_original = (Talhao) no.getUserObject();
                Talhao tmp = FrmPesquisar.getTalhao(pedido.getFazenda());
                if (tmp != null) {
                    
                    // Like the farm case, the placeholder's DataCeres id moves to the chosen plot
                    // and is saved through "talhao?id=eq.<id>".
                    if(talhao_original.getDataceres_id() != null){
                        tmp.setDataceres_id(talhao_original.getDataceres_id());
                        dao.updateObject(tmp, "talhao?id=eq." + tmp.getId());
                    }
                    
                    no.setUserObject(tmp);
                    model.nodeChanged(no);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }//GEN-LAST:event_menuSelecionarTalhaoActionPerformed

    /**
     * Saves an unsaved plot under its parent farm. The user confirms the name in a dialog
     * pre-filled with the current one. Cancel or an empty name only shows a warning.
     */
    private void menuIncluirTalhaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuIncluirTalhaoActionPerformed
        try {
            if (pedido.getFazenda() == null || pedido.getFazenda() == 0) {
                JOptionPane.showMessageDialog(this, "Seleciona uma fazenda antes.", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.tree.getLastSelectedPathComponent();
            if (!Talhao.class.isInstance(no.getUserObject())) {
                return;
            }

            Talhao tmp = (Talhao) no.getUserObject();
            // The farm id comes from the parent node, not from the order's farm field checked
            // above.
            Fazenda fazenda = (Fazenda) ((DefaultMutableTreeNode) no.getParent()).getUserObject();
            if (tmp == null || tmp.getId() > 0) {
                JOptionPane.showMessageDialog(this, "Talhão já foi incluído.", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }

            String th = JOptionPane.showInputDialog(this, "Incluir Talhão", tmp.getNome());
            if (th == null || th.equals("")) {
                JOptionPane.showMessageDialog(this, "Valor inválido.", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }

            // A new id from the sequence is assigned before the insert, so the renderer and
            // updateTree treat the plot as saved afterwards.
            tmp.setId(dao.getSeq());
            tmp.setNome(th);
            tmp.setFazenda(fazenda.getId());
            dao.includeObject(tmp, "talhao");
            no.setUserObject(tmp);
            model.nodeChanged(no);

            JOptionPane.showMessageDialog(this, "Talhão incluído.", "OK!", JOptionPane.INFORMATION_MESSAGE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }//GEN-LAST:event_menuIncluirTalhaoActionPerformed

    /**
     * Replaces the agreement placeholder with the chosen agreement and puts its id on the order.
     * Prices at import are looked up by this id.
     */
    private void menuSelecionarConvenioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuSelecionarConvenioActionPerformed
        try {
            DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.tree.getLastSelectedPathComponent();
            if (Convenio.class.isInstance(no.getUserObject())) {
                Convenio tmp = FrmPesquisar.getConvenio();
                if (tmp != null) {
                    no.setUserObject(tmp);
                    this.pedido.setConvenio(tmp.getId());
                    model.nodeChanged(no);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//GEN-LAST:event_menuSelecionarConvenioActionPerformed

    /**
     * Saves the order. It requires podeImportar to pass, a selected order node and a confirmation.
     * Then it stamps plot ids on samples, inserts the order and every sample not ignored, applies
     * group prices and methods, handles the DataCeres links, opens the saved order and resets the
     * panel. Any exception stops the remaining steps and is shown, records already written are
     * left as they are, and the tree is kept.
     */
    private void menuImportarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuImportarActionPerformed
        try {
            if(!this.pedido.podeImportar()){
                JOptionPane.showMessageDialog(this, "Falta informações para importação.", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.tree.getLastSelectedPathComponent();

            // Returning inside the try still reaches the finally, which restores the cursor.
            if (!Pedido.class.isInstance(no.getUserObject())) {
                return;
            }

            int resposta = javax.swing.JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja importar o pedido?", "Confirmar",
                JOptionPane.YES_NO_OPTION);

            if (resposta == JOptionPane.YES_OPTION) {

                // Plot nodes may have been replaced after their samples were added. So each sample
                // takes its id from the plot object the node holds now, not the one it was placed
                // under.
                for (DefaultMutableTreeNode nt : this.nosTalhao) {
                    Talhao th = (Talhao) nt.getUserObject();

                    List<DefaultMutableTreeNode> nos_filhos = TreeUtils.getAllNodes(nt);
                    for (DefaultMutableTreeNode no_filho : nos_filhos) {
                        if (Amostra.class.isInstance(no_filho.getUserObject())) {
                            Amostra am = (Amostra) no_filho.getUserObject();
                            am.setTalhao(th.getId());
                        }
                    }
                }
                
                // The integration recorded is the one selected in the combo at this moment.
                IntegracaoModelo integracaoModelo = (IntegracaoModelo) cbLeitores.getSelectedItem();
                this.pedido.setIntegracao(integracaoModelo.getId());
                this.pedido.setResults(this.result);
                // The order gets a sequence id, the current year and the next number for that
                // year, and is inserted. The stored function then receives the order and its
                // analysis.
                this.pedido.setId(dao.getSeq());
                this.pedido.setAno(CampoData.getAno());
                this.pedido.setNumero(dao.getProximoNumero(pedido.getAno(), "pedido"));
                dao.includeObject(this.pedido, "pedido");
                dao.fnc_pedidolancamento_add(this.pedido.getId(), this.pedido.getAnalise());
                
                
                // A DataCeres user link is created only when the client has none yet, so a second
                // import for the same client reuses the first link.
                if(this.dataceres_usuario_id != null){
                    List<Dataceres_usuario_pessoa> usuarios = Arrays.asList((Dataceres_usuario_pessoa[]) dao.listObject(Dataceres_usuario_pessoa[].class, "view_dataceres_usuario_pessoa?pessoa=eq."+pedido.getCliente()));
                    if(usuarios == null || usuarios.isEmpty()){
                        Dataceres_usuario_pessoa novo = new Dataceres_usuario_pessoa();
                        novo.setId(dao.getSeq());
                        novo.setPessoa(pedido.getCliente());
                        novo.setId_dataceres(this.dataceres_usuario_id);
                        dao.includeObject(novo, "dataceres_usuario_pessoa");
                    }
                }

                // The agreement's group prices for this analysis are loaded once for all samples.
                // Example: agreement 3 and analysis 7 query
                // "view_convenioprecogrupo?convenio=eq.3&view_analise=eq.7&order=view_grupopacote_nome".
                List<ConvenioPrecoGrupo> convenio_precos_grupo = Arrays.asList((ConvenioPrecoGrupo[]) dao.listObject(ConvenioPrecoGrupo[].class, "view_convenioprecogrupo?convenio=eq." + this.pedido.getConvenio() + "&view_analise=eq." + this.pedido.getAnalise() + "&order=view_grupopacote_nome"));

                for (Amostra nova : this.amostras) {
                    // Samples flagged editado are ignored. They get no id and are not saved.
                    if(nova.isEditado()){
                        continue;
                    }
                    nova.setId(dao.getSeq());
                    nova.setAno(CampoData.getAno());
                    // Sample numbers come from a per-year, per-analysis counter, one call per
                    // sample.
                    nova.setNumero(dao.getProximaamostra(nova.getAno(), this.pedido.getAnalise()));
                    nova.setAnalise(this.pedido.getAnalise());
                    nova.setPedido(this.pedido.getId());
                    nova.setData(new Date());
                    nova.setData_coleta(new Date());
                    dao.includeObject(nova, "amostra");
                    dao.fnc_amostralancamento_add(nova.getId(), nova.getAnalise());

                    //se a lista de grupos não estiver nula para esta amostras.
                    if (nova.getAmostrasGrupoPacote() != null && !nova.getAmostrasGrupoPacote().isEmpty()) {

                        List<Long> p_idgrupo = new ArrayList<>();
                        List<Float> p_valgrupo = new ArrayList<>();
                        List<String> pacotes_obter_metodos = new ArrayList<>();
                        for (AmostraGrupoPacote grupo : nova.getAmostrasGrupoPacote()) {

                            for (ConvenioPrecoGrupo x : convenio_precos_grupo) {
                                // Compares the unboxed values, since comparing two Long objects
                                // with == would test identity. Every matching price row adds a
                                // pair, and a group with no price row adds none.
                                if (grupo.getGrupopacote().longValue() == x.getGrupopacote().longValue()) {
                                    p_idgrupo.add(x.getGrupopacote());
                                    p_valgrupo.add(x.getValor());
                                }
                            }
                            // The package prices linked to the group decide which methods are
                            // requested below.
                            List<PacotePrecoGrupo> pgs = Arrays.asList((PacotePrecoGrupo[]) dao.listObject(PacotePrecoGrupo[].class, "pacoteprecogrupo?grupopacote=eq." + grupo.getGrupopacote()));
                            for (PacotePrecoGrupo pg : pgs) {
                                pacotes_obter_metodos.add(String.valueOf(pg.getPacotepreco()));
                            }
                        }

                        List<Long> p_idmetodo = new ArrayList<>();
                        // Joins the package ids into one OR filter. Example: packages 5 and 9 give
                        // "view_metodo?or=(pacotepreco.eq.5,pacotepreco.eq.9)".
                        String metodo_where = "";
                        for (String tmp : pacotes_obter_metodos) {
                            metodo_where += (metodo_where.equals("") ? "" : ",");
                            metodo_where += "pacotepreco.eq." + tmp;
                        }

                        List<Metodo> metodos = Arrays.asList((Metodo[]) dao.listObject(Metodo[].class, "view_metodo?or=(" + metodo_where + ")"));
                        for (Metodo metodo : metodos) {
                            // Drops duplicate method ids while keeping the first-seen order,
                            // because several packages can share a method.
                            if (!p_idmetodo.contains(metodo.getId())) {
                                p_idmetodo.add(metodo.getId());
                            }
                        }

                        Long p_idpedido = this.pedido.getId();
                        List<Long> p_idamostra = new ArrayList<>();
                        p_idamostra.add(nova.getId());
                        // The package lists are sent empty, so only groups, group prices and
                        // methods are applied to this one sample.
                        List<Long> p_idpacote = new ArrayList<>();
                        List<Float> p_valpacote = new ArrayList<>();

                        dao.fnc_updatetipoanalise(p_idpedido, p_idamostra, p_idpacote, p_valpacote, p_idgrupo, p_valgrupo, p_idmetodo);
                        // Logs the sample's analysis-type change under the logged-in user's login.
                        LogUtils.amostra_tipo_analise(nova, MenuApp2.getInstance().getUsuario().getLogin(), dao);
                    }
                }
                
                // Reloads the saved order with everything the inserts and stored functions
                // produced, before default reports are saved and the DataCeres sync runs.
                this.pedido = Pedido.carregaPedido(this.pedido.getId(), this.dao);
                this.pedido.salvarLaudosPadroes(dao);
                
                if(this.dataceres_amostragem_id != null){
                    DataCeresSincronizador.sincronizarPedido(this.pedido);
                    Amostragem am = Amostragem.carregaAmostragem(dataceres_amostragem_id, this.dao_dataceres);
                    // The sampling record is pointed at whatever DataCeres id the reloaded order
                    // holds after the sync.
                    am.setPedidoid(this.pedido.getDataceres_id());
                    this.dao_dataceres.updateObject(am, "amostragem?id=eq."+am.getId());
                }

                // Opens the saved order in a new editor tab.
                MenuApp2.getInstance().addTab(new FrmPedidoEditar(this.pedido), "Editar Pedido");

                // Clears the tree and the sample list, so the same samples cannot be imported
                // twice from this panel.
                this.atualizaInterface();
            }

        } catch (Exception e) {
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuImportarActionPerformed

    private void btAjudaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btAjudaActionPerformed
        Ajuda.get(this);
    }//GEN-LAST:event_btAjudaActionPerformed

    /**
     * Flips the ignore flag of the selected sample. nodeChanged redraws it with the blocked or
     * normal icon.
     */
    private void ckIgnorarAmostraActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckIgnorarAmostraActionPerformed
        try {
            DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.tree.getLastSelectedPathComponent();
            if (Amostra.class.isInstance(no.getUserObject())) {
                Amostra tmp = (Amostra) no.getUserObject();
                if (tmp != null) {
                    tmp.setEditado(!tmp.isEditado());
                    model.nodeChanged(no);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//GEN-LAST:event_ckIgnorarAmostraActionPerformed

    private void ckIgnorarAmostraMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_ckIgnorarAmostraMouseClicked

    }//GEN-LAST:event_ckIgnorarAmostraMouseClicked

    private void txtCodigoAmostraMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_txtCodigoAmostraMouseClicked

    }//GEN-LAST:event_txtCodigoAmostraMouseClicked

    private void txtCodigoAmostraKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodigoAmostraKeyReleased
        // Key code 10 is Enter, so typing a code and pressing Enter runs the check.
        if (evt.getKeyCode() == 10) {
            this.btChecarAmostra.doClick();
        }
        // Repaints on every key release.
        this.tree.repaint();
    }//GEN-LAST:event_txtCodigoAmostraKeyReleased

    private void btLimparChecagemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btLimparChecagemActionPerformed
        // Sets every sample to ignored. Checking codes one by one then re-enables only the samples
        // found, so only those import.
        for (Amostra amostra : this.amostras) {
            amostra.setEditado(true);
        }
        this.tree.repaint();
    }//GEN-LAST:event_btLimparChecagemActionPerformed

    /**
     * Finds the first sample whose integration code equals the trimmed text, ignoring case, and
     * un-ignores it. Example: " ab12 " becomes "ab12" and matches "AB12". No match shows a
     * warning.
     */
    private void btChecarAmostraActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btChecarAmostraActionPerformed
        String cod = this.txtCodigoAmostra.getText().trim();
        boolean encontrado = false;
        for (Amostra amostra : this.amostras) {
            if (amostra.getIntegracao().equalsIgnoreCase(cod)) {
                amostra.setEditado(false);
                encontrado = true;
                // A repaint is enough, since the renderer reads the flag again on every draw.
                this.tree.repaint();
                break;
            }
        }
        if (!encontrado) {
            JOptionPane.showMessageDialog(this, "Código não encontrado!", "Atenção!", JOptionPane.WARNING_MESSAGE);
        }
    }//GEN-LAST:event_btChecarAmostraActionPerformed

    /**
     * Reads the flag shared by all instances.
     */
    public static boolean isSemCPF() {
        return semCPF;
    }

    /**
     * Changes the flag for every instance at once.
     */
    public static void setSemCPF(boolean semCPF_) {
        semCPF = semCPF_;
    }

    /**
     * Stored and written into the order's results only when menuImportar saves it.
     */
    public void setResult(String result) {
        this.result = result;
    }
    
    

    /**
     * Read at import to decide whether to link the client to a DataCeres user.
     */
    public void setDataceres_usuario_id(String dataceres_usuario_id) {
        this.dataceres_usuario_id = dataceres_usuario_id;
    }

    /**
     * Read at import to decide whether to sync the order and update the sampling record.
     */
    public void setDataceres_amostragem_id(String dataceres_amostragem_id) {
        this.dataceres_amostragem_id = dataceres_amostragem_id;
    }

    public String getDataceres_amostragem_id() {
        return dataceres_amostragem_id;
    }
    
    /**
     * Returns the list itself, so callers see, and can change, the same samples that import uses.
     */
    public List<Amostra> getAmostras() {
        return amostras;
    }

    /**
     * Gives callers direct access to the tree. Changes they make to node objects show up after
     * atualizaTree or a repaint.
     */
    public JTree getTree() {
        return tree;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btAjuda;
    private javax.swing.JButton btCancelar;
    private javax.swing.JButton btChecarAmostra;
    private javax.swing.JButton btLimparChecagem;
    /**
     * Raw JComboBox whose items are IntegracaoModelo objects, cast back in
     * cbLeitoresActionPerformed and menuImportarActionPerformed.
     */
    private javax.swing.JComboBox cbLeitores;
    private javax.swing.JCheckBoxMenuItem ckIgnorarAmostra;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JLabel lbTitulo;
    private javax.swing.JMenuItem menuEditarFazenda;
    private javax.swing.JMenuItem menuEditarPessoa;
    private javax.swing.JMenuItem menuImportar;
    private javax.swing.JMenuItem menuIncluirFazenda;
    private javax.swing.JMenuItem menuIncluirPessoa;
    private javax.swing.JMenuItem menuIncluirTalhao;
    private javax.swing.JMenuItem menuSelecionarConvenio;
    private javax.swing.JMenuItem menuSelecionarFazenda;
    private javax.swing.JMenuItem menuSelecionarPessoa;
    private javax.swing.JMenuItem menuSelecionarTalhao;
    private javax.swing.JPanel pnDados;
    private javax.swing.JPanel pnGrupo;
    private javax.swing.JPanel pnParametros;
    private javax.swing.JPanel pnTipo;
    private javax.swing.JPanel pnbt;
    private javax.swing.JPopupMenu popAmostra;
    private javax.swing.JPopupMenu popConvenio;
    private javax.swing.JPopupMenu popFazenda;
    private javax.swing.JPopupMenu popPedido;
    private javax.swing.JPopupMenu popPessoa;
    private javax.swing.JPopupMenu popTalhao;
    private javax.swing.JScrollPane scrollGrupo;
    /**
     * Its model is replaced on each atualizaInterface, so handlers fetch the current model from
     * the tree each time.
     */
    private javax.swing.JTree tree;
    private javax.swing.JTextField txtCodigoAmostra;
    // End of variables declaration//GEN-END:variables
}

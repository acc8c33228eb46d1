/*
 * Modal dialog that lets the user pick the agreement's price packages and package groups for the
 * samples of one order, then saves that choice on the samples or on an addendum. The constructor
 * loads the order's analysis and price lists, prefills the selection from the first sample when
 * all samples share one analysis type, and fills three trees: available packages, available groups
 * and selected items. The price objects carry a bloqueado flag, which the renderer paints and
 * checaPacotesDeGrupo sets for every package a chosen group covers. Salvar writes through DAO_LAB
 * and sets the static alterado flag that callers read after abrir returns.
 */
package elleren.visao.pedido;

import ceresonemodel.analise.Amostra;
import ceresonemodel.analise.AmostraGrupoPacote;
import ceresonemodel.analise.AmostraPacotePreco;
import ceresonemodel.analise.Analise;
import ceresonemodel.analise.ConvenioPreco;
import ceresonemodel.analise.ConvenioPrecoGrupo;
import ceresonemodel.analise.Metodo;
import ceresonemodel.analise.Pedido;
import ceresonemodel.analise.Pedido_aditivo;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.log.LogUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import elleren.visao.MenuApp2;

/**
 * The dialog is modal and owned by the MenuApp2 main window. Its four price lists are the state
 * shared by every handler: two hold all available entries and two hold the current selection. Each
 * change must update both the list and the matching tree model, because the trees are never
 * rebuilt from the selected lists after construction.
 */
public class FrmSelecionarTipoAnalise extends javax.swing.JDialog {

    /**
     * Data access object taken from the main window; every query and every stored function call in
     * this dialog goes through it.
     */
    private DAO_LAB dao;
    /**
     * The order being edited; it supplies the agreement and analysis ids used to filter every
     * price query, and its id is passed to the non-addendum save.
     */
    private Pedido pedido;
    /**
     * Samples that receive the chosen configuration. The prefill reads only the first one, and
     * both save paths loop over all of them.
     */
    private List<Amostra> amostras;
    /**
     * Analysis loaded in inicializaDados. Its conclusion flag hides the package panel and limits
     * group selection to one; it stays null if that load fails.
     */
    private Analise analise;

    /**
     * Result of the last dialog opened. It is meaningful only after abrir returns, and it is true
     * only when Salvar finished without an exception.
     */
    public static boolean isAlterado() {
        return alterado;
    }

    /**
     * Every package price of the agreement for this analysis, loaded once. Later searches filter
     * it in memory, and its elements' bloqueado flags are toggled as the selection changes.
     */
    private List<ConvenioPreco> convenio_precos = new ArrayList<>();
    /**
     * Every group price of the agreement for this analysis, loaded once and filtered in memory in
     * the same way as the package list.
     */
    private List<ConvenioPrecoGrupo> convenio_precos_grupo = new ArrayList<>();

    /**
     * Packages chosen directly. The code keeps this list free of any package that a selected group
     * already contains.
     */
    private List<ConvenioPreco> convenio_precos_selecionados = new ArrayList<>();
    /**
     * Groups chosen. When the analysis is a conclusion this list holds at most one entry, because
     * atualizaGrupos enforces that limit.
     */
    private List<ConvenioPrecoGrupo> convenio_precos_grupo_selecionados = new ArrayList<>();

    /**
     * Static, so the single value is shared by every instance. Both abrir overloads reset it to
     * false before showing a new dialog.
     */
    private static boolean alterado;

    /**
     * Addendum being built, or null. It chooses the save path, and a non-null value also skips the
     * prefill from the samples.
     */
    private Pedido_aditivo aditivo;

    /**
     * abre formulario para selecao de tipo de analise
     */
    public static void abrir(Pedido pedido,List<Amostra> amostras){
        // Resetting the flag first keeps a true value from an earlier dialog from leaking into
        // this one. Because the dialog is modal, setVisible(true) blocks until Salvar or Cancelar
        // hides it.
        alterado = false;
        FrmSelecionarTipoAnalise frm = new FrmSelecionarTipoAnalise(pedido,amostras,null);        
        frm.setVisible(true);
    }

    /**
     * Same flow as the two-argument overload, but a non-null aditivo makes the dialog start empty
     * and save onto that addendum.
     */
    public static void abrir(Pedido pedido,List<Amostra> amostras,Pedido_aditivo aditivo){
        alterado = false;
        FrmSelecionarTipoAnalise frm = new FrmSelecionarTipoAnalise(pedido,amostras,aditivo);        
        frm.setVisible(true);
    }

    /** Creates new form FrmSelecionarTipoAnalise */
    public FrmSelecionarTipoAnalise(Pedido pedido,List<Amostra> amostras,Pedido_aditivo aditivo) {
        // The main window is the owner and true makes the dialog modal; the DAO must be taken
        // before initComponents and the data loads that follow.
        super(MenuApp2.getInstance(),true);
        this.pedido = pedido;
        this.amostras = amostras;
        this.aditivo = aditivo;
        dao = MenuApp2.getInstance().getDAO_LAB();
        initComponents();
        Toolkit toolkit =  Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        // The window size is the screen less 200 pixels each way, replacing the 839x600 size set
        // in initComponents. On a 1920x1080 screen that gives 1720x880, placed at (100,100).
        super.setSize(screenSize.width-200,screenSize.height-200);
        int x = (screenSize.width - this.getWidth()) / 2;
        int y = (screenSize.height - this.getHeight()) / 2;
        this.setLocation(x, y);
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btPesquisaPacote.setIcon(MenuApp2.ICON_PESQUISA);
        btPesquisaGrupo.setIcon(MenuApp2.ICON_PESQUISA);

        // false selects the renderer style for the two source trees, where locked entries are
        // grey; treeSelecionados gets true, where they are blue.
        treePacote.setCellRenderer(new AnalisesTreeCellRenderer(false));
        treePacote.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        treePacote.setRootVisible(false);
        treePacote.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if(evt.getKeyCode()==KeyEvent.VK_DELETE){

                }
                if(evt.getKeyCode()==KeyEvent.VK_ENTER){
                    // Enter and a left double-click both call the same method, which moves the
                    // selected package into the selection.
                    atualizaPacotes();
                }
            }            
        });
        treePacote.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
               if(evt.getClickCount()==2 && evt.getButton() == MouseEvent.BUTTON1){
                    atualizaPacotes();
                }
            }            
        });
        treeGrupo.setCellRenderer(new AnalisesTreeCellRenderer(false));
        treeGrupo.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        treeGrupo.setRootVisible(false);
        treeGrupo.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if(evt.getKeyCode()==KeyEvent.VK_DELETE){

                }
                if(evt.getKeyCode()==KeyEvent.VK_ENTER){
                    // Enter or a double-click adds the highlighted group; atualizaGrupos then
                    // locks the packages it contains.
                    atualizaGrupos();
                }
            }            
        });
        treeGrupo.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
               if(evt.getClickCount()==2 && evt.getButton() == MouseEvent.BUTTON1){
                    atualizaGrupos();
                }
            }            
        });

        treeSelecionados.setCellRenderer(new AnalisesTreeCellRenderer(true));
        treeSelecionados.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        treeSelecionados.setRootVisible(false);
        treeSelecionados.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if(evt.getKeyCode()==KeyEvent.VK_DELETE){

                }
                if(evt.getKeyCode()==KeyEvent.VK_ENTER){
                    // On the selected tree the same gestures remove the highlighted entry instead
                    // of adding one.
                    atualizaSelecionados();
                }
            }            
        });
        treeSelecionados.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
               if(evt.getClickCount()==2 && evt.getButton() == MouseEvent.BUTTON1){
                    atualizaSelecionados();
                }
            }            
        });
        // The order of these calls matters. The data must load before the trees read the lists,
        // and the selected lists must be filled before atualizarConvenioPreco computes bloqueado
        // from them. checaPacotesDeGrupo runs last because it needs the models of treePacote and
        // treeSelecionados.
        inicializaDados();
        atualizarSelecionados();
        atualizarConvenioPreco();
        atualizarConvenioPrecoGrupo();
        checaPacotesDeGrupo();
        
        
        // Replaces the generic "Tipo de Análise" border title from initComponents with the name of
        // the order's analysis.
        pnDados.setBorder(BorderFactory.createTitledBorder("Análise: " + pedido.getView_analise_nome()));
        lbConvenio.setText("Convenio: " + pedido.getView_convenio_nome());
        this.setCursor(null); 
    }

    private void inicializaDados(){
        try {
            // Any exception is only printed. The two lists then keep their empty initial values,
            // so the trees open empty instead of the dialog failing.
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));            
            
            //carregar analise do pedido
            analise = Analise.carregaAnalise(pedido.getAnalise(),dao);

            // For a conclusion analysis the package panel is hidden, so only groups can be chosen.
            pnPacotes.setVisible(!analise.isConclusao());

            // The search field has not been typed into yet at this point, so the full price list
            // for this agreement and analysis is fetched, sorted by package name. Later searches
            // refine it locally without a new query.
            ConvenioPreco[] convenio_precos = (ConvenioPreco[]) dao.listObject(ConvenioPreco[].class,"view_conveniopreco?convenio=eq." + pedido.getConvenio() + "&view_analise=eq." + pedido.getAnalise() + "&view_pacotepreco_excluido=eq.false&view_pacotepreco_nome=ilike.*" + txtPesquisaPacote.getText().trim() + "*&order=view_pacotepreco_nome");
            if(convenio_precos!=null){
                // Arrays.asList gives a fixed-size list. That works here because the list is only
                // iterated and its elements' flags changed; nothing is added or removed later. A
                // null result keeps the empty list.
                this.convenio_precos = Arrays.asList(convenio_precos);
            }
            // Same load for group prices, sorted by group name.
            ConvenioPrecoGrupo[] convenio_precos_grupo = (ConvenioPrecoGrupo[]) dao.listObject(ConvenioPrecoGrupo[].class,"view_convenioprecogrupo?convenio=eq." + pedido.getConvenio() + "&view_analise=eq." + pedido.getAnalise() + "&view_grupopacote_nome=ilike.*" + txtPesquisaGrupo.getText().trim() + "*&order=view_grupopacote_nome");
            if(convenio_precos_grupo!=null){
                this.convenio_precos_grupo = Arrays.asList(convenio_precos_grupo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            this.setCursor(null); 
        }
    }
    private void atualizarSelecionados(){
        try {
            // Builds treeSelecionados and fills both selected lists from what the first sample
            // already has. The tree is left with an empty root when the samples differ in analysis
            // type or an addendum is being created.
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            //checa se sao de tipos diferentes
            String tipo_tmp = null;
            boolean tipos_diferentes = false;
            if(aditivo==null){
                // Compares every sample's analysis type with the first non-null one and stops at
                // the first mismatch. For types "A","A","B" the loop breaks on the third sample,
                // so no prefill happens.
                for (Amostra a : amostras) {
                    if(tipo_tmp==null){
                        tipo_tmp = (a.getView_tipo_analise());
                    }else{
                        if(!tipo_tmp.equals(a.getView_tipo_analise())){
                            tipos_diferentes = true;
                            break;
                        }
                    }
                }
            }else{
                //com aditivo nao carrega a selecao atual das amostras
                tipos_diferentes = true;
            }
            System.out.println("tipos diferentes selecionados : " + tipos_diferentes);

            // The root holds only a label and is hidden by setRootVisible(false); the lookups and
            // handlers skip it because its user object is neither price type.
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("Configurações");
            if(!tipos_diferentes){
                //buscar pacote de amostra
                Amostra am = amostras.get(0); //pega a primeira, todas sao do mesmo tipo
                String query_pacote = "";

                AmostraPacotePreco[] amostra_pacote_preco = (AmostraPacotePreco[]) dao.listObject(AmostraPacotePreco[].class, "view_amostrapacotepreco?amostra=eq." + am.getId());
                // The query below is built only when the sample has packages, so the or=() clause
                // is never built empty.
                if(amostra_pacote_preco.length>0){
                    for(AmostraPacotePreco x : amostra_pacote_preco){
                        // Joins the package ids with commas; for ids 4 and 9 the filter becomes
                        // pacotepreco.eq.4,pacotepreco.eq.9.
                        query_pacote += (query_pacote.equals("") ? "" : ",");
                        query_pacote += "pacotepreco.eq." + x.getPacotepreco();
                    }

                    ConvenioPreco convenio_precos[] = (ConvenioPreco[]) dao.listObject(ConvenioPreco[].class, "view_conveniopreco?convenio=eq." + pedido.getConvenio() + "&view_analise=eq." + pedido.getAnalise() + "&or=(" + query_pacote + ")&order=view_pacotepreco_nome");
                    for (ConvenioPreco convenio_preco : convenio_precos) {
                        // The contains check keeps an entry from being added twice when the query
                        // returns it more than once, so each entry gets one node.
                        if(!convenio_precos_selecionados.contains(convenio_preco)){
                            convenio_precos_selecionados.add(convenio_preco);
                            DefaultMutableTreeNode no = new DefaultMutableTreeNode(convenio_preco);
                            root.add(no);
                        }
                    }
                }

                //buscar grupo de amostra
                AmostraGrupoPacote[] amostra_grupo_pacote = (AmostraGrupoPacote[]) dao.listObject(AmostraGrupoPacote[].class, "view_amostragrupopacote?amostra=eq." + am.getId());
                if(amostra_grupo_pacote.length>0){
                    String query_grupo = "";

                    for(AmostraGrupoPacote x : amostra_grupo_pacote){
                        // Builds the group filter the same way as the package filter above, as a
                        // comma-joined list of grupopacote.eq. terms.
                        query_grupo += (query_grupo.equals("") ? "" : ",");
                        query_grupo += "grupopacote.eq." + x.getGrupopacote();
                    }

                    ConvenioPrecoGrupo[] convenio_grupos = (ConvenioPrecoGrupo[]) dao.listObject(ConvenioPrecoGrupo[].class, "view_convenioprecogrupo?convenio=eq." + pedido.getConvenio() + "&view_analise=eq." + pedido.getAnalise() + "&or=(" + query_grupo + ")&order=view_grupopacote_nome");
                    for (ConvenioPrecoGrupo convenio_grupo : convenio_grupos){
                        if(!convenio_precos_grupo_selecionados.contains(convenio_grupo)){
                            convenio_precos_grupo_selecionados.add(convenio_grupo);
                            DefaultMutableTreeNode no = new DefaultMutableTreeNode(convenio_grupo);
                            root.add(no);
                        }
                    }
                }

            }
            DefaultTreeModel model = new DefaultTreeModel(root);
            // The new model is installed even when empty, so atualizaPacotes and atualizaGrupos
            // can always append to its root.
            treeSelecionados.setModel(model);
            treeSelecionados.repaint();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            this.setCursor(null); 
        }
    }

    /**
     * Rebuilds treePacote from the in-memory list, keeping only entries whose name contains the
     * search text, compared in lower case.
     */
    private void atualizarConvenioPreco(){
        try {
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("Configurações");
            for (ConvenioPreco convenio_preco : convenio_precos) {
                // The filter is a plain substring test: "solo" matches "Análise de Solo" and
                // matches every name when the field is blank.
                String s = txtPesquisaPacote.getText().toLowerCase().trim(); //pesquisa no nome o texto digitado
                if(s!=null && !s.equals("")){
                    if(!convenio_preco.getView_pacotepreco_nome().toLowerCase().contains(s)){
                             continue;
                    }
                }
                // Resets each visible entry's lock to "directly selected" only. That clears the
                // locks set by selected groups, so callers must run checaPacotesDeGrupo
                // afterwards, as the constructor and btPesquisaPacoteActionPerformed do.
                convenio_preco.setBloqueado(convenio_precos_selecionados.contains(convenio_preco));
                DefaultMutableTreeNode no = new DefaultMutableTreeNode(convenio_preco);
                root.add(no);
            } 
            DefaultTreeModel model = new DefaultTreeModel(root);
            treePacote.setModel(model);
            treePacote.repaint();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            this.setCursor(null); 
        }
    }

    /**
     * Group counterpart of atualizarConvenioPreco. A group's lock depends only on whether it is
     * selected, so no extra pass is needed after a search.
     */
    private void atualizarConvenioPrecoGrupo(){
        try {
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("Configurações");
            for (ConvenioPrecoGrupo convenio_preco_grupo : convenio_precos_grupo) {
                String s = txtPesquisaGrupo.getText().toLowerCase().trim(); //pesquisa no nome o texto digitado
                if(s!=null && !s.equals("")){
                    if(!convenio_preco_grupo.getView_grupopacote_nome().toLowerCase().contains(s)){
                             continue;
                    }
                }
                convenio_preco_grupo.setBloqueado(convenio_precos_grupo_selecionados.contains(convenio_preco_grupo));
                DefaultMutableTreeNode no = new DefaultMutableTreeNode(convenio_preco_grupo);
                root.add(no);
            }            
            DefaultTreeModel model = new DefaultTreeModel(root);
            treeGrupo.setModel(model);
            treeGrupo.repaint();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            this.setCursor(null); 
        }
    }

    /**
     * Locks every package contained in a selected group and drops such packages from the direct
     * selection. This keeps any package from being both picked alone and included through a group.
     */
    private void checaPacotesDeGrupo(){
        //verificar se tem grupos ja selecioandos, para trancar os pacotes contidos no grupos
        List<String> id_pacotes = new ArrayList<>();
        for(ConvenioPrecoGrupo grupo : convenio_precos_grupo_selecionados){
            if(grupo.getView_pacotepreco_id()!=null){
                // getView_pacotepreco_id is a comma-separated id list compared as exact strings,
                // so "3,8" covers packages 3 and 8. The ids must carry no spaces, because " 8"
                // would not equal "8".
                String[] tmps = grupo.getView_pacotepreco_id().split(",");
                for (String id_ : tmps) {
                    if(!id_pacotes.contains(id_)){
                        id_pacotes.add(id_);
                    }
                }
            }
        }
        // Walks the whole list, not just the nodes shown, so entries hidden by the current search
        // are also locked and show correctly when the filter changes.
        for (ConvenioPreco convenio_preco : convenio_precos) {
            for(String id_ : id_pacotes){
                if(String.valueOf(convenio_preco.getPacotepreco()).equals(id_)){
                    convenio_preco.setBloqueado(true);
                    DefaultMutableTreeNode node_alterar = findUserObject(treePacote, convenio_preco);
                    if(node_alterar!=null){
                        ((DefaultTreeModel) treePacote.getModel()).nodeChanged(node_alterar);
                    }
                    break;
                }
            }
        }
        //remover da lista caso ja estejam selecionados
        List<ConvenioPreco> remover = new ArrayList<>();
        for (ConvenioPreco convenio_preco : convenio_precos_selecionados) {
            for(String id_ : id_pacotes){
                if(String.valueOf(convenio_preco.getPacotepreco()).equals(id_)){
                    remover.add(convenio_preco);
                    DefaultMutableTreeNode node_alterar = findUserObject(treeSelecionados, convenio_preco);
                    if(node_alterar!=null){
                        ((DefaultTreeModel) treeSelecionados.getModel()).removeNodeFromParent(node_alterar);
                    }
                    break;
                }
            }
        }
        convenio_precos_selecionados.removeAll(remover);
        
        DefaultTreeModel model = (DefaultTreeModel) treePacote.getModel();
        // A full reload makes the renderer repaint every row with the new flags, including rows
        // for which findUserObject found no node.
        model.reload();
    }

    /**
     * Unlocks every package of the given group, even if another selected group also contains it.
     * atualizaSelecionados calls checaPacotesDeGrupo afterwards to lock again the packages still
     * covered.
     */
    private void removePacotesDeGrupo(ConvenioPrecoGrupo grupo){
        List<String> id_pacotes = new ArrayList<>();
        if(grupo.getView_pacotepreco_id()!=null){
            String[] tmps = grupo.getView_pacotepreco_id().split(",");
            for (String id_ : tmps) {
                if(!id_pacotes.contains(id_)){
                    id_pacotes.add(id_);
                }
            }
        }

        for (ConvenioPreco convenio_preco : convenio_precos) {
            for(String id_ : id_pacotes){
                if(String.valueOf(convenio_preco.getPacotepreco()).equals(id_)){
                    convenio_preco.setBloqueado(false);
                    DefaultMutableTreeNode node_alterar = findUserObject(treePacote, convenio_preco);
                    if(node_alterar!=null){
                        ((DefaultTreeModel) treePacote.getModel()).nodeChanged(node_alterar);
                    }
                    break;
                }
            }
        }

        DefaultTreeModel model = (DefaultTreeModel) treePacote.getModel();
        model.reload();

    }

    /**
     * Adds the highlighted package to the selection. Nothing happens for an empty selection, the
     * root node, an already selected entry or a locked entry.
     */
    private void atualizaPacotes(){
        try {
            if(treePacote.isSelectionEmpty()){
                return;
            }
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) treePacote.getLastSelectedPathComponent();
            if(!ConvenioPreco.class.isInstance(no.getUserObject())){
                return;
            }
            ConvenioPreco convenio_preco = (ConvenioPreco) no.getUserObject();
            if(convenio_precos_selecionados.contains(convenio_preco)){
                return;
            }
            // A locked package is either already chosen or part of a selected group, so this check
            // stops a package from being picked twice or together with its group.
            if(!convenio_preco.isBloqueado()){
               for (ConvenioPreco cp : convenio_precos) {
                    // Ids are compared with ==, which compares values for primitive ids but
                    // references for boxed Long ids. The matched object is normally the same one
                    // held by the node, because treePacote is built from this list.
                    if(cp.getId()==convenio_preco.getId()){
                         cp.setBloqueado(true);
                         break;
                    }
               }
               DefaultMutableTreeNode node_alterar = findUserObject(treePacote, no.getUserObject());
               if(node_alterar!=null){
                    ((DefaultTreeModel) treePacote.getModel()).nodeChanged(node_alterar);
               }
               // The selected list and the selected tree are updated together; reload is needed
               // because adding a child directly to the root does not notify the model.
               convenio_precos_selecionados.add(convenio_preco);

               DefaultTreeModel model = (DefaultTreeModel) treeSelecionados.getModel();
               ((DefaultMutableTreeNode)model.getRoot()).add(new DefaultMutableTreeNode(convenio_preco));
               model.reload();
               treePacote.repaint();
               treeSelecionados.repaint();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Adds the highlighted group, then locks its packages and removes any of them that were chosen
     * directly.
     */
    private void atualizaGrupos(){
        try {
            if(treeGrupo.isSelectionEmpty()){
                return;
            }
           DefaultMutableTreeNode no = (DefaultMutableTreeNode) treeGrupo.getLastSelectedPathComponent();
           if(!ConvenioPrecoGrupo.class.isInstance(no.getUserObject())){
               return;
           }
           ConvenioPrecoGrupo convenio_preco_grupo = (ConvenioPrecoGrupo) no.getUserObject();
            if(convenio_precos_grupo_selecionados.contains(convenio_preco_grupo)){
                return;
            }
            // For a conclusion analysis a second group is refused and a message is shown;
            // otherwise any number of groups may be added.
            if(!analise.isConclusao() || convenio_precos_grupo_selecionados.isEmpty()){
                for (ConvenioPrecoGrupo cp : convenio_precos_grupo) {
                    if(cp.getId()==convenio_preco_grupo.getId()){
                         cp.setBloqueado(true);
                         break;
                    }
               }
               DefaultMutableTreeNode node_alterar = findUserObject(treeGrupo, no.getUserObject());
               if(node_alterar!=null){
                    ((DefaultTreeModel) treeGrupo.getModel()).nodeChanged(node_alterar);
               }
               convenio_precos_grupo_selecionados.add(convenio_preco_grupo);
               DefaultTreeModel model = (DefaultTreeModel) treeSelecionados.getModel();
               ((DefaultMutableTreeNode)model.getRoot()).add(new DefaultMutableTreeNode(convenio_preco_grupo));
               model.reload();
               treeGrupo.repaint();
               treeSelecionados.repaint();
               // Runs after the group is in convenio_precos_grupo_selecionados, so its packages
               // are counted in the lock pass.
               checaPacotesDeGrupo();
            }else{
               JOptionPane.showMessageDialog(this, "Apenas um grupo por ser selecionado!","Atenção!",JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Removes the highlighted entry from the selection and unlocks it in its source tree. When the
     * root is chosen, neither branch runs.
     */
    private void atualizaSelecionados(){
        try {
            if(treeSelecionados.isSelectionEmpty()){
               
               return;
            }
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) treeSelecionados.getLastSelectedPathComponent();
            
            DefaultTreeModel model = (DefaultTreeModel) treeSelecionados.getModel();   
            
            //remover pacote
            if(ConvenioPreco.class.isInstance(no.getUserObject())){
                ConvenioPreco convenio_preco = (ConvenioPreco) no.getUserObject();
                
                for (ConvenioPreco cp : convenio_precos) {
                    if(cp.getId()==convenio_preco.getId()){
                         cp.setBloqueado(false);
                         break;
                    }
                }
                DefaultMutableTreeNode node_alterar = findUserObject(treePacote, no.getUserObject());
                if(node_alterar!=null){
                     ((DefaultTreeModel) treePacote.getModel()).nodeChanged(node_alterar);
                }
                // Removal works through equals, the same rule used by the contains checks
                // elsewhere.
                convenio_precos_selecionados.remove(convenio_preco);
                model.removeNodeFromParent(no);
                treePacote.repaint();
            }
            //remover grupo
            if(ConvenioPrecoGrupo.class.isInstance(no.getUserObject())){
                ConvenioPrecoGrupo convenio_preco_grupo = (ConvenioPrecoGrupo) no.getUserObject();

                for (ConvenioPrecoGrupo cpg : convenio_precos_grupo) {
                    if(cpg.getId()==convenio_preco_grupo.getId()){
                         cpg.setBloqueado(false);
                         break;
                    }
                }
                DefaultMutableTreeNode node_alterar = findUserObject(treeGrupo, no.getUserObject());
                if(node_alterar!=null){
                    ((DefaultTreeModel) treeGrupo.getModel()).nodeChanged(node_alterar);
                }
                // The group must leave the selected list before checaPacotesDeGrupo runs below, or
                // its packages would be locked again.
                convenio_precos_grupo_selecionados.remove(convenio_preco_grupo);
                model.removeNodeFromParent(no);
                treeGrupo.repaint();
                //remover pacotes de grupo
                removePacotesDeGrupo(convenio_preco_grupo);
            }
            // Runs after every removal, not only for groups. It restores locks for packages that
            // another still-selected group covers, undoing part of what removePacotesDeGrupo
            // cleared.
            checaPacotesDeGrupo();
            treeSelecionados.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Searches the tree breadth first from its root and returns the first node whose user object
     * equals obj, or null. The root's String label never equals a price object, so the root never
     * matches.
     */
    private DefaultMutableTreeNode findUserObject(JTree tree, Object obj) {
        Enumeration e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            if (node.getUserObject().equals(obj)) {
                return node;
            }
        }
        return null;
    }
    
    /**
     * Saves without an addendum. It sends parallel id and value lists for packages and groups,
     * plus the method ids of every involved package, in one stored function call, then writes one
     * log entry per sample.
     */
    private void salvar() throws Exception{
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));            
            
            Long p_idpedido = pedido.getId();
            
            List<String> pacotes_obter_metodos = new ArrayList<>();
            
            List<Long> p_idamostra = new ArrayList<>();
            for (Amostra amostra : amostras) {
                p_idamostra.add(amostra.getId());
            }
           
            List<Long> p_idpacote = new ArrayList<>();
            List<Float> p_valpacote = new ArrayList<>();
            for(ConvenioPreco x : convenio_precos_selecionados){
                p_idpacote.add(x.getPacotepreco());
                // Index i of p_idpacote pairs with index i of p_valpacote, so both lists must be
                // filled in this same loop to stay aligned.
                p_valpacote.add((float) x.getValor());//pegar valores das tabelas de precos              
                pacotes_obter_metodos.add(String.valueOf(x.getPacotepreco()));
            }
            
            List<Long> p_idgrupo = new ArrayList<>();
            List<Float> p_valgrupo = new ArrayList<>();           
            for(ConvenioPrecoGrupo x : convenio_precos_grupo_selecionados){
                p_idgrupo.add(x.getGrupopacote());
                p_valgrupo.add((float) x.getValor());//pegar valores das tabelas de precos
                
                // The group's packages are added to the method lookup as well, using the
                // comma-split id list that checaPacotesDeGrupo also uses. The contains check stops
                // an id from being queried twice.
                if(x.getView_pacotepreco_id()!=null){
                    String[] tmps = x.getView_pacotepreco_id().split(",");
                    for (String id_ : tmps) {
                        if(!pacotes_obter_metodos.contains(id_)){
                            pacotes_obter_metodos.add(id_);
                        }
                    }
                }
            }
                       
            List<Long> p_idmetodo = new ArrayList<>();
            //carregar pacote_metodo
            String metodo_where = "";
            for (String tmp : pacotes_obter_metodos) {
                // Same comma join as in atualizarSelecionados; packages 2 and 5 give
                // pacotepreco.eq.2,pacotepreco.eq.5 inside or=().
                metodo_where += (metodo_where.equals("") ? "" : ",");
                metodo_where += "pacotepreco.eq." + tmp;
            }
            List<Metodo> metodos = Arrays.asList( (Metodo[]) dao.listObject(Metodo[].class, "view_metodo?or=(" + metodo_where + ")"));
            for (Metodo metodo : metodos) {
                // Two packages can share a method, so ids are deduplicated before the update call.
                if(!p_idmetodo.contains(metodo.getId())){
                    p_idmetodo.add(metodo.getId());
                }
            }
            //atualizar metodo das amostras desta solicitacao
            dao.fnc_updatetipoanalise(p_idpedido, p_idamostra, p_idpacote, p_valpacote, p_idgrupo, p_valgrupo, p_idmetodo);
            
            for (Amostra amostra : amostras) {
                LogUtils.amostra_tipo_analise(amostra, MenuApp2.getInstance().getUsuario().getLogin(), dao);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            // Wraps any failure with a readable prefix; btSalvarActionPerformed shows it and keeps
            // the dialog open.
            throw new Exception("Erro ao salvar informações!\n" + e.getMessage());
        }finally{
            this.setCursor(null); 
        }
    }

    /**
     * Saves onto the addendum. For each sample it registers packages, groups and methods, and it
     * recalculates the addendum total once after the loop.
     */
    private void salvar2Aditivo() throws Exception{
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            for (Amostra amostra : amostras) {
                List<Long> ids_pacotes = new ArrayList<>();
                List<Double> valores_pacotes = new ArrayList<>();
                // The package and group lists are the same for every sample; they are rebuilt on
                // each pass but never differ.
                for(ConvenioPreco x : convenio_precos_selecionados){
                    ids_pacotes.add(x.getPacotepreco());
                    valores_pacotes.add((double) x.getValor());//pegar valores das tabelas
                }
                dao.fnc_add_amostra_pacote_preco_aditivo(amostra.getId(), aditivo.getId(), ids_pacotes, valores_pacotes);

                List<Long> ids_grupopacote = new ArrayList<>();
                List<Double> valores_grupos = new ArrayList<>();
                for(ConvenioPrecoGrupo x : convenio_precos_grupo_selecionados){
                    ids_grupopacote.add(x.getGrupopacote());
                    valores_grupos.add((double) x.getValor());//pegar valores das tabelas
                }
                dao.fnc_add_amostra_grupo_pacote_aditivo(amostra.getId(), aditivo.getId(), ids_grupopacote, valores_grupos);

                dao.fnc_add_amostrametodo_aditivo(aditivo.getId(), amostra.getId());
            }
            // Runs once, after all samples are registered, so the total covers every sample added
            // in this save.
            dao.fnc_atualizar_valor_aditivo(aditivo.getId());
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Erro ao salvar informações!\n" + e.getMessage());
        }finally{
            this.setCursor(null); 
        }
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnDados = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();
        lbConvenio = new javax.swing.JLabel();
        pnbt = new javax.swing.JPanel();
        btSalvar = new javax.swing.JButton();
        btCancelar = new javax.swing.JButton();
        pnPacotes = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        txtPesquisaPacote = new javax.swing.JTextField();
        btPesquisaPacote = new javax.swing.JButton();
        scrollPacote = new javax.swing.JScrollPane();
        treePacote = new javax.swing.JTree();
        pnGrupo = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        txtPesquisaGrupo = new javax.swing.JTextField();
        btPesquisaGrupo = new javax.swing.JButton();
        scrollGrupo = new javax.swing.JScrollPane();
        treeGrupo = new javax.swing.JTree();
        jSeparator1 = new javax.swing.JSeparator();
        pnSelecionado = new javax.swing.JPanel();
        scrollGrupo1 = new javax.swing.JScrollPane();
        treeSelecionados = new javax.swing.JTree();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Undecorated, so the window has no title bar or close button and can be closed only with
        // Salvar or Cancelar.
        setUndecorated(true);

        pnDados.setBackground(new java.awt.Color(255, 255, 255));
        pnDados.setBorder(javax.swing.BorderFactory.createTitledBorder("Tipo de Análise"));
        pnDados.setPreferredSize(new java.awt.Dimension(600, 600));
        pnDados.setLayout(new java.awt.GridBagLayout());

        jPanel7.setLayout(new java.awt.GridBagLayout());

        lbConvenio.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lbConvenio.setText("Convenio: ");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
        jPanel7.add(lbConvenio, gridBagConstraints);

        pnbt.setLayout(new java.awt.GridLayout(1, 0));

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        pnbt.add(btSalvar);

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
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        pnDados.add(jPanel7, gridBagConstraints);

        // Column layout of pnDados: groups at gridx 0, packages at 1, the separator at 2 and the
        // selected items at 3, all in row 1 under the header row.
        pnPacotes.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1), "Pacotes"));
        pnPacotes.setLayout(new java.awt.BorderLayout());

        jPanel2.setLayout(new java.awt.GridBagLayout());

        txtPesquisaPacote.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtPesquisaPacoteKeyPressed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel2.add(txtPesquisaPacote, gridBagConstraints);

        btPesquisaPacote.setMaximumSize(new java.awt.Dimension(40, 9));
        btPesquisaPacote.setMinimumSize(new java.awt.Dimension(40, 9));
        btPesquisaPacote.setPreferredSize(new java.awt.Dimension(40, 9));
        btPesquisaPacote.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btPesquisaPacoteActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 2);
        jPanel2.add(btPesquisaPacote, gridBagConstraints);

        pnPacotes.add(jPanel2, java.awt.BorderLayout.PAGE_START);

        scrollPacote.setViewportView(treePacote);

        pnPacotes.add(scrollPacote, java.awt.BorderLayout.CENTER);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnDados.add(pnPacotes, gridBagConstraints);

        pnGrupo.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1), "Grupos"));
        pnGrupo.setLayout(new java.awt.BorderLayout());

        jPanel3.setLayout(new java.awt.GridBagLayout());

        txtPesquisaGrupo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtPesquisaGrupoKeyPressed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel3.add(txtPesquisaGrupo, gridBagConstraints);

        btPesquisaGrupo.setMaximumSize(new java.awt.Dimension(40, 9));
        btPesquisaGrupo.setMinimumSize(new java.awt.Dimension(40, 9));
        btPesquisaGrupo.setPreferredSize(new java.awt.Dimension(40, 9));
        btPesquisaGrupo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btPesquisaGrupoActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 2);
        jPanel3.add(btPesquisaGrupo, gridBagConstraints);

        pnGrupo.add(jPanel3, java.awt.BorderLayout.PAGE_START);

        scrollGrupo.setViewportView(treeGrupo);

        pnGrupo.add(scrollGrupo, java.awt.BorderLayout.CENTER);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnDados.add(pnGrupo, gridBagConstraints);

        jSeparator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 10);
        pnDados.add(jSeparator1, gridBagConstraints);

        pnSelecionado.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1), "Selecionados"));
        pnSelecionado.setLayout(new java.awt.BorderLayout());

        scrollGrupo1.setViewportView(treeSelecionados);

        pnSelecionado.add(scrollGrupo1, java.awt.BorderLayout.CENTER);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnDados.add(pnSelecionado, gridBagConstraints);

        getContentPane().add(pnDados, java.awt.BorderLayout.CENTER);

        // This size and centering are replaced by the screen-based size the constructor sets after
        // initComponents.
        setSize(new java.awt.Dimension(839, 600));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void btSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btSalvarActionPerformed
        try {
            // The save path depends only on whether an addendum was given. alterado is set only
            // after that save returns normally.
            if(aditivo==null){
                salvar();
            }else{
                salvar2Aditivo();
            }
            alterado = true;
            // Hiding the modal dialog lets the setVisible call inside abrir return to the caller.
            this.setVisible(false);

        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btSalvarActionPerformed

    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        // Cancel stores false explicitly, so a caller reading isAlterado sees no change even
        // though nothing was reset after opening.
        alterado = false;
        this.setVisible(false);
    }//GEN-LAST:event_btCancelarActionPerformed

    private void txtPesquisaPacoteKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtPesquisaPacoteKeyPressed
        if(evt.getKeyCode()==KeyEvent.VK_ENTER){
            // Enter in the search field reuses the button's action, so the key and the click
            // follow one path.
            btPesquisaPacote.doClick();
        }
    }//GEN-LAST:event_txtPesquisaPacoteKeyPressed

    private void btPesquisaPacoteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btPesquisaPacoteActionPerformed
        atualizarConvenioPreco();
        // The lock pass must follow the refilter, because atualizarConvenioPreco recomputed every
        // lock from direct selection only.
        checaPacotesDeGrupo();
    }//GEN-LAST:event_btPesquisaPacoteActionPerformed

    private void txtPesquisaGrupoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtPesquisaGrupoKeyPressed
        if(evt.getKeyCode()==KeyEvent.VK_ENTER){
            btPesquisaGrupo.doClick();
        }
    }//GEN-LAST:event_txtPesquisaGrupoKeyPressed

    private void btPesquisaGrupoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btPesquisaGrupoActionPerformed
        atualizarConvenioPrecoGrupo();
    }//GEN-LAST:event_btPesquisaGrupoActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btCancelar;
    private javax.swing.JButton btPesquisaGrupo;
    private javax.swing.JButton btPesquisaPacote;
    private javax.swing.JButton btSalvar;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JLabel lbConvenio;
    private javax.swing.JPanel pnDados;
    private javax.swing.JPanel pnGrupo;
    private javax.swing.JPanel pnPacotes;
    private javax.swing.JPanel pnSelecionado;
    private javax.swing.JPanel pnbt;
    private javax.swing.JScrollPane scrollGrupo;
    private javax.swing.JScrollPane scrollGrupo1;
    private javax.swing.JScrollPane scrollPacote;
    private javax.swing.JTree treeGrupo;
    private javax.swing.JTree treePacote;
    private javax.swing.JTree treeSelecionados;
    private javax.swing.JTextField txtPesquisaGrupo;
    private javax.swing.JTextField txtPesquisaPacote;
    // End of variables declaration//GEN-END:variables

    
    
    private class AnalisesTreeCellRenderer extends DefaultTreeCellRenderer{
        /**
         * true styles the selected tree and false the two source trees; the choice changes only
         * how locked entries look.
         */
        boolean selecionados;
        
        public AnalisesTreeCellRenderer(boolean selecionados){
            this.selecionados = selecionados;
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
           super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
           DefaultMutableTreeNode no = (DefaultMutableTreeNode) value;
           // Covers nodes without a user object; the label root still passes through both type
           // checks with its default text.
           if(no.getUserObject()==null){
               return this;
           }
           if(ConvenioPreco.class.isInstance(no.getUserObject())){
                ConvenioPreco x = (ConvenioPreco) no.getUserObject();     
                this.setText(x.getView_pacotepreco_nome());
                if(x.isBloqueado()){
                    // In the source trees a locked package is grey with the blocked icon; in the
                    // selected tree the same flag gives blue text with the new icon.
                    this.setIcon(selecionados ? MenuApp2.ICON_PACOTE_PRECO_NEW : MenuApp2.ICON_PACOTE_PRECO_BLOC);
                    this.setForeground(selecionados ? Color.BLUE : Color.LIGHT_GRAY);
                }else{
                    this.setIcon(MenuApp2.ICON_PACOTE_PRECO);
                    this.setForeground(Color.BLACK);
                }
           }else if(ConvenioPrecoGrupo.class.isInstance(no.getUserObject())){
              ConvenioPrecoGrupo x = (ConvenioPrecoGrupo) no.getUserObject();  
              this.setText(x.getView_grupopacote_nome());
              if(x.isBloqueado()){
                    this.setIcon(selecionados ? MenuApp2.ICON_GRUPO_PRECO_NEW : MenuApp2.ICON_GRUPO_PRECO_BLOC);
                    this.setForeground(selecionados ? Color.BLUE : Color.LIGHT_GRAY);
              }else{
                 this.setIcon(MenuApp2.ICON_GRUPO_PRECO);
                 this.setForeground(Color.BLACK);
              }
           }
           // The renderer returns itself as the painted component, so every style property must be
           // set on each call or the previous row's values would carry over.
           return this;
        }
        
    }
}

/*
 * Shows solution types and their parameters in a tree on the left and edits the selected item in a
 * panel on the right. atualizarInterface fetches every SolucaoTipo and SolucaoTipoParametro
 * through the shared DAO and rebuilds the tree as root → type → grouping nodes ("Parâmetros" and,
 * when applicable, "Padronização") → parameters. A selection change empties the editor pane and
 * picks the tree's popup menu from the selected node's label. Enter, a double-click or a popup
 * item then places a SubSolucaoTipo or SubParametros editor into pnViewer. The grouping labels are
 * plain strings compared with equals in several handlers, so the tree builder and those handlers
 * must use the same text.
 */
package elleren.visao.solucoes;

import ceresonemodel.analise.Analise;
import ceresonemodel.analise.Determinacao;
import ceresonemodel.analise.Metodo;
import ceresonemodel.campos.AnaliseParametro;
import ceresonemodel.campos.CampoInfo;
import ceresonemodel.campos.Campoconfiguracao;
import ceresonemodel.campos.CampoconfiguracaoParametro;
import ceresonemodel.campos.MetodoParametro;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.laudomodelo.Laudomodelo_elleren;
import ceresonemodel.solucoes.SolucaoTipo;
import ceresonemodel.solucoes.SolucaoTipoParametro;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import elleren.utils.Ajuda;
import elleren.utils.BarraDeProcesso;
import elleren.visao.MenuApp2;
import elleren.visao.analise.SubParametros;

/**
 * Panel with the tree in the left pane of a split pane and a single editor slot (pnViewer) in the
 * right pane; the tree model is thrown away and rebuilt on every refresh.
 */
public class FrmConfigurarSolucaoTipo extends javax.swing.JPanel {

    /**
     * Taken from the application singleton when the panel is built; every query in
     * atualizarInterface goes through this DAO.
     */
    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    private Analise analise;
    /**
     * Progress indicator parented to the main window; only the inner copy task writes messages to
     * it and hides it when done.
     */
    private BarraDeProcesso barra;

    /**
     * initComponents must run first because it creates the tree, buttons and menu items that the
     * following lines configure.
     */
    public FrmConfigurarSolucaoTipo() {
        initComponents();
        barra = new BarraDeProcesso(MenuApp2.getInstance());

        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        menuIncluirTipoSolucao.setIcon(MenuApp2.ICON_INCLUIR);
        menuIncluirParametro.setIcon(MenuApp2.ICON_INCLUIR);

        // A placeholder model with an empty root makes the tree usable before the first load;
        // atualizarInterface replaces it at the end of this constructor.
        DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode());
        tree.setModel(model);
        tree.setCellRenderer(new ConfiguracaoTreeCellRenderer());
        // Single selection matters because every handler reads only getLastSelectedPathComponent.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        tree.setRootVisible(true);
        tree.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
                }
                // Enter opens the selected node in the editor pane, just like a double-click.
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    visualiza();
                }
            }
        });
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // Only a double left click opens the editor; a single click only fires the
                // selection listener, which clears the pane and picks the popup menu.
                if (evt.getClickCount() == 2 && evt.getButton() == MouseEvent.BUTTON1) {
                   visualiza();
                }
            }
        });
        // Fills the tree with server data as soon as the panel is created.
        atualizarInterface();
    }

    /**
     * Rebuilds the whole tree from two server queries and installs a new model, so expansion and
     * selection are lost on each call. Errors are reported in a dialog and leave the previous
     * model in place, because setModel is never reached.
     */
    public void atualizarInterface() {
        try {
            setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));

            // This exact label is what treeValueChanged and menuIncluirTipoSolucaoActionPerformed
            // compare against; renaming it here disables the "Incluir Tipo de Solução" popup.
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("Tipos de Solução");

            // With the checkbox off, the queries become e.g.
            // "solucaotipo?order=descricao&ativo=eq.true" and
            // "view_solucaotipoparametro?order=nome&excluido=eq.false", so inactive types and
            // deleted parameters are hidden; with it on, only the ordering stays. Tree order
            // follows the server's ordering.
            List<SolucaoTipo> tipos = Arrays.asList(dao.listObject(SolucaoTipo[].class, "solucaotipo?order=descricao" + (ckExcludos.isSelected() ? "" : "&ativo=eq.true")));
            List<SolucaoTipoParametro> tiposParametros = Arrays.asList(dao.listObject(SolucaoTipoParametro[].class, "view_solucaotipoparametro?order=nome" + (ckExcludos.isSelected() ? "" : "&excluido=eq.false")));

            SolucaoTipoParametro tipoParametro;
            for (SolucaoTipo tipo : tipos) {
                DefaultMutableTreeNode noTipo = new DefaultMutableTreeNode(tipo);
                root.add(noTipo);

                // Grouping label compared by treeValueChanged and
                // menuIncluirParametroActionPerformed to offer the "Incluir parâmetro" popup.
                DefaultMutableTreeNode noParametros = new DefaultMutableTreeNode("Parâmetros");
                noTipo.add(noParametros);

                 // The node is created for every type, but it is attached only when isFcaplicavel
                 // is true, so types that don't apply have no "Padronização" branch.
                 DefaultMutableTreeNode noPadronizacao = new DefaultMutableTreeNode("Padronização");
                if (tipo.isFcaplicavel())
                    noTipo.add(noPadronizacao);
                
                // Each type scans the full parameter list, so work grows with types times
                // parameters. A parameter lands under the type whose id equals its solucaotipo.
                // Escopo 0 goes under "Parâmetros". Escopo 1 goes under "Padronização" only when
                // the type applies. Any other escopo, or escopo 1 on a type whose isFcaplicavel is
                // false, is not shown; e.g. escopo 1 with isFcaplicavel false is dropped.
                for (int k = 0; k < tiposParametros.size(); k++) {
                    tipoParametro = tiposParametros.get(k);
                    if (tipoParametro.getSolucaotipo() == tipo.getId()) {
                        if (tipoParametro.getEscopo()==0)  {
                            DefaultMutableTreeNode noParametro = new DefaultMutableTreeNode(tipoParametro);
                            noParametros.add(noParametro);
                        } else if (tipoParametro.getEscopo()==1 && tipo.isFcaplicavel()) {
                            DefaultMutableTreeNode noParametro = new DefaultMutableTreeNode(tipoParametro);
                            noPadronizacao.add(noParametro);
                        }
                    }
                }
            }
            // Replacing the model, rather than editing the old one, is what refreshes the view
            // after the rebuild.
            DefaultTreeModel model = new DefaultTreeModel(root);
            tree.setModel(model);
            tree.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            // A null cursor makes the panel inherit its parent's cursor again, undoing the wait
            // cursor whether or not the load failed.
            setCursor(null);
        }
    }

    /**
     * Opens the editor that matches the selected node's user object. Root and grouping nodes are
     * plain strings and leave the pane untouched; the selection listener has already emptied it,
     * so these nodes show an empty pane. Nothing happens when no node is selected.
     */
    public void visualiza() {
        try {
            setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
            String userObject = "";
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (String.class.isInstance(no.getUserObject())) {
                    userObject = (String) no.getUserObject();
                } else if (SolucaoTipo.class.isInstance(no.getUserObject())) {
                    SolucaoTipo x = (SolucaoTipo) no.getUserObject();
                    pnViewer.removeAll();
                    // removeAll before add keeps only one editor in the BorderLayout pane; the
                    // editor receives this panel and the selected type itself, not a copy.
                    pnViewer.add(new SubSolucaoTipo(this, x));
                    pnViewer.validate();
                    pnViewer.repaint();
                } else if (SolucaoTipoParametro.class.isInstance(no.getUserObject())) {
                    SolucaoTipoParametro x = (SolucaoTipoParametro) no.getUserObject();
                    List<SolucaoTipoParametro> prs =  new ArrayList<>();
                    pnViewer.removeAll();
                    // An existing parameter is opened with a null tree node and an empty list,
                    // whereas a new parameter created from the popup passes its parent type node
                    // instead.
                    pnViewer.add(new SubParametros(this, x, null, prs));
                    pnViewer.validate();
                    pnViewer.repaint();
                } else {
                    // Any other user object just empties the editor pane.
                    pnViewer.removeAll();
                    pnViewer.validate();
                    pnViewer.repaint();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Exposes the tree to other classes, which gives them direct access to its model and
     * selection.
     */
    public JTree getTree() {
        return tree;
    }

    /**
     * Only SolucaoTipo nodes get custom looks; every other node keeps the text and icon that the
     * default renderer derives from its user object.
     */
    private class ConfiguracaoTreeCellRenderer extends javax.swing.tree.DefaultTreeCellRenderer {

        public ConfiguracaoTreeCellRenderer() {
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree,
                Object value, boolean sel, boolean expanded, boolean leaf, int row,
                boolean hasFocus) {

            // The super call resets text, icon and colours for this row first; this matters
            // because one renderer instance paints every row, and otherwise an inactive type's
            // grey colour would carry into later rows.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) value;

            // Only the constructor's placeholder root has a null user object; it is painted as the
            // default renderer leaves it.
            if ((no.getUserObject() == null)) {
                return this;
            } else {

                if (SolucaoTipo.class.isInstance(no.getUserObject())) {
                    SolucaoTipo x = (SolucaoTipo) no.getUserObject();
                    // An inactive type (isAtivo false) gets the blocked icon and light grey text,
                    // so it stands out when the checkbox shows hidden items.
                    setIcon(x.isAtivo() ? MenuApp2.ICON_SOLUCAO : MenuApp2.ICON_SOLUCAO_BLOCK);
                    setText(x.getDescricao());
                    setForeground(x.isAtivo() ? Color.BLACK : Color.LIGHT_GRAY);
                }
            }
            return this;
        }

    }

    /**
     * Builds the layout: a title and a Help/Cancel button strip on row 0, and the split pane
     * spanning both columns on row 1. Both popup menus are built here but attached to the tree
     * only by treeValueChanged.
     */
    private void initComponents() {

        popTipos = new javax.swing.JPopupMenu();
        menuIncluirTipoSolucao = new javax.swing.JMenuItem();
        popParametro = new javax.swing.JPopupMenu();
        menuIncluirParametro = new javax.swing.JMenuItem();
        lbPedido = new javax.swing.JLabel();
        jPanel7 = new javax.swing.JPanel();
        btAjuda = new javax.swing.JButton();
        btCancelar = new javax.swing.JButton();
        pnCriacao = new javax.swing.JPanel();
        split = new javax.swing.JSplitPane();
        pnTree = new javax.swing.JPanel();
        scrollGrupo = new javax.swing.JScrollPane();
        tree = new javax.swing.JTree();
        ckExcludos = new javax.swing.JCheckBox();
        pnViewer = new javax.swing.JPanel();

        menuIncluirTipoSolucao.setText("Incluir Tipo de Solução");
        menuIncluirTipoSolucao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuIncluirTipoSolucaoActionPerformed(evt);
            }
        });
        popTipos.add(menuIncluirTipoSolucao);

        menuIncluirParametro.setText("Incluir parâmetro");
        menuIncluirParametro.setActionCommand("");
        menuIncluirParametro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuIncluirParametroActionPerformed(evt);
            }
        });
        popParametro.add(menuIncluirParametro);

        // Every component field the constructor touches is created above this point, which is why
        // the constructor calls this method before anything else.
        setLayout(new java.awt.GridBagLayout());

        lbPedido.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lbPedido.setText("Configuração de Tipos de Solução");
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

        pnCriacao.setLayout(new java.awt.BorderLayout());

        // The left tree pane starts 400 pixels wide; one-touch buttons let the user collapse
        // either side.
        split.setDividerLocation(400);
        split.setDividerSize(8);
        split.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        split.setOneTouchExpandable(true);

        pnTree.setLayout(new java.awt.GridBagLayout());

        tree.setDragEnabled(true);
        // All popup switching and editor clearing hangs off this selection listener.
        tree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                treeValueChanged(evt);
            }
        });
        scrollGrupo.setViewportView(tree);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        // Row 1 of pnTree holds the scrolling tree and takes all spare space; row 2 holds the
        // filter checkbox.
        pnTree.add(scrollGrupo, gridBagConstraints);

        // Toggling it re-runs atualizarInterface with or without the active/excluded filters.
        ckExcludos.setText("Exibir itens excluídos.");
        ckExcludos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckExcludosActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        pnTree.add(ckExcludos, gridBagConstraints);

        split.setLeftComponent(pnTree);

        // With BorderLayout, a bare add(component) places the editor in CENTER so it fills the
        // pane, and a later add replaces what is shown there.
        pnViewer.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Dados:"));
        pnViewer.setLayout(new java.awt.BorderLayout());
        split.setRightComponent(pnViewer);

        pnCriacao.add(split, java.awt.BorderLayout.CENTER);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        add(pnCriacao, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        // Calls closeTab on the application singleton; nothing is saved here.
        MenuApp2.getInstance().closeTab();
    }//GEN-LAST:event_btCancelarActionPerformed

    /**
     * Every selection change first empties the editor pane, so an open editor is dropped as soon
     * as another node is picked. The popup is a property of the whole tree and follows the last
     * selection: the root gets popTipos, "Parâmetros" gets popParametro, and every other node
     * (including "Padronização") gets none. Because of this the menu handlers check the selection
     * again before acting.
     */
    private void treeValueChanged(javax.swing.event.TreeSelectionEvent evt) {//GEN-FIRST:event_treeValueChanged
        try {
            pnViewer.removeAll();
            pnViewer.validate();
            pnViewer.repaint();

            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) (no.getUserObject());
                    if (x.equals("Tipos de Solução")) {
                        tree.setComponentPopupMenu(popTipos);
                    } else if (x.equals("Parâmetros")) {
                        tree.setComponentPopupMenu(popParametro);
                    } else {
                        tree.setComponentPopupMenu(null);
                    }
                } else if (SolucaoTipo.class.isInstance(no.getUserObject())) {
                    tree.setComponentPopupMenu(null);
                } else if (SolucaoTipoParametro.class.isInstance(no.getUserObject())) {
                    tree.setComponentPopupMenu(null);
                } else {
                    tree.setComponentPopupMenu(null);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_treeValueChanged

    /**
     * Acts only when the root node is selected, then opens SubSolucaoTipo on a new, empty
     * SolucaoTipo in the editor pane.
     */
    private void menuIncluirTipoSolucaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuIncluirTipoSolucaoActionPerformed
        try {
            setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    if (x.equals("Tipos de Solução")) {
                        SolucaoTipo novo = new SolucaoTipo();
                        pnViewer.removeAll();
                        pnViewer.add(new SubSolucaoTipo(this, novo));
                        pnViewer.validate();
                        pnViewer.repaint();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_menuIncluirTipoSolucaoActionPerformed

    /**
     * atualizarInterface catches its own errors and clears the cursor in its own finally, so the
     * wait cursor set here is already gone when that call returns; this catch only sees errors
     * raised outside it.
     */
    private void ckExcludosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckExcludosActionPerformed
        try {
            setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
            atualizarInterface();

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_ckExcludosActionPerformed

    private void btAjudaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btAjudaActionPerformed
        // Hands this panel to the shared help helper.
        Ajuda.get(this);
    }//GEN-LAST:event_btAjudaActionPerformed

    /**
     * Needs a selected "Parâmetros" node whose parent holds a SolucaoTipo. It builds a parameter
     * with escopo 0, the parent type's id and excluido false, then opens SubParametros with the
     * parent node and an empty list. No popup is attached to "Padronização", so escopo 1
     * parameters can't be started from here.
     */
    private void menuIncluirParametroActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuIncluirParametroActionPerformed
        try {
            setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    if (x.equals("Parâmetros")) {
                        DefaultMutableTreeNode noPai = (DefaultMutableTreeNode) no.getParent();
                        if (SolucaoTipo.class.isInstance(noPai.getUserObject())) {
                            // Escopo 0 is the value atualizarInterface files under "Parâmetros",
                            // so a reload places the new parameter in that group.
                            int escopo = 0;
                            if (x.equals("Parâmetros"))
                                escopo = 0;
                            
                            SolucaoTipo solucaoTipo = (SolucaoTipo) noPai.getUserObject();
                            SolucaoTipoParametro pr = new SolucaoTipoParametro();
                            pr.setEscopo(escopo);
                            pr.setSolucaotipo(solucaoTipo.getId());
                            pr.setExcluido(false);
                            List<SolucaoTipoParametro> sts =  new ArrayList<>();
                            pnViewer.removeAll();
                            pnViewer.add(new SubParametros(this, pr, noPai, sts));
                            pnViewer.validate();
                            pnViewer.repaint();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_menuIncluirParametroActionPerformed

    /**
     * Runnable that copies an analysis's setup from dao_origem, identified by analise_origem_id,
     * into analise through dao_destino. All source rows are loaded first. Then it inserts the
     * determinations, their methods, each method's field configurations with their parameters and
     * link rows, and then the analysis-level parameters. After that it rewrites formulas and
     * copies the report models. Every inserted row gets a fresh id from dao_destino.getSeq(), and
     * the loaded source objects are changed in place before each insert.
     */
    private class IncluirAmostra implements Runnable {

        long analise_origem_id;
        DAO_LAB dao_origem;
        DAO_LAB dao_destino;
        Analise analise;

        IncluirAmostra(DAO_LAB dao_origem, DAO_LAB dao_destino, Analise analise, long analise_origem_id) {
            this.analise_origem_id = analise_origem_id;
            this.dao_origem = dao_origem;
            this.dao_destino = dao_destino;
            this.analise = analise;
        }

        @Override
        public void run() {

            try {
                setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
                barra.setMensagem("Carregando dados para importação ...");
                barra.setIndeterminate(true);
                // All four lists are loaded before any insert, filtered by the source analysis id,
                // so rows written to the destination can't show up in these reads.
                List<Determinacao> determinacoes = Arrays.asList(dao_origem.listObject(Determinacao[].class, "determinacao?analise=eq." + analise_origem_id + "&order=nome"));
                List<Metodo> metodos = Arrays.asList(dao_origem.listObject(Metodo[].class, "view_metodo?view_analise=eq." + analise_origem_id + "&order=ordem,descricao"));
                List<MetodoParametro> metodoParametros = Arrays.asList(dao_origem.listObject(MetodoParametro[].class, "view_metodoparametro?view_analise=eq." + analise_origem_id + "&excluido=eq.false&order=ordem,nome"));
                List<AnaliseParametro> analiseParametros = Arrays.asList(dao_origem.listObject(AnaliseParametro[].class, "view_analiseparametro?analise=eq." + analise_origem_id + "&order=nome"));
                // mapeia os ids antigos dos campos (@id) para os novos, usado nas fórmulas e nos laudos
                HashMap frm = new HashMap();
                // Configurations whose formula is non-empty are collected here and fixed only
                // after both loops, because a formula may refer to fields whose new ids don't
                // exist yet.
                List<Campoconfiguracao> cfs = new ArrayList();

                for (Determinacao determinacao : determinacoes) {

                    barra.setMensagem("Importando determinaçõo " + determinacao);
                    // The source id is kept before it is overwritten, because methods are matched
                    // on it; e.g. source determination 10 gets new id 500, and every method with
                    // determinacao 10 is repointed to 500.
                    long determinacao_id = determinacao.getId();
                    determinacao.setAnalise(analise.getId());
                    determinacao.setId(dao_destino.getSeq());
                    dao_destino.includeObject(determinacao, "determinacao");
                    long metodo_id;
                    List<CampoconfiguracaoParametro> parametros;
                    // Every method is scanned once per determination; only those whose
                    // determinacao equals the saved source id are copied.
                    for (Metodo metodo : metodos) {
                        if (determinacao_id == metodo.getDeterminacao()) {

                            barra.setMensagem("Importando metodo " + metodo);

                            metodo_id = metodo.getId();
                            metodo.setDeterminacao(determinacao.getId());
                            metodo.setId(dao_destino.getSeq());
                            // The price package reference is not carried over; the method is
                            // inserted with it set to null.
                            metodo.setPacotepreco(null);
                            dao_destino.includeObject(metodo, "metodo");

                            for (MetodoParametro metodoParametro : metodoParametros) {
                                // getMetodo returns a boxed value; longValue unboxes it so the
                                // comparison is numeric against the saved source method id.
                                if (metodoParametro.getMetodo().longValue() == metodo_id) {
                                    // The field configuration and its parameters are loaded from
                                    // the source while the object still carries its source id.
                                    Campoconfiguracao campo_configuracao = CampoInfo.get(metodoParametro.getCampoconfiguracao(), dao_origem);
                                    parametros = CampoInfo.loadParametros(campo_configuracao, dao_origem);
                                    // Records the rename in the "@id" form used in formulas; e.g.
                                    // source field 42 with new id 900 maps "@42" to "@900".
                                    String key = "@" + campo_configuracao.getId();
                                    campo_configuracao.setId(dao_destino.getSeq());
                                    dao_destino.includeObject(campo_configuracao, "campoconfiguracao");
                                    frm.put(key, "@" + campo_configuracao.getId());
                                    if (campo_configuracao.getFormulaid() != null && !campo_configuracao.getFormulaid().equals("")) {
                                        cfs.add(campo_configuracao);
                                    }
                                    // Each configuration parameter is repointed to the new
                                    // configuration id and given its own new id before insert.
                                    for (CampoconfiguracaoParametro parametro : parametros) {
                                        parametro.setCampoconfiguracao(campo_configuracao.getId());
                                        parametro.setId(dao_destino.getSeq());
                                        dao_destino.includeObject(parametro, "campoconfiguracaoparametro");
                                    }
                                    // The method-to-field link row is rewritten to point at the
                                    // new method and new configuration before it is inserted.
                                    metodoParametro.setMetodo(metodo.getId());
                                    metodoParametro.setId(dao_destino.getSeq());
                                    metodoParametro.setCampoconfiguracao(campo_configuracao.getId());
                                    dao_destino.includeObject(metodoParametro, "metodoparametro");
                                }
                            }
                        }
                    }

                }

                barra.setMensagem("Importando outros parâmetros ");
                Campoconfiguracao campo_configuracao;
                List<CampoconfiguracaoParametro> parametros;
                // Analysis-level parameters get the same field copy and id mapping as method
                // parameters, but they are attached directly to the target analysis.
                for (AnaliseParametro analiseParametro : analiseParametros) {

                    barra.setMensagem("Importando outros parâmetros " + analiseParametro);

                    campo_configuracao = CampoInfo.get(analiseParametro.getCampoconfiguracao(), dao_origem);
                    parametros = CampoInfo.loadParametros(campo_configuracao, dao_origem);

                    String key = "@" + campo_configuracao.getId();
                    campo_configuracao.setId(dao_destino.getSeq());
                    dao_destino.includeObject(campo_configuracao, "campoconfiguracao");
                    frm.put(key, "@" + campo_configuracao.getId());

                    if (campo_configuracao.getFormulaid() != null && !campo_configuracao.getFormulaid().equals("")) {
                        cfs.add(campo_configuracao);
                    }
                    for (CampoconfiguracaoParametro parametro : parametros) {
                        parametro.setCampoconfiguracao(campo_configuracao.getId());
                        parametro.setId(dao_destino.getSeq());
                        dao_destino.includeObject(parametro, "campoconfiguracaoparametro");
                    }
                    analiseParametro.setAnalise(analise.getId());
                    analiseParametro.setId(dao_destino.getSeq());
                    analiseParametro.setCampoconfiguracao(campo_configuracao.getId());
                    dao_destino.includeObject(analiseParametro, "analiseparametro");

                }

                // Each stored formula has every mapped key replaced; String.replace swaps all
                // literal occurrences, so "@42*2" becomes "@900*2". The row is then updated in the
                // destination under its new id.
                for (Campoconfiguracao cf : cfs) {
                    String formula = cf.getFormulaid();
                    Set<String> keys = frm.keySet();
                    for (String key : keys) {
                        formula = formula.replace(key, String.valueOf(frm.get(key)));
                    }
                    cf.setFormulaid(formula);
                    dao_destino.updateObject(cf, "campoconfiguracao?id=eq." + cf.getId());
                }

                // Report models store field references as "_id¬" tokens, so each key is turned
                // into that form before replacing; e.g. "_42¬" becomes "_900¬". The trailing ¬
                // makes the match stop at the end of the id.
                List<Laudomodelo_elleren> laudos = Arrays.asList(dao_origem.listObject(Laudomodelo_elleren[].class, "view_laudomodelo_elleren?analise=eq." + analise_origem_id));
                barra.setMensagem("Importando modelos de laudos ");
                for (Laudomodelo_elleren laudo : laudos) {
                    String prs = laudo.getParametros();
                    Set<String> keys = frm.keySet();
                    for (String key : keys) {
                        prs = prs.replace(key.replace("@", "_") + "¬", String.valueOf(frm.get(key)).replace("@", "_") + "¬");
                    }
                    laudo.setParametros(prs);
                    // Each copied model is attached to the target analysis and gets a fresh id
                    // before insert.
                    laudo.setAnalise(analise.getId());
                    laudo.setId(dao_destino.getSeq());
                    dao_destino.includeObject(laudo, "laudomodelo_elleren");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The error dialog uses the progress indicator as its parent; the finally block
                // then hides the indicator and restores the cursor whether or not the copy
                // finished.
                JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
            } finally {
                barra.setVisible(false);
                setCursor(null);
            }

        }

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btAjuda;
    private javax.swing.JButton btCancelar;
    /**
     * Its state decides whether atualizarInterface adds the active/not-excluded filters to both
     * queries.
     */
    private javax.swing.JCheckBox ckExcludos;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JLabel lbPedido;
    private javax.swing.JMenuItem menuIncluirParametro;
    private javax.swing.JMenuItem menuIncluirTipoSolucao;
    private javax.swing.JPanel pnCriacao;
    private javax.swing.JPanel pnTree;
    /**
     * Single-slot editor host; handlers always call removeAll before adding, so at most one editor
     * is shown.
     */
    private javax.swing.JPanel pnViewer;
    /**
     * Attached to the tree only while a "Parâmetros" node is selected.
     */
    private javax.swing.JPopupMenu popParametro;
    /**
     * Attached to the tree only while the root node is selected.
     */
    private javax.swing.JPopupMenu popTipos;
    private javax.swing.JScrollPane scrollGrupo;
    private javax.swing.JSplitPane split;
    private javax.swing.JTree tree;
    // End of variables declaration//GEN-END:variables
}

/*
 * Lets the user pick or create a fertilizer recommendation and browse and edit its parts in a
 * tree. The recommendation comes from btPesquisa (search) or btIncluirAnalise (insert).
 * atualizarInterface then rebuilds the JTree: fixed section labels, the Parametro rows fetched for
 * that recommendation split into input and output, and every Formula_npk. Selecting a node clears
 * the viewer and attaches that section's popup menu. Double-click or Enter runs visualiza, which
 * puts the matching editor sub-panel into pnViewer. The recomendacao field is the shared state
 * read by every handler. The inner IncluirAmostra copies an analysis setup between two DAO_LAB
 * stores, renumbering every id.
 */
package elleren.ceresfert;

import ceres_fert.Formula_npk;
import ceres_fert.Parametro;
import ceres_fert.Recomendacao;

import ceresonemodel.analise.Analise;
import ceresonemodel.analise.Determinacao;
import ceresonemodel.analise.Metodo;
import ceresonemodel.campos.AnaliseParametro;
import ceresonemodel.campos.CampoInfo;
import ceresonemodel.campos.Campoconfiguracao;
import ceresonemodel.campos.CampoconfiguracaoParametro;
import ceresonemodel.campos.MetodoParametro;
import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_CERES_FERT;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.laudomodelo.Laudomodelo_elleren;

import java.awt.Component;
import java.awt.Cursor;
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
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import elleren.ElleRen;
import elleren.utils.Ajuda;
import elleren.utils.BarraDeProcesso;
import elleren.utils.FrmPesquisar;
import elleren.visao.MenuApp2;

public class FrmConfigurarRecomendacoes extends javax.swing.JPanel {

    /**
     * DAO handles are read once from ElleRen's static fields when the panel is built. dao_fert
     * serves every recommendation, parameter and formula query and insert in this panel.
     */
    private DAO_CERES_FERT dao_fert = ElleRen.DAO_CERES_FERT_;
    private DAO_CERES dao_ceres = ElleRen.DAO_CERES_;
    private String arquivo;
    /**
     * Current recommendation; null until the user searches or inserts one. While it is null,
     * atualizarInterface leaves the tree with its empty placeholder root.
     */
    private Recomendacao recomendacao;
    /**
     * Progress bar parented to the MenuApp2 instance. IncluirAmostra posts messages to it and
     * hides it in its finally block.
     */
    private BarraDeProcesso barra;

    /**
     * Builds the generated components first, because the icon, model and renderer setup below
     * works on those component fields.
     */
    public FrmConfigurarRecomendacoes() {
        initComponents();
        barra = new BarraDeProcesso(MenuApp2.getInstance());
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btIncluirAnalise.setIcon(MenuApp2.ICON_INCLUIR);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        menuIncluirParametroEntrada.setIcon(MenuApp2.ICON_INCLUIR);
        menuIncluirParametroSaida.setIcon(MenuApp2.ICON_INCLUIR);
        menuIncluirFormulaNPK.setIcon(MenuApp2.ICON_INCLUIR);
        // Placeholder model whose root has a null user object, so the tree shows nothing until a
        // recommendation is loaded. The renderer's null check exists for this root.
        DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode());
        tree.setModel(model);
        tree.setCellRenderer(new ConfiguracaoTreeCellRenderer());
        // Single selection, because visualiza and treeValueChanged read only
        // getLastSelectedPathComponent.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setRootVisible(false);

        tree.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_DELETE) {

                }
                // Enter and a left double-click (below) are the only ways to open an editor. A
                // single click fires treeValueChanged, which just empties the viewer and sets the
                // popup. On a double-click that clearing happens on the first click, before
                // visualiza fills the viewer.
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    visualiza();
                }
            }
        });

        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {

                if (evt.getClickCount() == 2 && evt.getButton() == MouseEvent.BUTTON1) {
                    visualiza();
                }
            }
        });

        // recomendacao is still null here, so this call only sets and resets the wait cursor.
        atualizarInterface();
    }

    /**
     * Refreshes only the text field from recomendacao.toString(), without reloading the tree. It
     * throws NullPointerException if called before a recommendation is set.
     */
    public void atualizaAnalise() {
        txtRecomendacao.setText(recomendacao.toString());
    }

    /**
     * Rebuilds the tree from scratch on every call, so expansion and selection are lost.
     * visualiza, treeValueChanged and the renderer match these section labels by exact string
     * equality, so a renamed label must be changed in all of those places.
     */
    public void atualizarInterface() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (recomendacao != null) {
                txtRecomendacao.setText(recomendacao.toString());
                DefaultMutableTreeNode root = new DefaultMutableTreeNode(recomendacao);
                DefaultMutableTreeNode no_configuracoes = new DefaultMutableTreeNode("Configurações");
                root.add(no_configuracoes);
                DefaultMutableTreeNode no_datacers = new DefaultMutableTreeNode("Campos do DataCeres Solos");
                root.add(no_datacers);
                DefaultMutableTreeNode no_parametros_entrada = new DefaultMutableTreeNode("Parâmetros entrada");
                root.add(no_parametros_entrada);
                DefaultMutableTreeNode no_parametros_saida = new DefaultMutableTreeNode("Parâmetros saída");
                root.add(no_parametros_saida);
                DefaultMutableTreeNode no_impressao = new DefaultMutableTreeNode("Impressão relatório");
                root.add(no_impressao);
                DefaultMutableTreeNode no_npk = new DefaultMutableTreeNode("Fórmulas NPK");
                root.add(no_npk);

                // Parameters are filtered by the current recommendation id and ordered by
                // descricao; for id 42 the query is
                // "parametro?recomendacao=eq.42&order=descricao". Formulas are not filtered, so
                // every formula appears under whichever recommendation is loaded.
                List<Parametro> prs = Arrays.asList(dao_fert.listObject(Parametro[].class, "parametro?recomendacao=eq." + recomendacao.getId() + "&order=descricao"));
                List<Formula_npk> npks = Arrays.asList(dao_fert.listObject(Formula_npk[].class, "formula_npk?order=descricao"));
                // isResultado false puts a parameter under input, true under output. Query order
                // is kept within each section.
                for (Parametro pr : prs) {
                    DefaultMutableTreeNode noTmp = new DefaultMutableTreeNode(pr);
                    if (!pr.isResultado()) {
                        no_parametros_entrada.add(noTmp);
                    } else {
                        no_parametros_saida.add(noTmp);
                    }
                }

                for (Formula_npk npk : npks) {
                    DefaultMutableTreeNode noTmp = new DefaultMutableTreeNode(npk);
                    no_npk.add(noTmp);
                }
                // The model is replaced only after both queries succeed, so a failing query leaves
                // the previous tree on screen.
                DefaultTreeModel model = new DefaultTreeModel(root);
                tree.setModel(model);
                tree.repaint();
            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            // A null cursor makes the panel inherit its parent's cursor again, which undoes the
            // wait cursor.
            setCursor(null);
        }
    }

    private List<AnaliseParametro> getAnaliseParametrosCalculo(Object alvo) {
        List<AnaliseParametro> resultado = new ArrayList<AnaliseParametro>();
        return resultado;
    }

    /**
     * Picks an editor by the selected node's user object: a section label, a Parametro or a
     * Formula_npk. Each branch does removeAll, add, validate, repaint; validate lays out the new
     * child in the BorderLayout and repaint clears the old one. The labels "Parâmetros entrada",
     * "Parâmetros saída" and "Fórmulas NPK" match no branch, so the viewer stays as
     * treeValueChanged left it, empty. Their editors are opened from the popup menus instead.
     */
    public void visualiza() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    if (x.equals("Configurações")) {
                        pnViewer.removeAll();
                        pnViewer.add(new SubDadosRecomendacao(this, recomendacao));
                        pnViewer.validate();
                        pnViewer.repaint();
                    } else if (x.equals("Campos do DataCeres Solos")) {
                        pnViewer.removeAll();
                        pnViewer.add(new SubCamposDataCeresSolo(this, recomendacao));
                        pnViewer.validate();
                        pnViewer.repaint();
                    } else if (x.equals("Impressão relatório")) {
                        pnViewer.removeAll();
                        pnViewer.add(new SubRelatorioRecomendacao(this, recomendacao));
                        pnViewer.validate();
                        pnViewer.repaint();
                    }
                } else {
                    // The parameter's own isResultado flag is passed on, so the editor opens in
                    // the mode of the section the node sits in.
                    if (Parametro.class.isInstance(no.getUserObject())) {
                        Parametro x = (Parametro) no.getUserObject();
                        pnViewer.removeAll();
                        pnViewer.add(new SubParametro(this, x, recomendacao, x.isResultado()));
                        pnViewer.validate();
                        pnViewer.repaint();
                    } else {
                        if (Formula_npk.class.isInstance(no.getUserObject())) {
                            Formula_npk x = (Formula_npk) no.getUserObject();
                            pnViewer.removeAll();
                            pnViewer.add(new SubFormulaNPK(this, x));
                            pnViewer.validate();
                            pnViewer.repaint();
                        } else {
                            pnViewer.removeAll();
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
    }

    /**
     * Exposes the tree to the sub-panels that receive this panel in their constructors.
     */
    public JTree getTree() {
        return tree;
    }

    /**
     * Custom icons and labels for tree nodes. super runs first, so selection colours and the
     * default toString text are set before this class overrides icon and text. Section labels
     * without a case here keep the default icon.
     */
    private class ConfiguracaoTreeCellRenderer extends DefaultTreeCellRenderer {

        public ConfiguracaoTreeCellRenderer() {

        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            DefaultMutableTreeNode no = (DefaultMutableTreeNode) value;
            // The constructor's placeholder root has no user object; returning early keeps the
            // default rendering.
            if (no.getUserObject() == null) {
                return this;
            }

            if (Parametro.class.isInstance(no.getUserObject())) {
                Parametro x = (Parametro) no.getUserObject();
                // Icon chosen by parameter type via MenuApp2.getIconCampo. The label is descricao
                // rather than toString.
                setIcon(MenuApp2.getIconCampo(x.getTipo()));
                setText(x.getDescricao());
            } else if (Formula_npk.class.isInstance(no.getUserObject())) {
                Formula_npk x = (Formula_npk) no.getUserObject();
                setIcon(MenuApp2.ICON_RECOMENDACAO_FORMULA);
                setText(x.getDescricao());
            } else if (String.class.isInstance(no.getUserObject())) {
                String x = (String) no.getUserObject();
                if (x.equals("Impressão relatório")) {
                    setIcon(MenuApp2.ICON_LAUDO);
                } else if (x.equals("Configurações")) {
                    setIcon(MenuApp2.ICON_CONFIGURACAO);
                } else if (x.equals("Campos do DataCeres Solos")) {
                    setIcon(MenuApp2.ICON_CLOUD);
                }
            }

            return this;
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

        popParametroEntrada = new javax.swing.JPopupMenu();
        menuIncluirParametroEntrada = new javax.swing.JMenuItem();
        popParametroSaida = new javax.swing.JPopupMenu();
        menuIncluirParametroSaida = new javax.swing.JMenuItem();
        popFormulaNPK = new javax.swing.JPopupMenu();
        menuIncluirFormulaNPK = new javax.swing.JMenuItem();
        lbPedido = new javax.swing.JLabel();
        jPanel7 = new javax.swing.JPanel();
        btIncluirAnalise = new javax.swing.JButton();
        btAjuda = new javax.swing.JButton();
        btCancelar = new javax.swing.JButton();
        pnCriacao = new javax.swing.JPanel();
        split = new javax.swing.JSplitPane();
        pnTree = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        txtRecomendacao = new javax.swing.JFormattedTextField();
        btPesquisa = new javax.swing.JButton();
        scrollGrupo = new javax.swing.JScrollPane();
        tree = new javax.swing.JTree();
        ckExcludos = new javax.swing.JCheckBox();
        pnViewer = new javax.swing.JPanel();

        // The three popup menus are not attached here. treeValueChanged sets one of them on the
        // tree, depending on which section label is selected.
        menuIncluirParametroEntrada.setText("Incluir parâmetro entrada");
        menuIncluirParametroEntrada.setActionCommand("");
        menuIncluirParametroEntrada.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuIncluirParametroEntradaActionPerformed(evt);
            }
        });
        popParametroEntrada.add(menuIncluirParametroEntrada);

        menuIncluirParametroSaida.setText("Incluir parâmetro saída");
        menuIncluirParametroSaida.setActionCommand("");
        menuIncluirParametroSaida.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuIncluirParametroSaidaActionPerformed(evt);
            }
        });
        popParametroSaida.add(menuIncluirParametroSaida);

        menuIncluirFormulaNPK.setText("Incluir fórmula NPK");
        menuIncluirFormulaNPK.setActionCommand("");
        menuIncluirFormulaNPK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuIncluirFormulaNPKActionPerformed(evt);
            }
        });
        popFormulaNPK.add(menuIncluirFormulaNPK);

        setLayout(new java.awt.GridBagLayout());

        lbPedido.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lbPedido.setText("Configuração de Recomendação");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(lbPedido, gridBagConstraints);

        jPanel7.setLayout(new java.awt.GridLayout(1, 0));

        btIncluirAnalise.setText("Incluir Recomendação");
        btIncluirAnalise.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btIncluirAnaliseActionPerformed(evt);
            }
        });
        jPanel7.add(btIncluirAnalise);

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

        // The tree pane starts 400 pixels wide; the one-touch arrows can collapse either side.
        split.setDividerLocation(400);
        split.setDividerSize(8);
        split.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        split.setOneTouchExpandable(true);

        pnTree.setLayout(new java.awt.GridBagLayout());

        jPanel3.setLayout(new java.awt.GridBagLayout());

        jLabel1.setText("Recomendação:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel3.add(jLabel1, gridBagConstraints);

        // Read-only display. The recommendation changes only through the search button or the
        // insert button.
        txtRecomendacao.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel3.add(txtRecomendacao, gridBagConstraints);

        btPesquisa.setText("...");
        btPesquisa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btPesquisaActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel3.add(btPesquisa, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnTree.add(jPanel3, gridBagConstraints);

        tree.setDragEnabled(true);
        // Selection changes go to treeValueChanged, which clears the viewer and chooses the popup
        // menu.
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
        pnTree.add(scrollGrupo, gridBagConstraints);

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

    /**
     * Closes the current tab in the MenuApp2 window. getInstance is cast because closeTab belongs
     * to MenuApp2.
     */
    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        ((MenuApp2) MenuApp2.getInstance()).closeTab();
    }//GEN-LAST:event_btCancelarActionPerformed

    /**
     * The local variable shadows the field. It is stored only when the search returns non-null, so
     * cancelling the search keeps the current recommendation and tree.
     */
    private void btPesquisaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btPesquisaActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            Recomendacao recomendacao = FrmPesquisar.getRecomendacao();
            if (recomendacao != null) {
                this.recomendacao = recomendacao;
                atualizarInterface();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }

    }//GEN-LAST:event_btPesquisaActionPerformed

    /**
     * Empties the viewer on every selection change, so an editor stays visible only until the
     * selection moves. A popup is set only for the three sections that can add children, and any
     * non-label node removes it. Other labels, and an empty selection after a model swap, leave
     * the earlier popup in place.
     */
    private void treeValueChanged(javax.swing.event.TreeSelectionEvent evt) {//GEN-FIRST:event_treeValueChanged
        try {
            pnViewer.removeAll();
            pnViewer.validate();
            pnViewer.repaint();

            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    if (x.equals("Parâmetros entrada")) {
                        tree.setComponentPopupMenu(popParametroEntrada);
                    } else if (x.equals("Parâmetros saída")) {
                        tree.setComponentPopupMenu(popParametroSaida);
                    } else if (x.equals("Fórmulas NPK")) {
                        tree.setComponentPopupMenu(popFormulaNPK);
                    }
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
     * These popup menus can only be reached when the section nodes exist, which requires a loaded
     * recommendation, so the editor gets a non-null one. The new Parametro is only handed to the
     * editor here, not inserted; false marks it as an input parameter.
     */
    private void menuIncluirParametroEntradaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuIncluirParametroEntradaActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            Parametro novo = new Parametro();
            pnViewer.removeAll();
            pnViewer.add(new SubParametro(this, novo, recomendacao, false));
            pnViewer.validate();
            pnViewer.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_menuIncluirParametroEntradaActionPerformed

    /**
     * Asks for a name. Cancelling (null) or an empty answer throws, and the catch block turns that
     * into an error dialog. The id comes from dao_fert.getSeq() before the insert, and the name is
     * stored as cultivar. The new record then becomes the current recommendation and the tree is
     * rebuilt around it.
     */
    private void btIncluirAnaliseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btIncluirAnaliseActionPerformed
        try {
            String tmp = javax.swing.JOptionPane.showInputDialog(MenuApp2.getInstance(), "Digite o nome da recomendacão?", "");
            if (tmp == null || tmp.equals("")) {
                throw new Exception("Nome inválido!");
            }

            Recomendacao analise = new Recomendacao();
            analise.setId(dao_fert.getSeq());
            analise.setAtivo(true);
            analise.setCultivar(tmp);
            dao_fert.includeObject(analise, "recomendacao");

            JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Recomendação incluida com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
            this.recomendacao = analise;
            atualizarInterface();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btIncluirAnaliseActionPerformed

    /**
     * Reloads the tree only when a recommendation is loaded; with none selected, toggling does
     * nothing.
     */
    private void ckExcludosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckExcludosActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (recomendacao != null) {
                atualizarInterface();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_ckExcludosActionPerformed

    /**
     * Opens help for this panel through Ajuda.get.
     */
    private void btAjudaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btAjudaActionPerformed
        Ajuda.get(this);
    }//GEN-LAST:event_btAjudaActionPerformed

    /**
     * Same as the input-parameter menu, except true opens the editor in output mode.
     */
    private void menuIncluirParametroSaidaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuIncluirParametroSaidaActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            Parametro novo = new Parametro();
            pnViewer.removeAll();
            pnViewer.add(new SubParametro(this, novo, recomendacao, true));
            pnViewer.validate();
            pnViewer.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_menuIncluirParametroSaidaActionPerformed

    /**
     * The new formula is not linked to the recommendation, matching atualizarInterface, which
     * lists every formula.
     */
    private void menuIncluirFormulaNPKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuIncluirFormulaNPKActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            Formula_npk novo = new Formula_npk();
            pnViewer.removeAll();
            pnViewer.add(new SubFormulaNPK(this, novo));
            pnViewer.validate();
            pnViewer.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_menuIncluirFormulaNPKActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btAjuda;
    private javax.swing.JButton btCancelar;
    private javax.swing.JButton btIncluirAnalise;
    private javax.swing.JButton btPesquisa;
    private javax.swing.JCheckBox ckExcludos;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JLabel lbPedido;
    private javax.swing.JMenuItem menuIncluirFormulaNPK;
    private javax.swing.JMenuItem menuIncluirParametroEntrada;
    private javax.swing.JMenuItem menuIncluirParametroSaida;
    private javax.swing.JPanel pnCriacao;
    private javax.swing.JPanel pnTree;
    private javax.swing.JPanel pnViewer;
    private javax.swing.JPopupMenu popFormulaNPK;
    private javax.swing.JPopupMenu popParametroEntrada;
    private javax.swing.JPopupMenu popParametroSaida;
    private javax.swing.JScrollPane scrollGrupo;
    private javax.swing.JSplitPane split;
    private javax.swing.JTree tree;
    private javax.swing.JFormattedTextField txtRecomendacao;
    // End of variables declaration//GEN-END:variables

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
                FrmConfigurarRecomendacoes.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                barra.setMensagem("Carregando dados para importação ...");
                barra.setIndeterminate(true);

                // All four source lists are loaded up front for the source analysis id. Method
                // parameters flagged excluido are left out of the query.
                List<Determinacao> determinacoes = Arrays.asList(dao_origem.listObject(Determinacao[].class, "determinacao?analise=eq." + analise_origem_id + "&order=nome"));
                List<Metodo> metodos = Arrays.asList(dao_origem.listObject(Metodo[].class, "view_metodo?view_analise=eq." + analise_origem_id + "&order=ordem,descricao"));
                List<MetodoParametro> metodoParametros = Arrays.asList(dao_origem.listObject(MetodoParametro[].class, "view_metodoparametro?view_analise=eq." + analise_origem_id + "&excluido=eq.false&order=ordem,nome"));
                List<AnaliseParametro> analiseParametros = Arrays.asList(dao_origem.listObject(AnaliseParametro[].class, "view_analiseparametro?analise=eq." + analise_origem_id + "&order=nome"));
                // old field reference ("@id") -> new field reference, used to rewrite formulas and report models
                HashMap frm = new HashMap();
                List<Campoconfiguracao> cfs = new ArrayList<Campoconfiguracao>();
                // The old id is saved before the object is renumbered, because methods are matched
                // to their determination by that old id.
                for (Determinacao determinacao : determinacoes) {
                    barra.setMensagem("Importando determinaçõo " + determinacao);
                    long determinacao_id = determinacao.getId();
                    determinacao.setAnalise(analise.getId());
                    determinacao.setId(dao_destino.getSeq());
                    dao_destino.includeObject(determinacao, "determinacao");

                    // Each method is matched against every determination, so the cost is
                    // determinations times methods. pacotepreco is cleared, so copied methods
                    // carry no price-package link.
                    for (Metodo metodo : metodos) {
                        if (determinacao_id == metodo.getDeterminacao()) {
                            barra.setMensagem("Importando metodo " + metodo);
                            long metodo_id = metodo.getId();
                            metodo.setDeterminacao(determinacao.getId());
                            metodo.setId(dao_destino.getSeq());
                            metodo.setPacotepreco(null);
                            dao_destino.includeObject(metodo, "metodo");

                            // Method parameters are matched by the saved old method id. Each one
                            // gets its own copy of the field configuration, and the old and new
                            // ids are mapped, e.g. field 17 becoming 503 stores "@17" → "@503".
                            for (MetodoParametro metodoParametro : metodoParametros) {
                                if (metodoParametro.getMetodo() == metodo_id) {
                                    Campoconfiguracao campo_configuracao = CampoInfo.get(metodoParametro.getCampoconfiguracao(), dao_origem);
                                    List<CampoconfiguracaoParametro> parametros = CampoInfo.loadParametros(campo_configuracao, dao_origem);
                                    String key = "@" + campo_configuracao.getId();
                                    campo_configuracao.setId(dao_destino.getSeq());

                                    dao_destino.includeObject(campo_configuracao, "campoconfiguracao");
                                    frm.put(key, "@" + campo_configuracao.getId());
                                    // Only configurations with a non-empty formulaid are kept for
                                    // the rewrite pass. A formula may reference fields that are
                                    // copied later in the loop, so it cannot be rewritten yet.
                                    if (campo_configuracao.getFormulaid() != null && !campo_configuracao.getFormulaid().equals("")) {
                                        cfs.add(campo_configuracao);
                                    }
                                    for (CampoconfiguracaoParametro parametro : parametros) {
                                        parametro.setCampoconfiguracao(campo_configuracao.getId());
                                        parametro.setId(dao_destino.getSeq());
                                        dao_destino.includeObject(parametro, "campoconfiguracaoparametro");
                                    }
                                    // The link row is attached to the new method and the new
                                    // configuration, then inserted under its own fresh id.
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
                // Analysis-level parameters get the same configuration copy and mapping as method
                // parameters, then are attached directly to the target analysis.
                for (AnaliseParametro analiseParametro : analiseParametros) {
                    barra.setMensagem("Importando outros parâmetros " + analiseParametro);
                    Campoconfiguracao campo_configuracao = CampoInfo.get(analiseParametro.getCampoconfiguracao(), dao_origem);
                    List<CampoconfiguracaoParametro> parametros = CampoInfo.loadParametros(campo_configuracao, dao_origem);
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
                // Runs after every copy, so the map holds all old and new field ids. Each key is
                // replaced as a plain substring: with "@17"→"@503" and "@18"→"@504", "@17*2+@18"
                // becomes "@503*2+@504". The rewritten formula is then saved by its new id.
                for (Campoconfiguracao cf : cfs) {
                    String formula = cf.getFormulaid();
                    Set<String> keys = frm.keySet();
                    for (String key : keys) {
                        formula = formula.replace(key, String.valueOf(frm.get(key)));
                    }
                    cf.setFormulaid(formula);

                    dao_destino.updateObject(cf, "campoconfiguracao?id=eq." + cf.getId());
                }
                // Report models keep field tokens as "_" + id + "¬". Each map key is turned into
                // that form, so "_17¬" becomes "_503¬" in the parametros text. Each model is then
                // inserted for the target analysis under a new id.
                List<Laudomodelo_elleren> laudos = Arrays.asList(dao_origem.listObject(Laudomodelo_elleren[].class, "view_laudomodelo_elleren?analise=eq." + analise_origem_id));
                barra.setMensagem("Importando modelos de laudos ");
                for (Laudomodelo_elleren laudo : laudos) {
                    String prs = laudo.getParametros();
                    Set<String> keys = frm.keySet();
                    for (String key : keys) {
                        prs = prs.replace(key.replace("@", "_") + "¬", String.valueOf(frm.get(key)).replace("@", "_") + "¬");
                    }
                    laudo.setParametros(prs);

                    laudo.setAnalise(analise.getId());
                    laudo.setId(dao_destino.getSeq());
                    dao_destino.includeObject(laudo, "laudomodelo_elleren");
                }

            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
            } finally {
                barra.setVisible(false);
                FrmConfigurarRecomendacoes.this.setCursor(null);

            }
        }
    }

}

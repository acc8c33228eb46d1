/*
 * Swing panel for viewing and adding the constants of an analysis. The user picks an analysis with
 * the search button. atualizarInterface then queries the view_metodoparametro rows of type
 * Constante for that analysis and builds a tree with one node per MetodoParametro under a hidden
 * root. Selecting a parameter node loads its Constante children from the constante table the first
 * time and attaches a popup for adding a new one. Enter or a double-click on a Constante node, or
 * the popup item, puts a SubConstante editor in the right-hand pnViewer. The dao, the current
 * analise and the tree model are shared by these handlers, which show a wait cursor and report
 * exceptions in an error dialog.
 */
package elleren.visao.analise;

import ceresonemodel.analise.Analise;
import ceresonemodel.analise.Constante;
import ceresonemodel.campos.MetodoParametro;
import ceresonemodel.dao.DAO_LAB;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeSelectionModel;

import elleren.utils.Ajuda;
import elleren.utils.FrmPesquisar;
import elleren.visao.MenuApp2;

public class FrmConstantes extends JPanel {

    /**
     * Taken from the MenuApp2 singleton when the panel is built, so that instance must already
     * exist.
     */
    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    /**
     * Null until an analysis is chosen; while null, atualizarInterface leaves the tree as it is.
     */
    private Analise analise;
    /**
     * Replaced on each reload; Arrays.asList gives a fixed-size list backed by the fetched array.
     */
    private List<MetodoParametro> metodoParametros;

    /**
     * Creates new form FrmConstantes
     */
    public FrmConstantes() {
        initComponents();

        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        menuIncluirConstante.setIcon(MenuApp2.ICON_INCLUIR);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);

        // Starts with an empty placeholder root so the tree shows nothing until an analysis is
        // loaded.
        DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode());
        tree.setModel(model);
        tree.setCellRenderer(new ConfiguracaoTreeCellRenderer());
        // Single selection, since every handler reads only getLastSelectedPathComponent.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // With the root hidden, the MetodoParametro nodes appear as the top-level rows.
        tree.setRootVisible(false);

        tree.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
                }
                // Enter opens the selected Constante the same way a double-click does.
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    visualiza();
                }
            }
        });

        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // Reacts only to a double-click with button 1, the primary mouse button.
                if (evt.getClickCount() == 2 && evt.getButton() == 1) {
                    visualiza();
                }
            }
        });

        // At this point analise is still null, so this call only sets and resets the cursor.
        atualizarInterface();
    }

    /**
     * Updates only the name field, not the tree; analise must already be set.
     */
    public void atualizaAnalise() {
        txtAnalise.setText(analise.getNome());
    }

    private void atualizarInterface() {
        try {

            // The finally block resets the cursor to null, which restores the inherited cursor
            // even when the query throws.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            if (analise != null) {
                txtAnalise.setText(analise.getNome());

                DefaultMutableTreeNode root = new DefaultMutableTreeNode(analise);

                // Filters by analysis id, non-deleted rows and configuration type Constante,
                // sorted by determination name, method description and name; for analysis id 7 the
                // query begins "view_metodoparametro?view_analise=eq.7&excluido=eq.false".
                this.metodoParametros = Arrays.asList(dao.listObject(MetodoParametro[].class,
                        "view_metodoparametro"
                        + "?view_analise=eq." + analise.getId()
                        + "&excluido=eq.false"
                        + "&view_campoconfiguracao_tipo=eq." + "Constante"
                        + "&order=view_deterinacao_nome,view_metodo_descricao,nome"
                        ));

                // Parameter nodes start without children; loadConstantes adds their constants when
                // a node is selected.
                for (MetodoParametro metodoParametro : metodoParametros) {
                    DefaultMutableTreeNode noTmp = new DefaultMutableTreeNode(metodoParametro);
                    root.add(noTmp);
                }

                // A new model replaces the old one, so constants loaded under the previous nodes
                // are discarded.
                DefaultTreeModel model = new DefaultTreeModel(root);
                tree.setModel(model);
                tree.repaint();

            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    private void visualiza() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // With nothing selected, the viewer keeps whatever it was showing.
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                // Only a Constante node opens an editor; any other selected node empties the
                // viewer.
                if (Constante.class.isInstance(no.getUserObject())) {
                    Constante x = (Constante) no.getUserObject();
                    // The parent is always a MetodoParametro node, because loadConstantes is the
                    // only code adding Constante nodes and it adds them under parameter nodes.
                    MetodoParametro mp = (MetodoParametro) ((DefaultMutableTreeNode) no.getParent()).getUserObject();
                    // removeAll, then validate and repaint, so the old editor disappears and the
                    // new one is laid out at once.
                    pnViewer.removeAll();
                    pnViewer.add(new SubConstante(this, mp, x));
                    pnViewer.validate();
                    pnViewer.repaint();
                } else {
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

    public JTree getTree() {
        return tree;
    }

    /**
     * Draws each node with the default look, then changes the icon, text and colour according to
     * the node's user object.
     */
    private class ConfiguracaoTreeCellRenderer extends DefaultTreeCellRenderer {

        public ConfiguracaoTreeCellRenderer() {
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            DefaultMutableTreeNode no = (DefaultMutableTreeNode) value;

            // The placeholder root built in the constructor has no user object and keeps the
            // default rendering.
            if (no.getUserObject() == null) {
                return this;
            }
            if (MetodoParametro.class.isInstance(no.getUserObject())) {

                MetodoParametro x = (MetodoParametro) no.getUserObject();

                // The icon is chosen from the parameter's configuration type; the query above only
                // loads type Constante.
                setIcon(MenuApp2.getIconCampo(x.getView_campoconfiguracao_tipo()));
                setText(x.label());

                // Rows of deleted parameters are drawn in light grey and all others in black.
                setForeground(x.isExcluido() == true ? Color.LIGHT_GRAY : Color.BLACK);

            } else if (Constante.class.isInstance(no.getUserObject())) {
                // Constante rows keep the default text, the constant's toString, and only swap the
                // icon.
                setIcon(MenuApp2.ICON_ITEM);
            }

            return this;
        }

    }
    //==========| importantes |==========================
    private void loadConstantes(DefaultMutableTreeNode no) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // The caller must pass a MetodoParametro node; any other node makes the cast throw,
            // and the error goes to the dialog below.
            MetodoParametro mp = (MetodoParametro) no.getUserObject();

            // Loads only once per node, so selecting a node again does not duplicate its children;
            // a parameter with no constants is queried again on each selection.
            if (no.getChildCount() == 0) {
                // For example, campoconfiguracao 12 gives
                // "constante?campoconfiguracao=eq.12&order=nome", so the children appear sorted by
                // name.
                List<Constante> listConstantes = Arrays.asList(dao.listObject(Constante[].class, "constante?campoconfiguracao=eq." + mp.getCampoconfiguracao() + "&order=nome"));

                for (Constante item : listConstantes) {
                    DefaultMutableTreeNode noTmp = new DefaultMutableTreeNode(item);
                    no.add(noTmp);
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
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        popMetodoParametro = new JPopupMenu();
        menuIncluirConstante = new JMenuItem();
        lbPedido = new JLabel();
        jPanel7 = new JPanel();
        btAjuda = new JButton();
        btCancelar = new JButton();
        pnCriacao = new JPanel();
        split = new JSplitPane();
        pnTree = new JPanel();
        jPanel3 = new JPanel();
        jLabel1 = new JLabel();
        txtAnalise = new JFormattedTextField();
        btPesquisa = new JButton();
        scrollGrupo = new JScrollPane();
        tree = new JTree();
        pnViewer = new JPanel();

        // The popup holding this item is set on the tree only while a parameter node is selected;
        // treeValueChanged controls this.
        menuIncluirConstante.setText("Incluir constante");
        menuIncluirConstante.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuIncluirConstanteActionPerformed(evt);
            }
        });
        popMetodoParametro.add(menuIncluirConstante);

        setLayout(new GridBagLayout());

        lbPedido.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        lbPedido.setText("Constantes");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lbPedido, gridBagConstraints);

        jPanel7.setLayout(new GridLayout(1, 0));

        btAjuda.setText("Ajuda");
        btAjuda.setToolTipText("Clique para acessar ajuda sobre a tela.");
        btAjuda.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btAjudaActionPerformed(evt);
            }
        });
        jPanel7.add(btAjuda);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        jPanel7.add(btCancelar);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        add(jPanel7, gridBagConstraints);

        pnCriacao.setLayout(new BorderLayout());

        // The tree side starts 400 pixels wide; the one-touch arrows let the user collapse either
        // side.
        split.setDividerLocation(400);
        split.setDividerSize(8);
        split.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        split.setOneTouchExpandable(true);

        pnTree.setLayout(new GridBagLayout());

        jPanel3.setLayout(new GridBagLayout());

        jLabel1.setText("Análise:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(jLabel1, gridBagConstraints);

        // Disabled, so the analysis can change only through the search button.
        txtAnalise.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(txtAnalise, gridBagConstraints);

        btPesquisa.setText("...");
        btPesquisa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btPesquisaActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(btPesquisa, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnTree.add(jPanel3, gridBagConstraints);

        tree.setDragEnabled(true);
        // Expansion events go to treeTreeExpanded; collapse events are ignored.
        tree.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeCollapsed(TreeExpansionEvent evt) {
            }
            public void treeExpanded(TreeExpansionEvent evt) {
                treeTreeExpanded(evt);
            }
        });
        tree.addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillCollapse(TreeExpansionEvent evt) throws ExpandVetoException {
            }
            public void treeWillExpand(TreeExpansionEvent evt) throws ExpandVetoException {
                treeTreeWillExpand(evt);
            }
        });
        // Each selection change clears the viewer and, for parameter nodes, loads constants and
        // sets the popup.
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evt) {
                treeValueChanged(evt);
            }
        });
        scrollGrupo.setViewportView(tree);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnTree.add(scrollGrupo, gridBagConstraints);

        split.setLeftComponent(pnTree);

        // Holds at most one editor at a time; every handler calls removeAll before adding to it.
        pnViewer.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Dados:"));
        pnViewer.setLayout(new BorderLayout());
        split.setRightComponent(pnViewer);

        pnCriacao.add(split, BorderLayout.CENTER);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(pnCriacao, gridBagConstraints);

    }// </editor-fold>//GEN-END:initComponents

    private void btCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        // Closes the tab holding this panel through the MenuApp2 singleton.
        MenuApp2.getInstance().closeTab();
    }//GEN-LAST:event_btCancelarActionPerformed

    private void btPesquisaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btPesquisaActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // A null result, such as a cancelled search, leaves the current analysis and tree
            // untouched.
            Analise analise = FrmPesquisar.getAnalise();
            if (analise != null) {
                // The field is set before atualizarInterface because that method reads it to build
                // the query and the tree.
                this.analise = analise;
                atualizarInterface();
            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btPesquisaActionPerformed

    private void treeValueChanged(TreeSelectionEvent evt) {//GEN-FIRST:event_treeValueChanged
        try {

            // Clears the viewer on every selection change, so an open editor closes as soon as the
            // user selects another node.
            pnViewer.removeAll();
            pnViewer.validate();
            pnViewer.repaint();

            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

                if (MetodoParametro.class.isInstance(no.getUserObject())) {
                    // Constants are loaded on selection rather than on expansion, so a parameter's
                    // children exist once it has been selected.
                    loadConstantes(no);
                    tree.setComponentPopupMenu(popMetodoParametro);
                } else {
                    // Nodes other than parameters get no popup, so the "Incluir constante" item is
                    // not offered for them.
                    tree.setComponentPopupMenu(null);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }

    }//GEN-LAST:event_treeValueChanged

    private void menuIncluirConstanteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuIncluirConstanteActionPerformed
        try {

            // The cursor is set only inside this check, but the finally block resets it in every
            // case.
            if (!tree.isSelectionEmpty()) {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));

                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (MetodoParametro.class.isInstance(no.getUserObject())) {
                    MetodoParametro x = (MetodoParametro) no.getUserObject();

                    // A new, unsaved constant linked to the parameter's campoconfiguracao; the
                    // editor receives it along with the parameter.
                    Constante c = new Constante(); // cria novo
                    c.setCampoconfiguracao(x.getCampoconfiguracao());

                    pnViewer.removeAll(); // remove antigos
                    pnViewer.add(new SubConstante(this, x, c)); // add novo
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

    }//GEN-LAST:event_menuIncluirConstanteActionPerformed

    private void treeTreeWillExpand(TreeExpansionEvent evt) throws ExpandVetoException {//GEN-FIRST:event_treeTreeWillExpand

    }//GEN-LAST:event_treeTreeWillExpand

    private void treeTreeExpanded(TreeExpansionEvent evt) {//GEN-FIRST:event_treeTreeExpanded
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // Checks the selected node rather than the path in evt, so it acts on the selection
            // even when another node is expanded.
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

                if (MetodoParametro.class.isInstance(no.getUserObject())) {
                    MetodoParametro mp = (MetodoParametro) no.getUserObject();

                    // A parameter node that is still childless when expanded makes a dialog appear
                    // with its label.
                    if (no.getChildCount() == 0) {
                        JOptionPane.showMessageDialog(null, "carregando: " + mp.label(), "Erro!", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_treeTreeExpanded

    private void btAjudaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btAjudaActionPerformed
        // Opens the help for this panel through Ajuda.
        Ajuda.get(this);
    }//GEN-LAST:event_btAjudaActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btAjuda;
    private JButton btCancelar;
    private JButton btPesquisa;
    private JLabel jLabel1;
    private JPanel jPanel3;
    private JPanel jPanel7;
    private JLabel lbPedido;
    private JMenuItem menuIncluirConstante;
    private JPanel pnCriacao;
    private JPanel pnTree;
    private JPanel pnViewer;
    private JPopupMenu popMetodoParametro;
    private JScrollPane scrollGrupo;
    private JSplitPane split;
    /**
     * Holds MetodoParametro nodes at the first visible level and their Constante nodes below them.
     */
    private JTree tree;
    private JFormattedTextField txtAnalise;
    // End of variables declaration//GEN-END:variables

}

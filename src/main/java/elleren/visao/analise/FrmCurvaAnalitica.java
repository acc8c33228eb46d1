/*
 * Browses and manages calibration curves for one analysis. The "..." search picks the analysis and
 * fills a tree. The tree's hidden root holds the analysis, and its children are that analysis's
 * non-deleted parameters of type Curva_Calibracao. Each parameter's curves are loaded, newest
 * first, the first time the parameter is selected. Selecting a node also swaps the popup menu
 * between include on parameters and delete on curves. Enter or double-click on a curve, or
 * including a new one, puts a SubCurvaAnalitica editor in the right pane. That editor receives
 * this panel and can reach the tree through getTree.
 */
package elleren.visao.analise;

import ceresonemodel.analise.Analise;
import ceresonemodel.analise.CurvaCalibracao;
import ceresonemodel.campos.MetodoParametro;
import ceresonemodel.dao.DAO_LAB;

import java.awt.BorderLayout;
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
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import elleren.utils.Ajuda;
import elleren.utils.FrmPesquisar;
import elleren.visao.MenuApp2;

/**
 * Curvas analíticas (de calibração) dos parâmetros do tipo Curva_Calibracao de uma análise.
 */
public class FrmCurvaAnalitica extends JPanel {

    /**
     * Taken from MenuApp2 when the panel is built.
     */
    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    /**
     * Set only by the search button. While it is null, atualizarInterface does nothing.
     */
    private Analise analise;

    public FrmCurvaAnalitica() {
        initComponents();

        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        menuIncluirCurva.setIcon(MenuApp2.ICON_INCLUIR);
        menuExcluirCurva.setIcon(MenuApp2.ICON_EXCLUIR);

        // An empty model replaces the sample data that a JTree built without arguments shows, so
        // the tree stays blank until an analysis is chosen.
        tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
        tree.setCellRenderer(new CurvaTreeCellRenderer());
        // Single selection, so getLastSelectedPathComponent is the one node every handler acts on.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // With the root hidden, the parameters appear as the top-level rows.
        tree.setRootVisible(false);
        tree.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                // Enter and a left double-click both open the selected node. visualiza shows
                // nothing for nodes that are not curves.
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
    }

    private void atualizarInterface() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (analise != null) {
                txtAnalise.setText(analise.getNome());
                // Each call builds a new root. The curves loaded under the old nodes are dropped
                // and get loaded again on selection.
                DefaultMutableTreeNode root = new DefaultMutableTreeNode(analise);
                // Filters by analysis id, not deleted, and field type Curva_Calibracao, ordered by
                // ordem and then nome.
                List<MetodoParametro> parametros = Arrays.asList(dao.listObject(MetodoParametro[].class,
                        "view_metodoparametro?view_analise=eq." + analise.getId()
                        + "&excluido=eq.false&view_campoconfiguracao_tipo=eq.Curva_Calibracao&order=ordem,nome"));
                for (MetodoParametro mp : parametros) {
                    root.add(new DefaultMutableTreeNode(mp));
                }
                // A new model collapses the tree and clears the selection.
                tree.setModel(new DefaultTreeModel(root));
                tree.repaint();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Queries only when the parameter node has no children yet, so a parameter that already shows
     * curves is not queried again. A parameter with no curves queries on every selection. Curves
     * are matched by the parameter's campoconfiguracao, newest date first. insertNodeInto appends
     * each one at the current child count and notifies the model, so the tree redraws.
     */
    private void loadCurvas(DefaultMutableTreeNode no) throws Exception {
        MetodoParametro mp = (MetodoParametro) no.getUserObject();
        if (no.getChildCount() == 0) {
            for (CurvaCalibracao curva : dao.listObject(CurvaCalibracao[].class, "curvacalibracao?campoconfiguracao=eq." + mp.getCampoconfiguracao() + "&order=data.desc")) {
                ((DefaultTreeModel) tree.getModel()).insertNodeInto(new DefaultMutableTreeNode(curva), no, no.getChildCount());
            }
        }
    }

    private void visualiza() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The viewer is emptied first, so selecting a parameter or nothing leaves it blank.
            pnViewer.removeAll();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (CurvaCalibracao.class.isInstance(no.getUserObject())) {
                    // A curve node's parent is always a parameter node, because loadCurvas only
                    // inserts curves under parameters.
                    MetodoParametro mp = (MetodoParametro) ((DefaultMutableTreeNode) no.getParent()).getUserObject();
                    pnViewer.add(new SubCurvaAnalitica(this, mp, (CurvaCalibracao) no.getUserObject()));
                }
            }
            // validate lays out the newly added editor, and repaint draws it.
            pnViewer.validate();
            pnViewer.repaint();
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

    private class CurvaTreeCellRenderer extends DefaultTreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // super sets the default text, icon and selection colours. Curves keep the text
            // derived from their own toString and get only the chart icon. Parameters get both a
            // new icon and their label.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            // Every node in the models built here is a DefaultMutableTreeNode, so this cast holds.
            Object x = ((DefaultMutableTreeNode) value).getUserObject();
            if (MetodoParametro.class.isInstance(x)) {
                setIcon(MenuApp2.ICON_CAMPO_CURVA_CALIBRACAO);
                setText(((MetodoParametro) x).label());
            } else if (CurvaCalibracao.class.isInstance(x)) {
                setIcon(MenuApp2.ICON_GRAFICO);
            }
            return this;
        }
    }

    private void initComponents() {

        popMetodoParametro = new JPopupMenu();
        menuIncluirCurva = new JMenuItem();
        popCurva = new JPopupMenu();
        menuExcluirCurva = new JMenuItem();
        lbTitulo = new JLabel();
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

        menuIncluirCurva.setText("Incluir curva");
        menuIncluirCurva.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuIncluirCurvaActionPerformed(evt);
            }
        });
        popMetodoParametro.add(menuIncluirCurva);

        menuExcluirCurva.setText("Excluir curva");
        menuExcluirCurva.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuExcluirCurvaActionPerformed(evt);
            }
        });
        popCurva.add(menuExcluirCurva);

        setLayout(new GridBagLayout());

        lbTitulo.setFont(new Font("Tahoma", 0, 18));
        lbTitulo.setText("Curva Analítica");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lbTitulo, gridBagConstraints);

        jPanel7.setLayout(new GridLayout(1, 0));
        btAjuda.setText("Ajuda");
        btAjuda.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Ajuda.get(FrmCurvaAnalitica.this);
            }
        });
        jPanel7.add(btAjuda);
        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                MenuApp2.getInstance().closeTab();
            }
        });
        jPanel7.add(btCancelar);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        add(jPanel7, gridBagConstraints);

        pnCriacao.setLayout(new BorderLayout());
        // The tree pane starts 400 pixels wide.
        split.setDividerLocation(400);
        split.setDividerSize(8);
        split.setOneTouchExpandable(true);

        pnTree.setLayout(new GridBagLayout());
        jPanel3.setLayout(new GridBagLayout());
        jLabel1.setText("Análise:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(jLabel1, gridBagConstraints);
        // Disabled, so only the search button changes the analysis.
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
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(btPesquisa, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnTree.add(jPanel3, gridBagConstraints);

        // Selection drives both the loading of curves and the choice of popup menu.
        tree.addTreeSelectionListener((TreeSelectionEvent evt) -> treeValueChanged(evt));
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
    }

    private void btPesquisaActionPerformed(ActionEvent evt) {
        try {
            // A null result means nothing was chosen, and the current analysis and tree are kept.
            Analise analise = FrmPesquisar.getAnalise();
            if (analise != null) {
                this.analise = analise;
                // The editor open in the viewer belonged to the previous analysis, so it is
                // removed.
                pnViewer.removeAll();
                pnViewer.repaint();
                atualizarInterface();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void treeValueChanged(TreeSelectionEvent evt) {
        try {
            // The popup is cleared first, so an empty selection or the hidden root ends up with no
            // menu.
            tree.setComponentPopupMenu(null);
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (MetodoParametro.class.isInstance(no.getUserObject())) {
                    // Curves load before the popup is set. If loading throws, the error is shown
                    // and no menu is attached.
                    loadCurvas(no);
                    tree.setComponentPopupMenu(popMetodoParametro);
                } else if (CurvaCalibracao.class.isInstance(no.getUserObject())) {
                    tree.setComponentPopupMenu(popCurva);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void menuIncluirCurvaActionPerformed(ActionEvent evt) {
        try {
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (MetodoParametro.class.isInstance(no.getUserObject())) {
                    MetodoParametro mp = (MetodoParametro) no.getUserObject();
                    // The new curve carries only its field configuration. It is not saved or added
                    // to the tree here; the SubCurvaAnalitica editor receives it.
                    CurvaCalibracao curva = new CurvaCalibracao();
                    curva.setCampoconfiguracao(mp.getCampoconfiguracao());
                    pnViewer.removeAll();
                    pnViewer.add(new SubCurvaAnalitica(this, mp, curva));
                    pnViewer.validate();
                    pnViewer.repaint();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void menuExcluirCurvaActionPerformed(ActionEvent evt) {
        try {
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            // Does nothing unless a curve node is selected.
            if (no == null || !CurvaCalibracao.class.isInstance(no.getUserObject())) {
                return;
            }
            if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja excluir essa curva?", "Confirmar", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            CurvaCalibracao curva = (CurvaCalibracao) no.getUserObject();
            // Deletes in the database first. If that throws, the node and the viewer are left as
            // they are.
            dao.excludeObject(curva, "curvacalibracao?id=eq." + curva.getId());
            ((DefaultTreeModel) tree.getModel()).removeNodeFromParent(no);
            // Cleared because the viewer may have been showing the deleted curve.
            pnViewer.removeAll();
            pnViewer.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    // Variables declaration - do not modify
    private JButton btAjuda;
    private JButton btCancelar;
    private JButton btPesquisa;
    private JLabel jLabel1;
    private JPanel jPanel3;
    private JPanel jPanel7;
    private JLabel lbTitulo;
    private JMenuItem menuExcluirCurva;
    private JMenuItem menuIncluirCurva;
    private JPanel pnCriacao;
    private JPanel pnTree;
    private JPanel pnViewer;
    private JPopupMenu popCurva;
    private JPopupMenu popMetodoParametro;
    private JScrollPane scrollGrupo;
    private JSplitPane split;
    private JTree tree;
    private JFormattedTextField txtAnalise;
    // End of variables declaration
}

/*
 * Builds a Swing panel that shows stock groups and their subgroups as a tree and opens an editing
 * sub-form for the selected node on its right side. carregarTree fetches every Grupo ordered by
 * name through the DAO, then fetches each group's SubGrupo list, and swaps a freshly built model
 * into the tree. A selection listener clears the viewer and picks a context menu by node type.
 * Enter or a left double-click calls visualiza, which places SubFrmGrupo or SubFrmSubGrupo in
 * pnViewer. The menu items open the same sub-forms with a null entity, and each sub-form receives
 * this panel.
 */
package elleren.visao.estoque;

import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.estoque.Grupo;
import ceresonemodel.estoque.SubGrupo;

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
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import elleren.utils.Ajuda;
import elleren.visao.MenuApp2;

public class FrmEstoqueGrupo extends JPanel {

    /**
     * Fetched once in the constructor from the MenuApp2 singleton and reused for every query in
     * carregarTree.
     */
    private DAO_LAB dao;

    private JButton btAjuda;
    private JButton btCancelar;
    private JPanel jPanel7;
    private JLabel lbPedido;
    private JMenuItem menuIncluirGrupo;
    private JMenuItem menuIncluirSubgrupo;
    private JPanel pnCriacao;
    private JPanel pnTree;
    private JPanel pnViewer;
    private JPopupMenu popGrupo;
    private JPopupMenu popSubgrupo;
    private JScrollPane scrollGrupo;
    private JSplitPane split;
    private JTree tree;

    /**
     * Draws Grupo and SubGrupo nodes with their own icon and their name as text. Any other user
     * object keeps the default text from the superclass, so the String root shows "Grupos".
     */
    private class EstoqueTreeCellRenderer extends DefaultTreeCellRenderer {

        public EstoqueTreeCellRenderer() {
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree,
                Object value, boolean sel, boolean expanded, boolean leaf,
                int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel,
                    expanded, leaf, row, hasFocus);
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) value;
            // The constructor's placeholder root has a null user object, so it is returned with
            // only the default rendering.
            if (no.getUserObject() == null) {
                return this;
            }
            if (Grupo.class.isInstance(no.getUserObject())) {
                Grupo x = (Grupo) no.getUserObject();
                this.setIcon(MenuApp2.ICON_GRUPO);
                this.setText(x.getNome());
            } else if (SubGrupo.class.isInstance(no.getUserObject())) {
                SubGrupo x = (SubGrupo) no.getUserObject();
                this.setIcon(MenuApp2.ICON_SUBGRUPO);
                this.setText(x.getNome());
            }
            return this;
        }
    }

    /**
     * Order matters here: initComponents must create the tree and buttons before they are
     * configured, and carregarTree runs last so that the loaded model replaces the empty
     * placeholder model set just above.
     */
    public FrmEstoqueGrupo() {
        try {
            dao = MenuApp2.getInstance().getDAO_LAB();
            initComponents();
            javax.swing.tree.DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode());
            tree.setModel(model);
            tree.setCellRenderer(new EstoqueTreeCellRenderer());
            // Single selection keeps getLastSelectedPathComponent pointing at the one node that
            // visualiza and treeValueChanged act on.
            tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            tree.setRootVisible(true);
            tree.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent evt) {
                    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                        visualiza();
                    }
                }
            });
            // Only a left double-click opens the viewer; single clicks just change the selection,
            // which clears the viewer through treeValueChanged.
            tree.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evt) {
                    if (evt.getClickCount() == 2 && evt.getButton() == MouseEvent.BUTTON1) {
                        visualiza();
                    }
                }
            });

            // Definição dos icones...
            btCancelar.setIcon(MenuApp2.ICON_CANCEL);
            menuIncluirGrupo.setIcon(MenuApp2.ICON_INCLUIR);
            menuIncluirSubgrupo.setIcon(MenuApp2.ICON_INCLUIR);
            btAjuda.setIcon(MenuApp2.ICON_AJUDA);
            carregarTree();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            // A null cursor makes the panel inherit its parent's cursor again, and this runs
            // whether loading failed or not.
            this.setCursor(null);
        }
    }

    /**
     * Does nothing when nothing is selected. A Grupo or SubGrupo node gets its sub-form, and the
     * String root only empties the viewer. The sequence removeAll, validate, repaint is needed so
     * the old sub-form disappears and the new one is laid out at once.
     */
    private void visualiza() {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (Grupo.class.isInstance(no.getUserObject())) {
                    Grupo x = (Grupo) no.getUserObject();
                    pnViewer.removeAll();
                    pnViewer.add(new SubFrmGrupo(this, x));
                    pnViewer.validate();
                    pnViewer.repaint();
                } else if (SubGrupo.class.isInstance(no.getUserObject())) {
                    SubGrupo x = (SubGrupo) no.getUserObject();
                    pnViewer.removeAll();
                    pnViewer.add(new SubFrmSubGrupo(this, x));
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
            this.setCursor(null);
        }
    }

    /**
     * Exposes the tree itself, so callers can change its selection or model directly.
     */
    public JTree getTree() {
        return tree;
    }

    /**
     * Rebuilds the whole tree from the DAO. It makes one query for the groups plus one per group,
     * so 3 groups cost 4 calls. The new model is set only after every query succeeds, so an
     * exception leaves the previous tree on screen and shows an error dialog. Replacing the model
     * drops the current expansion state.
     */
    public void carregarTree() {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Arrays.asList wraps the returned array as a fixed-size list, which is only read
            // here.
            java.util.List<Grupo> grupos = Arrays.asList((Grupo[]) dao.listObject(Grupo[].class, "grupo?&order=nome"));
            // The root holds a String user object; treeValueChanged relies on this to offer the
            // "Incluir Novo Grupo" menu on the root.
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("Grupos");
            for (int i = 0; i < grupos.size(); i++) {
                DefaultMutableTreeNode temp = new DefaultMutableTreeNode(grupos.get(i));
                root.add(temp);
                // The group id is placed into the query text so that only that group's subgroups,
                // ordered by name, come back.
                java.util.List<SubGrupo> subGrupos = Arrays.asList((SubGrupo[]) dao.listObject(SubGrupo[].class, "subgrupo?&grupo=eq." + grupos.get(i).getId() + "&order=nome"));
                for (int j = 0; j < subGrupos.size(); j++) {
                    DefaultMutableTreeNode subTemp = new DefaultMutableTreeNode(subGrupos.get(j));
                    temp.add(subTemp);
                }
            }

            tree.setModel(new javax.swing.tree.DefaultTreeModel(root));
            tree.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * Generated layout: a title label and a button strip on the first row, and below them a split
     * pane spanning both columns with the tree on the left and the viewer on the right.
     */
    @SuppressWarnings("unchecked")

    private void initComponents() {

        popSubgrupo = new JPopupMenu();
        menuIncluirSubgrupo = new JMenuItem();
        popGrupo = new JPopupMenu();
        menuIncluirGrupo = new JMenuItem();
        lbPedido = new JLabel();
        jPanel7 = new JPanel();
        btAjuda = new JButton();
        btCancelar = new JButton();
        pnCriacao = new JPanel();
        split = new JSplitPane();
        pnTree = new JPanel();
        scrollGrupo = new JScrollPane();
        tree = new JTree();
        pnViewer = new JPanel();

        menuIncluirSubgrupo.setText("Incluir Subgrupo");
        menuIncluirSubgrupo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuIncluirSubgrupoActionPerformed(evt);
            }
        });
        popSubgrupo.add(menuIncluirSubgrupo);

        menuIncluirGrupo.setText("Incluir Novo Grupo");
        menuIncluirGrupo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuIncluirGrupoActionPerformed(evt);
            }
        });
        popGrupo.add(menuIncluirGrupo);

        setLayout(new GridBagLayout());

        // Style 0 is Font.PLAIN.
        lbPedido.setFont(new Font("Tahoma", 0, 18));
        lbPedido.setText("Grupos");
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

        pnCriacao.setLayout(new java.awt.BorderLayout());

        // The tree side starts 400 pixels wide; one-touch arrows let the user collapse either
        // side.
        split.setDividerLocation(400);
        split.setDividerSize(8);
        split.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        split.setOneTouchExpandable(true);

        pnTree.setLayout(new GridBagLayout());

        // This model lasts only until the constructor replaces it.
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("root");
        tree.setModel(new DefaultTreeModel(rootNode));
        tree.setDragEnabled(true);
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

        pnViewer.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Dados:"));
        pnViewer.setLayout(new java.awt.BorderLayout());
        split.setRightComponent(pnViewer);

        pnCriacao.add(split, java.awt.BorderLayout.CENTER);

        // gridwidth 2 makes the split pane span both the label column and the button column of the
        // first row.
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

    /**
     * Closes the tab that holds this panel; it does not touch any data.
     */
    private void btCancelarActionPerformed(ActionEvent evt) {
        MenuApp2.getInstance().closeTab();
    }

    /**
     * Every selection change first empties the viewer, so an open sub-form never stays next to a
     * different node. Then the context menu follows the node type: root gives group creation, a
     * Grupo gives subgroup creation, and a SubGrupo gives none. When the selection becomes empty,
     * the previous menu stays attached.
     */
    private void treeValueChanged(TreeSelectionEvent evt) {
        try {
            pnViewer.removeAll();
            pnViewer.validate();
            pnViewer.repaint();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (String.class.isInstance(no.getUserObject())) {
                    tree.setComponentPopupMenu(popGrupo);
                } else if (Grupo.class.isInstance(no.getUserObject())) {
                    tree.setComponentPopupMenu(popSubgrupo);
                } else {
                    tree.setComponentPopupMenu(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void menuIncluirGrupoActionPerformed(ActionEvent evt) {
        try {
            pnViewer.removeAll();
            // A null Grupo asks SubFrmGrupo for a blank form rather than an existing group.
            pnViewer.add(new SubFrmGrupo(this, null));
            pnViewer.validate();
            pnViewer.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void menuIncluirSubgrupoActionPerformed(ActionEvent evt) {
        try {
            pnViewer.removeAll();
            // Passes null here as well, so the selected group is not handed to SubFrmSubGrupo by
            // this call.
            pnViewer.add(new SubFrmSubGrupo(this, null));
            pnViewer.validate();
            pnViewer.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Ajuda.get is given this panel, so the help shown can depend on the calling screen.
     */
    private void btAjudaActionPerformed(ActionEvent evt) {
        Ajuda.get(this);
    }

}

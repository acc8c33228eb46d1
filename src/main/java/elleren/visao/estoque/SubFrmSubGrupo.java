/*
 * Edits one SubGrupo inside the group tree owned by FrmEstoqueGrupo, either creating a new one
 * under the group node selected when the panel is built or changing an existing one. The novo flag
 * and the noGrupo node set in the constructor decide what saving does: it either inserts a row
 * into subgrupo and appends a tree node, or updates the row by id and refreshes the node that
 * holds the object. After a first successful insert the panel switches itself to edit mode, so
 * later saves and the delete button act on that same record. Every database call goes through the
 * shared DAO_LAB from MenuApp2, and each change is mirrored in the tree's DefaultTreeModel so the
 * tree stays in step without a reload.
 */
package elleren.visao.estoque;

import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.estoque.Grupo;
import ceresonemodel.estoque.SubGrupo;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import elleren.utils.TreeUtils;
import elleren.visao.MenuApp2;

/**
 * Painel de edição de um subgrupo de produtos do estoque (tabela subgrupo).
 */
public class SubFrmSubGrupo extends JPanel {

    /**
     * The record being edited. In new mode it is a fresh SubGrupo that the form fills in;
     * otherwise it is the object passed in, which is also the user object of its tree node.
     */
    private SubGrupo subgrupo;
    /**
     * Parent group node, captured only in new mode; it receives the inserted child node on the
     * first save.
     */
    private DefaultMutableTreeNode noGrupo;
    private FrmEstoqueGrupo frm;
    /**
     * True until the first successful insert; it selects insert versus update when saving and
     * keeps Excluir disabled.
     */
    private boolean novo;
    private DAO_LAB dao;

    public SubFrmSubGrupo(FrmEstoqueGrupo frm, SubGrupo subgrupo) throws Exception {
        this.frm = frm;
        this.novo = subgrupo == null;
        this.subgrupo = novo ? new SubGrupo() : subgrupo;
        // A null subgrupo means create. In that case the tree's last selected node must be a group
        // node whose user object is a Grupo, because it is cast without a check and its id becomes
        // the new subgroup's grupo.
        if (novo) {
            noGrupo = (DefaultMutableTreeNode) frm.getTree().getLastSelectedPathComponent();
            this.subgrupo.setGrupo(((Grupo) noGrupo.getUserObject()).getId());
        }
        this.dao = MenuApp2.getInstance().getDAO_LAB();

        initComponents();

        btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        btExcluir.setIcon(MenuApp2.ICON_EXCLUIR);
        // Delete stays off for an unsaved record, since there is no row or tree node to remove
        // yet.
        btExcluir.setEnabled(!novo);

        if (!novo) {
            txtNome.setText(this.subgrupo.getNome());
        }
    }

    private void initComponents() {

        pnSubGrupo = new JPanel();
        jLabel2 = new JLabel();
        txtNome = new JFormattedTextField();
        btSalvar = new JButton();
        btExcluir = new JButton();
        jLabel6 = new JLabel();

        setLayout(new BorderLayout());

        pnSubGrupo.setLayout(new GridBagLayout());

        jLabel2.setText("Nome:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnSubGrupo.add(jLabel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnSubGrupo.add(txtNome, gridBagConstraints);

        btExcluir.setText("Excluir");
        btExcluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btExcluirActionPerformed(evt);
            }
        });
        // Excluir sits at column 1 and takes the extra width, which pushes it and Salvar (column
        // 2) to the right edge.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnSubGrupo.add(btExcluir, gridBagConstraints);

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnSubGrupo.add(btSalvar, gridBagConstraints);

        // Empty label in row 1, spanning all columns with weighty 1.0; it absorbs the spare height
        // so the name field stays at the top and the buttons in row 2 sit at the bottom.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnSubGrupo.add(jLabel6, gridBagConstraints);

        add(pnSubGrupo, BorderLayout.CENTER);
    }

    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            // The wait cursor is set before validation; the finally block resets it even on the
            // early return for an empty name.
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (txtNome.getText().trim().isEmpty()) {
                JOptionPane.showMessageDialog(null, "Informe o nome do subgrupo!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }

            JTree tree = frm.getTree();
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

            // The name is stored trimmed, so "  Frutas " is saved as "Frutas".
            subgrupo.setNome(txtNome.getText().trim());

            if (novo) {
                // The new id is taken from the DAO sequence before the insert, so the object and
                // its tree node carry the id used later for update and delete.
                subgrupo.setId(dao.getSeq());
                dao.includeObject(subgrupo, "subgrupo");

                DefaultMutableTreeNode tmp = new DefaultMutableTreeNode(subgrupo);
                // Inserting at index getChildCount() puts the new node last under the group;
                // insertNodeInto fires the model event, so the tree repaints without a reload.
                model.insertNodeInto(tmp, noGrupo, noGrupo.getChildCount());
                tree.expandPath(new TreePath(noGrupo.getPath()));
                // From here on the panel is in edit mode: a second Salvar updates this same row
                // instead of inserting another one.
                novo = false;
                btExcluir.setEnabled(true);
            } else {
                // The node is located by its user object before the update, so nodeChanged can
                // refresh its label with the new name.
                DefaultMutableTreeNode no = TreeUtils.findUserObject(tree, subgrupo);
                dao.updateObject(subgrupo, "subgrupo?id=eq." + subgrupo.getId());
                model.nodeChanged(no);
            }

            JOptionPane.showMessageDialog(null, "Informações alteradas com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    private void btExcluirActionPerformed(ActionEvent evt) {
        try {
            if (JOptionPane.showConfirmDialog(null, "Deseja excluir o subgrupo " + subgrupo.getNome() + "?", "Excluir",
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The row is deleted first; the tree node is removed only if that call returns without
            // an exception, so a failed delete leaves the tree unchanged.
            dao.excludeObject(subgrupo, "subgrupo?id=eq." + subgrupo.getId());
            JTree tree = frm.getTree();
            ((DefaultTreeModel) tree.getModel()).removeNodeFromParent(TreeUtils.findUserObject(tree, subgrupo));
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    // Variables declaration - do not modify
    private JButton btExcluir;
    private JButton btSalvar;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel pnSubGrupo;
    private JFormattedTextField txtNome;
    // End of variables declaration
}

/*
 * Panel that edits one stock group from the grupo table and keeps the owning FrmEstoqueGrupo's
 * tree in step with each change. A null Grupo means a new one. Saving it takes an id from the
 * sequence, inserts the row and appends a node under the tree root, after which the panel switches
 * to update mode. Updates and deletes first find the tree node whose user object is this grupo,
 * then change the row and refresh or remove that node.
 */
package elleren.visao.estoque;

import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.estoque.Grupo;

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

import elleren.utils.TreeUtils;
import elleren.visao.MenuApp2;

/**
 * Painel de edição de um grupo de produtos do estoque (tabela grupo).
 */
public class SubFrmGrupo extends JPanel {

    private Grupo grupo;
    /**
     * Owner form. Only its tree is used, and it is read again on each save or delete.
     */
    private FrmEstoqueGrupo frm;
    /**
     * True until the first successful insert; it chooses between insert and update in
     * btSalvarActionPerformed.
     */
    private boolean novo;
    private DAO_LAB dao;

    public SubFrmGrupo(FrmEstoqueGrupo frm, Grupo grupo) throws Exception {
        this.frm = frm;
        // Tested before the replacement on the next line, because once a new Grupo is created it
        // no longer shows that none was given.
        this.novo = grupo == null;
        this.grupo = novo ? new Grupo() : grupo;
        this.dao = MenuApp2.getInstance().getDAO_LAB();

        initComponents();

        btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        btExcluir.setIcon(MenuApp2.ICON_EXCLUIR);
        // A group that is not stored yet cannot be deleted.
        btExcluir.setEnabled(!novo);

        if (!novo) {
            txtNome.setText(this.grupo.getNome());
        }
    }

    private void initComponents() {

        pnGrupo = new JPanel();
        jLabel2 = new JLabel();
        txtNome = new JFormattedTextField();
        btSalvar = new JButton();
        btExcluir = new JButton();
        jLabel6 = new JLabel();

        setLayout(new BorderLayout());

        pnGrupo.setLayout(new GridBagLayout());

        jLabel2.setText("Nome:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnGrupo.add(jLabel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnGrupo.add(txtNome, gridBagConstraints);

        btExcluir.setText("Excluir");
        btExcluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btExcluirActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        // Row 2 puts both buttons below the spacer label in row 1, with Excluir in column 1 and
        // Salvar in column 2.
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnGrupo.add(btExcluir, gridBagConstraints);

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
        pnGrupo.add(btSalvar, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // Empty label that takes all extra space in both directions, pushing the buttons to the
        // bottom.
        pnGrupo.add(jLabel6, gridBagConstraints);

        add(pnGrupo, BorderLayout.CENTER);
    }

    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // A blank name stops the save before the group or the tree is touched; finally still
            // restores the cursor.
            if (txtNome.getText().trim().isEmpty()) {
                JOptionPane.showMessageDialog(null, "Informe o nome do grupo!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }

            JTree tree = frm.getTree();
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

            grupo.setNome(txtNome.getText().trim());

            if (novo) {
                // New groups always go directly under the root, appended after its existing
                // children.
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) model.getRoot();
                grupo.setId(dao.getSeq());
                // If the insert fails, novo stays true, so the next click fetches a fresh id and
                // tries again. The tree is updated only after the insert returns.
                dao.includeObject(grupo, "grupo");

                DefaultMutableTreeNode tmp = new DefaultMutableTreeNode(grupo);
                model.insertNodeInto(tmp, no, no.getChildCount());
                // From here on, the same object is updated in place by its id.
                novo = false;
                btExcluir.setEnabled(true);
            } else {
                // The node is found before the update so that nodeChanged can repaint its label
                // with the new name.
                DefaultMutableTreeNode no = TreeUtils.findUserObject(tree, grupo);
                dao.updateObject(grupo, "grupo?id=eq." + grupo.getId());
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
            // The prompt mentions subgroups, but the request here addresses only this group's id.
            if (JOptionPane.showConfirmDialog(null, "Deseja excluir o grupo " + grupo.getNome() + " e seus subgrupos?", "Excluir",
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            dao.excludeObject(grupo, "grupo?id=eq." + grupo.getId());
            // The tree node is removed only after the delete returns, so a failed delete leaves
            // the tree unchanged.
            JTree tree = frm.getTree();
            ((DefaultTreeModel) tree.getModel()).removeNodeFromParent(TreeUtils.findUserObject(tree, grupo));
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
    private JPanel pnGrupo;
    private JFormattedTextField txtNome;
    // End of variables declaration
}

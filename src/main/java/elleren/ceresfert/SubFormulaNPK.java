/*
 * Edits one NPK formula (description and N, P, K percentages) in a panel beside the tree of
 * FrmConfigurarRecomendacoes, and keeps that tree in step with what is stored. The constructor
 * copies the formula into the text fields. Salvar reads them back into the same Formula_npk
 * object, then either inserts it through the shared DAO and adds a node under the "Fórmulas NPK"
 * group, or updates it and refreshes its node. Excluir deletes the row, drops its tree node and
 * removes this panel from its container. A zero id marks a formula that is not yet stored.
 */
package elleren.ceresfert;

import ceres_fert.Formula_npk;
import ceresonemodel.dao.DAO_CERES_FERT;

import java.awt.Container;
import java.awt.Cursor;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import elleren.ElleRen;
import elleren.utils.TreeUtils;
import elleren.visao.MenuApp2;

/** Fórmula NPK (descrição e teores de N, P e K): tabela formula_npk. */
public class SubFormulaNPK extends javax.swing.JPanel {

    /**
     * Owner form; only its tree is used here, to add, refresh or remove this formula's node.
     */
    private FrmConfigurarRecomendacoes frm;
    /**
     * Edited in place: Salvar writes the field values into this object before storing it. The same
     * instance is the user object looked up in the tree.
     */
    private Formula_npk formula;
    /**
     * True while the formula has no stored id. It chooses insert or update on save and keeps
     * Excluir disabled until the first save succeeds.
     */
    private boolean novo;
    private DAO_CERES_FERT dao_fert;

    public SubFormulaNPK(FrmConfigurarRecomendacoes frm, Formula_npk formula) {
        this.frm = frm;
        this.formula = formula;
        this.novo = formula.getId() == 0;
        this.dao_fert = ElleRen.DAO_CERES_FERT_;
        initComponents();
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        btExcluir.setIcon(MenuApp2.ICON_EXCLUIR);
        btExcluir.setEnabled(!novo);
        txtDescricao.setText(formula.getDescricao());
        txtN.setText(String.valueOf(formula.getN()));
        txtP.setText(String.valueOf(formula.getP()));
        txtK.setText(String.valueOf(formula.getK()));
    }

    /**
     * Parses a percentage field. It trims the text, accepts a comma as the decimal separator and
     * treats an empty field as 0, so " 12,5 " gives 12.5 and "" gives 0. Any other non-numeric
     * text throws NumberFormatException, which btSalvarActionPerformed turns into its "Valor
     * numérico inválido!" message.
     */
    private float valor(javax.swing.JTextField txt) {
        String s = txt.getText().trim().replace(",", ".");
        return s.equals("") ? 0 : Float.parseFloat(s);
    }

    /**
     * Adds one form row to pnDados. The label goes in column 0 and the field spans columns 1 and
     * 2, stretched with weightx 1 to take the spare width. Rows 0 to 3 are built this way, and the
     * buttons use row 4 in the same columns.
     */
    private void addLinha(String rotulo, javax.swing.JComponent campo, int linha) {
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = linha;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnDados.add(new javax.swing.JLabel(rotulo), gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = linha;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnDados.add(campo, gridBagConstraints);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        pnDados = new javax.swing.JPanel();
        txtDescricao = new javax.swing.JTextField();
        txtN = new javax.swing.JTextField();
        txtP = new javax.swing.JTextField();
        txtK = new javax.swing.JTextField();
        btExcluir = new javax.swing.JButton();
        btSalvar = new javax.swing.JButton();
        jLabel6 = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());

        pnDados.setBorder(javax.swing.BorderFactory.createTitledBorder("Fórmula NPK"));
        pnDados.setLayout(new java.awt.GridBagLayout());

        addLinha("Descrição:", txtDescricao, 0);
        addLinha("N (%):", txtN, 1);
        addLinha("P (%):", txtP, 2);
        addLinha("K (%):", txtK, 3);

        btExcluir.setText("Excluir");
        btExcluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btExcluirActionPerformed(evt);
            }
        });
        // Excluir is end-aligned in column 1 with weightx 1, so the free width lies to its left
        // and both buttons sit together at the right edge.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnDados.add(btExcluir, gridBagConstraints);

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnDados.add(btSalvar, gridBagConstraints);

        // This empty label in row 5 has weighty 1 and absorbs the extra height, which keeps the
        // rows above at the top.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        pnDados.add(jLabel6, gridBagConstraints);

        add(pnDados, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The description must be non-blank. The numbers are parsed one after another, so if P fails,
     * the formula object already holds the new description and N even though nothing is stored.
     */
    private void btSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btSalvarActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (txtDescricao.getText().trim().equals("")) {
                throw new Exception("Informe a descrição!");
            }
            formula.setDescricao(txtDescricao.getText().trim());
            formula.setN(valor(txtN));
            formula.setP(valor(txtP));
            formula.setK(valor(txtK));

            JTree tree = frm.getTree();
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (novo) {
                // The id is taken from the DAO sequence before the insert. That way the stored row
                // and the tree node carry the same non-zero id, which later updates and deletion
                // use.
                formula.setId(dao_fert.getSeq());
                dao_fert.includeObject(formula, "formula_npk");
                // The new formula is appended as the last child of the node whose user object is
                // the text "Fórmulas NPK".
                DefaultMutableTreeNode no = TreeUtils.findUserObject(tree, "Fórmulas NPK");
                model.insertNodeInto(new DefaultMutableTreeNode(formula), no, no.getChildCount());
                // From now on, further saves take the update branch on the same id.
                novo = false;
                btExcluir.setEnabled(true);
            } else {
                dao_fert.updateObject(formula, "formula_npk?id=eq." + formula.getId());
                // nodeChanged makes the tree redraw this node so that a changed description shows
                // up.
                model.nodeChanged(TreeUtils.findUserObject(tree, formula));
            }
            JOptionPane.showMessageDialog(null, "Informações alteradas com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(null, "Valor numérico inválido!", "Erro!", JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btSalvarActionPerformed

    /**
     * Deletes only after a Yes on the confirmation dialog. Tree node and panel are removed only if
     * the DAO call returns without an exception, so a failed delete leaves the screen as it was.
     */
    private void btExcluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btExcluirActionPerformed
        try {
            if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja excluir a fórmula " + formula + "?", "Confirmar", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            dao_fert.excludeObject(formula, "formula_npk?id=eq." + formula.getId());
            // The container is captured because it is needed to remove this panel and then
            // revalidate and repaint the space the panel occupied.
            Container pai = getParent();
            JTree tree = frm.getTree();
            ((DefaultTreeModel) tree.getModel()).removeNodeFromParent(TreeUtils.findUserObject(tree, formula));
            pai.remove(this);
            pai.validate();
            pai.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btExcluirActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btExcluir;
    private javax.swing.JButton btSalvar;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel pnDados;
    private javax.swing.JTextField txtDescricao;
    private javax.swing.JTextField txtK;
    private javax.swing.JTextField txtN;
    private javax.swing.JTextField txtP;
    // End of variables declaration//GEN-END:variables
}

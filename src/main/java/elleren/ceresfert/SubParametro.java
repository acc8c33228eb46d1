/*
 * Edits one input or output parameter of a recommendation in a panel beside the tree of
 * FrmConfigurarRecomendacoes. The type combo drives the rest of the form. atualizaTipo shows the
 * options area only for single selection, and builds a SubCalculoFert, kept in subCalculo, only
 * for calculated parameters. Salvar copies description, unit, options and, through subCalculo, the
 * formula into the same Parametro, then inserts it under the matching tree group or updates it.
 * Excluir deletes the parameter and removes its node and this panel; a zero id marks a parameter
 * not yet stored.
 */
package elleren.ceresfert;

import ceres_fert.Parametro;
import ceres_fert.Recomendacao;
import ceresonemodel.dao.DAO_CERES_FERT;

import java.awt.Container;
import java.awt.Cursor;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import elleren.ElleRen;
import elleren.utils.TreeUtils;
import elleren.visao.MenuApp2;

/** Parâmetro de entrada ou de saída (resultado) de uma recomendação: tabela parametro. */
public class SubParametro extends javax.swing.JPanel {

    /**
     * Owner form; it supplies the tree whose nodes are added, refreshed or removed here.
     */
    private FrmConfigurarRecomendacoes frm;
    /**
     * Edited in place, and also the user object of its tree node. atualizaTipo writes the chosen
     * type into it as soon as the combo changes, before any save.
     */
    private Parametro parametro;
    /**
     * The recommendation this parameter belongs to. Its id is written into a new parameter on the
     * first save, and the object is passed to SubCalculoFert.
     */
    private Recomendacao recomendacao;
    /**
     * True for an output parameter. It picks the border title, the default type and the tree
     * group, and it is the flag stored on insert.
     */
    private boolean resultado;
    /**
     * True while the parameter has no stored id. It chooses insert or update and keeps Excluir
     * disabled until the first successful save.
     */
    private boolean novo;
    private DAO_CERES_FERT dao_fert;
    /**
     * The formula editor, present only while the type is TIPO_CALCULO and null otherwise. Whether
     * it is present at save time decides if the formula is refreshed or cleared.
     */
    private SubCalculoFert subCalculo;

    public SubParametro(FrmConfigurarRecomendacoes frm, Parametro parametro, Recomendacao recomendacao, boolean resultado) {
        this.frm = frm;
        this.parametro = parametro;
        this.recomendacao = recomendacao;
        this.resultado = resultado;
        this.novo = parametro.getId() == 0;
        this.dao_fert = ElleRen.DAO_CERES_FERT_;
        // A parameter without a type defaults to TIPO_CALCULO for outputs and TIPO_NUMERICO for
        // inputs. The value is needed further down to pick the combo item.
        if (parametro.getTipo() == null) {
            parametro.setTipo(resultado ? Parametro.TIPO_CALCULO : Parametro.TIPO_NUMERICO);
        }
        initComponents();
        pnDados.setBorder(javax.swing.BorderFactory.createTitledBorder(resultado ? "Parâmetro de saída" : "Parâmetro de entrada"));
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        btExcluir.setIcon(MenuApp2.ICON_EXCLUIR);
        btExcluir.setEnabled(!novo);
        txtDescricao.setText(parametro.getDescricao());
        txtUnidade.setText(parametro.getUnidade());
        // Options are kept as one string separated by ";" and shown one per line, so "Low;High"
        // becomes two lines. A null value shows as an empty area.
        txtOpcoes.setText(parametro.getOpcoes() == null ? "" : parametro.getOpcoes().replace(";", "\n"));
        // Selecting the stored type fires the combo's action listener. That listener runs
        // atualizaTipo, which lays out the options area and formula panel for this type.
        cbTipo.setSelectedItem(parametro.getTipo());
    }

    /**
     * Stores the combo's type in the parameter and shows the options list and its label only for
     * TIPO_SELECAO_UNICA. For TIPO_CALCULO it replaces the formula panel's content with a new
     * SubCalculoFert, so unsaved edits in an earlier editor are dropped. For any other type,
     * subCalculo becomes null and the formula panel is hidden. validate and repaint relayout the
     * panel after these visibility changes.
     */
    private void atualizaTipo() {
        parametro.setTipo((String) cbTipo.getSelectedItem());
        scrollOpcoes.setVisible(parametro.getTipo().equals(Parametro.TIPO_SELECAO_UNICA));
        lbOpcoes.setVisible(scrollOpcoes.isVisible());
        pnFormula.removeAll();
        subCalculo = null;
        if (parametro.getTipo().equals(Parametro.TIPO_CALCULO)) {
            subCalculo = new SubCalculoFert(parametro, recomendacao);
            pnFormula.add(subCalculo);
        }
        pnFormula.setVisible(subCalculo != null);
        validate();
        repaint();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        pnDados = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        txtDescricao = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        cbTipo = new javax.swing.JComboBox<>();
        jLabel3 = new javax.swing.JLabel();
        txtUnidade = new javax.swing.JTextField();
        lbOpcoes = new javax.swing.JLabel();
        scrollOpcoes = new javax.swing.JScrollPane();
        txtOpcoes = new javax.swing.JTextArea();
        pnFormula = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        btExcluir = new javax.swing.JButton();
        btSalvar = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        pnDados.setLayout(new java.awt.GridBagLayout());

        jLabel1.setText("Descrição:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnDados.add(jLabel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnDados.add(txtDescricao, gridBagConstraints);

        jLabel2.setText("Tipo:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnDados.add(jLabel2, gridBagConstraints);

        // The combo items are the three type constants, and the listener below calls atualizaTipo
        // on each selection.
        cbTipo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { Parametro.TIPO_NUMERICO, Parametro.TIPO_SELECAO_UNICA, Parametro.TIPO_CALCULO }));
        cbTipo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbTipoActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnDados.add(cbTipo, gridBagConstraints);

        jLabel3.setText("Unidade:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnDados.add(jLabel3, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnDados.add(txtUnidade, gridBagConstraints);

        lbOpcoes.setText("<html>Opções<br>(uma por linha):</html>");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnDados.add(lbOpcoes, gridBagConstraints);

        txtOpcoes.setColumns(20);
        txtOpcoes.setRows(5);
        scrollOpcoes.setViewportView(txtOpcoes);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnDados.add(scrollOpcoes, gridBagConstraints);

        // The formula area in row 4 has weighty 1 and takes the spare height. The button row below
        // has a tiny weighty, so it stays directly underneath.
        pnFormula.setBorder(javax.swing.BorderFactory.createTitledBorder("Fórmula"));
        pnFormula.setLayout(new java.awt.BorderLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnDados.add(pnFormula, gridBagConstraints);

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        btExcluir.setText("Excluir");
        btExcluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btExcluirActionPerformed(evt);
            }
        });
        jPanel1.add(btExcluir);

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        jPanel1.add(btSalvar);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.PAGE_START;
        gridBagConstraints.weighty = 0.01;
        pnDados.add(jPanel1, gridBagConstraints);

        add(pnDados, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void cbTipoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbTipoActionPerformed
        atualizaTipo();
    }//GEN-LAST:event_cbTipoActionPerformed

    /**
     * A blank description is rejected before the parameter is changed at all.
     */
    private void btSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btSalvarActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (txtDescricao.getText().trim().equals("")) {
                throw new Exception("Informe a descrição!");
            }
            parametro.setDescricao(txtDescricao.getText().trim());
            parametro.setUnidade(txtUnidade.getText().trim());
            // Options are cleared first so that only a single-selection parameter keeps a list.
            // Lines are split on newlines with the surrounding spaces dropped, so "a \n  b" gives
            // [a, b], while an empty area gives one empty string.
            parametro.setValorOpcoes(null);
            if (parametro.getTipo().equals(Parametro.TIPO_SELECAO_UNICA)) {
                parametro.setValorOpcoes(Arrays.asList(txtOpcoes.getText().trim().split("\\s*\\n\\s*")));
            }
            // When a formula editor exists, updateFormula is called on it. Otherwise the formula
            // and formulaid are set to null, so a parameter moved away from TIPO_CALCULO is stored
            // without them.
            if (subCalculo != null) {
                subCalculo.updateFormula();
            } else {
                parametro.setFormula(null);
                parametro.setFormulaid(null);
            }

            JTree tree = frm.getTree();
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (novo) {
                // The id comes from the DAO sequence. The id, the recommendation id and the output
                // flag are set only on this first save.
                parametro.setId(dao_fert.getSeq());
                parametro.setRecomendacao(recomendacao.getId());
                parametro.setResultado(resultado);
                dao_fert.includeObject(parametro, "parametro");
                // The new node is appended to the group whose user object is "Parâmetros saída" or
                // "Parâmetros entrada", depending on resultado.
                DefaultMutableTreeNode no = TreeUtils.findUserObject(tree, resultado ? "Parâmetros saída" : "Parâmetros entrada");
                model.insertNodeInto(new DefaultMutableTreeNode(parametro), no, no.getChildCount());
                novo = false;
                btExcluir.setEnabled(true);
            } else {
                dao_fert.updateObject(parametro, "parametro?id=eq." + parametro.getId());
                // Redraws the existing node so that a changed description shows in the tree.
                model.nodeChanged(TreeUtils.findUserObject(tree, parametro));
            }
            JOptionPane.showMessageDialog(null, "Informações alteradas com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btSalvarActionPerformed

    /**
     * Deletes only after a Yes on the confirmation dialog. Tree node and panel are removed only if
     * the DAO call returns without an exception, so a failed delete leaves the screen unchanged.
     */
    private void btExcluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btExcluirActionPerformed
        try {
            if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja excluir o parâmetro " + parametro + "?", "Confirmar", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            dao_fert.excludeObject(parametro, "parametro?id=eq." + parametro.getId());
            // The container is captured so this panel can be removed from it and the freed space
            // revalidated and repainted.
            Container pai = getParent();
            JTree tree = frm.getTree();
            ((DefaultTreeModel) tree.getModel()).removeNodeFromParent(TreeUtils.findUserObject(tree, parametro));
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
    private javax.swing.JComboBox<String> cbTipo;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel lbOpcoes;
    private javax.swing.JPanel pnDados;
    private javax.swing.JPanel pnFormula;
    private javax.swing.JScrollPane scrollOpcoes;
    private javax.swing.JTextField txtDescricao;
    private javax.swing.JTextField txtUnidade;
    private javax.swing.JTextArea txtOpcoes;
    // End of variables declaration//GEN-END:variables
}

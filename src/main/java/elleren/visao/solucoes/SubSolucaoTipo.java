/*
 * Edits a solution type's description, active flag and correction-factor flag inside the
 * FrmConfigurarSolucaoTipo tree form, and saves by inserting or updating. A new type gets an id
 * from the DAO sequence, is inserted, and gets a tree node under "Tipos de Solução" with a
 * "Parâmetros" child, plus a "Padronização" child when the factor applies. For an existing type, a
 * change to the factor flag makes the form rebuild its interface; otherwise only the type's own
 * node is refreshed.
 */
package elleren.visao.solucoes;

import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.solucoes.SolucaoTipo;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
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
 * Dados de um tipo de solução: descrição, situação e se aplica fator de correção (padronização).
 */
public class SubSolucaoTipo extends JPanel {

    private SolucaoTipo tipo;
    private FrmConfigurarSolucaoTipo frm;
    /**
     * True while the type has id 0; it turns false after the first insert, so later saves from
     * this same panel update instead.
     */
    private boolean novo;
    private DAO_LAB dao;

    public SubSolucaoTipo(FrmConfigurarSolucaoTipo frm, SolucaoTipo tipo) throws Exception {
        this.frm = frm;
        this.tipo = tipo;
        this.novo = tipo.getId() == 0;
        this.dao = MenuApp2.getInstance().getDAO_LAB();

        initComponents();

        btSalvar.setIcon(MenuApp2.ICON_SALVAR);

        txtDescricao.setText(tipo.getDescricao());
        ckAtivo.setSelected(tipo.isAtivo());
        ckFcAplicavel.setSelected(tipo.isFcaplicavel());
    }

    private void initComponents() {

        pnDados = new JPanel();
        jLabel2 = new JLabel();
        txtDescricao = new JFormattedTextField();
        ckAtivo = new JCheckBox();
        ckFcAplicavel = new JCheckBox();
        btSalvar = new JButton();
        jLabel6 = new JLabel();

        setLayout(new BorderLayout());

        pnDados.setLayout(new GridBagLayout());

        jLabel2.setText("Descrição:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(jLabel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(txtDescricao, gridBagConstraints);

        ckAtivo.setText("Ativo");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(ckAtivo, gridBagConstraints);

        ckFcAplicavel.setText("Aplica fator de correção (padronização)");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(ckFcAplicavel, gridBagConstraints);

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(btSalvar, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // An empty label in the last row takes all extra space, which keeps the fields at the top
        // of the panel.
        pnDados.add(jLabel6, gridBagConstraints);

        add(pnDados, BorderLayout.CENTER);
    }

    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // A blank or whitespace-only description is rejected before tipo is changed, and the
            // message appears in the error dialog.
            if (txtDescricao.getText().trim().equals("")) {
                throw new Exception("Descrição inválida!");
            }

            JTree tree = frm.getTree();
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            // Compared before the setters below overwrite tipo's flag; after them, both sides
            // would always match.
            boolean mudouFc = tipo.isFcaplicavel() != ckFcAplicavel.isSelected();

            tipo.setDescricao(txtDescricao.getText().trim());
            tipo.setAtivo(ckAtivo.isSelected());
            tipo.setFcaplicavel(ckFcAplicavel.isSelected());

            if (novo) {
                DefaultMutableTreeNode no = TreeUtils.findUserObject(tree, "Tipos de Solução");
                // The id is taken from the sequence before the insert, so the object holds its
                // final id when the tree node is built.
                tipo.setId(dao.getSeq());
                dao.includeObject(tipo, "solucaotipo");

                DefaultMutableTreeNode tmp = new DefaultMutableTreeNode(tipo);
                tmp.add(new DefaultMutableTreeNode("Parâmetros"));
                // The standardisation node is added only for types that apply the correction
                // factor.
                if (tipo.isFcaplicavel()) {
                    tmp.add(new DefaultMutableTreeNode("Padronização"));
                }
                // Appends the new node as the last child of the types node and tells the model, so
                // the tree shows it.
                model.insertNodeInto(tmp, no, no.getChildCount());
                model.nodeChanged(no);
                novo = false;
            } else {
                dao.updateObject(tipo, "solucaotipo?id=eq." + tipo.getId());
                // A change to the factor flag alters which child nodes the type should have, so
                // the form rebuilds the tree; otherwise only the label is refreshed.
                if (mudouFc) {
                    frm.atualizarInterface();
                } else {
                    model.nodeChanged(TreeUtils.findUserObject(tree, tipo));
                }
            }

            JOptionPane.showMessageDialog(null, "Informações alteradas com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    // Variables declaration - do not modify
    private JButton btSalvar;
    private JCheckBox ckAtivo;
    private JCheckBox ckFcAplicavel;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel pnDados;
    private JFormattedTextField txtDescricao;
    // End of variables declaration
}

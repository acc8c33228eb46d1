/*
 * Swing panel that edits one method of a determination: the determination it belongs to, its
 * description, order and active flag. The constructor fills the determination combo from the given
 * list and loads the method into the widgets. Save writes it through DAO_LAB and keeps the frame's
 * tree in step. A new method is inserted as a node with Rotina and Amostra children under its
 * determination. An existing method whose determination changed has its node moved under the new
 * determination's node.
 */
package elleren.visao.analise;

import ceresonemodel.analise.Determinacao;
import ceresonemodel.analise.Metodo;
import ceresonemodel.dao.DAO_LAB;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import elleren.utils.TreeUtils;
import elleren.visao.MenuApp2;

/**
 * Método de uma determinação: descrição, ordem, determinação e situação.
 */
public class SubMetodo extends JPanel {

    /**
     * Method being edited. An id of 0 marks it as new, and each save changes it in place.
     */
    private Metodo metodo;
    private FrmConfigurarAnalises frm;
    /**
     * Tree node of the determination the method sits under. It is the parent for a new method when
     * the determination is unchanged, and it is replaced when a save moves the node.
     */
    private DefaultMutableTreeNode noDeterminacao;
    private boolean novo;
    private DAO_LAB dao;

    /**
     * metodo must not be null; pass one with id 0 to create a method. The entry of determinacoes
     * whose id equals the method's determinacao is selected. If none matches, the combo keeps the
     * first entry, which addItem selects on its own.
     */
    public SubMetodo(FrmConfigurarAnalises frm, Metodo metodo, DefaultMutableTreeNode noDeterminacao, List<Determinacao> determinacoes) throws Exception {
        this.frm = frm;
        this.metodo = metodo;
        this.noDeterminacao = noDeterminacao;
        this.novo = metodo.getId() == 0;
        this.dao = MenuApp2.getInstance().getDAO_LAB();

        initComponents();

        btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        for (Determinacao d : determinacoes) {
            cbDeterminacao.addItem(d);
            if (d.getId() == metodo.getDeterminacao()) {
                cbDeterminacao.setSelectedItem(d);
            }
        }

        atualiza();
    }

    private void atualiza() {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            ckAtivo.setSelected(metodo.isAtivo());
            // A null ordem shows as 0. The description is filled only for existing methods, so a
            // new method starts blank.
            txtOrdem.setValue(metodo.getOrdem() == null ? 0 : metodo.getOrdem());
            if (!novo) {
                txtDescricao.setText(metodo.getDescricao());
            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * Builds four GridBag rows (determination, description, order, active) and the save button in
     * row 4. jLabel6 is an empty filler at row 5 whose weights take all the spare space, which
     * keeps the rows at the top.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void initComponents() {

        pnMetodo = new JPanel();
        jLabel1 = new JLabel();
        cbDeterminacao = new JComboBox();
        jLabel2 = new JLabel();
        txtDescricao = new JFormattedTextField();
        jLabel3 = new JLabel();
        txtOrdem = new JSpinner();
        ckAtivo = new JCheckBox();
        btSalvar = new JButton();
        jLabel6 = new JLabel();

        setLayout(new BorderLayout());

        pnMetodo.setLayout(new GridBagLayout());

        jLabel1.setText("Determinação:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodo.add(jLabel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodo.add(cbDeterminacao, gridBagConstraints);

        jLabel2.setText("Descrição:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodo.add(jLabel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodo.add(txtDescricao, gridBagConstraints);

        jLabel3.setText("Ordem:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodo.add(jLabel3, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        // There is no fill here, so the spinner keeps its preferred width instead of stretching.
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodo.add(txtOrdem, gridBagConstraints);

        ckAtivo.setText("Ativo");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodo.add(ckAtivo, gridBagConstraints);

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodo.add(btSalvar, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnMetodo.add(jLabel6, gridBagConstraints);

        add(pnMetodo, BorderLayout.CENTER);
    }

    /**
     * Validates the description, copies the widgets into metodo, inserts or updates it, and
     * updates the tree. Any exception shows an error dialog.
     */
    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            if (txtDescricao.getText().trim().equals("")) {
                throw new Exception("Descrição inválida!");
            }

            JTree tree = frm.getTree();
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

            Determinacao determinacao = (Determinacao) cbDeterminacao.getSelectedItem();
            // This must be computed before setDeterminacao overwrites the old id. Example: a
            // method in determination 5 with determination 8 chosen gives true; choosing 5 again
            // gives false.
            boolean mudouDeterminacao = determinacao != null && determinacao.getId() != metodo.getDeterminacao();

            metodo.setDescricao(txtDescricao.getText().trim());
            // The cast relies on the default JSpinner number model, which holds Integer values.
            metodo.setOrdem((Integer) txtOrdem.getValue());
            metodo.setAtivo(ckAtivo.isSelected());
            // With an empty combo the method keeps its current determination.
            if (determinacao != null) {
                metodo.setDeterminacao(determinacao.getId());
                metodo.setView_determinacao_nome(determinacao.getNome());
            }

            // For a new method the id comes from dao.getSeq before the include. The node goes
            // under the chosen determination's node when that differs from the original, otherwise
            // under noDeterminacao. The two fixed children are added before the insert so they
            // appear with the node.
            if (novo) {
                metodo.setId(dao.getSeq());
                dao.includeObject(metodo, "metodo");

                DefaultMutableTreeNode no = mudouDeterminacao ? TreeUtils.findUserObject(tree, determinacao) : noDeterminacao;
                DefaultMutableTreeNode tmp = new DefaultMutableTreeNode(metodo);
                tmp.add(new DefaultMutableTreeNode("Rotina"));
                tmp.add(new DefaultMutableTreeNode("Amostra"));
                model.insertNodeInto(tmp, no, no.getChildCount());
                model.nodeChanged(no);
                // Cleared so that later saves from this panel update the row instead of inserting
                // it.
                novo = false;
            } else {
                dao.updateObject(metodo, "metodo?id=eq." + metodo.getId());
                DefaultMutableTreeNode no = TreeUtils.findUserObject(tree, metodo);
                // The move reuses the same node, so its children travel with it. noDeterminacao is
                // updated to the node the method now sits under.
                if (mudouDeterminacao) {
                    DefaultMutableTreeNode noNovo = TreeUtils.findUserObject(tree, determinacao);
                    model.removeNodeFromParent(no);
                    model.insertNodeInto(no, noNovo, noNovo.getChildCount());
                    noDeterminacao = noNovo;
                } else {
                    // Same determination: only the node's display is refreshed.
                    model.nodeChanged(no);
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
    @SuppressWarnings("rawtypes")
    private JComboBox cbDeterminacao;
    private JCheckBox ckAtivo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel pnMetodo;
    private JFormattedTextField txtDescricao;
    private JSpinner txtOrdem;
    // End of variables declaration
}

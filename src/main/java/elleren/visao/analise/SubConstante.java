/*
 * A form panel inside FrmConstantes that creates, edits or deletes one Constante tied to a method
 * parameter, and keeps that window's tree in step. A Constante with id 0 counts as new. On save it
 * gets a sequence id and the server time, is inserted into the "constante" resource, and its node
 * is added under the tree node that holds the parameter. Later saves update by id. Deleting
 * removes the record and its node, then disables both buttons.
 */
package elleren.visao.analise;

import ceresonemodel.analise.Constante;
import ceresonemodel.campos.MetodoParametro;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.Formatador;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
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
 * Valor de uma constante (campo do tipo Constante) de um parâmetro de método.
 */
public class SubConstante extends JPanel {

    /**
     * The record being edited. Its fields are overwritten on save, and after the first insert the
     * tree node for it holds this same object.
     */
    private Constante constante;
    private MetodoParametro mp;
    private FrmConstantes frm;
    /**
     * True until the first successful insert. It decides whether a save inserts or updates, and
     * whether Excluir is enabled.
     */
    private boolean novo;
    private DAO_LAB dao;

    /**
     * For an existing constant the fields are filled from the record. A new one starts empty, with
     * the data field blank until the first save.
     */
    public SubConstante(FrmConstantes frm, MetodoParametro mp, Constante constante) throws Exception {
        this.frm = frm;
        this.mp = mp;
        this.constante = constante;
        this.novo = constante.getId() == 0;
        this.dao = MenuApp2.getInstance().getDAO_LAB();

        initComponents();

        // The number formatting is applied only after initComponents has created txtValor.
        new Formatador().formataNumero(txtValor, 30);
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        btExcluir.setIcon(MenuApp2.ICON_EXCLUIR);
        btExcluir.setEnabled(!novo);
        lbParametro.setText(mp.label());

        if (!novo) {
            txtNome.setText(constante.getNome());
            txtValor.setText(constante.getValor());
            txtData.setText(CampoData.dataHoraToString(constante.getData()));
        }
    }

    private void initComponents() {

        pnConstante = new JPanel();
        lbParametro = new JLabel();
        jLabel1 = new JLabel();
        txtNome = new JFormattedTextField();
        jLabel2 = new JLabel();
        txtValor = new JFormattedTextField();
        jLabel3 = new JLabel();
        txtData = new JFormattedTextField();
        jPanel1 = new JPanel();
        btExcluir = new JButton();
        btSalvar = new JButton();
        jLabel6 = new JLabel();

        setLayout(new BorderLayout());

        pnConstante.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnConstante.add(lbParametro, gridBagConstraints);

        jLabel1.setText("Nome:");
        addLinha(jLabel1, txtNome, 1);

        jLabel2.setText("Valor:");
        addLinha(jLabel2, txtValor, 2);

        jLabel3.setText("Data:");
        txtData.setEditable(false);
        addLinha(jLabel3, txtData, 3);

        jPanel1.setLayout(new GridLayout(1, 0));

        btExcluir.setText("Excluir");
        btExcluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btExcluirActionPerformed(evt);
            }
        });
        jPanel1.add(btExcluir);

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        jPanel1.add(btSalvar);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnConstante.add(jPanel1, gridBagConstraints);

        // An empty label spanning all columns with weight 1 in both directions takes up the spare
        // space, keeping the rows packed at the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnConstante.add(jLabel6, gridBagConstraints);

        add(pnConstante, BorderLayout.CENTER);
    }

    /**
     * Puts label in column 0 and campo in column 1 of the given row. The field stretches across
     * the width.
     */
    private void addLinha(JLabel label, java.awt.Component campo, int linha) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = linha;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnConstante.add(label, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = linha;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnConstante.add(campo, gridBagConstraints);
    }

    /**
     * The checks run before any setter, so invalid input leaves the record unchanged. The value
     * check comes before the name check, so when both fail only "Valor inválido!" is shown.
     */
    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // The stored value is the normalized string, for example "3,25" is saved as "3.25".
            String valor = txtValor.getText().trim().replace(",", ".");
            // Used only to validate the text. Its NumberFormatException goes to the dedicated
            // catch below.
            Double.parseDouble(valor);
            if (txtNome.getText().trim().equals("")) {
                throw new Exception("Nome inválido!");
            }

            JTree tree = frm.getTree();
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

            // Copies the analysis, the parameter id and the field configuration from the
            // parameter, so every save relinks the constant to mp.
            constante.setNome(txtNome.getText().trim());
            constante.setValor(valor);
            constante.setAnalise(mp.getView_analise());
            constante.setMetodoparametro(mp.getId());
            constante.setCampoconfiguracao(mp.getCampoconfiguracao());

            // The id comes from dao.getSeq before the insert, and the date comes from the server
            // rather than the local clock.
            if (novo) {
                constante.setId(dao.getSeq());
                constante.setData(dao.func_server_time());
                dao.includeObject(constante, "constante");

                // The new node goes last under the node whose user object is mp, so the new
                // constant appears beside its siblings at once.
                DefaultMutableTreeNode no = TreeUtils.findUserObject(tree, mp);
                model.insertNodeInto(new DefaultMutableTreeNode(constante), no, no.getChildCount());
                model.nodeChanged(no);
                // Switching to update mode here means a second click on Salvar updates the same
                // record instead of inserting a duplicate.
                novo = false;
                btExcluir.setEnabled(true);
                txtData.setText(CampoData.dataHoraToString(constante.getData()));
            } else {
                // Updates the record by id, then repaints its tree node so a renamed constant
                // shows its new text.
                dao.updateObject(constante, "constante?id=eq." + constante.getId());
                model.nodeChanged(TreeUtils.findUserObject(tree, constante));
            }

            JOptionPane.showMessageDialog(null, "Informações alteradas com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(null, "Valor inválido!", "Erro!", JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * Declining the confirmation returns before any change. The finally block still resets the
     * cursor.
     */
    private void btExcluirActionPerformed(ActionEvent evt) {
        try {
            int opcao = JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja excluir essa constante?", "Confirmar", JOptionPane.YES_NO_OPTION);
            if (opcao != JOptionPane.YES_OPTION) {
                return;
            }
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            dao.excludeObject(constante, "constante?id=eq." + constante.getId());

            JTree tree = frm.getTree();
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            // The node is found by the constante object, so it must be the same object that the
            // save placed in the tree.
            model.removeNodeFromParent(TreeUtils.findUserObject(tree, constante));
            // Both buttons stay off once the record is gone, so the panel cannot save or delete it
            // again.
            btSalvar.setEnabled(false);
            btExcluir.setEnabled(false);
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
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JLabel lbParametro;
    private JPanel pnConstante;
    private JFormattedTextField txtData;
    private JFormattedTextField txtNome;
    private JFormattedTextField txtValor;
    // End of variables declaration
}

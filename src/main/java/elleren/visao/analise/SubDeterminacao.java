/*
 * Swing panel that edits the name of a Determinacao and stores it through the lab DAO, keeping the
 * owning form's tree in step. The constructor sets insert or update mode from whether the id is
 * zero, builds the widgets, then loads the current name. Saving trims the typed name and then
 * takes one of two paths. It either takes a sequence id, inserts the record and appends a tree
 * node under the "Determinações" node, or it updates the row by id and refreshes the record's
 * existing node.
 */
package elleren.visao.analise;

import ceresonemodel.analise.Determinacao;
import ceresonemodel.dao.DAO_LAB;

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

public class SubDeterminacao extends JPanel {

    private Determinacao determinacao;
    private FrmConfigurarAnalises frm;
    /**
     * True while the record has not been stored yet; it starts from the id check and is cleared
     * after the first successful insert.
     */
    private boolean novo;
    private DAO_LAB dao;

    public SubDeterminacao(FrmConfigurarAnalises frm, Determinacao determinacao) throws Exception {
        this.frm = frm;
        this.determinacao = determinacao;
        // An id of 0 marks an unsaved record, so a record with id 0 starts in insert mode.
        this.novo = determinacao.getId() == 0;
        this.dao = MenuApp2.getInstance().getDAO_LAB();

        initComponents();

        btSalvarMetodoParametro.setIcon(MenuApp2.ICON_SALVAR);

        // Must come after initComponents, because it writes into txtNome.
        atualiza();
    }

    private void atualiza() {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // New records keep an empty name field.
            if (!novo) {
                txtNome.setText(determinacao.getNome());
            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            // The cursor is reset in finally, so an error does not leave the wait cursor showing.
            this.setCursor(null);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void initComponents() {

        pnMetodoParametro = new JPanel();
        jLabel2 = new JLabel();
        txtNome = new JFormattedTextField();
        btSalvarMetodoParametro = new JButton();
        jLabel6 = new JLabel();

        setLayout(new BorderLayout());

        pnMetodoParametro.setLayout(new GridBagLayout());

        jLabel2.setText("Nome:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodoParametro.add(jLabel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodoParametro.add(txtNome, gridBagConstraints);

        btSalvarMetodoParametro.setText("Salvar");
        btSalvarMetodoParametro.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarMetodoParametroActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodoParametro.add(btSalvarMetodoParametro, gridBagConstraints);

        // The label and field sit in row 0. This empty label fills row 1 and takes all spare
        // height, which pushes the Save button in row 2 to the bottom right.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnMetodoParametro.add(jLabel6, gridBagConstraints);

        add(pnMetodoParametro, BorderLayout.CENTER);
    }

    private void btSalvarMetodoParametroActionPerformed(ActionEvent evt) {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            JTree tree = frm.getTree();
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

            determinacao.setNome(txtNome.getText().trim());

            if (novo) {
                DefaultMutableTreeNode no = TreeUtils.findUserObject(tree, "Determinações");

                // The id is assigned before the insert, so the stored row and the tree node carry
                // the same id that later updates filter on.
                determinacao.setId(dao.getSeq());
                dao.includeObject(determinacao, "determinacao");

                //Cria no corrente na árvore
                DefaultMutableTreeNode tmp = new DefaultMutableTreeNode(determinacao);
                // Inserting at index childCount appends the node as the last child, and the model
                // fires events so the tree shows it.
                model.insertNodeInto(tmp, no, no.getChildCount());
                model.nodeChanged(no);
                // Later clicks on this panel now update instead of inserting a duplicate. If the
                // insert throws, this line is skipped, and the next click retries with a fresh
                // sequence value.
                novo = false;

            } else {
                //Objeto ja cadastrado - Update
                DefaultMutableTreeNode no = TreeUtils.findUserObject(tree, determinacao);
                // The filter limits the update to this record's row; with id 42 it becomes
                // "determinacao?id=eq.42".
                dao.updateObject(determinacao, "determinacao?id=eq." + determinacao.getId());
                // Makes the tree redraw the node so the edited name appears.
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

    @SuppressWarnings("rawtypes")
    private JButton btSalvarMetodoParametro;
    @SuppressWarnings("rawtypes")
    private JLabel jLabel2;
    @SuppressWarnings("rawtypes")
    private JLabel jLabel6;
    @SuppressWarnings("rawtypes")
    private JPanel pnMetodoParametro;
    private JFormattedTextField txtNome;
}

/*
 * Builds a Swing panel for editing one price package: a description field, a hidden deadline
 * spinner, and two trees that move methods between an "available" list and a "selected" list. The
 * constructor sets up both trees with a shared renderer and double-click handlers, then `inicia`
 * loads both method lists from the DAO and `atualiza` fills the form fields. Double-clicking moves
 * a method node from one tree to the other and keeps the `selecionados` list in step. Saving
 * writes the package (inserting or updating it and the owning form's tree), then sends the ids of
 * the selected methods to the DAO.
 */
package elleren.visao.analise;

import ceresonemodel.analise.Metodo;
import ceresonemodel.analise.PacotePreco;
import ceresonemodel.dao.DAO_LAB;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import elleren.utils.TreeUtils;
import elleren.visao.MenuApp2;

public class SubPacotePreco extends javax.swing.JPanel {

    /**
     * Package being edited; its id decides between insert and update, and its analysis id scopes
     * both method queries.
     */
    private PacotePreco pacote;
    /**
     * Owning form, used only on save to reach its tree and show the new or changed package there.
     */
    private FrmConfigurarAnalises frm;
    /**
     * True while the package has not been persisted; cleared after the first successful insert so
     * a second click on Save takes the update branch.
     */
    private boolean novo;

    private DAO_LAB dao;

    /**
     * Methods shown in the available tree, as loaded by `inicia`.
     */
    private List<Metodo> disponivies = new ArrayList<>();
    /**
     * Methods currently chosen for the package; the tree double-click handlers add and remove
     * entries, and the save handler reads it.
     */
    private List<Metodo> selecionados = new ArrayList<>();

    public SubPacotePreco(FrmConfigurarAnalises frm, PacotePreco pacote) throws Exception {

        this.frm = frm;
        this.pacote = pacote;

        // An id of 0 is treated as "not yet saved", which selects the default deadline in
        // `atualiza` and the insert branch on save.
        this.novo = this.pacote.getId() == 0;

        dao = MenuApp2.getInstance().getDAO_LAB();

        initComponents();
        btSalvarMetodoParametro.setIcon(MenuApp2.ICON_SALVAR);

        ///////////////////// TREE DISPONIVIES     
        DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode());
        // This empty placeholder model is replaced in `inicia`; it only keeps the tree valid until
        // then.
        treeDisponivies.setModel(model);
        treeDisponivies.setCellRenderer(new PacoteTreeCellRenderer());
        // Single selection keeps `getLastSelectedPathComponent` in the move handlers pointing at
        // exactly one node.
        treeDisponivies.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The root only carries the label that the move handlers search for, so it is hidden and
        // its children appear as a flat list.
        treeDisponivies.setRootVisible(false);
        treeDisponivies.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // Only a left-button double-click moves a method, so single clicks can still
                // select without side effects.
                if (evt.getClickCount() == 2 && evt.getButton() == MouseEvent.BUTTON1) {
                    addMetodos();
                }
            }
        });

        ///////////////////// TREE SELECIONADOS
        DefaultTreeModel modelSelecionados = new DefaultTreeModel(new DefaultMutableTreeNode());
        treeSelecionados.setModel(modelSelecionados);
        treeSelecionados.setCellRenderer(new PacoteTreeCellRenderer());
        treeSelecionados.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        treeSelecionados.setRootVisible(false);

        treeSelecionados.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // Mirror of the available-tree handler: a left double-click sends the selected
                // method back to the available tree.
                if (evt.getClickCount() == 2 && evt.getButton() == MouseEvent.BUTTON1) {
                    removMetodos();
                }

            }
        });

        //DESATIVA PRAZO
        lbPrazo.setVisible(false);
        // The deadline row is hidden, but `atualiza` still fills the spinner and save still reads
        // it, so the stored deadline stays defined.
        txtPrazo.setVisible(false);

        // Loading runs before `atualiza`; both run after `initComponents`, so every component they
        // touch already exists.
        inicia();

        atualiza();
    }

    /**
     * Reloads both method lists from the DAO and rebuilds each tree as a root with one child per
     * method; errors are printed and shown in a dialog, and the cursor is always reset.
     */
    private void inicia() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            disponivies.clear();
            selecionados.clear();

            // Available methods are the active ones of this package's analysis that belong to no
            // price package (`pacotepreco` is null), ordered by description.
            disponivies.addAll(Arrays.asList(dao.listObject(Metodo[].class, "view_metodo?view_analise=eq." + pacote.getAnalise() + "&pacotepreco=is.null&ativo=eq.true&order=descricao")));
            // Selected methods are the active ones of the same analysis already linked to this
            // package's id; for a new package with id 0 this usually finds none.
            selecionados.addAll(Arrays.asList(dao.listObject(Metodo[].class, "view_metodo?view_analise=eq." + pacote.getAnalise() + "&pacotepreco=eq." + pacote.getId() + "&ativo=eq.true&order=descricao")));

            // These root labels are the keys that `addMetodos` and `removMetodos` pass to
            // `TreeUtils.findUserObject`, so they must stay identical to the strings used there.
            DefaultMutableTreeNode root_disponiveis = new DefaultMutableTreeNode("disponivel");
            DefaultMutableTreeNode root_selecionados = new DefaultMutableTreeNode("selecionados");

            for (Metodo metodo : disponivies) {
                DefaultMutableTreeNode noTmp = new DefaultMutableTreeNode(metodo);
                root_disponiveis.add(noTmp);
            }

            for (Metodo metodo : selecionados) {
                DefaultMutableTreeNode noTmp = new DefaultMutableTreeNode(metodo);
                root_selecionados.add(noTmp);
            }

            DefaultTreeModel model_disponivies = new DefaultTreeModel(root_disponiveis);
            treeDisponivies.setModel(model_disponivies);
            treeDisponivies.repaint();

            DefaultTreeModel model_selecionados = new DefaultTreeModel(root_selecionados);
            treeSelecionados.setModel(model_selecionados);
            treeSelecionados.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Fills the form from the package. An existing package shows its stored description and
     * deadline; a new one leaves the description blank and starts the deadline at 7.
     */
    private void atualiza() {

        try {

            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            if (!novo) {

                txtDescricao.setText(pacote.getDescricao());
                txtPrazo.setValue(pacote.getPrazo());

            } else {
                txtPrazo.setValue(7);
            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Moves the node selected in the available tree into the selected tree and appends its method
     * to `selecionados`. It does nothing when nothing is selected, when the node holds no
     * `Metodo`, or when the method is already in the list; the duplicate check relies on
     * `Metodo.equals`.
     */
    private void addMetodos() {
        try {
            if (treeDisponivies.isSelectionEmpty()) {
                return;
            }

            DefaultMutableTreeNode no = (DefaultMutableTreeNode) treeDisponivies.getLastSelectedPathComponent();
            // Guards against the root node, whose user object is a String, so the cast below can't
            // fail.
            if (!(Metodo.class.isInstance(no.getUserObject()))) {
                return;
            }

            Metodo metodo = (Metodo) no.getUserObject();
            if (!this.selecionados.contains(metodo)) {

                this.selecionados.add(metodo);
                DefaultTreeModel model_disponivel = (DefaultTreeModel) treeDisponivies.getModel();
                // The node leaves the available tree through its model, so listeners are notified
                // of the removal.
                model_disponivel.removeNodeFromParent(no);

                //inclui no arvore de selecionados
                DefaultTreeModel model_selecionado = (DefaultTreeModel) treeSelecionados.getModel();
                DefaultMutableTreeNode noSelecionado = new DefaultMutableTreeNode((Metodo) metodo);
                // The selected tree's root is found by its label rather than taken from the model;
                // it has to match the string set in `inicia`.
                DefaultMutableTreeNode rootSelecionado = TreeUtils.findUserObject(treeSelecionados, "selecionados");
                rootSelecionado.add(noSelecionado);
                // `add` on the node doesn't notify the model, so `reload` is needed for the new
                // child to appear; reloading also collapses any expanded state.
                model_selecionado.reload();

                treeDisponivies.repaint();
                treeSelecionados.repaint();
            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Reverse of `addMetodos`: it takes the selected method out of `selecionados` and moves its
     * node back under the available root. It only acts if the method is in the list, and it
     * follows the same empty-selection and non-`Metodo` guards.
     */
    private void removMetodos() {
        try {

            if (treeSelecionados.isSelectionEmpty()) {
                return;
            }

            DefaultMutableTreeNode no = (DefaultMutableTreeNode) treeSelecionados.getLastSelectedPathComponent();

            if (!(Metodo.class.isInstance(no.getUserObject()))) {
                return;
            }
            Metodo metodo = (Metodo) no.getUserObject();
            if (this.selecionados.contains(metodo)) {
                this.selecionados.remove(metodo);
                DefaultTreeModel model_selecionados = (DefaultTreeModel) treeSelecionados.getModel();
                model_selecionados.removeNodeFromParent(no);

                //inclui no arvore de disponiveis
                DefaultTreeModel model_disponivies = (DefaultTreeModel) treeDisponivies.getModel();
                DefaultMutableTreeNode noDisponivel = new DefaultMutableTreeNode((Metodo) metodo);
                // Finds the available root by the label "disponivel" set in `inicia`; a mismatch
                // would leave `rootDisponivel` unresolved.
                DefaultMutableTreeNode rootDisponivel = TreeUtils.findUserObject(treeDisponivies, "disponivel");
                rootDisponivel.add(noDisponivel);
                model_disponivies.reload();

                treeDisponivies.repaint();
                treeSelecionados.repaint();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnMetodoParametro = new JPanel();
        jLabel2 = new JLabel();
        lbPrazo = new JLabel();
        btSalvarMetodoParametro = new JButton();
        txtDescricao = new JFormattedTextField();
        jPanel1 = new JPanel();
        pnGrupo = new JPanel();
        scrollGrupo = new JScrollPane();
        treeDisponivies = new JTree();
        pnPacotes = new JPanel();
        scrollPacote = new JScrollPane();
        treeSelecionados = new JTree();
        txtPrazo = new JSpinner();

        setLayout(new BorderLayout());

        pnMetodoParametro.setLayout(new GridBagLayout());

        jLabel2.setText("Descrição:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodoParametro.add(jLabel2, gridBagConstraints);

        lbPrazo.setText("Prazo:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodoParametro.add(lbPrazo, gridBagConstraints);

        btSalvarMetodoParametro.setText("Salvar");
        btSalvarMetodoParametro.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarMetodoParametroActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        // Row 3, column 1 puts Save at the bottom right, below the methods panel in row 2.
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodoParametro.add(btSalvarMetodoParametro, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodoParametro.add(txtDescricao, gridBagConstraints);

        jPanel1.setBorder(BorderFactory.createTitledBorder("Métodos"));
        jPanel1.setLayout(new GridBagLayout());

        pnGrupo.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1), "Disponívies"));
        pnGrupo.setLayout(new BorderLayout());

        scrollGrupo.setViewportView(treeDisponivies);

        pnGrupo.add(scrollGrupo, java.awt.BorderLayout.CENTER);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(pnGrupo, gridBagConstraints);

        pnPacotes.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1), "Selecionados"));
        // Preferred size of the selected panel; both tree panels share `weightx` 1.0, so any extra
        // width is split evenly between them.
        pnPacotes.setPreferredSize(new Dimension(120, 385));
        pnPacotes.setLayout(new BorderLayout());

        scrollPacote.setViewportView(treeSelecionados);

        pnPacotes.add(scrollPacote, java.awt.BorderLayout.CENTER);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(pnPacotes, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // The methods panel spans both columns and takes the spare vertical space, so the two
        // trees grow with the window.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodoParametro.add(jPanel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodoParametro.add(txtPrazo, gridBagConstraints);

        add(pnMetodoParametro, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Copies the spinner and trimmed description into the package, then persists it. A new package
     * gets an id from `dao.getSeq()` before the insert and is appended as the last child of the
     * "Pacotes de Preço" node in the form's tree. An existing one is updated by id and its tree
     * node is refreshed. In both cases the current selected-method ids are then sent to
     * `func_pecotepreco_add_metodos`.
     */
    private void btSalvarMetodoParametroActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btSalvarMetodoParametroActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            JTree tree = frm.getTree();
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

            // The cast assumes the spinner holds an Integer, which holds for the int values set in
            // `atualiza`.
            pacote.setPrazo((Integer) txtPrazo.getValue());
            pacote.setDescricao(txtDescricao.getText().trim());
            if (this.novo) {

                DefaultMutableTreeNode no = TreeUtils.findUserObject(tree, "Pacotes de Preço");
                // The id is assigned before the insert so the same value is used for the include,
                // the tree node and the method call below.
                pacote.setId(dao.getSeq());
                dao.includeObject(pacote, "pacotepreco");
                DefaultMutableTreeNode tmp = new DefaultMutableTreeNode(pacote);
                model.insertNodeInto(tmp, no, no.getChildCount());
                model.nodeChanged(no);

                // Cleared only after the insert succeeds; if it throws, the flag stays true and
                // the next save tries the insert again.
                this.novo = false;

            } else {
                // Locates the existing node by the package object itself, so the lookup depends on
                // how `TreeUtils` matches user objects against this instance.
                DefaultMutableTreeNode no = TreeUtils.findUserObject(tree, pacote);
                dao.updateObject(pacote, "pacotepreco?id=eq." + pacote.getId());
                model.nodeChanged(no);
            }

            //adicionando os metodos selecionados ao pacote
            List<Long> selecionados_id = new ArrayList<>();
            // Example: with two selected methods whose ids are 10 and 12, the call receives the
            // package id and the list [10, 12]; with none selected it receives an empty list.
            for (Metodo metodo : selecionados) {
                selecionados_id.add(metodo.getId());
            }

            dao.func_pecotepreco_add_metodos(pacote.getId(), selecionados_id);

            JOptionPane.showMessageDialog(null, "Informações alteradas com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btSalvarMetodoParametroActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btSalvarMetodoParametro;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JLabel lbPrazo;
    private JPanel pnGrupo;
    private JPanel pnMetodoParametro;
    private JPanel pnPacotes;
    private JScrollPane scrollGrupo;
    private JScrollPane scrollPacote;
    private JTree treeDisponivies;
    private JTree treeSelecionados;
    private JFormattedTextField txtDescricao;
    private JSpinner txtPrazo;
    // End of variables declaration//GEN-END:variables

    private class PacoteTreeCellRenderer extends DefaultTreeCellRenderer {

        /**
         * Renders methods with the analysis icon and the text "determination name - description";
         * other nodes keep the default rendering.
         */
        public PacoteTreeCellRenderer() {

        }

        public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

            // The superclass call runs first so selection colours, focus and default text are set;
            // for method nodes the icon and text are then overwritten.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            DefaultMutableTreeNode no = (DefaultMutableTreeNode) value;

            // Covers the empty placeholder roots created in the constructor, whose user object is
            // null.
            if (no.getUserObject() == null) {
                return this;
            }

            if (Metodo.class.isInstance(no.getUserObject())) {

                Metodo x = (Metodo) no.getUserObject();
                this.setIcon(MenuApp2.ICON_ANALISE);
                this.setText(x.getView_determinacao_nome() + " - " + x.getDescricao());
            }

            return this;
        }

    }

}

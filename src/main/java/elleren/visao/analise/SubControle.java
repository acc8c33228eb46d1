/*
 * A form panel inside FrmConfigurarAnalises that edits the description of a control sample for one
 * analysis and lists its expected range per parameter. atualiza loads the analysis's non-deleted
 * method parameters and the sample's saved items. It keeps only numeric, calculated and
 * calibration-curve parameters, and pairs each with its saved item or a new unsaved one.
 * Double-clicking an item opens SubControleItem with this panel and the node. Saving a new sample
 * inserts it, adds its node under "Amostras Controle" in the outer tree, and reloads the list.
 */
package elleren.visao.analise;

import ceresonemodel.analise.AmostraControle;
import ceresonemodel.analise.AmostraControleItem;
import ceresonemodel.analise.Analise;
import ceresonemodel.campos.MetodoParametro;
import ceresonemodel.dao.DAO_LAB;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import elleren.utils.TreeUtils;
import elleren.visao.MenuApp2;

/**
 * Amostra controle de uma análise e as faixas esperadas de cada parâmetro (itens).
 */
public class SubControle extends JPanel {

    /**
     * The sample being edited. Its id links the items loaded in atualiza.
     */
    private AmostraControle controle;
    private Analise analise;
    private FrmConfigurarAnalises frm;
    /**
     * True while the sample has id 0. atualiza skips loading in that case because no items can
     * exist yet.
     */
    private boolean novo;
    private DAO_LAB dao;

    /**
     * Installs an empty model and the renderer before atualiza replaces the model with the loaded
     * one.
     */
    public SubControle(FrmConfigurarAnalises frm, Analise analise, AmostraControle controle) throws Exception {
        this.frm = frm;
        this.analise = analise;
        this.controle = controle;
        this.novo = controle.getId() == 0;
        this.dao = MenuApp2.getInstance().getDAO_LAB();

        initComponents();

        btSalvar.setIcon(MenuApp2.ICON_SALVAR);

        treeItens.setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
        treeItens.setCellRenderer(new ItemTreeCellRenderer());
        treeItens.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        treeItens.setRootVisible(false);
        treeItens.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2 && evt.getButton() == MouseEvent.BUTTON1) {
                    editarItem();
                }
            }
        });

        atualiza();
    }

    /**
     * Replaces the whole item tree on each call. Any failure is shown in a dialog, and the cursor
     * is reset in finally.
     */
    private void atualiza() {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            DefaultMutableTreeNode root = new DefaultMutableTreeNode("Parâmetros");
            if (!novo) {
                txtDescricao.setText(controle.getDescricao());

                // Parameters are filtered by this analysis, leave out deleted ones, and are
                // ordered by ordem then nome, which sets the row order. Items are loaded only for
                // this sample.
                List<MetodoParametro> parametros = Arrays.asList(dao.listObject(MetodoParametro[].class, "view_metodoparametro?view_analise=eq." + analise.getId() + "&excluido=eq.false&order=ordem,nome"));
                List<AmostraControleItem> itens = Arrays.asList(dao.listObject(AmostraControleItem[].class, "view_amostracontroleitem?amostracontrole=eq." + controle.getId()));

                for (MetodoParametro mp : parametros) {
                    String tipo = mp.getView_campoconfiguracao_tipo();
                    // Parameters of any other field type get no row.
                    if (!"Numerico".equals(tipo) && !"Calculo".equals(tipo) && !"Curva_Calibracao".equals(tipo)) {
                        continue;
                    }
                    // The inner loop has no break, so if two saved items share a parameter the
                    // last one in the list is used.
                    AmostraControleItem item = null;
                    for (AmostraControleItem i : itens) {
                        if (i.getMetodoparametro() == mp.getId()) {
                            item = i;
                        }
                    }
                    // A parameter without a saved item gets a new item pre-filled with the ids and
                    // display names. This lets it be shown and edited before any record exists.
                    if (item == null) {
                        item = new AmostraControleItem();
                        item.setAmostracontrole(controle.getId());
                        item.setMetodoparametro(mp.getId());
                        item.setCampoconfiguracao(mp.getCampoconfiguracao());
                        item.setView_metodoparametro_nome(mp.getNome());
                        item.setView_metodo_descricao(mp.getView_metodo_descricao());
                    }
                    root.add(new DefaultMutableTreeNode(item));
                }
            }
            treeItens.setModel(new DefaultTreeModel(root));
            treeItens.repaint();

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * Only rows with an AmostraControleItem open the editor. The node is passed along so the
     * dialog can work on that row.
     */
    private void editarItem() {
        if (treeItens.isSelectionEmpty()) {
            return;
        }
        DefaultMutableTreeNode no = (DefaultMutableTreeNode) treeItens.getLastSelectedPathComponent();
        if (AmostraControleItem.class.isInstance(no.getUserObject())) {
            SubControleItem sub = new SubControleItem((AmostraControleItem) no.getUserObject(), this, no);
            sub.setVisible(true);
        }
    }

    /**
     * The tree of items for this sample, not the outer window's tree that saving uses.
     */
    public JTree getTree() {
        return treeItens;
    }

    private void initComponents() {

        pnControle = new JPanel();
        jLabel1 = new JLabel();
        txtDescricao = new JFormattedTextField();
        btSalvar = new JButton();
        pnItens = new JPanel();
        scrollItens = new JScrollPane();
        treeItens = new JTree();

        setLayout(new BorderLayout());

        pnControle.setLayout(new GridBagLayout());

        jLabel1.setText("Descrição:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnControle.add(jLabel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnControle.add(txtDescricao, gridBagConstraints);

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnControle.add(btSalvar, gridBagConstraints);

        pnItens.setBorder(BorderFactory.createTitledBorder("Parâmetros (duplo clique para editar a faixa)"));
        pnItens.setLayout(new BorderLayout());
        scrollItens.setViewportView(treeItens);
        pnItens.add(scrollItens, BorderLayout.CENTER);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnControle.add(pnItens, gridBagConstraints);

        add(pnControle, BorderLayout.CENTER);
    }

    /**
     * Reads the description, then inserts or updates depending on novo. Errors are shown in a
     * dialog and the cursor is reset in finally.
     */
    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            JTree tree = frm.getTree();
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

            controle.setDescricao(txtDescricao.getText().trim());

            // The id must be assigned before includeObject, because the record is sent with it.
            if (novo) {
                // The parent node is found by its user object, the String "Amostras Controle".
                DefaultMutableTreeNode no = TreeUtils.findUserObject(tree, "Amostras Controle");
                controle.setId(dao.getSeq());
                dao.includeObject(controle, "amostracontrole");
                DefaultMutableTreeNode tmp = new DefaultMutableTreeNode(controle);
                model.insertNodeInto(tmp, no, no.getChildCount());
                model.nodeChanged(no);
                // novo is cleared before atualiza because atualiza loads parameters and items only
                // when novo is false. In this order the new sample shows its parameter rows at
                // once.
                novo = false;
                atualiza();
            } else {
                // An existing sample is updated by id, and its node in the outer tree is repainted
                // to show the new description.
                DefaultMutableTreeNode no = TreeUtils.findUserObject(tree, controle);
                dao.updateObject(controle, "amostracontrole?id=eq." + controle.getId());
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

    // Variables declaration - do not modify
    private JButton btSalvar;
    private JLabel jLabel1;
    private JPanel pnControle;
    private JPanel pnItens;
    private JScrollPane scrollItens;
    private JTree treeItens;
    private JFormattedTextField txtDescricao;
    // End of variables declaration

    private class ItemTreeCellRenderer extends DefaultTreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) value;
            // Items with isSelecionado are drawn in black with the range appended, as "method -
            // parameter [min - max]". Other items show only "method - parameter" in grey with the
            // blocked icon.
            if (AmostraControleItem.class.isInstance(no.getUserObject())) {
                AmostraControleItem x = (AmostraControleItem) no.getUserObject();
                setIcon(x.isSelecionado() ? MenuApp2.ICON_ITEM : MenuApp2.ICON_ITEM_BLOC);
                setText(x.getView_metodo_descricao() + " - " + x.getView_metodoparametro_nome()
                        + (x.isSelecionado() ? " [" + x.getMinimo() + " - " + x.getMaximo() + "]" : ""));
                setForeground(x.isSelecionado() ? Color.BLACK : Color.GRAY);
            }
            return this;
        }
    }
}

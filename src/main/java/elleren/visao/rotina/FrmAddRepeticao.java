/*
 * Swing dialog that lets the user pick sample/method pairs of one analysis and record a repetition
 * for each. The constructor sets up two trees. atualizar then loads the analysis's methods and the
 * matching sample-method rows from the DAO into the left tree, grouped under method nodes.
 * atualizaSelecao rebuilds the right tree from the selecionados list with the same grouping. The
 * popup menus move nodes between the trees by editing selecionados and redrawing. The create
 * button stores one Repeticao_elleren per selected row, then clears the list and reloads both
 * trees.
 */
package elleren.visao.rotina;

import ceresonemodel.analise.Amostra;
import ceresonemodel.analise.AmostraMetodo;
import ceresonemodel.analise.Metodo;
import ceresonemodel.analise.Repeticao_elleren;
import ceresonemodel.dao.DAO_LAB;

import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import elleren.utils.TreeUtils;
import elleren.visao.MenuApp2;

/**
 * Modal, undecorated dialog whose content pane is a CardLayout holding the data card and a loading
 * card.
 */
public class FrmAddRepeticao extends javax.swing.JDialog {

    /**
     * Samples passed in by the caller; atualizar turns their ids into the or-filter of the
     * sample-method query.
     */
    private List<Amostra> amostras;
    /**
     * Sample-method rows chosen for repetition, in the order they were added; this list alone
     * decides what the right tree shows and what the create button stores.
     */
    private List<AmostraMetodo> selecionados=new ArrayList<>();
    /**
     * Methods of the analysis, filled by atualizar and sorted by determination name and
     * description; both trees walk this list, so it fixes the order of the method groups on each
     * side.
     */
    private List<Metodo> metodos;

    /**
     * Id of the analysis, used as a query filter and copied onto every repetition created.
     */
    private long analise;

    /**
     * Data access object used for every query, the server clock, the id sequence and the inserts.
     */
    private DAO_LAB dao;

    /**
     * Creates new form FrmAddRepeticao
     */
    public FrmAddRepeticao(List<Amostra> amostras, long analise, DAO_LAB dao) {
        // The main application window becomes the dialog's owner.
        super(MenuApp2.getInstance());
        initComponents();
        this.amostras = amostras;
        this.analise = analise;
        this.dao = dao;

        // Icons are set only after initComponents, because the buttons and labels do not exist
        // before it runs.
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btCriarRepeticoes.setIcon(MenuApp2.ICON_SALVAR);
        // The two legend labels use the same icons the renderer gives to rows without and with a
        // pending repetition.
        lbNormal.setIcon(MenuApp2.ICON_ITEM);
        lbPendente.setIcon(MenuApp2.ICON_ITEM_BLOC);
        
        menuAdd.setIcon(MenuApp2.ICON_DIREITA);
        menuRemove.setIcon(MenuApp2.ICON_ESQUERDA);
        
        // Each tree first gets an empty model whose root has no user object, which the renderer
        // returns early for. The real data then replaces these models.
        DefaultTreeModel model;
        model = new DefaultTreeModel(new DefaultMutableTreeNode());
        treeAmostras.setModel(model);
        treeAmostras.setCellRenderer(new RepeticaoTreeCellRenderer());
        // Discontiguous selection lets the user ctrl-click several sample or method nodes, which
        // addSelecao and removeSelecao then handle in one pass.
        treeAmostras.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        // With the root hidden, the method nodes show as the top level of each tree.
        treeAmostras.setRootVisible(false);
        
        DefaultTreeModel modelSelecao;
        modelSelecao = new DefaultTreeModel(new DefaultMutableTreeNode());
        treeSelecionados.setModel(modelSelecao);
        treeSelecionados.setCellRenderer(new RepeticaoTreeCellRenderer());
        treeSelecionados.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        treeSelecionados.setRootVisible(false);
        
        treeAmostras.setComponentPopupMenu(popAmostras);
        treeSelecionados.setComponentPopupMenu(popSelecionados);
        
        // atualizar must run first because atualizaSelecao iterates metodos, which stays null
        // until atualizar assigns it.
        atualizar();
        atualizaSelecao();
    }

    /**
     * Reloads the methods and the released sample-method rows from the DAO and rebuilds the left
     * tree with a new model. Any exception is printed and shown in an error dialog, and the left
     * tree keeps its previous model.
     */
    private void atualizar() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            DefaultMutableTreeNode root = new DefaultMutableTreeNode("Amostras");

            metodos = Arrays.asList(
                    (Metodo[]) dao.listObjectLight(
                            Metodo[].class,
                            "view_metodo?"
                            + "view_analise=eq." + analise
                            + "&order=view_determinacao_nome,descricao"
                    ));

            String where = "";

            for (Amostra amostra : amostras) {
                // The comma goes before every term except the first, so the list never starts or
                // ends with a separator.
                if (!where.equals("")) {
                    where = where + ",";
                }
                where = where + "amostra.eq." + amostra.getId();
            }

            String query = "view_amostrametodo?";
            query = query + "or=(" + where + ")";
            query = query + "&view_analise=eq." + analise;
            // Only rows where view_pedido_liberadolab is not null are listed, and they are ordered
            // by order year and number, then sample year and number.
            query = query + "&view_pedido_liberadolab=not.is.null";
            query = query + "&order=view_pedido_ano,view_pedido_numero,view_amostra_ano,view_amostra_numero";

            List<AmostraMetodo> amostraMetodos = Arrays.asList(
                    (AmostraMetodo[]) dao.listObject(
                            AmostraMetodo[].class,
                            query
                    )
            );

            // Rows are grouped by matching each row's method id against each method's id. A row
            // whose method is not in metodos gets no node.
            for (Metodo metodo : metodos) {

                DefaultMutableTreeNode noMetodo = new DefaultMutableTreeNode(metodo);

                for (AmostraMetodo am : amostraMetodos) {
                    if (am.getMetodo() == metodo.getId()) {
                        DefaultMutableTreeNode no = new DefaultMutableTreeNode(am);
                        noMetodo.add(no);
                    }
                }

                // A method with no matching rows stays a leaf and is left out, so only methods
                // that have samples appear.
                if (!noMetodo.isLeaf()) {
                    root.add(noMetodo);
                }
            }

            DefaultTreeModel model;
            model = new DefaultTreeModel(root);

            treeAmostras.setModel(model);
            treeAmostras.repaint();
            
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            // Runs on success and on failure, so the wait cursor never stays on.
            setCursor(null);
        }
    }
    
    /**
     * Rebuilds the right tree from selecionados, using the same method grouping and order as the
     * left tree. It is called after every change to the list.
     */
    private void atualizaSelecao() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            
            // The create button is enabled only while something is selected, so the confirm step
            // never runs for zero rows.
            btCriarRepeticoes.setEnabled(!selecionados.isEmpty());
            
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("Amostras");

            // Iterates the methods loaded by atualizar rather than the selection, so selected rows
            // are shown in method order, not in the order they were added.
            for (Metodo metodo : metodos) {

                DefaultMutableTreeNode noMetodo = new DefaultMutableTreeNode(metodo);

                for (AmostraMetodo am : selecionados) {
                    if (am.getMetodo() == metodo.getId()) {
                        DefaultMutableTreeNode no = new DefaultMutableTreeNode(am);
                        noMetodo.add(no);
                    }
                }

                // Methods with no selected rows are dropped, just as in the left tree.
                if (!noMetodo.isLeaf()) {
                    root.add(noMetodo);
                }
            }

            DefaultTreeModel modelSelecao;

            modelSelecao = new DefaultTreeModel(root);

            treeSelecionados.setModel(modelSelecao);
            treeSelecionados.repaint();
            
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        popAmostras = new javax.swing.JPopupMenu();
        menuAdd = new javax.swing.JMenuItem();
        popSelecionados = new javax.swing.JPopupMenu();
        menuRemove = new javax.swing.JMenuItem();
        pnDados = new javax.swing.JPanel();
        pnTable = new javax.swing.JPanel();
        pnBotoes = new javax.swing.JPanel();
        lbNormal = new javax.swing.JLabel();
        lbPendente = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        btCancelar = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        treeAmostras = new javax.swing.JTree();
        jPanel4 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        treeSelecionados = new javax.swing.JTree();
        jScrollPane3 = new javax.swing.JScrollPane();
        txtObs = new javax.swing.JTextArea();
        btCriarRepeticoes = new javax.swing.JButton();
        pnLoading = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        lb1 = new javax.swing.JLabel();
        j = new javax.swing.JProgressBar();

        menuAdd.setText("Adicionar selecionado");
        menuAdd.setToolTipText("");
        menuAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAddActionPerformed(evt);
            }
        });
        popAmostras.add(menuAdd);

        menuRemove.setText("Remover selecionado");
        menuRemove.setToolTipText("");
        menuRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuRemoveActionPerformed(evt);
            }
        });
        popSelecionados.add(menuRemove);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Modal, so the owner window cannot be used while the dialog is open.
        setModal(true);
        setUndecorated(true);
        // CardLayout shows the first card added, pnDados, until another card is chosen by name.
        getContentPane().setLayout(new java.awt.CardLayout());

        pnDados.setBackground(new java.awt.Color(255, 255, 255));
        pnDados.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        pnDados.setPreferredSize(new java.awt.Dimension(600, 600));
        pnDados.setLayout(new java.awt.BorderLayout());

        pnTable.setBackground(new java.awt.Color(255, 255, 255));
        pnTable.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Incluir Repetições", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("MS Sans Serif", 1, 12))); // NOI18N
        pnTable.setToolTipText("");
        pnTable.setMinimumSize(new java.awt.Dimension(400, 100));
        pnTable.setRequestFocusEnabled(false);
        pnTable.setLayout(new java.awt.GridBagLayout());

        pnBotoes.setLayout(new java.awt.GridBagLayout());

        lbNormal.setText("Sem repetições pendentes");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnBotoes.add(lbNormal, gridBagConstraints);

        lbPendente.setText("Com repetiçõe spendentes");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 2);
        pnBotoes.add(lbPendente, gridBagConstraints);

        jPanel2.setLayout(new java.awt.GridLayout(1, 0));

        btCancelar.setText("Cancelar");
        btCancelar.setFocusable(false);
        btCancelar.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        jPanel2.add(btCancelar);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnBotoes.add(jPanel2, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = -1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LAST_LINE_END;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnTable.add(pnBotoes, gridBagConstraints);

        jPanel3.setLayout(new java.awt.GridLayout(1, 0));

        treeAmostras.setBorder(javax.swing.BorderFactory.createTitledBorder("Amostras / Metodos"));
        jScrollPane1.setViewportView(treeAmostras);

        jPanel3.add(jScrollPane1);

        jPanel4.setLayout(new java.awt.GridBagLayout());

        treeSelecionados.setBorder(javax.swing.BorderFactory.createTitledBorder("Metodos / Amostras selecionadas:"));
        jScrollPane2.setViewportView(treeSelecionados);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel4.add(jScrollPane2, gridBagConstraints);

        jScrollPane3.setBorder(javax.swing.BorderFactory.createTitledBorder("Justificativa / Observações:"));

        txtObs.setColumns(20);
        txtObs.setRows(5);
        jScrollPane3.setViewportView(txtObs);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel4.add(jScrollPane3, gridBagConstraints);

        btCriarRepeticoes.setText("Criar repetições selecioanadas");
        btCriarRepeticoes.setFocusable(false);
        btCriarRepeticoes.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btCriarRepeticoes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCriarRepeticoesActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel4.add(btCriarRepeticoes, gridBagConstraints);

        jPanel3.add(jPanel4);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnTable.add(jPanel3, gridBagConstraints);

        pnDados.add(pnTable, java.awt.BorderLayout.CENTER);
        pnTable.getAccessibleContext().setAccessibleName("Pesquisa de dados");

        // The card names "cardDados" and "cardLoading" are the keys that CardLayout.show would use
        // to switch between the two panels.
        getContentPane().add(pnDados, "cardDados");

        pnLoading.setBackground(new java.awt.Color(255, 255, 255));
        pnLoading.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        pnLoading.setPreferredSize(new java.awt.Dimension(600, 600));
        pnLoading.setLayout(new java.awt.GridBagLayout());

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Por Favor Aguarde", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("MS Sans Serif", 1, 12))); // NOI18N
        jPanel1.setToolTipText("");
        jPanel1.setMinimumSize(new java.awt.Dimension(400, 100));
        jPanel1.setRequestFocusEnabled(false);
        jPanel1.setLayout(new java.awt.GridBagLayout());

        lb1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lb1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/figuras/loading.gif"))); // NOI18N
        lb1.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        lb1.setMinimumSize(new java.awt.Dimension(250, 250));
        lb1.setName(""); // NOI18N
        lb1.setPreferredSize(new java.awt.Dimension(500, 500));
        lb1.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(lb1, gridBagConstraints);

        j.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        j.setForeground(new java.awt.Color(0, 153, 0));
        j.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        j.setMinimumSize(new java.awt.Dimension(10, 30));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        jPanel1.add(j, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        pnLoading.add(jPanel1, gridBagConstraints);

        getContentPane().add(pnLoading, "cardLoading");

        setSize(new java.awt.Dimension(800, 600));
        // Passing null centres the dialog on the screen rather than over its owner.
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Hides and disposes the dialog without storing anything; selecionados is discarded with it.
     */
    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        setVisible(false);
        dispose();
    }//GEN-LAST:event_btCancelarActionPerformed

    private void menuAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuAddActionPerformed
        addSelecao();
    }//GEN-LAST:event_menuAddActionPerformed

    private void menuRemoveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuRemoveActionPerformed
        removeSelecao();
    }//GEN-LAST:event_menuRemoveActionPerformed

    /**
     * After a yes/no confirmation, inserts one repetition per selected row, then clears the
     * selection and reloads both trees. For example, with 3 rows selected the prompt asks to
     * create 3 repetitions, and the loop makes 3 rounds of server-time, sequence and insert calls.
     */
    private void btCriarRepeticoesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCriarRepeticoesActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja criar as " + selecionados.size() + " repetições selecionadas?", "Confirmar", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                // Returning here still runs the finally block, so the cursor is reset even when
                // the user declines.
                return;
            }
            
            String obs;
            // The trimmed note is read once and reused as the description of every repetition in
            // the batch; a blank area gives an empty string.
            obs = txtObs.getText().trim();
            
            for (AmostraMetodo am : selecionados) {
                Repeticao_elleren repeticao = new Repeticao_elleren();
                repeticao.setAmostra(am.getAmostra());
                repeticao.setAnalise(analise);
                // Each repetition takes its creation time from the server clock and its id from
                // the DAO sequence, one call of each per row.
                repeticao.setCriacao(dao.func_server_time());
                repeticao.setDescricao(obs);
                repeticao.setId(dao.getSeq());
                repeticao.setMetodo(am.getMetodo());
                repeticao.setUsuario(MenuApp2.getInstance().getUsuario().getLogin());
                
                // Rows are inserted one at a time. If a call throws partway, the rows already
                // inserted stay stored, the catch shows the error, and selecionados keeps all
                // entries because the clear below is skipped.
                dao.includeObject(repeticao, "repeticao_elleren");
            }
            
            // The selection is cleared before reloading, so the right tree comes back empty and
            // the button is disabled again.
            selecionados.clear();
            // Reloading the left tree makes it show the server's current rows, including their
            // current pending flags.
            atualizar();
            atualizaSelecao();
            JOptionPane.showMessageDialog(null, "Repetições incluidas!", "Sucesso!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btCriarRepeticoesActionPerformed

    /**
     * Copies the selected left-tree rows into selecionados, skipping rows already present and rows
     * that already have a pending repetition, then redraws the right tree.
     */
    private void addSelecao() {
        TreePath[] paths = treeAmostras.getSelectionPaths();

        // getSelectionPaths returns null when nothing is selected, so an empty array is used and
        // the method falls through to the redraw.
        for (TreePath path : paths != null ? paths : new TreePath[]{}) {
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) path.getLastPathComponent();
            if (AmostraMetodo.class.isInstance(no.getUserObject())) {
                AmostraMetodo am = (AmostraMetodo) no.getUserObject();

                // The duplicate check uses contains, so it relies on how AmostraMetodo defines
                // equals. It also keeps a row from being added twice when both the row and its
                // method node are selected.
                if (!selecionados.contains(am)
                        && !am.isRepeticaoPendente()) {
                    selecionados.add(am);
                }

            } else if (Metodo.class.isInstance(no.getUserObject())) {

                // a selected method node adds all of its samples
                List<DefaultMutableTreeNode> filhos = TreeUtils.getAllNodes(no);
                // Only descendants that hold an AmostraMetodo are taken. The pending and duplicate
                // rules are the same as for a single row node.
                for (DefaultMutableTreeNode filho : filhos) {
                    if (AmostraMetodo.class.isInstance(filho.getUserObject())) {
                        AmostraMetodo am = (AmostraMetodo) filho.getUserObject();

                        if (!selecionados.contains(am)
                                && !am.isRepeticaoPendente()) {
                            selecionados.add(am);
                        }
                    }
                }
            }
        }

        // The right tree is rebuilt even if nothing changed, which also refreshes the create
        // button's enabled state.
        atualizaSelecao();
    }

    /**
     * The reverse of addSelecao: drops the selected right-tree rows, or all rows under a selected
     * method node, from selecionados, then redraws.
     */
    private void removeSelecao() {
        TreePath[] paths = treeSelecionados.getSelectionPaths();

        // A null selection is treated as empty, as in addSelecao.
        for (TreePath path : paths != null ? paths : new TreePath[]{}) {
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) path.getLastPathComponent();
            if (AmostraMetodo.class.isInstance(no.getUserObject())) {
                AmostraMetodo am = (AmostraMetodo) no.getUserObject();

                // remove drops only the first element equal to am. Since addSelecao never adds
                // duplicates, this removes the row completely.
                if (selecionados.contains(am)) {
                    selecionados.remove(am);
                }

            } else if (Metodo.class.isInstance(no.getUserObject())) {

                // A selected method node removes every sample row found under it.
                List<DefaultMutableTreeNode> filhos = TreeUtils.getAllNodes(no);
                for (DefaultMutableTreeNode filho : filhos) {
                    if (AmostraMetodo.class.isInstance(filho.getUserObject())) {
                        AmostraMetodo am = (AmostraMetodo) filho.getUserObject();

                        if (selecionados.contains(am)) {
                            selecionados.remove(am);
                        }
                    }
                }
            }
        }

        atualizaSelecao();
    }

    /**
     * Renderer shared by both trees that replaces the default icon and text of row and method
     * nodes. It leaves other nodes as the default renderer draws them.
     */
    private class RepeticaoTreeCellRenderer extends DefaultTreeCellRenderer {

        public RepeticaoTreeCellRenderer() {
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

            // Calling the superclass first keeps its selection colours and default text. The
            // branches below then overwrite only the icon and text.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            DefaultMutableTreeNode no = (DefaultMutableTreeNode) value;
            
            // The empty placeholder roots created in the constructor have no user object and keep
            // the default look.
            if (no.getUserObject() == null) {
                return this;
            }

            if (AmostraMetodo.class.isInstance(no.getUserObject())) {
                AmostraMetodo x = (AmostraMetodo) no.getUserObject();

                // Rows with a pending repetition get the blocked icon, matching the lbPendente
                // legend; addSelecao never moves these rows. The text is sample number and year,
                // for example 12/2023.
                setIcon(x.isRepeticaoPendente() ? MenuApp2.ICON_ITEM_BLOC : MenuApp2.ICON_ITEM);
                setText(x.getView_amostra_numero() + "/" + x.getView_amostra_ano());

            } else if (Metodo.class.isInstance(no.getUserObject())) {
                Metodo x = (Metodo) no.getUserObject();

                // A method node shows determination name, description and its current child count.
                // For example, a method with three sample rows reads "name - description (3)", and
                // the count shrinks on the right as rows are removed.
                String label = x.getView_determinacao_nome() + " - " + x.getDescricao();
                label = label + " (" + no.getChildCount() + ")";
                setIcon(MenuApp2.ICON_PASTA);
                setText(label);
            }

            // The same renderer instance is returned for every cell, as DefaultTreeCellRenderer
            // expects.
            return this;
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btCancelar;
    private javax.swing.JButton btCriarRepeticoes;
    private javax.swing.JProgressBar j;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JLabel lb1;
    private javax.swing.JLabel lbNormal;
    private javax.swing.JLabel lbPendente;
    private javax.swing.JMenuItem menuAdd;
    private javax.swing.JMenuItem menuRemove;
    private javax.swing.JPanel pnBotoes;
    private javax.swing.JPanel pnDados;
    private javax.swing.JPanel pnLoading;
    private javax.swing.JPanel pnTable;
    private javax.swing.JPopupMenu popAmostras;
    private javax.swing.JPopupMenu popSelecionados;
    private javax.swing.JTree treeAmostras;
    private javax.swing.JTree treeSelecionados;
    private javax.swing.JTextArea txtObs;
    // End of variables declaration//GEN-END:variables
}

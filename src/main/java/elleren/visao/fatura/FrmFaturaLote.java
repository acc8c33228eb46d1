/*
 * Runs a modal dialog that builds candidate invoices for a reference month and year, lets the user
 * prune them, and then saves the selected ones. A search thread (ProcessoPesquisa) loads the
 * people due an invoice and their open orders and addenda. It puts them in a tree: root, then one
 * Fatura node per person, then "Pedidos" and "Aditivos" group nodes, then one leaf per item. The
 * user can remove leaves through a popup menu, which recalculates the parent invoice's totals.
 * Confirming OK starts a second thread (Processo) that writes each selected invoice through
 * DAO_LAB and links its remaining leaves. The static list the caller reads from get() collects the
 * saved invoices.
 */
package elleren.visao.fatura;

import ceresonemodel.analise.Pedido;
import ceresonemodel.analise.Pedido_aditivo;
import ceresonemodel.cadastro.Pessoa;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.fatura.Fatura;
import ceresonemodel.log.LogUtils;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.Estatistica;
import ceresonemodel.utils.Formatador;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import elleren.utils.Ajuda;
import elleren.utils.TreeUtils;
import elleren.visao.MenuApp2;

public class FrmFaturaLote extends Dialog {

    /**
     * Data access object shared with the main window; every query, sequence, numbering and insert
     * in both worker threads goes through it.
     */
    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    /**
     * Static, so the list survives disposal of the dialog and get() can return it after setVisible
     * unblocks. The constructor resets it, btCancelar resets it again on a true cancel, and
     * Processo appends to it.
     */
    private static List<Fatura> faturas;

    /**
     * Sets up the dialog as modal over the main window, clears the shared result list, builds the
     * widgets, centres the window, fills the month/year filter with the current period and
     * installs an empty tree.
     */
    public FrmFaturaLote() {
        super(MenuApp2.getInstance(), true);
        faturas = new ArrayList<>();
        initComponents();

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        super.setSize(800, 600);
        // Centres the 800x600 window: on a 1920x1080 screen x = (1920-800)/2 = 560 and y =
        // (1080-600)/2 = 240.
        int x = (screenSize.width - getWidth()) / 2;
        int y = (screenSize.height - getHeight()) / 2;
        setLocation(x, y);

        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        btFiltro.setIcon(MenuApp2.ICON_PESQUISA);
        btOK.setIcon(MenuApp2.ICON_OK);
        menuPedidoExcluir.setIcon(MenuApp2.ICON_EXCLUIR);

        // Months are added as the plain strings "1" to "12". The current month must be selected
        // with the same unpadded String form, or setSelectedItem finds no matching item.
        for (int item = 1; item <= 12; item++) {
            cbMeses.addItem(String.valueOf(item));
        }
        cbMeses.setSelectedItem(String.valueOf(CampoData.getMes()));
        Formatador f = new Formatador();
        // txtAno is set up through Formatador.formataNumeroInteiro with 4 as the argument, and
        // then takes the current year as its default.
        f.formataNumeroInteiro(txtAno, 4);
        txtAno.setText(String.valueOf(CampoData.getAno()));

        atualizarInterface();

    }

    /**
     * Blocks until the modal dialog is hidden, because setVisible(true) on a modal Dialog does not
     * return before then. It returns the shared list: empty after Cancelar, or holding the
     * invoices saved by Processo if the button had already turned into "Fechar".
     */
    public static List<Fatura> get() {
        FrmFaturaLote frm = new FrmFaturaLote();
        frm.setVisible(true);
        return faturas;
    }

    /**
     * Background job started by btOK. It saves every selected Fatura node, one at a time, and
     * moves the progress bar by one per invoice. That includes invoices that are skipped.
     */
    private class Processo implements Runnable {

        public void run() {
            try {
                btCancelar.setEnabled(false);
                btOK.setEnabled(false);
                btFiltro.setEnabled(false);
                barra.setValue(0);
                barra.setStringPainted(true);
                int indice = 1;
                setCursor(new Cursor(Cursor.WAIT_CURSOR));

                // Only nodes the user has selected count; a selected Pedido or group node does
                // nothing by itself. The count loop exists so the bar's maximum is known before
                // any write starts.
                List<DefaultMutableTreeNode> nos_selecionados = TreeUtils.getNosSelecionados(tree);

                int qtd_faturas = 0;
                for (DefaultMutableTreeNode no : nos_selecionados) {
                    if (Fatura.class.isInstance(no.getUserObject())) {
                        qtd_faturas++;
                    }
                }
                if (qtd_faturas == 0) {
                    // Throwing here sends control to the catch block, which shows the message in
                    // red in the progress bar instead of a dialog.
                    throw new Exception("Nenhuma fatura selecionada!");
                }

                barra.setMaximum(qtd_faturas);
                barra.setValue(0);

                for (DefaultMutableTreeNode no : nos_selecionados) {
                    if (Fatura.class.isInstance(no.getUserObject())) {
                        Fatura fatura = (Fatura) no.getUserObject();
                        updateTree(no);
                        // An invoice with no orders, no addenda and a zero net value is not
                        // inserted. This can happen after the user removes every leaf. It still
                        // advances the bar, so the bar reaches its maximum.
                        if (fatura.getQtd_pedidos() + fatura.getQtd_aditivos() == 0 && fatura.getValorliquido() == 0) {
                            barra.setValue(barra.getValue() + 1);
                            updateTree(no);
                            continue;
                        }
                        // Replaces the temporary id that ProcessoPesquisa gave the node (1, 2, 3,
                        // ...) with a real sequence value before the insert. The year comes from
                        // CampoData's current year, not from txtAno, and the number is the next
                        // one for that year under the "fatura" key.
                        fatura.setId(dao.getSeq());
                        fatura.setAno(CampoData.getAno());
                        fatura.setNumero(dao.getProximoNumero(fatura.getAno(), "fatura"));
                        fatura.setData(dao.func_server_time());
                        dao.includeObject(fatura, "fatura");
                        LogUtils.fatura_incluir(fatura, MenuApp2.getInstance().getUsuario().getLogin(), dao);

                        // Atualiza pedidos
                        List<Long> pedidos_id = new ArrayList<>();
                        List<Long> aditivos_id = new ArrayList<>();
                        List<Pedido> pedidos = new ArrayList<>();
                        List<Pedido_aditivo> aditivos = new ArrayList<>();

                        // Collects the leaves still under this invoice node, so orders removed
                        // through the popup are left out. The ids go to
                        // fnc_fatura_atualizapedidos, and the objects go to the change log.
                        List<DefaultMutableTreeNode> nos = TreeUtils.getAllNodes(no);
                        for (DefaultMutableTreeNode noFilho : nos) {
                            if (Pedido.class.isInstance(noFilho.getUserObject())) {
                                Pedido y = (Pedido) noFilho.getUserObject();
                                pedidos_id.add(y.getId());
                                pedidos.add(y);
                            } else if (Pedido_aditivo.class.isInstance(noFilho.getUserObject())) {
                                Pedido_aditivo y = (Pedido_aditivo) noFilho.getUserObject();
                                aditivos_id.add(y.getId());
                                aditivos.add(y);
                            }
                        }
                        dao.fnc_fatura_atualizapedidos(fatura.getId(), pedidos_id, aditivos_id);
                        LogUtils.fatura_alterar_pedidos(fatura, MenuApp2.getInstance().getUsuario().getLogin(), pedidos, aditivos, dao);
                        barra.setValue(barra.getValue() + 1);
                        updateTree(no);

                        // Added only after the insert and the order link both succeed. An
                        // exception on a later invoice ends the loop, but the earlier ones stay in
                        // the list and in the database.
                        faturas.add(fatura);
                    }
                }

                barra.setString("Processo concluido!");
                barra.setForeground(MenuApp2.COR_ICONES);

            } catch (Exception e) {
                e.printStackTrace();
                barra.setString("Erro: " + e.getMessage());
                barra.setForeground(Color.red);
                barra.setValue(barra.getMaximum());

            } finally {
                // btCancelar is turned into "Fechar" here, which makes btCancelarActionPerformed
                // keep the list. btOK and btFiltro are not re-enabled, so they remain disabled
                // after a run.
                setCursor(null);
                btCancelar.setEnabled(true);
                btCancelar.setText("Fechar");
                btCancelar.setIcon(MenuApp2.ICON_SAIR);
            }
        }
    }

    /**
     * Background job started by the Pesquisar button. It rebuilds the whole tree from the database
     * for the chosen month and year, and every invoice it creates is unsaved until Processo runs.
     */
    private class ProcessoPesquisa implements Runnable {

        @Override
        public void run() {
            try {
                btCancelar.setEnabled(false);
                btOK.setEnabled(false);
                btFiltro.setEnabled(false);
                barra.setValue(0);
                barra.setStringPainted(true);
                int indice = 1;
                setCursor(new Cursor(Cursor.WAIT_CURSOR));

                String mes_ref = String.valueOf(cbMeses.getSelectedItem());
                String ano_ref = txtAno.getText().trim();

                // LISTA DE PESSOAS QUE SERÃO CONSIDERADAS PARA EMISSÃO DE FATURAS
                barra.setString("Carregando pessoas...");
                barra.setIndeterminate(true);

                // Selects people whose fatura_lote_mes is above zero and whose next-invoice month
                // is before the first day of the reference month or is null, ordered by name. The
                // bar is indeterminate while this query runs because the count is unknown.
                String query_pessoa = "view_pessoa?fatura_lote_mes=gt.0";
                query_pessoa += "&or=(view_mes_proxima_fatura.lt." + ano_ref + "-" + mes_ref + "-01,view_mes_proxima_fatura.is.null)";

                List<Pessoa> pessoas = Arrays.asList(dao.listObject(Pessoa[].class, query_pessoa + "&order=nome"));
                barra.setIndeterminate(false);
                barra.setMaximum(pessoas.size());
                barra.setValue(0);

                DefaultMutableTreeNode root = new DefaultMutableTreeNode("Faturas");
                // A counter local to this search gives each candidate a distinct temporary id. A
                // person without items still uses a number, so the ids shown can have gaps.
                int temp_id = 0;
                for (Pessoa pessoa : pessoas) {
                    Fatura fatura = new Fatura();
                    temp_id++;
                    fatura.setId(temp_id);
                    fatura.setCobranca(pessoa.getId());
                    fatura.setView_cobranca_nome(pessoa.getNome());
                    fatura.setUltima_fatura(pessoa.getView_mes_ultima_fatura() != null ? CampoData.dataToString_MesAno(pessoa.getView_mes_ultima_fatura()) : "Nenhuma fatura anterior");
                    DefaultMutableTreeNode no = new DefaultMutableTreeNode(fatura);
                    // Orders qualify when they are not yet invoiced, not cancelled, released by
                    // the lab (liberadolab set), billed to this person, and issued before the
                    // first day of the reference month. The checkbox also requires geracao to be
                    // set.
                    String query_pedidos = "view_pedido?fatura=is.null&cancelamento=is.null&liberadolab=not.is.null&cobranca=eq." + pessoa.getId() + "&emissao=lt." + ano_ref + "-" + mes_ref + "-01";
                    if (ckApenasGerados.isSelected()) {
                        query_pedidos += "&geracao=not.is.null";
                    }
                    List<Pedido> pedidos = Arrays.asList(dao.listObject(Pedido[].class, query_pedidos + "&order=ano,numero"));

                    // Addenda use the same rules, but require approval instead of lab release and
                    // match the person through view_cobranca.
                    String query_pedidos_aditivo = "view_pedido_aditivo?fatura=is.null&cancelamento=is.null&aprovacao=not.is.null&view_cobranca=eq." + pessoa.getId() + "&emissao=lt." + ano_ref + "-" + mes_ref + "-01";
                    List<Pedido_aditivo> aditivos = Arrays.asList(dao.listObject(Pedido_aditivo[].class, query_pedidos_aditivo + "&order=view_pedido_numero_ano,numero"));

                    fatura.setQtd_pedidos(pedidos.size());
                    fatura.setQtd_aditivos(aditivos.size());
                    // The gross value sums the values of every order and addendum under the
                    // invoice. For example, orders of 10.50 and 20.25 plus an addendum of 5.00
                    // give 35.75, rounded to two decimals through a float cast.
                    double valor = 0;

                    DefaultMutableTreeNode noPedidos = new DefaultMutableTreeNode("Pedidos");
                    no.add(noPedidos);
                    DefaultMutableTreeNode noAditivos = new DefaultMutableTreeNode("Aditivos");
                    no.add(noAditivos);
                    for (Pedido pedido : pedidos) {
                        DefaultMutableTreeNode noPedido = new DefaultMutableTreeNode(pedido);
                        noPedidos.add(noPedido);
                        valor += pedido.getValor();
                    }
                    for (Pedido_aditivo aditivo : aditivos) {
                        DefaultMutableTreeNode noPedido = new DefaultMutableTreeNode(aditivo);
                        noAditivos.add(noPedido);
                        valor += aditivo.getValor();
                    }

                    fatura.setValorbruto(Estatistica.arredondar((float) valor, 2));
                    fatura.verificaUpdate();

                    // People with no qualifying orders or addenda get no node. Their Fatura object
                    // is dropped, although it still moved the progress bar.
                    if (fatura.getQtd_aditivos() + fatura.getQtd_pedidos() > 0) {
                        root.add(no);
                    }
                    barra.setValue(barra.getValue() + 1);
                }

                // The model is swapped only after every person is processed. An exception in the
                // loop leaves the previous tree on screen.
                DefaultTreeModel model = new DefaultTreeModel(root);
                tree.setModel(model);
                tree.repaint();

            } catch (Exception e) {
                e.printStackTrace();
                barra.setString("Erro: " + e.getMessage());

            } finally {
                // Always resets the cursor and the bar and re-enables all three buttons, whether
                // or not the search succeeded.
                setCursor(null);
                barra.setString("");
                barra.setValue(0);
                btCancelar.setEnabled(true);
                btOK.setEnabled(true);
                btFiltro.setEnabled(true);
            }
        }
    }

    /**
     * Shows which invoice is being processed. It reloads the model so changed node labels are
     * repainted, then selects, expands and scrolls to the node. The expand step matters because
     * DefaultTreeModel.reload collapses the displayed tree.
     */
    private void updateTree(DefaultMutableTreeNode processando) {
        barra.setString("Gerando fatura: " + processando.toString());
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        model.reload();
        TreePath path = new TreePath(processando.getPath());
        tree.setSelectionPath(path);
        tree.expandPath(path);
        Rectangle bounds = tree.getPathBounds(new TreePath(processando.getPath()));
        jScrollPane1.getViewport().scrollRectToVisible(bounds);
    }

    /**
     * Installs the FaturaTreeRender renderer and an empty model with a hidden root. The tree
     * starts blank until a search fills it.
     */
    private void atualizarInterface() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode(""));
            tree.setCellRenderer(new FaturaTreeRender());
            tree.setRootVisible(false);
            tree.setModel(model);
            tree.repaint();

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

        // popPedido is not attached to the tree here. treeValueChanged attaches it only while an
        // order or addendum leaf is selected.
        popPedido = new JPopupMenu();
        menuPedidoExcluir = new JMenuItem();
        pnDados = new JPanel();
        pnMovimentos = new JPanel();
        jScrollPane1 = new JScrollPane();
        tree = new JTree();
        pnFiltro = new JPanel();
        jLabel1 = new JLabel();
        cbMeses = new JComboBox<String>();
        jLabel2 = new JLabel();
        txtAno = new JFormattedTextField();
        btFiltro = new JButton();
        ckApenasGerados = new JCheckBox();
        pnBotoes = new JPanel();
        barra = new JProgressBar();
        pnbt = new JPanel();
        jLabel3 = new JLabel();
        btOK = new JButton();
        btAjuda = new JButton();
        btCancelar = new JButton();

        menuPedidoExcluir.setText("Excluir pedido da fatura");
        menuPedidoExcluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuPedidoExcluirActionPerformed(evt);
            }
        });
        popPedido.add(menuPedidoExcluir);

        // The dialog has no title bar and cannot be resized. It can only be closed through
        // btCancelar, which is also the only place the result list is cleared.
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        setUndecorated(true);
        setResizable(false);

        pnDados.setBackground(new Color(255, 255, 255));
        pnDados.setBorder(BorderFactory.createTitledBorder("Geração de faturas em lote"));
        pnDados.setLayout(new GridBagLayout());

        pnMovimentos.setBorder(BorderFactory.createTitledBorder("Faturas para gerar"));
        pnMovimentos.setOpaque(false);
        pnMovimentos.setPreferredSize(new Dimension(0, 100));
        pnMovimentos.setLayout(new BorderLayout());

        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evt) {
                treeValueChanged(evt);
            }
        });
        tree.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                treeKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(tree);

        pnMovimentos.add(jScrollPane1, BorderLayout.CENTER);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 4, 4, 4);
        pnDados.add(pnMovimentos, gridBagConstraints);

        pnFiltro.setOpaque(false);
        pnFiltro.setLayout(new GridBagLayout());

        jLabel1.setText("Mês de referência :");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        pnFiltro.add(jLabel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        pnFiltro.add(cbMeses, gridBagConstraints);

        jLabel2.setText("ano:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        pnFiltro.add(jLabel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        pnFiltro.add(txtAno, gridBagConstraints);

        btFiltro.setText("Pesquisar");
        btFiltro.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btFiltroActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        pnFiltro.add(btFiltro, gridBagConstraints);

        ckApenasGerados.setText("Considerar apenas pedidos com laudos gerados");
        ckApenasGerados.setToolTipText("");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        pnFiltro.add(ckApenasGerados, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnDados.add(pnFiltro, gridBagConstraints);

        pnBotoes.setLayout(new GridBagLayout());

        barra.setMaximumSize(new Dimension(32767, 10));
        barra.setMinimumSize(new Dimension(10, 10));
        barra.setPreferredSize(new Dimension(146, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnBotoes.add(barra, gridBagConstraints);

        pnbt.setLayout(new GridLayout(1, 0));
        pnbt.add(jLabel3);

        btOK.setText("OK");
        btOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btOKActionPerformed(evt);
            }
        });
        pnbt.add(btOK);

        btAjuda.setText("Ajuda");
        btAjuda.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btAjudaActionPerformed(evt);
            }
        });
        pnbt.add(btAjuda);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        pnbt.add(btCancelar);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 4, 4, 4);
        pnBotoes.add(pnbt, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 4, 4, 4);
        pnDados.add(pnBotoes, gridBagConstraints);

        add(pnDados, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Asks for confirmation and then hands the work to a Processo thread. The cursor reset in
     * finally runs right away, because the work continues in that thread.
     */
    private void btOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btOKActionPerformed
        try {
            if (JOptionPane.showConfirmDialog(this, "Deseja gerar todas as faturas selecionadas?", "Confirmar", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            Processo run = new Processo();
            Thread processo = new Thread(run);
            processo.start();

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);

        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btOKActionPerformed

    /**
     * The text check tells a cancel apart from a close. While the button still says "Cancelar" no
     * invoice was saved, and the list is reset. Once Processo has renamed it to "Fechar", the
     * saved invoices are kept for get().
     */
    private void btCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        if (btCancelar.getText().equals("Cancelar")) {
            faturas = new ArrayList<>();
        }
        setVisible(false);
        dispose();
    }//GEN-LAST:event_btCancelarActionPerformed

    private void btAjudaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btAjudaActionPerformed
        Ajuda.get(this);
    }//GEN-LAST:event_btAjudaActionPerformed

    /**
     * Each click starts a new ProcessoPesquisa thread. That thread disables the buttons at its
     * start, which prevents another click until it ends.
     */
    private void btFiltroActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btFiltroActionPerformed
        try {
            ProcessoPesquisa run = new ProcessoPesquisa();
            Thread processo = new Thread(run);
            processo.start();

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);

        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btFiltroActionPerformed

    private void treeKeyPressed(KeyEvent evt) {//GEN-FIRST:event_treeKeyPressed
    }//GEN-LAST:event_treeKeyPressed

    /**
     * Enables the remove-order popup only when OK is still enabled and the last selected node is
     * an order or addendum leaf. During and after a Processo run OK is disabled, so the tree can
     * no longer be edited. Clearing the selection leaves the current popup unchanged.
     */
    private void treeValueChanged(TreeSelectionEvent evt) {//GEN-FIRST:event_treeValueChanged
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!btOK.isEnabled()) {
                tree.setComponentPopupMenu(null);
            } else {
                if (!tree.isSelectionEmpty()) {
                    DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

                    if (Pedido.class.isInstance(no.getUserObject())) {
                        tree.setComponentPopupMenu(popPedido);
                    } else if (Pedido_aditivo.class.isInstance(no.getUserObject())) {
                        tree.setComponentPopupMenu(popPedido);
                    } else {
                        tree.setComponentPopupMenu(null);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);

        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_treeValueChanged

    /**
     * Removes the selected leaf from its invoice and recounts the invoice from the leaves that
     * remain. Nothing is written to the database; the leaf is only left out of the later
     * fnc_fatura_atualizapedidos call.
     */
    private void menuPedidoExcluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuPedidoExcluirActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

                if (Pedido.class.isInstance(no.getUserObject()) || Pedido_aditivo.class.isInstance(no.getUserObject())) {
                    // Leaves sit two levels below their invoice, under the "Pedidos" or "Aditivos"
                    // group node, so the grandparent is the Fatura node.
                    DefaultMutableTreeNode noPai = (DefaultMutableTreeNode) no.getParent().getParent();
                    if (Fatura.class.isInstance(noPai.getUserObject())) {
                        Fatura fatura = (Fatura) noPai.getUserObject();
                        model.removeNodeFromParent(no);
                        List<DefaultMutableTreeNode> nos = TreeUtils.getAllNodes(noPai);
                        int qtd_pedidos = 0;
                        int qtd_aditivos = 0;
                        double valor = 0;
                        // Totals are rebuilt from scratch instead of subtracting the removed
                        // value. For example, orders of 10 and 15 plus an addendum of 5, after
                        // removing the 15 order, give 1 order, 1 addendum and a value of 15.00. An
                        // invoice left with zero leaves stays in the tree.
                        for (DefaultMutableTreeNode noFilho : nos) {
                            if (Pedido.class.isInstance(noFilho.getUserObject())) {
                                Pedido y = (Pedido) noFilho.getUserObject();
                                qtd_pedidos++;
                                valor += y.getValor();
                            } else if (Pedido_aditivo.class.isInstance(noFilho.getUserObject())) {
                                Pedido_aditivo y = (Pedido_aditivo) noFilho.getUserObject();
                                qtd_aditivos++;
                                valor += y.getValor();
                            }
                        }
                        fatura.setQtd_pedidos(qtd_pedidos);
                        fatura.setQtd_aditivos(qtd_aditivos);
                        fatura.setValorbruto(Estatistica.arredondar((float) valor, 2));
                        fatura.verificaUpdate();
                        // nodeChanged on the invoice node lets the renderer show the new counts
                        // and value without reloading or collapsing the tree.
                        model.nodeChanged(noPai);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);

        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_menuPedidoExcluirActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JProgressBar barra;
    private JButton btAjuda;
    private JButton btCancelar;
    private JButton btFiltro;
    private JButton btOK;
    /**
     * Holds the month strings "1" to "12". ProcessoPesquisa joins the selected one unpadded into
     * its year-month-01 filters.
     */
    private JComboBox<String> cbMeses;
    /**
     * Read by ProcessoPesquisa for each person to add the geracao filter to the order query only.
     * Addenda are not affected.
     */
    private JCheckBox ckApenasGerados;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JScrollPane jScrollPane1;
    private JMenuItem menuPedidoExcluir;
    private JPanel pnBotoes;
    private JPanel pnDados;
    private JPanel pnFiltro;
    private JPanel pnMovimentos;
    private JPanel pnbt;
    private JPopupMenu popPedido;
    /**
     * Holds the invoice tree that both worker threads read and write. Processo uses its selection,
     * not the whole model, to decide what to save.
     */
    private JTree tree;
    /**
     * Read with trim() as the year part of every date filter in ProcessoPesquisa.
     */
    private JFormattedTextField txtAno;
    // End of variables declaration//GEN-END:variables
}

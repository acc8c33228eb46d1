/*
 * Swing panel that shows one order's reports and their attached files as a tree and lets the user
 * open, copy or bulk-save those files. The constructor stores the order and the shared DAO, builds
 * the components, then calls atualizarTree, which queries reports and attachments and installs a
 * new tree model rooted at the order. Selection changes decide whether the attachment popup menu
 * is attached to the tree, and the popup items act on the last selected node. The download button
 * picks a directory and starts a background thread that walks the tree under the order node,
 * copying each attachment into that directory while the progress bar is visible.
 */
package elleren.visao.laudo;

import ceresonemodel.analise.Laudo;
import ceresonemodel.analise.LaudoAnexo;
import ceresonemodel.analise.Pedido;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.utils.CampoData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import elleren.utils.BarraDeProcesso;
import elleren.utils.ManipulaArquivos;
import elleren.utils.TempDir;
import elleren.utils.TreeUtils;
import elleren.visao.MenuApp2;

public class SubLaudos extends JPanel {

    /**
     * Order whose reports are listed; it becomes the user object of the tree root, which the
     * background save later looks up.
     */
    private Pedido pedido;
    /**
     * Data access object used by atualizarTree for both the report query and the per-report
     * attachment query.
     */
    private DAO_LAB dao;
    /**
     * Progress bar made visible by the download button and hidden by the worker thread's finally
     * block.
     */
    private BarraDeProcesso barra;

    /**
     * Creates new form SubLaudos
     */
    public SubLaudos(Pedido pedido) {
        // Exceptions here are only printed, so a failure leaves the panel partly built but still
        // returned to the caller.
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            this.pedido = pedido;
            this.dao = MenuApp2.getInstance().getDAO_LAB();
            this.barra = new BarraDeProcesso(MenuApp2.getInstance());

            // Must run before the icon calls and atualizarTree, since both use the components
            // created here and would hit null fields otherwise.
            initComponents();

            btBaixarLaudos.setIcon(MenuApp2.ICON_DOWNLOAD);
            menuVisualizarArquivo.setIcon(MenuApp2.ICON_FILE);
            menuDownloadArquivo.setIcon(MenuApp2.ICON_DOWNLOAD);

            atualizarTree();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setCursor(null);
        }

    }

    /**
     * Builds a fresh panel, which loads its data in the constructor, and places it in a modal
     * 600x400 dialog centered on the main window.
     */
    public static void showDialog(Pedido pedido) {
        SubLaudos panel = new SubLaudos(pedido);
        JDialog dialog = new JDialog(MenuApp2.getInstance(), "Laudos Pedido : " + pedido.toString(), true);
        dialog.setIconImage(MenuApp2.getInstance().getIconImage());
        dialog.setSize(600, 400);
        dialog.setLocationRelativeTo(MenuApp2.getInstance());
        dialog.getContentPane().add(panel);
        // The dialog is modal, so this call returns only after the user closes it.
        dialog.setVisible(true);
    }

    /**
     * Places the tree in a scroll pane at the center and the button at the bottom; the popup menu
     * is built here but attached to the tree only by the selection handler.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        popLaudoanexo = new javax.swing.JPopupMenu();
        menuVisualizarArquivo = new javax.swing.JMenuItem();
        menuDownloadArquivo = new javax.swing.JMenuItem();
        jScrollPane2 = new javax.swing.JScrollPane();
        tree = new javax.swing.JTree();
        btBaixarLaudos = new javax.swing.JButton();

        menuVisualizarArquivo.setText("Visualizar arquivo");
        menuVisualizarArquivo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuVisualizarArquivoActionPerformed(evt);
            }
        });
        popLaudoanexo.add(menuVisualizarArquivo);

        menuDownloadArquivo.setText("Download do arquivo");
        menuDownloadArquivo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuDownloadArquivoActionPerformed(evt);
            }
        });
        popLaudoanexo.add(menuDownloadArquivo);

        setLayout(new java.awt.BorderLayout());

        tree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                treeValueChanged(evt);
            }
        });
        jScrollPane2.setViewportView(tree);

        add(jScrollPane2, java.awt.BorderLayout.CENTER);

        btBaixarLaudos.setText("Baixar todos os modelos.");
        btBaixarLaudos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btBaixarLaudosActionPerformed(evt);
            }
        });
        add(btBaixarLaudos, java.awt.BorderLayout.PAGE_END);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Acts only when the last selected node holds a LaudoAnexo whose extension contains "pdf" in
     * any case, e.g. "PDF" or ".pdf"; other files and other nodes are ignored without a message.
     */
    private void menuVisualizarArquivoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuVisualizarArquivoActionPerformed
        try {
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (LaudoAnexo.class.isInstance(no.getUserObject())) {
                    LaudoAnexo x = (LaudoAnexo) no.getUserObject();
                    tree.setComponentPopupMenu(popLaudoanexo);

                    if (x.getExtensao().toLowerCase().contains("pdf")) {
                        // Writes the attachment to the temp directory and returns its path; a null
                        // path skips opening and the message.
                        String arquivo = TempDir.add2Temp(x);
                        if (arquivo != null) {
                            ManipulaArquivos.abrirArquivo(arquivo);
                            JOptionPane.showMessageDialog(null, "Arquivo copiado!", "OK!", JOptionPane.INFORMATION_MESSAGE);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            // Resets the cursor to the parent's default on every exit path.
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuVisualizarArquivoActionPerformed

    /**
     * Same selection and "pdf" checks as the view action, but the temp path is handed to
     * ManipulaArquivos.copiarArquivo instead of being opened.
     */
    private void menuDownloadArquivoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuDownloadArquivoActionPerformed
        try {
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (LaudoAnexo.class.isInstance(no.getUserObject())) {
                    LaudoAnexo x = (LaudoAnexo) no.getUserObject();
                    tree.setComponentPopupMenu(popLaudoanexo);

                    if (x.getExtensao().toLowerCase().contains("pdf")) {
                        String arquivo = TempDir.add2Temp(x);
                        if (arquivo != null) {
                            ManipulaArquivos.copiarArquivo(arquivo);
                            JOptionPane.showMessageDialog(null, "Arquivo copiado!", "OK!", JOptionPane.INFORMATION_MESSAGE);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuDownloadArquivoActionPerformed

    /**
     * Bulk save: the list holds only this panel's order, so the worker processes a single order
     * node.
     */
    private void btBaixarLaudosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btBaixarLaudosActionPerformed
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

            List<Pedido> pedidos = new ArrayList<>();
            pedidos.add(pedido);

            File selectedDirectory = null;

            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setDialogTitle("Selecione o diretório de destino");
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            // Cancelling or closing the chooser leaves selectedDirectory null, which the check
            // below turns into an early return before any thread starts.
            int result = fileChooser.showOpenDialog(null);
            if (result == JFileChooser.APPROVE_OPTION) {

                selectedDirectory = fileChooser.getSelectedFile();

            }

            if (selectedDirectory == null) {
                // The finally block still runs and resets the cursor.
                return;
            }

            ProcessarSalvarArquivos run = new ProcessarSalvarArquivos(pedidos, selectedDirectory);
            // The copying runs on its own thread so this handler returns while files are being
            // written.
            Thread processo = new Thread(run);
            processo.start();

            // Shown after the thread starts; the worker hides it when it finishes or fails.
            this.barra.setVisible(true);

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btBaixarLaudosActionPerformed

    /**
     * Worker that copies every attachment found under each order's tree node into one directory,
     * updating the progress bar per order.
     */
    private class ProcessarSalvarArquivos implements Runnable {

        private List<Pedido> pedidos;
        private File dir;

        public ProcessarSalvarArquivos(List<Pedido> pedidos, File dir) {
            this.pedidos = pedidos;
            this.dir = dir;
        }

        @Override
        public void run() {
            try {
                SubLaudos.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

                // The maximum is the number of orders, so with the single order passed by the
                // button the bar goes straight to 1 of 1.
                barra.setMaximo(pedidos.size());
                int valor = 0;
                for (Pedido pedido : pedidos) {
                    valor++;
                    barra.setMensagem("Salvando laudos pedido: " + pedido.toString());
                    barra.setValor(valor);

                    // Finds the node whose user object is this order; an order not present in the
                    // tree is skipped.
                    DefaultMutableTreeNode noPedido = TreeUtils.findUserObject(tree, pedido);
                    if (noPedido == null) {
                        continue;
                    }

                    // Collects the nodes below the order node; only those holding a LaudoAnexo are
                    // copied, report nodes are passed over.
                    List<DefaultMutableTreeNode> nos = TreeUtils.getAllNodes(noPedido);
                    if (nos == null) {
                        continue;
                    }

                    for (DefaultMutableTreeNode no : nos) {
                        if (LaudoAnexo.class.isInstance(no.getUserObject())) {
                            LaudoAnexo la = (LaudoAnexo) no.getUserObject();

                            // Each attachment is first written to the temp directory, then that
                            // file is copied into the chosen directory under the same file name.
                            String arquivo = TempDir.add2Temp(la);
                            File origem = new File(arquivo);
                            File destino = new File(dir.getPath() + File.separator + origem.getName());

                            ManipulaArquivos.copy(origem, destino, true);
                        }
                    }

                }

                // Reached only if every copy succeeds; the first exception stops the loop and
                // remaining attachments are not copied.
                JOptionPane.showMessageDialog(null, "Processo concluído", "Sucesso!", JOptionPane.INFORMATION_MESSAGE);

            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
            } finally {
                // Runs on success and on error, so the progress bar never stays open after the
                // worker ends.
                barra.setVisible(false);
                SubLaudos.this.setCursor(null);
            }

        }

    }

    /**
     * Attaches the popup only when the last selected node holds an attachment, so right-clicking
     * an order or report node shows no menu.
     */
    private void treeValueChanged(javax.swing.event.TreeSelectionEvent evt) {//GEN-FIRST:event_treeValueChanged
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

                if (LaudoAnexo.class.isInstance(no.getUserObject())) {
                    tree.setComponentPopupMenu(popLaudoanexo);
                } else {
                    tree.setComponentPopupMenu(null);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }

    }//GEN-LAST:event_treeValueChanged

    /**
     * Rebuilds the whole tree from the database: order root, one child per report, one grandchild
     * per attachment of that report.
     */
    private void atualizarTree() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            tree.setCellRenderer(new LaudosTreeCellRenderer());
            // Several nodes can be selected at once, but the handlers use only the last selected
            // one.
            tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
            // The order root is hidden, so reports appear as the top-level rows.
            tree.setRootVisible(false);

            DefaultMutableTreeNode noPedido = new DefaultMutableTreeNode(pedido);

            // The query asks only for this order's reports that are not cancelled and have an
            // approval, sorted by year then number.
            List<Laudo> laudos = Arrays.asList((Laudo[]) dao.listObject(Laudo[].class, "view_laudo?pedido=eq." + pedido.getId() + "&cancleado=eq.false&aprovacao=not.is.null&order=ano,numero"));

            for (Laudo laudo : laudos) {

                // Re-checks on the client that the report belongs to this order; getPedido is
                // unboxed here, so a null value would throw and end the whole load.
                if (laudo.getPedido().longValue() == pedido.getId()) {
                    DefaultMutableTreeNode noLaudo = new DefaultMutableTreeNode(laudo);
                    noPedido.add(noLaudo);

                    // One extra query per report, so an order with 5 reports makes 6 requests in
                    // total.
                    List<LaudoAnexo> anexos = Arrays.asList((LaudoAnexo[]) dao.listObject(LaudoAnexo[].class, "view_laudoanexo?view_laudo_id=eq." + laudo.getId()));
                    for (LaudoAnexo anexo : anexos) {

                        // Keeps only attachments whose report id matches the parent report, again
                        // checked on the client.
                        if (anexo.getView_laudo_id() == laudo.getId()) {
                            DefaultMutableTreeNode noLaudoAnexo = new DefaultMutableTreeNode(anexo);
                            noLaudo.add(noLaudoAnexo);
                        }

                    }

                }

            }

            // A new model replaces the old one, discarding any previous nodes and selection.
            DefaultTreeModel model = new DefaultTreeModel(noPedido);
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
     * Renderer that sets each report or attachment row's icon, text and color from its status
     * fields.
     */
    private class LaudosTreeCellRenderer extends DefaultTreeCellRenderer {

        public LaudosTreeCellRenderer() {
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                boolean expanded, boolean leaf, int row, boolean hasFocus) {

            // The default renderer first sets text, icon and selection colors; the branches below
            // then override icon, text and foreground.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            DefaultMutableTreeNode no = (DefaultMutableTreeNode) value;
            // Nodes without a user object keep the default rendering.
            if (no.getUserObject() == null) {
                return this;
            }
            if (Laudo.class.isInstance(no.getUserObject())) {

                Laudo x = (Laudo) no.getUserObject();
                // Cancelled wins over unapproved: a report that is both gets the cancel icon and
                // red text; only approved, non-cancelled reports get the normal icon and
                // COR_ICONES.
                setIcon(x.isCancleado() ? MenuApp2.ICON_LAUDO_CANCEL
                        : x.getAprovacao() == null ? MenuApp2.ICON_LAUDO_BLOC : MenuApp2.ICON_LAUDO);
                // Label is the report's toString followed by " : " and its formatted date.
                setText(x.toString() + " : " + CampoData.dataToString(x.getData()));
                setForeground(x.isCancleado() ? Color.RED
                        : x.getAprovacao() == null ? Color.GRAY : MenuApp2.COR_ICONES);

            } else if (LaudoAnexo.class.isInstance(no.getUserObject())) {

                LaudoAnexo x = (LaudoAnexo) no.getUserObject();
                // The state comes from the parent report's fields: cancelled maps to
                // FILE_ESTADO_EXCLUIDO, unapproved to FILE_ESTADO_CANCELADO, otherwise
                // FILE_ESTADO_NORMAL.
                int estado = x.isView_laudo_cancelado() ? MenuApp2.FILE_ESTADO_EXCLUIDO
                        : x.getView_laudo_aprovacao() == null ? MenuApp2.FILE_ESTADO_CANCELADO
                        : MenuApp2.FILE_ESTADO_NORMAL;

                setIcon(MenuApp2.getIconExtenssao(x.getExtensao(), estado));
                setText(x.toString());
                // Same precedence as for reports: red if the report is cancelled, gray if
                // unapproved, otherwise COR_ICONES.
                setForeground(x.isView_laudo_cancelado() ? Color.RED
                        : x.getView_laudo_aprovacao() == null ? Color.GRAY : MenuApp2.COR_ICONES);

            }

            return this;
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btBaixarLaudos;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JMenuItem menuDownloadArquivo;
    private javax.swing.JMenuItem menuVisualizarArquivo;
    private javax.swing.JPopupMenu popLaudoanexo;
    /**
     * Tree whose model is replaced by atualizarTree and whose nodes the handlers and the worker
     * thread read.
     */
    private javax.swing.JTree tree;
    // End of variables declaration//GEN-END:variables
}

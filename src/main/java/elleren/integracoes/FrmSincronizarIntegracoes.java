/*
 * Shows a modal dialog that lists a given set of orders (Pedido) in a four-column table and, when
 * OK is pressed, sends each one through the integration reader for the chosen IntegracaoModelo on
 * a background thread. The constructor stores the orders and the integration, builds the Swing
 * layout, and then installs a column model, table model and cell renderer that all read the same
 * shared pedidos list. The worker Processo walks that list in order, sets each order's status
 * before and after its send, appends an HTML log entry to the order and saves it through the lab
 * DAO. The status strings it sets decide the icon drawn in the first column, and at the end the
 * user may open the combined log as an HTML report.
 */
package elleren.integracoes;

import ceresonemodel.analise.Analise;
import ceresonemodel.analise.Pedido;
import ceresonemodel.analise.integracoes.IntegracaoModelo;
import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.laudomodelo.Laudomodelo_elleren;
import ceresonemodel.users.Cliente;
import ceresonemodel.utils.CampoData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import elleren.ElleRen;
import elleren.ParametrosCeres2;
import elleren.impressoes.Gerador;
import elleren.visao.MenuApp2;

public class FrmSincronizarIntegracoes extends Dialog {

    /**
     * Lab DAO taken from the main menu window; the worker uses it to send each order, read the
     * server time for the log header and save the updated order.
     */
    private DAO_LAB dao;
    private DAO_CERES dao_ceres;
    private Cliente cliente;
    /**
     * Assigned only at the start of each run by LeitorFabrica for the current integration, then
     * reused for every order in that run.
     */
    private LeCodigo ler;    
    /**
     * Shared by the table model, the renderer and the worker; the constructor replaces this empty
     * list with the caller's list, so status and log changes land on the caller's Pedido objects.
     */
    private List<Pedido> pedidos = new ArrayList<>();
    private IntegracaoModelo integracao;
    private List<Laudomodelo_elleren> modelos = new ArrayList<>();    
    private static HashMap niveis = new HashMap();
    private static List<Analise> analises = new ArrayList<>();
    /**
     * The renderer compares an order's status to these strings with equals, so editing a value
     * changes which icon appears; any other non-empty status, ERRO included, gets the cancel icon.
     */
    private String PROCESSANDO = "PROCESSANDO...";    
    private String ENVIADO = "ENVIADO";    
    private String REMOVIDO = "REMOVIDO";    
    private String ERRO = "ERRO!";
    

    /**
     * initComponents must run before the button icons are set and before atualizaInterface, which
     * uses pnDados and tbl. The fixed 800x600 size replaces the packed size and is then centred,
     * e.g. on a 1920x1080 screen x = (1920-800)/2 = 560 and y = (1080-600)/2 = 240.
     */
    public FrmSincronizarIntegracoes(List<Pedido> pedidos, IntegracaoModelo integracao) {
        super(MenuApp2.getInstance(), true);
        this.dao = MenuApp2.getInstance().getDAO_LAB();
        this.dao_ceres = ElleRen.DAO_CERES_;
        this.pedidos = pedidos;
        this.integracao = integracao;
        initComponents();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        super.setSize(800, 600);
        int x = (screenSize.width - getWidth()) / 2;
        int y = (screenSize.height - getHeight()) / 2;
        setLocation(x, y);
        btOK.setIcon(MenuApp2.ICON_OK);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        this.cliente = MenuApp2.getInstance().getCliente();
        atualizaInterface();
    }

    /**
     * Turning off automatic column creation has to come before setModel; with it on, JTable would
     * rebuild default columns from the model and drop the custom widths and renderers of
     * FaturasColumnModel.
     */
    private void atualizaInterface() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            pnDados.setBorder(BorderFactory.createTitledBorder("Integração API : " + integracao));
            tbl.setAutoCreateColumnsFromModel(false);
            tbl.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
            tbl.setColumnModel(new FaturasColumnModel());
            tbl.setModel(new PedidosTableModel());
            tbl.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * Builds the layout: inside pnDados the scrolling table sits at grid row 0 and takes all spare
     * space, while row 1 holds the progress bar above the OK/Cancel button strip.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        jScrollPane3 = new javax.swing.JScrollPane();
        jTree2 = new javax.swing.JTree();
        pnDados = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();
        barra = new javax.swing.JProgressBar();
        pnbt = new javax.swing.JPanel();
        btOK = new javax.swing.JButton();
        btCancelar = new javax.swing.JButton();
        pnPrincipal = new javax.swing.JPanel();
        scroll = new javax.swing.JScrollPane();
        tbl = new MyTable();

        jScrollPane3.setViewportView(jTree2);

        setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        // With no title bar, the dialog can only be closed through the Cancel/Fechar button or the
        // end-of-run prompt.
        setUndecorated(true);

        pnDados.setBackground(new java.awt.Color(255, 255, 255));
        pnDados.setBorder(javax.swing.BorderFactory.createTitledBorder("..."));
        pnDados.setPreferredSize(new java.awt.Dimension(600, 600));
        pnDados.setLayout(new java.awt.GridBagLayout());

        jPanel7.setLayout(new java.awt.GridBagLayout());

        barra.setMaximumSize(new java.awt.Dimension(32767, 10));
        barra.setMinimumSize(new java.awt.Dimension(10, 10));
        barra.setPreferredSize(new java.awt.Dimension(146, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        jPanel7.add(barra, gridBagConstraints);

        pnbt.setLayout(new java.awt.GridLayout(1, 0));

        btOK.setText("OK");
        btOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btOKActionPerformed(evt);
            }
        });
        pnbt.add(btOK);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        pnbt.add(btCancelar);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 4, 4);
        jPanel7.add(pnbt, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnDados.add(jPanel7, gridBagConstraints);

        pnPrincipal.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        pnPrincipal.setMinimumSize(new java.awt.Dimension(400, 23));
        pnPrincipal.setPreferredSize(new java.awt.Dimension(350, 23));
        pnPrincipal.setLayout(new java.awt.GridLayout(1, 0));

        scroll.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                scrollPropertyChange(evt);
            }
        });
        scroll.addVetoableChangeListener(new java.beans.VetoableChangeListener() {
            public void vetoableChange(java.beans.PropertyChangeEvent evt) throws java.beans.PropertyVetoException {
                scrollVetoableChange(evt);
            }
        });

        // With auto-resize off the columns keep the minimum widths from FaturasColumnModel, 750
        // pixels in total, and the scroll pane shows a horizontal bar when the view is narrower.
        tbl.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tbl.setCellSelectionEnabled(true);
        scroll.setViewportView(tbl);

        pnPrincipal.add(scroll);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnDados.add(pnPrincipal, gridBagConstraints);

        add(pnDados, java.awt.BorderLayout.CENTER);

        pack();
        setLocationRelativeTo(null);
    }//GEN-END:initComponents

    /**
     * Starts the send loop on a new thread and returns at once, so the finally clears the wait
     * cursor right away and the worker sets its own; failures inside the worker are not seen by
     * this catch.
     */
    private void btOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btOKActionPerformed
        try {

            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            Processo run = new Processo(this);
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
     * Closes and releases the dialog; the worker disables this button while a run is in progress.
     */
    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        this.setVisible(false);
        this.dispose();
    }//GEN-LAST:event_btCancelarActionPerformed

    private void scrollPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_scrollPropertyChange

    }//GEN-LAST:event_scrollPropertyChange

    private void scrollVetoableChange(java.beans.PropertyChangeEvent evt) throws java.beans.PropertyVetoException {//GEN-FIRST:event_scrollVetoableChange
    }//GEN-LAST:event_scrollVetoableChange


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JProgressBar barra;
    private javax.swing.JButton btCancelar;
    private javax.swing.JButton btOK;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JTree jTree2;
    private javax.swing.JPanel pnDados;
    private javax.swing.JPanel pnPrincipal;
    private javax.swing.JPanel pnbt;
    private javax.swing.JScrollPane scroll;
    private javax.swing.JTable tbl;
    // End of variables declaration//GEN-END:variables

    private class PedidosTableModel extends AbstractTableModel {

        /**
         * Maps each column to an order field, with column 2 formatting the integration send date
         * through CampoData; any failure is shown in a dialog with no parent and the cell is left
         * empty.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            try {

                Pedido pedido = pedidos.get(rowIndex);


                switch (columnIndex) {
                    case 0:
                        return pedido.toString();
                    case 1:
                        return pedido.getView_cliente_nome();                        
                    case 2:
                        return CampoData.dataToString(pedido.getIntegracao_envio());                        
                    case 3:
                        return pedido.getStatus();
                    default:
                        return null;
                }


            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }

        @Override
        public int getRowCount() {
            return pedidos.size();
        }

        @Override
        public int getColumnCount() {
            return 4;                                    
        }

        /**
         * Gives the renderer the whole order for a row, so it can read the status whatever column
         * it is drawing; no sorter is installed, so view rows and model rows are the same index.
         */
        public Pedido getValor(int rowIndex) {
            return (Pedido) (pedidos.get(rowIndex));
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }

    private class FaturasColumnModel extends DefaultTableColumnModel {

        /**
         * Each column's model index matches a case in getValueAt, and the given widths are set as
         * minimum widths.
         */
        public FaturasColumnModel() {
            addColumn(criaColuna(0, "Pedido", 100));
            addColumn(criaColuna(1, "Cliente", 400));
            addColumn(criaColuna(2, "Envio", 100));
            addColumn(criaColuna(3, "Status", 150));                        
                                                                                               
        }

        /**
         * Every column gets its own renderer instance; a null header renderer lets the table
         * header fall back to its default.
         */
        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            try {
                col.setCellRenderer(new FaturasCellRenderer());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return col;
        }
    }

    private class FaturasCellRenderer extends DefaultTableCellRenderer {

        public FaturasCellRenderer() {
        }

        /**
         * Column 0 is a label whose icon follows the order's status, with a null or empty status
         * (not yet sent) shown by the ITEM_BLOC icon; other columns use a two-row wrapping text
         * area to fit the double row height.
         */
        @Override
        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {
            Pedido pedido = ((PedidosTableModel) table.getModel()).getValor(row);

            Component c = null;
            if (column == 0) {
                JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                label.setOpaque(true);
                label.setText(value == null ? "" : String.valueOf(value));                
                if (pedido.getStatus() != null && !pedido.getStatus().equals("")) {
                    if (pedido.getStatus().equals(PROCESSANDO)) {
                        label.setIcon(MenuApp2.ICON_GERAR);
                    } else if (pedido.getStatus().equals(ENVIADO)) {
                        label.setIcon(MenuApp2.ICON_OK);
                    } else if (pedido.getStatus().equals(REMOVIDO)) {
                        label.setIcon(MenuApp2.ICON_EXCLUIR);
                    } else {
                        label.setIcon(MenuApp2.ICON_CANCEL);
                    }
                } else {
                    label.setIcon(MenuApp2.ICON_ITEM_BLOC);
                }
                c = label;
            } else {
                JTextArea cel = new JTextArea();
                cel.setText(value == null ? "" : String.valueOf(value));
                cel.setLineWrap(true);
                cel.setRows(2);
                c = cel;
                // Only selected cells get a background here; unselected ones are left to
                // MyTable.prepareRenderer for striping.
                if (isSelected) {
                    c.setBackground(tbl.getSelectionBackground());
                }
            }
            return c;
        }
    }

    private class MyTable extends JTable {

        public MyTable() {
        }

        public MyTable(TableModel model) {
            super(model);
        }

        /**
         * Stripes rows unless the cell already carries the selection colour, so selected cells
         * keep their highlight: row 0 is white, row 1 is light grey (245,245,245), row 2 white
         * again.
         */
        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row,
                                         int column) {

            Component c = super.prepareRenderer(renderer, row, column);
            //  Alternate row color

            if (!c.getBackground().equals(getSelectionBackground())) {
                Color colour = (row % 2 == 0 ? Color.WHITE : new Color(245, 245, 245));
                c.setBackground(colour);

            }

            return c;
        }
    }

    /**
     * Runs the send loop off the event thread, sharing the dialog's pedidos, dao, ler and widgets
     * with the outer class.
     */
    private class Processo implements Runnable {

        FrmSincronizarIntegracoes frm;        

        public Processo(FrmSincronizarIntegracoes frm) {
            this.frm = frm;
        }

        @Override
        public void run() {                        
            // Collects the HTML log of all orders for the final report, starting with a header
            // naming the integration.
            String log_geral = "";
            try {                
                btCancelar.setEnabled(false);
                btOK.setEnabled(false);
                barra.setValue(0);
                // The bar's maximum is the order count and its value is set at the start of each
                // order, so with 3 orders it shows 33%, 67% and 100% as the first, second and
                // third send begins.
                barra.setMaximum(pedidos.size());
                barra.setStringPainted(true);
                int indice = 0;
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                ler = LeitorFabrica.getLeitor(integracao, dao_ceres);
                log_geral = "Enviando dados " + integracao;
                // An empty order list skips the loop and goes straight to the success message.
                for (Pedido pedido : pedidos) {
                    barra.setValue(indice + 1);
                    String log = "<br>Pedido: " + pedido.toString();                    
                    pedido.setStatus(PROCESSANDO);                                        
                    // Selects the current order's row to show progress; indice matches the list
                    // position because the loop follows list order.
                    tbl.setRowSelectionInterval(indice, indice);
                    // A failing send only marks that order ERRO and logs the message, and the loop
                    // goes on to the next order; the outer catch is reached only by failures
                    // outside this try, such as the reader lookup or the save in the finally.
                    try {
                        log += ler.enviar(pedido, integracao, dao);
                        pedido.setStatus(ENVIADO);
                    } catch (Exception e) {
                        e.printStackTrace();
                        pedido.setStatus(ERRO);
                        log += "<br>ERRO: " + e.getMessage();
                    } finally {
                        // Runs whether the send worked or failed: appends to the order's existing
                        // log (null treated as empty) a header with the integration, user login
                        // and server time plus this order's log, then saves the order under a
                        // filter on its id.
                        pedido.setIntegracao_log((pedido.getIntegracao_log() == null ? "" : pedido.getIntegracao_log())
                                + "<br><strong>Envio API " + integracao + "</strong><br><strong>Usuário: " + MenuApp2.getInstance().getUsuario().getLogin() + " | " + CampoData.dataHoraToString(dao.func_server_time()) + "<strong><br>" + log + "<hr>");                        
                        dao.updateObject(pedido, "pedido?id=eq." + pedido.getId());
                        log_geral += "<br>" + log + "<hr>";
                    }
                    
                    indice++;
                }                
                // Reached only when every order was handled, each one either sent or marked ERRO.
                barra.setString("Processo concluido!");
                barra.setForeground(MenuApp2.COR_ICONES);
            } catch (Exception e) {
                e.printStackTrace();
                barra.setString("Erro: " + e.getMessage());
                barra.setForeground(Color.red);
            } finally {
                // Restores the cursor, repaints to show the final statuses and turns Cancelar into
                // a Fechar button so the user can close the dialog.
                setCursor(null);
                tbl.repaint();
                btCancelar.setEnabled(true);
                btCancelar.setText("Fechar");
                btCancelar.setIcon(MenuApp2.ICON_SAIR);
                // showConfirmDialog returns 1 for No, which leaves the dialog open; Yes (0) and
                // closing the prompt (-1) both go on to show the log.
                if (JOptionPane.showConfirmDialog(frm, "Processamento de retorno finalizado!\n"
                        + "Deseja visualizar o log?", "OK!", JOptionPane.YES_NO_OPTION) == 1) {
                    return;
                }
                try {
                    frm.setVisible(false);
                    // The dialog is hidden but not disposed before the combined log is opened as
                    // an HTML report; a failure here is only printed.
                    Gerador.gerarLogPadraoHTML("Log API.", log_geral);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
}

/*
 * A modal, undecorated dialog that loads the samples (Amostra) of one order through the lab DAO,
 * narrowed by a filter mode, lists them in a two-column table and hands back the rows the user
 * picked. getAmostras builds the dialog, whose constructor runs the query and installs the table
 * model. setVisible then blocks until OK or Cancelar closes the dialog, after which the static
 * selecionadas is returned. The table model, the column model and the renderer all read the
 * instance list resultado, and the renderer looks up each Amostra by row index instead of using
 * the cell value.
 */
package elleren.utils;

import ceresonemodel.analise.Amostra;
import ceresonemodel.analise.Pedido;
import ceresonemodel.dao.DAO_LAB;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import elleren.ParametrosCeres2;
import elleren.visao.MenuApp2;

public class FrmSelecionarAmostras4PEdido extends JDialog {

    private DAO_LAB dao;

    private Pedido pedido;
    private List<Amostra> resultado;
    /**
     * Static, so it is shared by every instance. The constructor resets it to null and only
     * btOKActionPerformed fills it, so it holds the last OK result until the next dialog is built.
     */
    private static List<Amostra> selecionadas;
    /**
     * Any value other than 0 or 1 falls into the "with report" branch of atualizarInterface.
     */
    private int filtro_tipo; // 0 - TODOS; 1- SOMENTE SEM LAUDO E 2 - SOMENTE COM LAUDO;

    public static final int FILTAR_TODAS = 0;
    public static final int FILTRAR_SEM_LAUDO = 1;
    public static final int FILTRAR_COM_LAUDO = 2;

    /**
     * The order matters: initComponents must run before the buttons and table are touched, and the
     * column model must be installed before atualizarInterface sets the table model.
     */
    public FrmSelecionarAmostras4PEdido(Pedido pedido, int filtro) {

        super(MenuApp2.getInstance());

        this.pedido = pedido;
        this.filtro_tipo = filtro;
        this.dao = MenuApp2.getInstance().getDAO_LAB();
        resultado = null;
        selecionadas = null;
        setModal(true);
        initComponents();
        btOK.setIcon(MenuApp2.ICON_OK);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);

        // Without this, the tbl.setModel call in atualizarInterface would rebuild default columns
        // and discard the PesquisaColumnModel set on the next lines.
        tbl.setAutoCreateColumnsFromModel(false);
        tbl.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
        tbl.setColumnModel(new PesquisaColumnModel());
        atualizarInterface();

    }

    /**
     * Returns null after Cancelar, or after OK with no row selected. Otherwise it returns the
     * picked samples in ascending row order, which is the order of the query (ano, then numero).
     */
    public static List<Amostra> getAmostras(Pedido pedido, int filtro) throws Exception {
        FrmSelecionarAmostras4PEdido frm = new FrmSelecionarAmostras4PEdido(pedido, filtro);
        frm.setVisible(true);

        return selecionadas;
    }

    /**
     * Builds the query path, fetches the samples into resultado and replaces the table model. On
     * failure the error is shown, and resultado and the model keep their previous state.
     */
    private void atualizarInterface() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The filter suffix is appended to the base path. For example, order id 15 with
            // FILTRAR_SEM_LAUDO gives "view_amostra?pedido=eq.15&laudo=is.null&order=ano,numero".
            // FILTAR_TODAS excludes samples with a cancellation, while the two report filters do
            // not test cancelamento.
            String filtro_query = "";
            if (filtro_tipo == FrmSelecionarAmostras4PEdido.FILTAR_TODAS) {
                filtro_query += "&cancelamento=is.null";
            } else if (filtro_tipo == FrmSelecionarAmostras4PEdido.FILTRAR_SEM_LAUDO) {
                filtro_query += "&laudo=is.null";
            } else {
                filtro_query += "&laudo=not.is.null"; // filtrar somente com laudo
            }

            // Arrays.asList wraps the returned array in a fixed-size list. The new model is
            // created only after this assignment, so getRowCount never sees the list from before
            // the query.
            resultado = Arrays.asList((Amostra[]) dao.listObject(Amostra[].class, "view_amostra?pedido=eq." + pedido.getId() + filtro_query + "&order=ano,numero"));
            PesquisaTableModel model = new PesquisaTableModel();
            tbl.setModel(model);
            tbl.repaint();

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            // A null cursor makes the dialog inherit its parent's cursor again, even when the
            // query failed.
            setCursor(null);
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnTable = new JPanel();
        scroll = new JScrollPane();
        tbl = new MyTable();
        pnFiltroCampo = new JPanel();
        jLabel1 = new JLabel();
        jPanel2 = new JPanel();
        btOK = new JButton();
        btCancelar = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // With no title bar, the user closes the dialog through the OK and Cancelar buttons.
        setUndecorated(true);
        // pnTable is the single card, so it fills the whole content pane.
        getContentPane().setLayout(new CardLayout());

        pnTable.setBackground(new Color(255, 255, 255));
        pnTable.setBorder(BorderFactory.createTitledBorder(null, "Amostras do pedido:", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS Sans Serif", 1, 12))); // NOI18N
        pnTable.setToolTipText("");
        pnTable.setMinimumSize(new Dimension(400, 100));
        pnTable.setRequestFocusEnabled(false);
        pnTable.setLayout(new GridBagLayout());

        tbl.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        tbl.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblMouseClicked(evt);
            }
        });
        tbl.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tblKeyPressed(evt);
            }
        });
        scroll.setViewportView(tbl);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnTable.add(scroll, gridBagConstraints);

        pnFiltroCampo.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        pnFiltroCampo.add(jLabel1, gridBagConstraints);

        jPanel2.setLayout(new GridLayout());

        btOK.setText("OK");
        btOK.setFocusable(false);
        btOK.setVerticalTextPosition(SwingConstants.BOTTOM);
        btOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btOKActionPerformed(evt);
            }
        });
        jPanel2.add(btOK);

        btCancelar.setText("Cancelar");
        btCancelar.setFocusable(false);
        btCancelar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        jPanel2.add(btCancelar);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnFiltroCampo.add(jPanel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        pnTable.add(pnFiltroCampo, gridBagConstraints);

        getContentPane().add(pnTable, "card3");

        pnTable.getAccessibleContext().setAccessibleName("Pesquisa de dados");

        // The 572 px width leaves room for the column minimum widths of 20 and 400 plus the panel
        // border.
        setSize(new Dimension(572, 600));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Clearing resultado leaves selecionadas at the null set by the constructor, so getAmostras
     * returns null.
     */
    private void btCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        resultado = null;
        setVisible(false);
        dispose();
    }//GEN-LAST:event_btCancelarActionPerformed

    /**
     * Any exception while collecting rows is reported, and the dialog then stays open.
     */
    private void btOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btOKActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // With no selection, selecionadas stays null and the dialog still closes. If rows 0
            // and 2 are selected, the list holds resultado.get(0) and resultado.get(2), in that
            // order.
            if (tbl.getSelectedRows().length > 0) {
                int[] rows = tbl.getSelectedRows();
                // The cast holds once atualizarInterface has installed a PesquisaTableModel;
                // before that the table has no rows, so this branch is not reached.
                PesquisaTableModel model = (PesquisaTableModel) tbl.getModel();
                selecionadas = new ArrayList<>();
                Amostra tmp;
                for (int row : rows) {
                    tmp = model.getValor(row);
                    selecionadas.add(tmp);
                }

            }
            setVisible(false);
            dispose();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btOKActionPerformed

    private void tblMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tblMouseClicked

    }//GEN-LAST:event_tblMouseClicked

    private void tblKeyPressed(KeyEvent evt) {//GEN-FIRST:event_tblKeyPressed

    }//GEN-LAST:event_tblKeyPressed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btCancelar;
    private JButton btOK;
    private JLabel jLabel1;
    private JPanel jPanel2;
    private JPanel pnFiltroCampo;
    private JPanel pnTable;
    private JScrollPane scroll;
    private JTable tbl;
    // End of variables declaration//GEN-END:variables

    private class PesquisaTableModel extends AbstractTableModel {

        public PesquisaTableModel() {

        }

        /**
         * Column 0 yields the sample's text and column 1 the sample itself, and any other index
         * returns null. PesquisaRenderer ignores these values and reads the row through getValor.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            try {
                Amostra ob = resultado.get(rowIndex);
                switch (columnIndex) {
                    case 0:
                        return ob.toString();
                    case 1:
                        return ob;

                }

            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
            }
            return null;
        }

        /**
         * Reads resultado at call time, so the row count follows whatever list atualizarInterface
         * last assigned.
         */
        public int getRowCount() {
            return resultado.size();
        }

        public int getColumnCount() {
            return 2;
        }

        /**
         * Used by the OK handler and the renderer to get the underlying sample for a row. Row
         * indexes map one to one to the list because no sorter is installed.
         */
        public Amostra getValor(int rowIndex) {
            return resultado.get(rowIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

    }

    /**
     * Fixes the two columns by model index. With AUTO_RESIZE_LAST_COLUMN, extra width goes to the
     * description column.
     */
    private class PesquisaColumnModel extends DefaultTableColumnModel {

        public PesquisaColumnModel() {

            addColumn(criaColuna(0, "Número", 20));
            addColumn(criaColuna(1, "Descrição", 400));
        }

        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {

            TableColumn col = new TableColumn(columnIndex);
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            try {
                col.setCellRenderer(new PesquisaRenderer());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return col;
        }

    }

    private class PesquisaRenderer extends DefaultTableCellRenderer {

        public PesquisaRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            Object dado = ((PesquisaTableModel) table.getModel()).getValor(row);
            JTextArea cel = new JTextArea();
            cel.setLineWrap(true);
            cel.setRows(2);
            // Setting the selection colour here is what MyTable.prepareRenderer tests to decide
            // whether a row is striped.
            if (isSelected) {
                cel.setBackground(tbl.getSelectionBackground());
            }

            if (column == 0) {
                cel.setText(dado.toString());
            }
            if (column == 1 && Amostra.class.isInstance(dado)) {
                Amostra x = ((Amostra) dado);
                // The description is trimmed, and each present depth or plot adds its name after "
                // - ". For example, descricao " Solo A ", a depth named "0-20" and no plot give
                // "Solo A - 0-20".
                String tmp = x.getDescricao() == null ? "" : x.getDescricao().trim();

                tmp = tmp + (x.getProfundidade() != null ? (" - " + x.getView_profundidade_nome().trim()) : "");
                tmp = tmp + (x.getTalhao() != null ? (" - " + x.getView_talhao_nome().trim()) : "");

                cel.setText(tmp);
            }

            return cel;
        }

    }

    private class MyTable extends JTable {

        public MyTable() {
        }

        public MyTable(TableModel model) {
            super(model);
        }

        @Override
        public Component prepareRenderer(TableCellRenderer renderer,
                int row, int column) {

            // Rows whose background is not the selection colour are striped: even rows are white
            // and odd rows are RGB 240 gray. So row 0 is white and row 1 is gray.
            Component c = super.prepareRenderer(renderer, row, column);
            // zebra striping for rows that are not selected
            if (!c.getBackground().equals(getSelectionBackground())) {
                Color colour = (row % 2 == 0 ? Color.WHITE : (new Color(240, 240, 240)));
                c.setBackground(colour);
            }
            return c;
        }
    }

}

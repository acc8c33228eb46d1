/*
 * Modal, borderless dialog that lists the cash-box types the current user may open, and opens the
 * selected one through the DAO. On construction and after each successful opening, recarregar
 * queries the types that are not blocked, not deactivated and have no open box. It drops
 * restricted types the user may not use and stores the rest in the shared caixasTipo list. The
 * inner table model, column model and cell renderer all read that list, and MyTable stripes the
 * unselected rows. The content pane is a CardLayout whose first card, the data card, is the one
 * shown.
 */
package elleren.visao.fatura;

import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.fatura.FaturaCaixaTipo;

import java.awt.BorderLayout;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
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

public class FrmAbrirCaixa extends JDialog {

    /**
     * Data access object taken from the main window. It serves both the list query and the call
     * that opens a box.
     */
    private DAO_LAB dao;
    /**
     * Filtered rows backing the table. recarregar clears and refills this list in place, and the
     * table models read it live rather than holding their own copy.
     */
    private List<FaturaCaixaTipo> caixasTipo = new ArrayList<FaturaCaixaTipo>();

    
    /**
     * Owned by the main application window. Any exception while fetching the DAO or building the
     * components is only printed, and the dialog is still constructed.
     */
    public FrmAbrirCaixa() {
        super(MenuApp2.getInstance());
        
        try {
            dao = MenuApp2.getInstance().getDAO_LAB();
            initComponents();
            this.btCancelar.setIcon(MenuApp2.ICON_CANCEL);
            recarregar();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reloads the list and rebuilds the table. It must run after initComponents because it
     * configures tblCaixasTipo. Errors are shown in a dialog, and the wait cursor is cleared in
     * finally.
     */
    private void recarregar() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            
            // Concatenating false yields the literal filter text:
            // view_faturacaixatipo?bloquear=eq.false&desativado=eq.false&view_abertos=is.null&order=nome.
            // That selects unblocked, active types with no open box, sorted by name.
            String query = "view_faturacaixatipo?bloquear=eq." + false + "&desativado=eq." + false + "&view_abertos=is.null&order=nome";
            // Wraps the returned array in a fixed-size list; its rows are copied into caixasTipo
            // below.
            List<FaturaCaixaTipo> tmps = Arrays.asList((FaturaCaixaTipo[]) dao.listObject(FaturaCaixaTipo[].class, query));
            
            // Clearing before refilling prevents duplicate rows when the list is reloaded after a
            // box is opened.
            caixasTipo.clear();
            // Unrestricted types are kept for everyone. A restricted type is kept only when the
            // user's isCeres flag is true, or when the type's permissions are non-null and contain
            // the user's login. For example, a restricted type whose permissions lack the login is
            // dropped for a non-isCeres user.
            for( FaturaCaixaTipo tmp : tmps ){
                if( tmp.isRestrito() ){
                    if( MenuApp2.getInstance().getUsuario().isCeres() ){
                        caixasTipo.add(tmp);
                    }
                    else{
                        if( tmp.getView_permissoes() != null && tmp.getView_permissoes().contains(  MenuApp2.getInstance().getUsuario().getLogin() ) ){
                            caixasTipo.add(tmp);
                        }
                    }
                }
                else{
                    caixasTipo.add(tmp);
                }
            }
            
            this.btCancelar.setIcon(MenuApp2.ICON_CANCEL);
            // Auto-creation is off so that the setModel call below keeps the custom one-column
            // model instead of generating columns from the table model.
            this.tblCaixasTipo.setAutoCreateColumnsFromModel(false);
            this.tblCaixasTipo.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
            this.tblCaixasTipo.setColumnModel(new CaixasTipoColumnModel());
            // A fresh model instance over the same list makes the table read the row count and
            // values again.
            this.tblCaixasTipo.setModel(new CaixasTipoTableModel());
            
        } catch (Exception e) {
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            // A null cursor makes the dialog show its parent's cursor again.
            this.setCursor(null);
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        pnData1 = new JPanel();
        lbNParcelas2 = new JLabel();
        pnDados = new JPanel();
        pnTable = new JPanel();
        pnFiltroCampo = new JPanel();
        jLabel2 = new JLabel();
        jPanel2 = new JPanel();
        btCancelar = new JButton();
        pnCaixa = new JPanel();
        jPanel3 = new JPanel();
        jScrollPane1 = new JScrollPane();
        tblCaixasTipo = new MyTable();
        btAbrirCaixa = new JButton();
        pnLoading = new JPanel();
        jPanel1 = new JPanel();
        lb1 = new JLabel();
        j = new JProgressBar();

        lbNParcelas2.setText("Data hora:");

        // Undecorated, so there is no title-bar close button; Cancelar hides and disposes the
        // dialog.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(500, 250));
        setModal(true);
        setUndecorated(true);
        // Cards are added as cardDados and then cardLoading. CardLayout shows the first one added,
        // the data card.
        getContentPane().setLayout(new CardLayout());

        pnDados.setBackground(new Color(255, 255, 255));
        // Bevel type 0 is a raised bevel.
        pnDados.setBorder(BorderFactory.createBevelBorder(0));
        pnDados.setPreferredSize(new Dimension(600, 600));
        pnDados.setLayout(new BorderLayout());

        pnTable.setBackground(new Color(255, 255, 255));
        // Font style 1 is bold.
        pnTable.setBorder(BorderFactory.createTitledBorder(null, "Abertura de Caixas", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS Sans Serif", 1, 12)));
        pnTable.setToolTipText("");
        pnTable.setMinimumSize(new Dimension(400, 100));
        pnTable.setRequestFocusEnabled(false);
        pnTable.setLayout(new GridBagLayout());

        pnFiltroCampo.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));
        pnFiltroCampo.setMinimumSize(new Dimension(152, 30));
        pnFiltroCampo.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnFiltroCampo.add(jLabel2, gridBagConstraints);

        jPanel2.setLayout(new GridLayout(1, 0));

        btCancelar.setText("Cancelar");
        btCancelar.setFocusable(false);
        btCancelar.setHorizontalTextPosition(SwingConstants.CENTER);
        btCancelar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        jPanel2.add(btCancelar);

        pnFiltroCampo.add(jPanel2, new GridBagConstraints());

        // The bar holding Cancelar sits below the Caixas panel, at grid row 13 spanning two
        // columns.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LAST_LINE_END;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnTable.add(pnFiltroCampo, gridBagConstraints);

        pnCaixa.setBorder(BorderFactory.createTitledBorder("Caixas"));
        pnCaixa.setMinimumSize(new Dimension(230, 204));
        pnCaixa.setPreferredSize(new Dimension(230, 204));
        pnCaixa.setLayout(new GridBagLayout());

        jPanel3.setLayout(new BorderLayout());

        jScrollPane1.setViewportView(tblCaixasTipo);

        jPanel3.add(jScrollPane1, BorderLayout.CENTER);

        // The table fills the upper cell of the Caixas panel and takes all the extra space; the
        // Abrir Caixa button sits under it in row 1.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnCaixa.add(jPanel3, gridBagConstraints);

        btAbrirCaixa.setIcon(new ImageIcon(getClass().getResource("/figuras/caixa_aberto.gif"))); // NOI18N
        btAbrirCaixa.setText("Abrir Caixa");
        btAbrirCaixa.setMaximumSize(new Dimension(88, 60));
        btAbrirCaixa.setMinimumSize(new Dimension(88, 60));
        btAbrirCaixa.setPreferredSize(new Dimension(88, 60));
        btAbrirCaixa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btAbrirCaixaActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnCaixa.add(btAbrirCaixa, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        pnTable.add(pnCaixa, gridBagConstraints);

        pnDados.add(pnTable, BorderLayout.CENTER);

        pnTable.getAccessibleContext().setAccessibleName("Pesquisa de dados");

        getContentPane().add(pnDados, "cardDados");

        pnLoading.setBackground(new Color(255, 255, 255));
        pnLoading.setBorder(BorderFactory.createBevelBorder(0));
        pnLoading.setPreferredSize(new Dimension(600, 600));
        pnLoading.setLayout(new GridBagLayout());

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Por Favor Aguarde", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS Sans Serif", 1, 12)));
        jPanel1.setToolTipText("");
        jPanel1.setMinimumSize(new Dimension(400, 100));
        jPanel1.setRequestFocusEnabled(false);
        jPanel1.setLayout(new GridBagLayout());

        lb1.setHorizontalAlignment(SwingConstants.CENTER);
        lb1.setIcon(new ImageIcon(getClass().getResource("/figuras/loading.gif"))); // NOI18N
        lb1.setHorizontalTextPosition(SwingConstants.RIGHT);
        lb1.setMinimumSize(new Dimension(250, 250));
        lb1.setName(""); // NOI18N
        lb1.setPreferredSize(new Dimension(500, 500));
        lb1.setVerticalTextPosition(SwingConstants.TOP);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(lb1, gridBagConstraints);

        j.setFont(new Font("Tahoma", 1, 12));
        j.setForeground(new Color(0, 153, 0));
        j.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        j.setMinimumSize(new Dimension(10, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the progress bar spans the rest of
        // its row.
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        jPanel1.add(j, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        pnLoading.add(jPanel1, gridBagConstraints);

        getContentPane().add(pnLoading, "cardLoading");

        // The dialog is given its size first and then centered on the screen.
        setSize(new Dimension(400, 439));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Hides and then releases the dialog. Because it is modal, this returns control to the code
     * that showed it.
     */
    private void btCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        this.setVisible(false);
        this.dispose();
    }//GEN-LAST:event_btCancelarActionPerformed

    /**
     * Opens a cash box of the selected type under the current user's login, confirms it to the
     * user and reloads the list.
     */
    private void btAbrirCaixaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btAbrirCaixaActionPerformed
        try {
            
            // With no eligible types the user gets a warning and nothing else happens.
            if( caixasTipo.size() == 0 ){
                JOptionPane.showMessageDialog(null, "Não existe caixas que podem ser abertos no momento!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            CaixasTipoTableModel model = (CaixasTipoTableModel) tblCaixasTipo.getModel();
            int linha = tblCaixasTipo.getSelectedRow();
            // no row selected: nothing to open
            FaturaCaixaTipo caixa = linha < 0 ? null : model.getValor(linha);
            
            // Returns without a message when there is no selection; the finally block still resets
            // the cursor.
            if( caixa == null ){
                return;
            }
            
            // Opens the box through the DAO, passing the type id and the current user's login.
            dao.fnc_faturacaixa_add(caixa.getId(), MenuApp2.getInstance().getUsuario().getLogin());
            JOptionPane.showMessageDialog(null, "Caixa aberto!", "OK!", JOptionPane.INFORMATION_MESSAGE);
            // Reloads so the table again shows only the types that pass the query filter.
            recarregar();
            
        } catch (Exception e) {
            // Any failure from the lookup, the open call or the reload is reported to the user
            // here.
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btAbrirCaixaActionPerformed

    /**
     * Table model that reads caixasTipo directly and exposes one read-only column with the type's
     * name.
     */
    private class CaixasTipoTableModel extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            try {
                FaturaCaixaTipo caixa = caixasTipo.get(rowIndex);
                switch (columnIndex) {
                    case 0:
                        return caixa.getNome();


                }
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
                return null;
            }
            return null;
        }

        @Override
        public int getRowCount() {
            return caixasTipo.size();
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        /**
         * Returns the type at a row index and throws IndexOutOfBoundsException when the index is
         * out of range. For that reason the open handler checks for a negative selection first.
         */
        public FaturaCaixaTipo getValor(int rowIndex) {
            return caixasTipo.get(rowIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }

    /**
     * Column model with a single Nome column mapped to model column 0.
     */
    private class CaixasTipoColumnModel extends DefaultTableColumnModel {

        public CaixasTipoColumnModel() {

            addColumn(criaColuna(0, "Nome", 100));

        }

        /**
         * Builds a column for the given model index with its header text, a minimum width in
         * pixels and the text-area cell renderer. A null header renderer lets the table header's
         * default renderer draw the title.
         */
        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            try {
                col.setCellRenderer(new CaixasTipoCellRenderer());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return col;
        }
    }

    /**
     * Draws each cell as a new wrapping two-row JTextArea, which fits the double row height set in
     * recarregar.
     */
    private class CaixasTipoCellRenderer extends DefaultTableCellRenderer {

        public CaixasTipoCellRenderer() {
        }

        @Override
        @SuppressWarnings("override")
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {

            CaixasTipoTableModel model = (CaixasTipoTableModel) table.getModel();
            FaturaCaixaTipo caixa = model.getValor(row);


            JTextArea cel = new JTextArea();

            // A null value renders as empty text.
            cel.setText((value == null) ? "" : String.valueOf(value));
            cel.setLineWrap(true);
            cel.setRows(2);

            // Selected cells take the table's selection color. Unselected cells keep the text
            // area's default background here, and MyTable.prepareRenderer then applies the stripe.
            if (isSelected) {
                cel.setBackground(tblCaixasTipo.getSelectionBackground());
            }

            return cel;
        }
    }

    /**
     * JTable that stripes its rows: even rows white, odd rows (245, 245, 245). For example, row 3
     * gets the grey.
     */
    private class MyTable extends JTable {

        public MyTable() {
            super();
        }

        public MyTable(TableModel model) {
            super(model);
        }

        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);
            // Cells already painted in the selection color keep it, so the stripes never hide the
            // selection.
            if (!c.getBackground().equals(getSelectionBackground())) {
                Color colour = (row % 2 == 0 ? Color.WHITE : new Color(245, 245, 245));
                c.setBackground(colour);
            }
            return c;
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btAbrirCaixa;
    private JButton btCancelar;
    private JProgressBar j;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JLabel lb1;
    private JLabel lbNParcelas2;
    private JPanel pnCaixa;
    private JPanel pnDados;
    private JPanel pnData1;
    private JPanel pnFiltroCampo;
    private JPanel pnLoading;
    private JPanel pnTable;
    /**
     * Declared as JTable but built as MyTable, which supplies the striping.
     */
    private JTable tblCaixasTipo;
    // End of variables declaration//GEN-END:variables
}

/*
 * Lists a given set of Amostra records in a three-column table and gives buttons to open a new
 * order-editor tab or to close a tab. The constructor keeps the list, takes the shared DAO_LAB,
 * builds the Swing components and sets icons. It then installs a hand-built column model followed
 * by a table model. Both inner models and the cell renderer read the outer amostras field and the
 * outer table directly rather than keeping copies. Each cell is drawn as a wrapping two-row text
 * area, and rows are shaded alternately.
 */
package elleren.visao.leitura;

import ceresonemodel.analise.Amostra;
import ceresonemodel.dao.DAO_LAB;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import elleren.ParametrosCeres2;
import elleren.utils.BarraDeProcesso;
import elleren.visao.MenuApp2;
import elleren.visao.pedido.FrmPedidoEditar;

public class FrmLeitura extends javax.swing.JPanel {

    private DAO_LAB dao;
    private BarraDeProcesso barra;
    /**
     * Backing rows for the table: view row i shows amostras.get(i). The constructor replaces this
     * initial empty list with its argument.
     */
    private List<Amostra> amostras = new ArrayList<>();

    
    public FrmLeitura(List<Amostra> amostras) {
        this.amostras = amostras;
        this.dao = MenuApp2.getInstance().getDAO_LAB();
        initComponents();
        btPesquisar.setIcon(MenuApp2.ICON_PESQUISA);
        btIncluirPedido.setIcon(MenuApp2.ICON_INCLUIR);
        btAprovarPedido.setIcon(MenuApp2.ICON_OK);
        btCancelarPedido.setIcon(MenuApp2.ICON_CANCEL);
        menuEditarPedido.setIcon(MenuApp2.ICON_EDITAR);
        
        // Column auto-creation is switched off before setModel, so installing the table model does
        // not throw away the hand-built AmostrasColumnModel and replace it with default columns.
        // For the same reason the column model is set first and the table model second.
        tbl.setAutoCreateColumnsFromModel(false);
        // The doubled row height leaves room for the two-row text areas the renderer returns.
        tbl.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
        tbl.setColumnModel(new AmostrasColumnModel());
        tbl.setModel(new AmostrasTableModel());
    }

    /**
     * Maps each row to the Amostra at the same index in the outer list. Column 0 is the Amostra's
     * toString, column 1 its analysis-type view and column 2 its description.
     */
    private class AmostrasTableModel extends AbstractTableModel{
        
        /**
         * Must equal the number of columns added in AmostrasColumnModel; getValueAt answers only
         * indexes 0 to 2.
         */
        int num_colunas = 3;
        
        public AmostrasTableModel(){
            
        }
        
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            try{
                Amostra amostra = amostras.get(rowIndex);
                
                if(columnIndex==0){
                    return amostra.toString();
                }else if(columnIndex==1){
                    return amostra.getView_tipo_analise();
                }else if(columnIndex==2){
                    String descricao = amostra.getDescricao();
                    // The depth is appended only when it is non-null and positive. A description D
                    // with depth p > 0 becomes "D - p"; a null, zero or negative depth leaves D as
                    // it is.
                    if(amostra.getProfundidade() != null && amostra.getProfundidade() > 0){
                        descricao+=" - "+amostra.getProfundidade();
                    }
                    return descricao;
                }
            }catch(Exception e){
                e.printStackTrace();
                // Any lookup error, such as a row index past the end of the list, is printed and
                // shown in an error dialog. The cell then falls through to the null return.
                JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
            }
            
            // Also returned for any column index outside 0 to 2.
            return null;
        }
        
        @Override
        public void setValueAt(Object obj, int row, int column){
            try{
                Amostra amostra = amostras.get(row);
                
                if(obj!=null){
                    amostra.setEditado(true);
                }
                
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        
        @Override
        public int getRowCount() {
            return amostras.size();
        }

        @Override
        public int getColumnCount() {
            return this.num_colunas;
        }
        
        /**
         * Returns the Amostra at a row index, using the same lookup as getValueAt.
         */
        public Amostra getValor(int rowIndex){
            return amostras.get(rowIndex);
        }
        
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only columns at index 3 or higher are editable. With three columns (0 to 2), every
            // cell reports read-only, so the table's own editing does not reach setValueAt.
            if(columnIndex>=3){
                return true;
            }else{
                return false;
            }
        }
    }

    /**
     * Adds the three visible columns in order. Each TableColumn's model index links it to the
     * matching getValueAt column, so header order and data order stay in step.
     */
    private class AmostrasColumnModel extends DefaultTableColumnModel{
        public AmostrasColumnModel(){
            addColumn(criaColuna(0, "Número", 20));
            addColumn(criaColuna(1, "Tipo", 150));
            addColumn(criaColuna(2, "Descrição", 150));
        }

        /**
         * largura sets only a minimum width. Under the table's auto-resize mode a column can grow
         * but not shrink below it; for example, Número stays at least 20 pixels wide.
         */
        private TableColumn criaColuna(int columnIndex, String titulo, int largura){
            TableColumn col = new TableColumn(columnIndex);
            // With a null header renderer, the table header falls back to its default renderer for
            // this column.
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);

            // Each column gets its own renderer instance.
            col.setCellRenderer(new AmostrasCellRenderer());

            return col;
        }
    }

    /**
     * Returns a new JTextArea for every cell painted. The text wraps and the area asks for two
     * rows, to match the doubled row height set in the constructor.
     */
    private class AmostrasCellRenderer extends DefaultTableCellRenderer{
        public AmostrasCellRenderer(){

        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            ((AmostrasTableModel) table.getModel()).getValor(row);

            JTextArea cel = new JTextArea();
            // A null value, such as the one returned after a failed getValueAt, is drawn as empty
            // text rather than "null".
            cel.setText(value == null ? "" : String.valueOf(value));
            cel.setLineWrap(true);
            cel.setRows(2);
            if(isSelected){
                // A selected row uses the table's selection background, which overrides the
                // alternating shading.
                cel.setBackground(tbl.getSelectionBackground());
            }else{
                // alternate row shading
                Color colour = row%2 == 0 ? Color.WHITE : new Color(245, 245, 245);
                // Even rows are white and odd rows light grey (245, 245, 245): row 0 white, row 1
                // grey, row 2 white.
                cel.setBackground(colour);
            }

            return cel;
        }
        
        

    }
    
    

    /**
     * Builds the panel. The table panel sits at grid column 0, row 2, and takes all spare width
     * and height. The title and button panel takes spare width only and has a small top inset.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        menuPopUp = new javax.swing.JPopupMenu();
        menuEditarPedido = new javax.swing.JMenuItem();
        pnTable = new javax.swing.JPanel();
        scroll = new javax.swing.JScrollPane();
        tbl = new javax.swing.JTable();
        jPanel7 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        pnbt = new javax.swing.JPanel();
        btPesquisar = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        btIncluirPedido = new javax.swing.JButton();
        btAprovarPedido = new javax.swing.JButton();
        btCancelarPedido = new javax.swing.JButton();

        menuEditarPedido.setText("Editar");
        menuEditarPedido.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuEditarPedidoActionPerformed(evt);
            }
        });
        menuPopUp.add(menuEditarPedido);

        setLayout(new java.awt.GridBagLayout());

        pnTable.setLayout(new java.awt.BorderLayout());

        scroll.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                scrollPropertyChange(evt);
            }
        });
        scroll.addVetoableChangeListener(new java.beans.VetoableChangeListener() {
            public void vetoableChange(java.beans.PropertyChangeEvent evt)throws java.beans.PropertyVetoException {
                scrollVetoableChange(evt);
            }
        });

        // 4 is JTable.AUTO_RESIZE_ALL_COLUMNS. When the table width changes, all columns are
        // resized together, down to the minimum widths set in criaColuna.
        tbl.setAutoResizeMode(4);
        // Attaching the popup to the table makes "Editar" appear on the platform's popup trigger
        // anywhere over the table.
        tbl.setComponentPopupMenu(menuPopUp);
        scroll.setViewportView(tbl);

        pnTable.add(scroll, java.awt.BorderLayout.CENTER);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        add(pnTable, gridBagConstraints);

        jPanel7.setLayout(new java.awt.GridBagLayout());

        jLabel5.setFont(new java.awt.Font("Tahoma", 0, 18));
        jLabel5.setText("Leituras");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
        jPanel7.add(jLabel5, gridBagConstraints);

        pnbt.setLayout(new java.awt.GridBagLayout());

        btPesquisar.setText("Pesquisar");
        btPesquisar.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btPesquisar.setIconTextGap(0);
        btPesquisar.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btPesquisar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btPesquisarActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnbt.add(btPesquisar, gridBagConstraints);

        jSeparator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator1.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnbt.add(jSeparator1, gridBagConstraints);

        btIncluirPedido.setText("Incluir Pedido");
        btIncluirPedido.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btIncluirPedidoActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnbt.add(btIncluirPedido, gridBagConstraints);

        btAprovarPedido.setText("Aprovar");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnbt.add(btAprovarPedido, gridBagConstraints);

        btCancelarPedido.setText("Cancelar");
        btCancelarPedido.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelarPedidoActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnbt.add(btCancelarPedido, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel7.add(pnbt, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        add(jPanel7, gridBagConstraints);
    }

    
    
    private void btPesquisarActionPerformed(java.awt.event.ActionEvent evt) {
        
    }

    /**
     * Opens a new FrmPedidoEditar, built with null, in a tab titled "Incluir Pedido". This panel
     * stays open in its own tab.
     */
    private void btIncluirPedidoActionPerformed(java.awt.event.ActionEvent evt) {
        MenuApp2.getInstance().addTab(new FrmPedidoEditar(null), "Incluir Pedido");
    }

    private void scrollPropertyChange(java.beans.PropertyChangeEvent evt) {
    }

    private void scrollVetoableChange(java.beans.PropertyChangeEvent evt)throws java.beans.PropertyVetoException {
    }

    private void menuEditarPedidoActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            
        }catch(Exception e){
            JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        }finally{
            this.setCursor(null);
        }
    }

    private void btCancelarPedidoActionPerformed(java.awt.event.ActionEvent evt) {
        // Delegates to MenuApp2.closeTab; which tab closes is decided there.
        MenuApp2.getInstance().closeTab();
    }

    private javax.swing.JButton btAprovarPedido;
    private javax.swing.JButton btCancelarPedido;
    private javax.swing.JButton btIncluirPedido;
    private javax.swing.JButton btPesquisar;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JMenuItem menuEditarPedido;
    private javax.swing.JPopupMenu menuPopUp;
    private javax.swing.JPanel pnTable;
    private javax.swing.JPanel pnbt;
    private javax.swing.JScrollPane scroll;
    private javax.swing.JTable tbl;


}

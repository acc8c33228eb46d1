/*
 * Shows a modal, undecorated dialog that lists the `.jasper` objects stored under an S3 bucket and
 * prefix and lets the user pick one. The static `getFormulario` builds the prefix from a type name
 * and opens the dialog. Because the dialog is modal, the call waits until OK or Cancel hides it,
 * then returns the chosen `S3Object` or null. The constructor builds the widgets, sizes and
 * centres the window, then fills the shared `arquivos` list. The table model, renderer and OK
 * handler all read that list by row index. `getLabelFormulario` derives the text shown for each
 * object.
 */
package elleren.visao.analise;

import ceresonemodel.utils.RetiraAcento;
import ceresonemodel.utils.S3Aws;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import elleren.ParametrosCeres2;
import elleren.visao.MenuApp2;

import org.jets3t.service.model.S3Object;

public class FrmSelecionarFormulario extends Dialog {

    public static final String BUCKET = "elleren";
    public static final String FOLDER = "formularios/";

    private String bucket;
    private String path;

    /**
     * Result of the dialog: OK sets it to the selected row's object, Cancel resets it to null, and
     * `getFormulario` reads it after the modal call returns.
     */
    private S3Object arquivo;
    private File novo;
    /**
     * Row i of the table is element i of this list, so the model, the renderer and the OK handler
     * must all see the same list.
     */
    private List<S3Object> arquivos = new ArrayList<S3Object>();

    private JButton btCancelar;
    private JButton btOK;
    private JPanel jPanel7;
    private JScrollPane jScrollPane1;
    private JLabel lbTitulo;
    private JPanel pnDados;
    private JPanel pnPrincipal;
    private JPanel pnbt;
    private JTable tbl;

    public FrmSelecionarFormulario(String bucket, String path) {

        // The owner is the main window and modal is true, so a later `setVisible(true)` blocks its
        // caller until the dialog is hidden.
        super(MenuApp2.getInstance(), true);        
        
        this.bucket = bucket;
        this.path   = path;

        initComponents();

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();

        // Overrides the size chosen by `pack()` in `initComponents`, so the centring below uses
        // 500x500; on a 1920x1080 screen that gives x = 710, y = 290.
        super.setSize(500,500);

        int x = (screenSize.width - getWidth()) / 2;
        int y = (screenSize.height - getHeight()) / 2;
        setLocation(x, y);        

        btOK.setIcon(MenuApp2.ICON_OK);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);

        // The listing runs here, before `setVisible`, so the table is already filled when the
        // modal dialog appears.
        atualizaInterface();
        
    }

    public static S3Object getFormulario(String tipo){

        MenuApp2.getInstance().getCliente();
        // Lower-cases the type and turns spaces into underscores before `removeEspeciais`; "Laudo
        // Solo" becomes "laudo_solo" at that point, giving a prefix such as
        // "formularios/laudo_solo/".
        String folfder = RetiraAcento.removeEspeciais(tipo.toLowerCase().replace (" ", "_"));
        
        String bucket = "elleren";
        String path = "formularios/"+folfder+"/";

        FrmSelecionarFormulario frm = new FrmSelecionarFormulario(bucket, path);
        // Blocks here until OK or Cancel hides the dialog.
        frm.setVisible(true);

        // Null when the user cancelled.
        return frm.arquivo;

    }
    
    private void atualizaInterface(){        

        try{

            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // A fresh list replaces any previous one, so repeated calls do not accumulate rows.
            arquivos = new ArrayList<S3Object>();
            S3Object[] tmps = S3Aws.listarArquivos(bucket, path);

            for (S3Object tmp:tmps){

                // The suffix test is case-insensitive, so "X.JASPER" is kept, while any other file
                // type in the folder is skipped.
                if (tmp.getName().toLowerCase().endsWith(".jasper")){
                    arquivos.add(tmp);
                }

            }

            // The title replaces the initial "Selecione Arquivo" and shows the count, e.g.
            // "Selecione Modelo (3)".
            pnDados.setBorder(BorderFactory.createTitledBorder("Selecione Modelo ("+arquivos.size()+")"));

            // Must precede `setModel`; otherwise installing the model would rebuild default
            // columns and discard the custom column model.
            tbl.setAutoCreateColumnsFromModel(false);
            tbl.setRowHeight(ParametrosCeres2.getRowHeight());

            tbl.setColumnModel(new ArquivosColumnModel());
            tbl.setModel(new ArquivosTableModel());

            tbl.repaint();


        } catch (Exception e){
            // On a listing failure the error is shown and the dialog still opens; the `finally`
            // block restores the cursor either way.
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(),"Erro!",JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }

    }

    /**
     * Lays out `pnDados` as a grid: row 0 holds the scrolling table and stretches both ways, and
     * row 1 holds the title label plus the OK/Cancel buttons and stretches horizontally.
     */
    private void initComponents() {

        pnDados = new JPanel();
        jPanel7 = new JPanel();
        lbTitulo = new JLabel();
        pnbt = new JPanel();
        btOK = new JButton();
        btCancelar = new JButton();
        pnPrincipal = new JPanel();
        jScrollPane1 = new JScrollPane();
        tbl = new MyTable();

        // The dialog is not blocked by other application-modal dialogs.
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        // Must be called before the window becomes displayable, which `pack()` below does; without
        // a title bar, only OK and Cancel close the dialog.
        setUndecorated(true);

        pnDados.setBackground(new Color(255, 255, 255));
        pnDados.setBorder(BorderFactory.createTitledBorder("Selecione Arquivo"));
        pnDados.setPreferredSize(new Dimension(600, 600));
        pnDados.setLayout(new GridBagLayout());

        jPanel7.setLayout(new GridBagLayout());

        lbTitulo.setFont(new Font("Tahoma", 0, 18)); 

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 10);
        jPanel7.add(lbTitulo, gridBagConstraints);

        pnbt.setLayout(new GridLayout(1, 0));

        btOK.setText("OK");
        btOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btOKActionPerformed(evt);
            }
        });
        pnbt.add(btOK);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        pnbt.add(btCancelar);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;

        jPanel7.add(pnbt, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4,4,4,4);

        pnDados.add(jPanel7, gridBagConstraints);

        pnPrincipal.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        pnPrincipal.setMinimumSize(new Dimension(400, 23));
        pnPrincipal.setPreferredSize(new Dimension(350, 23));
        pnPrincipal.setLayout(new BorderLayout());

        jScrollPane1.setViewportView(tbl);

        pnPrincipal.add(jScrollPane1, BorderLayout.CENTER);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(4,4,4,4);
        pnDados.add(pnPrincipal, gridBagConstraints);

        add(pnDados, BorderLayout.CENTER);

        // Packs and centres here, though the constructor later resizes to 500x500 and centres
        // again.
        pack();
        setLocationRelativeTo(null);

    }

    private void btOKActionPerformed(ActionEvent evt) {

        try {

            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // With no selection, a notice is shown and the dialog stays open; the `finally` block
            // still resets the cursor.
            if (tbl.getSelectedRow() == -1){

                JOptionPane.showMessageDialog(this, "Selecione um arquivo!", "Atenção!", JOptionPane.INFORMATION_MESSAGE);
                return;

            }

            ArquivosTableModel model = ((ArquivosTableModel) tbl.getModel());

            // The view row is used directly as a list index; no sorter or filter is installed, so
            // view and model rows coincide.
            arquivo = model.getValor(tbl.getSelectedRow());

            // Hiding releases the blocked `setVisible` call in `getFormulario`, which then reads
            // `arquivo`.
            setVisible(false);
            dispose();

        } catch (Exception e) {

            e.printStackTrace();

            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);

        } finally {

            setCursor(null);

        }

    }

    private void btCancelarActionPerformed(ActionEvent evt) {
        // Clears any earlier choice so the caller receives null.
        arquivo = null;
        setVisible(false);
        dispose();
    }    

    /**
     * A read-only, one-column view over the outer `arquivos` list, read at call time, so it
     * reflects whatever `atualizaInterface` last stored.
     */
    private class ArquivosTableModel extends AbstractTableModel {

        public ArquivosTableModel(){

        }

        public Object getValueAt(int rowIndex, int columnIndex) {

            try {

                S3Object obj = arquivos.get(rowIndex);

                String s;

                switch (columnIndex) {

                    case 0:
                        // Removes every occurrence of the prefix, e.g.
                        // "formularios/laudo_solo/Laudo_PR_1.jasper" gives "Laudo_PR_1.jasper";
                        // the renderer then overwrites this text.
                        s = obj.getName().replace (path, "");
                        break;
                    default:
                        return null;
                }

                return s;

            } catch (Exception e){

                // Any error, such as a row past the list end, is reported in a dialog without a
                // parent and the cell shows null.
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage(),"Erro!",JOptionPane.ERROR_MESSAGE);

                return null;

            }

        }

        public int getRowCount() {
            return arquivos.size();
        }

        public int getColumnCount() {
            return 1;
        }

        /**
         * Row lookup shared by the renderer and the OK handler; an out-of-range row throws.
         */
        public S3Object getValor(int rowIndex) {
            return arquivos.get(rowIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

    }    

    private class ArquivosColumnModel extends DefaultTableColumnModel {

        public ArquivosColumnModel(){

            // A single column bound to model column 0, at least 300 pixels wide.
            addColumn(criaColuna(0,"Registros",300));

        }

        private TableColumn criaColuna(int columnIndex,String titulo,int largura){

            TableColumn col = new TableColumn(columnIndex);
            // A null header renderer makes the table header fall back to its default renderer.
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);

            col.setMinWidth(largura);

            try {

                col.setCellRenderer(new ArquivosRenderer());

            } catch (Exception e){

                e.printStackTrace();
            }

            return col;

        }

    }

    private class ArquivosRenderer extends DefaultTableCellRenderer {

        public ArquivosRenderer(){

        }

        public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {

            // Takes the `S3Object` from the model by row instead of using `value`, so the cell
            // text comes from `getLabelFormulario`.
            Object dado = ((ArquivosTableModel) table.getModel()).getValor(row);

            // The superclass applies selection and focus colours and returns this same label for
            // every cell, so text and icon are set on each call.
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            if (S3Object.class.isInstance(dado)){

                S3Object s3 = (S3Object) dado;

                label.setText(getLabelFormulario(s3));
                label.setIcon(MenuApp2.ICON_FILE_JASPER);

            }

            return label;

        }

    }

    /**
     * Example: "formularios/x/Laudo_Solo_PR_01.jasper" loses ".jasper", is cut before "PR_" to
     * "formularios/x/Laudo_Solo_", keeps "Laudo_Solo_" after the last slash, and ends as "Laudo
     * Solo " with a trailing space.
     */
    public static String getLabelFormulario (S3Object s3){

        String lb = s3.getName().replace(".jasper", "");

        if (lb.contains("PR_")){
            lb = lb.substring(0, lb.indexOf("PR_"));
        }

        // When no "/" remains, `lastIndexOf` gives -1, so the whole string is kept.
        lb = lb.substring(lb.lastIndexOf("/")+1);

        lb = lb.replace("_", " ");

        return lb;

    }

    private class MyTable extends JTable {

        public MyTable() {
            super();
        }

        public MyTable(TableModel model) {
            super(model);
        }

        public Component prepareRenderer(
            TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);
            //  Alternate row colours, leaving selected cells untouched

            if (!c.getBackground().equals(getSelectionBackground())) {
                // Even rows are white and odd rows light grey; cells already painted with the
                // selection background are skipped, so selected rows stay visible.
                Color colour = (row % 2 == 0 ? Color.WHITE : new Color(240, 240, 240));
                c.setBackground(colour);
            }

            return c;
        }

    }

}

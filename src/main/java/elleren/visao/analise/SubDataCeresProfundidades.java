/*
 * A Swing panel that links each depth record from the DataCeres source to one local lab depth
 * record. On build it loads both lists through the two DAOs, attaches to each DataCeres row the
 * local depth whose dataceres_id equals that row's id, and shows them in a two-column table whose
 * second column is edited with a combo box of local depths. Saving turns the table's choices back
 * into dataceres_id values on local records, clears links no longer chosen, sends one update per
 * affected record, then reloads everything. The table model and both renderers read the shared
 * profundidades_dataceres list by row index.
 */
package elleren.visao.analise;

import ceresonemodel.cadastro.Profundidade;
import ceresonemodel.dao.DAO_DATACERES;
import ceresonemodel.dao.DAO_LAB;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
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

import elleren.ElleRen;
import elleren.ParametrosCeres2;
import elleren.visao.MenuApp2;

public class SubDataCeresProfundidades extends javax.swing.JPanel {

    private FrmConfigurarAnalises frm;
    private DAO_LAB dao;
    private DAO_DATACERES dao_dataceres;
    /**
     * Local lab depths: the choices offered in the combo box and the records whose dataceres_id is
     * written on save.
     */
    private List<Profundidade> profundidades = new ArrayList<>();
    /**
     * One element per table row; each element carries the local depth currently chosen for it.
     */
    private List<ceresonemodel.dataceres.Profundidade> profundidades_dataceres = new ArrayList<>();
    /**
     * Rebuilt on every refresh and read by criaColuna, so it must exist before a
     * ProfundidadeColumnModel is created.
     */
    private JComboBox cbProfundidades;

    public SubDataCeresProfundidades(FrmConfigurarAnalises frm) {
        this.frm = frm;
        this.dao = MenuApp2.getInstance().getDAO_LAB();
        this.dao_dataceres = ElleRen.DAO_DATACERES_;
        initComponents();

        btSalvar.setIcon(MenuApp2.ICON_SALVAR);

        try {
            atualizaInterface();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }

    }

    private void atualizaInterface() {
        try {
            try {

                // The order by descricao fixes the row order of the table.
                profundidades_dataceres = Arrays.asList((ceresonemodel.dataceres.Profundidade[]) dao_dataceres.listObject(ceresonemodel.dataceres.Profundidade[].class, "profundidade?order=descricao"));
                // The order by profundidade fixes the item order in the combo box.
                profundidades = Arrays.asList((Profundidade[]) dao.listObject(Profundidade[].class, "profundidade?order=profundidade"));

                // Created before the column model below, because the editor of column 1 wraps this
                // combo.
                cbProfundidades = new JComboBox(profundidades.toArray());

                // Every match is assigned, so if two local depths carry the same dataceres_id, the
                // later one in the list wins. For example, local depths A and B both holding id 7
                // leave row 7 showing B.
                for (ceresonemodel.dataceres.Profundidade dt_prof : profundidades_dataceres) {
                    for (Profundidade prof : profundidades) {
                        // Local depths without a link are skipped; this also keeps equals from
                        // being called on null.
                        if (prof.getDataceres_id() == null) {
                        } else if (prof.getDataceres_id().equals(dt_prof.getId())) {
                            dt_prof.setProfundidade(prof);
                        }
                    }
                }

                // Without this, setModel below would rebuild the columns from the model and drop
                // the custom column model with its combo editor.
                tbl.setAutoCreateColumnsFromModel(false);
                tbl.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
                tbl.setColumnModel(new ProfundidadeColumnModel());
                tbl.setModel(new ProfundidadeTableModel());
                tbl.repaint();

            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
            }
        } catch (Throwable e) {
            throw e;
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void initComponents() {

        jPanel1 = new JPanel();
        btSalvar = new JButton();
        jLabel8 = new JLabel();
        jScrollPane1 = new JScrollPane();
        tbl = new MyTable();

        setLayout(new GridBagLayout());

        jPanel1.setLayout(new GridBagLayout());

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 4, 4, 0);
        jPanel1.add(btSalvar, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(jLabel8, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(jPanel1, gridBagConstraints);

        jScrollPane1.setBorder(null);
        jScrollPane1.setViewportBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Profundidades DataCeres"));
        jScrollPane1.setViewportView(tbl);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 4, 2, 4);
        add(jScrollPane1, gridBagConstraints);
    }

    /**
     * Builds the list of local depths to update in two passes, validates before anything is
     * written, and always restores the cursor in finally.
     */
    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            List<Profundidade> salvar = new ArrayList<>();

            // First pass: every row with a chosen local depth gives that depth the row's id.
            // Choosing the same local depth for two rows throws here, before any update is sent,
            // so nothing is written to the database.
            for (ceresonemodel.dataceres.Profundidade dt_prof : profundidades_dataceres) {
                if (dt_prof.getProfundidade() != null) {
                    if (salvar.contains(dt_prof.getProfundidade())) {
                        throw new Exception("Profundidade selecionada mais de uma vez!(" + dt_prof.getProfundidade() + ")");
                    } else {
                        dt_prof.getProfundidade().setDataceres_id(dt_prof.getId());
                        salvar.add(dt_prof.getProfundidade());
                    }
                }
            }

            // Second pass: a local depth still holding a link but chosen for no row gets its link
            // cleared. Example: A was linked to row 3 and the user picked B for row 3; B gets id 3
            // in the first pass, and A is set to null and saved here.
            for (Profundidade prof : profundidades) {
                if (prof.getDataceres_id() != null && !salvar.contains(prof)) {
                    prof.setDataceres_id(null);
                    salvar.add(prof);
                }
            }

            // Sends one update per record, including chosen records whose link did not change.
            for (Profundidade tmp : salvar) {
                dao.updateObject(tmp, "profundidade?id=eq." + tmp.getId());
            }

            // Reloads both lists and replaces the combo, column model and table model with fresh
            // ones.
            atualizaInterface();
            JOptionPane.showMessageDialog(null, "Dados salvos com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * Two columns over profundidades_dataceres: column 0 is the DataCeres description, column 1
     * the linked local depth object.
     */
    private class ProfundidadeTableModel extends AbstractTableModel {

        public ProfundidadeTableModel() {
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            try {
                ceresonemodel.dataceres.Profundidade x = (ceresonemodel.dataceres.Profundidade) profundidades_dataceres.get(rowIndex);
                switch (columnIndex) {
                    case 0:
                        // On any exception the error is shown in a dialog and null is returned,
                        // which the renderer draws as an empty cell.
                        return (Object) x.getDescricao();

                    case 1:
                        return (Object) x.getProfundidade();
                }
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
            }
            return null;
        }

        @Override
        public void setValueAt(Object obj, int row, int column) {
            try {
                ceresonemodel.dataceres.Profundidade x = (ceresonemodel.dataceres.Profundidade) profundidades_dataceres.get(row);
                switch (column) {
                    case 1:
                        if ((obj != null) && (Profundidade.class.isInstance(obj))) {
                            x.setProfundidade((Profundidade) obj);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getRowCount() {
            return (profundidades_dataceres.size());
        }

        @Override
        public int getColumnCount() {
            return (2);
        }

        public ceresonemodel.dataceres.Profundidade getValor(int rowIndex) {
            return (ceresonemodel.dataceres.Profundidade) profundidades_dataceres.get(rowIndex);
        }

        /**
         * Column 0 is read-only; column 1 opens the combo editor.
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {

            switch (columnIndex) {
                case 0:
                    return false;
                default:
                    return true;
            }
        }
    }

    /**
     * Maps view columns to model columns 0 and 1, giving both the same renderer and column 1 the
     * combo editor.
     */
    private class ProfundidadeColumnModel extends DefaultTableColumnModel {

        public ProfundidadeColumnModel() {
            addColumn(criaColuna(0, "Parâmetro", 100));
            addColumn(criaColuna(1, "Valor", 100));
        }

        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            // A null header renderer makes the table header fall back to its default renderer.
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            switch (columnIndex) {
                case 1:
                    // Wraps the combo held in cbProfundidades when this column is built; a later
                    // refresh builds a new column model with the new combo.
                    col.setCellEditor(new DefaultCellEditor(cbProfundidades));
                    break;
            }

            col.setCellRenderer(new ProfundidadeCellRenderer());

            return col;
        }
    }

    /**
     * Draws every cell as plain text with striped rows.
     */
    private class ProfundidadeCellRenderer extends DefaultTableCellRenderer {

        public ProfundidadeCellRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {

            ceresonemodel.dataceres.Profundidade x = (ceresonemodel.dataceres.Profundidade) profundidades_dataceres.get(row);

            // Column 1 shows the local depth through String.valueOf, i.e. its toString; an
            // unlinked row shows an empty string.
            setText(value != null ? String.valueOf(value) : "");

            if (isSelected) {
                setBackground(tbl.getSelectionBackground());
            } else {
                // Even rows white, odd rows light grey. MyTable.prepareRenderer runs after this
                // and replaces the grey for non-selected cells.
                Color colour = ((row % 2) == 0) ? Color.WHITE : new Color(245, 245, 245);
                setBackground(colour);
            }

            return this;
        }
    }

    // Variables declaration - do not modify
    @SuppressWarnings({"rawtypes"})
    private JButton btSalvar;
    @SuppressWarnings("rawtypes")
    private JLabel jLabel8;
    @SuppressWarnings("rawtypes")
    private JPanel jPanel1;
    @SuppressWarnings("rawtypes")
    private JScrollPane jScrollPane1;
    @SuppressWarnings("rawtypes")
    private JTable tbl;

    /**
     * Table that forces its own row striping on every renderer it prepares.
     */
    @SuppressWarnings("serial")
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
            // A cell counts as selected when its background equals the selection background; only
            // other cells are restriped.
            if (!c.getBackground().equals(getSelectionBackground())) {
                Color colour = ((row % 2) == 0) ? Color.WHITE : new Color(250, 250, 250);
                c.setBackground(colour);
            }

            return c;
        }

    }

}

/*
 * Maps each package group of an analysis to a DataCeres analysis type through a two-column table.
 * atualizaInterface loads the groups from the lab DAO and the types of the linked DataCeres
 * analysis. It then builds selecionados, a list parallel to grupos that holds each group's current
 * type or null. The table model reads and writes that list, and the column model edits it with a
 * combo box of the types. Saving checks for duplicate types first, then writes each group and
 * calls Tipo_analise.sincroniza for it.
 */
package elleren.visao.analise;

import ceresonemodel.analise.Analise;
import ceresonemodel.analise.GrupoPacote;
import ceresonemodel.dao.DAO_DATACERES;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.dataceres.Tipo_analise;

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
import javax.swing.table.TableColumn;

import elleren.ElleRen;
import elleren.ParametrosCeres2;
import elleren.visao.MenuApp2;

/**
 * Liga cada grupo de pacotes da análise a um tipo de análise do DataCeres.
 */
public class SubDataCeresGrupoPacote extends JPanel {

    private FrmConfigurarAnalises frm;
    private Analise analise;
    private DAO_LAB dao;
    private DAO_DATACERES dao_dataceres;
    /**
     * grupos and selecionados are parallel lists: index i of selecionados holds the type chosen
     * for group i, or null.
     */
    private List<GrupoPacote> grupos = new ArrayList<>();
    private List<Tipo_analise> tipos = new ArrayList<>();
    private List<Tipo_analise> selecionados = new ArrayList<>();
    /**
     * The editor's choices are an empty string followed by every loaded type. The combo box is
     * rebuilt on each reload.
     */
    private JComboBox<Object> cbTipos;

    public SubDataCeresGrupoPacote(FrmConfigurarAnalises frm, Analise analise) {
        this.frm = frm;
        this.analise = analise;
        this.dao = MenuApp2.getInstance().getDAO_LAB();
        this.dao_dataceres = ElleRen.DAO_DATACERES_;
        initComponents();

        btSalvar.setIcon(MenuApp2.ICON_SALVAR);

        atualizaInterface();
    }

    /**
     * Without a DataCeres id this method throws before touching the table. The table then keeps
     * its previous models, which are empty the first time, and the error appears in a dialog.
     */
    private void atualizaInterface() {
        try {
            if (analise.getDataceres_id() == null) {
                throw new Exception("Análise sem ligação com o DataCeres (veja Configurações Data Ceres)!");
            }
            grupos = Arrays.asList(dao.listObject(GrupoPacote[].class, "view_grupopacote?analise=eq." + analise.getId() + "&order=descricao"));
            tipos = Arrays.asList(dao_dataceres.listObject(Tipo_analise[].class, "tipo_analise?analise=eq." + analise.getDataceres_id() + "&order=nome"));

            selecionados = new ArrayList<>();
            // Finds the type whose id equals the group's stored DataCeres id. A group whose stored
            // id is null, or names a type the query did not return, gets null.
            for (GrupoPacote g : grupos) {
                Tipo_analise sel = null;
                for (Tipo_analise t : tipos) {
                    if (t.getId().equals(g.getDataceres_id())) {
                        sel = t;
                    }
                }
                selecionados.add(sel);
            }

            // The leading "" option lets the user clear a row, and setValueAt turns it into null.
            List<Object> opcoes = new ArrayList<>();
            opcoes.add("");
            opcoes.addAll(tipos);
            cbTipos = new JComboBox<>(opcoes.toArray());

            // Columns come only from GrupoColumnModel. cbTipos must be built before that model is
            // created, because criaColuna hands it to the editor.
            tbl.setAutoCreateColumnsFromModel(false);
            tbl.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
            tbl.setColumnModel(new GrupoColumnModel());
            tbl.setModel(new GrupoTableModel());
            tbl.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void initComponents() {

        jPanel1 = new JPanel();
        btSalvar = new JButton();
        jLabel8 = new JLabel();
        jScrollPane1 = new JScrollPane();
        tbl = new JTable();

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
        // The button bar sits in row 5, below the table in row 4. The label to its left takes the
        // spare width, so the button stays at the right.
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(jPanel1, gridBagConstraints);

        jScrollPane1.setBorder(null);
        jScrollPane1.setViewportBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Grupos DataCeres"));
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

    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Commits any open combo edit into selecionados first; otherwise the last choice would
            // be missed by both the check and the save.
            if (tbl.isEditing()) {
                tbl.getCellEditor().stopCellEditing();
            }

            // All rows are checked before any write, so a type picked for two groups aborts the
            // save with nothing updated. Duplicates are found with List.contains, which uses
            // equals. Null rows are skipped, so any number of groups may have no type.
            List<Tipo_analise> usados = new ArrayList<>();
            for (Tipo_analise t : selecionados) {
                if (t != null) {
                    if (usados.contains(t)) {
                        throw new Exception("Grupo DataCeres selecionado mais de uma vez!(" + t + ")");
                    }
                    usados.add(t);
                }
            }

            // Every group is rewritten, whether changed or not. An exception partway through
            // leaves the earlier groups already updated and synchronized.
            for (int i = 0; i < grupos.size(); i++) {
                GrupoPacote g = grupos.get(i);
                Tipo_analise t = selecionados.get(i);
                g.setDataceres_id(t == null ? null : t.getId());
                dao.updateObject(g, "grupopacote?id=eq." + g.getId());
                Tipo_analise.sincroniza(g, dao_dataceres);
            }

            // Reloads from both sources so the table shows what was stored.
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
     * The row count follows grupos. Column 0 shows the group description and is read-only; column
     * 1 shows the selected type.
     */
    private class GrupoTableModel extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            return columnIndex == 0 ? grupos.get(rowIndex).getDescricao() : selecionados.get(rowIndex);
        }

        @Override
        public void setValueAt(Object obj, int row, int column) {
            // Anything that is not a Tipo_analise, such as the empty-string option, is stored as
            // null.
            if (column == 1) {
                selecionados.set(row, Tipo_analise.class.isInstance(obj) ? (Tipo_analise) obj : null);
            }
        }

        @Override
        public int getRowCount() {
            return grupos.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == 1;
        }
    }

    /**
     * Both columns share a minimum width of 100 and the striped renderer; only column 1 gets the
     * combo box editor.
     */
    private class GrupoColumnModel extends DefaultTableColumnModel {

        public GrupoColumnModel() {
            addColumn(criaColuna(0, "Grupo (laboratório)", 100));
            addColumn(criaColuna(1, "Tipo de análise (DataCeres)", 100));
        }

        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            if (columnIndex == 1) {
                col.setCellEditor(new DefaultCellEditor(cbTipos));
            }
            col.setCellRenderer(new GrupoCellRenderer());
            return col;
        }
    }

    /**
     * Null values render as empty text. Unselected rows alternate: white on even indexes and light
     * gray on odd ones (row 3 gives 3 % 2 = 1, so gray).
     */
    private class GrupoCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            setText(value != null ? String.valueOf(value) : "");
            if (isSelected) {
                setBackground(tbl.getSelectionBackground());
            } else {
                setBackground(((row % 2) == 0) ? Color.WHITE : new Color(245, 245, 245));
            }
            return this;
        }
    }

    // Variables declaration - do not modify
    private JButton btSalvar;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTable tbl;
    // End of variables declaration
}

/*
 * Swing panel that lists the rows of faturacaixacategoria in a read-only two-column table and
 * edits the chosen one in a form beside it. The list categorias is loaded through the DAO, sorted
 * by tipo then nome. The field categoria holds the record bound to the form, and null means a new
 * one. Row selection, Novo, save and delete all go through editar to keep the form, its border
 * title and the delete button in step. After each write, carregar reloads the whole list and sets
 * a fresh table model. Deletion is refused while any faturacaixamovimento row references the
 * category.
 */
package elleren.visao.fatura;

import ceresonemodel.fatura.FaturaCaixaCategoria;
import ceresonemodel.dao.DAO_LAB;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import elleren.ParametrosCeres2;
import elleren.utils.Ajuda;
import elleren.visao.MenuApp2;

/**
 * Cadastro das categorias dos movimentos de caixa (faturacaixacategoria).
 */
public class FrmCategorias extends JPanel {

    /**
     * Taken once from the application singleton when the panel is built. Every load, id request,
     * insert, update, count and delete below goes through this one DAO.
     */
    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    /**
     * Rows in display order. The table model and the cell renderer both index it by the table row,
     * so it must only be replaced together with a new model, as carregar does.
     */
    private List<FaturaCaixaCategoria> categorias = new ArrayList<>();
    /**
     * Record bound to the form. Null means the form describes a category that btSalvar will insert
     * rather than update.
     */
    private FaturaCaixaCategoria categoria;

    public FrmCategorias() {
        initComponents();
        btNovo.setIcon(MenuApp2.ICON_INCLUIR);
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        btExcluir.setIcon(MenuApp2.ICON_EXCLUIR);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        // Column auto-creation is off so the fixed column model set next survives each setModel
        // call in carregar. Otherwise every reload would rebuild default columns and lose the
        // titles, widths and renderer.
        tbl.setAutoCreateColumnsFromModel(false);
        tbl.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
        tbl.setColumnModel(new CategoriasColumnModel());
        // Adjusting events and the -1 index of an empty selection are ignored. After btNovo clears
        // the selection, only a settled row pick loads a record into the form.
        tbl.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && tbl.getSelectedRow() >= 0) {
                editar(categorias.get(tbl.getSelectedRow()));
            }
        });
        // The list is loaded first, then editar(null) so the form starts blank, ready for a new
        // category.
        carregar();
        editar(null);
    }

    private void carregar() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // All categories are requested sorted by tipo then nome. The returned array is copied
            // into a resizable ArrayList.
            categorias = new ArrayList<>(Arrays.asList((FaturaCaixaCategoria[]) dao.listObject(FaturaCaixaCategoria[].class, "faturacaixacategoria?order=tipo,nome")));
            tbl.setModel(new CategoriasTableModel());
            tbl.repaint();
        } catch (Exception e) {
            // If loading fails, categorias keeps its previous contents and the user sees the
            // exception message.
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            // The cursor is reset in finally so it also returns to normal after a failed load.
            setCursor(null);
        }
    }

    /**
     * Binds the form to a record, or with null clears the name, selects the first tipo and
     * disables Excluir. The stored tipo is used directly as the combo index, so it must be a valid
     * index into FaturaCaixaCategoria.TIPOS; for example, tipo 1 selects the second label.
     */
    private void editar(FaturaCaixaCategoria categoria) {
        this.categoria = categoria;
        pnEdicao.setBorder(javax.swing.BorderFactory.createTitledBorder(categoria == null ? "Nova categoria" : "Categoria: " + categoria.getNome()));
        txtNome.setText(categoria == null ? "" : categoria.getNome());
        cbTipo.setSelectedIndex(categoria == null ? 0 : categoria.getTipo());
        btExcluir.setEnabled(categoria != null);
    }

    /**
     * Builds the layout: a title and a row of five buttons on top, and below them a split pane
     * with the table on the left and the name/tipo form on the right.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        jPanel7 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        pnbt = new javax.swing.JPanel();
        btNovo = new javax.swing.JButton();
        btSalvar = new javax.swing.JButton();
        btExcluir = new javax.swing.JButton();
        btAjuda = new javax.swing.JButton();
        btCancelar = new javax.swing.JButton();
        split = new javax.swing.JSplitPane();
        scroll = new javax.swing.JScrollPane();
        tbl = new MyTable();
        pnEdicao = new javax.swing.JPanel();
        lbNome = new javax.swing.JLabel();
        txtNome = new javax.swing.JTextField();
        lbTipo = new javax.swing.JLabel();
        cbTipo = new javax.swing.JComboBox<>();

        setLayout(new java.awt.GridBagLayout());

        jPanel7.setLayout(new java.awt.GridBagLayout());

        jLabel5.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel5.setText("Categorias de Movimentos de Caixa");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
        jPanel7.add(jLabel5, gridBagConstraints);

        pnbt.setLayout(new java.awt.GridLayout(1, 0));

        btNovo.setText("Novo");
        btNovo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btNovoActionPerformed(evt);
            }
        });
        pnbt.add(btNovo);

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        pnbt.add(btSalvar);

        btExcluir.setText("Excluir");
        btExcluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btExcluirActionPerformed(evt);
            }
        });
        pnbt.add(btExcluir);

        btAjuda.setText("Ajuda");
        btAjuda.setToolTipText("Clique para acessar ajuda sobre a tela.");
        btAjuda.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btAjudaActionPerformed(evt);
            }
        });
        pnbt.add(btAjuda);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        pnbt.add(btCancelar);

        jPanel7.add(pnbt, new java.awt.GridBagConstraints());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        add(jPanel7, gridBagConstraints);

        // A divider at 400 pixels gives the table the left part of the split.
        split.setDividerLocation(400);
        split.setOneTouchExpandable(true);

        tbl.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
        tbl.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        scroll.setViewportView(tbl);
        split.setLeftComponent(scroll);

        pnEdicao.setLayout(new java.awt.GridBagLayout());

        lbNome.setText("Nome:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnEdicao.add(lbNome, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnEdicao.add(txtNome, gridBagConstraints);

        lbTipo.setText("Tipo:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnEdicao.add(lbTipo, gridBagConstraints);

        // The combo lists TIPOS in array order, so its selected index equals the tipo value that
        // editar reads and btSalvar stores.
        cbTipo.setModel(new javax.swing.DefaultComboBoxModel<>(FaturaCaixaCategoria.TIPOS));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.PAGE_START;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnEdicao.add(cbTipo, gridBagConstraints);

        split.setRightComponent(pnEdicao);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        add(split, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The selection is cleared before unbinding the form so that clicking the same row again fires
     * a fresh selection event.
     */
    private void btNovoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btNovoActionPerformed
        tbl.clearSelection();
        editar(null);
        txtNome.requestFocus();
    }//GEN-LAST:event_btNovoActionPerformed

    private void btSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btSalvarActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // A name that is blank or only whitespace stops the save before anything is written.
            // The finally block still resets the cursor.
            if (txtNome.getText().trim().isEmpty()) {
                JOptionPane.showMessageDialog(null, "Informe o nome da categoria!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            boolean novo = categoria == null;
            if (novo) {
                categoria = new FaturaCaixaCategoria();
                // A new record takes its id from the DAO sequence before the insert.
                categoria.setId(dao.getSeq());
            }
            categoria.setNome(txtNome.getText().trim());
            // The tipo is saved as the combo index; see the note on cbTipo's model.
            categoria.setTipo(cbTipo.getSelectedIndex());
            if (novo) {
                try {
                    dao.includeObject(categoria, "faturacaixacategoria");
                } catch (Exception e) {
                    // If the insert fails, the form is unbound again so a retry inserts with a new
                    // id instead of updating a row that was never created. The name and tipo typed
                    // by the user stay in the fields.
                    categoria = null;
                    throw e;
                }
            } else {
                // An existing record is updated by filtering on its id.
                dao.updateObject(categoria, "faturacaixacategoria?id=eq." + categoria.getId());
            }
            // The saved object is kept in a local before the reload and rebound after it. The form
            // then shows this in-memory instance, not the one just loaded into the new list.
            FaturaCaixaCategoria salva = categoria;
            carregar();
            editar(salva);
            JOptionPane.showMessageDialog(null, "Categoria salva!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btSalvarActionPerformed

    /**
     * Deleting does nothing while the form describes a new, unsaved category.
     */
    private void btExcluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btExcluirActionPerformed
        try {
            if (categoria == null) {
                return;
            }
            // Any movement that points at this category id, even one, blocks the deletion.
            if (dao.count("faturacaixamovimento?categoria=eq." + categoria.getId()) > 0) {
                JOptionPane.showMessageDialog(null, "Categoria usada em movimentos de caixa!", "Ação Cancelada!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // Only a YES answer deletes. After the delete, the list is reloaded and the form is
            // cleared to a new category.
            if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja excluir a categoria " + categoria.getNome() + "?", "Confirmar", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                dao.excludeObject(categoria, "faturacaixacategoria?id=eq." + categoria.getId());
                carregar();
                editar(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btExcluirActionPerformed

    private void btAjudaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btAjudaActionPerformed
        Ajuda.get(this);
    }//GEN-LAST:event_btAjudaActionPerformed

    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        // Closes the current tab without saving pending edits.
        MenuApp2.getInstance().closeTab();
    }//GEN-LAST:event_btCancelarActionPerformed

    /**
     * Read-only view over categorias. Column 0 shows the name. Any other column shows the tipo
     * label found by indexing TIPOS with the stored tipo, so tipo 0 shows TIPOS[0].
     */
    private class CategoriasTableModel extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            FaturaCaixaCategoria c = categorias.get(rowIndex);
            return columnIndex == 0 ? c.getNome() : FaturaCaixaCategoria.TIPOS[c.getTipo()];
        }

        @Override
        public int getRowCount() {
            return categorias.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }

    /**
     * Fixed columns that map header titles to model columns 0 and 1, with minimum widths of 200
     * and 80 pixels.
     */
    private class CategoriasColumnModel extends DefaultTableColumnModel {

        public CategoriasColumnModel() {
            addColumn(criaColuna(0, "Categoria", 200));
            addColumn(criaColuna(1, "Tipo", 80));
        }

        /**
         * Each column gets its own renderer instance. The columns are built from the model index
         * passed in, so column order matches getValueAt.
         */
        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            col.setCellRenderer(new CategoriasCellRenderer());
            return col;
        }
    }

    /**
     * Draws each cell as a new wrapping JTextArea; the constructor doubles the row height so
     * wrapped text has room. A selected cell takes the table's selection background. Otherwise the
     * background is left to MyTable's striping.
     */
    private class CategoriasCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JTextArea cel = new JTextArea();
            cel.setText(value == null ? "" : String.valueOf(value));
            cel.setLineWrap(true);
            if (isSelected) {
                cel.setBackground(tbl.getSelectionBackground());
            }
            // Rows whose category has tipo 1 are drawn in red. The record is looked up in
            // categorias by the rendered row index.
            if (categorias.get(row).getTipo() == 1) {
                cel.setForeground(Color.RED);
            }
            return cel;
        }
    }

    /**
     * Stripes unselected rows: even rows white, odd rows light grey. For example, row 3 gives 3 %
     * 2 = 1 and is painted grey. A cell is left alone when its background equals the selection
     * colour, which the renderer sets for selected cells.
     */
    private class MyTable extends JTable {

        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);
            if (!c.getBackground().equals(getSelectionBackground())) {
                c.setBackground(row % 2 == 0 ? Color.WHITE : new Color(245, 245, 245));
            }
            return c;
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btAjuda;
    private javax.swing.JButton btCancelar;
    private javax.swing.JButton btExcluir;
    private javax.swing.JButton btNovo;
    private javax.swing.JButton btSalvar;
    /**
     * The items are the TIPOS labels, and the selected index is the tipo value written to and read
     * from each category.
     */
    private javax.swing.JComboBox<String> cbTipo;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JLabel lbNome;
    private javax.swing.JLabel lbTipo;
    private javax.swing.JPanel pnEdicao;
    private javax.swing.JPanel pnbt;
    private javax.swing.JScrollPane scroll;
    private javax.swing.JSplitPane split;
    /**
     * Declared as JTable but created as MyTable in initComponents, which supplies the row
     * striping.
     */
    private javax.swing.JTable tbl;
    private javax.swing.JTextField txtNome;
    // End of variables declaration//GEN-END:variables
}

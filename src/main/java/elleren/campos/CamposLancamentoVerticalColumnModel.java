/*
 * Builds the two columns used with CamposLancamentoVerticalTableModel: a field-name column and an
 * editable value column. Both share a renderer that adds the field type's icon to the name cell.
 * The value editor asks the table model for the row's options. It offers a combo box when there
 * are options and a text field otherwise, and either one ends editing on selection or Enter.
 */
package elleren.campos;

import ceresonemodel.campos.CampoLancamentoAnaliseParametro;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import elleren.visao.MenuApp2;

/**
 * Colunas da tabela vertical de campos de lançamento (CamposLancamentoVerticalTableModel): nome do campo com o ícone
 * do tipo e valor, editado em caixa de texto ou, nos campos de seleção única, numa lista das opções.
 */
public class CamposLancamentoVerticalColumnModel extends DefaultTableColumnModel {

    public CamposLancamentoVerticalColumnModel() {
        super();
        this.addColumn(criaColuna(0, "Campo", 200));
        this.addColumn(criaColuna(1, "Valor", 400));
    }

    private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
        // The model index ties this column to column 0 or 1 of getValueAt.
        TableColumn col = new TableColumn(columnIndex);
        col.setHeaderRenderer(null);
        col.setHeaderValue(titulo);
        col.setPreferredWidth(largura);
        col.setCellRenderer(new CamposRenderer());
        // Only column 1 gets an editor, matching the model, which marks only column 1 editable.
        if (columnIndex == 1) {
            col.setCellEditor(new CampoEditor());
        }
        return col;
    }

    private class CamposRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // The renderer component is reused across cells, so the icon is cleared on every call;
            // otherwise a name cell's icon would show on later cells.
            label.setIcon(null);
            // With any other table model, the instanceof check makes the renderer show no icon
            // instead of failing.
            if (column == 0 && table.getModel() instanceof CamposLancamentoVerticalTableModel) {
                CampoLancamentoAnaliseParametro campo = ((CamposLancamentoVerticalTableModel) table.getModel()).getCampo(row);
                if (campo.getView_tipo() != null) {
                    label.setIcon(MenuApp2.getIconCampo(campo.getView_tipo()));
                }
            }
            return label;
        }
    }

    private class CampoEditor extends AbstractCellEditor implements TableCellEditor {

        /**
         * Component built by the latest getTableCellEditorComponent call, which builds a new one
         * for each edit. getCellEditorValue reads from it.
         */
        private JComponent componente;

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // The cast expects the table to use CamposLancamentoVerticalTableModel. A null result
            // means the field is not single-choice or the lookup failed, and then a text field is
            // used.
            String[] opcoes = ((CamposLancamentoVerticalTableModel) table.getModel()).getOpcoes(row);
            if (opcoes != null) {
                JComboBox<String> cb = new JComboBox<>(opcoes);
                // An empty first item lets the user clear the choice.
                cb.insertItemAt("", 0);
                cb.setSelectedItem(value == null ? "" : value);
                // Picking an item ends editing at once, as Enter does in the text field. The table
                // then passes getCellEditorValue to setValueAt.
                cb.addActionListener(e -> stopCellEditing());
                componente = cb;
            } else {
                JTextField txt = new JTextField(value == null ? "" : value.toString());
                txt.addActionListener(e -> stopCellEditing());
                componente = txt;
            }
            return componente;
        }

        @Override
        public Object getCellEditorValue() {
            if (componente instanceof JComboBox) {
                return ((JComboBox) componente).getSelectedItem();
            }
            return ((JTextField) componente).getText();
        }
    }
}

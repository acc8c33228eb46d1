/*
 * Lets a JTable edit a cell through one shared Swing component supplied by the caller: each edit
 * loads the cell value into it as text, stopping tries to commit a formatted field's value, and
 * the table then reads the component's current text back as the new cell value.
 */
package elleren.utils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

/**
 * Editor de célula que usa o componente informado (normalmente um campo de
 * texto já formatado). O valor editado é o texto do campo.
 */
public class GenericTableCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final JComponent componente;

    public GenericTableCellEditor(JComponent componente) {
        this.componente = componente;
        // Pressing Enter in a formatted field fires an action event, so this routes it to
        // stopCellEditing and ends the edit.
        if (componente instanceof JFormattedTextField) {
            ((JFormattedTextField) componente).addActionListener((ActionEvent e) -> stopCellEditing());
        }
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (componente instanceof JFormattedTextField) {
            JFormattedTextField f = (JFormattedTextField) componente;
            // Clearing the value first drops whatever the previous cell left committed in the
            // shared field before its text is replaced.
            f.setValue(null);
            f.setText(value == null ? "" : String.valueOf(value));
        } else if (componente instanceof JTextComponent) {
            ((JTextComponent) componente).setText(value == null ? "" : String.valueOf(value));
        }
        return componente;
    }

    @Override
    public Object getCellEditorValue() {
        if (componente instanceof JTextComponent) {
            return ((JTextComponent) componente).getText();
        }
        return null;
    }

    @Override
    public boolean stopCellEditing() {
        if (componente instanceof JFormattedTextField) {
            // Text that does not parse is left as typed and the edit still stops, so
            // getCellEditorValue returns that raw text.
            try {
                ((JFormattedTextField) componente).commitEdit();
            } catch (java.text.ParseException e) {
                // mantem o texto digitado
            }
        }
        return super.stopCellEditing();
    }
}

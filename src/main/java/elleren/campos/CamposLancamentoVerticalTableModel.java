/*
 * Presents a list of launch fields as rows of name and value, and writes edits straight into the
 * field objects of the shared list. getOpcoes resolves single-choice options through CampoInfo and
 * the DAO. The column model's editor calls it each time an edit starts, so a lookup runs on every
 * edit of such a field.
 */
package elleren.campos;

import ceresonemodel.campos.CampoInfo;
import ceresonemodel.campos.CampoLancamentoAnaliseParametro;
import ceresonemodel.campos.CampoconfiguracaoParametro;
import ceresonemodel.dao.DAO_LAB;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * Campos de lançamento na vertical (uma linha por campo: nome e valor), como os campos do laudo em FrmGerarLaudos.
 * O valor editado fica no próprio campo; quem usa grava a lista (dao.salvarCampos).
 */
public class CamposLancamentoVerticalTableModel extends AbstractTableModel {

    /**
     * Kept by reference, so edits change the caller's objects, and the caller's list sets the row
     * count.
     */
    private List<CampoLancamentoAnaliseParametro> campos;
    private DAO_LAB dao;

    public CamposLancamentoVerticalTableModel(List<CampoLancamentoAnaliseParametro> campos, DAO_LAB dao) {
        this.campos = campos;
        this.dao = dao;
    }

    @Override
    public int getRowCount() {
        return campos.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        CampoLancamentoAnaliseParametro campo = campos.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return campo.getView_parametro_nome();
            case 1:
                return campo.getValor();
            default:
                return null;
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex == 1;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (columnIndex == 1) {
            // Values are trimmed before they are stored, so " 12 " becomes "12"; null stays null.
            campos.get(rowIndex).setValor(aValue == null ? null : aValue.toString().trim());
            // Only the edited cell is reported as changed.
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    public CampoLancamentoAnaliseParametro getCampo(int rowIndex) {
        return campos.get(rowIndex);
    }

    /** Opções do campo de seleção única (parâmetro "opcoes", separadas por ';'), ou null para os demais tipos. */
    public String[] getOpcoes(int rowIndex) {
        CampoLancamentoAnaliseParametro campo = campos.get(rowIndex);
        // Only the view type Selecao_Unica yields options; any other type, including null, returns
        // null.
        if (!"Selecao_Unica".equals(campo.getView_tipo())) {
            return null;
        }
        try {
            CampoconfiguracaoParametro p = CampoInfo.getParametro(campo.getCampoconfiguracao(), "opcoes", dao);
            // A missing parameter or value gives an empty array, and then the editor shows only
            // the blank item. "a;b;c" gives three options.
            return (p == null || p.getValor() == null) ? new String[0] : p.getValor().split(";");
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
            // After the error is shown, null makes the editor fall back to a text field.
            return null;
        }
    }
}

/*
 * Modal dialog that asks for one value per input parameter of a recommendation and hands the
 * answers back through a static field. getAmostras builds the dialog. Its constructor loads the
 * recommendation's parameters that are neither results nor of calculation type, sorted by
 * description, and adds one table row per parameter. If there are none, an empty list comes back
 * without showing anything. Otherwise setVisible blocks until OK fills selecionados, or until
 * Cancel or closing leaves it null. Table model rows and the parametros list share indexes, and
 * both the cell editor override and the OK handler depend on that.
 */
package elleren.ceresfert;

import ceres_fert.Parametro;
import ceres_fert.Recomendacao;
import ceres_fert.Recomendacao_parametro;
import ceresonemodel.dao.DAO_CERES_FERT;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import elleren.ElleRen;
import elleren.ParametrosCeres2;
import elleren.visao.MenuApp2;

/** Valores dos parâmetros de entrada da recomendação, informados antes de gerar as recomendações. */
public class FrmSelecionaRecomendacoesParametros extends javax.swing.JDialog {

    private DAO_CERES_FERT dao_fert;
    private Recomendacao recomendacao;
    private List<Parametro> parametros;
    /**
     * Static so getAmostras can read the answer after the dialog is disposed; null means cancelled
     * or closed. Every new dialog overwrites it, so only one of these dialogs can be in use at a
     * time.
     */
    private static List<Recomendacao_parametro> selecionados;

    public FrmSelecionaRecomendacoesParametros(Recomendacao recomendacao) throws Exception {
        super(MenuApp2.getInstance());
        this.recomendacao = recomendacao;
        this.dao_fert = ElleRen.DAO_CERES_FERT_;
        // Cleared first so a result left over from an earlier dialog is never returned.
        selecionados = null;
        // Modal, so setVisible in getAmostras does not return until the dialog is hidden.
        setModal(true);
        initComponents();
        btOK.setIcon(MenuApp2.ICON_OK);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        tbl.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
        // The filter selects parameters of this recommendation with resultado false and tipo other
        // than TIPO_CALCULO, ordered by descricao. Arrays.asList gives a fixed-size list whose
        // order fixes the row order.
        parametros = Arrays.asList(dao_fert.listObject(Parametro[].class, "parametro?recomendacao=eq." + recomendacao.getId() + "&resultado=eq.false&tipo=neq." + Parametro.TIPO_CALCULO + "&order=descricao"));
        DefaultTableModel model = (DefaultTableModel) tbl.getModel();
        for (Parametro p : parametros) {
            // The Valor column starts as null, so the OK check forces the user to type each value.
            model.addRow(new Object[]{p.getDescricao(), null, p.getUnidade()});
        }
    }

    /**
     * Three outcomes: an empty list when the recommendation has no input parameters, null when the
     * user cancels or closes the dialog, and otherwise one entry per parameter in row order.
     */
    public static List<Recomendacao_parametro> getAmostras(Recomendacao recomendacao) throws Exception {
        FrmSelecionaRecomendacoesParametros frm = new FrmSelecionaRecomendacoesParametros(recomendacao);
        if (frm.parametros.isEmpty()) {
            return new ArrayList<>();
        }
        frm.setVisible(true);
        return selecionados;
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        pnTable = new javax.swing.JPanel();
        pnFiltroCampo = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        btOK = new javax.swing.JButton();
        btCancelar = new javax.swing.JButton();
        scroll = new javax.swing.JScrollPane();
        tbl = new javax.swing.JTable() {
            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                // Maps the view row back to the model row, which equals the index in parametros
                // because rows were added in that order.
                Parametro p = parametros.get(convertRowIndexToModel(row));
                if (column == 1 && Parametro.TIPO_SELECAO_UNICA.equals(p.getTipo()) && p.getOpcoes() != null) {
                    // Only single-selection parameters that have options get a combo box, built
                    // from the options split on ";"; for example "Baixo;Médio;Alto" offers three
                    // choices. All other cells use the default text editor.
                    return new DefaultCellEditor(new JComboBox<>(p.getOpcoes().split(";")));
                }
                return super.getCellEditor(row, column);
            }
        };

        // Closing through the window frame disposes the dialog without touching selecionados,
        // which therefore stays null, as with Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Parâmetros da recomendação");
        getContentPane().setLayout(new java.awt.CardLayout());

        pnTable.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Parâmetros de entrada:", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("MS Sans Serif", 1, 12))); // NOI18N
        pnTable.setLayout(new java.awt.GridBagLayout());

        pnFiltroCampo.setLayout(new java.awt.GridBagLayout());

        jLabel1.setText("Informe o valor de cada parâmetro:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        pnFiltroCampo.add(jLabel1, gridBagConstraints);

        jPanel2.setLayout(new java.awt.GridLayout(1, 0));

        btOK.setText("OK");
        btOK.setFocusable(false);
        btOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btOKActionPerformed(evt);
            }
        });
        jPanel2.add(btOK);

        btCancelar.setText("Cancelar");
        btCancelar.setFocusable(false);
        btCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        jPanel2.add(btCancelar);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnFiltroCampo.add(jPanel2, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        pnTable.add(pnFiltroCampo, gridBagConstraints);

        tbl.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {},
            new String [] { "Parâmetro", "Valor", "Unidade" }
        ) {
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                // Only the Valor column can be edited.
                return columnIndex == 1;
            }
        });
        scroll.setViewportView(tbl);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnTable.add(scroll, gridBagConstraints);

        getContentPane().add(pnTable, "card3");

        setSize(new java.awt.Dimension(572, 400));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        selecionados = null;
        setVisible(false);
        dispose();
    }//GEN-LAST:event_btCancelarActionPerformed

    private void btOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btOKActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Commits the value still being typed, so it reaches the model before the loop reads
            // it.
            if (tbl.isEditing()) {
                tbl.getCellEditor().stopCellEditing();
            }
            List<Recomendacao_parametro> lista = new ArrayList<>();
            for (int i = 0; i < parametros.size(); i++) {
                // Reads the model by index i, so the value pairs with parametros.get(i).
                Object valor = tbl.getModel().getValueAt(i, 1);
                // A null or blank value throws. The catch shows the message and the dialog stays
                // open, with selecionados unchanged.
                if (valor == null || valor.toString().trim().equals("")) {
                    throw new Exception("Informe o valor do parâmetro " + parametros.get(i) + "!");
                }
                // Stores the trimmed value as text, together with the parameter id.
                Recomendacao_parametro rp = new Recomendacao_parametro(parametros.get(i).getId(), valor.toString().trim());
                rp.setDescricao(parametros.get(i).getDescricao());
                lista.add(rp);
            }
            // Assigned only after every row has passed the check, so a half-built list is never
            // handed back.
            selecionados = lista;
            setVisible(false);
            dispose();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            // The cursor is reset whether the values were accepted or an error was shown.
            setCursor(null);
        }
    }//GEN-LAST:event_btOKActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btCancelar;
    private javax.swing.JButton btOK;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel pnFiltroCampo;
    private javax.swing.JPanel pnTable;
    private javax.swing.JScrollPane scroll;
    private javax.swing.JTable tbl;
    // End of variables declaration//GEN-END:variables
}

/*
 * Modal dialog that lists the soil results of an order from DataCeres, lets the user tick which
 * ones to use and choose a per-sample option for each. The constructor requires an order
 * synchronized with DataCeres and sets up the Opção column from the recommendation's options. It
 * then loads the results ordered by numerolab and adds one row per result, all ticked. OK writes
 * the chosen option into each ticked ResultadoSolo and gathers those into the static selecionadas;
 * Cancel or closing leaves it null. Model rows and the resultado list share indexes.
 */
package elleren.ceresfert;

import ceres_fert.Recomendacao;
import ceresonemodel.analise.Pedido;
import ceresonemodel.dao.DAO_DATACERES;
import ceresonemodel.dataceres.ResultadoSolo;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import elleren.ElleRen;
import elleren.visao.MenuApp2;

/**
 * Escolha dos resultados de solo do pedido publicados no DataCeres (resultados_solos) para gerar a recomendação,
 * com a opção específica de cada amostra.
 */
public class FrmSelecionarAmostrasDataCeres extends javax.swing.JDialog {

    private DAO_DATACERES dao_dataceres;
    private List<ResultadoSolo> resultado;
    /**
     * Static so getAmostras can read it after the dialog is disposed; null means cancelled, closed
     * or never confirmed.
     */
    private static List<ResultadoSolo> selecionadas;

    public FrmSelecionarAmostrasDataCeres(Pedido pedido, Recomendacao recomendacao) throws Exception {
        super(MenuApp2.getInstance());
        this.dao_dataceres = ElleRen.DAO_DATACERES_;
        // Cleared before the checks below, so a failed construction never leaves an older
        // selection behind.
        selecionadas = null;
        setModal(true);
        initComponents();
        btOK.setIcon(MenuApp2.ICON_OK);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        // Without a DataCeres id the constructor throws before any query, and getAmostras passes
        // the exception on without showing the dialog.
        if (pedido.getDataceres_id() == null) {
            throw new Exception("Pedido não sincronizado com o DataCeres!");
        }
        String[] opcoes = recomendacao.getOpcoes_amostra_array();
        if (opcoes.length > 0) {
            // View column 5 is still Opção at this point, because nothing has been removed yet.
            tbl.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(new JComboBox<>(opcoes)));
        } else {
            // removeColumn only hides the column from the view; the model keeps all six columns,
            // so the OK handler can still read model index 5.
            tbl.removeColumn(tbl.getColumnModel().getColumn(5));
        }
        resultado = Arrays.asList(dao_dataceres.listObject(ResultadoSolo[].class, "resultados_solos?pedidoid=eq." + pedido.getDataceres_id() + "&order=numerolab"));
        DefaultTableModel model = (DefaultTableModel) tbl.getModel();
        for (ResultadoSolo r : resultado) {
            // Keeps the result's own option when it is non-null, keeps it even if null when the
            // recommendation has no options, and otherwise defaults to the first option. With
            // options {"A","B"}, a result holding null gets "A" and a result holding "B" keeps
            // "B".
            String opcao = r.getOpcoes_amostra() != null || opcoes.length == 0 ? r.getOpcoes_amostra() : opcoes[0];
            // Every row starts ticked, which matches ckTodas starting selected.
            model.addRow(new Object[]{true, r.getNumerolab(), r.getDescricao(), r.getTalhao(), r.getProfundidade(), opcao});
        }
    }

    public static List<ResultadoSolo> getAmostras(Pedido pedido, Recomendacao recomendacao) throws Exception {
        FrmSelecionarAmostrasDataCeres frm = new FrmSelecionarAmostrasDataCeres(pedido, recomendacao);
        // Blocks here, since the dialog is modal, until OK, Cancel or close hides it.
        frm.setVisible(true);
        return selecionadas;
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        pnTable = new javax.swing.JPanel();
        pnFiltroCampo = new javax.swing.JPanel();
        ckTodas = new javax.swing.JCheckBox();
        jPanel2 = new javax.swing.JPanel();
        btOK = new javax.swing.JButton();
        btCancelar = new javax.swing.JButton();
        scroll = new javax.swing.JScrollPane();
        tbl = new javax.swing.JTable();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Amostras do DataCeres");
        getContentPane().setLayout(new java.awt.CardLayout());

        pnTable.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Resultados de solo do pedido (DataCeres):", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("MS Sans Serif", 1, 12))); // NOI18N
        pnTable.setLayout(new java.awt.GridBagLayout());

        pnFiltroCampo.setLayout(new java.awt.GridBagLayout());

        ckTodas.setSelected(true);
        ckTodas.setText("Todas");
        ckTodas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckTodasActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        pnFiltroCampo.add(ckTodas, gridBagConstraints);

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
            new String [] { "", "Nº Lab", "Descrição", "Talhão", "Profundidade", "Opção" }
        ) {
            // Declaring column 0 as Boolean makes JTable draw and edit it as a checkbox, and the
            // OK handler relies on this when it casts the value to Boolean.
            Class[] types = new Class [] { java.lang.Boolean.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                // Indexes are model columns: only the tick and the option can be edited.
                return columnIndex == 0 || columnIndex == 5;
            }
        });
        // Narrows the tick column to 30 pixels.
        tbl.getColumnModel().getColumn(0).setMaxWidth(30);
        scroll.setViewportView(tbl);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnTable.add(scroll, gridBagConstraints);

        getContentPane().add(pnTable, "card3");

        setSize(new java.awt.Dimension(700, 600));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void ckTodasActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckTodasActionPerformed
        // Sets every row's tick to the checkbox state. Ticks changed one by one afterwards do not
        // update ckTodas.
        for (int i = 0; i < tbl.getModel().getRowCount(); i++) {
            tbl.getModel().setValueAt(ckTodas.isSelected(), i, 0);
        }
    }//GEN-LAST:event_ckTodasActionPerformed

    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        selecionadas = null;
        setVisible(false);
        dispose();
    }//GEN-LAST:event_btCancelarActionPerformed

    private void btOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btOKActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Commits a pending edit, such as a combo choice, so the model holds it before the
            // loop reads it.
            if (tbl.isEditing()) {
                tbl.getCellEditor().stopCellEditing();
            }
            selecionadas = new ArrayList<>();
            for (int i = 0; i < resultado.size(); i++) {
                // Model row i corresponds to resultado.get(i); unticked rows are skipped.
                if ((Boolean) tbl.getModel().getValueAt(i, 0)) {
                    ResultadoSolo r = resultado.get(i);
                    // Writes the chosen option into the ResultadoSolo object itself, so the caller
                    // receives it on each returned element.
                    r.setOpcoes_amostra((String) tbl.getModel().getValueAt(i, 5));
                    selecionadas.add(r);
                }
            }
            // Hiding the dialog releases the blocked setVisible call in getAmostras, which then
            // returns selecionadas.
            setVisible(false);
            dispose();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btOKActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btCancelar;
    private javax.swing.JButton btOK;
    private javax.swing.JCheckBox ckTodas;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel pnFiltroCampo;
    private javax.swing.JPanel pnTable;
    private javax.swing.JScrollPane scroll;
    private javax.swing.JTable tbl;
    // End of variables declaration//GEN-END:variables
}

/*
 * Panel inside FrmConfigurarRecomendacoes where the user chooses which fields of one integration
 * in the ceres database the recommendation's formulas use. atualiza loads that integration's
 * fields through dao_ceres, ordered by ordem and subordem, and ticks those whose name is in the
 * recommendation's saved list. Save joins the ticked names with ";" in table order, or stores null
 * when none is ticked, and updates the recommendation through dao_fert. Errors from loading or
 * saving are shown in a message dialog and are not passed on.
 */
package elleren.ceresfert;

import ceres_fert.Recomendacao;
import ceresonemodel.analise.integracoes.IntegracaoCampo;
import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_CERES_FERT;

import java.awt.Cursor;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import elleren.ElleRen;
import elleren.visao.MenuApp2;

/**
 * Campos do DataCeres Solos (integracaocampo da integração "DataCeres Solo", banco ceres) usados nas fórmulas
 * da recomendação: recomendacao.parametros_dataceres_solo.
 */
public class SubCamposDataCeresSolo extends javax.swing.JPanel {

    /**
     * Integration id used to filter integracaocampo.
     */
    private static final long INTEGRACAO_DATACERES_SOLO = 75553;

    private FrmConfigurarRecomendacoes frm;
    private Recomendacao recomendacao;
    private DAO_CERES_FERT dao_fert;
    private DAO_CERES dao_ceres;
    private List<IntegracaoCampo> campos;

    public SubCamposDataCeresSolo(FrmConfigurarRecomendacoes frm, Recomendacao recomendacao) {
        this.frm = frm;
        this.recomendacao = recomendacao;
        this.dao_fert = ElleRen.DAO_CERES_FERT_;
        this.dao_ceres = ElleRen.DAO_CERES_;
        initComponents();
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        atualiza();
    }

    private void atualiza() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The list is replaced on each call and gives the row order of the table.
            campos = Arrays.asList(dao_ceres.listObject(IntegracaoCampo[].class, "integracaocampo?integracao=eq." + INTEGRACAO_DATACERES_SOLO + "&order=ordem,subordem"));
            // A field is ticked only when its name equals an entry of the saved array exactly.
            List<String> selecionados = Arrays.asList(recomendacao.getParametros_dataceres_solo_array());
            DefaultTableModel model = (DefaultTableModel) tbl.getModel();
            // Clears old rows so a repeated call does not duplicate them.
            model.setRowCount(0);
            for (IntegracaoCampo campo : campos) {
                model.addRow(new Object[]{selecionados.contains(campo.getNome()), campo.getNome(), campo.getDescricao()});
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scroll = new javax.swing.JScrollPane();
        tbl = new javax.swing.JTable();
        jPanel1 = new javax.swing.JPanel();
        btSalvar = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        scroll.setBorder(javax.swing.BorderFactory.createTitledBorder("Campos do DataCeres Solos usados nas fórmulas (DC@campo):"));

        tbl.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {},
            new String [] { "Usar", "Campo", "Descrição" }
        ) {
            Class[] types = new Class [] { java.lang.Boolean.class, java.lang.String.class, java.lang.String.class };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                // Only the Usar column can be edited.
                return columnIndex == 0;
            }
        });
        tbl.getColumnModel().getColumn(0).setMaxWidth(60);
        scroll.setViewportView(tbl);

        add(scroll, java.awt.BorderLayout.CENTER);

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        jPanel1.add(btSalvar);

        add(jPanel1, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    private void btSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btSalvarActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Commits a checkbox edit still in progress so the loop reads its final state.
            if (tbl.isEditing()) {
                tbl.getCellEditor().stopCellEditing();
            }
            String selecionados = "";
            // Loops over the view row count but reads model rows; the two stay aligned only while
            // no sorter or filter is set on the table.
            for (int i = 0; i < tbl.getRowCount(); i++) {
                if ((Boolean) tbl.getModel().getValueAt(i, 0)) {
                    // Column 1 holds the field name; for example, ticking N and then P gives
                    // "N;P".
                    selecionados += (selecionados.equals("") ? "" : ";") + tbl.getModel().getValueAt(i, 1);
                }
            }
            // No ticked field stores null rather than an empty string.
            recomendacao.setParametros_dataceres_solo(selecionados.equals("") ? null : selecionados);
            // Sends the whole recommendation object, filtered by its id, so any other fields
            // already changed in memory are saved too.
            dao_fert.updateObject(recomendacao, "recomendacao?id=eq." + recomendacao.getId());
            JOptionPane.showMessageDialog(null, "Informações alteradas com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btSalvarActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btSalvar;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane scroll;
    private javax.swing.JTable tbl;
    // End of variables declaration//GEN-END:variables
}

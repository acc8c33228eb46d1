/*
 * Lists the values stored for one recommendation in view_recomendacao_resultado, read-only, and
 * prints them. atualiza runs on construction and on Atualizar. It fetches the rows as maps, clears
 * the table and adds one row per map. Imprimir prints the table as it is currently shown.
 */
package elleren.ceresfert;

import ceresonemodel.utils.CampoData;
import ceres_fert.Recomendacao;
import ceresonemodel.dao.DAO_CERES_FERT;

import java.awt.Cursor;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import elleren.ElleRen;
import elleren.visao.MenuApp2;

/** Relatório dos valores gerados pela recomendação (view_recomendacao_resultado), para conferir e imprimir. */
public class SubRelatorioRecomendacao extends javax.swing.JPanel {

    private FrmConfigurarRecomendacoes frm;
    private Recomendacao recomendacao;
    private DAO_CERES_FERT dao_fert;

    public SubRelatorioRecomendacao(FrmConfigurarRecomendacoes frm, Recomendacao recomendacao) {
        this.frm = frm;
        this.recomendacao = recomendacao;
        this.dao_fert = ElleRen.DAO_CERES_FERT_;
        initComponents();
        btAtualizar.setIcon(MenuApp2.ICON_ATUALIZAR);
        btImprimir.setIcon(MenuApp2.ICON_IMPRIMIR);
        atualiza();
    }

    /**
     * Null-safe cell text: null becomes an empty string.
     */
    private static String texto(Object o) {
        return o == null ? "" : o.toString();
    }

    /**
     * A numeric value is taken as milliseconds since the epoch and formatted by CampoData.
     * Anything else, including null, goes through texto.
     */
    private static String data(Object o) {
        return o instanceof Number ? CampoData.dataHoraToString(new Date(((Number) o).longValue())) : texto(o);
    }

    private void atualiza() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Filters on this recommendation's id and orders by criadoem, newest first, then by
            // resultadosolo and descricao.
            Map[] linhas = dao_fert.listObject(Map[].class, "view_recomendacao_resultado?recomendacao=eq." + recomendacao.getId() + "&order=criadoem.desc,resultadosolo,descricao");
            DefaultTableModel model = (DefaultTableModel) tbl.getModel();
            // Clearing first makes a refresh replace the rows instead of appending duplicates.
            model.setRowCount(0);
            for (Map l : linhas) {
                // The value and unit are joined with a space and trimmed. So 12.5 with no unit
                // shows "12.5", and an empty value with a unit shows just the unit.
                model.addRow(new Object[]{data(l.get("criadoem")), texto(l.get("resultadosolo")), texto(l.get("opcoes_amostra")),
                    texto(l.get("descricao")), (texto(l.get("valor")) + " " + texto(l.get("view_parametro_unidade"))).trim()});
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
        btAtualizar = new javax.swing.JButton();
        btImprimir = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        scroll.setBorder(javax.swing.BorderFactory.createTitledBorder("Recomendações geradas:"));

        tbl.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {},
            new String [] { "Gerado em", "Amostra (DataCeres)", "Opção", "Parâmetro", "Valor" }
        ) {
            // Cells are never editable; the table is only for checking and printing.
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        });
        // Clicking a header re-sorts the view only; the model keeps the fetched order.
        tbl.setAutoCreateRowSorter(true);
        scroll.setViewportView(tbl);

        add(scroll, java.awt.BorderLayout.CENTER);

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        btAtualizar.setText("Atualizar");
        btAtualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                atualiza();
            }
        });
        jPanel1.add(btAtualizar);

        btImprimir.setText("Imprimir");
        btImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btImprimirActionPerformed(evt);
            }
        });
        jPanel1.add(btImprimir);

        add(jPanel1, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    private void btImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btImprimirActionPerformed
        try {
            // Columns are scaled to the page width. The header names the recommendation, and
            // JTable.print fills the footer's {0} with the page number.
            tbl.print(JTable.PrintMode.FIT_WIDTH, new MessageFormat("Recomendação " + recomendacao), new MessageFormat("{0}"));
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btImprimirActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btAtualizar;
    private javax.swing.JButton btImprimir;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane scroll;
    private javax.swing.JTable tbl;
    // End of variables declaration//GEN-END:variables
}

/*
 * Modal dialog that splits the part of an invoice's net value not yet covered by its existing
 * installments into new installments. The constructor computes that remaining amount once. Gerar
 * builds an in-memory preview from the installment count, the first due date and the day interval,
 * and the table shows only that preview. OK inserts each previewed installment, calls the DAO's
 * saldo function for the invoice and logs the old and new installments together. Gerar must run
 * before OK, and running it again discards the earlier preview.
 */
package elleren.visao.fatura;

import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.fatura.Fatura;
import ceresonemodel.fatura.FaturaParcela;
import ceresonemodel.log.LogUtils;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.CampoMoeda;
import ceresonemodel.utils.Estatistica;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import elleren.visao.MenuApp2;

/**
 * Divide o valor ainda não parcelado de uma fatura em parcelas (faturaparcela).
 */
public class FrmAddParcelas extends JDialog {

    private DAO_LAB dao;
    private Fatura fatura;
    /**
     * Installments already on the invoice; read for the remaining amount, for numbering and for
     * the log, and never modified here.
     */
    private List<FaturaParcela> existentes;
    /**
     * Preview list; each gerar replaces it, and the table model and OK read it.
     */
    private List<FaturaParcela> novas = new ArrayList<>();
    /**
     * Remaining amount to split, rounded to 2 decimals; set only in the constructor.
     */
    private float valor;
    /**
     * Created with the field so the constructor can place it into pnVencimento once initComponents
     * has built that panel.
     */
    private CampoData txtVencimento = new CampoData();

    public FrmAddParcelas(Fatura fatura, List<FaturaParcela> parcelas) {
        // The main window is the owner; modality is set inside initComponents.
        super(MenuApp2.getInstance());
        this.fatura = fatura;
        this.existentes = parcelas;
        dao = MenuApp2.getInstance().getDAO_LAB();
        initComponents();
        btGerar.setIcon(MenuApp2.ICON_GERAR);
        btOk.setIcon(MenuApp2.ICON_OK);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        pnVencimento.add(txtVencimento);
        // Net value minus every existing installment. For example, net 500.00 with installments of
        // 200.00 and 100.00 leaves 200.00. The rounding removes float noise from the subtractions.
        // The result can be zero or negative, which OK refuses.
        valor = fatura.getValorliquido();
        for (FaturaParcela p : parcelas) {
            valor -= p.getValor();
        }
        valor = Estatistica.arredondar(valor, 2);
        pnDados.setBorder(javax.swing.BorderFactory.createTitledBorder("Fatura " + fatura + " - valor a parcelar: " + CampoMoeda.floatToMoeda(valor)));
        // Default first due date is 30 days after today.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 30);
        txtVencimento.setValor(c.getTime());
        // The model starts on the empty preview list, so only headers show until Gerar.
        tbl.setModel(new ParcelasTableModel());
    }

    /**
     * Because the dialog is modal, this returns only after it has been closed.
     */
    public static void adicionar(Fatura fatura, List<FaturaParcela> parcelas) {
        FrmAddParcelas frm = new FrmAddParcelas(fatura, parcelas);
        frm.setVisible(true);
    }

    /**
     * The spinner range 1..120 keeps n at least 1, so the division is safe. With 100.00 split 3
     * ways every 30 days from day d, the installments are 33.33 on d, 33.33 on d+30 and 100 -
     * 66.66 = 33.34 on d+60. With 2 existing installments, they are numbered 3, 4 and 5.
     */
    private void gerar() {
        novas = new ArrayList<>();
        int n = (Integer) spParcelas.getValue();
        float valor_parcela = Estatistica.arredondar(valor / n, 2);
        Calendar c = Calendar.getInstance();
        c.setTime(txtVencimento.getValor());
        for (int i = 0; i < n; i++) {
            FaturaParcela p = new FaturaParcela();
            p.setFatura(fatura.getId());
            p.setNumeroparcela(existentes.size() + i + 1);
            p.setDatavencimento(c.getTime());
            // a última parcela leva a diferença do arredondamento
            p.setValor(i < n - 1 ? valor_parcela : Estatistica.arredondar(valor - valor_parcela * (n - 1), 2));
            novas.add(p);
            // The date moves forward only after the current installment has taken it, so the first
            // installment falls exactly on the chosen date.
            c.add(Calendar.DAY_OF_MONTH, (Integer) spIntervalo.getValue());
        }
        // A new model is set after the list is rebuilt so the table shows the new rows.
        tbl.setModel(new ParcelasTableModel());
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        pnDados = new javax.swing.JPanel();
        lbParcelas = new javax.swing.JLabel();
        spParcelas = new javax.swing.JSpinner();
        lbVencimento = new javax.swing.JLabel();
        pnVencimento = new javax.swing.JPanel();
        lbIntervalo = new javax.swing.JLabel();
        spIntervalo = new javax.swing.JSpinner();
        btGerar = new javax.swing.JButton();
        scroll = new javax.swing.JScrollPane();
        tbl = new javax.swing.JTable();
        pnbt = new javax.swing.JPanel();
        btOk = new javax.swing.JButton();
        btCancelar = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Incluir parcelas");
        setModal(true);

        pnDados.setLayout(new java.awt.GridBagLayout());

        lbParcelas.setText("Nº parcelas:");
        spParcelas.setModel(new javax.swing.SpinnerNumberModel(1, 1, 120, 1));
        lbVencimento.setText("1º vencimento:");
        pnVencimento.setLayout(new java.awt.BorderLayout());
        lbIntervalo.setText("Intervalo (dias):");
        spIntervalo.setModel(new javax.swing.SpinnerNumberModel(30, 1, 365, 1));
        // All six controls share one row. Odd indices are the inputs and take the horizontal
        // weight, while labels keep their natural width. Gerar sits at gridx 6, and the table
        // below spans all 7 columns.
        java.awt.Component[] campos = {lbParcelas, spParcelas, lbVencimento, pnVencimento, lbIntervalo, spIntervalo};
        for (int i = 0; i < campos.length; i++) {
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = i;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints.weightx = i % 2 == 1 ? 1.0 : 0.0;
            gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
            pnDados.add(campos[i], gridBagConstraints);
        }

        btGerar.setText("Gerar");
        btGerar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btGerarActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnDados.add(btGerar, gridBagConstraints);

        scroll.setViewportView(tbl);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnDados.add(scroll, gridBagConstraints);

        getContentPane().add(pnDados, java.awt.BorderLayout.CENTER);

        btOk.setText("OK");
        btOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btOkActionPerformed(evt);
            }
        });
        pnbt.add(btOk);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        pnbt.add(btCancelar);

        getContentPane().add(pnbt, java.awt.BorderLayout.PAGE_END);

        setSize(new java.awt.Dimension(640, 400));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * gerar seeds its calendar from this date, so a null value is refused here.
     */
    private void btGerarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btGerarActionPerformed
        if (txtVencimento.getValor() == null) {
            JOptionPane.showMessageDialog(this, "Data de vencimento inválida!", "Atenção!", JOptionPane.WARNING_MESSAGE);
            return;
        }
        gerar();
    }//GEN-LAST:event_btGerarActionPerformed

    private void btOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btOkActionPerformed
        if (novas.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Gere as parcelas primeiro!", "Atenção!", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Stops when the existing installments already cover the net value, even if a preview was
        // generated.
        if (valor <= 0) {
            JOptionPane.showMessageDialog(this, "Não há valor a parcelar!", "Atenção!", JOptionPane.WARNING_MESSAGE);
            return;
        }
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // An installment with a non-zero id was inserted by an earlier press whose loop
            // stopped on an error. Skipping it lets another press insert only the rest without
            // duplicates.
            for (FaturaParcela p : novas) {
                if (p.getId() != 0) {
                    continue;
                }
                p.setId(dao.getSeq());
                try {
                    dao.includeObject(p, "faturaparcela");
                } catch (Exception e) {
                    // Returns the failed installment to id 0 so a later press tries it again; the
                    // exception then aborts the loop, leaving the installments after it untouched.
                    p.setId(0);
                    throw e;
                }
            }
            // Runs once, after every new installment is stored.
            dao.fnc_update_saldo_faturaparcela(fatura.getId());
            // The log receives the existing and new installments in one list; existentes itself is
            // left unchanged.
            List<FaturaParcela> todas = new ArrayList<>(existentes);
            todas.addAll(novas);
            LogUtils.fatura_alterar_parcelas(fatura, MenuApp2.getInstance().getUsuario().getLogin(), todas, dao);
            JOptionPane.showMessageDialog(this, novas.size() + " Parcela(s) incluída(s)!", "OK!", JOptionPane.INFORMATION_MESSAGE);
            setVisible(false);
            dispose();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btOkActionPerformed

    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        setVisible(false);
        dispose();
    }//GEN-LAST:event_btCancelarActionPerformed

    /**
     * Shows only the preview list, not the existing installments, with number, formatted due date
     * and formatted value; an unknown column yields null.
     */
    private class ParcelasTableModel extends AbstractTableModel {

        private final String[] colunas = {"Parcela", "Vencimento", "Valor"};

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            FaturaParcela p = novas.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return p.getNumeroparcela();
                case 1:
                    return CampoData.dataToString(p.getDatavencimento());
                case 2:
                    return CampoMoeda.floatToMoeda(p.getValor());
            }
            return null;
        }

        @Override
        public String getColumnName(int column) {
            return colunas[column];
        }

        @Override
        public int getRowCount() {
            return novas.size();
        }

        @Override
        public int getColumnCount() {
            return colunas.length;
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btCancelar;
    private javax.swing.JButton btGerar;
    private javax.swing.JButton btOk;
    private javax.swing.JLabel lbIntervalo;
    private javax.swing.JLabel lbParcelas;
    private javax.swing.JLabel lbVencimento;
    private javax.swing.JPanel pnDados;
    private javax.swing.JPanel pnVencimento;
    private javax.swing.JPanel pnbt;
    private javax.swing.JScrollPane scroll;
    private javax.swing.JSpinner spIntervalo;
    private javax.swing.JSpinner spParcelas;
    private javax.swing.JTable tbl;
    // End of variables declaration//GEN-END:variables
}

/*
 * Modal dialog that records payment of one parcela and posts the matching entry into a cash box.
 * The constructor fills the date with the server time and the value with the parcela value, and
 * lists the open cash boxes and the categories whose tipo is 0. On confirm, it writes the payment
 * to the parcela, updates the fatura balance, inserts an entry movement linked to the parcela,
 * then updates the chosen cash box balance. The parcela passed in is changed in place.
 */
package elleren.visao.fatura;

import ceresonemodel.fatura.FaturaCaixaCategoria;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.fatura.FaturaCaixa;
import ceresonemodel.fatura.FaturaCaixaMovimento;
import ceresonemodel.fatura.FaturaParcela;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.CampoMoeda;

import java.awt.Cursor;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import elleren.visao.MenuApp2;

/**
 * Quitação manual de uma parcela: marca o pagamento e lança a entrada no caixa escolhido.
 */
public class FrmQuitarParcela extends JDialog {

    /**
     * Taken from the MenuApp2 singleton in the constructor, the same instance that owns this
     * dialog.
     */
    private DAO_LAB dao;
    private FaturaParcela parcela;
    /**
     * Custom input fields created with the dialog and placed into the empty pnData and pnValor
     * panels after initComponents.
     */
    private CampoData txtData = new CampoData();
    private CampoMoeda txtValor = new CampoMoeda();

    /**
     * The dialog is owned by MenuApp2's window. initComponents must run before the add calls,
     * because the placeholder panels are created there.
     */
    public FrmQuitarParcela(FaturaParcela parcela) {
        super(MenuApp2.getInstance());
        this.parcela = parcela;
        dao = MenuApp2.getInstance().getDAO_LAB();
        initComponents();
        btOk.setIcon(MenuApp2.ICON_OK);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        pnData.add(txtData);
        pnValor.add(txtValor);
        // If any lookup fails, an error is shown, but the dialog is still built, possibly with
        // empty combos. btOk then rejects a missing cash box.
        try {
            pnDados.setBorder(javax.swing.BorderFactory.createTitledBorder("Quitar parcela " + parcela + " - vencimento "
                    + CampoData.dataToString(parcela.getDatavencimento()) + " - " + CampoMoeda.floatToMoeda(parcela.getValor())));
            txtData.setValor(dao.func_server_time());
            txtValor.setValor(parcela.getValor());
            // Only open cash boxes, as returned by the helper in FrmAddCaixaTransferencia, can
            // receive the payment.
            for (FaturaCaixa caixa : FrmAddCaixaTransferencia.getCaixasAbertos(dao)) {
                cbCaixa.addItem(caixa);
            }
            for (FaturaCaixaCategoria c : (FaturaCaixaCategoria[]) dao.listObject(FaturaCaixaCategoria[].class, "faturacaixacategoria?tipo=eq.0&order=nome")) {
                cbCategoria.addItem(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        pnDados = new javax.swing.JPanel();
        lbData = new javax.swing.JLabel();
        pnData = new javax.swing.JPanel();
        lbValor = new javax.swing.JLabel();
        pnValor = new javax.swing.JPanel();
        lbCaixa = new javax.swing.JLabel();
        cbCaixa = new javax.swing.JComboBox<>();
        lbCategoria = new javax.swing.JLabel();
        cbCategoria = new javax.swing.JComboBox<>();
        pnbt = new javax.swing.JPanel();
        btOk = new javax.swing.JButton();
        btCancelar = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Quitar parcela");
        setModal(true);

        pnDados.setLayout(new java.awt.GridBagLayout());
        pnData.setLayout(new java.awt.BorderLayout());
        pnValor.setLayout(new java.awt.BorderLayout());

        lbData.setText("Data pagamento:");
        lbValor.setText("Valor pago:");
        lbCaixa.setText("Caixa:");
        lbCategoria.setText("Categoria:");
        // Labels and fields are paired by index, one grid row each, so both arrays must keep the
        // same length and order.
        javax.swing.JLabel[] rotulos = {lbData, lbValor, lbCaixa, lbCategoria};
        java.awt.Component[] campos = {pnData, pnValor, cbCaixa, cbCategoria};
        for (int i = 0; i < campos.length; i++) {
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
            gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
            pnDados.add(rotulos[i], gridBagConstraints);
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = i;
            gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
            pnDados.add(campos[i], gridBagConstraints);
        }

        getContentPane().add(pnDados, java.awt.BorderLayout.CENTER);

        btOk.setText("Quitar");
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

        // Fixed size. A null reference centres the dialog on the screen.
        setSize(new java.awt.Dimension(480, 260));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Validates before any database write: a cash box is required, the date must be set and the
     * value must be above zero. For example, a value of 0 is rejected. The category may be null
     * and is then stored as null.
     */
    private void btOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btOkActionPerformed
        FaturaCaixa caixa = (FaturaCaixa) cbCaixa.getSelectedItem();
        FaturaCaixaCategoria categoria = (FaturaCaixaCategoria) cbCategoria.getSelectedItem();
        if (caixa == null) {
            JOptionPane.showMessageDialog(this, "Nenhum caixa aberto selecionado!", "Atenção!", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (txtData.getValor() == null || txtValor.getValor() <= 0) {
            JOptionPane.showMessageDialog(this, "Data ou valor inválido!", "Atenção!", JOptionPane.WARNING_MESSAGE);
            return;
        }
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            parcela.setDatapagamento(txtData.getValor());
            parcela.setValor_pgt(txtValor.getValor());
            // The parcela is stored first, then the server recalculates the fatura balance from
            // its parcelas.
            dao.updateObject(parcela, "faturaparcela?id=eq." + parcela.getId());
            dao.fnc_update_saldo_faturaparcela(parcela.getFatura());

            FaturaCaixaMovimento movimento = new FaturaCaixaMovimento();
            // The movement gets its own sequence id. Its datahora is a second server-time call,
            // the moment of posting, not the payment date typed by the user.
            movimento.setId(dao.getSeq());
            movimento.setCaixa(caixa.getId());
            movimento.setTipo(FaturaCaixaMovimento.TIPO_ENTRADA);
            movimento.setClasse(FaturaCaixaMovimento.CLASSE_MANUAL);
            movimento.setCategoria(categoria == null ? null : categoria.getId());
            movimento.setValor(txtValor.getValor());
            movimento.setDatahora(dao.func_server_time());
            movimento.setDescricao("Fatura: " + parcela.getView_fatura_numero_ano() + " - parcela " + parcela.getNumeroparcela());
            movimento.setUsuario(MenuApp2.getInstance().getUsuario().getLogin());
            movimento.setParcela(parcela.getId());
            // The entry is inserted before the cash box balance is recalculated, so the new
            // balance includes this amount.
            dao.includeObject(movimento, "faturacaixamovimento");
            dao.fnc_update_saldo_faturacaixa(caixa.getId());

            JOptionPane.showMessageDialog(this, "Parcela quitada!", "OK!", JOptionPane.INFORMATION_MESSAGE);
            // Hiding the modal dialog returns control to the code that opened it, and dispose then
            // frees the window.
            setVisible(false);
            dispose();
        } catch (Exception e) {
            e.printStackTrace();
            // Only the in-memory datapagamento is cleared, so the caller's parcela no longer reads
            // as paid. valor_pgt and any database writes already made keep their values.
            parcela.setDatapagamento(null);
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btOkActionPerformed

    /**
     * Closes without any database access, leaving the parcela unchanged.
     */
    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        setVisible(false);
        dispose();
    }//GEN-LAST:event_btCancelarActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btCancelar;
    private javax.swing.JButton btOk;
    private javax.swing.JComboBox<FaturaCaixa> cbCaixa;
    private javax.swing.JComboBox<FaturaCaixaCategoria> cbCategoria;
    private javax.swing.JLabel lbCaixa;
    private javax.swing.JLabel lbCategoria;
    private javax.swing.JLabel lbData;
    private javax.swing.JLabel lbValor;
    private javax.swing.JPanel pnData;
    private javax.swing.JPanel pnDados;
    private javax.swing.JPanel pnValor;
    private javax.swing.JPanel pnbt;
    // End of variables declaration//GEN-END:variables
}

/*
 * Modal dialog that moves an amount from one open cash box to another by writing a pair of linked
 * movements. The constructor fills both combo boxes from getCaixasAbertos and preselects the given
 * origin. adicionar shows the dialog, blocks until it is closed, and reports through the
 * transferido flag whether the OK handler finished. btOkActionPerformed validates the choice and
 * the value, then inserts an outgoing movement in the origin and an incoming one in the
 * destination, each pointing at the other's id, and asks the server to recompute each box's
 * balance. getCaixasAbertos is static and package-visible and takes the DAO as an argument.
 */
package elleren.visao.fatura;

import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.fatura.FaturaCaixa;
import ceresonemodel.fatura.FaturaCaixaMovimento;
import ceresonemodel.utils.CampoMoeda;

import java.awt.Cursor;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import elleren.visao.MenuApp2;

/**
 * Transferência de valor entre dois caixas abertos: uma saída no caixa de origem e uma entrada no de destino.
 */
public class FrmAddCaixaTransferencia extends JDialog {

    private DAO_LAB dao;
    /**
     * Currency input field built outside the generated layout; the constructor places it into
     * pnValor.
     */
    private CampoMoeda txtValor = new CampoMoeda();
    /**
     * Set to true only after both movements are saved; adicionar reads it after the modal dialog
     * closes.
     */
    private boolean transferido = false;

    public FrmAddCaixaTransferencia(FaturaCaixa origem) throws Exception {
        super(MenuApp2.getInstance());
        dao = MenuApp2.getInstance().getDAO_LAB();
        initComponents();
        btOk.setIcon(MenuApp2.ICON_OK);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        // pnValor uses BorderLayout, so adding without a constraint puts the field in its center
        // and lets it fill the row.
        pnValor.add(txtValor);
        List<FaturaCaixa> caixas = getCaixasAbertos(dao);
        // Both combos get the same list. The origin is matched by id because the passed origem is
        // not one of the freshly listed instances. The destination is left at the combo's default
        // selection.
        for (FaturaCaixa caixa : caixas) {
            cbOrigem.addItem(caixa);
            cbDestino.addItem(caixa);
            if (origem != null && caixa.getId() == origem.getId()) {
                cbOrigem.setSelectedItem(caixa);
            }
        }
    }

    /** Abre a transferência; true se foi feita. */
    public static boolean adicionar(FaturaCaixa origem) throws Exception {
        FrmAddCaixaTransferencia frm = new FrmAddCaixaTransferencia(origem);
        // The dialog is modal, so setVisible blocks here until OK or Cancelar disposes it; only
        // then is transferido read.
        frm.setVisible(true);
        return frm.transferido;
    }

    /** Caixas abertos que o usuário pode movimentar. */
    static List<FaturaCaixa> getCaixasAbertos(DAO_LAB dao) throws Exception {
        // Lists boxes with status true whose type is not blocked, ordered by type name. For users
        // whose isCeres() is false, an or-filter is added: a box is shown if the login appears
        // anywhere in view_permissoes (case-insensitive, wildcards on both sides) or if its type
        // is not restricted. For login ana the added part is
        // &or=(view_permissoes.ilike.*ana*,view_faturacaixatipo_restrito.eq.false).
        String query = "view_faturacaixa?status=eq.true&view_faturacaixatipo_bloquear=eq.false"
                + (MenuApp2.getInstance().getUsuario().isCeres() ? ""
                : "&or=(view_permissoes.ilike.*" + MenuApp2.getInstance().getUsuario().getLogin() + "*,view_faturacaixatipo_restrito.eq.false)")
                + "&order=view_faturacaixatipo_nome";
        return Arrays.asList((FaturaCaixa[]) dao.listObject(FaturaCaixa[].class, query));
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        pnDados = new javax.swing.JPanel();
        lbOrigem = new javax.swing.JLabel();
        cbOrigem = new javax.swing.JComboBox<>();
        lbDestino = new javax.swing.JLabel();
        cbDestino = new javax.swing.JComboBox<>();
        lbValor = new javax.swing.JLabel();
        pnValor = new javax.swing.JPanel();
        lbDescricao = new javax.swing.JLabel();
        txtDescricao = new javax.swing.JTextField();
        pnbt = new javax.swing.JPanel();
        btOk = new javax.swing.JButton();
        btCancelar = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Transferência entre caixas");
        setModal(true);

        pnDados.setBorder(javax.swing.BorderFactory.createTitledBorder("Transferência entre caixas"));
        pnDados.setLayout(new java.awt.GridBagLayout());
        pnValor.setLayout(new java.awt.BorderLayout());

        lbOrigem.setText("Origem:");
        lbDestino.setText("Destino:");
        lbValor.setText("Valor:");
        lbDescricao.setText("Descrição:");
        // Labels and fields are paired by index, one row each, with labels right-aligned in column
        // 0 and fields stretched in column 1. The loop runs over campos, so both arrays must have
        // the same length.
        javax.swing.JLabel[] rotulos = {lbOrigem, lbDestino, lbValor, lbDescricao};
        java.awt.Component[] campos = {cbOrigem, cbDestino, pnValor, txtDescricao};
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

        setSize(new java.awt.Dimension(450, 250));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void btOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btOkActionPerformed
        try {
            FaturaCaixa origem = (FaturaCaixa) cbOrigem.getSelectedItem();
            FaturaCaixa destino = (FaturaCaixa) cbDestino.getSelectedItem();
            // Rejects an empty combo, which happens when no open box was listed, and the same box
            // id on both sides.
            if (origem == null || destino == null || origem.getId() == destino.getId()) {
                JOptionPane.showMessageDialog(this, "Selecione caixas de origem e destino diferentes!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // Zero and negative amounts are refused; whether each movement adds or subtracts is
            // set by its tipo, not by the sign of the value.
            if (txtValor.getValor() <= 0) {
                JOptionPane.showMessageDialog(this, "Valor inválido!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            if (JOptionPane.showConfirmDialog(this, "Transferir " + CampoMoeda.floatToMoeda(txtValor.getValor()) + " de " + origem + " para " + destino + "?",
                    "Confirmar", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // One server timestamp is taken for both movements, so the pair shares the same
            // datahora.
            Date agora = dao.func_server_time();
            String descricao = txtDescricao.getText().trim();
            FaturaCaixaMovimento saida = new FaturaCaixaMovimento();
            FaturaCaixaMovimento entrada = new FaturaCaixaMovimento();
            // Both ids are drawn before either record is built, so each can store the other's id
            // in transferencia. Deleting one side later uses that link to find its partner.
            saida.setId(dao.getSeq());
            entrada.setId(dao.getSeq());
            saida.setCaixa(origem.getId());
            saida.setTipo(FaturaCaixaMovimento.TIPO_SAIDA);
            // For a destination whose string form is Caixa B and the description troco, this gives
            // "Transferência para Caixa B: troco"; a blank description leaves just "Transferência
            // para Caixa B".
            saida.setDescricao("Transferência para " + destino + (descricao.isEmpty() ? "" : ": " + descricao));
            saida.setTransferencia(entrada.getId());
            entrada.setCaixa(destino.getId());
            entrada.setTipo(FaturaCaixaMovimento.TIPO_ENTRADA);
            entrada.setDescricao("Transferência de " + origem + (descricao.isEmpty() ? "" : ": " + descricao));
            entrada.setTransferencia(saida.getId());
            // The origin's outgoing movement is inserted and its balance recomputed before the
            // destination's. If the second insert throws, the first stays saved and transferido
            // remains false.
            for (FaturaCaixaMovimento m : new FaturaCaixaMovimento[]{saida, entrada}) {
                m.setClasse(FaturaCaixaMovimento.CLASSE_TRANSFERENCIA);
                m.setValor(txtValor.getValor());
                m.setDatahora(agora);
                m.setUsuario(MenuApp2.getInstance().getUsuario().getLogin());
                dao.includeObject(m, "faturacaixamovimento");
                dao.fnc_update_saldo_faturacaixa(m.getCaixa());
            }
            transferido = true;
            JOptionPane.showMessageDialog(this, "Transferência concluída!", "OK!", JOptionPane.INFORMATION_MESSAGE);
            // Hiding and disposing the dialog ends the modal wait in adicionar.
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

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btCancelar;
    private javax.swing.JButton btOk;
    private javax.swing.JComboBox<FaturaCaixa> cbDestino;
    private javax.swing.JComboBox<FaturaCaixa> cbOrigem;
    private javax.swing.JLabel lbDescricao;
    private javax.swing.JLabel lbDestino;
    private javax.swing.JLabel lbOrigem;
    private javax.swing.JLabel lbValor;
    private javax.swing.JPanel pnDados;
    private javax.swing.JPanel pnValor;
    private javax.swing.JPanel pnbt;
    private javax.swing.JTextField txtDescricao;
    // End of variables declaration//GEN-END:variables
}

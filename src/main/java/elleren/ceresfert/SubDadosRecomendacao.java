/*
 * Panel for editing a recommendation's cultivar, description, active flag and list of per-sample
 * options. atualiza copies the object's fields into the widgets and shows the options one per
 * line. Save requires a cultivar and copies the widgets back into the same Recomendacao object. It
 * then joins the non-blank option lines with ";", or stores null when there are none, updates the
 * row through dao_fert and asks the parent form to refresh. The same recommendation's
 * getOpcoes_amostra_array also feeds the option combo in FrmSelecionarAmostrasDataCeres.
 */
package elleren.ceresfert;

import ceres_fert.Recomendacao;
import ceresonemodel.dao.DAO_CERES_FERT;

import java.awt.Cursor;

import javax.swing.JOptionPane;

import elleren.ElleRen;
import elleren.visao.MenuApp2;

/** Dados da recomendação (cultivar, descrição, ativo e opções específicas por amostra): tabela recomendacao. */
public class SubDadosRecomendacao extends javax.swing.JPanel {

    /**
     * Parent form, called after a successful save so it can refresh.
     */
    private FrmConfigurarRecomendacoes frm;
    /**
     * Shared with the parent form; save changes this object in place.
     */
    private Recomendacao recomendacao;
    private DAO_CERES_FERT dao_fert;

    public SubDadosRecomendacao(FrmConfigurarRecomendacoes frm, Recomendacao recomendacao) {
        this.frm = frm;
        this.recomendacao = recomendacao;
        this.dao_fert = ElleRen.DAO_CERES_FERT_;
        initComponents();
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        atualiza();
    }

    /**
     * Fills the widgets from the object; called once, from the constructor.
     */
    private void atualiza() {
        txtCultivar.setText(recomendacao.getCultivar());
        txtDescricao.setText(recomendacao.getDescricao());
        ckAtivo.setSelected(recomendacao.isAtivo());
        // Shows each option on its own line; for example {"A","B"} becomes "A" and "B" on two
        // lines.
        txtOpcoes.setText(String.join("\n", recomendacao.getOpcoes_amostra_array()));
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        pnDados = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        txtCultivar = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        scrollDescricao = new javax.swing.JScrollPane();
        txtDescricao = new javax.swing.JTextArea();
        ckAtivo = new javax.swing.JCheckBox();
        jLabel3 = new javax.swing.JLabel();
        scrollOpcoes = new javax.swing.JScrollPane();
        txtOpcoes = new javax.swing.JTextArea();
        btSalvar = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        pnDados.setBorder(javax.swing.BorderFactory.createTitledBorder("Configurações"));
        pnDados.setLayout(new java.awt.GridBagLayout());

        jLabel1.setText("Cultivar:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnDados.add(jLabel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnDados.add(txtCultivar, gridBagConstraints);

        jLabel2.setText("Descrição:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnDados.add(jLabel2, gridBagConstraints);

        txtDescricao.setColumns(20);
        txtDescricao.setLineWrap(true);
        txtDescricao.setRows(3);
        scrollDescricao.setViewportView(txtDescricao);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnDados.add(scrollDescricao, gridBagConstraints);

        ckAtivo.setText("Ativo");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnDados.add(ckAtivo, gridBagConstraints);

        // The HTML text lets the label break across three lines.
        jLabel3.setText("<html>Opções específicas<br>por amostra<br>(uma por linha):</html>");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnDados.add(jLabel3, gridBagConstraints);

        txtOpcoes.setColumns(20);
        txtOpcoes.setRows(5);
        scrollOpcoes.setViewportView(txtOpcoes);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnDados.add(scrollOpcoes, gridBagConstraints);

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnDados.add(btSalvar, gridBagConstraints);

        add(pnDados, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void btSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btSalvarActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // A blank cultivar stops the save before any field of the object is changed, and its
            // message is shown by the catch.
            if (txtCultivar.getText().trim().equals("")) {
                throw new Exception("Informe o cultivar!");
            }
            // These setters change the shared object before the update call, so if the update then
            // fails, the edited values still stay in memory.
            recomendacao.setCultivar(txtCultivar.getText().trim());
            recomendacao.setDescricao(txtDescricao.getText().trim());
            recomendacao.setAtivo(ckAtivo.isSelected());
            String opcoes = "";
            // Blank lines are dropped and every kept line is trimmed; for example "A", "", " B "
            // gives "A;B".
            for (String linha : txtOpcoes.getText().split("\n")) {
                if (!linha.trim().equals("")) {
                    opcoes += (opcoes.equals("") ? "" : ";") + linha.trim();
                }
            }
            recomendacao.setOpcoes_amostra(opcoes.equals("") ? null : opcoes);
            // Updates the recommendation row matching this id.
            dao_fert.updateObject(recomendacao, "recomendacao?id=eq." + recomendacao.getId());
            // Runs only after the update returns; a failed update jumps to the catch and skips the
            // refresh.
            frm.atualizaAnalise();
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
    private javax.swing.JCheckBox ckAtivo;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel pnDados;
    private javax.swing.JScrollPane scrollDescricao;
    private javax.swing.JScrollPane scrollOpcoes;
    private javax.swing.JTextField txtCultivar;
    private javax.swing.JTextArea txtDescricao;
    private javax.swing.JTextArea txtOpcoes;
    // End of variables declaration//GEN-END:variables
}

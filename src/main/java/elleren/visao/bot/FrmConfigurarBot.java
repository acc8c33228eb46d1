/*
 * Edits the attendance-bot settings of the current laboratory in the configuracao table, which
 * holds one row per laboratorio. The constructor builds the form, then recarregar fills it from
 * the first row matching the client name held in laboratorio. btSalvar writes all four fields back
 * in a single upsert, so the same action serves a laboratory that has no row yet and one that
 * already has it. The Fechar button only closes the tab, and unsaved edits are lost.
 */
package elleren.visao.bot;

import ceresonemodel.dao.DAO_CERES_BOT;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import elleren.ElleRen;
import elleren.visao.MenuApp2;

/**
 * Configurações do robô de atendimento do laboratório, no banco ceres_bot (tabela configuracao).
 */
public class FrmConfigurarBot extends JPanel {

    /**
     * Shared DAO for the bot database, taken from a static field rather than from the menu.
     */
    private DAO_CERES_BOT dao = ElleRen.DAO_CERES_BOT_;
    /**
     * Key of the configuracao row. Field initializers run before the constructor body, so MenuApp2
     * must already have a client loaded when this panel is created.
     */
    private String laboratorio = MenuApp2.getInstance().getCliente().getNome();

    public FrmConfigurarBot() {
        initComponents();
        this.btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        this.btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        // Runs after initComponents, because recarregar writes into the components that
        // initComponents creates.
        recarregar();
    }

    private void recarregar() {
        try {
            List<Map<String, Object>> l = dao.executaSql("select * from configuracao where laboratorio=?", laboratorio);
            // With no row, the form keeps its empty defaults, and the first save inserts a row.
            if (!l.isEmpty()) {
                // Boolean.TRUE.equals leaves the box unchecked when ativo is null or not a
                // Boolean, instead of failing on unboxing.
                ckAtivo.setSelected(Boolean.TRUE.equals(l.get(0).get("ativo")));
                txtWhatsapp.setText((String) l.get(0).get("whatsapp"));
                txtHorario.setText((String) l.get(0).get("horario_atendimento"));
                txtMensagem.setText((String) l.get(0).get("mensagem_boas_vindas"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Load errors are shown and then swallowed, so the panel still opens with whatever
            // fields were already filled.
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        pnDados = new JPanel();
        ckAtivo = new JCheckBox();
        lbWhatsapp = new JLabel();
        txtWhatsapp = new JTextField();
        lbHorario = new JLabel();
        txtHorario = new JTextField();
        lbMensagem = new JLabel();
        scroll = new JScrollPane();
        txtMensagem = new JTextArea();
        pnbt = new JPanel();
        btSalvar = new JButton();
        btCancelar = new JButton();

        setLayout(new BorderLayout());

        pnDados.setBorder(BorderFactory.createTitledBorder("Bot de Atendimento"));
        pnDados.setLayout(new GridBagLayout());

        ckAtivo.setText("Atendimento automático ativo");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Spans both columns so the checkbox sits alone on row 0, above the label/field grid.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(ckAtivo, gridBagConstraints);

        JLabel[] labels = {lbWhatsapp, lbHorario, lbMensagem};
        String[] textos = {"WhatsApp:", "Horário de atendimento:", "Mensagem de boas-vindas:"};
        txtMensagem.setRows(5);
        txtMensagem.setLineWrap(true);
        scroll.setViewportView(txtMensagem);
        // Parallel to labels and textos: index i becomes row i + 1, with its label in column 0 and
        // its field in column 1.
        java.awt.Component[] campos = {txtWhatsapp, txtHorario, scroll};
        for (int i = 0; i < labels.length; i++) {
            labels[i].setText(textos[i]);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridy = i + 1;
            gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
            gridBagConstraints.insets = new Insets(2, 2, 2, 2);
            pnDados.add(labels[i], gridBagConstraints);

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = i + 1;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.weightx = 1.0;
            // Only the last row, the message scroll pane, takes extra vertical space; with 3
            // labels only i == 2 gets weighty 1.0.
            gridBagConstraints.weighty = i == labels.length - 1 ? 1.0 : 0;
            gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
            gridBagConstraints.insets = new Insets(2, 2, 2, 2);
            pnDados.add(campos[i], gridBagConstraints);
        }

        add(pnDados, BorderLayout.CENTER);

        pnbt.setLayout(new FlowLayout(FlowLayout.RIGHT));

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        pnbt.add(btSalvar);

        btCancelar.setText("Fechar");
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                MenuApp2.getInstance().closeTab();
            }
        });
        pnbt.add(btCancelar);

        add(pnbt, BorderLayout.PAGE_END);
    }// </editor-fold>//GEN-END:initComponents

    private void btSalvarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btSalvarActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Upsert keyed on laboratorio. ON CONFLICT needs a unique constraint or index on that
            // column, and on conflict every column is replaced by the submitted (excluded) value.
            // The two short fields are trimmed, but the message is saved as typed, keeping its
            // line breaks and spacing.
            dao.executaSql("insert into configuracao (laboratorio, ativo, whatsapp, horario_atendimento, mensagem_boas_vindas) values (?,?,?,?,?) "
                    + "on conflict (laboratorio) do update set ativo=excluded.ativo, whatsapp=excluded.whatsapp, "
                    + "horario_atendimento=excluded.horario_atendimento, mensagem_boas_vindas=excluded.mensagem_boas_vindas",
                    laboratorio, ckAtivo.isSelected(), txtWhatsapp.getText().trim(), txtHorario.getText().trim(), txtMensagem.getText());
            // Reached only when the statement returns without an exception.
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Configurações salvas!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro ao salvar!", JOptionPane.ERROR_MESSAGE);
        } finally {
            // Runs on success and on failure alike, restoring the default cursor.
            setCursor(null);
        }
    }//GEN-LAST:event_btSalvarActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btCancelar;
    private JButton btSalvar;
    private JCheckBox ckAtivo;
    private JLabel lbHorario;
    private JLabel lbMensagem;
    private JLabel lbWhatsapp;
    private JPanel pnDados;
    private JPanel pnbt;
    private JScrollPane scroll;
    private JTextField txtHorario;
    private JTextArea txtMensagem;
    private JTextField txtWhatsapp;
    // End of variables declaration//GEN-END:variables
}

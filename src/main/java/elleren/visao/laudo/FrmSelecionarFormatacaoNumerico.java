/*
 * Lets the user choose, in a modal dialog, how a numeric report-model value is shown. The unit can
 * be the value's own unit or one of those returned by
 * LaudoModelo_campo_valor.getUnidadesConversao, and the decimal places can be "Padrão" or 0 to 6.
 * The constructor fills both combo boxes and preselects the value's current settings. The static
 * formata opens the dialog and blocks until it closes. OK writes the choices back into the same
 * LaudoModelo_campo_valor object, so callers see the result through the object they passed in,
 * while Cancel leaves that object untouched.
 */
package elleren.visao.laudo;

import ceresonemodel.laudomodelo.LaudoModelo_campo_valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import elleren.visao.MenuApp2;

/**
 * Formatação de um valor numérico do modelo de laudo: a unidade em que é mostrado (com a conversão da unidade do
 * resultado) e as casas decimais. Grava em unidades_selecionada e decimais do próprio valor.
 */
public class FrmSelecionarFormatacaoNumerico extends java.awt.Dialog {

    /**
     * Combo entry meaning no fixed number of decimals; choosing it stores null, and a null stored
     * count selects it again when the dialog reopens.
     */
    private static final String PADRAO = "Padrão";

    /**
     * Value being edited; it is changed in place, and only when OK is pressed.
     */
    private LaudoModelo_campo_valor valor;
    /**
     * Whether decimal places may be chosen; when false the combo is disabled and OK stores null
     * decimals whatever entry happens to be selected.
     */
    private boolean decimais;

    /**
     * Needs a non-null valor, since the title and unit reads dereference it at once; formata
     * filters out null before getting here.
     */
    public FrmSelecionarFormatacaoNumerico(LaudoModelo_campo_valor valor, boolean decimais) {
        super(MenuApp2.getInstance(), true);
        this.valor = valor;
        this.decimais = decimais;
        initComponents();
        this.btOK.setIcon(MenuApp2.ICON_OK);
        this.btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        lbTitulo.setText(valor.getGrupo() + " " + valor.getLabel());
        // Without a base unit the unit combo stays empty and disabled, and OK then stores null as
        // the selected unit.
        if (valor.getUnidade() != null) {
            // The base unit is added first, so it is always offered and the user can go back to it
            // from a converted unit.
            cbUnidade.addItem(valor.getUnidade());
            for (String u : LaudoModelo_campo_valor.getUnidadesConversao(valor.getUnidade())) {
                cbUnidade.addItem(u);
            }
            // Preselects the saved unit, falling back to the base unit when nothing has been saved
            // yet.
            cbUnidade.setSelectedItem(valor.getUnidades_selecionada() == null ? valor.getUnidade() : valor.getUnidades_selecionada());
        }
        cbUnidade.setEnabled(valor.getUnidade() != null);
        cbDecimais.addItem(PADRAO);
        // Offers 0 through 6 inclusive, seven numeric entries after "Padrão", all as strings.
        for (int i = 0; i <= 6; i++) {
            cbDecimais.addItem(String.valueOf(i));
        }
        // A null saved count selects "Padrão"; otherwise the saved count is selected.
        cbDecimais.setSelectedItem(valor.getDecimais() == null ? PADRAO : valor.getDecimais());
        cbDecimais.setEnabled(decimais);
    }

    /** Abre a formatação do valor (nada se o valor for null); decimais diz se as casas decimais podem ser escolhidas. */
    public static void formata(LaudoModelo_campo_valor valor, boolean decimais) {
        // A null value opens no dialog and changes nothing.
        if (valor == null) {
            return;
        }
        FrmSelecionarFormatacaoNumerico frm = new FrmSelecionarFormatacaoNumerico(valor, decimais);
        // Blocks here because the dialog is modal; when it returns, OK has already written into
        // valor or Cancel has left it as it was.
        frm.setVisible(true);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        pnDados = new JPanel();
        lbTitulo = new JLabel();
        lbUnidade = new JLabel();
        cbUnidade = new JComboBox<>();
        lbDecimais = new JLabel();
        cbDecimais = new JComboBox<>();
        pnbt = new JPanel();
        btOK = new JButton();
        btCancelar = new JButton();

        // Not blocked by other application-modal dialogs; undecorated, so there is no title bar
        // and the buttons are the way to close it.
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        setUndecorated(true);

        pnDados.setBackground(new Color(255, 255, 255));
        pnDados.setBorder(BorderFactory.createTitledBorder("Formatação numérica"));
        pnDados.setPreferredSize(new Dimension(400, 180));
        pnDados.setLayout(new GridBagLayout());

        lbTitulo.setFont(new Font("Tahoma", 0, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The title spans both columns above the two label and combo rows.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        pnDados.add(lbTitulo, gridBagConstraints);

        lbUnidade.setText("Unidade:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        pnDados.add(lbUnidade, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        pnDados.add(cbUnidade, gridBagConstraints);

        lbDecimais.setText("Casas decimais:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        pnDados.add(lbDecimais, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        pnDados.add(cbDecimais, gridBagConstraints);

        pnbt.setLayout(new GridLayout(1, 0));

        btOK.setText("OK");
        btOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btOKActionPerformed(evt);
            }
        });
        pnbt.add(btOK);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        pnbt.add(btCancelar);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        // Vertical weight gives the button row the leftover height, and the anchor keeps the
        // buttons at the right end.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        pnDados.add(pnbt, gridBagConstraints);

        add(pnDados, BorderLayout.CENTER);

        pack();
        // Centres on screen after pack, so the final packed size is what gets centred.
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void btOKActionPerformed(ActionEvent evt) {
        // Stores the selected unit only when the value has a base unit; otherwise null, because
        // the combo was never filled.
        valor.setUnidades_selecionada(valor.getUnidade() == null ? null : (String) cbUnidade.getSelectedItem());
        String d = (String) cbDecimais.getSelectedItem();
        // Null when the choice is disabled or "Padrão" is selected; otherwise the chosen digit
        // string, e.g. selecting "2" stores "2".
        valor.setDecimais(!decimais || PADRAO.equals(d) ? null : d);
        setVisible(false);
        dispose();
    }

    /**
     * Closes without touching valor, so its previous unit and decimals remain.
     */
    private void btCancelarActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btCancelar;
    private JButton btOK;
    private JComboBox<String> cbDecimais;
    private JComboBox<String> cbUnidade;
    private JLabel lbDecimais;
    private JLabel lbTitulo;
    private JLabel lbUnidade;
    private JPanel pnDados;
    private JPanel pnbt;
    // End of variables declaration//GEN-END:variables
}

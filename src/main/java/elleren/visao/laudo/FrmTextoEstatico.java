/*
 * Edits the fixed text of a report-model field in a modal dialog. The constructor puts the field's
 * current value into the text area only when it starts with the "@estatico@" marker, with the
 * marker stripped. getTexto opens the dialog, blocks until it closes and returns the trimmed text
 * on OK, or null on Cancel. The marker is not added back here, so the returned string is bare
 * text.
 */
package elleren.visao.laudo;

import ceresonemodel.laudomodelo.LaudoModelo_campo;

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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import elleren.visao.MenuApp2;

/**
 * Texto fixo de um campo do modelo de laudo (valor "@estatico@texto").
 */
public class FrmTextoEstatico extends java.awt.Dialog {

    /**
     * Prefix that marks a stored value as fixed text; its length decides how much is cut off when
     * the text is loaded.
     */
    private static final String ESTATICO = "@estatico@";

    /**
     * Result read by getTexto after the modal dialog closes; null until OK is pressed.
     */
    private String texto;

    public FrmTextoEstatico(LaudoModelo_campo campo) {
        super(MenuApp2.getInstance(), true);
        initComponents();
        this.btOK.setIcon(MenuApp2.ICON_OK);
        this.btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        lbTitulo.setText("Campo: " + campo.getLabel());
        // A null value, or one without the prefix, starts with an empty text area; e.g.
        // "@estatico@Obs." loads as "Obs.".
        if (campo.getValor() != null && campo.getValor().startsWith(ESTATICO)) {
            txtTexto.setText(campo.getValor().substring(ESTATICO.length()));
        }
    }

    /** Texto digitado para o campo, ou null se cancelado. */
    public static String getTexto(LaudoModelo_campo campo) {
        FrmTextoEstatico frm = new FrmTextoEstatico(campo);
        // Blocks until OK or Cancel is pressed because the dialog is modal.
        frm.setVisible(true);
        return frm.texto;
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        pnDados = new JPanel();
        jPanel7 = new JPanel();
        lbTitulo = new JLabel();
        pnbt = new JPanel();
        btOK = new JButton();
        btCancelar = new JButton();
        jScrollPane1 = new JScrollPane();
        txtTexto = new JTextArea();

        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        // Undecorated, so OK and Cancel are the only ways to close it.
        setUndecorated(true);

        pnDados.setBackground(new Color(255, 255, 255));
        pnDados.setBorder(BorderFactory.createTitledBorder("Texto estático"));
        pnDados.setPreferredSize(new Dimension(500, 300));
        pnDados.setLayout(new GridBagLayout());

        jPanel7.setLayout(new GridBagLayout());

        lbTitulo.setFont(new Font("Tahoma", 0, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 10);
        jPanel7.add(lbTitulo, gridBagConstraints);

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
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        jPanel7.add(pnbt, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnDados.add(jPanel7, gridBagConstraints);

        jScrollPane1.setBorder(BorderFactory.createTitledBorder("Texto:"));
        txtTexto.setColumns(20);
        // Wraps at word boundaries so long text stays within the area's width.
        txtTexto.setLineWrap(true);
        txtTexto.setWrapStyleWord(true);
        txtTexto.setRows(5);
        jScrollPane1.setViewportView(txtTexto);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnDados.add(jScrollPane1, gridBagConstraints);

        add(pnDados, BorderLayout.CENTER);

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void btOKActionPerformed(ActionEvent evt) {
        // Trims surrounding whitespace; an all-blank entry returns an empty string, not null, so
        // callers can tell it apart from Cancel.
        texto = txtTexto.getText().trim();
        setVisible(false);
        dispose();
    }

    private void btCancelarActionPerformed(ActionEvent evt) {
        // Null tells getTexto's caller that the edit was cancelled.
        texto = null;
        setVisible(false);
        dispose();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btCancelar;
    private JButton btOK;
    private JPanel jPanel7;
    private JScrollPane jScrollPane1;
    private JLabel lbTitulo;
    private JPanel pnDados;
    private JPanel pnbt;
    private JTextArea txtTexto;
    // End of variables declaration//GEN-END:variables
}

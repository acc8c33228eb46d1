/*
 * Swing panel for editing one text template of a report model: either the header or the body that
 * repeats for each sample, picked by the tipo string. The constructor stores the model, takes the
 * DAO from the application singleton, builds the components, then calls atualizar to load the
 * chosen template into the editor. A right-click menu inserts a "{label}" placeholder at the
 * caret, taken from the model's field list. Salvar copies the editor text back into the matching
 * model property and sends the whole model to the DAO as an update keyed by its id.
 */
package elleren.visao.laudo;

import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.laudomodelo.LaudoModelo_campo;
import ceresonemodel.laudomodelo.Laudomodelo_elleren;

import java.awt.Cursor;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import elleren.visao.MenuApp;
import elleren.visao.MenuApp2;

public class SubEditarCamposLaudoTXT extends javax.swing.JPanel {

    /**
     * Only the exact value "TXT Cabeçalho" selects the header; any other string selects the body,
     * both when loading and when saving.
     */
    private String tipo;
    /**
     * The model is shared with the caller and changed in place on save, so the caller sees the new
     * text even if the update call then fails.
     */
    private Laudomodelo_elleren modelo;
    private DAO_LAB dao;

    /**
     * Creates new form SubEditarCamposLaudoTXT
     */
    public SubEditarCamposLaudoTXT(String tipo, Laudomodelo_elleren modelo) {

        this.tipo = tipo;
        this.modelo = modelo;
        this.dao = MenuApp2.getInstance().getDAO_LAB();
        // Must run before the icons are set and before atualizar, because the component fields
        // stay null until initComponents creates them.
        initComponents();

        menuAddParametro.setIcon(MenuApp2.ICON_INCLUIR);
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);

        // Loads the template and swaps the placeholder border title "?" for one that names the
        // section.
        atualizar();

    }

    private void atualizar() {
        try {
            // The wait cursor is cleared in the finally block, so it is reset on both success and
            // error.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            String txt;
            // A null tipo throws here, and the catch turns that into an error dialog instead of
            // failing the constructor.
            if (tipo.equals("TXT Cabeçalho")) {
                this.setBorder(BorderFactory.createTitledBorder("Cabeçalho: : parte icicial do arquivo."));
                txt = modelo.getTxt_header();
            } else {
                this.setBorder(BorderFactory.createTitledBorder("Corpo: : parte de detalhe repetida para cada amostra."));
                txt = modelo.getTxt_body();
            }

            // setText replaces the whole editor content with the stored template.
            txtFormulaDescricao.setText(txt);;

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp.getInstance(), e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            setCursor(null);
        }
    }

    /**
     * Inserts with no attributes at a document offset. An offset outside the document raises
     * BadLocationException, which is only printed, so nothing is inserted and the user sees no
     * message.
     */
    private void addText(String text, int position) {
        Document doc = txtFormulaDescricao.getDocument();

        try {
            doc.insertString(position, text, null);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }

    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        menuTXT = new javax.swing.JPopupMenu();
        menuAddParametro = new javax.swing.JMenuItem();
        scrollFormula = new javax.swing.JScrollPane();
        txtFormulaDescricao = new javax.swing.JEditorPane();
        lbComandos = new javax.swing.JLabel();
        btSalvar = new javax.swing.JButton();

        menuAddParametro.setText("Incluir campo");
        menuAddParametro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAddParametroActionPerformed(evt);
            }
        });
        menuTXT.add(menuAddParametro);

        setBorder(javax.swing.BorderFactory.createTitledBorder("?"));
        setLayout(new java.awt.GridBagLayout());

        txtFormulaDescricao.setContentType("text");
        // Attaching the popup to the editor is what makes a right-click show "Incluir campo".
        txtFormulaDescricao.setComponentPopupMenu(menuTXT);
        txtFormulaDescricao.setMinimumSize(new java.awt.Dimension(106, 50));
        txtFormulaDescricao.setPreferredSize(new java.awt.Dimension(106, 50));
        scrollFormula.setViewportView(txtFormulaDescricao);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(scrollFormula, gridBagConstraints);

        lbComandos.setText(" Comandos: Botão direito para incluir campos ao texto.");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        add(lbComandos, gridBagConstraints);

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        add(btSalvar, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void menuAddParametroActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuAddParametroActionPerformed
        try {
            // The caret is read before the modal dialog opens, so the placeholder lands where the
            // user was typing.
            int position = txtFormulaDescricao.getCaretPosition();

            List<LaudoModelo_campo> campos = modelo.getCampos();

            // The dialog returns the chosen array element, or null on cancel. With an empty field
            // list, get(0) throws first, and the catch below only prints the trace, so no dialog
            // appears.
            LaudoModelo_campo campo = (LaudoModelo_campo) JOptionPane.showInputDialog(MenuApp2.getInstance(),
                    "Selecione o campo:", "Campo", JOptionPane.QUESTION_MESSAGE, null,
                    campos.toArray(), campos.get(0));

            if (campo != null) {
                // The placeholder is the label wrapped in braces; for example, a field labelled
                // "pH" inserts "{pH}".
                String tmp = "{" + campo.getLabel() + "}";
                addText(tmp, position);

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_menuAddParametroActionPerformed

    private void btSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btSalvarActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // Uses the same tipo test as atualizar, so the text is saved to the property it was
            // loaded from.
            if (tipo.equals("TXT Cabeçalho")) {
                modelo.setTxt_header(txtFormulaDescricao.getText());
            } else {
                modelo.setTxt_body(txtFormulaDescricao.getText());
            }

            // The second argument is a filter built from the id; a model with id 7 gives
            // "laudomodelo_elleren?id=eq.7". The setter above has already run, so the model holds
            // the new text whatever this call does.
            dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Registro alterado com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including one from the update call, is shown with the exception
            // message, and the cursor is reset in finally.
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), ex.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }

    }//GEN-LAST:event_btSalvarActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btSalvar;
    private javax.swing.JLabel lbComandos;
    private javax.swing.JMenuItem menuAddParametro;
    private javax.swing.JPopupMenu menuTXT;
    private javax.swing.JScrollPane scrollFormula;
    private javax.swing.JEditorPane txtFormulaDescricao;
    // End of variables declaration//GEN-END:variables
}

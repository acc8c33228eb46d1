/*
 * Draws one row of a JTree as a Swing panel. A node whose user object is a GrupoPacoteNivel gets
 * an icon, a three-line label built from its MetodoParametro, and either min/max fields or a
 * single-value chooser, depending on the field configuration type; any other node gets a plain
 * folder label. The panel instance is reused: getTreeCellRendererComponent stores the node's level
 * in the shared nivel field, inicializa sets label, icon, panel visibility and options, and
 * atualiza copies the level's values into the fields and colours them. The key and button handlers
 * write edits back into nivel, mark it edited and refresh with the selection colour.
 */
package elleren.visao.analise;

import ceresonemodel.analise.GrupoPacoteNivel;
import ceresonemodel.campos.CampoInfo;
import ceresonemodel.campos.CampoconfiguracaoParametro;
import ceresonemodel.campos.MetodoParametro;
import ceresonemodel.dao.DAO_LAB;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import elleren.visao.MenuApp2;

/**
 * Acts both as the renderer handed to the tree and as a standalone panel for one level, depending
 * on which constructor builds it.
 */
public class GrupoPacoteNivelRender extends javax.swing.JPanel implements TreeCellRenderer {

    /**
     * Both colours are read from the look and feel once per instance: selectionColor is used after
     * edits and by the level constructor, background when a tree row is drawn.
     */
    private Color selectionColor = UIManager.getColor("Tree.selectionBackground");
    private Color background = UIManager.getColor("Tree.background");
    /**
     * Reassigned on every rendered row, so after painting it holds the level of the last row
     * drawn, and the handlers edit that level.
     */
    private GrupoPacoteNivel nivel;
    private DAO_LAB dao;
    /**
     * Loaded only for single-choice rows; the option button reads its option list.
     */
    private CampoconfiguracaoParametro parametro;

    /**
     * Leaves nivel null, so atualiza skips the field values until a row is rendered.
     */
    public GrupoPacoteNivelRender() {

        dao = MenuApp2.getInstance().getDAO_LAB();
        initComponents();

    }

    public GrupoPacoteNivelRender(GrupoPacoteNivel nivel) {
        this.nivel = nivel;

        dao = MenuApp2.getInstance().getDAO_LAB();
        // The widgets must exist before inicializa and atualiza touch them, hence this order.
        initComponents();
        inicializa();
        atualiza(selectionColor);

    }

    /**
     * If nivel is null, the first call throws and the catch only prints the stack trace. When the
     * level has no MetodoParametro, the label, icon and panel visibility stay as the previous call
     * left them.
     */
    public void inicializa() {

        try {

            if (nivel.getMetodoParametro() != null) {

                MetodoParametro x;
                x = nivel.getMetodoParametro();
                // One value per line, matching the three rows the text area is given:
                // determination name, method description, parameter name.
                txtRotulo.setText(x.getView_deterinacao_nome() + "\n" + x.getView_metodo_descricao() + "\n" + x.getNome());
                txtIcon.setIcon(MenuApp2.getIconCampo(x.getView_campoconfiguracao_tipo()));

                // The type is compared as an exact string: "Numerico" shows min/max,
                // "Selecao_Unica" shows the chooser, and any other type hides both panels.
                pnNumerico.setVisible(x.getView_campoconfiguracao_tipo().equals("Numerico"));
                pnSelecaoUnica.setVisible(x.getView_campoconfiguracao_tipo().equals("Selecao_Unica"));

                if (pnSelecaoUnica.isVisible()) {
                    // Looked up through the DAO each time inicializa runs for a single-choice row,
                    // so the button always has options for the current field configuration.
                    parametro = CampoInfo.getParametro(x.getCampoconfiguracao(), "opcoes", dao);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The colour passed in becomes the background of the panel, icon and label; the field text is
     * refreshed from nivel, which overwrites whatever is typed in the fields.
     */
    public void atualiza(Color cor) {

        this.setBackground(cor);
        txtIcon.setBackground(cor);
        txtRotulo.setBackground(cor);

        if (nivel != null) {

            txtMax.setText(nivel.getMaximo());
            txtMin.setText(nivel.getMinimo());
            // The single-choice value is kept in the level's minimo property, the same property
            // the option button writes.
            txtSelecaoUnica.setText(nivel.getMinimo());

            Color corTexto;
            // Values of an edited level show in blue, unedited ones in black; the labels stay
            // black either way.
            if (nivel.isEditado() == false) {
                corTexto = Color.BLACK;
            } else {
                corTexto = Color.BLUE;
            }

            Color corLabel = Color.BLACK;

            txtMin.setForeground(corTexto);
            txtMax.setForeground(corTexto);
            txtSelecaoUnica.setForeground(corTexto);
            // The label area is disabled, so its text colour comes from the disabled text colour
            // rather than the foreground.
            txtRotulo.setDisabledTextColor(corLabel);
            lbNumeroMin.setForeground(corLabel);
            lbNumeroMax.setForeground(corLabel);
            lbSelecaoUnica.setForeground(corLabel);
        }

    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        txtIcon = new JLabel();
        txtRotulo = new JTextArea();
        pnNumerico = new JPanel();
        lbNumeroMin = new JLabel();
        lbNumeroMax = new JLabel();
        txtMin = new JFormattedTextField();
        txtMax = new JFormattedTextField();
        pnSelecaoUnica = new JPanel();
        lbSelecaoUnica = new JLabel();
        txtSelecaoUnica = new JTextField();
        btSelecaoUnica = new JButton();

        setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        // Fixed 500 by 52 size, which sets the height of each level row in the tree.
        setMinimumSize(new Dimension(500, 52));
        setPreferredSize(new Dimension(500, 52));
        setLayout(new GridBagLayout());

        txtIcon.setMinimumSize(new Dimension(20, 18));
        txtIcon.setOpaque(true);
        txtIcon.setPreferredSize(new Dimension(20, 18));
        txtIcon.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtIconMouseClicked(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(txtIcon, gridBagConstraints);

        txtRotulo.setColumns(20);
        txtRotulo.setRows(3);
        // Disabled and unfocusable so the label text can't be edited or take focus inside the row.
        txtRotulo.setEnabled(false);
        txtRotulo.setFocusable(false);
        txtRotulo.setMinimumSize(new Dimension(200, 20));
        txtRotulo.setOpaque(false);
        // 52 pixels high, the same as the row, so all three label lines fit.
        txtRotulo.setPreferredSize(new Dimension(200, 52));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(txtRotulo, gridBagConstraints);

        pnNumerico.setMinimumSize(new Dimension(150, 24));
        pnNumerico.setOpaque(false);
        pnNumerico.setPreferredSize(new Dimension(150, 23));
        pnNumerico.setLayout(new GridBagLayout());

        lbNumeroMin.setText("min:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        pnNumerico.add(lbNumeroMin, gridBagConstraints);

        lbNumeroMax.setText("max:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        pnNumerico.add(lbNumeroMax, gridBagConstraints);

        // Every key release writes the field back into the level immediately; there is no separate
        // confirm step.
        txtMin.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtMinKeyReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        pnNumerico.add(txtMin, gridBagConstraints);

        txtMax.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtMaxKeyReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        pnNumerico.add(txtMax, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(pnNumerico, gridBagConstraints);

        pnSelecaoUnica.setMinimumSize(new Dimension(150, 24));
        pnSelecaoUnica.setOpaque(false);
        pnSelecaoUnica.setPreferredSize(new Dimension(150, 23));
        pnSelecaoUnica.setLayout(new GridBagLayout());

        lbSelecaoUnica.setText("valor:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        pnSelecaoUnica.add(lbSelecaoUnica, gridBagConstraints);

        // Not typable; the value changes only through the option dialog.
        txtSelecaoUnica.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        pnSelecaoUnica.add(txtSelecaoUnica, gridBagConstraints);

        btSelecaoUnica.setText("...");
        btSelecaoUnica.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSelecaoUnicaActionPerformed(evt);
            }
        });
        pnSelecaoUnica.add(btSelecaoUnica, new GridBagConstraints());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(pnSelecaoUnica, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Registered on the icon but does nothing.
     */
    private void txtIconMouseClicked(MouseEvent evt) {//GEN-FIRST:event_txtIconMouseClicked
    }//GEN-LAST:event_txtIconMouseClicked

    /**
     * Stores the trimmed text and then redraws from nivel, so typing "5 " stores "5" and the field
     * is rewritten to "5". The edited flag turns the text blue through atualiza.
     */
    private void txtMinKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtMinKeyReleased

        if (nivel != null) {
            nivel.setMinimo(txtMin.getText().trim());
            nivel.setEditado(true);
            atualiza(selectionColor);
        }


    }//GEN-LAST:event_txtMinKeyReleased

    /**
     * Same flow as the minimum field, writing to the level's maximo property.
     */
    private void txtMaxKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtMaxKeyReleased

        if (nivel != null) {
            nivel.setMaximo(txtMax.getText().trim());
            nivel.setEditado(true);
            atualiza(selectionColor);
        }


    }//GEN-LAST:event_txtMaxKeyReleased

    /**
     * Needs parametro, which inicializa loads only for a Selecao_Unica level.
     */
    private void btSelecaoUnicaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btSelecaoUnicaActionPerformed

        if (nivel != null) {
            List<String> opcoes = parametro.getValorOpcoes();
            String n;
            // Offers the options as a selection list with the current minimo preselected; the
            // chosen option comes back as the string value.
            n = (String) JOptionPane.showInputDialog(MenuApp2.getInstance(), "Selecio uma opção: ", "Nível", JOptionPane.QUESTION_MESSAGE, null, opcoes.toArray(), nivel.getMinimo());

            // Cancelling the dialog returns null, leaving the level unchanged and not marked as
            // edited.
            if (n != null) {
                nivel.setMinimo(n);
                nivel.setEditado(true);
                atualiza(selectionColor);
            }

        }

    }//GEN-LAST:event_btSelecaoUnicaActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btSelecaoUnica;
    private JLabel lbNumeroMax;
    private JLabel lbNumeroMin;
    private JLabel lbSelecaoUnica;
    private JPanel pnNumerico;
    private JPanel pnSelecaoUnica;
    private JLabel txtIcon;
    private JFormattedTextField txtMax;
    private JFormattedTextField txtMin;
    private JTextArea txtRotulo;
    private JTextField txtSelecaoUnica;
    // End of variables declaration//GEN-END:variables

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        // The tree model must hold DefaultMutableTreeNode values, or this cast throws
        // ClassCastException.
        DefaultMutableTreeNode no = (DefaultMutableTreeNode) value;

        // A null user object fails this test and is drawn as a folder label.
        if (GrupoPacoteNivel.class.isInstance(no.getUserObject())) {

            this.nivel = (GrupoPacoteNivel) no.getUserObject();
            this.inicializa();
            // Draws with the tree background whatever the selected flag says; the selection colour
            // is used only after an edit.
            this.atualiza(background);
            return this;
        } else {

            // A new label is created on every call for non-level nodes, showing the user object's
            // text, or "null" if there is none.
            JLabel lb = new JLabel();
            lb.setText(String.valueOf(no.getUserObject()));
            lb.setIcon(MenuApp2.ICON_PASTA);
            lb.setBackground(background);
            return lb;

        }

    }
}

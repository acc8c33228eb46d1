/*
 * A modal, borderless dialog for editing one control-sample item. It edits the item's active flag
 * and five statistics: minimum, maximum, mean, median and standard deviation. The constructor
 * builds the widgets, sets up number formatting and copies the item's current values into them. OK
 * writes the widget values back into the same item object that SubControle's tree holds, then
 * inserts, updates or deletes the row through DAO_LAB and asks the tree model to redraw the item's
 * node. Cancel just closes the dialog. Two cards share the content pane, and the data card is the
 * one shown.
 */
package elleren.visao.analise;

import ceresonemodel.analise.AmostraControleItem;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.utils.Formatador;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import elleren.utils.TreeUtils;
import elleren.visao.MenuApp2;

public class SubControleItem extends JDialog {
    /**
     * Taken from the application's main window in the constructor and used only by the OK handler
     * to persist the item.
     */
    private DAO_LAB                    dao;
    /**
     * The item being edited. OK changes it in place, so the change is visible to anything else
     * holding the reference, including the tree node's user object.
     */
    private AmostraControleItem        item;
    /**
     * Supplies the JTree whose node for the item is redrawn after a successful OK.
     */
    private SubControle                subControle;
    private DefaultMutableTreeNode     no;

    private JButton                    btCancelar;
    private JButton                    btOk;
    private JCheckBox                  ckSelecionado;
    /**
     * Progress bar on the loading card, placed below the animated loading label.
     */
    private JProgressBar               j;
    private JLabel                     jLabel1;
    private JLabel                     jLabel2;
    private JPanel                     jPanel1;
    private JPanel                     jPanel2;
    private JLabel                     lb1;
    private JLabel                     lbNParcelas;
    private JLabel                     lbNParcelas1;
    private JLabel                     lbNParcelas2;
    private JLabel                     lbNParcelas3;
    private JLabel                     lbVencimento;
    private JLabel                     lbVencimento1;
    private JLabel                     lbVencimento2;
    private JPanel                     pnDados;
    private JPanel                     pnData1;
    private JPanel                     pnFiltroCampo;
    private JPanel                     pnLoading;
    private JPanel                     pnTable;
    /**
     * The five statistic fields are filled from the item by atualizar and parsed back with
     * Double.parseDouble on OK.
     */
    private JFormattedTextField        txtDesvio;
    private JFormattedTextField        txtMax;
    private JFormattedTextField        txtMedia;
    private JFormattedTextField        txtMediana;
    private JFormattedTextField        txtMin;

    /**
     * Any exception during setup is only printed, so the dialog can still come back with widgets
     * missing or left at their defaults.
     */
    public SubControleItem(AmostraControleItem item, SubControle subControle, DefaultMutableTreeNode no) {
        // Uses the main window as owner, so the modal dialog blocks that window while shown.
        super(MenuApp2.getInstance());
        try {
            this.dao=MenuApp2.getInstance().getDAO_LAB();
            
            this.item = item;
            this.subControle = subControle;
            // Must run before the lines below, because pnTable and the text fields are created
            // here and are null until then.
            initComponents();
            // Replaces the placeholder "..." title set in initComponents with the item's own text.
            pnTable.setBorder(BorderFactory.createTitledBorder(null, item.toString(), TitledBorder.DEFAULT_JUSTIFICATION,
                                                               TitledBorder.DEFAULT_POSITION, new Font("MS Sans Serif", 1, 12)));

            // Number formatting is set on every statistic field before atualizar writes text into
            // them.
            Formatador f = new Formatador();
            f.formataNumero(txtMax, 20);
            f.formataNumero(txtMin, 20);
            f.formataNumero(txtMedia, 20);
            f.formataNumero(txtMediana, 20);
            f.formataNumero(txtDesvio, 20);

            btCancelar.setIcon(MenuApp2.ICON_CANCEL);
            btOk.setIcon(MenuApp2.ICON_OK);
            // Loads the item's values last, once every widget exists.
            atualizar();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the item's flag and statistics into the widgets with String.valueOf. A value of 12.5
     * becomes the text "12.5", which Double.parseDouble turns back into 12.5 on OK, so the fields
     * round-trip while their text stays in that plain decimal form.
     */
    private void atualizar() {
        ckSelecionado.setSelected(item.isSelecionado());
        txtMin.setText(String.valueOf(item.getMinimo()));
        txtMax.setText(String.valueOf(item.getMaximo()));
        txtMedia.setText(String.valueOf(item.getMedia()));
        txtMediana.setText(String.valueOf(item.getMediana()));
        txtDesvio.setText(String.valueOf(item.getDesvio_padrao()));
    }

    /**
     * Builds two cards: cardDados with the form, and cardLoading with a loading image and progress
     * bar. The form is a two-column grid: labels in column 0, editors in column 1, rows 0 to 5 for
     * Ativo, Mínimo, Máximo, Média, Mediana and Desvio padrão. Row 6 is a stretching filler and
     * row 7 holds the button strip.
     */
    private void initComponents() {
        pnData1 = new JPanel();
        lbNParcelas2 = new JLabel();
        pnDados = new JPanel();
        pnTable = new JPanel();
        pnFiltroCampo = new JPanel();
        jLabel2 = new JLabel();
        jPanel2 = new JPanel();
        btOk = new JButton();
        btCancelar = new JButton();
        lbNParcelas = new JLabel();
        lbVencimento = new JLabel();
        lbNParcelas1 = new JLabel();
        lbVencimento1 = new JLabel();
        lbVencimento2 = new JLabel();
        ckSelecionado = new JCheckBox();
        lbNParcelas3 = new JLabel();
        txtMax = new JFormattedTextField();
        txtMedia = new JFormattedTextField();
        txtMediana = new JFormattedTextField();
        txtDesvio = new JFormattedTextField();
        txtMin = new JFormattedTextField();
        jLabel1 = new JLabel();
        pnLoading = new JPanel();
        jPanel1 = new JPanel();
        lb1 = new JLabel();
        j = new JProgressBar();

        lbNParcelas2.setText("Data hora:");
        // Modal means a caller's setVisible(true) blocks until the dialog is hidden or disposed.
        // Undecorated removes the title bar, so the OK and Cancelar buttons are the visible ways
        // to close it.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(500, 250));
        setModal(true);
        setUndecorated(true);
        // With CardLayout the first card added, cardDados, is the one displayed.
        getContentPane().setLayout(new CardLayout());

        pnDados.setBackground(new Color(255, 255, 255));
        pnDados.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        pnDados.setPreferredSize(new Dimension(600, 600));
        pnDados.setLayout(new BorderLayout());

        pnTable.setBackground(new Color(255, 255, 255));
        pnTable.setBorder(BorderFactory.createTitledBorder(null, "...", TitledBorder.DEFAULT_JUSTIFICATION,
                                                           TitledBorder.DEFAULT_POSITION, new Font("MS Sans Serif", 1, 12)));
        pnTable.setToolTipText("");
        pnTable.setMinimumSize(new Dimension(400, 100));
        pnTable.setRequestFocusEnabled(false);
        pnTable.setLayout(new GridBagLayout());

        pnFiltroCampo.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));
        pnFiltroCampo.setMinimumSize(new Dimension(152, 30));
        pnFiltroCampo.setPreferredSize(new Dimension(152, 30));
        pnFiltroCampo.setLayout(new GridBagLayout());

        // The empty jLabel2 takes all spare width (weightx 1), which pushes the button strip added
        // next to the right edge.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnFiltroCampo.add(jLabel2, gridBagConstraints);

        // One row with as many columns as components, so OK and Cancelar get equal widths.
        jPanel2.setLayout(new GridLayout(1, 0));

        btOk.setText("OK");
        btOk.setFocusable(false);
        btOk.setVerticalTextPosition(SwingConstants.BOTTOM);
        btOk.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    btOkActionPerformed(evt);
                }
            });
        jPanel2.add(btOk);

        btCancelar.setText("Cancelar");
        btCancelar.setFocusable(false);
        btCancelar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btCancelar.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    btCancelarActionPerformed(evt);
                }
            });
        jPanel2.add(btCancelar);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        pnFiltroCampo.add(jPanel2, gridBagConstraints);

        // The button strip sits in the last grid row and spans both columns.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LAST_LINE_END;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnTable.add(pnFiltroCampo, gridBagConstraints);

        lbNParcelas.setText("Ativo:");

        // Row 0, column 0: the label for the active checkbox at row 0, column 1.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnTable.add(lbNParcelas, gridBagConstraints);

        lbVencimento.setText("Média:");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnTable.add(lbVencimento, gridBagConstraints);

        lbNParcelas1.setText("Mediana:");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnTable.add(lbNParcelas1, gridBagConstraints);

        lbVencimento1.setText("Mínimo:");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnTable.add(lbVencimento1, gridBagConstraints);

        lbVencimento2.setText("Máximo:");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnTable.add(lbVencimento2, gridBagConstraints);

        // Editors get weightx 1 so column 1 absorbs extra width while the label column keeps its
        // preferred size.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnTable.add(ckSelecionado, gridBagConstraints);

        lbNParcelas3.setText("Desvio padrão:");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnTable.add(lbNParcelas3, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnTable.add(txtMax, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnTable.add(txtMedia, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnTable.add(txtMediana, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnTable.add(txtDesvio, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnTable.add(txtMin, gridBagConstraints);

        // Empty filler in row 6 with weighty 1. It takes all extra height, keeping the fields at
        // the top and the buttons at the bottom.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnTable.add(jLabel1, gridBagConstraints);

        pnDados.add(pnTable, BorderLayout.CENTER);
        pnTable.getAccessibleContext().setAccessibleName("Pesquisa de dados");

        // The card names are the keys a CardLayout show call would need to switch between the form
        // and the loading view.
        getContentPane().add(pnDados, "cardDados");

        pnLoading.setBackground(new Color(255, 255, 255));
        pnLoading.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        pnLoading.setPreferredSize(new Dimension(600, 600));
        pnLoading.setLayout(new GridBagLayout());

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Por Favor Aguarde", TitledBorder.DEFAULT_JUSTIFICATION,
                                                           TitledBorder.DEFAULT_POSITION, new Font("MS Sans Serif", 1, 12)));
        jPanel1.setToolTipText("");
        jPanel1.setMinimumSize(new Dimension(400, 100));
        jPanel1.setRequestFocusEnabled(false);
        jPanel1.setLayout(new GridBagLayout());

        lb1.setHorizontalAlignment(SwingConstants.CENTER);
        // The image is loaded from the classpath path /figuras/loading.gif.
        lb1.setIcon(new ImageIcon(getClass().getResource("/figuras/loading.gif"))); // NOI18N
        lb1.setHorizontalTextPosition(SwingConstants.RIGHT);
        lb1.setMinimumSize(new Dimension(250, 250));
        lb1.setName(""); // NOI18N
        lb1.setPreferredSize(new Dimension(500, 500));
        lb1.setVerticalTextPosition(SwingConstants.TOP);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(lb1, gridBagConstraints);

        j.setFont(new Font("Tahoma", 1, 12));
        j.setForeground(new Color(0, 153, 0));
        j.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        j.setMinimumSize(new Dimension(10, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the progress bar spans the rest
        // of its row.
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        jPanel1.add(j, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        pnLoading.add(jPanel1, gridBagConstraints);

        getContentPane().add(pnLoading, "cardLoading");

        // The explicit size replaces the 600x600 preferred sizes of the cards.
        // setLocationRelativeTo(null) then centres the dialog on the screen.
        setSize(new Dimension(401, 264));
        setLocationRelativeTo(null);
    }

    /**
     * Closes without touching the item, because only the OK handler copies widget values into it.
     */
    private void btCancelarActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    /**
     * Saves the dialog's values. On success it shows a confirmation and closes. On any exception
     * it shows the message and leaves the dialog open, so the user can correct the input.
     */
    private void btOkActionPerformed(ActionEvent evt) {
        try {
            // Wait cursor while the DAO calls run; the finally block restores it on both success
            // and failure.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            JTree                  tree  = subControle.getTree();
            DefaultTreeModel       model = (DefaultTreeModel) tree.getModel();
            // Finds the tree node whose user object is this item, so only that node is redrawn
            // later.
            DefaultMutableTreeNode no    = TreeUtils.findUserObject(tree, item);

            // The flag is stored first and the branch below reads it back from the item, so the
            // checkbox alone chooses between save and delete.
            item.setSelecionado(ckSelecionado.isSelected());
            if (item.isSelecionado()) {
                // Empty or non-numeric text, including a comma decimal such as "1,5", throws
                // NumberFormatException and jumps to the error dialog. Any fields assigned before
                // the failing one keep their new values on the item.
                item.setMinimo(Double.parseDouble(txtMin.getText().trim()));
                item.setMaximo(Double.parseDouble(txtMax.getText().trim()));
                item.setMedia(Double.parseDouble(txtMedia.getText().trim()));
                item.setMediana(Double.parseDouble(txtMediana.getText().trim()));
                item.setDesvio_padrao(Double.parseDouble(txtDesvio.getText().trim()));
                // An id of 0 marks an item with no stored row: it gets a fresh id from the DAO
                // sequence and is inserted. Any other id is updated through a filter built from
                // it; id 42 gives "amostracontroleitem?id=eq.42".
                if (item.getId() == 0L) {
                    item.setId(dao.getSeq());
                    dao.includeObject(item,"amostracontroleitem");
                } else {
                    dao.updateObject(item,"amostracontroleitem?id=eq."+item.getId());
                }
            } else {
                // Unticking deletes the row matched by the current id. Resetting the id to 0
                // afterwards means ticking the item again later takes the insert branch with a new
                // sequence value.
                dao.excludeObject(item,"amostracontroleitem?id=eq."+ item.getId());
                item.setId(0L);
            }
            // Tells the tree that this node's display may have changed, so it repaints the node
            // from the updated item.
            model.nodeChanged(no);

            JOptionPane.showMessageDialog(null, "Parâmetro alterado com sucesso!", "OK!",
                                          JOptionPane.INFORMATION_MESSAGE);
            // Hiding and disposing ends the modal state and releases the dialog's window
            // resources.
            setVisible(false);

            dispose();
        } catch (Exception e) {
            e.printStackTrace();
            // The error dialog has no parent component and shows the exception's message text.
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            // A null cursor makes the dialog inherit its parent's cursor again.
            setCursor(null);
        }

    }
}

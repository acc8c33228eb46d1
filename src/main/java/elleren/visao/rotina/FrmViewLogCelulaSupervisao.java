/*
 * Modal, undecorated dialog that shows the supervision logs of each sample's fields. The
 * constructor fills the sample combo; choosing a sample refills two field combos, one for the
 * calculation log and one for the verification log; choosing a field loads that field's HTML log
 * into the editor pane on the matching tab. Swing fires the combo action events as items are added
 * or selected, so the first sample and its first fields are shown without any user action. A
 * CardLayout holds a data card and a loading card.
 */
package elleren.visao.rotina;

import ceresonemodel.analise.Amostra;
import ceresonemodel.campos.CampoSupervisao;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

import elleren.visao.MenuApp2;

public class FrmViewLogCelulaSupervisao extends javax.swing.JDialog {

  /**
   * Builds the dialog for the given samples and preselects amostra when it equals an element of
   * the list; a non-null sample that is not in the list leaves the first sample selected.
   */
  public FrmViewLogCelulaSupervisao(List<Amostra> amostras, Amostra amostra) {
    super(MenuApp2.getInstance());

    // Must run first because every combo and button used below is created inside initComponents.
    initComponents();
    btCancelar.setIcon(MenuApp2.ICON_CANCEL);
    btImprimir.setIcon(MenuApp2.ICON_IMPRIMIR);

    // The renderers are set before any item is added, so the first rows shown already use the
    // field formatting.
    cbCamposCalculos.setRenderer(new CalculoCellRenderer());
    cbCamposVerificacao.setRenderer(new VerificacaoCellRenderer());

    // On an empty combo the first addItem also selects that item and fires
    // cbAmostraActionPerformed, which loads its fields; an empty list leaves everything blank.
    for (Amostra am : amostras) {
      cbAmostra.addItem(am);
    }
    if (amostra != null) {
      // JComboBox fires an action event on setSelectedItem even when this sample is already
      // selected, so the field combos are rebuilt again for it.
      cbAmostra.setSelectedItem(amostra);

    }
  }

  /**
   * Draws a verification-field row as "order : verifier label", with colour taken from the field's
   * verification state.
   */
  private class VerificacaoCellRenderer extends JLabel implements
          ListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
      if (value != null) {
        CampoSupervisao campo = (CampoSupervisao) value;
        setText(campo.getOrdem_calculo() + " : " + campo.getLabelVerificador());
        // Light gray marks a field with an empty verification log; otherwise red when the
        // verification flags an error, else the application's icon colour.
        if (campo.getVerificacao_log().equals("")) {
          setForeground(Color.LIGHT_GRAY);
        } else {

          setForeground(campo.isVerificacao_erro() ? Color.RED
                  : MenuApp2.COR_ICONES);
        }
      } else {
        setText("");
      }

      // A background is painted only for the selected or focused row; other rows stay transparent
      // over the list.
      setOpaque(isSelected || cellHasFocus);
      return this;
    }
  }

  /**
   * Draws a calculation-field row as "order : field = value", red when the field's log is flagged
   * as an error, black otherwise.
   */
  private class CalculoCellRenderer extends JLabel implements ListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
      if (value != null) {
        CampoSupervisao campo = (CampoSupervisao) value;
        setText(campo.getOrdem_calculo() + " : " + campo.toString() + " = "
                + campo.getValor());
        setForeground(campo.isLog_erro() ? Color.RED : Color.BLACK);
      } else {
        setText("");
      }

      setOpaque(isSelected || cellHasFocus);
      return this;
    }
  }

  /**
   * Builds both cards of the CardLayout. The data card holds, top to bottom in pnTable, the sample
   * selector (row 0), the tabbed log viewers (row 2) and the button bar (row 3). The loading card
   * holds an animated image and a progress bar. CardLayout shows the first card added, the data
   * card, until another is chosen.
   */
  private void initComponents() {
    pnDados = new JPanel();
    pnTable = new JPanel();
    pnBotoes = new JPanel();
    jLabel2 = new JLabel();
    jPanel2 = new JPanel();
    btImprimir = new JButton();
    btCancelar = new JButton();
    pnLogs = new JPanel();
    tab = new JTabbedPane();
    pnCalculo = new JPanel();
    scrollCalculo = new JScrollPane();
    txtLog = new JEditorPane();
    lbNParcelas3 = new JLabel();
    cbCamposCalculos = new JComboBox<>();
    pnVerificacao = new JPanel();
    scrollVerificador = new JScrollPane();
    txtLogVerificador = new JEditorPane();
    lbNParcelas4 = new JLabel();
    cbCamposVerificacao = new JComboBox<>();
    lbNParcelas2 = new JLabel();
    cbAmostra = new JComboBox<>();
    pnLoading = new JPanel();
    jPanel1 = new JPanel();
    lb1 = new JLabel();
    j = new JProgressBar();

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setModal(true);
    // With no title bar, the Cancelar button is the visible way to close the dialog.
    setUndecorated(true);
    getContentPane().setLayout(new CardLayout());

    pnDados.setBackground(new Color(255, 255, 255));
    pnDados.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    pnDados.setPreferredSize(new Dimension(600, 600));
    pnDados.setLayout(new BorderLayout());

    pnTable.setBackground(new Color(255, 255, 255));
    pnTable.setBorder(BorderFactory.createTitledBorder(null, "Amostra: ",
            TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
            new Font("MS Sans Serif", 1, 12)));
    pnTable.setToolTipText("");
    pnTable.setMinimumSize(new Dimension(400, 100));
    pnTable.setRequestFocusEnabled(false);
    pnTable.setLayout(new GridBagLayout());

    pnBotoes.setLayout(new GridBagLayout());

    // fill 2 is HORIZONTAL; jLabel2 takes all spare width (weightx 1), which pushes the print and
    // cancel buttons to the right edge of the bar.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = 2;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    pnBotoes.add(jLabel2, gridBagConstraints);

    jPanel2.setLayout(new GridLayout(1, 0));

    // The print button starts disabled.
    btImprimir.setText("Imptimir");
    btImprimir.setEnabled(false);
    btImprimir.setFocusable(false);
    btImprimir.setHorizontalTextPosition(0);
    btImprimir.setVerticalTextPosition(3);
    btImprimir.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        btImprimirActionPerformed(evt);
      }
    });
    jPanel2.add(btImprimir);

    pnBotoes.add(jPanel2, new GridBagConstraints());

    btCancelar.setText("Cancelar");
    btCancelar.setFocusable(false);
    btCancelar.setHorizontalTextPosition(0);
    btCancelar.setVerticalTextPosition(3);
    btCancelar.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        btCancelarActionPerformed(evt);
      }
    });
    pnBotoes.add(btCancelar, new GridBagConstraints());

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = 2;
    // Anchor 26 is LAST_LINE_END, keeping the button bar in the bottom trailing corner of its
    // cell.
    gridBagConstraints.anchor = 26;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(2, 2, 2, 2);
    pnTable.add(pnBotoes, gridBagConstraints);

    pnLogs.setMinimumSize(new Dimension(64, 22));
    pnLogs.setLayout(new BorderLayout());

    pnCalculo.setLayout(new GridBagLayout());

    txtLog.setEditable(false);
    // HTML content type: the field logs passed to setText are rendered as HTML, not plain text.
    txtLog.setContentType("text/html");
    txtLog.setFocusCycleRoot(false);
    txtLog.setFocusable(false);
    scrollCalculo.setViewportView(txtLog);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 2;
    // fill 1 is BOTH; with both weights at 1 the log scroll pane takes all spare space below the
    // field selector row.
    gridBagConstraints.fill = 1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(4, 4, 4, 4);
    pnCalculo.add(scrollCalculo, gridBagConstraints);

    lbNParcelas3.setText("Campo:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = 1;
    gridBagConstraints.anchor = 21;
    gridBagConstraints.insets = new Insets(4, 4, 4, 4);
    pnCalculo.add(lbNParcelas3, gridBagConstraints);

    // Adding or removing items in this combo fires this listener too, including with a null
    // selection after removeAllItems.
    cbCamposCalculos.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        cbCamposCalculosActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = 1;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.anchor = 21;
    gridBagConstraints.insets = new Insets(4, 4, 4, 4);
    pnCalculo.add(cbCamposCalculos, gridBagConstraints);

    // The calculation and verification tabs are laid out identically; only their combo, editor
    // pane and listener differ.
    tab.addTab("Log Calculo", pnCalculo);

    pnVerificacao.setLayout(new GridBagLayout());

    txtLogVerificador.setEditable(false);
    txtLogVerificador.setContentType("text/html");
    txtLogVerificador.setFocusCycleRoot(false);
    txtLogVerificador.setFocusable(false);
    scrollVerificador.setViewportView(txtLogVerificador);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = 1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(4, 4, 4, 4);
    pnVerificacao.add(scrollVerificador, gridBagConstraints);

    lbNParcelas4.setText("Campo:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = 1;
    gridBagConstraints.anchor = 21;
    gridBagConstraints.insets = new Insets(4, 4, 4, 4);
    pnVerificacao.add(lbNParcelas4, gridBagConstraints);

    cbCamposVerificacao.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        cbCamposVerificacaoActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = 1;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.anchor = 21;
    gridBagConstraints.insets = new Insets(4, 4, 4, 4);
    pnVerificacao.add(cbCamposVerificacao, gridBagConstraints);

    tab.addTab("Log Verificação", pnVerificacao);

    pnLogs.add(tab, "Center");

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = 1;
    gridBagConstraints.anchor = 21;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(2, 2, 2, 2);
    // The logs area is the only row of pnTable with weighty 1, so it absorbs all extra height of
    // the dialog.
    pnTable.add(pnLogs, gridBagConstraints);

    lbNParcelas2.setText("Amostra");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = 21;
    gridBagConstraints.insets = new Insets(2, 2, 2, 2);
    pnTable.add(lbNParcelas2, gridBagConstraints);

    cbAmostra.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        cbAmostraActionPerformed(evt);
      }
    });
    // No gridx or gridy is set, so the combo is placed relatively, just right of the "Amostra"
    // label in row 0.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = 2;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.anchor = 21;
    gridBagConstraints.insets = new Insets(2, 2, 2, 2);
    pnTable.add(cbAmostra, gridBagConstraints);

    pnDados.add(pnTable, "Center");

    pnTable.getAccessibleContext().setAccessibleName("Pesquisa de dados");

    getContentPane().add(pnDados, "cardDados");

    pnLoading.setBackground(new Color(255, 255, 255));
    pnLoading.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    pnLoading.setPreferredSize(new Dimension(600, 600));
    pnLoading.setLayout(new GridBagLayout());

    jPanel1.setBackground(new Color(255, 255, 255));
    jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Por Favor Aguarde",
            TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
            new Font("MS Sans Serif", 1, 12)));
    jPanel1.setToolTipText("");
    jPanel1.setMinimumSize(new Dimension(400, 100));
    jPanel1.setRequestFocusEnabled(false);
    jPanel1.setLayout(new GridBagLayout());

    lb1.setHorizontalAlignment(0);
    lb1.setIcon(new ImageIcon(getClass().getResource(
            "/figuras/loading.gif")));
    lb1.setHorizontalTextPosition(4);
    lb1.setMinimumSize(new Dimension(250, 250));
    lb1.setName("");
    lb1.setPreferredSize(new Dimension(500, 500));
    lb1.setVerticalTextPosition(1);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = 1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    jPanel1.add(lb1, gridBagConstraints);

    j.setFont(new Font("Tahoma", 1, 12));
    j.setForeground(new Color(0, 153, 0));
    j.setCursor(new Cursor(0));
    j.setMinimumSize(new Dimension(10, 30));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    // gridwidth 0 is REMAINDER, so the progress bar spans the rest of its row under the loading
    // image.
    gridBagConstraints.gridwidth = 0;
    gridBagConstraints.fill = 2;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(10, 10, 10, 10);
    jPanel1.add(j, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = 1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    pnLoading.add(jPanel1, gridBagConstraints);

    // The card names "cardDados" and "cardLoading" are the keys a CardLayout.show call needs to
    // switch cards.
    getContentPane().add(pnLoading, "cardLoading");

    // The fixed 800x600 size overrides the 600x600 preferred sizes of both cards; a null parent in
    // setLocationRelativeTo centres the dialog on the screen.
    setSize(new Dimension(800, 600));
    setLocationRelativeTo(null);
  }

  private void btImprimirActionPerformed(ActionEvent evt) {

    setVisible(false);
    dispose();
  }

  /**
   * Hides and disposes the dialog; being modal, this also returns control to the code that showed
   * it.
   */
  private void btCancelarActionPerformed(ActionEvent evt) {

    setVisible(false);
    dispose();
  }

  /**
   * Rebuilds both field combos from the selected sample. A field goes to the calculation combo
   * when isRelacao() is true, and to the verification combo when its verification log is non-null
   * and non-empty, so one field can appear in both. For example, a relation field whose
   * verification log is empty appears only under "Log Calculo".
   */
  private void cbAmostraActionPerformed(ActionEvent evt) {
    try {
      Amostra amostra = (Amostra) cbAmostra.getSelectedItem();
      // Both combos are cleared first so fields of the previous sample never remain; each removal
      // fires the field listeners with a null selection, which they skip.
      cbCamposCalculos.removeAllItems();
      cbCamposVerificacao.removeAllItems();

      // Any failure here, including a null selection, is printed and shown in an information
      // dialog titled "Erro" instead of propagating out of the event thread.
      List<CampoSupervisao> campos = amostra.getCamposSupervisao();
      for (CampoSupervisao tmp : campos) {
        if (tmp.isRelacao()) {
          cbCamposCalculos.addItem(tmp);
        }

        if (tmp.getVerificacao_log() != null
                && !tmp.getVerificacao_log().equals("")) {
          cbCamposVerificacao.addItem(tmp);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      JOptionPane
              .showMessageDialog(this, e.getMessage(), "Erro",
                      JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**
   * Shows the log of the selected calculation field; the null check covers the events fired while
   * the combo is being cleared. The pane keeps the previous log when the selection becomes null,
   * until the next field is added and selected.
   */
  private void cbCamposCalculosActionPerformed(ActionEvent evt) {
    try {
      CampoSupervisao campo = (CampoSupervisao) cbCamposCalculos
              .getSelectedItem();
      if (campo != null) {
        txtLog.setText(campo.getLog());
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same as the calculation handler, but loads the verification log into the verification tab's
   * editor pane.
   */
  private void cbCamposVerificacaoActionPerformed(ActionEvent evt) {
    try {
      CampoSupervisao campo = (CampoSupervisao) cbCamposVerificacao
              .getSelectedItem();
      if (campo != null) {
        txtLogVerificador.setText(campo.getVerificacao_log());
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  private JButton btCancelar;
  private JButton btImprimir;
  private JComboBox cbAmostra;
  private JComboBox cbCamposCalculos;
  private JComboBox cbCamposVerificacao;
  private JProgressBar j;
  private JLabel jLabel2;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JLabel lb1;
  private JLabel lbNParcelas2;
  private JLabel lbNParcelas3;
  private JLabel lbNParcelas4;
  private JPanel pnBotoes;
  private JPanel pnCalculo;
  private JPanel pnDados;
  private JPanel pnLoading;
  private JPanel pnLogs;
  private JPanel pnTable;
  private JPanel pnVerificacao;
  private JScrollPane scrollCalculo;
  private JScrollPane scrollVerificador;
  private JTabbedPane tab;
  private JEditorPane txtLog;
  private JEditorPane txtLogVerificador;
}

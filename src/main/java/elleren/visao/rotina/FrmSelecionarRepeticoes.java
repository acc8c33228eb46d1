/*
 * Presents a modal, borderless dialog where the user picks repetition groups of one analysis, and
 * returns the AmostraMetodo records tied to them. The constructor loads group summaries from
 * DAO_LAB into resumos, and the table model reads them row by row. OK starts a background Runnable
 * that loads each selected group's repetitions, fetches the matching AmostraMetodo records, links
 * each repetition to its record and sorts the result. The outcome goes back through the static
 * amostra_metodos field, which getAmostrasMetodos reads once the modal setVisible call returns. A
 * CardLayout swaps between a loading card and the table card while work runs.
 */
package elleren.visao.rotina;

import ceresonemodel.analise.AmostraMetodo;
import ceresonemodel.analise.Repeticao_elleren;
import ceresonemodel.analise.Repeticao_elleren_resumo;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.utils.CampoDataHora;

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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import elleren.ParametrosCeres2;
import elleren.visao.MenuApp2;

public class FrmSelecionarRepeticoes extends JDialog {

    /**
     * Taken from the main window in the constructor and used for both the summary query and the
     * per-group queries.
     */
    private DAO_LAB dao;
    /**
     * The content pane's CardLayout, fetched only after initComponents installs it;
     * setLoadingScreen switches cards through it.
     */
    private CardLayout cl;
    /**
     * Analysis id passed to fnc_get_repeticoes_grupo and fnc_get_repeticao_elleren.
     */
    private long analise;
    /**
     * Rows of the table, replaced wholesale by start. The table sets no sorter, so a view row
     * index is also an index into this list.
     */
    private List<Repeticao_elleren_resumo> resumos = new ArrayList<Repeticao_elleren_resumo>();

    /**
     * Result shared by every instance: start resets it to an empty list, Cancel sets it to null,
     * and a successful load replaces it with the sorted list. Because it is static, opening a
     * second dialog overwrites the first one's result.
     */
    private static List<AmostraMetodo> amostra_metodos;

    /**
     * Creates new form FrmSelecionarRepeticoes
     */
    public FrmSelecionarRepeticoes(long analise) {
        // The main window is the owner, so the modal dialog blocks input to it.
        super(MenuApp2.getInstance());
        try {
            this.analise = analise;
            this.dao = MenuApp2.getInstance().getDAO_LAB();
            // Must be set before setVisible, so that the setVisible call in getAmostrasMetodos
            // blocks until the dialog is hidden.
            setModal(true);
            initComponents();
            btCancelar.setIcon(MenuApp2.ICON_CANCEL);
            btOK.setIcon(MenuApp2.ICON_OK);

            // The cast holds because initComponents set a CardLayout on the content pane.
            cl = (CardLayout) (getContentPane().getLayout());
            j.setIndeterminate(true);
            j.setStringPainted(true);
            // Turning off auto-creation before start installs the model keeps the three columns of
            // PesquisaColumnModel. Otherwise setModel would rebuild default columns without the
            // headers, widths and renderer.
            tbl.setAutoCreateColumnsFromModel(false);
            tbl.setRowHeight(ParametrosCeres2.getRowHeight());
            tbl.setColumnModel(new PesquisaColumnModel());
            // The summary query runs here, before the dialog is shown. On failure start shows a
            // message, but construction still completes.
            start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks in setVisible until the dialog is hidden. Returns null after Cancel and the sorted
     * list after a successful OK. Otherwise it returns the empty list that start stored.
     */
    public static List<AmostraMetodo> getAmostrasMetodos(long analise) {
        FrmSelecionarRepeticoes frm = new FrmSelecionarRepeticoes(analise);
        frm.setVisible(true);
        return amostra_metodos;
    }

    /**
     * Shows the loading card, resets the result, queries the summaries and installs a fresh model.
     * Every exception is caught here: its message is shown and the table card is restored.
     */
    public void start() throws Exception {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            setLoadingScreen(true);
            // Reset before the query so that a result left by an earlier dialog is never returned
            // for this one.
            amostra_metodos = new ArrayList<AmostraMetodo>();
            resumos = dao.fnc_get_repeticoes_grupo(analise);
            // A new model instance makes the table read the row count again from the replaced
            // resumos.
            tbl.setModel(new PesquisaTableModel());
            tbl.repaint();
            setLoadingScreen(false);
        } catch (Exception e) {
            e.printStackTrace();
            setLoadingScreen(false);
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * The card names must match those registered in initComponents. Revalidating the scroll pane
     * lays the table out again after the loading card covered it.
     */
    private void setLoadingScreen(boolean on) {
        if (on) {
            cl.show(getContentPane(), "cardLoading");
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
        } else {
            cl.show(getContentPane(), "cardDados");
            scroll.validate();
            scroll.repaint();
            setCursor(null);
        }
        repaint();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnLoading = new JPanel();
        jPanel1 = new JPanel();
        lb1 = new JLabel();
        j = new JProgressBar();
        pnDados = new JPanel();
        jPanel3 = new JPanel();
        btOK = new JButton();
        btCancelar = new JButton();
        pnTable = new JPanel();
        scroll = new JScrollPane();
        tbl = new MyTable();

        // The dialog has no title bar because it is undecorated, so the two buttons are the normal
        // way out.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setUndecorated(true);
        // Two cards share the content pane: cardLoading with the animated label and status bar,
        // and cardDados with the table and buttons.
        getContentPane().setLayout(new CardLayout());

        pnLoading.setBackground(new Color(255, 255, 255));
        pnLoading.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        pnLoading.setPreferredSize(new Dimension(600, 600));
        pnLoading.setLayout(new GridBagLayout());

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Por Favor Aguarde", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS Sans Serif", 1, 12)));
        jPanel1.setToolTipText("");
        jPanel1.setMinimumSize(new Dimension(400, 100));
        jPanel1.setRequestFocusEnabled(false);
        jPanel1.setLayout(new GridBagLayout());

        lb1.setHorizontalAlignment(SwingConstants.CENTER);
        // The resource path is resolved against the classpath root, and the icon needs it to be
        // present at runtime.
        lb1.setIcon(new ImageIcon(getClass().getResource("/figuras/loading.gif")));
        lb1.setHorizontalTextPosition(SwingConstants.RIGHT);
        lb1.setMinimumSize(new Dimension(250, 250));
        lb1.setName("");
        lb1.setPreferredSize(new Dimension(500, 500));
        lb1.setVerticalTextPosition(SwingConstants.TOP);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(lb1, gridBagConstraints);

        j.setFont(new Font("Tahoma", 1, 12));
        j.setForeground(new Color(0, 153, 0));
        j.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        j.setMinimumSize(new Dimension(400, 100));
        j.setPreferredSize(new Dimension(400, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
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

        pnDados.setBackground(new Color(255, 255, 255));
        pnDados.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        pnDados.setPreferredSize(new Dimension(600, 600));
        pnDados.setLayout(new GridBagLayout());

        jPanel3.setLayout(new GridLayout(1, 0));

        btOK.setText("OK");
        btOK.setToolTipText("");
        btOK.setFocusable(false);
        btOK.setVerticalTextPosition(SwingConstants.BOTTOM);
        btOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btOKActionPerformed(evt);
            }
        });
        jPanel3.add(btOK);

        btCancelar.setText("Cancelar");
        btCancelar.setFocusable(false);
        btCancelar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        jPanel3.add(btCancelar);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 4, 4, 4);
        pnDados.add(jPanel3, gridBagConstraints);

        pnTable.setBackground(new Color(255, 255, 255));
        pnTable.setBorder(BorderFactory.createTitledBorder(null, "Repetições", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS Sans Serif", 1, 12)));
        pnTable.setToolTipText("");
        pnTable.setRequestFocusEnabled(false);
        pnTable.setLayout(new BorderLayout());

        tbl.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblMouseClicked(evt);
            }
        });
        tbl.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tblKeyPressed(evt);
            }
        });
        scroll.setViewportView(tbl);

        pnTable.add(scroll, BorderLayout.CENTER);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnDados.add(pnTable, gridBagConstraints);
        pnTable.getAccessibleContext().setAccessibleName("Pesquisa de dados");

        getContentPane().add(pnDados, "cardDados");

        // A fixed size; passing null centres the dialog on the screen.
        setSize(new Dimension(598, 635));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void btCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        // Null, rather than an empty list, tells the caller the user cancelled.
        amostra_metodos = null;
        setVisible(false);
        dispose();
    }//GEN-LAST:event_btCancelarActionPerformed

    /**
     * The load runs on its own thread so the event thread stays free to paint the loading card,
     * which is shown right after the thread starts.
     */
    private void btOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btOKActionPerformed
        try {
            j.setString("Carregando dados...");
            ProcessoPesquisa run = new ProcessoPesquisa();
            Thread processo = new Thread(run);
            processo.start();
            setLoadingScreen(true);
        } catch (Exception e) {
            e.printStackTrace();
            setLoadingScreen(false);
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btOKActionPerformed

    private void tblKeyPressed(KeyEvent evt) {//GEN-FIRST:event_tblKeyPressed
    }//GEN-LAST:event_tblKeyPressed

    private void tblMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tblMouseClicked
    }//GEN-LAST:event_tblMouseClicked

    /**
     * Runs after OK: it reads the selected rows, loads repetitions and AmostraMetodo records group
     * by group, and publishes the sorted result before hiding the dialog.
     */
    private class ProcessoPesquisa implements Runnable {

        public void run() {
            try {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                PesquisaTableModel model = (PesquisaTableModel) tbl.getModel();

                List<Repeticao_elleren_resumo> selecionados = new ArrayList<>();
                // Selected indices go straight into resumos through getValor, which relies on view
                // order matching model order.
                if (tbl.getSelectedRows().length > 0) {
                    int[] rows = tbl.getSelectedRows();
                    for (int row : rows) {
                        selecionados.add(model.getValor(row));
                    }
                }

                // An empty selection ends up in the catch below. The message is shown, finally
                // returns to the table card, and the dialog stays open for another try.
                if (selecionados.isEmpty()) {
                    throw new Exception("Nenhum item selecionado!");
                }

                System.out.println("repeticoes selecionadas : " + selecionados.size());

                List<AmostraMetodo> ams = new ArrayList();
                List<AmostraMetodo> tmps;
                List<Long> repeticao_ids;
                List<Repeticao_elleren> reps;

                // Each selected group is queried on its own, and the records of all groups are
                // appended to ams.
                for (Repeticao_elleren_resumo selecionado : selecionados) {
                    j.setString("Carregando " + selecionado.toString());
                    reps = dao.fnc_get_repeticao_elleren(selecionado, analise);
                    System.out.println("metodos encontrados na repecicao : " + selecionado.getDescricao() + " = " + reps.size());
                    if (reps != null) {
                        // Collects distinct repetition ids, e.g. reps with ids 5, 5, 7 give [5,
                        // 7], so the next query receives each id once.
                        repeticao_ids = new ArrayList<>();
                        for (Repeticao_elleren rep : reps) {
                            if (!repeticao_ids.contains(rep.getId())) {
                                repeticao_ids.add(rep.getId());
                            }
                        }
                        if (!repeticao_ids.isEmpty()) {
                            tmps = dao.fnc_amostrametodo_com_repeticao(repeticao_ids);
                            if (tmps != null && !tmps.isEmpty()) {
                                // Attaches each repetition to the first record with the same
                                // sample and method. For example, a rep with amostra 10 and metodo
                                // 3 goes to the first tmp with amostra 10 and metodo 3, and break
                                // stops the search there. A rep with no such record attaches to
                                // nothing.
                                for (Repeticao_elleren rep : reps) {
                                    for (AmostraMetodo tmp : tmps) {
                                        if (tmp.getAmostra().longValue() == rep.getAmostra().longValue()
                                                && tmp.getMetodo().longValue() == rep.getMetodo().longValue()) {
                                            tmp.setRepeticao_elleren(rep);
                                            break;
                                        }
                                    }
                                }
                                // Every fetched record is added, including any that no repetition
                                // was attached to.
                                ams.addAll(tmps);
                            }
                        }
                    }
                }

                // Sorted with AmostraMetodo's own comparator before being published, so the caller
                // only ever sees the final order.
                Collections.sort(ams, AmostraMetodo.getComparadorPedidoAmostra());
                amostra_metodos = ams;
                System.out.println("Amostras metodos carregados :" + ams.size());
                // Hiding the dialog lets the modal setVisible in getAmostrasMetodos return. The
                // dialog is not disposed here.
                setVisible(false);
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
            } finally {
                setMensagem("");
                setLoadingScreen(false);
                setCursor(null);
            }

        }

    }

    /**
     * Reads the outer resumos list directly, so the row count follows that list and the column
     * count is fixed at three.
     */
    private class PesquisaTableModel extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            try {
                final Repeticao_elleren_resumo resumo = resumos.get(rowIndex);
                // Column 0 is the formatted creation date-time, 1 the user and 2 the description.
                // Any other index gives null.
                switch (columnIndex) {
                    case 0:
                        return (CampoDataHora.dataHoraToString(resumo.getCriacao()));
                    case 1:
                        return (resumo.getUsuario());
                    case 2:
                        return (resumo.getDescricao());
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
            }
            return null;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        @Override
        public int getRowCount() {
            return resumos.size();
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        /**
         * Maps a row index to its summary object. The loader thread uses it to turn the selection
         * into the groups to query.
         */
        public Repeticao_elleren_resumo getValor(int rowIndex) {
            return resumos.get(rowIndex);
        }
    }

    /**
     * Defines the fixed columns as model index, header text and minimum width, with all three
     * sharing PesquisaRenderer.
     */
    private class PesquisaColumnModel extends DefaultTableColumnModel {

        public PesquisaColumnModel() {
            addColumn(criaColuna(0, "Data", 150));
            addColumn(criaColuna(1, "Usuário", 150));
            addColumn(criaColuna(2, "Obs.", 400));
        }

        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            final TableColumn col = new TableColumn(columnIndex);
            // With a null header renderer the table header's default renderer draws the title.
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            try {
                col.setCellRenderer(new PesquisaRenderer());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return col;
        }

    }

    /**
     * Returns the default label rendering of the value.
     */
    private class PesquisaRenderer extends DefaultTableCellRenderer {

        public PesquisaRenderer() {

        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            final PesquisaTableModel model = (PesquisaTableModel) table.getModel();
            model.getValor(row);

            final JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            return label;
        }
    }

    // Alternates row background colours.
    private class MyTable extends JTable {

        public MyTable() {
            super();
        }

        public MyTable(TableModel model) {
            super(model);
        }

        /**
         * Leaves cells in the selection colour untouched so selected rows stay highlighted, and
         * paints the others by row parity. For example, row 3 gives 3 % 2 = 1 and so the light
         * grey (240, 240, 240).
         */
        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row, int col) {
            Component c = super.prepareRenderer(renderer, row, col);
            if (!c.getBackground().equals(getSelectionBackground())) {
                Color colour = (row % 2 == 0 ? Color.WHITE : new Color(240, 240, 240));
                c.setBackground(colour);
            }
            return c;
        }
    }

    /**
     * Sets the text painted on the progress bar; the loader thread uses it for per-group status
     * and clears it when done.
     */
    public void setMensagem(String mensagem) {
        this.j.setString(mensagem);
    }

    // Variables declaration//GEN-BEGIN:variables
    private JButton btCancelar;
    private JButton btOK;
    /**
     * Indeterminate progress bar whose painted string carries the status text on the loading card.
     */
    private JProgressBar j;
    private JPanel jPanel1;
    private JPanel jPanel3;
    private JLabel lb1;
    private JPanel pnDados;
    private JPanel pnLoading;
    private JPanel pnTable;
    private JScrollPane scroll;
    /**
     * Declared as JTable but created as MyTable in initComponents, which gives it the striped
     * rows.
     */
    private JTable tbl;
    // End of variables declaration//GEN-END:variables
}

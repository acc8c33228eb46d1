/*
 * Shows the order history of one chosen client in a read-only table and prints it through a
 * standard report. Picking a client stores it in `pessoa`, writes its name and clicks the search
 * button at once. The search builds a view_pedido_historico query from the client id and the
 * optional date bounds, replaces `pedidos`, puts the count and value total in the table border and
 * installs a fresh table model. The inner table model reads the shared `pedidos` list by row
 * index. The fixed column model and the renderers decide how each of its seven columns looks.
 * Printing hands the same list, client and a period text to GeradorImpressosPadroes and opens the
 * file it returns.
 */
package elleren.visao.pedido;

import ceresonemodel.analise.Pedido_historico;
import ceresonemodel.cadastro.Pessoa;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.CampoMoeda;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import elleren.ParametrosCeres2;
import elleren.impressoes.GeradorImpressosPadroes;
import elleren.utils.Ajuda;
import elleren.utils.FrmPesquisar;
import elleren.utils.ManipulaArquivos;
import elleren.visao.MenuApp2;

/** Histórico de pedidos de um cliente (view_pedido_historico), com impressão pelo modelo padrão. */
public class FrmHistoricoPedidos extends javax.swing.JPanel {

    /**
     * Taken from the MenuApp2 instance when the panel is built; every search goes through this
     * DAO.
     */
    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    /**
     * Stays null until a client is picked; search and print both stop with a warning while it is
     * null.
     */
    private Pessoa pessoa;
    /**
     * Read by HistoricoTableModel on every call, by row index. A search replaces the whole list
     * rather than editing it. It starts empty, so the table shows zero rows before the first
     * search.
     */
    private List<Pedido_historico> pedidos = new ArrayList<>();
    /**
     * A null value from getValor means the period has no lower bound (txtInicio) or no upper bound
     * (txtFim).
     */
    private CampoData txtInicio = new CampoData();
    private CampoData txtFim = new CampoData();

    /**
     * initComponents must run first, because the buttons, the placeholder panels and the table it
     * creates are used by the lines below.
     */
    public FrmHistoricoPedidos() {
        initComponents();

        btCliente.setIcon(MenuApp2.ICON_PESSOA);
        btPesquisar.setIcon(MenuApp2.ICON_PESQUISA);
        btImprimir.setIcon(MenuApp2.ICON_IMPRIMIR);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);

        // The date fields go into the 90x22 BorderLayout placeholders that initComponents laid
        // out, so each one fills its slot.
        pnInicio.add(txtInicio);
        pnFim.add(txtFim);

        // Without this, each setModel call would rebuild default columns from the new model. That
        // would drop the titles, minimum widths and wrapping renderer set by HistoricoColumnModel.
        tbl.setAutoCreateColumnsFromModel(false);
        // The taller rows leave room for the two-line text area that HistoricoCellRenderer
        // returns.
        tbl.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
        tbl.setColumnModel(new HistoricoColumnModel());
        tbl.setModel(new HistoricoTableModel());
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        pnTable = new JPanel();
        scroll = new JScrollPane();
        tbl = new MyTable();
        jPanel7 = new JPanel();
        jLabel5 = new JLabel();
        pnbt = new JPanel();
        jLabel1 = new JLabel();
        txtCliente = new JTextField();
        btCliente = new JButton();
        jLabel2 = new JLabel();
        pnInicio = new JPanel();
        jLabel3 = new JLabel();
        pnFim = new JPanel();
        btPesquisar = new JButton();
        jSeparator1 = new JSeparator();
        btImprimir = new JButton();
        btAjuda = new JButton();
        btCancelar = new JButton();

        setLayout(new GridBagLayout());

        // The title starts at zero orders and is replaced with the count and total after each
        // search.
        pnTable.setBorder(BorderFactory.createTitledBorder("Pedido(s): 0"));
        pnTable.setLayout(new BorderLayout());

        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

        // With auto-resize off, columns keep their own widths and wide content scrolls
        // horizontally instead of being squeezed.
        tbl.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scroll.setViewportView(tbl);

        pnTable.add(scroll, BorderLayout.CENTER);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 4, 2, 4);
        add(pnTable, gridBagConstraints);

        jPanel7.setLayout(new GridBagLayout());

        jLabel5.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel5.setText("Histórico de Pedidos");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 10);
        jPanel7.add(jLabel5, gridBagConstraints);

        pnbt.setLayout(new GridBagLayout());

        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Cliente: ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(jLabel1, gridBagConstraints);

        // The client name can only change through the "..." picker, which keeps this text and
        // `pessoa` in step.
        txtCliente.setEditable(false);
        txtCliente.setFocusable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(txtCliente, gridBagConstraints);

        btCliente.setText("...");
        btCliente.setFocusable(false);
        btCliente.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btClienteActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 0, 2, 2);
        pnbt.add(btCliente, gridBagConstraints);

        jLabel2.setText("Início:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 6, 2, 2);
        pnbt.add(jLabel2, gridBagConstraints);

        pnInicio.setMinimumSize(new Dimension(90, 22));
        pnInicio.setPreferredSize(new Dimension(90, 22));
        pnInicio.setLayout(new BorderLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(pnInicio, gridBagConstraints);

        jLabel3.setText("Fim:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 6, 2, 2);
        pnbt.add(jLabel3, gridBagConstraints);

        pnFim.setMinimumSize(new Dimension(90, 22));
        pnFim.setPreferredSize(new Dimension(90, 22));
        pnFim.setLayout(new BorderLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(pnFim, gridBagConstraints);

        btPesquisar.setText("Pesquisar");
        btPesquisar.setIconTextGap(0);
        btPesquisar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btPesquisarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(btPesquisar, gridBagConstraints);

        jSeparator1.setOrientation(SwingConstants.VERTICAL);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(jSeparator1, gridBagConstraints);

        btImprimir.setText("Imprimir");
        btImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btImprimirActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(btImprimir, gridBagConstraints);

        btAjuda.setText("Ajuda");
        btAjuda.setToolTipText("Clique para acessar ajuda sobre a tela.");
        btAjuda.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btAjudaActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(btAjuda, gridBagConstraints);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(btCancelar, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel7.add(pnbt, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        add(jPanel7, gridBagConstraints);
    }

    /**
     * If the picker returns null, the previous client and list are kept. Otherwise the new client
     * is stored and doClick runs the search right away with whatever dates are currently entered.
     */
    private void btClienteActionPerformed(ActionEvent evt) {
        try {
            Pessoa tmp = FrmPesquisar.getPessoa();
            if (tmp != null) {
                pessoa = tmp;
                txtCliente.setText(pessoa.getNome());
                btPesquisar.doClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The wait cursor is set before the client check, so the finally block restores it on the
     * early return as well. If the query throws, `pedidos` and the table keep the previous results
     * and only the error dialog appears.
     */
    private void btPesquisarActionPerformed(ActionEvent evt) {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (pessoa == null) {
                JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Selecione o cliente.", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // For client id 12 with both dates filled, the query becomes
            // view_pedido_historico?cliente=eq.12&emissao=gte.<start>&emissao=lt.<end+1
            // day>&order=ano.desc,numero.desc.
            String query = "view_pedido_historico?cliente=eq." + pessoa.getId();
            if (txtInicio.getValor() != null) {
                query += "&emissao=gte." + CampoData.dataToSQLString(txtInicio.getValor());
            }
            if (txtFim.getValor() != null) {
                // Adds 86,400,000 ms (24 h) to the end date and compares with lt. An end date at
                // midnight of day D therefore gives a bound at midnight of D+1, which includes
                // every order issued on D.
                query += "&emissao=lt." + CampoData.dataToSQLString(new java.util.Date(txtFim.getValor().getTime() + 86400000L));
            }
            // Newest first: by year descending, then by number descending within a year.
            query += "&order=ano.desc,numero.desc";
            // listObject returns an array, which is copied into a new ArrayList that replaces the
            // field.
            pedidos = new ArrayList<>(Arrays.asList((Pedido_historico[]) dao.listObject(Pedido_historico[].class, query)));

            // Sums the raw values of every loaded order. For example, values 10.50 and 20.25 give
            // 30.75, which CampoMoeda formats for the border title.
            float total = 0;
            for (Pedido_historico p : pedidos) {
                total += p.getValor();
            }
            pnTable.setBorder(BorderFactory.createTitledBorder("Pedido(s): " + pedidos.size() + "   Total: " + CampoMoeda.floatToMoeda(total)));
            // A new model instance makes the table re-read the row count. The fixed column model
            // survives because auto-creation of columns is off.
            tbl.setModel(new HistoricoTableModel());
            tbl.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * Needs a client and at least one loaded order. The period text comes from the date fields as
     * they are now: an empty start reads "início" and an empty end reads "hoje". If the generator
     * returns null, no file is opened.
     */
    private void btImprimirActionPerformed(ActionEvent evt) {
        try {
            if (pessoa == null || pedidos.isEmpty()) {
                JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Nenhum pedido para imprimir.", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            String filtro = "Período: " + (txtInicio.getValor() == null ? "início" : CampoData.dataToString(txtInicio.getValor()))
                    + " a " + (txtFim.getValor() == null ? "hoje" : CampoData.dataToString(txtFim.getValor()));
            String arquivo = GeradorImpressosPadroes.getHistoricoPedido(pedidos, pessoa, filtro);
            if (arquivo != null) {
                ManipulaArquivos.abrirArquivo(arquivo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void btAjudaActionPerformed(ActionEvent evt) {
        Ajuda.get(this);
    }

    private void btCancelarActionPerformed(ActionEvent evt) {
        MenuApp2.getInstance().closeTab();
    }

    /**
     * Read-only view over the outer `pedidos` field. Because it reads the field at call time, it
     * always reflects the list from the latest search.
     */
    private class HistoricoTableModel extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Pedido_historico pedido = pedidos.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    // A numero of 7 with an ano of 3 is shown as "7/3".
                    return pedido.getNumero() + "/" + pedido.getAno();
                case 1:
                    return CampoData.dataToString(pedido.getEmissao());
                case 2:
                    return pedido.getAnalise();
                case 3:
                    return pedido.getAmostras();
                case 4:
                    // Each '&' becomes " x " and each '@' becomes a line break, so "A&2@B&1" shows
                    // as "A x 2" and "B x 1" on two lines of the wrapping cell. Null shows as an
                    // empty cell.
                    return pedido.getAnalises_tipo() == null ? "" : pedido.getAnalises_tipo().replace("&", " x ").replace("@", "\n");
                case 5:
                    return CampoMoeda.floatToMoeda(pedido.getValor());
                case 6:
                    // Three states: no invoice gives "Sem fatura", an invoice without a payment
                    // date gives "Faturado", and a paid invoice gives "Pago em" plus the date.
                    return pedido.getFatura() == null ? "Sem fatura" : (pedido.getFatura_pagamento() == null ? "Faturado" : "Pago em " + CampoData.dataToString(pedido.getFatura_pagamento()));
                default:
                    return null;
            }
        }

        @Override
        public int getRowCount() {
            return pedidos.size();
        }

        @Override
        public int getColumnCount() {
            // Must match the seven columns added in HistoricoColumnModel and the cases 0 to 6 in
            // getValueAt.
            return 7;
        }

        /**
         * Returns the order behind a model row straight from the shared list.
         */
        public Pedido_historico getValor(int rowIndex) {
            return pedidos.get(rowIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }

    /**
     * Fixes the seven columns in order, each bound to its model index. setMinWidth also raises the
     * column's width and preferred width to the minimum when they are smaller. So "Tipos de
     * análise" starts at 300, while "Pedido" keeps TableColumn's default width of 75, which is
     * already above its minimum of 70.
     */
    private class HistoricoColumnModel extends DefaultTableColumnModel {

        public HistoricoColumnModel() {
            addColumn(criaColuna(0, "Pedido", 70));
            addColumn(criaColuna(1, "Emissão", 90));
            addColumn(criaColuna(2, "Análise", 160));
            addColumn(criaColuna(3, "Amostras", 70));
            addColumn(criaColuna(4, "Tipos de análise", 300));
            addColumn(criaColuna(5, "Valor", 100));
            addColumn(criaColuna(6, "Fatura", 160));
        }

        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            // A null header renderer makes the table header use its own default renderer for this
            // column.
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            col.setCellRenderer(new HistoricoCellRenderer());
            return col;
        }
    }

    /**
     * Returns a fresh two-row, line-wrapping text area for every cell, so long texts such as the
     * analysis types wrap inside the double-height row. It sets only the selection background. The
     * background for unselected cells is left to MyTable.prepareRenderer.
     */
    private class HistoricoCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JTextArea cel = new JTextArea();
            cel.setText(value == null ? "" : value.toString());
            cel.setLineWrap(true);
            cel.setRows(2);
            if (isSelected) {
                cel.setBackground(tbl.getSelectionBackground());
            }
            return cel;
        }
    }

    /**
     * Stripes unselected rows by view index: even rows are white and odd rows light gray (245).
     * Row 0 is white, row 1 gray, row 2 white.
     */
    private class MyTable extends JTable {

        public MyTable() {
            super();
        }

        public MyTable(TableModel model) {
            super(model);
        }

        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);
            // A cell whose background already equals the selection color was marked by the
            // renderer as selected, so it keeps that color instead of being striped.
            if (!c.getBackground().equals(getSelectionBackground())) {
                Color colour = (row % 2 == 0) ? Color.WHITE : new Color(245, 245, 245);
                c.setBackground(colour);
            }
            return c;
        }
    }

    // Variables declaration - do not modify
    private JButton btAjuda;
    private JButton btCancelar;
    private JButton btCliente;
    private JButton btImprimir;
    private JButton btPesquisar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JPanel jPanel7;
    private JSeparator jSeparator1;
    private JPanel pnFim;
    private JPanel pnInicio;
    private JPanel pnTable;
    private JPanel pnbt;
    private JScrollPane scroll;
    private JTable tbl;
    private JTextField txtCliente;
    // End of variables declaration
}

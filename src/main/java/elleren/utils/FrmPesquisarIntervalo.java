/*
 * Lets the user pick one or more Pedido or Amostra records of an analysis by typing a number range
 * and a year, and hands the picked rows back to the caller. getPedidos and getAmostras put the
 * analysis id into a parameter map, open this modal dialog and, once it closes, filter the static
 * resultado list by type. Each search runs a ProcessoPesquisa on a new thread. That thread builds
 * a view query, fetches a page through a Paginador and appends it to dados, while a card layout
 * swaps between a loading panel and the table. A double-click on the table copies the selected
 * rows into resultado and closes the dialog; Cancelar leaves resultado null.
 */
package elleren.utils;

import ceresonemodel.analise.Amostra;
import ceresonemodel.analise.Pedido;
import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.dao.Paginador;
import ceresonemodel.utils.CampoData;

import java.awt.BorderLayout;
import java.awt.CardLayout;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import elleren.ElleRen;
import elleren.ParametrosCeres2;
import elleren.visao.MenuApp2;

/**
 * Undecorated modal dialog whose outcome is read through the static resultado field, so a single
 * selection is shared by all instances; the constructor clears it before the dialog is shown.
 */
public class FrmPesquisarIntervalo extends javax.swing.JDialog {

    /**
     * Chooses the query in ProcessoPesquisa: PEDIDO (1) queries view_pedido and AMOSTRA (2)
     * queries view_amostra; other values fetch nothing.
     */
    private int tipo; // 0 = usuario, 1 = pedido
    private DAO_LAB dao;
    private DAO_CERES dao_ceres;
    public static final int AMOSTRA = 2;

    public static final int PEDIDO = 1;
    /**
     * Read by getResultado after the modal dialog returns; null means the dialog was cancelled or
     * closed without a pick, otherwise it holds the double-clicked rows in selection order.
     */
    private static List<Object> resultado;

    private CardLayout cl;
    /**
     * Passed as the page size of every Paginador this dialog creates.
     */
    private static final int itens_por_pagina = 100;
    private Paginador paginador;
    /**
     * Rows behind the table model, the renderer and the selection. It grows by one page per fetch
     * and is replaced only when Pesquisar starts a new search.
     */
    private List<Object> dados = new ArrayList();
    /**
     * Carries the "analise" id that every query uses as its first filter; getPedidos and
     * getAmostras put it there.
     */
    HashMap parametros = new HashMap();

    /**
     * Modality is set before setVisible so the static callers block until the dialog is disposed.
     * Resetting resultado here keeps an earlier pick from being returned when this dialog is
     * cancelled.
     */
    public FrmPesquisarIntervalo(int tipo, HashMap parametros) {
        super(MenuApp2.getInstance());
        this.parametros = parametros;
        this.tipo = tipo;
        this.dao = MenuApp2.getInstance().getDAO_LAB();
        this.dao_ceres = new DAO_CERES(ElleRen.IP);
        resultado = null;
        setModal(true);
        initComponents();
        // The CardLayout is fetched only after initComponents installs it; setLoadingScreen uses
        // it to flip between "cardDados" and "cardLoading".
        cl = (CardLayout) getContentPane().getLayout();
        // The bar never shows a real percentage; painting its string lets setMensagem show status
        // text over the animation.
        j.setIndeterminate(true);
        j.setStringPainted(true);
        btPesquisa.setIcon(MenuApp2.ICON_PESQUISA);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btCarregarMais.setIcon(MenuApp2.ICON_REPETIR);
        
        // Columns come only from PesquisaColumnModel. Without this flag every tbl.setModel call in
        // atualizaList would rebuild default columns and drop the custom headers, widths and
        // renderers.
        tbl.setAutoCreateColumnsFromModel(false);
        tbl.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
        tbl.setColumnModel(new PesquisaColumnModel());


        // The year field starts with the value of CampoData.getAno(), so a search only needs the
        // two range numbers typed in.
        txtAno.setText(String.valueOf(CampoData.getAno()));

        atualizarInterface();

    }
    
    private static void pesquisar(int tipo)
    {
        pesquisar(tipo, null);
    }

    /**
     * Blocks on setVisible because the dialog is modal. By the time it returns, the user has
     * cancelled or double-clicked, and resultado has been set.
     */
    private static void pesquisar(int tipo, HashMap parametros)
    {
        FrmPesquisarIntervalo frm;
        frm = new FrmPesquisarIntervalo(tipo, parametros);
        frm.setVisible(true);
    }
    
    /**
     * Opens a PEDIDO search for the given analysis and returns only the Pedido entries of
     * resultado. It returns null when nothing was picked, and an empty list when the picked rows
     * held no Pedido.
     */
    public static List<Pedido> getPedidos(Long analise) throws Exception {
        HashMap parametros = new HashMap();
        parametros.put("analise", analise);
        // The literal 1 is the value of PEDIDO.
        pesquisar(1, parametros);
        Object resultado = getResultado();
        // The local copy only serves the null test; the loop reads the static field directly.
        if (resultado != null) {
            List<Pedido> pedidos = new ArrayList<Pedido>();
            for (Object ob : FrmPesquisarIntervalo.resultado) {
                if (Pedido.class.isInstance(ob))
                {
                    pedidos.add((Pedido)ob);
                }
            }
            return pedidos;
        }
        return null;
    }

    /**
     * Same flow as getPedidos but with AMOSTRA, keeping only Amostra entries; null when nothing
     * was picked.
     */
    public static List<Amostra> getAmostras(Long analise) throws Exception {
        HashMap parametros = new HashMap();
        parametros.put("analise", analise);
        pesquisar(AMOSTRA, parametros);
        Object resultado = getResultado();
        if (resultado != null) {
            List<Amostra> amostras = new ArrayList<Amostra>();
            for (Object ob : FrmPesquisarIntervalo.resultado) {
                if (Amostra.class.isInstance(ob))
                {
                    amostras.add((Amostra)ob);
                }
            }
            return amostras;
        }
        return null;
    }

    private void atualizarInterface() {
    }

    /**
     * Called with true when a fetch starts and with false in the fetch's finally block, so the
     * table card comes back even after an error. The card names must match those given in
     * initComponents.
     */
    private void setLoadingScreen(boolean on) {
        if (on) {
            cl.show(getContentPane(), "cardLoading");
            scroll.validate();
            scroll.repaint();
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
        } else {
            cl.show(getContentPane(), "cardDados");
            scroll.validate();
            scroll.repaint();
            setCursor(null);
        }
    }

    /** Builds the form components. */

    private void initComponents() {

        pnDados = new JPanel();
        pnTable = new JPanel();
        scroll = new JScrollPane();
        tbl = new MyTable();
        btCarregarMais = new JButton();
        pnFiltroCampo = new JPanel();
        jLabel1 = new JLabel();
        txtInicio = new JFormattedTextField();
        lbAno = new JLabel();
        txtFim = new JFormattedTextField();
        btPesquisa = new JButton();
        btCancelar = new JButton();
        txtAno = new JFormattedTextField();
        lbAno1 = new JLabel();
        pnLoading = new JPanel();
        jPanel1 = new JPanel();
        lb1 = new JLabel();
        j = new JProgressBar();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // With no decorations there is no title-bar close button; Cancelar and a double-click on
        // the table are the ways the code offers to close the dialog.
        setUndecorated(true);
        // Two cards share the content pane: pnDados under "cardDados" and pnLoading under
        // "cardLoading". pnDados, added first, is the one shown at start.
        getContentPane().setLayout(new CardLayout());

        pnDados.setBackground(new Color(255, 255, 255));
        pnDados.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        pnDados.setPreferredSize(new Dimension(600, 600));
        pnDados.setLayout(new BorderLayout());

        pnTable.setBackground(new Color(255, 255, 255));
        pnTable.setBorder(BorderFactory.createTitledBorder(null, "Pesquisa de intervalo.", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS Sans Serif", Font.BOLD, 12)));
        pnTable.setToolTipText("");
        pnTable.setMinimumSize(new Dimension(400, 100));
        pnTable.setRequestFocusEnabled(false);
        pnTable.setLayout(new GridBagLayout());

        tbl.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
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

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // The table fills row 1 of pnTable with both weights at 1, so it takes all spare space;
        // the filter row sits in row 0 and the Carregar mais button in row 2.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 1.0D;
        pnTable.add(scroll, gridBagConstraints);

        btCarregarMais.setText("Carregar mais registros");
        // Stays disabled until atualizaList finds that the Paginador reports more records.
        btCarregarMais.setEnabled(false);
        btCarregarMais.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCarregarMaisActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0D;
        pnTable.add(btCarregarMais, gridBagConstraints);

        pnFiltroCampo.setLayout(new GridBagLayout());

        jLabel1.setText("Inicio:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnFiltroCampo.add(jLabel1, gridBagConstraints);

        // Enter in either range field clicks Pesquisar, which starts a fresh search.
        txtInicio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtInicioKeyPressed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnFiltroCampo.add(txtInicio, gridBagConstraints);

        lbAno.setText("Fim:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnFiltroCampo.add(lbAno, gridBagConstraints);

        txtFim.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtFimKeyPressed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnFiltroCampo.add(txtFim, gridBagConstraints);

        btPesquisa.setText("Pesquisar");
        btPesquisa.setToolTipText("");
        btPesquisa.setFocusable(false);
        btPesquisa.setHorizontalTextPosition(SwingConstants.CENTER);
        btPesquisa.setVerticalTextPosition(SwingConstants.BOTTOM);
        btPesquisa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btPesquisaActionPerformed(evt);
            }
        });
        // The first four filter components use default relative placement; the year label, year
        // field, Pesquisar and Cancelar are pinned to columns 4 to 7 of row 0.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnFiltroCampo.add(btPesquisa, gridBagConstraints);

        btCancelar.setText("Cancelar");
        btCancelar.setFocusable(false);
        btCancelar.setHorizontalTextPosition(SwingConstants.CENTER);
        btCancelar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnFiltroCampo.add(btCancelar, gridBagConstraints);

        txtAno.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtAnoKeyPressed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnFiltroCampo.add(txtAno, gridBagConstraints);

        lbAno1.setText("Ano:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnFiltroCampo.add(lbAno1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0D;
        pnTable.add(pnFiltroCampo, gridBagConstraints);

        pnDados.add(pnTable, BorderLayout.CENTER);

        pnTable.getAccessibleContext().setAccessibleName("Pesquisa de dados");

        getContentPane().add(pnDados, "cardDados");

        pnLoading.setBackground(new Color(255, 255, 255));
        pnLoading.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        pnLoading.setPreferredSize(new Dimension(600, 600));
        pnLoading.setLayout(new GridBagLayout());

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Por Favor Aguarde", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS Sans Serif", Font.BOLD, 12)));
        jPanel1.setToolTipText("");
        jPanel1.setMinimumSize(new Dimension(400, 100));
        jPanel1.setRequestFocusEnabled(false);
        jPanel1.setLayout(new GridBagLayout());

        lb1.setHorizontalAlignment(SwingConstants.CENTER);
        lb1.setIcon(new ImageIcon(getClass().getResource("/figuras/loading.gif")));
        lb1.setHorizontalTextPosition(SwingConstants.RIGHT);
        lb1.setMinimumSize(new Dimension(250, 250));
        lb1.setName(""); 
        lb1.setPreferredSize(new Dimension(500, 500));
        lb1.setVerticalTextPosition(SwingConstants.TOP);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 1.0D;
        jPanel1.add(lb1, gridBagConstraints);

        j.setFont(new Font("Tahoma", 1, 12));
        j.setForeground(new Color(0, 153, 0));
        j.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        j.setMinimumSize(new Dimension(10, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        // The bar spans row 1 under the animated label, where setMensagem's text appears.
        jPanel1.add(j, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 1.0D;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        pnLoading.add(jPanel1, gridBagConstraints);

        getContentPane().add(pnLoading, "cardLoading");

        // 600 by 600 matches the preferred size of both cards; a null argument centres the dialog
        // on the screen.
        setSize(new Dimension(600, 600));
        setLocationRelativeTo(null);
    }

    /**
     * Clears resultado before disposing so getPedidos and getAmostras return null; dispose also
     * ends the modal wait in pesquisar.
     */
    private void btCancelarActionPerformed(ActionEvent evt) {
        resultado = null;
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Dropping the paginator and the rows makes the next fetch build a new Paginador from the
     * current field values and start over. Carregar mais keeps both.
     */
    private void btPesquisaActionPerformed(ActionEvent evt) {
        this.paginador = null;
        dados = new ArrayList();
        actionPesquisa(tipo);
    }

    private void txtInicioKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            btPesquisa.doClick();
        }
    }

    private void txtFimKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            btPesquisa.doClick();
        }
    }

    private void tblMouseClicked(MouseEvent evt) {
        // Only a double-click with at least one selected row counts; single clicks just select.
        if (evt.getClickCount() == 2 && tbl.getSelectedRowCount() > 0) {
            resultado = new ArrayList<>();
            // Selected view rows index dados directly, because no row sorter is installed on tbl.
            for (int row : tbl.getSelectedRows()) {
                resultado.add(dados.get(row));
            }
            // Disposing ends setVisible in pesquisar, so the static callers then read the new
            // resultado.
            dispose();
        }
    }

    private void tblKeyPressed(KeyEvent evt) {
    }

    /**
     * Reuses the stored Paginador, so the next page of the original query is appended even if the
     * fields were edited since.
     */
    private void btCarregarMaisActionPerformed(ActionEvent evt) {
        actionPesquisa(tipo);
    }

    private void txtAnoKeyPressed(KeyEvent evt) {
    }

    /**
     * Returns a List<Object> of picked rows, or null.
     */
    public static Object getResultado() {
        return resultado;
    }

    /**
     * Called from the fetch thread to put status text on the progress bar.
     */
    public void setMensagem(String mensagem) {
        j.setString(mensagem);
    }

    /**
     * The fetch runs on its own thread, so the loading card can be painted while the query waits;
     * ProcessoPesquisa's finally block switches back to the table.
     */
    public void actionPesquisa(int tipo) {
        ProcessoPesquisa run = new ProcessoPesquisa(tipo);
        Thread processo = new Thread(run);
        processo.start();
        setLoadingScreen(true);
    }

    /**
     * Appends one fetched page to dados, shows the Paginador's total label in the border and
     * installs a new table model so that the row count is read again. The Carregar mais button
     * then follows existeMaisRegistros.
     */
    private void atualizaList(Object[] dados) {
        for (Object dado : dados) {
            this.dados.add(dado);
        }

        pnTable.setBorder(BorderFactory.createTitledBorder("Pesquisa dados: " + paginador.getTotal_label()));
        // The columns stay as set in the constructor because autoCreateColumnsFromModel is false.
        tbl.setModel(new PesquisaTableModel());
        tbl.repaint();
        if (paginador != null) {
            btCarregarMais.setEnabled(paginador.existeMaisRegistros());
        } else {
            btCarregarMais.setEnabled(false);
        }

    }

    /**
     * Fetches one page on a worker thread. It reads the three text fields, builds a query for the
     * tipo it was created with, creates the Paginador only on the first page of a search, and
     * passes the page to atualizaList. Errors are printed and shown in a message dialog; the
     * finally block always clears the message and returns to the table card.
     */
    private class ProcessoPesquisa implements Runnable {

        int tipo;

        public ProcessoPesquisa(int tipo) {
            this.tipo = tipo;
        }

        @Override
        public void run() {
            String query;
            
            try {
                setMensagem("Consultando dados...");
                String inicio = txtInicio.getText().trim();
                String fim = txtFim.getText().trim();
                String ano = txtAno.getText().trim();

                if (tipo == 0) {  //pesquisa usuario
                } else if (tipo == PEDIDO) //pesquisa pedido
                {
                    // Field text is trimmed but otherwise inserted as typed. For example, analise
                    // 5, inicio "10" and fim "20" give
                    // view_pedido?analise=eq.5&numero=gte.10&numero=lte.20&ano=eq. followed by the
                    // year text and &order=ano,numero.
                    query = "view_pedido?analise=eq." + parametros.get("analise") + "&numero=gte." + inicio + "&numero=lte." + fim + "&ano=eq." + ano + "&order=ano,numero";
                    // The query string is built on every run, but only the first page of a search
                    // uses it; later pages come from the stored Paginador.
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, Pedido[].class);
                    }
                    atualizaList(paginador.getNext());
                } else if (tipo == AMOSTRA) //pesquisa amostra
                {
                    // Same filters as the Pedido query but against view_amostra, with Amostra[] as
                    // the element type of each page.
                    query = "view_amostra?analise=eq." + parametros.get("analise") + "&numero=gte." + inicio + "&numero=lte." + fim + "&ano=eq." + ano + "&order=ano,numero";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, Amostra[].class);
                    }
                    atualizaList(paginador.getNext());
                }
                else
                {
                    // Any other tipo passes an empty array, which adds no rows to dados.
                    atualizaList(new String[] {});
                }
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
            } finally {
                setMensagem("");
                setLoadingScreen(false);
            }
        }
    }

    /**
     * Two-column read-only view over dados. Column 0 yields the row's toString and column 1 the
     * object itself, though PesquisaRenderer reads the object through getValor and ignores that
     * value.
     */
    private class PesquisaTableModel extends AbstractTableModel {

        public PesquisaTableModel() {
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            try {
                Object ob = dados.get(rowIndex);
                switch (columnIndex) {
                    case 0:
                        return ob.toString();
                    case 1:
                        return ob;
                }
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
            }
            return null;
        }

        public int getRowCount() {
            return dados.size();
        }

        public int getColumnCount() {
            return 2;
        }

        /**
         * Gives the renderer the raw row object, whichever column is being painted.
         */
        public Object getValor(int rowIndex) {
            return dados.get(rowIndex);
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }

    /**
     * Fixed columns installed once: "Número" on model column 0 with minimum width 20, and
     * "Descrição" on model column 1 with minimum width 400.
     */
    private class PesquisaColumnModel extends DefaultTableColumnModel {

        public PesquisaColumnModel() {
            addColumn(criaColuna(0, "Número", 20));
            addColumn(criaColuna(1, "Descrição", 400));
        }

        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            // A null header renderer makes the table header fall back to its default renderer for
            // the title.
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
     * Paints each cell as a new wrapping JTextArea of two rows, matching the double row height set
     * on tbl, so a long description can take two lines.
     */
    private class PesquisaRenderer extends DefaultTableCellRenderer {

        public PesquisaRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The cell text comes from the row object in dados, not from the value argument.
            Object dado = ((PesquisaTableModel) table.getModel()).getValor(row);

            JTextArea cel = new JTextArea();
            cel.setLineWrap(true);
            cel.setRows(2);

            // Only selected cells get the selection colour here; MyTable.prepareRenderer colours
            // the rest.
            if (isSelected) {
                cel.setBackground(tbl.getSelectionBackground());
            }
            if (column == 0) {
                cel.setText(dado.toString());
            }

            if (column == 1) {
                // For a Pedido, the cell shows the client name, followed by " - " and the fazenda
                // name when getFazenda() is non-null. A client name A with a fazenda named B reads
                // "A - B".
                if (Pedido.class.isInstance(dado)) {
                    Pedido x = (Pedido) dado;
                    String tmp = x.getView_cliente_nome().trim();
                    tmp += ((x.getFazenda() != null) ? " - " + x.getView_fazenda_nome().trim()
                            : "");
                    cel.setText(tmp);
                } else if (Amostra.class.isInstance(dado)) {
                    Amostra x = (Amostra) dado;
                    String tmp = x.getDescricao() == null ? "" : x.getDescricao().trim();
                    tmp += ((x.getProfundidade() != null) ? " - " + x.getView_profundidade_nome().trim()
                            : "");
                    tmp += ((x.getTalhao() != null) ? " - " + x.getView_talhao_nome().trim()
                            : "");
                    cel.setText(tmp);
                }
            }

            return cel;
        }
    }

    /**
     * Created in initComponents; tbl, the text fields, the buttons and j are also used by the
     * handlers and the fetch thread.
     */
    private JButton btCancelar;
    private JButton btCarregarMais;
    private JButton btPesquisa;
    private JProgressBar j;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JLabel lb1;
    private JLabel lbAno;
    private JLabel lbAno1;
    private JPanel pnDados;
    private JPanel pnFiltroCampo;
    private JPanel pnLoading;
    private JPanel pnTable;
    private JScrollPane scroll;
    private JTable tbl;
    private JFormattedTextField txtAno;
    private JFormattedTextField txtFim;
    private JFormattedTextField txtInicio;

    /**
     * JTable that stripes the backgrounds of unselected rows.
     */
    private class MyTable extends JTable {

        public MyTable() {
        }

        public MyTable(TableModel model) {
            super(model);
        }

        @Override
        public Component prepareRenderer(TableCellRenderer renderer,
                int row,
                int column) {
            Component c = super.prepareRenderer(renderer, row, column);

            //  Alternate row colours for unselected rows

            if (!c.getBackground().equals(getSelectionBackground())) {
                Color colour = (row % 2 == 0) ? Color.WHITE : new Color(240, 240, 240);
                c.setBackground(colour);
            }

            return c;
        }
    }
}

/*
 * Provides a Swing panel that searches Pessoa records and lists them in a table that can be paged.
 * Pesquisar starts ProcessoPesquisa on a new thread. It turns the filter combo's choice into a
 * query string and builds a Paginador over it. The first page of up to 100 rows goes into the
 * shared pessoas list, and the table is then rebuilt. "Carregar mais registros" runs
 * ProcessoPagination, which appends the next page to that same list, so it only does something
 * once a search has created the paginador. The table model, the cell renderer and both edit
 * actions all read pessoas by row index. Double click or the popup's Editar opens an edit tab for
 * the selected row.
 */
package elleren.visao.cadastro;

import ceresonemodel.cadastro.Fazenda;
import ceresonemodel.cadastro.Pessoa;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.dao.Paginador;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import elleren.ParametrosCeres2;
import elleren.utils.Ajuda;
import elleren.utils.BarraDeProcesso;
import elleren.utils.FrmPesquisar;
import elleren.visao.MenuApp2;

public class FrmPessoa extends JPanel {
    /**
     * Taken from the MenuApp2 singleton when the panel is built, and handed to each new Paginador.
     */
    private DAO_LAB dao =  MenuApp2.getInstance().getDAO_LAB();
    /**
     * Progress dialog, recreated for every search or page load. It is also the parent of the error
     * dialogs, so it stays null until the first search.
     */
    private BarraDeProcesso barra;
    /**
     * Row data read by PessoaTableModel and PessoasCellRenderer. A search replaces it and paging
     * appends to it.
     */
    private List<Pessoa> pessoas;
    /**
     * Passed to every Paginador as its page size.
     */
    private final static int itens_por_pagina = 100;
    /**
     * Null until a search builds a query. Once set it holds the paging position, the total label
     * and whether more rows exist.
     */
    private Paginador paginador;
    private JButton btAjuda;
    private JButton btCancelar;
    private JButton btCarregarMais;
    private JButton btIncluir;
    private JButton btPesquisar;
    private JComboBox<String> cbFiltro;
    private JLabel jLabel5;
    private JPanel jPanel7;
    private JSeparator jSeparator1;
    private JMenuItem menuEditarPessoa;
    private JPopupMenu menuPopUp;
    private JPanel pnTable;
    private JPanel pnbt;
    private JScrollPane scroll;
    private JTable tbl;

    /**
     * initComponents must run first, because the icon and table settings below act on the
     * components it creates.
     */
    public FrmPessoa() {
        initComponents();
        btPesquisar.setIcon(MenuApp2.ICON_PESQUISA);
        btIncluir.setIcon(MenuApp2.ICON_INCLUIR);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btCarregarMais.setIcon(MenuApp2.ICON_REPETIR);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        menuEditarPessoa.setIcon(MenuApp2.ICON_EDITAR);
        // With auto-creation off, each setModel call in atualizaTbl keeps the custom column model
        // instead of replacing it with default columns built from the model.
        tbl.setAutoCreateColumnsFromModel(false);
        tbl.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
        tbl.setColumnModel(new PessoasColumnModel());
    }
    
    /**
     * Builds a fresh Paginador, which drops any earlier paging state, and loads its first page.
     * The array is copied into an ArrayList because Arrays.asList returns a fixed-size list and
     * ProcessoPagination later calls addAll on it.
     */
    private void atualizaPessoa(String query) throws Exception {
        
        paginador = new Paginador(dao, itens_por_pagina, query, Pessoa[].class);
        pessoas = new ArrayList<>(Arrays
                .asList((Pessoa[]) paginador.getNext()));
        
        if(pessoas == null) pessoas = new ArrayList<Pessoa>();
        
        atualizaTbl();
    }

    /**
     * Does nothing before the first search. Otherwise it starts ProcessoPagination on its own
     * thread and shows the progress dialog.
     */
    private void tblPagination() {
        try {
            if (paginador != null) {

                barra = new BarraDeProcesso(MenuApp2.getInstance());
                barra.setMensagem("Iniciando pesquisa...");
                ProcessoPagination run = new ProcessoPagination();
                Thread processo = new Thread(run);
                processo.start();
                barra.setVisible(true);

                // Runs after barra.setVisible returns. The new model reports the size that pessoas
                // has at that moment.
                atualizaTbl();
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(barra, e.getMessage(),
                    "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        }

    }
    
    /**
     * Puts the paginador's total label in the panel's titled border. A new PessoaTableModel is
     * installed each time so the table reads the row count again. The load-more button is enabled
     * only while the paginador says more records exist.
     */
    private void atualizaTbl() {
        pnTable.setBorder(javax.swing.BorderFactory.createTitledBorder("Pessoas(s): " + paginador.getTotal_label()));
        tbl.setModel(new PessoaTableModel());
        tbl.repaint();
        if (paginador != null) {
            btCarregarMais.setEnabled(paginador.existeMaisRegistros());
        } else {
            btCarregarMais.setEnabled(false);
        }
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        menuPopUp = new JPopupMenu();
        menuEditarPessoa = new JMenuItem();
        pnTable = new JPanel();
        scroll = new JScrollPane();
        // A MyTable rather than a plain JTable, so rows get the alternating background from
        // prepareRenderer.
        tbl = new MyTable();
        btCarregarMais = new JButton();
        jPanel7 = new JPanel();
        jLabel5 = new JLabel();
        pnbt = new JPanel();
        cbFiltro = new JComboBox<String>();
        btPesquisar = new JButton();
        jSeparator1 = new JSeparator();
        btIncluir = new JButton();
        btAjuda = new JButton();
        btCancelar = new JButton();

        menuEditarPessoa.setText("Editar");
        menuEditarPessoa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuEditarPessoaActionPerformed(evt);
            }
        });
        menuPopUp.add(menuEditarPessoa);

        setLayout(new GridBagLayout());

        pnTable.setLayout(new BorderLayout());

        // Both scroll listeners call handlers whose bodies are empty.
        scroll.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                scrollPropertyChange(evt);
            }
        });
        scroll.addVetoableChangeListener(new VetoableChangeListener() {
            public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
                scrollVetoableChange(evt);
            }
        });

        tbl.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        tbl.setComponentPopupMenu(menuPopUp);
        tbl.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblMouseClicked(evt);
            }
        });
        scroll.setViewportView(tbl);

        pnTable.add(scroll, BorderLayout.CENTER);

        btCarregarMais.setText("Carregar mais registros");
        // Stays disabled until atualizaTbl finds that the paginador has more records.
        btCarregarMais.setEnabled(false);
        btCarregarMais.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCarregarMaisActionPerformed(evt);
            }
        });
        pnTable.add(btCarregarMais, BorderLayout.PAGE_END);

        // The table panel sits in row 2 with weight 1 in both directions, so it takes all extra
        // space when the tab is resized.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 4, 2, 4);
        add(pnTable, gridBagConstraints);

        jPanel7.setLayout(new GridBagLayout());

        jLabel5.setFont(new Font("Tahoma", 0, 18));
        jLabel5.setText("Consulta de Pessoa");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 10);
        jPanel7.add(jLabel5, gridBagConstraints);

        pnbt.setLayout(new GridBagLayout());

        // ProcessoPesquisa compares these item texts literally. Any item renamed here must be
        // renamed in its comparisons too, or that choice builds no query.
        cbFiltro.setModel(new DefaultComboBoxModel<String>(new String[] { "Todos", "Pessoa/Cliente", "Propriedade", "Propriet\u00e1rio" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.3;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(cbFiltro, gridBagConstraints);

        btPesquisar.setText("Pesquisar");
        btPesquisar.setIconTextGap(0);
        btPesquisar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btPesquisarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(btPesquisar, gridBagConstraints);

        jSeparator1.setOrientation(SwingConstants.VERTICAL);
        jSeparator1.setToolTipText("");
        // gridx is left at RELATIVE, so the separator goes right after the last component added,
        // between Pesquisar in column 2 and Incluir in column 4.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(jSeparator1, gridBagConstraints);

        btIncluir.setText("Incluir");
        btIncluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btIncluirActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(btIncluir, gridBagConstraints);

        btAjuda.setText("Ajuda");
        btAjuda.setToolTipText("Clique para acessar ajuda sobre a tela.");
        btAjuda.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btAjudaActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(btAjuda, gridBagConstraints);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(btCancelar, gridBagConstraints);

        // pnbt has RELATIVE position constraints, so it follows jLabel5 in jPanel7's row. Its
        // weights let it take the remaining width.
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
     * Starts ProcessoPesquisa and then shows the dialog; the runnable hides the dialog in its
     * finally block. The catch here only sees failures from creating the dialog or the thread;
     * search errors are reported inside the runnable.
     */
    private void btPesquisarActionPerformed(ActionEvent evt) {
        
        try {
            barra = new BarraDeProcesso(MenuApp2.getInstance());
            barra.setMensagem("Iniciando pesquisa...");
            ProcessoPesquisa run = new ProcessoPesquisa();
            Thread processo = new Thread(run);
            processo.start();
            barra.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands creation of a Pessoa entirely to SubPrerequisitosPessoa. The table here is not
     * refreshed afterwards.
     */
    private void btIncluirActionPerformed(ActionEvent evt) {
        SubPrerequisitosPessoa.iniciar();
    }

    private void scrollPropertyChange(PropertyChangeEvent evt) {
    }

    private void scrollVetoableChange(PropertyChangeEvent evt)
            throws PropertyVetoException {
    }

    private void btCarregarMaisActionPerformed(ActionEvent evt) {
        tblPagination();
    }

    /**
     * Reacts only to double clicks. It reads the row through the model's getValor and opens
     * FrmPessoaEditar in a new tab, unless the entry is null.
     */
    private void tblMouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) {

            PessoaTableModel model = (PessoaTableModel) tbl.getModel();
            Pessoa pessoa = model.getValor(tbl.getSelectedRow());
            if (pessoa == null) {
                return;
            }

            MenuApp2.getInstance().addTab(new FrmPessoaEditar(pessoa), "Editar Pessoa");

        }

    }

    /**
     * Does the same as a double click but shows a wait cursor. The finally block sets the cursor
     * back to null, which makes it inherit from the parent again, even after the early return for
     * a null entry.
     */
    private void menuEditarPessoaActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            PessoaTableModel model = (PessoaTableModel) tbl.getModel();
            Pessoa pessoa = model.getValor(tbl.getSelectedRow());
            if (pessoa == null) {
                return;
            }

            MenuApp2.getInstance().addTab(new FrmPessoaEditar(pessoa), "Editar Pessoa");

        } catch (Exception e) {
            JOptionPane.showMessageDialog(barra, e.getMessage(),
                    "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Closes the tab through MenuApp2.
     */
    private void btCancelarActionPerformed(ActionEvent evt) {
        MenuApp2.getInstance().closeTab();
    }

    /**
     * Hands this panel to Ajuda.get.
     */
    private void btAjudaActionPerformed(ActionEvent evt) {
        Ajuda.get(this);
    }

    private class ProcessoPesquisa implements Runnable {

        @Override
        public void run() {
            String query = null;
            try {
                barra.setMensagem("Pesquisando informa\u00e7\u00f5es ...");

                String selecionado = (String) cbFiltro.getSelectedItem();

                if (selecionado.equals("Todos")) {
                    query = "view_pessoa?order=nome";
                } else if (selecionado.equals("Pessoa/Cliente")) {

                    Pessoa tmp = FrmPesquisar.getPessoa();
                    if (tmp != null) {
                        query = "view_pessoa?id=eq." + tmp.getId();
                    }
                } else if (selecionado.equals("Propriedade")) {

                    Fazenda tmp = FrmPesquisar.getFazenda(null);
                    if (tmp != null) {
                        query = "view_pessoa?id=eq." + tmp.getPessoa() + "&order=nome";
                    }
                } else if (selecionado.equals("Propriet\u00e1rio")) {

                    Fazenda tmp = FrmPesquisar.getProprietario();
                    if (tmp != null) {
                        query = "view_pessoa?id=eq." + tmp.getPessoa() + "&order=nome";
                    }
                }

                // When a picker returns null, query stays null and the current rows and paginador
                // are left as they were.
                if (query != null) {
                    atualizaPessoa(query);
                }

            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(barra, e.getMessage(),
                        "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
            } finally {
                // Runs on every path, success, cancelled pick or error, so the progress dialog is
                // always hidden.
                barra.setVisible(false);
            }
        }
    }

    /**
     * Fetches the next page from the existing paginador and appends it, so earlier rows stay in
     * place. Refreshing the table is left to tblPagination.
     */
    private class ProcessoPagination implements Runnable {

        @Override
        public void run() {
            try {
                barra.setMensagem("Pesquisando informa\u00e7\u00f5es ...");

                if (paginador != null) {

                    // Copied into an ArrayList, as in atualizaPessoa, before being appended to
                    // pessoas.
                    List<Pessoa> carregados = new ArrayList<>(Arrays
                            .asList((Pessoa[]) paginador.getNext()));
                    pessoas.addAll(carregados);

                }

            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(barra, e.getMessage(),
                        "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
            } finally {
                // Hides the dialog on every path.
                barra.setVisible(false);
            }
        }
    }

    /**
     * Has no rows of its own and reads the outer pessoas list live. Column indexes 0 to 3 must
     * match the model indexes given in PessoasColumnModel.
     */
    private class PessoaTableModel extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Any failure while reading a row is shown in an error dialog, and that cell shows
            // nothing.
            try {
                Pessoa pessoa = pessoas.get(rowIndex);
                switch (columnIndex) {
                    case 0:
                        return pessoa.getNome();
                    case 1:
                        return pessoa.getEmail();
                    case 2:
                        return pessoa.getView_pessoa_cpf_cnpj();
                    case 3:
                        return pessoa.getFone();
                    default:
                        return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!",
                        JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }

        @Override
        public int getRowCount() {
            return pessoas.size();
        }

        @Override
        public int getColumnCount() {
            // Must agree with the four columns added in PessoasColumnModel.
            return 4;
        }

        /**
         * Used by the renderer and both edit actions. rowIndex must be between 0 and size minus 1,
         * or List.get throws IndexOutOfBoundsException.
         */
        public Pessoa getValor(int rowIndex) {
            return pessoas.get(rowIndex);
        }


        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Every cell is read-only; edits go through the FrmPessoaEditar tab.
            return false;
        }
    }

    /**
     * Builds four fixed columns. Each one is tied by index to a PessoaTableModel column and given
     * a header and a minimum width in pixels, so for example the Pessoa column never shrinks below
     * 260.
     */
    private class PessoasColumnModel extends DefaultTableColumnModel {

        public PessoasColumnModel() {
            addColumn(criaColuna(0, "Pessoa", 260));
            addColumn(criaColuna(1, "e-mail", 150));
            addColumn(criaColuna(2, "CPF/CNPJ", 200));
            addColumn(criaColuna(3, "Fone", 150));
        }

        private TableColumn criaColuna(int columnIndex, String titulo,
                int largura) {
            TableColumn col = new TableColumn(columnIndex);
            // A null header renderer makes the table header use its default renderer.
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);

            try {
                // Each column gets its own PessoasCellRenderer instance.
                col.setCellRenderer(new PessoasCellRenderer());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return col;
        }

    }

    /**
     * Draws each cell as a wrapping two-row JTextArea, so long values fit the double row height
     * set in the constructor. The text is red when the row's Pessoa is bloqueado and black
     * otherwise.
     */
    private class PessoasCellRenderer extends DefaultTableCellRenderer {

        public PessoasCellRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {

            // Looks up the row through the tbl field's model, not the table parameter. No sorter
            // is installed, so the view row equals the model row.
            Pessoa pessoa = ((PessoaTableModel) tbl.getModel()).getValor(row);

            JTextArea cel = new JTextArea();
            cel.setText(value == null ? "" : String.valueOf(value));
            cel.setLineWrap(true);
            cel.setRows(2);

            // Unselected cells keep the JTextArea's default background here.
            // MyTable.prepareRenderer then repaints it with the stripe color.
            if (isSelected) {
                cel.setBackground(tbl.getSelectionBackground());
            }
            cel.setForeground(pessoa.isBloqueado() ? Color.red : Color.black);

            return cel;
        }
    }

    /**
     * JTable subclass whose only change is the alternating row background.
     */
    @SuppressWarnings("unused")
	private class MyTable extends JTable {

        public MyTable() {
        }

        public MyTable(TableModel model) {
            super(model);
        }

        /**
         * Finds selected cells by comparing their background with the selection color, which the
         * renderer copied for selected rows. Every other cell is white on even rows and light gray
         * (245,245,245) on odd rows, so row 3 comes out gray and row 4 white.
         */
        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row,
                int column) {
            Component c = super.prepareRenderer(renderer, row, column);

            // Alterna cores se a linha não estiver selecionada
            if (!c.getBackground().equals(getSelectionBackground())) {
                Color colour = (row % 2 == 0) ? Color.WHITE : new Color(245,
                        245, 245);
                c.setBackground(colour);
            }

            return c;
        }

    }
}

/*
 * Lists lab routines in a paged, read-only table and offers actions on the selected routine. The
 * search button starts ProcessoPesquisa on a worker thread while a progress dialog is shown. That
 * worker builds a query from the chosen filter, and atualizaRotinas fetches the first page through
 * a Paginador, then replaces the shared rotinas list and rebuilds the table model on the event
 * thread. The load-more button runs ProcessoPagination to append the next page to the same list.
 * Popup items read the selected row from the table model to open editing, formulas or printouts,
 * and a separate button creates a new routine for a chosen analysis.
 */
package elleren.visao.rotina;

import ceresonemodel.analise.Analise;
import ceresonemodel.analise.Rotina;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.dao.Paginador;
import ceresonemodel.utils.CampoData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import elleren.ParametrosCeres2;
import elleren.impressoes.GeradorImpressosPadroes;
import elleren.utils.Ajuda;
import elleren.utils.BarraDeProcesso;
import elleren.utils.FrmPesquisar;
import elleren.visao.MenuApp2;

/**
 * State is shared between the event thread and worker threads. rotinas stays null until the first
 * search and is read directly by RotinaTableModel. paginador is replaced by every new search and
 * drives both later pages and the record counter in the border. barra is a new progress dialog for
 * each search or page load, and it is also the parent of most error dialogs.
 */
public class FrmRotina extends JPanel {

    //Banco de dados
    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    //Bara de processo
    private BarraDeProcesso barra;
    //Lista de rotinas atualmente carregada na tabela
    private List<Rotina> rotinas;
    //Total de rotinas para serem carregadas por vez
    private static final int itens_por_pagina = 100;
    //Obj de manutenção de paginação
    private Paginador paginador;

    /**
     * Creates new form FrmRotina
     */
    public FrmRotina() {
        // Must run first, because every following line uses components that initComponents
        // creates.
        initComponents();
        btPesquisar.setIcon(MenuApp2.ICON_PESQUISA);
        btIncluirPedido.setIcon(MenuApp2.ICON_INCLUIR);
        btCancelarPedido.setIcon(MenuApp2.ICON_CANCEL);
        btCarregarMais.setIcon(MenuApp2.ICON_REPETIR);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        menuFormulas.setIcon(MenuApp2.ICON_CAMPO_CALCULO);
        menuEditar.setIcon(MenuApp2.ICON_EDITAR);
        menuImprimirListaPedidos.setIcon(MenuApp2.ICON_IMPRIMIR);
        menuImprimirFolhaRotina.setIcon(MenuApp2.ICON_IMPRIMIR);
        //Defini o tamanho das linhas da tabela
        tbl.setAutoCreateColumnsFromModel(false);
        // The row height comes from ParametrosCeres2 and pairs with the two-row wrapping text
        // areas that PedidosCellRenderer returns. Column auto-creation is switched off just above
        // this line.
        tbl.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
        // Because auto-creation is off, these custom columns survive each tbl.setModel call in
        // atualizaTbl. With it on, every refresh would rebuild plain columns from the model and
        // drop the titles, minimum widths and renderers set here.
        tbl.setColumnModel(new PedidosColumnModel());
    }

    /**
     * Processo de consulta dados
     */
    private class ProcessoPesquisa implements Runnable {

        public ProcessoPesquisa() {
        }

        @Override
        public void run() {
            // Runs off the event thread, and the FrmPesquisar pickers are called from here for the
            // Análise and Rotina filters. query stays null when a picker returns null, so the
            // table keeps its current contents.
            String query = null;
            try {
                barra.setMensagem("Pesquisando informações ...");
                //Pesquisa por rotinas
                //Monta a Query para consulta
                String selecionado = (String) cbFiltro.getSelectedItem();
                // The compared texts must match the combo entries set in initComponents exactly,
                // otherwise query stays null. For example, the Análise filter with an analysis of
                // id 7 gives "view_rotina?analise=eq.7", and atualizaRotinas then appends the
                // ordering.
                if (selecionado.equals("Ultimos registros")) {
                    query = "view_rotina";
                } else if (selecionado.equals("Análise")) {
                    //Pesquisar analise
                    Analise tmp = FrmPesquisar.getAnalise();
                    if (tmp != null) {
                        query = "view_rotina?analise=eq." + tmp.getId();
                    }
                } else if (selecionado.equals("Rotina")) {
                    //Pesquisar rotina
                    Rotina tmp = FrmPesquisar.getRotina();
                    if (tmp != null) {
                        query = "view_rotina?id=eq." + tmp.getId();
                    }
                }
                //Verifica se existe filtro
                if (query != null) {
                    // Blocks this worker until the table has been rebuilt on the event thread,
                    // because atualizaRotinas uses invokeAndWait.
                    atualizaRotinas(query);
                }
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
            } finally {
                // Hides the progress dialog on every path: a result, a cancelled picker, an
                // unmatched filter or an exception. This is how the dialog opened by
                // btPesquisarActionPerformed is closed.
                barra.setVisible(false);
            }
        }
    }

    /**
     * Processo de consulta dados
     */
    private class ProcessoPagination implements Runnable {

        public ProcessoPagination() {
        }

        @Override
        public void run() {
            // Fetches the next page from the current paginador and appends it, so rows build up in
            // the query's descending year and number order. Nothing is fetched when no search has
            // created a paginador yet.
            try {
                barra.setMensagem("Pesquisando informações ...");
                if (paginador != null) {
                    // getNext's result is cast to Rotina[], matching the Rotina[].class given to
                    // the Paginador constructor. Wrapping it in an ArrayList gives the list that
                    // addAll copies from.
                    List<Rotina> carregados = new ArrayList<>(Arrays.asList((Rotina[]) paginador.getNext()));
                    // Appends on this worker thread to the same list the table model reads. The
                    // model itself is rebuilt only by atualizaTbl.
                    rotinas.addAll(carregados);
                }
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
            } finally {
                barra.setVisible(false);
            }
        }
    }

    /**
     * Table model
     */
    private class RotinaTableModel extends AbstractTableModel {

        /**
         * Maps a row of the shared rotinas list to six display values. Column 0 uses
         * Rotina.toString, both dates go through CampoData.dataToString, and a null description
         * becomes an empty string. Any exception is printed, shown in a dialog and turned into
         * null, which the renderer shows as an empty cell.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            try {
                Rotina rotina = rotinas.get(rowIndex);
                switch (columnIndex) {
                    case 0:
                        return rotina.toString();
                    case 1:
                        return rotina.getView_analise_nome();
                    case 2:
                        return rotina.getDescricao() == null ? "" : rotina.getDescricao();
                    case 3:
                        return CampoData.dataToString(rotina.getRotina_data());
                    case 4:
                        return CampoData.dataToString(rotina.getData_aprovacao());
                    case 5:
                        return rotina.getTotal_amostras();
                    default:
                        return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
            }
            return null;
        }

        @Override
        public int getRowCount() {
            // Reads the live outer list, so its size at paint time decides how many rows are
            // drawn.
            return rotinas.size();
        }

        @Override
        public int getColumnCount() {
            // Must agree with the six columns built in PedidosColumnModel and the six cases of
            // getValueAt.
            return 6;
        }

        /**
         * Used by the renderer and the popup handlers. An index outside the list, such as -1 when
         * no row is selected, makes List.get throw IndexOutOfBoundsException instead of returning
         * null. Each caller catches that exception.
         */
        public Rotina getValor(int rowIndex) {
            return rotinas.get(rowIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }

    /**
     * Definição das colunas da tabela
     */
    private class PedidosColumnModel extends DefaultTableColumnModel {

        /**
         * Model indexes 0 to 5 line up with the cases of getValueAt. The widths are minimums only,
         * because AUTO_RESIZE_ALL_COLUMNS spreads any extra width over all columns.
         */
        public PedidosColumnModel() {
            addColumn(criaColuna(0, "Rotina", 20));
            addColumn(criaColuna(1, "Análise", 100));
            addColumn(criaColuna(2, "Descrição", 200));
            addColumn(criaColuna(3, "Data", 50));
            addColumn(criaColuna(4, "Data aprovação", 50));
            addColumn(criaColuna(5, "Total de Amostras", 50));
        }

        /**
         * TableColumn(columnIndex) binds this view column to that model column, so the header text
         * cannot drift from the data. Every column gets its own PedidosCellRenderer instance.
         */
        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            try {
                col.setCellRenderer(new PedidosCellRenderer());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return col;
        }

    }

    /**
     * Renderizar cada célula
     */
    private class PedidosCellRenderer extends DefaultTableCellRenderer {

        public PedidosCellRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The view row is used directly as a model index. This holds because no sorter or
            // filter is set on the table.
            Rotina rotina = ((RotinaTableModel) table.getModel()).getValor(row);
            // A new text area is built for each cell call, so long text such as the description
            // wraps over two rows instead of being cut off as in a one-line label.
            JTextArea cel = new JTextArea();
            cel.setText(value == null ? "" : String.valueOf(value));
            cel.setLineWrap(true);
            cel.setRows(2);
            //Muda a cor de fundo se a linha estiver selecionada
            if (isSelected) {
                // Only selected cells get a background here. Unselected cells keep their default
                // background, which MyTable.prepareRenderer then replaces with a stripe.
                cel.setBackground(tbl.getSelectionBackground());
            }
            //Muda a cor da fonte se estiver cancelado
            if (rotina.getCancelado() != null) {
                // A non-null cancelado marks the routine as cancelled. Such routines get red text
                // here, and the edit and formulas handlers refuse to open them.
                cel.setForeground(Color.RED);
            }
            return cel;
        }
    }
    /**
     * Table ajust row color
     */
    private class MyTable extends JTable {

        public MyTable() {
        }

        public MyTable(TableModel model) {
            super(model);
        }

        @Override
        public Component prepareRenderer(TableCellRenderer renderer,
                                         int row, int column) {
            // After the normal preparation, any cell whose background is not the selection color
            // is striped: even rows white, odd rows light gray. For example, row 3 gives 3 % 2 =
            // 1, so it is gray. Selected cells keep the selection background set by
            // PedidosCellRenderer.
            Component c = super.prepareRenderer(renderer, row, column);
            if (!c.getBackground().equals(getSelectionBackground())) {
                Color colour = (row % 2 == 0 ? Color.WHITE
                        : new Color(245, 245, 245));
                c.setBackground(colour);
            }
            return c;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Builds the layout, and each listener only forwards to a private handler method defined
        // below.
        GridBagConstraints gridBagConstraints;

        menuPopUp = new JPopupMenu();
        menuEditar = new JMenuItem();
        menuFormulas = new JMenuItem();
        jSeparator2 = new JPopupMenu.Separator();
        menuImprimirListaPedidos = new JMenuItem();
        menuImprimirFolhaRotina = new JMenuItem();
        pnTable = new JPanel();
        scroll = new JScrollPane();
        // Created without a model, so the table keeps JTable's default model until the first
        // search calls atualizaTbl.
        tbl = new MyTable();
        btCarregarMais = new JButton();
        jPanel7 = new JPanel();
        jLabel5 = new JLabel();
        pnbt = new JPanel();
        jLabel1 = new JLabel();
        cbFiltro = new JComboBox<>();
        btPesquisar = new JButton();
        jSeparator1 = new JSeparator();
        btIncluirPedido = new JButton();
        btCancelarPedido = new JButton();
        btAjuda = new JButton();

        menuEditar.setText("Editar");
        menuEditar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuEditarActionPerformed(evt);
            }
        });
        menuPopUp.add(menuEditar);

        menuFormulas.setText("Fórmulas da rotina");
        menuFormulas.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuFormulasActionPerformed(evt);
            }
        });
        menuPopUp.add(menuFormulas);
        menuPopUp.add(jSeparator2);

        menuImprimirListaPedidos.setText("Imprimir Lista de Pedidos");
        menuImprimirListaPedidos.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuImprimirListaPedidosActionPerformed(evt);
            }
        });
        menuPopUp.add(menuImprimirListaPedidos);

        menuImprimirFolhaRotina.setText("Imprimir Folha de Rotina");
        menuImprimirFolhaRotina.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuImprimirFolhaRotinaActionPerformed(evt);
            }
        });
        menuPopUp.add(menuImprimirFolhaRotina);

        setLayout(new GridBagLayout());

        pnTable.setLayout(new BorderLayout());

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
        // The popup is attached to the table, and each of its handlers works on the currently
        // selected row.
        tbl.setComponentPopupMenu(menuPopUp);
        scroll.setViewportView(tbl);

        pnTable.add(scroll, BorderLayout.CENTER);

        btCarregarMais.setText("Carregar mais registros");
        // Stays disabled until atualizaTbl learns from paginador that more records exist.
        btCarregarMais.setEnabled(false);
        btCarregarMais.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCarregarMaisActionPerformed(evt);
            }
        });
        pnTable.add(btCarregarMais, BorderLayout.PAGE_END);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // The table panel sits in grid row 2 with both weights at 1, so it takes all spare height.
        // The header panel added at the end only fills horizontally.
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 4, 2, 4);
        add(pnTable, gridBagConstraints);

        jPanel7.setLayout(new GridBagLayout());

        jLabel5.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel5.setText("Consulta de Rotinas");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 10);
        jPanel7.add(jLabel5, gridBagConstraints);

        pnbt.setLayout(new GridBagLayout());

        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Pesquisar por: ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(jLabel1, gridBagConstraints);

        // These three strings are compared literally in ProcessoPesquisa, so renaming one here
        // means changing it there as well.
        cbFiltro.setModel(new DefaultComboBoxModel<>(new String[]{"Ultimos registros", "Análise", "Rotina"}));
        cbFiltro.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbFiltroActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(cbFiltro, gridBagConstraints);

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
        jSeparator1.setToolTipText("");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(jSeparator1, gridBagConstraints);

        btIncluirPedido.setText("Incluir Rotina");
        btIncluirPedido.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btIncluirPedidoActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(btIncluirPedido, gridBagConstraints);

        btCancelarPedido.setText("Cancelar");
        btCancelarPedido.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCancelarPedidoActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        // The other controls in pnbt use relative placement and take columns 0 to 4 in the order
        // they are added. Help is fixed at column 5 and Cancelar at 7, so Cancelar appears after
        // Help even though it is added first.
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(btCancelarPedido, gridBagConstraints);

        btAjuda.setText("Ajuda");
        btAjuda.setToolTipText("Clique para acessar ajuda sobre a tela.");
        btAjuda.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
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
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Empty handler: the filter is read only when the search button is pressed.
     */
    private void cbFiltroActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbFiltroActionPerformed
    }//GEN-LAST:event_cbFiltroActionPerformed

    private void btPesquisarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btPesquisarActionPerformed
        try {
            // A new progress dialog is made for each search. The worker starts before setVisible,
            // and the worker's finally block hides the dialog. Exceptions here are only printed.
            barra = new BarraDeProcesso(MenuApp2.getInstance());
            barra.setMensagem("Iniciando pesquisa...");
            ProcessoPesquisa run = new FrmRotina.ProcessoPesquisa();
            Thread processo = new Thread(run);
            processo.start();
            //Abre barra de processo
            barra.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//GEN-LAST:event_btPesquisarActionPerformed

    /**
     * Runs on the event thread. A null analysis from the picker, or a No answer, leaves everything
     * unchanged. On Yes it builds and saves a routine, but it does not refresh the table, so the
     * message asks the user to search again.
     */
    private void btIncluirPedidoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btIncluirPedidoActionPerformed
        try {
            //Pesquisar analise
            Analise analise = FrmPesquisar.getAnalise();
            if (analise != null) {
                //Confirma operação
                if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Gerar uma rotina de " + analise.getNome(), "Incluir Rotina.", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    Rotina r = new Rotina();
                    // The id comes from dao.getSeq, and the year from CampoData.getAno.
                    r.setId(dao.getSeq());
                    r.setAno(CampoData.getAno());
                    // The number is asked for per year and per "rotina", so the year has to be set
                    // on r before this call.
                    r.setNumero(dao.getProximoNumero(r.getAno(), "rotina"));
                    r.setRotina_data(new Date());
                    r.setAnalise(analise.getId());
                    r.setView_analise_nome(analise.getNome());
                    //Grava a rotina
                    dao.includeObject(r, "rotina");
                    JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Rotina " + r.toString() + " foi incluida!\nAtualiza a pesquisa para consultar.", "Rotina incluída.!", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btIncluirPedidoActionPerformed

    private void scrollPropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_scrollPropertyChange
    }//GEN-LAST:event_scrollPropertyChange

    private void scrollVetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {//GEN-FIRST:event_scrollVetoableChange
    }//GEN-LAST:event_scrollVetoableChange

    /**
     * Delegates to tblPagination, which does nothing when no search has run yet.
     */
    private void btCarregarMaisActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btCarregarMaisActionPerformed
        tblPagination();
    }//GEN-LAST:event_btCarregarMaisActionPerformed

    private void menuEditarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuEditarActionPerformed
        try {
            // The wait cursor is shown during the work, and the finally block restores the default
            // cursor on every path, including the early returns.
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Before the first search, the table still has JTable's default model. This cast then
            // fails, and the catch shows the error in a dialog.
            RotinaTableModel model = (RotinaTableModel) tbl.getModel();
            // With no selection, getSelectedRow returns -1 and getValor throws, which ends in the
            // error dialog. The null check only covers a null entry in the list.
            Rotina rotina = model.getValor(tbl.getSelectedRow());
            if (rotina == null) {
                return;
            }
            //Rotina cancelada não é aberta para edição
            if (rotina.getCancelado() != null) {
                return;
            }
            // Opens the editor as a new tab of the main window and hands it this Rotina object.
            MenuApp2.getInstance().addTab(new FrmRotinaEditar(rotina), "Editar Rotina");

        } catch (Exception e) {
            JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuEditarActionPerformed

    /**
     * Closes the current tab of the main window, which holds this panel.
     */
    private void btCancelarPedidoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btCancelarPedidoActionPerformed
        //Fecha a janela atual
        MenuApp2.getInstance().closeTab();
    }//GEN-LAST:event_btCancelarPedidoActionPerformed

    private void menuImprimirListaPedidosActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuImprimirListaPedidosActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            RotinaTableModel model = (RotinaTableModel) tbl.getModel();
            Rotina rotina = model.getValor(tbl.getSelectedRow());
            if (rotina == null) {
                return;
            }
            // Passes the selected routine and the DAO to the print generator. Unlike editing and
            // formulas, this item does not check cancelado.
            GeradorImpressosPadroes.imprimirListaPedidos4Rotina(rotina, dao);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuImprimirListaPedidosActionPerformed

    private void menuImprimirFolhaRotinaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuImprimirFolhaRotinaActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            RotinaTableModel model = (RotinaTableModel) tbl.getModel();
            Rotina rotina = model.getValor(tbl.getSelectedRow());
            if (rotina == null) {
                return;
            }
            // Prints the routine sheet for the selected row in the same way. Cancelled routines
            // are not filtered out here either.
            GeradorImpressosPadroes.imprimirFolhaRotina(rotina, dao);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuImprimirFolhaRotinaActionPerformed

    private void menuFormulasActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuFormulasActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            RotinaTableModel model = (RotinaTableModel) tbl.getModel();
            Rotina rotina = model.getValor(tbl.getSelectedRow());
            if (rotina == null) {
                return;
            }
            //Rotina cancelada
            if (rotina.getCancelado() != null) {
                return;
            }
            // Opens the formulas window for the selected routine. The window is shown with
            // setVisible, and this handler does not wait for it to close.
            FrmRotinaCalculo frm = new FrmRotinaCalculo(rotina);
            frm.setVisible(true);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuFormulasActionPerformed

    private void btAjudaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btAjudaActionPerformed
        // Opens help for this panel, passing the panel itself to Ajuda.
        Ajuda.get(this);
    }//GEN-LAST:event_btAjudaActionPerformed

    /**
     * Pesquisa a rotina.
     *
     * @param query minha querry
     * @throws Exception
     */
    private void atualizaRotinas(String query) throws Exception {
        //Ajusta a query
        query = query + (query.equals("view_rotina") ? "?" : "&");
        //Define a ordenação das rotinas
        query += "order=ano.desc,numero.desc";
        //Instancia o gerenciador de paginação
        paginador = new Paginador(dao, itens_por_pagina, query, Rotina[].class);
        //Carrega as primeiras rotinas
        final List<Rotina> carregados = new ArrayList<>(Arrays.asList((Rotina[]) paginador.getNext()));
        // Runs on the worker thread. The query first gets "?" when it is the bare view name, or
        // "&" when it already carries a filter, followed by the ordering. For example,
        // "view_rotina?id=eq.12" becomes "view_rotina?id=eq.12&order=ano.desc,numero.desc". A new
        // Paginador with 100 items per page replaces the old one, and the first page is fetched
        // before this call. invokeAndWait makes the worker wait, so its finally block hides barra
        // only after the table has been rebuilt.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // Replaces the list instead of appending to it, so rows from the previous search
                // are dropped and later pages come from the new paginador.
                rotinas = carregados;
                if (rotinas == null) {
                    rotinas = new ArrayList<>();
                }
                atualizaTbl();
            }
        });
    }

    /**
     * Realiza a paginação da tabela
     */
    private void tblPagination() {
        try {
            // Without an earlier search there is no paginador, so the button does nothing.
            if (paginador != null) {
                barra = new BarraDeProcesso(MenuApp2.getInstance());
                barra.setMensagem("Iniciando pesquisa...");
                ProcessoPagination run = new FrmRotina.ProcessoPagination();
                Thread processo = new Thread(run);
                processo.start();
                //Abre barra de processo
                barra.setVisible(true);
                // Rebuilds the model on the event thread once setVisible returns. The new model's
                // row count reflects the list as it stands at that moment.
                atualizaTbl();
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Atualiza a tabela e seus dados.
     */
    private void atualizaTbl() {
        //Atualizar o label pedidos para ter o valor da busca
        pnTable.setBorder(BorderFactory.createTitledBorder("Pedido(s): " + paginador.getTotal_label()));
        // A new model on each refresh makes the table fire a structure change. The custom columns
        // survive only because auto-creation was turned off in the constructor.
        tbl.setModel(new RotinaTableModel());
        tbl.repaint();
        //Define se existe mais registros
        if (paginador != null) {
            // Load-more is enabled only while the paginador reports that more records exist beyond
            // those already fetched.
            btCarregarMais.setEnabled(paginador.existeMaisRegistros());
        } else {
            btCarregarMais.setEnabled(false);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btAjuda;
    private JButton btCancelarPedido;
    private JButton btCarregarMais;
    private JButton btIncluirPedido;
    private JButton btPesquisar;
    /**
     * Holds the three filter texts that ProcessoPesquisa matches.
     */
    private JComboBox<String> cbFiltro;
    private JLabel jLabel1;
    private JLabel jLabel5;
    private JPanel jPanel7;
    private JSeparator jSeparator1;
    private JPopupMenu.Separator jSeparator2;
    private JMenuItem menuEditar;
    private JMenuItem menuFormulas;
    private JMenuItem menuImprimirFolhaRotina;
    private JMenuItem menuImprimirListaPedidos;
    private JPopupMenu menuPopUp;
    private JPanel pnTable;
    private JPanel pnbt;
    private JScrollPane scroll;
    /**
     * Declared as JTable but created as MyTable. Its model becomes a RotinaTableModel only after
     * atualizaTbl has run.
     */
    private JTable tbl;
    // End of variables declaration//GEN-END:variables
}

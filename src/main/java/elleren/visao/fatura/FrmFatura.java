/*
 * A Swing panel for searching invoices and acting on them. A search runs on a background thread
 * behind a progress bar. The filter chosen in the combo box picks which lookup dialog to open, and
 * the chosen record becomes a filter on "view_fatura". Results arrive through a Paginador in pages
 * of itens_por_pagina and fill the shared faturas list, which FaturasTableModel reads directly.
 * atualizaTbl must run after that list changes so the table, title and "load more" button are
 * refreshed. Popup and button actions read the selected rows back through the model to edit
 * invoices, show their DataCeres log, or send or remove them from DataCeres.
 */
package elleren.visao.fatura;

import ceresonemodel.analise.Pedido;
import ceresonemodel.cadastro.Convenio;
import ceresonemodel.cadastro.Fazenda;
import ceresonemodel.cadastro.Pessoa;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.dao.Paginador;
import ceresonemodel.fatura.Fatura;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.CampoMoeda;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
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
import elleren.visao.laudo.SubLogDataCeres;

/**
 * State shared between the event thread and the worker threads: faturas and paginador are replaced
 * by a search and extended by pagination, and barra is replaced on each run.
 */
public class FrmFatura extends JPanel {

    /**
     * Fetched once when the panel is built and handed to every Paginador this panel creates.
     */
    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    private BarraDeProcesso barra;
    /**
     * Backing list for FaturasTableModel. A search or a batch invoice replaces it, and "load more"
     * appends to it.
     */
    private List<Fatura> faturas;
    /**
     * Page-size argument for each Paginador built in atualizaFaturas.
     */
    private final static int itens_por_pagina = 100;
    /**
     * Null until the first search finishes. atualizaTbl, tblPagination and ProcessoPagination all
     * check for null before using it.
     */
    private Paginador paginador;

    public FrmFatura() {
        // Must come first because it creates every button and the table that the lines below
        // configure.
        initComponents();
        btPesquisar.setIcon(MenuApp2.ICON_PESQUISA);
        btIncluirFatura.setIcon(MenuApp2.ICON_INCLUIR);
        btIncluirFaturaLote.setIcon(MenuApp2.ICON_FATURA_LOTE);
        btCarregarMais.setIcon(MenuApp2.ICON_REPETIR);
        menuEditarFatura.setIcon(MenuApp2.ICON_EDITAR);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        btEnviarDataCeres.setIcon(MenuApp2.ICON_CLOUD_UPLOAD);
        btRemoverDataCeres.setIcon(MenuApp2.ICON_EXCLUIR);
        menuLogDataCeres.setIcon(MenuApp2.ICON_CLOUD);
        // Turning off auto-creation keeps FaturasColumnModel (titles, widths, renderers) when
        // atualizaTbl installs a new model. Otherwise setModel would rebuild plain columns.
        tbl.setAutoCreateColumnsFromModel(false);
        // Rows are made taller so the two-row text areas from FaturasCellRenderer have room.
        tbl.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
        tbl.setColumnModel(new FaturasColumnModel());
    }

    /**
     * Builds the layout: a header panel (title, filter, search and the action buttons) on top, and
     * the table with its "load more" button below it.
     */
    private void initComponents() {

        menuPopUp = new JPopupMenu();
        menuEditarFatura = new JMenuItem();
        menuLogDataCeres = new JMenuItem();
        pnTable = new JPanel();
        scroll = new JScrollPane();
        tbl = new MyTable();
        btCarregarMais = new JButton();
        jPanel7 = new JPanel();
        jLabel5 = new JLabel();
        pnbt = new JPanel();
        jLabel1 = new JLabel();
        cbFiltro = new JComboBox<String>();
        btPesquisar = new JButton();
        jSeparator1 = new JSeparator();
        jPanel1 = new JPanel();
        btIncluirFatura = new JButton();
        btIncluirFaturaLote = new JButton();
        btCancelar = new JButton();
        btEnviarDataCeres = new JButton();
        btRemoverDataCeres = new JButton();
        btAjuda = new JButton();

        // The popup event is forwarded to a handler that has no body.
        menuPopUp.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuCanceled(PopupMenuEvent evt) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
            }

            public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
                menuPopUpPopupMenuWillBecomeVisible(evt);
            }
        });

        menuEditarFatura.setText("Editar");
        menuEditarFatura.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                menuEditarFaturaActionPerformed(evt);
            }
        });
        menuPopUp.add(menuEditarFatura);

        menuLogDataCeres.setText("Log DataCeres");
        menuLogDataCeres.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                menuLogDataCeresActionPerformed(evt);
            }
        });
        menuPopUp.add(menuLogDataCeres);

        setLayout(new GridBagLayout());

        pnTable.setLayout(new BorderLayout());

        // Both scroll-pane listeners forward to handlers that have no body.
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

        tbl.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // The popup menu's Edit and Log items act on the table's selected row.
        tbl.setComponentPopupMenu(menuPopUp);
        scroll.setViewportView(tbl);

        pnTable.add(scroll, BorderLayout.CENTER);

        btCarregarMais.setText("Carregar mais registros");
        // Starts disabled. atualizaTbl turns it on only while the Paginador reports more records.
        btCarregarMais.setEnabled(false);
        btCarregarMais.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCarregarMaisActionPerformed(evt);
            }
        });
        pnTable.add(btCarregarMais, BorderLayout.PAGE_END);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // gridy 2 places the table below the header panel, and weightx/weighty of 1.0 give it all
        // spare space when the panel grows.
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 4, 2, 4);
        add(pnTable, gridBagConstraints);

        jPanel7.setLayout(new GridBagLayout());

        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 18));
        jLabel5.setText("Consulta de Faturas");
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

        // These strings are compared literally in ProcessoPesquisa.run. If an item is renamed here
        // but not there, no branch matches, the query stays null and the search does nothing.
        cbFiltro.setModel(new DefaultComboBoxModel<String>(new String[]{"Ultimos registros", "Cobrança", "Convênio", "Propriedade", "Proprietário", "Fatura", "Pedido"}));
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

        // Two rows with columns computed from the child count. The six buttons added below
        // therefore form two rows of three.
        jPanel1.setLayout(new GridLayout(2, 0));

        btIncluirFatura.setText("Incluir Fatura");
        btIncluirFatura.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btIncluirFaturaActionPerformed(evt);
            }
        });
        jPanel1.add(btIncluirFatura);

        btIncluirFaturaLote.setText("Faturar em lote");
        btIncluirFaturaLote.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btIncluirFaturaLoteActionPerformed(evt);
            }
        });
        jPanel1.add(btIncluirFaturaLote);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        jPanel1.add(btCancelar);

        btEnviarDataCeres.setText("Enviar DataCeres");
        btEnviarDataCeres.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btEnviarDataCeresActionPerformed(evt);
            }
        });
        jPanel1.add(btEnviarDataCeres);

        btRemoverDataCeres.setText("Remover DataCeres");
        btRemoverDataCeres.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btRemoverDataCeresActionPerformed(evt);
            }
        });
        jPanel1.add(btRemoverDataCeres);

        btAjuda.setText("Ajuda");
        btAjuda.setToolTipText("Clique para acessar ajuda sobre a tela.");
        btAjuda.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btAjudaActionPerformed(evt);
            }
        });
        jPanel1.add(btAjuda);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(jPanel1, gridBagConstraints);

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

    private void cbFiltroActionPerformed(ActionEvent evt) {
    }

    /**
     * Creates a fresh progress bar, starts ProcessoPesquisa on a new thread, then shows the bar.
     * The worker hides this same bar in its finally block.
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

    private void btIncluirFaturaActionPerformed(ActionEvent evt) {
        // Opens the editor in a new tab with no invoice.
        MenuApp2.getInstance().addTab(new FrmFaturaEditar(null), "Incluir Fatura");
    }

    private void scrollPropertyChange(PropertyChangeEvent evt) {
    }

    private void scrollVetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
    }

    private void btCarregarMaisActionPerformed(ActionEvent evt) {
        tblPagination();
    }

    /**
     * Opens the selected invoice for editing. Errors from the model cast or the row lookup (for
     * example row -1 when nothing is selected) land in the catch and are shown in a dialog.
     */
    private void menuEditarFaturaActionPerformed(ActionEvent evt) {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            FaturasTableModel model = (FaturasTableModel) tbl.getModel();
            Fatura fatura = model.getValor(tbl.getSelectedRow());
            if (fatura == null) {
                return;
            }
            // Cancelled invoices (non-null cancelamento) are silently not opened for editing.
            if (fatura.getCancelamento() != null) {
                return;
            }
            MenuApp2.getInstance().addTab(new FrmFaturaEditar(fatura), "Editar Fatura");
        } catch (Exception e) {
            JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            // Runs on every path, including both early returns, so the wait cursor never stays on.
            this.setCursor(null);
        }
    }

    private void btAjudaActionPerformed(ActionEvent evt) {
        Ajuda.get(this);
    }

    private void btCancelarActionPerformed(ActionEvent evt) {
        MenuApp2.getInstance().closeTab();
    }

    private void btEnviarDataCeresActionPerformed(ActionEvent evt) {
        // Action code 0 means send to DataCeres. btRemoverDataCeres uses 1 for remove.
        actDataCeres(0);
    }

    private void btRemoverDataCeresActionPerformed(ActionEvent evt) {
        actDataCeres(1);
    }

    private void menuLogDataCeresActionPerformed(ActionEvent evt) {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            FaturasTableModel model = (FaturasTableModel) tbl.getModel();
            Fatura fatura = model.getValor(tbl.getSelectedRow());
            if (fatura == null) {
                return;
            }
            // The cursor is reset before the log dialog opens, so the wait cursor does not stay up
            // while the dialog is shown.
            this.setCursor(null);
            SubLogDataCeres.showDialog(fatura);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    private void btIncluirFaturaLoteActionPerformed(ActionEvent evt) {
        try {
            // The batch form's result replaces the list. paginador is left as it was, so the
            // border title and the "load more" button still come from the last search.
            faturas = FrmFaturaLote.get();
            atualizaTbl();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    private void menuPopUpPopupMenuWillBecomeVisible(PopupMenuEvent evt) {

    }

    /**
     * update view fatura ...
     *
     * @param query consulta da view_fatura, ordenada e paginada aqui
     * @throws java.lang.Exception
     */
    private void atualizaFaturas(String query) throws Exception {
        // Filtered queries already contain "?", so the ordering is joined with "&". For example,
        // "view_fatura?cobranca=eq.7" becomes
        // "view_fatura?cobranca=eq.7&order=ano.desc,numero.desc", while the bare "view_fatura"
        // becomes "view_fatura?order=ano.desc,numero.desc".
        query += query.equals("view_fatura") ? "?" : "&";
        query += "order=ano.desc,numero.desc";
        // A new Paginador for each search drops the paging state of the previous search, so "load
        // more" always continues the current query.
        paginador = new Paginador(dao, itens_por_pagina, query, Fatura[].class);
        // The cast to Fatura[] matches the array class given to the Paginador. The copy into an
        // ArrayList is needed because Arrays.asList returns a fixed-size list, and
        // ProcessoPagination calls addAll on it later.
        faturas = new ArrayList<Fatura>(Arrays.asList((Fatura[]) paginador.getNext()));
        if (faturas == null) {
            faturas = new ArrayList<Fatura>();
        }
        atualizaTbl();
    }

    /**
     * Loads the next page on a worker thread behind a new progress bar. It does nothing before the
     * first search, because paginador is still null.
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
                atualizaTbl();
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * atualiza table fatura ...
     */
    private void atualizaTbl() {

        // The title shows the Paginador's total label, or "-" when no search has run.
        if (paginador != null) {
            pnTable.setBorder(BorderFactory.createTitledBorder("Fatura(s): " + paginador.getTotal_label()));
        } else {
            pnTable.setBorder(BorderFactory.createTitledBorder("Fatura(s):-"));
        }

        // A new model makes the table reread faturas. The column model set in the constructor
        // stays in place because auto-creation is off.
        tbl.setModel(new FaturasTableModel());
        tbl.repaint();
        if (paginador != null) {
            // The button stays enabled only while the Paginador reports more records, so it
            // switches off after the last page.
            btCarregarMais.setEnabled(paginador.existeMaisRegistros());
        } else {
            btCarregarMais.setEnabled(false);
        }
    }

    /**
     *
     * @param acao ===> add -> 0 / remove -> 1
     */
    private void actDataCeres(int acao) {
        // Works only in production, and only on rows that qualify for the chosen action. The user
        // must confirm the count before FrmSincronizarFaturaDataCeres receives the list.
        try {
            if (!MenuApp2.getInstance().isProducao()) {
                JOptionPane.showMessageDialog(null, "Função desativada no ambimente de Desenvolvimento!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }

            // With no selected rows the method returns without showing a dialog.
            if (tbl.getSelectedRows().length <= 0) {
                return;
            }
            int[] rows = tbl.getSelectedRows();
            FaturasTableModel model = (FaturasTableModel) tbl.getModel();

            List<Fatura> faturas_selecionadas = new ArrayList<Fatura>();
            for (int row : rows) {
                Fatura tmp = model.getValor(row);
                // Sending keeps only unpaid invoices (no datapagamento) with valorliquido above
                // zero. Removing keeps only invoices that have a DataCeres send date. For example,
                // selecting three rows where one is already paid asks to send 2. If no row
                // qualifies, the dialog still asks, with 0.
                if (acao == 0) {
                    if (tmp.getDatapagamento() == null && tmp.getValorliquido() > 0f) {
                        faturas_selecionadas.add(tmp);
                    }
                } else if (tmp.getDataceres_envio() != null) {
                    faturas_selecionadas.add(tmp);
                }
            }

            if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(),
                    "Deseja " + (acao == 0 ? "enviar" : "remover") + " " + faturas_selecionadas.size() + " fatura(s) para o DataCeres?",
                    "Confirmar",
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

                // Receives the filtered list together with the same action code, 0 or 1.
                FrmSincronizarFaturaDataCeres frm = new FrmSincronizarFaturaDataCeres(faturas_selecionadas, acao);
                frm.setVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.setCursor(null);
        }

    }

    // Variables declaration - do not modify
    private JButton btAjuda;
    private JButton btCancelar;
    private JButton btCarregarMais;
    private JButton btEnviarDataCeres;
    private JButton btIncluirFatura;
    private JButton btIncluirFaturaLote;
    private JButton btPesquisar;
    private JButton btRemoverDataCeres;
    private JComboBox<String> cbFiltro;
    private JLabel jLabel1;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JPanel jPanel7;
    private JSeparator jSeparator1;
    private JMenuItem menuEditarFatura;
    private JMenuItem menuLogDataCeres;
    private JPopupMenu menuPopUp;
    private JPanel pnTable;
    private JPanel pnbt;
    private JScrollPane scroll;
    private JTable tbl;
    // End of variables declaration

    private class FaturasTableModel extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            try {
                Fatura fatura = faturas.get(rowIndex);
                switch (columnIndex) {
                    case 0:
                        return fatura.toString();
                    case 1:
                        return fatura.getView_cobranca_nome();
                    case 2:
                        return CampoMoeda.floatToMoeda(fatura.getValorbruto());
                    case 3:
                        return CampoMoeda.floatToMoeda(fatura.getDesconto());
                    case 4:
                        return CampoMoeda.floatToMoeda(fatura.getValorliquido());
                    case 5:
                        return CampoMoeda.floatToMoeda(fatura.getValorpago());
                    case 6:
                        return CampoMoeda.floatToMoeda(fatura.getSaldodevedor());
                    case 7:
                        return CampoData.dataToString(fatura.getData());
                    case 8:
                        return CampoData.dataToString(fatura.getDatapagamento());
                    case 9:
                        // Invoices never sent show "Não enviado" instead of an empty date.
                        return fatura.getDataceres_envio() != null ? CampoData.dataToString(fatura.getDataceres_envio()) : "Não enviado";

                }
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
            }
            // Returned for a column outside 0–9 or after an exception. The renderer draws null as
            // an empty string.
            return null;
        }

        @Override
        public int getRowCount() {
            return faturas.size();
        }

        @Override
        public int getColumnCount() {
            return 10;
        }

        /**
         * Used by the actions and the renderer to get the invoice behind a row. The view row is
         * used directly as the list index, which holds because no row sorter is installed.
         */
        public Fatura getValor(int rowIndex) {
            return faturas.get(rowIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }

    /**
     * Fixed column set; the index given to each TableColumn is the model column it shows.
     */
    private class FaturasColumnModel extends DefaultTableColumnModel {

        public FaturasColumnModel() {
            addColumn(criaColuna(0, "Fatura", 50));
            addColumn(criaColuna(1, "Cobrança", 350));
            addColumn(criaColuna(2, "Valor Bruto", 150));
            addColumn(criaColuna(3, "Desconto", 150));
            addColumn(criaColuna(4, "Valor Liquido", 150));
            addColumn(criaColuna(5, "Valor Pago", 150));
            addColumn(criaColuna(6, "Saldo Devedor", 150));
            addColumn(criaColuna(7, "Data", 150));
            addColumn(criaColuna(8, "Data Pagamento", 150));
            addColumn(criaColuna(9, "DataCeres Envio", 150));
        }

        /**
         * Calling setMinWidth also raises the column's width and preferred width when they are
         * below it. For example, "Cobrança" starts at 350 and the money columns at 150, while
         * "Fatura" keeps TableColumn's default width of 75 because that is already above its
         * minimum of 50.
         */
        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {

            TableColumn col = new TableColumn(columnIndex);
            // A null header renderer makes the table header use its default renderer for the
            // title.
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            try {
                // Each column gets its own renderer instance.
                col.setCellRenderer(new FaturasCellRenderer());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return col;

        }
    }

    /**
     * Draws each cell as a new wrapping two-row JTextArea. It uses the table's selection colour
     * for selected rows and red text for cancelled invoices. Stripe colours for unselected rows
     * are applied afterwards by MyTable.prepareRenderer.
     */
    private class FaturasCellRenderer extends DefaultTableCellRenderer {

        public FaturasCellRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            // The invoice is looked up by row so the cancellation check applies to the whole row,
            // not just one value.
            Fatura fatura = ((FaturasTableModel) table.getModel()).getValor(row);

            JTextArea cel = new JTextArea();
            cel.setText(value == null ? "" : String.valueOf(value));
            cel.setLineWrap(true);
            cel.setRows(2);

            if (isSelected) {
                cel.setBackground(tbl.getSelectionBackground());
            }

            //marca cancelamentos
            if (fatura.getCancelamento() != null) {
                cel.setForeground(Color.RED);
            }
            return cel;
        }
    }

    /**
     * The search worker. It opens the lookup dialog for the chosen filter and builds a view_fatura
     * query from the chosen record. If the dialog returns null, no query is built and the table is
     * left unchanged.
     */
    private class ProcessoPesquisa implements Runnable {

        @Override
        public void run() {
            //pesquisa ...
            String query = null;
            try {
                barra.setMensagem("Pesquisando informações ...");
                String selecionado = (String) cbFiltro.getSelectedItem();

                if (selecionado.equals("Ultimos registros")) {
                    query = "view_fatura";

                } else if (selecionado.equals("Cobrança")) {
                    Pessoa tmp = FrmPesquisar.getPessoa();
                    if (tmp != null) {
                        query = "view_fatura?cobranca=eq." + tmp.getId();
                    }

                } else if (selecionado.equals("Convênio")) {
                    Convenio tmp = FrmPesquisar.getConvenio();
                    if (tmp != null) {
                        query = "view_fatura?convenio=eq." + tmp.getId();
                    }

                } else if (selecionado.equals("Propriedade")) {
                    Fazenda tmp = FrmPesquisar.getFazenda(null);
                    if (tmp != null) {
                        query = "view_fatura?fazenda=eq." + tmp.getId();
                    }
                } else if (selecionado.equals("Proprietário")) {
                    // The owner search returns a Fazenda, so it filters on the same fazenda column
                    // as "Propriedade".
                    Fazenda tmp = FrmPesquisar.getProprietario();
                    if (tmp != null) {
                        query = "view_fatura?fazenda=eq." + tmp.getId();
                    }
                } else if (selecionado.equals("Fatura")) {
                    Fatura tmp = FrmPesquisar.getFatura();
                    if (tmp != null) {
                        query = "view_fatura?id=eq." + tmp.getId();
                    }
                } else if (selecionado.equals("Pedido")) {
                    Pedido tmp = FrmPesquisar.getPedido();
                    if (tmp != null) {
                        // A request with no invoice id cannot be looked up, so it becomes an error
                        // shown in the catch block. Otherwise its invoice id is the filter.
                        if (tmp.getFatura() == null) {
                            throw new Exception("Pedido " + tmp.toString() + " naõ foi faturado!");
                        }
                        query = "view_fatura?id=eq." + tmp.getFatura();
                    }
                }

                if (query != null) {
                    atualizaFaturas(query);
                }
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
            } finally {
                // Copies the bar into a final local so the bar hidden later belongs to this
                // search, even if another click has replaced the barra field before invokeLater
                // runs.
                final BarraDeProcesso barraAtual = barra;
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        barraAtual.setVisible(false);
                    }
                });
            }

        }
    }

    /**
     * Fetches the next page and appends it to the current faturas, then hides the bar.
     */
    private class ProcessoPagination implements Runnable {

        @Override
        public void run() {
            //pesquisa ...
            try {
                barra.setMensagem("Pesquisando informações ...");
                if (paginador != null) {
                    List<Fatura> carregados = new ArrayList<Fatura>(Arrays.asList((Fatura[]) paginador.getNext()));
                    faturas.addAll(carregados);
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
     * Paints alternating row backgrounds: even rows white, odd rows RGB 245,245,245. For example,
     * row 3 gives 3 % 2 = 1 and is drawn light grey.
     */
    private class MyTable extends JTable {

        public MyTable() {
        }

        public MyTable(TableModel model) {
            super(model);
        }

        @Override
        public java.awt.Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);

            // Cells already painted with the selection colour by the renderer are left alone, so
            // selected rows keep their highlight.
            if (!c.getBackground().equals(getSelectionBackground())) {
                Color colour = (row % 2 == 0 ? Color.WHITE : new Color(245, 245, 245));
                c.setBackground(colour);
            }
            return c;
        }
    }
}

/*
 * Shows a searchable, paged list of equipment records in a table and opens editor tabs to add or
 * edit them. A search builds a query string from the chosen field and the typed text. A background
 * thread hands that query to a Paginador, which fetches pages of 100 records through the DAO while
 * a progress bar is shown. Each fetched page is posted back to the Swing event thread: the first
 * page replaces the shared equipamentos list, and later pages, requested by the load-more button,
 * are appended to it. The table reads that list through an inner table model, while a fixed column
 * model, a wrapping cell renderer and a striped table subclass control its look. A search has to
 * run before load-more can work, because that button starts disabled and pagination needs the
 * paginador a search creates.
 */
package elleren.visao.cadastro;

import ceresonemodel.cadastro.Equipamento;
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
import java.awt.event.ActionListener;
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
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import elleren.ParametrosCeres2;
import elleren.utils.Ajuda;
import elleren.utils.BarraDeProcesso;
import elleren.visao.MenuApp2;

public class FrmEquipamento extends javax.swing.JPanel {

    /**
     * Taken once from the MenuApp2 singleton when the panel is built, and handed to every
     * Paginador this screen creates.
     */
    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    /**
     * Progress dialog shared by two sides: the event handler that creates and shows it, and the
     * worker thread that updates its message and hides it. A new one is made for each search or
     * page load.
     */
    private BarraDeProcesso barra;
    /**
     * Created anew by each search and kept so that load-more keeps reading pages of the same
     * query. It stays null until the first search.
     */
    private Paginador paginador;
    /**
     * Rows shown by the table model. The list is replaced on each search and grown on each
     * load-more, and both writes run on the Swing event thread.
     */
    private java.util.List<Equipamento> equipamentos;
    /**
     * Page size passed to the Paginador, so each search or load-more asks for pages of 100
     * records.
     */
    private static final int itens_por_pagina = 100;

    private javax.swing.JButton btAjuda;
    private javax.swing.JButton btCancelar;
    private javax.swing.JButton btCarregarMais;
    private javax.swing.JButton btIncluir;
    private javax.swing.JButton btPesquisar;
    private javax.swing.JComboBox<String> cbTipoPesquisa;
    private javax.swing.JLabel jLabel5;

    private javax.swing.JPanel jPanel7;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JLabel lbPesquisa;
    private javax.swing.JMenuItem menuEditar;
    private javax.swing.JPopupMenu menuPopUp;
    private javax.swing.JPanel pnTable;
    private javax.swing.JPanel pnbt;
    private javax.swing.JScrollPane scroll;
    private javax.swing.JTable tbl;
    private javax.swing.JTextField txtPesquisa;

    /**
     * Icons are set after initComponents because the buttons and the menu item exist only once it
     * has run.
     */
    public FrmEquipamento() {
        initComponents();
        btPesquisar.setIcon(MenuApp2.ICON_PESQUISA);
        btIncluir.setIcon(MenuApp2.ICON_INCLUIR);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btCarregarMais.setIcon(MenuApp2.ICON_REPETIR);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        menuEditar.setIcon(MenuApp2.ICON_EDITAR);
        // With automatic column creation off, each setModel call in atualizaTbl keeps the custom
        // column model's headers, widths and renderers instead of rebuilding default columns from
        // the new model.
        tbl.setAutoCreateColumnsFromModel(false);
        tbl.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
        tbl.setColumnModel(new EquipamentosColumnModel());
        // This runs after initComponents, so it replaces the AUTO_RESIZE_ALL_COLUMNS mode set
        // there.
        tbl.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    }
    /* ------------------------------------------------------------------------------ */

    private void atualizarEquipamento(String query) throws Exception {
        // Called from the ProcessoPesquisa worker thread, so this fetch runs off the event thread.
        // A new Paginador drops any earlier query's paging position, and the first getNext call
        // yields the first page.
        paginador = new Paginador(dao, itens_por_pagina, query, Equipamento[].class);
        // The page array is copied into a resizable ArrayList because ProcessoPagination later
        // calls addAll on this list. The fixed-size list from Arrays.asList would reject that call
        // with UnsupportedOperationException.
        final java.util.List<Equipamento> lista = new ArrayList(Arrays.asList((Equipamento[]) paginador.getNext()));
        // The list swap and the table refresh are posted to the event thread, so the table model
        // never sees the list change while Swing is painting or querying it.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                equipamentos = lista;
                if (equipamentos == null) {
                    equipamentos = new ArrayList<>();
                }
                atualizaTbl();
            }
        });
    }

    /**
     * Handler behind load-more; it does nothing before a search has created a paginador. It starts
     * ProcessoPagination on a new thread, which appends the next page and hides the bar when done.
     */
    private void tblPagination() {
        try {
            if (paginador != null) {
                barra = new BarraDeProcesso(MenuApp2.getInstance());
                barra.setMensagem("Iniciando pesquisa...");
                ProcessoPagination run = new ProcessoPagination();

                // The bar is created before the thread starts because the worker reads the barra
                // field as soon as it runs.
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
     * Rebuilds the table view from the equipamentos list. The border title shows the paginador's
     * total label, a fresh model makes the table re-read rows and cells, and load-more stays
     * enabled only while the paginador reports more records.
     */
    private void atualizaTbl() {
        pnTable.setBorder(javax.swing.BorderFactory.createTitledBorder("Itens(s): " + paginador.getTotal_label()));
        // A new model instance reads the shared list through the enclosing class, so swapping it
        // in is how row-count changes become visible. The columns stay because automatic column
        // creation is off.
        tbl.setModel(new EquipamentoTableModel());
        tbl.repaint();
        if (paginador != null) {
            btCarregarMais.setEnabled(paginador.existeMaisRegistros());
        } else {
            btCarregarMais.setEnabled(false);
        }
    }

    /**
     * This method is called from within the constructor to create the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the form. The top row holds the title, the search-field combo, the text field and
        // the buttons. Below it sit the table in a scroll pane with the load-more button
        // underneath, plus the Editar popup menu attached to the table.
        menuPopUp = new javax.swing.JPopupMenu();
        menuEditar = new javax.swing.JMenuItem();
        pnTable = new javax.swing.JPanel();
        scroll = new javax.swing.JScrollPane();
        // The MyTable subclass gives the rows their alternating background colours.
        tbl = new MyTable();
        btCarregarMais = new javax.swing.JButton();
        jPanel7 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        pnbt = new javax.swing.JPanel();
        btPesquisar = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        btIncluir = new javax.swing.JButton();
        btCancelar = new javax.swing.JButton();
        cbTipoPesquisa = new javax.swing.JComboBox<>();
        lbPesquisa = new javax.swing.JLabel();
        txtPesquisa = new javax.swing.JTextField();
        btAjuda = new javax.swing.JButton();

        menuEditar.setText("Editar");
        menuEditar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuEditarActionPerformed(evt);
            }
        });
        menuPopUp.add(menuEditar);

        setLayout(new java.awt.GridBagLayout());

        pnTable.setLayout(new java.awt.BorderLayout());

        scroll.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                scrollPropertyChange(evt);
            }
        });
        scroll.addVetoableChangeListener(new java.beans.VetoableChangeListener() {
            public void vetoableChange(java.beans.PropertyChangeEvent evt) throws java.beans.PropertyVetoException {
                scrollVetoableChange(evt);
            }
        });

        tbl.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Right-clicking the table shows the popup whose Editar item opens the selected row for
        // editing.
        tbl.setComponentPopupMenu(menuPopUp);
        tbl.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblMouseClicked(evt);
            }
        });
        scroll.setViewportView(tbl);

        pnTable.add(scroll, java.awt.BorderLayout.CENTER);

        btCarregarMais.setText("Carregar mais registros");
        // Disabled until atualizaTbl finds that the paginador has more records.
        btCarregarMais.setEnabled(false);
        btCarregarMais.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCarregarMaisActionPerformed(evt);
            }
        });
        pnTable.add(btCarregarMais, java.awt.BorderLayout.PAGE_END);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        add(pnTable, gridBagConstraints);

        jPanel7.setLayout(new java.awt.GridBagLayout());

        jLabel5.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel5.setText("Consulta de Equipamento");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
        jPanel7.add(jLabel5, gridBagConstraints);

        pnbt.setLayout(new java.awt.GridBagLayout());

        btPesquisar.setText("Pesquisar");
        btPesquisar.setIconTextGap(0);
        btPesquisar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btPesquisarActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnbt.add(btPesquisar, gridBagConstraints);

        jSeparator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator1.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnbt.add(jSeparator1, gridBagConstraints);

        btIncluir.setText("Incluir");
        btIncluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btIncluirActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnbt.add(btIncluir, gridBagConstraints);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnbt.add(btCancelar, gridBagConstraints);

        // These labels must match the strings compared in ProcessoPesquisa, because the query is
        // chosen by equality on the selected text.
        cbTipoPesquisa.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Todos", "Nome", "Fabricante", "Modelo", "Identificação", "Marca"}));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnbt.add(cbTipoPesquisa, gridBagConstraints);

        lbPesquisa.setText("Pesquisar por:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnbt.add(lbPesquisa, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnbt.add(txtPesquisa, gridBagConstraints);

        btAjuda.setText("Ajuda");
        btAjuda.setToolTipText("Clique para acessar ajuda sobre a tela.");
        btAjuda.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btAjudaActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnbt.add(btAjuda, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel7.add(pnbt, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        add(jPanel7, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Starts a search on a worker thread behind a progress bar. ProcessoPesquisa reads the combo
     * and the text field, and the results reach the table through atualizarEquipamento.
     */
    private void btPesquisarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btPesquisarActionPerformed
        try {
            barra = new BarraDeProcesso(MenuApp2.getInstance());
            barra.setMensagem("Iniciando pesquisa...");

            // The worker both updates and hides barra, so barra must be assigned before this
            // runnable starts.
            ProcessoPesquisa run = new ProcessoPesquisa();
            Thread processo = new Thread(run);
            processo.start();
            barra.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }//GEN-LAST:event_btPesquisarActionPerformed

    /**
     * Opens the editor in a new tab with null instead of an existing Equipamento. The wait cursor
     * covers the editor's construction, and the finally block restores it even if construction
     * throws.
     */
    private void btIncluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btIncluirActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            MenuApp2.getInstance().addTab(new FrmEquipamentoEditar(null), "Editar Equipamento");
        } catch (Exception e) {
            JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            // A null cursor makes the panel inherit its parent's cursor again.
            setCursor(null);
        }
    }//GEN-LAST:event_btIncluirActionPerformed

    private void scrollPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_scrollPropertyChange
    }//GEN-LAST:event_scrollPropertyChange

    private void scrollVetoableChange(java.beans.PropertyChangeEvent evt) throws java.beans.PropertyVetoException {//GEN-FIRST:event_scrollVetoableChange
    }//GEN-LAST:event_scrollVetoableChange

    private void btCarregarMaisActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCarregarMaisActionPerformed
        tblPagination();
    }//GEN-LAST:event_btCarregarMaisActionPerformed

    /**
     * A double click opens the selected row's Equipamento in an editor tab; single clicks only
     * select. The cast requires that the table's current model is an EquipamentoTableModel.
     */
    private void tblMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblMouseClicked
        if (evt.getClickCount() == 2) {
            EquipamentoTableModel model = (EquipamentoTableModel) tbl.getModel();
            Equipamento equipamento = model.getValor(tbl.getSelectedRow());
            if (equipamento == null) {
                return;
            }
            MenuApp2.getInstance().addTab(new FrmEquipamentoEditar(equipamento), "Editar Equipamento");
        }
    }//GEN-LAST:event_tblMouseClicked

    /**
     * Same action as the double click, reached from the table's popup menu, with a wait cursor
     * while the editor tab is built. The return inside try still runs the finally block, so the
     * cursor is restored on every path.
     */
    private void menuEditarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuEditarActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            EquipamentoTableModel model = (EquipamentoTableModel) tbl.getModel();
            Equipamento equipamento = model.getValor(tbl.getSelectedRow());
            if (equipamento == null) {
                return;
            }
            MenuApp2.getInstance().addTab(new FrmEquipamentoEditar(equipamento), "Editar Equipamento");

        } catch (Exception e) {
            JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_menuEditarActionPerformed

    /**
     * Asks MenuApp2 to close a tab; no record is saved or changed here.
     */
    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        MenuApp2.getInstance().closeTab();
    }//GEN-LAST:event_btCancelarActionPerformed

    /**
     * Passes this panel to Ajuda.get to show help for the screen.
     */
    private void btAjudaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btAjudaActionPerformed
        Ajuda.get(this);
    }//GEN-LAST:event_btAjudaActionPerformed


    /**
     * Worker started by btPesquisar. It turns the search type and text into a query, loads the
     * first page through atualizarEquipamento, and hides the progress bar in the finally block
     * after success, after an error, or when no query was chosen.
     */
    private class ProcessoPesquisa implements Runnable {

        @Override
        public void run() {
            String query = null;
            try {
                barra.setMensagem("Pesquisando informações ...");
                // Both values are trimmed, so leading or trailing spaces in the typed text never
                // reach the query.
                String selecionado = cbTipoPesquisa.getSelectedItem().toString().trim();
                String pesquisa = txtPesquisa.getText().trim();

                if (selecionado.equals("Todos")) {
                    query = "equipamento?order=nome";
                } else if (selecionado.equals("Nome")) {
                    // The text goes between asterisks in an ilike filter, and the results are
                    // ordered by the same field. Every space in the built string becomes %20. For
                    // Nome and the text "balanca analitica" the query is
                    // equipamento?nome=ilike.*balanca%20analitica*&order=nome.
                    query = ("equipamento?nome=ilike.*" + pesquisa + "*&order=nome").replace(" ", "%20");
                } else if (selecionado.equals("Fabricante")) {
                    query = ("equipamento?fabricante=ilike.*" + pesquisa + "*&order=fabricante").replace(" ", "%20");
                } else if (selecionado.equals("Modelo")) {
                    query = ("equipamento?modelo=ilike.*" + pesquisa + "*&order=modelo").replace(" ", "%20");
                } else if (selecionado.equals("Identificação")) {
                    query = ("equipamento?identificacao=ilike.*" + pesquisa + "*&order=identificacao").replace(" ", "%20");
                } else if (selecionado.equals("Marca")) {
                    query = ("equipamento?marca=ilike.*" + pesquisa + "*&order=marca").replace(" ", "%20");
                }

                // query stays null only if the selection matches none of the listed labels, and in
                // that case nothing is loaded and the table keeps its rows.
                if (query != null) {
                    atualizarEquipamento(query);
                }
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
                return;
            } finally {
                // Runs on every path, including the return in the catch, so the bar closes after
                // both success and failure.
                barra.setVisible(false);
            }
        }
    }

    /**
     * Worker started by load-more. It fetches the next page from the paginador left by the last
     * search and appends it to the list already shown.
     */
    private class ProcessoPagination implements Runnable {

        @Override
        public void run() {
            try {
                barra.setMensagem("Pesquisando informações ...");
                if (paginador != null) {
                    // Copied into an ArrayList the same way as the first page; the fetch itself
                    // runs here on the worker thread.
                    final java.util.List<Equipamento> carregados = new ArrayList(Arrays.asList((Equipamento[]) paginador.getNext()));
                    javax.swing.SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // Appending keeps the existing rows: a first page of 100 and a second
                            // of 100 give 200 rows. atualizaTbl then rechecks whether more pages
                            // remain.
                            equipamentos.addAll(carregados);
                            atualizaTbl();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
                return;
            } finally {
                barra.setVisible(false);
            }
        }
    }

    /**
     * Read-only view of the enclosing equipamentos list. It holds no rows of its own, so a new
     * instance after each list change is enough to refresh the table.
     */
    private class EquipamentoTableModel extends AbstractTableModel {

        public EquipamentoTableModel() {
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            try {

                // Column indexes 0 to 3 match the model indexes set in EquipamentosColumnModel,
                // and any other index gives null. A failure here, such as a row past the list's
                // end, shows an error dialog and yields null for the cell.
                Equipamento equipamento = equipamentos.get(rowIndex);
                switch (columnIndex) {
                    case 0:
                        return equipamento.getNome();
                    case 1:
                        return equipamento.getMarca();
                    case 2:
                        return equipamento.getModelo();
                    case 3:
                        return equipamento.getIdentificacao();
                    default:
                        return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }

        @Override
        public int getRowCount() {
            return equipamentos.size();
        }

        @Override
        public int getColumnCount() {
            return 4;
        }

        /**
         * Returns the list entry at the given row. No row sorter is set, so a table row equals the
         * list index.
         */
        public Equipamento getValor(int rowIndex) {
            return equipamentos.get(rowIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

    }//fim do modelo

    /**
     * Fixed column set installed once in the constructor. The first argument of each column is the
     * model index read by getValueAt, so column 0 shows the name, 1 the brand, 2 the model and 3
     * the identification.
     */
    private class EquipamentosColumnModel extends DefaultTableColumnModel {

        public EquipamentosColumnModel() {
            addColumn(criaColuna(0, "Equipamento", 260));
            addColumn(criaColuna(1, "Marca", 150));
            addColumn(criaColuna(2, "Modelo", 200));
            addColumn(criaColuna(3, "identificação", 150));
        }

        /**
         * Builds one column from the given model index, header text and minimum width, and gives
         * it its own wrapping cell renderer.
         */
        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);
            // Only a minimum is set, so columns can grow but never shrink below these widths; the
            // four minimums add up to 760 pixels.
            col.setMinWidth(largura);
            try {
                EquipamentosCellRenderer cellRenderer = new EquipamentosCellRenderer();
                col.setCellRenderer(cellRenderer);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return col;
        }
    }

    /**
     * Renders each cell as a fresh JTextArea that wraps long text over two rows.
     */
    private class EquipamentosCellRenderer extends DefaultTableCellRenderer {

        public EquipamentosCellRenderer() {
            super();
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // A new text area per call means no state carries over between cells, and null values
            // show as empty text.
            JTextArea cel = new JTextArea();
            cel.setText(value == null ? "" : String.valueOf(value));
            cel.setLineWrap(true);
            cel.setRows(2);

            // Unselected cells keep the text area's own background, which MyTable.prepareRenderer
            // then replaces with a stripe colour. Selected cells get the selection background,
            // which prepareRenderer leaves alone.
            if (isSelected) {
                cel.setBackground(tbl.getSelectionBackground());
            }
            return cel;
        }
    }

    /**
     * JTable whose prepareRenderer adjusts each renderer component after the normal preparation;
     * both constructors just pass through to JTable.
     */
    private class MyTable extends JTable {

        public MyTable() {
            super();
        }

        public MyTable(TableModel tmodel) {
            super(tmodel);
        }

        // Alternating row colours for unselected rows
        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);
            // Selection is detected by comparing the background the renderer set, so a renderer
            // must give selected cells exactly getSelectionBackground() for them to keep that
            // colour.
            if (!c.getBackground().equals(getSelectionBackground())) {
                // Even rows are white and odd rows light grey, with row 0 white, row 1 grey and so
                // on.
                Color colour = (row % 2 == 0 ? Color.WHITE
                        : new Color(245, 245, 245));
                c.setBackground(colour);
            }

            return c;
        }
    }
}

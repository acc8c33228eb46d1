/*
 * Lists budgets in a table, lets the user filter them, page through them 100 at a time, open one
 * for editing in a new tab, and approve the selected ones. A search or approval runs on a worker
 * thread while a progress bar is shown. The search builds a query on view_orcamento, and
 * atualizaOrcamentos creates a Paginador and fetches its first page. Back on the Swing thread, the
 * loaded list goes into the shared orcamentos field and atualizaTbl installs a fresh table model
 * over it. The table model and the cell renderer read orcamentos directly, while the fixed column
 * model decides headers, widths and renderers.
 */
package elleren.visao.pedido;

import ceresonemodel.analise.Orcamento;
import ceresonemodel.analise.Pedido;
import ceresonemodel.cadastro.Convenio;
import ceresonemodel.cadastro.Pessoa;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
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

public class FrmOrcamento extends javax.swing.JPanel {

    /**
     * Data access object taken from the application singleton when the panel is built; the search,
     * pagination and approval tasks all use this same instance.
     */
    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    /**
     * Replaced with a new progress bar each time a task starts; the worker tasks read this field
     * while they run, so they update and hide the bar most recently created.
     */
    private BarraDeProcesso barra;
    /**
     * Rows shown by the table model. Null until the first search finishes, replaced by each new
     * search and appended to by each extra page.
     */
    private List<Orcamento> orcamentos;

    /**
     * Page size handed to the Paginador, so each fetch brings at most 100 budgets.
     */
    private static final int itens_por_pagina = 100;
    /**
     * Null until a search builds a query; pagination does nothing while it is null.
     */
    private Paginador paginador;
    
    public FrmOrcamento() {
        initComponents();

        btPesquisar.setIcon(MenuApp2.ICON_PESQUISA);
        btIncluirPedido.setIcon(MenuApp2.ICON_INCLUIR);
        btCancelarPedido.setIcon(MenuApp2.ICON_CANCEL);
        btCarregarMais.setIcon(MenuApp2.ICON_REPETIR);
        btAprovarOrcamento.setIcon(MenuApp2.ICON_OK);
        menuEditar.setIcon(MenuApp2.ICON_EDITAR);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);

        // atualizaTbl installs a new model on every refresh, so automatic column creation must
        // stay off; otherwise the table would rebuild default columns from the model and drop the
        // headers, widths and renderers of OrcamentoColumnModel.
        tbl.setAutoCreateColumnsFromModel(false);
        // Double row height leaves room for the two-row text area that PedidosCellRenderer returns
        // for each cell.
        tbl.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
        tbl.setColumnModel(new OrcamentoColumnModel());
    }

    /**
     * Builds the layout: a header panel with the title and a toolbar row, and below it the table
     * panel at gridy 2, which takes all extra space in both directions.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        menuPopUp = new JPopupMenu();
        menuEditar = new JMenuItem();
        pnTable = new JPanel();
        scroll = new JScrollPane();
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
        btAprovarOrcamento = new JButton();
        btAjuda = new JButton();
        btCancelarPedido = new JButton();

        menuEditar.setText("Editar");
        menuEditar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuEditarActionPerformed(evt);
            }
        });
        menuPopUp.add(menuEditar);

        setLayout(new GridBagLayout());

        pnTable.setLayout(new BorderLayout());

        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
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

        // With auto-resize off and the horizontal scrollbar always present, columns keep the
        // widths set by the column model and the table scrolls sideways instead of squeezing them.
        tbl.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tbl.setComponentPopupMenu(menuPopUp);
        scroll.setViewportView(tbl);

        pnTable.add(scroll, BorderLayout.CENTER);

        btCarregarMais.setText("Carregar mais registros");
        // Stays disabled until atualizaTbl finds that the paginador has more pages.
        btCarregarMais.setEnabled(false);
        btCarregarMais.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCarregarMaisActionPerformed(evt);
            }
        });
        pnTable.add(btCarregarMais, BorderLayout.PAGE_END);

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

        jLabel5.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel5.setText("Consulta de Pedidos");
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

        // ProcessoPesquisa compares these exact strings with equals, so renaming an entry here
        // needs the same change there, or the search builds no query.
        cbFiltro.setModel(new DefaultComboBoxModel<>(new String[]{"Ultimos registros","Cliente","Convênio","Pedido", "Orçamento"}));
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

        btIncluirPedido.setText("Incluir Orçamento");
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

        btAprovarOrcamento.setText("Aprovar");
        btAprovarOrcamento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btAprovarOrcamentoActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(btAprovarOrcamento, gridBagConstraints);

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

        btCancelarPedido.setText("Cancelar");
        btCancelarPedido.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCancelarPedidoActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        // The other toolbar items use the default relative placement and fill columns 0 to 6
        // (label, combo, search, separator, include, approve, help), so column 7 puts Cancel last.
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(btCancelarPedido, gridBagConstraints);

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
     * Starts the search on a worker thread before showing the bar; ProcessoPesquisa hides the bar
     * in its finally block, whether the search succeeds, is cancelled or fails.
     */
    private void btPesquisarActionPerformed(ActionEvent evt) {
        try {
            //cria as barras de processo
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

    private void btIncluirPedidoActionPerformed(ActionEvent evt) {
        // Opens the edit screen with null, where menuEditarActionPerformed passes the selected
        // budget.
        MenuApp2.getInstance().addTab(new FrmOrcamentoEditar(null), "Incluir Orçamento");
    }

    private void scrollPropertyChange(PropertyChangeEvent evt) {
    }

    private void scrollVetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
    }

    /**
     * Loads the next page of the current search.
     */
    private void btCarregarMaisActionPerformed(ActionEvent evt) {
        tblPagination();
    }

    /**
     * With no row selected, getSelectedRow gives -1 and getValor throws an index exception. Before
     * any search, the table still has its default model and the cast fails. Either exception is
     * caught here and shown in an error dialog, and the cursor is restored in finally.
     */
    private void menuEditarActionPerformed(ActionEvent evt) {
        try {
            //muda o cursor
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            //recupera a linha e o modelo da tabela
            OrcamentoTableModel model = (OrcamentoTableModel) tbl.getModel();
            Orcamento orcamento = (Orcamento) model.getValor(tbl.getSelectedRow());
            if (orcamento == null)
                return;

            MenuApp2.getInstance().addTab(new FrmOrcamentoEditar(orcamento), "Editar Orçamento");
        } catch (Exception e) {
            JOptionPane.showMessageDialog(barra,
                    e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            //volta o cursor
            this.setCursor(null);
        }
    }

    private void btCancelarPedidoActionPerformed(ActionEvent evt) {
        MenuApp2.getInstance().closeTab();
    }

    private void btAprovarOrcamentoActionPerformed(ActionEvent evt) {
        try {
            // Nothing selected means nothing to approve; this also covers the table before any
            // search, which has no rows.
            if (tbl.getSelectedRows().length <= 0)
                return;

            //armazena as linhas selecionadas
            int[] rows = tbl.getSelectedRows();
            //recupera os valores selecionados
            OrcamentoTableModel model = (OrcamentoTableModel) tbl.getModel();

            // Only budgets without an approval date are kept, so the confirmation counts only
            // those: selecting 3 rows of which 1 is already approved asks to approve 2.
            List<Orcamento> orcamentos_selecionados = new ArrayList<>();
            for (int row : rows) {
                Orcamento tmp = model.getValor(row);
                //seleciona apenas os orcamentos nao aprovados
                if (tmp.getDataaprovacao() == null)
                    orcamentos_selecionados.add(tmp);
            }

            // Anything but Yes, including closing the dialog, ends here without contacting the
            // server.
            if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja aprovar " + orcamentos_selecionados.size() + " orçamento(s)?",
                    "Confirmar", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }

            barra = new BarraDeProcesso(MenuApp2.getInstance());
            barra.setMensagem("Iniciando aprovação de pedidos...");
            ProcessoAprovarOrcamentos run = new ProcessoAprovarOrcamentos(orcamentos_selecionados);
            Thread processo = new Thread(run);
            processo.start();
            barra.setVisible(true);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A null cursor makes the panel use its parent's cursor again.
            this.setCursor(null);
        }
    }

    private void btAjudaActionPerformed(ActionEvent evt) {
        //abre a tela de ajuda
        Ajuda.get(this);
    }

    /**
     * Runs on a worker thread. A bare view name gets '?' and a filtered one gets '&', so
     * "view_orcamento?pessoa=eq.5" becomes
     * "view_orcamento?pessoa=eq.5&order=ano.desc,numero.desc", newest year first and then highest
     * number.
     */
    private void atualizaOrcamentos(String query) throws Exception {
        //monta a query para pesquisa utilizando paginação
        query += (query.equals("view_orcamento") ? "?" : "&");
        query += "order=ano.desc,numero.desc";
        paginador = new Paginador(dao, itens_por_pagina, query, Orcamento[].class);
        // The first page is fetched here, off the Swing thread; copying it into an ArrayList makes
        // the list growable, which ProcessoPagination needs for addAll, since Arrays.asList alone
        // is fixed-size.
        final List<Orcamento> carregados = new ArrayList<>(Arrays.asList((Orcamento[]) paginador.getNext()));
        // The shared list and the table model are swapped on the Swing thread, so the table never
        // sees the list change while it paints.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                orcamentos = carregados;
                if (orcamentos == null) {
                    orcamentos = new ArrayList<>();
                }

                atualizaTbl();
            }
        });
    }

    /**
     * Does nothing until a search has created a paginador; otherwise it fetches the next page on a
     * worker thread behind a new progress bar.
     */
    private void tblPagination() {
        try {
            if (paginador != null) {
                //cria a barra de progresso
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
     * Shows the paginador's total in the panel border and installs a new OrcamentoTableModel over
     * the current orcamentos; the column model is kept because automatic column creation is off.
     */
    private void atualizaTbl() {

        pnTable.setBorder(BorderFactory.createTitledBorder("Pedido(s): " + paginador.getTotal_label()));

        //atualiza o modelo e re-desenha
        tbl.setModel(new OrcamentoTableModel());
        tbl.repaint();

        //ativa ou desativa o botão de carregar mais registros
        if (paginador != null) {
            // The load-more button is enabled only while the paginador reports more records.
            btCarregarMais.setEnabled(paginador.existeMaisRegistros());
        } else {
            btCarregarMais.setEnabled(false);
        }
    }

    /**
     * Runs off the Swing thread and turns the chosen filter into a query. If the user cancels the
     * lookup dialog, query stays null and the table keeps its current contents.
     */
    private class ProcessoPesquisa implements Runnable {

        @Override
        public void run() {
            // Null means no query was built, so the previous results stay as they are.
            String query = null;
            try {
                barra.setMensagem("Pesquisando informações ...");

                String selecionado = (String) cbFiltro.getSelectedItem();
                if (selecionado.equals("Ultimos registros")) {
                    //recupera os dados a partir da view que mostra todos os dados
                    query = "view_orcamento";
                } else if (selecionado.equals("Cliente")) {
                    //abre a tela de pesquisa de pessoas
                    Pessoa tmp = FrmPesquisar.getPessoa();
                    //so monta a query se selecionou a pessoa
                    if (tmp != null) {
                        //recupera os dados a partir da view que mostra todos os dados filtrando a pessoa
                        query = "view_orcamento?pessoa=eq." + tmp.getId();
                    }
                } else if (selecionado.equals("Convênio")) {
                    //abre a tela de pesquisa convenios
                    Convenio tmp = FrmPesquisar.getConvenio();
                    //so monta a query se selecionou o convenio
                    if (tmp != null) {
                        //recupera os dados a partir da view que mostra todos os dados filtrando o convenio
                        query = "view_orcamento?convenio=eq." + tmp.getId();
                    }
                } else if (selecionado.equals("Pedido")) {
                    // The order lookup filters by the budget linked to the order, using
                    // getOrcamento, not by the order's own id.
                    Pedido tmp = FrmPesquisar.getPedido();
                    if (tmp != null) {
                        query = "view_orcamento?id=eq." + tmp.getOrcamento();
                    }
                } else if (selecionado.equals("Orçamento")) {
                    Orcamento tmp = FrmPesquisar.getOrcamento();
                    if (tmp != null) {
                        query = "view_orcamento?id=eq." + tmp.getId();
                    }
                }

                //se a query estiver definida, atualiza os resultados
                if (query != null)
                    atualizaOrcamentos(query);

            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(barra,
                        e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
            } finally {
                // Hides the bar on every path, including a cancelled lookup or an exception.
                barra.setVisible(false);
            }
        }//fim metodo run

    }//fim classe processo

    /**
     * Fetches the next page and appends it to the list the table model reads, which is the
     * growable copy made by atualizaOrcamentos.
     */
    private class ProcessoPagination implements Runnable {

        @Override
        public void run() {
            try {
                barra.setMensagem("Pesquisando informações ...");

                //recarrega os dados
                if (paginador != null) {
                    //recupera os dados e adiciona a lista de orcamentos
                    List<Orcamento> carregados = new ArrayList<>(Arrays.asList((Orcamento[]) paginador.getNext()));
                    orcamentos.addAll(carregados);
                }

            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(barra,
                        e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
            } finally {
                barra.setVisible(false);
            }
        }//fim metodo run

    }//fim classe Processo

    /**
     * Approves the given budgets one by one. Each gets the server's time as its approval date and
     * is then sent to the server with an update filtered by its id. If one fails, the loop stops:
     * earlier budgets stay approved and the error is shown.
     */
    private class ProcessoAprovarOrcamentos implements Runnable {

        /**
         * The same objects held in orcamentos, so setting a date here also changes what the table
         * shows.
         */
        private List<Orcamento> selecionados;

        public ProcessoAprovarOrcamentos(List<Orcamento> orcamentos_selecionados) {
            selecionados = orcamentos_selecionados;
        }

        @Override
        public void run() {
            try {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                // The bar's maximum is the number of budgets, and its value goes up by one after
                // each update, so 3 budgets go through values 1, 2 and 3.
                barra.setMaximo(selecionados.size());
                int indice = 0;
                for (Orcamento orcamento : selecionados) {
                    barra.setMensagem("Aprovando orçamento " + orcamento.toString() + " ...");

                    //seta a data para aprovado
                    orcamento.setDataaprovacao(dao.func_server_time());
                    //dispara o update na API
                    dao.updateObject(orcamento, "orcamento?id=eq." + orcamento.getId());

                    barra.setValor(++indice);
                }

                // Hidden again in finally; hiding it here first means the bar is gone before the
                // success message appears.
                barra.setVisible(false);
                //fim do loop de forma ok, entao re-desenha a tabela
                tbl.repaint();
                JOptionPane.showMessageDialog(null, "Orçamentos aprovados coim sucesso",
                        "OK!", JOptionPane.INFORMATION_MESSAGE);

            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(barra,
                        e.getMessage(), "Erro ao aprovar dados!", JOptionPane.ERROR_MESSAGE);
            } finally {
                //retorna o cursor padrao para a tela
                setCursor(null);
                barra.setVisible(false);
            }
        }

    }//fim classe processo

    /**
     * Holds no rows of its own. Each call reads the shared orcamentos field, so the row count
     * follows the list's current size, and columns 0 to 6 match the indices set in
     * OrcamentoColumnModel.
     */
    private class OrcamentoTableModel extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            try {
                Orcamento orcamento = (Orcamento) orcamentos.get(rowIndex);
                switch (columnIndex) {
                    // Número
                    case 0:
                        return orcamento.toString();
                    // Cliente
                    case 1:
                        return orcamento.getView_pessoa_nome();
                    // Análise
                    case 2:
                        return orcamento.getView_analise_nome();
                    // Convênio
                    case 3:
                        return orcamento.getView_convenio_nome();
                    // Data emissão
                    case 4:
                        // Dates are turned into text with CampoData.dataToString for display;
                        // columns 5 and 6 do the same.
                        return CampoData.dataToString(orcamento.getDataemissao());
                    // Data validade
                    case 5:
                        return CampoData.dataToString(orcamento.getDatavalidade());
                    // Data aprovação
                    case 6:
                        return CampoData.dataToString(orcamento.getDataaprovacao());
                }
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!",
                        JOptionPane.ERROR_MESSAGE);
            }
            // Reached for an index outside 0 to 6 or after an exception; the renderer shows null
            // as an empty cell.
            return null;
        }

        @Override
        public int getRowCount() {
            return orcamentos.size();
        }

        @Override
        public int getColumnCount() {
            return 7;
        }

        //metodo que retona o valor na linha passada
        public Orcamento getValor(int rowIndex) {
            return (Orcamento) orcamentos.get(rowIndex);
        }
        
        //metodo que indica se determinada celula pode ser editada ou nao
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Every cell is read-only; changes are made through the edit tab or the approve
            // button.
            return false;
        }

    }//fim classe AbstractTableModel

    /**
     * Fixed set of seven columns; each model index here must match a case in
     * OrcamentoTableModel.getValueAt.
     */
    private class OrcamentoColumnModel extends DefaultTableColumnModel {

        public OrcamentoColumnModel() {
            addColumn(criaColuna(0, "Número", 60));
            addColumn(criaColuna(1, "Cliente", 280));
            addColumn(criaColuna(2, "Análise", 160));
            addColumn(criaColuna(3, "Convênio", 160));
            addColumn(criaColuna(4, "Data emissão", 120));
            addColumn(criaColuna(5, "Data validade", 120));
            addColumn(criaColuna(6, "Data aprovação", 120));
        }

        /**
         * Setting a minimum width above the default also raises the column's width to that value,
         * so with auto-resize off it works as the starting width, for example 280 for Cliente.
         */
        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            // A null header renderer makes the table header use its default renderer.
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            try {
                // Each column gets its own renderer instance, so every cell is drawn as a wrapping
                // text area.
                col.setCellRenderer(new PedidosCellRenderer());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return col;
        }

    }//fim classe

    /**
     * Draws each cell as a new two-row text area with line wrap, so long names wrap inside the
     * double-height rows. Selection colour is set here; colours for unselected rows come from
     * MyTable.prepareRenderer.
     */
    private class PedidosCellRenderer extends DefaultTableCellRenderer {

        public PedidosCellRenderer() {
            super();
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus, int row, int column) {

            //recupera o modelo
            OrcamentoTableModel model = (OrcamentoTableModel) table.getModel();
            Orcamento orcamento = model.getValor(row);

            //cria a celula
            JTextArea cel = new JTextArea();
            // A null value, such as a missing date or name, is shown as an empty cell.
            cel.setText(value == null ? "" : value.toString());
            cel.setLineWrap(true);
            cel.setRows(2);

            if (isSelected) {
                cel.setBackground(tbl.getSelectionBackground());
            }

            return cel;
        }
    }//fim classe

    /**
     * Table that gives unselected rows alternating background colours after the renderer has built
     * each cell.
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

            //  Colore as linhas alternadamente, exceto a selecionada
            if (!c.getBackground().equals(getSelectionBackground())) {
                Color colour = (row % 2 == 0) ? Color.WHITE : new Color(245, 245, 245);
                c.setBackground(colour);
            }

            return c;
        }
    }//fim classe

    private JButton btAjuda;
    private JButton btAprovarOrcamento;
    private JButton btCancelarPedido;
    private JButton btCarregarMais;
    private JButton btIncluirPedido;
    private JButton btPesquisar;
    private JComboBox<String> cbFiltro;
    private JLabel jLabel1;
    private JLabel jLabel5;
    private JPanel jPanel7;
    private JSeparator jSeparator1;
    private JMenuItem menuEditar;
    private JPopupMenu menuPopUp;
    private JPanel pnTable;
    private JPanel pnbt;
    private JScrollPane scroll;
    /**
     * Declared as JTable but created as MyTable in initComponents, which gives the table its
     * alternating row colours.
     */
    private JTable tbl;
}

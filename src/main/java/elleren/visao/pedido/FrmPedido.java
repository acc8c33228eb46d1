/*
 * Swing panel that lists orders (Pedido records) fetched page by page from the server and runs
 * actions on the selected rows. A search worker builds a filter string from the combo choice.
 * atualizaPedidos then appends the sort order and opens a Paginador, and the table model reads the
 * shared pedidos list directly, so loading more pages only appends to that list. Search, paging,
 * approval and label printing each create a fresh BarraDeProcesso in the barra field, start a
 * Runnable on a new thread and show the bar; the worker hides it when done. Popup items and
 * buttons act on the selected row or rows through PedidosTableModel.getValor.
 */
package elleren.visao.pedido;

import ceresonemodel.analise.Amostra;
import ceresonemodel.analise.AmostraGrupoPacote;
import ceresonemodel.analise.AmostraPacotePreco;
import ceresonemodel.analise.Analise;
import ceresonemodel.analise.ConvenioPrecoGrupo;
import ceresonemodel.analise.Laudo;
import ceresonemodel.analise.Metodo;
import ceresonemodel.analise.Pedido;
import ceresonemodel.analise.Pedido_rotina;
import ceresonemodel.analise.Rotina;
import ceresonemodel.analise.integracoes.IntegracaoModelo;
import ceresonemodel.cadastro.Convenio;
import ceresonemodel.cadastro.Fazenda;
import ceresonemodel.cadastro.Pessoa;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.dao.Paginador;
import ceresonemodel.laudomodelo.LaudoModelo_elleren_pedido;
import ceresonemodel.log.LogUtils;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.CampoMoeda;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import elleren.ParametrosCeres2;
import elleren.impressoes.DataCeresSincronizador;
import elleren.impressoes.GeradorFormularios;
import elleren.integracoes.FrmSincronizarIntegracoes;
import elleren.utils.Ajuda;
import elleren.utils.BarraDeProcesso;
import elleren.utils.FrmPesquisar;
import elleren.utils.FrmSelecionarAmostras4PEdido;
import elleren.visao.MenuApp2;
import elleren.visao.laudo.SubLaudos;
import elleren.visao.laudo.SubLogDataCeres;

public class FrmPedido extends javax.swing.JPanel{
    
    /**
     * Taken once from the application singleton when the panel is built; every query, insert and
     * update in this panel goes through this instance.
     */
    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    /**
     * Replaced by each long operation before its worker starts. Workers update and hide it, and
     * error dialogs use it as parent. Before the first operation it is null, so those dialogs fall
     * back to the default frame.
     */
    private BarraDeProcesso barra;
    /**
     * Backing list the table model reads on every call. It is null until the first search, then
     * replaced by atualizaPedidos and appended to by ProcessoPagination.
     */
    private List<Pedido> pedidos;
    /**
     * Page size handed to every Paginador this panel creates.
     */
    private final static int itens_por_pagina = 100;
    /**
     * Pager for the current search. It stays null until the first search and decides whether the
     * load-more button is enabled.
     */
    private Paginador paginador;
    
    /**
     * Creates new form FrmPedido
     */
    public FrmPedido() {
        // Components must exist before the icons and table settings below can be applied to them.
        initComponents();
	
        btPesquisar.setIcon(MenuApp2.ICON_PESQUISA);
        btIncluirPedido.setIcon(MenuApp2.ICON_INCLUIR);
        btAprovarPedido.setIcon(MenuApp2.ICON_OK);
        btCancelarPedido.setIcon(MenuApp2.ICON_CANCEL);
        btCarregarMais.setIcon(MenuApp2.ICON_REPETIR);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        btIntegracoes.setIcon(MenuApp2.ICON_API);
        btEtiquetas.setIcon(MenuApp2.ICON_IMPRIMIR);
        
        menuEditarPedido.setIcon(MenuApp2.ICON_EDITAR);
        menuPedidoVisualizarRotinas.setIcon(MenuApp2.ICON_ROTINA);
        menuLogDataCeres.setIcon(MenuApp2.ICON_CLOUD);
        menuLogIntegracoes.setIcon(MenuApp2.ICON_API);
        menuLaudos.setIcon(MenuApp2.ICON_LAUDO);
        menuClonarPedido.setIcon(MenuApp2.ICON_INCLUIR);
	
        // With automatic columns off, each setModel call in atualizaTbl keeps the custom
        // PedidosColumnModel instead of rebuilding plain columns from the new model.
        this.tbl.setAutoCreateColumnsFromModel(false);
	
        // Rows use the double height so the two-row text areas built by PedidosCellRenderer fit.
        this.tbl.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
	
        this.tbl.setColumnModel(new PedidosColumnModel());
        
        // The integrations button is hidden only when the client's version string is exactly
        // Essential; any other value shows it.
        btIntegracoes.setVisible(!MenuApp2.getInstance().getCliente().getCeres2_versao().equals("Essential"));
        
    }
    
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Builds the popup for table rows, the table area and the header with the search combo and
        // action buttons; each listener only forwards to a private handler method.
        menuPopUp = new JPopupMenu();
        menuEditarPedido = new JMenuItem();
        menuPedidoVisualizarRotinas = new JMenuItem();
        menuClonarPedido = new JMenuItem();
        menuLaudos = new JMenuItem();
        menuLogDataCeres = new JMenuItem();
        menuLogIntegracoes = new JMenuItem();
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
        jPanel1 = new JPanel();
        btIncluirPedido = new JButton();
        btAprovarPedido = new JButton();
        btCancelarPedido = new JButton();
        btIntegracoes = new JButton();
        btEtiquetas = new JButton();
        btAjuda = new JButton();

        menuEditarPedido.setText("Editar");
        menuEditarPedido.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                menuEditarPedidoActionPerformed(evt);
            }
        });
        menuPopUp.add(menuEditarPedido);

        menuPedidoVisualizarRotinas.setText("Visualizar rotinas");
        menuPedidoVisualizarRotinas.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                menuPedidoVisualizarRotinasActionPerformed(evt);
            }
        });
        menuPopUp.add(menuPedidoVisualizarRotinas);

        menuClonarPedido.setText("Clonar pedido");
        menuClonarPedido.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                menuClonarPedidoActionPerformed(evt);
            }
        });
        menuPopUp.add(menuClonarPedido);

        menuLaudos.setText("Visualizar Laudos");
        menuLaudos.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                menuLaudosActionPerformed(evt);
            }
        });
        menuPopUp.add(menuLaudos);

        menuLogDataCeres.setText("Log DataCeres");
        menuLogDataCeres.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                menuLogDataCeresActionPerformed(evt);
            }
        });
        menuPopUp.add(menuLogDataCeres);

        menuLogIntegracoes.setText("Log Integrações");
        menuLogIntegracoes.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                menuLogIntegracoesActionPerformed(evt);
            }
        });
        menuPopUp.add(menuLogIntegracoes);

        setLayout(new GridBagLayout());

        pnTable.setLayout(new BorderLayout());

        // Columns have fixed minimum widths and auto resize is off, so the horizontal bar is kept
        // for tables wider than the view.
        scroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scroll.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                scrollPropertyChange(evt);
            }
        });
        scroll.addVetoableChangeListener(new VetoableChangeListener() {
            @Override
            public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
                scrollVetoableChange(evt);
            }
        });

        tbl.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // The popup's handlers all act on tbl.getSelectedRow() or getSelectedRows().
        tbl.setComponentPopupMenu(menuPopUp);
        scroll.setViewportView(tbl);

        pnTable.add(scroll, BorderLayout.CENTER);

        btCarregarMais.setText("Carregar mais registros");
        // Disabled until a search leaves further pages; atualizaTbl toggles it.
        btCarregarMais.setEnabled(false);
        btCarregarMais.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btCarregarMaisActionPerformed(evt);
            }
        });
        pnTable.add(btCarregarMais, BorderLayout.PAGE_END);

        // The table panel sits in grid row 2 and takes all spare width and height.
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

        // These labels are matched word for word by ProcessoPesquisa.run. If an entry here is
        // renamed without changing the matching branch there, searching with it builds no query
        // and does nothing.
        cbFiltro.setModel(new DefaultComboBoxModel<>(new String[] { "Ultimos registros", "Cliente", "Solicitante", "Cobrança", "Convênio", "Propriedade", "Proprietário", "Rotina", "Pedido", "Amostra", "Laudo", "Análise" }));
        cbFiltro.addActionListener(new ActionListener() {
            @Override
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
            @Override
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

        // Two-row grid, so the six action buttons are laid out as two rows of three.
        jPanel1.setLayout(new GridLayout(2, 0));

        btIncluirPedido.setText("Incluir Pedido");
        btIncluirPedido.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btIncluirPedidoActionPerformed(evt);
            }
        });
        jPanel1.add(btIncluirPedido);

        btAprovarPedido.setText("Aprovar");
        btAprovarPedido.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btAprovarPedidoActionPerformed(evt);
            }
        });
        jPanel1.add(btAprovarPedido);

        btCancelarPedido.setText("Cancelar");
        btCancelarPedido.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btCancelarPedidoActionPerformed(evt);
            }
        });
        jPanel1.add(btCancelarPedido);

        btIntegracoes.setText("Integrações");
        btIntegracoes.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btIntegracoesActionPerformed(evt);
            }
        });
        jPanel1.add(btIntegracoes);

        btEtiquetas.setText("Etiquetas");
        btEtiquetas.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btEtiquetasActionPerformed(evt);
            }
        });
        jPanel1.add(btEtiquetas);

        btAjuda.setText("Ajuda");
        btAjuda.setToolTipText("Clique para acessar ajuda sobre a tela.");
        btAjuda.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btAjudaActionPerformed(evt);
            }
        });
        jPanel1.add(btAjuda);

        pnbt.add(jPanel1, new GridBagConstraints());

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
     * The bar is shown after the worker starts; the worker itself asks for the search criteria and
     * hides the bar when it ends, whatever the outcome.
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

    private void btIncluirPedidoActionPerformed(ActionEvent evt) {
	// Passes null instead of an existing order to the edit form.
	MenuApp2.getInstance().addTab(new FrmPedidoEditar(null),"Incluir Pedido");
    }

    private void scrollPropertyChange(PropertyChangeEvent evt) {
    }

    private void scrollVetoableChange(PropertyChangeEvent evt) throws PropertyVetoException{
    }

    private void btCarregarMaisActionPerformed(ActionEvent evt) {
	tblPagination();
    }

    /**
     * With no selection getSelectedRow gives -1, so getValor throws from the list and the catch
     * shows the message instead of opening a tab.
     */
    private void menuEditarPedidoActionPerformed(ActionEvent evt) {
	    try {
		    setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));

		    PedidosTableModel model = (PedidosTableModel) tbl.getModel();
		    Pedido pedido = model.getValor(tbl.getSelectedRow());
		    if (pedido == null) {
			return;
		    }

		    MenuApp2.getInstance().addTab(new FrmPedidoEditar(pedido),"Editar Pedido");

	    } catch (Exception e) {
		JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
	    }finally {
		    // Also runs on the early return, so the wait cursor is cleared on every path.
		    setCursor(null);
	    }
    }

    /**
     * Worker that turns the combo choice into a filter string. Every branch except the first opens
     * a FrmPesquisar picker and builds the filter from the picked record; for example, Cliente
     * with a person of id 12 gives view_pedido?cliente=eq.12.
     */
    private class ProcessoPesquisa implements Runnable{

	@Override
	public void run() {
		// Stays null when the picker is cancelled; then nothing is reloaded and the current list
		// stays.
		String query = null;
		try {

			barra.setMensagem("Pesquisando informações ...");

			String selecionado = (String) cbFiltro.getSelectedItem();
			if (selecionado.equals("Ultimos registros")) {
				query = "view_pedido";
			} else if (selecionado.equals("Cliente")) {
				Pessoa tmp = FrmPesquisar.getPessoa();
				if (tmp != null) {
					query = "view_pedido?cliente=eq." + tmp.getId();
				}
			} else if (selecionado.equals("Solicitante")) {
				Pessoa tmp = FrmPesquisar.getPessoa();
				if (tmp != null) {
					query = "view_pedido?solicitante=eq." + tmp.getId();
				}
			} else if (selecionado.equals("Cobrança")) {
				Pessoa tmp = FrmPesquisar.getPessoa();
				if (tmp != null) {
					query = "view_pedido?cobranca=eq." + tmp.getId();
				}
			} else if (selecionado.equals("Convênio")) {
				Convenio tmp = FrmPesquisar.getConvenio();
				if (tmp != null) {
					query = "view_pedido?convenio=eq." + tmp.getId();
				}
			} else if (selecionado.equals("Propriedade")) {
				Fazenda tmp = FrmPesquisar.getFazenda(null);
				if (tmp != null) {
					query = "view_pedido?fazenda=eq." + tmp.getId();
				}
			} else if (selecionado.equals("Proprietário")) {
				// Proprietário uses a different picker but filters on the same fazenda column as
				// Propriedade.
				Fazenda tmp = FrmPesquisar.getProprietario();
				if (tmp != null) {
					query = "view_pedido?fazenda=eq." + tmp.getId();
				}
			} else if (selecionado.equals("Rotina")) {
				Rotina tmp = FrmPesquisar.getRotina();
				if (tmp != null) {

					// The string from Pedido_rotina gets the sort clause appended with &, because
					// atualizaPedidos adds ? only to the bare view_pedido.
					query = Pedido_rotina.getPedidos4Rotina_SQL(tmp.getId(),dao);

				}
			} else if (selecionado.equals("Pedido")) {
				Pedido tmp = FrmPesquisar.getPedido();
				if (tmp != null) {
					query = "view_pedido?id=eq." + tmp.getId();
				}
			} else if (selecionado.equals("Amostra")) {

				// Amostra and Laudo searches filter by the order id stored on the picked record,
				// so they return the single order it belongs to.
				Amostra tmp = FrmPesquisar.getAmostra();
				if (tmp != null) {
					query = "view_pedido?id=eq." + tmp.getPedido();
				}
			} else if (selecionado.equals("Laudo")) {
				Laudo tmp = FrmPesquisar.getLaudo();
				if (tmp != null) {
					query = "view_pedido?id=eq." + tmp.getPedido();
				}

			} else if (selecionado.equals("Análise")) {
				Analise tmp = FrmPesquisar.getAnalise();
				if (tmp != null) {
					query = "view_pedido?analise=eq." + tmp.getId();
				}

			}

			if (query != null) {
				atualizaPedidos(query);
			}

		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
		} finally {
			// Hides the bar on success, cancel and error alike.
			barra.setVisible(false);
		}
	}
    }

    private void menuLogDataCeresActionPerformed(ActionEvent evt) {
	try {
		    setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));

		    PedidosTableModel model = (PedidosTableModel) tbl.getModel();
		    Pedido pedido = model.getValor(tbl.getSelectedRow());
		    if (pedido == null) {
			return;
		    }

		    // Restored before the dialog opens; the finally block resets it again on the
		    // early-return and error paths.
		    setCursor(null);
		    // Same dialog as the integrations log item, here with 0 as second argument instead of
		    // 1.
		    SubLogDataCeres.showDialog(pedido,0);
	    } catch (Exception e) {
		    JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
	    } finally {
		    setCursor(null);
	    }
    }

    /**
     * Worker that fetches the next page and appends it to the same pedidos list the table model
     * reads, so no new list is created. It does nothing if no search has run.
     */
    private class ProcessoPagination implements Runnable{
	@Override
	public void run() {
		try {
			barra.setMensagem("Pesquisando informações ...");
			if (paginador != null) {

				// getNext returns an array; it is wrapped in a fresh ArrayList before being
				// appended.
				List<Pedido> carregados = new ArrayList(Arrays.asList((Pedido[]) paginador.getNext()));

				FrmPedido.this.pedidos.addAll(carregados);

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
     * Read-only model over FrmPedido.this.pedidos with ten columns; its column indexes 0 to 9 are
     * the ones given to criaColuna in PedidosColumnModel.
     */
    private class PedidosTableModel extends AbstractTableModel{

	public Object getValueAt(int rowIndex, int columnIndex) {
	    try {

		// Reads the outer list live, so replacing or growing pedidos changes what the table shows
		// on its next repaint.
		Pedido pedido = FrmPedido.this.pedidos.get(rowIndex);

		switch (columnIndex) {

		    case 0: {
			return pedido.toString();
		    }

		    case 1: {
			return pedido.getView_cliente_nome();
		    }

		    case 2: {
			return pedido.getView_fazenda_nome();
		    }

		    case 3: {
			return pedido.getView_fazenda_proprietario();
		    }

		    case 4: {
			return pedido.getView_analise_nome();
		    }
		    case 5: {
			return CampoData.dataToString(pedido.getEmissao());
		    }
		    case 6: {
			// A missing forecast date shows as an empty cell, while the issue date in column 5 is
			// formatted without such a check.
			return pedido.getPrevisao() == null ? "": CampoData.dataToString(pedido.getPrevisao());
		    }
		    case 7: {
			return pedido.situacao();
		    }
		    case 8: {
			return CampoMoeda.floatToMoeda(pedido.getValor());
		    }
		    case 9: {
			return pedido.getView_laudos();
		    }

		}

		return null;

	    } catch (Exception e) {
		e.printStackTrace();
		JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
		return null;
	    }
	}

	@Override
	public int getRowCount() {
	    return FrmPedido.this.pedidos.size();
	}

	@Override
	public int getColumnCount() {
	    return 10;
	}

	/**
	 * Same list access as getValueAt, used by the handlers and the renderer. An index outside the
	 * list, such as -1 with no selection, throws IndexOutOfBoundsException.
	 */
	public Pedido getValor(int rowIndex) {
	    return FrmPedido.this.pedidos.get(rowIndex);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
	    return false;
	}
    }

    /**
     * Renders each cell as a new wrapping two-row JTextArea so long names use both lines of the
     * double row height, and paints cancelled orders (cancelamento set) in red.
     */
    private class PedidosCellRenderer extends DefaultTableCellRenderer{

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

	    // Looks up the row's order to test cancellation; no sorter is set on the table, so the
	    // view row is also the model row.
	    Pedido pedido = ((PedidosTableModel) table.getModel()).getValor(row);

	    JTextArea cel = new JTextArea();
	    cel.setText(value == null ? "" : String.valueOf(value));
	    cel.setLineWrap(true);
	    cel.setRows(2);

	    if (isSelected) {
		// Only selected cells get a background here; MyTable.prepareRenderer then stripes the
		// others.
		cel.setBackground(FrmPedido.this.tbl.getSelectionBackground());
	    }

	    if (pedido.getCancelamento() != null) {
		cel.setForeground(Color.RED);
	    }

	    return cel;

	}

    }

    private void btAprovarPedidoActionPerformed(ActionEvent evt) {

	    try {
		if (tbl.getSelectedRows().length <= 0) {
			return;
		}

		int[] rows = tbl.getSelectedRows();
		PedidosTableModel model = (PedidosTableModel) tbl.getModel();

		// apenas pedidos ainda não liberados para o laboratório
		List<Pedido> pedidos_selecionados = new ArrayList<>();
		for (int row : rows) {
			Pedido tmp = model.getValor(row);
			if (tmp.getLiberadolab() == null) {
				pedidos_selecionados.add(tmp);
			}
		}

		// The count is taken after filtering. If only released orders are selected it is 0, and
		// confirming runs an empty loop that still reports success.
		int resp = JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja aprovar " + pedidos_selecionados.size() + " pedido(s)?", "Confirmar", JOptionPane.YES_NO_OPTION);

		if (resp != JOptionPane.YES_OPTION) {
			return;
		}


		// The filtered list is built before the worker starts, so changing the selection
		// afterwards does not affect this run.
		barra = new BarraDeProcesso(MenuApp2.getInstance());
		barra.setMensagem("Iniciando aprovação de pedidos...");
		ProcessoAprovarPedidos run = new ProcessoAprovarPedidos(pedidos_selecionados);
		Thread processo = new Thread(run);
		processo.start();
		barra.setVisible(true);

	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		setCursor(null);
	}

    }
    
	/**
	 * Approves orders one by one. For each it stamps liberadolab with the server time and saves
	 * it, logs the approval, and rebuilds the sample relations for the order's analysis. It then
	 * generates the protocol PDF and sends it to DataCeres.
	 */
	private class ProcessoAprovarPedidos implements Runnable {
		
		private List<Pedido> pedidos_selecionados;
		
		public ProcessoAprovarPedidos(List<Pedido> pedidos_selecionados) {
			this.pedidos_selecionados = pedidos_selecionados;
		}
		
		public void run() {
			try {
				
				boolean atualzar_previsao = true;
				
				setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
				// Progress runs from 0 to the number of orders and advances after each order is
				// fully processed; with 3 orders it reads 1, 2, 3.
				barra.setMaximo(pedidos_selecionados.size());
				int indice = 0;
				for (Pedido pedido : pedidos_selecionados) {
					
					barra.setMensagem("Aprovando pedido " + pedido.toString() + " ...");
					
					// Server time is used rather than the local clock. The update is sent before
					// the log and the sample work, so an error later in the loop leaves this order
					// saved as approved and the remaining ones untouched.
					pedido.setLiberadolab(dao.func_server_time());
					dao.updateObject(pedido, "pedido?id=eq." + pedido.getId());
					LogUtils.pedido_aprovar(pedido, MenuApp2.getInstance().getUsuario().getLogin(), dao);
					
					// Samples are loaded in year then number order, and that list is what goes to
					// the protocol generator.
					String queryAmostras = "amostra?pedido=eq." + pedido.getId() + "&order=ano,numero";
					List<Amostra> amostras = Arrays.asList((Amostra[]) dao.listObjectLight(Amostra[].class, queryAmostras));
					dao.recriarRelacaoAmostras(amostras, pedido.getAnalise());
					
					barra.setMensagem("Atualizando pedido " + pedido.toString() + " no DataCeres...");
					
					byte[] file = GeradorFormularios.imprimirProtocolo(amostras, pedido, dao, false);
					
					// A null protocol ends the whole run here: orders after this one are not
					// approved, no success message appears, and the finally block still hides the
					// bar.
					if (file == null) {
						return;
					}
					
					// The document id is derived from the order id, so order 58 gives
					// protocolo_58.pdf.
					String id = "protocolo_" + pedido.getId() + ".pdf";
					String descricao = "Protocolo " + pedido.toString();
					String numero = pedido.toString();
					DataCeresSincronizador.sincronizarDocPDF(pedido, file, "application/pdf", id, descricao,"Protocolo", numero);
					
					barra.setValor(++indice);
				}
				
				barra.setVisible(false);
				
				// The updated objects are the ones held in pedidos, so a repaint reflects their
				// changed fields without a reload.
				FrmPedido.this.tbl.repaint();
				
				
				JOptionPane.showMessageDialog(null, "Pedidos aprovados coim sucesso", "OK!", JOptionPane.INFORMATION_MESSAGE);
				
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao aprovar dados!", JOptionPane.ERROR_MESSAGE);
			} finally {
				setCursor(null);
				barra.setVisible(false);
			}
		}
	}

    private void btCancelarPedidoActionPerformed(ActionEvent evt) {
        // Closes the current tab in the main window.
        MenuApp2.getInstance().closeTab();
    }
    
    private void menuPedidoVisualizarRotinasActionPerformed(ActionEvent evt) {
        try {
            setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
            PedidosTableModel model = (PedidosTableModel) tbl.getModel();
            Pedido pedido = model.getValor(tbl.getSelectedRow());
            if (pedido == null) {
                return;
            }
            
            // The routines holding the selected order, sorted by routine id; the message lists the
            // count followed by one routine per line.
            List<Pedido_rotina> prs = Arrays.asList((Pedido_rotina[])dao.listObject(Pedido_rotina[].class, "view_pedido_rotina?pedido_id=eq." + pedido.getId() + "&order=rotina_id"));
            
            if(prs != null && !prs.isEmpty()) {
                String msg = "Esse pedido (" + pedido.toString() +")" + " está em " + prs.size() + " rotina(s):";
                
                for(Pedido_rotina pr : prs) {
                    msg = msg + "\n" + pr.getRotina_numero_ano();
                }
                JOptionPane.showMessageDialog(MenuApp2.getInstance(), msg, "Pesquisa de rotinas",JOptionPane.DEFAULT_OPTION);
            } else {
                JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Esse pedido (" + pedido.toString() +")" + " não está em nenhuma rotina.", "Pesquisa de rotinas",JOptionPane.DEFAULT_OPTION);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    private void btAjudaActionPerformed(ActionEvent evt) {
	Ajuda.get(this);
    }

    /**
     * Builds the ten fixed columns once. setMinWidth raises a column's default width of 75 when
     * the minimum is larger, so Cliente starts at 260, while Pedido keeps 75 but can shrink only
     * to 40.
     */
    private class PedidosColumnModel extends DefaultTableColumnModel{
	public PedidosColumnModel() {
	    super();

	    addColumn(criaColuna(0, "Pedido", 40));
	    addColumn(criaColuna(1, "Cliente", 260));
	    addColumn(criaColuna(2, "Fazenda", 260));
	    addColumn(criaColuna(3, "Proprietário", 250));
	    addColumn(criaColuna(4, "Análise", 80));
	    addColumn(criaColuna(5, "Emissão", 50));
	    addColumn(criaColuna(6, "Previsão", 50));
	    addColumn(criaColuna(7, "Situação", 250));
	    addColumn(criaColuna(8, "Valor total", 50));
	    addColumn(criaColuna(9, "Laudo(s)",160));
	}

	private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
	    TableColumn col = new TableColumn(columnIndex);
	    // A null header renderer makes the table header use its own default renderer for the
	    // header value below.
	    col.setHeaderRenderer(null);
	    col.setHeaderValue(titulo);
	    col.setMinWidth(largura);

	    try {
		// Each column gets its own renderer instance; all of them wrap text and colour cancelled
		// orders red.
		col.setCellRenderer(new PedidosCellRenderer());
	    } catch (Exception e) {
		e.printStackTrace();
	    }

	    return col;
	}
    }

    /**
     * Appends the newest-first sort, then replaces the pager and the list with the first page. For
     * example, view_pedido becomes view_pedido?order=ano.desc,numero.desc, and view_pedido?id=eq.5
     * becomes view_pedido?id=eq.5&order=ano.desc,numero.desc.
     */
    private void atualizaPedidos(String query) throws Exception {

	    query = query + (query.equals("view_pedido") ? "?" : "&");
	    query = query + "order=ano.desc,numero.desc";
	    paginador = new Paginador(dao, FrmPedido.itens_por_pagina, query, Pedido[].class);
	    pedidos = new ArrayList(Arrays.asList((Pedido[]) paginador.getNext()));
	    if (pedidos == null) {
		pedidos = new ArrayList<>();
	    }

	    // Setting a new model is what makes the table pick up the new list and the load-more
	    // state.
	    atualizaTbl();
    }

    private void tblPagination() {
	    try {

		    // Does nothing before the first search, since paginador is still null then.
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

    private void atualizaTbl() {
	// The title shows the pager's total label; the new model reads the current pedidos, and the
	// button stays enabled only while the pager reports more records.
	pnTable.setBorder(BorderFactory.createTitledBorder("Pedido(s): " + paginador.getTotal_label()));
	tbl.setModel(new FrmPedido.PedidosTableModel());
	tbl.repaint();
	if (paginador != null) {
	    btCarregarMais.setEnabled(paginador.existeMaisRegistros());
	} else {
	    btCarregarMais.setEnabled(false);
	}
    }

    private void menuLaudosActionPerformed(ActionEvent evt) {
	try {
		    setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));

		    PedidosTableModel model = (PedidosTableModel) tbl.getModel();
		    Pedido pedido = model.getValor(tbl.getSelectedRow());
		    if (pedido == null) {
			return;
		    }

		    setCursor(null);
		    // Opens SubLaudos for the selected order once the cursor has been restored.
		    SubLaudos.showDialog(pedido);
	    } catch (Exception e) {
		JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
	    } finally {
		    setCursor(null);
	    }
    }

    private void btIntegracoesActionPerformed(ActionEvent evt) {
        try {

            //integraçoes (exceto a do DataCeres)
            long dataceres_id = 75553;

            // Flow: pick an analysis, then one of its integration models, then send only the
            // selected orders tied to that model.
            Analise analise = FrmPesquisar.getAnalise();

            if (analise == null) {
                return;
            }

            // Models for the chosen analysis sorted by name, leaving out those whose integracao
            // equals dataceres_id.
            List<IntegracaoModelo> modelos = Arrays.asList((IntegracaoModelo[]) dao.listObject(IntegracaoModelo[].class, "integracaomodelo?analise=eq." + analise.getId() + "&integracao=not.eq." + dataceres_id + "&order=nome"));

            if (modelos == null || modelos.size() == 0) {
                JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Não existe integração para essa análise!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }

            // The dialog lists the models by their toString and preselects the first; cancelling
            // returns null and stops here.
            IntegracaoModelo opcao = (IntegracaoModelo) JOptionPane.showInputDialog(MenuApp2.getInstance(), "Selecione uma opção:", "Integração", JOptionPane.QUESTION_MESSAGE, null, modelos.toArray(), modelos.get(0));

            if (opcao == null) {
                return;
            }

            // Selection is checked only after both pickers, so with no rows selected the dialogs
            // still appear and then nothing happens.
            if (tbl.getSelectedRows().length <= 0) {
                return;
            }

            int[] rows = tbl.getSelectedRows();
            PedidosTableModel model = (PedidosTableModel) tbl.getModel();

            List<Pedido> pedidos_selecionados = new ArrayList<>();
            for (int row : rows) {
                Pedido tmp = model.getValor(row);
                
                // An order is kept only if its integracao is set and matches the chosen model's
                // id. Other selected orders are left out silently, and if none remain a warning is
                // shown instead of the sync form.
                if (tmp.getIntegracao() != null && tmp.getIntegracao() == opcao.getId()) {
                    pedidos_selecionados.add(tmp);
                }

            }

            if (!pedidos_selecionados.isEmpty()) {
                FrmSincronizarIntegracoes frm = new FrmSincronizarIntegracoes(pedidos_selecionados, opcao);
                frm.setVisible(true);
                return;
            }

            JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Nenhum pedido selecionado pode ser enviado!", "Atenção.", JOptionPane.WARNING_MESSAGE);

        } catch (Exception e) {
            JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void menuLogIntegracoesActionPerformed(ActionEvent evt) {
	try {
		    setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));

		    PedidosTableModel model = (PedidosTableModel) tbl.getModel();
		    Pedido pedido = model.getValor(tbl.getSelectedRow());
		    if (pedido == null) {
			return;
		    }

		    setCursor(null);
		    // Same dialog as the DataCeres log item, with 1 as second argument instead of 0.
		    SubLogDataCeres.showDialog(pedido,1);
	    } catch (Exception e) {
		JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
	    } finally {
		    setCursor(null);
	    }
    }

    /**
     * JTable subclass used for tbl that stripes the background of unselected rows.
     */
    private class MyTable extends JTable{
	public MyTable() {
	}
	public MyTable(TableModel model) {
	    super(model);
	}
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
	{
	    Component c = super.prepareRenderer(renderer, row, column);

	    // linhas alternadas em branco e cinza claro
	    if (!c.getBackground().equals(getSelectionBackground()))
	    {
		// Even rows are white and odd rows light gray: row 0 white, row 1 (245,245,245), row 2
		// white. Cells whose background already equals the selection colour keep it.
		Color colour = (row % 2 == 0 ? Color.WHITE : new Color(245, 245, 245));
		c.setBackground(colour);
	    }

	    return c;
	}
    }

    private void menuClonarPedidoActionPerformed(ActionEvent evt) {
        try {
            setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));

            PedidosTableModel model = (PedidosTableModel) tbl.getModel();
            Pedido pedido = model.getValor(tbl.getSelectedRow());
            if (pedido == null) {
                return;
            }
            
            // The source id is kept here because the same Pedido object gets a new id below and is
            // inserted as the clone; the laudo model copy at the end still needs the source id.
            Long pedidoId = pedido.getId();
            
            // Asked before anything is written, so the samples are picked from the source order
            // while the object still has its old id.
            int resposta = JOptionPane.showConfirmDialog(null, "Deseja clonar as amostras desse pedido também?", "Confirmar Ação", JOptionPane.YES_NO_OPTION);
            
            List<Amostra> listAmostras = null;
            
            if(resposta == JOptionPane.YES_OPTION) {
                listAmostras = FrmSelecionarAmostras4PEdido.getAmostras(pedido, 0);
            }
            
            // The selected row's object itself becomes the clone. It gets a new sequence id, the
            // current year and the next number for that year, with all dates cleared and money
            // fields zeroed, so that row shows the clone's data until the next search.
            pedido.setId(dao.getSeq());
            pedido.setAno(CampoData.getAno());
            pedido.setNumero(dao.getProximoNumero(pedido.getAno(),"pedido"));
            pedido.setEnvio(null);
            pedido.setFatura(null);
            pedido.setEmissao(null);
            pedido.setEntrada(null);
            pedido.setObsdata(null);
            pedido.setGeracao(null);
            pedido.setPrevisao(null);
            pedido.setAlocacao(null);
            pedido.setLiberadolab(null);
            pedido.setCancelamento(null);
            pedido.setDtaprovacao(null);
            pedido.setDtaprovacaofinanceiro(null);
            pedido.setFrete(0.0F);
            pedido.setValorbruto(0.0F);
            pedido.setDesconto(0.0F);
            pedido.setValor(0.0F);
      
            // Inserted before its samples, which point at it through setPedido.
            dao.includeObject(pedido, "pedido");
            
            if(resposta == JOptionPane.YES_OPTION) {
                //Duplicação das amostras do pedido
                if(listAmostras.isEmpty()) {
                    JOptionPane.showMessageDialog(barra, "Nenhuma amostra encontrada!", "Atenção", JOptionPane.INFORMATION_MESSAGE);
                } else {
                    
                    // Each chosen sample loads its package prices and package groups under its old
                    // id. It then gets a new id, the current year, the next sample number for the
                    // analysis and today as entry and collection date, and is inserted under the
                    // new order.
                    for(Amostra item : listAmostras) {
                        //preparar a amostra
                        item.getAmostrasPacotePreco().addAll(Arrays.asList((AmostraPacotePreco[])dao.listObject(AmostraPacotePreco[].class,"view_amostrapacotepreco?amostra=eq." + item.getId())));
                        // Both price queries run while item still carries its old id; after setId
                        // below they would look up the new one.
                        item.getAmostrasGrupoPacote().addAll(Arrays.asList((AmostraGrupoPacote[])dao.listObject(AmostraGrupoPacote[].class,"view_amostragrupopacote?amostra=eq." + item.getId())));
                        
                        item.setId(dao.getSeq());
                        item.setAno(CampoData.getAno());
                        item.setNumero(dao.getProximaamostra(item.getAno(),pedido.getAnalise()));
                        item.setAnalise(pedido.getAnalise());
                        item.setView_analise_nome(pedido.getView_analise_nome());
                        item.setPedido(pedido.getId());
                        item.setData(new Date());
                        item.setData_coleta(new Date());
                        dao.includeObject(item, "amostra");
                        // Called only after includeObject, with the new sample id and the order's
                        // analysis.
                        dao.fnc_amostralancamento_add(item.getId(), item.getAnalise());
                        
                        // pacotes_obter_metodos collects package price ids as strings, without
                        // duplicates, from the sample's own packages and from each group's
                        // comma-separated list; they are then used to look up the methods.
                        List<String> pacotes_obter_metodos = new ArrayList<>();
                        List<Long> p_idamostra = new ArrayList<>();
                        p_idamostra.add(item.getId());
                        List<Long> p_idpacote = new ArrayList<>();
                        List<Float> p_valpacote = new ArrayList<>();
                        List<AmostraPacotePreco> listPacotes = item.getAmostrasPacotePreco();
                        for (AmostraPacotePreco x : listPacotes) {
                            p_idpacote.add(x.getPacotepreco());
                            p_valpacote.add(x.getValor());
                            pacotes_obter_metodos.add(String.valueOf(x.getPacotepreco()));
                            

                        }

                        List<Long> p_idgrupo = new ArrayList<>();
                        List<Float> p_valgrupo = new ArrayList<>();
                        List<AmostraGrupoPacote> listGrupos = item.getAmostrasGrupoPacote();
                        for (AmostraGrupoPacote x : listGrupos) {
                            p_idgrupo.add(x.getGrupopacote());
                            p_valgrupo.add(x.getValor());

                            List<ConvenioPrecoGrupo> grupo = Arrays.asList((ConvenioPrecoGrupo[]) dao.listObject(ConvenioPrecoGrupo[].class, "view_convenioprecogrupo?grupopacote=eq." + x.getGrupopacote()));
                            // Only the first price-group row is read. For example, a
                            // view_pacotepreco_id of 7,9 adds just 9 when 7 is already listed from
                            // the sample's packages.
                            if (grupo.get(0).getView_pacotepreco_id() != null) {
                                String tmps[] = grupo.get(0).getView_pacotepreco_id().split(",");
                                for (String id_ : tmps) {
                                    if (!pacotes_obter_metodos.contains(id_)) {
                                        pacotes_obter_metodos.add(id_);
                                    }
                                }
                            }
                        }


                        List<Long> p_idmetodo = new ArrayList<>();
                        String metodo_where = "";
                        // Builds an OR filter: ids 3 and 7 give pacotepreco.eq.3,pacotepreco.eq.7,
                        // queried as view_metodo?or=(pacotepreco.eq.3,pacotepreco.eq.7). With no
                        // ids no query runs and the method list stays empty.
                        for (String tmp : pacotes_obter_metodos) {
                            metodo_where += metodo_where.equals("") ? "" : ",";
                            metodo_where += "pacotepreco.eq." + tmp;
                        }
                        List<Metodo> metodos = new ArrayList<>();
                        if (!metodo_where.equals("")) {
                            metodos = Arrays.asList((Metodo[]) dao.listObject(Metodo[].class, "view_metodo?or=(" + metodo_where + ")"));
                            
                        }

                        // Keeps each method id once even when several packages share it.
                        for (Metodo metodo : metodos) {
                            if (!p_idmetodo.contains(metodo.getId())) {
                                p_idmetodo.add(metodo.getId());
                            }
                        }


                        //atualiza as precificações das amostras no servidor
                        dao.fnc_updatetipoanalise(pedido.getId(), p_idamostra, p_idpacote, p_valpacote, p_idgrupo, p_valgrupo, p_idmetodo);

                        // Logged once per sample, after its pricing has been sent to the server.
                        LogUtils.amostra_incluir(item, MenuApp2.getInstance().getUsuario().getLogin(), dao);
                        
                    }
                    
                }
            }
            
            //Duplicando os Laudos Modelo
            List<LaudoModelo_elleren_pedido> laudomodelos = Arrays.asList((LaudoModelo_elleren_pedido[]) dao.listObject(LaudoModelo_elleren_pedido[].class, "laudomodelo_elleren_pedido?pedido=eq." + pedidoId));
            // Each report-model link of the source order, found through pedidoId, is copied as a
            // new row with a fresh id pointing at the clone.
            for(LaudoModelo_elleren_pedido laudomodelo : laudomodelos) {
                LaudoModelo_elleren_pedido x = new LaudoModelo_elleren_pedido();
                x.setId(dao.getSeq());
                x.setPedido(pedido.getId());
                x.setLaudomodelo_elleren(laudomodelo.getLaudomodelo_elleren());
                dao.includeObject(x, "laudomodelo_elleren_pedido");
            }
            
            //Abrir tela de Editar Pedido
            MenuApp2.getInstance().addTab(new FrmPedidoEditar(pedido),"Editar Pedido");
            
	} catch (Exception e) {
            // A failure partway leaves whatever was already inserted, such as the order or earlier
            // samples, in place.
            e.printStackTrace();
            JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }
    
    private void btEtiquetasActionPerformed(ActionEvent evt) {
    	try {
            if (tbl.getSelectedRows().length > 0) {
                int[] rows = tbl.getSelectedRows();
                PedidosTableModel model = (PedidosTableModel) tbl.getModel();

                barra = new BarraDeProcesso(MenuApp2.getInstance());
                barra.setMensagem("Iniciando impressão de etiquetas...");

                // teste holds the analysis of the first selected order, and any later order with a
                // different analysis stops everything before samples are loaded. For example,
                // analyses 4, 4, 5 stop at the third row.
                Long teste = null;
		    // Local list shadowing the field; it holds only the selected orders for this print.
		    List<Pedido> pedidos = new ArrayList<>();
                for (int row : rows) {
                    Pedido tmp = model.getValor(row);
                    //todos os pedidos precisam ser da mesma análise
                    if (teste == null) {
                        teste = tmp.getAnalise();
                    } else if (teste.longValue() != tmp.getAnalise().longValue()) {
                        JOptionPane.showMessageDialog(barra, "Os pedidos precisam ser da mesma análise.", "Atenção!", JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
		    pedidos.add(tmp);
                }
		
		// Samples are gathered order by order in selection order, each order's samples sorted by
		// year then number.
		List<Amostra> amostras = new ArrayList<>();
		for(Pedido pedido : pedidos) {
		    String queryAmostras = "view_amostra?pedido=eq." + pedido.getId() + "&order=ano,numero";
		    List<Amostra> amostrasTemp = Arrays.asList((Amostra[]) dao.listObjectLight(Amostra[].class, queryAmostras));
		    for(Amostra am : amostrasTemp) {
			amostras.add(am);
		    }
		}
		
		// After the check all orders share one analysis, so the first order's analysis stands for
		// all of them.
		ProcessoImprimirEtiquetas run = new ProcessoImprimirEtiquetas(amostras,pedidos.get(0).getAnalise());
		Thread processo = new Thread(run);
		processo.start();
		barra.setVisible(true);
            } else {
                JOptionPane.showMessageDialog(barra, "Selecione os pedidos para imprimir as etiquetas.", "Atenção!", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
	    JOptionPane.showMessageDialog(barra, ex.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
	    setCursor(null);
        }
    }
    
    /**
     * Worker that hides the bar before calling the label generator, so the bar is gone while
     * labels are produced; the finally block hides it again and clears the cursor.
     */
    private class ProcessoImprimirEtiquetas implements Runnable {
        
	private List<Amostra> amostras;
	private Long analise;

	public ProcessoImprimirEtiquetas(List<Amostra> amostras_selecionadas, Long analise_selecionada) {
	    this.amostras = amostras_selecionadas;
	    this.analise = analise_selecionada;
	}
	
        @Override
        public void run() {
            try {
		
                setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
                barra.setMensagem("Gerando etiquetas ...");
                barra.setVisible(false);
		FrmPedido.this.tbl.repaint();

		GeradorFormularios.imprimirEtiquetaAmostra(amostras,this.analise);
		
            } catch (Exception e) {
                e.printStackTrace();
		JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
            } finally {
                setCursor(null);
                barra.setVisible(false);
            }
        }
    }
    

    // Variáveis JavaBean (não modificar)
    private JButton btAjuda;
    private JButton btAprovarPedido;
    private JButton btCancelarPedido;
    private JButton btCarregarMais;
    private JButton btEtiquetas;
    private JButton btIncluirPedido;
    private JButton btIntegracoes;
    private JButton btPesquisar;
    /**
     * Its item strings decide which branch ProcessoPesquisa.run takes.
     */
    private JComboBox<String> cbFiltro;
    private JLabel jLabel1;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JPanel jPanel7;
    private JSeparator jSeparator1;
    private JMenuItem menuClonarPedido;
    private JMenuItem menuEditarPedido;
    private JMenuItem menuLaudos;
    private JMenuItem menuLogDataCeres;
    private JMenuItem menuLogIntegracoes;
    private JMenuItem menuPedidoVisualizarRotinas;
    private JPopupMenu menuPopUp;
    private JPanel pnTable;
    private JPanel pnbt;
    private JScrollPane scroll;
    /**
     * Created as MyTable in initComponents, so rows get striping even though the field type is
     * JTable.
     */
    private JTable tbl;

}

/*
 * Swing panel that searches culture records by name, lists them in a one-column table and opens
 * tabs to add or edit one. Pesquisar starts ProcessoPesquisa on a new thread, which builds a
 * name-filter query; atualizaCultura then creates a fresh Paginador, loads its first page into
 * culturas, and atualizaTbl installs a new table model over that list. "Carregar mais registros"
 * runs ProcessoPagination, which appends the paginador's next page to the same list. The table
 * model, the edit menu and both workers all share the culturas, paginador and barra fields. A
 * progress bar is created and shown around each background load and hidden in the worker's finally
 * block.
 */
package elleren.visao.cadastro;

import ceresonemodel.cadastro.Cultura;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.dao.Paginador;
import ceresonemodel.utils.FormatadorHTML;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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
import javax.swing.JButton;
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

@SuppressWarnings("serial")
public class FrmCultura extends JPanel {
	/**
	 * DAO taken from the MenuApp2 singleton when the panel is built; every Paginador created here
	 * reads through it.
	 */
	private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
	private BarraDeProcesso barra;
	private List<Cultura> culturas;
	/**
	 * Page size; atualizaCultura builds its Paginador with the literal 100, which equals this
	 * value.
	 */
	private static final int itens_por_pagina = 100;
	/**
	 * Replaced on every search, so "load more" always continues the most recent query.
	 */
	private Paginador paginador;
	private JButton btAjuda;
	private JButton btCancelar;
	private JButton btCarregarMais;
	private JButton btIncluir;
	private JButton btPesquisar;
	private JLabel jLabel1;
	private JLabel jLabel5;
	private JPanel jPanel7;
	private JSeparator jSeparator1;
	private JMenuItem menuEditarCultura;
	private JPopupMenu menuPopUp;
	private JPanel pnTable;
	private JPanel pnbt;
	private JScrollPane scroll;
	private JTable tbl;
	private JTextField txtPesquisa;

	public FrmCultura() {
		initComponents();
		this.btPesquisar.setIcon(MenuApp2.ICON_PESQUISA);
		this.btIncluir.setIcon(MenuApp2.ICON_INCLUIR);
		this.btCancelar.setIcon(MenuApp2.ICON_CANCEL);
		this.btCarregarMais.setIcon(MenuApp2.ICON_REPETIR);
		this.menuEditarCultura.setIcon(MenuApp2.ICON_EDITAR);
		this.btAjuda.setIcon(MenuApp2.ICON_AJUDA);
		// Turned off so that each setModel call in atualizaTbl keeps the CulturasColumnModel set
		// below instead of rebuilding columns from the model.
		this.tbl.setAutoCreateColumnsFromModel(false);
		// Double row height matches the two-row wrapping text area that CulturasCellRenderer
		// returns.
		this.tbl.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
		this.tbl.setColumnModel(new CulturasColumnModel());
	}

	/**
	 * Starts a new result set: discards any earlier paging state, fetches the first page through
	 * the paginador and refreshes the table and the "load more" button.
	 */
	private void atualizaCultura(String query) throws Exception {
		this.paginador = new Paginador(this.dao, 100, query, Cultura[].class);
		// getNext returns an array, cast to Cultura[]; it is copied into an ArrayList so later
		// pages can be appended with addAll.
		this.culturas = new ArrayList<>(Arrays.asList((Cultura[]) this.paginador.getNext()));
		if (this.culturas == null) {
			this.culturas = new ArrayList<>();
		}
		atualizaTbl();
	}

	/**
	 * Loads the next page on a worker thread while a progress bar is shown, then refreshes the
	 * table.
	 */
	private void tblPagination() {
		try {
			// Before any search there is no paginador; the "load more" button also starts disabled
			// (see initComponents), so this path is a guard only.
			if (this.paginador == null) {
				return;
			}
			this.barra = new BarraDeProcesso(MenuApp2.getInstance());
			this.barra.setMensagem("Iniciando pesquisa...");
			ProcessoPagination run = new ProcessoPagination();
			Thread processo = new Thread(run);
			processo.start();
			this.barra.setVisible(true);
			atualizaTbl();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this.barra, e.getMessage(), "Erro ao Carregar dados!", 0);
		}
	}

	/**
	 * A new CulturaTableModel is installed instead of firing change events, so the table re-reads
	 * culturas.size() and picks up rows appended by ProcessoPagination.
	 */
	private void atualizaTbl() {
		this.pnTable.setBorder(BorderFactory.createTitledBorder("Cultura(s): " + this.paginador.getTotal_label()));
		this.tbl.setModel(new CulturaTableModel());
		this.tbl.repaint();
		if (this.paginador != null) {
			// "Load more" stays enabled only while the paginador reports further records; on the
			// last page it turns off.
			this.btCarregarMais.setEnabled(this.paginador.existeMaisRegistros());
		} else {
			this.btCarregarMais.setEnabled(false);
		}
	}

	/**
	 * Builds the layout: a header row (title plus search bar) at the top and the table panel below
	 * it, which takes all remaining space (weightx and weighty 1).
	 */
	private void initComponents() {
		this.menuPopUp = new JPopupMenu();
		this.menuEditarCultura = new JMenuItem();
		this.pnTable = new JPanel();
		this.scroll = new JScrollPane();
		this.tbl = new MyTable();
		this.btCarregarMais = new JButton();
		this.jPanel7 = new JPanel();
		this.jLabel5 = new JLabel();
		this.pnbt = new JPanel();
		this.jLabel1 = new JLabel();
		this.btPesquisar = new JButton();
		this.jSeparator1 = new JSeparator();
		this.btIncluir = new JButton();
		this.btCancelar = new JButton();
		this.txtPesquisa = new JTextField();
		this.btAjuda = new JButton();

		this.menuEditarCultura.setText("Editar");
		this.menuEditarCultura.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				FrmCultura.this.menuEditarCulturaActionPerformed(evt);
			}
		});
		this.menuPopUp.add(this.menuEditarCultura);

		setLayout(new GridBagLayout());

		this.pnTable.setLayout(new BorderLayout());

		this.scroll.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				FrmCultura.this.scrollPropertyChange(evt);
			}
		});
		this.scroll.addVetoableChangeListener(new VetoableChangeListener() {
			public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
				FrmCultura.this.scrollVetoableChange(evt);
			}
		});
		// Mode 4 is JTable.AUTO_RESIZE_ALL_COLUMNS, so the single column stretches to the table
		// width.
		this.tbl.setAutoResizeMode(4);
		// Right-click on the table opens the popup whose only item is "Editar".
		this.tbl.setComponentPopupMenu(this.menuPopUp);
		this.scroll.setViewportView(this.tbl);

		this.pnTable.add(this.scroll, "Center");

		this.btCarregarMais.setText("Carregar mais registros");
		this.btCarregarMais.setEnabled(false);
		this.btCarregarMais.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				FrmCultura.this.btCarregarMaisActionPerformed(evt);
			}
		});
		// "Last" places the button under the scroll pane, at the bottom of the table panel.
		this.pnTable.add(this.btCarregarMais, "Last");

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		// fill 1 is GridBagConstraints.BOTH and anchor 13 is EAST.
		gridBagConstraints.fill = 1;
		gridBagConstraints.anchor = 13;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.insets = new Insets(2, 4, 2, 4);
		add(this.pnTable, gridBagConstraints);

		this.jPanel7.setLayout(new GridBagLayout());

		// Style 0 is Font.PLAIN.
		this.jLabel5.setFont(new Font("Tahoma", 0, 18));
		this.jLabel5.setText("Consulta de Cultura");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// Anchor 21 is LINE_START, which left-aligns the title.
		gridBagConstraints.anchor = 21;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.insets = new Insets(5, 5, 5, 10);
		this.jPanel7.add(this.jLabel5, gridBagConstraints);

		this.pnbt.setLayout(new GridBagLayout());

		// 4 is SwingConstants.RIGHT, so the label sits against the search field.
		this.jLabel1.setHorizontalAlignment(4);
		this.jLabel1.setText("Pesquisar por: ");
		gridBagConstraints = new GridBagConstraints();
		// fill 3 is VERTICAL: the button-row cells stretch to the row height but keep their
		// preferred width.
		gridBagConstraints.fill = 3;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		this.pnbt.add(this.jLabel1, gridBagConstraints);

		this.btPesquisar.setText("Pesquisar");
		this.btPesquisar.setIconTextGap(0);
		this.btPesquisar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				FrmCultura.this.btPesquisarActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		// Resulting order in the bar: label (first cell), text field (gridx 1), Pesquisar (2),
		// separator (relative, so 3), Incluir (4), Ajuda (5), Cancelar (6).
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = 3;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		this.pnbt.add(this.btPesquisar, gridBagConstraints);

		// 1 is SwingConstants.VERTICAL.
		this.jSeparator1.setOrientation(1);
		this.jSeparator1.setToolTipText("");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = 3;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		this.pnbt.add(this.jSeparator1, gridBagConstraints);

		this.btIncluir.setText("Incluir");
		this.btIncluir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				FrmCultura.this.btIncluirActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = 3;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		this.pnbt.add(this.btIncluir, gridBagConstraints);

		this.btCancelar.setText("Cancelar");
		this.btCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				FrmCultura.this.btCancelarActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = 3;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		this.pnbt.add(this.btCancelar, gridBagConstraints);

		this.txtPesquisa.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				FrmCultura.this.txtPesquisaActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		// Only the text field has weightx, so it absorbs any extra horizontal space in the bar.
		gridBagConstraints.fill = 1;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		this.pnbt.add(this.txtPesquisa, gridBagConstraints);

		this.btAjuda.setText("Ajuda");
		this.btAjuda.setToolTipText("Clique para acessar ajuda sobre a tela.");
		this.btAjuda.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				FrmCultura.this.btAjudaActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = 3;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		this.pnbt.add(this.btAjuda, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = 1;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.weighty = 1.0D;
		this.jPanel7.add(this.pnbt, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		// fill 2 is HORIZONTAL and anchor 17 is WEST; the header spans the width but does not grow
		// vertically.
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 17;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		add(this.jPanel7, gridBagConstraints);
	}

	/**
	 * Runs the search off the event thread; the progress bar is shown after the worker starts, and
	 * the worker hides it in its finally block.
	 */
	private void btPesquisarActionPerformed(ActionEvent evt) {
		try {
			this.barra = new BarraDeProcesso(MenuApp2.getInstance());
			this.barra.setMensagem("Iniciando pesquisa...");
			FrmCultura.ProcessoPesquisa run = new ProcessoPesquisa();
			Thread processo = new Thread(run);
			processo.start();
			this.barra.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void btIncluirActionPerformed(ActionEvent evt) {
		// Opens the editor tab with null, whereas the edit action passes the selected record.
		MenuApp2.getInstance().addTab(new FrmCulturaEditar(null), "Incluir Cultura");
	}

	private void scrollPropertyChange(PropertyChangeEvent evt) {
	}

	private void scrollVetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
	}

	private void btCarregarMaisActionPerformed(ActionEvent evt) {
		tblPagination();
	}

	private void menuEditarCulturaActionPerformed(ActionEvent evt) {
		// nothing to edit before a search or without a selected row
		if (!(this.tbl.getModel() instanceof CulturaTableModel) || this.tbl.getSelectedRow() < 0) {
			return;
		}
		CulturaTableModel model = (CulturaTableModel) this.tbl.getModel();
		// No row sorter is set in this class, so the view row index from getSelectedRow is also
		// the index into culturas.
		Cultura cultrua = model.getValor(this.tbl.getSelectedRow());
		if (cultrua == null) {
			return;
		}
		MenuApp2.getInstance().addTab(new FrmCulturaEditar(cultrua), "Editar Cultura");
	}

	private void btCancelarActionPerformed(ActionEvent evt) {
		MenuApp2.getInstance().closeTab();
	}

	private void txtPesquisaActionPerformed(ActionEvent evt) {
	}

	private void btAjudaActionPerformed(ActionEvent evt) {
		Ajuda.get(this);
	}

	/**
	 * Read-only view over the shared culturas list; it holds no rows of its own.
	 */
	private class CulturaTableModel extends AbstractTableModel {
		private CulturaTableModel() {
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			try {
				// Only column 0 exists and shows the record's toString; any failure is shown in an
				// error dialog and the cell renders empty.
				Cultura cultrua = (Cultura)FrmCultura.this.culturas.get(rowIndex);
				String s;
				switch (columnIndex) {
				case 0:
					s = cultrua.toString();
					break;
				default:
					return null;
				}
				return s;
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", 0);
			}
			return null;
		}

		public int getRowCount() {
			return FrmCultura.this.culturas.size();
		}

		public int getColumnCount() {
			return 1;
		}

		public Cultura getValor(int rowIndex) {
			return (Cultura)FrmCultura.this.culturas.get(rowIndex);
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}

	private class CulturasColumnModel extends DefaultTableColumnModel {
		public CulturasColumnModel() {
			// Single column at model index 0, at least 100 pixels wide.
			addColumn(criaColuna(0, "Cultura", 100));
		}

		private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
			TableColumn col = new TableColumn(columnIndex);
			// A null header renderer makes the table header use its default renderer.
			col.setHeaderRenderer(null);
			col.setHeaderValue(titulo);
			col.setMinWidth(largura);
			try {
				col.setCellRenderer(new FrmCultura.CulturasCellRenderer());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return col;
		}
	}

	private class CulturasCellRenderer extends DefaultTableCellRenderer {
		public CulturasCellRenderer() {
		}

		/**
		 * Returns a new wrapping text area for each cell so long names break across the two
		 * visible lines.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			JTextArea cel = new JTextArea();
			cel.setText(value == null ? "" : String.valueOf(value));
			cel.setLineWrap(true);
			cel.setRows(2);
			// Only selected cells get the selection colour here; MyTable.prepareRenderer then
			// stripes the rest.
			if (isSelected) {
				cel.setBackground(FrmCultura.this.tbl.getSelectionBackground());
			}
			return cel;
		}
	}

	private class MyTable extends JTable {
		public MyTable() {
		}

		public MyTable(TableModel model) {
			super(model);
		}

		/**
		 * Zebra striping: any cell whose background is not the selection colour is recoloured by
		 * row parity, for example row 0 white and row 1 light grey (245,245,245).
		 */
		public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
			Component c = super.prepareRenderer(renderer, row, column);
			if (!c.getBackground().equals(getSelectionBackground())) {
				Color colour = row % 2 == 0 ? Color.WHITE : new Color(245, 245, 245);
				c.setBackground(colour);
			}
			return c;
		}
	}

	/**
	 * Worker for "load more"; it appends to the existing list and never resets it, so rows from
	 * earlier pages stay in place.
	 */
	private class ProcessoPagination implements Runnable {
		private ProcessoPagination() {
		}

		public void run() {
			try {
				FrmCultura.this.barra.setMensagem("Pesquisando informações ...");
				if (FrmCultura.this.paginador != null) {
					List<Cultura> carregados = new ArrayList<>(
							Arrays.asList((Cultura[]) FrmCultura.this.paginador.getNext()));
					// Runs on the worker thread; the new rows appear once tblPagination calls
					// atualizaTbl and the table model is rebuilt.
					FrmCultura.this.culturas.addAll(carregados);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 0 is JOptionPane.ERROR_MESSAGE; the dialog is parented to the progress bar.
				JOptionPane.showMessageDialog(FrmCultura.this.barra, e.getMessage(), "Erro ao Carregar dados!", 0);
			} finally {
				// Hides the bar on success and on failure alike.
				FrmCultura.this.barra.setVisible(false);
			}
		}
	}

	private class ProcessoPesquisa implements Runnable {
		private ProcessoPesquisa() {
		}

		public void run() {
			String query = null;
			try {
				FrmCultura.this.barra.setMensagem("Pesquisando informações ...");
				// The typed text is trimmed and URL-encoded so spaces or symbols stay inside the
				// query; for example " soja " yields "cultura?nome=ilike.*soja*&order=nome", a
				// case-insensitive match anywhere in nome, sorted by nome.
				String selecionado = FormatadorHTML.urlEncode(FrmCultura.this.txtPesquisa.getText().trim());
				query = "cultura?nome=ilike.*" + selecionado + "*&order=nome";
				if (query != null) {
					FrmCultura.this.atualizaCultura(query);
				}
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(FrmCultura.this.barra, e.getMessage(), "Erro ao Carregar dados!", 0);
			} finally {
				// Always hides the bar, even when the search throws.
				FrmCultura.this.barra.setVisible(false);
			}
		}
	}
}

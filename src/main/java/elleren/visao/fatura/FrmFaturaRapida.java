/*
 * Builds a modal, borderless dialog for one Pedido with a form holding a caixa combo, a fixed list
 * of payment classes, a categoria combo and a currency field preset from the Pedido's valor. The
 * content pane is a CardLayout with a data card and a loading card (animated image plus progress
 * bar); the data card is added first, so it is the one shown. The static abrir entry point builds
 * the dialog and shows it, and because the dialog is modal that call blocks until the dialog is
 * hidden. The invoice step in atualizar uses DAO_LAB to create a Fatura, link the Pedido to it,
 * log both actions and then reload the Pedido's fatura.
 */
package elleren.visao.fatura;

import ceresonemodel.analise.Pedido;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.fatura.Fatura;
import ceresonemodel.log.LogUtils;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.CampoMoeda;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

import elleren.visao.MenuApp2;

@SuppressWarnings("serial")
public class FrmFaturaRapida extends JDialog {

	/**
	 * Taken from the MenuApp2 singleton in the constructor; every database call in atualizar goes
	 * through it.
	 */
	private DAO_LAB   dao;
	/**
	 * The order being invoiced; its valor seeds txtValor and its id is the one linked to the new
	 * Fatura.
	 */
	private Pedido    pedido;
	/**
	 * Written twice in atualizar: first with the freshly created Fatura, then replaced by whatever
	 * Fatura.carregaFatura returns.
	 */
	private Fatura    fatura;
	/**
	 * Created at field initialisation, before initComponents runs, but it can only be placed after
	 * initComponents has created pnValor.
	 */
	private CampoMoeda txtValor    = new CampoMoeda();
	private JButton   btCancelar;
	private JButton   btOk;
	/**
	 * Raw JComboBox with no model set, so it starts empty.
	 */
	private JComboBox cbCaixa;
	private JComboBox cbCategoria;
	private JComboBox<String> cbClasse;
	/**
	 * Progress bar on the loading card, below the animated image.
	 */
	private JProgressBar j;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JLabel lb1;
	private JLabel lbNParcelas;
	private JLabel lbNParcelas1;
	private JLabel lbNParcelas2;
	private JLabel lbVencimento1;
	private JLabel lbVencimento2;
	private JPanel pnDados;
	private JPanel pnData1;
	private JPanel pnFiltroCampo;
	private JPanel pnLoading;
	private JPanel pnTable;
	private JPanel pnValor;

	/**
	 * The steps must stay in this order: initComponents creates btOk, btCancelar and pnValor, and
	 * the icon and add calls that follow would fail on null fields without it. Any exception is
	 * only printed, so the caller still gets a dialog, possibly half built.
	 */
	public FrmFaturaRapida(Pedido pedido) {

		// The owner window is the MenuApp2 main frame; as a super call it has to come first,
		// outside the try.
		super(MenuApp2.getInstance());

		try {

			this.pedido = pedido;

			dao = MenuApp2.getInstance().getDAO_LAB();

			initComponents();

			btOk.setIcon(MenuApp2.ICON_OK);
			btCancelar.setIcon(MenuApp2.ICON_CANCEL);

			// The value is set before the field is placed, so the field already shows the Pedido's
			// valor when it first appears.
			txtValor.setValor(pedido.getValor());

			pnValor.add(txtValor);

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * Sets the panel title, optionally creates and links a new Fatura after a yes/no prompt, and
	 * ends by loading the Pedido's Fatura into the fatura field; any DAO error is thrown to the
	 * caller.
	 */
	private void atualizar() throws Exception {

		pnTable.setBorder(BorderFactory.createTitledBorder("Fatura do pedido : " + pedido.toString()));

		// The prompt and creation run only when the Pedido already returns a non-null fatura;
		// otherwise control goes straight to the reload at the end.
		if (pedido.getFatura() != null) {

			// Answering No or closing the prompt hides and disposes the dialog, but the method
			// does not return, so the reload at the end still runs.
			if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja gerar fatura para o pedido " + pedido.toString() + " ?", "Confirmar", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {

				this.setVisible(false);
				this.dispose();

			} else {

				fatura = new Fatura();

				// The id comes from the database sequence before the insert, so the same id can be
				// passed to the link call and the log calls below.
				fatura.setId(dao.getSeq());

				fatura.setAno(CampoData.getAno());

				// The number is obtained per year: the year just set on the Fatura is passed with
				// the key "fatura" to getProximoNumero.
				fatura.setNumero(dao.getProximoNumero(fatura.getAno(), "fatura"));

				// The date is taken from the database server's clock rather than the local
				// machine.
				fatura.setData(dao.func_server_time());

				dao.includeObject(fatura, "fatura");

				// The log records the inclusion under the login of the user currently held by
				// MenuApp2.
				LogUtils.fatura_incluir(fatura, MenuApp2.getInstance().getUsuario().getLogin(), dao);

				// Two parallel lists: Pedido objects for the log call and their ids for the
				// database function; each holds exactly one entry, this Pedido.
				List<Pedido> pedidos = new ArrayList<Pedido>();
				List<Long> pedidos_id = new ArrayList<Long>();

				pedidos.add(pedido);
				pedidos_id.add(pedido.getId());

				// Links the Pedido id to the new Fatura id, with an empty list as third argument,
				// matching the empty Pedido list given to the log call below.
				dao.fnc_fatura_atualizapedidos(fatura.getId(), pedidos_id, new ArrayList<Long>());

				LogUtils.fatura_alterar_pedidos(fatura, MenuApp2.getInstance().getUsuario().getLogin(), pedidos, new ArrayList<Pedido>(), dao);

			}

		}

		// Loads through the Pedido's own fatura reference and overwrites the fatura field,
		// including the object created above.
		fatura = Fatura.carregaFatura(pedido.getFatura(), dao);

	}

	/**
	 * Because the dialog is modal, setVisible(true) does not return until the dialog is hidden or
	 * disposed.
	 */
	public static void abrir(Pedido pedido) {

		FrmFaturaRapida frm = new FrmFaturaRapida(pedido);

		frm.setVisible(true);
	}

	/**
	 * The data card's pnTable grid uses rows 0 to 3 for the label/field pairs Caixa,
	 * Classificação, Categoria and Valor, row 4 for a stretching empty label and row 5 for the
	 * OK/Cancelar buttons.
	 */
	private void initComponents() {
		pnData1 = new JPanel();
		lbNParcelas2 = new JLabel();
		pnDados = new JPanel();
		pnTable = new JPanel();
		pnFiltroCampo = new JPanel();
		jLabel2 = new JLabel();
		jPanel2 = new JPanel();
		btOk = new JButton();
		btCancelar = new JButton();
		lbNParcelas = new JLabel();
		jLabel1 = new JLabel();
		lbNParcelas1 = new JLabel();
		cbCategoria = new JComboBox<>();
		cbCaixa = new JComboBox();
		cbClasse = new JComboBox<>();
		lbVencimento1 = new JLabel();
		lbVencimento2 = new JLabel();
		pnValor = new JPanel();
		pnLoading = new JPanel();
		jPanel1 = new JPanel();
		lb1 = new JLabel();
		j = new JProgressBar();

		lbNParcelas2.setText("Data hora:");

		// The dialog has no title bar, so it is closed through its own buttons; closing disposes
		// it.
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setMinimumSize(new Dimension(500, 250));
		this.setModal(true);
		this.setUndecorated(true);
		// With CardLayout the first card added, cardDados, is the one visible until another card
		// is selected.
		this.getContentPane().setLayout(new CardLayout());

		pnDados.setBackground(new Color(255, 255, 255));
		pnDados.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		pnDados.setPreferredSize(new Dimension(600, 600));
		pnDados.setLayout(new BorderLayout());

		pnTable.setBackground(new Color(255, 255, 255));
		pnTable.setBorder(BorderFactory.createTitledBorder("Fatura:"));
		pnTable.setToolTipText("");
		pnTable.setMinimumSize(new Dimension(400, 100));
		pnTable.setRequestFocusEnabled(false);
		pnTable.setLayout(new GridBagLayout());

		// The button row is capped at 30 pixels high while it can grow freely in width.
		pnFiltroCampo.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));
		pnFiltroCampo.setMinimumSize(new Dimension(152, 30));
		pnFiltroCampo.setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		// jLabel2 takes all horizontal weight, which pushes the button panel to the right edge.
		pnFiltroCampo.add(jLabel2, gridBagConstraints);

		jPanel2.setLayout(new GridLayout(1, 0));

		btOk.setText("OK");
		btOk.setFocusable(false);
		btOk.setHorizontalTextPosition(SwingConstants.CENTER);
		btOk.setVerticalTextPosition(SwingConstants.BOTTOM);
		btOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btOkActionPerformed(evt);
			}
		});
		jPanel2.add(btOk);

		btCancelar.setText("Cancelar");
		btCancelar.setFocusable(false);
		btCancelar.setHorizontalTextPosition(SwingConstants.CENTER);
		btCancelar.setVerticalTextPosition(SwingConstants.BOTTOM);
		btCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btCancelarActionPerformed(evt);
			}
		});
		jPanel2.add(btCancelar);

		// Default constraints give the button panel no weight, so it keeps its preferred size.
		pnFiltroCampo.add(jPanel2, new GridBagConstraints());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LAST_LINE_END;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnTable.add(pnFiltroCampo, gridBagConstraints);

		lbNParcelas.setText("Caixa:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		pnTable.add(lbNParcelas, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		// jLabel1 takes all vertical weight, keeping the label/field rows packed at the top and
		// the buttons at the bottom.
		pnTable.add(jLabel1, gridBagConstraints);

		lbNParcelas1.setText("Valor:");

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		pnTable.add(lbNParcelas1, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		pnTable.add(cbCategoria, gridBagConstraints);

		cbCaixa.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cbCaixaActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		pnTable.add(cbCaixa, gridBagConstraints);

		// The payment classes are a fixed list of strings; code reading the selection gets these
		// exact strings back.
		cbClasse.setModel(new DefaultComboBoxModel<String>(new String[] { "Dinheiro", "Boleto", "Pix ", "Cartão", "Depósito", "Cheque" }));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		pnTable.add(cbClasse, gridBagConstraints);

		lbVencimento1.setText("Classificação:");

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		pnTable.add(lbVencimento1, gridBagConstraints);

		lbVencimento2.setText("Categoria:");

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		pnTable.add(lbVencimento2, gridBagConstraints);

		// A BorderLayout lets txtValor, added later with no constraint, fill the whole centre of
		// this panel.
		pnValor.setMinimumSize(new Dimension(10, 22));
		pnValor.setPreferredSize(new Dimension(100, 22));
		pnValor.setLayout(new BorderLayout());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// Only this row sets weightx on column 1, which lets the field column widen with the
		// dialog.
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		pnTable.add(pnValor, gridBagConstraints);

		pnDados.add(pnTable, BorderLayout.CENTER);
		pnTable.getAccessibleContext().setAccessibleName("Pesquisa de dados");

		getContentPane().add(pnDados, "cardDados");

		pnLoading.setBackground(new Color(255, 255, 255));
		pnLoading.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		pnLoading.setPreferredSize(new Dimension(600, 600));
		pnLoading.setLayout(new GridBagLayout());

		jPanel1.setBackground(new Color(255, 255, 255));
		jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Por Favor Aguarde", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS Sans Serif",
				Font.BOLD, 12)));
		jPanel1.setToolTipText("");
		jPanel1.setMinimumSize(new Dimension(400, 100));
		jPanel1.setRequestFocusEnabled(false);
		jPanel1.setLayout(new GridBagLayout());

		lb1.setHorizontalAlignment(SwingConstants.CENTER);
		// The loading image is read as a classpath resource from the figuras folder.
		lb1.setIcon(new ImageIcon(getClass().getResource("/figuras/loading.gif"))); // NOI18N
		lb1.setHorizontalTextPosition(SwingConstants.RIGHT);
		lb1.setMinimumSize(new Dimension(250, 250));
		lb1.setName(""); // NOI18N
		lb1.setPreferredSize(new Dimension(500, 500));
		lb1.setVerticalTextPosition(SwingConstants.TOP);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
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

		// The loading card is only reachable by selecting "cardLoading" through the CardLayout.
		getContentPane().add(pnLoading, "cardLoading");

		this.setSize(new Dimension(400, 210));
		// Passing null centres the dialog on the screen instead of over its owner.
		this.setLocationRelativeTo(null);
	}

	/**
	 * Hiding ends the modal wait in abrir, and dispose then releases the window's native
	 * resources.
	 */
	private void btCancelarActionPerformed(ActionEvent evt) {

		this.setVisible(false);
		this.dispose();

	}

	/**
	 * Shows the wait cursor and then, in the finally block, sets the cursor back to null so the
	 * dialog inherits its parent's cursor; errors are shown in a message box with no parent
	 * window.
	 */
	private void btOkActionPerformed(ActionEvent evt) {

		try {

			setCursor(new Cursor(Cursor.WAIT_CURSOR));

		} catch (Exception e) {

			e.printStackTrace();

			JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);

			return;

		} finally {

			setCursor(null);

		}

	}

	private void cbCaixaActionPerformed(ActionEvent evt) {

	}

}

/*
 * A modal, undecorated picker that returns one formula element for the calculation editor
 * SubCalculo, taken from three sources: operator and function buttons, a typed number or quoted
 * text, or a parameter chosen from a searchable tree of method and analysis parameters. Every
 * choice goes through seleciona, which asks SubCalculo to build the element, stores it in a static
 * field and disposes the dialog. The content pane is a CardLayout with two cards. "cardDados"
 * holds the tabs, and "cardOpcoes" lists the options of a single-choice field whose configuration
 * has an "opcoes" value. Cancelling closes the dialog without setting the element, so getElemento
 * then returns null.
 */
package elleren.visao.analise;

import ceresonemodel.campos.AnaliseParametro;
import ceresonemodel.campos.CampoInfo;
import ceresonemodel.campos.CampoconfiguracaoParametro;
import ceresonemodel.campos.MetodoParametro;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.utils.Formatador;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import elleren.visao.MenuApp2;

/**
 * Escolha do elemento a inserir numa fórmula de cálculo de análise (operador, valor ou parâmetro).
 * Contraparte de elleren.ceresfert.SubCalculotemFert para SubCalculo (parâmetros de método e de análise).
 */
public class SubCalculotem extends JDialog {

    /**
     * Result shared through the static getElemento. The constructor resets it to null, so a value
     * left from an earlier dialog never survives a cancel in this one.
     */
    private static ElementoFormula elemento;
    /**
     * Supplies the parameter lists, the colours and the getElemento factory that turns a formula
     * token into an ElementoFormula.
     */
    private SubCalculo sub;
    private DAO_LAB dao;
    /**
     * Configuration id, as a string, of the single-choice field whose options are listed on the
     * "cardOpcoes" card. Both the list double-click and btSelecaoPai read it.
     */
    private String id_opcao_pai;

    /**
     * The components must exist before they are formatted and coloured, so initComponents runs
     * first. Color.decode throws NumberFormatException if a colour string from sub is not a valid
     * number. The last call fills the tree with no filter.
     */
    public SubCalculotem(ElementoFormula el, SubCalculo sub) {
        super(MenuApp2.getInstance());
        this.sub = sub;
        this.dao = MenuApp2.getInstance().getDAO_LAB();
        elemento = null;

        initComponents();

        new Formatador().formataNumero(txtValorNumerico, 60);
        txtValorNumerico.setForeground(Color.decode(sub.getCor_numero()));
        txtValorTexto.setForeground(Color.decode(sub.getCor_texto()));
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btCancelar2.setIcon(MenuApp2.ICON_CANCEL);
        btAddTexto.setIcon(MenuApp2.ICON_INCLUIR);
        btAddNumero.setIcon(MenuApp2.ICON_INCLUIR);
        btSelecaoPai.setIcon(MenuApp2.ICON_CAMPO_SELECAO_UNICA);

        tree.setCellRenderer(new CampoTreeCellRenderer());
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setRootVisible(false);
        // Pressing Enter or double-clicking with the left button on a tree row both go to
        // visualiza.
        tree.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    visualiza();
                }
            }
        });
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2 && evt.getButton() == MouseEvent.BUTTON1) {
                    visualiza();
                }
            }
        });
        atualizar("");
    }

    /**
     * Rebuilds the whole tree model under two fixed group nodes. filtro must already be lower
     * case, because only the labels are lowercased before the contains test. An empty filter
     * matches every label, for example in the constructor's call. Rows are expanded by index while
     * getRowCount grows, so group nodes opened earlier in the loop also have their children shown.
     */
    private void atualizar(String filtro) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Parâmetros");
        DefaultMutableTreeNode noMetodo = new DefaultMutableTreeNode("Parâmetros de método");
        DefaultMutableTreeNode noAnalise = new DefaultMutableTreeNode("Parâmetros de análise");
        root.add(noMetodo);
        root.add(noAnalise);
        for (MetodoParametro mp : sub.getMetodoParametros()) {
            if (mp.label().toLowerCase().contains(filtro)) {
                noMetodo.add(new DefaultMutableTreeNode(mp));
            }
        }
        for (AnaliseParametro ap : sub.getAnaliseParametros()) {
            if (ap.getNome().toLowerCase().contains(filtro)) {
                noAnalise.add(new DefaultMutableTreeNode(ap));
            }
        }
        tree.setModel(new DefaultTreeModel(root));
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
    }

    /**
     * Only leaf nodes carry MetodoParametro or AnaliseParametro objects. The group nodes hold
     * Strings, so acting on them does nothing. Any failure, including one from the DAO lookup, is
     * shown in an error dialog and the picker stays open.
     */
    private void visualiza() {
        try {
            if (tree.isSelectionEmpty()) {
                return;
            }
            Object x = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent()).getUserObject();
            if (MetodoParametro.class.isInstance(x)) {
                MetodoParametro mp = (MetodoParametro) x;
                setValorCampo(mp.getCampoconfiguracao(), mp.getView_campoconfiguracao_tipo(), mp.label());
            } else if (AnaliseParametro.class.isInstance(x)) {
                AnaliseParametro ap = (AnaliseParametro) x;
                setValorCampo(ap.getCampoconfiguracao(), ap.getView_campoconfiguracao_tipo(), ap.getNome());
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Only a "Selecao_Unica" field with a non-empty "opcoes" parameter switches to the options
     * card, which then returns without choosing anything. Every other case inserts the field
     * itself. For example, configuration 42 gives "CP@42". With opcoes "A;B" the list shows A and
     * B, and double-clicking B gives "CP-B@42".
     */
    private void setValorCampo(Long campoconfiguracao, String tipo, String titulo) throws Exception {
        if ("Selecao_Unica".equals(tipo)) {
            CampoconfiguracaoParametro p = CampoInfo.getParametro(campoconfiguracao, "opcoes", dao);
            String opcoes = p == null ? null : p.getValor();
            if (opcoes != null && !opcoes.equals("")) {
                id_opcao_pai = String.valueOf(campoconfiguracao);
                btSelecaoPai.setText("Selecionar Campo: " + titulo);
                lstOpcoes.setListData(opcoes.split(";"));
                ((CardLayout) getContentPane().getLayout()).show(getContentPane(), "cardOpcoes");
                return;
            }
        }
        seleciona("CP@" + campoconfiguracao);
    }

    /**
     * The dialog is modal, so code that shows it can read getElemento after this dispose closes
     * it.
     */
    private void seleciona(String formula) {
        elemento = sub.getElemento(formula);
        dispose();
    }

    public static ElementoFormula getElemento() {
        return elemento;
    }

    /**
     * Builds both cards. "cardDados" is added first, so it is the card shown when the dialog
     * opens.
     */
    private void initComponents() {

        pnDados = new JPanel();
        tab = new JTabbedPane();
        pnFuncoes = new JPanel();
        pnCampos = new JPanel();
        tree = new JTree();
        txtPesquisa = new JFormattedTextField();
        txtValorNumerico = new JFormattedTextField();
        txtValorTexto = new JFormattedTextField();
        btAddNumero = new JButton();
        btAddTexto = new JButton();
        btCancelar = new JButton();
        pnOpcoes = new JPanel();
        lstOpcoes = new JList<>();
        btCancelar2 = new JButton();
        btSelecaoPai = new JButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(500, 250));
        setModal(true);
        setUndecorated(true);
        getContentPane().setLayout(new CardLayout());

        pnDados.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        pnDados.setLayout(new BorderLayout());

        pnFuncoes.setLayout(new GridBagLayout());
        // Each row holds pairs of button label and formula token, for example "E" and "&&" or "="
        // and "==". The loop below steps by two, so each row must have an even length. Each row
        // here has 12 entries, which makes 6 buttons.
        String[][] grupos = {
            {"+", "+", "-", "-", "*", "*", "/", "/", "(", "(", ")", ")"},
            {"<", "<", ">", ">", "=", "==", "!=", "!=", "<=", "<=", ">=", ">="},
            {"E", "&&", "OU", "||", "SE", "?", "SENÃO", ":", "Verdadeiro", "true", "Falso", "false"},
            {"RaizQuad.", "sqrt", "X^y", "pow", "Log", "log10", "Arredondar", "Arredondar", ",", ",", "NS", "NS"}};
        String[] titulos = {"Operações", "Comparações", "Lógicas", "Funções"};
        for (int g = 0; g < grupos.length; g++) {
            JPanel p = new JPanel(new GridLayout(1, 0));
            p.setBorder(BorderFactory.createTitledBorder(titulos[g]));
            // formula is a fresh local on each pass, so each lambda captures its own token.
            for (int i = 0; i < grupos[g].length; i += 2) {
                String formula = grupos[g][i + 1];
                JButton bt = new JButton(grupos[g][i]);
                // Clicking an operator button does not take keyboard focus away.
                bt.setFocusable(false);
                bt.addActionListener((ActionEvent evt) -> seleciona(formula));
                p.add(bt);
            }
            addGrid(pnFuncoes, p, 0, g, 3, 1.0);
        }
        JPanel pnInserirValor = new JPanel(new GridBagLayout());
        pnInserirValor.setBorder(BorderFactory.createTitledBorder("Inserir valor"));
        addGrid(pnInserirValor, new JLabel("Número:"), 0, 0, 1, 0);
        addGrid(pnInserirValor, txtValorNumerico, 1, 0, 1, 1.0);
        addGrid(pnInserirValor, btAddNumero, 2, 0, 1, 0);
        addGrid(pnInserirValor, new JLabel("Texto:"), 0, 1, 1, 0);
        addGrid(pnInserirValor, txtValorTexto, 1, 1, 1, 1.0);
        addGrid(pnInserirValor, btAddTexto, 2, 1, 1, 0);
        addGrid(pnFuncoes, pnInserirValor, 0, grupos.length, 3, 1.0);

        btAddNumero.setText("Incluir");
        // A decimal comma becomes a dot before the value is passed on, so "1,5" is inserted as
        // "1.5".
        btAddNumero.addActionListener((ActionEvent evt) -> seleciona(txtValorNumerico.getText().trim().replace(",", ".")));
        btAddTexto.setText("Incluir");
        // Text is wrapped in double quotes, so abc becomes "abc". Empty text is ignored and the
        // dialog stays open.
        btAddTexto.addActionListener((ActionEvent evt) -> {
            if (!txtValorTexto.getText().equals("")) {
                seleciona("\"" + txtValorTexto.getText() + "\"");
            }
        });
        // Pressing Enter in either value field fires the matching Incluir button.
        txtValorNumerico.addActionListener((ActionEvent evt) -> btAddNumero.doClick());
        txtValorTexto.addActionListener((ActionEvent evt) -> btAddTexto.doClick());
        tab.addTab("Funções", pnFuncoes);

        pnCampos.setLayout(new BorderLayout());
        JPanel pnPesquisa = new JPanel(new BorderLayout());
        pnPesquisa.add(new JLabel("Pesquisar: "), BorderLayout.WEST);
        pnPesquisa.add(txtPesquisa, BorderLayout.CENTER);
        // The search runs only on Enter. The text is lowercased and trimmed to match what
        // atualizar expects.
        txtPesquisa.addActionListener((ActionEvent evt) -> atualizar(txtPesquisa.getText().toLowerCase().trim()));
        pnCampos.add(pnPesquisa, BorderLayout.NORTH);
        pnCampos.add(new JScrollPane(tree), BorderLayout.CENTER);
        tab.addTab("Campos", pnCampos);

        pnDados.add(tab, BorderLayout.CENTER);
        btCancelar.setText("Cancelar");
        btCancelar.addActionListener((ActionEvent evt) -> dispose());
        JPanel pnBotoes = new JPanel(new BorderLayout());
        pnBotoes.add(btCancelar, BorderLayout.EAST);
        pnDados.add(pnBotoes, BorderLayout.SOUTH);
        getContentPane().add(pnDados, "cardDados");

        pnOpcoes.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        pnOpcoes.setLayout(new BorderLayout());
        // A double-click with a selected option builds the option token from the stored parent
        // field id.
        lstOpcoes.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2 && lstOpcoes.getSelectedValue() != null) {
                    seleciona("CP-" + lstOpcoes.getSelectedValue() + "@" + id_opcao_pai);
                }
            }
        });
        pnOpcoes.add(new JScrollPane(lstOpcoes), BorderLayout.CENTER);
        // This button inserts the single-choice field itself rather than one of its options.
        btSelecaoPai.addActionListener((ActionEvent evt) -> seleciona("CP@" + id_opcao_pai));
        btCancelar2.setText("Cancelar");
        btCancelar2.addActionListener((ActionEvent evt) -> dispose());
        JPanel pnBotoesOpcoes = new JPanel(new GridLayout(1, 0));
        pnBotoesOpcoes.add(btSelecaoPai);
        pnBotoesOpcoes.add(btCancelar2);
        pnOpcoes.add(pnBotoesOpcoes, BorderLayout.SOUTH);
        getContentPane().add(pnOpcoes, "cardOpcoes");

        setSize(new Dimension(700, 420));
    }

    /**
     * Puts c at cell (x, y), spanning largura columns, filling horizontally with weight peso and a
     * 2-pixel margin.
     */
    private void addGrid(JPanel pn, Component c, int x, int y, int largura, double peso) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = x;
        gridBagConstraints.gridy = y;
        gridBagConstraints.gridwidth = largura;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = peso;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pn.add(c, gridBagConstraints);
    }

    /**
     * Draws parameter leaves with the icon for their field type, their label and the colour set in
     * sub for their group. Group nodes keep the default text and icon.
     */
    private class CampoTreeCellRenderer extends DefaultTreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // The super call sets the selection and focus painting, which the calls below then
            // adjust.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            Object x = ((DefaultMutableTreeNode) value).getUserObject();
            if (MetodoParametro.class.isInstance(x)) {
                setIcon(MenuApp2.getIconCampo(((MetodoParametro) x).getView_campoconfiguracao_tipo()));
                setText(((MetodoParametro) x).label());
                setForeground(Color.decode(sub.getCor_metodo_p()));
            } else if (AnaliseParametro.class.isInstance(x)) {
                setIcon(MenuApp2.getIconCampo(((AnaliseParametro) x).getView_campoconfiguracao_tipo()));
                setText(((AnaliseParametro) x).getNome());
                setForeground(Color.decode(sub.getCor_analise_p()));
            }
            return this;
        }
    }

    // Variables declaration - do not modify
    private JButton btAddNumero;
    private JButton btAddTexto;
    private JButton btCancelar;
    private JButton btCancelar2;
    private JButton btSelecaoPai;
    private JList<String> lstOpcoes;
    private JPanel pnCampos;
    private JPanel pnDados;
    private JPanel pnFuncoes;
    private JPanel pnOpcoes;
    private JTabbedPane tab;
    private JTree tree;
    private JFormattedTextField txtPesquisa;
    private JFormattedTextField txtValorNumerico;
    private JFormattedTextField txtValorTexto;
    // End of variables declaration
}

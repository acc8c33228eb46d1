/*
 * Modal picker that lets the user choose one token for a formula being built in a SubCalculoFert
 * editor and returns it through the static elemento field. Operator, function and literal buttons,
 * a parameter tree and an option list each turn the user's choice into a token string, pass it to
 * sub.getElemento and then dispose the dialog. The caller reads the result with getElemento once
 * the modal dialog returns. The content pane is a CardLayout with two cards: "cardDados" holds
 * tabs with operators, value entry and the parameter tree, and "cardOpcoes" holds the option table
 * for single-choice parameters. getOpcoes is the only code that switches to the second card, and a
 * cancelled dialog leaves elemento as the copy made in the constructor.
 */
package elleren.ceresfert;

import ceres_fert.Parametro;
import ceres_fert.Recomendacao;

import ceresonemodel.analise.integracoes.IntegracaoCampo;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.utils.Formatador;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import elleren.ParametrosCeres2;
import elleren.visao.MenuApp2;
import elleren.visao.analise.ElementoFormula;

/**
 * A dialog instance serves a single choice: every path that picks something stores the result and
 * then disposes, so a new instance is needed for each token.
 */
public class SubCalculotemFert extends javax.swing.JDialog {

    /**
     * Static, so every instance reads and writes one shared value. The constructor replaces it,
     * each choice overwrites it, and getElemento returns whatever the last dialog left there.
     * Opening a second dialog before the first result is read replaces that first result.
     */
    private static ElementoFormula elemento;
    /**
     * The editor this dialog serves. It supplies the colours, parameters, integration fields and
     * recommendation, and every choice is turned into an element through its getElemento(String).
     */
    private SubCalculoFert sub;
    private DAO_LAB dao;
    private Recomendacao recomendacao;
    /**
     * Sorted option strings of the single-choice parameter being shown. PesquisaTableModel reads
     * its rows straight from this list, so the list must be filled before the table model is set,
     * as getOpcoes does.
     */
    private List<String> dados = new ArrayList<>();
    /**
     * Id of the single-choice parameter whose options are listed, kept as a string. Both
     * selecionarDado and the parent-field button build their tokens from it, so it only holds a
     * meaningful value after getOpcoes has run.
     */
    private String id_opcao_pai;
    /**
     * Parameters currently shown under the input and output groups. It starts as every parameter
     * of sub and is replaced by the search filter, after which atualizar rebuilds the tree from
     * it.
     */
    private List<Parametro> parametros_fitrados = new ArrayList<>();
    /**
     * Names of DataCeres fields linked to the recommendation. atualizar matches them by name
     * against sub.getIntegracaoCampos, and the search filter never changes this list.
     */
    private List<String> parametros_dataceres = new ArrayList<>();

    /**
     * The incoming element is copied field by field (colour, formula, html) into a new elemento
     * before any component exists. A cancelled dialog therefore still leaves a result, and that
     * result is a distinct object from el. Any exception during setup is only printed, and every
     * step after it is skipped, including filling the tree.
     */
    public SubCalculotemFert(ElementoFormula el, SubCalculoFert sub, Recomendacao recomendacao) {
        super(MenuApp2.getInstance());
        try {
            this.sub = sub;
            this.dao = MenuApp2.getInstance().getDAO_LAB();
            this.recomendacao = recomendacao;
            elemento = new ElementoFormula();
            elemento.setCor(el.getCor());
            elemento.setFormula(el.getFormula());
            elemento.setHtml(el.getHtml());
            // Must run before any component below is touched, because it creates every Swing
            // field; calling the setters earlier would throw NullPointerException.
            initComponents();
            Formatador f = new Formatador();

            f.formataNumero(txtValorNumerico, 60);
            // Colours come from sub as strings for Color.decode, such as "#FF0000". A value it
            // cannot parse throws NumberFormatException, which lands in the catch below and leaves
            // the tree unfilled.
            txtValorNumerico.setForeground(Color.decode(sub.getCor_numero()));
            txtValorTexto.setForeground(Color.decode(sub.getCor_texto()));
            btCancelar.setIcon(MenuApp2.ICON_CANCEL);
            btCancelar2.setIcon(MenuApp2.ICON_CANCEL);
            btAddTexto.setIcon(MenuApp2.ICON_INCLUIR);
            btAddNumero.setIcon(MenuApp2.ICON_INCLUIR);
            btSelecaoPai.setIcon(MenuApp2.ICON_CAMPO_SELECAO_UNICA);
            
            // Placeholder empty model, so the tree shows nothing until atualizar installs the real
            // one at the end of the constructor.
            DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode());
            tree.setModel(model);
            tree.setCellRenderer(new ConfiguracaoTreeCellRenderer());
            // Single selection matters because visualiza only reads getLastSelectedPathComponent.
            // Hiding the root turns the three group nodes into the top-level entries.
            tree.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
            tree.setRootVisible(false);
            
            // Enter on the tree and a left double-click both go through visualiza, so the keyboard
            // and the mouse confirm a selection under the same rules.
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
                    // Single clicks and other mouse buttons only move the selection; only a double
                    // left click confirms it.
                    if (evt.getClickCount() == 2 && evt.getButton() == MouseEvent.BUTTON1) {
                        visualiza();
                    }
                }

            });
            
            // Unfiltered starting point. The search filter later replaces this list, but it always
            // rebuilds from sub.getParametros rather than from this copy.
            parametros_fitrados.addAll(sub.getParametros());
            
            //verificar se exite parametros associados ao dataceres
            if(sub.getRecomendacao() != null ) {
               parametros_dataceres.addAll(Arrays.asList(sub.getRecomendacao().getParametros_dataceres_solo_array())); 
            }
                    
            // Filling the tree is the last step because atualizar reads both parameter lists
            // prepared above.
            atualizar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole tree from scratch. It creates a new root with three fixed group nodes
     * (DataCeres, input and output), fills them from parametros_dataceres and parametros_fitrados,
     * and installs the result as a new model. Replacing the model drops the previous selection and
     * expansion state. Errors are reported in a message box, and the finally block restores the
     * cursor on every path.
     */
    private void atualizar() {
        try {
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("Parâmetros");
            // Wait cursor during the rebuild; setCursor(null) in the finally block makes the
            // dialog inherit its parent's cursor again.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            
            //parametros do dataceres 
            DefaultMutableTreeNode noDataCeres = new DefaultMutableTreeNode("Parâmetros DataCeres");
            root.add(noDataCeres);
            //dados de entrada
            DefaultMutableTreeNode noEntrada = new DefaultMutableTreeNode("Parâmetros entrada");
            root.add(noEntrada);
            //dados de saída
            DefaultMutableTreeNode noSaida = new DefaultMutableTreeNode("Parâmetros saída");
            root.add(noSaida);
            
            
            // The nested scan keeps the order of parametros_dataceres and adds one node for every
            // integration field whose name equals the id. Example: ids [pH, K] with fields named K
            // and pH give pH then K. A repeated id, or two fields sharing a name, give duplicate
            // nodes, and an id with no match gives none.
            for(String id:parametros_dataceres) {
                for(IntegracaoCampo ic:sub.getIntegracaoCampos()) {
                    if(ic.getNome().equals(id)) {
                        DefaultMutableTreeNode noTmp = new DefaultMutableTreeNode(ic);
                        noDataCeres.add(noTmp);
                    }
                }  
                
            }
            
            // Each parameter goes into exactly one group: isResultado false means input and true
            // means output. Within each group, the list order is kept.
            for(Parametro pr:parametros_fitrados) {
                DefaultMutableTreeNode noTmp = new DefaultMutableTreeNode(pr);
                if(!pr.isResultado()) {
                    noEntrada.add(noTmp);
                } else {
                    noSaida.add(noTmp);
                    
                }
                
            }
            

            DefaultTreeModel model = new DefaultTreeModel(root);
            tree.setModel(model);
            tree.repaint();
            
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);

        }
    }

    /**
     * Acts on the selected node only when its user object is a Parametro or an IntegracaoCampo.
     * Group nodes hold plain strings, so confirming one of them does nothing. Exceptions from
     * setValorCampo or sub.getElemento are shown in a message box and leave the dialog open,
     * because dispose is never reached.
     */
    private void visualiza() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (Parametro.class.isInstance(no.getUserObject())) {
                    Parametro x = (Parametro) no.getUserObject();
                    setValorCampo(x);
                } 
                if(IntegracaoCampo.class.isInstance(no.getUserObject())) {
                    IntegracaoCampo x = (IntegracaoCampo) no.getUserObject();
                    setValorCampo(x);
                    
                }
                
                
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Turns a parameter into the token "CP@" plus its id (id 42 gives "CP@42") and closes the
     * dialog. A parameter of type "Selecao_Unica" instead opens the option card through getOpcoes
     * and leaves valor null, so the dialog stays open until an option or the whole field is
     * chosen. A "Selecao_Unica" with null or empty options does nothing at all.
     */
    private void setValorCampo(Parametro pr) throws Exception {
        String valor = null;
        // Hidden on every call; only getOpcoes makes it visible again, so it appears only while a
        // single-choice parameter's options are listed.
        btSelecaoPai.setVisible(false);
        if (pr.getTipo().equals("Selecao_Unica")) {
            String opcoes = pr.getOpcoes();
            if (opcoes != null && !opcoes.equals("")) {
                // String.split drops trailing empty strings: "A;B;" gives [A, B], while "A;;B"
                // keeps an empty option between A and B.
                String[] ops = opcoes.split(";");
                getOpcoes(ops, pr.getDescricao(), pr.getId());
            }
        } else {
            valor = "CP@" + pr.getId();
        }

        if (valor != null) {
            elemento = sub.getElemento(valor);
            dispose();
        }
    }

    /**
     * Turns a DataCeres field into the token "DC@" plus its name, for example "DC@pH" for a field
     * named pH, and closes the dialog.
     */
    private void setValorCampo(IntegracaoCampo pr) throws Exception {
        String valor = null;
        valor = "DC@" + pr.getNome();

        if (pr != null) {
            elemento = sub.getElemento(valor);
            dispose();
        }
    }

    /**
     * Switches the dialog to the option card and fills its table with the given options, sorted in
     * natural String order. That order is case-sensitive: ["medio", "Alto", "Baixo"] becomes
     * ["Alto", "Baixo", "medio"]. The parameter id is kept for the tokens built later, and the
     * description becomes the label of the parent-field button.
     */
    private void getOpcoes(String[] opcoes, String titulo, long id) {
        btSelecaoPai.setVisible(true);
        btSelecaoPai.setText("Selecionar Campo: " + titulo);
        id_opcao_pai = String.valueOf(id);
        // Cleared first so the shared list holds only these options and none from an earlier call.
        dados.clear();
        for (String opcao : opcoes) {
            dados.add(opcao);
        }
        Collections.sort(dados);
        
        // The content pane uses the CardLayout set in initComponents. "cardOpcoes" is the name
        // under which pnOpcoes was added there, so the two strings must stay in sync.
        CardLayout cl = (CardLayout) this.getContentPane().getLayout();
        cl.show(this.getContentPane(), "cardOpcoes");
        this.scroll.validate();
        this.scroll.repaint();

        // Auto-creation is turned off before the model is set. Otherwise setModel would rebuild
        // the columns from the model, which reports two columns, and discard the single "Opções"
        // column with its renderer.
        this.tbl.setAutoCreateColumnsFromModel(false);
        this.tbl.setRowHeight(ParametrosCeres2.getRowHeight());
        this.tbl.setColumnModel(new PesquisaColumnModel());
        // A new model each time makes the table read the freshly filled dados; the model keeps no
        // copy of its own.
        this.tbl.setModel(new PesquisaTableModel());
        
        this.tbl.repaint();

    }

    /**
     * Builds the token for one option of the single-choice parameter, "CP-" + option + "@" +
     * parent id, and then closes the dialog. For example, option "Alto" of parameter 12 gives
     * "CP-Alto@12". With no row selected, it only shows a notice and the option card stays up.
     */
    private void selecionarDado() {
        if (this.tbl.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione o item da lista!", "Atenção!", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        PesquisaTableModel model = (PesquisaTableModel) this.tbl.getModel();
        // The selected view row is used directly as an index into dados; no sorter is installed on
        // this table, so view rows and model rows coincide.
        String resultado = (String) model.getValor(this.tbl.getSelectedRow());

        elemento = sub.getElemento("CP-" + resultado + "@" + id_opcao_pai);
        dispose();
    }

    /**
     * @return the elemento
     */
    public static ElementoFormula getElemento() {
        // Meaningful after the modal dialog has returned from setVisible, because each choice
        // assigns the value just before dispose.
        return elemento;
    }

    /**
     * @param aElemento the elemento to set
     */
    public static void setElemento(ElementoFormula aElemento) {
        // Replaces the shared result for every instance; the next constructor call overwrites it
        // again.
        elemento = aElemento;
    }

    /**
     * Renders parameters with an icon chosen by their type and DataCeres fields with the cloud
     * icon, both labelled by their description. Group nodes keep the default look, which shows
     * their string.
     */
    private class ConfiguracaoTreeCellRenderer extends DefaultTreeCellRenderer {

        public ConfiguracaoTreeCellRenderer() {
            super();
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // super runs first so that selection colours, font and the default text from the
            // node's toString are already set; the code below only replaces the icon and text.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) value;
            // A node with no user object, such as the placeholder root from the constructor, keeps
            // the default rendering.
            if (no.getUserObject() == null) {
                return this;
            }
            if (Parametro.class.isInstance(no.getUserObject())) {
                Parametro x = (Parametro) no.getUserObject();
                setIcon(MenuApp2.getIconCampo(x.getTipo()));
                setText(x.getDescricao());
            } else if(IntegracaoCampo.class.isInstance(no.getUserObject())) {
                IntegracaoCampo x = (IntegracaoCampo) no.getUserObject();
                setIcon(MenuApp2.ICON_CLOUD);
                setText(x.getDescricao());
                
            } 
            
            return this;

        }

    }

    /**
     * Builds both cards, wires every button and key handler and assigns every component field
     * declared at the end of the class. A component must be created here before any other code
     * uses it.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnDados = new javax.swing.JPanel();
        pnFiltroCampo = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        btCancelar = new javax.swing.JButton();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        pnFuncoes = new javax.swing.JPanel();
        pnFormulas = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        soma = new javax.swing.JButton();
        subtrai = new javax.swing.JButton();
        multiplica = new javax.swing.JButton();
        divide = new javax.swing.JButton();
        abreP = new javax.swing.JButton();
        fechaP = new javax.swing.JButton();
        jPanel4 = new javax.swing.JPanel();
        menor = new javax.swing.JButton();
        maior = new javax.swing.JButton();
        igual = new javax.swing.JButton();
        diferente = new javax.swing.JButton();
        menorIgual = new javax.swing.JButton();
        maiorIgual = new javax.swing.JButton();
        jPanel5 = new javax.swing.JPanel();
        e = new javax.swing.JButton();
        ou = new javax.swing.JButton();
        se = new javax.swing.JButton();
        senao = new javax.swing.JButton();
        verdadeiro = new javax.swing.JButton();
        falso = new javax.swing.JButton();
        jPanel6 = new javax.swing.JPanel();
        raiz = new javax.swing.JButton();
        potencia = new javax.swing.JButton();
        log = new javax.swing.JButton();
        raiz1 = new javax.swing.JButton();
        virgula = new javax.swing.JButton();
        raiz2 = new javax.swing.JButton();
        pnInserirValor = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        txtValorNumerico = new javax.swing.JFormattedTextField();
        btAddNumero = new javax.swing.JButton();
        jLabel5 = new javax.swing.JLabel();
        txtValorTexto = new javax.swing.JFormattedTextField();
        btAddTexto = new javax.swing.JButton();
        pnCampos = new javax.swing.JPanel();
        crollTree = new javax.swing.JScrollPane();
        tree = new javax.swing.JTree();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        txtPesquisa = new javax.swing.JFormattedTextField();
        pnOpcoes = new javax.swing.JPanel();
        scroll = new javax.swing.JScrollPane();
        // Created as MyTable rather than a plain JTable, so option rows get alternating
        // backgrounds.
        tbl = new MyTable();
        pnFiltroCampo1 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jPanel7 = new javax.swing.JPanel();
        btCancelar2 = new javax.swing.JButton();
        btSelecaoPai = new javax.swing.JButton();

        // Modal and undecorated. setVisible(true) blocks the caller until a handler calls dispose,
        // and with no title bar the Cancelar buttons are the visible way to close without
        // choosing.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(500, 250));
        setModal(true);
        setUndecorated(true);
        // The first card added, "cardDados", is the one shown when the dialog opens; getOpcoes
        // later switches to "cardOpcoes" by name.
        getContentPane().setLayout(new java.awt.CardLayout());

        pnDados.setBackground(new java.awt.Color(255, 255, 255));
        pnDados.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        pnDados.setPreferredSize(new java.awt.Dimension(600, 600));
        pnDados.setLayout(new java.awt.GridBagLayout());

        // 2147483647 is Integer.MAX_VALUE, which leaves the width unbounded while capping the
        // height at 30.
        pnFiltroCampo.setMaximumSize(new java.awt.Dimension(2147483647, 30));
        pnFiltroCampo.setMinimumSize(new java.awt.Dimension(152, 26));
        pnFiltroCampo.setPreferredSize(new java.awt.Dimension(152, 30));
        pnFiltroCampo.setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnFiltroCampo.add(jLabel2, gridBagConstraints);

        jPanel2.setLayout(new java.awt.GridLayout(1, 0));

        btCancelar.setText("Cancelar");
        btCancelar.setFocusable(false);
        btCancelar.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        jPanel2.add(btCancelar);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        pnFiltroCampo.add(jPanel2, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LAST_LINE_END;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnDados.add(pnFiltroCampo, gridBagConstraints);

        pnFuncoes.setLayout(new java.awt.GridBagLayout());

        // Each button in the four rows below only calls its handler, which maps the button to a
        // fixed token for sub.getElemento. The label shown and the token sent differ for several
        // of them: "x" sends "*", "SE" sends "?" and "SEÑ" sends ":".
        pnFormulas.setBorder(javax.swing.BorderFactory.createTitledBorder("Operadores Matemátiocos / Lógicos"));
        pnFormulas.setMinimumSize(new java.awt.Dimension(310, 140));
        pnFormulas.setPreferredSize(new java.awt.Dimension(334, 150));
        pnFormulas.setLayout(new javax.swing.BoxLayout(pnFormulas, javax.swing.BoxLayout.Y_AXIS));

        jPanel3.setLayout(new java.awt.GridLayout(1, 0));

        soma.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        soma.setText("+");
        soma.setToolTipText("Somar");
        soma.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                somaActionPerformed(evt);
            }
        });
        jPanel3.add(soma);

        subtrai.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        subtrai.setText("-");
        subtrai.setToolTipText("Subtrair");
        subtrai.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                subtraiActionPerformed(evt);
            }
        });
        jPanel3.add(subtrai);

        multiplica.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        multiplica.setText("x");
        multiplica.setToolTipText("Multiplicar");
        multiplica.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                multiplicaActionPerformed(evt);
            }
        });
        jPanel3.add(multiplica);

        divide.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        divide.setText("/");
        divide.setToolTipText("Subtrair");
        divide.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                divideActionPerformed(evt);
            }
        });
        jPanel3.add(divide);

        abreP.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        abreP.setForeground(java.awt.Color.red);
        abreP.setText("(");
        abreP.setToolTipText("Abrir parênteses");
        abreP.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                abrePActionPerformed(evt);
            }
        });
        jPanel3.add(abreP);

        fechaP.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        fechaP.setForeground(java.awt.Color.red);
        fechaP.setText(")");
        fechaP.setToolTipText("Fechar parênteses");
        fechaP.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fechaPActionPerformed(evt);
            }
        });
        jPanel3.add(fechaP);

        pnFormulas.add(jPanel3);

        jPanel4.setLayout(new java.awt.GridLayout(1, 0));

        menor.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        menor.setText("<");
        menor.setToolTipText("Menor");
        menor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menorActionPerformed(evt);
            }
        });
        jPanel4.add(menor);

        maior.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        maior.setText(">");
        maior.setToolTipText("Maior");
        maior.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                maiorActionPerformed(evt);
            }
        });
        jPanel4.add(maior);

        igual.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        igual.setText("=");
        igual.setToolTipText("Igual");
        igual.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                igualActionPerformed(evt);
            }
        });
        jPanel4.add(igual);

        diferente.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        diferente.setText("!=");
        diferente.setToolTipText("Diferente");
        diferente.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                diferenteActionPerformed(evt);
            }
        });
        jPanel4.add(diferente);

        menorIgual.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        menorIgual.setText("<=");
        menorIgual.setToolTipText("Menor Igual");
        menorIgual.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menorIgualActionPerformed(evt);
            }
        });
        jPanel4.add(menorIgual);

        maiorIgual.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        maiorIgual.setText(">=");
        maiorIgual.setToolTipText("Maior Igual");
        maiorIgual.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                maiorIgualActionPerformed(evt);
            }
        });
        jPanel4.add(maiorIgual);

        pnFormulas.add(jPanel4);

        jPanel5.setLayout(new java.awt.GridLayout(1, 0));

        e.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        e.setText("E");
        e.setToolTipText("E lógico");
        e.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                eActionPerformed(evt);
            }
        });
        jPanel5.add(e);

        ou.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        ou.setText("OU");
        ou.setToolTipText("OU lógico");
        ou.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ouActionPerformed(evt);
            }
        });
        jPanel5.add(ou);

        se.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        se.setText("SE");
        se.setToolTipText("Se então:");
        se.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                seActionPerformed(evt);
            }
        });
        jPanel5.add(se);

        senao.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        senao.setText("SEÑ");
        senao.setToolTipText("Se não:");
        senao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                senaoActionPerformed(evt);
            }
        });
        jPanel5.add(senao);

        verdadeiro.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        verdadeiro.setText("Verdadeiro");
        verdadeiro.setToolTipText("Verdadeiro");
        verdadeiro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                verdadeiroActionPerformed(evt);
            }
        });
        jPanel5.add(verdadeiro);

        falso.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        falso.setText("Falso");
        falso.setToolTipText("Falso");
        falso.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                falsoActionPerformed(evt);
            }
        });
        jPanel5.add(falso);

        pnFormulas.add(jPanel5);

        jPanel6.setPreferredSize(new java.awt.Dimension(246, 19));
        jPanel6.setLayout(new java.awt.GridLayout(1, 0));

        raiz.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        raiz.setText("RaizQuad.(");
        raiz.setToolTipText("E lógico");
        raiz.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                raizActionPerformed(evt);
            }
        });
        jPanel6.add(raiz);

        potencia.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        potencia.setText("<html>\nX<sup>Y</sup>(\n</html>");
        potencia.setToolTipText("Potência");
        potencia.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                potenciaActionPerformed(evt);
            }
        });
        jPanel6.add(potencia);

        log.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        log.setText("Log(");
        log.setToolTipText("OU lógico");
        log.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                logActionPerformed(evt);
            }
        });
        jPanel6.add(log);

        raiz1.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        raiz1.setText("Arredondar(");
        raiz1.setToolTipText("E lógico");
        raiz1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                raiz1ActionPerformed(evt);
            }
        });
        jPanel6.add(raiz1);

        virgula.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        virgula.setText(",");
        virgula.setToolTipText("Potência");
        virgula.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                virgulaActionPerformed(evt);
            }
        });
        jPanel6.add(virgula);

        raiz2.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        raiz2.setText("NS");
        raiz2.setToolTipText("E lógico");
        raiz2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                raiz2ActionPerformed(evt);
            }
        });
        jPanel6.add(raiz2);

        pnFormulas.add(jPanel6);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnFuncoes.add(pnFormulas, gridBagConstraints);

        pnInserirValor.setBorder(javax.swing.BorderFactory.createTitledBorder("Inserir Valor"));
        pnInserirValor.setLayout(new java.awt.GridBagLayout());

        jLabel4.setText("Digite valor númerico:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnInserirValor.add(jLabel4, gridBagConstraints);

        txtValorNumerico.setText("0");
        txtValorNumerico.setFont(new java.awt.Font("Segoe UI", 3, 12)); // NOI18N
        // Enter in either value field clicks the matching add button, so typing and clicking go
        // through the same handler.
        txtValorNumerico.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtValorNumericoKeyPressed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnInserirValor.add(txtValorNumerico, gridBagConstraints);

        btAddNumero.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        btAddNumero.setToolTipText("Verdadeiro");
        btAddNumero.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btAddNumeroActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 4, 4);
        pnInserirValor.add(btAddNumero, gridBagConstraints);

        jLabel5.setText("Digite valor de texto:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnInserirValor.add(jLabel5, gridBagConstraints);

        txtValorTexto.setFont(new java.awt.Font("Segoe UI", 3, 12)); // NOI18N
        txtValorTexto.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtValorTextoKeyPressed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnInserirValor.add(txtValorTexto, gridBagConstraints);

        btAddTexto.setFont(new java.awt.Font("Tahoma", 1, 9)); // NOI18N
        btAddTexto.setToolTipText("Verdadeiro");
        btAddTexto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btAddTextoActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 4, 4);
        pnInserirValor.add(btAddTexto, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnFuncoes.add(pnInserirValor, gridBagConstraints);

        jTabbedPane1.addTab("Funções:", pnFuncoes);

        pnCampos.setBackground(new java.awt.Color(255, 255, 255));
        pnCampos.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Selecção de parâmetro:", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("MS Sans Serif", 1, 12))); // NOI18N
        pnCampos.setToolTipText("");
        pnCampos.setMinimumSize(new java.awt.Dimension(400, 100));
        pnCampos.setRequestFocusEnabled(false);
        pnCampos.setLayout(new java.awt.GridBagLayout());

        crollTree.setViewportView(tree);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnCampos.add(crollTree, gridBagConstraints);

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jLabel1.setText("Pesquisar:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 2);
        jPanel1.add(jLabel1, gridBagConstraints);

        // Listens for key release and filters only when the released key is Enter, so typing alone
        // does not rebuild the tree.
        txtPesquisa.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtPesquisaKeyReleased(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 2);
        jPanel1.add(txtPesquisa, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnCampos.add(jPanel1, gridBagConstraints);

        jTabbedPane1.addTab("Campos:", pnCampos);
        pnCampos.getAccessibleContext().setAccessibleName("Pesquisa de dados");

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnDados.add(jTabbedPane1, gridBagConstraints);

        getContentPane().add(pnDados, "cardDados");

        pnOpcoes.setLayout(new java.awt.GridBagLayout());

        scroll.setBorder(javax.swing.BorderFactory.createTitledBorder("Selecione uma opção:"));

        tbl.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblMouseClicked(evt);
            }
        });
        tbl.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tblKeyPressed(evt);
            }
        });
        scroll.setViewportView(tbl);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnOpcoes.add(scroll, gridBagConstraints);

        pnFiltroCampo1.setMaximumSize(new java.awt.Dimension(2147483647, 30));
        pnFiltroCampo1.setMinimumSize(new java.awt.Dimension(152, 26));
        pnFiltroCampo1.setPreferredSize(new java.awt.Dimension(152, 30));
        pnFiltroCampo1.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnFiltroCampo1.add(jLabel3, gridBagConstraints);

        jPanel7.setLayout(new java.awt.GridLayout(1, 0));

        btCancelar2.setText("Cancelar");
        btCancelar2.setFocusable(false);
        btCancelar2.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btCancelar2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelar2ActionPerformed(evt);
            }
        });
        jPanel7.add(btCancelar2);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        pnFiltroCampo1.add(jPanel7, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LAST_LINE_END;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnOpcoes.add(pnFiltroCampo1, gridBagConstraints);

        btSelecaoPai.setText("Campo: ");
        btSelecaoPai.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSelecaoPaiActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnOpcoes.add(btSelecaoPai, gridBagConstraints);

        // Added second, so it stays hidden until getOpcoes shows it by this name.
        getContentPane().add(pnOpcoes, "cardOpcoes");

        // Fixed starting size; a null argument to setLocationRelativeTo centres the dialog on the
        // screen.
        setSize(new java.awt.Dimension(600, 374));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Closes without choosing, so elemento keeps what it held, normally the copy made in the
     * constructor. dispose releases the modal wait and the window's native resources.
     */
    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        setVisible(false);
        dispose();
    }//GEN-LAST:event_btCancelarActionPerformed

    private void somaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_somaActionPerformed
      

        // Every operator handler follows the same two steps: store the element sub builds for a
        // fixed token, then dispose. The result must be in place before dispose ends the modal
        // wait the caller is blocked on.
        elemento = sub.getElemento("+");
        dispose();
    }//GEN-LAST:event_somaActionPerformed

    private void subtraiActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_subtraiActionPerformed
    

        elemento = sub.getElemento("-");
        dispose();
    }//GEN-LAST:event_subtraiActionPerformed

    private void multiplicaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_multiplicaActionPerformed
        elemento = sub.getElemento("*");
        dispose();
    }//GEN-LAST:event_multiplicaActionPerformed

    private void divideActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_divideActionPerformed
        elemento = sub.getElemento("/");
        dispose();
    }//GEN-LAST:event_divideActionPerformed

    private void abrePActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_abrePActionPerformed
        elemento = sub.getElemento("(");
        dispose();
    }//GEN-LAST:event_abrePActionPerformed

    private void fechaPActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fechaPActionPerformed
        elemento = sub.getElemento(")");
        dispose();
    }//GEN-LAST:event_fechaPActionPerformed

    private void menorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menorActionPerformed
        elemento = sub.getElemento("<");
        dispose();
    }//GEN-LAST:event_menorActionPerformed

    private void maiorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_maiorActionPerformed
        elemento = sub.getElemento(">");
        dispose();
    }//GEN-LAST:event_maiorActionPerformed

    private void igualActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_igualActionPerformed
        // Equality is sent as "==" although the button shows "=".
        elemento = sub.getElemento("==");
        dispose();
    }//GEN-LAST:event_igualActionPerformed

    private void diferenteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_diferenteActionPerformed
        elemento = sub.getElemento("!=");
        dispose();
    }//GEN-LAST:event_diferenteActionPerformed

    private void menorIgualActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menorIgualActionPerformed
        elemento = sub.getElemento("<=");
        dispose();
    }//GEN-LAST:event_menorIgualActionPerformed

    private void maiorIgualActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_maiorIgualActionPerformed
        elemento = sub.getElemento(">=");
        dispose();
    }//GEN-LAST:event_maiorIgualActionPerformed

    private void eActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_eActionPerformed
        // The logical E and OU buttons send "&&" and "||".
        elemento = sub.getElemento("&&");
        dispose();
    }//GEN-LAST:event_eActionPerformed

    private void ouActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ouActionPerformed
        elemento = sub.getElemento("||");
        dispose();
    }//GEN-LAST:event_ouActionPerformed

    private void seActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_seActionPerformed
        // SE and SEÑ send "?" and ":", the two symbols of a conditional of the form a ? b : c.
        elemento = sub.getElemento("?");
        dispose();
    }//GEN-LAST:event_seActionPerformed

    private void senaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_senaoActionPerformed
        elemento = sub.getElemento(":");
        dispose();
    }//GEN-LAST:event_senaoActionPerformed

    private void verdadeiroActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_verdadeiroActionPerformed
        // Boolean literals are sent in lower case as "true" and "false".
        elemento = sub.getElemento("true");
        dispose();
    }//GEN-LAST:event_verdadeiroActionPerformed

    private void falsoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_falsoActionPerformed
        elemento = sub.getElemento("false");
        dispose();
    }//GEN-LAST:event_falsoActionPerformed

    private void raizActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_raizActionPerformed
        // The label reads "RaizQuad.(", but the token is "sqrt" with no parenthesis. The power,
        // Log( and Arredondar buttons likewise send "pow", "log10" and "Arredondar" without one.
        elemento = sub.getElemento("sqrt");
        dispose();
    }//GEN-LAST:event_raizActionPerformed

    private void potenciaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_potenciaActionPerformed
        elemento = sub.getElemento("pow");
        dispose();
    }//GEN-LAST:event_potenciaActionPerformed

    private void virgulaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_virgulaActionPerformed
        elemento = sub.getElemento(",");
        dispose();
    }//GEN-LAST:event_virgulaActionPerformed

    private void logActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_logActionPerformed
        elemento = sub.getElemento("log10");
        dispose();
    }//GEN-LAST:event_logActionPerformed

    private void btAddNumeroActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btAddNumeroActionPerformed
        try {

            // Trims the field and swaps every comma for a point, so " 3,5 " becomes "3.5" and
            // "1,234,5" becomes "1.234,5" with both commas replaced, giving "1.234.5". Exceptions
            // are printed and leave the dialog open.
            elemento = sub.getElemento(this.txtValorNumerico.getText().trim().replace(",", "."));
            dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//GEN-LAST:event_btAddNumeroActionPerformed

    /**
     * Wraps the text in double quotes before handing it to sub: Alto becomes "Alto" with the
     * quotes, and surrounding spaces are kept because nothing is trimmed. Empty text is ignored
     * and the dialog stays open. Any exception is discarded without a message.
     */
    private void btAddTextoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btAddTextoActionPerformed
        try {
            String tmp = txtValorTexto.getText();
            if (tmp != null && !tmp.equals("")) {
                elemento = sub.getElemento(String.valueOf("\"" + tmp + "\""));
                dispose();
            }
        } catch (Exception e) {

        }
    }//GEN-LAST:event_btAddTextoActionPerformed

    private void raiz1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_raiz1ActionPerformed
        elemento = sub.getElemento("Arredondar");
        dispose();
    }//GEN-LAST:event_raiz1ActionPerformed

    private void raiz2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_raiz2ActionPerformed
        // NS is passed unchanged; its element is built by sub.getElemento like any other token.
        elemento = sub.getElemento("NS");
        dispose();
    }//GEN-LAST:event_raiz2ActionPerformed

    private void txtValorNumericoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtValorNumericoKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            this.btAddNumero.doClick();
        }
    }//GEN-LAST:event_txtValorNumericoKeyPressed

    private void txtValorTextoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtValorTextoKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            this.btAddTexto.doClick();
        }
    }//GEN-LAST:event_txtValorTextoKeyPressed

    private void tblMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblMouseClicked

        // Only a double click confirms; a single click just selects the row that selecionarDado
        // then reads.
        if (evt.getClickCount() == 2) {
            selecionarDado();
        }
    }//GEN-LAST:event_tblMouseClicked

    private void tblKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tblKeyPressed

        // Enter confirms the selected option the same way a double click does.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            selecionarDado();
        }
    }//GEN-LAST:event_tblKeyPressed

    private void btCancelar2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCancelar2ActionPerformed
        // Delegates to the first Cancelar button, so both cards close through one handler.
        this.btCancelar.doClick();
    }//GEN-LAST:event_btCancelar2ActionPerformed

    /**
     * When Enter is released, keeps the input and output parameters whose description contains the
     * typed text, ignoring case, and then rebuilds the tree. The filter always starts from the
     * full sub.getParametros list, so going from "cal" to "ca" widens the result again. Empty text
     * restores every parameter, since every string contains "". DataCeres fields are never
     * filtered.
     */
    private void txtPesquisaKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtPesquisaKeyReleased
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                String x = txtPesquisa.getText().toLowerCase().trim();
                parametros_fitrados = new ArrayList<>();
                for (Parametro p : sub.getParametros()) {
                    // Both sides are lower-cased with the default locale before the substring
                    // test.
                    if (p.getDescricao().toLowerCase().contains(x)) {
                        parametros_fitrados.add(p);
                    }
                }
                atualizar();
            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_txtPesquisaKeyReleased

    /**
     * Picks the single-choice field as a whole instead of one of its options. It uses the token
     * "CP@" + parent id, the same form a plain parameter gets in setValorCampo, for example
     * "CP@12".
     */
    private void btSelecaoPaiActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btSelecaoPaiActionPerformed
        elemento = sub.getElemento("CP@" + id_opcao_pai);
        dispose();
    }//GEN-LAST:event_btSelecaoPaiActionPerformed

    /**
     * Read-only view over dados with one row per option string. It reports two columns but only
     * column 0 has data, and the column model installed in getOpcoes shows just that column.
     */
    private class PesquisaTableModel extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {

            try {
                // An index past the end throws from dados.get; the exception is caught, printed
                // and shown in a message box, and the cell gets null.
                Object obj = dados.get(rowIndex);

                switch (columnIndex) {
                    case 0:
                        return obj;

                }
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
            }

            return null;
        }

        @Override
        public int getRowCount() {
            // The row count follows dados directly, so it reflects the list as it is whenever the
            // table asks.
            return dados.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        /**
         * Used by selecionarDado and the renderer. Unlike getValueAt, it lets an out-of-range
         * index throw to the caller.
         */
        public Object getValor(int rowIndex) {
            return dados.get(rowIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Cells are never editable; options are chosen with a double click or Enter, not by
            // typing in the table.
            return false;
        }

    }

    /**
     * Column model holding one column, "Opções", bound to model column 0 and at least 300 pixels
     * wide.
     */
    private class PesquisaColumnModel extends DefaultTableColumnModel {

        public PesquisaColumnModel() {
            addColumn(criaColuna(0, "Opções", 300));
        }

        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            // A null header renderer makes the table header fall back to its own default renderer
            // for this column.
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
     * Returns the default label for each option cell, so the text shown is the string getValueAt
     * returns for column 0.
     */
    private class PesquisaRenderer extends DefaultTableCellRenderer {

        public PesquisaRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            Object obj = ((PesquisaTableModel) table.getModel()).getValor(row);

            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            return label;
        }

    }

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
            // Cells whose background already equals the selection colour are left alone, so
            // selected rows keep their highlight. Other cells alternate by view row: rows 0, 2 and
            // 4 are white, and rows 1, 3 and 5 are light grey (240, 240, 240).
            if (!c.getBackground().equals(getSelectionBackground())) {
                Color colour = (row % 2 == 0 ? Color.WHITE : new Color(240, 240, 240));
                c.setBackground(colour);
            }
            return c;
        }

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton abreP;
    private javax.swing.JButton btAddNumero;
    private javax.swing.JButton btAddTexto;
    /**
     * Also triggered by btCancelar2 through doClick, so its handler is the single cancel path for
     * both cards.
     */
    private javax.swing.JButton btCancelar;
    private javax.swing.JButton btCancelar2;
    private javax.swing.JButton btSelecaoPai;
    private javax.swing.JScrollPane crollTree;
    private javax.swing.JButton diferente;
    private javax.swing.JButton divide;
    private javax.swing.JButton e;
    private javax.swing.JButton falso;
    private javax.swing.JButton fechaP;
    private javax.swing.JButton igual;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JButton log;
    private javax.swing.JButton maior;
    private javax.swing.JButton maiorIgual;
    private javax.swing.JButton menor;
    private javax.swing.JButton menorIgual;
    private javax.swing.JButton multiplica;
    private javax.swing.JButton ou;
    private javax.swing.JPanel pnCampos;
    private javax.swing.JPanel pnDados;
    private javax.swing.JPanel pnFiltroCampo;
    private javax.swing.JPanel pnFiltroCampo1;
    private javax.swing.JPanel pnFormulas;
    private javax.swing.JPanel pnFuncoes;
    private javax.swing.JPanel pnInserirValor;
    private javax.swing.JPanel pnOpcoes;
    private javax.swing.JButton potencia;
    private javax.swing.JButton raiz;
    private javax.swing.JButton raiz1;
    private javax.swing.JButton raiz2;
    private javax.swing.JScrollPane scroll;
    private javax.swing.JButton se;
    private javax.swing.JButton senao;
    private javax.swing.JButton soma;
    private javax.swing.JButton subtrai;
    /**
     * Declared as JTable but created as MyTable in initComponents, which is what gives the striped
     * rows.
     */
    private javax.swing.JTable tbl;
    /**
     * atualizar replaces its model on every call; the key and mouse listeners added in the
     * constructor are attached to the tree itself, so they stay across model changes.
     */
    private javax.swing.JTree tree;
    private javax.swing.JFormattedTextField txtPesquisa;
    private javax.swing.JFormattedTextField txtValorNumerico;
    private javax.swing.JFormattedTextField txtValorTexto;
    private javax.swing.JButton verdadeiro;
    private javax.swing.JButton virgula;
    // End of variables declaration//GEN-END:variables
}

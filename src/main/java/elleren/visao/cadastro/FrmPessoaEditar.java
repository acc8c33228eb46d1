/*
 * Builds a Swing panel for creating or editing one Pessoa record and shows it either as an
 * application tab or inside a modal dialog. The constructor builds the widgets, stores the record
 * and then calls iniciaInterface and atualizarInterface; those copy the record into the fields and
 * refresh three sub-lists, each with its own method: fazendas in a table, report models per
 * analysis in a tree, and linked remote users in a second tree. Lookup buttons and popup menus
 * change the shared pessoa object, or write link rows to the database at once. btSalvar copies the
 * fields back, inserts or updates through DAO_LAB, then reloads the record and refreshes
 * everything. The novo flag ties these together: it picks insert or update and keeps the dependent
 * tabs disabled until the first save.
 */
package elleren.visao.cadastro;

import ceresonemodel.analise.Analise;
import ceresonemodel.analise.Pedido;
import ceresonemodel.base.Cidade;
import ceresonemodel.base.Pais;
import ceresonemodel.cadastro.Convenio;
import ceresonemodel.cadastro.Dataceres_usuario_pessoa;
import ceresonemodel.cadastro.Fazenda;
import ceresonemodel.cadastro.Pessoa;
import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_DATACERES;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.laudomodelo.LaudoModelo_elleren_pessoa;
import ceresonemodel.laudomodelo.Laudomodelo_elleren;
import ceresonemodel.log.LogUtils;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.DadosAPI;
import ceresonemodel.utils.Formatador;
import ceresonemodel.utils.FormatadorHTML;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import elleren.ElleRen;
import elleren.ParametrosCeres2;
import elleren.utils.Ajuda;
import elleren.utils.FrmPesquisar;
import elleren.utils.FrmPesquisarCidade;
import elleren.utils.TreeUtils;
import elleren.utils.Validador;
import elleren.visao.MenuApp2;

/**
 * The panel works alone as a tab, in which case dialog stays null, or inside abrirComoDialog's
 * window; btCancelar closes whichever applies. All database access uses query strings built by
 * joining a table or view name with filters such as "pessoa?id=eq." and a number, and it runs on
 * the Swing event thread, so the UI waits on each call.
 */
public class FrmPessoaEditar extends JPanel {

    /**
     * Main data access object from MenuApp2. Every read and write of pessoa, fazendas,
     * report-model links, pedidos and user links goes through it, and its getSeq supplies the id
     * that each insert here sets before includeObject.
     */
    private DAO_LAB dao;
    /**
     * A separate object built for each form from ElleRen.IP. In this panel it is used only for the
     * country lookup in iniciaInterface and the city lookup in atualizarInterface.
     */
    private DAO_CERES dao_ceres;
    /**
     * Shared object taken from ElleRen. It resolves a remote user id from an e-mail and grants or
     * revokes per-pedido permissions for that id.
     */
    private DAO_DATACERES dao_dataceres;
    /**
     * Stays null unless abrirComoDialog ran. btCancelar disposes it when it is set, and otherwise
     * asks MenuApp2 to close the current tab.
     */
    private JDialog dialog;
    /**
     * Record being edited. City, estado, convênio, cobrança and solicitante lookups write into it
     * at once, before any save. btSalvar replaces it with a fresh copy read back from the
     * database, so other code must not keep references to the old object.
     */
    private Pessoa pessoa;
    /**
     * Backing list of tblFazendas. FazendasTableModel and FazendasCellRenderer read it through the
     * outer instance instead of holding their own copy, so it must be reassigned before a new
     * model is installed. Arrays.asList returns a fixed-size list, so rows cannot be added to it
     * in place.
     */
    private List<Fazenda> fazendas = new ArrayList<>();

    /**
     * True while the record has no database row (id 0). It decides insert or update in btSalvar
     * and which tabs are enabled. It becomes false only after an insert succeeds.
     */
    private boolean novo = false;

    /**
     * Order matters here. initComponents must run before any widget is touched, and pessoa must be
     * stored before iniciaInterface and atualizarInterface, because both read it. Any exception is
     * only printed, which can leave a partly filled but visible form.
     */
    public FrmPessoaEditar(Pessoa pessoa) {
        try {
            this.dao = MenuApp2.getInstance().getDAO_LAB();
            this.dao_ceres = new DAO_CERES(ElleRen.IP);
            this.dao_dataceres = ElleRen.DAO_DATACERES_;
            initComponents();

            // icones
            btSalvar.setIcon(MenuApp2.ICON_SALVAR);
            btCancelar.setIcon(MenuApp2.ICON_CANCEL);
            btIncluirFazenda.setIcon(MenuApp2.ICON_INCLUIR);
            btAjuda.setIcon(MenuApp2.ICON_AJUDA);
            menuIncluirLaudoPadrao.setIcon(MenuApp2.ICON_INCLUIR);
            menuExcluirLaudoPadrao.setIcon(MenuApp2.ICON_EXCLUIR);
            menuIncluirUsuarioDataCeres.setIcon(MenuApp2.ICON_INCLUIR);
            menuAddPermissoesUsuarioDataCeres.setIcon(MenuApp2.ICON_CLOUD_UPLOAD);
            menuRemoverPermissoesUsuarioDataCeres.setIcon(MenuApp2.ICON_CLOUD_BLOC);
            menuExcluirUsuarioDataCeres.setIcon(MenuApp2.ICON_EXCLUIR);            
            menuEditarUsuarioDataCeres.setIcon(MenuApp2.ICON_EDITAR);
            // Starting value for the due-day spinner. atualizarInterface overwrites it with the
            // stored value unless that method fails before it reaches the spinner step.
            this.spFaturamentoLoteDia.setValue(1);
            this.pessoa = pessoa;
            // A record counts as new only when its id is 0. A caller creates a person by passing
            // an unsaved Pessoa whose id was never set.
            this.novo = pessoa.getId() == 0;
            
            iniciaInterface();
            atualizarInterface();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * formatacao inicial dos campos e exibicao do pais da pessoa
     */
    private void iniciaInterface() throws Exception {
        // pre-carregando conteudos/preferencias da pessoa
        Formatador formata = new Formatador();
        // Installs the CEP input mask once on txtCEP. Later setText calls and btnPesquisaCep both
        // work with that masked field.
        formata.formataCEP(this.txtCEP);

        // Case-insensitive substring match on sigla, sorted by nome. When several countries match,
        // the first by name is shown. For example, a stored pais of "BR" matches any sigla
        // containing those letters. If nothing matches, txtPais stays blank. txtPais is display
        // only; the code reads pessoa pais directly wherever it needs the country.
        String queryPais = "pais?sigla=ilike.*" + this.pessoa.getPais() + "*&order=nome";
        Pais[] paises = dao_ceres.listObject(Pais[].class, queryPais);
        Pais pais = null;
        if (paises.length > 0) {
            pais = paises[0];
        }
        if (pais != null) {
            this.txtPais.setText(pais.getNome() + " - " + pais.getSigla());
        }

    }

    /**
     * abrir formulario de pessoa como uma caixa de dialogo
     */
    public void abrirComoDialog() {

        // The owner is the MenuApp2 frame. The dialog is modal, so the setVisible call at the end
        // blocks the caller until the user cancels or closes the window.
        this.dialog = new javax.swing.JDialog(MenuApp2.getInstance());
        this.dialog.setLayout(new BorderLayout());
        this.dialog.setModal(true);

        // preencho a tela com o painel [this]
        this.dialog.add(this);

        // definindo o tamanho da janela
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        // The dialog leaves 200 pixels spare in each dimension. On a 1920x1080 screen it becomes
        // 1720x880, and the centering step below gives x = (1920-1720)/2 = 100 and y =
        // (1080-880)/2 = 100.
        this.dialog.setSize(screenSize.width - 200, screenSize.height - 200);

        // centralizar o formulario
        int x = (screenSize.width - this.dialog.getWidth()) / 2;
        int y = (screenSize.height - this.dialog.getHeight()) / 2;
        this.dialog.setLocation(x, y);

        // abrir formulario
        this.dialog.setVisible(true);
    }

    /**
     * buscar dados no banco atualizar a interface
     *
     */
    private void atualizarInterface() {
        try {
            // Dados pessoais
            this.txtNome.setText(this.pessoa.getNome());
            // Tab indices follow the addTab order in initComponents: 1 Contatos, 2 Fazendas, 3
            // Opções adicionais, 4 Laudos. A new record can use only Dados Principais until its
            // first save. Tab 5 is switched in atualizarUsuariosDataCeres. Reordering the tabs
            // breaks these indices.
            this.tab.setEnabledAt(1, !novo);
            this.tab.setEnabledAt(2, !novo);
            this.tab.setEnabledAt(3, !novo);
            this.tab.setEnabledAt(4, !novo);
            
            if (this.pessoa.getTipo() != null) {
                // JComboBox.setSelectedItem fires the combo's action listener. As a result
                // cbTipoPessoaActionPerformed runs here, relabels the document fields and empties
                // txtCpf. That is why txtCpf is filled further down, after this step. Any tipo
                // other than "F" selects Jurídica.
                this.cbTipoPessoa.setSelectedItem(this.pessoa.getTipo().equals("F") ? "Física" : "Jurídica");
            }

            // The city is resolved from pessoa cidade only when an estado is stored. Otherwise
            // txtLocalizacao stays empty, and btSalvar then refuses to save until a city is
            // chosen.
            if (this.pessoa.getEstado() != null) {
                Cidade cidade = Cidade.get(this.pessoa.getCidade(), this.dao_ceres);
                if (cidade != null) {
                    this.txtLocalizacao.setText(cidade.getNome() + " - " + cidade.getEstado());
                }
            }

            this.txtBairro.setText(this.pessoa.getBairro());
            this.txtEndereco.setText(this.pessoa.getEndereco());
            this.txtNumero.setText(this.pessoa.getNumero());
            this.txtComplemento.setText(this.pessoa.getComplemento());
            this.txtCEP.setText(this.pessoa.getCep());

            // The three role checkboxes are independent, so a record can be client, supplier and
            // billing party at once or none of them.
            this.cbTipoCliente.setSelected(this.pessoa.isCliente());
            this.cbTipoFornecedor.setSelected(this.pessoa.isFornecedor());
            this.cbTipoCobranca.setSelected(this.pessoa.isCobranca());

            // cod1 fills txtCpf and cod2 fills txtRg. Their captions, lbCpf and lbRg, depend on
            // country and type and were set by the combo event fired above.
            this.txtCpf.setText(this.pessoa.getCod1());
            this.txtRg.setText(this.pessoa.getCod2());
            this.txtRazaoSocial.setText(this.pessoa.getRazaosocial());

            // contatos
            this.txtContato.setText(this.pessoa.getContato());
            this.txtFone.setText(this.pessoa.getFone());
            this.txtCelular1.setText(this.pessoa.getCelular());
            this.txtCelular2.setText(this.pessoa.getCelular2());
            this.txtCelular3.setText(this.pessoa.getCelular3());
            this.txtCodIntegracao.setText(this.pessoa.getCodintegracao());
            this.txtMapa.setText(this.pessoa.getMapa());
            this.cbDataCeresPadrao.setSelected(this.pessoa.isDataceres_padrao());
            // These view_* names come from the loaded record and are display text only; the ids
            // behind them live in pessoa. A null name is shown as empty text.
            this.txtConvenioPadrao.setText(this.pessoa.getView_convenio_nome() != null ? this.pessoa.getView_convenio_nome() : "");
            this.txtSolicitantePadrao.setText(this.pessoa.getView_solicitante_nome() != null ? this.pessoa.getView_solicitante_nome() : "");
            this.txtCobrancaPadrao.setText(this.pessoa.getView_cobranca_nome() != null ? this.pessoa.getView_cobranca_nome() : "");
            
            // faturas em lote
            this.txtEmail.setText(this.pessoa.getEmail());
            this.txtEmailCCopia.setText(this.pessoa.getCcopia());
            // Both spinners receive the stored month interval and due day. btSalvar later casts
            // their values back to Integer.
            this.spFaturamentoLoteMes.setValue(this.pessoa.getFatura_lote_mes());
            this.spFaturamentoLoteDia.setValue(this.pessoa.getFatura_lote_dia());
            // Left empty when no earlier invoice month exists. Otherwise it shows the last and
            // next months, each formatted by CampoData.dataToString_MesAno.
            this.lbUltimaFatura.setText(this.pessoa.getView_mes_ultima_fatura() == null ? ""
                    : "ultima fatura realizada " + CampoData.dataToString_MesAno(this.pessoa.getView_mes_ultima_fatura())
                    + ", próxima " + CampoData.dataToString_MesAno(this.pessoa.getView_mes_proxima_fatura())
            );

            // atualizando listas
            atualizarFazendas();
            atualizarLaudos();
            atualizarUsuariosDataCeres();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * replicado apos evento na frame de pesquisa da lista do banco
     */
    private void atualizarFazendas() throws Exception {
        // Loads the fazendas of this pessoa from view_fazenda, sorted by nome, and replaces the
        // field that the table model reads.
        this.fazendas = Arrays.asList(dao.listObject(Fazenda[].class, "view_fazenda?pessoa=eq."
                + this.pessoa.getId() + "&order=nome"));
        // With automatic column creation off, setModel keeps FazendasColumnModel instead of
        // rebuilding plain columns from the model. This preserves the headers and the per-column
        // renderers across refreshes.
        this.tblFazendas.setAutoCreateColumnsFromModel(false);
        // The doubled row height leaves room for the two-row wrapped JTextArea that
        // FazendasCellRenderer returns for each cell.
        this.tblFazendas.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
        this.tblFazendas.setColumnModel(new FazendasColumnModel());
        // A new model is created on every refresh. It holds no data of its own and reads the
        // fazendas field.
        FazendasTableModel model = new FazendasTableModel();
        this.tblFazendas.setModel(model);
        this.tblFazendas.repaint();
    }

    /**
     * replicado apos evento na frame de pesquisa da lista do banco
     */
    private void atualizarLaudos() {
        try {
            // Wait cursor for the two queries below. The finally block always clears it, on the
            // error path too.
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // The same renderer class draws treeDataCeres, so a change to its type checks affects
            // both trees.
            tree.setCellRenderer(new TreeCellRenderer());
            tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            // The "Análises" root is hidden, so analyses appear as the top level. treeValueChanged
            // relies on an analysis or a model node being selected.
            tree.setRootVisible(false);

            // Only active analyses are loaded, sorted by nome. Analyses with no model still get a
            // node, so a model can be attached to them through the popup.
            List<Analise> analises = Arrays.asList(dao.listObject(Analise[].class, "analise?ativo=eq.true&order=nome"));
            // Fills pessoa laudos_modelo from the database. The loop below reads that list, so
            // this call must come before it.
            pessoa.carregaLaudoModelos(dao);

            DefaultMutableTreeNode root = new DefaultMutableTreeNode("Análises");
            for (Analise analise : analises) {
                DefaultMutableTreeNode noAnalise = new DefaultMutableTreeNode(analise);
                root.add(noAnalise);
                // Each analysis scans the whole model list and keeps models whose analise equals
                // that analysis id. With 3 analyses and 5 models that makes 15 comparisons; a
                // model whose analysis is inactive matches none and is not shown.
                for (Laudomodelo_elleren laudo_modelo : pessoa.getLaudos_modelo()) {
                    if (laudo_modelo.getAnalise() == analise.getId()) {
                        DefaultMutableTreeNode noTmp = new DefaultMutableTreeNode(laudo_modelo);
                        noAnalise.add(noTmp);
                    }
                }
            }

            DefaultTreeModel model = new DefaultTreeModel(root);
            tree.setModel(model);
            tree.repaint();

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            // Passing null makes the panel inherit its parent's cursor again. It sits in finally
            // so early errors also restore the pointer.
            this.setCursor(null);
        }
    }
    
    /**
     * replicado apos evento na frame de pesquisa da lista do banco
     */
    private void atualizarUsuariosDataCeres() {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            treeDataCeres.setCellRenderer(new TreeCellRenderer());
            treeDataCeres.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            // Unlike the report tree, this root stays visible. The user must be able to select
            // "Usuários" to get the include popup, and treeDataCeresValueChanged matches that
            // exact root text.
            treeDataCeres.setRootVisible(true);
            
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("Usuários");
            
            // When the remote service is off, no query runs and the tree shows only its root.
            if (MenuApp2.getInstance().isDataCeres_on()){

                // Links of this pessoa sorted by e-mail; each link becomes one child of the root.
                List<Dataceres_usuario_pessoa> usuarios = Arrays.asList(dao.listObject(Dataceres_usuario_pessoa[].class, "view_dataceres_usuario_pessoa?pessoa=eq."+pessoa.getId()+"&order=view_dataceres_email"));
                for (Dataceres_usuario_pessoa usuario: usuarios){
                    DefaultMutableTreeNode noAnalise = new DefaultMutableTreeNode(usuario);
                    root.add(noAnalise);
                }
            }

            DefaultTreeModel model = new DefaultTreeModel(root);
            treeDataCeres.setModel(model);
            treeDataCeres.repaint();

            // Expands every node after the new model is set. Replacing the model collapses the
            // tree, so this call must come after setModel.
            TreeUtils.expandirTodosNos(treeDataCeres);
            
            // usuarios dataceres apenas para pessoas ja cadastradas
            if (!this.novo){
                this.tab.setEnabledAt(5, MenuApp2.getInstance().isDataCeres_on());
            } else {
                this.tab.setEnabledAt(5, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // The four popup menus are built here but not attached to any component. treeValueChanged
        // and treeDataCeresValueChanged attach the right one when the selection changes.
        popLaudosPadroes = new JPopupMenu();
        menuIncluirLaudoPadrao = new JMenuItem();
        popLaudoPadrao = new JPopupMenu();
        menuExcluirLaudoPadrao = new JMenuItem();
        popUsuariosDataCeres = new JPopupMenu();
        menuIncluirUsuarioDataCeres = new JMenuItem();
        popUsuarioDataCeres = new JPopupMenu();
        menuEditarUsuarioDataCeres = new JMenuItem();
        menuAddPermissoesUsuarioDataCeres = new JMenuItem();
        menuRemoverPermissoesUsuarioDataCeres = new JMenuItem();
        menuExcluirUsuarioDataCeres = new JMenuItem();
        lb = new JLabel();
        jPanel7 = new JPanel();
        btSalvar = new JButton();
        btAjuda = new JButton();
        btCancelar = new JButton();
        tab = new JTabbedPane();
        pnLocalizacao = new JPanel();
        lbCidade = new JLabel();
        lbBairro = new JLabel();
        txtBairro = new JTextField();
        lbEndereco = new JLabel();
        txtEndereco = new JTextField();
        lbNumero = new JLabel();
        txtNumero = new JTextField();
        lbNome = new JLabel();
        lbTipoPessoa = new JLabel();
        cbTipoPessoa = new JComboBox<>();
        btCidade = new JButton();
        txtNome = new JTextField();
        txtLocalizacao = new JTextField();
        lbEndereco1 = new JLabel();
        txtCEP = new JFormattedTextField();
        lbTipo = new JLabel();
        cbTipoCliente = new JCheckBox();
        txtCpf = new JFormattedTextField();
        lbCpf = new JLabel();
        cbTipoCobranca = new JCheckBox();
        cbTipoFornecedor = new JCheckBox();
        lbRg = new JLabel();
        txtRg = new JTextField();
        lbRuc = new JLabel();
        txtRazaoSocial = new JTextField();
        jSeparator1 = new JSeparator();
        scroll3 = new JScrollPane();
        lbPais = new JLabel();
        txtPais = new JTextField();
        btnPesquisaCep = new JButton();
        lbComplemento1 = new JLabel();
        txtComplemento = new JTextField();
        btCpfCnpj = new JButton();
        pnContato = new JPanel();
        scroll4 = new JScrollPane();
        lbContato = new JLabel();
        txtContato = new JTextField();
        lbFone = new JLabel();
        txtFone = new JTextField();
        lbCelular1 = new JLabel();
        txtCelular1 = new JTextField();
        lbCelular2 = new JLabel();
        lbCelular3 = new JLabel();
        txtCelular2 = new JTextField();
        txtEmail = new JTextField();
        lbCelular4 = new JLabel();
        txtCelular3 = new JTextField();
        lbCelular5 = new JLabel();
        jScrollPane2 = new JScrollPane();
        txtEmailCCopia = new JTextArea();
        lbComplemento5 = new JLabel();
        pnFazendas = new JPanel();
        jScrollPane1 = new JScrollPane();
        tblFazendas = new MyTable();
        jPanel8 = new JPanel();
        btIncluirFazenda = new JButton();
        lbQuantidadeAmostras = new JLabel();
        pnOpcoesAdicionais = new JPanel();
        scroll2 = new JScrollPane();
        lbCodIntegracao = new JLabel();
        txtCodIntegracao = new JTextField();
        lbCodIntegracao1 = new JLabel();
        txtMapa = new JTextField();
        lbConvenioPadrao = new JLabel();
        txtConvenioPadrao = new JTextField();
        btConvenioPadrao = new JButton();
        lbDataCeresPadrao = new JLabel();
        cbDataCeresPadrao = new JCheckBox();
        txtCobrancaPadrao = new JTextField();
        btCobrancaPadrao = new JButton();
        lbConvenioPadrao2 = new JLabel();
        txtSolicitantePadrao = new JTextField();
        btSolicitantePadrao = new JButton();
        btDellSolicitantePadrao = new JButton();
        btDelCobrancaPadrao = new JButton();
        btDellConvenioPadrao = new JButton();
        lbConvenioPadrao3 = new JLabel();
        pnOpcoesFatura = new JPanel();
        spFaturamentoLoteDia = new JSpinner();
        lbConvenioPadrao4 = new JLabel();
        spFaturamentoLoteMes = new JSpinner();
        lbUltimaFatura = new JLabel();
        lbConvenioPadrao6 = new JLabel();
        lbDataCeresPadrao1 = new JLabel();
        pnLaudos = new JPanel();
        jScrollPane3 = new JScrollPane();
        tree = new JTree();
        pnDataCeres = new JPanel();
        jScrollPane4 = new JScrollPane();
        treeDataCeres = new JTree();

        menuIncluirLaudoPadrao.setText("Incluir modelo como padrão");
        menuIncluirLaudoPadrao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuIncluirLaudoPadraoActionPerformed(evt);
            }
        });
        popLaudosPadroes.add(menuIncluirLaudoPadrao);

        menuExcluirLaudoPadrao.setText("Excluir modelo de laudo");
        menuExcluirLaudoPadrao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuExcluirLaudoPadraoActionPerformed(evt);
            }
        });
        popLaudoPadrao.add(menuExcluirLaudoPadrao);

        menuIncluirUsuarioDataCeres.setText("Incluir Usuário DataCeres");
        menuIncluirUsuarioDataCeres.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuIncluirUsuarioDataCeresActionPerformed(evt);
            }
        });
        popUsuariosDataCeres.add(menuIncluirUsuarioDataCeres);

        menuEditarUsuarioDataCeres.setText("Editar");
        menuEditarUsuarioDataCeres.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuEditarUsuarioDataCeresActionPerformed(evt);
            }
        });
        popUsuarioDataCeres.add(menuEditarUsuarioDataCeres);

        menuAddPermissoesUsuarioDataCeres.setText("Incluir permissão para todos os pedidos.");
        menuAddPermissoesUsuarioDataCeres.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuAddPermissoesUsuarioDataCeresActionPerformed(evt);
            }
        });
        popUsuarioDataCeres.add(menuAddPermissoesUsuarioDataCeres);

        menuRemoverPermissoesUsuarioDataCeres.setText("Remover permissões para todos os pedidos.");
        menuRemoverPermissoesUsuarioDataCeres.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuRemoverPermissoesUsuarioDataCeresActionPerformed(evt);
            }
        });
        popUsuarioDataCeres.add(menuRemoverPermissoesUsuarioDataCeres);

        menuExcluirUsuarioDataCeres.setText("Excluir usuário.");
        menuExcluirUsuarioDataCeres.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuExcluirUsuarioDataCeresActionPerformed(evt);
            }
        });
        popUsuarioDataCeres.add(menuExcluirUsuarioDataCeres);

        setLayout(new GridBagLayout());

        lb.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        lb.setText("Pessoa");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lb, gridBagConstraints);

        jPanel7.setLayout(new GridBagLayout());

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel7.add(btSalvar, gridBagConstraints);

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
        jPanel7.add(btAjuda, gridBagConstraints);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel7.add(btCancelar, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        add(jPanel7, gridBagConstraints);

        pnLocalizacao.setLayout(new GridBagLayout());

        lbCidade.setText("Cidade:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(lbCidade, gridBagConstraints);

        lbBairro.setText("Bairro:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(lbBairro, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(txtBairro, gridBagConstraints);

        lbEndereco.setText("Endereço:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(lbEndereco, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(txtEndereco, gridBagConstraints);

        lbNumero.setText("Número:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(lbNumero, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(txtNumero, gridBagConstraints);

        lbNome.setText("Nome:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(lbNome, gridBagConstraints);

        lbTipoPessoa.setText("Tipo pessoa:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(lbTipoPessoa, gridBagConstraints);

        // These exact strings are compared in atualizarInterface, btSalvar and
        // cbTipoPessoaActionPerformed. Changing the wording here breaks the F/J mapping in those
        // places.
        cbTipoPessoa.setModel(new DefaultComboBoxModel<String>(new String[] { "Física", "Jurídica" }));
        // The person type cannot be changed by the user. It changes only when code selects an
        // item, which still fires cbTipoPessoaActionPerformed.
        cbTipoPessoa.setEnabled(false);
        cbTipoPessoa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbTipoPessoaActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(cbTipoPessoa, gridBagConstraints);

        btCidade.setText("...");
        btCidade.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCidadeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 0, 4, 4);
        pnLocalizacao.add(btCidade, gridBagConstraints);

        txtNome.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtNomeFocusLost(evt);
            }
        });
        txtNome.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtNomeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(txtNome, gridBagConstraints);

        // The city field is read-only. Only btCidade and the CEP lookup fill it, and they also
        // store cidade and estado in pessoa; btSalvar checks only that this text is not empty.
        txtLocalizacao.setEnabled(false);
        txtLocalizacao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtLocalizacaoActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(txtLocalizacao, gridBagConstraints);

        lbEndereco1.setText("CEP:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(lbEndereco1, gridBagConstraints);

        txtCEP.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCEPFocusLost(evt);
            }
        });
        txtCEP.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtCEPActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(txtCEP, gridBagConstraints);

        lbTipo.setText("Tipo:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(lbTipo, gridBagConstraints);

        cbTipoCliente.setText("Cliente");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(cbTipoCliente, gridBagConstraints);

        txtCpf.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCpfFocusLost(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(txtCpf, gridBagConstraints);

        lbCpf.setText("CPF:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(lbCpf, gridBagConstraints);

        cbTipoCobranca.setText("Cobrança");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(cbTipoCobranca, gridBagConstraints);

        cbTipoFornecedor.setText("Fornecedor");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(cbTipoFornecedor, gridBagConstraints);

        lbRg.setText("RG:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(lbRg, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(txtRg, gridBagConstraints);

        lbRuc.setText("Razão Social:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(lbRuc, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(txtRazaoSocial, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(jSeparator1, gridBagConstraints);

        scroll3.setBorder(null);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(scroll3, gridBagConstraints);

        lbPais.setText("País:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(lbPais, gridBagConstraints);

        // Display-only country text filled once by iniciaInterface. The country used for masks and
        // validation comes from pessoa pais.
        txtPais.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(txtPais, gridBagConstraints);

        btnPesquisaCep.setText("...");
        btnPesquisaCep.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnPesquisaCepActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 0, 4, 4);
        pnLocalizacao.add(btnPesquisaCep, gridBagConstraints);

        lbComplemento1.setText("Complemento:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(lbComplemento1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnLocalizacao.add(txtComplemento, gridBagConstraints);

        btCpfCnpj.setText("...");
        btCpfCnpj.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCpfCnpjActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 0, 4, 4);
        pnLocalizacao.add(btCpfCnpj, gridBagConstraints);

        // Tab index 0. It is never disabled, so a new record always has this tab.
        tab.addTab("Dados Principais", pnLocalizacao);

        pnContato.setLayout(new GridBagLayout());

        scroll4.setBorder(null);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnContato.add(scroll4, gridBagConstraints);

        lbContato.setText("Contato:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnContato.add(lbContato, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnContato.add(txtContato, gridBagConstraints);

        lbFone.setText("Fone:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnContato.add(lbFone, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnContato.add(txtFone, gridBagConstraints);

        lbCelular1.setText("Celular 1:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnContato.add(lbCelular1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnContato.add(txtCelular1, gridBagConstraints);

        lbCelular2.setText("Celular 2:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnContato.add(lbCelular2, gridBagConstraints);

        // Despite its name, lbCelular3 captions the copy e-mail text area in row 6, and lbCelular4
        // and lbCelular5 caption the third mobile and the main e-mail.
        lbCelular3.setText("e-mail (C. Cópia)*:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnContato.add(lbCelular3, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnContato.add(txtCelular2, gridBagConstraints);

        txtEmail.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtEmailActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnContato.add(txtEmail, gridBagConstraints);

        lbCelular4.setText("Celular 3:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnContato.add(lbCelular4, gridBagConstraints);

        txtCelular3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtCelular3ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnContato.add(txtCelular3, gridBagConstraints);

        lbCelular5.setText("e-mail*:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnContato.add(lbCelular5, gridBagConstraints);

        txtEmailCCopia.setColumns(20);
        txtEmailCCopia.setRows(3);
        jScrollPane2.setViewportView(txtEmailCCopia);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnContato.add(jScrollPane2, gridBagConstraints);

        lbComplemento5.setText(" * campos não é utilizado pelo DataCeres para enviar e-mail");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnContato.add(lbComplemento5, gridBagConstraints);

        // Tab index 1, disabled for new records by atualizarInterface.
        tab.addTab("Contatos", pnContato);

        pnFazendas.setLayout(new GridBagLayout());

        tblFazendas.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblFazendasMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblFazendas);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnFazendas.add(jScrollPane1, gridBagConstraints);

        jPanel8.setLayout(new GridLayout(1, 0));

        btIncluirFazenda.setText("Incluir Fazenda");
        btIncluirFazenda.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btIncluirFazendaActionPerformed(evt);
            }
        });
        jPanel8.add(btIncluirFazenda);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        pnFazendas.add(jPanel8, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 5, 2, 2);
        pnFazendas.add(lbQuantidadeAmostras, gridBagConstraints);

        // Tab index 2, disabled for new records.
        tab.addTab("Fazendas", pnFazendas);

        pnOpcoesAdicionais.setLayout(new GridBagLayout());

        scroll2.setBorder(null);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnOpcoesAdicionais.add(scroll2, gridBagConstraints);

        lbCodIntegracao.setText("Código Integração:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnOpcoesAdicionais.add(lbCodIntegracao, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnOpcoesAdicionais.add(txtCodIntegracao, gridBagConstraints);

        lbCodIntegracao1.setText("Registro MAPA:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnOpcoesAdicionais.add(lbCodIntegracao1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnOpcoesAdicionais.add(txtMapa, gridBagConstraints);

        // lbConvenioPadrao captions the Cobrança row (3), while lbConvenioPadrao3 captions the
        // Convênio row (4), and lbConvenioPadrao2 the Solicitante row (2).
        lbConvenioPadrao.setText("Cobrança Padrão:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnOpcoesAdicionais.add(lbConvenioPadrao, gridBagConstraints);

        txtConvenioPadrao.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnOpcoesAdicionais.add(txtConvenioPadrao, gridBagConstraints);

        btConvenioPadrao.setText("...");
        btConvenioPadrao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btConvenioPadraoActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(0, 0, 0, 2);
        pnOpcoesAdicionais.add(btConvenioPadrao, gridBagConstraints);

        // lbDataCeresPadrao captions row 6, which holds the batch-invoice panel.
        // lbDataCeresPadrao1 captions the checkbox in row 5.
        lbDataCeresPadrao.setText("Opção de faturamento em lote:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnOpcoesAdicionais.add(lbDataCeresPadrao, gridBagConstraints);

        cbDataCeresPadrao.setText("Enviar DataCeres somente após confirmação de pagamento");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnOpcoesAdicionais.add(cbDataCeresPadrao, gridBagConstraints);

        txtCobrancaPadrao.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnOpcoesAdicionais.add(txtCobrancaPadrao, gridBagConstraints);

        btCobrancaPadrao.setText("...");
        btCobrancaPadrao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCobrancaPadraoActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(0, 0, 0, 2);
        pnOpcoesAdicionais.add(btCobrancaPadrao, gridBagConstraints);

        lbConvenioPadrao2.setText("Solicitante Padrão:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnOpcoesAdicionais.add(lbConvenioPadrao2, gridBagConstraints);

        txtSolicitantePadrao.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnOpcoesAdicionais.add(txtSolicitantePadrao, gridBagConstraints);

        btSolicitantePadrao.setText("...");
        btSolicitantePadrao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSolicitantePadraoActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(0, 0, 0, 2);
        pnOpcoesAdicionais.add(btSolicitantePadrao, gridBagConstraints);

        btDellSolicitantePadrao.setText("X");
        btDellSolicitantePadrao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btDellSolicitantePadraoActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(0, 0, 0, 2);
        pnOpcoesAdicionais.add(btDellSolicitantePadrao, gridBagConstraints);

        btDelCobrancaPadrao.setText("X");
        btDelCobrancaPadrao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btDelCobrancaPadraoActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(0, 0, 0, 2);
        pnOpcoesAdicionais.add(btDelCobrancaPadrao, gridBagConstraints);

        btDellConvenioPadrao.setText("X");
        btDellConvenioPadrao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btDellConvenioPadraoActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(0, 0, 0, 2);
        pnOpcoesAdicionais.add(btDellConvenioPadrao, gridBagConstraints);

        lbConvenioPadrao3.setText("Convênio Padrão:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnOpcoesAdicionais.add(lbConvenioPadrao3, gridBagConstraints);

        // Inner row for batch invoicing. Grid columns 0 to 4 hold the month caption, the month
        // spinner, the day caption, the day spinner, and the last/next invoice label that takes
        // the spare width.
        pnOpcoesFatura.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnOpcoesFatura.add(spFaturamentoLoteDia, gridBagConstraints);

        lbConvenioPadrao4.setText("intervalo em meses");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnOpcoesFatura.add(lbConvenioPadrao4, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnOpcoesFatura.add(spFaturamentoLoteMes, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnOpcoesFatura.add(lbUltimaFatura, gridBagConstraints);

        lbConvenioPadrao6.setText("dia do mes de vencimento:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnOpcoesFatura.add(lbConvenioPadrao6, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnOpcoesAdicionais.add(pnOpcoesFatura, gridBagConstraints);

        lbDataCeresPadrao1.setText("DataCeres Padrão:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnOpcoesAdicionais.add(lbDataCeresPadrao1, gridBagConstraints);

        // Tab index 3, disabled for new records.
        tab.addTab("Opções adicionais", pnOpcoesAdicionais);

        pnLaudos.setLayout(new BorderLayout());

        // Each selection change picks which popup the tree shows, so right-click offers actions
        // that fit the selected node.
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evt) {
                treeValueChanged(evt);
            }
        });
        jScrollPane3.setViewportView(tree);

        pnLaudos.add(jScrollPane3, BorderLayout.CENTER);

        // Tab index 4, disabled for new records.
        tab.addTab("Laudos", pnLaudos);

        pnDataCeres.setLayout(new BorderLayout());

        treeDataCeres.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evt) {
                treeDataCeresValueChanged(evt);
            }
        });
        jScrollPane4.setViewportView(treeDataCeres);

        pnDataCeres.add(jScrollPane4, BorderLayout.CENTER);

        // Tab index 5. Its enabled state is set in atualizarUsuariosDataCeres from novo and the
        // remote service status.
        tab.addTab("Usuários DataCeres", pnDataCeres);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(tab, gridBagConstraints);

        tab.getAccessibleContext().setAccessibleName("");
    }// </editor-fold>                        

    /**
     * Save runs in this order: silent document check, required fields, copy every widget into
     * pessoa, insert or update, audit log, then reload from the database and redraw all tabs.
     */
    private void btSalvarActionPerformed(ActionEvent evt) {                                         
        try {
            // validando cpf/cnpj antes de salvar
            valida_cpf_cnpj(false);
            // Set after the document check, so that check runs with the normal cursor. The early
            // returns below still pass through finally, which resets the cursor.
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // validando
            if (this.txtNome.getText().trim().equals("")) {
                JOptionPane.showMessageDialog(null, "Nome inválido!", "Atenção!", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Only the displayed city text is checked. The cidade and estado ids were already
            // written to pessoa when the city was picked.
            if (this.txtLocalizacao.getText().trim().equals("")) {
                JOptionPane.showMessageDialog(null, "Cidade inválida!", "Atenção!", JOptionPane.ERROR_MESSAGE);
                return;
            }
            this.pessoa.setNome(this.txtNome.getText().trim());
            // The combo text maps back to the stored code: "Física" gives F, anything else gives
            // J.
            this.pessoa.setTipo((this.cbTipoPessoa.getSelectedItem().toString().trim().equals("Física") ? "F" : "J"));
            this.pessoa.setBairro(this.txtBairro.getText().trim());
            this.pessoa.setEndereco(this.txtEndereco.getText().trim());
            this.pessoa.setNumero(this.txtNumero.getText().trim());
            this.pessoa.setComplemento(this.txtComplemento.getText().trim());
            this.pessoa.setCep(this.txtCEP.getText().trim());
            this.pessoa.setCliente(this.cbTipoCliente.isSelected());
            this.pessoa.setFornecedor(this.cbTipoFornecedor.isSelected());
            this.pessoa.setCobranca(this.cbTipoCobranca.isSelected());
            this.pessoa.setCod1(this.txtCpf.getText().trim());
            this.pessoa.setCod2(this.txtRg.getText().trim());
            this.pessoa.setRazaosocial(this.txtRazaoSocial.getText().trim());
            this.pessoa.setContato(this.txtContato.getText().trim());
            this.pessoa.setFone(this.txtFone.getText().trim());
            this.pessoa.setCelular(this.txtCelular1.getText().trim());
            this.pessoa.setCelular2(this.txtCelular2.getText().trim());
            this.pessoa.setCelular3(this.txtCelular3.getText().trim());
            this.pessoa.setCodintegracao(this.txtCodIntegracao.getText().trim());
            this.pessoa.setMapa(this.txtMapa.getText().trim());
            // Unlike the other fields, both e-mail values are saved without trimming, so
            // surrounding spaces or line breaks from the text area are kept.
            this.pessoa.setEmail(this.txtEmail.getText());
            this.pessoa.setCcopia(this.txtEmailCCopia.getText());
            this.pessoa.setDataceres_padrao(this.cbDataCeresPadrao.isSelected());
            // The casts need the spinners to hold Integer values, which the default JSpinner
            // number model supplies. A model with another number type would throw
            // ClassCastException here.
            this.pessoa.setFatura_lote_mes((Integer) this.spFaturamentoLoteMes.getValue());
            this.pessoa.setFatura_lote_dia((Integer) this.spFaturamentoLoteDia.getValue());
            if (novo) {
                // The id is drawn from the sequence before the insert. If includeObject then
                // fails, novo stays true and the next attempt draws a new id.
                this.pessoa.setId(this.dao.getSeq());
                this.dao.includeObject(this.pessoa, "pessoa");
                LogUtils.pessoa_incluir(pessoa, MenuApp2.getInstance().getUsuario().getLogin(), dao);
                // After the first insert later saves update this row, and the reload below enables
                // the dependent tabs.
                novo = false;
            } else {
                this.dao.updateObject(this.pessoa, "pessoa?id=eq." + this.pessoa.getId());
                LogUtils.pessoa_alterar(pessoa, MenuApp2.getInstance().getUsuario().getLogin(), dao);
            }
            // Reloads the saved row, so view-derived fields such as names and invoice months
            // reflect the database, then repaints everything. The message says "alterado" for
            // inserts too.
            this.pessoa = Pessoa.carregaPessoa(pessoa.getId(), dao);
            atualizarInterface();
            JOptionPane.showMessageDialog(null, "Registro alterado com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }                                        

    private void txtEmailActionPerformed(ActionEvent evt) {                                        
    }                                       

    /**
     * This runs whenever code selects an item, including during atualizarInterface. It relabels
     * and shows or hides the document fields by person type and pessoa pais, then always clears
     * txtCpf.
     */
    private void cbTipoPessoaActionPerformed(ActionEvent evt) {                                             
        try {
            Formatador formata = new Formatador();
            if (this.cbTipoPessoa.getSelectedItem().equals("Física")) {
                this.lbRuc.setVisible(false);
                this.txtRazaoSocial.setVisible(false);                
                // Only Brazil gets an input mask on txtCpf: CPF for Física, CNPJ for Jurídica. CM
                // and PY only change the captions. For any other country the captions stay as they
                // were.
                if (this.pessoa.getPais().trim().equals("BR")) {
                    formata.formataCPF(this.txtCpf);
                    this.lbCpf.setText("CPF: ");
                    this.lbRg.setText("RG: ");
                } else if (this.pessoa.getPais().trim().equals("CM")){
                    this.lbCpf.setText("-: ");
                    this.lbRg.setText("-: ");
                } else if (this.pessoa.getPais().trim().equals("PY")){
                    this.lbCpf.setText("RUC: ");
                    this.lbRg.setText("-: ");
                }
            } else { //Jurídica
                // Razão social is shown only for Jurídica and is hidden again for Física.
                this.lbRuc.setVisible(true);
                this.txtRazaoSocial.setVisible(true);                
                if (this.pessoa.getPais().trim().equals("BR")) {
                    formata.formataCNPJ(this.txtCpf);
                    this.lbCpf.setText("CNPJ: ");
                    this.lbRg.setText("IE: ");
                } else if (this.pessoa.getPais().trim().equals("CM")){
                    this.lbCpf.setText("---: ");
                    this.lbRg.setVisible(false);
                    this.txtRg.setVisible(false);
                } else if (this.pessoa.getPais().trim().equals("PY")){
                    this.lbCpf.setText("RUC: ");
                    this.lbRg.setVisible(false);
                    this.txtRg.setVisible(false);
                }
            }
            // Clears the number because its mask or meaning may have changed. Callers that want to
            // show a stored number must set it after this handler runs.
            this.txtCpf.setText("");
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }                                            

    private void btCidadeActionPerformed(ActionEvent evt) {                                         
        try {

            // pesquisar cidade
            Cidade cidade = FrmPesquisarCidade.getCidade(this.pessoa.getPais());
            if (cidade != null) {
                this.pessoa.setCidade(cidade.getId());
                this.pessoa.setEstado(cidade.getEstado());
                this.txtLocalizacao.setText(cidade.getNome() + " - " + cidade.getEstado());
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }                                        

    private void txtLocalizacaoActionPerformed(ActionEvent evt) {                                               
    }                                              

    private void btIncluirFazendaActionPerformed(ActionEvent evt) {                                                 
        try {
            // nova fazenda
            FrmEditarFazenda frm = new FrmEditarFazenda(null, this.pessoa);
            frm.setVisible(true);
            atualizarFazendas();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }                                                

    private void tblFazendasMouseClicked(MouseEvent evt) {                                         
        // Only a double click opens the editor. A single click just selects the row.
        if (evt.getClickCount() == 2) {
            FazendasTableModel model = (FazendasTableModel) this.tblFazendas.getModel();
            Fazenda fazenda = model.getValor(this.tblFazendas.getSelectedRow());
            if (fazenda == null) {
                return;
            }
            // editar fazenda
            FrmEditarFazenda frm = new FrmEditarFazenda(fazenda, this.pessoa);
            frm.setVisible(true);
            this.tblFazendas.repaint();
        }
    }                                        

    private void btCancelarActionPerformed(ActionEvent evt) {                                           
        // Closing discards edits that were not saved in the widgets. Values already written to
        // pessoa by lookup buttons are not undone.
        if (dialog == null) {
            MenuApp2.getInstance().closeTab();
        } else {
            this.dialog.setVisible(false);
            this.dialog.dispose();
        }
    }                                          

    private void menuIncluirLaudoPadraoActionPerformed(ActionEvent evt) {                                                       
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // With nothing selected the handler does nothing. The menu is attached only to
            // analysis nodes.
            if (this.tree.isSelectionEmpty()) {

            } else {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.tree.getLastSelectedPathComponent();
                // Only an analysis node can receive a model. The popup for model nodes offers only
                // deletion.
                if (Analise.class.isInstance(no.getUserObject())) {
                    Analise analise = (Analise) no.getUserObject();
                    // pesquisar novo modelo
                    Laudomodelo_elleren laudo = FrmPesquisar.getLaudosModelo(analise.getId());
                    if (laudo == null) {
                        return;
                    }
                    // The duplicate check uses the analysis's own list and relies on
                    // Laudomodelo_elleren equality. A model added earlier in this session returns
                    // here without a second insert.
                    if (analise.getLaudos_modelo().contains(laudo)) {
                        return;
                    }
                    analise.getLaudos_modelo().add(laudo);
                    // marcando a nova permissao
                    LaudoModelo_elleren_pessoa novo = new LaudoModelo_elleren_pessoa();
                    novo.setId(dao.getSeq());
                    novo.setPessoa(pessoa.getId());
                    novo.setLaudomodelo_elleren(laudo.getId());
                    dao.includeObject(novo, "laudomodelo_elleren_pessoa");
                    // atualizando a arvore
                    DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
                    DefaultMutableTreeNode noModelo = new DefaultMutableTreeNode(laudo);
                    // The node is appended to the analysis's children through the model, so the
                    // tree updates without being rebuilt from the database.
                    model.insertNodeInto(noModelo, no, no.getChildCount());
                    this.tree.repaint();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }                                                      

    private void menuExcluirLaudoPadraoActionPerformed(ActionEvent evt) {                                                       
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (this.tree.isSelectionEmpty()) {
                return;
            }
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.tree.getLastSelectedPathComponent();
            DefaultMutableTreeNode noPai = (DefaultMutableTreeNode) no.getParent();
            // Only model nodes can be deleted. An analysis node or the hidden root returns
            // quietly.
            if (!Laudomodelo_elleren.class.isInstance(no.getUserObject())) {
                return;
            }
            Laudomodelo_elleren modelo = (Laudomodelo_elleren) no.getUserObject();
            if (modelo == null) {
                return;
            }
            // confirmar exclusao
            if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(),
                    "Deseja excluir modelo?", "Confirmar", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            // removendo a permissao
            String query = "laudomodelo_elleren_pessoa?pessoa=eq." + pessoa.getId()
                    + "&laudomodelo_elleren=eq." + modelo.getId();
            // Looks up the link row for this pessoa and model. If none is found, nothing is
            // deleted, the node stays, and no message is shown.
            List<LaudoModelo_elleren_pessoa> x = Arrays.asList(dao.listObject(LaudoModelo_elleren_pessoa[].class, query));
            if (!x.isEmpty()) {
                // Only the first matching link row is deleted. If duplicate link rows exist, the
                // model still applies afterward even though its node is removed.
                dao.excludeObject(x.get(0), "laudomodelo_elleren_pessoa?id=eq." + x.get(0).getId());
                DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
                model.removeNodeFromParent(no);
                this.tree.repaint();
                JOptionPane.showMessageDialog(null, "Modelo excluído!", "OK!", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }                                                      

    private void treeValueChanged(TreeSelectionEvent evt) {                                  
        try {
            // When the selection is cleared, the last attached popup stays in place until another
            // node is selected.
            if (!this.tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.tree.getLastSelectedPathComponent();
                if (Analise.class.isInstance(no.getUserObject())) {
                    this.tree.setComponentPopupMenu(this.popLaudosPadroes);
                } else if (Laudomodelo_elleren.class.isInstance(no.getUserObject())) {
                    this.tree.setComponentPopupMenu(this.popLaudoPadrao);
                } else {
                    this.tree.setComponentPopupMenu(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }                                 

    private void treeDataCeresValueChanged(TreeSelectionEvent evt) {                                           
        try {
            if (!this.treeDataCeres.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.treeDataCeres.getLastSelectedPathComponent();
                // The root is recognised by its exact text "Usuários", set in
                // atualizarUsuariosDataCeres. The two strings must stay identical.
                if (no.getUserObject().equals("Usuários")) {
                    this.treeDataCeres.setComponentPopupMenu(this.popUsuariosDataCeres);
                } else if (Dataceres_usuario_pessoa.class.isInstance(no.getUserObject())) {
                    this.treeDataCeres.setComponentPopupMenu(this.popUsuarioDataCeres);
                } else {
                    this.treeDataCeres.setComponentPopupMenu(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }                                          

    private void menuIncluirUsuarioDataCeresActionPerformed(ActionEvent evt) {                                                            
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The popup for this action is attached only while the root is selected. This check
            // just guards against an empty selection.
            if (!this.treeDataCeres.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.treeDataCeres.getLastSelectedPathComponent();
                
                // Explains that registered e-mails gain access to this person's pedidos, and asks
                // for confirmation before prompting for an address.
                if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(),
                        "O DataCeres vincula os envios de informações a e-mail(s) préviamente cadastrados aqui.\n"
                        + "Esses terão permissão para acessar pedidos dessa pessoa na plataforma.\n"
                        + "Deseja cadastrar um e-mail agora?",
                        "DataCeres cadastro de e-mail!",
                        JOptionPane.YES_NO_OPTION
                ) == JOptionPane.YES_OPTION){
                    // adicionar nova permissao
                    String tmp = JOptionPane.showInputDialog(MenuApp2.getInstance(), "Digite o e-mail:");
                    // A cancelled input gives null, which becomes "", and the e-mail check below
                    // rejects it. Leading and trailing spaces are removed first.
                    tmp = tmp == null ? "" : tmp.trim();
                    if (tmp.contains(",") || tmp.contains(";")){ // apenas um e-mail por vez
                        throw new Exception(tmp + " não é um email válido!");
                    } else if (!FormatadorHTML.isValidEmail(tmp)){
                        throw new Exception(tmp + " não é um email válido!");
                    }
                    
                    // buscar usuario no dataceres
                    String id_dataceres = dao_dataceres.func_get_usuario(tmp, tmp);
                    Dataceres_usuario_pessoa novo = new Dataceres_usuario_pessoa();
                    novo.setId(dao.getSeq());
                    novo.setPessoa(pessoa.getId());
                    novo.setId_dataceres(id_dataceres);
                    dao.includeObject(novo,"dataceres_usuario_pessoa");
                    
                    JOptionPane.showMessageDialog(null, 
                            "e-mail registrado no DataCeres!\n"
                            + "O acesso ocorrerá para os pedidos enviados a partir de agora.\n"
                            + "Para liberar pedidos anteriores clicar no usuário e na seguinte opção:\n"
                            + "\"Liberar todos o pedidos para esse usuario\"", 
                            "OK!", 
                            JOptionPane.INFORMATION_MESSAGE);
                    
                    // Rebuilds the tree so the new link appears, with the icon chosen by the
                    // renderer.
                    atualizarUsuariosDataCeres();
                }

            } 
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }                                                           

    private void menuExcluirUsuarioDataCeresActionPerformed(ActionEvent evt) {                                                            
        try {
            if (!this.treeDataCeres.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.treeDataCeres.getLastSelectedPathComponent();
                // Only a user node can be deleted. The popup with this item is attached only to
                // such nodes.
                if (Dataceres_usuario_pessoa.class.isInstance(no.getUserObject())){
                    Dataceres_usuario_pessoa usuario = (Dataceres_usuario_pessoa) no.getUserObject();
                    
                    if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(),
                        "O DataCeres irá remover o email e as permissão a todos os pedidos vinculuados a pessoa ("
                                + pessoa.getNome() + ") para o e-mail : "+ usuario.getView_dataceres_email() +".\n"
                                + "Confirma essa ação?",
                        "Excluir e-mail!",
                        JOptionPane.YES_NO_OPTION
                    ) == JOptionPane.YES_OPTION){
                        // The wait cursor is set only after confirmation, so the dialog shows the
                        // normal pointer.
                        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                        // obtendo todos os pedidos para esse usuario
                        List<Pedido> pedidos = Arrays.asList(dao.listObject(Pedido[].class, 
                            "view_pedido?or=(cliente.eq."+pessoa.getId()
                                    + ",solicitante.eq."+pessoa.getId()
                                    + ")&dataceres_id=not.is.null")
                        );                    

                        // sincronizar codigos dos pedidos para serem alterados no DataCeres.
                        List<String> pedidos_id = new ArrayList<String>();
                        // Keeps each remote pedido id once, in first-seen order, with a linear
                        // contains check for each pedido. For example, ids A, A, B become [A, B].
                        // Permissions are revoked remotely before the local link row is deleted,
                        // so a remote failure leaves the link in place.
                        for (Pedido pedido : pedidos) {
                            if (!pedidos_id.contains(pedido.getDataceres_id())) {
                                pedidos_id.add(pedido.getDataceres_id());
                            }
                        }
                        
                        // enviar alteracoes para o dataceres
                        dao_dataceres.func_excluir_permissoes_pedidos(pedidos_id, usuario.getId_dataceres());
                        
                        // excluindo email
                        dao.excludeObject(usuario, "dataceres_usuario_pessoa?id=eq." + usuario.getId());

                        // The count shown is the number of pedidos fetched, not of unique remote
                        // ids. In the A, A, B case it reports 3.
                        JOptionPane.showMessageDialog(null, 
                                "Dados atualizados no DataCeres!\n" + pedidos.size() + "(s) pedidos sincronizados!",
                                "OK!", 
                                JOptionPane.INFORMATION_MESSAGE);
                        
                        // Reloads the tree so the deleted link disappears.
                        atualizarUsuariosDataCeres();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }                                                           

    /**
     * Grants the selected user access to every pedido of this pessoa that already has a remote id,
     * whether the pessoa is its cliente or its solicitante. The local link row is not changed.
     */
    private void menuAddPermissoesUsuarioDataCeresActionPerformed(ActionEvent evt) {                                                                  
        try {
            if (!this.treeDataCeres.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.treeDataCeres.getLastSelectedPathComponent();
                if (Dataceres_usuario_pessoa.class.isInstance(no.getUserObject())){
                    Dataceres_usuario_pessoa usuario = (Dataceres_usuario_pessoa) no.getUserObject();
                    
                    if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(),
                        "O DataCeres irá conceder permissão a todos os pedidos vinculuados a pessoa ("
                                + pessoa.getNome() + ") para o e-mail : "+ usuario.getView_dataceres_email() +".\n"
                                + "Confirma essa ação?",
                        "DataCeres adicionar permissões de e-mail!",
                        JOptionPane.YES_NO_OPTION
                    ) == JOptionPane.YES_OPTION){
                        // The wait cursor starts after confirmation. finally resets it on every
                        // path.
                        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                        // obtendo todos os pedidos para esse usuario
                        List<Pedido> pedidos = Arrays.asList(dao.listObject(Pedido[].class, 
                            "view_pedido?or=(cliente.eq."+pessoa.getId()
                                    + ",solicitante.eq."+pessoa.getId()
                                    + ")&dataceres_id=not.is.null")
                        );                    

                        // sincronizar codigos dos pedidos para serem alterados no DataCeres.
                        List<String> pedidos_id = new ArrayList<String>();
                        // Same order-keeping de-duplication as in the delete handler, so each
                        // remote pedido id is sent once.
                        for (Pedido pedido : pedidos) {
                            if (!pedidos_id.contains(pedido.getDataceres_id())) {
                                pedidos_id.add(pedido.getDataceres_id());
                            }
                        }
                        // enviar alteracoes para o dataceres
                        dao_dataceres.func_inserir_permissoes_pedidos(pedidos_id, usuario.getId_dataceres());

                         // The count is the number of fetched pedidos, including any that share a
                         // remote id.
                         JOptionPane.showMessageDialog(null, 
                                 "Dados atualizados no DataCeres!\n" + pedidos.size() + "(s) pedidos sincronizados!",
                                 "OK!", 
                                 JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }                                                                 

    /**
     * Revokes the selected user's access to every remotely linked pedido of this pessoa but keeps
     * the link row, so future access can be granted again.
     */
    private void menuRemoverPermissoesUsuarioDataCeresActionPerformed(ActionEvent evt) {                                                                      
        try {
            if (!this.treeDataCeres.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.treeDataCeres.getLastSelectedPathComponent();
                if (Dataceres_usuario_pessoa.class.isInstance(no.getUserObject())){
                    Dataceres_usuario_pessoa usuario = (Dataceres_usuario_pessoa) no.getUserObject();
                    
                    if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(),
                        "O DataCeres irá remover permissão a todos os pedidos vinculuados a pessoa ("
                                + pessoa.getNome() + ") para o e-mail : "+ usuario.getView_dataceres_email() +".\n"
                                + "Confirma essa ação?",
                        "DataCeres remover permissões de e-mail!",
                        JOptionPane.YES_NO_OPTION
                    ) == JOptionPane.YES_OPTION){
                        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                        // obtendo todos os pedidos para esse usuario
                        List<Pedido> pedidos = Arrays.asList(dao.listObject(Pedido[].class, 
                            "view_pedido?or=(cliente.eq."+pessoa.getId()
                                    + ",solicitante.eq."+pessoa.getId()
                                    + ")&dataceres_id=not.is.null")
                        );                    

                        // sincronizar codigos dos pedidos para serem alterados no DataCeres.
                        List<String> pedidos_id = new ArrayList<String>();
                        // Same order-keeping de-duplication of remote pedido ids as in the other
                        // two handlers.
                        for (Pedido pedido : pedidos) {
                            if (!pedidos_id.contains(pedido.getDataceres_id())) {
                                pedidos_id.add(pedido.getDataceres_id());
                            }
                        }
                        // enviar alteracoes para o dataceres
                        dao_dataceres.func_excluir_permissoes_pedidos(pedidos_id, usuario.getId_dataceres());

                        // The reported number is pedidos.size(), not the number of unique ids
                        // sent.
                        JOptionPane.showMessageDialog(null, 
                                "Dados atualizados no DataCeres!\n" + pedidos.size() + "(s) pedidos sincronizados!",
                                "OK!", 
                                JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }                                                                     

    private void txtCEPFocusLost(FocusEvent evt) {                                 
    }                                

    private void txtNomeActionPerformed(ActionEvent evt) {                                        
    }                                       

    private void txtNomeFocusLost(FocusEvent evt) {                                  
        // Updates the header only for a non-empty name. Clearing the name leaves the previous
        // header text.
        if (!this.txtNome.getText().trim().equals("")){
            this.lb.setText("Editando: " + this.txtNome.getText().trim());
        }
    }                                 

    private void txtCEPActionPerformed(ActionEvent evt) {                                       
        
    }                                      

    /**
     * Checks the document in txtCpf. msg true shows dialogs, as on focus loss; msg false stays
     * silent, as in btSalvar. An invalid or already-used number is blanked, and any exception is
     * only printed.
     */
    private void valida_cpf_cnpj(boolean msg) {
        try {
            // replicado no evento ao clicar no botão de pesquisa do cpf

            if (this.txtCpf.getText() != null && this.txtCpf.getText().trim().equals(this.pessoa.getCod1())) {
                // o usuário não mudou o cpf, ja foi validado ao ser inserido no banco anteriormente.
                return;
            }

            // validar CPF ou CNPJ se o pais for brasil
            if (this.pessoa.getPais().trim().equals("BR")) {

                // The check uses the stored pessoa tipo, not the combo. Validation by checksum
                // runs only for Brazil; other countries go straight to the duplicate check.
                if (this.pessoa.getTipo().equals("F")) {
                    if (Validador.validaCPF(this.txtCpf.getText().trim())) {
                        this.txtCpf.setForeground(MenuApp2.COR_ICONES);
                    } else {
                        this.txtCpf.setText("");
                        this.txtCpf.setForeground(Color.RED);
                        if (msg){
                            JOptionPane.showMessageDialog(null, "CPF inválido!", "Atenção", JOptionPane.INFORMATION_MESSAGE);
                        }
                    }
                } else if (this.pessoa.getTipo().equals("J")) {
                    if (Validador.validaCNPJ(this.txtCpf.getText().trim())) {
                        this.txtCpf.setForeground(MenuApp2.COR_ICONES);
                    } else {
                        this.txtCpf.setText("");
                        this.txtCpf.setForeground(Color.RED);
                        if (msg){
                            JOptionPane.showMessageDialog(null, "CNPJ inválido!", "Atenção", JOptionPane.INFORMATION_MESSAGE);
                        }
                    }
                }
            }

            // verificar se ja consta no banco de dados
            String cpfSemMascara = this.txtCpf.getText().trim().replaceAll("\\D", "");
            // Strips non-digits only to decide whether anything was typed. For example "12.345"
            // gives "12345", so the lookup runs; a value with no digits skips it.
            if (!cpfSemMascara.equals("")) {
                // The lookup compares cod1 with the trimmed text including its mask characters, so
                // only values stored in the same format match. Any hit blanks the field. The
                // record's own number never gets here unchanged, because the early return already
                // handled that case.
                List<Pessoa> cpfEncontrado = Arrays.asList(dao.listObject(Pessoa[].class, "pessoa?cod1=eq." + this.txtCpf.getText().trim()));
                if (!cpfEncontrado.isEmpty()) {
                    if (msg){
                        JOptionPane.showMessageDialog(null, "Já consta no sistema esse código!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                    }
                    this.txtCpf.setText("");
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * retorna apenas os digitos do campo
     */
    private static String retirarCaracteresEspeciais(String campo) {
        // Returns "" when campo is null, since the NullPointerException is caught.
        // Character.isDigit also accepts Unicode digits outside 0-9. For example "12.345-678"
        // gives "12345678".
        String temp = "";
        try {
            char[] caracteres = campo.toCharArray();
            StringBuilder sb = new StringBuilder();
            for (Character caracter : caracteres) {
                if (Character.isDigit(caracter)) {
                    sb.append(caracter);
                }
            }
            temp = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    private void btnPesquisaCepActionPerformed(ActionEvent evt) {                                               
        try {
            // Checks the digits only, because the mask leaves separators in an empty field. The
            // lookup receives the masked text.
            if (retirarCaracteresEspeciais(this.txtCEP.getText().trim()).equals("")) {
                JOptionPane.showMessageDialog(null, "Informe o CEP antes de pesquisar!", "Atenção!", JOptionPane.INFORMATION_MESSAGE);
            } else {                               
                // obtendo os dados da API
                HashMap dadosCep = DadosAPI.viaCEP(this.txtCEP.getText().trim(), ElleRen.DAO_CERES_);
                // A null result leaves every field unchanged. Otherwise the "logradouro" and
                // "bairro" entries overwrite street and district, and the optional "Cidade" entry
                // also sets the city in pessoa.
                if (dadosCep != null){
                    this.txtEndereco.setText(dadosCep.get("logradouro").toString());
                    this.txtBairro.setText(dadosCep.get("bairro").toString());
                    Cidade cidade = (Cidade) dadosCep.get("Cidade");
                    // recebendo o resultado da pesquisa
                    if (cidade != null) {
                        this.pessoa.setCidade(cidade.getId());
                        this.pessoa.setEstado(cidade.getEstado());
                        this.txtLocalizacao.setText(cidade.getNome() + " - " + cidade.getEstado());
                    }
                }
            }
        } catch (Exception ex) {
            // Lookup errors are only printed. The user gets no dialog, unlike the other buttons.
            ex.printStackTrace();
        }
    }                                              

    private void txtCelular3ActionPerformed(ActionEvent evt) {                                            
    }                                           

    /**
     * Opens the help for this panel, which is passed as the context.
     */
    private void btAjudaActionPerformed(ActionEvent evt) {                                        
        // ajuda online do usuario
        Ajuda.get(this);
    }                                       

    /**
     * Stores the chosen convênio id and name in pessoa immediately. They reach the database only
     * when btSalvar runs.
     */
    private void btConvenioPadraoActionPerformed(ActionEvent evt) {                                                 
        try {
            // pesquisar convenio
            Convenio convenio = FrmPesquisar.getConvenio();
            this.txtConvenioPadrao.setText(convenio.getNome());
            this.pessoa.setConvenio(convenio.getId());
            this.pessoa.setView_convenio_nome(convenio.getNome());
        } catch (Exception e) {
            e.printStackTrace();
            this.setCursor(null);
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }                                                

    /**
     * Sets the default billing person in pessoa. The id is persisted by btSalvar, and the name
     * only feeds the read-only field.
     */
    private void btCobrancaPadraoActionPerformed(ActionEvent evt) {                                                 
        try {
            // pesquisar pessoa de cobranca
            Pessoa cobranca = FrmPesquisar.getPessoa();
            this.txtCobrancaPadrao.setText(cobranca.getNome());
            this.pessoa.setPessoacobranca(cobranca.getId());
            this.pessoa.setView_cobranca_nome(cobranca.getNome());
        } catch (Exception e) {
            e.printStackTrace();
            this.setCursor(null);
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }                                                

    /**
     * Sets the default requesting person in pessoa, which is saved later by btSalvar.
     */
    private void btSolicitantePadraoActionPerformed(ActionEvent evt) {                                                    
        try {
            // pesquisar solicitante
            Pessoa solicitante = FrmPesquisar.getPessoa();
            this.txtSolicitantePadrao.setText(solicitante.getNome());
            this.pessoa.setPessoasolicitante(solicitante.getId());
            this.pessoa.setView_solicitante_nome(solicitante.getNome());
        } catch (Exception e) {
            e.printStackTrace();
            this.setCursor(null);
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }                                                   

    /**
     * Clears the default solicitante. The id becomes null and the displayed name "", and the
     * removal is stored on the next save.
     */
    private void btDellSolicitantePadraoActionPerformed(ActionEvent evt) {                                                        
        try {
            this.txtSolicitantePadrao.setText("");
            this.pessoa.setPessoasolicitante(null);
            this.pessoa.setView_solicitante_nome("");
        } catch (Exception e) {
            e.printStackTrace();
            this.setCursor(null);
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }                                                       

    /**
     * Clears the default billing person in the same way; nothing reaches the database before
     * btSalvar.
     */
    private void btDelCobrancaPadraoActionPerformed(ActionEvent evt) {                                                    
        try {
            this.txtCobrancaPadrao.setText("");
            this.pessoa.setPessoacobranca(null);
            this.pessoa.setView_cobranca_nome("");
        } catch (Exception e) {
            e.printStackTrace();
            this.setCursor(null);
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }                                                   

    /**
     * Clears the default convênio; it is persisted only by the next save.
     */
    private void btDellConvenioPadraoActionPerformed(ActionEvent evt) {                                                     
        try {
            this.txtConvenioPadrao.setText("");
            this.pessoa.setConvenio(null);
            this.pessoa.setView_convenio_nome("");
        } catch (Exception e) {
            e.printStackTrace();
            this.setCursor(null);
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }                                                    

    /**
     * Opens the editor for the selected linked user, then rebuilds the tree from the database, so
     * status changes show in the icons.
     */
    private void menuEditarUsuarioDataCeresActionPerformed(ActionEvent evt) {                                                           
        try {
            if (!this.treeDataCeres.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.treeDataCeres.getLastSelectedPathComponent();
                if (Dataceres_usuario_pessoa.class.isInstance(no.getUserObject())){
                    Dataceres_usuario_pessoa usuario = (Dataceres_usuario_pessoa) no.getUserObject();
                    // The tree is rebuilt once setVisible returns, so it shows the link state at
                    // that moment.
                    SubUsuarioDataCeres sub = new SubUsuarioDataCeres(usuario);
                    sub.setVisible(true);
                    atualizarUsuariosDataCeres();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }                                                          

    /**
     * Explicit check button. It does the same as valida_cpf_cnpj with messages on, and for a valid
     * Brazilian CNPJ it also pre-fills the form from the CNPJ lookup.
     */
    private void btCpfCnpjActionPerformed(ActionEvent evt) {                                          
        
        try {
            // Usuário ja foi validado anterioremente ao salvar os dados no banco de dados.
            if (this.txtCpf.getText() != null && this.txtCpf.getText().trim().equals(this.pessoa.getCod1())) {
                // An unchanged stored number was already checked when it was saved, so no lookup
                // or duplicate check runs.
                return;
            }

            // validar CPF ou CNPJ se o pais for brasil
            if (this.pessoa.getPais().trim().equals("BR")) {                

                // CPF apenas validado localmente
                if (this.pessoa.getTipo().equals("F")) {
                    // A CPF is only checked by checksum; no external lookup follows.
                    if (Validador.validaCPF(this.txtCpf.getText().trim())) {
                        this.txtCpf.setForeground(MenuApp2.COR_ICONES);
                    } else {
                        this.txtCpf.setText("");
                        this.txtCpf.setForeground(Color.RED);
                        JOptionPane.showMessageDialog(null, "CPF inválido!", "Atenção", JOptionPane.INFORMATION_MESSAGE);
                    }
                } else if (this.pessoa.getTipo().equals("J")) {// Consulta de CNPJ em serviço online
                    // The CNPJ lookup runs only after the checksum passes. An invalid number is
                    // blanked before any network call.
                    if (Validador.validaCNPJ(this.txtCpf.getText().trim())) {
                        this.txtCpf.setForeground(MenuApp2.COR_ICONES);
                        
                        // obtendo os dados da API
                        HashMap dadosCNPJ = DadosAPI.viaCNPJ(this.txtCpf.getText().trim());
                        // A null result means no company was found. The user is told and no field
                        // changes.
                        if (dadosCNPJ != null) {
                            
                            this.txtNome.setText(dadosCNPJ.get("nome").toString());
                            this.txtFone.setText(dadosCNPJ.get("telefone").toString());

                            // The CEP, address parts and razão social are overwritten from the
                            // result. The city is not set here, so btCidade or the CEP lookup is
                            // still needed before saving.
                            this.txtCEP.setText(dadosCNPJ.get("cep").toString());                            
                            this.txtBairro.setText(dadosCNPJ.get("bairro").toString());
                            this.txtEndereco.setText(dadosCNPJ.get("endereco").toString());
                            this.txtNumero.setText(dadosCNPJ.get("numero").toString());
                            this.txtComplemento.setText(dadosCNPJ.get("complemento").toString());

                            this.txtRazaoSocial.setText(dadosCNPJ.get("razaoSocial").toString()); 
                        } else {
                            JOptionPane.showMessageDialog(null, "O CNPJ não foi encontrado.", "Atenção!", JOptionPane.INFORMATION_MESSAGE);
                        } 
                    } else {
                        this.txtCpf.setText("");
                        this.txtCpf.setForeground(Color.RED);
                        JOptionPane.showMessageDialog(null, "CNPJ inválido!", "Atenção", JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }

            // verificar no banco de dados local
            String cpfSemMascara = this.txtCpf.getText().trim().replaceAll("\\D", "");
            // Same duplicate check as valida_cpf_cnpj, always with a warning. It runs after any
            // CNPJ pre-fill, so a duplicate blanks the number but keeps the pre-filled fields.
            if (!cpfSemMascara.equals("")) {
                List<Pessoa> cpfEncontrado = Arrays.asList(dao.listObject(Pessoa[].class, "pessoa?cod1=eq." + this.txtCpf.getText().trim()));
                if (!cpfEncontrado.isEmpty()) {
                    JOptionPane.showMessageDialog(null, "Já consta no sistema esse código!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                    this.txtCpf.setText("");
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
 
    }                                         

    /**
     * Leaving the document field validates it with messages shown.
     */
    private void txtCpfFocusLost(FocusEvent evt) {                                 
        valida_cpf_cnpj(true);
    }                                

    /**
     * controlador de exibição de dados do objeto Pessoa
     * exibindo lista de fazendas
     */
    private class FazendasTableModel extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            try {                
                // Row index maps straight to the outer fazendas list. Columns 0, 1 and 2 give
                // name, owner and city name, matching the header order in FazendasColumnModel.
                Fazenda fazenda = FrmPessoaEditar.this.fazendas.get(rowIndex);
                switch (columnIndex) {
                    case 0:
                        return fazenda.getNome();
                    case 1:
                        return(fazenda.getProprietario()) ;
                    case 2:
                        return (fazenda.getView_cidade_nome());

                }
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
            }
            // Reached for any column outside 0 to 2 or after an error, which shows a dialog. The
            // renderer shows null as empty text.
            return null;
        }

        @Override
        public int getRowCount() {
            // Reads the current field each time, so the count follows atualizarFazendas without
            // notifying the table.
            return FrmPessoaEditar.this.fazendas.size();
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        /**
         * Used by the double-click handler and by the renderer. An index of -1, meaning no
         * selection, is passed straight to List.get.
         */
        public Fazenda getValor(int rowIndex) {
            return FrmPessoaEditar.this.fazendas.get(rowIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Cells are never edited in place. Changes go through the FrmEditarFazenda dialog.
            return false;
        }
    }

    /**
     * Título das colunas
     */
    private class FazendasColumnModel extends DefaultTableColumnModel {

        public FazendasColumnModel() {
            // Model indices 0 to 2 must match the switch in FazendasTableModel.getValueAt. Each
            // column gets a minimum width of 20 pixels.
            addColumn(criaColuna(0, "Nome", 20));
            addColumn(criaColuna(1, "Proprietário", 20));
            addColumn(criaColuna(2, "Município", 20));
        }

        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            // A null header renderer makes the table header's default renderer draw the title.
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            // Each column gets its own renderer instance, all of the same class.
            col.setCellRenderer(new FazendasCellRenderer());
            return col;
        }
    }

    /**
     * formato de exibição em cada celula
     */
    private class FazendasCellRenderer extends DefaultTableCellRenderer {

        public FazendasCellRenderer() {

        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The cast needs tblFazendas to hold a FazendasTableModel, which atualizarFazendas
            // always installs.
            FazendasTableModel model = (FazendasTableModel) table.getModel();
            // recebendo os dados da fazenda
            Fazenda fazenda = model.getValor(row);
            // A new JTextArea is built on every paint of every cell. It wraps long text over two
            // rows, which the doubled row height fits.
            JTextArea cel = new JTextArea();
            cel.setText(value == null ? "" : String.valueOf(value));
            cel.setLineWrap(true);
            cel.setRows(2);
            if (isSelected) {
                cel.setBackground(FrmPessoaEditar.this.tblFazendas.getSelectionBackground());
            } else {
                // Even rows are white and odd rows light grey (245). For unselected rows
                // MyTable.prepareRenderer runs afterward and repaints odd rows with 250.
                Color colour = (row % 2 == 0) ? Color.WHITE : new Color(245, 245, 245);
                cel.setBackground(colour);
            }
            return cel;
        }
    }

    /**
     * Table subclass used for tblFazendas to stripe rows after each cell renderer has run.
     */
    private class MyTable extends JTable {

        public MyTable() {
        }

        public MyTable(TableModel model) {
            super(model);
        }

        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);
            // colorir em cinza claro linhas impares.
            if (!c.getBackground().equals(this.getSelectionBackground())) {
                // Striping applies only when the cell background is not the selection color, so
                // selected rows keep their highlight. Odd rows get grey 250 and even rows white.
                Color colour = (row % 2 == 0) ? Color.WHITE : new Color(250, 250, 250);
                c.setBackground(colour);
            }
            return c;
        }
    }

    /**
     * Shared renderer for both trees. It picks the icon and text by the type of the node's user
     * object, and String nodes such as the roots keep the default look.
     */
    private class TreeCellRenderer extends DefaultTreeCellRenderer {

        public TreeCellRenderer() {
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // The super call sets selection colors and the default text and icon. The branches
            // below override them only for known types.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) value;
            // Nodes without a user object keep the default rendering.
            if (no.getUserObject() == null) {
                return this;
            }
            if (Analise.class.isInstance(no.getUserObject())) {
                Analise x = (Analise) no.getUserObject();
                this.setIcon(MenuApp2.ICON_ANALISE);
                this.setText(x.toString());
            } else if (Dataceres_usuario_pessoa.class.isInstance(no.getUserObject())) {
                Dataceres_usuario_pessoa x = (Dataceres_usuario_pessoa) no.getUserObject();
                // The user icon shows whether the link is active according to linkON.
                this.setIcon(x.linkON() ? MenuApp2.ICON_CLOUD_USER : MenuApp2.ICON_CLOUD_USER_BLOC);
                this.setText(x.toString());
            } else if (Laudomodelo_elleren.class.isInstance(no.getUserObject())) {
                Laudomodelo_elleren x = (Laudomodelo_elleren) no.getUserObject();
                this.setText(x.getDescricao());
                // Only "EXCEL" and "JASPER" change the icon. Other model types keep the default
                // icon chosen by the super call.
                if (x.getTipo().equals("EXCEL")) {
                    this.setIcon(MenuApp2.ICON_FILE_EXCEL);                            
                } else if (x.getTipo().equals("JASPER")) {
                    this.setIcon(MenuApp2.ICON_FILE_JASPER);
                }
            }
            return this;
        }
    }
    /**
     * Widget fields assigned by initComponents. Everything else in the panel reaches the UI
     * through them.
     */
    private JButton btAjuda;
    private JButton btCancelar;
    private JButton btCidade;
    private JButton btCobrancaPadrao;
    private JButton btConvenioPadrao;
    private JButton btCpfCnpj;
    private JButton btDelCobrancaPadrao;
    private JButton btDellConvenioPadrao;
    private JButton btDellSolicitantePadrao;
    private JButton btIncluirFazenda;
    private JButton btSalvar;
    private JButton btSolicitantePadrao;
    private JButton btnPesquisaCep;
    private JCheckBox cbDataCeresPadrao;
    private JCheckBox cbTipoCliente;
    private JCheckBox cbTipoCobranca;
    private JCheckBox cbTipoFornecedor;
    private JComboBox<String> cbTipoPessoa;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JSeparator jSeparator1;
    private JLabel lb;
    private JLabel lbBairro;
    private JLabel lbCelular1;
    private JLabel lbCelular2;
    private JLabel lbCelular3;
    private JLabel lbCelular4;
    private JLabel lbCelular5;
    private JLabel lbCidade;
    private JLabel lbCodIntegracao;
    private JLabel lbCodIntegracao1;
    private JLabel lbComplemento1;
    private JLabel lbComplemento5;
    private JLabel lbContato;
    private JLabel lbConvenioPadrao;
    private JLabel lbConvenioPadrao2;
    private JLabel lbConvenioPadrao3;
    private JLabel lbConvenioPadrao4;
    private JLabel lbConvenioPadrao6;
    private JLabel lbCpf;
    private JLabel lbDataCeresPadrao;
    private JLabel lbDataCeresPadrao1;
    private JLabel lbEndereco;
    private JLabel lbEndereco1;
    private JLabel lbFone;
    private JLabel lbNome;
    private JLabel lbNumero;
    private JLabel lbPais;
    private JLabel lbQuantidadeAmostras;
    private JLabel lbRg;
    private JLabel lbRuc;
    private JLabel lbTipo;
    private JLabel lbTipoPessoa;
    private JLabel lbUltimaFatura;
    private JMenuItem menuAddPermissoesUsuarioDataCeres;
    private JMenuItem menuEditarUsuarioDataCeres;
    private JMenuItem menuExcluirLaudoPadrao;
    private JMenuItem menuExcluirUsuarioDataCeres;
    private JMenuItem menuIncluirLaudoPadrao;
    private JMenuItem menuIncluirUsuarioDataCeres;
    private JMenuItem menuRemoverPermissoesUsuarioDataCeres;
    private JPanel pnContato;
    private JPanel pnDataCeres;
    private JPanel pnFazendas;
    private JPanel pnLaudos;
    private JPanel pnLocalizacao;
    private JPanel pnOpcoesAdicionais;
    private JPanel pnOpcoesFatura;
    private JPopupMenu popLaudoPadrao;
    private JPopupMenu popLaudosPadroes;
    private JPopupMenu popUsuarioDataCeres;
    private JPopupMenu popUsuariosDataCeres;
    private JScrollPane scroll2;
    private JScrollPane scroll3;
    private JScrollPane scroll4;
    /**
     * Due-day spinner. The constructor sets it to 1, atualizarInterface loads the stored value,
     * and btSalvar reads it back as Integer.
     */
    private JSpinner spFaturamentoLoteDia;
    private JSpinner spFaturamentoLoteMes;
    /**
     * Tab container. Other methods enable or disable tabs by index (1 to 5), so tab order is part
     * of the contract.
     */
    private JTabbedPane tab;
    /**
     * Created as MyTable to get row striping. atualizarFazendas installs its model and its column
     * model.
     */
    private JTable tblFazendas;
    private JTree tree;
    private JTree treeDataCeres;
    private JTextField txtBairro;
    private JFormattedTextField txtCEP;
    private JTextField txtCelular1;
    private JTextField txtCelular2;
    private JTextField txtCelular3;
    private JTextField txtCobrancaPadrao;
    private JTextField txtCodIntegracao;
    private JTextField txtComplemento;
    private JTextField txtContato;
    private JTextField txtConvenioPadrao;
    /**
     * Holds the national document number. Its mask changes with the country and type, and several
     * handlers blank it when validation or the duplicate check fails.
     */
    private JFormattedTextField txtCpf;
    private JTextField txtEmail;
    private JTextArea txtEmailCCopia;
    private JTextField txtEndereco;
    private JTextField txtFone;
    /**
     * Read-only city text. btSalvar uses it as the test for whether a city has been chosen.
     */
    private JTextField txtLocalizacao;
    private JTextField txtMapa;
    private JTextField txtNome;
    private JTextField txtNumero;
    private JTextField txtPais;
    private JTextField txtRazaoSocial;
    private JTextField txtRg;
    private JTextField txtSolicitantePadrao;
    // End of variables declaration                   
}

/*
 * Runs a modal, borderless search dialog that lets the user find one record of a chosen kind and
 * returns it to the caller. A static getter such as getPessoa opens the dialog with a tipo code
 * and waits, because the dialog is modal, until the user picks a row or cancels. Each search
 * starts a ProcessoPesquisa worker thread that builds a filter query from the text fields and the
 * parametros map and fetches 100-row pages through a Paginador. Fetched rows pile up in dados and
 * are shown in a one-column table. The chosen row goes into the static resultado, which the getter
 * then reads and type-checks.
 */
package elleren.utils;

import ceres_fert.Recomendacao;

import ceresonemodel.analise.Amostra;
import ceresonemodel.analise.AmostraControle;
import ceresonemodel.analise.AmostraControleItem;
import ceresonemodel.analise.Analise;
import ceresonemodel.analise.Constante;
import ceresonemodel.analise.CurvaCalibracao;
import ceresonemodel.analise.Laudo;
import ceresonemodel.analise.Orcamento;
import ceresonemodel.analise.Pedido;
import ceresonemodel.analise.RecebimentoAmostra;
import ceresonemodel.analise.Rotina;
import ceresonemodel.cadastro.Convenio;
import ceresonemodel.cadastro.Cultura;
import ceresonemodel.cadastro.Fazenda;
import ceresonemodel.cadastro.Funcionario;
import ceresonemodel.cadastro.Pessoa;
import ceresonemodel.cadastro.Talhao;
import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_CERES_FERT;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.dao.Paginador;
import ceresonemodel.estoque.Estoque;
import ceresonemodel.estoque.Grupo;
import ceresonemodel.estoque.Lote;
import ceresonemodel.estoque.Movimento;
import ceresonemodel.estoque.Produto;
import ceresonemodel.estoque.SubGrupo;
import ceresonemodel.fatura.Fatura;
import ceresonemodel.fatura.FaturaCaixaTipo;
import ceresonemodel.laudomodelo.Laudomodelo_elleren;
import ceresonemodel.users.Cliente;
import ceresonemodel.users.Usuario;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.FormatadorHTML;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import elleren.ElleRen;
import elleren.ParametrosCeres2;
import elleren.visao.MenuApp2;

/**
 * One dialog instance serves a single search session of one tipo. The tipo is fixed at
 * construction, while the paginator and the accumulated rows are reset on each new search.
 */
public class FrmPesquisar extends javax.swing.JDialog {

    /**
     * Search kind, one of the int constants below; it selects the query branch in
     * ProcessoPesquisa.run and which toolbar controls atualizarInterface shows.
     */
    private int tipo;
    /**
     * Data access used by every Paginador except the RECOMENDACAO one, which uses dao_fert
     * instead.
     */
    private DAO_LAB dao;
    /**
     * Used only by the ANALISTA branch, which lists users through the current Cliente instead of
     * paging.
     */
    private DAO_CERES dao_ceres;
    private DAO_CERES_FERT dao_fert;
    /**
     * Codes 1 to 32 below are the accepted tipo values; any other value, including 0, leads to an
     * empty list.
     */
    public static final int ANALISE = 1;
    public static final int RECEBIMENTO_AMOSTRAS = 2;
    public static final int ORCAMENTO = 3;
    public static final int PESSOA = 4;
    public static final int CONVENIO = 5;
    public static final int FAZENDA = 6;
    public static final int CULTURA = 7;
    public static final int PROPRIETARIO = 8;
    public static final int LAUDO_MODELO = 9;
    public static final int ANALISTA = 10;
    public static final int CURVA_CALIBRACAO = 11;
    public static final int CAIXA_TIPO = 12;
    public static final int PEDIDO = 13;
    public static final int AMOSTRA = 14;
    public static final int ROTINA = 15;
    public static final int FATURA = 16;
    public static final int RESPONSAVEL = 17;
    public static final int TALHAO = 18;
    public static final int LAUDO = 19;
    public static final int FUNCIONARIO = 20;
    public static final int GRUPO = 21;
    public static final int SUBGRUPO = 22;
    public static final int CONSTANTE = 23;
    public static final int MOVIMENTO = 24;
    public static final int MOVIMENTO_NUMERO_ANO= 25;
    public static final int ESTOQUE = 26;
    public static final int PESSOA_FORNECEDORES = 27;
    public static final int PRODUTO = 28;
    public static final int LOTE = 29;
    public static final int RECOMENDACAO = 30;
    public static final int AMOSTRA_CONTROLE = 31;
    public static final int AMOSTRA_CONTROLE_ITEM = 32;
    /**
     * Static, so a single slot is shared by all dialogs. The constructor and btCancelar clear it,
     * selecionarDado fills it, and getResultado reads it after the modal dialog closes.
     */
    private static Object resultado;
    /**
     * The content pane's CardLayout, used by setLoadingScreen to flip between the "cardDados" and
     * "cardLoading" panels.
     */
    private CardLayout cl;
    /**
     * Page size passed to every Paginador; each search or "load more" click asks for at most this
     * many further rows.
     */
    private static final int itens_por_pagina = 100;
    /**
     * Null until the first page of a search is fetched; the worker builds it lazily so that
     * btCarregarMais can reuse the same query to fetch the next page.
     */
    private Paginador paginador;
    /**
     * Rows shown in the table, appended to by atualizaList and read by PesquisaTableModel;
     * btPesquisa replaces it with a new list so a new search starts empty.
     */
    private List<Object> dados = new ArrayList();
    /**
     * Extra filter values keyed by name, such as "pessoa", "fazenda", "analise" or "grupo". Types
     * whose branch calls parametros.get need a non-null map here, which the matching static
     * getters always supply.
     */
    HashMap parametros = new HashMap();

    /**
     * Builds the dialog as modal over the main window. It must run initComponents before reading
     * the CardLayout and touching any widget, and it calls atualizarInterface last so the toolbar
     * matches tipo before the dialog is shown.
     */
    public FrmPesquisar(int tipo, HashMap parametros) {
        super(MenuApp2.getInstance());
        this.parametros = parametros;
        this.tipo = tipo;
        this.dao = MenuApp2.getInstance().getDAO_LAB();
        this.dao_ceres = new DAO_CERES(ElleRen.IP);
        this.dao_fert = ElleRen.DAO_CERES_FERT_;
        // Clears the shared static result, so a cancelled or closed dialog leaves getResultado
        // returning null instead of a previous pick.
        this.resultado = null;
        setModal(true);
        initComponents();
        // Valid only after initComponents, which installs the CardLayout on the content pane.
        cl = (CardLayout) getContentPane().getLayout();
        j.setIndeterminate(true);
        j.setStringPainted(true);
        btPesquisa.setIcon(MenuApp2.ICON_PESQUISA);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btCarregarMais.setIcon(MenuApp2.ICON_REPETIR);

        // Columns come only from PesquisaColumnModel, so the table shows a single "Registros"
        // column even though the model reports two.
        tbl.setAutoCreateColumnsFromModel(false);
        tbl.setRowHeight(ParametrosCeres2.getRowHeight());
        tbl.setColumnModel(new PesquisaColumnModel());
        // Pre-fills the year filter with the value from CampoData.getAno, so number/year searches
        // default to that year unless the user edits it.
        txtAno.setText(String.valueOf(CampoData.getAno()));
        atualizarInterface();
    }

    /**
     * Convenience for tipos that need no extra filters; it passes a null parametros map.
     */
    public static void pesquisar(int tipo) {
        pesquisar(tipo, null);
    }

    /**
     * setVisible(true) on a modal dialog blocks until the dialog is hidden, so when this returns
     * the user has already chosen a row or cancelled, and getResultado holds the outcome.
     */
    public static void pesquisar(int tipo, HashMap parametros) {
        FrmPesquisar frm = new FrmPesquisar(tipo, parametros);
        frm.setVisible(true);
    }

    /**
     * The same pattern repeats in the getters below: open the dialog for one tipo, then return the
     * shared result only if it is an instance of the expected class, otherwise null. A cancel, a
     * closed window or a row of another type all yield null.
     */
    public static Pessoa getPessoa() throws Exception {
        pesquisar(PESSOA);
        Object resultado = getResultado();
        if (resultado != null && Pessoa.class.isInstance(resultado)) {
            return (Pessoa) resultado;
        } else {
            return null;
        }
    }
    
    /**
     * Same selection flow as getPessoa, but the PESSOA_FORNECEDORES branch only lists people with
     * fornecedor true and bloqueado false.
     */
    public static Pessoa getFornecedores() throws Exception {
        pesquisar(PESSOA_FORNECEDORES);
        Object resultado = getResultado();
        if (resultado != null && Pessoa.class.isInstance(resultado)) {
            return (Pessoa) resultado;
        } else {
            return null;
        }
    }

    public static Estoque getEstoque() throws Exception {
        pesquisar(ESTOQUE);
        Object resultado = getResultado();
        if (resultado != null && Estoque.class.isInstance(resultado)) {
            return (Estoque) resultado;
        } else {
            return null;
        }
    }

    /**
     * analise must not be null, since its id is read before the dialog opens. The worker later
     * casts the stored id back to Long to filter amostracontrole rows by analise.
     */
    public static AmostraControle getAmostraControle(Analise analise) throws Exception {
        HashMap parametros = new HashMap();
        parametros.put("analise_id", analise.getId());
        pesquisar(AMOSTRA_CONTROLE, parametros);
        Object resultado = getResultado();
        if (resultado != null && AmostraControle.class.isInstance(resultado)) {
            return (AmostraControle) resultado;
        } else {
            return null;
        }
    }

    /**
     * Same flow as getAmostraControle, but it filters the item view by the parent AmostraControle
     * id stored under "am_controle_id".
     */
    public static AmostraControleItem getAmostraControleItem(AmostraControle amostraControle) throws Exception {
        HashMap parametros = new HashMap();
        parametros.put("am_controle_id", amostraControle.getId());
        pesquisar(AMOSTRA_CONTROLE_ITEM, parametros);
        Object resultado = getResultado();
        if (resultado != null && AmostraControleItem.class.isInstance(resultado)) {
            return (AmostraControleItem) resultado;
        } else {
            return null;
        }
    }

     /**
      * selecionado picks which field the search text is matched against in the MOVIMENTO branch.
      * This getter also makes atualizarInterface show the year field.
      */
     public static Movimento getMovimentoNumeroAno(String selecionado) throws Exception {
        HashMap parametros = new HashMap();
        parametros.put("selecionado", selecionado);
        pesquisar(MOVIMENTO_NUMERO_ANO, parametros);
        Object resultado = getResultado();
        if (resultado != null && Movimento.class.isInstance(resultado)) {
           
            return (Movimento) resultado;
        } else {
            return null;
        }
    }

    /**
     * Shares the query branch with getMovimentoNumeroAno; the only difference is that the year
     * field stays hidden for MOVIMENTO.
     */
    public static Movimento getMovimento(String selecionado ) throws Exception {
        HashMap parametros = new HashMap();
        parametros.put("selecionado", selecionado);
        pesquisar(MOVIMENTO, parametros);
        Object resultado = getResultado();
        if (resultado != null && Movimento.class.isInstance(resultado)) {
        
            return (Movimento) resultado;
        } else {
            return null;
        }
    }
    
    public static Grupo getGrupo() throws Exception {
        pesquisar(GRUPO);
        Object resultado = getResultado();
        if (resultado != null && Grupo.class.isInstance(resultado)) {
            return (Grupo) resultado;
        } else {
            return null;
        }
    }
    
    /**
     * The Grupo object itself is stored, not its id, and the SUBGRUPO branch calls getId on it.
     * grupo must therefore not be null, or the search fails and an error message is shown.
     */
    public static SubGrupo getSubgrupo(Grupo grupo) throws Exception {
        HashMap parametros = new HashMap();
        parametros.put("grupo", grupo);
        pesquisar(SUBGRUPO,parametros);
        Object resultado = getResultado();
        if (resultado != null && SubGrupo.class.isInstance(resultado)) {
            return (SubGrupo) resultado;
        } else {
            return null;
        }
    }

    public static Analise getAnalise() throws Exception {
        pesquisar(ANALISE);
        Object resultado = getResultado();
        if (resultado != null && Analise.class.isInstance(resultado)) {
            return (Analise) resultado;
        } else {
            return null;
        }
    }

    public static Convenio getConvenio() throws Exception {
        pesquisar(CONVENIO);
        Object resultado = getResultado();
        if (resultado != null && Convenio.class.isInstance(resultado)) {
            return (Convenio) resultado;
        } else {
            return null;
        }
    }

    public static FaturaCaixaTipo getFaturaCaixaTipo() throws Exception {
        pesquisar(CAIXA_TIPO);
        Object resultado = getResultado();
        if (resultado != null && FaturaCaixaTipo.class.isInstance(resultado)) {
            return (FaturaCaixaTipo) resultado;
        } else {
            return null;
        }
    }

    public static RecebimentoAmostra getRecebimentoAmostra() throws Exception {
        pesquisar(RECEBIMENTO_AMOSTRAS);
        Object resultado = getResultado();
        if (resultado != null && RecebimentoAmostra.class.isInstance(resultado)) {
            return (RecebimentoAmostra) resultado;
        } else {
            return null;
        }
    }

    public static Orcamento getOrcamento() throws Exception {
        pesquisar(ORCAMENTO);
        Object resultado = getResultado();
        if (resultado != null && Orcamento.class.isInstance(resultado)) {
            return (Orcamento) resultado;
        } else {
            return null;
        }
    }

    /**
     * A null pessoa leaves the "pessoa" key mapped to null, which the FAZENDA branch treats as no
     * owner filter and so lists farms of all owners.
     */
    public static Fazenda getFazenda(Long pessoa) throws Exception {
        HashMap parametros = new HashMap();
        parametros.put("pessoa", pessoa);
        pesquisar(FAZENDA, parametros);
        Object resultado = getResultado();
        if (resultado != null && Fazenda.class.isInstance(resultado)) {
            return (Fazenda) resultado;
        } else {
            return null;
        }
    }
    
    /**
     * p must not be null; its id is stored and later cast to Long to restrict lotes to that
     * product.
     */
    public static Lote getLote(Produto p) throws Exception {
        HashMap parametros = new HashMap();
        parametros.put("produto", p.getId());
        pesquisar(LOTE, parametros);
        Object resultado = getResultado();
        if (resultado != null && Lote.class.isInstance(resultado)) {
            return (Lote) resultado;
        } else {
            return null;
        }
        
    }
    
    public static Produto getProduto() throws Exception {
        pesquisar(PRODUTO);
        Object resultado = getResultado();
        if (resultado != null && Produto.class.isInstance(resultado)) {
            return (Produto) resultado;
        } else {
            return null;
        }
        
    }

    /**
     * Returns a Fazenda, not a person, because the PROPRIETARIO branch searches the farm view by
     * its proprietario column. The local map is not passed on; pesquisar gets no parametros.
     */
    public static Fazenda getProprietario() throws Exception {
        HashMap parametros = new HashMap();
        pesquisar(PROPRIETARIO);
        Object resultado = getResultado();
        if (resultado != null && Fazenda.class.isInstance(resultado)) {
            return (Fazenda) resultado;
        } else {
            return null;
        }
    }

    /**
     * With a null fazenda the "fazenda" filter is skipped and talhões of every farm are listed.
     */
    public static Talhao getTalhao(Long fazenda) throws Exception {
        HashMap parametros = new HashMap();
        parametros.put("fazenda", fazenda);
        pesquisar(TALHAO, parametros);
        Object resultado = getResultado();
        if (resultado != null && Talhao.class.isInstance(resultado)) {
            return (Talhao) resultado;
        } else {
            return null;
        }
    }

    public static Cultura getCultura() throws Exception {
        pesquisar(CULTURA);
        Object resultado = getResultado();
        if (resultado != null && Cultura.class.isInstance(resultado)) {
            return (Cultura) resultado;
        } else {
            return null;
        }
    }

    /**
     * Besides the optional analise filter, the LAUDO_MODELO branch always restricts results to
     * models with ativo true.
     */
    public static Laudomodelo_elleren getLaudosModelo(Long analise) throws Exception {
        HashMap parametros = new HashMap();
        parametros.put("analise", analise);
        pesquisar(LAUDO_MODELO, parametros);
        Object resultado = getResultado();
        if (resultado != null && Laudomodelo_elleren.class.isInstance(resultado)) {
            return (Laudomodelo_elleren) resultado;
        } else {
            return null;
        }
    }

    /**
     * Results come from Cliente.pesquisaUsuarios rather than a Paginador, so there is no paging
     * and "load more" stays disabled.
     */
    public static Usuario getAnalista() throws Exception {
        pesquisar(ANALISTA);
        Object resultado = getResultado();
        if (resultado != null && Usuario.class.isInstance(resultado)) {
            return (Usuario) resultado;
        } else {
            return null;
        }
    }

    /**
     * A null campoConfiguracao drops that filter; the branch also keeps curves whose nome is null
     * and orders the newest data first.
     */
    public static CurvaCalibracao getCurvaCalibracao(Long campoConfiguracao) throws Exception {
        HashMap parametros = new HashMap();
        parametros.put("campoconfiguracao", campoConfiguracao);
        pesquisar(CURVA_CALIBRACAO, parametros);
        Object resultado = getResultado();
        if (resultado != null && CurvaCalibracao.class.isInstance(resultado)) {
            return (CurvaCalibracao) resultado;
        } else {
            return null;
        }
    }
    
    public static Constante getConstante(Long campoConfiguracao) throws Exception {
        HashMap parametros = new HashMap();
        parametros.put("campoconfiguracao", campoConfiguracao);
        pesquisar(CONSTANTE, parametros);
        Object resultado = getResultado();
        if (resultado != null && Constante.class.isInstance(resultado)) {
            return (Constante) resultado;
        } else {
            return null;
        }
    }

    public static Pedido getPedido() throws Exception {
        pesquisar(PEDIDO);
        Object resultado = getResultado();
        if (resultado != null && Pedido.class.isInstance(resultado)) {
            return (Pedido) resultado;
        } else {
            return null;
        }
    }

    public static Amostra getAmostra() throws Exception {
        pesquisar(AMOSTRA);
        Object resultado = getResultado();
        if (resultado != null && Amostra.class.isInstance(resultado)) {
            return (Amostra) resultado;
        } else {
            return null;
        }
    }

    public static Rotina getRotina() throws Exception {
        pesquisar(ROTINA);
        Object resultado = getResultado();
        if (resultado != null && Rotina.class.isInstance(resultado)) {
            return (Rotina) resultado;
        } else {
            return null;
        }
    }

    public static Fatura getFatura() throws Exception {
        pesquisar(FATURA);
        Object resultado = getResultado();
        if (resultado != null && Fatura.class.isInstance(resultado)) {
            return (Fatura) resultado;
        } else {
            return null;
        }
    }

    /**
     * The analise id is matched with a wildcard against view_analises_id, so an employee whose id
     * list contains that value as text is returned.
     */
    public static Funcionario getResponsavel(Long analise) throws Exception {
        HashMap parametros = new HashMap();
        parametros.put("analise", analise);
        pesquisar(RESPONSAVEL, parametros);
        Object resultado = getResultado();
        if (resultado != null && Funcionario.class.isInstance(resultado)) {
            return (Funcionario) resultado;
        } else {
            return null;
        }
    }

    /**
     * The empty map is passed only so that parametros is non-null; the FUNCIONARIO branch does not
     * read it.
     */
    public static Funcionario getFuncionario() throws Exception {
        HashMap parametros = new HashMap();
        pesquisar(FUNCIONARIO, parametros);
        Object resultado = getResultado();
        if (resultado != null && Funcionario.class.isInstance(resultado)) {
            return (Funcionario) resultado;
        } else {
            return null;
        }
    }

    public static Laudo getLaudo() throws Exception {
        pesquisar(LAUDO);
        Object resultado = getResultado();
        if (resultado != null && Laudo.class.isInstance(resultado)) {
            return (Laudo) resultado;
        } else {
            return null;
        }
    }
    
    /**
     * The only search served by dao_fert; it matches the text against the cultivar column.
     */
    public static Recomendacao getRecomendacao() throws Exception {
        pesquisar(RECOMENDACAO);
        Object resultado = getResultado();
        if (resultado != null && Recomendacao.class.isInstance(resultado)) {
            return (Recomendacao) resultado;
        } else {
            return null;
        }
    }

    /**
     * Shapes the toolbar for tipo. The year field appears for the number/year searches, and the
     * field-choice combo gets entries only for PESSOA and ROTINA. Because it is called once, from
     * the constructor, the combo items are never added twice.
     */
    private void atualizarInterface() {
       
       // These tipos read txtAno in the worker and filter by ano; the others ignore it, so it is
       // hidden for them.
       if(tipo == RECEBIMENTO_AMOSTRAS || tipo == ORCAMENTO  || tipo == AMOSTRA 
                || tipo == PEDIDO || tipo == FATURA || tipo == LAUDO || tipo == MOVIMENTO_NUMERO_ANO){
           lbAno.setVisible(true);
           txtAno.setVisible(true);
        } else {
           lbAno.setVisible(false);
           txtAno.setVisible(false);
           
        }       

        // Adding the first item to the empty combo also selects it, so a PESSOA search defaults to
        // matching by name.
        if (tipo == PESSOA) {
            cbCampoPesquisa.setVisible(true);
            cbCampoPesquisa.addItem("Nome:");
            cbCampoPesquisa.addItem("CPF/CNPJ:");
            
            
        } else if ( tipo == ROTINA ){
            
            // Adding "Número/Ano:" as the first item selects it and fires
            // cbCampoPesquisaActionPerformed, which shows the year field for ROTINA.
            cbCampoPesquisa.setVisible(true);
            cbCampoPesquisa.addItem("Número/Ano:");
            cbCampoPesquisa.addItem("Descrição:");
           cbCampoPesquisa.setSelectedItem(0);
        }else {
            cbCampoPesquisa.setVisible(false);
            cbCampoPesquisa.removeAllItems();
        }
       
    }

    /**
     * Flips the CardLayout between the spinner panel and the table panel and sets or clears the
     * wait cursor. Passing true is paired with the false call in the worker's finally block.
     */
    private void setLoadingScreen(boolean on) {
        if (on) {
            cl.show(getContentPane(), "cardLoading");
            scroll.validate();
            scroll.repaint();
            setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
        } else {
            cl.show(getContentPane(), "cardDados");
            scroll.validate();
            scroll.repaint();
            setCursor(null);
        }
    }

    /**
     * Builds the whole widget tree. The toolbar (label, field-choice combo, search text, "/"
     * label, year, search and cancel buttons) sits above the scrolling table and the "load more"
     * button, all inside the "cardDados" card. A second card, "cardLoading", holds the animated
     * image and the progress bar used while a query runs.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        pnDados = new JPanel();
        pnTable = new JPanel();
        jToolBar1 = new JToolBar();
        jLabel1 = new JLabel();
        cbCampoPesquisa = new JComboBox<String>();
        txtPesquisa = new JFormattedTextField();
        lbAno = new JLabel();
        txtAno = new JFormattedTextField();
        btPesquisa = new JButton();
        btCancelar = new JButton();
        scroll = new JScrollPane();
        tbl = new MyTable();
        btCarregarMais = new JButton();
        pnLoading = new JPanel();
        jPanel1 = new JPanel();
        lb1 = new JLabel();
        j = new JProgressBar();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // With no title bar, the dialog is closed only through Cancelar, a row pick, or dispose
        // from code.
        setUndecorated(true);
        // Card names given to add below must match the strings used in setLoadingScreen.
        getContentPane().setLayout(new CardLayout());

        pnDados.setBackground(new Color(255, 255, 255));
        pnDados.setBorder(BorderFactory.createBevelBorder(0));
        pnDados.setPreferredSize(new Dimension(600, 600));
        pnDados.setLayout(new GridBagLayout());

        pnTable.setBackground(new Color(255, 255, 255));
        pnTable.setBorder(BorderFactory.createTitledBorder(null, "Pesquisa de dados.", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS Sans Serif", 1, 12))); // NOI18N
        pnTable.setToolTipText("");
        pnTable.setMinimumSize(new Dimension(400, 100));
        pnTable.setRequestFocusEnabled(false);
        pnTable.setLayout(new BorderLayout());

        jToolBar1.setRollover(true);

        jLabel1.setText("Pesquisa:");
        jToolBar1.add(jLabel1);

        cbCampoPesquisa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbCampoPesquisaActionPerformed(evt);
            }
        });
        jToolBar1.add(cbCampoPesquisa);

        // Enter in the search text triggers the same path as the Pesquisar button through doClick,
        // so a new search always starts from a reset paginator.
        txtPesquisa.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtPesquisaKeyPressed(evt);
            }
        });
        jToolBar1.add(txtPesquisa);

        lbAno.setText("/");
        jToolBar1.add(lbAno);

        txtAno.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtAnoKeyPressed(evt);
            }
        });
        jToolBar1.add(txtAno);

        btPesquisa.setText("Pesquisar");
        btPesquisa.setToolTipText("");
        btPesquisa.setFocusable(false);
        btPesquisa.setHorizontalTextPosition(SwingConstants.CENTER);
        btPesquisa.setVerticalTextPosition(SwingConstants.BOTTOM);
        btPesquisa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btPesquisaActionPerformed(evt);
            }
        });
        jToolBar1.add(btPesquisa);

        btCancelar.setText("Cancelar");
        btCancelar.setFocusable(false);
        btCancelar.setHorizontalTextPosition(SwingConstants.CENTER);
        btCancelar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        jToolBar1.add(btCancelar);

        pnTable.add(jToolBar1, BorderLayout.PAGE_START);

        // A double click or Enter on the table both lead to selecionarDado, which closes the
        // dialog with the selected row.
        tbl.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblMouseClicked(evt);
            }
        });
        tbl.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tblKeyPressed(evt);
            }
        });
        scroll.setViewportView(tbl);

        pnTable.add(scroll, BorderLayout.CENTER);

        btCarregarMais.setText("Carregar mais registros");
        // Stays disabled until atualizaList learns from the paginator that more rows exist.
        btCarregarMais.setEnabled(false);
        btCarregarMais.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCarregarMaisActionPerformed(evt);
            }
        });
        pnTable.add(btCarregarMais, BorderLayout.PAGE_END);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        pnDados.add(pnTable, gridBagConstraints);
        pnTable.getAccessibleContext().setAccessibleName("Pesquisa de dados");

        getContentPane().add(pnDados, "cardDados");

        pnLoading.setBackground(new Color(255, 255, 255));
        pnLoading.setBorder(BorderFactory.createBevelBorder(0));
        pnLoading.setPreferredSize(new Dimension(600, 600));
        pnLoading.setLayout(new GridBagLayout());

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Por Favor Aguarde", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS Sans Serif", 1, 12))); // NOI18N
        jPanel1.setToolTipText("");
        jPanel1.setMinimumSize(new Dimension(400, 100));
        jPanel1.setRequestFocusEnabled(false);
        jPanel1.setLayout(new GridBagLayout());

        lb1.setHorizontalAlignment(SwingConstants.CENTER);
        // The image is loaded from the classpath resource /figuras/loading.gif; getResource
        // returns null if it is absent, and the ImageIcon constructor then throws while the dialog
        // is being built.
        lb1.setIcon(new ImageIcon(getClass().getResource("/figuras/loading.gif")));
		lb1.setHorizontalTextPosition(SwingConstants.RIGHT);
        lb1.setMinimumSize(new Dimension(250, 250));
        lb1.setName("");
        lb1.setPreferredSize(new Dimension(500, 500));
        lb1.setVerticalTextPosition(SwingConstants.TOP);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(lb1, gridBagConstraints);

        // The progress bar runs in indeterminate mode with painted text, so setMensagem shows
        // status text on it instead of a percentage.
        j.setFont(new Font("Tahoma", 1, 12));
        j.setForeground(new Color(0, 153, 0));
        j.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        j.setMinimumSize(new Dimension(10, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 0;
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

        getContentPane().add(pnLoading, "cardLoading");

        // Fixed 600 by 600 size, centred on the screen because setLocationRelativeTo gets null.
        setSize(new Dimension(600, 600));
        setLocationRelativeTo(null);
    }

    /**
     * Clears the result before closing, so a getter that waits on this dialog returns null.
     */
    private void btCancelarActionPerformed(ActionEvent evt) {                                           
        resultado = null;
        setVisible(false);
        dispose();
    }                                          

    /**
     * Drops the old paginator and rows before querying, so the worker builds a new Paginador from
     * the current field values and the list starts empty. Example: searching "ana" and then "joao"
     * shows only "joao" matches, not both.
     */
    private void btPesquisaActionPerformed(ActionEvent evt) {                                           
        paginador = null;
        dados = new ArrayList();
        actionPesquisa(tipo);
    }                                          

    private void txtPesquisaKeyPressed(KeyEvent evt) {                                       
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            btPesquisa.doClick(); 
        }
    }                                      

    private void txtAnoKeyPressed(KeyEvent evt) {                                       
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            btPesquisa.doClick(); 
        }
    }                                  
    
    private void tblMouseClicked(MouseEvent evt) {                                 
        if (evt.getClickCount() == 2) {
            selecionarDado();
        }
    }                                

    private void tblKeyPressed(KeyEvent evt) {                                   
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            selecionarDado();
        }
    }                                  

    /**
     * Leaves paginador and dados as they are, so the worker asks the existing paginator for its
     * next page and appends it below the rows already shown.
     */
    private void btCarregarMaisActionPerformed(ActionEvent evt) {                                               
        actionPesquisa(tipo);
    }                                              

    /**
     * Only ROTINA reacts: the year field is shown for "Número/Ano:" and hidden for "Descrição:",
     * matching which filter the ROTINA branch builds.
     */
    private void cbCampoPesquisaActionPerformed(ActionEvent evt) {                                                
        if(tipo == ROTINA){
            if(cbCampoPesquisa.getSelectedItem().equals("Número/Ano:")){
                lbAno.setVisible(true);
                txtAno.setVisible(true);
            } else {
                lbAno.setVisible(false);
                txtAno.setVisible(false); 
            }
            
        }
    }                                               

    /**
     * Requires a selected row; otherwise it shows a notice and leaves the dialog open. The row
     * index from the view maps straight to dados because the table is not sorted or filtered.
     */
    private void selecionarDado() {
        if (tbl.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione o item da lista!",
                    "Atenção!",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        PesquisaTableModel model = (PesquisaTableModel) tbl.getModel();
        resultado = model.getValor(tbl.getSelectedRow());
        setVisible(false);
        dispose();
    }

    /**
     * Read by the static getters after pesquisar returns; it holds whatever the last dialog left,
     * which is null after a cancel.
     */
    public static Object getResultado() {
        return resultado;
    }

    /**
     * Updates the text painted on the progress bar of the loading card.
     */
    public void setMensagem(String mensagem) {
        j.setString(mensagem);
    }

    /**
     * Runs the query on a new thread so the dialog can show the loading card while the request is
     * in flight; the worker switches the card back in its finally block.
     */
    public void actionPesquisa(int tipo) {
        ProcessoPesquisa run = new ProcessoPesquisa(tipo);
        Thread processo = new Thread(run);
        processo.start();
        setLoadingScreen(true);
    }

    /**
     * Appends a fetched page to dados and refreshes the table by installing a new model. The title
     * border then shows the paginator's total label, and the "load more" button reflects whether
     * more pages remain. Example: a first page of 100 rows followed by a second of 40 leaves 140
     * rows in dados.
     */
    private void atualizaList(Object[] dados) {
        for (Object dado : dados) {
            this.dados.add(dado);
        }
        // With no paginator (the ANALISTA path or an unknown tipo) the border keeps its previous
        // title.
        if(paginador != null)
            pnTable.setBorder(javax.swing.BorderFactory.createTitledBorder("Pesquisa dados: " + paginador.getTotal_label()));
        // A new PesquisaTableModel is needed so the table sees the changed row count; the column
        // model is kept because automatic column creation is off.
        tbl.setModel(new PesquisaTableModel());
        tbl.repaint();
        if (paginador != null) {
            btCarregarMais.setEnabled(paginador.existeMaisRegistros());
        } else {
            btCarregarMais.setEnabled(false);
        }
    }

    /**
     * Background task for one fetch. It builds a filter string for its tipo, creates the Paginador
     * on the first page, passes the page to atualizaList, and reports any exception in an error
     * dialog. The tipo is copied in at construction, although paginador, dados and the text fields
     * are read from the enclosing dialog at run time.
     */
    private class ProcessoPesquisa implements Runnable {

        int tipo;

        public ProcessoPesquisa(int tipo) {
            this.tipo = tipo;
        }

        @Override
        public void run() {
            try {
                
                // Status text shown on the progress bar while the request runs; the finally block
                // clears it.
                setMensagem("Consultando dados...");
                // A tipo of 0 does nothing here, so atualizaList is not called and the table keeps
                // its current rows.
                if (tipo == 0) {
                    
                } else if (tipo == ANALISE) {
                    // Free-text searches pass the trimmed text through FormatadorHTML.urlEncode
                    // and wrap it in * wildcards for an ilike match. Example: "soja" becomes
                    // "analise?ativo=eq.true&nome=ilike.*soja*&order=nome".
                    String query = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                    query = "analise?ativo=eq.true&nome=ilike.*" + query + "*&order=nome";
                    
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, Analise[].class);
                    }
                    atualizaList((Object[]) paginador.getNext());
                } else if (tipo == RECEBIMENTO_AMOSTRAS){
                     // Number and year are used as typed, with no trim or encoding; either one may
                     // be empty, which drops its filter.
                     String queryNumero = txtPesquisa.getText();
                     String queryAno = txtAno.getText();
                     String query = "recebimentoamostra";
                    
                     if(queryNumero != null && !queryNumero.equals(""))
                         query += "?numero=eq." + queryNumero;
                     if(queryAno != null && !queryAno.equals("")){
                         // Picks "?" when nothing has been appended yet and "&" otherwise.
                         // Example: numero 12 with an empty ano gives
                         // "recebimentoamostra?numero=eq.12&order=ano,numero"; both empty give
                         // "recebimentoamostra?order=ano,numero".
                         query += query.equals("recebimentoamostra") ? "?" : "&";  
                         query += "ano=eq." + queryAno;
                     }
                    query += (query.equals("recebimentoamostra") ? "?" : "&") + "order=ano,numero";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, RecebimentoAmostra[].class);
                    }
                    
                    atualizaList((Object[]) paginador.getNext());
                    
                }else if (tipo == ORCAMENTO){
                     String queryNumero = txtPesquisa.getText();
                     String queryAno = txtAno.getText();
                     String query = "orcamento";
                    
                     if(queryNumero != null && !queryNumero.equals(""))
                         query += "?numero=eq." + queryNumero;
                     if(queryAno != null && !queryAno.equals("")){
                         query += query.equals("orcamento") ? "?" : "&";  
                         query += "ano=eq." + queryAno;
                     }
                    query += "&order=ano,numero";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, Orcamento[].class);
                    }
                    
                    atualizaList((Object[]) paginador.getNext());
                    
                }else if (tipo == PESSOA) {
                    String query = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                    
                    // The combo filled by atualizarInterface chooses the filter: "Nome:" matches
                    // the text against either nome or razaosocial, and "CPF/CNPJ:" matches it
                    // against the view's document column.
                    if(cbCampoPesquisa.getSelectedItem().equals("Nome:")){
                       
                       query = "view_pessoa?or=(nome.ilike.*"+query+"*,razaosocial.ilike.*"+query+"*)";   
                        
                    } else if (cbCampoPesquisa.getSelectedItem().equals("CPF/CNPJ:")){
                       query = "view_pessoa?&view_pessoa_cpf_cnpj=ilike.*" + query + "*&order=nome";
                      } 
                     if (paginador == null) {
                         paginador = new Paginador(dao, itens_por_pagina, query, Pessoa[].class);
                     }
                    atualizaList((Object[]) paginador.getNext());
                } else if (tipo == CONVENIO) {
                    String query = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                    query = "convenio?ativo=eq.true&nome=ilike.*"+query+"*&order=nome";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, Convenio[].class);
                    }
                    atualizaList((Object[]) paginador.getNext());
                } else if (tipo == FAZENDA) {
                    String query = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                    query = "view_fazenda?nome=ilike.*"+query+"*";
                    // The owner filter is added only when the caller stored a non-null "pessoa";
                    // parametros itself must be non-null, which getFazenda guarantees.
                    query += parametros.get("pessoa") != null ? 
                            "&pessoa=eq." + parametros.get("pessoa") : ""; 
                    query += "&order=nome";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, Fazenda[].class);
                    }
                    atualizaList((Object[]) paginador.getNext());
                    
                }else if (tipo == TALHAO) {
                    String query = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                    query = "talhao?nome=ilike.*"+query+"*";
                    query += parametros.get("fazenda") != null ? 
                            "&fazenda=eq." + parametros.get("fazenda") : ""; 
                    query += "&order=nome";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, Talhao[].class);
                    }
                    atualizaList((Object[]) paginador.getNext());
                    
                } else if (tipo == PROPRIETARIO) {
                    String query = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                    query = "view_fazenda?proprietario=ilike.*" + query + "*";
                    query += "&order=nome";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, Fazenda[].class);
                    }
                    atualizaList((Object[]) paginador.getNext());
                } else if (tipo == CULTURA) {
                    String query = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                    query = "cultura?nome=ilike.*"+query+"*&order=nome";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, Cultura[].class);
                    }
                    atualizaList((Object[]) paginador.getNext());
                } else if (tipo == LAUDO_MODELO) {
                    String query = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                    query = "laudomodelo_elleren?descricao=ilike.*"+query+"*";
                    query += "&ativo=eq.true";
                    query += parametros.get("analise") != null ? 
                            "&analise=eq." + parametros.get("analise") : ""; 
                    query += "&order=descricao";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, Laudomodelo_elleren[].class);
                    }
                    atualizaList((Object[]) paginador.getNext());
                } else if (tipo == ANALISTA) {
                    // The raw text, not URL-encoded, goes to Cliente.pesquisaUsuarios. The
                    // returned list is shown in full and paginador stays null.
                    String query = txtPesquisa.getText();
                    Cliente cl = MenuApp2.getInstance().getCliente();
                    List<Usuario> usuarios = cl.pesquisaUsuarios(true, query, dao_ceres);
                    atualizaList(usuarios.toArray());
                } else if (tipo == CURVA_CALIBRACAO) {
                    String query = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                    // The or group also keeps curves with a null nome, so unnamed curves appear
                    // whatever text is typed.
                    query = "curvacalibracao?or=(nome.ilike.*"+query+"*,nome.is.null)";
                    query += parametros.get("campoconfiguracao") != null ? 
                            "&campoconfiguracao=eq." + parametros.get("campoconfiguracao") : ""; 
                    query += "&order=data.desc,nome.desc";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, CurvaCalibracao[].class);
                    }
                    atualizaList((Object[]) paginador.getNext());
                
                } else if (tipo == CONSTANTE) {
                    String query = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                    query = "constante?nome=ilike.*"+query+"*";
                    query += parametros.get("campoconfiguracao") != null ? 
                            "&campoconfiguracao=eq." + parametros.get("campoconfiguracao") : ""; 
                    query += "&order=nome";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, Constante[].class);
                    }
                    atualizaList((Object[]) paginador.getNext());
                
                } else if (tipo == CAIXA_TIPO) {
                    String query = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                    query = "view_faturacaixatipo?desativado=eq.false&nome=ilike.*"+query+"*&order=nome";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, FaturaCaixaTipo[].class);
                    }
                    atualizaList((Object[]) paginador.getNext());
                } else if (tipo == PEDIDO){
                     String queryNumero = txtPesquisa.getText();
                     String queryAno = txtAno.getText();
                     String query = "view_pedido";
                    
                     if(queryNumero != null && !queryNumero.equals(""))
                         query += "?numero=eq." + queryNumero;
                     if(queryAno != null && !queryAno.equals("")){
                         query += query.equals("view_pedido") ? "?" : "&";  
                         query += "ano=eq." + queryAno;
                     }
                    query += "&order=ano,numero";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, Pedido[].class);
                    }
                    
                    atualizaList((Object[]) paginador.getNext());
                
                } else if (tipo == AMOSTRA){
                     String queryNumero = txtPesquisa.getText();
                     String queryAno = txtAno.getText();
                     String query = "view_amostra";
                    
                     if(queryNumero != null && !queryNumero.equals(""))
                         query += "?numero=eq." + queryNumero;
                     if(queryAno != null && !queryAno.equals("")){
                         query += query.equals("view_amostra") ? "?" : "&";  
                         query += "ano=eq." + queryAno;
                     }
                    query += "&order=ano,numero";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, Amostra[].class);
                    }
                    
                    atualizaList((Object[]) paginador.getNext());
                    
                } else if (tipo == FATURA) {
                     String queryNumero = txtPesquisa.getText();
                     String queryAno = txtAno.getText();
                     String query = "view_fatura";
                    
                     if(queryNumero != null && !queryNumero.equals(""))
                         query += "?numero=eq." + queryNumero;
                     if(queryAno != null && !queryAno.equals("")){
                         query += query.equals("view_fatura") ? "?" : "&";  
                         query += "ano=eq." + queryAno;
                     }
                    query += "&order=ano,numero";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, Fatura[].class);
                    }
                    atualizaList((Object[]) paginador.getNext());
                } else if (tipo == ROTINA){
                     String queryNumero = txtPesquisa.getText();
                     String queryAno = txtAno.getText();
                     String query = "view_rotina";
                     
                     // For "Número/Ano:" it uses the same number/year filters as the other
                     // numbered searches; for "Descrição:" it matches the encoded text against
                     // descricao. Both then add the ano,numero order.
                     if(cbCampoPesquisa.getSelectedItem().equals("Número/Ano:")){
                        
                        if(queryNumero != null && !queryNumero.equals(""))
                          query += "?numero=eq." + queryNumero;
                        if(queryAno != null && !queryAno.equals("")){
                          query += query.equals("view_rotina") ? "?" : "&";  
                          query += "ano=eq." + queryAno;
                         }
                     } else if(cbCampoPesquisa.getSelectedItem().equals("Descrição:")){
                         String tmp = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                         query += "?descricao=ilike.*"+tmp+"*";
                     } 
                    query += "&order=ano,numero";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, Rotina[].class);
                    }
                    
                    atualizaList((Object[]) paginador.getNext());
                 
                } else if (tipo == RESPONSAVEL){
                    String query = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                    query = "view_funcionario?nome=ilike.*"+query+"*";
                     // Unlike FUNCIONARIO, this branch narrows employees to those whose
                     // view_analises_id text contains the analise id.
                     query += parametros.get("analise") != null ? 
                            "&view_analises_id=ilike.*" + parametros.get("analise") + "*" : ""; 
                    query += "&order=nome";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, Funcionario[].class);
                    }
                    atualizaList((Object[]) paginador.getNext());
                } else if (tipo == FUNCIONARIO){
                    String query = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                    query = "view_funcionario?nome=ilike.*"+query+"*";
                    query += "&order=nome";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, Funcionario[].class);
                    }
                    atualizaList((Object[]) paginador.getNext());
                }    else if (tipo == LAUDO){
                     String queryNumero = txtPesquisa.getText();
                     String queryAno = txtAno.getText();
                     String query = "view_laudo";
                    
                     if(queryNumero != null && !queryNumero.equals(""))
                         query += "?numero=eq." + queryNumero;
                     if(queryAno != null && !queryAno.equals("")){
                         query += query.equals("view_laudo") ? "?" : "&";  
                         query += "ano=eq." + queryAno;
                     }
                    query += "&order=ano,numero";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, Laudo[].class);
                    }
                    atualizaList((Object[]) paginador.getNext());
                     
                }  else if (tipo == GRUPO){
                   
                    // An exact match on nome (eq, not ilike), so only a group whose name equals
                    // the typed text is returned. An empty text leaves the query as
                    // "grupo?&order=nome".
                    String nomeGrupo = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                    String query = "grupo?";
                        if(nomeGrupo != null && !nomeGrupo.equals(""))
                            query += "&nome=eq." + nomeGrupo;
                        
                    query += "&order=nome";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, Grupo[].class);
                    }
                    atualizaList((Object[]) paginador.getNext());
                    
                    
                    
                } else if (tipo == SUBGRUPO){
                    
                    // Reads the Grupo object stored by getSubgrupo; the query always filters by
                    // its id, and the name filter is an exact match.
                    Grupo grupo = (Grupo) parametros.get("grupo");
                    String nomeSubgrupo = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                    String query = "subgrupo?&grupo=eq." + grupo.getId();
                        if(nomeSubgrupo != null && !nomeSubgrupo.equals(""))
                           query += "&nome=eq." + nomeSubgrupo;
                    query += "&order=nome";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, SubGrupo[].class);
                    }
                    atualizaList((Object[]) paginador.getNext());
                }else if (tipo == AMOSTRA_CONTROLE) {
                    // The stored analise id is always part of the filter; the description filter
                    // is added only when text was typed.
                    Long analise_id = (Long) parametros.get("analise_id");
                    String query = "amostracontrole?analise=eq." + analise_id;
                    String pesquisa = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                    if (pesquisa != null && !pesquisa.equals("")) {
                        query += "&descricao=ilike.*"+pesquisa+"*";
                    }
                    query += "&order=descricao";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, AmostraControle[].class);
                    }
                    atualizaList((Object[]) paginador.getNext());
                }else if (tipo == AMOSTRA_CONTROLE_ITEM) {
                    Long am_controle_id = (Long) parametros.get("am_controle_id");
                    String query = "view_amostracontroleitem?amostracontrole=eq." + am_controle_id;
                    String pesquisa = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                    if (pesquisa != null && !pesquisa.equals("")) {
                        // The or group matches the text against any of three columns: parameter
                        // name, method description or determination name.
                        query += "&or=(";
                        query += "view_metodoparametro_nome.ilike.*"+pesquisa+"*,";
                        query += "view_metodo_descricao.ilike.*"+pesquisa+"*,";
                        query += "view_determinacao_nome.ilike.*"+pesquisa+"*";
                        query += ")";
                        
                    }
                    query += "&order=view_determinacao_nome,view_metodo_descricao,view_metodoparametro_nome";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, AmostraControleItem[].class);
                    }
                    atualizaList((Object[]) paginador.getNext());
                } else if (tipo == MOVIMENTO || tipo == MOVIMENTO_NUMERO_ANO){
                    
                    // selecionado, stored by the getter, must be non-null and chooses the column.
                    // "Numero/Ano" filters by numero and ano; "Origem", "Destino", "Produto" and
                    // "Fornecedor" each ilike-match one name column. A value matching none of
                    // these adds no filter, giving "view_movimento?&order=ano,numero".
                    String query = "view_movimento?";
                    String selecionado = (String) parametros.get("selecionado");
                    String pesquisa = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                        
                        if(selecionado.equals("Numero/Ano")){
                           String numero = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                           String ano = FormatadorHTML.urlEncode(txtAno.getText().trim());
                           query += "numero=eq." + numero + "&ano=eq." + ano;
                           
                       }else if(selecionado.equals("Origem")){
                            query += "view_estoque_origem_nome=ilike.*"+pesquisa+"*";
                       } 
                           else if(selecionado.equals("Destino")){
                            query += "view_estoque_destino_nome=ilike.*"+pesquisa+"*";
                        } 
                        else if(selecionado.equals("Produto")){
                            query += "view_produto_nome=ilike.*"+pesquisa+"*";
                        }
                        
                        else if(selecionado.equals("Fornecedor")){
                            query += "view_fornecedor_nome=ilike.*"+pesquisa+"*";
                        } 
                        query += "&order=ano,numero";
                        if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, Movimento[].class);
                    }
                        atualizaList((Object[]) paginador.getNext());
                } else if (tipo == ESTOQUE){
                    String pesquisa = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                    String query = "estoque?";
                    if (pesquisa != null && !pesquisa.equals("")) {
                           query += "&nome=ilike.*"+pesquisa+"*";
                       }
                    query += "&order=nome";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, Estoque[].class);
                    }
                    atualizaList((Object[]) paginador.getNext());
                } else if (tipo == LOTE){
                    Long produto_id = (Long) parametros.get("produto");
                    String pesquisa = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                    // The product id stored by getLote is always part of the filter; the typed
                    // text is matched against the lot serial.
                    String query = "lote?&produto=eq." + produto_id;
                       if (pesquisa != null && !pesquisa.equals("")) {
                           query += "&serial=ilike.*"+pesquisa+"*";
                       }
                    query += "&order=serial";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, Lote[].class);
                    }
                    atualizaList((Object[]) paginador.getNext());
                } else if (tipo ==PRODUTO){
                    String pesquisa = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                    String query = "produto?";
                       if (pesquisa != null && !pesquisa.equals("")) {
                           query += "&nome=ilike.*"+pesquisa+"*";
                       }
                    query += "&order=nome";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, Produto[].class);
                    }
                    atualizaList((Object[]) paginador.getNext());
                } else if (tipo == PESSOA_FORNECEDORES) {
                    String pesquisa = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                    // Only unblocked people flagged as fornecedor are listed; the typed text
                    // narrows by nome.
                    String query = "view_pessoa?bloqueado=eq.false&fornecedor=eq.true";
                    if (pesquisa != null && !pesquisa.equals("")) {
                        query += "&nome=ilike.*"+pesquisa+"*";
                    }
                    query += "&order=nome";
                    if (paginador == null) {
                        paginador = new Paginador(dao, itens_por_pagina, query, Pessoa[].class);
                    }
                    atualizaList((Object[]) paginador.getNext());
                } else if (tipo == RECOMENDACAO) {
                    String pesquisa = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
                    String query = "recomendacao?";
                    if (pesquisa != null && !pesquisa.equals("")) {
                        query += "&cultivar=ilike.*"+pesquisa+"*";
                    }
                    query += "&order=cultivar";
                    if (paginador == null) {
                        // The only branch whose Paginador reads through dao_fert instead of dao.
                        paginador = new Paginador(dao_fert, itens_por_pagina, query, Recomendacao[].class);
                    }
                    atualizaList((Object[]) paginador.getNext());
                } else {
                    // An unknown tipo appends nothing but still installs a new model, so the table
                    // shows the rows already in dados.
                    atualizaList(new String[]{});
                }
            } catch (Exception e) {
                // A failed request leaves dados and paginador as they were and shows the exception
                // message over the main window.
                e.printStackTrace();
                JOptionPane.showMessageDialog(MenuApp2.getInstance(),
                        e.getMessage(),
                        "Erro ao Carregar dados!",
                        JOptionPane.ERROR_MESSAGE);

            } finally {
                // Runs on success or failure, so the dialog always returns from the loading card
                // to the table card.
                setMensagem("");
                setLoadingScreen(false);
            }
        }

    }

    /**
     * Read-only model over the enclosing dialog's dados list; each row is one fetched object, and
     * the renderer turns it into text.
     */
    private class PesquisaTableModel extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            try {
                Object obj = dados.get(rowIndex);
                // Column 0 returns the whole object; any other index falls through to null. An
                // index beyond dados shows an error dialog and also yields null.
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
            return dados.size();
        }

        @Override
        public int getColumnCount() {
            // Reports two columns, although the column model only has column 0, so only one is
            // displayed.
            return 2;
        }

        /**
         * Returns the raw row object for selecionarDado and PesquisaRenderer; an index outside
         * dados throws.
         */
        public Object getValor(int rowIndex) {
            return dados.get(rowIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

    }

    /**
     * Supplies the table's only column so its header and minimum width do not depend on the
     * model's column count.
     */
    private class PesquisaColumnModel extends DefaultTableColumnModel {

        public PesquisaColumnModel() {
            addColumn(criaColuna(0, "Registros", 300));
        }

        /**
         * Builds a column bound to model column columnIndex with the given header text, a minimum
         * width in pixels, and PesquisaRenderer for its cells.
         */
        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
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
     * Renders each row's object as one line of text chosen by its class. Pessoa rows instead
     * render as HTML in a JEditorPane. Objects of other classes keep the default label, which
     * shows their toString.
     */
    private class PesquisaRenderer extends DefaultTableCellRenderer {

        public PesquisaRenderer() {
        }
    

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // JTable.setRowHeight(int) applies to every row, so the height is reset to the normal
            // value on each call before a Pessoa row raises it again.
            table.setRowHeight(ParametrosCeres2.getRowHeight());
            // Reads the object from the model by view row, which matches the model row because the
            // table is neither sorted nor filtered.
            Object dado = ((PesquisaTableModel) table.getModel()).getValor(row);
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            Component c = label;
            if (Amostra.class.isInstance(dado)) {
                Amostra am = (Amostra) dado;
                // replace("null", "") removes every "null" produced when a part is missing.
                // Example: an analysis name "Solo", toString "12/7" and a null descrição give
                // "Solo : 12/7 ".
                label.setText((am.getView_analise_nome()+" : "+am.toString() + " " + am.getDescricao()).replace("null", ""));
                
            }else if (Fatura.class.isInstance(dado)) {
                Fatura fa = (Fatura) dado;
                label.setText((fa.toString()+" "+fa.getView_cobranca_nome()).replace("null", ""));
            }else if (Pedido.class.isInstance(dado)) {
                Pedido fa = (Pedido) dado;
                label.setText((fa.toString()+" "+fa.getView_cliente_nome()).replace("null", ""));
            } else if (Laudo.class.isInstance(dado)) {
                Laudo fa = (Laudo) dado;
                label.setText((fa.toString()+" "+fa.getView_analise_nome()+" - "+fa.getView_cliente_nome()).replace("null", ""));
            } else if (Rotina.class.isInstance(dado)){
                Rotina rotina = (Rotina) dado;
                label.setText((rotina.toString()+" "+rotina.getView_analise_nome() + 
                        (rotina.getDescricao() == null ? "" : " : "+rotina.getDescricao())).replace("null", ""));
            } else if (Pessoa.class.isInstance(dado)) {
                // HTML needs more room, so Pessoa rows use twice the double row height. A selected
                // row also copies the table's selection background into the editor pane.
                table.setRowHeight(2 * ParametrosCeres2.getDoubleRowHeight());
                JEditorPane cel = new JEditorPane();
                cel.setContentType("text/html");
                if(isSelected)
                    cel.setBackground(tbl.getSelectionBackground());
                Pessoa pessoa = (Pessoa) dado;
                cel.setText(pessoa.getNomeHTML());
                // Blocked people are drawn in red, all others in black.
                cel.setForeground(pessoa.isBloqueado() ? java.awt.Color.red : java.awt.Color.black);
                c = cel;
            }  else if (Laudomodelo_elleren.class.isInstance(dado)) {
                Laudomodelo_elleren lm = (Laudomodelo_elleren) dado;
                label.setText(lm.toString());
                // Model rows show their toString plus an icon chosen by MenuApp2 from the model's
                // tipo.
                label.setIcon(MenuApp2.getIconTipoLaudo(lm.getTipo()));
            }
            return c;
        }
    }
    /**
     * Table with zebra striping: even rows white and odd rows light grey (240, 240, 240). Cells
     * whose background already equals the selection colour are left unchanged so the selection
     * stays visible.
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
            // Example: row 3 unselected gets (240, 240, 240) and row 4 gets white; the Pessoa
            // editor pane set to the selection colour keeps it.
            if (!c.getBackground().equals(getSelectionBackground())){
                Color colour = (row % 2 == 0 ? Color.WHITE : new Color(240, 240, 240));
                c.setBackground(colour);
            }
            return c;
        }
    }

    /**
     * Widgets created in initComponents. The static methods never touch them; only the dialog
     * instance and its inner classes do.
     */
    private JButton btCancelar;
    private JButton btCarregarMais;
    private JButton btPesquisa;
    private JComboBox<String> cbCampoPesquisa;
    private JProgressBar j;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JToolBar jToolBar1;
    private JLabel lb1;
    private JLabel lbAno;
    private JPanel pnDados;
    private JPanel pnLoading;
    private JPanel pnTable;
    private JScrollPane scroll;
    private JTable tbl;
    private JFormattedTextField txtAno;
    private JFormattedTextField txtPesquisa;
}

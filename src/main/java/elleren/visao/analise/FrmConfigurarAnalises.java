/*
 * Lets the user pick an analysis and edit its whole configuration through a tree on the left and a
 * detail panel on the right. atualizarInterface queries the lab DAO for every related record
 * (determinations, methods, parameters, price packages, forms, charts, controls, responsibles,
 * report models) and rebuilds the tree from scratch. Selecting a node makes treeValueChanged
 * attach the matching context menu, and Enter or a double click makes visualiza place the matching
 * editor panel in pnViewer. Menu handlers create, soft-delete, restore or unlink records through
 * the DAO, then update nodes in place or rebuild the tree and reselect a parent. Creating an
 * analysis from a template or a copy starts an IncluirAmostra thread that copies the source's
 * structure and rewrites field ids in formulas and report parameters.
 */
package elleren.visao.analise;

import ceresonemodel.analise.AmostraControle;
import ceresonemodel.analise.AmostraControleItem;
import ceresonemodel.analise.Analise;
import ceresonemodel.analise.Determinacao;
import ceresonemodel.analise.GrupoPacote;
import ceresonemodel.analise.Laudo;
import ceresonemodel.analise.LaudoAnexo;
import ceresonemodel.analise.Metodo;
import ceresonemodel.analise.PacotePreco;
import ceresonemodel.analise.PacotePrecoGrupo;
import ceresonemodel.analise.Pedido;
import ceresonemodel.analise.formularios.Analise_formularios;
import ceresonemodel.analise.integracoes.IntegracaoModelo;
import ceresonemodel.cadastro.Funcionario;
import ceresonemodel.cadastro.FuncionarioAnalise;
import ceresonemodel.campos.AnaliseParametro;
import ceresonemodel.campos.CampoInfo;
import ceresonemodel.campos.Campoconfiguracao;
import ceresonemodel.campos.CampoconfiguracaoParametro;
import ceresonemodel.campos.MetodoParametro;
import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.dao.DAO_LAB_TEMPLATES;
import ceresonemodel.laudomodelo.LaudoModelo_campo_valor;
import ceresonemodel.laudomodelo.LaudoModelo_elleren_analise;
import ceresonemodel.laudomodelo.Laudomodelo_elleren;
import ceresonemodel.laudomodelo.Laudomodelo_elleren_grafico;
import ceresonemodel.log.LogUtils;
import ceresonemodel.utils.FormatadorHTML;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import elleren.ElleRen;
import elleren.utils.Ajuda;
import elleren.utils.BarraDeProcesso;
import elleren.utils.FrmEditarTexto;
import elleren.utils.FrmPesquisar;
import elleren.utils.TempDir;
import elleren.utils.TreeUtils;
import elleren.visao.MenuApp2;
import elleren.visao.laudo.FrmSelecionarAnexo;
import elleren.visao.laudo.FrmSelecionarLaudoModeloValores;

import org.jets3t.service.model.S3Object;

/**
 * Swing panel shown as a tab of MenuApp2. The fields analise, determinacoes, metodoParametros and
 * analiseParametros hold the state from the last atualizarInterface call. visualiza, the two
 * candidate-list helpers and the menu handlers all read these fields, so what they see is only as
 * fresh as the last rebuild.
 */
public class FrmConfigurarAnalises extends javax.swing.JPanel {

    /**
     * Lab data access taken from the MenuApp2 singleton. Every query and write in this panel goes
     * through it, except the copy thread, which receives its own source and destination DAOs.
     */
    private DAO_LAB dao;
    /**
     * Read only in menuFormularioParametroPedido, where it is passed with dao to build the list of
     * order fields.
     */
    private DAO_CERES dao_ceres;

    private List<Pedido> pedidos = new ArrayList<>();
    private List<Laudo> laudos = new ArrayList<>();
    private List<LaudoAnexo> anexos = new ArrayList<>();
    private String arquivo;
    /**
     * Analysis being edited; null until btPesquisa or btIncluirAnalise sets it. Handlers
     * dereference it without a check. Before it is set, the tree has only a hidden empty root, so
     * no node can be selected and no handler that needs it can be reached.
     */
    private Analise analise;
    /**
     * Each of these three lists is replaced wholesale by atualizarInterface. Arrays.asList makes
     * them fixed-size views of the DAO arrays, so they cannot be added to.
     */
    private List<MetodoParametro> metodoParametros;
    private List<AnaliseParametro> analiseParametros;
    private List<Determinacao> determinacoes;
    /**
     * Filled by atualizarInterface with the analysis parameters of scopes 0, 1, 2 and 3 (Rotina,
     * Amostra, Pedido, Relações); scopes 4 and 5 are not added.
     */
    List<AnaliseParametro> analiseParametrosCalculos = new ArrayList<>();

    /**
     * Progress window owned by the main application frame. btIncluirAnalise shows it after
     * starting the copy thread, and IncluirAmostra hides it in its finally block.
     */
    private BarraDeProcesso barra;
    /**
     * Used only under the Essential edition: the include button stays enabled while the count of
     * active analyses is below this value. For example, 2 active gives 2 < 3 and the button is
     * enabled; 3 active disables it.
     */
    private static final int LIMITE_ANALISE_ESSENTIAL = 3;//quantidade de análises limite para a versão Essential

    /**
     * Creates new form FrmConfigurarAnalises
     */
    public FrmConfigurarAnalises() {
        // Requires MenuApp2 to be initialised before this panel is built, since both the DAO and,
        // later, the icons and progress bar come from its singleton.
        dao = MenuApp2.getInstance().getDAO_LAB();
        dao_ceres = ElleRen.DAO_CERES_;
        // Must run before the icon and tree setup below, because initComponents is what creates
        // those components; without it every setIcon call would hit null.
        initComponents();
        barra = new BarraDeProcesso(MenuApp2.getInstance());
        //
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        // Icons come from MenuApp2 constants at run time, so the generated initComponents code
        // stays free of them.
        btIncluirAnalise.setIcon(MenuApp2.ICON_INCLUIR);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        menuIncluirIntegracao.setIcon(MenuApp2.ICON_INCLUIR);
        menuIncluirFormulario.setIcon(MenuApp2.ICON_INCLUIR);
        menuExcluirFormulario.setIcon(MenuApp2.ICON_EXCLUIR);
        menuIncluirDeterminacoes.setIcon(MenuApp2.ICON_INCLUIR);
        menuIncluirGrafico.setIcon(MenuApp2.ICON_INCLUIR);
        menuIncluirMetodo.setIcon(MenuApp2.ICON_INCLUIR);
        menuIncluirParametro.setIcon(MenuApp2.ICON_INCLUIR);
        menuIncluirControle.setIcon(MenuApp2.ICON_INCLUIR);
        menuIncluirLaudoPadrao.setIcon(MenuApp2.ICON_INCLUIR);
        menuExcluirLaudoPadrao.setIcon(MenuApp2.ICON_EXCLUIR);
        menuEditarParametroImagem.setIcon(MenuApp2.ICON_EDITAR);
        menuFormularioTextoEstatico.setIcon(MenuApp2.ICON_EDITAR);
        menuFormularioParametroPedido.setIcon(MenuApp2.ICON_EDITAR);
        menuExcluirMetodoParametro.setIcon(MenuApp2.ICON_EXCLUIR);
        menuIncluirPacotePreco.setIcon(MenuApp2.ICON_INCLUIR);
        menuIncluirGrupoPacote.setIcon(MenuApp2.ICON_INCLUIR);
        menuIncluirResponsavel.setIcon(MenuApp2.ICON_INCLUIR);
        menuExcluirResponsavel.setIcon(MenuApp2.ICON_EXCLUIR);
        menuExcluirMetodo.setIcon(MenuApp2.ICON_EXCLUIR);
        menuExcluirDeterminacao.setIcon(MenuApp2.ICON_EXCLUIR);
        menuRestaurarDeterminacao.setIcon(MenuApp2.ICON_RESTAURAR);
        menuRestaurarMetodo.setIcon(MenuApp2.ICON_RESTAURAR);
        menuRestaurarMetodoParametro.setIcon(MenuApp2.ICON_RESTAURAR);
        menuUsuarioLogadoNome.setIcon(MenuApp2.ICON_USER);
        menuExcluirPacotePreco.setIcon(MenuApp2.ICON_EXCLUIR);
        //tree
        DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode());
        // Placeholder model with an empty root, so the tree shows nothing until an analysis is
        // loaded and atualizarInterface installs the real model.
        tree.setModel(model);
        // The custom renderer turns each node's user object into its label, icon and colour;
        // without it the nodes would show plain toString text.
        tree.setCellRenderer(new ConfiguracaoTreeCellRenderer());
        // Single selection matters because every handler acts only on
        // getLastSelectedPathComponent.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setRootVisible(false);
        // Enter on a selected node opens the same detail panel as a double click.
        tree.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_DELETE) {

                }
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    visualiza();
                }
            }
        });
        tree.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                // Only a left-button double click opens the detail panel. A single click goes
                // through treeValueChanged, which clears the panel and picks the context menu.
                if (evt.getClickCount() == 2 && evt.getButton() == MouseEvent.BUTTON1) {
                    visualiza();
                }
            }
        });
        // Called here while analise is still null, so only the visibility and enabled state of the
        // include button are set.
        atualizarInterface();
    }

    /**
     * Refreshes only the name field from the current analysis. The tree is left as it is, which
     * makes this cheaper than atualizarInterface when only the name changed.
     */
    public void atualizaAnalise() {
        txtAnalise.setText(analise.getNome());
    }

    /**
     * Rebuilds the whole tree for the current analysis. It first sets the include button by
     * edition. It then creates the fixed folder nodes, runs one query per record type and hangs
     * each record under its folder. The new model is installed only at the end, so an exception
     * mid-way leaves the old tree showing and reports the message in a dialog.
     */
    public void atualizarInterface() {
        try {
            // The wait cursor is cleared in finally, so it is reset even when a query throws.
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // Edition check for the logged-in client: Essential limits who sees the button and how
            // many analyses may exist; any other edition shows it unconditionally.
            if (MenuApp2.getInstance().getCliente().getCeres2_versao().equals("Essential")) {
                //libera somente para CERES
                btIncluirAnalise.setVisible(MenuApp2.getInstance().getUsuario().isCeres());
                // Lists the active analyses only to count them against LIMITE_ANALISE_ESSENTIAL.
                List<Analise> an = Arrays.asList((Analise[]) dao.listObject(Analise[].class, "analise?&ativo=eq.true"));
                if (an != null) {
                    //libera analises com limite
                    btIncluirAnalise.setEnabled(an.size() < LIMITE_ANALISE_ESSENTIAL);
                }
            } else {
                //qualquer versao Full pode vizualizar
                btIncluirAnalise.setVisible(true);
            }
            //
            if (analise != null) {
                txtAnalise.setText(analise.getNome());

                //root
                DefaultMutableTreeNode root = new DefaultMutableTreeNode(analise);
                //configurações
                DefaultMutableTreeNode noConfiguracoes = new DefaultMutableTreeNode("Configurações");
                // These folder labels are matched as literal strings in visualiza,
                // treeValueChanged, the menu handlers and the renderer. Renaming one here means
                // changing every comparison, or its menu and panel stop working.
                root.add(noConfiguracoes);
                //data ceres
                if (MenuApp2.getInstance().isDataCeres_on()) {
                    // The Data Ceres branch, and with it its three panels in visualiza, exists
                    // only when that feature is switched on in MenuApp2.
                    DefaultMutableTreeNode noDataCeres = new DefaultMutableTreeNode("Data Ceres");
                    root.add(noDataCeres);
                    {
                        DefaultMutableTreeNode noDataCeresConfiguracoes = new DefaultMutableTreeNode("Configurações Data Ceres");
                        noDataCeres.add(noDataCeresConfiguracoes);

                        DefaultMutableTreeNode noDataCeresGrupos = new DefaultMutableTreeNode("Grupos(Data Ceres)");
                        noDataCeres.add(noDataCeresGrupos);

                        DefaultMutableTreeNode noDataCeresProfundidades = new DefaultMutableTreeNode("Profundidades(Data Ceres)");
                        noDataCeres.add(noDataCeresProfundidades);
                    }
                }
                //responsaveis
                DefaultMutableTreeNode noResponsaveis = new DefaultMutableTreeNode("Responsáveis");
                root.add(noResponsaveis);
                //modelo de formulários
                DefaultMutableTreeNode noFormularios = new DefaultMutableTreeNode("Formulários");
                root.add(noFormularios);
                //modelo de Laudods padroes
                DefaultMutableTreeNode noLaudos = new DefaultMutableTreeNode("Laudos Padrões");
                root.add(noLaudos);
                //parametros
                DefaultMutableTreeNode noParametros = new DefaultMutableTreeNode("Parâmetros");
                root.add(noParametros);

                // The four parameter folders match the analysis parameter scopes placed below:
                // Rotina 0, Amostra 1, Pedido 2, Laudo 4. menuIncluirParametro maps the same
                // labels back to those numbers.
                DefaultMutableTreeNode noParametrosPedido = new DefaultMutableTreeNode("Pedido");
                noParametros.add(noParametrosPedido);

                DefaultMutableTreeNode noParametrosRotina = new DefaultMutableTreeNode("Rotina");
                noParametros.add(noParametrosRotina);

                DefaultMutableTreeNode noParametrosAmostra = new DefaultMutableTreeNode("Amostra");
                noParametros.add(noParametrosAmostra);

                DefaultMutableTreeNode noParametrosLaudo = new DefaultMutableTreeNode("Laudo");
                noParametros.add(noParametrosLaudo);

                //determinação
                DefaultMutableTreeNode noDeterminacoes = new DefaultMutableTreeNode("Determinações");
                // Determinations get methods as children, and each method gets its own Rotina and
                // Amostra folders further down.
                root.add(noDeterminacoes);
                //relações
                DefaultMutableTreeNode noRelacoes = new DefaultMutableTreeNode("Relações");
                root.add(noRelacoes);
                //verificadores de resultados
                DefaultMutableTreeNode noVerificadores = new DefaultMutableTreeNode("Verificadores de resultados");
                root.add(noVerificadores);
                //pacote de preço
                DefaultMutableTreeNode noPacotesDePreco = new DefaultMutableTreeNode("Pacotes de Preço");
                root.add(noPacotesDePreco);
                //grupo pacote de preço
                DefaultMutableTreeNode noGrupoPacotes = new DefaultMutableTreeNode("Grupos(Pacotes de Preço)");
                root.add(noGrupoPacotes);
                //amostars controle
                DefaultMutableTreeNode noControles = new DefaultMutableTreeNode("Amostras Controle");
                root.add(noControles);
                //Integrações
                DefaultMutableTreeNode noIntegracoes = new DefaultMutableTreeNode("Integrações");
                root.add(noIntegracoes);
                //graficos
                DefaultMutableTreeNode noGraficos = new DefaultMutableTreeNode("Gráficos");
                root.add(noGraficos);

                //queries;
                Funcionario[] funcionarios = (Funcionario[]) dao.listObject(Funcionario[].class, "view_funcionario?view_analises_nome=ilike.*" + FormatadorHTML.urlEncode(analise.getNome()) + "*&order=nome");
                // When the excluded-items checkbox is ticked, the deletion filter is dropped, so
                // soft-deleted records load too and the renderer paints them red. determinacoes is
                // kept as a field because SubMetodo receives it.
                determinacoes = Arrays.asList((Determinacao[]) dao.listObject(Determinacao[].class, "determinacao?analise=eq." + analise.getId() + (ckExcludos.isSelected() ? "" : "&excluido=eq.false") + "&order=nome"));
                // Methods use an ativo flag instead of excluido and are ordered by their ordem
                // column, then by description.
                List<Metodo> metodos = Arrays.asList((Metodo[]) dao.listObject(Metodo[].class, "view_metodo?view_analise=eq." + analise.getId() + (ckExcludos.isSelected() ? "" : "&ativo=eq.true") + "&order=ordem,descricao"));
                metodoParametros = Arrays.asList((MetodoParametro[]) dao.listObject(MetodoParametro[].class, "view_metodoparametro?view_analise=eq." + analise.getId() + (ckExcludos.isSelected() ? "" : "&excluido=eq.false") + "&order=ordem,nome"));
                analiseParametros = Arrays.asList((AnaliseParametro[]) dao.listObject(AnaliseParametro[].class, "view_analiseparametro?analise=eq." + analise.getId() + (ckExcludos.isSelected() ? "" : "&excluido=eq.false") + "&order=nome"));
                List<PacotePreco> pacotesPreco = Arrays.asList((PacotePreco[]) dao.listObject(PacotePreco[].class, "view_pacotepreco?analise=eq." + analise.getId() + (ckExcludos.isSelected() ? "" : "&excluido=eq.false") + "&order=descricao"));
                // Price-package groups, integrations, forms, charts and control samples have no
                // deletion filter, so the checkbox does not affect them.
                List<GrupoPacote> gruposPacotes = Arrays.asList((GrupoPacote[]) dao.listObject(GrupoPacote[].class, "view_grupopacote?analise=eq." + analise.getId() + "&order=descricao"));
                List<IntegracaoModelo> integracoesModelos = Arrays.asList((IntegracaoModelo[]) dao.listObject(IntegracaoModelo[].class, "integracaomodelo?analise=eq." + analise.getId() + "&order=nome"));
                List<Analise_formularios> formularios = Arrays.asList((Analise_formularios[]) dao.listObject(Analise_formularios[].class, "analise_formularios?analise=eq." + analise.getId()));
                List<Laudomodelo_elleren_grafico> graficos = Arrays.asList((Laudomodelo_elleren_grafico[]) dao.listObject(Laudomodelo_elleren_grafico[].class, "laudomodelo_elleren_grafico?analise=eq." + analise.getId() + "&order=nome"));
                List<AmostraControle> controles = Arrays.asList((AmostraControle[]) dao.listObject(AmostraControle[].class, "amostracontrole?analise=eq." + analise.getId() + "&order=descricao"));
                // Loads the report models into analise.getLaudos_modelo(). They are read below for
                // the Laudos Padrões folder and later by menuIncluirLaudoPadrao to detect
                // duplicates.
                analise.carregaLaudoModelos(dao);
                //responsaveis
                for (Funcionario funcionario : funcionarios) {
                    DefaultMutableTreeNode noResponsavel = new DefaultMutableTreeNode(funcionario);
                    noResponsaveis.add(noResponsavel);
                }
                // Sorts each analysis parameter into a folder by scope: 0 Rotina, 1 Amostra, 2
                // Pedido, 3 Relações, 4 Laudo, 5 Verificadores. For example, a parameter with
                // scope 3 goes under Relações and is also added to analiseParametrosCalculos. A
                // scope outside 0 to 5 gets no node.
                for (AnaliseParametro analiseParametro : analiseParametros) {
                    DefaultMutableTreeNode noTmp = new DefaultMutableTreeNode(analiseParametro);
                    if (analiseParametro.getEscopo() == 3) {
                        noRelacoes.add(noTmp);
                        analiseParametrosCalculos.add(analiseParametro);
                    } else if (analiseParametro.getEscopo() == 4) {
                        noParametrosLaudo.add(noTmp);
                    } else if (analiseParametro.getEscopo() == 2) {
                        noParametrosPedido.add(noTmp);
                        analiseParametrosCalculos.add(analiseParametro);
                    } else if (analiseParametro.getEscopo() == 1) {
                        noParametrosAmostra.add(noTmp);
                        analiseParametrosCalculos.add(analiseParametro);
                    } else if (analiseParametro.getEscopo() == 0) {
                        noParametrosRotina.add(noTmp);
                        analiseParametrosCalculos.add(analiseParametro);
                    } else if (analiseParametro.getEscopo() == 5) {
                        noVerificadores.add(noTmp);
                    }
                }
                //determinacao
                for (Determinacao determinacao : determinacoes) {
                    DefaultMutableTreeNode noDeterminacao = new DefaultMutableTreeNode(determinacao);
                    noDeterminacoes.add(noDeterminacao);
                    //metodos
                    for (Metodo metodo : metodos) {
                        if (metodo.getDeterminacao() == determinacao.getId()) {
                            DefaultMutableTreeNode noMetodo = new DefaultMutableTreeNode(metodo);
                            noDeterminacao.add(noMetodo);
                            //pre/pos 
                            DefaultMutableTreeNode noMetodoRotina = new DefaultMutableTreeNode("Rotina");
                            noMetodo.add(noMetodoRotina);
                            //
                            DefaultMutableTreeNode noMetodoAmostra = new DefaultMutableTreeNode("Amostra");
                            noMetodo.add(noMetodoAmostra);
                            //metodo parametros
                            for (MetodoParametro metodoParametro : metodoParametros) {
                                if (metodoParametro.getMetodo() == metodo.getId()) {
                                    DefaultMutableTreeNode noTmp = new DefaultMutableTreeNode(metodoParametro);
                                    // Method parameters are placed only for scope 0 (Rotina) and
                                    // scope 1 (Amostra); any other scope is left out of the tree.
                                    if (metodoParametro.getEscopo() == 0) {
                                        noMetodoRotina.add(noTmp);
                                    } else if (metodoParametro.getEscopo() == 1) {
                                        noMetodoAmostra.add(noTmp);
                                    }
                                }
                            }
                        }
                    }
                }
                //packote de preço
                for (PacotePreco pacote : pacotesPreco) {
                    DefaultMutableTreeNode noTmp = new DefaultMutableTreeNode(pacote);
                    noPacotesDePreco.add(noTmp);
                }
                //grupos de pacote de preço
                for (GrupoPacote grupo : gruposPacotes) {
                    DefaultMutableTreeNode noTmp = new DefaultMutableTreeNode(grupo);
                    noGrupoPacotes.add(noTmp);
                    //conclusoes
                    if (analise.isConclusao()) {
                        DefaultMutableTreeNode noTmp2 = new DefaultMutableTreeNode("Níveis");
                        noTmp.add(noTmp2);
                    }
                }
                //integrações
                for (IntegracaoModelo integracao : integracoesModelos) {
                    DefaultMutableTreeNode noTmp = new DefaultMutableTreeNode(integracao);
                    noIntegracoes.add(noTmp);
                }
                //modelo de formulários
                for (String tipo : Analise_formularios.TIPOS) {
                    DefaultMutableTreeNode noTipo = new DefaultMutableTreeNode(tipo);
                    noFormularios.add(noTipo);
                    for (Analise_formularios formulario : formularios) {
                        if (formulario.getTipo().equals(tipo)) {
                            DefaultMutableTreeNode noTmp = new DefaultMutableTreeNode(formulario);
                            noTipo.add(noTmp);
                            //parametros de formularios
                            HashMap parametros = formulario.getParametros();
                            for (Object key : parametros.keySet()) {
                                String valor = (String) parametros.get(key);
                                // A missing value is treated as an empty string, so the node still
                                // shows "key: ".
                                valor = valor == null ? "" : valor;
                                System.out.println("valor da key = " + valor);
                                // A value starting with {"label" is taken as a serialised
                                // LaudoModelo_campo_valor, as written by
                                // menuFormularioParametroPedido through object2Text, and only its
                                // label is displayed.
                                if (valor.startsWith("{\"label\"")) {
                                    LaudoModelo_campo_valor v = LaudoModelo_campo_valor.text2Object(valor);
                                    valor = v.getLabel();
                                }
                                // Values longer than 20 characters are cut. For example,
                                // "Laboratório de Análises de Solo" (31 characters) becomes
                                // "Laboratório de Análi...". Text of 20 characters or fewer is
                                // kept whole.
                                valor = (valor.length() <= 20 ? valor : valor.substring(0, 20) + "...");
                                String tmp = (key + ": " + valor);
                                DefaultMutableTreeNode noPr = new DefaultMutableTreeNode(tmp);
                                noTmp.add(noPr);
                            }
                        }
                    }
                }
                //graficos
                for (Laudomodelo_elleren_grafico grafico : graficos) {
                    DefaultMutableTreeNode noTmp = new DefaultMutableTreeNode(grafico);
                    noGraficos.add(noTmp);
                }
                //amostra controles
                for (AmostraControle controle : controles) {
                    DefaultMutableTreeNode noTmp = new DefaultMutableTreeNode(controle);
                    noControles.add(noTmp);
                }

                //modelos de laudos padroes
                for (Laudomodelo_elleren laudo_modelo : analise.getLaudos_modelo()) {
                    DefaultMutableTreeNode noTmp = new DefaultMutableTreeNode(laudo_modelo);
                    noLaudos.add(noTmp);
                }
                //
                DefaultTreeModel model = new DefaultTreeModel(root);
                tree.setModel(model);
                tree.repaint();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * Returns the method parameters a parameter may use in its calculation. For a method parameter
     * of scope 1, these are the other parameters of the same method. For an analysis parameter of
     * scope 3 or 5, these are every loaded method parameter. Any other case gets an empty list.
     * For example, if method 7 has parameters 40, 41 and 42 and the target is 41 in scope 1, the
     * result is [40, 42].
     */
    private List<MetodoParametro> getMetodoParametrosCalculo(Object alvo) {
        List<MetodoParametro> resultado = new ArrayList<>();
        if (MetodoParametro.class.isInstance(alvo)) {
            //se o alvo e metodo parametro no escopo amostra, usa os demais parametros do mesmo metodo
            MetodoParametro x = (MetodoParametro) alvo;
            if (x.getEscopo() == 1) {
                for (MetodoParametro mp : metodoParametros) {
                    // The method reference is compared with equals, and the target itself is
                    // skipped by id, so a parameter is never offered as its own input.
                    if (mp.getMetodo().equals(x.getMetodo()) && mp.getId() != x.getId()) {
                        resultado.add(mp);
                    }
                }
            }
        } else if (AnaliseParametro.class.isInstance(alvo)) {
            AnaliseParametro x = (AnaliseParametro) alvo;
            if (x.getEscopo() == 3 || x.getEscopo() == 5) {
                // Relations and verifiers see every loaded method parameter, so whether excluded
                // ones are offered depends on the checkbox state at the last refresh.
                resultado.addAll(metodoParametros);
            }
        }
        return resultado;
    }

    /**
     * Returns the analysis parameters a parameter may use. A method parameter of scope 1 gets the
     * analysis parameters of scopes 0, 1 and 2 (Rotina, Amostra, Pedido). A relation or verifier
     * (scope 3 or 5) gets the other scope-3 relations. Any other case gets an empty list.
     */
    private List<AnaliseParametro> getAnaliseParametrosCalculo(Object alvo) {
        List<AnaliseParametro> resultado = new ArrayList<>();
        if (MetodoParametro.class.isInstance(alvo)) {
            //se o alvo e metodo parametro no escopo amostra, usa os parametros de amostra, pedido e rotina da analise
            MetodoParametro x = (MetodoParametro) alvo;
            if (x.getEscopo() == 1) {
                for (AnaliseParametro ap : analiseParametros) {
                    if (ap.getEscopo() == 1
                            || ap.getEscopo() == 2
                            || ap.getEscopo() == 0) {
                        resultado.add(ap);
                    }
                }
            }
        } else if (AnaliseParametro.class.isInstance(alvo)) {
            AnaliseParametro x = (AnaliseParametro) alvo;
            if (x.getEscopo() == 3 || x.getEscopo() == 5) {
                for (AnaliseParametro ap : analiseParametros) {
                    // Example: with relations 10 and 11 and verifier 20 loaded, the target 10
                    // receives [11], and the target 20 receives [10, 11]. Verifiers never appear
                    // as inputs because only scope 3 is collected.
                    if (ap.getEscopo() == 3 && ap.getId() != x.getId()) {
                        resultado.add(ap);
                    }
                }
            }
        }
        return resultado;
    }

    /**
     * Opens the editor for the selected node. String folders, integrations, parameters,
     * determinations, methods, charts, controls, packages and groups each map to their own Sub
     * panel. Every other node clears the panel. Each branch removes the old content, adds the new
     * one, then calls validate and repaint, because Swing does not lay out or redraw a container
     * on its own after removeAll and add.
     */
    public void visualiza() {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
                // Folder nodes hold their label as a String, so the label decides which panel
                // opens. Labels not listed here, such as Responsáveis, only clear the panel.
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    if (x.equals("Configurações")) {
                        pnViewer.removeAll();
                        pnViewer.add(new SubDadosAnalise(this, analise));
                        pnViewer.validate();
                        pnViewer.repaint();
                    } else if (x.equals("Configurações Data Ceres")) {
                        pnViewer.removeAll();
                        pnViewer.add(new SubDataCeres(this, analise));
                        pnViewer.validate();
                        pnViewer.repaint();
                    } else if (x.equals("Grupos(Data Ceres)")) {
                        pnViewer.removeAll();
                        pnViewer.add(new SubDataCeresGrupoPacote(this, analise));
                        pnViewer.validate();
                        pnViewer.repaint();
                    } else if (x.equals("Profundidades(Data Ceres)")) {
                        pnViewer.removeAll();
                        pnViewer.add(new SubDataCeresProfundidades(this));
                        pnViewer.validate();
                        pnViewer.repaint();
                    } else if (x.equals("Níveis")) {
                        pnViewer.removeAll();
                        // A Níveis node is always built as the child of a GrupoPacote node, so its
                        // parent's user object is that group.
                        GrupoPacote grupo = (GrupoPacote) (((DefaultMutableTreeNode) no.getParent()).getUserObject());
                        pnViewer.add(new SubGrupoPacoteNiveis(this, grupo));
                        pnViewer.validate();
                        pnViewer.repaint();
                    } else {
                        pnViewer.removeAll();
                        pnViewer.validate();
                        pnViewer.repaint();
                    }
                } else if (IntegracaoModelo.class.isInstance(no.getUserObject())) {
                    IntegracaoModelo x = (IntegracaoModelo) no.getUserObject();
                    pnViewer.removeAll();
                    pnViewer.add(new SubIntegracoes(this, analise, x));
                    pnViewer.validate();
                    pnViewer.repaint();
                } else if (MetodoParametro.class.isInstance(no.getUserObject())) {
                    MetodoParametro x = (MetodoParametro) no.getUserObject();
                    // The same candidate-list helpers are used when a new parameter is created in
                    // menuIncluirParametro, so editing and creating offer the same inputs.
                    List<MetodoParametro> mp = getMetodoParametrosCalculo(x);
                    List<AnaliseParametro> ap = getAnaliseParametrosCalculo(x);
                    pnViewer.removeAll();
                    pnViewer.add(new SubParametros(this, x, null, mp, ap));
                    pnViewer.validate();
                    pnViewer.repaint();
                } else if (AnaliseParametro.class.isInstance(no.getUserObject())) {
                    AnaliseParametro x = (AnaliseParametro) no.getUserObject();
                    List<MetodoParametro> mp = getMetodoParametrosCalculo(x);
                    List<AnaliseParametro> ap = getAnaliseParametrosCalculo(x);
                    pnViewer.removeAll();
                    pnViewer.add(new SubParametros(this, x, null, mp, ap));
                    pnViewer.validate();
                    pnViewer.repaint();
                } else if (Determinacao.class.isInstance(no.getUserObject())) {
                    Determinacao x = (Determinacao) no.getUserObject();
                    pnViewer.removeAll();
                    pnViewer.add(new SubDeterminacao(this, x));
                    pnViewer.validate();
                    pnViewer.repaint();
                } else if (Metodo.class.isInstance(no.getUserObject())) {
                    Metodo x = (Metodo) no.getUserObject();
                    pnViewer.removeAll();
                    // SubMetodo receives the determination node above the method and the loaded
                    // determinations list, along with the method.
                    pnViewer.add(new SubMetodo(this, x, ((DefaultMutableTreeNode) no.getParent()), determinacoes));
                    pnViewer.validate();
                    pnViewer.repaint();
                } else if (Laudomodelo_elleren_grafico.class.isInstance(no.getUserObject())) {
                    Laudomodelo_elleren_grafico x = (Laudomodelo_elleren_grafico) no.getUserObject();
                    pnViewer.removeAll();
                    pnViewer.add(new SubGrafico(this, analise, x));
                    pnViewer.validate();
                    pnViewer.repaint();
                } else if (AmostraControle.class.isInstance(no.getUserObject())) {
                    AmostraControle x = (AmostraControle) no.getUserObject();
                    pnViewer.removeAll();
                    pnViewer.add(new SubControle(this, analise, x));
                    pnViewer.validate();
                    pnViewer.repaint();
                } else if (PacotePreco.class.isInstance(no.getUserObject())) {
                    PacotePreco x = (PacotePreco) no.getUserObject();
                    pnViewer.removeAll();
                    pnViewer.add(new SubPacotePreco(this, x));
                    pnViewer.validate();
                    pnViewer.repaint();
                } else if (GrupoPacote.class.isInstance(no.getUserObject())) {
                    GrupoPacote x = (GrupoPacote) no.getUserObject();
                    pnViewer.removeAll();
                    pnViewer.add(new SubGrupoPacote(this, x));
                    pnViewer.validate();
                    pnViewer.repaint();
                } else {
                    pnViewer.removeAll();
                    pnViewer.validate();
                    pnViewer.repaint();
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
     * Exposes the tree to code outside this class.
     */
    public JTree getTree() {
        return tree;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Each popup below is attached to the tree only when treeValueChanged sees a node of the
        // matching kind; none is bound to a node permanently.
        popIntegracoes = new javax.swing.JPopupMenu();
        menuIncluirIntegracao = new javax.swing.JMenuItem();
        popFormularios = new javax.swing.JPopupMenu();
        menuIncluirFormulario = new javax.swing.JMenuItem();
        popFormulario = new javax.swing.JPopupMenu();
        menuExcluirFormulario = new javax.swing.JMenuItem();
        popDeterminacoes = new javax.swing.JPopupMenu();
        menuIncluirDeterminacoes = new javax.swing.JMenuItem();
        popGraficos = new javax.swing.JPopupMenu();
        menuIncluirGrafico = new javax.swing.JMenuItem();
        popDeterminacao = new javax.swing.JPopupMenu();
        menuIncluirMetodo = new javax.swing.JMenuItem();
        menuExcluirDeterminacao = new javax.swing.JMenuItem();
        menuRestaurarDeterminacao = new javax.swing.JMenuItem();
        popParametro = new javax.swing.JPopupMenu();
        menuIncluirParametro = new javax.swing.JMenuItem();
        popControles = new javax.swing.JPopupMenu();
        menuIncluirControle = new javax.swing.JMenuItem();
        popLaudosPadroes = new javax.swing.JPopupMenu();
        menuIncluirLaudoPadrao = new javax.swing.JMenuItem();
        popLaudoPadrao = new javax.swing.JPopupMenu();
        menuExcluirLaudoPadrao = new javax.swing.JMenuItem();
        popPacotes = new javax.swing.JPopupMenu();
        menuIncluirPacotePreco = new javax.swing.JMenuItem();
        popFormulariosParametroImagem = new javax.swing.JPopupMenu();
        menuEditarParametroImagem = new javax.swing.JMenuItem();
        menuUsuarioLogadoAssinatura = new javax.swing.JMenuItem();
        popFormulariosParametroTexto = new javax.swing.JPopupMenu();
        menuFormularioTextoEstatico = new javax.swing.JMenuItem();
        menuUsuarioLogadoNome = new javax.swing.JMenuItem();
        menuFormularioParametroPedido = new javax.swing.JMenuItem();
        popMetodoParametro = new javax.swing.JPopupMenu();
        menuExcluirMetodoParametro = new javax.swing.JMenuItem();
        menuRestaurarMetodoParametro = new javax.swing.JMenuItem();
        popGrupoPacotes = new javax.swing.JPopupMenu();
        menuIncluirGrupoPacote = new javax.swing.JMenuItem();
        popResponsaveis = new javax.swing.JPopupMenu();
        menuIncluirResponsavel = new javax.swing.JMenuItem();
        popResponsavel = new javax.swing.JPopupMenu();
        menuExcluirResponsavel = new javax.swing.JMenuItem();
        popMetodo = new javax.swing.JPopupMenu();
        menuExcluirMetodo = new javax.swing.JMenuItem();
        menuRestaurarMetodo = new javax.swing.JMenuItem();
        popPacotePreco = new javax.swing.JPopupMenu();
        menuExcluirPacotePreco = new javax.swing.JMenuItem();
        lbPedido = new javax.swing.JLabel();
        jPanel7 = new javax.swing.JPanel();
        btIncluirAnalise = new javax.swing.JButton();
        btAjuda = new javax.swing.JButton();
        btCancelar = new javax.swing.JButton();
        pnCriacao = new javax.swing.JPanel();
        split = new javax.swing.JSplitPane();
        pnTree = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        txtAnalise = new javax.swing.JFormattedTextField();
        btPesquisa = new javax.swing.JButton();
        scrollGrupo = new javax.swing.JScrollPane();
        tree = new javax.swing.JTree();
        ckExcludos = new javax.swing.JCheckBox();
        pnViewer = new javax.swing.JPanel();

        menuIncluirIntegracao.setText("Incluir Integração");
        menuIncluirIntegracao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuIncluirIntegracaoActionPerformed(evt);
            }
        });
        popIntegracoes.add(menuIncluirIntegracao);

        menuIncluirFormulario.setText("Incluir Modelo de Formulário");
        menuIncluirFormulario.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuIncluirFormularioActionPerformed(evt);
            }
        });
        popFormularios.add(menuIncluirFormulario);

        menuExcluirFormulario.setText("Excluir modelo de formulário");
        menuExcluirFormulario.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuExcluirFormularioActionPerformed(evt);
            }
        });
        popFormulario.add(menuExcluirFormulario);

        menuIncluirDeterminacoes.setText("Incluir Determinação");
        menuIncluirDeterminacoes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuIncluirDeterminacoesActionPerformed(evt);
            }
        });
        popDeterminacoes.add(menuIncluirDeterminacoes);

        menuIncluirGrafico.setText("Incluir Gráfico");
        menuIncluirGrafico.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuIncluirGraficoActionPerformed(evt);
            }
        });
        popGraficos.add(menuIncluirGrafico);

        menuIncluirMetodo.setText("Incluir método");
        menuIncluirMetodo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuIncluirMetodoActionPerformed(evt);
            }
        });
        popDeterminacao.add(menuIncluirMetodo);

        menuExcluirDeterminacao.setText("Excluir");
        menuExcluirDeterminacao.setToolTipText("");
        menuExcluirDeterminacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuExcluirDeterminacaoActionPerformed(evt);
            }
        });
        popDeterminacao.add(menuExcluirDeterminacao);

        menuRestaurarDeterminacao.setText("Restaurar");
        menuRestaurarDeterminacao.setToolTipText("");
        menuRestaurarDeterminacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuRestaurarDeterminacaoActionPerformed(evt);
            }
        });
        popDeterminacao.add(menuRestaurarDeterminacao);

        menuIncluirParametro.setText("Incluir parâmetro");
        menuIncluirParametro.setActionCommand("");
        menuIncluirParametro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuIncluirParametroActionPerformed(evt);
            }
        });
        popParametro.add(menuIncluirParametro);

        menuIncluirControle.setText("Incluir amostra controle");
        menuIncluirControle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuIncluirControleActionPerformed(evt);
            }
        });
        popControles.add(menuIncluirControle);

        menuIncluirLaudoPadrao.setText("Incluir modelo como padrão");
        menuIncluirLaudoPadrao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuIncluirLaudoPadraoActionPerformed(evt);
            }
        });
        popLaudosPadroes.add(menuIncluirLaudoPadrao);

        menuExcluirLaudoPadrao.setText("Excluir modelo de laudo");
        menuExcluirLaudoPadrao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuExcluirLaudoPadraoActionPerformed(evt);
            }
        });
        popLaudoPadrao.add(menuExcluirLaudoPadrao);

        menuIncluirPacotePreco.setText("Incluir pacote de preço");
        menuIncluirPacotePreco.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuIncluirPacotePrecoActionPerformed(evt);
            }
        });
        popPacotes.add(menuIncluirPacotePreco);

        menuEditarParametroImagem.setText("Editar parâmetro do formulário");
        menuEditarParametroImagem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuEditarParametroImagemActionPerformed(evt);
            }
        });
        popFormulariosParametroImagem.add(menuEditarParametroImagem);

        menuUsuarioLogadoAssinatura.setText("Usuário logado : assinatura");
        menuUsuarioLogadoAssinatura.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuUsuarioLogadoAssinaturaActionPerformed(evt);
            }
        });
        popFormulariosParametroImagem.add(menuUsuarioLogadoAssinatura);

        menuFormularioTextoEstatico.setText("Texto Estático");
        menuFormularioTextoEstatico.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuFormularioTextoEstaticoActionPerformed(evt);
            }
        });
        popFormulariosParametroTexto.add(menuFormularioTextoEstatico);

        menuUsuarioLogadoNome.setText("Usuário logado : nome");
        menuUsuarioLogadoNome.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuUsuarioLogadoNomeActionPerformed(evt);
            }
        });
        popFormulariosParametroTexto.add(menuUsuarioLogadoNome);

        menuFormularioParametroPedido.setText("Parâmetro do pedido");
        menuFormularioParametroPedido.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuFormularioParametroPedidoActionPerformed(evt);
            }
        });
        popFormulariosParametroTexto.add(menuFormularioParametroPedido);

        menuExcluirMetodoParametro.setText("Excluir");
        menuExcluirMetodoParametro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuExcluirMetodoParametroActionPerformed(evt);
            }
        });
        popMetodoParametro.add(menuExcluirMetodoParametro);

        menuRestaurarMetodoParametro.setText("Restaurar");
        menuRestaurarMetodoParametro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuRestaurarMetodoParametroActionPerformed(evt);
            }
        });
        popMetodoParametro.add(menuRestaurarMetodoParametro);

        menuIncluirGrupoPacote.setText("Incluir pacote de preço");
        menuIncluirGrupoPacote.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuIncluirGrupoPacoteActionPerformed(evt);
            }
        });
        popGrupoPacotes.add(menuIncluirGrupoPacote);

        menuIncluirResponsavel.setText("Incluir Responsável");
        menuIncluirResponsavel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuIncluirResponsavelActionPerformed(evt);
            }
        });
        popResponsaveis.add(menuIncluirResponsavel);

        menuExcluirResponsavel.setText("Excluir Responsável");
        menuExcluirResponsavel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuExcluirResponsavelActionPerformed(evt);
            }
        });
        popResponsavel.add(menuExcluirResponsavel);

        menuExcluirMetodo.setText("Excluir");
        menuExcluirMetodo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuExcluirMetodoActionPerformed(evt);
            }
        });
        popMetodo.add(menuExcluirMetodo);

        menuRestaurarMetodo.setText("Restaurar");
        menuRestaurarMetodo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuRestaurarMetodoActionPerformed(evt);
            }
        });
        popMetodo.add(menuRestaurarMetodo);

        // setLabel gives this item the same visible text that setText gives the others.
        menuExcluirPacotePreco.setLabel("Excluir");
        menuExcluirPacotePreco.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuExcluirPacotePrecoActionPerformed(evt);
            }
        });
        popPacotePreco.add(menuExcluirPacotePreco);

        setLayout(new java.awt.GridBagLayout());

        lbPedido.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lbPedido.setText("Configuração de Análise");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(lbPedido, gridBagConstraints);

        jPanel7.setLayout(new java.awt.GridLayout(1, 0));

        btIncluirAnalise.setText("Incluir Análise");
        btIncluirAnalise.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btIncluirAnaliseActionPerformed(evt);
            }
        });
        jPanel7.add(btIncluirAnalise);

        btAjuda.setText("Ajuda");
        btAjuda.setToolTipText("Clique para acessar ajuda sobre a tela.");
        btAjuda.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btAjudaActionPerformed(evt);
            }
        });
        jPanel7.add(btAjuda);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        jPanel7.add(btCancelar);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        add(jPanel7, gridBagConstraints);

        pnCriacao.setLayout(new java.awt.BorderLayout());

        // The tree side starts 400 pixels wide, and the one-touch arrows let the user collapse
        // either side.
        split.setDividerLocation(400);
        split.setDividerSize(8);
        split.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        split.setOneTouchExpandable(true);

        pnTree.setLayout(new java.awt.GridBagLayout());

        jPanel3.setLayout(new java.awt.GridBagLayout());

        jLabel1.setText("Análise:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel3.add(jLabel1, gridBagConstraints);

        // Disabled so that the analysis name can only be set from code, after a search or an
        // include.
        txtAnalise.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel3.add(txtAnalise, gridBagConstraints);

        btPesquisa.setText("...");
        btPesquisa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btPesquisaActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel3.add(btPesquisa, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnTree.add(jPanel3, gridBagConstraints);

        tree.setDragEnabled(true);
        // Selection changes route to treeValueChanged, which swaps the context menu and clears the
        // detail panel.
        tree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                treeValueChanged(evt);
            }
        });
        scrollGrupo.setViewportView(tree);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnTree.add(scrollGrupo, gridBagConstraints);

        ckExcludos.setText("Exibir itens excluídos.");
        // Ticking or unticking the box reloads the tree with or without soft-deleted records.
        ckExcludos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckExcludosActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        pnTree.add(ckExcludos, gridBagConstraints);

        split.setLeftComponent(pnTree);

        pnViewer.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Dados:"));
        pnViewer.setLayout(new java.awt.BorderLayout());
        split.setRightComponent(pnViewer);

        pnCriacao.add(split, java.awt.BorderLayout.CENTER);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        add(pnCriacao, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Closes the current tab of the main window without saving anything.
     */
    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        MenuApp2.getInstance().closeTab();
    }//GEN-LAST:event_btCancelarActionPerformed

    /**
     * Opens the analysis search dialog. A null result (cancelled) keeps the current analysis and
     * tree unchanged.
     */
    private void btPesquisaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btPesquisaActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            Analise analise = FrmPesquisar.getAnalise();
            if (analise != null) {
                this.analise = analise;
                atualizarInterface();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btPesquisaActionPerformed

    /**
     * Runs on every selection change. It empties the detail panel so an editor for the previous
     * node does not stay visible, then attaches the context menu that matches the new node. The
     * tree has a single popup, so a right click always shows the menu of the selected node, and
     * every menu handler acts on that selection.
     */
    private void treeValueChanged(javax.swing.event.TreeSelectionEvent evt) {//GEN-FIRST:event_treeValueChanged
        try {
            pnViewer.removeAll();
            pnViewer.validate();
            pnViewer.repaint();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    if (x.equals("Integrações")) {
                        tree.setComponentPopupMenu(popIntegracoes);
                    } else if (x.equals("Determinações")) {
                        tree.setComponentPopupMenu(popDeterminacoes);
                    } else if (x.equals("Gráficos")) {
                        tree.setComponentPopupMenu(popGraficos);
                    } else if (x.equals("Amostras Controle")) {
                        tree.setComponentPopupMenu(popControles);
                    } else if (x.equals("Laudos Padrões")) {
                        tree.setComponentPopupMenu(popLaudosPadroes);
                    } else if (x.equals("Pacotes de Preço")) {
                        tree.setComponentPopupMenu(popPacotes);
                    } else if (x.equals("Grupos(Pacotes de Preço)")) {
                        tree.setComponentPopupMenu(popGrupoPacotes);
                    } else if (x.equals("Responsáveis")) {
                        tree.setComponentPopupMenu(popResponsaveis);
                    } else if (x.startsWith("parametro_imagem_")) {
                        tree.setComponentPopupMenu(popFormulariosParametroImagem);
                    } else if (x.startsWith("parametro_texto_")) {
                        tree.setComponentPopupMenu(popFormulariosParametroTexto);
                        //pegando o tipo do formulario
                        Analise_formularios af = (Analise_formularios) ((DefaultMutableTreeNode) no.getParent()).getUserObject();
                        //
                        menuFormularioParametroPedido.setVisible(af.getTipo().equals(Analise_formularios.PROTOCOLO));
                    } else if (x.equals("Rotina") || x.equals("Pedido") || x.equals("Amostra") || x.equals("Laudo") || x.equals("Relações") || x.equals("Verificadores de resultados")) {
                        tree.setComponentPopupMenu(popParametro);
                    } else {
                        // Any other string is checked against the form-type folders. If it is not
                        // one of them (for example Configurações or Níveis), the tree gets no
                        // popup.
                        boolean encontrado = false;
                        for (String s : Analise_formularios.TIPOS) {
                            if (x.equals(s)) {
                                encontrado = true;
                                tree.setComponentPopupMenu(popFormularios);
                            }
                        }
                        if (!encontrado) {
                            tree.setComponentPopupMenu(null);
                        }
                    }
                } else if (Analise_formularios.class.isInstance(no.getUserObject())) {
                    tree.setComponentPopupMenu(popFormulario);
                } else if (Determinacao.class.isInstance(no.getUserObject())) {
                    tree.setComponentPopupMenu(popDeterminacao);
                    Determinacao x = (Determinacao) no.getUserObject();
                    // The Excluir and Restaurar items are shared across selections, so their
                    // visibility is set every time from the excluido flag.
                    menuExcluirDeterminacao.setVisible(!x.isExcluido());
                    menuRestaurarDeterminacao.setVisible(x.isExcluido());
                } else if (Laudomodelo_elleren.class.isInstance(no.getUserObject())) {
                    tree.setComponentPopupMenu(popLaudoPadrao);
                } else if (MetodoParametro.class.isInstance(no.getUserObject())) {
                    tree.setComponentPopupMenu(popMetodoParametro);
                    MetodoParametro x = (MetodoParametro) no.getUserObject();
                    menuExcluirMetodoParametro.setVisible(!x.isExcluido());
                    menuRestaurarMetodoParametro.setVisible(x.isExcluido());
                } else if (AnaliseParametro.class.isInstance(no.getUserObject())) {
                    // Analysis parameters share the method-parameter popup; the delete and restore
                    // handlers test the node type to choose the DAO path.
                    tree.setComponentPopupMenu(popMetodoParametro);
                    AnaliseParametro x = (AnaliseParametro) no.getUserObject();
                    menuExcluirMetodoParametro.setVisible(!x.isExcluido());
                    menuRestaurarMetodoParametro.setVisible(x.isExcluido());
                } else if (Funcionario.class.isInstance(no.getUserObject())) {
                    tree.setComponentPopupMenu(popResponsavel);
                } else if (Metodo.class.isInstance(no.getUserObject())) {
                    tree.setComponentPopupMenu(popMetodo);
                    Metodo x = (Metodo) no.getUserObject();
                    // Methods carry ativo rather than excluido, so the visibility logic is the
                    // inverse of the determination case.
                    menuExcluirMetodo.setVisible(x.isAtivo());
                    menuRestaurarMetodo.setVisible(!x.isAtivo());
                } else if (PacotePreco.class.isInstance(no.getUserObject())) {
                    tree.setComponentPopupMenu(popPacotePreco);
                } else {
                    tree.setComponentPopupMenu(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_treeValueChanged

    /**
     * Opens an empty integration editor, with null in place of an existing model, but only if the
     * selected node is the Integrações folder.
     */
    private void menuIncluirIntegracaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuIncluirIntegracaoActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    if (x.equals("Integrações")) {
                        pnViewer.removeAll();
                        pnViewer.add(new SubIntegracoes(this, analise, null));
                        pnViewer.validate();
                        pnViewer.repaint();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }

    }//GEN-LAST:event_menuIncluirIntegracaoActionPerformed

    /**
     * Adds a form to the selected type folder. The user picks a template object for that type, and
     * the code checks that no form under the folder already uses that object name. It then caches
     * the file locally, builds a record with a fresh id, runs the template's script, loads its
     * parameters, saves the record and adds the node with one child per parameter key.
     */
    private void menuIncluirFormularioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuIncluirFormularioActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
                if (String.class.isInstance(no.getUserObject())) {
                    String tipo = (String) no.getUserObject();
                    S3Object s3 = FrmSelecionarFormulario.getFormulario(tipo);
                    //verifica se ja foi incluso
                    List<DefaultMutableTreeNode> filhos = TreeUtils.getAllNodes(no);
                    for (DefaultMutableTreeNode filho : filhos) {
                        if (Analise_formularios.class.isInstance(filho.getUserObject())) {
                            Analise_formularios af = (Analise_formularios) filho.getUserObject();
                            // The null check sits inside the comparison, so a cancelled picker
                            // skips the duplicate test and then nothing is created.
                            if (s3 != null && af.getValor().equals(s3.getName())) {
                                JOptionPane.showMessageDialog(null, "Esse modelo já está selecionado!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                                return;
                            }
                        }
                    }

                    if (s3 != null) {
                        // The order is cache, then process the script, then update the parameters,
                        // then save, so the saved row already carries the parameter map the
                        // earlier steps produced.
                        TempDir.add2Cache(s3, false);
                        //
                        Analise_formularios novo = new Analise_formularios();
                        novo.setAnalise(analise.getId());
                        // The id comes from the DAO sequence before the insert, so the record has
                        // its final id when it is saved.
                        novo.setId(dao.getSeq());
                        novo.setTipo(tipo);
                        novo.setLabel(FrmSelecionarFormulario.getLabelFormulario(s3));
                        novo.setValor(s3.getName());
                        //processa o script do modelo de formulario
                        TempDir.analiseFormulario2processarSript(novo);
                        //atualiza os paramtros a partir do modelo
                        novo.parametrosUpdate();
                        //
                        dao.includeObject(novo, "analise_formularios");
                        //
                        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                        DefaultMutableTreeNode noNovo = new DefaultMutableTreeNode(novo);
                        //parametros de formularios
                        HashMap parametros = novo.getParametros();
                        // New parameter children show the bare key with no ": value"; the next
                        // rebuild shows the values. The edit handlers still work, because a label
                        // without a colon is used whole as the key.
                        for (Object key : parametros.keySet()) {
                            DefaultMutableTreeNode noPr = new DefaultMutableTreeNode((String) key);
                            noNovo.add(noPr);
                        }
                        //
                        no.add(noNovo);
                        // noNovo is already a child from the line above, and insertNodeInto first
                        // detaches it from that same parent. With n existing children, the index
                        // evaluates to n (count n+1 minus 1), and after the detach it lands last;
                        // the model then fires the insert event so the tree redraws.
                        model.insertNodeInto(noNovo, no, no.getChildCount() - 1);
                        tree.repaint();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuIncluirFormularioActionPerformed

    /**
     * Deletes the selected form row right away, with no confirmation, removes its node, and
     * reloads the parent folder so the tree shows the change.
     */
    private void menuExcluirFormularioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuExcluirFormularioActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
                DefaultMutableTreeNode noPai = ((DefaultMutableTreeNode) no.getParent());
                if (Analise_formularios.class.isInstance(no.getUserObject())) {
                    Analise_formularios x = (Analise_formularios) no.getUserObject();
                    if (x != null) {
                        dao.excludeObject(x, "analise_formularios?id=eq." + x.getId());
                        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                        noPai.remove(no);
                        model.reload(noPai);
                        tree.repaint();
                        //
                        JOptionPane.showMessageDialog(null, "Modelo excluído!", "OK!", JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuExcluirFormularioActionPerformed

    /**
     * Creates an unsaved determination marked as not deleted and linked to the current analysis,
     * and hands it to the editor panel; nothing here writes it to the DAO.
     */
    private void menuIncluirDeterminacoesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuIncluirDeterminacoesActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    if (x.equals("Determinações")) {
                        Determinacao novo = new Determinacao();
                        novo.setExcluido(false);
                        novo.setAnalise(analise.getId());
                        pnViewer.removeAll();
                        pnViewer.add(new SubDeterminacao(this, novo));
                        pnViewer.validate();
                        pnViewer.repaint();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuIncluirDeterminacoesActionPerformed

    private void menuIncluirGraficoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuIncluirGraficoActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    if (x.equals("Gráficos")) {
                        pnViewer.removeAll();
                        pnViewer.add(new SubGrafico(this, analise, null));
                        pnViewer.validate();
                        pnViewer.repaint();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuIncluirGraficoActionPerformed

    /**
     * Prepares an unsaved active method under the selected determination, copying its id and name,
     * and opens it in SubMetodo with the determination node and the loaded determinations.
     */
    private void menuIncluirMetodoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuIncluirMetodoActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
                if (Determinacao.class.isInstance(no.getUserObject())) {
                    Determinacao x = (Determinacao) no.getUserObject();
                    Metodo metodo = new Metodo();
                    metodo.setDeterminacao(x.getId());
                    metodo.setView_determinacao_nome(x.getNome());
                    metodo.setAtivo(true);
                    pnViewer.removeAll();
                    pnViewer.add(new SubMetodo(this, metodo, no, determinacoes));
                    pnViewer.validate();
                    pnViewer.repaint();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuIncluirMetodoActionPerformed

    /**
     * Creates an unsaved parameter for the selected folder. The folder's parent decides the kind:
     * under a Metodo it is a method parameter, otherwise an analysis parameter. The folder label
     * decides the scope, and the candidate lists are computed for the new object before the editor
     * opens.
     */
    private void menuIncluirParametroActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuIncluirParametroActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    if (x.equals("Rotina") || x.equals("Pedido") || x.equals("Amostra") || x.equals("Laudo") || x.equals("Relações") || x.equals("Verificadores de resultados")) {
                        DefaultMutableTreeNode noPai = ((DefaultMutableTreeNode) no.getParent());
                        if (Metodo.class.isInstance(noPai.getUserObject())) {
                            //pre/pos de metodo
                            int escopo = 0;
                            if (x.equals("Rotina")) {
                                escopo = 0;
                            } else if (x.equals("Amostra")) {
                                escopo = 1;
                            }
                            Metodo metodo = (Metodo) noPai.getUserObject();
                            MetodoParametro mp = new MetodoParametro();
                            mp.setEscopo(escopo);
                            mp.setMetodo(metodo.getId());
                            mp.setExcluido(false);
                            //
                            List<MetodoParametro> mps = getMetodoParametrosCalculo(mp);
                            List<AnaliseParametro> aps = getAnaliseParametrosCalculo(mp);
                            pnViewer.removeAll();
                            pnViewer.add(new SubParametros(this, mp, no, mps, aps));
                            pnViewer.validate();
                            pnViewer.repaint();
                        } else {
                            //pre/pos de analise
                            int escopo = 0;
                            if (x.equals("Rotina")) {
                                escopo = 0;
                            } else if (x.equals("Amostra")) {
                                escopo = 1;
                            } else if (x.equals("Laudo")) {
                                escopo = 4;
                            } else if (x.equals("Pedido")) {
                                escopo = 2;
                            } else if (x.equals("Relações")) {
                                escopo = 3;
                            } else if (x.equals("Verificadores de resultados")) {
                                escopo = 5;
                            }
                            AnaliseParametro ap = new AnaliseParametro();
                            ap.setAnalise(analise.getId());
                            ap.setEscopo(escopo);
                            ap.setExcluido(false);
                            //
                            List<MetodoParametro> mps = getMetodoParametrosCalculo(ap);
                            List<AnaliseParametro> aps = getAnaliseParametrosCalculo(ap);
                            pnViewer.removeAll();
                            pnViewer.add(new SubParametros(this, ap, no, mps, aps));
                            pnViewer.validate();
                            pnViewer.repaint();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuIncluirParametroActionPerformed

    /**
     * Opens a new control sample editor bound to the current analysis, without saving it.
     */
    private void menuIncluirControleActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuIncluirControleActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    if (x.equals("Amostras Controle")) {
                        AmostraControle controle = new AmostraControle();
                        controle.setAnalise(analise.getId());
                        pnViewer.removeAll();
                        pnViewer.add(new SubControle(this, analise, controle));
                        pnViewer.validate();
                        pnViewer.repaint();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuIncluirControleActionPerformed

    /**
     * Links a report model to the analysis as a default. A model already in
     * analise.getLaudos_modelo() (by equals) is skipped silently. Otherwise it is added to that
     * list, a link row with a fresh id is saved, and a node is appended at the end of the folder.
     */
    private void menuIncluirLaudoPadraoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuIncluirLaudoPadraoActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    if (x.equals("Laudos Padrões")) {
                        //
                        Laudomodelo_elleren laudo = FrmPesquisar.getLaudosModelo(analise.getId());
                        if (laudo != null) {
                            if (!analise.getLaudos_modelo().contains(laudo)) {
                                //
                                analise.getLaudos_modelo().add(laudo);
                                LaudoModelo_elleren_analise novo = new LaudoModelo_elleren_analise();
                                novo.setId(dao.getSeq());
                                novo.setAnalise(analise.getId());
                                novo.setLaudomodelo_elleren(laudo.getId());
                                dao.includeObject(novo, "laudomodelo_elleren_analise");
                                //
                                DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                                DefaultMutableTreeNode noModelo = new DefaultMutableTreeNode(laudo);
                                model.insertNodeInto(noModelo, no, no.getChildCount());
                                tree.repaint();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuIncluirLaudoPadraoActionPerformed

    /**
     * Removes the link between the selected report model and the analysis after the user confirms.
     * The report model itself is not deleted; only the first link row found for the analysis and
     * model ids is removed. If no row matches, nothing changes and no message appears.
     */
    private void menuExcluirLaudoPadraoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuExcluirLaudoPadraoActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (tree.isSelectionEmpty()) {
                return;
            }
            DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
            DefaultMutableTreeNode noPai = ((DefaultMutableTreeNode) no.getParent());
            if (!Laudomodelo_elleren.class.isInstance(no.getUserObject())) {
                return;
            }
            Laudomodelo_elleren modelo = (Laudomodelo_elleren) no.getUserObject();
            if (modelo == null) {
                return;
            }

            int opcao = JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja excluir modelo?", "Confirmar", JOptionPane.YES_NO_OPTION);
            if (opcao != JOptionPane.YES_OPTION) {
                return;
            }
            String query = "laudomodelo_elleren_analise?analise=eq." + analise.getId() + "&laudomodelo_elleren=eq." + modelo.getId();
            List<LaudoModelo_elleren_analise> x = Arrays.asList((LaudoModelo_elleren_analise[]) dao.listObject(LaudoModelo_elleren_analise[].class, query));
            if (!x.isEmpty()) {
                dao.excludeObject(x.get(0), "laudomodelo_elleren_analise?id=eq." + x.get(0).getId());
                DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                // removeNodeFromParent notifies the model's listeners itself, so no reload of the
                // parent is needed here.
                model.removeNodeFromParent(no);
                tree.repaint();
                //
                JOptionPane.showMessageDialog(null, "Modelo excluído!", "OK!", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuExcluirLaudoPadraoActionPerformed

    /**
     * Opens a new price package editor bound to the analysis, without saving it.
     */
    private void menuIncluirPacotePrecoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuIncluirPacotePrecoActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    if (x.equals("Pacotes de Preço")) {
                        PacotePreco novo = new PacotePreco();
                        novo.setAnalise(analise.getId());
                        pnViewer.removeAll();
                        pnViewer.add(new SubPacotePreco(this, novo));
                        pnViewer.validate();
                        pnViewer.repaint();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuIncluirPacotePrecoActionPerformed

    /**
     * Sets an image form parameter to a file picked from the report attachments, limited to jpg
     * and png. The parameter key is recovered from the node label by cutting at the first colon;
     * for example, "parametro_imagem_logo: x.png" gives "parametro_imagem_logo". The chosen
     * object's name is stored as the value, the form row is updated, and the node is relabelled.
     */
    private void menuEditarParametroImagemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuEditarParametroImagemActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    x = (x.contains(":") ? x.substring(0, x.indexOf(":")) : x);
                    x = x.replace(":", "");
                    if (x.startsWith("parametro_imagem_")) {
                        //pegando o tipo do formulario
                        Analise_formularios af = (Analise_formularios) ((DefaultMutableTreeNode) no.getParent()).getUserObject();
                        //
                        S3Object ob = FrmSelecionarAnexo.getAnexoLaudo(new String[]{"jpg", "png"});
                        if (ob != null) {
                            String pr = ob.getName();
                            af.parametrosUpdateValor(x, pr);
                            //
                            dao.updateObject(af, "analise_formularios?id=eq." + af.getId());
                            //
                            String txt = ob.getName().replace("", pr);
                            // Same 20-character cut used when the tree is built, so the label
                            // matches what a rebuild would show.
                            String valor = (txt.length() <= 20 ? txt : txt.substring(0, 20) + "...");
                            no.setUserObject(x + ": " + valor);
                            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                            // nodeChanged redraws only this node's label; the tree structure is
                            // untouched.
                            model.nodeChanged(no);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuEditarParametroImagemActionPerformed

    /**
     * Edits a static text parameter. The dialog starts from the current value, or an empty string
     * if none is stored. A null result means cancelled and nothing is saved. Otherwise the form
     * row is updated and the node gets the truncated text.
     */
    private void menuFormularioTextoEstaticoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuFormularioTextoEstaticoActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    x = (x.contains(":") ? x.substring(0, x.indexOf(":")) : x);
                    x = x.replace(":", "");
                    if (x.startsWith("parametro_texto_")) {
                        //pegando o tipo do formulario
                        Analise_formularios af = (Analise_formularios) ((DefaultMutableTreeNode) no.getParent()).getUserObject();
                        //
                        Object t = af.getParametros().get(x);
                        String txt = FrmEditarTexto.getTexto(t != null ? String.valueOf(t) : "");
                        if (txt != null) {
                            String pr = txt;
                            af.parametrosUpdateValor(x, pr);
                            //
                            dao.updateObject(af, "analise_formularios?id=eq." + af.getId());
                            //                            
                            String valor = (txt.length() <= 20 ? txt : txt.substring(0, 20) + "...");
                            no.setUserObject(x + ": " + valor);
                            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                            model.nodeChanged(no);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuFormularioTextoEstaticoActionPerformed

    /**
     * Creates an analysis in one of three ways: blank, from a template, or by duplicating an
     * existing analysis. Ceres users get a fourth option that copies into the templates store. The
     * chosen source analysis is renamed, given a new id from the destination sequence, reset and
     * saved. When there is a source, IncluirAmostra copies its determinations, methods, parameters
     * and report models on a separate thread.
     */
    private void btIncluirAnaliseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btIncluirAnaliseActionPerformed
        try {
            DAO_LAB dao_origem = null;
            DAO_LAB dao_destino = null;
            List<Analise> analises_templates = new ArrayList<>();
            //Criar Uma Análise
            Analise analise = null;
            //
            String[] opcoes = new String[]{"Análise em branco", "Criar através de um modelo", "Duplicar uma análise existente"};
            // The fourth option reverses the direction: it copies from this lab into the templates
            // DAO.
            if (MenuApp2.getInstance().getUsuario().isCeres()) {
                opcoes = new String[]{"Análise em branco", "Criar através de um modelo", "Duplicar uma análise existente", "Enviar para templates (Usuário Ceres)"};
            }
            String opcao = (String) JOptionPane.showInputDialog(MenuApp2.getInstance(), "Escolha uma opção?", "Incluir Análise",
                    JOptionPane.QUESTION_MESSAGE, MenuApp2.ICON_ANALISE, opcoes, opcoes[0]);
            // A null choice means the dialog was closed, so nothing is created.
            if (opcao == null) {
                return;
            }
            //
            if (opcao.equals("Análise em branco")) {
                // A blank analysis has no source DAO, so no copy thread is started below.
                dao_origem = null;
                dao_destino = dao;
                //
                long analise_origem_id = 0;
                analise = new Analise();
                analise.setAtivo(true);
                analise.setNome("Análise em branco");
                analise.setDescricao("");

            } else {
                if (opcao.equals("Criar através de um modelo")) {
                    // Each option fixes the source and destination. Template: templates to lab.
                    // Duplicate: lab to lab. Send to templates: lab to templates.
                    dao_origem = new DAO_LAB_TEMPLATES();
                    dao_destino = dao;
                } else if (opcao.equals("Duplicar uma análise existente")) {
                    dao_origem = dao;
                    dao_destino = dao;
                } else if (opcao.equals("Enviar para templates (Usuário Ceres)")) {
                    dao_origem = dao;
                    dao_destino = new DAO_LAB_TEMPLATES();
                } else {
                    return;
                }
                //
                analises_templates.addAll(Arrays.asList((Analise[]) dao_origem.listObject(Analise[].class, "analise?ativo=eq.true&order=nome")));
                //
                analise = (Analise) JOptionPane.showInputDialog(MenuApp2.getInstance(), "Escolha um modelo de análise?", "Incluir Análise",
                        JOptionPane.QUESTION_MESSAGE, MenuApp2.ICON_ANALISE, analises_templates.toArray(), analises_templates.get(0));
            }

            // A null here means the model picker was cancelled. The picker above takes
            // analises_templates.get(0) as its default, so an empty source list throws before this
            // point. In both cases the catch shows the message.
            if (analise == null) {
                throw new Exception("Modelo inválido!");
            }
            //
            String tmp = JOptionPane.showInputDialog(MenuApp2.getInstance(), "Digite o nome da análise?", analise.getNome());
            // An empty or cancelled name aborts with an error dialog before anything is saved.
            if (tmp == null || tmp.equals("")) {
                throw new Exception("Nome inválido!");
            }
            //
            long analise_origem_id = analise.getId();
            // The source id is read just before this line because setId overwrites it; the copy
            // thread uses that old id to query the source records.
            analise.setId(dao_destino.getSeq());
            analise.setAtivo(true);
            analise.setNome(tmp);
            analise.setDescricao(tmp);
            //
            analise.setQtdecaixa(0);
            // The box and position counters, and the local and uncontrolled-readings flags, are
            // reset so the new analysis does not inherit the source's run state.
            analise.setQtdeporcaixa(0);
            analise.setUltimacaixa(0);
            analise.setUltimaposicao(0);
            analise.setLeiturassemcontrole(false);
            analise.setLocal(false);
            //
            dao_destino.includeObject(analise, "analise");
            // Only the template and duplicate paths have a source, so only they start the copy
            // thread.
            if (dao_origem != null) {
                IncluirAmostra run = new IncluirAmostra(dao_origem, dao_destino, analise, analise_origem_id);
                Thread processo = new Thread(run);
                processo.start();
                // The progress bar is made visible after the thread starts, and the thread's
                // finally block hides it again.
                barra.setVisible(true);
            }
            // The thread is not joined, so this message and the tree rebuild below run while the
            // copy may still be in progress.
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Análise incluida com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
            // The local variable shadows the field, so this line is what makes the new analysis
            // the current one.
            this.analise = analise;
            atualizarInterface();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btIncluirAnaliseActionPerformed

    /**
     * Deletes the selected method or analysis parameter after confirmation, through the DAO's
     * fnc_exclui_parametro on its field configuration. It then rebuilds the tree and reselects the
     * grandparent node.
     */
    private void menuExcluirMetodoParametroActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuExcluirMetodoParametroActionPerformed
        try {
            if (tree.isSelectionEmpty()) {
                return;
            }
            int opcao = JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja excluir esse parâmetro?", "Confirmar", JOptionPane.YES_NO_OPTION);
            if (opcao != JOptionPane.YES_OPTION) {
                return;
            }
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
            //
            if (MetodoParametro.class.isInstance(no.getUserObject())) {
                // For a method parameter, the grandparent is the Metodo, because the parameter
                // sits under its Rotina or Amostra folder. Its user object is captured before the
                // rebuild, because the old nodes are dropped by atualizarInterface.
                MetodoParametro x = (MetodoParametro) no.getUserObject();
                //faz a exclcusao
                dao.fnc_exclui_parametro(x.getCampoconfiguracao());
                //observar esse indice
                Object ob = ((DefaultMutableTreeNode) no.getParent().getParent()).getUserObject();
                //
                atualizarInterface();
                // The saved user object is searched for in the rebuilt tree. If nothing matches,
                // the tree simply stays collapsed.
                DefaultMutableTreeNode noPai = TreeUtils.findUserObject(tree, ob);
                if (noPai != null) {
                    TreeUtils.selectNodeAndExpand(noPai, tree);
                }
                JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Exclusão concluida!", "OK!", JOptionPane.INFORMATION_MESSAGE);
            } else if (AnaliseParametro.class.isInstance(no.getUserObject())) {
                // For an analysis parameter, the grandparent is the Parâmetros folder string or,
                // for Relações and Verificadores, the analysis at the root.
                AnaliseParametro x = (AnaliseParametro) no.getUserObject();
                //faz a exclcusao
                dao.fnc_exclui_parametro(x.getCampoconfiguracao());
                //observar esse indice
                Object ob = ((DefaultMutableTreeNode) no.getParent().getParent()).getUserObject();
                //
                atualizarInterface();
                DefaultMutableTreeNode noPai = TreeUtils.findUserObject(tree, ob);
                if (noPai != null) {
                    TreeUtils.selectNodeAndExpand(noPai, tree);
                }
                JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Exclusão concluida!", "OK!", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuExcluirMetodoParametroActionPerformed

    /**
     * Opens an empty price-package group editor bound to the analysis, but only from the group
     * folder.
     */
    private void menuIncluirGrupoPacoteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuIncluirGrupoPacoteActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    if (x.equals("Grupos(Pacotes de Preço)")) {
                        GrupoPacote novo = new GrupoPacote();
                        novo.setAnalise(analise.getId());
                        pnViewer.removeAll();
                        pnViewer.add(new SubGrupoPacote(this, novo));
                        pnViewer.validate();
                        pnViewer.repaint();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }

    }//GEN-LAST:event_menuIncluirGrupoPacoteActionPerformed

    /**
     * Links an employee to the analysis as a responsible. The picked employee is compared by
     * equals with the folder's existing nodes, and a duplicate throws so the catch shows the
     * warning. Otherwise a link row with a fresh id is saved and the node is appended at the end;
     * it moves into name order at the next rebuild.
     */
    private void menuIncluirResponsavelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuIncluirResponsavelActionPerformed
        try {
            if (tree.isSelectionEmpty()) {
                return;
            }
            DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
            // equals on the user object works for both kinds of node: String compares content, and
            // any other type just fails the test and returns.
            if (!no.getUserObject().equals("Responsáveis")) {
                return;
            }
            Funcionario funcionario = FrmPesquisar.getFuncionario();
            if (funcionario != null) {
                List<DefaultMutableTreeNode> nos = TreeUtils.getAllNodes(no);
                for (DefaultMutableTreeNode tmp : nos) {
                    if (tmp.getUserObject().equals(funcionario)) {
                        throw new Exception("Esse responsável já esta cadastrado na análise!");
                    }
                }
                FuncionarioAnalise fa = new FuncionarioAnalise();
                fa.setAnalise(analise.getId());
                fa.setFuncionario(funcionario.getId());
                fa.setId(dao.getSeq());
                dao.includeObject(fa, "funcionarioanalise");
                //
                DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                DefaultMutableTreeNode noRes = new DefaultMutableTreeNode(funcionario);
                model.insertNodeInto(noRes, no, no.getChildCount());
                tree.repaint();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuIncluirResponsavelActionPerformed

    /**
     * Removes the link row for the selected responsible and this analysis. Only the first matching
     * row is deleted. If none exists, the method returns silently and the node stays.
     */
    private void menuExcluirResponsavelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuExcluirResponsavelActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
                DefaultMutableTreeNode noPai = ((DefaultMutableTreeNode) no.getParent());
                if (Funcionario.class.isInstance(no.getUserObject())) {
                    Funcionario x = (Funcionario) no.getUserObject();
                    List<FuncionarioAnalise> fa = Arrays.asList((FuncionarioAnalise[]) dao.listObject(FuncionarioAnalise[].class, "funcionarioanalise?analise=eq." + analise.getId() + "&funcionario=eq." + x.getId()));
                    if (fa != null) {
                        if (fa.isEmpty()) {
                            return;
                        }
                        dao.excludeObject(fa.get(0), "funcionarioanalise?id=eq." + fa.get(0).getId());
                        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                        noPai.remove(no);
                        model.reload(noPai);
                        tree.repaint();
                        //
                        JOptionPane.showMessageDialog(null, "Responsável excluído!", "OK!", JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuExcluirResponsavelActionPerformed

    /**
     * Rebuilds the tree with the new checkbox state. With no analysis loaded, the click changes
     * only the box.
     */
    private void ckExcludosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckExcludosActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (analise != null) {
                atualizarInterface();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_ckExcludosActionPerformed

    /**
     * Soft-deletes the selected method by setting ativo to false. A method linked to a price
     * package is refused. So is any method that still has a non-excluded parameter in the
     * database, checked by a fresh query rather than the loaded list.
     */
    private void menuExcluirMetodoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuExcluirMetodoActionPerformed
        try {
            if (tree.isSelectionEmpty()) {
                return;
            }
            DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
            if (!Metodo.class.isInstance(no.getUserObject())) {
                return;
            }
            Metodo x = (Metodo) no.getUserObject();
            int opcao = JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja excluir esse Método?", "Confirmar", JOptionPane.YES_NO_OPTION);
            if (opcao != JOptionPane.YES_OPTION) {
                return;
            }
            // A method that still points to a package is refused; menuExcluirPacotePreco clears
            // this link when a package is deleted.
            if (!(x.getPacotepreco() == null)) {
                JOptionPane.showMessageDialog(null, "Método " + x.getDescricao() + " não pode ser excluído, pois está configurado em um Pacote de Preço!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            List<MetodoParametro> mps = Arrays.asList((MetodoParametro[]) dao.listObject(MetodoParametro[].class, "view_metodoparametro?metodo=eq." + x.getId() + "&excluido=eq.false"));
            if (mps.isEmpty()) {
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                x.setAtivo(false);
                dao.updateObject(x, "metodo?id=eq." + x.getId());
                //observar esse indice
                Object ob = ((DefaultMutableTreeNode) no.getParent()).getUserObject();
                //
                atualizarInterface();
                DefaultMutableTreeNode noPai = TreeUtils.findUserObject(tree, ob);
                if (noPai != null) {
                    TreeUtils.selectNodeAndExpand(noPai, tree);
                }
                JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Exclusão concluida!", "OK!", JOptionPane.INFORMATION_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(null, "Método " + x.getDescricao() + " não pode ser excluído, pois possui parâmetros ativos", "Atenção!", JOptionPane.WARNING_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuExcluirMetodoActionPerformed

    /**
     * Soft-deletes the selected determination by setting excluido to true. It is refused while any
     * of its methods is still active in the database.
     */
    private void menuExcluirDeterminacaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuExcluirDeterminacaoActionPerformed
        try {
            if (tree.isSelectionEmpty()) {
                return;
            }
            DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
            if (!Determinacao.class.isInstance(no.getUserObject())) {
                return;
            }
            Determinacao x = (Determinacao) no.getUserObject();
            int opcao = JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja excluir essa Determinação?", "Confirmar", JOptionPane.YES_NO_OPTION);
            if (opcao != JOptionPane.YES_OPTION) {
                return;
            }
            List<Metodo> ms = Arrays.asList((Metodo[]) dao.listObject(Metodo[].class, "view_metodo?determinacao=eq." + x.getId() + "&ativo=eq.true"));
            if (ms.isEmpty()) {
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                x.setExcluido(true);
                dao.updateObject(x, "determinacao?id=eq." + x.getId());
                //
                atualizarInterface();
                //observar esse indice
                Object ob = ((DefaultMutableTreeNode) no.getParent()).getUserObject();
                //
                atualizarInterface();
                DefaultMutableTreeNode noPai = TreeUtils.findUserObject(tree, ob);
                if (noPai != null) {
                    TreeUtils.selectNodeAndExpand(noPai, tree);
                }
                JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Exclusão concluida!", "OK!", JOptionPane.INFORMATION_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(null, "Determinação " + x.getNome() + " não pode ser excluída, pois possui métodos ativos", "Atenção!", JOptionPane.WARNING_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuExcluirDeterminacaoActionPerformed

    /**
     * Restores a determination by clearing excluido. There is no check on its methods; they keep
     * their own ativo state.
     */
    private void menuRestaurarDeterminacaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuRestaurarDeterminacaoActionPerformed
        try {
            if (tree.isSelectionEmpty()) {
                return;
            }
            DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
            if (!Determinacao.class.isInstance(no.getUserObject())) {
                return;
            }
            Determinacao x = (Determinacao) no.getUserObject();
            int opcao = JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja restaurar essa Determinação?", "Confirmar", JOptionPane.YES_NO_OPTION);
            if (opcao != JOptionPane.YES_OPTION) {
                return;
            }
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            x.setExcluido(false);
            dao.updateObject(x, "determinacao?id=eq." + x.getId());
            //
            atualizarInterface();
            //observar esse indice
            Object ob = ((DefaultMutableTreeNode) no.getParent()).getUserObject();
            //
            atualizarInterface();
            DefaultMutableTreeNode noPai = TreeUtils.findUserObject(tree, ob);
            if (noPai != null) {
                TreeUtils.selectNodeAndExpand(noPai, tree);
            }
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Restauração concluida!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuRestaurarDeterminacaoActionPerformed

    /**
     * Restores a method by setting ativo to true. It is refused while its determination is still
     * excluded. The cast assumes the parent is a Determinacao, which holds for every method node
     * atualizarInterface builds.
     */
    private void menuRestaurarMetodoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuRestaurarMetodoActionPerformed
        try {
            if (tree.isSelectionEmpty()) {
                return;
            }
            DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
            if (!Metodo.class.isInstance(no.getUserObject())) {
                return;
            }
            Metodo x = (Metodo) no.getUserObject();
            Determinacao determinacao = (Determinacao) ((DefaultMutableTreeNode) no.getParent()).getUserObject();
            int opcao = JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja restaurar esse Método?", "Confirmar", JOptionPane.YES_NO_OPTION);
            if (opcao != JOptionPane.YES_OPTION) {
                return;
            }
            if (!determinacao.isExcluido()) {
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                x.setAtivo(true);
                dao.updateObject(x, "metodo?id=eq." + x.getId());
                //observar esse indice
                Object ob = ((DefaultMutableTreeNode) no.getParent()).getUserObject();
                //
                atualizarInterface();
                DefaultMutableTreeNode noPai = TreeUtils.findUserObject(tree, ob);
                if (noPai != null) {
                    TreeUtils.selectNodeAndExpand(noPai, tree);
                }
                JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Restauração concluida!", "OK!", JOptionPane.INFORMATION_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(null, "Método " + x.getDescricao() + " não pode ser restaurado, pois a determinação permanece excluída!", "Atenção!", JOptionPane.WARNING_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuRestaurarMetodoActionPerformed

    /**
     * Restores an analysis parameter with no condition. A method parameter is restored only when
     * its method, the grandparent node, is active. Both paths rebuild the tree and reselect the
     * grandparent.
     */
    private void menuRestaurarMetodoParametroActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuRestaurarMetodoParametroActionPerformed
        try {
            if (tree.isSelectionEmpty()) {
                return;
            }
            DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
            if (AnaliseParametro.class.isInstance(no.getUserObject())) {
                AnaliseParametro ap = (AnaliseParametro) no.getUserObject();
                int opcaoAp = JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja restaurar esse Parâmetro?", "Confirmar", JOptionPane.YES_NO_OPTION);
                if (opcaoAp != JOptionPane.YES_OPTION) {
                    return;
                }
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                ap.setExcluido(false);
                dao.updateObject(ap, "analiseparametro?id=eq." + ap.getId());
                //
                Object obAp = ((DefaultMutableTreeNode) no.getParent().getParent()).getUserObject();
                //
                atualizarInterface();
                DefaultMutableTreeNode noPaiAp = TreeUtils.findUserObject(tree, obAp);
                if (noPaiAp != null) {
                    TreeUtils.selectNodeAndExpand(noPaiAp, tree);
                }
                JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Restauração concluida!", "OK!", JOptionPane.INFORMATION_MESSAGE);
                // Returns here so the analysis-parameter path never falls into the
                // method-parameter checks below.
                return;
            }
            if (!MetodoParametro.class.isInstance(no.getUserObject())) {
                return;
            }
            MetodoParametro x = (MetodoParametro) no.getUserObject();
            Metodo metodo = (Metodo) ((DefaultMutableTreeNode) no.getParent().getParent()).getUserObject();
            int opcao = JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja restaurar esse Parâmetro?", "Confirmar", JOptionPane.YES_NO_OPTION);
            if (opcao != JOptionPane.YES_OPTION) {
                return;
            }
            if (metodo.isAtivo()) {
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                x.setExcluido(false);
                dao.updateObject(x, "metodoparametro?id=eq." + x.getId());
                //
                Object ob = ((DefaultMutableTreeNode) no.getParent().getParent()).getUserObject();
                //
                atualizarInterface();
                DefaultMutableTreeNode noPai = TreeUtils.findUserObject(tree, ob);
                if (noPai != null) {
                    TreeUtils.selectNodeAndExpand(noPai, tree);
                }
                JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Restauração concluida!", "OK!", JOptionPane.INFORMATION_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(null, "Parâmetro " + x.toString() + " não pode ser restaurado, pois o método permanece excluído!", "Atenção!", JOptionPane.WARNING_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuRestaurarMetodoParametroActionPerformed

    /**
     * Opens the help for this screen.
     */
    private void btAjudaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btAjudaActionPerformed
        Ajuda.get(this);
    }//GEN-LAST:event_btAjudaActionPerformed

    /**
     * Sets a text parameter of a PROTOCOLO form to a field of the order. The user picks from the
     * order fields for this analysis. The choice is serialised with object2Text and stored, and
     * the node shows its label. atualizarInterface recognises the serialised value by its {"label"
     * prefix and shows the label again after a rebuild.
     */
    private void menuFormularioParametroPedidoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuFormularioParametroPedidoActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    x = (x.contains(":") ? x.substring(0, x.indexOf(":")) : x);
                    x = x.replace(":", "");
                    if (x.startsWith("parametro_texto_")) {
                        //pegando o tipo do formulario
                        Analise_formularios af = (Analise_formularios) ((DefaultMutableTreeNode) no.getParent()).getUserObject();
                        //
                        List<LaudoModelo_campo_valor> parametros = new ArrayList<>();
                        // Both DAOs are needed to collect the order fields offered for this
                        // analysis.
                        parametros.addAll(LaudoModelo_campo_valor.getCamposPedido(analise.getId(), dao, dao_ceres));

                        LaudoModelo_campo_valor valor = FrmSelecionarLaudoModeloValores.getParametro(parametros);
                        if (valor != null) {
                            String txt = LaudoModelo_campo_valor.object2Text(valor);
                            if (txt != null) {
                                String pr = txt;
                                af.parametrosUpdateValor(x, pr);
                                //
                                dao.updateObject(af, "analise_formularios?id=eq." + af.getId());
                                //                            
                                String v = (valor.getLabel().length() <= 20 ? valor.getLabel() : valor.getLabel().substring(0, 20) + "...");
                                no.setUserObject(x + ": " + v);
                                model.nodeChanged(no);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuFormularioParametroPedidoActionPerformed

    /**
     * Stores the literal placeholder {user_name} as the parameter value. At 11 characters it
     * always shows in full after the key.
     */
    private void menuUsuarioLogadoNomeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuUsuarioLogadoNomeActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    x = (x.contains(":") ? x.substring(0, x.indexOf(":")) : x);
                    x = x.replace(":", "");
                    if (x.startsWith("parametro_texto_")) {
                        //pegando o tipo do formulario
                        Analise_formularios af = (Analise_formularios) ((DefaultMutableTreeNode) no.getParent()).getUserObject();
                        //
                        Object t = af.getParametros().get(x);
                        String txt = "{user_name}";
                        if (txt != null) {
                            String pr = txt;
                            af.parametrosUpdateValor(x, pr);
                            //
                            dao.updateObject(af, "analise_formularios?id=eq." + af.getId());
                            //                            
                            String valor = (txt.length() <= 20 ? txt : txt.substring(0, 20) + "...");
                            no.setUserObject(x + ": " + valor);
                            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                            model.nodeChanged(no);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuUsuarioLogadoNomeActionPerformed

    /**
     * Same as the user-name handler, for image parameters: it stores the literal {user_signature},
     * which at 16 characters is never cut.
     */
    private void menuUsuarioLogadoAssinaturaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuUsuarioLogadoAssinaturaActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    x = (x.contains(":") ? x.substring(0, x.indexOf(":")) : x);
                    x = x.replace(":", "");
                    if (x.startsWith("parametro_imagem_")) {
                        //pegando o tipo do formulario
                        Analise_formularios af = (Analise_formularios) ((DefaultMutableTreeNode) no.getParent()).getUserObject();
                        //
                        Object t = af.getParametros().get(x);
                        String txt = "{user_signature}";
                        if (txt != null) {
                            String pr = txt;
                            af.parametrosUpdateValor(x, pr);
                            //
                            dao.updateObject(af, "analise_formularios?id=eq." + af.getId());
                            //                            
                            String valor = (txt.length() <= 20 ? txt : txt.substring(0, 20) + "...");
                            no.setUserObject(x + ": " + valor);
                            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                            model.nodeChanged(no);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuUsuarioLogadoAssinaturaActionPerformed

    /**
     * Deletes a price package after a confirmation that lists what it affects. It removes the
     * package from every group link, clears the package from every method that points to it, marks
     * the package excluido, writes a log entry with an HTML summary, and rebuilds the tree.
     */
    private void menuExcluirPacotePrecoActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            if (!tree.isSelectionEmpty()) {
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                DefaultMutableTreeNode no = ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
                if (PacotePreco.class.isInstance(no.getUserObject())) {
                    PacotePreco pacotePreco = (PacotePreco) no.getUserObject();
                    String msg = "Deseja excluir pacote de preço '" + pacotePreco.getDescricao() + "'?\n";
                    // Built in step with msg: msg is plain text for the dialog, and logMsg is HTML
                    // for the log.
                    String logMsg = "<strong>'" + MenuApp2.getInstance().getUsuario().getLogin() + "'</strong> excluiu pacote de preço <strong>'" + pacotePreco.getDescricao() + "'</strong> <br>";

                    List<PacotePrecoGrupo> gruposIDs = Arrays.asList((PacotePrecoGrupo[]) dao.listObject(PacotePrecoGrupo[].class, "pacoteprecogrupo?pacotepreco=eq." + pacotePreco.getId()));
                    if (!gruposIDs.isEmpty()) {
                        msg += "Será removido dos Grupos:\n";
                        logMsg += "Será removido dos Grupos: <br>";

                        String ids = "";
                        for (int i = 0; i < gruposIDs.size(); i++) {
                            // Builds an OR filter of group ids. For links to groups 5 and 9, ids
                            // becomes "id.eq.5,id.eq.9" and the query is
                            // "grupopacote?or=(id.eq.5,id.eq.9)"; the ternary leaves no comma
                            // after the last id.
                            ids += "id.eq." + gruposIDs.get(i).getGrupopacote() + (i == gruposIDs.size() - 1 ? "" : ",");
                        }
                        String query = "grupopacote?or=(" + ids + ")";
                        List<GrupoPacote> tempGrupos = Arrays.asList((GrupoPacote[]) dao.listObject(GrupoPacote[].class, query));
                        for (int i = 0; i < tempGrupos.size(); i++) {
                            msg += " - " + tempGrupos.get(i).getDescricao() + "\n";
                            logMsg += " - " + tempGrupos.get(i).getDescricao() + (i == tempGrupos.size() - 1 ? "" : ",") + " <br> ";
                        }
                    }
                    // Methods are found by their direct package reference; they will be detached,
                    // not deleted.
                    List<Metodo> metodoIDs = Arrays.asList((Metodo[]) dao.listObject(Metodo[].class, "metodo?pacotepreco=eq." + pacotePreco.getId()));
                    if (!metodoIDs.isEmpty()) {
                        msg += "Será desvinculado dos Métodos:\n";
                        logMsg += "Será desvinculado dos Métodos: <br> ";
                        for (int i = 0; i < metodoIDs.size(); i++) {
                            msg += " - " + metodoIDs.get(i).getDescricao() + "\n";
                            logMsg += " - " + metodoIDs.get(i).getDescricao() + (i == metodoIDs.size() - 1 ? "" : ",") + " <br> ";
                        }
                    }
                    //
                    if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), msg, "Confirmar", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        //remove dos grupos
                        for (PacotePrecoGrupo gruposID : gruposIDs) {
                            // Steps run in order: group links, then method links, then the package
                            // flag, then the log. An exception part-way leaves the earlier steps
                            // applied and shows the error.
                            dao.excludeObject(gruposID, "pacoteprecogrupo?id=eq." + gruposID.getId());
                        }
                        //desvincula dos metodos
                        for (Metodo metodoID : metodoIDs) {
                            // Clearing this link is what allows menuExcluirMetodo to delete these
                            // methods later.
                            metodoID.setPacotepreco(null);
                            dao.updateObject(metodoID, "metodo?id=eq." + metodoID.getId());
                        }
                        //desativa pacote preco
                        pacotePreco.setExcluido(true);
                        dao.updateObject(pacotePreco, "pacotepreco?id=eq." + pacotePreco.getId());
                        //GERA LOG
                        LogUtils.pacotepreco_excluir(pacotePreco, logMsg, MenuApp2.getInstance().getUsuario().getLogin(), dao);
                        //atualiza a arvore
                        JOptionPane.showMessageDialog(null, "Pacote excluido com sucesso!", "Atenção!", JOptionPane.INFORMATION_MESSAGE);
                        // A rebuild is used instead of removing the node, so with the checkbox
                        // ticked the package reappears painted as excluded.
                        atualizarInterface();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuExcluirPacotePrecoActionPerformed

    /**
     * Renders each node from its user object: records get their name or description and a type
     * icon, soft-deleted ones turn red, and folder and form-parameter strings get icons chosen by
     * their text.
     */
    private class ConfiguracaoTreeCellRenderer extends DefaultTreeCellRenderer {

        public ConfiguracaoTreeCellRenderer() {
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // The superclass runs first to apply selection colours and the default leaf or folder
            // icon; the branches below then override the text, the icon or both.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) value;
            // The placeholder root has no user object and keeps the default look.
            if (no.getUserObject() == null) {
                return this;
            } else if (Determinacao.class.isInstance(no.getUserObject())) {
                Determinacao x = (Determinacao) no.getUserObject();
                setText(x.getNome());
                // Red marks excluded determinations and parameters, and inactive methods, which
                // appear only when the excluded-items box is ticked.
                setForeground(x.isExcluido() ? Color.RED : Color.BLACK);
            } else if (Metodo.class.isInstance(no.getUserObject())) {
                Metodo x = (Metodo) no.getUserObject();
                setText(x.getDescricao());
                setForeground(!x.isAtivo() ? Color.RED : Color.BLACK);
            } else if (AnaliseParametro.class.isInstance(no.getUserObject())) {
                AnaliseParametro x = (AnaliseParametro) no.getUserObject();
                setIcon(MenuApp2.getIconCampo(x.getView_campoconfiguracao_tipo()));
                setText(x.getNome());
                setForeground(x.isExcluido() ? Color.RED : Color.BLACK);
            } else if (MetodoParametro.class.isInstance(no.getUserObject())) {
                MetodoParametro x = (MetodoParametro) no.getUserObject();
                setIcon(MenuApp2.getIconCampo(x.getView_campoconfiguracao_tipo()));
                setText(x.getNome());
                setForeground(x.isExcluido() ? Color.RED : Color.BLACK);
            } else if (PacotePreco.class.isInstance(no.getUserObject())) {
                PacotePreco x = (PacotePreco) no.getUserObject();
                setIcon(MenuApp2.ICON_DINHEIRO);
                setText(x.getDescricao());
            } else if (GrupoPacote.class.isInstance(no.getUserObject())) {
                GrupoPacote x = (GrupoPacote) no.getUserObject();
                setIcon(MenuApp2.ICON_GRUPO_PACOTE);
                setText(x.getDescricao());
            } else if (Analise_formularios.class.isInstance(no.getUserObject())) {
                Analise_formularios x = (Analise_formularios) no.getUserObject();
                setIcon(MenuApp2.ICON_FILE_JASPER);
                setText(x.getLabel());
            } else if (Laudomodelo_elleren_grafico.class.isInstance(no.getUserObject())) {
                Laudomodelo_elleren_grafico x = (Laudomodelo_elleren_grafico) no.getUserObject();
                setIcon(MenuApp2.ICON_GRAFICO);
                setText(x.getNome());
            } else if (AmostraControle.class.isInstance(no.getUserObject())) {
                AmostraControle x = (AmostraControle) no.getUserObject();
                setIcon(MenuApp2.ICON_CONTROLE);
                setText(x.getDescricao());
            } else if (AmostraControleItem.class.isInstance(no.getUserObject())) {
                AmostraControleItem x = (AmostraControleItem) no.getUserObject();
                setIcon(MenuApp2.ICON_ITEM);
                setText(x.toString());
            } else if (Laudomodelo_elleren.class.isInstance(no.getUserObject())) {
                Laudomodelo_elleren x = (Laudomodelo_elleren) no.getUserObject();
                setText(x.getDescricao());
                // Only EXCEL and JASPER models get a file icon; any other type keeps the default
                // one.
                if (x.getTipo().equals("EXCEL")) {
                    setIcon(MenuApp2.ICON_FILE_EXCEL);
                } else if (x.getTipo().equals("JASPER")) {
                    setIcon(MenuApp2.ICON_FILE_JASPER);
                }
            } else if (Funcionario.class.isInstance(no.getUserObject())) {
                Funcionario x = (Funcionario) no.getUserObject();
                setIcon(MenuApp2.ICON_FUNCIONARIO);
                setText(x.getNome());
            } else if (String.class.isInstance(no.getUserObject())) {
                String x = (String) no.getUserObject();
                if (x.equals("Configurações")) {
                    setIcon(MenuApp2.ICON_CONFIGURACAO);
                } else if (x.startsWith("Configurações Data Ceres")) {
                    setIcon(MenuApp2.ICON_CLOUD);
                } else if (x.startsWith("Grupos(Data Ceres)")) {
                    setIcon(MenuApp2.ICON_GRUPO_PACOTE);
                } else if (x.startsWith("Profundidades(Data Ceres)")) {
                    setIcon(MenuApp2.ICON_PROFUNDIDADE);
                } else if (x.startsWith("parametro_imagem_")) {
                    setIcon(MenuApp2.ICON_IMAGEM);
                    // Removes the parameter prefix and any occurrence of this client's
                    // templates/anexos folder path, so an image parameter shows a short key and
                    // file name instead of the full stored path.
                    setText(x.replace("parametro_imagem_", "").replace("templates/anexos/" + MenuApp2.getInstance().getCliente().nome4DiretorioS3() + "/", ""));
                } else if (x.startsWith("parametro_texto_")) {
                    setIcon(MenuApp2.ICON_CAMPO_TEXTO);
                    setText(x.replace("parametro_texto_", ""));
                } else if (x.equals("Níveis")) {
                    setIcon(MenuApp2.ICON_GRAFICO);
                } else {
                    for (String s : Analise_formularios.TIPOS) {
                        if (x.equals(s)) {
                        }
                    }
                }
            }
            return this;
        }

    }

    /**
     * Copy job run on its own thread by btIncluirAnalise. It reads the source analysis's
     * determinations, methods, parameters and report models through dao_origem and writes copies
     * with new ids through dao_destino. It maps every old field id to its new one so formulas and
     * report parameters can be rewritten at the end.
     */
    private class IncluirAmostra implements Runnable {

        /**
         * Id of the analysis being copied; the new analysis already carries its new id.
         */
        long analise_origem_id;
        DAO_LAB dao_origem;
        DAO_LAB dao_destino;
        Analise analise;

        IncluirAmostra(DAO_LAB dao_origem, DAO_LAB dao_destino, Analise analise, long analise_origem_id) {
            this.analise_origem_id = analise_origem_id;
            this.dao_origem = dao_origem;
            this.dao_destino = dao_destino;
            this.analise = analise;
        }

        @Override
        public void run() {
            try {
                // The cursor belongs to the enclosing panel, not to the progress bar.
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                barra.setMensagem("Carregando dados para importação ...");
                barra.setIndeterminate(true);
                //
                List<Determinacao> determinacoes = Arrays.asList((Determinacao[]) dao_origem.listObject(Determinacao[].class, "determinacao?analise=eq." + analise_origem_id + "&order=nome"));
                List<Metodo> metodos = Arrays.asList((Metodo[]) dao_origem.listObject(Metodo[].class, "view_metodo?view_analise=eq." + analise_origem_id + "&order=ordem,descricao"));
                List<MetodoParametro> metodoParametros = Arrays.asList((MetodoParametro[]) dao_origem.listObject(MetodoParametro[].class, "view_metodoparametro?view_analise=eq." + analise_origem_id + "&excluido=eq.false&order=ordem,nome"));
                List<AnaliseParametro> analiseParametros = Arrays.asList((AnaliseParametro[]) dao_origem.listObject(AnaliseParametro[].class, "view_analiseparametro?analise=eq." + analise_origem_id + "&order=nome"));
                // frm maps "@oldId" to "@newId" for every copied field configuration. cfs collects
                // the configurations whose formula must be rewritten once all ids are known.
                HashMap frm = new HashMap();
                List<Campoconfiguracao> cfs = new ArrayList<>();
                //inclui determinacoes
                for (Determinacao determinacao : determinacoes) {
                    barra.setMensagem("Importando determinaçõo " + determinacao);
                    // The old id is kept before setId because the methods still refer to it.
                    long determinacao_id = determinacao.getId();
                    determinacao.setAnalise(analise.getId());
                    determinacao.setId(dao_destino.getSeq());
                    dao_destino.includeObject(determinacao, "determinacao");
                    //inclui metodo
                    for (Metodo metodo : metodos) {
                        // Methods are matched to the determination by its old id.
                        if (determinacao_id == metodo.getDeterminacao()) {
                            barra.setMensagem("Importando metodo " + metodo);
                            long metodo_id = metodo.getId();
                            metodo.setDeterminacao(determinacao.getId());
                            // A new id is assigned and, just below, the package reference is
                            // dropped, since price packages are not part of the copy.
                            metodo.setId(dao_destino.getSeq());
                            //tira do pacoteprecoo
                            metodo.setPacotepreco(null);
                            //
                            dao_destino.includeObject(metodo, "metodo");
                            //inclui parametro
                            for (MetodoParametro metodoParametro : metodoParametros) {
                                if (metodoParametro.getMetodo() == metodo_id) {
                                    // The field configuration and its parameter list are read from
                                    // the source before the configuration's id is replaced.
                                    Campoconfiguracao campo_configuracao = CampoInfo.get(metodoParametro.getCampoconfiguracao(), dao_origem);
                                    List<CampoconfiguracaoParametro> parametros = CampoInfo.loadParametros(campo_configuracao, dao_origem);
                                    // The key is built from the old id before setId changes it.
                                    String key = "@" + campo_configuracao.getId();
                                    campo_configuracao.setId(dao_destino.getSeq());
                                    dao_destino.includeObject(campo_configuracao, "campoconfiguracao");
                                    frm.put(key, "@" + campo_configuracao.getId());
                                    //
                                    if (campo_configuracao.getFormulaid() != null && !campo_configuracao.getFormulaid().equals("")) {
                                        cfs.add(campo_configuracao);
                                    }
                                    //
                                    for (CampoconfiguracaoParametro parametro : parametros) {
                                        // Each configuration parameter is pointed at the new
                                        // configuration and gets its own new id.
                                        parametro.setCampoconfiguracao(campo_configuracao.getId());
                                        parametro.setId(dao_destino.getSeq());
                                        dao_destino.includeObject(parametro, "campoconfiguracaoparametro");
                                    }
                                    //
                                    metodoParametro.setMetodo(metodo.getId());
                                    // The method parameter now points to the new method and to the
                                    // new field configuration.
                                    metodoParametro.setId(dao_destino.getSeq());
                                    metodoParametro.setCampoconfiguracao(campo_configuracao.getId());
                                    dao_destino.includeObject(metodoParametro, "metodoparametro");
                                }
                            }
                        }
                    }
                }
                //inclui demais parametros
                barra.setMensagem("Importando outros parâmetros ");
                // Analysis-level parameters go through the same steps as method parameters: copy
                // the field configuration, record the id mapping, copy its parameters, then save
                // the parameter with the new analysis id.
                for (AnaliseParametro analiseParametro : analiseParametros) {
                    barra.setMensagem("Importando outros parâmetros " + analiseParametro);
                    Campoconfiguracao campo_configuracao = CampoInfo.get(analiseParametro.getCampoconfiguracao(), dao_origem);
                    List<CampoconfiguracaoParametro> parametros = CampoInfo.loadParametros(campo_configuracao, dao_origem);
                    String key = "@" + campo_configuracao.getId();
                    campo_configuracao.setId(dao_destino.getSeq());
                    dao_destino.includeObject(campo_configuracao, "campoconfiguracao");
                    frm.put(key, "@" + campo_configuracao.getId());
                    //
                    if (campo_configuracao.getFormulaid() != null && !campo_configuracao.getFormulaid().equals("")) {
                        cfs.add(campo_configuracao);
                    }
                    //
                    for (CampoconfiguracaoParametro parametro : parametros) {
                        parametro.setCampoconfiguracao(campo_configuracao.getId());
                        parametro.setId(dao_destino.getSeq());
                        dao_destino.includeObject(parametro, "campoconfiguracaoparametro");
                    }
                    //
                    analiseParametro.setAnalise(analise.getId());
                    analiseParametro.setId(dao_destino.getSeq());
                    analiseParametro.setCampoconfiguracao(campo_configuracao.getId());
                    dao_destino.includeObject(analiseParametro, "analiseparametro");
                }
                //ajusta Formulaid
                for (Campoconfiguracao cf : cfs) {
                    // Each @digits token is replaced by its mapped id, and unknown tokens stay as
                    // they are. For example, with frm holding @12 to @301 and @15 to @302,
                    // "@12*@15+@99" becomes "@301*@302+@99".
                    String formula = cf.getFormulaid();
                    Matcher m = Pattern.compile("@\\d+").matcher(formula);
                    StringBuffer sb = new StringBuffer();
                    while (m.find()) {
                        Object novoId = frm.get(m.group());
                        // quoteReplacement is needed because appendReplacement would otherwise
                        // read $ and backslash in the replacement as group syntax.
                        m.appendReplacement(sb, Matcher.quoteReplacement(novoId != null ? String.valueOf(novoId) : m.group()));
                    }
                    // appendTail copies whatever follows the last match, so text after the final
                    // token is kept.
                    m.appendTail(sb);
                    formula = sb.toString();
                    cf.setFormulaid(formula);
                    dao_destino.updateObject(cf, "campoconfiguracao?id=eq." + cf.getId());
                }
                //Atualiza Modelos de laudos
                List<Laudomodelo_elleren> laudos = Arrays.asList((Laudomodelo_elleren[]) dao_origem.listObject(Laudomodelo_elleren[].class, "view_laudomodelo_elleren?analise=eq." + analise_origem_id));
                barra.setMensagem("Importando modelos de laudos ");
                for (Laudomodelo_elleren laudo : laudos) {
                    String prs = laudo.getParametros();
                    //troca os ids dos campos pelos novos
                    Set<String> keys = frm.keySet();
                    for (String key : keys) {
                        // Field references in a model's parameters are written with an underscore
                        // and followed by ¬. For example, with @12 mapped to @301, "_12¬" becomes
                        // "_301¬". The trailing ¬ keeps "_12" from matching inside a longer id
                        // such as "_123".
                        prs = prs.replace(key.replace("@", "_") + "¬", String.valueOf(frm.get(key)).replace("@", "_") + "¬");
                    }
                    //
                    laudo.setParametros(prs);
                    //
                    laudo.setAnalise(analise.getId());
                    // The model is bound to the new analysis and gets a new id, so the source
                    // model is left unchanged.
                    laudo.setId(dao_destino.getSeq());
                    dao_destino.includeObject(laudo, "laudomodelo_elleren");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Errors are shown over the progress bar. Whatever was copied before the failure
                // stays in the destination.
                JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
            } finally {
                // Hiding the bar here ends the progress display whether the copy succeeded or
                // failed.
                barra.setVisible(false);
                setCursor(null);
            }
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btAjuda;
    private JButton btCancelar;
    private JButton btIncluirAnalise;
    private JButton btPesquisa;
    /**
     * Its state is read on every rebuild to decide whether soft-deleted records are queried.
     */
    private JCheckBox ckExcludos;
    private JLabel jLabel1;
    private JPanel jPanel3;
    private JPanel jPanel7;
    private JLabel lbPedido;
    private JMenuItem menuEditarParametroImagem;
    private JMenuItem menuExcluirDeterminacao;
    private JMenuItem menuExcluirFormulario;
    private JMenuItem menuExcluirLaudoPadrao;
    private JMenuItem menuExcluirMetodo;
    private JMenuItem menuExcluirMetodoParametro;
    private JMenuItem menuExcluirPacotePreco;
    private JMenuItem menuExcluirResponsavel;
    private JMenuItem menuFormularioParametroPedido;
    private JMenuItem menuFormularioTextoEstatico;
    private JMenuItem menuIncluirControle;
    private JMenuItem menuIncluirDeterminacoes;
    private JMenuItem menuIncluirFormulario;
    private JMenuItem menuIncluirGrafico;
    private JMenuItem menuIncluirGrupoPacote;
    private JMenuItem menuIncluirIntegracao;
    private JMenuItem menuIncluirLaudoPadrao;
    private JMenuItem menuIncluirMetodo;
    private JMenuItem menuIncluirPacotePreco;
    private JMenuItem menuIncluirParametro;
    private JMenuItem menuIncluirResponsavel;
    private JMenuItem menuRestaurarDeterminacao;
    private JMenuItem menuRestaurarMetodo;
    private JMenuItem menuRestaurarMetodoParametro;
    private JMenuItem menuUsuarioLogadoAssinatura;
    private JMenuItem menuUsuarioLogadoNome;
    private JPanel pnCriacao;
    private JPanel pnTree;
    /**
     * Right-hand container that visualiza and the include handlers fill with a single editor panel
     * at a time.
     */
    private JPanel pnViewer;
    private JPopupMenu popControles;
    private JPopupMenu popDeterminacao;
    private JPopupMenu popDeterminacoes;
    private JPopupMenu popFormulario;
    private JPopupMenu popFormularios;
    private JPopupMenu popFormulariosParametroImagem;
    private JPopupMenu popFormulariosParametroTexto;
    private JPopupMenu popGraficos;
    private JPopupMenu popGrupoPacotes;
    private JPopupMenu popIntegracoes;
    private JPopupMenu popLaudoPadrao;
    private JPopupMenu popLaudosPadroes;
    private JPopupMenu popMetodo;
    private JPopupMenu popMetodoParametro;
    private JPopupMenu popPacotePreco;
    private JPopupMenu popPacotes;
    private JPopupMenu popParametro;
    private JPopupMenu popResponsaveis;
    private JPopupMenu popResponsavel;
    private JScrollPane scrollGrupo;
    private JSplitPane split;
    /**
     * Holds the configuration tree. Its model is replaced on every atualizarInterface, and its one
     * popup menu is swapped by treeValueChanged.
     */
    private JTree tree;
    private JFormattedTextField txtAnalise;
    // End of variables declaration//GEN-END:variables

}

/*
 * Lets a user search laboratory orders (Pedido), browse them in a tree with their reports (Laudo)
 * and the reports' files (LaudoAnexo), and run per-order or per-report actions. The search handler
 * fills the pedidos, laudos and anexos lists with one chained query per level, and
 * atualizarTreePesquisa rebuilds the whole tree from those three lists. A tree selection attaches
 * the popup menu that matches the node type and previews files into pnViewer, keeping the temp
 * path in arquivo for the view and download items. Opening a report switches to the second tab,
 * where extra fields are edited and the report can be saved, approved or cancelled, which
 * regenerates its model files. Slow work runs on new threads through the inner Runnable classes,
 * which share the one progress bar and restore it and the cursor in their finally blocks.
 */
package elleren.visao.laudo;

import ceres_fert.Recomendacao;
import ceres_fert.RecomendacaoRequest;
import ceres_fert.Recomendacao_parametro;

import ceresonemodel.analise.Amostra;
import ceresonemodel.analise.Analise;
import ceresonemodel.analise.Laudo;
import ceresonemodel.analise.LaudoAnexo;
import ceresonemodel.analise.NivelInterface;
import ceresonemodel.analise.Pedido;
import ceresonemodel.analise.Pedido_rotina;
import ceresonemodel.cadastro.Funcionario;
import ceresonemodel.campos.AmostraLancamento;
import ceresonemodel.campos.CampoLancamentoAnaliseParametro;
import ceresonemodel.dao.DAO_CERES_FERT;
import ceresonemodel.dao.DAO_DATACERES;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.dataceres.Pedido_doc;
import ceresonemodel.dataceres.ResultadoSolo;
import ceresonemodel.laudomodelo.LaudoData;
import ceresonemodel.laudomodelo.LaudoDataAmostra;
import ceresonemodel.laudomodelo.Laudomodelo_elleren;
import ceresonemodel.users.Cliente;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.FormatadorHTML;
import ceresonemodel.utils.RetiraAcento;
import ceresonemodel.utils.S3Aws;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import elleren.ElleRen;
import elleren.ParametrosCeres2;
import elleren.campos.CamposLancamentoVerticalColumnModel;
import elleren.campos.CamposLancamentoVerticalTableModel;
import elleren.ceresfert.FrmSelecionaRecomendacoesParametros;
import elleren.ceresfert.FrmSelecionarAmostrasDataCeres;
import elleren.impressoes.DataCeresSincronizador;
import elleren.impressoes.GeradorLaudo;
import elleren.impressoes.LaudoUtils;
import elleren.impressoes.LaudoUtilsPDF;
import elleren.utils.Ajuda;
import elleren.utils.BarraDeProcesso;
import elleren.utils.FrmLoadingTabela;
import elleren.utils.FrmPesquisar;
import elleren.utils.FrmSelecionarAmostras4PEdido;
import elleren.utils.ManipulaArquivos;
import elleren.utils.PDFViewer;
import elleren.utils.TempDir;
import elleren.utils.TreeUtils;
import elleren.visao.MenuApp2;

/**
 * Panel with two tabs. Tab 0 holds the search filter, the results tree and the batch buttons. Tab
 * 1 edits one report. Only one tab is enabled at a time; atualizarLaudo and voltar switch between
 * them. pnViewer sits beside the tabs and previews the file last picked in either tab.
 */
public class FrmGerarLaudos extends JPanel {

    /**
     * Main data access object for all order, report, file, employee and field queries. The inner
     * Runnable classes also reach it through the outer instance.
     */
    private DAO_LAB dao;
    /**
     * Used only to send recommendation requests in menuDataCeresaAddRecomendacaoActionPerformed.
     */
    private DAO_CERES_FERT dao_fert;
    /**
     * Used to list recommendation documents by an order's remote id, and to delete them.
     */
    private DAO_DATACERES dao_dataceres;
    /**
     * Progress window shared by every background job. Each job sets the maximum, value and
     * message, and hides the window in its finally block. Jobs started close together therefore
     * write into the same bar.
     */
    private BarraDeProcesso barra;
    /**
     * Result of the last search. atualizarTreePesquisa creates one top-level node per entry, in
     * list order. The border title shows how many entries there are.
     */
    private List<Pedido> pedidos = new ArrayList();
    /**
     * Reports of the searched orders. Each report is placed under the order whose id equals its
     * getPedido() value.
     */
    private List<Laudo> laudos = new ArrayList();
    /**
     * Files of the searched reports, matched to a report by getView_laudo_id(). menuEditarLaudo
     * empties this same list and refills it with only one report's model-generated files. The next
     * search replaces it again.
     */
    private List<LaudoAnexo> anexos = new ArrayList();
    /**
     * Report open in the edit tab, or the one last acted on from the tree. Approve, cancel, save
     * and the cancel-stamping job all read it.
     */
    private Laudo laudo;
    /**
     * Local temp path of the file last fetched for preview, or null. The view and download items
     * act on it, which is why every handler that changes the preview resets it first.
     */
    private String arquivo;
    /**
     * Extra fields of the open report. The table model edits these same objects in place, and
     * btAtualizarLaudo saves this list.
     */
    private List<CampoLancamentoAnaliseParametro> campos_laudo = new ArrayList();
    /**
     * Guard for the edit tab. While it is false, combo changes load no preview, and save, approve
     * and cancel return at once. It is turned off while the combo is emptied or refilled, so the
     * events those calls fire are ignored.
     */
    private boolean editar_ligado = false;

    /**
     * Creates new form FrmGerarLaudos
     */
    public FrmGerarLaudos() {
        // Resolves the three data access objects before the components exist. It then decorates
        // buttons and menu items with icons, defaults the year field to the current year, and
        // installs an empty tree model with the custom renderer.
        dao = MenuApp2.getInstance().getDAO_LAB();
        dao_fert = ElleRen.DAO_CERES_FERT_;
        dao_dataceres = ElleRen.DAO_DATACERES_;
        initComponents();
        barra = new BarraDeProcesso(MenuApp2.getInstance());
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btPesquisa.setIcon(MenuApp2.ICON_PESQUISA);
        lbLaudo.setIcon(MenuApp2.ICON_LAUDO);
        btAtualizarLaudo.setIcon(MenuApp2.ICON_ATUALIZAR);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);

        btCancelarLaudo.setIcon(MenuApp2.ICON_CANCEL);
        btAprovarLaudo.setIcon(MenuApp2.ICON_APROVAR);
        btVoltarLaudo.setIcon(MenuApp2.ICON_ESQUERDA);

        btGerar.setIcon(MenuApp2.ICON_GERAR);
        btResponsaveis.setIcon(MenuApp2.ICON_FUNCIONARIO);
        btBaixarLaudos.setIcon(MenuApp2.ICON_DOWNLOAD);
        btSincronizarDataCeres.setIcon(MenuApp2.ICON_CLOUD_UPLOAD);

        menuVisualizarArquivo.setIcon(MenuApp2.ICON_FILE);
        menuEditarLaudo.setIcon(MenuApp2.ICON_EDITAR);
        menuIncluirModeloLaudo.setIcon(MenuApp2.ICON_INCLUIR);
        menuAtualizarLaudoModelo.setIcon(MenuApp2.ICON_ATUALIZAR);
        menuExcluirLaudoModelo.setIcon(MenuApp2.ICON_EXCLUIR);
        menuAtualizarDataCeres.setIcon(MenuApp2.ICON_CLOUD_UPLOAD);
        menuDownloadArquivo.setIcon(MenuApp2.ICON_DOWNLOAD);

        menuGerarLaudoAvancado.setIcon(MenuApp2.ICON_GERAR);
        menuDataCeresaAddRecomendacao.setIcon(MenuApp2.ICON_RECOMENDACAO);
        menuExcluirRecomendacao.setIcon(MenuApp2.ICON_EXCLUIR);
        btVisualizarAnexo.setIcon(MenuApp2.ICON_FILE);

        txtAno.setText(String.valueOf(CampoData.getAno()));
        DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode());
        tree.setModel(model);
        tree.setCellRenderer(new LaudosTreeCellRenderer());
        // Discontiguous selection lets the user pick several orders with Ctrl for the batch
        // buttons. TreeUtils.getNosSelecionados reads all of them.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        // The root only groups the orders, so it stays hidden and each order appears as a
        // top-level row.
        tree.setRootVisible(false);
        tree.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
                }
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                }

            }
        });
        // The edit tab stays disabled until a report is opened through menuEditarLaudo.
        tab.setEnabledAt(1, false);
        dao = MenuApp2.getInstance().getDAO_LAB();
        atualizarInterface();
    }

    /**
     * Shows the recommendation menu item only when the client's Ceres2 version is "Plus" or the
     * client's name equals one fixed value. treeValueChanged loads recommendation children only
     * while this item is visible, so this check also controls that loading.
     */
    private void atualizarInterface() {
        Cliente cliente = MenuApp2.getInstance().getCliente();
        if (!cliente.getCeres2_versao().equals("Plus") && !cliente.getNome().equals("Ascana")) {
            menuDataCeresaAddRecomendacao.setVisible(false);
        } else {
            menuDataCeresaAddRecomendacao.setVisible(true);
        }
    }

    /**
     * Moves to the edit tab and fills it from the laudo field and the anexos list, so callers must
     * set both first; menuEditarLaudo does. The report's extra fields are fetched into
     * campos_laudo and bound to the table through a vertical column model and table model. Any
     * error is shown in a dialog, and the cursor is reset in finally.
     */
    private void atualizarLaudo() {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            tab.setEnabledAt(0, false);
            tab.setEnabledAt(1, true);
            tab.setSelectedIndex(1);
            // A cancelled report gets the blocked icon in the header; any other report gets the
            // normal one.
            lbLaudo.setIcon((laudo.isCancleado() ? MenuApp2.ICON_LAUDO_BLOC : MenuApp2.ICON_LAUDO));
            lbLaudo.setText(laudo.toString() + " - " + CampoData.dataToString(laudo.getData()) + " - " + laudo.getView_cliente_nome());
            txtResponsavel.setText(laudo.getView_responsavel_nome());
            // Example: report id 42 produces the query
            // view_campolancamento_laudo?view_filtro_id=eq.42. The result replaces any fields from
            // a report opened earlier.
            campos_laudo = Arrays.asList(dao.listObject(CampoLancamentoAnaliseParametro[].class, "view_campolancamento_laudo?view_filtro_id=eq." + laudo.getId()));
            // Column auto-creation is turned off so that setting the model next keeps the custom
            // vertical column model instead of rebuilding default columns.
            tbl.setAutoCreateColumnsFromModel(false);
            tbl.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
            tbl.setColumnModel(new CamposLancamentoVerticalColumnModel());
            CamposLancamentoVerticalTableModel model = new CamposLancamentoVerticalTableModel(campos_laudo, dao);
            tbl.setModel(model);
            tbl.repaint();
            // The guard is off while the combo is emptied and refilled. Adding the first item to
            // an empty combo selects it and fires the action handler, and with the guard off that
            // event downloads nothing.
            editar_ligado = false;
            cbLaudosModelos.removeAllItems();
            for (LaudoAnexo anexo : anexos) {
                cbLaudosModelos.addItem(anexo);
            }
            editar_ligado = true;
            // With the guard back on, selecting index 0 fires cbLaudosModelosActionPerformed,
            // which previews the first file. An empty list leaves both the combo and the viewer
            // blank.
            if (anexos != null) {
                if (!anexos.isEmpty()) {
                    cbLaudosModelos.setSelectedIndex(0);
                }
            }

            // Approve is offered only while the report has no approval stamp, and cancel only
            // while it is not cancelled. The designer code starts both disabled.
            btAprovarLaudo.setEnabled(laudo.getAprovacao() == null);
            btCancelarLaudo.setEnabled(!laudo.isCancleado());

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * Leaves the edit tab for the search tab. The guard is turned off before the combo is emptied,
     * so the removal events trigger no preview. nodeChanged on the report's node makes the tree
     * re-render it with any approval or cancel state set during editing.
     */
    private void voltar() {
        editar_ligado = false;
        cbLaudosModelos.removeAllItems();
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode no = TreeUtils.findUserObject(tree, laudo);
        model.nodeChanged(no);
        tab.setEnabledAt(1, false);
        tab.setEnabledAt(0, true);
        tab.setSelectedIndex(0);
        tree.repaint();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Designer-built layout. There is one popup menu per kind of tree node, and
        // treeValueChanged attaches the matching one on each selection. A header row holds the
        // title and the help and close buttons. pnCriacao splits the body into the tab panel and
        // pnViewer, side by side.
        popLaudoanexo = new javax.swing.JPopupMenu();
        menuVisualizarArquivo = new javax.swing.JMenuItem();
        menuDownloadArquivo = new javax.swing.JMenuItem();
        menuAtualizarLaudoModelo = new javax.swing.JMenuItem();
        menuExcluirLaudoModelo = new javax.swing.JMenuItem();
        popLaudo = new javax.swing.JPopupMenu();
        menuEditarLaudo = new javax.swing.JMenuItem();
        menuIncluirModeloLaudo = new javax.swing.JMenuItem();
        popDataCeres = new javax.swing.JPopupMenu();
        menuAtualizarDataCeres = new javax.swing.JMenuItem();
        menuDataCeresaAddRecomendacao = new javax.swing.JMenuItem();
        popPedido = new javax.swing.JPopupMenu();
        menuGerarLaudoAvancado = new javax.swing.JMenuItem();
        popRecomendacao = new javax.swing.JPopupMenu();
        menuExcluirRecomendacao = new javax.swing.JMenuItem();
        lbPedido = new javax.swing.JLabel();
        jPanel7 = new javax.swing.JPanel();
        btAjuda = new javax.swing.JButton();
        btCancelar = new javax.swing.JButton();
        pnCriacao = new javax.swing.JPanel();
        tab = new javax.swing.JTabbedPane();
        pnPesquisa = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        btPesquisa = new javax.swing.JButton();
        cbFiltro = new javax.swing.JComboBox<>();
        jLabel1 = new javax.swing.JLabel();
        lbFim = new javax.swing.JLabel();
        lbAno = new javax.swing.JLabel();
        txtFim = new javax.swing.JFormattedTextField();
        txtAno = new javax.swing.JFormattedTextField();
        txtInicio = new javax.swing.JFormattedTextField();
        lbInicio = new javax.swing.JLabel();
        scrollGrupo = new javax.swing.JScrollPane();
        tree = new javax.swing.JTree();
        pnBotoes = new javax.swing.JPanel();
        btResponsaveis = new javax.swing.JButton();
        btGerar = new javax.swing.JButton();
        btBaixarLaudos = new javax.swing.JButton();
        btSincronizarDataCeres = new javax.swing.JButton();
        onLaudo = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        lbLaudo = new javax.swing.JLabel();
        txtResponsavel = new javax.swing.JFormattedTextField();
        pnLaudoDados = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        // The results table is the inner MyTable, so its rows get alternating backgrounds.
        tbl = new MyTable();
        jPanel4 = new javax.swing.JPanel();
        btAprovarLaudo = new javax.swing.JButton();
        btCancelarLaudo = new javax.swing.JButton();
        btSubstituirLaudo = new javax.swing.JButton();
        jLabel5 = new javax.swing.JLabel();
        btAtualizarLaudo = new javax.swing.JButton();
        btVoltarLaudo = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        cbLaudosModelos = new javax.swing.JComboBox();
        btVisualizarAnexo = new javax.swing.JButton();
        pnViewer = new javax.swing.JPanel();

        menuVisualizarArquivo.setText("Visualizar arquivo");
        menuVisualizarArquivo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuVisualizarArquivoActionPerformed(evt);
            }
        });
        popLaudoanexo.add(menuVisualizarArquivo);

        menuDownloadArquivo.setText("Download do arquivo");
        menuDownloadArquivo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuDownloadArquivoActionPerformed(evt);
            }
        });
        popLaudoanexo.add(menuDownloadArquivo);

        menuAtualizarLaudoModelo.setText("Atualizar Laudo Modelo");
        menuAtualizarLaudoModelo.setToolTipText("");
        menuAtualizarLaudoModelo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAtualizarLaudoModeloActionPerformed(evt);
            }
        });
        popLaudoanexo.add(menuAtualizarLaudoModelo);

        menuExcluirLaudoModelo.setText("Excluir modelo");
        menuExcluirLaudoModelo.setToolTipText("");
        menuExcluirLaudoModelo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuExcluirLaudoModeloActionPerformed(evt);
            }
        });
        popLaudoanexo.add(menuExcluirLaudoModelo);

        menuEditarLaudo.setText("Editar Laudo");
        menuEditarLaudo.setToolTipText("");
        menuEditarLaudo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuEditarLaudoActionPerformed(evt);
            }
        });
        popLaudo.add(menuEditarLaudo);

        menuIncluirModeloLaudo.setText("Incluir modelo laudo");
        menuIncluirModeloLaudo.setToolTipText("");
        menuIncluirModeloLaudo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuIncluirModeloLaudoActionPerformed(evt);
            }
        });
        popLaudo.add(menuIncluirModeloLaudo);

        menuAtualizarDataCeres.setText("Atualizar sincronização de Laudos com DataCeres");
        menuAtualizarDataCeres.setToolTipText("");
        menuAtualizarDataCeres.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAtualizarDataCeresActionPerformed(evt);
            }
        });
        popDataCeres.add(menuAtualizarDataCeres);

        menuDataCeresaAddRecomendacao.setText("DataCeres: gerar recomendação");
        menuDataCeresaAddRecomendacao.setToolTipText("");
        menuDataCeresaAddRecomendacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuDataCeresaAddRecomendacaoActionPerformed(evt);
            }
        });
        popDataCeres.add(menuDataCeresaAddRecomendacao);

        menuGerarLaudoAvancado.setText("Gerar laudo de amostras específicas");
        menuGerarLaudoAvancado.setToolTipText("");
        menuGerarLaudoAvancado.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuGerarLaudoAvancadoActionPerformed(evt);
            }
        });
        popPedido.add(menuGerarLaudoAvancado);

        menuExcluirRecomendacao.setText("Excluir recomendação");
        menuExcluirRecomendacao.setToolTipText("");
        menuExcluirRecomendacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuExcluirRecomendacaoActionPerformed(evt);
            }
        });
        popRecomendacao.add(menuExcluirRecomendacao);

        setLayout(new java.awt.GridBagLayout());

        lbPedido.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lbPedido.setText("Laudos:");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(lbPedido, gridBagConstraints);

        jPanel7.setLayout(new java.awt.GridLayout(1, 0));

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

        pnCriacao.setLayout(new java.awt.GridLayout(1, 0));

        pnPesquisa.setLayout(new java.awt.GridBagLayout());

        jPanel3.setLayout(new java.awt.GridBagLayout());

        btPesquisa.setMaximumSize(new java.awt.Dimension(40, 9));
        btPesquisa.setMinimumSize(new java.awt.Dimension(40, 9));
        btPesquisa.setPreferredSize(new java.awt.Dimension(40, 9));
        btPesquisa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btPesquisaActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 4, 2);
        jPanel3.add(btPesquisa, gridBagConstraints);

        // The first item, "Intervalo de Pedidos", is selected at start, so the end field begins
        // visible. The empty third item matches neither branch in btPesquisaActionPerformed.
        cbFiltro.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Intervalo de Pedidos", "Rotina", ""}));
        cbFiltro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbFiltroActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel3.add(cbFiltro, gridBagConstraints);

        jLabel1.setText("Filtrar:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel3.add(jLabel1, gridBagConstraints);

        lbFim.setText("Fim:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 4, 2);
        jPanel3.add(lbFim, gridBagConstraints);

        lbAno.setText("Ano:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 4, 2);
        jPanel3.add(lbAno, gridBagConstraints);

        txtFim.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 4, 2);
        jPanel3.add(txtFim, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 4, 2);
        jPanel3.add(txtAno, gridBagConstraints);

        txtInicio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtInicioActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 4, 2);
        jPanel3.add(txtInicio, gridBagConstraints);

        lbInicio.setText("Inicio:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 4, 2);
        jPanel3.add(lbInicio, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnPesquisa.add(jPanel3, gridBagConstraints);

        tree.setDragEnabled(true);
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
        pnPesquisa.add(scrollGrupo, gridBagConstraints);

        pnBotoes.setBorder(javax.swing.BorderFactory.createTitledBorder("Executar ações para pedidos selecionados:"));
        pnBotoes.setLayout(new java.awt.GridLayout(2, 2, 0, 2));

        btResponsaveis.setText("Configurar responsável");
        btResponsaveis.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btResponsaveisActionPerformed(evt);
            }
        });
        pnBotoes.add(btResponsaveis);

        btGerar.setText("Gerar laudos");
        btGerar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btGerarActionPerformed(evt);
            }
        });
        pnBotoes.add(btGerar);

        btBaixarLaudos.setText("Baixar laudos");
        btBaixarLaudos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btBaixarLaudosActionPerformed(evt);
            }
        });
        pnBotoes.add(btBaixarLaudos);

        btSincronizarDataCeres.setText("Sincronizar com DataCeres");
        btSincronizarDataCeres.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSincronizarDataCeresActionPerformed(evt);
            }
        });
        pnBotoes.add(btSincronizarDataCeres);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnPesquisa.add(pnBotoes, gridBagConstraints);

        tab.addTab("Pedidos", pnPesquisa);

        onLaudo.setLayout(new java.awt.GridBagLayout());

        jLabel2.setText("Modelo de Laudo:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        onLaudo.add(jLabel2, gridBagConstraints);

        lbLaudo.setText("Laudo:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        onLaudo.add(lbLaudo, gridBagConstraints);

        // Read-only display of the open report's responsible employee, filled by atualizarLaudo.
        txtResponsavel.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        onLaudo.add(txtResponsavel, gridBagConstraints);

        pnLaudoDados.setBorder(javax.swing.BorderFactory.createTitledBorder("Campos adcionais"));
        pnLaudoDados.setLayout(new java.awt.BorderLayout());
        jScrollPane1.setViewportView(tbl);
        pnLaudoDados.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        onLaudo.add(pnLaudoDados, gridBagConstraints);

        jPanel4.setLayout(new java.awt.GridLayout(2, 0));

        btAprovarLaudo.setText("Aprovar");
        // Approve, cancel and replace start disabled. atualizarLaudo enables approve and cancel
        // according to the report's state.
        btAprovarLaudo.setEnabled(false);
        btAprovarLaudo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btAprovarLaudoActionPerformed(evt);
            }
        });
        jPanel4.add(btAprovarLaudo);

        btCancelarLaudo.setText("Cancelar");
        btCancelarLaudo.setEnabled(false);
        btCancelarLaudo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelarLaudoActionPerformed(evt);
            }
        });
        jPanel4.add(btCancelarLaudo);

        btSubstituirLaudo.setText("Subistituir");
        btSubstituirLaudo.setEnabled(false);
        btSubstituirLaudo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSubstituirLaudoActionPerformed(evt);
            }
        });
        jPanel4.add(btSubstituirLaudo);
        jPanel4.add(jLabel5);

        btAtualizarLaudo.setText("Salvar/Atualizar");
        btAtualizarLaudo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btAtualizarLaudoActionPerformed(evt);
            }
        });
        jPanel4.add(btAtualizarLaudo);

        btVoltarLaudo.setText("Voltar");
        btVoltarLaudo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btVoltarLaudoActionPerformed(evt);
            }
        });
        jPanel4.add(btVoltarLaudo);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        onLaudo.add(jPanel4, gridBagConstraints);

        jLabel3.setText("Responsável:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        onLaudo.add(jLabel3, gridBagConstraints);

        cbLaudosModelos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbLaudosModelosActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        onLaudo.add(cbLaudosModelos, gridBagConstraints);

        btVisualizarAnexo.setToolTipText("Visualizar arquivo");
        btVisualizarAnexo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btVisualizarAnexoActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        onLaudo.add(btVisualizarAnexo, gridBagConstraints);

        // This becomes tab index 1, the index used by every tab.setEnabledAt(1, ...) call.
        tab.addTab("Edição de Laudo", onLaudo);

        pnCriacao.add(tab);

        pnViewer.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Arquivo"));
        pnViewer.setLayout(new java.awt.BorderLayout());
        pnCriacao.add(pnViewer);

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
     * Closes this panel's tab in the main window. Nothing is saved.
     */
    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        MenuApp2.getInstance().closeTab();
    }//GEN-LAST:event_btCancelarActionPerformed

    /**
     * Loads orders for the chosen filter, then the reports of those orders, then the files of
     * those reports. Each step is one query built from the previous list, and the tree is rebuilt
     * at the end. An empty list at any step makes the later lists empty without querying. Blank or
     * non-numeric year and number fields throw NumberFormatException, which is caught and shown as
     * an error dialog.
     */
    private void btPesquisaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btPesquisaActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // In "Rotina" mode the year and the start field, labelled "Número", identify one
            // routine, and Pedido_rotina returns its orders; the end field is ignored. With the
            // empty third filter item neither branch runs, and pedidos keeps the previous search
            // result.
            if (cbFiltro.getSelectedItem().equals("Rotina")) {
                int p_ano = Integer.parseInt(txtAno.getText().trim());
                long p_inical = Long.parseLong(txtInicio.getText().trim());
                pedidos = Pedido_rotina.getPedidos4Rotina(p_ano, p_inical, dao);
            } else if (cbFiltro.getSelectedItem().equals("Intervalo de Pedidos")) {
                int p_ano = Integer.parseInt(txtAno.getText().trim());
                long p_inical = Long.parseLong(txtInicio.getText().trim());
                long p_final = Long.parseLong(txtFim.getText());
                // Only orders with liberadolab set are listed. Example: start 10, end 20 and year
                // Y produce
                // view_pedido?liberadolab=not.is.null&numero=gte.10&numero=lte.20&ano=eq.Y&order=ano,numero.
                String query = "view_pedido?";
                query += "liberadolab=not.is.null";

                if (cbFiltro.getSelectedItem().equals("Intervalo de Pedidos")) {
                    query += "&numero=gte." + p_inical + "&numero=lte." + p_final + "&ano=eq." + p_ano;
                }
                query += "&order=ano,numero";
                pedidos = (List) FrmLoadingTabela.load(dao, Pedido[].class, query, 2000, "Carregando pedidos...");
            }
            if (!pedidos.isEmpty()) {
                // Builds one OR filter over all order ids. A comma is added only once something
                // follows the prefix. Example: ids 7 and 9 produce
                // view_laudo?&or=(pedido.eq.7,pedido.eq.9)&order=ano,numero.
                String queryLaudos = "view_laudo?&or=(";
                for (Pedido p : pedidos) {
                    queryLaudos += (queryLaudos.equals("view_laudo?&or=(") ? "" : ",");
                    queryLaudos += "pedido.eq." + p.getId();
                }
                queryLaudos += ")&order=ano,numero";
                laudos = (List) FrmLoadingTabela.load(dao, Laudo[].class, queryLaudos, 2000, "Carregando laudos...");
            } else {
                laudos = new ArrayList();
            }
            if (!laudos.isEmpty()) {
                // Same pattern keyed by report id and ordered by file name. Example: reports 3 and
                // 4 produce
                // view_laudoanexo?&or=(view_laudo_id.eq.3,view_laudo_id.eq.4)&order=nome.
                String queryAnexos = "view_laudoanexo?&or=(";
                for (Laudo l : laudos) {
                    queryAnexos += (queryAnexos.equals("view_laudoanexo?&or=(") ? "" : ",");
                    queryAnexos += "view_laudo_id.eq." + l.getId();
                }
                queryAnexos += ")&order=nome";
                anexos = (List) FrmLoadingTabela.load(dao, LaudoAnexo[].class, queryAnexos, 2000, "Carregando modelos de laudos...");
            } else {
                anexos = new ArrayList();
            }
            // The tree is rebuilt only after all three lists are final, because each node's
            // children come from laudos and anexos.
            atualizarTreePesquisa();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btPesquisaActionPerformed

    private void txtInicioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtInicioActionPerformed
    }//GEN-LAST:event_txtInicioActionPerformed

    /**
     * Adjusts the search fields to the filter. "Intervalo de Pedidos" shows the end field and
     * labels the first field "Inicio:". "Rotina" hides the end field and its label and relabels
     * the first field "Número:". The empty item leaves the fields as they are.
     */
    private void cbFiltroActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbFiltroActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            System.out.println(">." + cbFiltro.getSelectedItem());

            if (cbFiltro.getSelectedItem().equals("Intervalo de Pedidos")) {
                txtFim.setVisible(true);
                lbFim.setVisible(true);
                lbInicio.setText("Inicio:");
            } else if (cbFiltro.getSelectedItem().equals("Rotina")) {
                txtFim.setVisible(false);
                lbFim.setVisible(false);
                lbInicio.setText("Número:");
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_cbFiltroActionPerformed

    /**
     * Runs on every selection change. Other handlers also call it with null to refresh the
     * preview, since the event argument is never read. It always clears arquivo and the viewer
     * first. It then uses the user object of the last selected node to choose the popup menu and
     * any preview. With an empty selection only the viewer is cleared, and the previous popup
     * stays attached.
     */
    private void treeValueChanged(javax.swing.event.TreeSelectionEvent evt) {//GEN-FIRST:event_treeValueChanged
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            arquivo = null;
            pnViewer.removeAll();
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (Pedido.class.isInstance(no.getUserObject())) {
                    tree.setComponentPopupMenu(popPedido);
                    Pedido pedido = (Pedido) no.getUserObject();
                    // The item that generates reports for specific samples is enabled only for an
                    // order that is not yet generated (geracao null) but is already approved
                    // (dtaprovacao set).
                    if (pedido.getGeracao() == null && pedido.getDtaprovacao() != null) {
                        menuGerarLaudoAvancado.setEnabled(true);
                    } else {
                        menuGerarLaudoAvancado.setEnabled(false);
                    }

                } else if (Laudo.class.isInstance(no.getUserObject())) {
                    tree.setComponentPopupMenu(popLaudo);
                } else if (LaudoAnexo.class.isInstance(no.getUserObject())) {
                    LaudoAnexo x = (LaudoAnexo) no.getUserObject();
                    tree.setComponentPopupMenu(popLaudoanexo);
                    // Every file is copied to a temp path so arquivo can be opened or downloaded
                    // from the popup. Only extensions containing "pdf" are rendered in the viewer;
                    // spreadsheets and other types are fetched but not shown.
                    if (x.getExtensao().toLowerCase().contains("pdf")) {
                        arquivo = TempDir.add2Temp(x);
                        System.out.println("file s3 2 tmp: " + arquivo);
                        PDFViewer pv = new PDFViewer(arquivo);
                        pnViewer.add(pv);
                        pnViewer.revalidate();
                    } else if (x.getExtensao().toLowerCase().contains("xls") || x.getExtensao().toLowerCase().contains("xlsx")) {
                        arquivo = TempDir.add2Temp(x);
                    } else {
                        arquivo = TempDir.add2Temp(x);
                    }
                    tree.setComponentPopupMenu(popLaudoanexo);

                } else if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    // Label nodes are direct children of an order node, so the parent's user
                    // object is cast to Pedido. Only the label starting with "Data Ceres: " is
                    // acted on; the responsible label gets no popup change here.
                    Pedido pedido = (Pedido) ((DefaultMutableTreeNode) no.getParent()).getUserObject();
                    if (x.startsWith("Data Ceres: ")) {
                        SubLogDataCeres log = new SubLogDataCeres(pedido, 0);
                        pnViewer.add(log);
                        pnViewer.revalidate();
                        tree.setComponentPopupMenu(popDataCeres);
                        // Generating a recommendation is enabled only once the order has a send
                        // stamp. The recommendation children are reloaded only if the item is
                        // visible for this client, as set by atualizarInterface.
                        menuDataCeresaAddRecomendacao.setEnabled(pedido.getDataceres_envio() != null);
                        if (menuDataCeresaAddRecomendacao.isVisible()) {
                            // The children are cleared and rebuilt on each selection from the
                            // remote documents of type "Recomendacao", ordered by atualizadoem.
                            // nodeStructureChanged makes the tree display the new child set.
                            no.removeAllChildren(); // direto do DataCeres
                            if (pedido.getDataceres_id() != null) {
                                List<Pedido_doc> recomendacoes = Arrays.asList(dao_dataceres.listObject(Pedido_doc[].class, "pedido_doc?pedido=eq." + pedido.getDataceres_id() + "&tipo=eq." + "Recomendacao" + "&order=atualizadoem"));
                                for (Pedido_doc recomendacao : recomendacoes) {
                                    DefaultMutableTreeNode nr = new DefaultMutableTreeNode(recomendacao);
                                    no.add(nr);
                                }
                                model.nodeStructureChanged(no);
                            }
                        }

                    }

                } else if (Pedido_doc.class.isInstance(no.getUserObject())) {
                    // A recommendation document is fetched by its file key and bucket into a temp
                    // file and always rendered as a PDF.
                    Pedido_doc x = (Pedido_doc) no.getUserObject();
                    arquivo = TempDir.add2Temp(x.getArquivo(), x.getBucket());
                    PDFViewer pv = new PDFViewer(arquivo);
                    pnViewer.add(pv);
                    pnViewer.revalidate();
                    tree.setComponentPopupMenu(popRecomendacao);
                } else {
                    tree.setComponentPopupMenu(null);
                }
            }
            // The repaint runs even when nothing was added, so a cleared viewer is drawn empty.
            pnViewer.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_treeValueChanged

    /**
     * Opens the temp file of the last preview with the system handler. It does nothing when no
     * file has been fetched since the last reset.
     */
    private void menuVisualizarArquivoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuVisualizarArquivoActionPerformed
        try {
            if (arquivo != null) {
                ManipulaArquivos.abrirArquivo(arquivo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuVisualizarArquivoActionPerformed

    /**
     * Opens the selected report in the edit tab. laudo is taken from the node. The shared anexos
     * list is emptied and refilled with the file nodes under it whose model id is positive, so
     * only model-generated files reach the combo. atualizarLaudo then shows them.
     */
    private void menuEditarLaudoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuEditarLaudoActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (Laudo.class.isInstance(no.getUserObject())) {
                    laudo = (Laudo) no.getUserObject();
                    anexos.clear();
                    List<DefaultMutableTreeNode> filhos = TreeUtils.getAllNodes(no);
                    for (DefaultMutableTreeNode filho : filhos) {
                        if (LaudoAnexo.class.isInstance(filho.getUserObject())) {
                            LaudoAnexo x = (LaudoAnexo) filho.getUserObject();
                            if (x.getLaudomodelo_elleren() != null && x.getLaudomodelo_elleren() > 0) {
                                anexos.add((LaudoAnexo) filho.getUserObject());
                            }
                        }
                    }
                    atualizarLaudo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuEditarLaudoActionPerformed

    /**
     * Collects the selected order nodes that are not generated, have a responsible and are
     * approved, skipping duplicates. It passes them to FrmGerador with no sample filter (null).
     * Other selected nodes are ignored, and nothing opens if no order qualifies. The search then
     * runs again so the tree shows the new reports.
     */
    private void btGerarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btGerarActionPerformed
        try {
            List<DefaultMutableTreeNode> lista = new ArrayList();
            List<DefaultMutableTreeNode> nos = TreeUtils.getNosSelecionados(tree);
            for (DefaultMutableTreeNode no : nos) {
                if (Pedido.class.isInstance(no.getUserObject())) {
                    Pedido p = (Pedido) no.getUserObject();
                    if (p.getGeracao() == null && p.getResponsavel() != null && p.getDtaprovacao() != null) {
                        if (!lista.contains(no)) {
                            lista.add(no);
                        }
                    }
                }
            }
            if (lista.size() > 0) {
                FrmGerador frm = new FrmGerador(lista, 0, null);
                frm.setVisible(true);
                btPesquisa.doClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btGerarActionPerformed

    /**
     * Adds a file generated from a chosen model to the selected report. The local pedidos and
     * anexos lists shadow the fields of the same names, so the search results are not changed. The
     * order is loaded from the report's pedido id. The user picks a model for that order's
     * analysis, and cancelling the picker ends the action.
     */
    private void menuIncluirModeloLaudoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuIncluirModeloLaudoActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (Laudo.class.isInstance(no.getUserObject())) {
                    laudo = (Laudo) no.getUserObject();

                    List<Pedido> pedidos = (List) FrmLoadingTabela.load(dao, Pedido[].class, "view_pedido?id=eq." + laudo.getPedido(), 2000, "Carregando dados pedido...");
                    Pedido pedido = pedidos.get(0);

                    // The cursor is reset before the model picker opens, so the dialog is not
                    // shown with the busy cursor.
                    this.setCursor(null);
                    Laudomodelo_elleren modelo = FrmPesquisar.getLaudosModelo(pedido.getAnalise());
                    if (modelo == null) {
                        return;
                    }

                    List<LaudoAnexo> anexos = Arrays.asList(dao.listObject(LaudoAnexo[].class, "view_laudoanexo?view_laudo_id=eq." + laudo.getId() + "&order=nome"));
                    for (LaudoAnexo anexo : anexos) {
                        // The same model cannot be added twice to one report. A file whose model
                        // id equals the chosen model's id stops the action with a warning.
                        if (anexo.getLaudomodelo_elleren() != null && anexo.getLaudomodelo_elleren().longValue() == modelo.getId()) {
                            this.setCursor(null);
                            JOptionPane.showMessageDialog(null, "Esse modelo já está gerado para esse laudo!", "Ação cancelada!", JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                    }
                    // Builds the new file record: an id from the server sequence, the parent
                    // report, the lab bucket and the model id. It also copies view fields
                    // (analysis, report year and number, approval, cancel flag) from the order and
                    // report, which the renderer reads to draw the node's state.
                    LaudoAnexo anexo = new LaudoAnexo();
                    anexo.setId(dao.getSeq());
                    anexo.setAnexos(laudo.getId());
                    anexo.setBucket(MenuApp2.getInstance().getBucketLAB());
                    anexo.setLaudomodelo_elleren(modelo.getId());
                    anexo.setView_analise_id(pedido.getAnalise());
                    anexo.setView_analise_nome(pedido.getView_analise_nome());
                    anexo.setView_laudo_ano(String.valueOf(laudo.getAno()));
                    anexo.setView_laudo_numero(String.valueOf(laudo.getNumero()));
                    anexo.setView_laudo_aprovacao(laudo.getAprovacao());
                    anexo.setView_laudo_cancelado(laudo.isCancleado());

                    // The record is inserted first, then generation starts on its own thread, then
                    // the sync layer is told about the file, and the node is appended as the
                    // report's last child. None of these steps waits for the generation thread.
                    dao.includeObject(anexo, "laudoanexo");
                    ProcessoLaudoModeloArquivo run = new ProcessoLaudoModeloArquivo(pedido, laudo, modelo, anexo);
                    Thread processo = new Thread(run);
                    processo.start();
                    barra.setVisible(true);
                    DataCeresSincronizador.incluir_laudo(pedido.getId(), anexo);
                    DefaultMutableTreeNode noAnexo = new DefaultMutableTreeNode(anexo);
                    model.insertNodeInto(noAnexo, no, no.getChildCount());
                    tree.repaint();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuIncluirModeloLaudoActionPerformed

    /**
     * Regenerates the selected file's content from its model. The viewer and arquivo are cleared
     * beforehand so the old preview is not left on screen. atualizarLaudoAnexo returns right after
     * starting its background thread, and the completion dialog is shown then.
     */
    private void menuAtualizarLaudoModeloActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuAtualizarLaudoModeloActionPerformed
        try {
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (LaudoAnexo.class.isInstance(no.getUserObject())) {
                    arquivo = null;
                    pnViewer.removeAll();
                    pnViewer.revalidate();
                    pnViewer.repaint();
                    atualizarLaudoAnexo(no);
                    JOptionPane.showMessageDialog(null, "Processo concluído", "Sucesso!", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuAtualizarLaudoModeloActionPerformed

    /**
     * Only a model-generated file, one with a positive model id, can be refreshed; any other
     * throws with a message that is shown in a dialog. The parent node must be the report. Its
     * order and the model are reloaded by id, and ProcessoLaudoModeloArquivo rebuilds the file on
     * a new thread while the progress bar is visible.
     */
    private void atualizarLaudoAnexo(DefaultMutableTreeNode no) {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (LaudoAnexo.class.isInstance(no.getUserObject())) {
                LaudoAnexo anexo = (LaudoAnexo) no.getUserObject();
                if (anexo.getLaudomodelo_elleren() == null || anexo.getLaudomodelo_elleren() <= 0) {
                    throw new Exception("Esse modelo de laudo não foi gerado do sistema atual!\nNão pode ser atualizado.");
                }
                laudo = (Laudo) ((DefaultMutableTreeNode) no.getParent()).getUserObject();

                List<Pedido> pedidos = (List) FrmLoadingTabela.load(dao, Pedido[].class, "view_pedido?id=eq." + laudo.getPedido(), 2000, "Carregando dados pedido...");
                Pedido pedido = pedidos.get(0);

                List<Laudomodelo_elleren> modelos = (List) FrmLoadingTabela.load(dao, Laudomodelo_elleren[].class, "view_laudomodelo_elleren?id=eq." + anexo.getLaudomodelo_elleren(), 2000, "Carregando dados modelo...");
                Laudomodelo_elleren modelo = modelos.get(0);
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                ProcessoLaudoModeloArquivo run = new ProcessoLaudoModeloArquivo(pedido, laudo, modelo, anexo);
                Thread processo = new Thread(run);
                processo.start();
                barra.setVisible(true);
                model.nodeChanged(no);
                tree.repaint();
                // Calling the selection handler with null clears the preview and reloads it for
                // whatever node is still selected.
                treeValueChanged(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * Sets a responsible on each selected order that is not yet generated. resps caches the chosen
     * employee by analysis id, so the dialog appears once per analysis. Example: three orders of
     * analysis A and one of analysis B produce two prompts. Each order is saved at once and its
     * tree label updated.
     */
    private void btResponsaveisActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btResponsaveisActionPerformed
        try {
            List<DefaultMutableTreeNode> nos = TreeUtils.getNosSelecionados(tree);
            Map resps = new HashMap();
            for (DefaultMutableTreeNode no : nos) {
                if (Pedido.class.isInstance(no.getUserObject())) {
                    Pedido pedido = (Pedido) no.getUserObject();
                    if (pedido.getGeracao() == null) {
                        if (resps.containsKey(pedido.getAnalise())) {
                            Funcionario funcionario = (Funcionario) resps.get(pedido.getAnalise());
                            pedido.setResponsavel(funcionario.getId());
                            pedido.setView_responsavel_nome(funcionario.getNome());
                            dao.updateObject(pedido, "pedido?id=eq." + pedido.getId());
                            updateResponsavel(no);
                        } else {
                            // Candidates are employees whose analysis names contain the order's
                            // analysis name. The name is URL-encoded inside an ilike pattern with
                            // wildcards on both sides. When there are no candidates, or the user
                            // cancels, nothing is cached, and the next order with the same
                            // analysis asks again.
                            Funcionario[] funcionarios = dao.listObject(Funcionario[].class, "view_funcionario?view_analises_nome=ilike.*" + FormatadorHTML.urlEncode(pedido.getView_analise_nome()) + "*&order=nome");
                            if (funcionarios != null && funcionarios.length > 0) {
                                Funcionario funcionario = (Funcionario) JOptionPane.showInputDialog(
                                        MenuApp2.getInstance(),
                                        "Selecione  responsável para análise :" + pedido.getView_analise_nome(),
                                        "Responsável",
                                        JOptionPane.QUESTION_MESSAGE,
                                        null,
                                        funcionarios,
                                        funcionarios[0]);
                                if (funcionario != null) {
                                    pedido.setResponsavel(funcionario.getId());
                                    pedido.setView_responsavel_nome(funcionario.getNome());
                                    resps.put(pedido.getAnalise(), funcionario);
                                    dao.updateObject(pedido, "pedido?id=eq." + pedido.getId());
                                    updateResponsavel(no);
                                }

                            }
                        }
                    }
                }
            }
            tree.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btResponsaveisActionPerformed

    /**
     * Deletes the selected file after a confirmation, which is asked before the selection is
     * checked. Deletion goes through LaudoUtils and then the sync layer. After that the node is
     * removed and the preview is cleared.
     */
    private void menuExcluirLaudoModeloActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuExcluirLaudoModeloActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja excluir modelo de laudo?", "Confirmar", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (LaudoAnexo.class.isInstance(no.getUserObject())) {
                    LaudoAnexo anexo = (LaudoAnexo) no.getUserObject();
                    // A file node sits under a report node, which sits under an order node. The
                    // grandparent therefore supplies the order id that the sync removal needs.
                    Pedido pedido = (Pedido) ((DefaultMutableTreeNode) no.getParent().getParent()).getUserObject();
                    LaudoUtils.excluirLaudoAnexo(anexo, dao);
                    DataCeresSincronizador.excluir_laudo(pedido.getId(), anexo);
                    model.removeNodeFromParent(no);
                    tree.repaint();
                    treeValueChanged(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuExcluirLaudoModeloActionPerformed

    private void btVoltarLaudoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btVoltarLaudoActionPerformed
        voltar();
    }//GEN-LAST:event_btVoltarLaudoActionPerformed

    /**
     * Previews the file picked in the combo, but only while the guard is on. It follows the same
     * rule as the tree: every type is fetched to a temp path, and only PDFs are rendered in the
     * viewer.
     */
    private void cbLaudosModelosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbLaudosModelosActionPerformed
        try {
            if (editar_ligado) {
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                arquivo = null;
                pnViewer.removeAll();
                LaudoAnexo x = (LaudoAnexo) cbLaudosModelos.getSelectedItem();
                if (x.getExtensao().toLowerCase().contains("pdf")) {
                    arquivo = TempDir.add2Temp(x);
                    System.out.println("file s3 2 tmp: " + arquivo);
                    PDFViewer pv = new PDFViewer(arquivo);
                    pnViewer.add(pv);
                    pnViewer.revalidate();
                } else if (x.getExtensao().toLowerCase().contains("xls") || x.getExtensao().toLowerCase().contains("xlsx")) {
                    arquivo = TempDir.add2Temp(x);
                } else {
                    arquivo = TempDir.add2Temp(x);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_cbLaudosModelosActionPerformed

    /**
     * Fetches the combo's file to a temp path and opens it with the system handler. It is ignored
     * while the guard is off.
     */
    private void btVisualizarAnexoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btVisualizarAnexoActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (editar_ligado) {
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                LaudoAnexo x = (LaudoAnexo) cbLaudosModelos.getSelectedItem();
                arquivo = TempDir.add2Temp(x);
                if (arquivo != null) {
                    ManipulaArquivos.abrirArquivo(arquivo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btVisualizarAnexoActionPerformed

    /**
     * Saves the edited fields after a confirmation, then regenerates every model-generated file of
     * the open report. The combo selection is remembered and restored at the end.
     */
    private void btAtualizarLaudoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btAtualizarLaudoActionPerformed
        try {
            if (!editar_ligado) {
                return;
            }
            if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja salvar dados do laudo?\nTodos os modelos desse laudo serão atualizados para refletir as alterações.", "Confirmar", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            } else {
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                // A cell still being edited is committed first. Otherwise the last typed value
                // would stay in the editor and would not be in campos_laudo when it is saved.
                if (tbl.isEditing()) {
                    tbl.getCellEditor().stopCellEditing();
                }
                LaudoAnexo x = (LaudoAnexo) cbLaudosModelos.getSelectedItem();
                dao.salvarCampos(campos_laudo);
                edicao_laudos_atulizar_modelos();
                if (x != null) {
                    cbLaudosModelos.setSelectedItem(x);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btAtualizarLaudoActionPerformed

    /**
     * Finds the open report's node and, for each model-generated file under it, reloads that
     * file's model and starts a separate ProcessoLaudoModeloArquivo thread. The order is loaded
     * once, from the report's pedido id. The threads are not awaited, so two files mean two jobs
     * on the shared progress bar at once. Load failures propagate to the caller's dialog.
     */
    private void edicao_laudos_atulizar_modelos() throws Exception {
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode noLaudo = TreeUtils.findUserObject(tree, laudo);
        List<DefaultMutableTreeNode> filhos = TreeUtils.getAllNodes(noLaudo);
        List<Pedido> pedidos = (List) FrmLoadingTabela.load(dao, Pedido[].class, "view_pedido?id=eq." + laudo.getPedido(), 2000, "Carregando dados pedido...");
        Pedido pedido = pedidos.get(0);
        for (DefaultMutableTreeNode no : filhos) {
            if (LaudoAnexo.class.isInstance(no.getUserObject())) {
                LaudoAnexo anexo = (LaudoAnexo) no.getUserObject();
                if (anexo.getLaudomodelo_elleren() != null && anexo.getLaudomodelo_elleren() > 0) {
                    laudo = (Laudo) ((DefaultMutableTreeNode) no.getParent()).getUserObject();
                    List<Laudomodelo_elleren> modelos = (List) FrmLoadingTabela.load(dao, Laudomodelo_elleren[].class, "view_laudomodelo_elleren?id=eq." + anexo.getLaudomodelo_elleren(), 2000, "Carregando dados modelo...");
                    Laudomodelo_elleren modelo = modelos.get(0);
                    this.setCursor(null);
                    ProcessoLaudoModeloArquivo run = new ProcessoLaudoModeloArquivo(pedido, laudo, modelo, anexo);
                    Thread processo = new Thread(run);
                    processo.start();
                    barra.setVisible(true);
                    model.nodeChanged(no);
                    tree.repaint();
                    treeValueChanged(null);
                }
            }
        }
    }

    /**
     * Resends one order from its "Data Ceres: " node. It works only in production and only for a
     * generated order; otherwise a warning is shown. Any other node type or an empty selection
     * returns silently.
     */
    private void menuAtualizarDataCeresActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuAtualizarDataCeresActionPerformed
        try {
            if (!MenuApp2.getInstance().isProducao()) {
                JOptionPane.showMessageDialog(null, "Função desativada no ambimente de Desenvolvimento!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (tree.isSelectionEmpty()) {
                return;
            }
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            if (!String.class.isInstance(no.getUserObject())) {
                return;
            }
            String x = (String) no.getUserObject();
            if (!x.startsWith("Data Ceres: ")) {
                return;
            }
            Pedido pedido = (Pedido) ((DefaultMutableTreeNode) no.getParent()).getUserObject();
            if (pedido.getGeracao() != null) {
                List<Pedido> pedidos = new ArrayList();
                pedidos.add(pedido);
                // The sync job runs on its own thread. Meanwhile this handler reloads the order
                // from the server without waiting for the job, relabels the node with the send
                // date or "NÃO ENVIADO", and shows the order's log in the viewer.
                ProcessarDataCeres run = new ProcessarDataCeres(pedidos);
                Thread processo = new Thread(run);
                processo.start();
                barra.setVisible(true);
                pedido = Pedido.carregaPedido(pedido.getId(), dao);
                String tmp = "Data Ceres: NÃO ENVIADO";
                if (pedido.getDataceres_envio() != null) {
                    tmp = "Data Ceres: " + CampoData.dataToString(pedido.getDataceres_envio());
                }
                no.setUserObject(tmp);
                model.nodeChanged(no);
                SubLogDataCeres log = new SubLogDataCeres(pedido, 0);
                pnViewer.add(log);
                pnViewer.revalidate();
                JOptionPane.showMessageDialog(null, "Processo concluído", "Sucesso!", JOptionPane.INFORMATION_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(null, "Pedido não está aprovado!", "Ação cancelada!", JOptionPane.WARNING_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuAtualizarDataCeresActionPerformed

    /**
     * Builds a download name for a file from its report's data. The report is looked up by number,
     * year and analysis, taken from the file's cached view fields. The folder part of arc, split
     * on backslashes, is kept only when caminhoCompleto is true. The last extension of arc is
     * reused, and empty or null names are left out.
     */
    public String renomearArquivo(LaudoAnexo tempLaudoAnexo, String arc, boolean caminhoCompleto) {
        String result = "";
        try {
            // Example: arc C:\tmp\abc.pdf splits into C:, tmp and abc.pdf. The prefix becomes
            // C:\tmp\ and the extension pdf. Report 12 of year Y, from order 5 of year Y, then
            // gives C:\tmp\laudo_12_Y-pedido_5_Y-client-farm-file.pdf, or only the name part when
            // caminhoCompleto is false.
            String[] partes = arc.split("\\\\");
            for (int i = 0; i < partes.length - 1; i++) {
                result += partes[i] + "\\";
            }
            String[] extensao = partes[partes.length - 1].split("\\.");
            List<Laudo> tempLaudo = Arrays.asList(dao.listObject(Laudo[].class, "view_laudo?numero=eq." + tempLaudoAnexo.getView_laudo_numero() + "&ano=eq." + tempLaudoAnexo.getView_laudo_ano() + "&analise=eq." + tempLaudoAnexo.getView_analise_id()));
            Laudo temp = tempLaudo.get(0);

            String nome = "laudo_" + temp.getNumero() + "_" + temp.getAno();
            nome += "-pedido_" + temp.getView_pedido_numero() + "_" + temp.getView_pedido_ano();
            if (temp.getView_cliente_nome() != null && !temp.getView_cliente_nome().equals("")) {
                nome += "-" + RetiraAcento.formatarNomeLaudoPDF(temp.getView_cliente_nome());
            }
            if (temp.getView_fazenda_nome() != null && !temp.getView_fazenda_nome().equals("")) {
                nome += "-" + RetiraAcento.formatarNomeLaudoPDF(temp.getView_fazenda_nome());
            }
            if (tempLaudoAnexo.getNome() != null && !tempLaudoAnexo.getNome().equals("")) {
                nome += "-" + RetiraAcento.formatarNomeLaudoPDF(tempLaudoAnexo.getNome());
            }
            if (caminhoCompleto) {
                result += nome + "." + extensao[(extensao.length - 1)];
            } else {
                result = nome + "." + extensao[(extensao.length - 1)];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Copies the temp file of the selected file node to a report-based name without a folder
     * (caminhoCompleto false). It needs a prior preview, so that arquivo is set, and a selected
     * file node; otherwise it does nothing.
     */
    private void menuDownloadArquivoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuDownloadArquivoActionPerformed
        try {
            if (arquivo != null) {
                if (!tree.isSelectionEmpty()) {
                    DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                    if (LaudoAnexo.class.isInstance(no.getUserObject())) {
                        LaudoAnexo laudoAnexo = (LaudoAnexo) no.getUserObject();
                        String nome = renomearArquivo(laudoAnexo, arquivo, false);
                        ManipulaArquivos.copiarArquivoRenomeando(arquivo, nome);
                        JOptionPane.showMessageDialog(null, "Arquivo copiado!", "OK!", JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuDownloadArquivoActionPerformed

    /**
     * Saves all files of the selected generated orders (geracao set) into a folder the user
     * chooses. Cancelling the chooser ends the action. The copying runs in ProcessarSalvarArquivos
     * on a new thread with the progress bar shown.
     */
    private void btBaixarLaudosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btBaixarLaudosActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            List<DefaultMutableTreeNode> nos = TreeUtils.getNosSelecionados(tree);
            List<Pedido> pedidos = new ArrayList();
            for (DefaultMutableTreeNode no : nos) {
                if (Pedido.class.isInstance(no.getUserObject())) {
                    Pedido p = (Pedido) no.getUserObject();
                    if (p.getGeracao() != null) {
                        pedidos.add(p);
                    }
                }
            }
            File selectedDirectory = null;
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setDialogTitle("Selecione o diretório de destino");
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            int result = fileChooser.showOpenDialog(null);
            if (result == JFileChooser.APPROVE_OPTION) {
                selectedDirectory = fileChooser.getSelectedFile();
            }
            if (selectedDirectory == null) {
                return;
            }
            ProcessarSalvarArquivos run = new ProcessarSalvarArquivos(pedidos, selectedDirectory);
            Thread processo = new Thread(run);
            processo.start();
            barra.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btBaixarLaudosActionPerformed

    private void btSubstituirLaudoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btSubstituirLaudoActionPerformed
    }//GEN-LAST:event_btSubstituirLaudoActionPerformed

    /**
     * Approves the open report after a confirmation. The order of steps is: stamp and save the
     * report, copy the stamp onto each file in anexos so the renderer shows them approved,
     * regenerate the files, reload the edit tab, ask the sync layer to check sending, then rerun
     * the search.
     */
    private void btAprovarLaudoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btAprovarLaudoActionPerformed
        try {
            if (!editar_ligado) {
                return;
            }
            if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja aprovar esse laudo?\nTodos os modelos desse laudo serão atualizados para refletir as alterações.", "Confirmar", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            } else {
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                // The approval time comes from the server through func_server_time, not from the
                // local clock.
                laudo.setAprovacao(dao.func_server_time());
                dao.updateObject(laudo, "laudo?id=eq." + laudo.getId());
                for (LaudoAnexo anexo : anexos) {
                    anexo.setView_laudo_aprovacao(laudo.getAprovacao());
                }
                edicao_laudos_atulizar_modelos();
                atualizarLaudo();
                DataCeresSincronizador.chegaEnvio(laudo, dao);
                btPesquisa.doClick();
            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btAprovarLaudoActionPerformed

    /**
     * Cancels the open report after a confirmation. The flag is set locally, then the server
     * cancel function runs for the report id. ProcessoCancelarLaudos then stamps the files in
     * anexos on a new thread, which is not awaited.
     */
    private void btCancelarLaudoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCancelarLaudoActionPerformed
        try {
            if (!editar_ligado) {
                return;
            }
            if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja cancelar esse laudo?", "Confirmar", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            } else {
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                LaudoAnexo x = (LaudoAnexo) cbLaudosModelos.getSelectedItem();
                laudo.setCancleado(true);
                dao.fnc_cancelar_laudo(laudo.getId());
                ProcessoCancelarLaudos run = new ProcessoCancelarLaudos(anexos);
                Thread processo = new Thread(run);
                processo.start();
                barra.setVisible(true);
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                // Each file is marked cancelled for the renderer and removed from the sync layer.
                // The order is then reloaded so the sync layer can recheck whether it still has
                // something to send.
                for (LaudoAnexo anexo : anexos) {
                    anexo.setView_laudo_cancelado(laudo.isCancleado());
                    DataCeresSincronizador.excluir_laudo(laudo.getPedido(), anexo);
                }
                Pedido p = Pedido.carregaPedido(laudo.getPedido(), dao);
                DataCeresSincronizador.chegaEnvio(p, dao);
                btPesquisa.doClick();
                if (x != null) {
                    cbLaudosModelos.setSelectedItem(x);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btCancelarLaudoActionPerformed

    private void btAjudaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btAjudaActionPerformed
        Ajuda.get(this);
    }//GEN-LAST:event_btAjudaActionPerformed

    /**
     * Generates reports for chosen samples of one selected order; any other node type ends the
     * action silently. The check below throws only when the order is generated, has no responsible
     * and is approved, all at once. The menu item itself is enabled by treeValueChanged only for
     * approved orders that are not generated.
     */
    private void menuGerarLaudoAvancadoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuGerarLaudoAvancadoActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

            if (tree.isSelectionEmpty()) {
                return;
            }
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            if (!Pedido.class.isInstance(no.getUserObject())) {
                return;
            }

            Pedido pedido = (Pedido) no.getUserObject();
            if (pedido.getGeracao() != null && pedido.getResponsavel() == null && pedido.getDtaprovacao() != null) {
                throw new Exception("Impossível gerar laudos para esse pedido!");
            }
            List<Amostra> amostras = FrmSelecionarAmostras4PEdido.getAmostras(pedido, 1);
            // An empty or cancelled sample selection stops with a warning. Otherwise FrmGerador
            // gets just this node plus the chosen samples, and the search runs again.
            if (amostras == null || amostras.isEmpty()) {
                JOptionPane.showMessageDialog(null, "Nenhuma amostra selecionada!", "Ação cancelada!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            List<DefaultMutableTreeNode> lista = new ArrayList();
            lista.add(no);
            if (lista.size() > 0) {
                FrmGerador frm = new FrmGerador(lista, 0, amostras);
                frm.setVisible(true);
                btPesquisa.doClick();
            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuGerarLaudoAvancadoActionPerformed

    /**
     * Requests recommendations for the order of the selected "Data Ceres: " node. The user picks a
     * recommendation, then the samples, then the parameters, and cancelling the recommendation
     * picker ends the action. Each sample's opcoes_amostra is collected in the same order as the
     * samples. The request is sent through dao_fert.
     */
    private void menuDataCeresaAddRecomendacaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuDataCeresaAddRecomendacaoActionPerformed
        try {
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (tree.isSelectionEmpty()) {
                return;
            }
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            Recomendacao recomendacao = FrmPesquisar.getRecomendacao();
            if (recomendacao == null) {
                return;
            }
            // The node is assumed to be the "Data Ceres: " label, so its parent holds the order.
            // It uses the same three-part check as menuGerarLaudoAvancado.
            Pedido pedido = (Pedido) ((DefaultMutableTreeNode) no.getParent()).getUserObject();
            if (pedido.getGeracao() != null && pedido.getResponsavel() == null && pedido.getDtaprovacao() != null) {
                throw new Exception("Impossível gerar recomendações para esse pedido!");
            }
            List<ResultadoSolo> amostras = FrmSelecionarAmostrasDataCeres.getAmostras(pedido, recomendacao);
            if (amostras == null || amostras.isEmpty()) {
                JOptionPane.showMessageDialog(null, "Nenhuma amostra selecionada!", "Ação cancelada!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            List<Recomendacao_parametro> parametros = FrmSelecionaRecomendacoesParametros.getAmostras(recomendacao);
            List<String> opcoes_amostras = new ArrayList();
            for (ResultadoSolo rs : amostras) {
                opcoes_amostras.add(rs.getOpcoes_amostra());
            }
            RecomendacaoRequest request = new RecomendacaoRequest();
            request.setParametros(parametros);
            request.setRecomendacao(recomendacao);
            request.setResultados_solo(amostras);
            request.setOpcoes_amostras(opcoes_amostras);
            dao_fert.gerarRecomendacoes(request);
            // The selection is reset to this node's path. When that changes the current selection,
            // treeValueChanged runs and reloads the recommendation children.
            tree.getSelectionModel().setSelectionPath(new TreePath(no.getPath()));

            JOptionPane.showMessageDialog(null, "Processo concluído", "Sucesso!", JOptionPane.INFORMATION_MESSAGE);

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuDataCeresaAddRecomendacaoActionPerformed

    /**
     * Deletes the selected recommendation after a confirmation. The stored object is removed
     * first, then the remote row, then the node, and the preview is cleared.
     */
    private void menuExcluirRecomendacaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuExcluirRecomendacaoActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja excluir?", "Confirmar", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (Pedido_doc.class.isInstance(no.getUserObject())) {
                    Pedido_doc tmp = (Pedido_doc) no.getUserObject();
                    S3Aws.excluir(tmp.getArquivo(), tmp.getBucket());
                    dao_dataceres.excludeObject(tmp, "pedido_doc?id=eq." + tmp.getId());
                    model.removeNodeFromParent(no);
                    tree.repaint();
                    treeValueChanged(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuExcluirRecomendacaoActionPerformed

    /**
     * Resends the selected generated orders in one batch, in production only. ProcessarDataCeres
     * runs on a new thread, and the search reruns right away without waiting for it. If no
     * generated order is selected, the job still runs over an empty list.
     */
    private void btSincronizarDataCeresActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btSincronizarDataCeresActionPerformed
        try {
            if (!MenuApp2.getInstance().isProducao()) {
                JOptionPane.showMessageDialog(null, "Função desativada no ambimente de Desenvolvimento!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            List<DefaultMutableTreeNode> nos = TreeUtils.getNosSelecionados(tree);
            List<Pedido> pedidos = new ArrayList();
            for (DefaultMutableTreeNode no : nos) {
                if (Pedido.class.isInstance(no.getUserObject())) {
                    Pedido p = (Pedido) no.getUserObject();
                    if (p.getGeracao() != null) {
                        pedidos.add(p);
                    }
                }
            }
            ProcessarDataCeres run = new ProcessarDataCeres(pedidos);
            Thread processo = new Thread(run);
            processo.start();
            barra.setVisible(true);
            btPesquisa.doClick();

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btSincronizarDataCeresActionPerformed


    /**
     * Refreshes the responsible label under an order node. The first "Responsável: " label among
     * the nodes TreeUtils.getAllNodes returns gets the new name. If there is none, for an order
     * that had no responsible at search time, a label is inserted at index 0, the position
     * atualizarTreePesquisa gives it.
     */
    private void updateResponsavel(DefaultMutableTreeNode noPedido) {
        List<DefaultMutableTreeNode> nos = TreeUtils.getAllNodes(noPedido);
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        Pedido pedido = (Pedido) noPedido.getUserObject();
        String label = "Responsável: " + pedido.getView_responsavel_nome();
        boolean encontrado = false;
        for (DefaultMutableTreeNode no : nos) {
            if (!String.class.isInstance(no.getUserObject())) {
                continue;
            }
            String x = (String) no.getUserObject();
            if (x.startsWith("Responsável: ")) {
                no.setUserObject("Responsável: " + pedido.getView_responsavel_nome());
                model.nodeChanged(no);
                encontrado = true;
                break;
            }
        }
        if (!encontrado) {
            DefaultMutableTreeNode noResponsavel = new DefaultMutableTreeNode("Responsável: " + pedido.getView_responsavel_nome());
            model.insertNodeInto(noResponsavel, noPedido, 0);
        }
    }

    /**
     * Rebuilds the tree from pedidos, laudos and anexos and replaces the model, so expansion and
     * selection are lost. Under each order, the children are: a responsible label (only when a
     * name is set), a "Data Ceres: " label with the send date or "NÃO ENVIADO", and then its
     * reports in list order, each with its files.
     */
    private void atualizarTreePesquisa() {
        try {
            // The border counts the orders. Three results show "Pedido(s): 3".
            pnPesquisa.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1), "Pedido(s): " + pedidos.size()));
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("Pedidos");
            for (Pedido pedido : pedidos) {
                DefaultMutableTreeNode noPedido = new DefaultMutableTreeNode(pedido);
                root.add(noPedido);
                if (pedido.getView_responsavel_nome() != null) {
                    DefaultMutableTreeNode noResponsavel = new DefaultMutableTreeNode("Responsável: " + pedido.getView_responsavel_nome());
                    noPedido.add(noResponsavel);
                }

                if (pedido.getDataceres_envio() != null) {
                    DefaultMutableTreeNode noDataCeres = new DefaultMutableTreeNode("Data Ceres: " + CampoData.dataToString(pedido.getDataceres_envio()));
                    noPedido.add(noDataCeres);
                } else {
                    DefaultMutableTreeNode noDataCeres = new DefaultMutableTreeNode("Data Ceres: NÃO ENVIADO");
                    noPedido.add(noDataCeres);
                }

                // adiciona laudo
                for (Laudo laudo : laudos) {
                    // Reports are matched to an order by id, and files to a report by id. The
                    // nested scans make at most pedidos × laudos × anexos comparisons.
                    if (laudo.getPedido() == pedido.getId()) {
                        DefaultMutableTreeNode noLaudo = new DefaultMutableTreeNode(laudo);
                        noPedido.add(noLaudo);
                        for (LaudoAnexo anexo : anexos) {
                            if (anexo.getView_laudo_id() == laudo.getId()) {
                                DefaultMutableTreeNode noLaudoAnexo = new DefaultMutableTreeNode(anexo);
                                noLaudo.add(noLaudoAnexo);
                            }
                        }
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
            this.setCursor(null);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btAjuda;
    private javax.swing.JButton btAprovarLaudo;
    private javax.swing.JButton btAtualizarLaudo;
    private javax.swing.JButton btBaixarLaudos;
    private javax.swing.JButton btCancelar;
    private javax.swing.JButton btCancelarLaudo;
    private javax.swing.JButton btGerar;
    private javax.swing.JButton btPesquisa;
    private javax.swing.JButton btResponsaveis;
    private javax.swing.JButton btSincronizarDataCeres;
    private javax.swing.JButton btSubstituirLaudo;
    private javax.swing.JButton btVisualizarAnexo;
    private javax.swing.JButton btVoltarLaudo;
    private javax.swing.JComboBox<String> cbFiltro;
    private javax.swing.JComboBox cbLaudosModelos;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lbAno;
    private javax.swing.JLabel lbFim;
    private javax.swing.JLabel lbInicio;
    private javax.swing.JLabel lbLaudo;
    private javax.swing.JLabel lbPedido;
    private javax.swing.JMenuItem menuAtualizarDataCeres;
    private javax.swing.JMenuItem menuAtualizarLaudoModelo;
    private javax.swing.JMenuItem menuDataCeresaAddRecomendacao;
    private javax.swing.JMenuItem menuDownloadArquivo;
    private javax.swing.JMenuItem menuEditarLaudo;
    private javax.swing.JMenuItem menuExcluirLaudoModelo;
    private javax.swing.JMenuItem menuExcluirRecomendacao;
    private javax.swing.JMenuItem menuGerarLaudoAvancado;
    private javax.swing.JMenuItem menuIncluirModeloLaudo;
    private javax.swing.JMenuItem menuVisualizarArquivo;
    private javax.swing.JPanel onLaudo;
    private javax.swing.JPanel pnBotoes;
    private javax.swing.JPanel pnCriacao;
    private javax.swing.JPanel pnLaudoDados;
    private javax.swing.JPanel pnPesquisa;
    private javax.swing.JPanel pnViewer;
    private javax.swing.JPopupMenu popDataCeres;
    private javax.swing.JPopupMenu popLaudo;
    private javax.swing.JPopupMenu popLaudoanexo;
    private javax.swing.JPopupMenu popPedido;
    private javax.swing.JPopupMenu popRecomendacao;
    private javax.swing.JScrollPane scrollGrupo;
    private javax.swing.JTabbedPane tab;
    private javax.swing.JTable tbl;
    private javax.swing.JTree tree;
    private javax.swing.JFormattedTextField txtAno;
    private javax.swing.JFormattedTextField txtFim;
    private javax.swing.JFormattedTextField txtInicio;
    private javax.swing.JFormattedTextField txtResponsavel;
    // End of variables declaration//GEN-END:variables

    private class ProcessarDataCeres implements Runnable {

        /**
         * Orders to send, processed in the order given. Their count becomes the progress maximum.
         */
        private List<Pedido> pedidos;

        public ProcessarDataCeres(List<Pedido> pedidos) {
            this.pedidos = pedidos;
        }

        /**
         * For each order, loads its analysis, its sample entries and its non-cancelled reports. It
         * gathers every report's files and the distinct sample data, then sends the files, checks
         * the send state and sends the results. Progress advances before each order's work, so
         * three orders give values 1, 2 and 3. The first exception stops the remaining orders; the
         * finally block hides the bar and restores the cursor.
         */
        @Override
        public void run() {
            try {
                FrmGerarLaudos.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                FrmGerarLaudos.this.barra.setMaximo(pedidos.size());
                int valor = 0;
                for (Pedido pedido : pedidos) {
                    FrmGerarLaudos.this.barra.setMensagem("Obtendo dados arquivos laudo " + pedido.toString());
                    FrmGerarLaudos.this.barra.setValor(++valor);
                    List<Analise> analises = Arrays.asList(FrmGerarLaudos.this.dao.listObject(Analise[].class, "analise?id=eq." + pedido.getAnalise()));
                    // The first row of the analysis query is used. An empty result throws, and the
                    // handler below catches it.
                    Analise analise = analises.get(0);
                    List<AmostraLancamento> amostras_lancamento = Arrays.asList(FrmGerarLaudos.this.dao.listObject(AmostraLancamento[].class, "view_amostralancamento?view_pedido_id=eq." + pedido.getId()));
                    // carregar laudos
                    List<Laudo> laudos = Arrays.asList(FrmGerarLaudos.this.dao.listObject(Laudo[].class, "view_laudo?pedido=eq." + pedido.getId() + "&cancleado=eq.false&order=ano,numero"));
                    List<LaudoAnexo> anexos_sincronizar = new ArrayList();
                    List<LaudoDataAmostra> amostras_sincronizar = new ArrayList();
                    if (laudos != null) {
                        for (Laudo laudo : laudos) {
                            FrmGerarLaudos.this.barra.setMensagem("Carregando dados laudo: : " + laudo.toString());
                            List<LaudoAnexo> anexos = Arrays.asList(FrmGerarLaudos.this.dao.listObject(LaudoAnexo[].class, "view_laudoanexo?view_laudo_id=eq." + laudo.getId() + "&order=nome"));
                            anexos_sincronizar.addAll(anexos);
                            FrmGerador.carregaLaudoData(laudo, FrmGerarLaudos.this.dao);
                            List<LaudoDataAmostra> laudoDataAmostras = FrmGerador.carregaLaudoDataAmostras(laudo, FrmGerarLaudos.this.dao);
                            for (LaudoDataAmostra la : laudoDataAmostras) {
                                // The contains check uses equals on LaudoDataAmostra, so a sample
                                // shared by several reports is sent once.
                                if (!amostras_sincronizar.contains(la)) {
                                    amostras_sincronizar.add(la);
                                }
                            }
                        }
                    }
                    FrmGerarLaudos.this.barra.setMensagem("Pedido: " + pedido.toString() + " Enviando DataCeres");
                    DataCeresSincronizador.sincronizarLaudos(pedido.getId(), anexos_sincronizar, analise);
                    DataCeresSincronizador.chegaEnvio(pedido.getId(), FrmGerarLaudos.this.dao);
                    FrmGerarLaudos.this.barra.setMensagem("Pedido: " + pedido.toString() + " Enviando de Resultado DataCeres");
                    DataCeresSincronizador.sincronizarResultados(pedido.getId(), analise, amostras_sincronizar, amostras_lancamento);
                }
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(FrmGerarLaudos.this.barra, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
            } finally {
                FrmGerarLaudos.this.barra.setVisible(false);
                FrmGerarLaudos.this.setCursor(null);
            }
        }

    }

    /**
     * Copies every file under each given order's tree node into dir. An order is located in the
     * current tree by its user object and skipped if it is no longer there. Each file is fetched
     * to a temp path, then copied to its report-based name. One success dialog follows all orders,
     * and an exception aborts the rest.
     */
    private class ProcessarSalvarArquivos implements Runnable {

        private List<Pedido> pedidos;
        private File dir;

        public ProcessarSalvarArquivos(List<Pedido> pedidos, File dir) {
            this.pedidos = pedidos;
            this.dir = dir;
        }

        @Override
        public void run() {
            try {
                FrmGerarLaudos.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                FrmGerarLaudos.this.barra.setMaximo(pedidos.size());
                int valor = 0;

                for (Pedido pedido : pedidos) {
                    valor = valor + 1;
                    FrmGerarLaudos.this.barra.setMensagem("Salvando laudos pedido: " + pedido.toString());
                    FrmGerarLaudos.this.barra.setValor(valor);
                    DefaultMutableTreeNode noPedido = TreeUtils.findUserObject(tree, pedido);
                    if (noPedido == null) {
                        continue;
                    }
                    List<DefaultMutableTreeNode> nos = TreeUtils.getAllNodes(noPedido);
                    if (nos == null) {
                        continue;
                    }
                    for (DefaultMutableTreeNode no : nos) {
                        if (LaudoAnexo.class.isInstance(no.getUserObject())) {
                            LaudoAnexo la = (LaudoAnexo) no.getUserObject();
                            String arquivo = TempDir.add2Temp(la);
                            File origem = new File(arquivo);
                            // The temp file's name is placed inside dir, and that path is passed
                            // to renomearArquivo with caminhoCompleto true, so the folder part is
                            // kept in the final name.
                            String nome = renomearArquivo(la, dir.getPath() + File.separator + origem.getName(), true);
                            File destino = new File(nome);
                            ManipulaArquivos.copy(origem, destino, editar_ligado);
                        }
                    }

                }
                JOptionPane.showMessageDialog(null, "Processo concluído", "Sucesso!", JOptionPane.INFORMATION_MESSAGE);

            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(FrmGerarLaudos.this.barra, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
            } finally {
                FrmGerarLaudos.this.barra.setVisible(false);
                FrmGerarLaudos.this.setCursor(null);
            }
        }

    }

    /**
     * Regenerates one file from one model for one report on a background thread. Add-model,
     * refresh, save and approve all start it, each with the order, report, model and file record
     * to rebuild.
     */
    private class ProcessoLaudoModeloArquivo implements Runnable {

        /**
         * Passed to barra.load as the range argument for loading sample entries.
         */
        private static final int load_range_amostras_lancamento = 10000;

        private Pedido pedido;
        private Laudo laudo;
        private Laudomodelo_elleren modelo;
        private LaudoAnexo anexo;

        public ProcessoLaudoModeloArquivo(Pedido pedido, Laudo laudo, Laudomodelo_elleren modelo, LaudoAnexo anexo) {
            this.pedido = pedido;
            this.laudo = laudo;
            this.modelo = modelo;
            this.anexo = anexo;
        }

        /**
         * Clears FrmGerador's cache, then loads the order's fields, the sample entries, the report
         * data, the report's samples and the report's fields. It computes levels for each sample
         * from the model and hands everything to GeradorLaudo.gerar with the file record. Any
         * error is shown over the bar, and the bar and cursor are always reset.
         */
        @Override
        public void run() {
            try {
                FrmGerarLaudos.this.barra.setMensagem("Obtendo dados arquivos laudo " + laudo.toString());
                FrmGerador.clearCache();
                FrmGerarLaudos.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                List<CampoLancamentoAnaliseParametro> campos_pedido = Arrays.asList(FrmGerarLaudos.this.dao.listObject(CampoLancamentoAnaliseParametro[].class, "view_campolancamento_pedido?view_filtro=eq." + pedido.getId()));
                List<AmostraLancamento> amostras_lancamento = (List) FrmGerarLaudos.this.barra.load(FrmGerarLaudos.this.dao, AmostraLancamento[].class, "view_amostralancamento?view_pedido_id=eq." + pedido.getId(), load_range_amostras_lancamento, "Carregando dados..");
                LaudoData laudoData = FrmGerador.carregaLaudoData(laudo, FrmGerarLaudos.this.dao);
                List<LaudoDataAmostra> laudoDataAmostras = FrmGerador.carregaLaudoDataAmostras(laudo, FrmGerarLaudos.this.dao);
                List<CampoLancamentoAnaliseParametro> campos_laudo = Arrays.asList(FrmGerarLaudos.this.dao.listObject(CampoLancamentoAnaliseParametro[].class, "view_campolancamento_laudo?view_filtro_id=eq." + laudo.getId()));
                FrmGerarLaudos.this.barra.setMensagem("Gerando modelo: " + modelo.getDescricao() + " : " + laudo.toString());
                FrmGerarLaudos.this.barra.setMensagem("Criando/Salvando arquivos: " + modelo.getDescricao() + " : " + laudo.toString());

                // Each sample is given the levels for this model and order before generation,
                // which reads them from the sample objects.
                for (LaudoDataAmostra la : laudoDataAmostras) {
                    List<NivelInterface> n = FrmGerador.getNiveis(modelo, pedido, la, FrmGerarLaudos.this.dao);
                    la.setNiveis(n);
                }

                // The shared viewer is emptied before the file is written.
                FrmGerarLaudos.this.pnViewer.removeAll();
                GeradorLaudo.gerar(laudoData, laudoDataAmostras, anexo, modelo, campos_pedido, campos_laudo, amostras_lancamento);

            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(FrmGerarLaudos.this.barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
            } finally {
                FrmGerarLaudos.this.barra.setVisible(false);
                FrmGerarLaudos.this.setCursor(null);
            }
        }
    }

    /**
     * Stamps each PDF of a cancelled report and uploads the stamped bytes back under the file's
     * storage key in the lab bucket. Other file types are skipped. It holds the same anexos list
     * reference that btCancelarLaudo passed in.
     */
    private class ProcessoCancelarLaudos implements Runnable {

        private List<LaudoAnexo> anexos;

        public ProcessoCancelarLaudos(List<LaudoAnexo> anexos) {
            this.anexos = anexos;
        }

        @Override
        public void run() {
            try {
                FrmGerarLaudos.this.barra.setMensagem("Editando dados arquivos laudo " + FrmGerarLaudos.this.laudo.toString());
                FrmGerarLaudos.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                for (LaudoAnexo laudoAnexo : anexos) {
                    // Files are handled one at a time: fetch to temp, read the bytes, mark as
                    // cancelled, upload. The first failure stops the remaining files.
                    if (laudoAnexo.getExtensao().toLowerCase().contains("pdf")) {
                        String arquivo = TempDir.add2Temp(laudoAnexo);
                        File origem = new File(arquivo);
                        byte[] b = ManipulaArquivos.getBytesFromFile(origem);
                        b = LaudoUtilsPDF.marcar_cancelado(b);
                        S3Aws.salvar(b, laudoAnexo.getView_s3(), laudoAnexo.getContenttype(), MenuApp2.getInstance().getBucketLAB());

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(FrmGerarLaudos.this.barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
            } finally {
                FrmGerarLaudos.this.barra.setVisible(false);
                FrmGerarLaudos.this.setCursor(null);
            }
        }
    }

    /**
     * Draws each tree node by its user object type and state: an icon, a label and a text color.
     */
    private class LaudosTreeCellRenderer extends DefaultTreeCellRenderer {

        /**
         * Orders: generated shows the date, not approved is gray, approved but not generated is
         * black. Reports: cancelled is red, unapproved is gray, approved uses the app color.
         * Recommendation documents show their description and update date. Label nodes keep their
         * own text and get an icon by prefix.
         */
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // The superclass sets the default text from toString, the selection colors and the
            // default icon; the branches below override these.
            super.getTreeCellRendererComponent(tree,
                    value, sel, expanded, leaf, row, hasFocus);
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) value;
            // The empty root placed in the constructor has no user object, so it gets the default
            // rendering.
            if (no.getUserObject() == null) {
                return this;
            }
            if (Pedido.class.isInstance(no.getUserObject())) {
                Pedido x = (Pedido) no.getUserObject();
                String label = (x.toString() + " - " + x.getView_analise_nome() + " - " + x.getView_cliente_nome()).trim();
                if (x.getGeracao() != null) {
                    setIcon(MenuApp2.ICON_PEDIDO);
                    setForeground(MenuApp2.COR_ICONES);
                    setText(label + " ( " + CampoData.dataToString(x.getGeracao()) + " )");
                } else {
                    if (x.getDtaprovacao() == null) {
                        setIcon(MenuApp2.ICON_PEDIDO_BLOC);
                        setForeground(Color.GRAY);
                        setText(label + " ( NÃO APROVADO )");
                    } else {
                        setIcon(MenuApp2.ICON_PEDIDO_PENDENTE);
                        setForeground(Color.BLACK);
                        setText(label + " ( NÃO GERADO )");
                    }
                }
            } else if (Laudo.class.isInstance(no.getUserObject())) {
                Laudo x = (Laudo) no.getUserObject();
                setIcon((x.isCancleado() ? MenuApp2.ICON_LAUDO_CANCEL : (x.getAprovacao() == null ? MenuApp2.ICON_LAUDO_BLOC : MenuApp2.ICON_LAUDO)));
                setText(x.toString() + " : " + CampoData.dataToString(x.getData()) + " " + (x.isCancleado() ? "CANCELADO" : (x.getAprovacao() == null ? "NÃO APROVADO" : "APROVADO")));
                setForeground(x.isCancleado() ? Color.RED : (x.getAprovacao() == null ? Color.GRAY : MenuApp2.COR_ICONES));
            } else if (LaudoAnexo.class.isInstance(no.getUserObject())) {
                LaudoAnexo x = (LaudoAnexo) no.getUserObject();
                // Files take their state from the cached view fields: a cancelled report maps to
                // FILE_ESTADO_EXCLUIDO, an unapproved report to FILE_ESTADO_CANCELADO, and
                // otherwise FILE_ESTADO_NORMAL. getIconExtenssao combines that state with the file
                // extension to choose the icon.
                int estado = (x.isView_laudo_cancelado() ? MenuApp2.FILE_ESTADO_EXCLUIDO : (x.getView_laudo_aprovacao() == null ? MenuApp2.FILE_ESTADO_CANCELADO : MenuApp2.FILE_ESTADO_NORMAL));
                setIcon(MenuApp2.getIconExtenssao(x.getExtensao(), estado));
                setText(x.toString());
                setForeground(x.isView_laudo_cancelado() ? Color.RED : (x.getView_laudo_aprovacao() == null ? Color.GRAY : MenuApp2.COR_ICONES));
            } else if (Pedido_doc.class.isInstance(no.getUserObject())) {
                Pedido_doc x = (Pedido_doc) no.getUserObject();
                setText(x.getDescricao() + " (" + CampoData.dataToString(x.getAtualizadoem()) + ")");
                setIcon(MenuApp2.ICON_RECOMENDACAO);
            } else if (String.class.isInstance(no.getUserObject())) {
                String x = (String) no.getUserObject();
                if (x.startsWith("Responsável: ")) {
                    setIcon(MenuApp2.ICON_FUNCIONARIO);
                } else if (x.startsWith("Data Ceres: ")) {
                    setIcon(MenuApp2.ICON_CLOUD_UPLOAD);
                }
            }

            return this;
        }

        private void trim() {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }

    /**
     * Table used for the report's extra fields, with alternating row backgrounds.
     */
    private class MyTable extends JTable {

        public MyTable() {
            super();
        }

        public MyTable(TableModel model) {
            super(model);
        }

        /**
         * The background is replaced only when the cell is not using the selection color, so
         * selected rows stay highlighted. Even rows are white and odd rows are RGB 245,245,245:
         * row 0 is white, row 3 is light gray.
         */
        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);
            if (!c.getBackground().equals(getSelectionBackground())) {
                Color coleur = (row % 2 == 0 ? Color.WHITE : new Color(245, 245, 245));
                c.setBackground(coleur);
            }
            return c;
        }
    }
}

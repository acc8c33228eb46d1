/*
 * Builds a Swing panel where the user picks an analysis, searches lab orders (Pedido) by number
 * range and year, and selects orders in a tree. Opening the second outer tab loads, on a
 * background thread, the samples of the selected orders plus their reading fields and relation
 * fields. It then fills a filter tree with one Header per distinct parameter. Selecting headers
 * and opening the "Valores" inner tab builds a table with one row per sample. The Runnables share
 * the fields pedidos, amostras, campos_lancamentos_leituras, analise and barra, so the steps must
 * run in that order: choose the analysis, search, select, load, filter, view. Buttons then approve
 * the selected samples or recalculate relations for every loaded sample and save the fields.
 */
package elleren.visao.rotina;

import ceresonemodel.analise.Amostra;
import ceresonemodel.analise.Analise;
import ceresonemodel.analise.Pedido;
import ceresonemodel.campos.AnaliseParametro;
import ceresonemodel.campos.CampoLancamentoAnaliseParametro;
import ceresonemodel.campos.CampoconfiguracaoParametro;
import ceresonemodel.campos.MetodoParametro;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.utils.CampoData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import elleren.ParametrosCeres2;
import elleren.impressoes.Gerador;
import elleren.utils.BarraDeProcesso;
import elleren.utils.FrmLoadingTabela;
import elleren.utils.FrmPesquisar;
import elleren.visao.MenuApp2;

/**
 * Panel opened as a tab of MenuApp2; Cancelar closes it through MenuApp2.closeTab. Every server
 * access goes through the shared DAO_LAB.
 */
public class FrmSupervisao_old extends javax.swing.JPanel {

    /**
     * Page size passed to barra.load for the reading-field query, so rows arrive in chunks of up
     * to 4000.
     */
    private static final int load_range_leituras = 4000;
    /**
     * Page size passed to barra.load for the relation-field query.
     */
    private static final int load_range_relacoes = 4000;
    private static final int load_range_amostra = 800;
    /**
     * Taken from the MenuApp2 singleton at construction. Every query, relation call and save in
     * this panel uses it.
     */
    private DAO_LAB dao;
    /**
     * Orders shown in the search tree. The interval search replaces the list. carregarResultados
     * also appends each selected order to it.
     */
    private List<Pedido> pedidos = new ArrayList<>();
    /**
     * Progress dialog, recreated before each background task starts. The Runnables read this
     * field, so they always update the dialog created just before them.
     */
    private BarraDeProcesso barra;
    /**
     * Analysis chosen through btAnalise; it stays null until then. The search refuses to run while
     * it is null, and carregarResultados sends its id to fnc_relacoes_add.
     */
    private Analise analise;
    /**
     * After carregarResultados, holds the reading fields (scope 1) followed by the relation fields
     * (scope 3). Headers are built from it, and it is what gets saved after relations are
     * recalculated.
     */
    private List<CampoLancamentoAnaliseParametro> campos_lancamentos_leituras = new ArrayList<>();
    /**
     * Samples of the selected orders, ordered by year and number. Table row i is amostras.get(i),
     * and the relation calculation walks this list.
     */
    private List<Amostra> amostras = new ArrayList<>();

    /**
     * Wires the DAO, builds the components, sets icons and configures both trees before any user
     * action.
     */
    public FrmSupervisao_old() {
        dao = MenuApp2.getInstance().getDAO_LAB();
        
                // Must run before the icon calls below, because the buttons and menu items are
                // created inside initComponents.
                initComponents();
                
                btCancelar.setIcon(MenuApp2.ICON_CANCEL);
                btPesquisa.setIcon(MenuApp2.ICON_PESQUISA);
                menuAdd.setIcon(MenuApp2.ICON_DIREITA);
                menuAddAll.setIcon(MenuApp2.ICON_DIREITA_2);
                menuRemove.setIcon(MenuApp2.ICON_ESQUERDA);
                menuRemoveAll.setIcon(MenuApp2.ICON_ESQUERDA_2);

                btAprovarAmostras.setIcon(MenuApp2.ICON_OK);
                btCalcularRelacoes.setIcon(MenuApp2.ICON_ATUALIZAR);

                //atualiza o ano do filtro
                txtAno.setText(String.valueOf(CampoData.getAno()));

                //----------------------------------------------------
                //Pesquisas
                //----------------------------------------------------
                //configura os objetos de arvore de selecao
                //----------------------------------------------------
                DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode());
                // The search tree starts with an empty root whose user object is null. The custom
                // renderer returns early for such nodes.
                treePedidos.setModel(model);
                treePedidos.setCellRenderer(new TreeCellRenderer());
                // Discontiguous selection lets the user pick several orders, and
                // carregarResultados collects every selected path.
                treePedidos.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
                treePedidos.setRootVisible(false);

                //configura os objetos de arvore de filtros (campos)
                //----------------------------------------------------
                DefaultTreeModel model2 = new DefaultTreeModel(new DefaultMutableTreeNode());
                // The filter tree gets the same setup: hidden root, custom renderer and
                // multi-selection. ProcessoVisualizar turns each selected Header node into a table
                // column.
                treeFiltro.setModel(model2);
                treeFiltro.setCellRenderer(new TreeCellRenderer());
                treeFiltro.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
                treeFiltro.setRootVisible(false);
                
                //define as configurados iniciais
                cbFiltro.setSelectedIndex(0);
    }

    /**
     * Collects the orders selected in the tree and builds three filter strings from their ids. It
     * then loads samples, reading fields and relation fields in that order and merges the two
     * field lists. Finally it attaches the configuration parameters to each field. For orders 7
     * and 9 the sample query becomes
     * "amostra?cancelamento=is.null&or=(pedido.eq.7,pedido.eq.9)&order=ano,numero". It runs inside
     * ProcessoCarregaLeituras and drives barra, which must already exist.
     */
    private void carregarResultados() throws Exception {
        String queryRIA = "";
        String queryAmostras = "";
        String queryRelacoes = "";

        //seleciona amostras
        //----------------------------------------------------
        TreePath[] selecionados = treePedidos.getSelectionPaths();
        // A null selection is replaced by an empty array, so the loop simply does nothing when no
        // path is selected.
        for (TreePath path : selecionados != null ? selecionados : new TreePath[]{}) {
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) path.getLastPathComponent();
            // Only nodes holding a Pedido count; nodes with any other user object are skipped.
            if (Pedido.class.isInstance(no.getUserObject())) {
                Pedido p = (Pedido) no.getUserObject();
                pedidos.add(p);
                // The comma goes in only after the first term, giving "a,b,c" inside the or=(...)
                // group.
                queryRIA += (queryRIA != "" ? "," : "") + "view_filtro_pedido.eq." + p.getId();
                queryRelacoes += (queryRelacoes != "" ? "," : "") + "view_filtro_pedido.eq." + p.getId();

                queryAmostras += (queryAmostras != "" ? "," : "") + "pedido.eq." + p.getId();
            }
        }
        // Reset before merging, so each load starts from an empty list instead of adding to the
        // previous one.
        campos_lancamentos_leituras = new ArrayList<>();

        // Samples with a cancellation are left out. The order by year then number fixes the row
        // order of the result table.
        queryAmostras = "amostra?cancelamento=is.null&or=(" + queryAmostras + ")&order=ano,numero";
        // Scope 1 selects reading fields and scope 3 (next line) selects relation fields, both
        // restricted to type Calculo and ordered by parameter order.
        queryRIA = "view_campolancamento_amostra_leitura?view_escopo=eq.1&view_tipo=eq.Calculo&or=(" + queryRIA + ")&order=view_parametro_ordem";
        queryRelacoes = "view_campolancamento_amostra?view_escopo=eq.3&view_tipo=eq.Calculo&or=(" + queryRelacoes + ")&order=view_parametro_ordem";

        long tempoInicial = System.currentTimeMillis();
        // The sample list comes in a single request, so the bar shows indeterminate progress
        // instead of a count.
        barra.setIndeterminate(true);
        barra.setMensagem("Carregando dados de amostras...");
        // Arrays.asList wraps the returned array in a fixed-size list. Elements can be replaced
        // but not added or removed.
        amostras = Arrays.asList((Amostra[]) dao.listObjectLight(Amostra[].class, queryAmostras));
        System.out.println("o metodo CARREGAR AMOSTRAS executou em " + (System.currentTimeMillis() - tempoInicial));
        tempoInicial = System.currentTimeMillis();

        // barra.load pages through the query in chunks of load_range_leituras and shows the given
        // message while it works.
        List<CampoLancamentoAnaliseParametro> campos_lancamentos_tmp = (List) barra.load(dao, CampoLancamentoAnaliseParametro[].class, queryRIA, load_range_leituras, "Carregando dados de leituras...");
        System.out.println("o metodo CARREGAR LEITURAS executou em " + (System.currentTimeMillis() - tempoInicial));
        tempoInicial = System.currentTimeMillis();

        //carrega relacoes
        barra.setIndeterminate(true);
        barra.setMensagem("Validando dados de relaçoes...");
        // Collects the ids of every loaded sample for the server call on the next lines.
        List<Long> amostras_id = new ArrayList<>();
        for(Amostra x: amostras){
            amostras_id.add(x.getId());
        }
        // Called before the relations query, so whatever it adds on the server for this analysis
        // and these samples is visible to that query.
        dao.fnc_relacoes_add(analise.getId(),amostras_id);
        
        // Loads relation fields in chunks of load_range_relacoes, using the same order filter as
        // the readings.
        List<CampoLancamentoAnaliseParametro> campos_lancamentos_relacoes_tmp = (List) barra.load(dao, CampoLancamentoAnaliseParametro[].class, queryRelacoes, load_range_relacoes,"Carregando dados de relações...");
        System.out.println("o metodo CARREGAR RELAÇÕES executou em " + (System.currentTimeMillis() - tempoInicial));

        barra.setIndeterminate(true);
        barra.setMensagem("Montando dados carregados em tela...");
        //junta leituras e relacoes numa unica lista
        for (CampoLancamentoAnaliseParametro cr : campos_lancamentos_tmp) {
            campos_lancamentos_leituras.add(cr);
        }
        for (CampoLancamentoAnaliseParametro cr : campos_lancamentos_relacoes_tmp) {
            campos_lancamentos_leituras.add(cr);
        }


        // Only prints some fields to standard output. No state changes here.
        for (Amostra amostra : amostras) {
            for (CampoLancamentoAnaliseParametro cr : campos_lancamentos_leituras) {
                if(cr.getView_filtro_id() == amostra.getId()){
                    if(amostra.getNumero() == 20 || amostra.getNumero() == 22){
                        System.out.println(amostra.toString() + " > " + cr.getView_parametro_nome() + " (" + cr.getCampoconfiguracao() + ") = "+ cr.getValor());
                    }
                }
            }
        }

        //carregar parametros para os campos de leitura
        HashMap parametros = new HashMap<Long, List<CampoconfiguracaoParametro>>();
        for (CampoLancamentoAnaliseParametro cp : campos_lancamentos_leituras) {
            // The lookup runs only for ids not yet cached. A failed load is skipped, leaves no
            // entry, and is retried for the next field with the same id.
            if (parametros.get(cp.getCampoconfiguracao()) == null) {
                try{
                parametros.put(cp.getCampoconfiguracao(), CampoLancamentoAnaliseParametro.carregarParametros(dao, cp.getCampoconfiguracao()));
                }catch(Exception e){
                    continue;
                }
            }
        }

        // Fields whose configuration failed to load get null from the map and end up with null
        // parameters. Fields sharing a configuration receive the same list instance.
        for (CampoLancamentoAnaliseParametro cr : campos_lancamentos_leituras) {
            List<CampoconfiguracaoParametro> x = (List<CampoconfiguracaoParametro>) parametros.get(cr.getCampoconfiguracao());
            cr.setParametros(x);
        }
    }

    /**
     * Turns off automatic column creation so setModel keeps the column model built from the
     * headers. It installs ResultadosColumnModel and then ResultadoTableModel, whose column count
     * is 3 plus the number of headers. With no loaded fields it returns early and leaves the
     * previous table in place.
     */
    private void carregaTabelaResultados(List<Header> headers) {
        try {
            tblResultados.setAutoCreateColumnsFromModel(false);
            tblResultados.setRowHeight(ParametrosCeres2.getDoubleRowHeight());

            if (campos_lancamentos_leituras == null || campos_lancamentos_leituras.isEmpty()) {
                return;
            }

            tblResultados.setAutoCreateColumnsFromModel(false);
            tblResultados.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
            // The column model is installed before the data model, and automatic creation is off,
            // so the titles and renderers built from headers survive setModel.
            tblResultados.setColumnModel(new ResultadosColumnModel(headers));
            ResultadoTableModel modelComplementares = new ResultadoTableModel(headers);
            tblResultados.setModel(modelComplementares);
            tblResultados.repaint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the filter tree from the merged field list. It creates two group nodes,
     * "Resultados" and "Relações", and puts each Header under one of them according to its
     * relation flag. Replacing the model drops any earlier selection in the tree.
     */
    private void carregaTreeFiltros() {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            //----------------------------------------------------
            //monta o model
            //----------------------------------------------------
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("Campos");

            DefaultMutableTreeNode resultados = new DefaultMutableTreeNode("Resultados");
            root.add(resultados);
            DefaultMutableTreeNode relacoes = new DefaultMutableTreeNode("Relações");
            root.add(relacoes);
            
            // Headers are already unique per parameter id and sorted by first occurrence, so each
            // parameter appears once.
            List<Header> headers = getHeadersLancamentoAmostras();
            for (Header header : headers) {
                DefaultMutableTreeNode no = new DefaultMutableTreeNode(header);
                // isRelacao is true when the field came from scope 3, the relation query.
                if(header.isRelacao()){
                    relacoes.add(no);
                }else{
                    resultados.add(no);
                }
            }

            DefaultTreeModel model = new DefaultTreeModel(root);
            treeFiltro.setModel(model);
            treeFiltro.repaint();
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
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        popPesquisa = new javax.swing.JPopupMenu();
        menuAdd = new javax.swing.JMenuItem();
        menuAddAll = new javax.swing.JMenuItem();
        popSelecao = new javax.swing.JPopupMenu();
        menuRemove = new javax.swing.JMenuItem();
        menuRemoveAll = new javax.swing.JMenuItem();
        popLeituras = new javax.swing.JPopupMenu();
        lbPedido = new javax.swing.JLabel();
        jPanel7 = new javax.swing.JPanel();
        btCancelar = new javax.swing.JButton();
        tab = new javax.swing.JTabbedPane();
        pnCriacao = new javax.swing.JPanel();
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
        jLabel2 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        txtAnalise = new javax.swing.JTextField();
        btAnalise = new javax.swing.JButton();
        scrollGrupo = new javax.swing.JScrollPane();
        treePedidos = new javax.swing.JTree();
        pnResultados = new javax.swing.JPanel();
        tab2 = new javax.swing.JTabbedPane();
        pnSelecionado = new javax.swing.JPanel();
        scrollGrupo1 = new javax.swing.JScrollPane();
        treeFiltro = new javax.swing.JTree();
        jPanel2 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblResultados = new javax.swing.JTable();
        pnBotoesDadosPrincipais = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        btCalcularRelacoes = new javax.swing.JButton();
        btAprovarAmostras = new javax.swing.JButton();

        menuAdd.setText("Adicionar selecionado");
        menuAdd.setToolTipText("");
        menuAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAddActionPerformed(evt);
            }
        });
        popPesquisa.add(menuAdd);

        menuAddAll.setText("Adicionar todos");
        menuAddAll.setToolTipText("");
        menuAddAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAddAllActionPerformed(evt);
            }
        });
        popPesquisa.add(menuAddAll);

        menuRemove.setText("Remover selecionado");
        menuRemove.setToolTipText("");
        menuRemove.setActionCommand("");
        menuRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuRemoveActionPerformed(evt);
            }
        });
        popSelecao.add(menuRemove);

        menuRemoveAll.setText("Remover todos");
        menuRemoveAll.setToolTipText("");
        menuRemoveAll.setActionCommand("");
        menuRemoveAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuRemoveAllActionPerformed(evt);
            }
        });
        popSelecao.add(menuRemoveAll);

        setLayout(new java.awt.GridBagLayout());

        lbPedido.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lbPedido.setText("Supervisão");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(lbPedido, gridBagConstraints);

        jPanel7.setLayout(new java.awt.GridLayout(1, 0));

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

        tab.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                tabStateChanged(evt);
            }
        });

        pnCriacao.setLayout(new java.awt.GridLayout(1, 0));

        pnPesquisa.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1), "Pedidos"));
        pnPesquisa.setLayout(new java.awt.BorderLayout());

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
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 4, 2);
        jPanel3.add(btPesquisa, gridBagConstraints);

        cbFiltro.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Rotina", "Intervalo de Pedidos", " " }));
        cbFiltro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbFiltroActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel3.add(cbFiltro, gridBagConstraints);

        jLabel1.setText("Filtrar:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel3.add(jLabel1, gridBagConstraints);

        lbFim.setText("Fim:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 4, 2);
        jPanel3.add(lbFim, gridBagConstraints);

        lbAno.setText("Ano:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 4, 2);
        jPanel3.add(lbAno, gridBagConstraints);

        txtFim.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 4, 2);
        jPanel3.add(txtFim, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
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
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 4, 2);
        jPanel3.add(txtInicio, gridBagConstraints);

        lbInicio.setText("Inicio:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 4, 2);
        jPanel3.add(lbInicio, gridBagConstraints);

        jLabel2.setText("Análise:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel3.add(jLabel2, gridBagConstraints);

        jPanel1.setLayout(new java.awt.GridBagLayout());

        txtAnalise.setText("Selecione uma análise...");
        txtAnalise.setEnabled(false);
        txtAnalise.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtAnaliseFocusLost(evt);
            }
        });
        txtAnalise.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtAnaliseActionPerformed(evt);
            }
        });
        txtAnalise.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtAnaliseKeyPressed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(txtAnalise, gridBagConstraints);

        btAnalise.setText("...");
        btAnalise.setFocusable(false);
        btAnalise.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btAnaliseActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel1.add(btAnalise, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel3.add(jPanel1, gridBagConstraints);

        pnPesquisa.add(jPanel3, java.awt.BorderLayout.PAGE_START);

        treePedidos.setComponentPopupMenu(popPesquisa);
        treePedidos.setDragEnabled(true);
        scrollGrupo.setViewportView(treePedidos);

        pnPesquisa.add(scrollGrupo, java.awt.BorderLayout.CENTER);

        pnCriacao.add(pnPesquisa);

        tab.addTab("Seleção", pnCriacao);

        pnResultados.setLayout(new java.awt.GridLayout(1, 0));

        tab2.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                tab2StateChanged(evt);
            }
        });

        pnSelecionado.setLayout(new java.awt.BorderLayout());

        treeFiltro.setComponentPopupMenu(popPesquisa);
        treeFiltro.setDragEnabled(true);
        scrollGrupo1.setViewportView(treeFiltro);

        pnSelecionado.add(scrollGrupo1, java.awt.BorderLayout.CENTER);

        tab2.addTab("Filtros", pnSelecionado);

        jPanel2.setLayout(new java.awt.GridBagLayout());

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

        tblResultados.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        jScrollPane1.setViewportView(tblResultados);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel2.add(jScrollPane1, gridBagConstraints);

        pnBotoesDadosPrincipais.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        pnBotoesDadosPrincipais.add(jLabel8, gridBagConstraints);

        jPanel4.setLayout(new java.awt.GridLayout(1, 0));

        btCalcularRelacoes.setText("Calcular Relações");
        btCalcularRelacoes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCalcularRelacoesActionPerformed(evt);
            }
        });
        jPanel4.add(btCalcularRelacoes);

        btAprovarAmostras.setText("Aprovar");
        btAprovarAmostras.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btAprovarAmostrasActionPerformed(evt);
            }
        });
        jPanel4.add(btAprovarAmostras);

        pnBotoesDadosPrincipais.add(jPanel4, new java.awt.GridBagConstraints());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        jPanel2.add(pnBotoesDadosPrincipais, gridBagConstraints);

        tab2.addTab("Valores", jPanel2);

        pnResultados.add(tab2);

        tab.addTab("Resultados", pnResultados);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(tab, gridBagConstraints);
        tab.getAccessibleContext().setAccessibleName("");
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Closes the tab that hosts this panel.
     */
    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        MenuApp2.getInstance().closeTab();
    }//GEN-LAST:event_btCancelarActionPerformed

    /**
     * Requires a chosen analysis. It parses year and start number, and an empty end field counts
     * as 0. A blank year or start throws NumberFormatException, which lands in the catch and is
     * shown in a dialog. Only the "Intervalo de Pedidos" filter queries the server. Otherwise the
     * tree is rebuilt from whatever pedidos already holds.
     */
    private void btPesquisaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btPesquisaActionPerformed
        try {
            if (analise == null) {
                JOptionPane.showMessageDialog(null, "Selecione uma análise!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }

            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            int p_ano = Integer.parseInt(txtAno.getText().trim());
            long p_inical = Long.parseLong(txtInicio.getText().trim());
            // With the end left blank the query asks for numero <= 0, so only orders numbered 0 or
            // less can match.
            long p_final = txtFim.getText().trim().isEmpty() ? 0 : Long.parseLong(txtFim.getText().trim());

            if (cbFiltro.getSelectedItem().equals("Intervalo de Pedidos")) {
                //filtra os pedidos no servidor
                String query = "view_pedido?";
                // Both bounds are inclusive: start 10 and end 25 keep orders numbered 10 through
                // 25 of the given year.
                query += "numero=gte." + p_inical + "&numero=lte." + p_final + "&ano=eq." + p_ano;
                // Keeps only orders released to the lab (liberadolab not null) that belong to the
                // selected analysis.
                query += "&liberadolab=not.is.null&analise=eq." + analise.getId();
                query += "&order=ano,numero";
                // Loads the orders in pages of 2000 and replaces the pedidos list with the result.
                pedidos = (List) FrmLoadingTabela.load(dao, Pedido[].class, query, 2000, "Carregando dados de pedidos...");
                System.out.println("pedidos = " + pedidos.size());
            }

            atualizarTreePesquisa();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btPesquisaActionPerformed

    /**
     * Replaces the search tree model with a new root holding one node per entry in pedidos, in
     * list order. The new model clears any previous selection. Errors are shown in a dialog, and
     * the cursor is restored in finally.
     */
    private void atualizarTreePesquisa() {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            //----------------------------------------------------
            //monta o model
            //----------------------------------------------------
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("Pedidos");
            for (Pedido pedido : pedidos) {
                DefaultMutableTreeNode nodeMetodo = new DefaultMutableTreeNode(pedido);
                root.add(nodeMetodo);
            }

            DefaultTreeModel model = new DefaultTreeModel(root);
            treePedidos.setModel(model);
            treePedidos.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }
    private void txtInicioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtInicioActionPerformed
    }//GEN-LAST:event_txtInicioActionPerformed

    /**
     * Shows the end-number field and its label only for "Intervalo de Pedidos". Choosing "Rotina"
     * hides them and clears the text, so a later interval search starts with a blank end. The
     * blank third entry matches neither branch and leaves visibility as it was.
     */
    private void cbFiltroActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbFiltroActionPerformed

        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            if (cbFiltro.getSelectedItem().equals("Intervalo de Pedidos")) {
                txtFim.setVisible(true);
                lbFim.setVisible(true);
            } else if (cbFiltro.getSelectedItem().equals("Rotina")) {
                txtFim.setVisible(false);
                txtFim.setText("");
                lbFim.setVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_cbFiltroActionPerformed

    private void menuAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuAddActionPerformed
    }//GEN-LAST:event_menuAddActionPerformed

    private void menuAddAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuAddAllActionPerformed
    }//GEN-LAST:event_menuAddAllActionPerformed

    private void menuRemoveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuRemoveActionPerformed
    }//GEN-LAST:event_menuRemoveActionPerformed

    private void menuRemoveAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuRemoveAllActionPerformed
    }//GEN-LAST:event_menuRemoveAllActionPerformed

    /**
     * Leaving the analysis field opens the same search as the "..." button.
     */
    private void txtAnaliseFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtAnaliseFocusLost
        btAnalise.doClick();
    }//GEN-LAST:event_txtAnaliseFocusLost

    private void txtAnaliseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtAnaliseActionPerformed
    }//GEN-LAST:event_txtAnaliseActionPerformed

    private void txtAnaliseKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtAnaliseKeyPressed
    }//GEN-LAST:event_txtAnaliseKeyPressed

    /**
     * Stores whatever FrmPesquisar.getAnalise returns, even when the label is reset. Only a
     * non-null analysis with a positive id puts its name in the text field.
     */
    private void btAnaliseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btAnaliseActionPerformed
        try {
            analise = FrmPesquisar.getAnalise();

            if (analise != null && analise.getId() > 0) {
                txtAnalise.setText(analise.getNome());
            } else {
                txtAnalise.setText("Selecione uma análise...");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }//GEN-LAST:event_btAnaliseActionPerformed

    /**
     * Index 1 is the "Resultados" tab, so every switch to it reloads all data from the current
     * tree selection. A fresh barra is created before the Runnable starts, because run reads the
     * field.
     */
    private void tabStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_tabStateChanged
        try {
            if (tab.getSelectedIndex() == 1) {
                barra = new BarraDeProcesso((MenuApp2.getInstance()));
                barra.setMensagem("Preparando carregamento de informações...");
                ProcessoCarregaLeituras run = new ProcessoCarregaLeituras();
                Thread processo = new Thread(run);
                processo.start();
                barra.setVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//GEN-LAST:event_tabStateChanged

    /**
     * Index 1 of the inner tabs is "Valores". Each visit rebuilds the table from the headers
     * selected in the filter tree at that moment.
     */
    private void tab2StateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_tab2StateChanged
        try {
            if (tab2.getSelectedIndex() == 1) {
                barra = new BarraDeProcesso((MenuApp2.getInstance()));
                barra.setMensagem("Carregando tabela de dados...");
                ProcessoVisualizar run = new ProcessoVisualizar();
                Thread processo = new Thread(run);
                processo.start();
                barra.setVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }

    }//GEN-LAST:event_tab2StateChanged

    /**
     * Asks for confirmation, then walks the selected table rows. Only samples without an approval
     * date get the current date and go into the save list, so rows already approved are never
     * saved again. With no rows selected, or all of them already approved, an empty list is saved
     * and the success dialog still appears.
     */
    private void btAprovarAmostrasActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btAprovarAmostrasActionPerformed
        try {
            if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja aprovar amostra(s) selecionadas?", "Confirmar", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            ResultadoTableModel model = (ResultadoTableModel) tblResultados.getModel();
            List<Amostra> tmps = new ArrayList<Amostra>();
            int[] selecionadas = tblResultados.getSelectedRows();
            for (int x = 0; x < selecionadas.length; x++) {
                // getValor maps the view row straight to amostras.get(row), so row order must
                // match the sample list.
                Amostra tmp = model.getValor(selecionadas[x]);
                if (tmp.getData_aprovacao() == null) {
                    tmp.setData_aprovacao(new Date());
                    tmps.add(tmp);
                }
            }
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            dao.salvarAmostras(tmps);
            JOptionPane.showMessageDialog(null, "Amostras aporvadas!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btAprovarAmostrasActionPerformed

    /**
     * After confirmation, creates a new barra before building ProcessoCalcularRelacoes. Its
     * constructor reads barra and amostras, so that order is required. The work runs on a separate
     * thread.
     */
    private void btCalcularRelacoesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCalcularRelacoesActionPerformed
        try {
            if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja recalcular as Relações", "Confirmar", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            barra = new BarraDeProcesso((MenuApp2.getInstance()));
            barra.setMensagem("Preparando cálculos...");
            ProcessoCalcularRelacoes run = new ProcessoCalcularRelacoes();
            Thread processo = new Thread(run);
            processo.start();
            barra.setVisible(true);

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }

    }//GEN-LAST:event_btCalcularRelacoesActionPerformed

    private javax.swing.JButton btAnalise;
    private javax.swing.JButton btAprovarAmostras;
    private javax.swing.JButton btCalcularRelacoes;
    private javax.swing.JButton btCancelar;
    private javax.swing.JButton btPesquisa;
    private javax.swing.JComboBox<String> cbFiltro;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lbAno;
    private javax.swing.JLabel lbFim;
    private javax.swing.JLabel lbInicio;
    private javax.swing.JLabel lbPedido;
    private javax.swing.JMenuItem menuAdd;
    private javax.swing.JMenuItem menuAddAll;
    private javax.swing.JMenuItem menuRemove;
    private javax.swing.JMenuItem menuRemoveAll;
    private javax.swing.JPanel pnBotoesDadosPrincipais;
    private javax.swing.JPanel pnCriacao;
    private javax.swing.JPanel pnPesquisa;
    private javax.swing.JPanel pnResultados;
    private javax.swing.JPanel pnSelecionado;
    private javax.swing.JPopupMenu popLeituras;
    private javax.swing.JPopupMenu popPesquisa;
    private javax.swing.JPopupMenu popSelecao;
    private javax.swing.JScrollPane scrollGrupo;
    private javax.swing.JScrollPane scrollGrupo1;
    private javax.swing.JTabbedPane tab;
    private javax.swing.JTabbedPane tab2;
    private javax.swing.JTable tblResultados;
    private javax.swing.JTree treeFiltro;
    private javax.swing.JTree treePedidos;
    private javax.swing.JTextField txtAnalise;
    private javax.swing.JFormattedTextField txtAno;
    private javax.swing.JFormattedTextField txtFim;
    private javax.swing.JFormattedTextField txtInicio;
    // End of variables declaration//GEN-END:initComponents

    private class ProcessoCarregaLeituras implements Runnable {

        /**
         * Loads the data and then rebuilds the filter tree. On any failure it shows a dialog over
         * barra, and the finally block always hides barra and restores the cursor.
         */
        public ProcessoCarregaLeituras() {
        }

        @Override
        public void run() {
            try {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                carregarResultados();
                carregaTreeFiltros();
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
            } finally {
                barra.setVisible(false);
                setCursor(null);
            }

        }
    };

    /**
     * Collects the Header objects from the selected filter-tree nodes and builds the result table
     * from them. The group nodes hold Strings and are skipped. With nothing selected the list is
     * empty and the table gets only the three fixed columns, provided fields are loaded.
     */
    private class ProcessoVisualizar implements Runnable {

        public ProcessoVisualizar() {

        }

        @Override
        public void run() {
            try {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));

                List<Header> headers = new ArrayList<Header>();
                TreePath[] paths = treeFiltro.getSelectionPaths();
                for (TreePath path : paths != null ? paths : new TreePath[]{}) {
                    DefaultMutableTreeNode no = (DefaultMutableTreeNode) path.getLastPathComponent();
                    if (Header.class.isInstance(no.getUserObject())) {
                        Header header = (Header) no.getUserObject();
                        headers.add(header);
                    }
                }
                carregaTabelaResultados(headers);
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
            } finally {
                barra.setVisible(false);
                setCursor(null);
            }

        }
    };

    /**
     * Calls recalcularRelacoes on every loaded sample, adding each returned text to the log. It
     * advances barra one step per sample, saves the merged field list, and offers to show the log.
     */
    private class ProcessoCalcularRelacoes implements Runnable {

        /**
         * Starts with a header line. Each sample's recalcularRelacoes result is appended in sample
         * order.
         */
        String log = "INICIANDO CÁLCULOS....\n";

        public ProcessoCalcularRelacoes() {
            // The maximum equals the sample count, matching the one-per-sample steps in run. For
            // 50 samples the bar goes 1..50.
            barra.setMaximo(amostras.size());
        }

        @Override
        public void run() {
            try {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));

                int passo = 0;
                for (Amostra amotra : amostras) {
                    barra.setMensagem("Calulando relações amostra: " + amotra.toString());
                    log += amotra.recalcularRelacoes();
                    barra.setValor(++passo);
                }
                barra.setIndeterminate(true);
                barra.setMensagem("Salvando alterações...");
                // Saves campos_lancamentos_leituras, the merged reading and relation list from the
                // last load, in a single call.
                dao.salvarCampos(campos_lancamentos_leituras);

                tblResultados.repaint();
                setCursor(null);
                // Answering No returns right away. The finally block still hides barra and resets
                // the cursor.
                if (JOptionPane.showConfirmDialog(barra, "Informações atualizadas!\nDeseja visualizar o log?", "OK!", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    return;
                }
                barra.setVisible(false);
                // Shows the accumulated log text as a report.
                Gerador.gerarLogPadrao("Log cálculos de relações.", log);

            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao calcular rela~]oes!", JOptionPane.ERROR_MESSAGE);
            } finally {
                barra.setVisible(false);
                setCursor(null);
            }

        }
    };

    /**
     * Shared by both trees. Sets text and icon by the type of the node's user object. Nodes of any
     * other type, such as the group String nodes, keep the default text and icon from the
     * superclass.
     */
    private class TreeCellRenderer extends DefaultTreeCellRenderer {

        public TreeCellRenderer() {
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) value;
            // The empty root of the initial models has a null user object and is drawn with the
            // default look.
            if (no.getUserObject() == null) {
                return this;
            }

            if (Pedido.class.isInstance(no.getUserObject())) {
                Pedido x = (Pedido) no.getUserObject();
                // Orders show their own text followed by the client name, e.g. "<pedido> |
                // <cliente>".
                setText(x.toString() + " | " + x.getView_cliente_nome());
                setIcon(MenuApp2.ICON_PEDIDO);
            } else if (MetodoParametro.class.isInstance(no.getUserObject())) {
                MetodoParametro x = (MetodoParametro) no.getUserObject();
                setText(x.getView_deterinacao_nome() + " - " + x.getView_metodo_descricao() + " - " + x.getNome());
                setIcon(MenuApp2.getIconCampo(x.getView_campoconfiguracao_tipo()));
            } else if (AnaliseParametro.class.isInstance(no.getUserObject())) {
                AnaliseParametro x = (AnaliseParametro) no.getUserObject();
                setText(x.getNome());
                setIcon(MenuApp2.getIconCampo(x.getView_campoconfiguracao_tipo()));
            } else if (Header.class.isInstance(no.getUserObject())) {
                // Headers show the parameter name. The icon is chosen by the field type, as for
                // parameter nodes.
                Header x = (Header) no.getUserObject();
                setText(x.getNome());
                setIcon(MenuApp2.getIconCampo(x.getTipo()));
            }
            return this;
        }
    };

    //<editor-fold defaultstate="collapsed" desc="INICIA TABELA DE RESULTADOS">
    private List<Header> getHeadersLancamentoAmostras() {
        // Makes one Header per distinct parameter id in the merged field list. ordem counts every
        // field, duplicates included, so a header keeps the position of its first occurrence. For
        // parameter ids 5, 7, 5, 9 the headers get ordem 0, 1 and 3, and sorting keeps the
        // first-seen order 5, 7, 9.
        List<Header> headers = new ArrayList<Header>();
        int ordem = 0;
        for (CampoLancamentoAnaliseParametro cp : campos_lancamentos_leituras) {
            Header novo = new Header(ordem++, cp.getView_parametro_id(), cp.getView_parametro_nome(), cp.getView_escopo() == 3, cp.getView_tipo(), cp.getCampoconfiguracao());
            // contains uses Header.equals, which compares parameter ids only, so later fields of
            // an already seen parameter are dropped.
            if (!headers.contains(novo)) {
                headers.add(novo);
            }
        }
        Collections.sort(headers, getComparadorHeader());
        return headers;
    }

    /**
     * Headers with the same parameter id compare as 0. Any others are ordered by ordem, the
     * first-occurrence position set in getHeadersLancamentoAmostras.
     */
    private static Comparator<Header> getComparadorHeader() {
        return (coluna1, coluna2) -> {
            if (coluna1.equals(coluna2)) {
                return 0;
            }
            if (coluna1.ordem < coluna2.ordem) {
                return -1;
            } else {
                return 1;
            }
        };
    }

    /**
     * One result column: parameter id and name, field type, whether it came from the relation
     * query, and the campoconfiguracao id of the first field seen for that parameter.
     */
    private class Header {

        /**
         * Position of the first field that produced this header. It is the sort key.
         */
        private int ordem;
        private long id;
        private String nome;
        private boolean relacao;
        private String tipo;
        private long campo_configuracao_id;

        Header(int ordem, long id, String nome, boolean relacao, String tipo, long campo_configuracao_id) {
            this.ordem = ordem;
            this.id = id;
            this.nome = nome;
            this.relacao = relacao;
            this.tipo = tipo;
            this.campo_configuracao_id = campo_configuracao_id;
        }

        /**
         * Equality is by parameter id alone. A null argument or one that is not a Header raises an
         * exception inside the try and yields false.
         */
        @Override
        public boolean equals(Object o) {
            try {
                Header tmp = (Header) o;
                return tmp.getId() == this.getId();
            } catch (Exception e) {
                return false;
            }
        }

        public int getOrdem() {
            return ordem;
        }

        public long getId() {
            return id;
        }

        public String getNome() {
            return nome;
        }

        public boolean isRelacao() {
            return relacao;
        }

        public String getTipo() {
            return tipo;
        }

        public long getCampo_configuracao_id() {
            return campo_configuracao_id;
        }

    }

    /**
     * Three fixed columns take model indexes 0 to 2: number, description and approval. Each header
     * adds one column from index 3 on, in list order. Two headers A and B get indexes 3 and 4,
     * titled "A: <configuration id>" and "B: <configuration id>".
     */
    private class ResultadosColumnModel extends DefaultTableColumnModel {

        
        public ResultadosColumnModel(List<Header> headers) {
            addColumn(criaColuna(0, "Número", 40));
            addColumn(criaColuna(1, "Descrição", 130));

            addColumn(criaColuna(2, "Aprovação", 40));
            // Starts at 2 and is incremented before use, so the first header column gets index 3.
            int i = 2;
            System.out.println("------------------");
            System.out.println("Criando colunas");
            for (Header header : headers) {
                i++;
                addColumn(criaColuna(i, header.nome+": "+header.campo_configuracao_id, 40));
            }
        }

        /**
         * Binds the column to a model index and sets the title and minimum width. Each column gets
         * its own ResultadoCellRenderer instance.
         */
        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);

            col.setCellRenderer(new ResultadoCellRenderer());
            return col;
        }
    }

    /**
     * Draws every cell as a new two-row wrapping JTextArea, which matches the double row height
     * set on the table. Unselected rows alternate white (even rows) and light gray 245 (odd rows),
     * and selected rows use the table's selection color.
     */
    private class ResultadoCellRenderer extends DefaultTableCellRenderer {

        /**
         * Number of fixed columns at the start of the row, the same count as num_colunas_fixas in
         * the model.
         */
        private int colunas = 3;

        public ResultadoCellRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            ((ResultadoTableModel) table.getModel()).getValor(row);

            JTextArea cel = new JTextArea();
            // A null value is drawn as empty text instead of "null".
            cel.setText(value == null ? "" : String.valueOf(value));
            cel.setLineWrap(true);
            cel.setRows(2);
            if (column >= colunas) {
            }
            if (isSelected) {
                cel.setBackground(table.getSelectionBackground());
            } else {
                Color colour = (row % 2 == 0 ? Color.WHITE : new Color(245, 245, 245));
                cel.setBackground(colour);
            }

            return cel;
        }
    }

    /**
     * Rows are the entries of amostras, and the column count is the three fixed columns plus one
     * per header. Nothing in the table can be edited.
     */
    private class ResultadoTableModel extends AbstractTableModel {

        /**
         * Holds the campoconfiguracao id of each header column. Entry k belongs to table column k
         * + 3.
         */
        long[] colunas_campoconfiguracao_id;
        int num_colunas_fixas = 3;
        int num_colunas = num_colunas_fixas;

        /**
         * With 4 headers, num_colunas becomes 3 + 4 = 7 and the id array has 4 entries, filled in
         * header order.
         */
        public ResultadoTableModel(List<Header> headers) {
            num_colunas += headers.size();
            colunas_campoconfiguracao_id = new long[headers.size()];
            int y = 0;
            for (Header header : headers) {
                colunas_campoconfiguracao_id[y] = header.getCampo_configuracao_id();
                y++;
            }
        }

        /**
         * Column 0 gives the sample text, column 1 the one-based row number plus the label, and
         * column 2 the formatted approval date. Any other column returns null and is drawn empty
         * by the renderer. On an exception it shows a dialog and returns null.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            try {
                Amostra amostra = amostras.get(rowIndex);
                //numero
                if (columnIndex == 0) {
                    return amostra.toString();
                }
                //descricao
                if (columnIndex == 1) {
                    // Row index 0 shows as "1 | <label>", so the number the user sees is the row
                    // index plus one.
                    return (rowIndex + 1) + " | " + amostra.label();
                }
                //aprovaçao
                if (columnIndex == 2) {
                    return CampoData.dataHoraToString(amostra.getData_aprovacao());
                }

                return null;
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
                return null;
            }

        }

        /**
         * Does nothing. isCellEditable returns false, so the table never starts an edit that would
         * call it.
         */
        @Override
        public void setValueAt(Object obj, int row, int column) {
        }

        @Override
        public int getRowCount() {
            // Reads the shared sample list on every call, so the row count follows whatever list
            // the last load assigned.
            return amostras.size();
        }

        @Override
        public int getColumnCount() {
            return num_colunas;
        }

        /**
         * Returns the sample behind a row by index. The approval button relies on this to turn
         * selected rows into Amostra objects.
         */
        public Amostra getValor(int rowIndex) {
            return amostras.get(rowIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }
    //</editor-fold>
}

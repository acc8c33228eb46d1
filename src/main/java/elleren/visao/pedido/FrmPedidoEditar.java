/*
 * Shows one pedido for editing in a Swing panel with two tabs: the header fields (análise,
 * parties, farm, crop, freight, discount, notes) and the grid of its amostras. Every action reads
 * or writes the shared fields pedido, amostras and novo, then calls recarregaPedido to fetch both
 * from the DAO again and atualizarInterface to push them back into the widgets and button states.
 * Edits to amostras in the grid stay in memory until an action hands the whole list to
 * dao.salvarAmostras. A new pedido must be saved once before the Amostras tab opens; that first
 * save assigns id, year and number and then prompts for the first samples.
 */
package elleren.visao.pedido;

import ceresonemodel.analise.Amostra;
import ceresonemodel.analise.Analise;
import ceresonemodel.analise.Pedido;
import ceresonemodel.cadastro.Convenio;
import ceresonemodel.cadastro.Cultura;
import ceresonemodel.cadastro.Fazenda;
import ceresonemodel.cadastro.Pessoa;
import ceresonemodel.cadastro.Profundidade;
import ceresonemodel.cadastro.Talhao;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.log.LogUtils;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.CampoMoeda;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import elleren.ParametrosCeres2;
import elleren.impressoes.GeradorFormularios;
import elleren.utils.Ajuda;
import elleren.utils.FrmPesquisar;
import elleren.visao.MenuApp2;
import elleren.visao.fatura.FrmFaturaEditar;

/**
 * Edição de um pedido (pedido) e das suas amostras (amostra); os tipos de análise das amostras
 * (amostrapacotepreco, amostragrupopacote, amostrametodo) são gravados por FrmSelecionarTipoAnalise.
 */
public class FrmPedidoEditar extends javax.swing.JPanel {

    /**
     * Shared by every handler; it is taken from the MenuApp2 singleton before initComponents runs.
     */
    private DAO_LAB dao;
    /**
     * Replaced by a fresh server copy on each reload, so code must not keep references to an
     * earlier Pedido object.
     */
    private Pedido pedido;
    /**
     * True until the first successful save inserts the row. It decides whether btSalvar inserts or
     * updates and which buttons and tabs are enabled.
     */
    private boolean novo;
    /**
     * Row i of the grid is element i of this list: the table model and getSelecionadas index it
     * directly. Description, talhão and profundidade edits change these objects in place, and a
     * reload throws them away unless they were saved first.
     */
    private List<Amostra> amostras = new ArrayList<>();
    /**
     * Money fields built outside the GUI builder. The constructor places them into the placeholder
     * panels pnFrete and pnDesconto.
     */
    private CampoMoeda txtFrete = new CampoMoeda();
    private CampoMoeda txtDesconto = new CampoMoeda();

    public FrmPedidoEditar(Pedido pedido) {
        dao = MenuApp2.getInstance().getDAO_LAB();
        initComponents();
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        btFaturar.setIcon(MenuApp2.ICON_FATURA);
        btProtocolo.setIcon(MenuApp2.ICON_IMPRIMIR);
        btCancelarPedido.setIcon(MenuApp2.ICON_EXCLUIR);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btIncluirAmostras.setIcon(MenuApp2.ICON_INCLUIR);
        btExcluirAmostras.setIcon(MenuApp2.ICON_EXCLUIR);
        btTalhao.setIcon(MenuApp2.ICON_TALHAO);
        btProfundidade.setIcon(MenuApp2.ICON_PROFUNDIDADE);
        btTipoAnalise.setIcon(MenuApp2.ICON_PACOTE_PRECO);
        pnFrete.add(txtFrete);
        pnDesconto.add(txtDesconto);
        // With auto-creation off, the fixed AmostrasColumnModel survives each time
        // atualizarInterface installs a new table model. Otherwise JTable would rebuild plain
        // columns and drop the custom renderers and headers.
        tblAmostras.setAutoCreateColumnsFromModel(false);
        // Double height leaves room for the two-row wrapping JTextArea that AmostrasCellRenderer
        // returns.
        tblAmostras.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
        tblAmostras.setColumnModel(new AmostrasColumnModel());
        // novo must be decided before the null argument is replaced by an empty Pedido. After that
        // line the field is never null.
        novo = pedido == null;
        this.pedido = novo ? new Pedido() : pedido;
        if (!novo) {
            // A passed-in pedido may be stale or partial, so its id alone is used to load the full
            // record and its samples.
            recarregaPedido();
        }
        atualizarInterface();
    }

    private void recarregaPedido() {
        try {
            // The reloaded pedido carries the server-side view names and totals (valorbruto,
            // situação) that the header shows.
            pedido = Pedido.carregaPedido(pedido.getId(), dao);
            // The samples come ordered by ano then numero, and that order becomes the grid order.
            // If this query fails after the line above has succeeded, pedido is fresh but amostras
            // still holds the previous list.
            amostras = new ArrayList<>(Arrays.asList((Amostra[]) dao.listObject(Amostra[].class, "view_amostra?pedido=eq." + pedido.getId() + "&order=ano,numero")));
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void atualizarInterface() {
        try {
            // toString and situacao are only called for a saved pedido. A new one shows a fixed
            // caption.
            lb.setText(novo ? "Pedido: novo" : "Pedido: " + pedido.toString() + " - " + pedido.situacao());
            txtAnalise.setText(pedido.getView_analise_nome());
            txtCliente.setText(pedido.getView_cliente_nome());
            txtSolicitante.setText(pedido.getView_solicitante_nome());
            // Pedido keeps the cobrança id but no name field, so the name is looked up again by id
            // on each refresh.
            txtCobranca.setText(nomePessoa(pedido.getCobranca()));
            txtConvenio.setText(pedido.getView_convenio_nome());
            txtFazenda.setText(pedido.getView_fazenda_nome());
            txtCultura.setText(pedido.getView_cultura_nome());
            txtFrete.setValor(pedido.getFrete());
            txtDesconto.setValor(pedido.getDesconto());
            txtObservacoes.setText(pedido.getObs());
            txtValorBruto.setText(CampoMoeda.floatToMoeda(pedido.getValorbruto()));
            txtValor.setText(CampoMoeda.floatToMoeda(pedido.getValor()));
            txtEmissao.setText(CampoData.dataToString(pedido.getEmissao()));
            // The situação text gets the faturado suffix whenever a fatura id is present, e.g.
            // "Aberto" becomes "Aberto / Faturado".
            txtSituacao.setText(pedido.getFatura() == null ? pedido.situacao() : pedido.situacao() + " / Faturado");
            // The análise can only be changed while the pedido has no samples, because each sample
            // copies the pedido's análise when it is created.
            btAnalise.setEnabled(amostras.isEmpty());
            btFaturar.setEnabled(!novo && pedido.getCancelamento() == null);
            btProtocolo.setEnabled(!novo && !amostras.isEmpty());
            // Cancelling is allowed only for a saved pedido that is neither cancelled nor
            // invoiced. After a cancel, the reload sets cancelamento and the button turns off.
            btCancelarPedido.setEnabled(!novo && pedido.getCancelamento() == null && pedido.getFatura() == null);
            // The Amostras tab stays disabled until the first save gives the pedido an id for the
            // samples to reference.
            tab.setEnabledAt(tab.indexOfTab("Amostras"), !novo);
            lbQuantidadeAmostras.setText("Quantidade de Amostra(s): " + amostras.size());
            // A new model is installed on each refresh so that the row count follows the replaced
            // amostras list.
            tblAmostras.setModel(new AmostrasTableModel());
            tblAmostras.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Returns "" both for a null id and for an id with no matching pessoa row. DAO failures
     * propagate to the caller.
     */
    private String nomePessoa(Long id) throws Exception {
        if (id == null) {
            return "";
        }
        Pessoa[] x = (Pessoa[]) dao.listObject(Pessoa[].class, "pessoa?id=eq." + id);
        return x.length > 0 ? x[0].getNome() : "";
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lb = new javax.swing.JLabel();
        jPanel7 = new javax.swing.JPanel();
        btSalvar = new javax.swing.JButton();
        btFaturar = new javax.swing.JButton();
        btProtocolo = new javax.swing.JButton();
        btCancelarPedido = new javax.swing.JButton();
        btAjuda = new javax.swing.JButton();
        btCancelar = new javax.swing.JButton();
        tab = new javax.swing.JTabbedPane();
        pnDadosPrincipais = new javax.swing.JPanel();
        txtAnalise = new javax.swing.JTextField();
        btAnalise = new javax.swing.JButton();
        txtCliente = new javax.swing.JTextField();
        btCliente = new javax.swing.JButton();
        txtSolicitante = new javax.swing.JTextField();
        btSolicitante = new javax.swing.JButton();
        txtCobranca = new javax.swing.JTextField();
        btCobranca = new javax.swing.JButton();
        txtConvenio = new javax.swing.JTextField();
        btConvenio = new javax.swing.JButton();
        txtFazenda = new javax.swing.JTextField();
        btFazenda = new javax.swing.JButton();
        txtCultura = new javax.swing.JTextField();
        btCultura = new javax.swing.JButton();
        pnFrete = new javax.swing.JPanel();
        pnDesconto = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtObservacoes = new javax.swing.JTextArea();
        jPanel1 = new javax.swing.JPanel();
        txtValorBruto = new javax.swing.JTextField();
        txtValor = new javax.swing.JTextField();
        txtEmissao = new javax.swing.JTextField();
        txtSituacao = new javax.swing.JTextField();
        pnAmostras = new javax.swing.JPanel();
        lbQuantidadeAmostras = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        btIncluirAmostras = new javax.swing.JButton();
        btExcluirAmostras = new javax.swing.JButton();
        btTalhao = new javax.swing.JButton();
        btProfundidade = new javax.swing.JButton();
        btTipoAnalise = new javax.swing.JButton();
        scrollAmostras = new javax.swing.JScrollPane();
        // Created as MyTable so that rows get alternating stripes. The field is declared as plain
        // JTable.
        tblAmostras = new MyTable();

        setLayout(new java.awt.GridBagLayout());

        lb.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lb.setText("Pedido");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(lb, gridBagConstraints);

        // Two rows with as many columns as needed: the six buttons added below form two rows of
        // three.
        jPanel7.setLayout(new java.awt.GridLayout(2, 0));

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        jPanel7.add(btSalvar);

        btFaturar.setText("Faturar");
        btFaturar.setToolTipText("Gera (ou abre) a fatura deste pedido.");
        btFaturar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btFaturarActionPerformed(evt);
            }
        });
        jPanel7.add(btFaturar);

        btProtocolo.setText("Protocolo");
        btProtocolo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btProtocoloActionPerformed(evt);
            }
        });
        jPanel7.add(btProtocolo);

        btCancelarPedido.setText("Cancelar Pedido");
        btCancelarPedido.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelarPedidoActionPerformed(evt);
            }
        });
        jPanel7.add(btCancelarPedido);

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

        pnDadosPrincipais.setLayout(new java.awt.GridBagLayout());

        // Rows 0 to 6 pair a read-only text field with a "..." lookup button. The value can only
        // be set through the button's handler.
        linha(0, "Análise:", txtAnalise, btAnalise);
        linha(1, "Cliente:", txtCliente, btCliente);
        linha(2, "Solicitante:", txtSolicitante, btSolicitante);
        linha(3, "Cobrança:", txtCobranca, btCobranca);
        linha(4, "Convênio:", txtConvenio, btConvenio);
        linha(5, "Propriedade:", txtFazenda, btFazenda);
        linha(6, "Cultura:", txtCultura, btCultura);

        btAnalise.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btAnaliseActionPerformed(evt);
            }
        });
        btCliente.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btClienteActionPerformed(evt);
            }
        });
        btSolicitante.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSolicitanteActionPerformed(evt);
            }
        });
        btCobranca.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCobrancaActionPerformed(evt);
            }
        });
        btConvenio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btConvenioActionPerformed(evt);
            }
        });
        btFazenda.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btFazendaActionPerformed(evt);
            }
        });
        btCultura.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCulturaActionPerformed(evt);
            }
        });

        // The panel starts empty. The constructor adds txtFrete after this method returns, and
        // BorderLayout's default CENTER makes it fill the panel.
        pnFrete.setMinimumSize(new java.awt.Dimension(6, 22));
        pnFrete.setPreferredSize(new java.awt.Dimension(6, 22));
        pnFrete.setLayout(new java.awt.BorderLayout());
        // Passing no button makes the field span columns 1 and 2 and leaves it enabled for typing.
        linha(7, "Frete:", pnFrete, null);

        pnDesconto.setMinimumSize(new java.awt.Dimension(6, 22));
        pnDesconto.setPreferredSize(new java.awt.Dimension(6, 22));
        pnDesconto.setLayout(new java.awt.BorderLayout());
        linha(8, "Desconto:", pnDesconto, null);

        txtObservacoes.setColumns(20);
        txtObservacoes.setLineWrap(true);
        txtObservacoes.setRows(4);
        jScrollPane1.setViewportView(txtObservacoes);
        linha(9, "Observações:", jScrollPane1, null);

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Valores do Pedido"));
        // The four labels fill the first row and the four read-only fields the second, so each
        // value sits under its caption.
        jPanel1.setLayout(new java.awt.GridLayout(2, 0));
        for (String titulo : new String[]{"Valor Bruto", "Valor Total", "Emissão", "Situação"}) {
            javax.swing.JLabel l = new javax.swing.JLabel(titulo);
            l.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
            l.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            jPanel1.add(l);
        }
        for (javax.swing.JTextField t : new javax.swing.JTextField[]{txtValorBruto, txtValor, txtEmissao, txtSituacao}) {
            t.setEditable(false);
            t.setFocusable(false);
            t.setHorizontalAlignment(javax.swing.JTextField.CENTER);
            jPanel1.add(t);
        }

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.PAGE_START;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnDadosPrincipais.add(jPanel1, gridBagConstraints);

        tab.addTab("Dados Principais", pnDadosPrincipais);

        pnAmostras.setLayout(new java.awt.GridBagLayout());

        lbQuantidadeAmostras.setText("Quantidade de Amostra(s): ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 5, 2, 2);
        pnAmostras.add(lbQuantidadeAmostras, gridBagConstraints);

        jPanel2.setLayout(new java.awt.GridLayout(1, 0));

        btIncluirAmostras.setText("Incluir Amostras");
        btIncluirAmostras.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btIncluirAmostrasActionPerformed(evt);
            }
        });
        jPanel2.add(btIncluirAmostras);

        btExcluirAmostras.setText("Excluir Amostras");
        btExcluirAmostras.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btExcluirAmostrasActionPerformed(evt);
            }
        });
        jPanel2.add(btExcluirAmostras);

        btTalhao.setText("Talhão");
        btTalhao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btTalhaoActionPerformed(evt);
            }
        });
        jPanel2.add(btTalhao);

        btProfundidade.setText("Profundidade");
        btProfundidade.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btProfundidadeActionPerformed(evt);
            }
        });
        jPanel2.add(btProfundidade);

        btTipoAnalise.setText("Tipo de Análise");
        btTipoAnalise.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btTipoAnaliseActionPerformed(evt);
            }
        });
        jPanel2.add(btTipoAnalise);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        pnAmostras.add(jPanel2, gridBagConstraints);

        // Column widths come from the minimum widths in AmostrasColumnModel, and extra space is
        // spread over all columns.
        tblAmostras.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
        scrollAmostras.setViewportView(tblAmostras);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnAmostras.add(scrollAmostras, gridBagConstraints);

        tab.addTab("Amostras", pnAmostras);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(tab, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Lays out one form row in pnDadosPrincipais: caption in column 0, field in column 1 and an
     * optional button in column 2. A field with a button is disabled, so its text only changes
     * through that button.
     */
    private void linha(int y, String titulo, java.awt.Component campo, javax.swing.JButton bt) {
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = y;
        // Row 9 holds the multi-line Observações area, so its caption anchors to the top-left
        // instead of the vertical middle.
        gridBagConstraints.anchor = y == 9 ? java.awt.GridBagConstraints.FIRST_LINE_START : java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnDadosPrincipais.add(new javax.swing.JLabel(titulo), gridBagConstraints);

        campo.setEnabled(bt == null);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = y;
        // Without a button, the field also takes over column 2 so that it lines up with the right
        // edge of the other rows.
        gridBagConstraints.gridwidth = bt == null ? 2 : 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnDadosPrincipais.add(campo, gridBagConstraints);

        if (bt != null) {
            bt.setText("...");
            bt.setFocusable(false);
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 2;
            gridBagConstraints.gridy = y;
            gridBagConstraints.insets = new java.awt.Insets(4, 0, 4, 4);
            pnDadosPrincipais.add(bt, gridBagConstraints);
        }
    }

    private void btSalvarActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The check happens before any field is copied into pedido. The early return still
            // passes through finally, which restores the cursor.
            if (pedido.getAnalise() == null || pedido.getCliente() == null || pedido.getConvenio() == null) {
                JOptionPane.showMessageDialog(this, "Informe a análise, o cliente e o convênio.", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            pedido.setFrete(txtFrete.getValor());
            pedido.setDesconto(txtDesconto.getValor());
            // The total is derived, not typed. For example, valorbruto 100.00 plus frete 10.00
            // minus desconto 5.00 gives 105.00. valorbruto is whatever the last reload brought
            // from the server.
            pedido.setValor(pedido.getValorbruto() + pedido.getFrete() - pedido.getDesconto());
            pedido.setObs(txtObservacoes.getText().trim());
            if (novo) {
                // The id comes from a sequence, and the number comes from dao.getProximoNumero for
                // the current year under the "pedido" key. Both are fetched just before the
                // insert.
                pedido.setId(dao.getSeq());
                pedido.setAno(CampoData.getAno());
                pedido.setNumero(dao.getProximoNumero(pedido.getAno(), "pedido"));
                dao.includeObject(pedido, "pedido");
                dao.fnc_pedidolancamento_add(pedido.getId(), pedido.getAnalise());
                LogUtils.registrar("incluir", "pedido", pedido.getId(), "Pedido incluído: " + pedido, MenuApp2.getInstance().getUsuario().getLogin(), dao);
                // novo must be false before the reload and refresh, or atualizarInterface would
                // keep the Amostras tab and the buttons disabled.
                novo = false;
                recarregaPedido();
                // This runs after the reload, so it acts on the server copy of the pedido that now
                // has its id.
                pedido.salvarLaudosPadroes(dao);
                atualizarInterface();
                tab.setSelectedIndex(tab.indexOfTab("Amostras"));
                // The first save continues straight into the sample prompt. If the user cancels
                // that prompt, the pedido stays saved with no samples. A NumberFormatException
                // from the prompt lands in the handler below.
                incluirAmostras();
                return;
            }
            // Ends an open edit of a description cell so that its text reaches setValueAt before
            // the list is saved. Otherwise the typed value would be lost.
            if (tblAmostras.isEditing()) {
                tblAmostras.getCellEditor().stopCellEditing();
            }
            dao.updateObject(pedido, "pedido?id=eq." + pedido.getId());
            // The header update comes first, then the in-memory samples with their grid edits are
            // saved, before the reload replaces both.
            dao.salvarAmostras(amostras);
            LogUtils.registrar("alterar", "pedido", pedido.getId(), "Pedido alterado: " + pedido, MenuApp2.getInstance().getUsuario().getLogin(), dao);
            recarregaPedido();
            atualizarInterface();
            JOptionPane.showMessageDialog(null, "Registro alterado com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Quantidade inválida.", "Atenção!", JOptionPane.WARNING_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /** Cria as amostras pedidas e abre a seleção dos tipos de análise para elas. */
    private void incluirAmostras() throws Exception {
        // Returns null when the dialog is cancelled. Blank input is treated the same way, and both
        // add nothing.
        String qt = JOptionPane.showInputDialog(MenuApp2.getInstance(), "Quantidade de amostras a incluir:", "1");
        if (qt == null || qt.trim().equals("")) {
            return;
        }
        // Non-numeric text throws NumberFormatException, which the callers show as an invalid
        // quantity. A zero or negative count makes the loop run zero times, so only the save and
        // the reload happen.
        int quantidade = Integer.parseInt(qt.trim());
        // Pending grid edits are saved first, because the reload at the end replaces the list with
        // server data.
        dao.salvarAmostras(amostras);
        List<Amostra> novas = new ArrayList<>();
        for (int i = 0; i < quantidade; i++) {
            Amostra nova = new Amostra();
            nova.setId(dao.getSeq());
            nova.setAno(CampoData.getAno());
            // Each sample gets its own sequence id and the next number for the current year and
            // the pedido's análise. Three samples, for example, take three consecutive numbers.
            nova.setNumero(dao.getProximaamostra(nova.getAno(), pedido.getAnalise()));
            nova.setAnalise(pedido.getAnalise());
            nova.setPedido(pedido.getId());
            nova.setData(new Date());
            nova.setData_coleta(new Date());
            // Samples are inserted one by one. If one fails, the exception leaves the earlier ones
            // already included and skips the reload.
            dao.includeObject(nova, "amostra");
            dao.fnc_amostralancamento_add(nova.getId(), nova.getAnalise());
            LogUtils.amostra_incluir(nova, MenuApp2.getInstance().getUsuario().getLogin(), dao);
            novas.add(nova);
        }
        if (!novas.isEmpty()) {
            // Only the samples created in this call are passed on for choosing analysis types. The
            // reload happens whether or not the user changed anything there.
            FrmSelecionarTipoAnalise.abrir(pedido, novas);
        }
        recarregaPedido();
        atualizarInterface();
    }

    /**
     * Maps selected view rows straight to list positions. It shows the warning itself, so callers
     * only need to return when the list is empty.
     */
    private List<Amostra> getSelecionadas() {
        List<Amostra> selecionadas = new ArrayList<>();
        for (int row : tblAmostras.getSelectedRows()) {
            selecionadas.add(amostras.get(row));
        }
        if (selecionadas.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Selecione as amostras.", "Atenção!", JOptionPane.WARNING_MESSAGE);
        }
        return selecionadas;
    }

    private void btIncluirAmostrasActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            incluirAmostras();
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Quantidade inválida.", "Atenção!", JOptionPane.WARNING_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    private void btExcluirAmostrasActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            List<Amostra> selecionadas = getSelecionadas();
            if (selecionadas.isEmpty()) {
                return;
            }
            // The count in the prompt is the number of selected rows, e.g. "Deseja excluir 3
            // amostra(s) do pedido?".
            int conf = JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja excluir " + selecionadas.size() + " amostra(s) do pedido?", "Confirmar", JOptionPane.YES_NO_OPTION);
            if (conf != JOptionPane.YES_OPTION) {
                return;
            }
            // The wait cursor is set only after the confirmation, so the dialog appears with the
            // normal cursor. finally restores it on every path.
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            for (Amostra a : selecionadas) {
                dao.excludeObject(a, "amostra?id=eq." + a.getId());
                LogUtils.registrar("excluir", "amostra", a.getId(), "Amostra excluída: " + a, MenuApp2.getInstance().getUsuario().getLogin(), dao);
            }
            // Deleted samples leave the in-memory list before the rest is saved, so their objects
            // are not written back.
            amostras.removeAll(selecionadas);
            dao.salvarAmostras(amostras);
            // The server function is called once, after every delete, so it sees only the
            // remaining samples of this pedido.
            dao.executaSql("select fnc_pedido_atualizar_valor(?)", pedido.getId());
            recarregaPedido();
            atualizarInterface();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    private void btTalhaoActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // Talhões are looked up within the pedido's propriedade, so a propriedade must be
            // chosen first.
            if (pedido.getFazenda() == null) {
                JOptionPane.showMessageDialog(this, "Informe a propriedade do pedido.", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            List<Amostra> selecionadas = getSelecionadas();
            if (selecionadas.isEmpty()) {
                return;
            }
            Talhao tmp = FrmPesquisar.getTalhao(pedido.getFazenda());
            if (tmp != null) {
                for (Amostra a : selecionadas) {
                    // Both the id and the display name are set in memory, so the grid shows the
                    // change at once. It is written only when the list is next saved.
                    a.setTalhao(tmp.getId());
                    a.setView_talhao_nome(tmp.getNome());
                }
                tblAmostras.repaint();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void btProfundidadeActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            List<Amostra> selecionadas = getSelecionadas();
            if (selecionadas.isEmpty()) {
                return;
            }
            // The choices are read fresh on each click, ordered by profundidade. An empty table
            // ends the action silently.
            Profundidade[] opcoes = (Profundidade[]) dao.listObject(Profundidade[].class, "profundidade?order=profundidade");
            if (opcoes.length == 0) {
                return;
            }
            // The dialog offers the Profundidade objects themselves, so the returned selection can
            // be cast back. Cancelling returns null and changes nothing.
            Profundidade tmp = (Profundidade) JOptionPane.showInputDialog(MenuApp2.getInstance(), "Selecione a profundidade:", "Profundidade", JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);
            if (tmp != null) {
                for (Amostra a : selecionadas) {
                    a.setProfundidade(tmp.getId());
                    a.setView_profundidade_nome(tmp.getProfundidade());
                }
                tblAmostras.repaint();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void btTipoAnaliseActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            List<Amostra> selecionadas = getSelecionadas();
            if (selecionadas.isEmpty()) {
                return;
            }
            // Saves pending edits before the type dialog runs, because the reload that may follow
            // would discard anything unsaved.
            dao.salvarAmostras(amostras);
            FrmSelecionarTipoAnalise.abrir(pedido, selecionadas);
            // The reload is skipped when the dialog reports no change, which keeps unsaved edits
            // made after the save above.
            if (FrmSelecionarTipoAnalise.isAlterado()) {
                recarregaPedido();
                atualizarInterface();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void btFaturarActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // Commits an open description edit so that it is included in the save before
            // invoicing.
            if (tblAmostras.isEditing()) {
                tblAmostras.getCellEditor().stopCellEditing();
            }
            dao.salvarAmostras(amostras);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
            // If the samples cannot be saved, the invoice is not started.
            return;
        }
        // The reload runs unconditionally afterwards, so the button states and the faturado suffix
        // reflect any fatura that was created.
        FrmFaturaEditar.faturaRapida(pedido);
        recarregaPedido();
        atualizarInterface();
    }

    private void btProtocoloActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // Prints from the in-memory list and pedido, so unsaved grid edits appear on the
            // protocol.
            GeradorFormularios.imprimirProtocolo(amostras, pedido, dao, true);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void btCancelarPedidoActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            int conf = JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja cancelar o pedido " + pedido + "?", "Confirmar", JOptionPane.YES_NO_OPTION);
            if (conf != JOptionPane.YES_OPTION) {
                return;
            }
            // The cancellation timestamp comes from the server clock, not the local machine.
            pedido.setCancelamento(dao.func_server_time());
            dao.updateObject(pedido, "pedido?id=eq." + pedido.getId());
            LogUtils.registrar("cancelar", "pedido", pedido.getId(), "Pedido cancelado: " + pedido, MenuApp2.getInstance().getUsuario().getLogin(), dao);
            recarregaPedido();
            atualizarInterface();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void btAjudaActionPerformed(java.awt.event.ActionEvent evt) {
        Ajuda.get(this);
    }

    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        MenuApp2.getInstance().closeTab();
    }

    private void btAnaliseActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            Analise tmp = FrmPesquisar.getAnalise();
            if (tmp != null) {
                pedido.setAnalise(tmp.getId());
                pedido.setView_analise_nome(tmp.getNome());
                txtAnalise.setText(tmp.getNome());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the cliente and fills solicitante, cobrança and convênio from the cliente's
     * registration only where the pedido has none yet. Choosing another cliente later leaves those
     * three untouched.
     */
    private void btClienteActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            Pessoa tmp = FrmPesquisar.getPessoa();
            if (tmp == null) {
                return;
            }
            pedido.setCliente(tmp.getId());
            pedido.setView_cliente_nome(tmp.getNome());
            if (pedido.getSolicitante() == null) {
                // Prefers the cliente's registered solicitante. For example, a cliente with
                // pessoasolicitante 42 gives solicitante 42 with that person's view name; without
                // one, the cliente itself becomes the solicitante.
                pedido.setSolicitante(tmp.getPessoasolicitante() != null ? tmp.getPessoasolicitante() : tmp.getId());
                pedido.setView_solicitante_nome(tmp.getPessoasolicitante() != null ? tmp.getView_solicitante_nome() : tmp.getNome());
            }
            if (pedido.getCobranca() == null) {
                // Same fallback for cobrança, but no name is stored on the pedido. The text field
                // below gets it through nomePessoa.
                pedido.setCobranca(tmp.getPessoacobranca() != null ? tmp.getPessoacobranca() : tmp.getId());
            }
            if (pedido.getConvenio() == null && tmp.getConvenio() != null) {
                pedido.setConvenio(tmp.getConvenio());
                pedido.setView_convenio_nome(tmp.getView_convenio_nome());
            }
            txtCliente.setText(pedido.getView_cliente_nome());
            txtSolicitante.setText(pedido.getView_solicitante_nome());
            txtCobranca.setText(nomePessoa(pedido.getCobranca()));
            txtConvenio.setText(pedido.getView_convenio_nome());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void btSolicitanteActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            Pessoa tmp = FrmPesquisar.getPessoa();
            if (tmp != null) {
                pedido.setSolicitante(tmp.getId());
                pedido.setView_solicitante_nome(tmp.getNome());
                txtSolicitante.setText(tmp.getNome());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void btCobrancaActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            Pessoa tmp = FrmPesquisar.getPessoa();
            if (tmp != null) {
                // Only the id is stored; the name goes straight to the text field and is fetched
                // again by id on each refresh.
                pedido.setCobranca(tmp.getId());
                txtCobranca.setText(tmp.getNome());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void btConvenioActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            Convenio tmp = FrmPesquisar.getConvenio();
            if (tmp != null) {
                pedido.setConvenio(tmp.getId());
                pedido.setView_convenio_nome(tmp.getNome());
                txtConvenio.setText(tmp.getNome());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void btFazendaActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // The propriedade lookup is filtered by the current cliente id, which may still be
            // null if no cliente has been chosen.
            Fazenda tmp = FrmPesquisar.getFazenda(pedido.getCliente());
            if (tmp != null) {
                pedido.setFazenda(tmp.getId());
                pedido.setView_fazenda_nome(tmp.getNome());
                pedido.setView_fazenda_proprietario(tmp.getProprietario());
                txtFazenda.setText(tmp.getNome());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void btCulturaActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            Cultura tmp = FrmPesquisar.getCultura();
            if (tmp != null) {
                pedido.setCultura(tmp.getId());
                pedido.setView_cultura_nome(tmp.getNome());
                txtCultura.setText(tmp.getNome());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class, so it reads the panel's current amostras field on every call. Column indices
     * 0 to 5 match the model indices in AmostrasColumnModel.
     */
    private class AmostrasTableModel extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Amostra amostra = amostras.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return amostra.toString();
                case 1:
                    return amostra.getDescricao();
                case 2:
                    return amostra.getView_talhao_nome();
                case 3:
                    return amostra.getView_profundidade_nome();
                case 4:
                    return amostra.getView_tipo_analise();
                case 5:
                    return CampoData.dataToString(amostra.getData_coleta());
                default:
                    return null;
            }
        }

        @Override
        public void setValueAt(Object valor, int rowIndex, int columnIndex) {
            // The column index is ignored because only column 1 is editable. Each value the table
            // writes back becomes the sample's description, with null kept as null.
            amostras.get(rowIndex).setDescricao(valor == null ? null : String.valueOf(valor));
        }

        @Override
        public int getRowCount() {
            return amostras.size();
        }

        @Override
        public int getColumnCount() {
            return 6;
        }

        /**
         * Used by the cell renderer to reach the Amostra behind a row, e.g. to check whether it is
         * cancelled.
         */
        public Amostra getValor(int rowIndex) {
            return amostras.get(rowIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == 1;
        }
    }

    /**
     * A fixed set of six columns, so the grid does not depend on column auto-creation from the
     * model.
     */
    private class AmostrasColumnModel extends DefaultTableColumnModel {

        public AmostrasColumnModel() {
            addColumn(criaColuna(0, "Amostra", 60));
            addColumn(criaColuna(1, "Descrição", 200));
            addColumn(criaColuna(2, "Talhão", 120));
            addColumn(criaColuna(3, "Profundidade", 80));
            addColumn(criaColuna(4, "Tipo de análise", 250));
            addColumn(criaColuna(5, "Coleta", 80));
        }

        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);
            // Only a minimum width is set. With AUTO_RESIZE_ALL_COLUMNS, extra space is shared out
            // above these minimums.
            col.setMinWidth(largura);
            // Each column gets its own renderer instance.
            col.setCellRenderer(new AmostrasCellRenderer());
            return col;
        }
    }

    /**
     * Draws every cell as a wrapping two-row text area. The cast to AmostrasTableModel holds
     * because atualizarInterface installs only that model.
     */
    private class AmostrasCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            AmostrasTableModel model = (AmostrasTableModel) table.getModel();
            JTextArea cel = new JTextArea();
            cel.setText((value == null ? "" : String.valueOf(value)));
            cel.setLineWrap(true);
            cel.setRows(2);
            // Unselected cells keep the text area's own background. MyTable then replaces it with
            // the stripe colour.
            if (isSelected) {
                cel.setBackground(tblAmostras.getSelectionBackground());
            }
            // Text in every column of a cancelled sample is drawn in red.
            if (model.getValor(row).getCancelamento() != null) {
                cel.setForeground(Color.RED);
            }
            return cel;
        }
    }

    private class MyTable extends JTable {

        public MyTable() {
            super();
        }

        @Override
        public Component prepareRenderer(javax.swing.table.TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);
            // Stripes are skipped when the renderer has already painted the selection colour, so
            // selected rows stay highlighted. Row 0 is white, row 1 is grey 245, row 2 is white
            // again, and so on.
            if (!c.getBackground().equals(this.getSelectionBackground())) {
                Color colour = (row % 2 == 0 ? Color.WHITE : new Color(245, 245, 245));
                c.setBackground(colour);
            }
            return c;
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btAjuda;
    private javax.swing.JButton btAnalise;
    private javax.swing.JButton btCancelar;
    private javax.swing.JButton btCancelarPedido;
    private javax.swing.JButton btCliente;
    private javax.swing.JButton btCobranca;
    private javax.swing.JButton btConvenio;
    private javax.swing.JButton btCultura;
    private javax.swing.JButton btExcluirAmostras;
    private javax.swing.JButton btFaturar;
    private javax.swing.JButton btFazenda;
    private javax.swing.JButton btIncluirAmostras;
    private javax.swing.JButton btProfundidade;
    private javax.swing.JButton btProtocolo;
    private javax.swing.JButton btSalvar;
    private javax.swing.JButton btSolicitante;
    private javax.swing.JButton btTalhao;
    private javax.swing.JButton btTipoAnalise;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lb;
    private javax.swing.JLabel lbQuantidadeAmostras;
    private javax.swing.JPanel pnAmostras;
    private javax.swing.JPanel pnDadosPrincipais;
    private javax.swing.JPanel pnDesconto;
    private javax.swing.JPanel pnFrete;
    private javax.swing.JScrollPane scrollAmostras;
    private javax.swing.JTabbedPane tab;
    /**
     * Holds the MyTable instance created in initComponents. The grid, column model, striping and
     * selection lookups all go through this field.
     */
    private javax.swing.JTable tblAmostras;
    private javax.swing.JTextArea txtObservacoes;
    private javax.swing.JTextField txtAnalise;
    private javax.swing.JTextField txtCliente;
    private javax.swing.JTextField txtCobranca;
    private javax.swing.JTextField txtConvenio;
    private javax.swing.JTextField txtCultura;
    private javax.swing.JTextField txtEmissao;
    private javax.swing.JTextField txtFazenda;
    private javax.swing.JTextField txtSituacao;
    private javax.swing.JTextField txtSolicitante;
    private javax.swing.JTextField txtValor;
    private javax.swing.JTextField txtValorBruto;
    // End of variables declaration//GEN-END:variables
}

/*
 * Edits one invoice in a tabbed Swing panel: header data and totals, attached orders, additive
 * items, installments and an HTML integration log. The constructor either starts an unsaved Fatura
 * or reloads the given one. atualizarInterface then queries the three child lists by invoice id,
 * installs fresh table and column models and decides which buttons and tabs are enabled. Most
 * action handlers write through DAO_LAB and then call recarregaFatura followed by
 * atualizarInterface, so the stored row and its children are shown again. The inner table models
 * read the shared fields pedidos, aditivos and parcelas at call time, and the static faturaRapida
 * creates an invoice for one order and opens this panel on it.
 */
package elleren.visao.fatura;

import ceresonemodel.analise.Pedido;
import ceresonemodel.analise.Pedido_aditivo;
import ceresonemodel.cadastro.Pessoa;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.fatura.BoletoConfig;
import ceresonemodel.fatura.Fatura;
import ceresonemodel.fatura.FaturaParcela;
import ceresonemodel.log.LogUtils;
import ceresonemodel.users.Usuario;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.CampoMoeda;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.PopupMenuEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import elleren.ParametrosCeres2;
import elleren.impressoes.DataCeresSincronizador;
import elleren.impressoes.GeradorImpressosPadroes;
import elleren.utils.Ajuda;
import elleren.utils.BarraDeProcesso;
import elleren.utils.FrmPesquisar;
import elleren.visao.FrmPermissaoAdmin;
import elleren.visao.MenuApp2;
import elleren.visao.fatura.api.FaturasAPI;
import elleren.xlsx.GeradorExcel;

/**
 * Screen state lives in the fields below. atualizarInterface is where displayed values and enable
 * flags are re-derived from fatura and the three lists, so handlers call it after their changes
 * instead of editing those widgets themselves.
 */
public class FrmFaturaEditar extends javax.swing.JPanel {

    
    /**
     * Data access object taken from the MenuApp2 singleton; every read and write in this panel
     * goes through a DAO_LAB obtained this way, including the local one in faturaRapida.
     */
    private DAO_LAB dao;
    private BarraDeProcesso barra;
    /**
     * Invoice being edited. recarregaFatura replaces this reference with a fresh row from
     * view_fatura, so an older reference held across a reload no longer matches what is shown.
     * Changes made only in memory, such as the billing person or the discount, reach the database
     * through btSalvarActionPerformed.
     */
    private Fatura fatura;
    /**
     * True while the invoice has never been stored. It selects the insert branch when saving,
     * keeps the Pedidos, Parcelas and Aditivos tabs disabled and stops atualizarInterface from
     * querying child rows for an invoice that is not stored yet.
     */
    private boolean novo;
    /**
     * Currency input for the discount. It is not part of the generated layout; the constructor
     * inserts it into pnDesconto after initComponents has created that panel. setValores reads its
     * value and atualizarInterface writes the stored discount back into it.
     */
    private CampoMoeda txtDesconto = new CampoMoeda();
    /**
     * Orders attached to the invoice, shown by PedidosTableModel. For a saved invoice
     * atualizarInterface replaces it with the Arrays.asList view of the query result, which is
     * fixed-size, so elements can't be added or removed in place; handlers build id lists and let
     * the server change the set instead.
     */
    private List<Pedido> pedidos = new ArrayList<>();
    /**
     * Additive items attached to the invoice, read by AditivosTableModel; loaded the same way as
     * pedidos and sent back as an id list together with the order ids whenever either set changes.
     */
    private List<Pedido_aditivo> aditivos = new ArrayList<>();
    /**
     * Installments of the invoice, read by ParcelasTableModel. Its size drives the enable rules:
     * any installment locks the order and additive buttons, and the delete handler removes every
     * element of it.
     */
    private List<FaturaParcela> parcelas = new ArrayList<>();

    
    /**
     * Takes null to start a new invoice or an existing Fatura to edit. dao must be set before
     * recarregaFatura runs, and initComponents before any widget is touched. For an existing
     * invoice the passed object mainly supplies the id, because recarregaFatura swaps in the row
     * read from view_fatura when one is found.
     */
    public FrmFaturaEditar(Fatura fatura) {
        dao = MenuApp2.getInstance().getDAO_LAB();
        initComponents();
        if (fatura == null) {
            this.fatura = new Fatura();
            novo = true;
        } else {
            this.fatura = fatura;
            novo = false;
            // Reloads before any field is filled, so the screen starts from the stored row rather
            // than whatever state the caller's object carried.
            recarregaFatura();
        }
        // icones
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btIncluirPedido.setIcon(MenuApp2.ICON_INCLUIR);
        btExcluirPedido.setIcon(MenuApp2.ICON_EXCLUIR);
        btIncluirParcela.setIcon(MenuApp2.ICON_INCLUIR);
        btExcluirParcela.setIcon(MenuApp2.ICON_EXCLUIR);
        btGerarBoletos.setIcon(MenuApp2.ICON_COD_BARRA);
        btQuitarParcela.setIcon(MenuApp2.ICON_OK);
        btCancelarFatura.setIcon(MenuApp2.ICON_EXCLUIR);
        btIntegracaoAPI.setIcon(MenuApp2.ICON_API);
        btExportarPedidos.setIcon(MenuApp2.ICON_FILE_EXCEL);
        btCancelarIntegracao.setIcon(MenuApp2.ICON_CANCEL);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        btImprimir.setIcon(MenuApp2.ICON_IMPRIMIR);
        btIncluirAditivos.setIcon(MenuApp2.ICON_INCLUIR);
        btExcluirAditivos.setIcon(MenuApp2.ICON_EXCLUIR);
        menuVisualizarBoleto.setIcon(MenuApp2.ICON_COD_BARRA);
        // pnDesconto uses a BorderLayout, so adding without a constraint places the currency field
        // in the center and lets it fill the panel.
        pnDesconto.add(txtDesconto);
        // The Essential edition hides boleto generation, API integration, the order buttons and
        // the payment button, disables boleto viewing and removes the Aditivos and Log Integração
        // tabs entirely. Because those tabs may be gone, later code looks them up with indexOfTab
        // and checks for -1 before using the index.
        if (MenuApp2.getInstance().getCliente().getCeres2_versao().equals("Essential")) {
            btIntegracaoAPI.setVisible(false);
            btGerarBoletos.setVisible(false);
            btIncluirPedido.setVisible(false);
            btExcluirPedido.setVisible(false);
            menuVisualizarBoleto.setEnabled(false);
            btQuitarParcela.setVisible(false);
            tab.remove(pnAditivos);
            tab.remove(pnLogIntegracao);
        } else {
            btQuitarParcela.setVisible(true);
        }
        // Runs last, once widgets exist, icons are set and any tab removal is done, so its tab
        // lookups see the final tab set.
        atualizarInterface();
    }

    /**
     * Re-derives the screen from fatura: header label, tab enabling, field texts, the three child
     * lists with fresh table and column models, and the enable flags. For a new invoice only the
     * label and tabs change and pedidos becomes an empty list. A failure such as a query error is
     * shown in a dialog and leaves the screen as far as it got; the wait cursor is cleared in
     * finally either way.
     */
    private void atualizarInterface() {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The header shows the invoice's toString followed by its net value formatted as
            // currency; a new invoice shows a fixed caption instead.
            lb.setText(novo ? "Fatura: nova" : fatura.toString() + " " + CampoMoeda.floatToMoeda(fatura.getValorliquido()));
            // Pedidos and Parcelas are never removed from the tab pane, so their indexes are used
            // directly; the Aditivos and Log Integração tabs are guarded because the Essential
            // edition removes them and setEnabledAt rejects an index of -1.
            tab.setEnabledAt(tab.indexOfTab("Pedidos"), !novo);
            tab.setEnabledAt(tab.indexOfTab("Parcelas"), !novo);
            if (tab.indexOfTab("Aditivos") >= 0) {
                tab.setEnabledAt(tab.indexOfTab("Aditivos"), !novo);
            }
            if (tab.indexOfTab("Log Integração") >= 0) {
                // The log tab is disabled on every refresh and re-enabled further down only when
                // the invoice has an active integration.
                tab.setEnabledAt(tab.indexOfTab("Log Integração"), false);
            }
            // Reset before the branch, so for a new invoice pedidos stays empty; the saved-invoice
            // branch overwrites it with the query result.
            pedidos = new ArrayList<>();
            if (!novo) {
                txtCobranca.setText(fatura.getView_cobranca_nome());
                // The stored discount goes into the editable currency field, while txtDescont2
                // shows the same value read-only among the totals.
                txtDesconto.setValor(fatura.getDesconto());
                txtObservacoes.setText(fatura.getObservacao());
                txtValorBruto.setText(CampoMoeda.floatToMoeda(fatura.getValorbruto()));
                txtDescont2.setText(CampoMoeda.floatToMoeda(fatura.getDesconto()));
                txtValorLiquido.setText(CampoMoeda.floatToMoeda(fatura.getValorliquido()));
                txtSaldoDevedor.setText(CampoMoeda.floatToMoeda(fatura.getSaldodevedor()));
                txtValorPgt.setText(CampoMoeda.floatToMoeda(fatura.getValorpago()));
                txtData.setText(CampoData.dataToString(fatura.getData()));
                txtDataPagamento.setText(CampoData.dataToString(fatura.getDatapagamento()));
                
                // The log is HTML built by the integration handlers; txtLogIntegracao has content
                // type text/html so the tags render as formatting.
                txtLogIntegracao.setText(fatura.getIntegracao_log());
                // carregando pedidos/laudos
                String query = "view_pedido?fatura=eq." + fatura.getId();
                // listObject returns an array of the class passed; it is cast and wrapped into a
                // fixed-size list.
                pedidos = Arrays.asList((Pedido[]) dao.listObject(Pedido[].class, query));
                // JTABLE CONFIG
                tblPedidos.setAutoCreateColumnsFromModel(false);
                // The taller row height gives room for the two-row wrapped text area that the cell
                // renderers return.
                tblPedidos.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
                tblPedidos.setColumnModel(new PedidosColumnModel());
                // A new model is created on each refresh; it holds no copy of the data and reads
                // the pedidos field, so replacing the list above is what actually changes the
                // rows.
                tblPedidos.setModel(new PedidosTableModel());
                tblPedidos.repaint();
                
                // carregando Aditivos
                String query_aditivo = "view_pedido_aditivo?fatura=eq." + fatura.getId();
                // Additive items are loaded even in the Essential edition, where their tab has
                // been removed, because their ids are resent by the order handlers.
                aditivos = Arrays.asList((Pedido_aditivo[]) dao.listObject(Pedido_aditivo[].class, query_aditivo));
                // JTABLE CONFIG
                tblAditivos.setAutoCreateColumnsFromModel(false);
                tblAditivos.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
                tblAditivos.setColumnModel(new AditivosColumnModel());
                tblAditivos.setModel(new AditivosTableModel());
                tblAditivos.repaint();
                
                
                // carregando Parcelas
                String query2 = "view_faturaparcela?fatura=eq." + fatura.getId();
                // Installments come from view_faturaparcela; their count, together with the paid
                // value, decides the button states below.
                parcelas = Arrays.asList((FaturaParcela[]) dao.listObject(FaturaParcela[].class, query2));
                // JTABLE CONFIG
                tblParcelas.setAutoCreateColumnsFromModel(false);
                tblParcelas.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
                tblParcelas.setColumnModel(new ParcelasColumnModel());
                tblParcelas.setModel(new ParcelasTableModel());
                tblParcelas.repaint();
                
                // Installments and orders or additives are separate stages. With no installments
                // and nothing paid, orders, additives and installments can be added. Removing
                // orders or additives also needs at least one row, and removing installments needs
                // some installments and nothing paid. Example: 2 installments and valorpago 0
                // enable only Excluir Parcelas among these six buttons.
                btIncluirParcela.setEnabled(parcelas.size() == 0 && fatura.getValorpago() == 0);
                btExcluirParcela.setEnabled(parcelas.size() > 0 && fatura.getValorpago() == 0);
                btIncluirPedido.setEnabled(parcelas.size() == 0 && fatura.getValorpago() == 0);
                btExcluirPedido.setEnabled(parcelas.size() == 0 && pedidos.size() > 0 && fatura.getValorpago() == 0);
                btIncluirAditivos.setEnabled(parcelas.size() == 0 && fatura.getValorpago() == 0);
                btExcluirAditivos.setEnabled(parcelas.size() == 0 && aditivos.size() > 0 && fatura.getValorpago() == 0);
                // Payment and boleto generation stay available until the invoice itself has a
                // payment date.
                btQuitarParcela.setEnabled(fatura.getDatapagamento() == null);
                btGerarBoletos.setEnabled(fatura.getDatapagamento() == null);
                
                // An invoice linked to an integration config (id above zero) is frozen: the order,
                // additive and installment buttons are disabled, the Parcelas tab is disabled and
                // the log tab, with its Cancelar integração button, becomes available.
                if (fatura.getBoletoconfig_integracao() != null && fatura.getBoletoconfig_integracao() > 0) {
                    btIncluirPedido.setEnabled(false);
                    btExcluirPedido.setEnabled(false);
                    btIncluirAditivos.setEnabled(false);
                    btExcluirAditivos.setEnabled(false);
                    btIncluirParcela.setEnabled(false);
                    btExcluirParcela.setEnabled(false);
                    btQuitarParcela.setEnabled(false);
                    btGerarBoletos.setEnabled(false);
                    if (tab.indexOfTab("Parcelas") >=0 ){
                        tab.setEnabledAt(tab.indexOfTab("Parcelas"), false);
                    }
                    if (tab.indexOfTab("Log Integração") >= 0) {
                        tab.setEnabledAt(tab.indexOfTab("Log Integração"), true);
                    }
                }
                
                
            }

        } catch (Exception e) {
            // Errors are printed and shown with a null parent, so the dialog is not attached to
            // this panel.
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }
    
    /**
     * Re-reads the invoice row from view_fatura by id so totals, names and flags match the
     * database. If the query returns no row the old object is kept; a failure is only reported, so
     * callers continue with the object they had.
     */
    private void recarregaFatura() {
        try {
            Fatura[] x = (Fatura[]) dao.listObject(Fatura[].class, "view_fatura?id=eq." + fatura.getId());
            if (x.length > 0) {
                fatura = x[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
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

        menuPopUp = new javax.swing.JPopupMenu();
        menuVisualizarBoleto = new javax.swing.JMenuItem();
        menuEssentialQuitacao = new javax.swing.JMenuItem();
        lb = new javax.swing.JLabel();
        jPanel7 = new javax.swing.JPanel();
        btSalvar = new javax.swing.JButton();
        btCancelarFatura = new javax.swing.JButton();
        btIntegracaoAPI = new javax.swing.JButton();
        btAjuda = new javax.swing.JButton();
        btCancelar = new javax.swing.JButton();
        btImprimir = new javax.swing.JButton();
        tab = new javax.swing.JTabbedPane();
        pnDadosPrincipais = new javax.swing.JPanel();
        txtCobranca = new javax.swing.JTextField();
        btCobranca = new javax.swing.JButton();
        jLabel6 = new javax.swing.JLabel();
        pnDesconto = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtObservacoes = new javax.swing.JTextArea();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        txtValorBruto = new javax.swing.JTextField();
        txtDescont2 = new javax.swing.JTextField();
        txtValorLiquido = new javax.swing.JTextField();
        txtSaldoDevedor = new javax.swing.JTextField();
        txtValorPgt = new javax.swing.JTextField();
        txtData = new javax.swing.JTextField();
        txtDataPagamento = new javax.swing.JTextField();
        jLabel15 = new javax.swing.JLabel();
        pnPedidos = new javax.swing.JPanel();
        lbQuantidadeAmostras = new javax.swing.JLabel();
        scrollPedidos = new javax.swing.JScrollPane();
        tblPedidos = new MyTable();
        jPanel2 = new javax.swing.JPanel();
        btIncluirPedido = new javax.swing.JButton();
        btExcluirPedido = new javax.swing.JButton();
        btExportarPedidos = new javax.swing.JButton();
        pnAditivos = new javax.swing.JPanel();
        lbQuantidadeAmostras2 = new javax.swing.JLabel();
        scrollAditivos = new javax.swing.JScrollPane();
        tblAditivos = new MyTable();
        jPanel3 = new javax.swing.JPanel();
        btIncluirAditivos = new javax.swing.JButton();
        btExcluirAditivos = new javax.swing.JButton();
        pnParcelas = new javax.swing.JPanel();
        lbQuantidadeAmostras1 = new javax.swing.JLabel();
        btIncluirParcela = new javax.swing.JButton();
        btExcluirParcela = new javax.swing.JButton();
        scrollParcelas = new javax.swing.JScrollPane();
        tblParcelas = new MyTable();
        btGerarBoletos = new javax.swing.JButton();
        btQuitarParcela = new javax.swing.JButton();
        pnLogIntegracao = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        txtLogIntegracao = new javax.swing.JEditorPane();
        btCancelarIntegracao = new javax.swing.JButton();

        // The listener runs menuPopUpPopupMenuWillBecomeVisible each time the popup is about to
        // show, because the items' visibility, text and icon depend on the edition and on the
        // selected installment.
        menuPopUp.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
                menuPopUpPopupMenuWillBecomeVisible(evt);
            }
        });

        menuVisualizarBoleto.setText("Visualizar boleto");
        menuVisualizarBoleto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuVisualizarBoletoActionPerformed(evt);
            }
        });
        menuPopUp.add(menuVisualizarBoleto);

        // Its text and icon are replaced by menuPopUpPopupMenuWillBecomeVisible before the popup
        // is shown.
        menuEssentialQuitacao.setText("Visualizar boleto");
        menuEssentialQuitacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuEssentialQuitacaoActionPerformed(evt);
            }
        });
        menuPopUp.add(menuEssentialQuitacao);

        // GridBagLayout: the title label and the button block share the first row, and the tab
        // pane spans both columns below and takes all extra space.
        setLayout(new java.awt.GridBagLayout());

        lb.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lb.setText("Fatura");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(lb, gridBagConstraints);

        // The action buttons form a three-by-two grid: Salvar, Imprimir and Integração on the top
        // row, Cancelar Fatura, Ajuda and Cancelar below.
        jPanel7.setLayout(new java.awt.GridBagLayout());

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        jPanel7.add(btSalvar, gridBagConstraints);

        btCancelarFatura.setText("Cancelar Fatura");
        btCancelarFatura.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelarFaturaActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        jPanel7.add(btCancelarFatura, gridBagConstraints);

        btIntegracaoAPI.setText("Integração");
        btIntegracaoAPI.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btIntegracaoAPIActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        jPanel7.add(btIntegracaoAPI, gridBagConstraints);

        btAjuda.setText("Ajuda");
        btAjuda.setToolTipText("Clique para acessar ajuda sobre a tela.");
        btAjuda.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btAjudaActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        jPanel7.add(btAjuda, gridBagConstraints);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        jPanel7.add(btCancelar, gridBagConstraints);

        btImprimir.setText("Imprimir");
        btImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btImprimirActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        jPanel7.add(btImprimir, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        add(jPanel7, gridBagConstraints);

        pnDadosPrincipais.setPreferredSize(new java.awt.Dimension(0, 100));
        pnDadosPrincipais.setLayout(new java.awt.GridBagLayout());

        // The billing name is display-only; it changes only through btCobranca and updateCobranca.
        txtCobranca.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnDadosPrincipais.add(txtCobranca, gridBagConstraints);

        btCobranca.setText("...");
        btCobranca.setFocusable(false);
        btCobranca.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCobrancaActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 4, 4);
        pnDadosPrincipais.add(btCobranca, gridBagConstraints);

        jLabel6.setText("Desconto:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnDadosPrincipais.add(jLabel6, gridBagConstraints);

        pnDesconto.setMinimumSize(new java.awt.Dimension(6, 22));
        pnDesconto.setPreferredSize(new java.awt.Dimension(6, 22));
        pnDesconto.setLayout(new java.awt.BorderLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnDadosPrincipais.add(pnDesconto, gridBagConstraints);

        jLabel5.setText("Observações:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnDadosPrincipais.add(jLabel5, gridBagConstraints);

        txtObservacoes.setColumns(20);
        txtObservacoes.setLineWrap(true);
        txtObservacoes.setRows(5);
        jScrollPane1.setViewportView(txtObservacoes);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnDadosPrincipais.add(jScrollPane1, gridBagConstraints);

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Valores da Fatura"));
        // GridLayout with two rows and a computed column count: the fourteen components added
        // below, seven labels then seven values, give seven columns, so each value sits under its
        // label.
        jPanel1.setLayout(new java.awt.GridLayout(2, 0));

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("Valor Bruto");
        jPanel1.add(jLabel1);

        jLabel2.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel2.setText("Desconto");
        jPanel1.add(jLabel2);

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel3.setText("Valor Liquido");
        jPanel1.add(jLabel3);

        jLabel4.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel4.setText("\tSaldo Devedor");
        jPanel1.add(jLabel4);

        jLabel7.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel7.setText("Valor Pago");
        jPanel1.add(jLabel7);

        jLabel8.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        jLabel8.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel8.setText("Data");
        jPanel1.add(jLabel8);

        jLabel9.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        jLabel9.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel9.setText("Data de Pagamento");
        jPanel1.add(jLabel9);

        // All totals and date fields are read-only and unfocusable; atualizarInterface is the only
        // code that sets their text.
        txtValorBruto.setEditable(false);
        txtValorBruto.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        txtValorBruto.setFocusable(false);
        txtValorBruto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtValorBrutoActionPerformed(evt);
            }
        });
        jPanel1.add(txtValorBruto);

        txtDescont2.setEditable(false);
        txtDescont2.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        txtDescont2.setFocusable(false);
        jPanel1.add(txtDescont2);

        txtValorLiquido.setEditable(false);
        txtValorLiquido.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        txtValorLiquido.setFocusable(false);
        jPanel1.add(txtValorLiquido);

        txtSaldoDevedor.setEditable(false);
        txtSaldoDevedor.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        txtSaldoDevedor.setFocusable(false);
        jPanel1.add(txtSaldoDevedor);

        txtValorPgt.setEditable(false);
        txtValorPgt.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        txtValorPgt.setFocusable(false);
        jPanel1.add(txtValorPgt);

        txtData.setEditable(false);
        txtData.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        txtData.setFocusable(false);
        jPanel1.add(txtData);

        txtDataPagamento.setEditable(false);
        txtDataPagamento.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        txtDataPagamento.setFocusable(false);
        jPanel1.add(txtDataPagamento);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnDadosPrincipais.add(jPanel1, gridBagConstraints);

        jLabel15.setText("Cobrança:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnDadosPrincipais.add(jLabel15, gridBagConstraints);

        // Tab titles double as lookup keys: atualizarInterface finds tabs with indexOfTab by these
        // exact strings, so renaming a tab here needs the same change there.
        tab.addTab("Dados Principais", pnDadosPrincipais);

        pnPedidos.setLayout(new java.awt.GridBagLayout());

        lbQuantidadeAmostras.setText("Quantidade de Pedido(s): ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 5, 2, 2);
        pnPedidos.add(lbQuantidadeAmostras, gridBagConstraints);

        // With auto-resize off, columns keep at least their minimum widths and the scroll pane
        // scrolls horizontally when they exceed the view.
        tblPedidos.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        scrollPedidos.setViewportView(tblPedidos);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnPedidos.add(scrollPedidos, gridBagConstraints);

        jPanel2.setLayout(new java.awt.GridLayout(1, 0));

        btIncluirPedido.setText("Incluir Pedidos");
        btIncluirPedido.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btIncluirPedidoActionPerformed(evt);
            }
        });
        jPanel2.add(btIncluirPedido);

        btExcluirPedido.setText("Excluir Pedidos");
        btExcluirPedido.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btExcluirPedidoActionPerformed(evt);
            }
        });
        jPanel2.add(btExcluirPedido);

        btExportarPedidos.setText("Exportar");
        btExportarPedidos.setToolTipText("");
        btExportarPedidos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btExportarPedidosActionPerformed(evt);
            }
        });
        jPanel2.add(btExportarPedidos);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        pnPedidos.add(jPanel2, gridBagConstraints);

        tab.addTab("Pedidos", pnPedidos);

        pnAditivos.setLayout(new java.awt.GridBagLayout());

        lbQuantidadeAmostras2.setText("Quantidade de Pedido(s): ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 5, 2, 2);
        pnAditivos.add(lbQuantidadeAmostras2, gridBagConstraints);

        tblAditivos.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        scrollAditivos.setViewportView(tblAditivos);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnAditivos.add(scrollAditivos, gridBagConstraints);

        jPanel3.setLayout(new java.awt.GridLayout(1, 0));

        btIncluirAditivos.setText("Incluir Aditivos");
        btIncluirAditivos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btIncluirAditivosActionPerformed(evt);
            }
        });
        jPanel3.add(btIncluirAditivos);

        btExcluirAditivos.setText("Excluir Aditivos");
        btExcluirAditivos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btExcluirAditivosActionPerformed(evt);
            }
        });
        jPanel3.add(btExcluirAditivos);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        pnAditivos.add(jPanel3, gridBagConstraints);

        tab.addTab("Aditivos", pnAditivos);

        pnParcelas.setLayout(new java.awt.GridBagLayout());

        lbQuantidadeAmostras1.setText("Quantidade de Parcelas(s): ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 5, 2, 2);
        pnParcelas.add(lbQuantidadeAmostras1, gridBagConstraints);

        btIncluirParcela.setText("Incluir Parcelas");
        btIncluirParcela.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btIncluirParcelaActionPerformed(evt);
            }
        });
        // Added with default constraints, which place it in the next cell of the first row after
        // the count label.
        pnParcelas.add(btIncluirParcela, new java.awt.GridBagConstraints());

        btExcluirParcela.setText("Excluir Parcelas");
        btExcluirParcela.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btExcluirParcelaActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        pnParcelas.add(btExcluirParcela, gridBagConstraints);

        // Installment columns are stretched to the table width, unlike the order and additive
        // tables; the popup menu opens on this table.
        tblParcelas.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
        tblParcelas.setComponentPopupMenu(menuPopUp);
        scrollParcelas.setViewportView(tblParcelas);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnParcelas.add(scrollParcelas, gridBagConstraints);

        btGerarBoletos.setText("Gerar Boletos");
        btGerarBoletos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btGerarBoletosActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        pnParcelas.add(btGerarBoletos, gridBagConstraints);

        btQuitarParcela.setText("Quitar Parcela");
        btQuitarParcela.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btQuitarParcelaActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        pnParcelas.add(btQuitarParcela, gridBagConstraints);

        tab.addTab("Parcelas", pnParcelas);

        pnLogIntegracao.setPreferredSize(new java.awt.Dimension(0, 100));
        pnLogIntegracao.setLayout(new java.awt.BorderLayout());

        txtLogIntegracao.setEditable(false);
        // Read-only HTML view of the integration log, with the Cancelar integração button placed
        // under it.
        txtLogIntegracao.setContentType("text/html");
        jScrollPane2.setViewportView(txtLogIntegracao);

        pnLogIntegracao.add(jScrollPane2, java.awt.BorderLayout.CENTER);

        btCancelarIntegracao.setText("Cancelar integração");
        btCancelarIntegracao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelarIntegracaoActionPerformed(evt);
            }
        });
        pnLogIntegracao.add(btCancelarIntegracao, java.awt.BorderLayout.SOUTH);

        tab.addTab("Log Integração", pnLogIntegracao);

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
     * Inserts a new invoice or updates the current one from the editable fields. A new invoice
     * gets a sequence id, the current year and the next number for that year from the server
     * before being inserted, and novo is then cleared so the next save updates. An update is
     * followed by recarregaFatura so the fields shown come from the stored row. atualizarInterface
     * runs after both to enable the tabs and refill the tables.
     */
    private void btSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btSalvarActionPerformed
        // salvar
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (novo) {
                fatura.setId(dao.getSeq());
                fatura.setAno(CampoData.getAno());
                fatura.setNumero(dao.getProximoNumero(fatura.getAno(), "fatura"));
                // The invoice date comes from the server clock through func_server_time rather
                // than from the local machine.
                fatura.setData(dao.func_server_time());
                // Observation and discount are copied onto the object before includeObject,
                // otherwise the inserted row would lack what the user typed.
                setValores();
                dao.includeObject(fatura, "fatura");
                LogUtils.fatura_incluir(fatura, MenuApp2.getInstance().getUsuario().getLogin(), dao);
                novo = false;

            } else {
                setValores();
                dao.updateObject(fatura, "fatura?id=eq." + fatura.getId());
                recarregaFatura();
                // The change log receives pedidos and parcelas as loaded before this save, since
                // atualizarInterface only refreshes them afterwards.
                LogUtils.fatura_alterar(fatura, MenuApp2.getInstance().getUsuario().getLogin(), pedidos, parcelas, dao);
            }
            atualizarInterface();
            JOptionPane.showMessageDialog(null, "Registro alterado com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btSalvarActionPerformed

    /**
     * Closes the tab without saving, so observation, discount or billing person changes not yet
     * saved are dropped.
     */
    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        // cancelar
        MenuApp2.getInstance().closeTab();
    }//GEN-LAST:event_btCancelarActionPerformed

    /**
     * Lets the user pick the billing person. The choice only changes the in-memory invoice and the
     * displayed name and is stored on the next save; errors are printed but not shown.
     */
    private void btCobrancaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCobrancaActionPerformed
        // cobrança
        try {
            Pessoa tmp = FrmPesquisar.getPessoa();
            updateCobranca(tmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//GEN-LAST:event_btCobrancaActionPerformed

    private void txtValorBrutoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtValorBrutoActionPerformed
    }//GEN-LAST:event_txtValorBrutoActionPerformed

    /**
     * Adds orders picked in FrmAddPedidos, which receives the invoice's billing person id. The
     * server function takes the complete set of order ids and additive ids for the invoice, so
     * current and new order ids are combined and the current additive ids are resent unchanged.
     * Example: current orders 10 and 11, additive 5 and picked order 12 give order ids [10, 11,
     * 12] and additive ids [5].
     */
    private void btIncluirPedidoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btIncluirPedidoActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            try {
                // add pedidos
                List<Pedido> pedidos = FrmAddPedidos.getPedidos(fatura.getCobranca());
                // A cancelled or empty pick returns early; the finally block still clears the wait
                // cursor.
                if (pedidos == null || pedidos.size() == 0) {
                    return;
                }

                // adcionando
                List<Long> pedidos_id = new ArrayList<>();
                List<Long> aditivos_id = new ArrayList<>();
                for (Pedido p : this.pedidos) {
                    pedidos_id.add(p.getId());
                }
                for (Pedido_aditivo p : aditivos) {
                    aditivos_id.add(p.getId());
                }
                for (Pedido p : pedidos) {
                    pedidos_id.add(p.getId());
                }
                dao.fnc_fatura_atualizapedidos(fatura.getId(), pedidos_id, aditivos_id);
                if (pedidos != null && pedidos.size() > 0) {
                    JOptionPane.showMessageDialog(MenuApp2.getInstance(), pedidos.size() + " Pedido(s) incluidos!", "OK!", JOptionPane.INFORMATION_MESSAGE);
                }

                recarregaFatura();
                atualizarInterface();
                // The log receives the newly picked orders, not the full set, together with the
                // additive list as reloaded by atualizarInterface.
                LogUtils.fatura_alterar_pedidos(fatura, MenuApp2.getInstance().getUsuario().getLogin(), pedidos, aditivos, dao);

            } catch (Exception xx) {
                xx.printStackTrace();
                throw new Exception(xx.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }



    }//GEN-LAST:event_btIncluirPedidoActionPerformed

    /**
     * Removes the selected orders from the invoice. It rebuilds the full id lists from the loaded
     * orders and additives, drops the ids of the selected rows and sends both lists to the server.
     * Nothing happens without a selection or when the user declines.
     */
    private void btExcluirPedidoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btExcluirPedidoActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            try {
                if (tblPedidos.getSelectedRows().length <= 0) {
                    return;
                }
                int conf = JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja excluir " + tblPedidos.getSelectedRowCount() + " pedido(s) da fatura?", "Confirmar", JOptionPane.YES_NO_OPTION);
                if (conf == JOptionPane.YES_OPTION) {
                    PedidosTableModel model = (PedidosTableModel) tblPedidos.getModel();
                    int[] rows = tblPedidos.getSelectedRows();
                    List<Long> pedidos_id = new ArrayList<>();
                    List<Long> aditivos_id = new ArrayList<>();
                    for (Pedido p : pedidos) {
                        pedidos_id.add(p.getId());
                    }
                    for (Pedido_aditivo p : aditivos) {
                        aditivos_id.add(p.getId());
                    }
                    for (int row : rows) {
                        // Selected rows index pedidos directly. Boxing to Long makes this
                        // List.remove(Object), which removes the matching id value, not an element
                        // by position. Example: ids [10, 11, 12] with row 1 holding id 11 selected
                        // leave [10, 12].
                        pedidos_id.remove(Long.valueOf(model.getValor(row).getId()));
                    }

                    dao.fnc_fatura_atualizapedidos(fatura.getId(), pedidos_id, aditivos_id);
                    JOptionPane.showMessageDialog(MenuApp2.getInstance(), " Pedido(s) excluidos!", "OK!", JOptionPane.INFORMATION_MESSAGE);
                    
                    recarregaFatura();
                    atualizarInterface();
                    // Runs after the refresh, so the log receives the reloaded order and additive
                    // lists.
                    LogUtils.fatura_alterar_pedidos(fatura, MenuApp2.getInstance().getUsuario().getLogin(), pedidos, aditivos, dao);
                }

            } catch (Exception xx) {
                xx.printStackTrace();
                throw new Exception(xx.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }


    }//GEN-LAST:event_btExcluirPedidoActionPerformed

    /**
     * Delegates installment creation to FrmAddParcelas with the invoice and its current
     * installments, then reloads whatever that form stored. There is no error handling here.
     */
    private void btIncluirParcelaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btIncluirParcelaActionPerformed
        FrmAddParcelas.adicionar(fatura, parcelas);
        recarregaFatura();
        atualizarInterface();
    }//GEN-LAST:event_btIncluirParcelaActionPerformed

    /**
     * Deletes every installment of the invoice, not only the selected rows, after one
     * confirmation. Each row is deleted by its own request; if one fails, the earlier deletions
     * remain and the screen is not reloaded.
     */
    private void btExcluirParcelaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btExcluirParcelaActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            try {
                if (parcelas.isEmpty()) {
                    return;
                }
                int conf = JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja excluir " + parcelas.size() + " parcelas(s) da fatura?", "Confirmar", JOptionPane.YES_NO_OPTION);
                if (conf == JOptionPane.YES_OPTION) {
                    // quantidade antes de recarregar a lista
                    int excluidas = parcelas.size();
                    for (FaturaParcela p : parcelas) {
                        dao.excludeObject(p, "faturaparcela?id=eq." + p.getId());
                    }
                    recarregaFatura();
                    atualizarInterface();
                    // Called after the refresh, so it receives the installment list as reloaded
                    // from the server.
                    LogUtils.fatura_alterar_parcelas(fatura, MenuApp2.getInstance().getUsuario().getLogin(), parcelas, dao);
                    JOptionPane.showMessageDialog(MenuApp2.getInstance(), excluidas + " Parcelas(s) excluidas!", "OK!", JOptionPane.INFORMATION_MESSAGE);
                }

            } catch (Exception xx) {
                xx.printStackTrace();
                throw new Exception(xx.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btExcluirParcelaActionPerformed

    /**
     * Creates boletos for selected installments. It first checks that the billing person has the
     * address and tax-id fields required here (plus razão social for type J), listing every
     * missing one in a single message. Then it keeps only selected installments with no boleto id
     * and no payment date, rejects the run if any is due before the server time, asks for an
     * active boleto config and hands the work to FaturasAPI.gerarBoletos.
     */
    private void btGerarBoletosActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btGerarBoletosActionPerformed

        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The billing person is read fresh by id; if no row comes back, get(0) throws and the
            // outer catch shows the error.
            List<Pessoa> pessoas = Arrays.asList((Pessoa[]) dao.listObject(Pessoa[].class, "view_pessoa?id=eq." + fatura.getCobranca()));
            Pessoa pessoa = pessoas.get(0);
            String erros_pessoa = "";
            if (pessoa.getBairro() == null || pessoa.getBairro().equals("")) {
                erros_pessoa = erros_pessoa + "\nO bairro do endereço está ausente, mas é obrigatório.";
            }
            if (pessoa.getNumero() == null || pessoa.getNumero().equals("")) {
                erros_pessoa = erros_pessoa + "\nO número do endereço está ausente, mas é obrigatório.";
            }
            if (pessoa.getEndereco() == null || pessoa.getEndereco().equals("")) {
                erros_pessoa = erros_pessoa + "\nO Rua ou Av. do endereço está ausente, mas é obrigatório.";
            }
            if (pessoa.getCep() == null || pessoa.getCep().equals("")) {
                erros_pessoa = erros_pessoa + "\nO CEP do endereço está ausente, mas é obrigatório.";
            }
            if (pessoa.getView_pessoa_cpf_cnpj() == null || pessoa.getView_pessoa_cpf_cnpj().equals("")) {
                erros_pessoa = erros_pessoa + "\nO CPF / CNPJ está ausente, mas é obrigatório.";
            }

            // Only tipo J, compared ignoring case, additionally requires a razão social.
            if (pessoa.getTipo().equalsIgnoreCase("J")) {
                if (pessoa.getRazaosocial() == null || pessoa.getRazaosocial().equals("")) {
                    erros_pessoa = erros_pessoa + "\nA Razão Social está ausente, mas é obrigatório.";
                }
            }
            // Example: a person missing both CEP and número gets both lines in one dialog, and
            // nothing further runs.
            if (!erros_pessoa.equals("")) {
                JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Erro em dados:\n" + erros_pessoa, "Erro!", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // verificando parcelas selecionadas
            ParcelasTableModel model = (ParcelasTableModel) tblParcelas.getModel();
            List<FaturaParcela> parcelas_selecionadas = new ArrayList<>();
            // With no selected row the method does nothing at all.
            if (tblParcelas.getSelectedRows().length > 0) {
                int[] rows = tblParcelas.getSelectedRows();
                for (int row : rows) {
                    FaturaParcela tmp = model.getValor(row);
                    // Installments that already have a boleto id or a payment date are skipped
                    // without notice; if every selected row is skipped the method returns without
                    // a message.
                    if (tmp.getBoletoid() == null && tmp.getDatapagamento() == null) {
                        parcelas_selecionadas.add(tmp);
                    }
                }
                if (parcelas_selecionadas.isEmpty()) {
                    return;
                }
                for (FaturaParcela fp : parcelas_selecionadas) {
                    String erro = "";
                    // Server time is fetched once per installment; the first one due before it
                    // stops the whole run, so no boleto is generated for the others either.
                    Date dt = dao.func_server_time();
                    if (fp.getDatavencimento().before(dt)) {
                        erro = erro + fp.toString() + " - vencimento errado! (" + CampoData.dataToString(fp.getDatavencimento()) + ")\n";
                    }

                    if (!erro.equals("")) {
                        JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Erro em dados:\n" + erro, "Erro!", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }


                // The count in the question is the number of eligible installments, which can be
                // lower than the number of selected rows.
                int conf = JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja gerar " + parcelas_selecionadas.size() + " boleto(s) da fatura?", "Confirmar", JOptionPane.YES_NO_OPTION);
                if (conf == JOptionPane.YES_OPTION) {
                    // carregando configs
                    List<BoletoConfig> configs_ = Arrays.asList((BoletoConfig[]) dao.listObject(BoletoConfig[].class, "view_boletoconfig?ativo=eq.true&order=descricao"));
                    List<BoletoConfig> configs = new ArrayList<>();
                    for (BoletoConfig conf_ : configs_) {
                        for (int x = 0; x < BoletoConfig.TIPOS_BOLETO.length; x++) {
                            if (BoletoConfig.TIPOS_BOLETO[x].equals(conf_.getApi())) {
                                configs.add(conf_);
                            }
                        }
                    }
                    if (configs.isEmpty()) {
                        throw new Exception("Nenhuma configuração para geração de boletos encontrada!");
                    }
                    BoletoConfig config = (BoletoConfig) JOptionPane.showInputDialog(MenuApp2.getInstance(), "Selecione uma API?", "Gerar Boleto",
                            JOptionPane.QUESTION_MESSAGE, null, configs.toArray(), configs.get(0));
                    // showInputDialog returns null when the user cancels, which ends the action
                    // without generating anything.
                    if (config == null) {
                        return;
                    }
                    // The returned text is printed to standard output and, after the refresh,
                    // passed to the invoice's change log.
                    String log = FaturasAPI.gerarBoletos(pessoa, parcelas_selecionadas, config, dao);
                    System.out.println(log);
                    JOptionPane.showMessageDialog(MenuApp2.getInstance(), parcelas_selecionadas.size() + " Boleto(s) gerados!", "OK!", JOptionPane.INFORMATION_MESSAGE);
                    recarregaFatura();
                    atualizarInterface();
                    LogUtils.fatura_add_log_api(fatura, MenuApp2.getInstance().getUsuario().getLogin(), pedidos, parcelas, dao, log);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btGerarBoletosActionPerformed

    /**
     * Shows the boleto of the first selected installment through FaturasAPI; with no selection
     * getSelectedRow is -1 and nothing happens.
     */
    private void menuVisualizarBoletoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuVisualizarBoletoActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            ParcelasTableModel model = (ParcelasTableModel) tblParcelas.getModel();
            int row = tblParcelas.getSelectedRow();
            FaturaParcela parcela = row < 0 ? null : model.getValor(row);
            if (parcela == null) {
                return;
            }
            FaturasAPI.visualizar(parcela);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuVisualizarBoletoActionPerformed

    /**
     * Cancels the invoice by stamping a cancellation time, once confirmed and approved by an
     * administrator through FrmPermissaoAdmin. The row is updated, not deleted, the log records
     * the approving admin and the tab is closed.
     */
    private void btCancelarFaturaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btCancelarFaturaActionPerformed

        try {
            // cancelar fatura
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            try {
                // Only loaded orders and installments are counted here; both must be empty before
                // cancelling is offered.
                if (parcelas.size() > 0 || pedidos.size() > 0) {
                    JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Existem pedidos e/ou parcelas na fatura!", "Ação Cancelada!", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                int conf = JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja cancelar a fatura " + fatura.toString() + "?", "Confirmar", JOptionPane.YES_NO_OPTION);
                if (conf == JOptionPane.YES_OPTION) {
                    // permissao returns the approving administrator, or null when approval was not
                    // given, which aborts the cancellation.
                    Usuario admin = FrmPermissaoAdmin.permissao();
                    if (admin == null) {
                        JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Ação cancelada!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                    fatura.setCancelamento(dao.func_server_time());
                    dao.updateObject(fatura, "fatura?id=eq." + fatura.getId());
                    LogUtils.fatura_cancelar(fatura, MenuApp2.getInstance().getUsuario().getLogin(), dao, admin);
                    JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Fatura cancelada!", "OK!", JOptionPane.INFORMATION_MESSAGE);
                    // The tab closes only after a successful cancellation; on refusal or error it
                    // stays open.
                    MenuApp2.getInstance().closeTab();
                }

            } catch (Exception xx) {
                xx.printStackTrace();
                throw new Exception(xx.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }

    }//GEN-LAST:event_btCancelarFaturaActionPerformed

    /**
     * Opens FrmQuitarParcela for the first selected installment if it is still unpaid. Success is
     * detected by reading datapagamento on the same FaturaParcela object afterwards, so the
     * refresh, the log and DataCeresSincronizador.chegaEnvio happen only if that form has set a
     * payment date on it by the time setVisible returns.
     */
    private void btQuitarParcelaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btQuitarParcelaActionPerformed
        try {
            if (tblParcelas.getSelectedRows().length > 0) {
                ParcelasTableModel model = (ParcelasTableModel) tblParcelas.getModel();
                FaturaParcela parcela = model.getValor(tblParcelas.getSelectedRow());
                // A paid installment is ignored silently; only unpaid ones reach the payment form.
                if (parcela == null || parcela.getDatapagamento() != null) {
                    return;
                }
                FrmQuitarParcela frm = new FrmQuitarParcela(parcela);
                frm.setVisible(true);
                boolean quitada = parcela.getDatapagamento() != null;
                if (quitada) {
                    recarregaFatura();
                    atualizarInterface();
                    LogUtils.fatura_alterar_parcelas(fatura, MenuApp2.getInstance().getUsuario().getLogin(), parcelas, dao);
                    DataCeresSincronizador.chegaEnvio(fatura, dao);
                }
            } else {
                JOptionPane.showMessageDialog(barra, "Nenhuma parcela selecionada!", "Atenção!", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btQuitarParcelaActionPerformed

    /**
     * Sends the whole invoice to an external integration instead of local installments, so it
     * refuses when installments exist or the net value is not above zero. Re-sending over an
     * existing integration needs confirmation and is noted in the log. The config offered is
     * chosen among active ones whose api is in TIPOS_INTEGRACAO, and the billing person, the
     * invoice and its loaded orders go to FaturasAPI.enviarIntegracao.
     */
    private void btIntegracaoAPIActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btIntegracaoAPIActionPerformed
        try {
            // A null log starts empty, an existing one gets a line break before new entries. Lines
            // added before an early return are lost because the log is only saved at the end.
            String log = (fatura.getIntegracao_log() == null ? "" : fatura.getIntegracao_log() + "<br>");
            log += "<strong>Usuário: " + MenuApp2.getInstance().getUsuario().getNome() + "</strong><br>";
            if (parcelas.size() > 0) {
                JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Existem parcelas na fatura!", "Ação Cancelada!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            if (fatura.getValorliquido() <= 0) {
                JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Valor inválido na fatura!", "Ação Cancelada!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            if (fatura.getBoletoconfig_integracao() != null && fatura.getBoletoconfig_integracao() > 0) {
                int opt = JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Fatura já possui integração!\nDeseja enviar novamente?\nOs dados anteriores de integração serão perdidos.", "Confirmar", JOptionPane.YES_NO_OPTION);
                if (opt != JOptionPane.YES_OPTION) {
                    return;
                }
                log += ">Reenviando integração (integração anterior será exluida!)<br>";
            }
            // carregando configs
            List<BoletoConfig> configs_ = Arrays.asList((BoletoConfig[]) dao.listObject(BoletoConfig[].class, "view_boletoconfig?ativo=eq.true&order=descricao"));
            List<BoletoConfig> configs = new ArrayList<>();
            for (BoletoConfig conf_ : configs_) {
                // Same filtering as for boletos, but against BoletoConfig.TIPOS_INTEGRACAO.
                for (int x = 0; x < BoletoConfig.TIPOS_INTEGRACAO.length; x++) {
                    if (BoletoConfig.TIPOS_INTEGRACAO[x].equals(conf_.getApi())) {
                        configs.add(conf_);
                    }
                }
            }
            if (configs.isEmpty()) {
                throw new Exception("Nenhuma configuração encontrada!");
            }
            BoletoConfig config = (BoletoConfig) JOptionPane.showInputDialog(MenuApp2.getInstance(), "Selecione uma API?", "Gerar Boleto",
                    JOptionPane.QUESTION_MESSAGE, null, configs.toArray(), configs.get(0));
            if (config == null) {
                return;
            }
            int opt = JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja integrar fatura " + fatura.toString() + " -> " + config.getApi() + " (" + config.getDescricao() + ") ?",
                    "Confirmar", JOptionPane.YES_NO_OPTION);
            if (opt != JOptionPane.YES_OPTION) {
                return;
            }
            // The log entry is stamped with server time, formatted with date and hour.
            Date time = dao.func_server_time();
            log += "<strong>" + CampoData.dataHoraToString(time) + " : Integração API " + config.getApi() + " (" + config.getDescricao() + ")</strong><br><br>";
            List<Pessoa> pessoas = Arrays.asList((Pessoa[]) dao.listObject(Pessoa[].class, "view_pessoa?id=eq." + fatura.getCobranca()));
            Pessoa pessoa = pessoas.get(0);
            // The text returned by the integration call is appended to the log, followed by a
            // horizontal rule separating it from later entries.
            log += FaturasAPI.enviarIntegracao(pessoa, fatura, config, pedidos, dao);
            log += "<br><hr>";
            // Setting the config id is what atualizarInterface checks to lock editing and enable
            // the log tab. No reload is done, so the in-memory invoice with the new log is what
            // gets displayed.
            fatura.setBoletoconfig_integracao(config.getId());
            fatura.setIntegracao_log(log);
            dao.updateObject(fatura, "fatura?id=eq." + fatura.getId());
            atualizarInterface();
            LogUtils.fatura_add_log_api(fatura, MenuApp2.getInstance().getUsuario().getLogin(), pedidos, parcelas, dao, log);
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Integração concluida", "OK!", JOptionPane.INFORMATION_MESSAGE);

        } catch (Exception e) {
            JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }

    }//GEN-LAST:event_btIntegracaoAPIActionPerformed

    /**
     * Exports the loaded order list to a spreadsheet through GeradorExcel.
     */
    private void btExportarPedidosActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btExportarPedidosActionPerformed
        try {
            GeradorExcel.gerarFaturaResumoPedidos(fatura, pedidos, dao);

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btExportarPedidosActionPerformed

    /**
     * Detaches the invoice from its integration after confirmation and administrator approval. It
     * appends the user and the approving admin to the HTML log and clears the config id and
     * cod_asaas; only the local row is updated. The refresh then re-enables editing and disables
     * the log tab.
     */
    private void btCancelarIntegracaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btCancelarIntegracaoActionPerformed
        try {
            String log = (fatura.getIntegracao_log() == null ? "" : fatura.getIntegracao_log() + "<br>");
            // Does nothing unless the invoice has a config id above zero.
            if (fatura.getBoletoconfig_integracao() == null || fatura.getBoletoconfig_integracao() <= 0) {
                return;
            }
            int opt = JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Fatura possui integração!\nDeseja excluir essa integração?\nOs dados anteriores de integração serão perdidos.\nEssa ação não vai alterar nada no sistema integrado, devendo ser excluído manualmente no mesmo!", "Confirmar", JOptionPane.YES_NO_OPTION);
            if (opt != JOptionPane.YES_OPTION) {
                return;
            }
            // Without an approving administrator the log is left untouched and only a warning is
            // shown.
            Usuario admin = FrmPermissaoAdmin.permissao();
            if (admin != null) {
                log += "<strong>Usuário: " + MenuApp2.getInstance().getUsuario().getNome() + "</strong><br>";
                log += ">EXCLUSÃO da integração!<br>";
                log += ">Aprovação do Administrador: " + admin.getLogin();
                fatura.setIntegracao_log(log);
                fatura.setBoletoconfig_integracao(null);
                fatura.setCod_asaas(null);
                dao.updateObject(fatura, "fatura?id=eq." + fatura.getId());
                recarregaFatura();
                atualizarInterface();
                LogUtils.fatura_add_log_api(fatura, MenuApp2.getInstance().getUsuario().getLogin(), pedidos, parcelas, dao, log);
                // The log tab has just been disabled by the refresh, so the first tab, Dados
                // Principais, is selected to move off it.
                tab.setSelectedIndex(0);
                JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Integração concluida", "OK!", JOptionPane.INFORMATION_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Ação cancelada!", "Atenção!", JOptionPane.WARNING_MESSAGE);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(barra, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }

    }//GEN-LAST:event_btCancelarIntegracaoActionPerformed

    /**
     * Opens the help for this panel through Ajuda.
     */
    private void btAjudaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btAjudaActionPerformed
        Ajuda.get(this);
    }//GEN-LAST:event_btAjudaActionPerformed

    /**
     * Mirrors the order inclusion for additive items: the local aditivos list holds the new picks
     * and shadows the field, the field's ids plus the new ones form the additive set, and the
     * loaded order ids are resent unchanged.
     */
    private void btIncluirAditivosActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btIncluirAditivosActionPerformed
        
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            try {
                // add aditivos
                List<Pedido_aditivo> aditivos = FrmAddAditivos.getAditivos(fatura.getCobranca());
                if (aditivos == null || aditivos.size() == 0) {
                    return;
                }

                // adcionando
                List<Long> pedidos_id = new ArrayList<>();
                List<Long> aditivos_id = new ArrayList<>();
                for (Pedido p : pedidos) {
                    pedidos_id.add(p.getId());
                }
                for (Pedido_aditivo p : this.aditivos) {
                    aditivos_id.add(p.getId());
                }
                for (Pedido_aditivo p : aditivos) {
                    aditivos_id.add(p.getId());
                }
                // Same complete-set call as for orders. Example: orders [10], current additive 5
                // and picked additive 6 send [10] and [5, 6].
                dao.fnc_fatura_atualizapedidos(fatura.getId(), pedidos_id, aditivos_id);
                if (aditivos != null && aditivos.size() > 0) {
                    JOptionPane.showMessageDialog(MenuApp2.getInstance(), aditivos.size() + " Aditivo(s) incluidos!", "OK!", JOptionPane.INFORMATION_MESSAGE);
                }

                recarregaFatura();
                atualizarInterface();                

            } catch (Exception xx) {
                xx.printStackTrace();
                throw new Exception(xx.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }        

    }//GEN-LAST:event_btIncluirAditivosActionPerformed

    /**
     * Mirrors the order removal: the full id lists are rebuilt and the ids of the selected
     * additive rows are removed before the server call.
     */
    private void btExcluirAditivosActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btExcluirAditivosActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            try {
                if (tblAditivos.getSelectedRows().length <= 0) {
                    return;
                }
                int conf = JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja excluir " + tblAditivos.getSelectedRowCount() + " aditivos(s) da fatura?", "Confirmar", JOptionPane.YES_NO_OPTION);
                if (conf == JOptionPane.YES_OPTION) {
                    AditivosTableModel model = (AditivosTableModel) tblAditivos.getModel();
                    int[] rows = tblAditivos.getSelectedRows();
                    List<Long> pedidos_id = new ArrayList<>();
                    List<Long> aditivos_id = new ArrayList<>();
                    for (Pedido p : pedidos) {
                        pedidos_id.add(p.getId());
                    }
                    for (Pedido_aditivo p : this.aditivos) {
                        aditivos_id.add(p.getId());
                    }
                    for (int row : rows) {
                        // Boxed to Long so the matching id value is removed, not the element at
                        // that position.
                        aditivos_id.remove(Long.valueOf(model.getValor(row).getId()));
                    }

                    dao.fnc_fatura_atualizapedidos(fatura.getId(), pedidos_id, aditivos_id);
                    JOptionPane.showMessageDialog(MenuApp2.getInstance(), " Aditivo(s) excluidos!", "OK!", JOptionPane.INFORMATION_MESSAGE);
                    
                    recarregaFatura();
                    atualizarInterface();
                    // Runs after the refresh, so it receives the reloaded order and additive
                    // lists.
                    LogUtils.fatura_alterar_pedidos(fatura, MenuApp2.getInstance().getUsuario().getLogin(), pedidos, aditivos, dao);
                }


            } catch (Exception xx) {
                xx.printStackTrace();
                throw new Exception(xx.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btExcluirAditivosActionPerformed

    /**
     * Prints the invoice with its loaded installments and orders through GeradorImpressosPadroes.
     */
    private void btImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btImprimirActionPerformed
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            GeradorImpressosPadroes.imprimirFatura(fatura, parcelas, pedidos, dao);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btImprimirActionPerformed

    /**
     * Toggles payment of the selected installment directly; the popup shows this item only in the
     * Essential edition. Paying sets valor_pgt to the installment value and datapagamento to
     * server time, and undoing sets 0 and null. fnc_update_saldo_faturaparcela then recomputes
     * balances for the invoice before the reload. Example: an unpaid installment of 150.00 becomes
     * paid with valor_pgt 150.00.
     */
    private void menuEssentialQuitacaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuEssentialQuitacaoActionPerformed
        try {
            if (tblParcelas.getSelectedRows().length <=0){
                return;
            }
            ParcelasTableModel model = (ParcelasTableModel) tblParcelas.getModel();
            FaturaParcela parcela = model.getValor(tblParcelas.getSelectedRow());
            if (parcela == null){
                return;
            }
            boolean quitar = parcela.getDatapagamento() == null;
            String msg = (quitar ? "Deseja quitar a parcela?" : "Deseja excluir a quitação da parcela?");
            int conf = JOptionPane.showConfirmDialog(MenuApp2.getInstance(), msg, "Confirmar", JOptionPane.YES_NO_OPTION);
            if (conf == JOptionPane.YES_OPTION) {
                // The wait cursor is set only after the confirmation, so the dialog shows the
                // normal cursor.
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                // quitando ou excluindo a quitação
                parcela.setValor_pgt((quitar ? parcela.getValor() : 0));
                parcela.setDatapagamento((quitar ? dao.func_server_time(): null));
                dao.updateObject(parcela, "faturaparcela?id=eq." + parcela.getId());                
                // Undoing a payment also clears the invoice's payment date, which gates the
                // payment and boleto buttons, and stores it.
                if (!quitar) {
                    fatura.setDatapagamento(null);
                    dao.updateObject(fatura, "fatura?id=eq." + fatura.getId());
                }
                dao.fnc_update_saldo_faturaparcela(parcela.getFatura());
                recarregaFatura();
                atualizarInterface();
                LogUtils.fatura_alterar_parcelas(fatura, MenuApp2.getInstance().getUsuario().getLogin(), parcelas, dao);
                // After the refresh the sync helper receives the reloaded invoice.
                DataCeresSincronizador.chegaEnvio(fatura, dao);
            }

        } catch (Exception e) {            
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_menuEssentialQuitacaoActionPerformed

    /**
     * Chooses the popup items each time it opens. Outside Essential only Visualizar boleto shows.
     * In Essential only the toggle item can show, and only with a selected installment, labelled
     * and iconed as quitar for an unpaid one or as excluir quitação for a paid one.
     */
    private void menuPopUpPopupMenuWillBecomeVisible(PopupMenuEvent evt) {//GEN-FIRST:event_menuPopUpPopupMenuWillBecomeVisible
        boolean essential = MenuApp2.getInstance().getCliente().getCeres2_versao().equals("Essential");
        menuVisualizarBoleto.setVisible(!essential);
        if (essential){
            ParcelasTableModel model = (ParcelasTableModel) tblParcelas.getModel();
            int row = tblParcelas.getSelectedRow();
            FaturaParcela parcela = row < 0 ? null : model.getValor(row);
            if (parcela == null){
                menuEssentialQuitacao.setVisible(false);
            } else {
                menuEssentialQuitacao.setVisible(true);
                boolean quitar = parcela.getDatapagamento() == null;
                menuEssentialQuitacao.setIcon((quitar ? MenuApp2.ICON_OK  : MenuApp2.ICON_CANCEL));
                menuEssentialQuitacao.setText((quitar ? "Quitar parcela"  : "Excluir quitação da parcela"));
            }
        } else {
            menuEssentialQuitacao.setVisible(false);
        }
    }//GEN-LAST:event_menuPopUpPopupMenuWillBecomeVisible

    /**
     * Copies the two editable header fields into fatura before a save: observations trimmed, and
     * the discount from the currency field. The billing person is set separately by
     * updateCobranca.
     */
    private void setValores() {
        fatura.setObservacao(txtObservacoes.getText().trim());
        fatura.setDesconto(txtDesconto.getValor());
    }

    /**
     * Ignores a null pick or a person without a positive id, which covers a cancelled search;
     * otherwise stores id and name on the invoice and shows the name.
     */
    private void updateCobranca(Pessoa pessoa) {
        if (pessoa != null && pessoa.getId() > 0) {
            fatura.setCobranca(pessoa.getId());
            fatura.setView_cobranca_nome(pessoa.getNome());
            txtCobranca.setText(fatura.getView_cobranca_nome());
        }
    }

    /**
     * Read-only model over the pedidos field. It keeps no rows of its own, so getRowCount and
     * getValueAt always reflect whatever list the field holds. Column indexes 0 to 8 must match
     * those PedidosColumnModel assigns.
     */
    private class PedidosTableModel extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            try {
                Pedido pedido = (Pedido) pedidos.get(rowIndex);
                switch (columnIndex) {
                    case 0:
                        // The order label comes from Pedido.toString.
                        return pedido.toString();
                    case 1:
                        return pedido.getView_cliente_nome();
                    case 2:
                        return pedido.getView_fazenda_nome();
                    case 3:
                        return pedido.getView_fazenda_proprietario();
                    case 4:
                        return pedido.getView_analise_nome();
                    case 5:
                        return CampoData.dataToString(pedido.getEmissao());
                    case 6:
                        return pedido.situacao();
                    case 7:
                        return CampoMoeda.floatToMoeda(pedido.getValor());
                    case 8:
                        return pedido.getView_laudos();
                    default:
                        return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }

        @Override
        public int getRowCount() {
            return pedidos.size();
        }

        @Override
        public int getColumnCount() {
            // Nine columns, matching the nine added by PedidosColumnModel.
            return 9;
        }

        /**
         * Maps a table row to its order; handlers pass selected table rows straight in.
         */
        public Pedido getValor(int rowIndex) {
            return pedidos.get(rowIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }

    /**
     * Sets headers and minimum widths for the order table; the index passed to each TableColumn
     * ties it to the model column it displays.
     */
    private class PedidosColumnModel extends DefaultTableColumnModel {

        public PedidosColumnModel() {
            addColumn(criaColuna(0, "Pedido", 20));
            addColumn(criaColuna(1, "Cliente", 260));
            addColumn(criaColuna(2, "Propriedade", 260));
            addColumn(criaColuna(3, "Proprietário", 250));
            addColumn(criaColuna(4, "Análise", 80));
            addColumn(criaColuna(5, "Emissão", 25));
            addColumn(criaColuna(6, "Situação", 250));
            addColumn(criaColuna(7, "Valor total", 30));
            addColumn(criaColuna(8, "Laudo(s)", 160));
        }

        /**
         * Each column gets its own renderer instance; a null header renderer lets the table
         * header's default renderer draw the title.
         */
        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            try {
                col.setCellRenderer(new PedidosCellRenderer());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return col;
        }
    }

    /**
     * Draws each cell as a fresh two-row, line-wrapping JTextArea, so long names wrap instead of
     * being cut. It sets only the selection background; MyTable.prepareRenderer then stripes the
     * unselected cells.
     */
    private class PedidosCellRenderer extends DefaultTableCellRenderer {

        public PedidosCellRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            PedidosTableModel model = (PedidosTableModel) table.getModel();
            Pedido bat = model.getValor(row);
            JTextArea cel = new JTextArea();
            cel.setText((value == null ? "" : String.valueOf(value)));
            cel.setLineWrap(true);
            cel.setRows(2);
            if (isSelected) {
                cel.setBackground(tblPedidos.getSelectionBackground());
            }
            return cel;
        }
    }

    /**
     * Same read-through design as the order model, over the aditivos field, with eight columns.
     */
    private class AditivosTableModel extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            try {
                Pedido_aditivo aditivo = (Pedido_aditivo) aditivos.get(rowIndex);
                switch (columnIndex) {
                    case 0:
                        // Joins the parent order's numero_ano text and the additive number with a
                        // colon between them.
                        return aditivo.getView_pedido_numero_ano() + " : " + aditivo.getNumero();
                    case 1:
                        return aditivo.getView_cliente_nome();
                    case 2:
                        return aditivo.getView_fazenda_nome();
                    case 3:
                        return aditivo.getView_fazenda_proprietario();
                    case 4:
                        return aditivo.getView_analise_nome();
                    case 5:
                        return CampoData.dataToString(aditivo.getEmissao());
                    case 6:
                        // Shows the approval date where the order model shows the situation.
                        return CampoData.dataToString(aditivo.getAprovacao());
                    case 7:
                        return CampoMoeda.floatToMoeda(aditivo.getValor());
                    default:
                        return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }

        @Override
        public int getRowCount() {
            return aditivos.size();
        }

        @Override
        public int getColumnCount() {
            return 8;
        }

        public Pedido_aditivo getValor(int rowIndex) {
            return aditivos.get(rowIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }

    /**
     * Column setup for the additive table, matching the eight model columns of AditivosTableModel.
     */
    private class AditivosColumnModel extends DefaultTableColumnModel {

        public AditivosColumnModel() {
            addColumn(criaColuna(0, "Aditivo", 25));
            addColumn(criaColuna(1, "Cliente", 260));
            addColumn(criaColuna(2, "Propriedade", 260));
            addColumn(criaColuna(3, "Proprietário", 250));
            addColumn(criaColuna(4, "Análise", 80));
            addColumn(criaColuna(5, "Emissão", 25));
            addColumn(criaColuna(6, "Aprovação", 25));
            addColumn(criaColuna(7, "Valor total", 30));
        }

        /**
         * Each column gets its own AditivosCellRenderer, same as the order columns.
         */
        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            try {
                col.setCellRenderer(new AditivosCellRenderer());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return col;
        }
    }

    /**
     * Same as PedidosCellRenderer but uses the selection colour of tblAditivos.
     */
    private class AditivosCellRenderer extends DefaultTableCellRenderer {

        public AditivosCellRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            AditivosTableModel model = (AditivosTableModel) table.getModel();
            Pedido_aditivo bat = model.getValor(row);
            JTextArea cel = new JTextArea();
            cel.setText((value == null ? "" : String.valueOf(value)));
            cel.setLineWrap(true);
            cel.setRows(2);
            if (isSelected) {
                cel.setBackground(tblAditivos.getSelectionBackground());
            }
            return cel;
        }
    }

    /**
     * Read-through model over parcelas; its getValor is also how the installment handlers map a
     * selected row to its FaturaParcela.
     */
    private class ParcelasTableModel extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            try {
                FaturaParcela parcela = (FaturaParcela) parcelas.get(rowIndex);
                switch (columnIndex) {
                    case 0:
                        return parcela.getNumeroparcela();
                    case 1:
                        return CampoData.dataToString(parcela.getDatavencimento());
                    case 2:
                        return CampoMoeda.floatToMoeda(parcela.getValor());
                    case 3:
                        return CampoData.dataToString(parcela.getDatapagamento());
                    case 4:
                        // Installments without a boleto config show a dash.
                        return (parcela.getView_boletoconfig_descricao() == null ? "-" : parcela.getView_boletoconfig_descricao());
                    case 5:
                        // Boleto status text comes from FaturaParcela.situacaoBoleto.
                        return parcela.situacaoBoleto();
                    default:
                        return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }

        @Override
        public int getRowCount() {
            return parcelas.size();
        }

        @Override
        public int getColumnCount() {
            return 6;
        }

        public FaturaParcela getValor(int rowIndex) {
            return parcelas.get(rowIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }

    /**
     * Column setup for installments; the table stretches these to its width, so the widths act as
     * minimums.
     */
    private class ParcelasColumnModel extends DefaultTableColumnModel {

        public ParcelasColumnModel() {
            addColumn(criaColuna(0, "Número", 20));
            addColumn(criaColuna(1, "Vencimento", 100));
            addColumn(criaColuna(2, "Valor", 100));
            addColumn(criaColuna(3, "Pagamento", 100));
            addColumn(criaColuna(4, "API Boleto", 150));
            addColumn(criaColuna(5, "Situação Boleto", 100));
        }

        /**
         * Each column gets its own ParcelasCellRenderer.
         */
        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            try {
                col.setCellRenderer(new ParcelasCellRenderer());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return col;
        }
    }

    /**
     * Same as PedidosCellRenderer but uses the selection colour of tblParcelas.
     */
    private class ParcelasCellRenderer extends DefaultTableCellRenderer {

        public ParcelasCellRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            ParcelasTableModel model = (ParcelasTableModel) table.getModel();
            FaturaParcela bat = model.getValor(row);
            JTextArea cel = new JTextArea();
            cel.setText((value == null ? "" : String.valueOf(value)));
            cel.setLineWrap(true);
            cel.setRows(2);
            if (isSelected) {
                cel.setBackground(tblParcelas.getSelectionBackground());
            }
            return cel;
        }
    }

    /**
     * JTable that stripes unselected rows: after the renderer has prepared a cell, any component
     * whose background differs from the selection colour gets white on even rows and light grey
     * (245, 245, 245) on odd rows. Example: rows 0 and 2 white, row 1 grey.
     */
    private class MyTable extends JTable {

        public MyTable() {
            super();
        }

        public MyTable(final javax.swing.table.TableModel model) {
            super(model);
        }

        @Override
        public Component prepareRenderer(javax.swing.table.TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);
            // Selected cells are recognised by their background: the renderers set it to the
            // selection colour, and only those cells are left unstriped.
            if (!c.getBackground().equals(this.getSelectionBackground())) {
                Color colour = (row % 2 == 0 ? Color.WHITE : new Color(245, 245, 245));
                c.setBackground(colour);
            }
            return c;
        }
    }
    
    
    /**
     * Opens the invoice of an order, creating one first if the order has none. The order is
     * reloaded by id so the caller's copy does not decide. A new invoice needs a positive order
     * value and confirmation, is numbered like the insert in btSalvarActionPerformed, is billed to
     * the order's billing person and gets only this order attached.
     */
    public static void faturaRapida(Pedido p){
        try {
            DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
            Pedido pedido = Pedido.carregaPedido(p.getId(), dao);
            Fatura fatura = null;
            if (pedido.getFatura() == null) {
                // Orders with a value of zero or less get no new invoice.
                if (pedido.getValor() <= 0) {
                    JOptionPane.showMessageDialog(null, "Valor não pode ser zero!", "Cancelado!", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                int opt = JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja gerar fatura para o pedido " + pedido.toString() + " ?", "Confirmar", JOptionPane.YES_NO_OPTION);
                if (opt != JOptionPane.YES_OPTION) {
                    return;
                }
                // gerando
                fatura = new Fatura();
                fatura.setId(dao.getSeq());
                fatura.setAno(CampoData.getAno());
                fatura.setNumero(dao.getProximoNumero(fatura.getAno(), "fatura"));
                fatura.setData(dao.func_server_time());
                fatura.setCobranca(pedido.getCobranca());
                dao.includeObject(fatura, "fatura");
                // The invoice is stored before the order is attached, since the attach call refers
                // to its id.
                LogUtils.fatura_incluir(fatura, MenuApp2.getInstance().getUsuario().getLogin(), dao);                

                List<Pedido> pedidos = new ArrayList<>();
                List<Long> pedidos_id = new ArrayList<>();
                pedidos.add(pedido);
                pedidos_id.add(pedido.getId());
                // The attach call takes complete id lists, here one order and no additives.
                dao.fnc_fatura_atualizapedidos(fatura.getId(), pedidos_id, new ArrayList<>());
                LogUtils.fatura_alterar_pedidos(fatura, MenuApp2.getInstance().getUsuario().getLogin(), pedidos, new ArrayList<>(), dao);
                // Set locally so the load below finds the new invoice without re-reading the
                // order.
                pedido.setFatura(fatura.getId());
            }
            fatura = Fatura.carregaFatura(pedido.getFatura(), dao);
            // The editor receives the loaded invoice and follows the existing-invoice path; a null
            // here would make it start a new one.
            MenuApp2.getInstance().addTab(new FrmFaturaEditar(fatura), "Editar Fatura");
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }
    


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btAjuda;
    private javax.swing.JButton btCancelar;
    private javax.swing.JButton btCancelarFatura;
    private javax.swing.JButton btCancelarIntegracao;
    private javax.swing.JButton btCobranca;
    private javax.swing.JButton btExcluirAditivos;
    private javax.swing.JButton btExcluirParcela;
    private javax.swing.JButton btExcluirPedido;
    private javax.swing.JButton btExportarPedidos;
    private javax.swing.JButton btGerarBoletos;
    private javax.swing.JButton btImprimir;
    private javax.swing.JButton btIncluirAditivos;
    private javax.swing.JButton btIncluirParcela;
    private javax.swing.JButton btIncluirPedido;
    private javax.swing.JButton btIntegracaoAPI;
    private javax.swing.JButton btQuitarParcela;
    private javax.swing.JButton btSalvar;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    /**
     * Title label rewritten by atualizarInterface with the invoice and its net value.
     */
    private javax.swing.JLabel lb;
    private javax.swing.JLabel lbQuantidadeAmostras;
    private javax.swing.JLabel lbQuantidadeAmostras1;
    private javax.swing.JLabel lbQuantidadeAmostras2;
    private javax.swing.JMenuItem menuEssentialQuitacao;
    /**
     * Popup attached to the installment table; its items are adjusted each time it opens.
     */
    private javax.swing.JPopupMenu menuPopUp;
    private javax.swing.JMenuItem menuVisualizarBoleto;
    private javax.swing.JPanel pnAditivos;
    private javax.swing.JPanel pnDadosPrincipais;
    /**
     * Empty holder that the constructor fills with txtDesconto.
     */
    private javax.swing.JPanel pnDesconto;
    private javax.swing.JPanel pnLogIntegracao;
    private javax.swing.JPanel pnParcelas;
    private javax.swing.JPanel pnPedidos;
    private javax.swing.JScrollPane scrollAditivos;
    private javax.swing.JScrollPane scrollParcelas;
    private javax.swing.JScrollPane scrollPedidos;
    /**
     * Tab pane whose tabs are enabled, disabled and removed by title lookups.
     */
    private javax.swing.JTabbedPane tab;
    /**
     * Declared as JTable but created as MyTable in initComponents, which is what gives the striped
     * rows.
     */
    private javax.swing.JTable tblAditivos;
    private javax.swing.JTable tblParcelas;
    private javax.swing.JTable tblPedidos;
    private javax.swing.JTextField txtCobranca;
    private javax.swing.JTextField txtData;
    private javax.swing.JTextField txtDataPagamento;
    /**
     * Read-only copy of the stored discount shown among the totals, separate from the editable
     * txtDesconto.
     */
    private javax.swing.JTextField txtDescont2;
    /**
     * JEditorPane set to text/html so the integration log's tags render.
     */
    private javax.swing.JEditorPane txtLogIntegracao;
    private javax.swing.JTextArea txtObservacoes;
    private javax.swing.JTextField txtSaldoDevedor;
    private javax.swing.JTextField txtValorBruto;
    private javax.swing.JTextField txtValorLiquido;
    private javax.swing.JTextField txtValorPgt;
    // End of variables declaration//GEN-END:variables
}

/*
 * Swing panel for editing one stock movement and its item lines. setMovimento puts a movement, or
 * a blank one dated now when given null, into the header fields and then calls carregarItens.
 * carregarItens reloads the items through the DAO, rebuilds the table model and sets which
 * controls are enabled. Most actions run inside executar, which shows a wait cursor and turns any
 * exception into an error dialog. The movimento and itens fields are shared by every handler and
 * by ItemTableModel, so each change to the stored data is followed by carregarItens to keep the
 * table, the border title and the buttons in step.
 */
package elleren.visao.estoque;

import ceresonemodel.cadastro.Pessoa;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.estoque.Estoque;
import ceresonemodel.estoque.Movimento;
import ceresonemodel.estoque.MovimentoItem_elleren;
import ceresonemodel.estoque.Produto;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.CampoMoeda;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import elleren.impressoes.GeradorImpressosPadroes;
import elleren.utils.Ajuda;
import elleren.utils.FrmPesquisar;
import elleren.visao.MenuApp2;

/**
 * Movimentos de estoque (tabela movimento) e seus itens (movimentacaoitem_elleren, por SubMovimentoItem).
 */
public class FrmMovimento extends JPanel {

    /**
     * Data access object from the MenuApp2 singleton; every read, write and balance update in this
     * panel goes through it.
     */
    private DAO_LAB dao;
    /**
     * Movement shown in the form. After setMovimento runs it is never null, because null is
     * replaced by a new Movimento. An id of 0 marks a movement not yet saved.
     */
    private Movimento movimento;
    /**
     * Item rows behind the table. ItemTableModel reads this field by row index, so the list must
     * be replaced before a new model is set, as carregarItens does.
     */
    private List<MovimentoItem_elleren> itens = new ArrayList<>();
    /**
     * Date editor, created in the constructor rather than in initComponents and placed inside
     * pnData.
     */
    private CampoData txtData;

    /**
     * Builds the layout, sets the icons and starts with a blank movement. An exception here is
     * shown in a dialog and leaves the panel only partly set up.
     */
    public FrmMovimento() {
        try {
            dao = MenuApp2.getInstance().getDAO_LAB();
            initComponents();
            btPesquisar.setIcon(MenuApp2.ICON_PESQUISA);
            btNovo.setIcon(MenuApp2.ICON_ARQUIVO_NOVO);
            btImprimir.setIcon(MenuApp2.ICON_IMPRIMIR);
            btAjuda.setIcon(MenuApp2.ICON_AJUDA);
            btCancelar.setIcon(MenuApp2.ICON_CANCEL);
            btOrigem.setIcon(MenuApp2.ICON_PESQUISA);
            btDestino.setIcon(MenuApp2.ICON_PESQUISA);
            btFornecedor.setIcon(MenuApp2.ICON_PESQUISA);
            btExcluir.setIcon(MenuApp2.ICON_EXCLUIR);
            btSalvar.setIcon(MenuApp2.ICON_SALVAR);
            btIncluirItem.setIcon(MenuApp2.ICON_INCLUIR);
            btExcluirItem.setIcon(MenuApp2.ICON_EXCLUIR);
            // pnData must already exist, so the date field is added after initComponents.
            txtData = new CampoData();
            pnData.add(txtData);
            // Single selection lets btExcluirItemActionPerformed treat getSelectedRow as the one
            // item to delete.
            tbl.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Must come last, since setMovimento touches txtData, the table and the buttons
            // created above.
            setMovimento(null);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Copies the movement into the header fields and shows null texts as empty strings. cbTipo is
     * set by index, so each tipo code must equal its position in Movimento.TIPOS. Excluir and
     * Imprimir are enabled only for a saved movement.
     */
    private void setMovimento(Movimento m) throws Exception {
        if (m == null) {
            m = new Movimento();
            m.setData(new Date());
        }
        movimento = m;
        txtNumero.setText(m.getId() == 0 ? "" : m.toString());
        cbTipo.setSelectedIndex(m.getTipo());
        txtData.setValor(m.getData());
        txtOrigem.setText(m.getView_estoque_origem_nome() == null ? "" : m.getView_estoque_origem_nome());
        txtDestino.setText(m.getView_estoque_destino_nome() == null ? "" : m.getView_estoque_destino_nome());
        txtFornecedor.setText(m.getView_fornecedor_nome() == null ? "" : m.getView_fornecedor_nome());
        txtNotaFiscal.setText(m.getNotafiscal() == null ? "" : m.getNotafiscal());
        txtObservacao.setText(m.getObservacao() == null ? "" : m.getObservacao());
        btExcluir.setEnabled(m.getId() != 0);
        btImprimir.setEnabled(m.getId() != 0);
        // Items are loaded last so that carregarItens sees the movimento assigned above.
        carregarItens();
    }

    /**
     * For an unsaved movement (id 0) no query is made and the list is empty. Otherwise it reads
     * the rows for this movement in its origem stock, ordered by id. For example, movement 15 with
     * origem 3 queries view_movimentacaoitem_elleren?movimento=eq.15&estoque=eq.3&order=id.
     */
    private void carregarItens() throws Exception {
        itens = movimento.getId() == 0 ? new ArrayList<>()
                : new ArrayList<>(Arrays.asList((MovimentoItem_elleren[]) dao.listObject(MovimentoItem_elleren[].class,
                        "view_movimentacaoitem_elleren?movimento=eq." + movimento.getId() + "&estoque=eq." + movimento.getOrigem() + "&order=id")));
        // A new model makes the table pick up the replaced itens list and its row count.
        tbl.setModel(new ItemTableModel());
        pnItens.setBorder(BorderFactory.createTitledBorder("Item(ns): " + itens.size()));
        // com itens lançados, tipo e estoques ficam fixos (os saldos dependem deles)
        cbTipo.setEnabled(itens.isEmpty());
        btOrigem.setEnabled(itens.isEmpty());
        // Destino can be picked only for a transfer and, like tipo and origem, only while the
        // movement has no items.
        btDestino.setEnabled(itens.isEmpty() && movimento.getTipo() == Movimento.TIPO_TRANSFERENCIA);
        // An item stores the movement id, so items can be added only after the movement is saved.
        btIncluirItem.setEnabled(movimento.getId() != 0);
        // Excluir item is enabled only when the list has a row to remove.
        btExcluirItem.setEnabled(!itens.isEmpty());
    }

    /**
     * Asks the DAO to recompute balances for the origem stock and then for the destino stock of
     * the current movement. It is called after a movement or an item is deleted.
     */
    private void atualizarSaldos() throws Exception {
        dao.fnc_atualizar_saldo(movimento.getOrigem());
        dao.fnc_atualizar_saldo(movimento.getDestino());
    }

    /**
     * Constraints for the cell at column x, row y, spanning largura columns. A positive peso
     * stretches the component horizontally and gives it that share of extra width. Zero keeps its
     * preferred size. Each cell is left aligned with a 2-pixel margin.
     */
    private GridBagConstraints gbc(int x, int y, int largura, double peso) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = x;
        gridBagConstraints.gridy = y;
        gridBagConstraints.gridwidth = largura;
        gridBagConstraints.fill = peso > 0 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = peso;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        return gridBagConstraints;
    }

    /**
     * Creates a button with the given label and attaches the listener.
     */
    private JButton botao(String texto, ActionListener acao) {
        JButton bt = new JButton(texto);
        bt.addActionListener(acao);
        return bt;
    }

    /**
     * Small square search button with no text; its icon is set in the constructor.
     */
    private JButton botaoPesquisa(ActionListener acao) {
        JButton bt = botao(null, acao);
        bt.setPreferredSize(new Dimension(22, 22));
        return bt;
    }

    /**
     * Creates every component and places them in three rows. The title and toolbar share the top
     * row. The movement header goes on row 1. The item table goes on row 2, which is the only row
     * that grows vertically.
     */
    private void initComponents() {
        lbTitulo = new JLabel();
        pnBotoes = new JPanel();
        cbPesquisa = new JComboBox<>(new String[]{"Numero/Ano", "Origem", "Destino", "Produto", "Fornecedor"});
        btPesquisar = botao("Pesquisar", evt -> btPesquisarActionPerformed());
        // Novo goes through executar because setMovimento can throw while reloading items.
        btNovo = botao("Novo", evt -> executar(() -> setMovimento(null)));
        // Prints the current movement together with the items loaded in itens.
        btImprimir = botao("Imprimir", evt -> executar(() -> GeradorImpressosPadroes.imprimirMovimentacao(itens, movimento)));
        btAjuda = botao("Ajuda", evt -> Ajuda.get(FrmMovimento.this));
        btCancelar = botao("Cancelar", evt -> MenuApp2.getInstance().closeTab());
        pnDados = new JPanel();
        txtNumero = new JTextField();
        // The selected index of this combo is used as the tipo code throughout the panel.
        cbTipo = new JComboBox<>(new DefaultComboBoxModel<>(Movimento.TIPOS));
        pnData = new JPanel();
        txtOrigem = new JTextField();
        btOrigem = botaoPesquisa(evt -> btOrigemActionPerformed());
        txtDestino = new JTextField();
        btDestino = botaoPesquisa(evt -> btDestinoActionPerformed());
        txtNotaFiscal = new JTextField();
        txtFornecedor = new JTextField();
        btFornecedor = botaoPesquisa(evt -> btFornecedorActionPerformed());
        txtObservacao = new JTextField();
        pnBotoesDados = new JPanel();
        btExcluir = botao("Excluir", evt -> btExcluirActionPerformed());
        btSalvar = botao("Salvar", evt -> btSalvarActionPerformed());
        pnItens = new JPanel();
        scroll = new JScrollPane();
        tbl = new JTable();
        pnBotoesItens = new JPanel();
        btIncluirItem = botao("Incluir item", evt -> btIncluirItemActionPerformed());
        btExcluirItem = botao("Excluir item", evt -> btExcluirItemActionPerformed());

        setLayout(new GridBagLayout());

        lbTitulo.setFont(new Font("Tahoma", 0, 18));
        lbTitulo.setText("Movimentação de Estoque");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 10);
        add(lbTitulo, gridBagConstraints);

        pnBotoes.add(new JLabel("Pesquisar por: "));
        pnBotoes.add(cbPesquisa);
        pnBotoes.add(btPesquisar);
        pnBotoes.add(btNovo);
        pnBotoes.add(btImprimir);
        pnBotoes.add(btAjuda);
        pnBotoes.add(btCancelar);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        add(pnBotoes, gridBagConstraints);

        pnDados.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Movimento:"));
        pnDados.setLayout(new GridBagLayout());
        pnDados.add(new JLabel("Número/Ano:"), gbc(0, 0, 1, 0));
        txtNumero.setEditable(false);
        pnDados.add(txtNumero, gbc(1, 0, 2, 1.0));
        pnDados.add(new JLabel("Tipo:"), gbc(3, 0, 1, 0));
        // Changing the tipo enables destino only for a transfer and only while cbTipo itself is
        // enabled, that is, while there are no items. This mirrors the rule in carregarItens.
        cbTipo.addActionListener(evt -> btDestino.setEnabled(cbTipo.isEnabled() && cbTipo.getSelectedIndex() == Movimento.TIPO_TRANSFERENCIA));
        pnDados.add(cbTipo, gbc(4, 0, 2, 1.0));
        pnDados.add(new JLabel("Data:"), gbc(0, 1, 1, 0));
        pnData.setLayout(new BorderLayout());
        pnDados.add(pnData, gbc(1, 1, 2, 0));
        pnDados.add(new JLabel("Nota fiscal:"), gbc(3, 1, 1, 0));
        pnDados.add(txtNotaFiscal, gbc(4, 1, 2, 1.0));
        pnDados.add(new JLabel("Estoque:"), gbc(0, 2, 1, 0));
        txtOrigem.setEditable(false);
        pnDados.add(txtOrigem, gbc(1, 2, 1, 1.0));
        pnDados.add(btOrigem, gbc(2, 2, 1, 0));
        pnDados.add(new JLabel("Destino:"), gbc(3, 2, 1, 0));
        txtDestino.setEditable(false);
        pnDados.add(txtDestino, gbc(4, 2, 1, 1.0));
        pnDados.add(btDestino, gbc(5, 2, 1, 0));
        pnDados.add(new JLabel("Fornecedor:"), gbc(0, 3, 1, 0));
        txtFornecedor.setEditable(false);
        pnDados.add(txtFornecedor, gbc(1, 3, 1, 1.0));
        pnDados.add(btFornecedor, gbc(2, 3, 1, 0));
        pnDados.add(new JLabel("Observação:"), gbc(3, 3, 1, 0));
        pnDados.add(txtObservacao, gbc(4, 3, 2, 1.0));
        pnBotoesDados.add(btExcluir);
        pnBotoesDados.add(btSalvar);
        // The Excluir and Salvar buttons get their own row across all six columns, aligned to the
        // right.
        gridBagConstraints = gbc(0, 4, 6, 0);
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        pnDados.add(pnBotoesDados, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        add(pnDados, gridBagConstraints);

        pnItens.setLayout(new BorderLayout());
        scroll.setViewportView(tbl);
        pnItens.add(scroll, BorderLayout.CENTER);
        pnBotoesItens.add(btIncluirItem);
        pnBotoesItens.add(btExcluirItem);
        pnItens.add(pnBotoesItens, BorderLayout.PAGE_END);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(pnItens, gridBagConstraints);
    }

    /**
     * Like Runnable but allowed to throw, so handlers can call the DAO directly inside executar.
     */
    private interface Acao {

        void run() throws Exception;
    }

    /**
     * Runs acao with a wait cursor and shows any exception's message in an error dialog. The
     * finally block restores the default cursor in every case, including an early return inside
     * acao.
     */
    private void executar(Acao acao) {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            acao.run();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * Numero/Ano uses its own lookup in FrmPesquisar, and every other choice passes the chosen
     * label to getMovimento. A null result leaves the form as it is.
     */
    private void btPesquisarActionPerformed() {
        executar(() -> {
            String selecionado = (String) cbPesquisa.getSelectedItem();
            Movimento m = selecionado.equals("Numero/Ano") ? FrmPesquisar.getMovimentoNumeroAno(selecionado)
                    : FrmPesquisar.getMovimento(selecionado);
            if (m != null) {
                setMovimento(m);
            }
        });
    }

    /**
     * Stores the chosen stock's id and name on movimento only. Nothing is written to the database
     * until Salvar.
     */
    private void btOrigemActionPerformed() {
        executar(() -> {
            Estoque e = FrmPesquisar.getEstoque();
            if (e != null) {
                movimento.setOrigem(e.getId());
                movimento.setView_estoque_origem_nome(e.getNome());
                txtOrigem.setText(e.getNome());
            }
        });
    }

    /**
     * Same as origem, but for the destination stock. The button is enabled only for transfers.
     */
    private void btDestinoActionPerformed() {
        executar(() -> {
            Estoque e = FrmPesquisar.getEstoque();
            if (e != null) {
                movimento.setDestino(e.getId());
                movimento.setView_estoque_destino_nome(e.getNome());
                txtDestino.setText(e.getNome());
            }
        });
    }

    /**
     * Stores the chosen supplier's id and name on movimento. It is saved with the next Salvar.
     */
    private void btFornecedorActionPerformed() {
        executar(() -> {
            Pessoa p = FrmPesquisar.getFornecedores();
            if (p != null) {
                movimento.setFornecedor(p.getId());
                movimento.setView_fornecedor_nome(p.getNome());
                txtFornecedor.setText(p.getNome());
            }
        });
    }

    /**
     * Checks the input, copies the form values into movimento, then inserts or updates it. Origem
     * is required, and a transfer needs a destino different from origem. A failed check shows a
     * warning and writes nothing.
     */
    private void btSalvarActionPerformed() {
        executar(() -> {
            int tipo = cbTipo.getSelectedIndex();
            if (movimento.getOrigem() == null) {
                JOptionPane.showMessageDialog(null, "Selecione o estoque!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // equals compares the boxed ids by value. For example, origem 3 with destino 3 is
            // rejected.
            if (tipo == Movimento.TIPO_TRANSFERENCIA && (movimento.getDestino() == null || movimento.getDestino().equals(movimento.getOrigem()))) {
                JOptionPane.showMessageDialog(null, "Selecione um estoque de destino diferente do de origem!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            movimento.setTipo(tipo);
            // A movement that is not a transfer keeps no destino, even if one was picked before
            // the tipo changed.
            if (tipo != Movimento.TIPO_TRANSFERENCIA) {
                movimento.setDestino(null);
            }
            // An empty date field saves the current date.
            movimento.setData(txtData.getValor() == null ? new Date() : txtData.getValor());
            movimento.setNotafiscal(txtNotaFiscal.getText().trim());
            movimento.setObservacao(txtObservacao.getText().trim());
            // A new movement takes its id from getSeq, its year from CampoData.getAno, the next
            // number for that year from getProximoNumero, and the logged-in user's login.
            if (movimento.getId() == 0) {
                movimento.setId(dao.getSeq());
                movimento.setAno(CampoData.getAno());
                movimento.setNumero(dao.getProximoNumero(movimento.getAno(), "movimento"));
                movimento.setUsuario(MenuApp2.getInstance().getUsuario().getLogin());
                // If the insert fails, the id goes back to 0 so the form still treats the movement
                // as unsaved and a retry takes a fresh id.
                try {
                    dao.includeObject(movimento, "movimento");
                } catch (Exception e) {
                    movimento.setId(0);
                    throw e;
                }
            } else {
                dao.updateObject(movimento, "movimento?id=eq." + movimento.getId());
            }
            // Reloads the row from view_movimento so the view-only names and numbers are filled.
            // Going through setMovimento also refreshes the item list and the button states.
            setMovimento(((Movimento[]) dao.listObject(Movimento[].class, "view_movimento?id=eq." + movimento.getId()))[0]);
            JOptionPane.showMessageDialog(null, "Movimento " + movimento + " salvo com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        });
    }

    /**
     * The confirmation runs outside executar, so no wait cursor is shown while the dialog is open.
     */
    private void btExcluirActionPerformed() {
        if (JOptionPane.showConfirmDialog(null, "Deseja excluir o movimento " + movimento + " e seus itens?", "Excluir",
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        executar(() -> {
            dao.excludeObject(movimento, "movimento?id=eq." + movimento.getId());
            // Balances are refreshed while movimento still holds the deleted movement's origem and
            // destino, before setMovimento replaces it with a blank one.
            atualizarSaldos();
            setMovimento(null);
        });
    }

    /**
     * Builds an item tied to this movement and the chosen product and passes it to
     * SubMovimentoItem.getItem. The list is then reloaded from the database, whatever getItem did.
     */
    private void btIncluirItemActionPerformed() {
        executar(() -> {
            Produto p = FrmPesquisar.getProduto();
            if (p == null) {
                return;
            }
            MovimentoItem_elleren item = new MovimentoItem_elleren();
            item.setMovimento(movimento.getId());
            item.setProduto(p.getId());
            item.setview_produto_nome(p.getNome());
            SubMovimentoItem.getItem(movimento, item);
            carregarItens();
        });
    }

    /**
     * The selected row index maps straight into itens because the model reads itens by the same
     * index.
     */
    private void btExcluirItemActionPerformed() {
        if (tbl.getSelectedRow() < 0) {
            JOptionPane.showMessageDialog(null, "Selecione um item!", "Atenção!", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The item is captured before the dialog, so the deletion below uses this row even if the
        // selection changes.
        MovimentoItem_elleren item = itens.get(tbl.getSelectedRow());
        if (JOptionPane.showConfirmDialog(null, "Deseja excluir o item " + item + "?", "Excluir",
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        executar(() -> {
            // For a transfer, the matching credit row in the destino stock is then found by
            // movement, destino, product, lote and quantidade. The lote filter uses is.null when
            // the item has none. Only the first match by id is deleted, so of two identical
            // credits only one is removed.
            dao.excludeObject(item, "movimentacaoitem_elleren?id=eq." + item.getId());
            if (movimento.getTipo() == Movimento.TIPO_TRANSFERENCIA) {
                // o crédito da transferência no estoque de destino
                MovimentoItem_elleren[] credito = (MovimentoItem_elleren[]) dao.listObject(MovimentoItem_elleren[].class,
                        "movimentacaoitem_elleren?movimento=eq." + movimento.getId() + "&estoque=eq." + movimento.getDestino()
                        + "&produto=eq." + item.getProduto() + "&lote=" + (item.getLote() == null ? "is.null" : "eq." + item.getLote())
                        + "&quantidade=eq." + item.getQuantidade() + "&order=id");
                if (credito.length > 0) {
                    dao.excludeObject(credito[0], "movimentacaoitem_elleren?id=eq." + credito[0].getId());
                }
            }
            // Balances are updated after both deletions so they reflect the removed debit and its
            // credit.
            atualizarSaldos();
            carregarItens();
        });
    }

    /**
     * Reads itens by row. Valor and Valor Total are formatted as money by CampoMoeda, and any
     * column index above 3 returns the total.
     */
    private class ItemTableModel extends AbstractTableModel {

        private final String[] colunas = {"Produto", "Lote", "Quantidade", "Valor", "Valor Total"};

        public Object getValueAt(int rowIndex, int columnIndex) {
            MovimentoItem_elleren i = itens.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return i.getview_produto_nome();
                case 1:
                    return i.getView_lote_serial();
                case 2:
                    return i.getQuantidade();
                case 3:
                    return CampoMoeda.floatToMoeda(i.getValor());
                default:
                    return CampoMoeda.floatToMoeda(i.getValortotal());
            }
        }

        public int getRowCount() {
            return itens.size();
        }

        public int getColumnCount() {
            return colunas.length;
        }

        @Override
        public String getColumnName(int column) {
            return colunas[column];
        }
    }

    // Variables declaration - do not modify
    private JButton btAjuda;
    private JButton btCancelar;
    private JButton btDestino;
    private JButton btExcluir;
    private JButton btExcluirItem;
    private JButton btFornecedor;
    private JButton btImprimir;
    private JButton btIncluirItem;
    private JButton btNovo;
    private JButton btOrigem;
    private JButton btPesquisar;
    private JButton btSalvar;
    private JComboBox<String> cbPesquisa;
    private JComboBox<String> cbTipo;
    private JLabel lbTitulo;
    private JPanel pnBotoes;
    private JPanel pnBotoesDados;
    private JPanel pnBotoesItens;
    private JPanel pnData;
    private JPanel pnDados;
    private JPanel pnItens;
    private JScrollPane scroll;
    private JTable tbl;
    private JTextField txtDestino;
    private JTextField txtFornecedor;
    private JTextField txtNotaFiscal;
    private JTextField txtNumero;
    private JTextField txtObservacao;
    private JTextField txtOrigem;
    // End of variables declaration
}

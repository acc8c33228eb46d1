/*
 * Modal, undecorated dialog that edits one stock movement item and saves it against its movement.
 * getItem builds the dialog: it loads the item's product through the DAO, fills the fields from
 * the item, then blocks on setVisible until a button disposes the dialog, and finally returns the
 * shared static item. When the quantity or unit value field loses focus, the read-only total is
 * recomputed. Save copies the fields back into the item, writes one or two rows depending on the
 * movement type and refreshes the affected stock balances. Cancel sets the item to null, so the
 * caller gets null back.
 */
package elleren.visao.estoque;

import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.estoque.Lote;
import ceresonemodel.estoque.Movimento;
import ceresonemodel.estoque.MovimentoItem_elleren;
import ceresonemodel.estoque.Produto;
import ceresonemodel.utils.CampoMoeda;
import ceresonemodel.utils.Estatistica;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import elleren.utils.FrmPesquisar;
import elleren.visao.MenuApp2;

public class SubMovimentoItem extends JDialog {

    private DAO_LAB dao;
    /**
     * Static, so every instance shares it; the constructor overwrites it through this.
     */
    private static Movimento movimento;
    /**
     * Static so getItem can still read it after the dialog is disposed; Save and Cancel both
     * change it.
     */
    private static MovimentoItem_elleren item;
    /**
     * Null means no lot. This object, not the text in txtLote, supplies the lot id and serial that
     * are saved.
     */
    private Lote lote;
    /**
     * Loaded in the constructor. Its isControladolote flag decides whether Save demands a lot and
     * whether the search button opens a lot search.
     */
    private Produto produto;
    /**
     * Built in the constructor rather than in initComponents, then placed inside the pnValor and
     * pnValorTotal holders.
     */
    private CampoMoeda txtValor;
    private CampoMoeda txtValorTotal;
    private JButton btCancelar;
    private JButton btLote;
    private JButton btNovoLote;
    private JButton btSalvar;
    private JLabel lbLote;
    private JLabel lbProduto;
    private JLabel lbQuantidade;
    private JLabel lbValor;
    private JLabel lbValorTotal;
    private JPanel pnBotoes;
    private JPanel pnEspacoEmBranco;
    private JPanel pnPrincipal;
    private JPanel pnValor;
    private JPanel pnValorTotal;
    private JTextField txtLote;
    private JTextField txtProduto;
    private JFormattedTextField txtQuantidade;

    /**
     * The order matters: dao must exist before the product query, and initComponents must create
     * the holder panels before the currency fields go into them. setModal comes before setVisible
     * so that getItem blocks.
     */
    public SubMovimentoItem(Movimento m, MovimentoItem_elleren mi) {
        try {
            dao = MenuApp2.getInstance().getDAO_LAB();
            setModal(true);
            initComponents();
            btSalvar.setIcon(MenuApp2.ICON_SALVAR);
            btCancelar.setIcon(MenuApp2.ICON_CANCEL);
            btNovoLote.setIcon(MenuApp2.ICON_INCLUIR);
            btLote.setIcon(MenuApp2.ICON_PESQUISA);
            txtValor = new CampoMoeda();
            txtValorTotal = new CampoMoeda();
            pnValor.add(txtValor);
            pnValorTotal.add(txtValorTotal);
            // Leaving either the value field or the quantity field recomputes the total, so the
            // total keeps up with edits without a button.
            txtValor.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evt) {
                    atualizaTotal();
                }
            });
            txtQuantidade.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evt) {
                    atualizaTotal();
                }
            });
            // The statics must be set before the product query, which reads the product id from
            // item.
            this.movimento = m;
            this.item = mi;
            List<Produto> prod = Arrays.asList((Produto[]) dao.listObject(Produto[].class, "produto?id=eq." + item.getProduto()));
            // With no matching row, a blank Produto is used, so its lot flag keeps the default of
            // that class.
            this.produto = prod.isEmpty() ? new Produto() : prod.get(0);
            // Runs last, after both the currency fields and the item are in place.
            atualizarInterface();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the item's stored values into the fields; only quantity and unit value stay editable.
     */
    private void atualizarInterface() {
        try {
            txtProduto.setText(item.getview_produto_nome());
            txtProduto.setEnabled(false);
            txtQuantidade.setText(String.valueOf(item.getQuantidade()));
            if (item.getLote() == null) {
                txtLote.setText("");
                txtLote.setEnabled(false);
            } else {
                // The lot is rebuilt from the item's id and serial without a DAO lookup, so Save
                // keeps the same lot unless the user picks another one.
                lote = new Lote();
                lote.setId(item.getLote());            
                lote.setSerial(item.getView_lote_serial());
                txtLote.setText(item.getView_lote_serial());
                // The field is disabled in both branches, so the lot can only change through the
                // search button.
                txtLote.setEnabled(false);
            }
            txtValor.setText(CampoMoeda.floatToMoeda(item.getValor()));  
            txtValorTotal.setText(CampoMoeda.floatToMoeda(item.getValortotal()));
            // The total is derived from quantity times value, so it is shown but never typed.
            txtValorTotal.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the field contents into the static item; Save calls it after assigning the new id.
     */
    public void setValores() {
        try {
            // A comma is accepted as the decimal separator: "2,5" becomes 2.5f. A parse failure is
            // caught below, so none of the later setters run.
            item.setQuantidade(Float.parseFloat(txtQuantidade.getText().trim().replace(",", ".")));
            // A null lot stores a null lot id and, further down, a null serial.
            item.setLote(lote == null ? null : lote.getId());
            item.setValor(txtValor.getValor());
            item.setValortotal(txtValorTotal.getValor());
            item.setView_lote_serial(lote == null ? null : lote.getSerial());
            item.setview_produto_nome(txtProduto.getText().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns once the modal dialog is disposed.
     */
    public static MovimentoItem_elleren getItem(Movimento movimento, MovimentoItem_elleren mi) {
        try {
            SubMovimentoItem frm = new SubMovimentoItem(movimento, mi);
            frm.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After Save this is the same object that was passed in, now carrying its new values;
        // after Cancel it is null.
        return item;
    }

    /**
     * Example: quantity "2,5" with value 4,10 gives 2.5 × 4.1 = 10.25, rounded to two decimals.
     * Non-numeric quantity text throws NumberFormatException here, uncaught.
     */
    private void atualizaTotal() {
        float quant = Float.parseFloat(txtQuantidade.getText().trim().replace(",", "."));
        float d = txtValor.getValor();
        txtValorTotal.setValor(Estatistica.arredondar(quant * d, 2));
    }

    /**
     * Grid rows on pnPrincipal: 0 product, 1 quantity, 2 lot, 3 value, 4 total, 5 empty filler, 6
     * buttons. Column 0 holds the labels.
     */
    private void initComponents() {
        pnPrincipal = new JPanel();
        lbValor = new JLabel();
        lbValorTotal = new JLabel();
        pnEspacoEmBranco = new JPanel();
        txtProduto = new JTextField();
        lbProduto = new JLabel();
        pnBotoes = new JPanel();
        btSalvar = new JButton();
        btCancelar = new JButton();
        lbQuantidade = new JLabel();
        lbLote = new JLabel();
        txtLote = new JTextField();
        btLote = new JButton();
        btNovoLote = new JButton();
        pnValor = new JPanel();
        pnValorTotal = new JPanel();
        txtQuantidade = new JFormattedTextField();
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // With no title bar, the Salvar and Cancelar buttons are the dialog's own ways of closing.
        setUndecorated(true);
        getContentPane().setLayout(new CardLayout());
        pnPrincipal.setBorder(BorderFactory.createTitledBorder("Cadastrar novo item"));
        pnPrincipal.setLayout(new GridBagLayout());
        lbValor.setText("Valor:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnPrincipal.add(lbValor, gridBagConstraints);
        lbValorTotal.setText("Valor Total:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnPrincipal.add(lbValorTotal, gridBagConstraints);
        // The filler row has weighty 1, so it soaks up extra height and pushes the button row to
        // the bottom.
        pnEspacoEmBranco.setMaximumSize(new Dimension(0, 0));
        pnEspacoEmBranco.setPreferredSize(new Dimension(0, 0));
        GroupLayout pnEspacoEmBrancoLayout = new GroupLayout(pnEspacoEmBranco);
        pnEspacoEmBranco.setLayout(pnEspacoEmBrancoLayout);
        pnEspacoEmBrancoLayout.setHorizontalGroup(
                pnEspacoEmBrancoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 485, Short.MAX_VALUE));
        pnEspacoEmBrancoLayout.setVerticalGroup(
                pnEspacoEmBrancoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 41, Short.MAX_VALUE));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnPrincipal.add(pnEspacoEmBranco, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnPrincipal.add(txtProduto, gridBagConstraints);
        lbProduto.setText("Produto:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnPrincipal.add(lbProduto, gridBagConstraints);
        pnBotoes.setLayout(new GridBagLayout());
        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnBotoes.add(btSalvar, gridBagConstraints);
        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnBotoes.add(btCancelar, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.weightx = 1.0;
        pnPrincipal.add(pnBotoes, gridBagConstraints);
        lbQuantidade.setText("Quantidade:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnPrincipal.add(lbQuantidade, gridBagConstraints);
        lbLote.setText("Lote:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnPrincipal.add(lbLote, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 1);
        // Lot row: the text field sits in column 1, the new-lot button in column 2 and the search
        // button in column 3.
        pnPrincipal.add(txtLote, gridBagConstraints);
        btLote.setPreferredSize(new Dimension(22, 22));
        btLote.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btLoteActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(4, 1, 4, 1);
        pnPrincipal.add(btLote, gridBagConstraints);
        btNovoLote.setPreferredSize(new Dimension(22, 22));
        btNovoLote.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btNovoLoteActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(4, 1, 4, 1);
        pnPrincipal.add(btNovoLote, gridBagConstraints);
        // These are empty BorderLayout holders, so the CampoMoeda added later in the constructor
        // fills the whole cell.
        pnValor.setPreferredSize(new Dimension(37, 22));
        pnValor.setLayout(new BorderLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnPrincipal.add(pnValor, gridBagConstraints);
        pnValorTotal.setPreferredSize(new Dimension(37, 22));
        pnValorTotal.setLayout(new BorderLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnPrincipal.add(pnValorTotal, gridBagConstraints);
        // A parseable default, so atualizaTotal works before atualizarInterface writes the item's
        // quantity.
        txtQuantidade.setText("0");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnPrincipal.add(txtQuantidade, gridBagConstraints);
        getContentPane().add(pnPrincipal, "card2");
        setSize(new Dimension(503, 252));
        setLocationRelativeTo(null);
    }

    /**
     * Nulling the shared item tells getItem's caller that nothing was saved; dispose ends the
     * modal wait.
     */
    private void btCancelarActionPerformed(ActionEvent evt) {
        item = null;
        dispose();
    }

    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            // Recomputes first, so the saved total matches the fields even if focus never left
            // them. A bad quantity throws into the catch below and shows its message.
            atualizaTotal();
            // Checks the text rather than lote. The dialog stays open so a lot can be chosen.
            if (produto.isControladolote() && txtLote.getText().trim().equals("")) {
                JOptionPane.showMessageDialog(null, "Selecione um lote!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // Every save takes a fresh sequence id, replacing whatever id the item had.
            item.setId(dao.getSeq());
            setValores();
            // Type 0 credits the origin stock.
            if (movimento.getTipo() == 0) {
                item.setCredito(true);
                item.setEstoque(movimento.getOrigem());
                dao.includeObject(item, "movimentacaoitem_elleren");
                dao.fnc_atualizar_saldo(movimento.getOrigem());
            } else if (movimento.getTipo() == 1 || movimento.getTipo() == 2) {
                item.setCredito(false);
                item.setEstoque(movimento.getOrigem());
                dao.includeObject(item, "movimentacaoitem_elleren");
                dao.fnc_atualizar_saldo(movimento.getOrigem());
            } else if (movimento.getTipo() == 3) {
                // transferência: débito na origem e crédito no destino
                item.setCredito(false);
                item.setEstoque(movimento.getOrigem());
                dao.includeObject(item, "movimentacaoitem_elleren");
                // The same object is inserted twice, so the debit row's id is kept before the id
                // is replaced.
                long debito = item.getId();
                try {
                    // A second sequence id keeps the credit row distinct from the debit row.
                    item.setId(dao.getSeq());
                    item.setCredito(true);
                    item.setEstoque(movimento.getDestino());
                    dao.includeObject(item, "movimentacaoitem_elleren");
                } catch (Exception e) {
                    // sem o crédito no destino, o débito na origem não fica
                    dao.excludeObject(item, "movimentacaoitem_elleren?id=eq." + debito);
                    // Rethrowing sends control to the outer catch, which shows the error and
                    // leaves the dialog open.
                    throw e;
                }
                // Balances are refreshed only once both rows exist. The item then holds the credit
                // row's values (destination, credit), and the caller receives those.
                dao.fnc_atualizar_saldo(movimento.getOrigem());
                dao.fnc_atualizar_saldo(movimento.getDestino());          
            }
            // Also reached for a type that matches no branch above, where no row was written.
            JOptionPane.showMessageDialog(null, "Registro alterado com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
            dispose();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including DAO errors, is shown to the user, and the dialog stays open
            // so they can retry or cancel.
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Opens the lot registration dialog for this product. It does not set lote, so a newly created
     * lot still has to be picked with the search button.
     */
    private void btNovoLoteActionPerformed(ActionEvent evt) {
        try {
            SubLote sl = new SubLote(produto);
            sl.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void btLoteActionPerformed(ActionEvent evt) {
        try {
            if (produto.isControladolote()) {
                // A non-null result replaces the lot and its serial text; the field is disabled,
                // so this is the only way it changes.
                lote = FrmPesquisar.getLote(produto);
                if (lote != null) {
                    txtLote.setText(String.valueOf(lote.getSerial()));
                }

            } else {
                // For a product without lot control, the lot stays empty, which Save accepts.
                JOptionPane.showMessageDialog(null, "Este produto não é controlado por lote.", "Atenção!", JOptionPane.WARNING_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

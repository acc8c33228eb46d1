/*
 * Lists the stock records and shows, for the chosen one, its balance per product and lot read from
 * view_saldo. Selecting a row in the left table calls setEstoque, which copies the record into the
 * form and reloads the balances. An unsaved record (id 0) gets no balance query. Save inserts or
 * updates, then reloads the whole list and shows the saved object again; delete removes the
 * record, reloads the list and resets the form. Both table models read the estoques and saldos
 * fields directly, so each load replaces a list before setting a new model.
 */
package elleren.visao.estoque;

import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.estoque.Estoque;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;

import elleren.utils.Ajuda;
import elleren.visao.MenuApp2;

/**
 * Estoques do laboratório (tabela estoque) e o saldo de cada produto/lote (view_saldo).
 */
public class FrmEstoque extends JPanel {

    /**
     * Assigned inside the constructor's try block, so a failure to obtain it is reported in a
     * dialog instead of escaping the constructor.
     */
    private DAO_LAB dao;
    private List<Estoque> estoques = new ArrayList<>();
    /**
     * Balance rows arrive as raw maps keyed by view column name; SaldoTableModel.campos lists the
     * keys it reads.
     */
    private List<Map> saldos = new ArrayList<>();
    /**
     * Record bound to the form; after setEstoque it is never null, and an id of 0 means not yet
     * stored.
     */
    private Estoque estoque;

    public FrmEstoque() {
        try {
            dao = MenuApp2.getInstance().getDAO_LAB();
            initComponents();
            btIncluir.setIcon(MenuApp2.ICON_INCLUIR);
            btSalvar.setIcon(MenuApp2.ICON_SALVAR);
            btExcluir.setIcon(MenuApp2.ICON_EXCLUIR);
            btAjuda.setIcon(MenuApp2.ICON_AJUDA);
            btCancelar.setIcon(MenuApp2.ICON_CANCEL);
            // Single selection makes getSelectedRow name exactly the record to edit.
            tblEstoque.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tblEstoque.getSelectionModel().addListSelectionListener((ListSelectionEvent evt) -> {
                // Adjusting events during a drag are skipped. A row of -1 is also skipped; it
                // appears when the model is replaced or Incluir clears the selection, so those
                // events do not reload the form.
                if (!evt.getValueIsAdjusting() && tblEstoque.getSelectedRow() >= 0) {
                    setEstoque(estoques.get(tblEstoque.getSelectedRow()));
                }
            });
            // The list loads first, then the form starts as a blank new record with an empty
            // balance table.
            carregarEstoques();
            setEstoque(null);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Loads every stock record ordered by name, with no filter. Errors propagate to the caller,
     * which shows them. Setting the new model clears the table selection.
     */
    private void carregarEstoques() throws Exception {
        estoques = new ArrayList<>(Arrays.asList((Estoque[]) dao.listObject(Estoque[].class, "estoque?order=nome")));
        tblEstoque.setModel(new EstoqueTableModel());
        pnLista.setBorder(BorderFactory.createTitledBorder("Estoque(s): " + estoques.size()));
    }

    /**
     * A null argument stands for a new blank record, and null name or description show as empty
     * text. Errors from the balance load are shown here, so the selection listener and the button
     * handlers need no handling of their own.
     */
    private void setEstoque(Estoque e) {
        try {
            estoque = e == null ? new Estoque() : e;
            txtNome.setText(estoque.getNome() == null ? "" : estoque.getNome());
            txtDescricao.setText(estoque.getDescricao() == null ? "" : estoque.getDescricao());
            btExcluir.setEnabled(estoque.getId() != 0);
            carregarSaldos();
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, ex.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * An unsaved record gets an empty list without a server call. For id 42 the request is
     * "view_saldo?estoque=eq.42&order=view_produto_nome,view_lote_serial", sorted by product name
     * and then lot serial.
     */
    private void carregarSaldos() throws Exception {
        saldos = estoque.getId() == 0 ? new ArrayList<>()
                : new ArrayList<>(Arrays.asList((HashMap[]) dao.listObject(HashMap[].class,
                        "view_saldo?estoque=eq." + estoque.getId() + "&order=view_produto_nome,view_lote_serial")));
        tblSaldo.setModel(new SaldoTableModel());
        pnSaldo.setBorder(BorderFactory.createTitledBorder("Saldo(s): " + saldos.size()));
    }

    /**
     * Builds the title and button strip on row 0, then a split pane below spanning both columns:
     * the stock list on the left, and on the right the form with its balance table filling the
     * remaining height.
     */
    private void initComponents() {
        lbTitulo = new JLabel();
        pnBotoes = new JPanel();
        btIncluir = new JButton();
        btAjuda = new JButton();
        btCancelar = new JButton();
        split = new JSplitPane();
        pnLista = new JPanel();
        scrollEstoque = new JScrollPane();
        tblEstoque = new JTable();
        pnDados = new JPanel();
        lbNome = new JLabel();
        txtNome = new JTextField();
        lbDescricao = new JLabel();
        txtDescricao = new JTextField();
        pnBotoesDados = new JPanel();
        btExcluir = new JButton();
        btSalvar = new JButton();
        pnSaldo = new JPanel();
        scrollSaldo = new JScrollPane();
        tblSaldo = new JTable();

        setLayout(new GridBagLayout());

        lbTitulo.setFont(new Font("Tahoma", 0, 18));
        lbTitulo.setText("Estoques");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lbTitulo, gridBagConstraints);

        pnBotoes.setLayout(new GridLayout(1, 0));
        btIncluir.setText("Incluir");
        btIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btIncluirActionPerformed(evt);
            }
        });
        pnBotoes.add(btIncluir);
        btAjuda.setText("Ajuda");
        btAjuda.setToolTipText("Clique para acessar ajuda sobre a tela.");
        btAjuda.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Ajuda.get(FrmEstoque.this);
            }
        });
        pnBotoes.add(btAjuda);
        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                MenuApp2.getInstance().closeTab();
            }
        });
        pnBotoes.add(btCancelar);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        add(pnBotoes, gridBagConstraints);

        // Left pane starts 350 pixels wide; the one-touch arrows let the user collapse either
        // side.
        split.setDividerLocation(350);
        split.setDividerSize(8);
        split.setOneTouchExpandable(true);

        pnLista.setLayout(new BorderLayout());
        scrollEstoque.setViewportView(tblEstoque);
        pnLista.add(scrollEstoque, BorderLayout.CENTER);
        split.setLeftComponent(pnLista);

        pnDados.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Dados:"));
        pnDados.setLayout(new GridBagLayout());
        lbNome.setText("Nome:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(lbNome, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(txtNome, gridBagConstraints);
        lbDescricao.setText("Descrição:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(lbDescricao, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(txtDescricao, gridBagConstraints);

        btExcluir.setText("Excluir");
        btExcluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btExcluirActionPerformed(evt);
            }
        });
        pnBotoesDados.add(btExcluir);
        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        pnBotoesDados.add(btSalvar);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        pnDados.add(pnBotoesDados, gridBagConstraints);

        pnSaldo.setLayout(new BorderLayout());
        scrollSaldo.setViewportView(tblSaldo);
        pnSaldo.add(scrollSaldo, BorderLayout.CENTER);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(pnSaldo, gridBagConstraints);
        split.setRightComponent(pnDados);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(split, gridBagConstraints);
    }

    private void btIncluirActionPerformed(ActionEvent evt) {
        // Clearing the selection first fires a -1 event that the listener ignores, so only the
        // following setEstoque(null) resets the form and empties the balances.
        tblEstoque.clearSelection();
        setEstoque(null);
        txtNome.requestFocus();
    }

    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // An empty name stops the save before anything is copied; finally still restores the
            // cursor.
            if (txtNome.getText().trim().isEmpty()) {
                JOptionPane.showMessageDialog(null, "Informe o nome do estoque!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            estoque.setNome(txtNome.getText().trim());
            estoque.setDescricao(txtDescricao.getText().trim());
            if (estoque.getId() == 0) {
                // A new id is drawn from the sequence before the insert; if the insert fails it is
                // set back to 0 so the record stays new.
                estoque.setId(dao.getSeq());
                try {
                    dao.includeObject(estoque, "estoque");
                } catch (Exception e) {
                    estoque.setId(0);
                    throw e;
                }
            } else {
                dao.updateObject(estoque, "estoque?id=eq." + estoque.getId());
            }
            // carregarEstoques replaces the list with fresh objects from the server, so the saved
            // instance is kept here to show it again and reload its balances; the table selection
            // is not restored.
            Estoque salvo = estoque;
            carregarEstoques();
            setEstoque(salvo);
            JOptionPane.showMessageDialog(null, "Informações alteradas com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * Asks for confirmation with the stock name, deletes by id, reloads the list and resets the
     * form to a new record. A cancelled prompt changes nothing.
     */
    private void btExcluirActionPerformed(ActionEvent evt) {
        try {
            if (JOptionPane.showConfirmDialog(null, "Deseja excluir o estoque " + estoque.getNome() + "?", "Excluir",
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            dao.excludeObject(estoque, "estoque?id=eq." + estoque.getId());
            carregarEstoques();
            setEstoque(null);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Two columns: the name at index 0 and the description for any other index, with headers taken
     * from colunas.
     */
    private class EstoqueTableModel extends AbstractTableModel {

        private final String[] colunas = {"Estoque", "Descrição"};

        public Object getValueAt(int rowIndex, int columnIndex) {
            Estoque e = estoques.get(rowIndex);
            return columnIndex == 0 ? e.getNome() : e.getDescricao();
        }

        public int getRowCount() {
            return estoques.size();
        }

        public int getColumnCount() {
            return colunas.length;
        }

        @Override
        public String getColumnName(int column) {
            return colunas[column];
        }
    }

    /**
     * Column i shows the map value under campos[i], so colunas and campos must stay the same
     * length and order; a key absent from a row shows an empty cell because HashMap.get returns
     * null.
     */
    private class SaldoTableModel extends AbstractTableModel {

        private final String[] colunas = {"Produto", "Lote", "Quantidade"};
        private final String[] campos = {"view_produto_nome", "view_lote_serial", "quantidade"};

        public Object getValueAt(int rowIndex, int columnIndex) {
            return saldos.get(rowIndex).get(campos[columnIndex]);
        }

        public int getRowCount() {
            return saldos.size();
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
    private JButton btExcluir;
    private JButton btIncluir;
    private JButton btSalvar;
    private JLabel lbDescricao;
    private JLabel lbNome;
    private JLabel lbTitulo;
    private JPanel pnBotoes;
    private JPanel pnBotoesDados;
    private JPanel pnDados;
    private JPanel pnLista;
    private JPanel pnSaldo;
    private JScrollPane scrollEstoque;
    private JScrollPane scrollSaldo;
    /**
     * Selection here drives setEstoque through the listener added in the constructor.
     */
    private JTable tblEstoque;
    /**
     * Read-only display of the saldos rows for the current record.
     */
    private JTable tblSaldo;
    private JSplitPane split;
    private JTextField txtNome;
    private JTextField txtDescricao;
    // End of variables declaration
}

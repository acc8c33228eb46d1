/*
 * Modal dialog that lists the batches (lote rows) of one product in a table and edits one batch at
 * a time in the serial and expiry fields below the table. The field lote always holds the batch in
 * the form. A new Lote with id 0 stands for an unsaved record, while a row picked in the table
 * puts that list element itself into the form. Saving or deleting writes through the DAO, then
 * reloads the list from the database and resets the form to a new empty batch, so after each
 * change the table shows what was stored.
 */
package elleren.visao.estoque;

import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.estoque.Lote;
import ceresonemodel.estoque.Produto;
import ceresonemodel.utils.CampoData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;

import elleren.visao.MenuApp2;

/**
 * Lotes de um produto (tabela lote): inclui, altera e exclui.
 */
public class SubLote extends JDialog {

    /**
     * Taken from the application singleton in the constructor; every query and write in this
     * dialog goes through it.
     */
    private DAO_LAB dao;
    private Produto produto;
    /**
     * Batch bound to the form; an id of 0 means it has not been stored yet, which is what makes a
     * save insert instead of update.
     */
    private Lote lote;
    /**
     * Rows of the table in display order; the table model and the selection listener both index
     * straight into this list, so table row n is lotes.get(n).
     */
    private List<Lote> lotes = new ArrayList<>();
    /**
     * Created in the constructor rather than in initComponents, so it exists only once the
     * constructor has added it to pnValidade.
     */
    private CampoData txtValidade;

    public SubLote(Produto produto) {
        try {
            // Any failure during setup, including the first database load, is caught below and
            // shown in an error dialog.
            dao = MenuApp2.getInstance().getDAO_LAB();
            this.produto = produto;
            // Modal, so the code that shows this dialog waits until it is closed.
            setModal(true);
            initComponents();
            btNovo.setIcon(MenuApp2.ICON_INCLUIR);
            btSalvar.setIcon(MenuApp2.ICON_SALVAR);
            btExcluir.setIcon(MenuApp2.ICON_EXCLUIR);
            btFechar.setIcon(MenuApp2.ICON_CANCEL);
            // Must come after initComponents, because pnValidade is created there.
            txtValidade = new CampoData();
            pnValidade.add(txtValidade);
            pnPrincipal.setBorder(BorderFactory.createTitledBorder("Lotes do produto: " + produto.getNome()));
            tbl.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // With single selection and this listener, a click loads exactly one batch.
            // getValueIsAdjusting filters the intermediate events of a drag, and the index check
            // skips the -1 reported when the selection is cleared.
            tbl.getSelectionModel().addListSelectionListener((ListSelectionEvent evt) -> {
                if (!evt.getValueIsAdjusting() && tbl.getSelectedRow() >= 0) {
                    setLote(lotes.get(tbl.getSelectedRow()));
                }
            });
            // Loads the table first, then starts the form on an empty new batch.
            carregarLotes();
            setLote(new Lote());
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Fetches the product's batches ordered by serial; for a product with id 12 the query is
     * lote?produto=eq.12&order=serial. Copying into an ArrayList gives a list of its own, and a
     * fresh model is installed so the table redraws from the replaced list.
     */
    private void carregarLotes() throws Exception {
        lotes = new ArrayList<>(Arrays.asList((Lote[]) dao.listObject(Lote[].class, "lote?produto=eq." + produto.getId() + "&order=serial")));
        tbl.setModel(new LoteTableModel());
    }

    /**
     * Copies the batch into the form, showing a null serial as an empty field. Excluir is enabled
     * only for a stored batch (id not 0), so delete is never offered for an unsaved one.
     */
    private void setLote(Lote l) {
        lote = l;
        txtSerial.setText(l.getSerial() == null ? "" : l.getSerial());
        txtValidade.setValor(l.getValidade());
        btExcluir.setEnabled(l.getId() != 0);
    }

    private void initComponents() {
        pnPrincipal = new JPanel();
        scroll = new JScrollPane();
        tbl = new JTable();
        lbSerial = new JLabel();
        txtSerial = new JTextField();
        lbValidade = new JLabel();
        pnValidade = new JPanel();
        pnBotoes = new JPanel();
        btNovo = new JButton();
        btSalvar = new JButton();
        btExcluir = new JButton();
        btFechar = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Lotes");
        getContentPane().setLayout(new BorderLayout());
        pnPrincipal.setLayout(new GridBagLayout());

        // The table spans both grid columns and takes all the spare width and height, so resizing
        // the dialog grows only the list.
        scroll.setViewportView(tbl);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnPrincipal.add(scroll, gridBagConstraints);

        lbSerial.setText("Serial:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnPrincipal.add(lbSerial, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnPrincipal.add(txtSerial, gridBagConstraints);

        lbValidade.setText("Validade:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnPrincipal.add(lbValidade, gridBagConstraints);
        pnValidade.setLayout(new BorderLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnPrincipal.add(pnValidade, gridBagConstraints);

        btNovo.setText("Novo");
        // Novo clears the table selection before resetting the form, so clicking the same row
        // again later still fires a selection change.
        btNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tbl.clearSelection();
                setLote(new Lote());
            }
        });
        pnBotoes.add(btNovo);
        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        pnBotoes.add(btSalvar);
        btExcluir.setText("Excluir");
        btExcluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btExcluirActionPerformed(evt);
            }
        });
        pnBotoes.add(btExcluir);
        btFechar.setText("Fechar");
        btFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        pnBotoes.add(btFechar);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        pnPrincipal.add(pnBotoes, gridBagConstraints);

        getContentPane().add(pnPrincipal, BorderLayout.CENTER);
        setSize(new Dimension(503, 360));
        setLocationRelativeTo(null);
    }

    /**
     * Requires a non-blank serial and stores it trimmed. A new batch draws its id from
     * dao.getSeq() before the insert, while an existing one is updated through an id filter.
     * Afterwards the list is reloaded and the form is reset to a new batch.
     */
    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            if (txtSerial.getText().trim().isEmpty()) {
                JOptionPane.showMessageDialog(null, "Informe o serial do lote!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            lote.setProduto(produto.getId());
            lote.setSerial(txtSerial.getText().trim());
            lote.setValidade(txtValidade.getValor());
            if (lote.getId() == 0) {
                lote.setId(dao.getSeq());
                try {
                    dao.includeObject(lote, "lote");
                } catch (Exception e) {
                    lote.setId(0);
                    throw e;
                }
            } else {
                dao.updateObject(lote, "lote?id=eq." + lote.getId());
            }
            // Reloads before resetting, so the new or changed serial shows up in its sorted place
            // and the form returns to new mode.
            carregarLotes();
            setLote(new Lote());
            JOptionPane.showMessageDialog(null, "Lote salvo com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Asks for confirmation naming the serial; any answer other than Yes, including closing the
     * prompt, aborts. Only reachable for stored batches, because setLote disables the button
     * otherwise.
     */
    private void btExcluirActionPerformed(ActionEvent evt) {
        try {
            if (JOptionPane.showConfirmDialog(null, "Deseja excluir o lote " + lote.getSerial() + "?", "Excluir",
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            dao.excludeObject(lote, "lote?id=eq." + lote.getId());
            carregarLotes();
            setLote(new Lote());
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Read-only two-column view over lotes that shows the serial as stored and the expiry date as
     * text from CampoData.dataToString. It reads the outer field on every call, so it always
     * follows the current list.
     */
    private class LoteTableModel extends AbstractTableModel {

        private final String[] colunas = {"Serial", "Validade"};

        public Object getValueAt(int rowIndex, int columnIndex) {
            Lote l = lotes.get(rowIndex);
            return columnIndex == 0 ? l.getSerial() : CampoData.dataToString(l.getValidade());
        }

        public int getRowCount() {
            return lotes.size();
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
    private JButton btExcluir;
    private JButton btFechar;
    private JButton btNovo;
    private JButton btSalvar;
    private JLabel lbSerial;
    private JLabel lbValidade;
    private JPanel pnBotoes;
    private JPanel pnPrincipal;
    private JPanel pnValidade;
    private JScrollPane scroll;
    private JTable tbl;
    private JTextField txtSerial;
    // End of variables declaration
}

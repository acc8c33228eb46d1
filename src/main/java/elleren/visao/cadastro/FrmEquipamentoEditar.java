/*
 * Form for creating or editing one equipment record in the equipamento table, opened as a tab. The
 * constructor copies the given Equipamento into five text fields and treats a null argument as a
 * new record. An id of 0 marks a record not yet stored, and it decides both the Excluir button
 * state and whether Salvar inserts or updates. Saving copies the trimmed fields back into the same
 * object, so after the first insert the object carries its new id and later saves update that row.
 * Excluir deletes the row and closes the tab; Cancelar closes it without saving.
 */
package elleren.visao.cadastro;

import ceresonemodel.cadastro.Equipamento;
import ceresonemodel.dao.DAO_LAB;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import elleren.utils.Ajuda;
import elleren.visao.MenuApp2;

/** Inclusão/edição de um equipamento (tabela equipamento), aberta como aba por FrmEquipamento. */
public class FrmEquipamentoEditar extends JPanel {

    /**
     * DAO for the laboratory database, taken from the menu singleton when the panel is created.
     */
    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    /**
     * Never null after the constructor; this is the object the form shows and saves.
     */
    private Equipamento equipamento;

    public FrmEquipamentoEditar(Equipamento equipamento) {
        initComponents();
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        btExcluir.setIcon(MenuApp2.ICON_EXCLUIR);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        // A null argument becomes a fresh Equipamento, whose id 0 later selects the insert path.
        this.equipamento = equipamento == null ? new Equipamento() : equipamento;
        txtNome.setText(this.equipamento.getNome());
        txtIdentificacao.setText(this.equipamento.getIdentificacao());
        txtMarca.setText(this.equipamento.getMarca());
        txtModelo.setText(this.equipamento.getModelo());
        txtFabricante.setText(this.equipamento.getFabricante());
        // Deleting only makes sense for a stored row, so the button starts disabled when the id is
        // 0.
        btExcluir.setEnabled(this.equipamento.getId() != 0);
    }

    private void initComponents() {
        jLabel5 = new JLabel();
        pnDados = new JPanel();
        jLabel1 = new JLabel();
        txtNome = new JTextField();
        jLabel2 = new JLabel();
        txtIdentificacao = new JTextField();
        jLabel3 = new JLabel();
        txtMarca = new JTextField();
        jLabel4 = new JLabel();
        txtModelo = new JTextField();
        jLabel6 = new JLabel();
        txtFabricante = new JTextField();
        pnbt = new JPanel();
        btSalvar = new JButton();
        btExcluir = new JButton();
        btAjuda = new JButton();
        btCancelar = new JButton();

        setLayout(new GridBagLayout());

        jLabel5.setFont(new Font("Tahoma", 0, 18));
        jLabel5.setText("Cadastro de Equipamento");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 10);
        add(jLabel5, gridBagConstraints);

        pnDados.setBorder(BorderFactory.createTitledBorder("Dados do equipamento"));
        pnDados.setLayout(new GridBagLayout());

        // labels, textos and campos are parallel arrays: entry i becomes row i, with a
        // right-aligned label in column 0 and a stretching field in column 1.
        JLabel[] labels = {jLabel1, jLabel2, jLabel3, jLabel4, jLabel6};
        String[] textos = {"Nome:", "Identificação:", "Marca:", "Modelo:", "Fabricante:"};
        JTextField[] campos = {txtNome, txtIdentificacao, txtMarca, txtModelo, txtFabricante};
        for (int i = 0; i < campos.length; i++) {
            labels[i].setText(textos[i]);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            gridBagConstraints.anchor = GridBagConstraints.LINE_END;
            gridBagConstraints.insets = new Insets(2, 2, 2, 2);
            pnDados.add(labels[i], gridBagConstraints);

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = i;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.insets = new Insets(2, 2, 2, 2);
            pnDados.add(campos[i], gridBagConstraints);
        }

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 4, 2, 4);
        // Weight 1.0 in both directions lets the data panel take the extra space, anchored to the
        // top.
        add(pnDados, gridBagConstraints);

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        pnbt.add(btSalvar);

        btExcluir.setText("Excluir");
        btExcluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btExcluirActionPerformed(evt);
            }
        });
        pnbt.add(btExcluir);

        btAjuda.setText("Ajuda");
        btAjuda.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Ajuda.get(FrmEquipamentoEditar.this);
            }
        });
        pnbt.add(btAjuda);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                MenuApp2.getInstance().closeTab();
            }
        });
        pnbt.add(btCancelar);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        add(pnbt, gridBagConstraints);
    }

    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            // Set before validation; the finally block resets it even on the early return.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Only the name is required. A blank or whitespace-only name stops the save before the
            // object is touched.
            if (txtNome.getText().trim().equals("")) {
                // A null parent centers the dialogs on the screen rather than over the tab.
                JOptionPane.showMessageDialog(null, "Nome inválido!", "Atenção!", JOptionPane.ERROR_MESSAGE);
                return;
            }
            equipamento.setNome(txtNome.getText().trim());
            equipamento.setIdentificacao(txtIdentificacao.getText().trim());
            equipamento.setMarca(txtMarca.getText().trim());
            equipamento.setModelo(txtModelo.getText().trim());
            equipamento.setFabricante(txtFabricante.getText().trim());
            // An id of 0 means the record is not stored yet. A sequence value is fetched and
            // assigned before the insert, so the object already carries its key.
            if (equipamento.getId() == 0) {
                equipamento.setId(dao.getSeq());
                try {
                    dao.includeObject(equipamento, "equipamento");
                } catch (Exception e) {
                    // Puts the id back to 0 when the insert fails. The next click then tries an
                    // insert again instead of updating a row that was never created, and the
                    // exception is rethrown to the outer handler.
                    equipamento.setId(0);
                    throw e;
                }
            } else {
                // The update is addressed by a filter path that selects the row by its id.
                dao.updateObject(equipamento, "equipamento?id=eq." + equipamento.getId());
            }
            // After either path the record exists, so deleting becomes available.
            btExcluir.setEnabled(true);
            JOptionPane.showMessageDialog(null, "Registro salvo com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    private void btExcluirActionPerformed(ActionEvent evt) {
        try {
            // Any answer other than Yes, including closing the dialog, cancels. The prompt uses
            // equipamento's string form.
            if (JOptionPane.showConfirmDialog(null, "Excluir o equipamento " + equipamento + "?", "Atenção!",
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            // The tab closes only after the delete returns. If an exception occurs, the tab stays
            // open and the error is shown.
            dao.excludeObject(equipamento, "equipamento?id=eq." + equipamento.getId());
            MenuApp2.getInstance().closeTab();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    // Variables declaration - do not modify
    private JButton btAjuda;
    private JButton btCancelar;
    private JButton btExcluir;
    private JButton btSalvar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel pnDados;
    private JPanel pnbt;
    private JTextField txtFabricante;
    private JTextField txtIdentificacao;
    private JTextField txtMarca;
    private JTextField txtModelo;
    private JTextField txtNome;
    // End of variables declaration
}

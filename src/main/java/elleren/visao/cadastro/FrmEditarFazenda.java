/*
 * Modal dialog that edits one farm belonging to a person and, once the farm has been saved, its
 * plots. The constructor copies the farm, or a fresh one owned by the person, into the text fields
 * and loads the plots. Salvar copies the fields back and inserts or updates the farm row. Each
 * plot action writes straight to the talhao table and then reloads the list through
 * atualizarTalhoes. An id of 0 marks a farm not yet stored, and it blocks plot editing until the
 * first save; the plots table reads the shared talhoes list by row index.
 */
package elleren.visao.cadastro;

import ceresonemodel.base.Cidade;
import ceresonemodel.cadastro.Fazenda;
import ceresonemodel.cadastro.Pessoa;
import ceresonemodel.cadastro.Talhao;
import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_LAB;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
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
import javax.swing.table.AbstractTableModel;

import elleren.ElleRen;
import elleren.ParametrosCeres2;
import elleren.utils.FrmPesquisarCidade;
import elleren.visao.MenuApp2;

/** Inclusão/edição de uma fazenda de uma pessoa (tabela fazenda) e dos seus talhões (tabela talhao), em caixa de diálogo. */
public class FrmEditarFazenda extends JDialog {

    /**
     * Data access for the farm and plot tables, taken from the main window so this dialog uses the
     * same instance as the rest of the application.
     */
    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    /**
     * Used only to turn the stored city id into a label; when no shared instance exists it builds
     * a new DAO_CERES on ElleRen.IP.
     */
    private DAO_CERES dao_ceres = ElleRen.DAO_CERES_ != null ? ElleRen.DAO_CERES_ : new DAO_CERES(ElleRen.IP);
    /**
     * Record being edited; it is not null after the constructor, and its id stays 0 until the
     * first successful insert.
     */
    private Fazenda fazenda;
    /**
     * Owner of the farm: its id becomes the farm's pessoa column on save, and its country limits
     * the city search and fills the farm's country when none was chosen.
     */
    private Pessoa pessoa;
    /**
     * Backing list for the plots table. Table row n is element n of this list, so after each
     * change the list is replaced and the model rebuilt.
     */
    private List<Talhao> talhoes = new ArrayList<>();

    public FrmEditarFazenda(Fazenda fazenda, Pessoa pessoa) {
        super(MenuApp2.getInstance(), "Fazenda de " + pessoa.getNome(), true);
        initComponents();
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btIncluirTalhao.setIcon(MenuApp2.ICON_INCLUIR);
        btEditarTalhao.setIcon(MenuApp2.ICON_EDITAR);
        btExcluirTalhao.setIcon(MenuApp2.ICON_EXCLUIR);
        tblTalhoes.setRowHeight(ParametrosCeres2.getRowHeight());
        this.pessoa = pessoa;
        this.fazenda = fazenda;
        // A null farm means inclusion: the new record starts with the owner's name as proprietor,
        // and its id is left as the new object has it.
        if (this.fazenda == null) {
            this.fazenda = new Fazenda();
            this.fazenda.setProprietario(pessoa.getNome());
        }
        try {
            txtNome.setText(this.fazenda.getNome());
            txtProprietario.setText(this.fazenda.getProprietario());
            txtArea.setText(String.valueOf(this.fazenda.getArea()));
            txtMatricula.setText(this.fazenda.getMatricula());
            txtCod1.setText(this.fazenda.getCod1());
            txtCod2.setText(this.fazenda.getCod2());
            txtEndereco.setText(this.fazenda.getEndereco());
            txtNumero.setText(this.fazenda.getNumero());
            txtComplemento.setText(this.fazenda.getComplemento());
            txtBairro.setText(this.fazenda.getBairro());
            txtCEP.setText(this.fazenda.getCep());
            // The farm stores only the city id; Cidade.get looks it up through dao_ceres, and a
            // null result leaves the field blank.
            Cidade cidade = Cidade.get(this.fazenda.getCidade(), dao_ceres);
            txtCidade.setText(cidade == null ? "" : cidade.label());
            atualizarTalhoes();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
        setSize(new Dimension(700, 600));
        setLocationRelativeTo(MenuApp2.getInstance());
    }

    /**
     * Reloads the saved farm's plots ordered by name, using the filter fazenda=eq.<id>. For an
     * unsaved farm (id 0) the current list is kept, which at that point is the empty initial list.
     * The table gets a new model in both cases so it rereads the list.
     */
    private void atualizarTalhoes() throws Exception {
        if (fazenda.getId() != 0) {
            talhoes = new ArrayList<>(Arrays.asList(dao.listObject(Talhao[].class, "talhao?fazenda=eq." + fazenda.getId() + "&order=nome")));
        }
        tblTalhoes.setModel(new TalhoesTableModel());
    }

    private void initComponents() {
        pnDados = new JPanel();
        txtNome = new JTextField();
        txtProprietario = new JTextField();
        txtArea = new JTextField();
        txtMatricula = new JTextField();
        txtCod1 = new JTextField();
        txtCod2 = new JTextField();
        txtEndereco = new JTextField();
        txtNumero = new JTextField();
        txtComplemento = new JTextField();
        txtBairro = new JTextField();
        txtCEP = new JTextField();
        txtCidade = new JTextField();
        btCidade = new JButton();
        pnTalhoes = new JPanel();
        scroll = new JScrollPane();
        tblTalhoes = new JTable();
        pnbtTalhao = new JPanel();
        btIncluirTalhao = new JButton();
        btEditarTalhao = new JButton();
        btExcluirTalhao = new JButton();
        pnbt = new JPanel();
        btSalvar = new JButton();
        btCancelar = new JButton();

        getContentPane().setLayout(new BorderLayout());

        pnDados.setBorder(BorderFactory.createTitledBorder("Fazenda"));
        pnDados.setLayout(new GridBagLayout());
        // Labels and fields are paired by index, so both arrays must keep the same order and
        // length.
        String[] textos = {"Nome:", "Proprietário:", "Área (ha):", "Matrícula:", "CPF/CNPJ:", "IE:", "Endereço:", "Número:",
            "Complemento:", "Bairro:", "CEP:", "Cidade:"};
        JTextField[] campos = {txtNome, txtProprietario, txtArea, txtMatricula, txtCod1, txtCod2, txtEndereco, txtNumero,
            txtComplemento, txtBairro, txtCEP, txtCidade};
        GridBagConstraints gridBagConstraints;
        for (int i = 0; i < campos.length; i++) {
            gridBagConstraints = new GridBagConstraints();
            // Two label/field pairs per row. Index i goes to row i/2, with its label at column
            // (i%2)*2 and its field one column to the right; for example Cidade, i=11, lands in
            // row 5 with its field at column 3.
            gridBagConstraints.gridx = (i % 2) * 2;
            gridBagConstraints.gridy = i / 2;
            gridBagConstraints.anchor = GridBagConstraints.LINE_END;
            gridBagConstraints.insets = new Insets(2, 2, 2, 2);
            pnDados.add(new JLabel(textos[i]), gridBagConstraints);

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = (i % 2) * 2 + 1;
            gridBagConstraints.gridy = i / 2;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.insets = new Insets(2, 2, 2, 2);
            pnDados.add(campos[i], gridBagConstraints);
        }

        // Read-only, so the city changes only through the search button, which also sets the state
        // and country.
        txtCidade.setEditable(false);
        btCidade.setText("...");
        btCidade.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCidadeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        // Column 4 of row 5 puts the search button right after the Cidade field, which sits at
        // column 3 of row 5.
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(btCidade, gridBagConstraints);

        getContentPane().add(pnDados, BorderLayout.PAGE_START);

        pnTalhoes.setBorder(BorderFactory.createTitledBorder("Talhões"));
        pnTalhoes.setLayout(new BorderLayout());
        scroll.setViewportView(tblTalhoes);
        pnTalhoes.add(scroll, BorderLayout.CENTER);

        pnbtTalhao.setLayout(new GridLayout(0, 1, 2, 2));
        btIncluirTalhao.setText("Incluir");
        btIncluirTalhao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editarTalhao(null);
            }
        });
        pnbtTalhao.add(btIncluirTalhao);

        btEditarTalhao.setText("Editar");
        btEditarTalhao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Without a selection the button does nothing. The selected row is used directly
                // as a list index because the table has no sorter.
                if (tblTalhoes.getSelectedRow() >= 0) {
                    editarTalhao(talhoes.get(tblTalhoes.getSelectedRow()));
                }
            }
        });
        pnbtTalhao.add(btEditarTalhao);

        btExcluirTalhao.setText("Excluir");
        btExcluirTalhao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btExcluirTalhaoActionPerformed(evt);
            }
        });
        pnbtTalhao.add(btExcluirTalhao);

        JPanel pnTopo = new JPanel(new BorderLayout());
        pnTopo.add(pnbtTalhao, BorderLayout.PAGE_START);
        pnTalhoes.add(pnTopo, BorderLayout.LINE_END);

        getContentPane().add(pnTalhoes, BorderLayout.CENTER);

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        pnbt.add(btSalvar);

        btCancelar.setText("Fechar");
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
                dispose();
            }
        });
        pnbt.add(btCancelar);

        getContentPane().add(pnbt, BorderLayout.PAGE_END);
    }

    /**
     * Opens the city search limited to the owner's country; a null result (nothing chosen) leaves
     * the farm untouched. A chosen city sets id, state and country on the record immediately,
     * before Salvar is pressed.
     */
    private void btCidadeActionPerformed(ActionEvent evt) {
        Cidade cidade = FrmPesquisarCidade.getCidade(pessoa.getPais());
        if (cidade != null) {
            fazenda.setCidade(cidade.getId());
            fazenda.setEstado(cidade.getEstado());
            fazenda.setPais(cidade.getPais());
            txtCidade.setText(cidade.label());
        }
    }

    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Validation returns from inside the try, so the finally block still restores the
            // cursor.
            if (txtNome.getText().trim().equals("")) {
                JOptionPane.showMessageDialog(this, "Nome inválido!", "Atenção!", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The farm row needs the person's id, so an unsaved person (id 0) blocks the save.
            if (pessoa.getId() == 0) {
                JOptionPane.showMessageDialog(this, "Inclua a pessoa antes da fazenda.", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            fazenda.setPessoa(pessoa.getId());
            fazenda.setNome(txtNome.getText().trim());
            fazenda.setProprietario(txtProprietario.getText().trim());
            // Accepts a comma as decimal separator, so "12,5" becomes 12.5. A blank field stores
            // 0, and other text throws NumberFormatException, which the catch below shows to the
            // user.
            fazenda.setArea(txtArea.getText().trim().equals("") ? 0 : Float.parseFloat(txtArea.getText().trim().replace(",", ".")));
            fazenda.setMatricula(txtMatricula.getText().trim());
            fazenda.setCod1(txtCod1.getText().trim());
            fazenda.setCod2(txtCod2.getText().trim());
            fazenda.setEndereco(txtEndereco.getText().trim());
            fazenda.setNumero(txtNumero.getText().trim());
            fazenda.setComplemento(txtComplemento.getText().trim());
            fazenda.setBairro(txtBairro.getText().trim());
            fazenda.setCep(txtCEP.getText().trim());
            // With no city chosen, the country defaults to the owner's.
            if (fazenda.getPais() == null) {
                fazenda.setPais(pessoa.getPais());
            }
            if (fazenda.getId() == 0) {
                // The id comes from the sequence before the insert. If the insert fails it is set
                // back to 0, so the next attempt inserts again instead of updating a row that was
                // never stored.
                fazenda.setId(dao.getSeq());
                try {
                    dao.includeObject(fazenda, "fazenda");
                } catch (Exception e) {
                    fazenda.setId(0);
                    throw e;
                }
            } else {
                dao.updateObject(fazenda, "fazenda?id=eq." + fazenda.getId());
            }
            // After a first insert, this is where the plots list starts being queried by the new
            // id.
            atualizarTalhoes();
            JOptionPane.showMessageDialog(this, "Registro salvo com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    private void editarTalhao(Talhao talhao) {
        try {
            // Plots reference the farm's id, so the farm must be saved first.
            if (fazenda.getId() == 0) {
                JOptionPane.showMessageDialog(this, "Salve a fazenda antes de incluir talhões.", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            JTextField nome = new JTextField(talhao == null ? "" : talhao.getNome());
            JTextField area = new JTextField(talhao == null ? "0" : String.valueOf(talhao.getArea()));
            JPanel pn = new JPanel(new GridLayout(0, 2, 2, 2));
            pn.add(new JLabel("Talhão:"));
            pn.add(nome);
            pn.add(new JLabel("Área (ha):"));
            pn.add(area);
            // Cancel, closing the prompt, or a blank name returns without touching the plot.
            if (JOptionPane.showConfirmDialog(this, pn, "Talhão", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION
                    || nome.getText().trim().equals("")) {
                return;
            }
            // Editing changes the selected object from the list in place. A plot whose id is 0 is
            // inserted with a fresh sequence id, and any other plot is updated by its id.
            Talhao t = talhao == null ? new Talhao() : talhao;
            t.setFazenda(fazenda.getId());
            t.setNome(nome.getText().trim());
            // Same parsing as the farm area: a comma is read as the decimal point and a blank
            // field gives 0.
            t.setArea(area.getText().trim().equals("") ? 0 : Float.parseFloat(area.getText().trim().replace(",", ".")));
            if (t.getId() == 0) {
                t.setId(dao.getSeq());
                dao.includeObject(t, "talhao");
            } else {
                dao.updateObject(t, "talhao?id=eq." + t.getId());
            }
            // Reloading from the database puts a new or renamed plot in its name order.
            atualizarTalhoes();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void btExcluirTalhaoActionPerformed(ActionEvent evt) {
        try {
            if (tblTalhoes.getSelectedRow() < 0) {
                return;
            }
            Talhao t = talhoes.get(tblTalhoes.getSelectedRow());
            // The confirmation text uses the plot's toString.
            if (JOptionPane.showConfirmDialog(this, "Excluir o talhão " + t + "?", "Atenção!", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                dao.excludeObject(t, "talhao?id=eq." + t.getId());
                atualizarTalhoes();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Read-only two-column view over the outer talhoes field. Column 0 is the name and any other
     * column is the area.
     */
    private class TalhoesTableModel extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Talhao t = talhoes.get(rowIndex);
            return columnIndex == 0 ? t.getNome() : t.getArea();
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? "Talhão" : "Área (ha)";
        }

        @Override
        public int getRowCount() {
            return talhoes.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }
    }

    // Variables declaration - do not modify
    private JButton btCancelar;
    private JButton btCidade;
    private JButton btEditarTalhao;
    private JButton btExcluirTalhao;
    private JButton btIncluirTalhao;
    private JButton btSalvar;
    private JPanel pnDados;
    private JPanel pnTalhoes;
    private JPanel pnbt;
    private JPanel pnbtTalhao;
    private JScrollPane scroll;
    /**
     * Its row indexes are used as talhoes indexes by the edit and delete buttons.
     */
    private JTable tblTalhoes;
    private JTextField txtArea;
    private JTextField txtBairro;
    private JTextField txtCEP;
    private JTextField txtCidade;
    private JTextField txtCod1;
    private JTextField txtCod2;
    private JTextField txtComplemento;
    private JTextField txtEndereco;
    private JTextField txtMatricula;
    private JTextField txtNome;
    private JTextField txtNumero;
    private JTextField txtProprietario;
    // End of variables declaration
}

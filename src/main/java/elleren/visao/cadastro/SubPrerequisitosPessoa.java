/*
 * Modal dialog that collects what a new Pessoa needs before the full form: country, person type
 * and the CPF/CNPJ code. On Continuar it validates the code for Brazil and searches view_pessoa
 * for a person with the same code. It then either hands back that existing person or fills the
 * given Pessoa and sets ok. Two static entry points show the dialog, wait for it to close, then
 * read existente and ok to decide what to open. existente wins over ok, and cancelling leaves both
 * unset, so nothing follows.
 */
package elleren.visao.cadastro;

import ceresonemodel.base.Pais;
import ceresonemodel.cadastro.Pessoa;
import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_LAB;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import elleren.ElleRen;
import elleren.utils.Validador;
import elleren.visao.MenuApp2;

/** Dados que uma pessoa nova precisa antes do cadastro (país, tipo, CPF/CNPJ, sem repetir um já cadastrado); depois abre FrmPessoaEditar. */
public class SubPrerequisitosPessoa extends JDialog {

    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    /**
     * The Pessoa being created. btContinuarActionPerformed fills it in place, so callers see the
     * changes through their own reference.
     */
    private Pessoa pessoa;
    /**
     * Set only when the user chooses to reuse a person already registered with the same document.
     */
    private Pessoa existente;
    /**
     * Becomes true only after validation passes and pessoa is filled. It stays false on cancel or
     * when an existing person is chosen.
     */
    private boolean ok = false;

    public SubPrerequisitosPessoa(Pessoa pessoa) {
        // Modal, so setVisible(true) blocks the caller until dispose; this is what lets iniciar
        // and iniciarDialog read the result right after.
        super(MenuApp2.getInstance(), "Nova pessoa", true);
        this.pessoa = pessoa;
        initComponents();
        btContinuar.setIcon(MenuApp2.ICON_OK);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        try {
            // Uses the shared DAO for the base database when present; otherwise it opens one on
            // ElleRen.IP.
            DAO_CERES dao_ceres = ElleRen.DAO_CERES_ != null ? ElleRen.DAO_CERES_ : new DAO_CERES(ElleRen.IP);
            Pais[] paises = dao_ceres.listObject(Pais[].class, "pais?order=nome");
            cbPais.setModel(new DefaultComboBoxModel<>(paises));
            // A person without a country defaults to "BR". The stored value is trimmed before it
            // is compared with each Pais sigla.
            String sigla = pessoa.getPais() == null ? "BR" : pessoa.getPais().trim();
            // If no sigla matches, the combo keeps the model's initial selection.
            for (Pais p : paises) {
                if (p.getSigla().equals(sigla)) {
                    cbPais.setSelectedItem(p);
                }
            }
        } catch (Exception e) {
            // If the country list fails to load, the combo stays empty, and Continuar later
            // refuses with "Selecione o país!".
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
        // Only tipo "J" selects Jurídica; any other value, including null, shows Física.
        cbTipo.setSelectedItem("J".equals(pessoa.getTipo()) ? "Jurídica" : "Física");
        // Prefers cod1 and falls back to the view's CPF/CNPJ value when cod1 is null.
        txtCpf.setText(pessoa.getCod1() != null ? pessoa.getCod1() : pessoa.getView_pessoa_cpf_cnpj());
        pack();
        setLocationRelativeTo(MenuApp2.getInstance());
    }

    /** Inclusão de uma pessoa nova numa aba. */
    public static void iniciar() {
        Pessoa pessoa = new Pessoa();
        SubPrerequisitosPessoa sub = new SubPrerequisitosPessoa(pessoa);
        sub.setVisible(true);
        // Checked before ok, so choosing an existing person opens that person for editing instead
        // of the new one.
        if (sub.existente != null) {
            MenuApp2.getInstance().addTab(new FrmPessoaEditar(sub.existente), "Editar Pessoa");
        } else if (sub.ok) {
            MenuApp2.getInstance().addTab(new FrmPessoaEditar(pessoa), "Incluir Pessoa");
        }
    }

    /** Inclusão em caixa de diálogo de uma pessoa já preenchida (importações); ao voltar, pessoa.getId() é o da pessoa salva. */
    public static void iniciarDialog(Pessoa pessoa) {
        SubPrerequisitosPessoa sub = new SubPrerequisitosPessoa(pessoa);
        sub.setVisible(true);
        if (sub.existente != null) {
            // Only id and nome are copied, so the caller's pessoa then refers to the existing row
            // instead of being saved again.
            pessoa.setId(sub.existente.getId());
            pessoa.setNome(sub.existente.getNome());
        } else if (sub.ok) {
            new FrmPessoaEditar(pessoa).abrirComoDialog();
        }
    }

    private void initComponents() {
        pnDados = new JPanel();
        jLabel1 = new JLabel();
        cbPais = new JComboBox<>();
        jLabel2 = new JLabel();
        cbTipo = new JComboBox<>();
        jLabel3 = new JLabel();
        txtCpf = new JTextField();
        pnbt = new JPanel();
        btContinuar = new JButton();
        btCancelar = new JButton();

        getContentPane().setLayout(new BorderLayout());
        pnDados.setLayout(new GridBagLayout());

        jLabel1.setText("País:");
        jLabel2.setText("Tipo:");
        jLabel3.setText("CPF/CNPJ:");
        cbTipo.setModel(new DefaultComboBoxModel<>(new String[]{"Física", "Jurídica"}));
        txtCpf.setColumns(20);
        JLabel[] labels = {jLabel1, jLabel2, jLabel3};
        java.awt.Component[] campos = {cbPais, cbTipo, txtCpf};
        for (int i = 0; i < labels.length; i++) {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            gridBagConstraints.anchor = GridBagConstraints.LINE_END;
            gridBagConstraints.insets = new Insets(4, 4, 4, 4);
            pnDados.add(labels[i], gridBagConstraints);

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = i;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.insets = new Insets(4, 4, 4, 4);
            pnDados.add(campos[i], gridBagConstraints);
        }
        getContentPane().add(pnDados, BorderLayout.CENTER);

        btContinuar.setText("Continuar");
        btContinuar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btContinuarActionPerformed(evt);
            }
        });
        pnbt.add(btContinuar);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        pnbt.add(btCancelar);

        getContentPane().add(pnbt, BorderLayout.PAGE_END);
    }

    private void btContinuarActionPerformed(ActionEvent evt) {
        try {
            Pais pais = (Pais) cbPais.getSelectedItem();
            if (pais == null) {
                JOptionPane.showMessageDialog(this, "Selecione o país!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            boolean fisica = cbTipo.getSelectedItem().equals("Física");
            String cod = txtCpf.getText().trim();
            // The CPF or CNPJ check applies only to Brazil. Other countries accept any code,
            // including an empty one.
            if (pais.getSigla().equals("BR") && !(fisica ? Validador.validaCPF(cod) : Validador.validaCNPJ(cod))) {
                JOptionPane.showMessageDialog(this, (fisica ? "CPF" : "CNPJ") + " inválido!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // The duplicate lookup is skipped for an empty code. Spaces are encoded as %20 because
            // the code goes into a query path.
            if (!cod.equals("")) {
                Pessoa[] iguais = dao.listObject(Pessoa[].class, "view_pessoa?cod1=eq." + cod.replace(" ", "%20"));
                if (iguais.length > 0) {
                    // Answering No returns without closing, so the user can correct the code. Yes
                    // keeps the first match and closes.
                    if (JOptionPane.showConfirmDialog(this, "Pessoa já cadastrada com esse documento: " + iguais[0].getNome()
                            + "\nUsar o cadastro existente?", "Atenção!", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        existente = iguais[0];
                        dispose();
                    }
                    return;
                }
            }
            pessoa.setPais(pais.getSigla());
            pessoa.setTipo(fisica ? "F" : "J");
            pessoa.setCod1(cod);
            pessoa.setCliente(true);
            // Defaults apply only to null fields, so values already set on a prefilled person
            // survive: fatura_lote_mes gets 0 and fatura_lote_dia gets 1.
            if (pessoa.getFatura_lote_mes() == null) {
                pessoa.setFatura_lote_mes(0);
            }
            if (pessoa.getFatura_lote_dia() == null) {
                pessoa.setFatura_lote_dia(1);
            }
            // Set before dispose, so the waiting caller sees ok as soon as setVisible returns.
            ok = true;
            dispose();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    // Variables declaration - do not modify
    private JButton btCancelar;
    private JButton btContinuar;
    private JComboBox<Pais> cbPais;
    private JComboBox<String> cbTipo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel pnDados;
    private JPanel pnbt;
    private JTextField txtCpf;
    // End of variables declaration
}

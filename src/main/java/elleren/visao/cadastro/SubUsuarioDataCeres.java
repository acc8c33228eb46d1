/*
 * Modal dialog that changes which DataCeres user an existing Dataceres_usuario_pessoa link points
 * to. It shows the current e-mail and name. On Salvar it resolves the typed e-mail to a user id
 * through func_get_usuario on the DataCeres DAO, stores that id in the link and updates the link
 * row in the laboratory database. The dialog closes only after both calls succeed; on an error it
 * stays open.
 */
package elleren.visao.cadastro;

import ceresonemodel.cadastro.Dataceres_usuario_pessoa;
import ceresonemodel.dao.DAO_DATACERES;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.utils.FormatadorHTML;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import elleren.ElleRen;
import elleren.visao.MenuApp2;

/** Edição do e-mail de um usuário DataCeres de uma pessoa (tabela dataceres_usuario_pessoa; o usuário do e-mail vem de func_get_usuario do banco dataceres). */
public class SubUsuarioDataCeres extends JDialog {

    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    /**
     * Shared static DAO, separate from the laboratory DAO in dao; one save uses both.
     */
    private DAO_DATACERES dao_dataceres = ElleRen.DAO_DATACERES_;
    /**
     * The link row being edited. Its id addresses the update, and its id_dataceres is replaced on
     * save.
     */
    private Dataceres_usuario_pessoa usuario;

    public SubUsuarioDataCeres(Dataceres_usuario_pessoa usuario) {
        // Modal and owned by the main window, so the caller waits until dispose.
        super(MenuApp2.getInstance(), "Usuário DataCeres", true);
        this.usuario = usuario;
        initComponents();
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        txtEmail.setText(usuario.getView_dataceres_email());
        txtNome.setText(usuario.getView_dataceres_nome());
        pack();
        setLocationRelativeTo(MenuApp2.getInstance());
    }

    private void initComponents() {
        pnDados = new JPanel();
        jLabel1 = new JLabel();
        txtEmail = new JTextField();
        jLabel2 = new JLabel();
        txtNome = new JTextField();
        pnbt = new JPanel();
        btSalvar = new JButton();
        btCancelar = new JButton();

        getContentPane().setLayout(new BorderLayout());
        pnDados.setLayout(new GridBagLayout());

        jLabel1.setText("E-mail:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnDados.add(jLabel1, gridBagConstraints);

        txtEmail.setColumns(30);
        gridBagConstraints = new GridBagConstraints();
        // REMAINDER ends the row after the field, so the next label starts a new row without an
        // explicit gridy.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnDados.add(txtEmail, gridBagConstraints);

        jLabel2.setText("Nome:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnDados.add(jLabel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnDados.add(txtNome, gridBagConstraints);

        getContentPane().add(pnDados, BorderLayout.CENTER);

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        pnbt.add(btSalvar);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        pnbt.add(btCancelar);

        getContentPane().add(pnbt, BorderLayout.PAGE_END);
    }

    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            String email = txtEmail.getText().trim();
            // Commas and semicolons are refused so that only one address can be entered, in
            // addition to the isValidEmail check.
            if (email.contains(",") || email.contains(";") || !FormatadorHTML.isValidEmail(email)) {
                JOptionPane.showMessageDialog(this, email + " não é um email válido!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // A blank name falls back to the e-mail itself.
            String nome = txtNome.getText().trim().equals("") ? email : txtNome.getText().trim();
            // The user id is resolved first, in the other database. If the following update fails,
            // usuario already holds the new id in memory while the row is unchanged.
            usuario.setId_dataceres(dao_dataceres.func_get_usuario(email, nome));
            dao.updateObject(usuario, "dataceres_usuario_pessoa?id=eq." + usuario.getId());
            // Earlier orders are not moved to the new address here; the message points to a
            // separate option for that.
            JOptionPane.showMessageDialog(this, "Usuário DataCeres alterado!\nPara liberar os pedidos anteriores a esse e-mail use a opção"
                    + " \"Liberar todos o pedidos para esse usuario\".", "OK!", JOptionPane.INFORMATION_MESSAGE);
            dispose();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    // Variables declaration - do not modify
    private JButton btCancelar;
    private JButton btSalvar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel pnDados;
    private JPanel pnbt;
    private JTextField txtEmail;
    private JTextField txtNome;
    // End of variables declaration
}

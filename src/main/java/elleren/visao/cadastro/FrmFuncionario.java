/*
 * Tab panel for staff records. A search fills a table from view_funcionario, and clicking a row
 * loads that record into the form on the right, where it can be saved, deleted, or given a signing
 * certificate and a signature image. The field funcionario holds the record shown in the form;
 * editar is the only place that sets it, and editar also toggles the buttons that need a stored
 * id. Saves and deletes write to the funcionario table, patch the in-memory list and then rebuild
 * the table model, while the fixed column model keeps its titles. The form starts empty in
 * new-record mode.
 */
package elleren.visao.cadastro;

import ceresonemodel.cadastro.Funcionario;
import ceresonemodel.utils.CriptoUtils;
import ceresonemodel.dao.DAO_LAB;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import elleren.ParametrosCeres2;
import elleren.impressoes.LaudoUtils;
import elleren.utils.Ajuda;
import elleren.visao.MenuApp2;

/** Cadastro dos funcionários responsáveis (tabela funcionario, lida de view_funcionario): lista à esquerda, edição à direita. */
public class FrmFuncionario extends JPanel {

    /**
     * Data access taken from the main window; used for the search, the sequence and the insert,
     * update and delete calls.
     */
    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    /**
     * Rows of the table in the order the last search returned them. Table row n is element n,
     * since the table has no sorter.
     */
    private List<Funcionario> funcionarios = new ArrayList<>();
    /**
     * Record bound to the form; id 0 means it has not been inserted yet.
     */
    private Funcionario funcionario;

    public FrmFuncionario() {
        initComponents();
        btPesquisar.setIcon(MenuApp2.ICON_PESQUISA);
        btIncluir.setIcon(MenuApp2.ICON_INCLUIR);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        btExcluir.setIcon(MenuApp2.ICON_EXCLUIR);
        btCertificado.setIcon(MenuApp2.ICON_PASTA);
        btAssinatura.setIcon(MenuApp2.ICON_PASTA);
        btExcluirCertificado.setIcon(MenuApp2.ICON_EXCLUIR);
        // Columns come only from FuncionariosColumnModel, so later setModel calls keep its titles
        // and widths instead of creating default columns.
        tbl.setAutoCreateColumnsFromModel(false);
        tbl.setRowHeight(ParametrosCeres2.getRowHeight());
        tbl.setColumnModel(new FuncionariosColumnModel());
        tbl.setModel(new FuncionarioTableModel());
        // Starts in new-record mode; the table stays empty until a search runs.
        editar(new Funcionario());
    }

    private void pesquisar() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Spaces are sent as %20 and the text is wrapped in * on both sides, so "ana maria"
            // becomes the filter nome=ilike.*ana%20maria*. An empty box leaves only the two
            // wildcards.
            String pesquisa = txtPesquisa.getText().trim().replace(" ", "%20");
            funcionarios = new ArrayList<>(Arrays.asList(dao.listObject(Funcionario[].class,
                    "view_funcionario?nome=ilike.*" + pesquisa + "*&order=nome")));
            // The border shows how many rows came back.
            pnTable.setBorder(BorderFactory.createTitledBorder("Funcionário(s): " + funcionarios.size()));
            tbl.setModel(new FuncionarioTableModel());
            tbl.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Copies a record into the form and makes it current. The password box is always cleared:
     * cert_pw is stored encrypted and is replaced only when a new password is typed.
     */
    private void editar(Funcionario p) {
        funcionario = p;
        txtNome.setText(p.getNome());
        txtCargo.setText(p.getCargo());
        txtRegistro.setText(p.getRegistro());
        txtEmail.setText(p.getEmail());
        txtUsuario.setText(p.getUsuario());
        txtSenha.setText("");
        // A new record defaults to active.
        ckAtivo.setSelected(p.getId() == 0 || p.isAtivo());
        btExcluir.setEnabled(p.getId() != 0);
        // Certificate, signature and delete act on a stored id, so they are disabled while the id
        // is 0.
        btCertificado.setEnabled(p.getId() != 0);
        btExcluirCertificado.setEnabled(p.getId() != 0);
        btAssinatura.setEnabled(p.getId() != 0);
        pnEditar.setBorder(BorderFactory.createTitledBorder(p.getId() == 0 ? "Novo Funcionário" : "Editar Funcionário"));
    }

    private void initComponents() {
        jPanel7 = new JPanel();
        jLabel9 = new JLabel();
        pnbt = new JPanel();
        jLabel1 = new JLabel();
        txtPesquisa = new JTextField();
        btPesquisar = new JButton();
        jSeparator1 = new JSeparator();
        btIncluir = new JButton();
        btAjuda = new JButton();
        btCancelar = new JButton();
        pnTable = new JPanel();
        scroll = new JScrollPane();
        tbl = new MyTable();
        pnEditar = new JPanel();
        jLabel2 = new JLabel();
        txtNome = new JTextField();
        jLabel3 = new JLabel();
        txtCargo = new JTextField();
        jLabel4 = new JLabel();
        txtRegistro = new JTextField();
        jLabel5 = new JLabel();
        txtEmail = new JTextField();
        jLabel6 = new JLabel();
        txtUsuario = new JTextField();
        jLabel7 = new JLabel();
        txtSenha = new JPasswordField();
        ckAtivo = new JCheckBox();
        pnArquivos = new JPanel();
        btCertificado = new JButton();
        btExcluirCertificado = new JButton();
        btAssinatura = new JButton();
        btSalvar = new JButton();
        btExcluir = new JButton();

        setLayout(new GridBagLayout());

        jPanel7.setLayout(new GridBagLayout());

        jLabel9.setFont(new Font("Tahoma", 0, 18));
        jLabel9.setText("Consulta de Funcionário");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 10);
        jPanel7.add(jLabel9, gridBagConstraints);

        pnbt.setLayout(new GridBagLayout());

        jLabel1.setText("Pesquisar por: ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(jLabel1, gridBagConstraints);

        // Pressing Enter in the search box runs the same search as the button.
        txtPesquisa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pesquisar();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(txtPesquisa, gridBagConstraints);

        btPesquisar.setText("Pesquisar");
        btPesquisar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pesquisar();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(btPesquisar, gridBagConstraints);

        jSeparator1.setOrientation(JSeparator.VERTICAL);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(jSeparator1, gridBagConstraints);

        btIncluir.setText("Incluir");
        btIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editar(new Funcionario());
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(btIncluir, gridBagConstraints);

        btAjuda.setText("Ajuda");
        btAjuda.setToolTipText("Clique para acessar ajuda sobre a tela.");
        btAjuda.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Ajuda.get(FrmFuncionario.this);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(btAjuda, gridBagConstraints);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Closes the current tab through the main window; nothing is saved.
                MenuApp2.getInstance().closeTab();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(btCancelar, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        jPanel7.add(pnbt, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        // The header spans both columns of row 0, above the table and the form.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        add(jPanel7, gridBagConstraints);

        pnTable.setBorder(BorderFactory.createTitledBorder("Funcionário(s)"));
        pnTable.setLayout(new BorderLayout());
        tbl.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblMouseClicked(evt);
            }
        });
        scroll.setViewportView(tbl);
        pnTable.add(scroll, BorderLayout.CENTER);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // The table takes all extra width and height, while the form beside it keeps its preferred
        // 350-pixel width and only stretches vertically.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 4, 2, 4);
        add(pnTable, gridBagConstraints);

        pnEditar.setPreferredSize(new Dimension(350, 200));
        pnEditar.setLayout(new GridBagLayout());

        jLabel2.setText("Nome:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnEditar.add(jLabel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnEditar.add(txtNome, gridBagConstraints);

        JLabel[] labels = {jLabel3, jLabel4, jLabel5, jLabel6, jLabel7};
        String[] textos = {"Cargo:", "Registro:", "E-mail:", "Usuário (login):", "Senha do certificado:"};
        // txtSenha fits in this array because JPasswordField extends JTextField. The loop fills
        // rows 1 to 5, below the name in row 0.
        JTextField[] campos = {txtCargo, txtRegistro, txtEmail, txtUsuario, txtSenha};
        for (int i = 0; i < campos.length; i++) {
            labels[i].setText(textos[i]);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i + 1;
            gridBagConstraints.anchor = GridBagConstraints.LINE_END;
            gridBagConstraints.insets = new Insets(2, 2, 2, 2);
            pnEditar.add(labels[i], gridBagConstraints);

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = i + 1;
            gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.insets = new Insets(2, 2, 2, 2);
            pnEditar.add(campos[i], gridBagConstraints);
        }

        pnArquivos.setLayout(new GridLayout(0, 1, 2, 2));

        btCertificado.setText("Certificado...");
        btCertificado.setToolTipText("Certificado digital (PKCS12) que assina os laudos do funcionário.");
        btCertificado.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                enviarArquivo(true);
            }
        });
        pnArquivos.add(btCertificado);

        btExcluirCertificado.setText("Excluir certificado");
        btExcluirCertificado.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btExcluirCertificadoActionPerformed(evt);
            }
        });
        pnArquivos.add(btExcluirCertificado);

        btAssinatura.setText("Assinatura...");
        btAssinatura.setToolTipText("Imagem da assinatura do funcionário nos laudos.");
        btAssinatura.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                enviarArquivo(false);
            }
        });
        pnArquivos.add(btAssinatura);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        // Rows 6 to 8 continue below the loop's rows: the file buttons, the active box, then
        // Excluir and Salvar side by side.
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnEditar.add(pnArquivos, gridBagConstraints);

        ckAtivo.setText("Ativo");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnEditar.add(ckAtivo, gridBagConstraints);

        btExcluir.setText("Excluir");
        btExcluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btExcluirActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.weightx = 1.0;
        // weighty on the last row takes the spare height, and FIRST_LINE_END keeps the button at
        // the top right of that row.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnEditar.add(btExcluir, gridBagConstraints);

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnEditar.add(btSalvar, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 4, 2, 4);
        add(pnEditar, gridBagConstraints);
    }

    /**
     * Any click while a row is selected loads it; the index is used directly on funcionarios.
     */
    private void tblMouseClicked(MouseEvent evt) {
        if (tbl.getSelectedRow() >= 0) {
            editar(funcionarios.get(tbl.getSelectedRow()));
        }
    }

    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Validation returns from inside the try, so the finally block still restores the
            // cursor.
            if (txtNome.getText().trim().equals("")) {
                JOptionPane.showMessageDialog(null, "Nome inválido!", "Atenção!", JOptionPane.ERROR_MESSAGE);
                return;
            }
            funcionario.setNome(txtNome.getText().trim());
            funcionario.setCargo(txtCargo.getText().trim());
            funcionario.setRegistro(txtRegistro.getText().trim());
            funcionario.setEmail(txtEmail.getText().trim());
            // An empty login is stored as null rather than as an empty string.
            funcionario.setUsuario(txtUsuario.getText().trim().equals("") ? null : txtUsuario.getText().trim());
            // The certificate password changes only when something is typed, and it is encrypted
            // with CriptoUtils before being set; otherwise the value already on the record is
            // kept.
            if (txtSenha.getPassword().length > 0) {
                funcionario.setCert_pw(CriptoUtils.encriptar(new String(txtSenha.getPassword())));
            }
            funcionario.setAtivo(ckAtivo.isSelected());
            if (funcionario.getId() == 0) {
                // The id is taken from the sequence before the insert and reset to 0 if the insert
                // throws, so a retry inserts again instead of updating a row that does not exist.
                funcionario.setId(dao.getSeq());
                try {
                    dao.includeObject(funcionario, "funcionario");
                } catch (Exception e) {
                    funcionario.setId(0);
                    throw e;
                }
                // The new record is appended at the end of the list, not in name order, until the
                // next search reloads it.
                funcionarios.add(funcionario);
            } else {
                dao.updateObject(funcionario, "funcionario?id=eq." + funcionario.getId());
            }
            // Running editar again switches the border to edit mode and enables the file and
            // delete buttons, now that the id is set.
            editar(funcionario);
            // A new model makes the table reread the list, so the appended or updated row appears.
            tbl.setModel(new FuncionarioTableModel());
            JOptionPane.showMessageDialog(null, "Registro salvo com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /** Envia ao S3 o certificado (cert_<id>) ou a imagem da assinatura (ass_<id>) escolhidos para o funcionário. */
    private void enviarArquivo(boolean certificado) {
        // The filter only limits what the chooser lists: certificates show pfx and p12 files,
        // signatures show png, jpg, jpeg and gif.
        JFileChooser dlg = new JFileChooser();
        dlg.setFileFilter(certificado ? new FileNameExtensionFilter("Certificado digital (PKCS12)", "pfx", "p12")
                : new FileNameExtensionFilter("Imagens", "png", "jpg", "jpeg", "gif"));
        // Cancelling returns before the wait cursor is set, so the finally block is not needed on
        // that path.
        if (dlg.showOpenDialog(MenuApp2.getInstance()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File arquivo = dlg.getSelectedFile();
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (certificado) {
                // Both uploads are keyed by the current client and the record's id, which is why
                // their buttons stay disabled for unsaved records.
                LaudoUtils.salvarCertificado(MenuApp2.getInstance().getCliente(), funcionario.getId(), arquivo);
            } else {
                LaudoUtils.salvarAssinatura(MenuApp2.getInstance().getCliente(), funcionario.getId(), arquivo);
            }
            JOptionPane.showMessageDialog(null, certificado ? "Certificado salvo!" : "Assinatura salva!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    private void btExcluirCertificadoActionPerformed(ActionEvent evt) {
        try {
            if (JOptionPane.showConfirmDialog(null, "Excluir o certificado de " + funcionario + "?", "Atenção!",
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            // Only the stored certificate is removed through LaudoUtils; the record and the form
            // are not changed here.
            LaudoUtils.excluirCertificado(MenuApp2.getInstance().getCliente(), funcionario.getId());
            JOptionPane.showMessageDialog(null, "Certificado excluído!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void btExcluirActionPerformed(ActionEvent evt) {
        try {
            if (JOptionPane.showConfirmDialog(null, "Excluir o funcionário " + funcionario + "?", "Atenção!",
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            // After the row is deleted, the same object is removed from the list, the table is
            // rebuilt and the form returns to new-record mode.
            dao.excludeObject(funcionario, "funcionario?id=eq." + funcionario.getId());
            funcionarios.remove(funcionario);
            tbl.setModel(new FuncionarioTableModel());
            editar(new Funcionario());
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Five-column view over the outer funcionarios field. Column 3 shows the analysis names from
     * the view, and any index past 3 shows Sim or Não for the active flag.
     */
    private class FuncionarioTableModel extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Funcionario p = funcionarios.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return p.getNome();
                case 1:
                    return p.getCargo();
                case 2:
                    return p.getRegistro();
                case 3:
                    return p.getView_analises_nome();
                default:
                    return p.isAtivo() ? "Sim" : "Não";
            }
        }

        @Override
        public int getRowCount() {
            return funcionarios.size();
        }

        @Override
        public int getColumnCount() {
            return 5;
        }
    }

    /**
     * Fixed columns whose model indexes 0 to 4 match the cases in getValueAt; changing one side
     * without the other puts data under the wrong title.
     */
    private class FuncionariosColumnModel extends DefaultTableColumnModel {

        public FuncionariosColumnModel() {
            addColumn(criaColuna(0, "Funcionário", 200));
            addColumn(criaColuna(1, "Cargo", 120));
            addColumn(criaColuna(2, "Registro", 100));
            addColumn(criaColuna(3, "Análises", 200));
            addColumn(criaColuna(4, "Ativo", 50));
        }

        /**
         * The width is a minimum, so a column can grow but not shrink below it.
         */
        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            return col;
        }
    }

    /**
     * Stripes the rows: row 2 gets white and row 3 gets grey 245 (3 % 2 = 1). A cell whose
     * background equals the selection colour is left alone, so selected rows keep their highlight.
     */
    private class MyTable extends JTable {

        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);
            if (!c.getBackground().equals(getSelectionBackground())) {
                c.setBackground(row % 2 == 0 ? Color.WHITE : new Color(245, 245, 245));
            }
            return c;
        }
    }

    // Variables declaration - do not modify
    private JButton btAjuda;
    private JButton btAssinatura;
    private JButton btCertificado;
    private JButton btExcluirCertificado;
    private JButton btCancelar;
    private JButton btExcluir;
    private JButton btIncluir;
    private JButton btPesquisar;
    private JButton btSalvar;
    private JCheckBox ckAtivo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JPanel jPanel7;
    private JSeparator jSeparator1;
    private JPanel pnArquivos;
    private JPanel pnEditar;
    private JPanel pnTable;
    private JPanel pnbt;
    private JScrollPane scroll;
    /**
     * Created as MyTable in initComponents so the rows are striped.
     */
    private JTable tbl;
    private JTextField txtCargo;
    private JTextField txtEmail;
    private JTextField txtRegistro;
    /**
     * Holds a certificate password typed for the next save; editar clears it each time a record is
     * loaded.
     */
    private JPasswordField txtSenha;
    private JTextField txtUsuario;
    private JTextField txtPesquisa;
    private JTextField txtNome;
    // End of variables declaration
}

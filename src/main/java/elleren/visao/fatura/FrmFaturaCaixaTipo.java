/*
 * Swing tab for maintaining cash box types and the logins allowed to use each one. The constructor
 * builds the widgets and loads every type into the left table. Picking a row calls editar, which
 * copies that record into the right-hand form and its login list. Saving inserts or updates the
 * record, rewrites its login rows, reloads the table and reselects the saved row by id. The fields
 * tipos and tipo are shared by the handlers, the table model and the renderer: tipos backs the
 * table row by row, and tipo is the record in the form, with null meaning the next save inserts a
 * new one.
 */
package elleren.visao.fatura;

import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.fatura.FaturaCaixaTipo;
import ceresonemodel.users.Usuario;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import elleren.ElleRen;
import elleren.ParametrosCeres2;
import elleren.utils.Ajuda;
import elleren.visao.MenuApp2;

/**
 * Cadastro dos tipos de caixa (faturacaixatipo) e dos usuários dos tipos restritos (faturacaixatipo_usuario).
 */
public class FrmFaturaCaixaTipo extends JPanel {

    /**
     * Taken from the MenuApp2 singleton while the field initialises, so that instance must already
     * exist when this panel is constructed.
     */
    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    /**
     * Table row i shows tipos.get(i), because no sorter is installed. carregar assigns a new list
     * rather than changing this one, and the table model and renderer read the field on every
     * call.
     */
    private List<FaturaCaixaTipo> tipos = new ArrayList<>();
    /**
     * Record shown in the form, or null when the form holds a new type. btSalvar writes the form
     * values into this object and then inserts or updates it depending on whether it was null.
     */
    private FaturaCaixaTipo tipo;
    /**
     * Model behind listUsuarios, holding plain login strings. It changes only in memory, and
     * btSalvar turns each entry into one faturacaixatipo_usuario row.
     */
    private DefaultListModel<String> usuarios = new DefaultListModel<>();

    /** Linha de faturacaixatipo_usuario. */
    public static class CaixaTipoUsuario {

        /**
         * Both values are final and set only by the constructor. btSalvar creates one instance per
         * login in the list, with the id of the type being saved.
         */
        private final long faturacaixatipo;
        private final String usuario;

        public CaixaTipoUsuario(long faturacaixatipo, String usuario) {
            this.faturacaixatipo = faturacaixatipo;
            this.usuario = usuario;
        }

        public long getFaturacaixatipo() {
            return faturacaixatipo;
        }

        public String getUsuario() {
            return usuario;
        }
    }

    /**
     * initComponents must run first because every widget used below is created there.
     */
    public FrmFaturaCaixaTipo() {
        initComponents();
        btNovo.setIcon(MenuApp2.ICON_INCLUIR);
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        btExcluir.setIcon(MenuApp2.ICON_EXCLUIR);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btIncluirUsuario.setIcon(MenuApp2.ICON_USUARIO);
        btExcluirUsuario.setIcon(MenuApp2.ICON_EXCLUIR);
        listUsuarios.setModel(usuarios);
        // Turned off because carregar calls setModel on each load. With it on, the table would
        // rebuild its columns from the model and lose the titles, widths and renderer set by
        // TiposColumnModel.
        tbl.setAutoCreateColumnsFromModel(false);
        tbl.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
        tbl.setColumnModel(new TiposColumnModel());
        // Adjusting events are skipped, and so is row -1, which occurs when btNovo clears the
        // selection or a new model is set. The selected row is used directly as the index into
        // tipos.
        tbl.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && tbl.getSelectedRow() >= 0) {
                editar(tipos.get(tbl.getSelectedRow()));
            }
        });
        // The form opens empty, in new-type mode, after the list has loaded.
        carregar();
        editar(null);
    }

    /**
     * Reads view_faturacaixatipo ordered by desativado and then by nome, and wraps the result in a
     * fresh table model. If the call throws, tipos and the current model are left unchanged and an
     * error dialog appears. The finally block restores the cursor on both paths.
     */
    private void carregar() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The array is copied into an ArrayList so that the list is no longer tied to the
            // array returned by the DAO.
            tipos = new ArrayList<>(Arrays.asList((FaturaCaixaTipo[]) dao.listObject(FaturaCaixaTipo[].class, "view_faturacaixatipo?order=desativado,nome")));
            tbl.setModel(new TiposTableModel());
            tbl.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Fills the form from the given type, or clears it when the type is null, and sets the panel
     * title to match.
     */
    private void editar(FaturaCaixaTipo tipo) {
        this.tipo = tipo;
        pnEdicao.setBorder(javax.swing.BorderFactory.createTitledBorder(tipo == null ? "Novo tipo de caixa" : "Caixa tipo: " + tipo.getNome()));
        txtNome.setText(tipo == null ? "" : tipo.getNome());
        ckRestrito.setSelected(tipo != null && tipo.isRestrito());
        ckBloquear.setSelected(tipo != null && tipo.isBloquear());
        ckDesativado.setSelected(tipo != null && tipo.isDesativado());
        usuarios.clear();
        // view_permissoes is a comma-separated login string. For example, "ana,joao" becomes two
        // list entries. Entries are not trimmed, so any spaces around a login stay in the entry.
        if (tipo != null && tipo.getView_permissoes() != null) {
            for (String login : tipo.getView_permissoes().split(",")) {
                usuarios.addElement(login);
            }
        }
        // Only an existing record can be deleted, so a new, unsaved form disables the button.
        btExcluir.setEnabled(tipo != null);
    }

    /**
     * Generated layout: a title and button bar at the top, then a split pane with the type table
     * on the left and the edit form on the right.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        jPanel7 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        pnbt = new javax.swing.JPanel();
        btNovo = new javax.swing.JButton();
        btSalvar = new javax.swing.JButton();
        btExcluir = new javax.swing.JButton();
        btAjuda = new javax.swing.JButton();
        btCancelar = new javax.swing.JButton();
        split = new javax.swing.JSplitPane();
        scroll = new javax.swing.JScrollPane();
        // MyTable adds the alternating row colours defined at the end of this class.
        tbl = new MyTable();
        pnEdicao = new javax.swing.JPanel();
        lbNome = new javax.swing.JLabel();
        txtNome = new javax.swing.JTextField();
        ckRestrito = new javax.swing.JCheckBox();
        ckBloquear = new javax.swing.JCheckBox();
        ckDesativado = new javax.swing.JCheckBox();
        pnUsuarios = new javax.swing.JPanel();
        scrollUsuarios = new javax.swing.JScrollPane();
        listUsuarios = new javax.swing.JList<>();
        pnbtUsuarios = new javax.swing.JPanel();
        btIncluirUsuario = new javax.swing.JButton();
        btExcluirUsuario = new javax.swing.JButton();

        setLayout(new java.awt.GridBagLayout());

        jPanel7.setLayout(new java.awt.GridBagLayout());

        jLabel5.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel5.setText("Tipos de Caixa");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
        jPanel7.add(jLabel5, gridBagConstraints);

        pnbt.setLayout(new java.awt.GridLayout(1, 0));

        btNovo.setText("Novo");
        btNovo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btNovoActionPerformed(evt);
            }
        });
        pnbt.add(btNovo);

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        pnbt.add(btSalvar);

        btExcluir.setText("Excluir");
        btExcluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btExcluirActionPerformed(evt);
            }
        });
        pnbt.add(btExcluir);

        btAjuda.setText("Ajuda");
        btAjuda.setToolTipText("Clique para acessar ajuda sobre a tela.");
        btAjuda.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btAjudaActionPerformed(evt);
            }
        });
        pnbt.add(btAjuda);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        pnbt.add(btCancelar);

        jPanel7.add(pnbt, new java.awt.GridBagConstraints());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        add(jPanel7, gridBagConstraints);

        split.setDividerLocation(400);
        split.setOneTouchExpandable(true);

        tbl.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Single selection makes getSelectedRow name exactly one type for the selection listener.
        tbl.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        scroll.setViewportView(tbl);
        split.setLeftComponent(scroll);

        pnEdicao.setLayout(new java.awt.GridBagLayout());

        lbNome.setText("Nome:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnEdicao.add(lbNome, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnEdicao.add(txtNome, gridBagConstraints);

        ckRestrito.setText("Restrito aos usuários da lista");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        pnEdicao.add(ckRestrito, gridBagConstraints);

        ckBloquear.setText("Bloqueado");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        pnEdicao.add(ckBloquear, gridBagConstraints);

        ckDesativado.setText("Desativado");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        pnEdicao.add(ckDesativado, gridBagConstraints);

        pnUsuarios.setBorder(javax.swing.BorderFactory.createTitledBorder("Usuários com permissão"));
        pnUsuarios.setLayout(new java.awt.BorderLayout());
        scrollUsuarios.setViewportView(listUsuarios);
        pnUsuarios.add(scrollUsuarios, java.awt.BorderLayout.CENTER);

        pnbtUsuarios.setLayout(new java.awt.GridLayout(1, 0));

        btIncluirUsuario.setText("Incluir usuário");
        btIncluirUsuario.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btIncluirUsuarioActionPerformed(evt);
            }
        });
        pnbtUsuarios.add(btIncluirUsuario);

        btExcluirUsuario.setText("Excluir usuário");
        btExcluirUsuario.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btExcluirUsuarioActionPerformed(evt);
            }
        });
        pnbtUsuarios.add(btExcluirUsuario);

        pnUsuarios.add(pnbtUsuarios, java.awt.BorderLayout.PAGE_END);

        // The login panel spans both form columns in row 4. It has weighty 1, so it takes all
        // spare vertical space.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnEdicao.add(pnUsuarios, gridBagConstraints);

        split.setRightComponent(pnEdicao);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        add(split, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The selection is cleared first so that clicking the previously selected row later counts as
     * a change and reloads it. The cleared selection reports row -1, which the listener ignores.
     */
    private void btNovoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btNovoActionPerformed
        tbl.clearSelection();
        editar(null);
        txtNome.requestFocus();
    }//GEN-LAST:event_btNovoActionPerformed

    /**
     * A blank name stops the save. That return happens inside the try block, so the finally block
     * still restores the cursor.
     */
    private void btSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btSalvarActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (txtNome.getText().trim().isEmpty()) {
                JOptionPane.showMessageDialog(null, "Informe o nome do caixa!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            boolean novo = tipo == null;
            if (novo) {
                tipo = new FaturaCaixaTipo();
                // A new record gets its id from the DAO sequence before it is inserted, so the
                // login rows written below can use the same id.
                tipo.setId(dao.getSeq());
            }
            tipo.setNome(txtNome.getText().trim());
            tipo.setRestrito(ckRestrito.isSelected());
            tipo.setBloquear(ckBloquear.isSelected());
            tipo.setDesativado(ckDesativado.isSelected());
            if (novo) {
                dao.includeObject(tipo, "faturacaixatipo");
            } else {
                dao.updateObject(tipo, "faturacaixatipo?id=eq." + tipo.getId());
            }
            // All login rows for this type are deleted and then one row is written per list entry,
            // so the stored set always matches the list. For a new type the delete finds nothing.
            // Each step is a separate DAO call, so if one throws, the earlier writes remain and
            // the error dialog is shown.
            dao.excludeObject(tipo, "faturacaixatipo_usuario?faturacaixatipo=eq." + tipo.getId());
            for (int i = 0; i < usuarios.size(); i++) {
                dao.includeObject(new CaixaTipoUsuario(tipo.getId(), usuarios.get(i)), "faturacaixatipo_usuario");
            }
            // The id is kept before carregar replaces tipos. Reselecting the row fires the
            // selection listener, which points tipo at the reloaded object with its refreshed
            // view_permissoes.
            long id = tipo.getId();
            carregar();
            for (int i = 0; i < tipos.size(); i++) {
                if (tipos.get(i).getId() == id) {
                    tbl.setRowSelectionInterval(i, i);
                }
            }
            JOptionPane.showMessageDialog(null, "Caixa tipo salvo!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btSalvarActionPerformed

    /**
     * A type still referenced by any faturacaixa row cannot be deleted, and the user is asked to
     * deactivate it instead. Otherwise, after confirmation, the row is deleted, the table reloads
     * and the form returns to new-type mode.
     */
    private void btExcluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btExcluirActionPerformed
        try {
            if (tipo == null) {
                return;
            }
            if (dao.count("faturacaixa?faturacaixatipo=eq." + tipo.getId()) > 0) {
                JOptionPane.showMessageDialog(null, "Existem caixas deste tipo! Marque-o como desativado.", "Ação Cancelada!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja excluir o caixa tipo " + tipo.getNome() + "?", "Confirmar", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                dao.excludeObject(tipo, "faturacaixatipo?id=eq." + tipo.getId());
                carregar();
                editar(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btExcluirActionPerformed

    /**
     * Reloads the client's users through ElleRen.DAO_CERES_ each time and offers only logins not
     * already in the list, so this dialog never adds a duplicate. If every user is already listed,
     * it returns without showing anything. A load error is shown, and the list stays unchanged.
     */
    private void btIncluirUsuarioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btIncluirUsuarioActionPerformed
        List<Usuario> lista = new ArrayList<>();
        try {
            MenuApp2.getInstance().getCliente().carregaUsuarios(ElleRen.DAO_CERES_);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
            return;
        }
        for (Usuario u : MenuApp2.getInstance().getCliente().getUsuarios()) {
            if (!usuarios.contains(u.getLogin())) {
                lista.add(u);
            }
        }
        if (lista.isEmpty()) {
            return;
        }
        // The choices are Usuario objects, so the dialog shows their toString text, and the chosen
        // value is cast back to Usuario to read its login.
        Usuario usuario = (Usuario) JOptionPane.showInputDialog(MenuApp2.getInstance(), "Selecione o usuário:", "Incluir usuário",
                JOptionPane.QUESTION_MESSAGE, null, lista.toArray(), lista.get(0));
        if (usuario != null) {
            usuarios.addElement(usuario.getLogin());
        }
    }//GEN-LAST:event_btIncluirUsuarioActionPerformed

    /**
     * Removes every selected login, matching by value. The selected values are collected before
     * any removal, so shifting indices do not matter. The change is kept only in memory until
     * Salvar.
     */
    private void btExcluirUsuarioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btExcluirUsuarioActionPerformed
        for (String login : listUsuarios.getSelectedValuesList()) {
            usuarios.removeElement(login);
        }
    }//GEN-LAST:event_btExcluirUsuarioActionPerformed

    private void btAjudaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btAjudaActionPerformed
        Ajuda.get(this);
    }//GEN-LAST:event_btAjudaActionPerformed

    /**
     * Closes the current tab through MenuApp2 without saving, so any unsaved form changes are
     * lost.
     */
    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        MenuApp2.getInstance().closeTab();
    }//GEN-LAST:event_btCancelarActionPerformed

    /**
     * Read-only model with three columns whose indices must match the ones created in
     * TiposColumnModel.
     */
    private class TiposTableModel extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            FaturaCaixaTipo t = tipos.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return t.getNome();
                case 1:
                    return t.isRestrito() ? "Restrito" : "Livre";
                case 2:
                    // Status precedence is desativado, then bloquear, then open. For example, a
                    // type that is both deactivated and blocked shows "Desativado", and one with
                    // neither flag and a null view_abertos shows "Fechado".
                    return t.isDesativado() ? "Desativado" : t.isBloquear() ? "Bloqueado" : t.getView_abertos() != null ? "Aberto" : "Fechado";
            }
            return null;
        }

        @Override
        public int getRowCount() {
            return tipos.size();
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }

    /**
     * Builds the three fixed columns by hand, because automatic column creation is switched off in
     * the constructor.
     */
    private class TiposColumnModel extends DefaultTableColumnModel {

        public TiposColumnModel() {
            addColumn(criaColuna(0, "Caixa", 200));
            addColumn(criaColuna(1, "Acesso", 60));
            addColumn(criaColuna(2, "Situação", 60));
        }

        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            col.setHeaderValue(titulo);
            // Only the minimum width is set, and AUTO_RESIZE_ALL_COLUMNS spreads the remaining
            // width across the columns.
            col.setMinWidth(largura);
            col.setCellRenderer(new TiposCellRenderer());
            return col;
        }
    }

    /**
     * Renders each cell as a wrapping JTextArea so that long names can use the double row height
     * set in the constructor.
     */
    private class TiposCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JTextArea cel = new JTextArea();
            cel.setText(value == null ? "" : String.valueOf(value));
            cel.setLineWrap(true);
            if (isSelected) {
                // Copying the selection colour here also lets MyTable recognise selected cells and
                // skip its stripe colour.
                cel.setBackground(tbl.getSelectionBackground());
            }
            // The view row is used as the index into tipos, which holds because the table has no
            // sorter. Deactivated or blocked types are drawn in grey.
            FaturaCaixaTipo t = tipos.get(row);
            if (t.isDesativado() || t.isBloquear()) {
                cel.setForeground(new Color(140, 140, 140));
            }
            return cel;
        }
    }

    /**
     * Paints alternating white and light grey rows, but leaves alone any cell whose background
     * already equals the selection colour.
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

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btAjuda;
    private javax.swing.JButton btCancelar;
    private javax.swing.JButton btExcluir;
    private javax.swing.JButton btExcluirUsuario;
    private javax.swing.JButton btIncluirUsuario;
    private javax.swing.JButton btNovo;
    private javax.swing.JButton btSalvar;
    private javax.swing.JCheckBox ckBloquear;
    private javax.swing.JCheckBox ckDesativado;
    private javax.swing.JCheckBox ckRestrito;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JLabel lbNome;
    private javax.swing.JList<String> listUsuarios;
    private javax.swing.JPanel pnEdicao;
    private javax.swing.JPanel pnUsuarios;
    private javax.swing.JPanel pnbt;
    private javax.swing.JPanel pnbtUsuarios;
    private javax.swing.JScrollPane scroll;
    private javax.swing.JScrollPane scrollUsuarios;
    private javax.swing.JSplitPane split;
    private javax.swing.JTable tbl;
    private javax.swing.JTextField txtNome;
    // End of variables declaration//GEN-END:variables
}

/*
 * Panel for maintaining units of measure through ElleRen.DAO_CERES_. A table lists the units
 * sorted by sigla, and a side form edits the selected unit or creates a new one. Selecting a row
 * loads it through visualiza, which sets the field unidade; that field decides whether Salvar
 * inserts or updates and what Excluir deletes. After each successful save or delete, recarregar
 * fetches the list again, replaces the table model and clears the form. The sigla is the key in
 * the update and delete filters, so it can only be typed for a new unit.
 */
package elleren.administracao;

import ceresonemodel.base.Unidade;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import elleren.ElleRen;
import elleren.ParametrosCeres2;
import elleren.visao.MenuApp2;

/**
 * Unidades de medida do banco ceres, comuns a todos os laboratórios (menu Ceres).
 */
public class FrmUnidade extends JPanel {

    /**
     * Rows of the table, in query order. Table row indexes map straight into this list because no
     * sorter is installed.
     */
    private List<Unidade> unidades = new ArrayList<>();
    /**
     * Unit shown in the form. Null means the form describes a new unit.
     */
    private Unidade unidade;

    public FrmUnidade() {
        initComponents();
        this.btNovo.setIcon(MenuApp2.ICON_INCLUIR);
        this.btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        this.btExcluir.setIcon(MenuApp2.ICON_EXCLUIR);
        this.btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        tbl.setRowHeight(ParametrosCeres2.getRowHeight());
        tbl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Ignoring adjusting events and a negative row skips loading while a selection is in
        // progress and when it is cleared, as by clearSelection in Novo.
        tbl.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && tbl.getSelectedRow() >= 0) {
                visualiza(unidades.get(tbl.getSelectedRow()));
            }
        });
        // Loading in the constructor opens the panel with data and an empty form.
        recarregar();
    }

    private void recarregar() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The returned array is wrapped in a new ArrayList, so the table reads a list that
            // does not depend on the returned array.
            unidades = new ArrayList<>(Arrays.asList((Unidade[]) ElleRen.DAO_CERES_.listObject(Unidade[].class, "unidade?order=sigla")));
            // A new model is installed rather than firing a change event, because unidades now
            // refers to a different list.
            tbl.setModel(new UnidadeTableModel());
            // Clearing the form after a reload drops the previous unidade reference, so the next
            // save starts as an insert.
            visualiza(null);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            // Resetting the cursor in finally keeps a failed load from leaving the wait cursor on.
            setCursor(null);
        }
    }

    private void visualiza(Unidade u) {
        unidade = u;
        txtSigla.setText(u == null ? "" : u.getSigla());
        // Sigla is editable only for a new unit. Updates and deletes locate the row by the stored
        // sigla, and the update path writes only the description.
        txtSigla.setEnabled(u == null);
        txtDescricao.setText(u == null ? "" : u.getDescricao());
        // Excluir is enabled only while a saved unit is shown, so btExcluirActionPerformed is
        // reached with a non-null unidade.
        btExcluir.setEnabled(u != null);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // The layout places the table in the center and the edit form on the line-end side: sigla
        // on row 0, description on row 1 and the button column below them.
        scroll = new JScrollPane();
        tbl = new JTable();
        pnEditar = new JPanel();
        lbSigla = new JLabel();
        txtSigla = new JTextField();
        lbDescricao = new JLabel();
        txtDescricao = new JTextField();
        pnbt = new JPanel();
        btNovo = new JButton();
        btSalvar = new JButton();
        btExcluir = new JButton();
        btCancelar = new JButton();

        setLayout(new BorderLayout());

        scroll.setBorder(BorderFactory.createTitledBorder("Unidades"));
        scroll.setViewportView(tbl);
        add(scroll, BorderLayout.CENTER);

        pnEditar.setBorder(BorderFactory.createTitledBorder("Unidade"));
        pnEditar.setLayout(new GridBagLayout());

        lbSigla.setText("Sigla:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnEditar.add(lbSigla, gridBagConstraints);

        txtSigla.setColumns(20);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnEditar.add(txtSigla, gridBagConstraints);

        lbDescricao.setText("Descrição:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnEditar.add(lbDescricao, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnEditar.add(txtDescricao, gridBagConstraints);

        // Zero rows and one column stack the buttons vertically at equal size.
        pnbt.setLayout(new GridLayout(0, 1, 2, 2));

        btNovo.setText("Novo");
        btNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btNovoActionPerformed(evt);
            }
        });
        pnbt.add(btNovo);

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

        // This button is labelled Fechar and closes the current tab; it does not undo an edit.
        btCancelar.setText("Fechar");
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                MenuApp2.getInstance().closeTab();
            }
        });
        pnbt.add(btCancelar);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        // A weighty of 1 with a PAGE_START anchor lets the button panel take the extra height
        // while staying at the top.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.insets = new Insets(10, 2, 2, 2);
        pnEditar.add(pnbt, gridBagConstraints);

        add(pnEditar, BorderLayout.LINE_END);
    }// </editor-fold>//GEN-END:initComponents

    private void btNovoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btNovoActionPerformed
        // Clearing the selection before visualiza(null) leaves unidade null, so the next Salvar
        // inserts.
        tbl.clearSelection();
        visualiza(null);
        txtSigla.requestFocus();
    }//GEN-LAST:event_btNovoActionPerformed

    private void btSalvarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btSalvarActionPerformed
        try {
            // Only the sigla is required; an empty description is saved as an empty string.
            if (txtSigla.getText().trim().isEmpty()) {
                JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Informe a sigla!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // unidade is null on start, after Novo and after every reload, and in those cases a
            // new record is created.
            if (unidade == null) {
                Unidade nova = new Unidade();
                nova.setSigla(txtSigla.getText().trim());
                nova.setDescricao(txtDescricao.getText().trim());
                ElleRen.DAO_CERES_.includeObject(nova, "unidade");
            } else {
                unidade.setDescricao(txtDescricao.getText().trim());
                // Only the description is copied into the existing object. The sigla is
                // URL-encoded for the filter, and the '+' that URLEncoder produces for a space
                // becomes %20, so "m l" gives sigla=eq.m%20l.
                ElleRen.DAO_CERES_.updateObject(unidade, "unidade?sigla=eq." + URLEncoder.encode(unidade.getSigla(), "UTF-8").replace("+", "%20"));
            }
            // Reloading rereads the server data and clears the form. On an exception the reload is
            // skipped and the form keeps the typed values.
            recarregar();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro ao salvar!", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btSalvarActionPerformed

    private void btExcluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btExcluirActionPerformed
        try {
            // unidade is non-null here because the button is enabled only while a unit is shown.
            if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja excluir a unidade " + unidade.getSigla() + "?", "Confirmar", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                // The delete uses the same encoded sigla filter as the update, so it targets the
                // rows whose sigla equals the shown one.
                ElleRen.DAO_CERES_.excludeObject(unidade, "unidade?sigla=eq." + URLEncoder.encode(unidade.getSigla(), "UTF-8").replace("+", "%20"));
                recarregar();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro ao excluir!", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btExcluirActionPerformed

    /**
     * Reads the enclosing unidades list on every call. Column 0 is the sigla and any other index
     * gives the description.
     */
    private class UnidadeTableModel extends AbstractTableModel {

        private final String[] colunas = {"Sigla", "Descrição"};

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Unidade u = unidades.get(rowIndex);
            return columnIndex == 0 ? u.getSigla() : u.getDescricao();
        }

        @Override
        public String getColumnName(int column) {
            return colunas[column];
        }

        @Override
        public int getRowCount() {
            return unidades.size();
        }

        @Override
        public int getColumnCount() {
            return colunas.length;
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btCancelar;
    private JButton btExcluir;
    private JButton btNovo;
    private JButton btSalvar;
    private JLabel lbDescricao;
    private JLabel lbSigla;
    private JPanel pnEditar;
    private JPanel pnbt;
    private JScrollPane scroll;
    private JTable tbl;
    private JTextField txtDescricao;
    private JTextField txtSigla;
    // End of variables declaration//GEN-END:variables
}

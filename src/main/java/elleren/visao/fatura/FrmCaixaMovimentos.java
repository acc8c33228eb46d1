/*
 * Tab that shows every movement of one cash box with a summary line. From it the user can add
 * manual entries, delete movements, transfer to another box, close the box and print. carregar is
 * the single refresh path: it rereads the box from view_faturacaixa, reloads its movements ordered
 * by time and id into movimentos, rebuilds the table model and summary, and enables the editing
 * buttons only while the box is open. Each action writes through the shared DAO_LAB, asks the
 * server to recompute the affected balances, and then calls carregar. The table model, the cell
 * renderer and the delete handler all index movimentos by table row, so row order and list order
 * must stay the same.
 */
package elleren.visao.fatura;

import ceresonemodel.fatura.FaturaCaixaCategoria;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.fatura.FaturaCaixa;
import ceresonemodel.fatura.FaturaCaixaMovimento;
import ceresonemodel.fatura.FaturaParcela;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.CampoMoeda;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import elleren.ParametrosCeres2;
import elleren.utils.Ajuda;
import elleren.visao.MenuApp2;

/**
 * Movimentos de um caixa (faturacaixamovimento): lançamentos, transferências e fechamento do caixa.
 */
public class FrmCaixaMovimentos extends JPanel {

    /**
     * Display names indexed directly by a movement's classe code, so classe values must lie
     * between 0 and 2.
     */
    private static final String[] CLASSES = {"Manual", "Boleto", "Transferência"};
    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    /**
     * Replaced by a fresh copy on each carregar and when closing, so the balances and status shown
     * come from the server rather than from the object passed in.
     */
    private FaturaCaixa caixa;
    /**
     * Backing list for the table; carregar replaces it rather than changing it in place.
     */
    private List<FaturaCaixaMovimento> movimentos = new ArrayList<>();

    public FrmCaixaMovimentos(FaturaCaixa caixa) {
        this.caixa = caixa;
        initComponents();
        btIncluir.setIcon(MenuApp2.ICON_INCLUIR);
        btExcluir.setIcon(MenuApp2.ICON_EXCLUIR);
        btTransferencia.setIcon(MenuApp2.ICON_CAIXA_TRANSFERENCIA);
        btFechar.setIcon(MenuApp2.ICON_CAIXA);
        btAtualizar.setIcon(MenuApp2.ICON_ATUALIZAR);
        btImprimir.setIcon(MenuApp2.ICON_IMPRIMIR);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        // Auto-creating columns is turned off before the custom column model is installed.
        // Otherwise each setModel call in carregar would rebuild default columns and drop the
        // titles, widths and renderer.
        tbl.setAutoCreateColumnsFromModel(false);
        tbl.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
        tbl.setColumnModel(new MovimentosColumnModel());
        carregar();
    }

    private void carregar() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Takes the first row of the view for this id; an empty result raises an index
            // exception, which the catch below shows as a load error.
            caixa = ((FaturaCaixa[]) dao.listObject(FaturaCaixa[].class, "view_faturacaixa?id=eq." + caixa.getId()))[0];
            movimentos = new ArrayList<>(Arrays.asList((FaturaCaixaMovimento[]) dao.listObject(FaturaCaixaMovimento[].class,
                    "view_faturacaixamovimento?caixa=eq." + caixa.getId() + "&order=datahora,id")));
            // A new model instance is set instead of firing change events, because the model reads
            // movimentos directly and the list was just replaced.
            tbl.setModel(new MovimentosTableModel());
            tbl.repaint();
            // Any tipo other than TIPO_ENTRADA counts as an outflow. Entries of 100 and 50 and an
            // outflow of 30 show Entradas 150 and Saídas 30; the current balance comes from the
            // server, not from these sums.
            float entradas = 0, saidas = 0;
            for (FaturaCaixaMovimento m : movimentos) {
                if (m.getTipo() == FaturaCaixaMovimento.TIPO_ENTRADA) {
                    entradas += m.getValor();
                } else {
                    saidas += m.getValor();
                }
            }
            jLabel5.setText("Caixa: " + caixa + " (" + caixa.statusTXT() + ")");
            lbResumo.setText("Abertura: " + CampoData.dataHoraToString(caixa.getAbertura()) + " (" + caixa.getUsuario_abertura() + ")"
                    + (caixa.getFechamento() == null ? "" : "   Fechamento: " + CampoData.dataHoraToString(caixa.getFechamento()) + " (" + caixa.getUsuario_fechamento() + ")")
                    + "   Saldo inicial: " + CampoMoeda.floatToMoeda(caixa.getSaldoinicial())
                    + "   Entradas: " + CampoMoeda.floatToMoeda(entradas)
                    + "   Saídas: " + CampoMoeda.floatToMoeda(saidas)
                    + "   Saldo atual: " + CampoMoeda.floatToMoeda(caixa.getSaldoatual()));
            // Incluir, Excluir, Transferência and Fechar are enabled only while the box status is
            // true. A closed box still allows refresh, print, help and closing the tab.
            btIncluir.setEnabled(caixa.getStatus());
            btExcluir.setEnabled(caixa.getStatus());
            btTransferencia.setEnabled(caixa.getStatus());
            btFechar.setEnabled(caixa.getStatus());
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        jPanel7 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        pnbt = new javax.swing.JPanel();
        btIncluir = new javax.swing.JButton();
        btExcluir = new javax.swing.JButton();
        btTransferencia = new javax.swing.JButton();
        btFechar = new javax.swing.JButton();
        btAtualizar = new javax.swing.JButton();
        btImprimir = new javax.swing.JButton();
        btAjuda = new javax.swing.JButton();
        btCancelar = new javax.swing.JButton();
        pnTable = new javax.swing.JPanel();
        scroll = new javax.swing.JScrollPane();
        tbl = new MyTable();
        lbResumo = new javax.swing.JLabel();

        setLayout(new java.awt.GridBagLayout());

        jPanel7.setLayout(new java.awt.GridBagLayout());

        jLabel5.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel5.setText("Caixa");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
        jPanel7.add(jLabel5, gridBagConstraints);

        pnbt.setLayout(new java.awt.GridLayout(1, 0));

        btIncluir.setText("Incluir");
        btIncluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btIncluirActionPerformed(evt);
            }
        });
        pnbt.add(btIncluir);

        btExcluir.setText("Excluir");
        btExcluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btExcluirActionPerformed(evt);
            }
        });
        pnbt.add(btExcluir);

        btTransferencia.setText("Transferência");
        btTransferencia.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btTransferenciaActionPerformed(evt);
            }
        });
        pnbt.add(btTransferencia);

        btFechar.setText("Fechar Caixa");
        btFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btFecharActionPerformed(evt);
            }
        });
        pnbt.add(btFechar);

        btAtualizar.setText("Atualizar");
        btAtualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                carregar();
            }
        });
        pnbt.add(btAtualizar);

        btImprimir.setText("Imprimir");
        btImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                try {
                    // Prints the list as loaded by the last carregar; exceptions here are only
                    // printed to standard error.
                    elleren.impressoes.GeradorImpressosPadroes.imprimirCaixaMovimentacao(movimentos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        pnbt.add(btImprimir);

        btAjuda.setText("Ajuda");
        btAjuda.setToolTipText("Clique para acessar ajuda sobre a tela.");
        btAjuda.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Ajuda.get(FrmCaixaMovimentos.this);
            }
        });
        pnbt.add(btAjuda);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                MenuApp2.getInstance().closeTab();
            }
        });
        pnbt.add(btCancelar);

        jPanel7.add(pnbt, new java.awt.GridBagConstraints());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        add(jPanel7, gridBagConstraints);

        pnTable.setLayout(new java.awt.BorderLayout());
        tbl.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
        tbl.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        scroll.setViewportView(tbl);
        pnTable.add(scroll, java.awt.BorderLayout.CENTER);
        pnTable.add(lbResumo, java.awt.BorderLayout.PAGE_END);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        add(pnTable, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void btIncluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btIncluirActionPerformed
        try {
            // Categories are loaded fresh each time, ordered by tipo then nome, and shown as the
            // name plus the TIPOS label of their tipo. Each category's tipo must therefore be a
            // valid index into FaturaCaixaCategoria.TIPOS.
            JComboBox<FaturaCaixaCategoria> cbCategoria = new JComboBox<>((FaturaCaixaCategoria[]) dao.listObject(FaturaCaixaCategoria[].class, "faturacaixacategoria?order=tipo,nome"));
            cbCategoria.setRenderer(new javax.swing.DefaultListCellRenderer() {
                @Override
                public Component getListCellRendererComponent(javax.swing.JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    FaturaCaixaCategoria c = (FaturaCaixaCategoria) value;
                    return super.getListCellRendererComponent(list, c == null ? "" : c.getNome() + " (" + FaturaCaixaCategoria.TIPOS[c.getTipo()] + ")", index, isSelected, cellHasFocus);
                }
            });
            CampoMoeda txtValor = new CampoMoeda();
            JTextField txtDescricao = new JTextField();
            // The three inputs sit in a two-column grid that is shown inside a standard OK/Cancel
            // dialog.
            JPanel pn = new JPanel(new GridLayout(0, 2, 4, 4));
            pn.add(new JLabel("Categoria:"));
            pn.add(cbCategoria);
            pn.add(new JLabel("Valor:"));
            pn.add(txtValor);
            pn.add(new JLabel("Descrição:"));
            pn.add(txtDescricao);
            if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), pn, "Incluir movimento", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                return;
            }
            FaturaCaixaCategoria categoria = (FaturaCaixaCategoria) cbCategoria.getSelectedItem();
            // Checked after the dialog closes: no category, or a value of zero or less, aborts
            // without saving.
            if (categoria == null || txtValor.getValor() <= 0) {
                JOptionPane.showMessageDialog(null, "Categoria ou valor inválido!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            FaturaCaixaMovimento m = new FaturaCaixaMovimento();
            m.setId(dao.getSeq());
            m.setCaixa(caixa.getId());
            // The movement's tipo is copied from the category, so the category decides whether it
            // is an entry or an outflow; category tipo codes therefore share the movement tipo
            // codes.
            m.setTipo(categoria.getTipo());
            m.setClasse(FaturaCaixaMovimento.CLASSE_MANUAL);
            m.setCategoria(categoria.getId());
            m.setValor(txtValor.getValor());
            // The timestamp comes from the server clock, as in transfers, so movements sort
            // consistently by the datahora order used in carregar.
            m.setDatahora(dao.func_server_time());
            // A blank description falls back to the category name.
            m.setDescricao(txtDescricao.getText().trim().isEmpty() ? categoria.getNome() : txtDescricao.getText().trim());
            m.setUsuario(MenuApp2.getInstance().getUsuario().getLogin());
            dao.includeObject(m, "faturacaixamovimento");
            // The box's balance is recomputed on the server after the insert, and carregar then
            // reads it back for the summary.
            dao.fnc_update_saldo_faturacaixa(caixa.getId());
            carregar();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btIncluirActionPerformed

    private void btExcluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btExcluirActionPerformed
        try {
            if (tbl.getSelectedRow() < 0) {
                return;
            }
            // The row index maps straight to movimentos because the table is neither sorted nor
            // filtered and uses single selection.
            FaturaCaixaMovimento m = movimentos.get(tbl.getSelectedRow());
            // The extra warning is chosen by class first. A transfer warns that the linked
            // movement in the other box is deleted too. Otherwise a movement tied to a parcela
            // warns that the instalment reopens. Any other movement gets no extra line.
            String aviso = m.getClasse() == FaturaCaixaMovimento.CLASSE_TRANSFERENCIA ? "\nO movimento do outro caixa também será excluído."
                    : m.getParcela() != null ? "\nA parcela paga voltará a ficar em aberto." : "";
            if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja excluir o movimento " + m + " (" + CampoMoeda.floatToMoeda(m.getValor()) + ")?" + aviso,
                    "Confirmar", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The partner is found through the id stored in transferencia, not through the class.
            // Each partner row is deleted and its own box's balance recomputed.
            if (m.getTransferencia() != null) {
                for (FaturaCaixaMovimento par : (FaturaCaixaMovimento[]) dao.listObject(FaturaCaixaMovimento[].class, "faturacaixamovimento?id=eq." + m.getTransferencia())) {
                    dao.excludeObject(par, "faturacaixamovimento?id=eq." + par.getId());
                    dao.fnc_update_saldo_faturacaixa(par.getCaixa());
                }
            }
            // A paid instalment is reopened by clearing its payment date and setting valor_pgt to
            // 0; the owning fatura's balance is then recomputed.
            if (m.getParcela() != null) {
                for (FaturaParcela parcela : (FaturaParcela[]) dao.listObject(FaturaParcela[].class, "faturaparcela?id=eq." + m.getParcela())) {
                    parcela.setDatapagamento(null);
                    parcela.setValor_pgt(0);
                    dao.updateObject(parcela, "faturaparcela?id=eq." + parcela.getId());
                    dao.fnc_update_saldo_faturaparcela(parcela.getFatura());
                }
            }
            // The selected movement itself is deleted last, followed by this box's balance; if an
            // earlier step throws, this movement stays in place.
            dao.excludeObject(m, "faturacaixamovimento?id=eq." + m.getId());
            dao.fnc_update_saldo_faturacaixa(caixa.getId());
            carregar();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btExcluirActionPerformed

    private void btTransferenciaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btTransferenciaActionPerformed
        try {
            // Opens the transfer dialog with this box as the preselected origin; the screen
            // reloads only when the dialog reports a completed transfer.
            if (FrmAddCaixaTransferencia.adicionar(caixa)) {
                carregar();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btTransferenciaActionPerformed

    private void btFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btFecharActionPerformed
        try {
            // The balance in the prompt is the one from the last carregar; it is recomputed on the
            // server only after the user confirms.
            if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja fechar o caixa " + caixa + "?\nSaldo: " + CampoMoeda.floatToMoeda(caixa.getSaldoatual()),
                    "Confirmar", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The balance is recomputed and the row reread before the box is marked closed. The
            // object passed to updateObject therefore carries the server's current saldo rather
            // than the value loaded earlier.
            dao.fnc_update_saldo_faturacaixa(caixa.getId());
            caixa = ((FaturaCaixa[]) dao.listObject(FaturaCaixa[].class, "view_faturacaixa?id=eq." + caixa.getId()))[0];
            caixa.setStatus(false);
            caixa.setFechamento(dao.func_server_time());
            caixa.setUsuario_fechamento(MenuApp2.getInstance().getUsuario().getLogin());
            dao.updateObject(caixa, "faturacaixa?id=eq." + caixa.getId());
            // Reloading disables the editing buttons, since the status is now false.
            carregar();
            JOptionPane.showMessageDialog(null, "Caixa fechado!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btFecharActionPerformed

    /**
     * Read-only model over movimentos with seven columns in the same order as
     * MovimentosColumnModel: date/time, type, class, category name, description, formatted value
     * and user.
     */
    private class MovimentosTableModel extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            FaturaCaixaMovimento m = movimentos.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return CampoData.dataHoraToString(m.getDatahora());
                case 1:
                    return m.getTipo() == FaturaCaixaMovimento.TIPO_ENTRADA ? "Entrada" : "Saída";
                case 2:
                    return CLASSES[m.getClasse()];
                case 3:
                    return m.getView_categoria_nome();
                case 4:
                    return m.getDescricao();
                case 5:
                    return CampoMoeda.floatToMoeda(m.getValor());
                case 6:
                    return m.getUsuario();
            }
            // Reached only for a column index outside 0 to 6.
            return null;
        }

        @Override
        public int getRowCount() {
            return movimentos.size();
        }

        @Override
        public int getColumnCount() {
            return 7;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }

    private class MovimentosColumnModel extends DefaultTableColumnModel {

        public MovimentosColumnModel() {
            // Each TableColumn's model index matches a case number in getValueAt. Widths are
            // minimums, and AUTO_RESIZE_ALL_COLUMNS spreads any extra width across the columns.
            addColumn(criaColuna(0, "Data/Hora", 120));
            addColumn(criaColuna(1, "Tipo", 60));
            addColumn(criaColuna(2, "Classe", 80));
            addColumn(criaColuna(3, "Categoria", 100));
            addColumn(criaColuna(4, "Descrição", 250));
            addColumn(criaColuna(5, "Valor", 80));
            addColumn(criaColuna(6, "Usuário", 80));
        }

        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            // Every column gets its own instance of the same renderer class.
            col.setCellRenderer(new MovimentosCellRenderer());
            return col;
        }
    }

    private class MovimentosCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // A new wrapping two-row text area is built for each cell, so long descriptions can
            // continue on a second line.
            JTextArea cel = new JTextArea();
            cel.setText(value == null ? "" : String.valueOf(value));
            cel.setLineWrap(true);
            cel.setRows(2);
            // Only selected cells get a background here; MyTable then paints stripes on every cell
            // whose background is not the selection color.
            if (isSelected) {
                cel.setBackground(tbl.getSelectionBackground());
            }
            // Outflows are drawn in red text; the tipo is looked up in movimentos by view row.
            if (movimentos.get(row).getTipo() == FaturaCaixaMovimento.TIPO_SAIDA) {
                cel.setForeground(Color.RED);
            }
            return cel;
        }
    }

    private class MyTable extends JTable {

        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);
            // Rows that are not selected alternate white for even rows and light grey
            // (245,245,245) for odd rows, so row 0 is white and row 1 grey. Selected cells keep
            // the selection background set by the renderer.
            if (!c.getBackground().equals(getSelectionBackground())) {
                c.setBackground(row % 2 == 0 ? Color.WHITE : new Color(245, 245, 245));
            }
            return c;
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btAjuda;
    private javax.swing.JButton btAtualizar;
    private javax.swing.JButton btImprimir;
    private javax.swing.JButton btCancelar;
    private javax.swing.JButton btExcluir;
    private javax.swing.JButton btFechar;
    private javax.swing.JButton btIncluir;
    private javax.swing.JButton btTransferencia;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel lbResumo;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel pnTable;
    private javax.swing.JPanel pnbt;
    private javax.swing.JScrollPane scroll;
    private javax.swing.JTable tbl;
    // End of variables declaration//GEN-END:variables
}

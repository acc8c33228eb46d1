/*
 * Panel, opened as a tab of the main window, that lists stored boleto and invoice-integration API
 * configurations and edits one at a time in a form beside the list. The field config holds the
 * record in the form, and null stands for a new one. Selecting a row, pressing Novo, saving and
 * deleting all go through editar, which refills the form and sets which buttons are enabled.
 * carregar reloads both the cash-category combo and the configuration list from the DAO. After a
 * save the stored record is found by id and reselected, which loads it back into the form.
 */
package elleren.visao.fatura;

import ceresonemodel.fatura.FaturaCaixaCategoria;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.fatura.BoletoConfig;
import ceresonemodel.fatura.FaturaCaixa;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import elleren.ParametrosCeres2;
import elleren.utils.Ajuda;
import elleren.visao.MenuApp2;
import elleren.visao.fatura.api.BoletoCloud;
import elleren.visao.fatura.api.FaturasAPI;

/**
 * Configurações das APIs de boletos e de integração de faturas (boletoconfig).
 */
public class FrmBoletoConfig extends JPanel {

    /**
     * Initialized before the constructor body runs, so the MenuApp2 instance must already exist
     * when this panel is created.
     */
    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    /**
     * Configurations in table order; the selection listener and the cell renderer both index
     * straight into this list by row.
     */
    private List<BoletoConfig> configs = new ArrayList<>();
    /**
     * Record in the form; null means the form describes a new configuration, which decides between
     * insert and update on save.
     */
    private BoletoConfig config;

    public FrmBoletoConfig() {
        initComponents();
        btNovo.setIcon(MenuApp2.ICON_INCLUIR);
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        btExcluir.setIcon(MenuApp2.ICON_EXCLUIR);
        btTestar.setIcon(MenuApp2.ICON_VERIFICAR);
        btRetorno.setIcon(MenuApp2.ICON_CLOUD_DOWNLOAD);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        // The API combo lists the boleto types followed by the integration types; editar
        // preselects the first boleto type for a new record.
        List<String> apis = new ArrayList<>(Arrays.asList(BoletoConfig.TIPOS_BOLETO));
        apis.addAll(Arrays.asList(BoletoConfig.TIPOS_INTEGRACAO));
        cbApi.setModel(new javax.swing.DefaultComboBoxModel<>(apis.toArray(new String[0])));
        // With auto-created columns off, the custom column model survives each setModel in
        // carregar. Otherwise the table would rebuild default columns without the titles, widths
        // and renderer set below.
        tbl.setAutoCreateColumnsFromModel(false);
        // Double height leaves room for text wrapped by the text-area renderer.
        tbl.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
        tbl.setColumnModel(new ConfigColumnModel());
        // Loads the picked configuration into the form. Intermediate drag events are skipped, and
        // so is the -1 reported when the selection is cleared.
        tbl.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && tbl.getSelectedRow() >= 0) {
                editar(configs.get(tbl.getSelectedRow()));
            }
        });
        // carregar must run first, because editar selects index 0 of the category combo, which
        // carregar fills.
        carregar();
        editar(null);
    }

    /**
     * Rebuilds the category combo with the string "(nenhuma)" at index 0, followed by categories
     * with tipo 0 ordered by name. Mixing a string with category objects is why the combo holds
     * Object, and why later code casts only from index 1. Configurations come from
     * view_boletoconfig ordered by description.
     */
    private void carregar() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            cbCategoria.removeAllItems();
            cbCategoria.addItem("(nenhuma)");
            for (FaturaCaixaCategoria c : (FaturaCaixaCategoria[]) dao.listObject(FaturaCaixaCategoria[].class, "faturacaixacategoria?tipo=eq.0&order=nome")) {
                cbCategoria.addItem(c);
            }
            configs = new ArrayList<>(Arrays.asList((BoletoConfig[]) dao.listObject(BoletoConfig[].class, "view_boletoconfig?order=descricao")));
            // A new model is installed on every load; the column model set in the constructor
            // stays in place.
            tbl.setModel(new ConfigTableModel());
            tbl.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Fills the form from a configuration. With null it applies the defaults of a new record:
     * empty texts, the first boleto API, no category, 8 digits, sequence 0 and Ativo checked.
     */
    private void editar(BoletoConfig config) {
        this.config = config;
        pnEdicao.setBorder(javax.swing.BorderFactory.createTitledBorder(config == null ? "Nova configuração" : "Configuração: " + config.getDescricao()));
        txtDescricao.setText(config == null ? "" : config.getDescricao());
        cbApi.setSelectedItem(config == null ? BoletoConfig.TIPOS_BOLETO[0] : config.getApi());
        txtToken.setText(config == null ? "" : config.getApitoken());
        txtToken2.setText(config == null ? "" : config.getApitoken2());
        cbCategoria.setSelectedIndex(0);
        // Starts at 1 to skip the placeholder. The combo stays on "(nenhuma)" when the
        // configuration has no category or its category id is not among those loaded.
        for (int i = 1; config != null && i < cbCategoria.getItemCount(); i++) {
            if (config.getCaixa_categoria() != null && ((FaturaCaixaCategoria) cbCategoria.getItemAt(i)).getId() == config.getCaixa_categoria()) {
                cbCategoria.setSelectedIndex(i);
            }
        }
        // A null digit count falls back to 8, the same default as the spinner model.
        spDigitos.setValue(config == null || config.getNossonumero_numero_digitos() == null ? 8 : config.getNossonumero_numero_digitos());
        txtPrefixo.setText(config == null ? "" : config.getNossonumero_prefixo());
        txtSufixo.setText(config == null ? "" : config.getNossonumero_sufixo());
        txtSeqAtual.setText(config == null ? "0" : String.valueOf(config.getSeqatual()));
        txtParametros.setText(config == null ? "" : config.getParametros());
        ckAtivo.setSelected(config == null || config.isAtivo());
        // Excluir, Testar and Ler Retorno need a stored record. The Testar and Ler Retorno
        // handlers read config without a null check and rely on being disabled here.
        btExcluir.setEnabled(config != null);
        btTestar.setEnabled(config != null);
        btRetorno.setEnabled(config != null);
    }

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
        btTestar = new javax.swing.JButton();
        btRetorno = new javax.swing.JButton();
        btAjuda = new javax.swing.JButton();
        btCancelar = new javax.swing.JButton();
        split = new javax.swing.JSplitPane();
        scroll = new javax.swing.JScrollPane();
        tbl = new MyTable();
        pnEdicao = new javax.swing.JPanel();
        txtDescricao = new javax.swing.JTextField();
        cbApi = new javax.swing.JComboBox<>();
        txtToken = new javax.swing.JTextField();
        txtToken2 = new javax.swing.JTextField();
        cbCategoria = new javax.swing.JComboBox<>();
        spDigitos = new javax.swing.JSpinner();
        txtPrefixo = new javax.swing.JTextField();
        txtSufixo = new javax.swing.JTextField();
        txtSeqAtual = new javax.swing.JTextField();
        scrollParametros = new javax.swing.JScrollPane();
        txtParametros = new javax.swing.JTextArea();
        ckAtivo = new javax.swing.JCheckBox();

        setLayout(new java.awt.GridBagLayout());

        jPanel7.setLayout(new java.awt.GridBagLayout());

        jLabel5.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel5.setText("Boletos / Integrações (API)");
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

        btTestar.setText("Testar");
        btTestar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btTestarActionPerformed(evt);
            }
        });
        pnbt.add(btTestar);

        btRetorno.setText("Ler Retorno");
        btRetorno.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btRetornoActionPerformed(evt);
            }
        });
        pnbt.add(btRetorno);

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

        // The table sits on the left of a split whose divider starts at 350 pixels, with the form
        // on the right.
        split.setDividerLocation(350);
        split.setOneTouchExpandable(true);

        tbl.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
        tbl.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        scroll.setViewportView(tbl);
        split.setLeftComponent(scroll);

        pnEdicao.setLayout(new java.awt.GridBagLayout());
        spDigitos.setModel(new javax.swing.SpinnerNumberModel(8, 1, 20, 1));
        txtParametros.setColumns(20);
        txtParametros.setRows(6);
        // The parameter text is saved exactly as typed, without trimming.
        txtParametros.setToolTipText("Um parâmetro por linha: chave=valor");
        scrollParametros.setViewportView(txtParametros);
        ckAtivo.setText("Ativo");

        // These arrays run in parallel, so label i sits beside field i. Row 9, the parameters
        // area, is the only row that stretches vertically. The last label is empty so the checkbox
        // lines up with the fields.
        String[] rotulos = {"Descrição:", "API:", "Token:", "Token 2 / Conta:", "Categoria do caixa:", "Nosso número dígitos:",
            "Nosso número prefixo:", "Nosso número sufixo:", "Sequência atual:", "Parâmetros:", ""};
        Component[] campos = {txtDescricao, cbApi, txtToken, txtToken2, cbCategoria, spDigitos, txtPrefixo, txtSufixo, txtSeqAtual, scrollParametros, ckAtivo};
        for (int i = 0; i < campos.length; i++) {
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_END;
            gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
            pnEdicao.add(new javax.swing.JLabel(rotulos[i]), gridBagConstraints);
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = i;
            gridBagConstraints.fill = i == 9 ? java.awt.GridBagConstraints.BOTH : java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = i == 9 ? 1.0 : 0.0;
            gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
            pnEdicao.add(campos[i], gridBagConstraints);
        }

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
     * Clears the selection so picking the same row again fires a change, then resets the form for
     * a new record.
     */
    private void btNovoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btNovoActionPerformed
        tbl.clearSelection();
        editar(null);
        txtDescricao.requestFocus();
    }//GEN-LAST:event_btNovoActionPerformed

    /**
     * The wait cursor is set before validation; the finally block restores it on the early return
     * as well.
     */
    private void btSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btSalvarActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (txtDescricao.getText().trim().isEmpty()) {
                JOptionPane.showMessageDialog(null, "Informe a descrição!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // Parsed before any object is created or any sequence value is drawn. An entry such as
            // "12a" lands in the NumberFormatException branch with nothing changed.
            long seqatual = Long.parseLong(txtSeqAtual.getText().trim());
            boolean novo = config == null;
            if (novo) {
                config = new BoletoConfig();
                config.setId(dao.getSeq());
            }
            config.setDescricao(txtDescricao.getText().trim());
            config.setApi((String) cbApi.getSelectedItem());
            config.setApitoken(txtToken.getText().trim());
            config.setApitoken2(txtToken2.getText().trim());
            // Index 0 is the "(nenhuma)" placeholder and is stored as a null category.
            config.setCaixa_categoria(cbCategoria.getSelectedIndex() > 0 ? ((FaturaCaixaCategoria) cbCategoria.getSelectedItem()).getId() : null);
            config.setNossonumero_numero_digitos((Integer) spDigitos.getValue());
            // A blank prefix or suffix is stored as null rather than as an empty string.
            config.setNossonumero_prefixo(txtPrefixo.getText().trim().isEmpty() ? null : txtPrefixo.getText().trim());
            config.setNossonumero_sufixo(txtSufixo.getText().trim().isEmpty() ? null : txtSufixo.getText().trim());
            config.setSeqatual(seqatual);
            config.setParametros(txtParametros.getText());
            config.setAtivo(ckAtivo.isSelected());
            if (novo) {
                try {
                    dao.includeObject(config, "boletoconfig");
                } catch (Exception e) {
                    // After a failed insert, config goes back to null so the form stays in new
                    // mode and the next save draws a fresh id.
                    config = null;
                    throw e;
                }
            } else {
                dao.updateObject(config, "boletoconfig?id=eq." + config.getId());
            }
            // The id is kept because carregar replaces configs with new objects. Selecting the
            // matching row fires the listener, which points config at the reloaded record and
            // refills the form.
            long id = config.getId();
            carregar();
            for (int i = 0; i < configs.size(); i++) {
                if (configs.get(i).getId() == id) {
                    tbl.setRowSelectionInterval(i, i);
                }
            }
            JOptionPane.showMessageDialog(null, "Configuração salva!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(null, "Sequência atual inválida!", "Erro!", JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btSalvarActionPerformed

    private void btExcluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btExcluirActionPerformed
        try {
            if (config == null) {
                return;
            }
            // Refuses to delete while any installment refers to this configuration through
            // boletoconfig, or any invoice through boletoconfig_integracao; the message suggests
            // deactivating it instead.
            if (dao.count("faturaparcela?boletoconfig=eq." + config.getId()) > 0 || dao.count("fatura?boletoconfig_integracao=eq." + config.getId()) > 0) {
                JOptionPane.showMessageDialog(null, "Configuração usada em faturas! Desmarque 'Ativo'.", "Ação Cancelada!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // Deletes only on Yes, then reloads the list and resets the form to a new record.
            if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja excluir a configuração " + config.getDescricao() + "?", "Confirmar", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                dao.excludeObject(config, "boletoconfig?id=eq." + config.getId());
                carregar();
                editar(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btExcluirActionPerformed

    private void btTestarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btTestarActionPerformed
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Only the API named "Boleto Cloud" can be tested. BoletoCloud.testar receives the
            // first token, and a false result is reported as an unauthorized token; exceptions go
            // to the generic error dialog.
            if (!"Boleto Cloud".equals(config.getApi())) {
                JOptionPane.showMessageDialog(null, "Teste disponível apenas para Boleto Cloud!", "Atenção!", JOptionPane.WARNING_MESSAGE);
            } else if (BoletoCloud.testar(config.getApitoken())) {
                JOptionPane.showMessageDialog(null, "Conexão OK!", "OK!", JOptionPane.INFORMATION_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(null, "Token não autorizado!", "Erro!", JOptionPane.ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btTestarActionPerformed

    /**
     * For "Boleto Cloud", an open cash register must be picked, and it is passed to
     * FaturasAPI.lerRetorno; other APIs pass null. With no open register, or if the user cancels
     * the prompt, nothing is read.
     */
    private void btRetornoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btRetornoActionPerformed
        try {
            FaturaCaixa caixa = null;
            if ("Boleto Cloud".equals(config.getApi())) {
                List<FaturaCaixa> caixas = FrmAddCaixaTransferencia.getCaixasAbertos(dao);
                if (caixas.isEmpty()) {
                    JOptionPane.showMessageDialog(null, "Nenhum caixa aberto!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                caixa = (FaturaCaixa) JOptionPane.showInputDialog(MenuApp2.getInstance(), "Caixa das quitações:", "Ler Retorno",
                        JOptionPane.QUESTION_MESSAGE, null, caixas.toArray(), caixas.get(0));
                if (caixa == null) {
                    return;
                }
            }
            // The wait cursor is set only after the prompts, so the normal cursor shows while the
            // user chooses.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            String log = FaturasAPI.lerRetorno(config, caixa, dao);
            // The log text returned by lerRetorno is shown read-only in a 25-row, 80-column area
            // inside a scroll pane.
            JTextArea area = new JTextArea(log, 25, 80);
            area.setEditable(false);
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), new JScrollPane(area), "Retorno: " + config.getDescricao(), JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btRetornoActionPerformed

    private void btAjudaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btAjudaActionPerformed
        Ajuda.get(this);
    }//GEN-LAST:event_btAjudaActionPerformed

    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCancelarActionPerformed
        // Closing goes through the main window's tab handling, because this panel lives in a tab.
        MenuApp2.getInstance().closeTab();
    }//GEN-LAST:event_btCancelarActionPerformed

    /**
     * Read-only model with description, API and "Ativo"/"Inativo". The column count is fixed at 3
     * to match the three columns of ConfigColumnModel, which also supplies the headers.
     */
    private class ConfigTableModel extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            BoletoConfig c = configs.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return c.getDescricao();
                case 1:
                    return c.getApi();
                case 2:
                    return c.isAtivo() ? "Ativo" : "Inativo";
            }
            return null;
        }

        @Override
        public int getRowCount() {
            return configs.size();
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
     * Maps model columns 0 to 2 to the titles Descrição, API and Situação, with minimum widths of
     * 150, 80 and 50. Each column gets its own ConfigCellRenderer.
     */
    private class ConfigColumnModel extends DefaultTableColumnModel {

        public ConfigColumnModel() {
            addColumn(criaColuna(0, "Descrição", 150));
            addColumn(criaColuna(1, "API", 80));
            addColumn(criaColuna(2, "Situação", 50));
        }

        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            col.setCellRenderer(new ConfigCellRenderer());
            return col;
        }
    }

    /**
     * Renders every cell as a new wrapping JTextArea. Selected cells take the table's selection
     * background, and cells of inactive configurations get grey text (140, 140, 140) in all
     * columns. The view row is used directly as an index into configs, which matches because no
     * sorter is set.
     */
    private class ConfigCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JTextArea cel = new JTextArea();
            cel.setText(value == null ? "" : String.valueOf(value));
            cel.setLineWrap(true);
            if (isSelected) {
                cel.setBackground(tbl.getSelectionBackground());
            }
            if (!configs.get(row).isAtivo()) {
                cel.setForeground(new Color(140, 140, 140));
            }
            return cel;
        }
    }

    private class MyTable extends JTable {

        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);
            // Stripes rows by checking the color the renderer left: any cell not on the selection
            // background becomes white on even rows and light grey on odd rows. Row 0 is white and
            // row 1 is grey, while selected cells keep their highlight.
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
    private javax.swing.JButton btNovo;
    private javax.swing.JButton btRetorno;
    private javax.swing.JButton btSalvar;
    private javax.swing.JButton btTestar;
    private javax.swing.JComboBox<String> cbApi;
    private javax.swing.JComboBox<Object> cbCategoria;
    private javax.swing.JCheckBox ckAtivo;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel pnEdicao;
    private javax.swing.JPanel pnbt;
    private javax.swing.JScrollPane scroll;
    private javax.swing.JScrollPane scrollParametros;
    private javax.swing.JSpinner spDigitos;
    private javax.swing.JSplitPane split;
    private javax.swing.JTable tbl;
    private javax.swing.JTextArea txtParametros;
    private javax.swing.JTextField txtDescricao;
    private javax.swing.JTextField txtPrefixo;
    private javax.swing.JTextField txtSeqAtual;
    private javax.swing.JTextField txtSufixo;
    private javax.swing.JTextField txtToken;
    private javax.swing.JTextField txtToken2;
    // End of variables declaration//GEN-END:variables
}

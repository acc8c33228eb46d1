/*
 * Swing panel that edits an integration model of an analysis: its name, token and active flag, the
 * external integration it targets, and which laboratory parameter feeds each field of that
 * integration. The constructor builds the option list from the analysis's parameters, fills the
 * integration combo from DAO_CERES and loads stored mappings into the valores map. carregaCampos
 * then lists the selected integration's fields in a two-column table whose model reads and writes
 * that same map. Saving writes the model row through DAO_LAB, rewrites all its field rows from
 * valores, and adds or refreshes its node in the frame's tree.
 */
package elleren.visao.analise;

import ceresonemodel.analise.Analise;
import ceresonemodel.analise.integracoes.Integracao;
import ceresonemodel.analise.integracoes.IntegracaoCampo;
import ceresonemodel.analise.integracoes.IntegracaoModelo;
import ceresonemodel.analise.integracoes.IntegracaoModeloCampo;
import ceresonemodel.campos.AnaliseParametro;
import ceresonemodel.campos.MetodoParametro;
import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_LAB;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import elleren.ElleRen;
import elleren.ParametrosCeres2;
import elleren.utils.TreeUtils;
import elleren.visao.MenuApp2;

/**
 * Modelo de integração da análise com um sistema externo: qual parâmetro do laboratório alimenta cada campo externo.
 */
public class SubIntegracoes extends JPanel {

    private IntegracaoModelo modelo;
    private Analise analise;
    private FrmConfigurarAnalises frm;
    private boolean novo;
    private DAO_LAB dao;
    /**
     * Integrations and their fields are read through this second DAO, while the model and its
     * field rows are stored through dao.
     */
    private DAO_CERES dao_ceres;
    /**
     * Rows of the table: the fields of the integration currently selected, reloaded by
     * carregaCampos.
     */
    private List<IntegracaoCampo> camposExternos = new ArrayList<>();
    /**
     * Chosen option for each external field, keyed by the field's nome. Entries survive a change
     * of integration, but save writes only those whose key belongs to the current camposExternos.
     */
    private HashMap<String, Opcao> valores = new HashMap<>();
    /**
     * Choices for the table's second column. The blank first entry has a null valor, which means
     * no mapping.
     */
    private List<Opcao> opcoes = new ArrayList<>();

    /**
     * A null modelo starts a new, active model for the analysis. The order matters: widgets are
     * created first, options are built before stored mappings are matched against them, and
     * carregaCampos runs last so the table sees both.
     */
    public SubIntegracoes(FrmConfigurarAnalises frm, Analise analise, IntegracaoModelo modelo) throws Exception {
        this.frm = frm;
        this.analise = analise;
        this.novo = modelo == null;
        if (novo) {
            modelo = new IntegracaoModelo();
            modelo.setAnalise(analise.getId());
            modelo.setAtivo(true);
        }
        this.modelo = modelo;
        this.dao = MenuApp2.getInstance().getDAO_LAB();
        this.dao_ceres = ElleRen.DAO_CERES_;

        initComponents();
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);

        opcoes.add(new Opcao("", null));
        // Method parameters and analysis parameters both become options whose valor is
        // "resultado:" plus their campoconfiguracao; for example, campoconfiguracao 7 gives
        // "resultado:7".
        for (MetodoParametro mp : dao.listObject(MetodoParametro[].class, "view_metodoparametro?view_analise=eq." + analise.getId() + "&excluido=eq.false&order=ordem,nome")) {
            opcoes.add(new Opcao(mp.label(), "resultado:" + mp.getCampoconfiguracao()));
        }
        for (AnaliseParametro ap : dao.listObject(AnaliseParametro[].class, "view_analiseparametro?analise=eq." + analise.getId() + "&escopo=eq.3&excluido=eq.false&order=nome")) {
            opcoes.add(new Opcao(ap.getNome(), "resultado:" + ap.getCampoconfiguracao()));
        }
        // Adding to an empty combo selects the first integration, so a new model starts on the
        // first one by name. An existing model's integration is then selected by id.
        for (Integracao i : dao_ceres.listObject(Integracao[].class, "integracao?order=nome")) {
            cbIntegracao.addItem(i);
            if (modelo.getIntegracao() != null && modelo.getIntegracao() == i.getId()) {
                cbIntegracao.setSelectedItem(i);
            }
        }
        // The listener is registered after the combo is filled, so loading the items does not
        // trigger table reloads. The explicit carregaCampos call at the end covers the initial
        // state.
        cbIntegracao.addActionListener((ActionEvent evt) -> carregaCampos());

        txtNome.setText(modelo.getNome());
        txtToken.setText(modelo.getToken());
        ckAtivo.setSelected(modelo.isAtivo());
        if (!novo) {
            // Each stored field row is matched to the option with the same valor. A stored value
            // with no matching option gets no entry, and its row shows blank. If several options
            // share a valor, the last one in opcoes wins.
            for (IntegracaoModeloCampo c : modelo.getCampos(dao)) {
                for (Opcao o : opcoes) {
                    if (o.valor != null && o.valor.equals(c.getValor())) {
                        valores.put(c.getIntegracaocampo(), o);
                    }
                }
            }
        }
        carregaCampos();
    }

    /**
     * Fetches the fields of the selected integration ordered by ordem and subordem, or none when
     * nothing is selected, and installs a new table model. The column 1 editor must be set again
     * after setModel, because the new model makes the table rebuild its columns.
     */
    private void carregaCampos() {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            Integracao integracao = (Integracao) cbIntegracao.getSelectedItem();
            camposExternos = integracao == null ? new ArrayList<>()
                    : Arrays.asList(dao_ceres.listObject(IntegracaoCampo[].class, "integracaocampo?integracao=eq." + integracao.getId() + "&order=ordem,subordem"));
            tbl.setRowHeight(ParametrosCeres2.getRowHeight());
            tbl.setModel(new CamposTableModel());
            tbl.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox<>(opcoes.toArray())));
            tbl.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * Lays out four labelled rows, the field table at row 4 taking the spare space, and the save
     * button at row 5.
     */
    private void initComponents() {

        txtNome = new JFormattedTextField();
        cbIntegracao = new JComboBox<>();
        txtToken = new JFormattedTextField();
        ckAtivo = new JCheckBox("Ativo");
        scroll = new JScrollPane();
        tbl = new JTable();
        btSalvar = new JButton();

        setLayout(new GridBagLayout());

        addLinha("Nome:", txtNome, 0);
        addLinha("Integração:", cbIntegracao, 1);
        addLinha("Token:", txtToken, 2);
        addLinha("", ckAtivo, 3);

        scroll.setBorder(BorderFactory.createTitledBorder("Campos"));
        scroll.setViewportView(tbl);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 4, 2, 4);
        add(scroll, gridBagConstraints);

        btSalvar.setText("Salvar");
        btSalvar.addActionListener((ActionEvent evt) -> btSalvarActionPerformed(evt));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(btSalvar, gridBagConstraints);
    }

    /**
     * Puts the label in column 0 and the field in column 1 of the given row, with the field
     * stretched across the remaining width.
     */
    private void addLinha(String titulo, java.awt.Component campo, int linha) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = linha;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(new JLabel(titulo), gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = linha;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(campo, gridBagConstraints);
    }

    /**
     * Validates, copies the form into modelo, inserts or updates it, then replaces its field rows.
     * Failures show an error dialog.
     */
    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Ends any open cell edit, so the option still in the editor is written into valores
            // before it is read.
            if (tbl.isEditing()) {
                tbl.getCellEditor().stopCellEditing();
            }
            if (txtNome.getText().trim().equals("")) {
                throw new Exception("Nome inválido!");
            }
            Integracao integracao = (Integracao) cbIntegracao.getSelectedItem();
            modelo.setNome(txtNome.getText().trim());
            modelo.setToken(txtToken.getText().trim());
            modelo.setAtivo(ckAtivo.isSelected());
            // With no integration selected, the model is saved with a null integration and a null
            // integration name.
            modelo.setIntegracao(integracao == null ? null : integracao.getId());
            modelo.setView_integracao_nome(integracao == null ? null : integracao.getNome());

            JTree tree = frm.getTree();
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (novo) {
                DefaultMutableTreeNode no = TreeUtils.findUserObject(tree, "Integrações");
                // The new id is taken before the include so the field rows below can reference it.
                modelo.setId(dao.getSeq());
                dao.includeObject(modelo, "integracaomodelo");
                model.insertNodeInto(new DefaultMutableTreeNode(modelo), no, no.getChildCount());
                novo = false;
            } else {
                dao.updateObject(modelo, "integracaomodelo?id=eq." + modelo.getId());
                model.nodeChanged(TreeUtils.findUserObject(tree, modelo));
            }

            // Field rows are rewritten rather than compared: all rows of this model are deleted,
            // then one row is inserted for each current field whose option has a non-null valor.
            // Choosing the blank option therefore removes that mapping on the next save.
            dao.excludeObject(modelo, "integracaomodelocampo?integracaomodelo=eq." + modelo.getId());
            for (IntegracaoCampo ic : camposExternos) {
                Opcao o = valores.get(ic.getNome());
                if (o != null && o.valor != null) {
                    IntegracaoModeloCampo c = new IntegracaoModeloCampo();
                    c.setId(dao.getSeq());
                    c.setIntegracaomodelo(modelo.getId());
                    c.setIntegracaocampo(ic.getNome());
                    c.setValor(o.valor);
                    dao.includeObject(c, "integracaomodelocampo");
                }
            }

            JOptionPane.showMessageDialog(null, "Informações alteradas com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * Combo and table entry that pairs a display label with the stored valor. toString returns the
     * label, so both the combo and the table show it.
     */
    private static class Opcao {

        String label;
        String valor;

        Opcao(String label, String valor) {
            this.label = label;
            this.valor = valor;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Table over camposExternos. Column 0 shows the field description, and column 1 shows the
     * Opcao from valores, or null (blank) when the field is unmapped. Only column 1 is editable,
     * and setValueAt stores the chosen Opcao under the field's nome.
     */
    private class CamposTableModel extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            IntegracaoCampo x = camposExternos.get(rowIndex);
            return columnIndex == 0 ? x.getDescricao() : valores.get(x.getNome());
        }

        @Override
        public void setValueAt(Object obj, int row, int column) {
            if (column == 1 && obj instanceof Opcao) {
                valores.put(camposExternos.get(row).getNome(), (Opcao) obj);
            }
        }

        @Override
        public int getRowCount() {
            return camposExternos.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? "Campo externo" : "Parâmetro do laboratório";
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == 1;
        }
    }

    // Variables declaration - do not modify
    private JButton btSalvar;
    private JComboBox<Integracao> cbIntegracao;
    private JCheckBox ckAtivo;
    private JScrollPane scroll;
    private JTable tbl;
    private JFormattedTextField txtNome;
    private JFormattedTextField txtToken;
    // End of variables declaration
}

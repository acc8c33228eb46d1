/*
 * Swing form for one Cultura and its minimum and maximum values per parameter of a chosen
 * analysis. The constructor fills the fields from the given culture, or from a blank one, and
 * loads active analyses into a combo. Choosing an analysis calls carregaNiveis, which pairs each
 * parameter with a stored CulturaNivel or a new blank one, building the parallel lists parametros
 * and niveis that the table model reads. Table edits go straight into the niveis objects, and
 * Salvar writes the culture first and then the levels. The analysis combo stays disabled until the
 * culture has an id, because new levels copy that id.
 */
package elleren.visao.cadastro;

import ceresonemodel.analise.Analise;
import ceresonemodel.cadastro.Cultura;
import ceresonemodel.cadastro.CulturaNivel;
import ceresonemodel.campos.MetodoParametro;
import ceresonemodel.dao.DAO_LAB;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import elleren.ParametrosCeres2;
import elleren.utils.Ajuda;
import elleren.visao.MenuApp2;

/** Inclusão/edição de uma cultura (tabela cultura) e dos seus níveis ideais por análise (tabela culturanivel), aberta como aba por FrmCultura. */
public class FrmCulturaEditar extends JPanel {

    /**
     * The MenuApp2 data access object used for every culture, analysis, parameter and level
     * request in this form.
     */
    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    /**
     * Culture being edited, or a blank one with id 0 when the constructor gets null. Its id is
     * assigned on first save and copied into every new level.
     */
    private Cultura cultura;
    /**
     * Levels shown in the table, one per entry of parametros at the same index; carregaNiveis
     * rebuilds them and Salvar writes them.
     */
    private List<CulturaNivel> niveis = new ArrayList<>();
    /**
     * Parameters of the chosen analysis, aligned by index with niveis; the table takes its row
     * names from here.
     */
    private List<MetodoParametro> parametros = new ArrayList<>();

    public FrmCulturaEditar(Cultura cultura) {
        initComponents();
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        btExcluir.setIcon(MenuApp2.ICON_EXCLUIR);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        tbl.setRowHeight(ParametrosCeres2.getRowHeight());
        this.cultura = cultura == null ? new Cultura() : cultura;
        txtNome.setText(this.cultura.getNome());
        txtDescricao.setText(this.cultura.getDescricao());
        // Tests the parameter rather than this.cultura, so a new culture starts active while an
        // existing one shows its stored flag.
        ckAtivo.setSelected(cultura == null || this.cultura.isAtivo());
        try {
            // A combo model built from an array selects its first element, so the selection is
            // cleared right after to make the user pick an analysis.
            cbAnalise.setModel(new DefaultComboBoxModel<>(dao.listObject(Analise[].class, "analise?ativo=eq.true&order=nome")));
            cbAnalise.setSelectedIndex(-1);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
        atualizaNovo();
    }

    /**
     * Excluir needs an id to delete by. The analysis combo needs one because new levels copy
     * cultura.getId().
     */
    private void atualizaNovo() {
        btExcluir.setEnabled(cultura.getId() != 0);
        cbAnalise.setEnabled(cultura.getId() != 0);
    }

    /**
     * Builds the table rows for the selected analysis by matching its parameters against the
     * culture's stored levels.
     */
    private void carregaNiveis() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Both lists are cleared first so that, with no analysis selected, the table ends up
            // empty.
            niveis = new ArrayList<>();
            parametros = new ArrayList<>();
            Analise analise = (Analise) cbAnalise.getSelectedItem();
            if (analise != null) {
                // Takes only this analysis's parameters with escopo 1 that are not marked
                // excluded, ordered by ordem then nome; this order fixes the table rows.
                parametros = Arrays.asList(dao.listObject(MetodoParametro[].class, "view_metodoparametro?view_analise=eq."
                        + analise.getId() + "&escopo=eq.1&excluido=eq.false&order=ordem,nome"));
                // Stored levels for this culture and analysis, matched to parameters below by
                // campoconfiguracao.
                List<CulturaNivel> existentes = Arrays.asList(dao.listObject(CulturaNivel[].class, "culturanivel?cultura=eq."
                        + cultura.getId() + "&analise=eq." + analise.getId()));
                for (MetodoParametro mp : parametros) {
                    CulturaNivel nivel = null;
                    for (CulturaNivel n : existentes) {
                        // If two stored levels share a campoconfiguracao, the later one wins, and
                        // a parameter whose value is null never matches. Example: parameters with
                        // 10 and 20 and one stored level for 20 give the rows [new level for 10,
                        // stored level for 20].
                        if (mp.getCampoconfiguracao() != null && mp.getCampoconfiguracao().equals(n.getCampoconfiguracao())) {
                            nivel = n;
                        }
                    }
                    if (nivel == null) {
                        nivel = new CulturaNivel();
                        nivel.setCultura(cultura.getId());
                        nivel.setAnalise(analise.getId());
                        nivel.setCampoconfiguracao(mp.getCampoconfiguracao());
                        // Blank minimum and maximum mark a level that Salvar skips unless the user
                        // fills one of them.
                        nivel.setMinimo("");
                        nivel.setMaximo("");
                    }
                    // A level is added for every parameter, matched or not, which keeps niveis and
                    // parametros the same length and order.
                    niveis.add(nivel);
                }
            }
            // A new model each time, because NiveisTableModel never fires change events.
            tbl.setModel(new NiveisTableModel());
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    private void initComponents() {
        jLabel5 = new JLabel();
        pnbt = new JPanel();
        btSalvar = new JButton();
        btExcluir = new JButton();
        btAjuda = new JButton();
        btCancelar = new JButton();
        pnDados = new JPanel();
        jLabel1 = new JLabel();
        txtNome = new JTextField();
        jLabel2 = new JLabel();
        txtDescricao = new JTextField();
        ckAtivo = new JCheckBox();
        pnNiveis = new JPanel();
        pnAnalise = new JPanel();
        jLabel3 = new JLabel();
        cbAnalise = new JComboBox<>();
        scroll = new JScrollPane();
        tbl = new JTable();

        setLayout(new GridBagLayout());

        jLabel5.setFont(new Font("Tahoma", 0, 18));
        jLabel5.setText("Cadastro de Cultura");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 10);
        add(jLabel5, gridBagConstraints);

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
                Ajuda.get(FrmCulturaEditar.this);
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
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        add(pnbt, gridBagConstraints);

        pnDados.setBorder(BorderFactory.createTitledBorder("Cultura"));
        pnDados.setLayout(new GridBagLayout());

        jLabel1.setText("Nome:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(jLabel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(txtNome, gridBagConstraints);

        ckAtivo.setText("Ativo");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(ckAtivo, gridBagConstraints);

        jLabel2.setText("Descrição:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(jLabel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(txtDescricao, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 4, 2, 4);
        add(pnDados, gridBagConstraints);

        pnNiveis.setBorder(BorderFactory.createTitledBorder("Níveis ideais por análise"));
        pnNiveis.setLayout(new BorderLayout());

        pnAnalise.setLayout(new BorderLayout(4, 4));
        jLabel3.setText("Análise: ");
        pnAnalise.add(jLabel3, BorderLayout.LINE_START);
        cbAnalise.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                carregaNiveis();
            }
        });
        pnAnalise.add(cbAnalise, BorderLayout.CENTER);
        pnNiveis.add(pnAnalise, BorderLayout.PAGE_START);

        scroll.setViewportView(tbl);
        pnNiveis.add(scroll, BorderLayout.CENTER);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 4, 2, 4);
        add(pnNiveis, gridBagConstraints);
    }

    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Commits a cell still being typed into, through setValueAt, so its value is in niveis
            // before the levels are saved.
            if (tbl.isEditing()) {
                tbl.getCellEditor().stopCellEditing();
            }
            if (txtNome.getText().trim().equals("")) {
                JOptionPane.showMessageDialog(null, "Nome inválido!", "Atenção!", JOptionPane.ERROR_MESSAGE);
                return;
            }
            cultura.setNome(txtNome.getText().trim());
            cultura.setDescricao(txtDescricao.getText().trim());
            cultura.setAtivo(ckAtivo.isSelected());
            if (cultura.getId() == 0) {
                // The sequence id is set before the insert and reset to 0 if the insert fails, so
                // a retry inserts again rather than updating.
                cultura.setId(dao.getSeq());
                try {
                    dao.includeObject(cultura, "cultura");
                } catch (Exception e) {
                    cultura.setId(0);
                    throw e;
                }
            } else {
                dao.updateObject(cultura, "cultura?id=eq." + cultura.getId());
            }
            // Levels with an id are updated even when cleared. A new level is inserted only if
            // minimum or maximum is non-empty: min "5.5" with max "" is inserted, while both "" is
            // skipped and keeps id 0.
            for (CulturaNivel nivel : niveis) {
                if (nivel.getId() != 0) {
                    dao.updateObject(nivel, "culturanivel?id=eq." + nivel.getId());
                } else if (!nivel.getMinimo().equals("") || !nivel.getMaximo().equals("")) {
                    nivel.setId(dao.getSeq());
                    dao.includeObject(nivel, "culturanivel");
                }
            }
            // After the first save this enables Excluir and the analysis combo.
            atualizaNovo();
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
            // Any answer other than Yes cancels. The button is disabled while the id is 0, so the
            // delete below uses a stored id.
            if (JOptionPane.showConfirmDialog(null, "Excluir a cultura " + cultura + " e os seus níveis?", "Atenção!",
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            dao.excludeObject(cultura, "cultura?id=eq." + cultura.getId());
            // The tab closes only after a successful delete.
            MenuApp2.getInstance().closeTab();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Table model that reads the niveis and parametros fields of the form on every call.
     */
    private class NiveisTableModel extends AbstractTableModel {

        private final String[] colunas = {"Parâmetro", "Mínimo", "Máximo"};

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            CulturaNivel nivel = niveis.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    // The name comes from the parallel list, so this depends on niveis and
                    // parametros having the same order.
                    return parametros.get(rowIndex).getNome();
                case 1:
                    return nivel.getMinimo();
                default:
                    return nivel.getMaximo();
            }
        }

        @Override
        public void setValueAt(Object valor, int rowIndex, int columnIndex) {
            // Input is trimmed and a decimal comma becomes a point, e.g. " 1,5 " is stored as the
            // string "1.5"; null becomes an empty string.
            String v = valor == null ? "" : valor.toString().trim().replace(",", ".");
            // Only columns 1 and 2 are editable, so any other index reaching here is column 2, the
            // maximum.
            if (columnIndex == 1) {
                niveis.get(rowIndex).setMinimo(v);
            } else {
                niveis.get(rowIndex).setMaximo(v);
            }
        }

        @Override
        public String getColumnName(int column) {
            // tbl builds its columns from this model, so these strings become the header titles.
            return colunas[column];
        }

        @Override
        public int getRowCount() {
            return niveis.size();
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Parameter names are read-only; minimum and maximum can be typed in.
            return columnIndex > 0;
        }
    }

    // Variables declaration - do not modify
    private JButton btAjuda;
    private JButton btCancelar;
    private JButton btExcluir;
    private JButton btSalvar;
    private JComboBox<Analise> cbAnalise;
    private JCheckBox ckAtivo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JPanel pnAnalise;
    private JPanel pnDados;
    private JPanel pnNiveis;
    private JPanel pnbt;
    private JScrollPane scroll;
    private JTable tbl;
    private JTextField txtDescricao;
    private JTextField txtNome;
    // End of variables declaration
}

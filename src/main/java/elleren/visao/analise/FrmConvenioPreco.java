/*
 * Edits, for one chosen convênio and one análise, the price and blocked flag of each of the
 * analysis's price packages and package groups. Changing either combo box calls
 * atualizarInterface. It rebuilds the lists precos and precosGrupo by matching saved rows to
 * packages, creating unsaved objects for packages that have no saved row, and installs new table
 * models. The tables edit those list objects directly through PrecoTableModel. salvar then writes
 * them back: rows that have an id are updated, and new rows are inserted only when they hold a
 * price or a block.
 */
package elleren.visao.analise;

import ceresonemodel.analise.Analise;
import ceresonemodel.analise.ConvenioPreco;
import ceresonemodel.analise.ConvenioPrecoGrupo;
import ceresonemodel.analise.GrupoPacote;
import ceresonemodel.analise.PacotePreco;
import ceresonemodel.cadastro.Convenio;
import ceresonemodel.dao.DAO_LAB;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import elleren.ParametrosCeres2;
import elleren.utils.Ajuda;
import elleren.visao.MenuApp2;

/**
 * Preços dos pacotes e grupos de pacotes de uma análise em cada convênio (tabelas conveniopreco e convenioprecogrupo).
 */
public class FrmConvenioPreco extends JPanel {

    /**
     * Taken from MenuApp2 when the panel is built, so MenuApp2 must already exist.
     */
    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    /**
     * Rows of the package table. PrecoTableModel reads this field on every call, so the tables
     * follow whichever list is current after a reload.
     */
    private List<ConvenioPreco> precos = new ArrayList<>();
    private List<ConvenioPrecoGrupo> precosGrupo = new ArrayList<>();

    public FrmConvenioPreco() {
        initComponents();

        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        tblPacotes.setRowHeight(ParametrosCeres2.getRowHeight());
        tblGrupos.setRowHeight(ParametrosCeres2.getRowHeight());

        try {
            // All convênios are listed, ordered by name; only active analyses are listed. The
            // action listeners are attached after both boxes are filled, so filling triggers no
            // reload. The single explicit call then loads the first selection.
            for (Convenio c : dao.listObject(Convenio[].class, "convenio?order=nome")) {
                cbConvenio.addItem(c);
            }
            for (Analise a : dao.listObject(Analise[].class, "analise?ativo=eq.true&order=nome")) {
                cbAnalise.addItem(a);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
        cbConvenio.addActionListener((ActionEvent evt) -> atualizarInterface());
        cbAnalise.addActionListener((ActionEvent evt) -> atualizarInterface());
        atualizarInterface();
    }

    private void atualizarInterface() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The lists are replaced before anything is read, so an empty combo box, with no
            // selection, leaves both tables with no rows.
            precos = new ArrayList<>();
            precosGrupo = new ArrayList<>();
            Convenio convenio = (Convenio) cbConvenio.getSelectedItem();
            Analise analise = (Analise) cbAnalise.getSelectedItem();
            if (convenio != null && analise != null) {
                // Saved prices for the pair are fetched once and matched to each package in
                // memory.
                ConvenioPreco[] existentes = dao.listObject(ConvenioPreco[].class, "view_conveniopreco?convenio=eq." + convenio.getId() + "&view_analise=eq." + analise.getId());
                // Packages marked excluido are left out, so their saved prices are neither shown
                // nor saved.
                for (PacotePreco p : dao.listObject(PacotePreco[].class, "pacotepreco?analise=eq." + analise.getId() + "&excluido=eq.false&order=descricao")) {
                    ConvenioPreco preco = null;
                    // Searches all saved rows without stopping at the first hit. If two rows share
                    // a package id, say 7, the later one in the array is the one used.
                    for (ConvenioPreco x : existentes) {
                        if (x.getPacotepreco() == p.getId()) {
                            preco = x;
                        }
                    }
                    // A package with no saved price gets a new object filled with convênio,
                    // package and analysis. salvar treats it as new while its id is 0.
                    if (preco == null) {
                        preco = new ConvenioPreco();
                        preco.setConvenio(convenio.getId());
                        preco.setPacotepreco(p.getId());
                        preco.setView_analise(analise.getId());
                    }
                    // The display name is set on every row, saved or new, because column 0 shows
                    // it.
                    preco.setView_pacotepreco_nome(p.getDescricao());
                    precos.add(preco);
                }
                ConvenioPrecoGrupo[] existentesGrupo = dao.listObject(ConvenioPrecoGrupo[].class, "view_convenioprecogrupo?convenio=eq." + convenio.getId() + "&view_analise=eq." + analise.getId());
                // Unlike packages, groups are not filtered by excluido.
                for (GrupoPacote g : dao.listObject(GrupoPacote[].class, "grupopacote?analise=eq." + analise.getId() + "&order=descricao")) {
                    ConvenioPrecoGrupo preco = null;
                    for (ConvenioPrecoGrupo x : existentesGrupo) {
                        // Saved rows whose group is null are skipped before the ids are compared.
                        if (x.getGrupopacote() != null && x.getGrupopacote() == g.getId()) {
                            preco = x;
                        }
                    }
                    if (preco == null) {
                        preco = new ConvenioPrecoGrupo();
                        preco.setConvenio(convenio.getId());
                        preco.setGrupopacote(g.getId());
                        preco.setView_analise(analise.getId());
                    }
                    preco.setView_grupopacote_nome(g.getDescricao());
                    precosGrupo.add(preco);
                }
            }
            // New models make each JTable re-read the row count and the columns from the new
            // lists.
            tblPacotes.setModel(new PrecoTableModel(false));
            tblGrupos.setModel(new PrecoTableModel(true));
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    private void salvar() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Ends any edit in progress so the value typed in the active cell reaches the list
            // object before saving. Without this, the last typed cell would not be saved.
            for (JTable t : new JTable[]{tblPacotes, tblGrupos}) {
                if (t.isEditing()) {
                    t.getCellEditor().stopCellEditing();
                }
            }
            for (ConvenioPreco p : precos) {
                // Rows that already have an id are always updated, even when the value is 0 and
                // the row is unblocked.
                if (p.getId() != 0) {
                    dao.updateObject(p, "conveniopreco?id=eq." + p.getId());
                } else if (p.getValor() != 0 || p.isBloqueado()) {
                    // The id comes from dao.getSeq and stays on the object, so pressing Salvar
                    // again without a reload updates the row instead of inserting it twice.
                    p.setId(dao.getSeq());
                    dao.includeObject(p, "conveniopreco");
                }
            }
            for (ConvenioPrecoGrupo p : precosGrupo) {
                if (p.getId() != 0) {
                    dao.updateObject(p, "convenioprecogrupo?id=eq." + p.getId());
                } else if (p.getValor() != 0 || p.isBloqueado()) {
                    p.setId(dao.getSeq());
                    dao.includeObject(p, "convenioprecogrupo");
                }
            }
            // Writes run one at a time, and this message appears only when every write returns
            // normally. An exception stops the loop, and writes already done stay in place.
            JOptionPane.showMessageDialog(null, "Preços salvos com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * One model class serves both tables, and grupo picks which outer list it reads. Columns are 0
     * for the name, 1 for the value and 2 for the blocked flag.
     */
    private class PrecoTableModel extends AbstractTableModel {

        private final boolean grupo;

        PrecoTableModel(boolean grupo) {
            this.grupo = grupo;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (grupo) {
                ConvenioPrecoGrupo x = precosGrupo.get(rowIndex);
                // Any column index other than 0 or 1 returns the blocked flag.
                return columnIndex == 0 ? x.getView_grupopacote_nome() : columnIndex == 1 ? (Object) x.getValor() : (Object) x.isBloqueado();
            }
            ConvenioPreco x = precos.get(rowIndex);
            return columnIndex == 0 ? x.getView_pacotepreco_nome() : columnIndex == 1 ? (Object) x.getValor() : (Object) x.isBloqueado();
        }

        @Override
        public void setValueAt(Object obj, int row, int column) {
            // A null value leaves the row unchanged.
            if (obj == null) {
                return;
            }
            if (grupo) {
                ConvenioPrecoGrupo x = precosGrupo.get(row);
                if (column == 1) {
                    // getColumnClass declares Float for column 1 and Boolean for column 2. That
                    // makes JTable's default editors supply a Float and a checkbox Boolean, which
                    // match these casts.
                    x.setValor((Float) obj);
                } else if (column == 2) {
                    x.setBloqueado((Boolean) obj);
                }
            } else {
                ConvenioPreco x = precos.get(row);
                if (column == 1) {
                    x.setValor((Float) obj);
                } else if (column == 2) {
                    x.setBloqueado((Boolean) obj);
                }
            }
        }

        @Override
        public int getRowCount() {
            return grupo ? precosGrupo.size() : precos.size();
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public String getColumnName(int column) {
            // The header array is built on each call, and only the first header depends on grupo.
            return new String[]{grupo ? "Grupo de pacotes" : "Pacote de preço", "Valor (R$)", "Bloqueado"}[column];
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return columnIndex == 0 ? String.class : columnIndex == 1 ? Float.class : Boolean.class;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the name column is read-only.
            return columnIndex > 0;
        }
    }

    private void initComponents() {

        lbTitulo = new JLabel();
        jPanel7 = new JPanel();
        btSalvar = new JButton();
        btAjuda = new JButton();
        btCancelar = new JButton();
        pnFiltro = new JPanel();
        cbConvenio = new JComboBox<>();
        cbAnalise = new JComboBox<>();
        tab = new JTabbedPane();
        tblPacotes = new JTable();
        tblGrupos = new JTable();

        setLayout(new GridBagLayout());

        lbTitulo.setFont(new Font("Tahoma", 0, 18));
        lbTitulo.setText("Preços das Análises");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lbTitulo, gridBagConstraints);

        jPanel7.setLayout(new GridLayout(1, 0));
        btSalvar.setText("Salvar");
        // Salvar writes the current lists. Cancelar closes the current tab through MenuApp2
        // without saving.
        btSalvar.addActionListener((ActionEvent evt) -> salvar());
        jPanel7.add(btSalvar);
        btAjuda.setText("Ajuda");
        btAjuda.addActionListener((ActionEvent evt) -> Ajuda.get(this));
        jPanel7.add(btAjuda);
        btCancelar.setText("Cancelar");
        btCancelar.addActionListener((ActionEvent evt) -> MenuApp2.getInstance().closeTab());
        jPanel7.add(btCancelar);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        add(jPanel7, gridBagConstraints);

        pnFiltro.setLayout(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnFiltro.add(new JLabel("Convênio:"), gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnFiltro.add(cbConvenio, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnFiltro.add(new JLabel("Análise:"), gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnFiltro.add(cbAnalise, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        add(pnFiltro, gridBagConstraints);

        tab.addTab("Pacotes de preço", new JScrollPane(tblPacotes));
        tab.addTab("Grupos de pacotes", new JScrollPane(tblGrupos));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(tab, gridBagConstraints);
    }

    // Variables declaration - do not modify
    private JButton btAjuda;
    private JButton btCancelar;
    private JButton btSalvar;
    private JComboBox<Analise> cbAnalise;
    private JComboBox<Convenio> cbConvenio;
    private JPanel jPanel7;
    private JLabel lbTitulo;
    private JPanel pnFiltro;
    private JTabbedPane tab;
    private JTable tblGrupos;
    private JTable tblPacotes;
    // End of variables declaration
}

/*
 * Swing panel that maintains import configurations, each tied to an analysis and a file type from
 * TIPOS, and their tags, which map tag names in an instrument file to method parameters. carregar
 * fills the list, and selecting an entry runs setConfiguracao, which reloads the tags and
 * parameters and rebuilds the table. Tag edits stay in memory in tags and excluidas until Salvar
 * deletes, inserts and updates them, then reloads. The static importar lets the file type parse a
 * file into readings and writes each reading it can match to a sample of the routine.
 */
package elleren.visao.importacao;

import ceresonemodel.analise.Analise;
import ceresonemodel.analise.Rotina;
import ceresonemodel.analise.RotinaItem;
import ceresonemodel.analise.RotinaItemAmostra;
import ceresonemodel.campos.MetodoParametro;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.importacoes.ImportacaoConfiguracao;
import ceresonemodel.importacoes.ImportacaoConfiguracaoTag;
import ceresonemodel.importacoes.ImportacaoTipo;
import ceresonemodel.importacoes.ImportacaoTipoDestino;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;

import elleren.ParametrosCeres2;
import elleren.utils.FrmPesquisar;
import elleren.visao.MenuApp2;
import elleren.visao.importacao.tipos.AA_Aglent;
import elleren.visao.importacao.tipos.AA_PinAAcle500;
import elleren.visao.importacao.tipos.Embrapa_BIOAS;
import elleren.visao.importacao.tipos.Excel_Ceres;
import elleren.visao.importacao.tipos.ICP_Spectro_Blue;
import elleren.visao.importacao.tipos.ICP_Spectro_Ciros;
import elleren.visao.importacao.tipos.ICP_thermo_csv;
import elleren.visao.importacao.tipos.pH_FZ100;
import elleren.visao.rotina.FrmRotinaEditar;

/**
 * Configurações de importação de leituras (tipo de arquivo do equipamento, tags e parâmetros de destino) e a
 * importação de um arquivo de resultados para os lançamentos de uma rotina.
 */
public class FrmConfigurarImportacao extends JPanel {

    /**
     * Array order is the dialog order, and TIPOS[0] is the preselected type when including.
     * getTipo resolves stored type ids only against this array.
     */
    public static final ImportacaoTipo[] TIPOS = {new ICP_thermo_csv(), new ICP_Spectro_Blue(), new ICP_Spectro_Ciros(),
        new AA_Aglent(), new AA_PinAAcle500(), new pH_FZ100(), new Excel_Ceres(), new Embrapa_BIOAS()};

    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    /**
     * Null until a list entry is selected; Salvar and Excluir do nothing while it is null.
     */
    private ImportacaoConfiguracao configuracao;
    /**
     * Working copy of the selected configuration's tags; a tag still has id 0 until it is first
     * saved.
     */
    private List<ImportacaoConfiguracaoTag> tags = new ArrayList<>();
    /**
     * Holds only removed tags that already exist in the database; Salvar deletes them.
     */
    private List<ImportacaoConfiguracaoTag> excluidas = new ArrayList<>();
    /**
     * Options for the parameter column; setConfiguracao replaces it with a fixed-size list that is
     * only read.
     */
    private List<MetodoParametro> parametros = new ArrayList<>();

    /**
     * initComponents must run first, because the icons, the type combo and carregar all use the
     * components it creates.
     */
    public FrmConfigurarImportacao() {
        initComponents();
        btIncluir.setIcon(MenuApp2.ICON_INCLUIR);
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        btExcluir.setIcon(MenuApp2.ICON_EXCLUIR);
        btImportar.setIcon(MenuApp2.ICON_DOWNLOAD);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btIncluirTag.setIcon(MenuApp2.ICON_INCLUIR);
        btExcluirTag.setIcon(MenuApp2.ICON_EXCLUIR);
        for (ImportacaoTipo t : TIPOS) {
            cbTipo.addItem(t);
        }
        tblTags.setRowHeight(ParametrosCeres2.getRowHeight());
        carregar();
    }

    /**
     * Linear search by getID; returns null when no type has that id.
     */
    public static ImportacaoTipo getTipo(String id) {
        for (ImportacaoTipo t : TIPOS) {
            if (t.getID().equals(id)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Lê o arquivo de resultados de um equipamento com o formato da configuração e grava cada leitura no lançamento
     * (campolancamento) da amostra, no item da rotina do método do parâmetro da tag. Sem rotina ou sem configuração,
     * pergunta.
     */
    public static void importar(Rotina rotina, ImportacaoConfiguracao configuracao) throws Exception {
        DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
        // With no routine given, the search dialog is shown; cancelling it ends the import
        // silently.
        if (rotina == null && (rotina = FrmPesquisar.getRotina()) == null) {
            return;
        }
        if (configuracao == null) {
            // Only active configurations of the routine's analysis are offered, ordered by
            // description, with the first one preselected.
            ImportacaoConfiguracao[] cs = dao.listObject(ImportacaoConfiguracao[].class, "view_importacaoconfiguracao?analise=eq." + rotina.getAnalise() + "&ativo=eq.true&order=descricao");
            if (cs.length == 0) {
                throw new Exception("Nenhuma configuração de importação ativa para a análise da rotina!");
            }
            configuracao = (ImportacaoConfiguracao) JOptionPane.showInputDialog(MenuApp2.getInstance(), "Configuração:", "Importar arquivo", JOptionPane.QUESTION_MESSAGE, null, cs, cs[0]);
            if (configuracao == null) {
                return;
            }
        } else if (configuracao.getAnalise() != rotina.getAnalise()) {
            // Only a configuration passed in is checked; one picked from the list already matches
            // through the query.
            throw new Exception("A rotina " + rotina + " não é da análise da configuração!");
        }
        JFileChooser fc = new JFileChooser();
        if (fc.showOpenDialog(MenuApp2.getInstance()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File arquivo = fc.getSelectedFile();
        ImportacaoTipoDestino destino = new ImportacaoTipoDestino();
        // The type's parser fills destino with readings; nothing is written to the routine until
        // the matching loop below.
        getTipo(configuracao.getTipo()).importar(configuracao, rotina, destino, arquivo, dao, 0);

        Map<String, Long> porTag = new HashMap<>();
        // Only active tags that have a parameter are mapped. If two tags share a description, the
        // later one in the result replaces the earlier.
        for (ImportacaoConfiguracaoTag t : dao.listObject(ImportacaoConfiguracaoTag[].class, "importacaoconfiguracaotag?importacaoconfiguracao=eq." + configuracao.getId() + "&ativo=eq.true&metodoparametro=not.is.null")) {
            porTag.put(t.getDescricao(), t.getMetodoparametro());
        }
        Map<Long, MetodoParametro> mps = new HashMap<>();
        // Parameters of the routine's analysis, keyed by id; a reading whose parameter is not here
        // is ignored.
        for (MetodoParametro mp : dao.listObject(MetodoParametro[].class, "view_metodoparametro?view_analise=eq." + rotina.getAnalise() + "&excluido=eq.false&campoconfiguracao=not.is.null")) {
            mps.put(mp.getId(), mp);
        }
        Map<Long, Long> metodoItem = new HashMap<>();
        // Maps each routine item id to its method, so a sample can be matched to a parameter's
        // method through its item.
        for (RotinaItem ri : dao.listObject(RotinaItem[].class, "rotinaitem?rotina=eq." + rotina.getId())) {
            metodoItem.put(ri.getId(), ri.getMetodo());
        }
        RotinaItemAmostra[] rias = dao.listObject(RotinaItemAmostra[].class, "view_rotinaitemamostra?view_rotina=eq." + rotina.getId() + "&order=rotinaitem");
        int gravadas = 0, ignoradas = 0;
        for (ImportacaoTipoDestino.Leitura l : destino.getLeituras()) {
            Long mpId = porTag.get(l.getTag());
            // An unmapped tag made only of digits is taken as a parameter id directly; for
            // example, tag "4512" uses parameter 4512 if that id is in mps.
            if (mpId == null && l.getTag() != null && l.getTag().matches("\\d+")) {
                mpId = Long.parseLong(l.getTag());
            }
            MetodoParametro mp = mpId == null ? null : mps.get(mpId);
            RotinaItemAmostra destinoRia = null;
            // The loop does not break, so when several samples match, the last one in rotinaitem
            // order wins.
            for (RotinaItemAmostra ria : rias) {
                String na = ria.getView_amostra_numero_ano();
                // Matches when the sample's item uses the parameter's method and the sample number
                // is exactly the reading's sample or starts with it plus "/". For example, reading
                // "15" matches "15" and "15/2" but not "150".
                if (mp != null && mp.getMetodo().equals(metodoItem.get(ria.getRotinaitem()))
                        && (na.equals(l.getAmostra()) || na.startsWith(l.getAmostra() + "/"))) {
                    destinoRia = ria;
                }
            }
            // Readings with no matching sample, no parameter, or a null or empty value are counted
            // as ignored, not written.
            if (destinoRia == null || l.getValor() == null || l.getValor().isEmpty()) {
                ignoradas++;
                continue;
            }
            // Writes into the matched sample's routine item, using the parameter's method, field
            // configuration and scope.
            FrmRotinaEditar.gravarLeitura(dao, destinoRia.getRotinaitem(), destinoRia.getAmostra(), mp.getMetodo(), mp.getCampoconfiguracao(), mp.getEscopo(), l.getValor());
            gravadas++;
        }
        JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Leituras gravadas na rotina " + rotina + ": " + gravadas
                + "\nLeituras ignoradas (sem amostra na rotina ou sem parâmetro): " + ignoradas, "Importação", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Reloads the whole list and clears the selection through setConfiguracao(null), so any
     * unsaved tag edits are dropped. The wait cursor is reset in finally, even on error.
     */
    private void carregar() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultListModel<ImportacaoConfiguracao> model = new DefaultListModel<>();
            for (ImportacaoConfiguracao c : dao.listObject(ImportacaoConfiguracao[].class, "view_importacaoconfiguracao?order=descricao")) {
                model.addElement(c);
            }
            listConfiguracoes.setModel(model);
            setConfiguracao(null);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Resets the selection state before loading, so a null argument leaves an empty table with
     * both tag buttons disabled. cbTipo is only changed for a non-null configuration.
     */
    private void setConfiguracao(ImportacaoConfiguracao c) throws Exception {
        configuracao = c;
        excluidas.clear();
        tags = new ArrayList<>();
        parametros = new ArrayList<>();
        if (c != null) {
            // Copied into an ArrayList because tags are added and removed in place.
            tags = new ArrayList<>(Arrays.asList(dao.listObject(ImportacaoConfiguracaoTag[].class, "importacaoconfiguracaotag?importacaoconfiguracao=eq." + c.getId() + "&order=id")));
            parametros = Arrays.asList(dao.listObject(MetodoParametro[].class, "view_metodoparametro?view_analise=eq." + c.getAnalise() + "&excluido=eq.false&campoconfiguracao=not.is.null&order=view_metodo_ordem,ordem"));
            cbTipo.setSelectedItem(getTipo(c.getTipo()));
        }
        txtDescricao.setText(c == null ? "" : c.getDescricao());
        lbAnalise.setText(c == null ? "" : c.getView_analise_nome());
        ckAtivo.setSelected(c != null && c.isAtivo());
        JComboBox<Object> cbParametro = new JComboBox<>();
        // The empty first item lets the user clear a tag's parameter; setValueAt treats any
        // non-MetodoParametro value as clearing it.
        cbParametro.addItem("");
        for (MetodoParametro mp : parametros) {
            cbParametro.addItem(mp);
        }
        tblTags.setModel(new TagTableModel());
        // Set after setModel, because the JTable rebuilds its columns from a new model by default
        // and would lose this editor.
        tblTags.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(cbParametro));
        // For a type whose editing is locked, tags cannot be added or removed, and isCellEditable
        // also blocks renaming them.
        boolean travada = c != null && getTipo(c.getTipo()) != null && getTipo(c.getTipo()).edicaoTravada();
        btIncluirTag.setEnabled(c != null && !travada);
        btExcluirTag.setEnabled(c != null && !travada);
        pnEdicao.setBorder(BorderFactory.createTitledBorder(c == null ? "Selecione uma configuração" : "Configuração: " + c));
    }

    /**
     * Reads the panel's tags and parametros fields directly. setConfiguracao installs a new
     * instance every time it replaces them.
     */
    private class TagTableModel extends AbstractTableModel {

        @Override
        public int getRowCount() {
            return tags.size();
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public String getColumnName(int column) {
            return new String[]{"Tag", "Parâmetro", "Ativo"}[column];
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // Declaring Boolean lets the JTable render and edit the Ativo column as a checkbox.
            return column == 2 ? Boolean.class : Object.class;
        }

        @Override
        public Object getValueAt(int row, int column) {
            ImportacaoConfiguracaoTag t = tags.get(row);
            if (column == 0) {
                return t.getDescricao();
            } else if (column == 2) {
                return t.isAtivo();
            }
            // Shows the label of the parameter whose id matches; "" when the tag has none or its
            // parameter is not among those loaded.
            for (MetodoParametro mp : parametros) {
                if (t.getMetodoparametro() != null && mp.getId() == t.getMetodoparametro()) {
                    return mp.label();
                }
            }
            return "";
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Only the tag-name column can be locked; the parameter and Ativo columns are always
            // editable. Rows exist only while a configuration is selected, so configuracao is set
            // here.
            return column != 0 || !getTipo(configuracao.getTipo()).edicaoTravada();
        }

        @Override
        public void setValueAt(Object obj, int row, int column) {
            ImportacaoConfiguracaoTag t = tags.get(row);
            if (column == 0) {
                // A null value becomes ""; other values are trimmed.
                t.setDescricao(obj == null ? "" : obj.toString().trim());
            } else if (column == 2) {
                t.setAtivo((Boolean) obj);
            } else if (obj instanceof MetodoParametro) {
                // Choosing a parameter copies both its id and its field configuration, and
                // clearing it nulls both, so the two stay in step.
                t.setMetodoparametro(((MetodoParametro) obj).getId());
                t.setCampoconfiguracao(((MetodoParametro) obj).getCampoconfiguracao());
            } else {
                t.setMetodoparametro(null);
                t.setCampoconfiguracao(null);
            }
            fireTableRowsUpdated(row, row);
        }
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        jPanel7 = new JPanel();
        jLabel5 = new JLabel();
        pnbt = new JPanel();
        btIncluir = new JButton();
        btSalvar = new JButton();
        btExcluir = new JButton();
        btImportar = new JButton();
        btCancelar = new JButton();
        split = new JSplitPane();
        scrollLista = new JScrollPane();
        listConfiguracoes = new JList<>();
        pnEdicao = new JPanel();
        pnCampos = new JPanel();
        jLabel1 = new JLabel();
        txtDescricao = new JTextField();
        jLabel2 = new JLabel();
        lbAnalise = new JLabel();
        jLabel3 = new JLabel();
        cbTipo = new JComboBox<>();
        ckAtivo = new JCheckBox();
        scrollTags = new JScrollPane();
        tblTags = new JTable();
        pnTagBotoes = new JPanel();
        btIncluirTag = new JButton();
        btExcluirTag = new JButton();

        setLayout(new GridBagLayout());

        jPanel7.setLayout(new GridBagLayout());
        jLabel5.setFont(new Font("Tahoma", 0, 18));
        jLabel5.setText("Configurar Importações de dados");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 10);
        jPanel7.add(jLabel5, gridBagConstraints);

        pnbt.setLayout(new GridBagLayout());
        // Parallel arrays: index i pairs a button with its text and its handler, so all three must
        // keep the same length and order.
        JButton[] botoes = {btIncluir, btSalvar, btExcluir, btImportar, btCancelar};
        String[] textos = {"Incluir", "Salvar", "Excluir", "Importar Arquivo", "Fechar"};
        ActionListener[] acoes = {this::btIncluirActionPerformed, this::btSalvarActionPerformed, this::btExcluirActionPerformed,
            this::btImportarActionPerformed, this::btCancelarActionPerformed};
        for (int i = 0; i < botoes.length; i++) {
            botoes[i].setText(textos[i]);
            botoes[i].addActionListener(acoes[i]);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.fill = GridBagConstraints.VERTICAL;
            gridBagConstraints.insets = new Insets(2, 2, 2, 2);
            pnbt.add(botoes[i], gridBagConstraints);
        }
        jPanel7.add(pnbt, new GridBagConstraints());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        add(jPanel7, gridBagConstraints);

        listConfiguracoes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listConfiguracoes.addListSelectionListener(this::listConfiguracoesValueChanged);
        scrollLista.setBorder(BorderFactory.createTitledBorder("Configurações"));
        scrollLista.setViewportView(listConfiguracoes);
        split.setLeftComponent(scrollLista);

        pnEdicao.setLayout(new BorderLayout());
        pnCampos.setLayout(new GridBagLayout());
        // Each row holds a label, its text and the field; row i goes to gridy i, and the
        // constraints are reused with gridx 1 for the field.
        Object[][] campos = {{jLabel1, "Descrição:", txtDescricao}, {jLabel2, "Análise:", lbAnalise}, {jLabel3, "Tipo:", cbTipo}};
        for (int i = 0; i < campos.length; i++) {
            ((JLabel) campos[i][0]).setText((String) campos[i][1]);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            gridBagConstraints.anchor = GridBagConstraints.LINE_START;
            gridBagConstraints.insets = new Insets(2, 4, 2, 4);
            pnCampos.add((JLabel) campos[i][0], gridBagConstraints);
            gridBagConstraints.gridx = 1;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.weightx = 1.0;
            pnCampos.add((java.awt.Component) campos[i][2], gridBagConstraints);
        }
        // The type is read-only here; it is chosen only when a configuration is included.
        cbTipo.setEnabled(false);
        ckAtivo.setText("Ativo");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        pnCampos.add(ckAtivo, gridBagConstraints);
        pnEdicao.add(pnCampos, BorderLayout.NORTH);

        scrollTags.setBorder(BorderFactory.createTitledBorder("Tags do arquivo / parâmetros"));
        scrollTags.setViewportView(tblTags);
        pnEdicao.add(scrollTags, BorderLayout.CENTER);

        pnTagBotoes.setLayout(new GridLayout(1, 0));
        btIncluirTag.setText("Incluir Tag");
        btIncluirTag.addActionListener(this::btIncluirTagActionPerformed);
        pnTagBotoes.add(btIncluirTag);
        btExcluirTag.setText("Excluir Tag");
        btExcluirTag.addActionListener(this::btExcluirTagActionPerformed);
        pnTagBotoes.add(btExcluirTag);
        pnEdicao.add(pnTagBotoes, BorderLayout.SOUTH);
        split.setRightComponent(pnEdicao);
        split.setDividerLocation(300);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 4, 2, 4);
        add(split, gridBagConstraints);
    }

    private void listConfiguracoesValueChanged(ListSelectionEvent evt) {
        // Adjusting events are skipped, and so is the empty selection that occurs when carregar
        // replaces the list model.
        if (evt.getValueIsAdjusting() || listConfiguracoes.getSelectedValue() == null) {
            return;
        }
        try {
            setConfiguracao(listConfiguracoes.getSelectedValue());
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void btIncluirActionPerformed(ActionEvent evt) {
        try {
            Analise analise = FrmPesquisar.getAnalise();
            if (analise == null) {
                return;
            }
            // Cancelling the type dialog leaves tipo null, and then the description dialog is
            // skipped.
            ImportacaoTipo tipo = (ImportacaoTipo) JOptionPane.showInputDialog(this, "Tipo de arquivo:", "Incluir configuração", JOptionPane.QUESTION_MESSAGE, null, TIPOS, TIPOS[0]);
            // The default description is "<type id> - <analysis name>"; a blank or cancelled
            // description aborts before anything is stored.
            String descricao = tipo == null ? null : JOptionPane.showInputDialog(this, "Descrição:", tipo.getID() + " - " + analise.getNome());
            if (descricao == null || descricao.trim().isEmpty()) {
                return;
            }
            ImportacaoConfiguracao c = new ImportacaoConfiguracao();
            c.setId(dao.getSeq());
            c.setAnalise(analise.getId());
            c.setDescricao(descricao.trim());
            c.setTipo(tipo.getID());
            c.setAtivo(true);
            dao.includeObject(c, "importacaoconfiguracao");
            // Runs after the insert, so the type works on a configuration that already exists in
            // the database.
            tipo.inicializa(c, dao);
            carregar();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void btSalvarActionPerformed(ActionEvent evt) {
        if (configuracao == null) {
            return;
        }
        try {
            // Commits the value still in an open cell editor to the model; without this, the last
            // edit would not be saved.
            if (tblTags.isEditing()) {
                tblTags.getCellEditor().stopCellEditing();
            }
            configuracao.setDescricao(txtDescricao.getText().trim());
            configuracao.setAtivo(ckAtivo.isSelected());
            dao.updateObject(configuracao, "importacaoconfiguracao?id=eq." + configuracao.getId());
            // Deletions run first, then each tag is inserted or updated. carregar then clears the
            // selection.
            for (ImportacaoConfiguracaoTag t : excluidas) {
                dao.excludeObject(t, "importacaoconfiguracaotag?id=eq." + t.getId());
            }
            for (ImportacaoConfiguracaoTag t : tags) {
                // An id of 0 marks a tag created in this session; it gets a sequence id just
                // before its insert.
                if (t.getId() == 0) {
                    t.setId(dao.getSeq());
                    dao.includeObject(t, "importacaoconfiguracaotag");
                } else {
                    dao.updateObject(t, "importacaoconfiguracaotag?id=eq." + t.getId());
                }
            }
            carregar();
            JOptionPane.showMessageDialog(this, "Configuração salva!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro ao salvar!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void btExcluirActionPerformed(ActionEvent evt) {
        if (configuracao == null) {
            return;
        }
        try {
            if (JOptionPane.showConfirmDialog(this, "Excluir a configuração " + configuracao + "?", "Confirmar", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                dao.excludeObject(configuracao, "importacaoconfiguracao?id=eq." + configuracao.getId());
                carregar();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void btImportarActionPerformed(ActionEvent evt) {
        try {
            // Passing a null routine makes importar ask for one; with no configuration selected,
            // importar asks for one too.
            importar(null, configuracao);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro ao importar!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void btCancelarActionPerformed(ActionEvent evt) {
        MenuApp2.getInstance().closeTab();
    }

    private void btIncluirTagActionPerformed(ActionEvent evt) {
        // The button is enabled only while a configuration is selected, so configuracao is set
        // here. The new tag starts with an empty name and active.
        ImportacaoConfiguracaoTag t = new ImportacaoConfiguracaoTag();
        t.setImportacaoconfiguracao(configuracao.getId());
        t.setDescricao("");
        t.setAtivo(true);
        tags.add(t);
        ((AbstractTableModel) tblTags.getModel()).fireTableDataChanged();
    }

    private void btExcluirTagActionPerformed(ActionEvent evt) {
        // The table has no row sorter, so the selected view row is also the index in tags.
        int row = tblTags.getSelectedRow();
        if (row >= 0) {
            ImportacaoConfiguracaoTag t = tags.remove(row);
            // A tag that was never saved is just dropped; only persisted tags are queued for
            // deletion.
            if (t.getId() != 0) {
                excluidas.add(t);
            }
            ((AbstractTableModel) tblTags.getModel()).fireTableDataChanged();
        }
    }

    // Variables declaration - do not modify
    private JButton btCancelar;
    private JButton btExcluir;
    private JButton btExcluirTag;
    private JButton btImportar;
    private JButton btIncluir;
    private JButton btIncluirTag;
    private JButton btSalvar;
    private JComboBox<ImportacaoTipo> cbTipo;
    private JCheckBox ckAtivo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JPanel jPanel7;
    private JLabel lbAnalise;
    private JList<ImportacaoConfiguracao> listConfiguracoes;
    private JPanel pnCampos;
    private JPanel pnEdicao;
    private JPanel pnTagBotoes;
    private JPanel pnbt;
    private JScrollPane scrollLista;
    private JScrollPane scrollTags;
    private JSplitPane split;
    private JTable tblTags;
    private JTextField txtDescricao;
    // End of variables declaration
}

/*
 * A Swing panel that edits one routine: the left list holds the routine's items from
 * view_rotinaitem, and selecting one fills a table whose rows are that item's samples and whose
 * columns past the third are the method's configured fields. Stored readings from campolancamento
 * sit in valores and user or serial-port entries sit in editados, both keyed
 * "amostra_campoconfiguracao", with editados shown over valores until salvar writes each entry
 * through gravarLeitura. Changing the selected item offers to save pending edits before
 * carregarLeituras rebuilds itemAmostras, headers and both maps. Other buttons add samples or
 * repetitions through incluir and then reload the items, or open import, Excel export, repetition
 * creation and readings.
 */
package elleren.visao.rotina;

import ceresonemodel.analise.Amostra;
import ceresonemodel.analise.AmostraMetodo;
import ceresonemodel.analise.Rotina;
import ceresonemodel.analise.RotinaItem;
import ceresonemodel.analise.RotinaItemAmostra;
import ceresonemodel.campos.MetodoParametro;
import ceresonemodel.dao.DAO_LAB;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import elleren.ParametrosCeres2;
import elleren.serial.Porta;
import elleren.serial.SerialListener;
import elleren.utils.FrmPesquisarIntervalo;
import elleren.visao.MenuApp2;
import elleren.visao.importacao.FrmConfigurarImportacao;
import elleren.visao.leitura.FrmLeitura;
import elleren.xlsx.GeradorExcel;

/**
 * Edição de uma rotina: itens (métodos), amostras de cada item e o lançamento das leituras (campolancamento).
 */
public class FrmRotinaEditar extends JPanel implements SerialListener {

    /**
     * Taken from the MenuApp2 singleton when the panel is built; every query and write in this
     * panel goes through it.
     */
    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    private Rotina rotina;
    /**
     * Item selected in the list; it is null when the routine has no items, and then the table has
     * no rows and only the three fixed columns.
     */
    private RotinaItem item;
    /**
     * Table rows for the selected item, in rotina_ordem order; row index n maps to
     * itemAmostras.get(n).
     */
    private List<RotinaItemAmostra> itemAmostras = new ArrayList<>();
    /**
     * One header per method parameter that has a field configuration; header i is shown in table
     * column 3 + i.
     */
    private List<HeaderRotinaLeitura> headers = new ArrayList<>();
    /**
     * Readings as loaded from campolancamento, keyed by sample id, "_" and field configuration id,
     * so sample 120 with field 7 is "120_7".
     */
    private Map<String, String> valores = new HashMap<>();
    /**
     * Values typed or read from the serial port since the last load, under the same keys as
     * valores; a key being present marks the cell as edited, even when its value is an empty
     * string.
     */
    private Map<String, String> editados = new HashMap<>();

    public FrmRotinaEditar(Rotina rotina) {
        // initComponents has to run before the icon calls and carregarItens, because it creates
        // the buttons, list and table they use.
        this.rotina = rotina;
        initComponents();
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        btIncluirAmostras.setIcon(MenuApp2.ICON_INCLUIR);
        btRepeticoes.setIcon(MenuApp2.ICON_REPETIR);
        btCriarRepeticao.setIcon(MenuApp2.ICON_REPETIR);
        btImportar.setIcon(MenuApp2.ICON_DOWNLOAD);
        btExcel.setIcon(MenuApp2.ICON_TABELA);
        btLeituras.setIcon(MenuApp2.ICON_LINHAS);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        menuExcluir.setIcon(MenuApp2.ICON_EXCLUIR);
        lbTitulo.setText("Rotina " + rotina + " - " + rotina.getView_analise_nome());
        txtDescricao.setText(rotina.getDescricao() == null ? "" : rotina.getDescricao());
        tbl.setRowHeight(ParametrosCeres2.getRowHeight());
        // Each list entry is cast to RotinaItem and shows the method name, plus the description in
        // parentheses when there is one, so a repetition item reads "Name (Repetição)".
        listItens.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                RotinaItem ri = (RotinaItem) value;
                super.getListCellRendererComponent(list, ri.getView_metodo_nome() + (ri.getDescricao() == null ? "" : " (" + ri.getDescricao() + ")"), index, isSelected, cellHasFocus);
                setIcon(MenuApp2.ICON_ITEM);
                return this;
            }
        });
        // Loading the items selects the first one, and that selection event loads its readings.
        carregarItens();
    }

    /** Linha da tabela campolancamento: leitura de um campo de uma amostra num item da rotina. */
    public static class Lancamento {

        private long id;
        private long campoconfiguracao;
        /**
         * Defaults to 1; gravarLeitura replaces it with the parameter's escopo when it creates a
         * row.
         */
        private int escopo = 1;
        private Long amostra;
        private Long rotinaitem;
        /**
         * Set by gravarLeitura only on a new row whose sample has a pending repetition for the
         * method.
         */
        private Long repeticao_elleren;
        private String valor;
        private Date data;
        private String usuario;

        public long getId() { return id; }
        public void setId(long id) { this.id = id; }
        public long getCampoconfiguracao() { return campoconfiguracao; }
        public void setCampoconfiguracao(long campoconfiguracao) { this.campoconfiguracao = campoconfiguracao; }
        public int getEscopo() { return escopo; }
        public void setEscopo(int escopo) { this.escopo = escopo; }
        public Long getAmostra() { return amostra; }
        public void setAmostra(Long amostra) { this.amostra = amostra; }
        public Long getRotinaitem() { return rotinaitem; }
        public void setRotinaitem(Long rotinaitem) { this.rotinaitem = rotinaitem; }
        public Long getRepeticao_elleren() { return repeticao_elleren; }
        public void setRepeticao_elleren(Long repeticao_elleren) { this.repeticao_elleren = repeticao_elleren; }
        public String getValor() { return valor; }
        public void setValor(String valor) { this.valor = valor; }
        public Date getData() { return data; }
        public void setData(Date data) { this.data = data; }
        public String getUsuario() { return usuario; }
        public void setUsuario(String usuario) { this.usuario = usuario; }
    }

    /**
     * Grava a leitura do campo da amostra no item da rotina (atualiza a existente). Um lançamento novo de um método
     * com repetição pendente fica ligado à repetição.
     */
    public static void gravarLeitura(DAO_LAB dao, long rotinaitem, long amostra, long metodo, long campoconfiguracao, int escopo, String valor) throws Exception {
        // Looks for an existing reading by item, sample and field configuration; when more than
        // one row matches, only the first returned is changed.
        Lancamento[] ls = dao.listObject(Lancamento[].class, "campolancamento?rotinaitem=eq." + rotinaitem + "&amostra=eq." + amostra + "&campoconfiguracao=eq." + campoconfiguracao);
        Lancamento l = ls.length > 0 ? ls[0] : new Lancamento();
        // A null, empty or whitespace-only value is stored as null and anything else is trimmed,
        // so " 4.2 " becomes "4.2".
        l.setValor(valor == null || valor.trim().isEmpty() ? null : valor.trim());
        // The timestamp comes from the server through the DAO rather than from the local clock.
        l.setData(dao.func_server_time());
        l.setUsuario(MenuApp2.getInstance().getUsuario().getLogin());
        // The update path keeps the row's id, links and escopo and only rewrites value, date and
        // user.
        if (ls.length > 0) {
            dao.updateObject(l, "campolancamento?id=eq." + l.getId());
            return;
        }
        // A new row takes its id from the DAO sequence before it is inserted.
        l.setId(dao.getSeq());
        l.setAmostra(amostra);
        l.setRotinaitem(rotinaitem);
        l.setCampoconfiguracao(campoconfiguracao);
        l.setEscopo(escopo);
        // Checks the sample's entries for this method that have a repetition; if several are
        // pending, the last one in the returned list sets the link.
        for (AmostraMetodo am : dao.listObject(AmostraMetodo[].class, "view_amostrametodo?amostra=eq." + amostra + "&metodo=eq." + metodo + "&repeticao_elleren=not.is.null")) {
            if (am.isRepeticaoPendente()) {
                l.setRepeticao_elleren(am.getRepeticao_elleren());
            }
        }
        dao.includeObject(l, "campolancamento");
    }

    private void carregarItens() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultListModel<RotinaItem> model = new DefaultListModel<>();
            // Items are ordered by id and fill a new model that replaces the list's previous one.
            for (RotinaItem ri : dao.listObject(RotinaItem[].class, "view_rotinaitem?rotina=eq." + rotina.getId() + "&order=id")) {
                model.addElement(ri);
            }
            listItens.setModel(model);
            // Selecting index 0 fires listItensValueChanged, which sets item and loads its
            // readings; with an empty model no event fires, so the else branch clears item and the
            // table directly.
            if (!model.isEmpty()) {
                listItens.setSelectedIndex(0);
            } else {
                item = null;
                carregarLeituras();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            // Runs even when loading fails, so the wait cursor never stays on.
            setCursor(null);
        }
    }

    /**
     * Rebuilds all table state for the current item; any unsaved entries in editados are dropped,
     * so callers that need them save first.
     */
    private void carregarLeituras() {
        try {
            itemAmostras = new ArrayList<>();
            headers = new ArrayList<>();
            valores.clear();
            editados.clear();
            if (item != null) {
                // Rows are the item's samples ordered by rotina_ordem and copied into a mutable
                // list.
                itemAmostras = new ArrayList<>(Arrays.asList(dao.listObject(RotinaItemAmostra[].class, "view_rotinaitemamostra?rotinaitem=eq." + item.getId() + "&order=rotina_ordem")));
                // Only parameters that are not deleted and have a field configuration become
                // columns, ordered by ordem; a null ordem is passed as 0.
                for (MetodoParametro mp : dao.listObject(MetodoParametro[].class, "view_metodoparametro?metodo=eq." + item.getMetodo() + "&excluido=eq.false&campoconfiguracao=not.is.null&order=ordem")) {
                    headers.add(new HeaderRotinaLeitura(mp.getOrdem() == null ? 0 : mp.getOrdem(), mp.getId(), mp.getNome(), mp.getCampoconfiguracao(), item, mp.getView_campoconfiguracao_tipo()));
                }
                // Loads every reading of the item; if two rows share a sample and field, the later
                // one overwrites the earlier in the map.
                for (Lancamento l : dao.listObject(Lancamento[].class, "campolancamento?rotinaitem=eq." + item.getId())) {
                    valores.put(l.getAmostra() + "_" + l.getCampoconfiguracao(), l.getValor());
                }
            }
            // The panel title shows the row count, for example "Amostras: 12".
            pnTable.setBorder(BorderFactory.createTitledBorder("Amostras: " + itemAmostras.size()));
            // A fresh model makes the JTable rebuild its columns from the new headers.
            tbl.setModel(new LeituraTableModel());
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Columns 0 to 2 show sample number, order and description; each later column reads and writes
     * one field through the shared maps.
     */
    private class LeituraTableModel extends AbstractTableModel {

        @Override
        public int getRowCount() {
            return itemAmostras.size();
        }

        @Override
        public int getColumnCount() {
            return 3 + headers.size();
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? "Número" : column == 1 ? "Ordem" : column == 2 ? "Descrição" : headers.get(column - 3).getNome();
        }

        /**
         * Only meaningful for columns 3 and up, since it indexes headers with column - 3.
         */
        private String chave(int row, int column) {
            return itemAmostras.get(row).getAmostra() + "_" + headers.get(column - 3).getCampo_configuracao_id();
        }

        @Override
        public Object getValueAt(int row, int column) {
            RotinaItemAmostra ria = itemAmostras.get(row);
            switch (column) {
                case 0:
                    return ria.getView_amostra_numero_ano();
                case 1:
                    return ria.getRotina_ordem();
                case 2:
                    return ria.getView_amostra_descricao() == null ? "" : ria.getView_amostra_descricao();
                default:
                    String k = chave(row, column);
                    // An entry in editados wins even when it is empty, so a cleared cell shows
                    // blank instead of the stored reading.
                    String v = editados.containsKey(k) ? editados.get(k) : valores.get(k);
                    return v == null ? "" : v;
            }
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // The three fixed columns are never editable, and a field column is read-only when its
            // header type is "Calculo".
            return column > 2 && !headers.get(column - 3).getTipo().equals("Calculo");
        }

        @Override
        public void setValueAt(Object obj, int row, int column) {
            // A null value is kept as "", which gravarLeitura later saves as null; the
            // changed-cell event makes the renderer repaint it as edited.
            editados.put(chave(row, column), obj == null ? "" : obj.toString());
            fireTableCellUpdated(row, column);
        }

        /**
         * Gives the sample link behind a row, used by the remove-sample popup.
         */
        public RotinaItemAmostra getValor(int row) {
            return itemAmostras.get(row);
        }
    }

    private class MyTable extends JTable {

        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);
            // Cells drawn with the selection colour keep it; any other cell is yellow when edited,
            // grey when it is a read-only field column, and otherwise striped white and light grey
            // by row.
            if (!c.getBackground().equals(getSelectionBackground())) {
                boolean editado = column > 2 && editados.containsKey(((LeituraTableModel) getModel()).chave(row, column));
                c.setBackground(editado ? new Color(255, 250, 205) : column > 2 && !isCellEditable(row, column) ? new Color(235, 235, 235) : row % 2 == 0 ? Color.WHITE : new Color(245, 245, 245));
            }
            return c;
        }
    }

    @Override
    public void lerSerial(String dados, Porta porta) {
        // Serial data goes to the single selected cell and is ignored when nothing is selected or
        // the cell cannot be edited.
        int row = tbl.getSelectedRow(), col = tbl.getSelectedColumn();
        if (row < 0 || col < 0 || !tbl.isCellEditable(row, col)) {
            return;
        }
        // Going through the table's setValueAt stores the reading in editados like a typed value.
        tbl.setValueAt(dados, row, col);
        // In column mode the selection moves down, otherwise right; reading into row 2, column 3
        // in column mode moves it to row 3, column 3, and nothing moves once past the last row or
        // column.
        if (MenuApp2.getTipoDeLeituraSerial() == MenuApp2.LEITURA_POR_COLUNAS) {
            row++;
        } else {
            col++;
        }
        if (row < tbl.getRowCount() && col < tbl.getColumnCount()) {
            tbl.changeSelection(row, col, false, false);
        }
    }

    @Override
    public void resetEdicao() {
        // Cancelling drops the text in an open cell editor without putting it in editados.
        if (tbl.isEditing()) {
            tbl.getCellEditor().cancelCellEditing();
        }
    }

    private void salvar() throws Exception {
        // Stopping the editor first commits the cell still being typed into editados, so it is
        // saved too.
        if (tbl.isEditing()) {
            tbl.getCellEditor().stopCellEditing();
        }
        // The trimmed description is written on every save, even when no reading changed.
        rotina.setDescricao(txtDescricao.getText().trim());
        dao.updateObject(rotina, "rotina?id=eq." + rotina.getId());
        for (Map.Entry<String, String> e : editados.entrySet()) {
            // The key splits back into sample id and field configuration id, for example "120_7"
            // into "120" and "7".
            String[] k = e.getKey().split("_");
            // The header with the matching field supplies the parameter id; the parameter is then
            // read again to get its escopo, taking the first row returned.
            for (HeaderRotinaLeitura h : headers) {
                if (String.valueOf(h.getCampo_configuracao_id()).equals(k[1])) {
                    MetodoParametro mp = dao.listObject(MetodoParametro[].class, "metodoparametro?id=eq." + h.getId())[0];
                    // Uses the current item, since carregarLeituras empties editados whenever the
                    // item changes; editados is not cleared here, so callers reload afterwards.
                    gravarLeitura(dao, item.getId(), Long.parseLong(k[0]), item.getMetodo(), h.getCampo_configuracao_id(), mp.getEscopo(), e.getValue());
                    break;
                }
            }
        }
    }

    /** Põe as amostras nos itens (métodos) da rotina, criando o item de cada método; repetições ficam em itens próprios. */
    private void incluir(List<AmostraMetodo> ams, String descricao) throws Exception {
        // Existing items are read once, and new ones are added to this list so later samples of
        // the same method reuse them.
        List<RotinaItem> itens = new ArrayList<>(Arrays.asList(dao.listObject(RotinaItem[].class, "rotinaitem?rotina=eq." + rotina.getId())));
        for (AmostraMetodo am : ams) {
            RotinaItem ri = null;
            for (RotinaItem x : itens) {
                // An item matches on method and on description, both null for normal inclusion or
                // equal to "Repetição" for repetitions, which keeps repetitions in their own
                // items; the last match wins.
                if (am.getMetodo().equals(x.getMetodo()) && (descricao == null ? x.getDescricao() == null : descricao.equals(x.getDescricao()))) {
                    ri = x;
                }
            }
            if (ri == null) {
                ri = new RotinaItem();
                ri.setId(dao.getSeq());
                ri.setRotina(rotina.getId());
                ri.setAnalise(rotina.getAnalise());
                ri.setMetodo(am.getMetodo());
                // The item date is the local clock, unlike readings, which use server time.
                ri.setData(new Date());
                ri.setDescricao(descricao);
                dao.includeObject(ri, "rotinaitem");
                itens.add(ri);
            }
            // A sample already in the item is skipped, so adding the same samples twice creates no
            // duplicate link.
            if (dao.count("rotinaitemamostra?rotinaitem=eq." + ri.getId() + "&amostra=eq." + am.getAmostra()) == 0) {
                RotinaItemAmostra ria = new RotinaItemAmostra();
                ria.setId(dao.getSeq());
                ria.setRotinaitem(ri.getId());
                ria.setAmostra(am.getAmostra());
                // A new sample goes after the existing ones: an item with 4 samples gives the new
                // one order 5.
                ria.setRotina_ordem(dao.count("rotinaitemamostra?rotinaitem=eq." + ri.getId()) + 1);
                dao.includeObject(ria, "rotinaitemamostra");
            }
        }
    }

    private List<Amostra> getAmostrasRotina() throws Exception {
        String where = "";
        // Builds an OR filter such as "id.eq.10,id.eq.11" from every sample in every item of the
        // routine; a sample in several items appears once per item.
        for (RotinaItemAmostra ria : dao.listObject(RotinaItemAmostra[].class, "view_rotinaitemamostra?view_rotina=eq." + rotina.getId())) {
            where += (where.isEmpty() ? "" : ",") + "id.eq." + ria.getAmostra();
        }
        // With no samples it returns an empty list without querying.
        if (where.isEmpty()) {
            return new ArrayList<>();
        }
        // Samples come back ordered by year and then number.
        return new ArrayList<>(Arrays.asList(dao.listObject(Amostra[].class, "view_amostra?or=(" + where + ")&order=ano,numero")));
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        menuPopUp = new JPopupMenu();
        menuExcluir = new JMenuItem();
        jPanel7 = new JPanel();
        lbTitulo = new JLabel();
        pnbt = new JPanel();
        btSalvar = new JButton();
        btIncluirAmostras = new JButton();
        btRepeticoes = new JButton();
        btCriarRepeticao = new JButton();
        btImportar = new JButton();
        btExcel = new JButton();
        btLeituras = new JButton();
        btCancelar = new JButton();
        pnDescricao = new JPanel();
        jLabel1 = new JLabel();
        txtDescricao = new JTextField();
        split = new JSplitPane();
        scrollItens = new JScrollPane();
        listItens = new JList<>();
        pnTable = new JPanel();
        scroll = new JScrollPane();
        // MyTable supplies the edited, read-only and striped colours.
        tbl = new MyTable();

        menuExcluir.setText("Retirar amostra do item");
        menuExcluir.addActionListener(this::menuExcluirActionPerformed);
        menuPopUp.add(menuExcluir);

        setLayout(new GridBagLayout());

        jPanel7.setLayout(new GridBagLayout());
        lbTitulo.setFont(new Font("Tahoma", 0, 18));
        lbTitulo.setText("Editar Rotina");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 10);
        jPanel7.add(lbTitulo, gridBagConstraints);

        pnbt.setLayout(new GridBagLayout());
        // The three arrays are parallel: index i pairs a button with its label and its handler, so
        // they must keep the same length and order.
        JButton[] botoes = {btSalvar, btIncluirAmostras, btRepeticoes, btCriarRepeticao, btImportar, btExcel, btLeituras, btCancelar};
        String[] textos = {"Salvar", "Incluir Amostras", "Incluir Repetições", "Criar Repetições", "Importar Arquivo", "Gerar Excel", "Leituras", "Fechar"};
        ActionListener[] acoes = {this::btSalvarActionPerformed, this::btIncluirAmostrasActionPerformed, this::btRepeticoesActionPerformed,
            this::btCriarRepeticaoActionPerformed, this::btImportarActionPerformed, this::btExcelActionPerformed, this::btLeiturasActionPerformed, this::btCancelarActionPerformed};
        for (int i = 0; i < botoes.length; i++) {
            botoes[i].setText(textos[i]);
            botoes[i].addActionListener(acoes[i]);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.fill = GridBagConstraints.VERTICAL;
            gridBagConstraints.insets = new Insets(2, 2, 2, 2);
            pnbt.add(botoes[i], gridBagConstraints);
        }
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        jPanel7.add(pnbt, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        add(jPanel7, gridBagConstraints);

        pnDescricao.setLayout(new BorderLayout(4, 4));
        jLabel1.setText("Descrição:");
        pnDescricao.add(jLabel1, BorderLayout.WEST);
        pnDescricao.add(txtDescricao, BorderLayout.CENTER);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        add(pnDescricao, gridBagConstraints);

        listItens.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listItens.addListSelectionListener(this::listItensValueChanged);
        scrollItens.setBorder(BorderFactory.createTitledBorder("Métodos"));
        scrollItens.setViewportView(listItens);
        split.setLeftComponent(scrollItens);

        pnTable.setLayout(new BorderLayout());
        // Resizing is off so that many field columns scroll sideways instead of shrinking.
        tbl.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Cell selection lets a serial reading target one cell.
        tbl.setCellSelectionEnabled(true);
        // The popup on the table offers removing the selected row's sample from the item.
        tbl.setComponentPopupMenu(menuPopUp);
        scroll.setViewportView(tbl);
        pnTable.add(scroll, BorderLayout.CENTER);
        split.setRightComponent(pnTable);
        split.setDividerLocation(250);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 4, 2, 4);
        add(split, gridBagConstraints);
    }

    private void listItensValueChanged(ListSelectionEvent evt) {
        // Ignores events mid-adjustment and those where the selection was cleared.
        if (evt.getValueIsAdjusting() || listItens.getSelectedValue() == null) {
            return;
        }
        // The prompt only appears when edits are pending; answering No drops them, because
        // carregarLeituras clears editados.
        if (!editados.isEmpty() && JOptionPane.showConfirmDialog(this, "Salvar as leituras alteradas?", "Salvar", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            try {
                salvar();
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(this, e.getMessage(), "Erro ao salvar!", JOptionPane.ERROR_MESSAGE);
                // When saving fails, it returns without changing item, so the pending edits stay
                // in editados.
                return;
            }
        }
        item = listItens.getSelectedValue();
        carregarLeituras();
    }

    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            salvar();
            // Reloading after saving refills valores from the stored rows and empties editados,
            // which removes the yellow highlights.
            carregarLeituras();
            JOptionPane.showMessageDialog(this, "Rotina salva!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro ao salvar!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    private void btIncluirAmostrasActionPerformed(ActionEvent evt) {
        try {
            List<Amostra> amostras = FrmPesquisarIntervalo.getAmostras(rotina.getAnalise());
            // Nothing happens when the picker returns no samples.
            if (amostras == null || amostras.isEmpty()) {
                return;
            }
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            String where = "";
            // Builds an OR filter of sample ids such as "amostra.eq.5,amostra.eq.9".
            for (Amostra a : amostras) {
                where += (where.isEmpty() ? "" : ",") + "amostra.eq." + a.getId();
            }
            // Only the routine's analysis is included, ordered by sample year and number so
            // rotina_ordem follows that order; a null description puts them in regular items.
            incluir(Arrays.asList(dao.listObject(AmostraMetodo[].class, "view_amostrametodo?or=(" + where + ")&view_analise=eq." + rotina.getAnalise() + "&order=view_amostra_ano,view_amostra_numero")), null);
            // Reloading the items selects the first one again.
            carregarItens();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    private void btRepeticoesActionPerformed(ActionEvent evt) {
        try {
            List<AmostraMetodo> ams = FrmSelecionarRepeticoes.getAmostrasMetodos(rotina.getAnalise());
            if (ams == null || ams.isEmpty()) {
                return;
            }
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The "Repetição" description keeps these samples in items apart from the regular
            // ones.
            incluir(ams, "Repetição");
            carregarItens();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    private void btCriarRepeticaoActionPerformed(ActionEvent evt) {
        try {
            // The window receives the samples of every item in this routine; this panel is not
            // reloaded afterwards.
            FrmAddRepeticao frm = new FrmAddRepeticao(getAmostrasRotina(), rotina.getAnalise(), dao);
            frm.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void btImportarActionPerformed(ActionEvent evt) {
        try {
            FrmConfigurarImportacao.importar(rotina, null);
            // Reloads so imported readings appear; unsaved entries in editados are dropped.
            carregarLeituras();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro ao importar!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void btExcelActionPerformed(ActionEvent evt) {
        try {
            // Exports using the current headers and table, so only the selected item's columns go
            // out.
            GeradorExcel.gerar(rotina, headers, tbl);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void btLeiturasActionPerformed(ActionEvent evt) {
        try {
            // Opens a readings tab over every sample in the routine.
            MenuApp2.getInstance().addTab(new FrmLeitura(getAmostrasRotina()), "Leituras " + rotina);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void btCancelarActionPerformed(ActionEvent evt) {
        // Closes the tab without saving or prompting about pending edits.
        MenuApp2.getInstance().closeTab();
    }

    private void menuExcluirActionPerformed(ActionEvent evt) {
        try {
            // Needs a selected row; the row index picks the sample link from the current model.
            if (tbl.getSelectedRow() < 0) {
                return;
            }
            RotinaItemAmostra ria = ((LeituraTableModel) tbl.getModel()).getValor(tbl.getSelectedRow());
            if (JOptionPane.showConfirmDialog(this, "Retirar a amostra " + ria + " do item?", "Confirmar", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                // Deletes only the rotinaitemamostra row linking the sample to the item, then
                // reloads the table.
                dao.excludeObject(ria, "rotinaitemamostra?id=eq." + ria.getId());
                carregarLeituras();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    // Variables declaration - do not modify
    private JButton btCancelar;
    private JButton btCriarRepeticao;
    private JButton btExcel;
    private JButton btImportar;
    private JButton btIncluirAmostras;
    private JButton btLeituras;
    private JButton btRepeticoes;
    private JButton btSalvar;
    private JLabel jLabel1;
    private JPanel jPanel7;
    private JLabel lbTitulo;
    private JList<RotinaItem> listItens;
    private JMenuItem menuExcluir;
    private JPopupMenu menuPopUp;
    private JPanel pnDescricao;
    private JPanel pnTable;
    private JPanel pnbt;
    private JScrollPane scroll;
    private JScrollPane scrollItens;
    private JSplitPane split;
    private JTable tbl;
    private JTextField txtDescricao;
    // End of variables declaration
}

/*
 * Shows a modal dialog that sends each selected invoice (Fatura) to DataCeres, or removes it from
 * there, and reports progress for each one. The constructor takes the invoice list and an action
 * code, builds the Swing layout, then binds a read-only table whose custom column model, renderer
 * and striped table all read the same `faturas` list. Pressing OK starts a `Processo` thread that
 * walks the list in order, writes a status string onto each Fatura, moves the selection and
 * progress bar, and calls `DataCeresSincronizador`. The static helpers for analyses, reference
 * levels and report data keep their lookups in static caches that every instance shares, so values
 * loaded once stay in memory.
 */
package elleren.visao.fatura;

import ceresonemodel.analise.Amostra;
import ceresonemodel.analise.AmostraGrupoPacote;
import ceresonemodel.analise.Analise;
import ceresonemodel.analise.GrupoPacoteNivel;
import ceresonemodel.analise.Laudo;
import ceresonemodel.analise.NivelInterface;
import ceresonemodel.analise.Pedido;
import ceresonemodel.cadastro.CulturaNivel;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.fatura.Fatura;
import ceresonemodel.laudomodelo.LaudoData;
import ceresonemodel.laudomodelo.LaudoDataAmostra;
import ceresonemodel.laudomodelo.Laudomodelo_elleren;
import ceresonemodel.users.Cliente;
import ceresonemodel.utils.CampoMoeda;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import elleren.ParametrosCeres2;
import elleren.impressoes.DataCeresSincronizador;
import elleren.visao.MenuApp2;

/**
 * Runs as a modal AWT Dialog owned by the main menu window, and takes its DAO and client from that
 * window.
 */
public class FrmSincronizarFaturaDataCeres
        extends Dialog {
    private DAO_LAB dao;
    private Cliente cliente;
    /**
     * Holds the caller's own list once the constructor runs, so statuses written during processing
     * land on the caller's Fatura objects.
     */
    private List<Fatura> faturas = new ArrayList();
    /**
     * Action codes passed to the constructor: 0 sends invoices and 1 removes them. Any value other
     * than ENVIAR takes the removal branch in `Processo`.
     */
    public static final int ENVIAR = 0;
    public static final int EXCLUIR = 1;
    private int acao;
    private List<Laudomodelo_elleren> modelos = new ArrayList();
    /**
     * Static cache of reference-level lists keyed by strings such as "12:cultura_5", shared by
     * every instance and never cleared in this class.
     */
    private static HashMap niveis = new HashMap();
    /**
     * Static list of active analyses, loaded on the first call to `getAnalise` that finds it
     * empty.
     */
    private static List<Analise> analises = new ArrayList();

    /**
     * Status texts written onto each Fatura during processing; the renderer compares against these
     * same fields to pick the row icon, so both sides must use the same strings.
     */
    private String PROCESSANDO = "PROCESSANDO...";
    private String ENVIADO = "ENVIADO";
    private String REMOVIDO = "REMOVIDO";
    private String ERRO = "ERRO!";

    /**
     * Order matters: the components must exist before the size, icons and table model are applied.
     * `setSize` runs after the `pack` inside `initComponents`, so the fixed 800x600 size overrides
     * the packed size before the window is centred by hand.
     */
    public FrmSincronizarFaturaDataCeres(List<Fatura> fatura, int acao) {
        super(MenuApp2.getInstance(), true);
        dao = MenuApp2.getInstance().getDAO_LAB();
        this.acao = acao;
        faturas = fatura;
        initComponents();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        super.setSize(800, 600);
        // Centres on screen; for example, a 1920x1080 screen gives x = (1920-800)/2 = 560 and y =
        // (1080-600)/2 = 240.
        int x = (screenSize.width - getWidth()) / 2;
        int y = (screenSize.height - getHeight()) / 2;
        setLocation(x, y);
        btOK.setIcon(MenuApp2.ICON_OK);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        cliente = MenuApp2.getInstance().getCliente();
        atualizaInterface();
    }

    /**
     * Cursor type 3 is the wait cursor, and the finally block always restores the default cursor.
     * Errors are shown in an error dialog (message type 0).
     */
    private void atualizaInterface() {
        try {
            setCursor(new Cursor(3));
            // Action 0 gives the title "Enviando Faturas DataCeres"; any other action gives
            // "Removendo Faturas DataCeres".
            pnDados.setBorder(BorderFactory.createTitledBorder((this.acao == 0 ? "Enviando" : "Removendo") + " Faturas DataCeres"));

            // Must come before `setModel`; otherwise JTable would rebuild default columns from the
            // model and discard the custom column model set next.
            this.tbl.setAutoCreateColumnsFromModel(false);

            // Uses double-height rows so that the two-row wrapped text areas built by the renderer
            // fit.
            this.tbl.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
            this.tbl.setColumnModel(new FaturasColumnModel());
            this.tbl.setModel(new FaturasTableModel());
            this.tbl.repaint();
        } catch (Exception e) {
            e.printStackTrace();

            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", 0);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Table model that reads straight from `faturas`, so a row index equals the list index. Every
     * cell is read-only.
     */
    private class FaturasTableModel extends AbstractTableModel {
        private FaturasTableModel() {
        }

        /**
         * Column 0 shows the invoice's `toString`, column 1 the billing name, column 2 the net
         * value formatted as currency, and column 3 the status string. Any other column, or a
         * failure while reading, gives null; a failure also shows an error dialog with no parent.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            try {
                Fatura fatura = FrmSincronizarFaturaDataCeres.this.faturas.get(rowIndex);
                switch (columnIndex) {
                    case 0:
                        return fatura.toString();
                    case 1:
                        return fatura.getView_cobranca_nome();
                    case 2:
                        return CampoMoeda.floatToMoeda(fatura.getValorliquido());
                    case 3:
                        return fatura.getStatus();
                }
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", 0);
            }

            return null;
        }

        public int getRowCount() {
            return FrmSincronizarFaturaDataCeres.this.faturas.size();
        }

        public int getColumnCount() {
            return 4;
        }

        /**
         * Gives the renderer the Fatura behind a row, so it can pick an icon from the status
         * rather than from the displayed cell value.
         */
        public Fatura getValor(int rowIndex) {
            return FrmSincronizarFaturaDataCeres.this.faturas.get(rowIndex);
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }

    /**
     * Builds the four columns by hand, with their model indices, headers and minimum widths. The
     * minimum widths total 750 pixels, and the table does not resize columns automatically.
     */
    private class FaturasColumnModel extends DefaultTableColumnModel {
        public FaturasColumnModel() {
            addColumn(criaColuna(0, "Fatura", 100));
            addColumn(criaColuna(1, "Cobrança", 400));
            addColumn(criaColuna(2, "Valor", 100));
            addColumn(criaColuna(3, "Status", 150));
        }

        /**
         * Each column gets its own renderer instance. A null header renderer lets the table header
         * fall back to its default renderer.
         */
        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            try {
                col.setCellRenderer(new FrmSincronizarFaturaDataCeres.FaturasCellRenderer());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return col;
        }
    }

    /**
     * Column 0 is drawn as a label with a status icon; every other column is drawn as a fresh
     * wrapping text area.
     */
    private class FaturasCellRenderer extends DefaultTableCellRenderer {
        public FaturasCellRenderer() {
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Fatura fatura = ((FrmSincronizarFaturaDataCeres.FaturasTableModel) table.getModel()).getValor(row);
            Object c = null;
            if (column == 0) {
                JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                label.setOpaque(true);
                label.setText(value == null ? "" : String.valueOf(value));
                // A null or empty status means the row has not been processed yet and gets the
                // ITEM_BLOC icon.
                if ((fatura.getStatus() == null) || (fatura.getStatus().equals(""))) {
                    label.setIcon(MenuApp2.ICON_ITEM_BLOC);
                } else {
                    // Maps PROCESSANDO to the GERAR icon, ENVIADO to OK and REMOVIDO to EXCLUIR.
                    // Any other text, including ERRO, falls through to the CANCEL icon.
                    label.setIcon(fatura.getStatus().equals(FrmSincronizarFaturaDataCeres.this.PROCESSANDO) ? MenuApp2.ICON_GERAR : fatura.getStatus().equals(FrmSincronizarFaturaDataCeres.this.ENVIADO) ? MenuApp2.ICON_OK : fatura.getStatus().equals(FrmSincronizarFaturaDataCeres.this.REMOVIDO) ? MenuApp2.ICON_EXCLUIR : MenuApp2.ICON_CANCEL);
                }

                c = label;
            } else {
                // A new JTextArea is created on every paint call. Two wrapped rows let a long
                // billing name break over the double-height row.
                JTextArea c1 = new JTextArea();
                c1.setText(value == null ? "" : String.valueOf(value));
                c1.setLineWrap(true);
                c1.setRows(2);
                c = c1;
                // The text area only takes on the selection colour when the row is selected, so
                // `MyTable.prepareRenderer` can tell selected cells apart from the rest.
                if (isSelected) {
                    ((Component) c).setBackground(FrmSincronizarFaturaDataCeres.this.tbl.getSelectionBackground());
                }
            }

            return (Component) c;
        }
    }

    private void initComponents() {
        this.jScrollPane3 = new JScrollPane();
        this.jTree2 = new JTree();
        this.pnDados = new JPanel();
        this.jPanel7 = new JPanel();
        this.barra = new JProgressBar();
        this.pnbt = new JPanel();
        this.btOK = new JButton();
        this.btCancelar = new JButton();
        this.pnPrincipal = new JPanel();
        this.scroll = new JScrollPane();
        this.tbl = new MyTable();

        this.jScrollPane3.setViewportView(this.jTree2);

        // APPLICATION_EXCLUDE keeps this dialog from being blocked by other modal dialogs in the
        // application, and being undecorated means it has no title bar, so it can only be closed
        // through its buttons.
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        setUndecorated(true);

        this.pnDados.setBackground(new Color(255, 255, 255));
        this.pnDados.setBorder(BorderFactory.createTitledBorder("Sincronizar Faturas DataCeres"));
        this.pnDados.setPreferredSize(new Dimension(600, 600));
        this.pnDados.setLayout(new GridBagLayout());

        this.jPanel7.setLayout(new GridBagLayout());

        this.barra.setMaximumSize(new Dimension(32767, 10));
        this.barra.setMinimumSize(new Dimension(10, 10));
        this.barra.setPreferredSize(new Dimension(146, 20));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Fill 2 is HORIZONTAL: the progress bar stretches across the width but keeps its own
        // height.
        gridBagConstraints.fill = 2;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        this.jPanel7.add(this.barra, gridBagConstraints);

        this.pnbt.setLayout(new GridLayout(1, 0));

        this.btOK.setText("OK");
        this.btOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FrmSincronizarFaturaDataCeres.this.btOKActionPerformed(evt);
            }
        });
        this.pnbt.add(this.btOK);

        this.btCancelar.setText("Cancelar");
        this.btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FrmSincronizarFaturaDataCeres.this.btCancelarActionPerformed(evt);
            }
        });
        this.pnbt.add(this.btCancelar);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // Fill 1 is BOTH, so the button row fills its grid cell.
        gridBagConstraints.fill = 1;
        gridBagConstraints.weighty = 1.0D;
        gridBagConstraints.insets = new Insets(0, 4, 4, 4);
        this.jPanel7.add(this.pnbt, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = 2;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        this.pnDados.add(this.jPanel7, gridBagConstraints);

        this.pnPrincipal.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        this.pnPrincipal.setMinimumSize(new Dimension(400, 23));
        this.pnPrincipal.setPreferredSize(new Dimension(350, 23));
        this.pnPrincipal.setLayout(new GridLayout(1, 0));

        this.scroll.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                FrmSincronizarFaturaDataCeres.this.scrollPropertyChange(evt);
            }
        });
        this.scroll.addVetoableChangeListener(new VetoableChangeListener() {
            public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
                FrmSincronizarFaturaDataCeres.this.scrollVetoableChange(evt);
            }
        });
        // Mode 0 turns off auto-resize, so the fixed column widths hold and a horizontal scroll
        // bar appears when they do not fit.
        this.tbl.setAutoResizeMode(0);
        this.tbl.setCellSelectionEnabled(true);
        this.scroll.setViewportView(this.tbl);

        this.pnPrincipal.add(this.scroll);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = 1;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 1.0D;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        // The table panel sits in grid row 0 with both weights set to 1, so it takes all extra
        // space; the progress and button panel stays in row 1 below it.
        this.pnDados.add(this.pnPrincipal, gridBagConstraints);

        add(this.pnDados, "Center");

        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Runs the work on a separate thread so the dialog stays responsive. The cursor set here is
     * reset in the finally block as soon as the thread starts; `Processo` sets its own wait cursor
     * while it runs.
     */
    private void btOKActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(3));
            FrmSincronizarFaturaDataCeres.Processo run = new FrmSincronizarFaturaDataCeres.Processo();
            Thread processo = new Thread(run);
            processo.start();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", 0);
        } finally {
            setCursor(null);
        }
    }

    private void scrollVetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
    }

    private void scrollPropertyChange(PropertyChangeEvent evt) {
    }

    /**
     * Closes and disposes of the dialog. While `Processo` runs, this button is disabled, so the
     * dialog cannot be closed mid-run.
     */
    private void btCancelarActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    /**
     * Processes the invoices one by one in list order. It disables both buttons first; OK is never
     * re-enabled, so each dialog runs the job only once.
     */
    private class Processo implements Runnable {
        private Processo() {
        }

        public void run() {
            try {
                FrmSincronizarFaturaDataCeres.this.btCancelar.setEnabled(false);
                FrmSincronizarFaturaDataCeres.this.btOK.setEnabled(false);
                FrmSincronizarFaturaDataCeres.this.barra.setValue(0);
                // The maximum equals the invoice count, and the value is set to `indice + 1`
                // before each invoice. With three invoices the bar reads 1/3, 2/3 and 3/3 as each
                // one starts.
                FrmSincronizarFaturaDataCeres.this.barra.setMaximum(FrmSincronizarFaturaDataCeres.this.faturas.size());
                FrmSincronizarFaturaDataCeres.this.barra.setStringPainted(true);
                int indice = 0;
                FrmSincronizarFaturaDataCeres.this.setCursor(new Cursor(3));
                for (Fatura fatura : FrmSincronizarFaturaDataCeres.this.faturas) {
                    FrmSincronizarFaturaDataCeres.this.barra.setValue(indice + 1);
                    fatura.setStatus(FrmSincronizarFaturaDataCeres.this.PROCESSANDO);
                    // Selects the row being processed. This works because the table rows follow
                    // the list order exactly.
                    FrmSincronizarFaturaDataCeres.this.tbl.setRowSelectionInterval(indice, indice);
                    try {
                        // A failure on one invoice is caught here, so that invoice is marked ERRO
                        // and the loop goes on to the next one.
                        if (FrmSincronizarFaturaDataCeres.this.acao == FrmSincronizarFaturaDataCeres.this.ENVIAR) {
                            DataCeresSincronizador.sincronizarFatura(fatura, FrmSincronizarFaturaDataCeres.this.dao);
                            fatura.setStatus(FrmSincronizarFaturaDataCeres.this.ENVIADO);
                        } else {
                            DataCeresSincronizador.removerFatura(fatura);
                            fatura.setStatus(FrmSincronizarFaturaDataCeres.this.REMOVIDO);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        fatura.setStatus(FrmSincronizarFaturaDataCeres.this.ERRO);
                    }


                    ++indice;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FrmSincronizarFaturaDataCeres.this.barra.setString("Erro: " + e.getMessage());
                FrmSincronizarFaturaDataCeres.this.barra.setForeground(Color.red);
            } finally {
                // Always runs, whether the loop ends normally or through the outer catch. It
                // repaints the table so the final icons appear, and turns Cancel into a "Fechar"
                // button, which is the only way left to close the dialog.
                FrmSincronizarFaturaDataCeres.this.setCursor(null);
                FrmSincronizarFaturaDataCeres.this.tbl.repaint();
                FrmSincronizarFaturaDataCeres.this.barra.setString("Processo concluido!");
                FrmSincronizarFaturaDataCeres.this.barra.setForeground(MenuApp2.COR_ICONES);
                FrmSincronizarFaturaDataCeres.this.btCancelar.setEnabled(true);
                FrmSincronizarFaturaDataCeres.this.btCancelar.setText("Fechar");
                FrmSincronizarFaturaDataCeres.this.btCancelar.setIcon(MenuApp2.ICON_SAIR);
            }

        }
    }

    /**
     * Stripes the rows: even rows are white and odd rows light grey (245,245,245). Cells whose
     * background already equals the selection colour keep it.
     */
    private class MyTable extends JTable {
        public MyTable() {
        }

        public MyTable(TableModel model) {
            super(model);
        }

        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);
            if (!c.getBackground().equals(getSelectionBackground())) {
                Color colour = row % 2 == 0 ? Color.WHITE : new Color(245, 245, 245);
                c.setBackground(colour);
            }

            return c;
        }
    }

    /**
     * Loads active analyses ordered by name on the first call, then searches the cached list
     * linearly. It returns null when no analysis has the given id. If the query returns no rows,
     * the list stays empty and the next call queries again.
     */
    public Analise getAnalise(long analise_id) throws Exception {
        if (analises.isEmpty()) {
            analises = Arrays.asList((Analise[]) dao.listObject(Analise[].class, "analise?ativo=eq.true&order=nome"));
        }
        for (Analise analise : analises) {
            if (analise.getId() == analise_id) {
                return analise;
            }
        }
        return null;
    }

    /**
     * Picks where reference levels come from, based on the model's level-type text, which must
     * match one of these strings exactly. Fixed culture uses the model's culture id, sample
     * culture uses the order's culture, and group uses the first price-package group found for the
     * sample. An unknown type, a missing or non-positive id, or any exception gives an empty list,
     * never null.
     */
    public static List<NivelInterface> getNiveis(Laudomodelo_elleren modelo, Pedido pedido, LaudoDataAmostra amostra, DAO_LAB dao) {
        try {
            if (modelo.getNivel_tipo().equals("Nível desativado")) {
                return new ArrayList();
            }
            if (modelo.getNivel_tipo().equals("Nível por cultura fixa")) {
                if ((modelo.getNivel_cultura() != null) && (modelo.getNivel_cultura() > 0L)) {
                    return getNiveisCache(pedido.getAnalise(), modelo.getNivel_cultura(), false, dao);
                }
                return new ArrayList();
            }
            if (modelo.getNivel_tipo().equals("Nível por cultura da amostra ")) {
                if ((pedido.getCultura() != null) && (pedido.getCultura() > 0L)) {
                    return getNiveisCache(pedido.getAnalise(), pedido.getCultura(), false, dao);
                }
                return new ArrayList();
            }
            if (modelo.getNivel_tipo().equals("Nível por Grupo (pacote de preço)")) {
                List<AmostraGrupoPacote> gp = Arrays.asList((AmostraGrupoPacote[]) dao.listObject(AmostraGrupoPacote[].class, "view_amostragrupopacote?amostra=eq." + amostra.getAmostra_id()));
                if ((gp != null) && (!gp.isEmpty())) {
                    return getNiveisCache(pedido.getAnalise(), gp.get(0).getGrupopacote(), true, dao);
                }
                return new ArrayList();
            }
            return new ArrayList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList();
    }

    /**
     * Caches by analysis and source. For example, analysis 12 with culture 5 gives the key
     * "12:cultura_5", and group 7 gives "12:grupo_7". A hit returns the same list object that was
     * stored earlier.
     */
    public static List<NivelInterface> getNiveisCache(long analise, long id, boolean grupopacote, DAO_LAB dao) throws Exception {
        String key = analise + ":" + (!grupopacote ? "cultura_" + id : new StringBuilder().append("grupo_").append(id).toString());
        if (niveis.containsKey(key)) {
            return (List) niveis.get(key);
        }
        if (!grupopacote) {
            List<NivelInterface> n = Arrays.asList((CulturaNivel[]) dao.listObject(CulturaNivel[].class, "culturanivel?analise=eq." + analise + "&cultura=eq." + id));
            niveis.put(key, n);
            System.out.println("Nivel ideal Cultura carregado : " + key);
            return n;
        }
        // The group query filters only by price-package group, but the key still includes the
        // analysis, so each analysis caches its own copy of the same rows.
        List<NivelInterface> n = Arrays.asList((GrupoPacoteNivel[]) dao.listObject(GrupoPacoteNivel[].class, "grupopacotenivel?grupopacote=eq." + id));
        niveis.put(key, n);
        System.out.println("Nivel ideal GrupoPacote carregado : " + key);
        return n;
    }

    /**
     * Returns the first report-data row for the report, or null when there are no rows or the
     * query fails.
     */
    public static LaudoData carregaLaudoData(Laudo laudo, DAO_LAB dao) {
        try {
            List<LaudoData> laudosData = Arrays.asList((LaudoData[]) dao.listObject(LaudoData[].class, "view_laudodata?laudo_id=eq." + laudo.getId()));
            if ((laudosData == null) || (laudosData.size() == 0)) {
                return null;
            }
            LaudoData ld = laudosData.get(0);
            return ld;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the samples' report rows, or null when the query fails, which callers can tell apart
     * from an empty result.
     */
    public static List<LaudoDataAmostra> carregaLaudoDataAmostras(Laudo laudo, DAO_LAB dao) {
        try {
            List<LaudoDataAmostra> ldas = Arrays.asList((LaudoDataAmostra[]) dao.listObject(LaudoDataAmostra[].class, "view_laudodataamostra?amostra_laudo_id=eq." + laudo.getId()));
            return ldas;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Searches `modelos` linearly by id and returns null when no model has that id.
     */
    private Laudomodelo_elleren getModelo(long laudo_modelo_id) {
        for (Laudomodelo_elleren l : modelos) {
            if (l.getId() == laudo_modelo_id) {
                return l;
            }
        }
        return null;
    }

    private void updateBarra() {
    }

    //Gera os laudos das amostras do pedido que ainda não os possuem
    private void gerarLaudos(Pedido pedido) throws Exception {
        // Samples are fetched in year and number order, so reports are requested in that same
        // order.
        String queryAmostras = "amostra?pedido=eq." + pedido.getId() + "&order=ano,numero";
        List<Amostra> amostras = Arrays.asList((Amostra[]) dao.listObjectLight(Amostra[].class, queryAmostras));
        // When the analysis issues one report per sample, each sample without a report gets its
        // own call with a one-element id list. Otherwise every such sample id goes into a single
        // call, which groups them under one report.
        if (pedido.isView_analise_laudoporamostra()) {
            for (Amostra amostra : amostras) {
                if (amostra.getLaudo() == null) {
                    List<Long> p_amostra = new ArrayList();

                    p_amostra.add(new Long(amostra.getId()));
                    dao.fnc_add_laudo_pedido(pedido.getId(), MenuApp2.getInstance().getBucketLAB(), p_amostra);
                }
            }
        } else {
            List<Long> p_amostra = new ArrayList();
            for (Amostra amostra : amostras) {
                if (amostra.getLaudo() == null) {
                    p_amostra.add(new Long(amostra.getId()));
                }
            }
            dao.fnc_add_laudo_pedido(pedido.getId(), MenuApp2.getInstance().getBucketLAB(), p_amostra);
        }
    }

    private JProgressBar barra;
    private JButton btCancelar;
    private JButton btOK;
    private JPanel jPanel7;
    private JScrollPane jScrollPane3;
    private JTree jTree2;
    private JPanel pnDados;
    private JPanel pnPrincipal;
    private JPanel pnbt;
    private JScrollPane scroll;
    private JTable tbl;
}

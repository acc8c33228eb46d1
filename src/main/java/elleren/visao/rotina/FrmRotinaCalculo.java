/*
 * Lists the routine's method items, their samples, the calculation fields of those methods and the
 * values already recorded for each sample, then shows the formulas as HTML and a grid with one row
 * per sample and one column per calculation. The calculate button evaluates each formula for each
 * sample whose routine item belongs to the formula's method, and it stores either a result or an
 * error message under the key "sampleId_parameterId". The table model and renderer read those two
 * maps. Saving writes each stored result through FrmRotinaEditar.gravarLeitura, using the routine
 * item found for that sample and method.
 */
package elleren.visao.rotina;

import ceresonemodel.analise.Rotina;
import ceresonemodel.analise.RotinaItem;
import ceresonemodel.analise.RotinaItemAmostra;
import ceresonemodel.campos.CampoInfo;
import ceresonemodel.campos.CampoLancamentoAnaliseParametro;
import ceresonemodel.campos.CampoSupervisao;
import ceresonemodel.campos.Formula;
import ceresonemodel.campos.MetodoParametro;
import ceresonemodel.dao.DAO_LAB;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import elleren.ParametrosCeres2;
import elleren.visao.MenuApp2;

/**
 * Cálculo dos campos de cálculo dos métodos da rotina, pelas fórmulas (SubCalculo) e com os valores lançados em cada
 * amostra; os resultados são gravados nos lançamentos da rotina.
 */
public class FrmRotinaCalculo extends javax.swing.JDialog {

    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    private Rotina rotina;
    /**
     * Calculation parameters ordered by method order, then parameter order. The list stays empty
     * when the routine has no method items, so the grid then shows only the sample column.
     */
    private List<MetodoParametro> calculos = new ArrayList<>();
    /**
     * Maps sample id to its display number, in the order first seen in the query (rotinaitem,
     * rotina_ordem), which becomes the table row order.
     */
    private Map<Long, String> amostras = new LinkedHashMap<>();
    /**
     * Maps the key "sampleId_methodId" to the routine item linking that sample to that method; a
     * missing key means the method does not apply to that sample.
     */
    private Map<String, Long> itemDaAmostra = new HashMap<>();
    /**
     * Holds, per sample, the field configuration id and its recorded value; calcular also writes
     * computed results here so that later formulas can read earlier ones.
     */
    private Map<Long, Map<Long, String>> valores = new HashMap<>();
    /**
     * Maps "sampleId_parameterId" to the computed text; a key is put here only when the formula
     * did not throw.
     */
    private Map<String, String> resultados = new HashMap<>();
    /**
     * Uses the same keys as resultados and holds the exception message of the formula that failed
     * for that cell.
     */
    private Map<String, String> erros = new HashMap<>();

    public FrmRotinaCalculo(Rotina rotina) throws Exception {
        super(MenuApp2.getInstance());
        this.rotina = rotina;
        initComponents();
        btCalcular.setIcon(MenuApp2.ICON_CAMPO_CALCULO);
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        tbl.setRowHeight(ParametrosCeres2.getRowHeight());
        carregar();
    }

    private void carregar() throws Exception {
        Map<Long, Long> metodos = new HashMap<>();
        String whereMetodos = "";
        // Maps each routine item to its method and builds the or-filter as a comma list, for
        // example "metodo.eq.5,metodo.eq.9".
        for (RotinaItem ri : dao.listObject(RotinaItem[].class, "rotinaitem?rotina=eq." + rotina.getId() + "&metodo=not.is.null")) {
            metodos.put(ri.getId(), ri.getMetodo());
            whereMetodos += (whereMetodos.isEmpty() ? "" : ",") + "metodo.eq." + ri.getMetodo();
        }
        String whereAmostras = "";
        for (RotinaItemAmostra ria : dao.listObject(RotinaItemAmostra[].class, "view_rotinaitemamostra?view_rotina=eq." + rotina.getId() + "&order=rotinaitem,rotina_ordem")) {
            if (!amostras.containsKey(ria.getAmostra())) {
                amostras.put(ria.getAmostra(), ria.getView_amostra_numero_ano());
                whereAmostras += (whereAmostras.isEmpty() ? "" : ",") + "amostra_id.eq." + ria.getAmostra();
            }
            // If the item is missing from metodos, the key ends in "null" and matches no
            // calculation.
            itemDaAmostra.put(ria.getAmostra() + "_" + metodos.get(ria.getRotinaitem()), ria.getRotinaitem());
        }
        StringBuilder html = new StringBuilder("<html><body>");
        // When there are no method items, the calculation query is skipped, so no request is sent
        // with an empty or-list.
        if (!whereMetodos.isEmpty()) {
            calculos = Arrays.asList(dao.listObject(MetodoParametro[].class, "view_metodoparametro?or=(" + whereMetodos + ")&excluido=eq.false&view_campoconfiguracao_tipo=eq.Calculo&order=view_metodo_ordem,ordem"));
        }
        for (MetodoParametro mp : calculos) {
            html.append("<p><b>").append(mp.label()).append("</b> = ").append(mp.getView_campoconfiguracao_formula() == null ? "<i>sem fórmula</i>" : mp.getView_campoconfiguracao_formula()).append("</p>");
        }
        txtFormulas.setText(html.append("</body></html>").toString());
        if (!whereAmostras.isEmpty()) {
            // Values arrive ordered by data, so a later reading of the same sample and field
            // overwrites an earlier one and the latest value is kept.
            for (CampoSupervisao cs : dao.listObject(CampoSupervisao[].class, "view_camposupervisao?or=(" + whereAmostras + ")&order=data")) {
                valores.computeIfAbsent(cs.getAmostra_id(), k -> new HashMap<>()).put(cs.getCampoconfiguracao(), cs.getValor());
            }
        }
        pnTable.setBorder(BorderFactory.createTitledBorder("Rotina " + rotina + " - amostras: " + amostras.size() + " - campos de cálculo: " + calculos.size()));
        // The model is set only after every map is filled, because it reads their sizes and
        // contents directly.
        tbl.setModel(new CalculoTableModel());
    }

    private void calcular() throws Exception {
        // Both maps are cleared on each run, so a cell that failed before and succeeds now shows
        // only its new result.
        resultados.clear();
        erros.clear();
        StringBuilder log = new StringBuilder();
        for (MetodoParametro mp : calculos) {
            // Reads decimal places from the field's "casas_decimal" parameter; an empty value
            // gives 2, and "3.0" parses and truncates to 3. A non-numeric value throws out of
            // calcular into the button's error dialog.
            String casas = CampoInfo.getValorParametro("casas_decimal", CampoLancamentoAnaliseParametro.carregarParametros(dao, mp.getCampoconfiguracao()));
            int dec = casas.isEmpty() ? 2 : (int) Double.parseDouble(casas);
            for (Long amostra : amostras.keySet()) {
                String k = amostra + "_" + mp.getId();
                // Skips samples that are not linked to this parameter's method, so their cells
                // stay blank and nothing is saved for them.
                if (!itemDaAmostra.containsKey(amostra + "_" + mp.getMetodo())) {
                    continue;
                }
                // Creates an empty map for samples with no recorded values, so the formula still
                // receives a map.
                Map<Long, String> v = valores.computeIfAbsent(amostra, x -> new HashMap<>());
                try {
                    String r = Formula.avaliarTexto(mp.getView_campoconfiguracao_formulaid(), v, dec);
                    resultados.put(k, r);
                    // Feeds the result back under this field's id, which lets a calculation later
                    // in the list use it; the order of calculos therefore matters.
                    v.put(mp.getCampoconfiguracao(), r);
                } catch (Exception e) {
                    // A failure is recorded for this cell only, and the loop moves on to the next
                    // sample.
                    erros.put(k, e.getMessage());
                    log.append("Amostra ").append(amostras.get(amostra)).append(" - ").append(mp.getNome()).append(": ").append(e.getMessage()).append("\n");
                }
            }
        }
        txtLog.setText(log.length() == 0 ? "Cálculos sem erros." : log.toString());
        tbl.repaint();
        // Saving is enabled only when at least one cell produced a result.
        btSalvar.setEnabled(!resultados.isEmpty());
    }

    /**
     * Rows are samples; column 0 is the sample number and each later column is one calculation.
     */
    private class CalculoTableModel extends AbstractTableModel {

        @Override
        public int getRowCount() {
            return amostras.size();
        }

        @Override
        public int getColumnCount() {
            return calculos.size() + 1;
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? "Amostra" : calculos.get(column - 1).getNome();
        }

        private String chave(int row, int column) {
            // Copies the key set to a list on each call and relies on the LinkedHashMap giving the
            // same order as values() in getValueAt; valid only for column 1 and above.
            return new ArrayList<>(amostras.keySet()).get(row) + "_" + calculos.get(column - 1).getId();
        }

        @Override
        public Object getValueAt(int row, int column) {
            if (column == 0) {
                return new ArrayList<>(amostras.values()).get(row);
            }
            String k = chave(row, column);
            // An error takes precedence and is shown as "Erro: " plus its message; skipped or
            // not-yet-calculated cells show an empty string.
            return erros.containsKey(k) ? "Erro: " + erros.get(k) : resultados.getOrDefault(k, "");
        }
    }

    private class MyTable extends JTable {

        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);
            // Stripes only rows that are not selected, so the selection background stays visible.
            if (!c.getBackground().equals(getSelectionBackground())) {
                c.setBackground(row % 2 == 0 ? Color.WHITE : new Color(245, 245, 245));
            }
            // Column 0 is excluded because chave needs a calculation column; a cell that failed is
            // drawn in red.
            c.setForeground(column > 0 && erros.containsKey(((CalculoTableModel) getModel()).chave(row, column)) ? Color.RED : Color.BLACK);
            return c;
        }
    }

    private void initComponents() {
        pnDados = new JPanel();
        scrollFormulas = new JScrollPane();
        txtFormulas = new JEditorPane();
        pnTable = new JPanel();
        scroll = new JScrollPane();
        tbl = new MyTable();
        pnRodape = new JPanel();
        scrollLog = new JScrollPane();
        txtLog = new JTextArea();
        pnBotoes = new JPanel();
        btCalcular = new JButton();
        btSalvar = new JButton();
        btCancelar = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Modal, so the caller waits until the dialog is closed.
        setModal(true);
        setUndecorated(true);

        pnDados.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        pnDados.setLayout(new BorderLayout());

        txtFormulas.setEditable(false);
        txtFormulas.setContentType("text/html");
        scrollFormulas.setBorder(BorderFactory.createTitledBorder("Fórmulas da rotina"));
        scrollFormulas.setPreferredSize(new Dimension(700, 140));
        scrollFormulas.setViewportView(txtFormulas);
        pnDados.add(scrollFormulas, BorderLayout.NORTH);

        pnTable.setLayout(new BorderLayout());
        scroll.setViewportView(tbl);
        pnTable.add(scroll, BorderLayout.CENTER);
        pnDados.add(pnTable, BorderLayout.CENTER);

        pnRodape.setLayout(new BorderLayout());
        txtLog.setEditable(false);
        txtLog.setRows(4);
        scrollLog.setBorder(BorderFactory.createTitledBorder("Log"));
        scrollLog.setViewportView(txtLog);
        pnRodape.add(scrollLog, BorderLayout.CENTER);

        pnBotoes.setLayout(new GridLayout(1, 0));
        btCalcular.setText("Calcular");
        btCalcular.addActionListener(this::btCalcularActionPerformed);
        pnBotoes.add(btCalcular);
        btSalvar.setText("Gravar resultados");
        btSalvar.setEnabled(false);
        btSalvar.addActionListener(this::btSalvarActionPerformed);
        pnBotoes.add(btSalvar);
        btCancelar.setText("Fechar");
        btCancelar.addActionListener(this::btCancelarActionPerformed);
        pnBotoes.add(btCancelar);
        pnRodape.add(pnBotoes, BorderLayout.SOUTH);
        pnDados.add(pnRodape, BorderLayout.SOUTH);

        getContentPane().add(pnDados, BorderLayout.CENTER);
        setSize(new Dimension(900, 600));
        setLocationRelativeTo(null);
    }

    private void btCalcularActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            calcular();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro ao calcular!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Writes only cells that have a result; every such cell has an entry in itemDaAmostra,
            // because calcular skips unlinked samples. The first exception stops the loop and is
            // shown in the dialog.
            for (MetodoParametro mp : calculos) {
                for (Long amostra : amostras.keySet()) {
                    String r = resultados.get(amostra + "_" + mp.getId());
                    if (r != null) {
                        FrmRotinaEditar.gravarLeitura(dao, itemDaAmostra.get(amostra + "_" + mp.getMetodo()), amostra, mp.getMetodo(), mp.getCampoconfiguracao(), mp.getEscopo(), r);
                    }
                }
            }
            JOptionPane.showMessageDialog(this, "Resultados gravados!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro ao gravar!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    private void btCancelarActionPerformed(ActionEvent evt) {
        // Hides and disposes the dialog without saving anything.
        setVisible(false);
        dispose();
    }

    // Variables declaration - do not modify
    private JButton btCalcular;
    private JButton btCancelar;
    private JButton btSalvar;
    private JPanel pnBotoes;
    private JPanel pnDados;
    private JPanel pnRodape;
    private JPanel pnTable;
    private JScrollPane scroll;
    private JScrollPane scrollFormulas;
    private JScrollPane scrollLog;
    private JTable tbl;
    private JEditorPane txtFormulas;
    private JTextArea txtLog;
    // End of variables declaration
}

/*
 * A Swing panel for editing one calibration curve and its points. The constructor reads the
 * decimal-places and type settings, builds the form and loads the curve. `atualiza` fills the
 * fields and table from the server copy, and `updatePonto` refits A, B and R2 from the shared
 * `pontos` list through `curva.calculaCurva`. `updateGrafico` then draws the points and the fitted
 * line. Table edits change points only in memory until Salvar writes the curve and every point and
 * updates the owning frame's tree. Adding or deleting a point writes to the server at once, then
 * renumbers, refits and reloads through `salvarPontos`, `recarrega` and `atualiza`.
 */
package elleren.visao.analise;

import ceresonemodel.analise.CurvaCalibracao;
import ceresonemodel.analise.CurvaCalibracaoPonto;
import ceresonemodel.campos.MetodoParametro;

import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class SubCurvaAnalitica extends javax.swing.JPanel {

    /**
     * The curve being edited. `recarrega` swaps in a freshly read instance whenever the server
     * returns a row for its id, so other code should not keep its own reference to the old object.
     */
    private CurvaCalibracao curva;
    private MetodoParametro mp;
    private elleren.visao.analise.FrmCurvaAnalitica frm;
    /**
     * True while the curve has id 0, meaning it has not been stored yet. It decides between insert
     * and update in Salvar and keeps the point buttons disabled. Salvar sets it to false after the
     * first insert.
     */
    private boolean novo;
    private ceresonemodel.dao.DAO_LAB dao;
    /**
     * The single list that the table model, the cell renderer, the chart and `calculaCurva` all
     * read. `atualiza` clears and refills this same list, so the inner classes always see current
     * data. Its order sets the point numbers when `salvarPontos` renumbers.
     */
    private List<CurvaCalibracaoPonto> pontos = new ArrayList();
    /**
     * Taken from the "casas_decimal" parameter of the field configuration. An empty value counts
     * as 0.
     */
    private int decimais = 0;
    /**
     * Selects the transmittance layout, with four table columns instead of three, and makes the
     * second editable column store T instead of Y. It is decided once in the constructor.
     */
    private boolean transmitancia = false;

    public SubCurvaAnalitica(elleren.visao.analise.FrmCurvaAnalitica frm, MetodoParametro mp, CurvaCalibracao curva) throws Exception {
        try {
            this.frm = frm;
            this.curva = curva;
            this.mp = mp;
            // An id of 0 marks a curve that was never saved.
            this.novo = this.curva.getId() == 0;
            // The DAO must be assigned before `recarrega`, which queries through it.
            this.dao = elleren.visao.MenuApp2.getInstance().getDAO_LAB();

            // A new curve has no stored row to reload, so the in-memory object is used as given.
            if (!novo) {
                recarrega();
            }

            ceresonemodel.campos.Campoconfiguracao campo = ceresonemodel.campos.CampoInfo.get(mp.getCampoconfiguracao(), this.dao);
            List<ceresonemodel.campos.CampoconfiguracaoParametro> parametros = ceresonemodel.campos.CampoInfo.loadParametros(campo, this.dao);
            String casas_decimais = ceresonemodel.campos.CampoInfo.getValorParametro("casas_decimal", parametros);
            // An empty parameter value becomes "0" so that parseInt does not fail. Any other
            // non-numeric text still throws and ends up in the catch below.
            casas_decimais = casas_decimais.equals("") ? "0" : casas_decimais;
            this.decimais = Integer.parseInt(casas_decimais);

            String tipo = ceresonemodel.campos.CampoInfo.getValorParametro("tipo", parametros);
            // Exact, case-sensitive match. Any other value, including an empty one, keeps the
            // three-column layout.
            this.transmitancia = tipo.equals("Transmitância");

            initComponents();

            btSalvar.setIcon(elleren.visao.MenuApp2.ICON_SALVAR);
            btIncluirPonto.setIcon(elleren.visao.MenuApp2.ICON_INCLUIR);
            btExcluirPonto.setIcon(elleren.visao.MenuApp2.ICON_EXCLUIR);

            // Must run after `transmitancia` is set, because the column and table models built
            // inside `atualiza` read it.
            atualiza();

        } catch (Exception e) {
            // Failures are printed and shown in a dialog and are not rethrown, despite the throws
            // clause.
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", javax.swing.JOptionPane.ERROR_MESSAGE);
        } finally {
            // A null cursor makes the panel use its parent's cursor again.
            this.setCursor(null);
        }
    }

    /**
     * Re-reads the curve by id using the query filter "id=eq.<id>". If no row comes back, the
     * current object is kept. Errors only produce a dialog, so callers carry on with the old data.
     */
    private void recarrega() {
        try {
            CurvaCalibracao[] x = (CurvaCalibracao[]) this.dao.listObject(CurvaCalibracao[].class, "curvacalibracao?id=eq." + this.curva.getId());
            if (x.length > 0) {
                this.curva = x[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Refreshes the whole view. It copies the curve fields into the text boxes, reloads the points
     * from the server ordered by numero, and installs new column and table models. It then refits
     * and redraws. Salvar and `salvarPontos` call it after every write, so the screen always shows
     * what the server holds.
     */
    private void atualiza() {
        try {
            this.setCursor(new java.awt.Cursor(Cursor.WAIT_CURSOR));

            // Points need a stored curve id to attach to, so both point buttons stay off until the
            // curve has been saved once.
            this.btExcluirPonto.setEnabled(!novo);
            this.btIncluirPonto.setEnabled(!novo);

            if (!novo) {
                this.txtNome.setText(curva.getNome());
                // The date is only ever set on the server side, at the first save.
                this.txtData.setText(ceresonemodel.utils.CampoData.dataToString(curva.getData()));
                this.txtA.setText(String.valueOf(this.curva.getA()));
                this.txtB.setText(String.valueOf(this.curva.getB()));
                this.txtR2.setText(String.valueOf(this.curva.getR2()));

                // The list is cleared and refilled rather than replaced, because the inner table
                // model reads the field directly and must keep seeing the same list.
                this.pontos.clear();
                this.pontos.addAll(Arrays.asList((CurvaCalibracaoPonto[]) this.dao.listObject(CurvaCalibracaoPonto[].class, "curvacalibracaoponto?curvacalibracao=eq." + this.curva.getId() + "&order=numero")));
            }

            // With auto-creation off, the following setModel keeps the custom column model.
            // Otherwise the table would rebuild plain columns without the headers, editors and
            // renderer.
            this.tblPontos.setAutoCreateColumnsFromModel(false);
            this.tblPontos.setRowHeight(elleren.ParametrosCeres2.getRowHeight());
            this.tblPontos.setColumnModel(new PontosColumnModel());
            this.tblPontos.setModel(new PontosTableModel());
            this.tblPontos.repaint();

            // Overwrites the A, B and R2 just loaded with values refitted from the reloaded
            // points. It also redraws the chart.
            this.updatePonto();

            this.updateGrafico();

        } catch (Exception e) {
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", javax.swing.JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * Refits the curve from the current points, writes A, B and R2 back into the read-only fields
     * and redraws. Table edits call it, so each accepted cell change immediately updates the
     * coefficients and the chart.
     */
    private void updatePonto() {
        try {
            this.setCursor(new java.awt.Cursor(Cursor.WAIT_CURSOR));

            // `calculaCurva` stores the new A, B and R2 on `curva`. The getters below read them
            // back from there.
            curva.calculaCurva(pontos);

            this.txtA.setText(String.valueOf(this.curva.getA()));
            this.txtB.setText(String.valueOf(this.curva.getB()));
            this.txtR2.setText(String.valueOf(this.curva.getR2()));

            // The coefficients turn blue while the curve carries unsaved table edits, matching the
            // blue text of edited cells.
            this.txtA.setForeground(this.curva.isEditado() ? java.awt.Color.BLUE : java.awt.Color.BLACK);
            this.txtB.setForeground(this.curva.isEditado() ? java.awt.Color.BLUE : java.awt.Color.BLACK);
            this.txtR2.setForeground(this.curva.isEditado() ? java.awt.Color.BLUE : java.awt.Color.BLACK);

            updateGrafico();

        } catch (Exception e) {
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", javax.swing.JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * Rebuilds the chart from scratch on every call. The old chart panel is removed and a new
     * JFreeChart panel is added with two series: the measured points, and the fitted line drawn
     * between the lowest and highest Y.
     */
    private void updateGrafico() {
        try {
            this.setCursor(new java.awt.Cursor(Cursor.WAIT_CURSOR));

            this.pnGrafico.removeAll();

            org.jfree.data.xy.XYSeriesCollection dataset = new org.jfree.data.xy.XYSeriesCollection();
            org.jfree.data.xy.XYSeries series1 = new org.jfree.data.xy.XYSeries("Pontos");
            org.jfree.data.xy.XYSeries series2 = new org.jfree.data.xy.XYSeries("Reta");

            float a = this.curva.getA();
            float b = this.curva.getB();
            // minY starts at -1 as an "unset" marker, so the first point always replaces it. maxY
            // starts at 0. For Y values 0.2, 0.5 and 0.9 the loop ends with minY 0.2 and maxY 0.9.
            // With no points, the bounds stay -1 and 0.
            double minY = -1;
            double maxY = 0;

            for (CurvaCalibracaoPonto ponto : this.pontos) {
                series1.add(ponto.getX(), ponto.getY());
                if (minY < 0 || ponto.getY() < minY) {
                    minY = ponto.getY();
                }
                if (ponto.getY() > maxY) {
                    maxY = ponto.getY();
                }
            }

            // Solves the line y = a + b·x for x at both Y bounds. For example, a = 0.1 and b = 2
            // with Y from 0.5 to 0.9 give x from 0.2 to 0.4. A b of zero makes these values
            // infinite or NaN.
            double minX = (minY - a) / b;
            double maxX = (maxY - a) / b;

            series2.add(minX, minY);
            series2.add(maxX, maxY);

            // The line is added first so it becomes series 0 and the points become series 1. The
            // renderer settings below depend on that order.
            dataset.addSeries(series2);
            dataset.addSeries(series1);

            // The arguments are an empty title, the X and Y axis labels, vertical orientation, no
            // legend, tooltips on and no URLs.
            org.jfree.chart.JFreeChart chart = org.jfree.chart.ChartFactory.createXYLineChart("", "Padrão", "Leitura", dataset, org.jfree.chart.plot.PlotOrientation.VERTICAL, false, true, false);
            org.jfree.chart.plot.XYPlot plot = (org.jfree.chart.plot.XYPlot) chart.getPlot();
            //reta: so linha
            org.jfree.chart.renderer.xy.XYLineAndShapeRenderer renderer = new org.jfree.chart.renderer.xy.XYLineAndShapeRenderer();
            // Replaces the chart's default renderer so that lines and markers can be switched per
            // series.
            plot.setRenderer(renderer);
            renderer.setSeriesLinesVisible(0, true);
            renderer.setSeriesShapesVisible(0, false);
            //pontos: so marcadores
            renderer.setSeriesLinesVisible(1, false);
            renderer.setSeriesShapesVisible(1, true);

            plot.getRenderer().setSeriesPaint(0, java.awt.Color.LIGHT_GRAY);
            plot.getRenderer().setSeriesPaint(1, elleren.visao.MenuApp2.COR_ICONES);

            // The plot background reuses the table's selection colour.
            plot.setBackgroundPaint(this.tblPontos.getSelectionBackground());

            org.jfree.chart.title.TextTitle titulo = new org.jfree.chart.title.TextTitle();
            titulo.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
            titulo.setText(this.mp.label());
            titulo.setPaint(elleren.visao.MenuApp2.COR_ICONES);
            chart.setTitle(titulo);

            org.jfree.chart.ChartPanel chartPanel = new org.jfree.chart.ChartPanel(chart);

            this.pnGrafico.add(chartPanel);

            this.pnGrafico.validate();
        } catch (Exception e) {
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", javax.swing.JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * A table that stripes its rows. Even rows are white and odd rows light grey, except cells
     * whose renderer already set the selection colour.
     */
    private class MyTable extends JTable {

        public MyTable() {
        }

        public MyTable(TableModel model) {
            super(model);
        }

        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);
            // Leaves selected cells alone. `PontosCellRenderer` gives them the selection
            // background, and overriding it here would hide the selection.
            if (!c.getBackground().equals(this.getSelectionBackground())) {
                java.awt.Color colour = (row % 2 == 0 ? java.awt.Color.WHITE : new java.awt.Color(245, 245, 245));
                c.setBackground(colour);
            }
            return c;
        }
    }

    /**
     * Exposes the shared `pontos` list as rows. Normally the columns are number, X and Y. In
     * transmittance mode they are number, X, T and then Y, which the header calls absorbance.
     * Column indexes must match those given to `criaColuna`.
     */
    private class PontosTableModel extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Any failure, such as an index no longer in the list, is shown in a dialog and the
            // cell shows empty.
            try {
                CurvaCalibracaoPonto ponto = pontos.get(rowIndex);
                if (!transmitancia) {
                    switch (columnIndex) {
                        case 0:
                            return ponto.getNumero();
                        case 1:
                            return ponto.getX();
                        case 2:
                            return ponto.getY();
                        default:
                            return null;
                    }
                } else {
                    switch (columnIndex) {
                        case 0:
                            return ponto.getNumero();
                        case 1:
                            return ponto.getX();
                        case 2:
                            return ponto.getT();
                        case 3:
                            return ponto.getY();
                        default:
                            return null;
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
                javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", javax.swing.JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }

        @Override
        public void setValueAt(Object obj, int row, int column) {
            try {

                CurvaCalibracaoPonto ponto = pontos.get(row);

                if (obj != null) {

                    // Both flags are set so that the cell renderer and `updatePonto` can paint
                    // edited values blue.
                    ponto.setEditado(true);
                    curva.setEditado(true);

                    if (column == 1) {
                        ponto.setX(Double.parseDouble(String.valueOf(obj).replace(",", ".")));
                    } else if (column == 2) {
                        if (!transmitancia) {
                            ponto.setY(Double.parseDouble(String.valueOf(obj).replace(",", ".")));
                        } else {
                            ponto.setT(Double.parseDouble(String.valueOf(obj).replace(",", ".")));
                            // In transmittance mode the typed value is T. Y is then derived from
                            // it by the point itself before the curve is refitted.
                            ponto.calculaAbsorvaicia();
                        }
                    }

                    updatePonto();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getRowCount() {
            return pontos.size();
        }

        @Override
        public int getColumnCount() {
            // Three columns for the plain layout, four for transmittance.
            return (!transmitancia ? 3 : 4);
        }

        /**
         * Gives the renderer and the delete handler the point behind a row index.
         */
        public CurvaCalibracaoPonto getValor(int rowIndex) {
            return pontos.get(rowIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only columns 1 and 2 can be edited. In transmittance mode column 2 is T, so the
            // derived column 3 stays read-only.
            return (columnIndex == 1 || columnIndex == 2);
        }
    }

    /**
     * Builds the visible columns for the current mode. Each column is bound by model index to
     * `PontosTableModel`, so the headers here must follow the same order as `getValueAt`.
     */
    private class PontosColumnModel extends DefaultTableColumnModel {

        public PontosColumnModel() {
            if (!transmitancia) {
                this.addColumn(this.criaColuna(0, "Número", 100));
                this.addColumn(this.criaColuna(1, "X(Padrão)", 100));
                this.addColumn(this.criaColuna(2, "Y(Leitura)", 100));
            } else {
                this.addColumn(this.criaColuna(0, "Número", 100));
                this.addColumn(this.criaColuna(1, "X(Padrão)", 100));
                this.addColumn(this.criaColuna(2, "Y(Transmitância)", 100));
                this.addColumn(this.criaColuna(3, "Y(Absorvância)", 100));
            }
        }

        /**
         * Creates one column with the given header and minimum width. Only the two editable
         * columns get a numeric formatted-text editor. Every column gets `PontosCellRenderer`.
         */
        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            // With a null header renderer, the table header falls back to its own default
            // renderer.
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);

            if (columnIndex == 1 || columnIndex == 2) {
                JFormattedTextField tmp = new JFormattedTextField();
                ceresonemodel.utils.Formatador form = new ceresonemodel.utils.Formatador();
                form.formataNumero(tmp, 40);
                col.setCellEditor(new elleren.utils.GenericTableCellEditor(tmp));
            }
            try {
                col.setCellRenderer(new PontosCellRenderer());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return col;
        }
    }

    /**
     * Draws each cell as a new opaque label. Text is blue when the row's point is marked edited,
     * and the background is the selection colour when the row is selected. Unselected backgrounds
     * are filled in afterwards by `MyTable.prepareRenderer`. It assumes the table's model is a
     * `PontosTableModel`.
     */
    private class PontosCellRenderer extends DefaultTableCellRenderer {

        public PontosCellRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Looks up the point through the model, because the cell value alone does not carry
            // the edited flag.
            CurvaCalibracaoPonto ponto = ((PontosTableModel) table.getModel()).getValor(row);

            JLabel cel = new JLabel();
            // Null values display as an empty cell instead of the text "null".
            cel.setText(value == null ? "" : String.valueOf(value));
            cel.setOpaque(true);

            if (ponto.isEditado()) {
                cel.setForeground(java.awt.Color.BLUE);
            }

            if (isSelected) {
                cel.setBackground(tblPontos.getSelectionBackground());
            }

            return cel;
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnMetodoParametro = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        this.txtA = new javax.swing.JFormattedTextField();
        jLabel5 = new javax.swing.JLabel();
        txtR2 = new javax.swing.JFormattedTextField();
        jLabel7 = new javax.swing.JLabel();
        txtB = new javax.swing.JFormattedTextField();
        jPanel2 = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        txtData = new javax.swing.JFormattedTextField();
        txtNome = new javax.swing.JFormattedTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        // Created as `MyTable` so that the rows get alternating backgrounds.
        tblPontos = new elleren.visao.analise.SubCurvaAnalitica.MyTable();
        jPanel3 = new javax.swing.JPanel();
        btIncluirPonto = new javax.swing.JButton();
        btExcluirPonto = new javax.swing.JButton();
        btSalvar = new javax.swing.JButton();
        pnGrafico = new javax.swing.JPanel();

        setLayout(new java.awt.BorderLayout());

        pnMetodoParametro.setLayout(new java.awt.GridBagLayout());

        jLabel2.setText("Nome:");
        pnMetodoParametro.add(jLabel2, new java.awt.GridBagConstraints());

        jLabel3.setText("Valores:");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnMetodoParametro.add(jLabel3, gridBagConstraints);

        jPanel1.setPreferredSize(new java.awt.Dimension(100, 24));
        jPanel1.setLayout(new java.awt.GridBagLayout());

        jLabel4.setText("A");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 2);
        jPanel1.add(jLabel4, gridBagConstraints);

        // A, B and R2 are read-only because `updatePonto` always recomputes them from the points.
        txtA.setEditable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 2);
        jPanel1.add(this.txtA, gridBagConstraints);

        jLabel5.setText("B");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 2);
        jPanel1.add(jLabel5, gridBagConstraints);

        txtR2.setEditable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 0);
        jPanel1.add(txtR2, gridBagConstraints);

        jLabel7.setText("R2");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 2);
        jPanel1.add(jLabel7, gridBagConstraints);

        txtB.setEditable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 2);
        jPanel1.add(txtB, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnMetodoParametro.add(jPanel1, gridBagConstraints);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 24));
        jPanel2.setLayout(new java.awt.GridBagLayout());

        jLabel6.setText("Data:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 2);
        jPanel2.add(jLabel6, gridBagConstraints);

        // The date is read-only. It is filled from the server time when the curve is first saved.
        txtData.setEditable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 0);
        jPanel2.add(txtData, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 2);
        jPanel2.add(txtNome, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnMetodoParametro.add(jPanel2, gridBagConstraints);

        jScrollPane1.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // The titled border sits on the viewport, so the "Pontos:" caption scrolls with nothing
        // and frames the table.
        jScrollPane1.setViewportBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Pontos:"));
        jScrollPane1.setViewportView(tblPontos);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnMetodoParametro.add(jScrollPane1, gridBagConstraints);

        // A one-row grid gives the three buttons equal widths.
        jPanel3.setLayout(new java.awt.GridLayout(1, 0));

        btIncluirPonto.setText("Incluir ponto");
        btIncluirPonto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btIncluirPontoActionPerformed(evt);
            }
        });
        jPanel3.add(btIncluirPonto);

        btExcluirPonto.setText("Excluir ponto");
        btExcluirPonto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btExcluirPontoActionPerformed(evt);
            }
        });
        jPanel3.add(btExcluirPonto);

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        jPanel3.add(btSalvar);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnMetodoParametro.add(jPanel3, gridBagConstraints);

        pnGrafico.setBorder(javax.swing.BorderFactory.createTitledBorder("Gráfico"));
        // BorderLayout lets the single chart panel that `updateGrafico` adds fill the whole area.
        pnGrafico.setLayout(new java.awt.BorderLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnMetodoParametro.add(pnGrafico, gridBagConstraints);

        add(pnMetodoParametro, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Copies the form into the curve and writes it. A new curve gets a sequence id and the server
     * time, is inserted, and gets a tree node under its method parameter. An existing curve is
     * updated and its node refreshed. After that, every point is written and the view reloads from
     * the server.
     */
    private void btSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btSalvarActionPerformed
        try {
            this.setCursor(new java.awt.Cursor(Cursor.WAIT_CURSOR));
            JTree tree = this.frm.getTree();
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

            curva.setNome(this.txtNome.getText());
            // A, B and R2 are read back from the text boxes, which hold the String.valueOf output
            // of the floats. An empty or non-numeric box throws and aborts the save before
            // anything is written.
            curva.setA(Float.parseFloat(txtA.getText().trim()));
            curva.setB(Float.parseFloat(txtB.getText().trim()));
            curva.setR2(Float.parseFloat(txtR2.getText().trim()));

            if (novo) {
                // The id comes from the server sequence before the insert, so the row and the tree
                // node share it.
                curva.setId(dao.getSeq());
                curva.setData(this.dao.func_server_time());
                dao.includeObject(curva, "curvacalibracao");
                // From now on Salvar updates instead of inserting, and `atualiza` below enables
                // the point buttons.
                novo = false;

                DefaultMutableTreeNode no = new DefaultMutableTreeNode(curva);
                DefaultMutableTreeNode noMP = elleren.utils.TreeUtils.findUserObject(tree, mp);
                // The new node is appended as the last child of the method parameter's node. Going
                // through the model notifies the tree.
                model.insertNodeInto(no, noMP, noMP.getChildCount());
                tree.repaint();
            } else {
                dao.updateObject(curva, "curvacalibracao?id=eq." + curva.getId());
                DefaultMutableTreeNode no = elleren.utils.TreeUtils.findUserObject(tree, curva);
                // The node is pointed at the current curve instance, and nodeChanged makes the
                // tree redraw its label with the new name.
                no.setUserObject(curva);
                model.nodeChanged(no);
                tree.repaint();
            }

            //salva pontos
            for (CurvaCalibracaoPonto ponto : pontos) {
                dao.updateObject(ponto, "curvacalibracaoponto?id=eq." + ponto.getId());
            }

            // Reload and refresh so that the screen shows the stored curve and points, including
            // the server-set date.
            recarrega();
            atualiza();

            javax.swing.JOptionPane.showMessageDialog(elleren.visao.MenuApp2.getInstance(), "Informações alteradas com sucesso!", "OK!", javax.swing.JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", javax.swing.JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btSalvarActionPerformed

    /**
     * Creates a point at the end of the list, inserts it on the server right away, then lets
     * `salvarPontos` renumber, refit and reload. The button is enabled only after the curve has
     * been saved, so the curve id used here is a stored one. The local `novo` shadows the field of
     * the same name.
     */
    private void btIncluirPontoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btIncluirPontoActionPerformed
        try {
            this.setCursor(new java.awt.Cursor(Cursor.WAIT_CURSOR));

            CurvaCalibracaoPonto novo = new CurvaCalibracaoPonto();
            // Numbered after the last point. With three points the new one gets 4, and
            // `salvarPontos` confirms it.
            novo.setNumero(pontos.size() + 1);
            novo.setCurvacalibracao(curva.getId());
            novo.setId(dao.getSeq());

            pontos.add(novo);

            dao.includeObject(novo, "curvacalibracaoponto");

            salvarPontos();
        } catch (Exception e) {
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", javax.swing.JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btIncluirPontoActionPerformed

    /**
     * Deletes the selected point, both locally and on the server, then renumbers the rest through
     * `salvarPontos`. Deleting point 2 of 4 turns the former points 3 and 4 into 2 and 3. With no
     * selected row it returns at once, and the finally block still resets the cursor.
     */
    private void btExcluirPontoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btExcluirPontoActionPerformed
        try {
            this.setCursor(new java.awt.Cursor(Cursor.WAIT_CURSOR));

            PontosTableModel model = (PontosTableModel) tblPontos.getModel();
            int linha = tblPontos.getSelectedRow();
            if (linha < 0) {
                return;
            }
            CurvaCalibracaoPonto ponto = model.getValor(linha);

            if (ponto == null) {
                return;
            }

            // The point is removed from the local list before the server delete, so the
            // renumbering that follows skips it.
            this.pontos.remove(ponto);

            this.dao.excludeObject(ponto, "curvacalibracaoponto?id=eq." + ponto.getId());

            salvarPontos();

        } catch (Exception e) {
            // Errors here are shown in a dialog but, unlike elsewhere in the panel, not printed.
            javax.swing.JOptionPane.showMessageDialog(elleren.visao.MenuApp2.getInstance(), e.getMessage(), "Erro ao Carregar dados!", javax.swing.JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }//GEN-LAST:event_btExcluirPontoActionPerformed

    /**
     * Writes the list back in its current order, numbering the points 1 to n. It then refits the
     * curve from them, updates the curve row and reloads everything. Unsaved table edits on any
     * point are written as well. The reload in `atualiza` replaces the local point objects with
     * the server's copies.
     */
    private void salvarPontos() {
        try {

            int x = 0;
            for (CurvaCalibracaoPonto ponto : pontos) {
                x++;
                ponto.setNumero(x);
                this.dao.updateObject(ponto, "curvacalibracaoponto?id=eq." + ponto.getId());
            }

            // The curve is refitted before its row is updated, so the stored A, B and R2 match the
            // new set of points.
            curva.calculaCurva(pontos);

            dao.updateObject(curva, "curvacalibracao?id=eq." + curva.getId());

            // `recarrega` must run before `atualiza`, so that the fields are filled from the
            // freshly stored curve.
            recarrega();
            atualiza();

        } catch (Exception e) {
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(elleren.visao.MenuApp2.getInstance(), e.getMessage(), "Erro ao Carregar dados!", javax.swing.JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btExcluirPonto;
    private javax.swing.JButton btIncluirPonto;
    private javax.swing.JButton btSalvar;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JPanel pnGrafico;
    private javax.swing.JPanel pnMetodoParametro;
    private javax.swing.JTable tblPontos;
    private javax.swing.JFormattedTextField txtA;
    private javax.swing.JFormattedTextField txtB;
    private javax.swing.JFormattedTextField txtData;
    private javax.swing.JFormattedTextField txtNome;
    private javax.swing.JFormattedTextField txtR2;
    // End of variables declaration//GEN-END:variables
}

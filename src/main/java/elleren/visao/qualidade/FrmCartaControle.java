/*
 * Plots, over a date range, the numeric results recorded for one parameter of a control sample,
 * with horizontal lines for the parameter's mean, minimum, maximum and mean ±2 standard
 * deviations. The choice is a three-level chain: analysis, then a control sample of that analysis,
 * then a parameter item of that control sample. Picking a higher level clears the lower ones, and
 * each lower picker refuses to open until the level above is set. gerar queries
 * view_campolancamento_controle for the chosen control and field within the period and parses each
 * value into a JFreeChart time series. It then replaces the chart shown in pnGrafico. The date
 * fields start at the last 90 days.
 */
package elleren.visao.qualidade;

import ceresonemodel.analise.AmostraControle;
import ceresonemodel.analise.AmostraControleItem;
import ceresonemodel.analise.Analise;
import ceresonemodel.campos.CampoLancamentoAnaliseParametro;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.utils.CampoData;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

import elleren.utils.Ajuda;
import elleren.utils.FrmPesquisar;
import elleren.visao.MenuApp2;

/**
 * Carta controle: resultados de um parâmetro das amostras controle ao longo do tempo, com a média e os limites do item.
 */
public class FrmCartaControle extends JPanel {

    /**
     * Taken from the MenuApp2 instance at construction and used only by gerar.
     */
    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    /**
     * Rule of the chain: a non-null `item` means `controle` and `analise` are also set. Each
     * picker clears the levels below it and requires the one above. gerar relies on this when it
     * reads analise and controle after checking only item.
     */
    private Analise analise;
    private AmostraControle controle;
    private AmostraControleItem item;

    /**
     * 90 days is 90*24*60*60*1000 = 7,776,000,000 ms. That is above the int range, which is why
     * 90L forces long arithmetic.
     */
    public FrmCartaControle() {
        initComponents();

        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        btGerar.setIcon(MenuApp2.ICON_CARTA_CONTROLE);

        Date hoje = new Date();
        txtDataFinal.setText(CampoData.dataToString(hoje));
        txtDataInicial.setText(CampoData.dataToString(new Date(hoje.getTime() - 90L * 24 * 60 * 60 * 1000)));
    }

    /**
     * A new analysis clears the control sample and item, and their texts, because those belonged
     * to the previous analysis. A cancelled pick (null) leaves everything as it was.
     */
    private void pesquisarAnalise() {
        try {
            Analise x = FrmPesquisar.getAnalise();
            if (x != null) {
                analise = x;
                controle = null;
                item = null;
                txtAnalise.setText(analise.getNome());
                txtControle.setText("");
                txtItem.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The exception thrown for a missing analysis is caught just below and shown as an error
     * dialog. The picker receives the analysis so it can offer only that analysis's control
     * samples.
     */
    private void pesquisarControle() {
        try {
            if (analise == null) {
                throw new Exception("Selecione a análise!");
            }
            AmostraControle x = FrmPesquisar.getAmostraControle(analise);
            if (x != null) {
                controle = x;
                item = null;
                txtControle.setText(controle.getDescricao());
                txtItem.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The label shows the method description and the parameter name joined by " - ".
     */
    private void pesquisarItem() {
        try {
            if (controle == null) {
                throw new Exception("Selecione a amostra controle!");
            }
            AmostraControleItem x = FrmPesquisar.getAmostraControleItem(controle);
            if (x != null) {
                item = x;
                txtItem.setText(item.getView_metodo_descricao() + " - " + item.getView_metodoparametro_nome());
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Dates are free text, and a text CampoData cannot parse gives null and the "Período
     * inválido!" error. A start date later than the end date passes this check, but the query
     * bounds then match nothing and the chart is drawn with "Resultados: 0".
     */
    private void gerar() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (item == null) {
                throw new Exception("Selecione o parâmetro da amostra controle!");
            }
            Date inicio = CampoData.stringToData(txtDataInicial.getText().trim());
            Date fim = CampoData.stringToData(txtDataFinal.getText().trim());
            if (inicio == null || fim == null) {
                throw new Exception("Período inválido!");
            }
            // The upper bound is the end date plus 24 h compared with lt, so the whole end day is
            // included. Ordering by data adds the points chronologically.
            CampoLancamentoAnaliseParametro[] lancamentos = dao.listObject(CampoLancamentoAnaliseParametro[].class,
                    "view_campolancamento_controle?view_amostracontrole=eq." + controle.getId()
                    + "&campoconfiguracao=eq." + item.getCampoconfiguracao()
                    + "&data=gte." + CampoData.dataToSQLString(inicio)
                    + "&data=lt." + CampoData.dataToSQLString(new Date(fim.getTime() + 24L * 60 * 60 * 1000))
                    + "&order=data");

            TimeSeries serie = new TimeSeries("Resultados");
            // n and soma count only values that parse as numbers, so the period average ignores
            // skipped entries.
            int n = 0;
            double soma = 0;
            for (CampoLancamentoAnaliseParametro l : lancamentos) {
                try {
                    // Decimal commas become dots, so "12,5" plots as 12.5. A null or non-numeric
                    // value throws inside this inner try and that entry is skipped without a
                    // message.
                    double v = Double.parseDouble(l.getValor().replace(",", "."));
                    // addOrUpdate keeps one point per millisecond. A second result with the same
                    // timestamp overwrites the plotted point but is still added to soma and n.
                    serie.addOrUpdate(new Millisecond(l.getData()), v);
                    soma += v;
                    n++;
                } catch (Exception e) {
                }
            }

            // Empty title (set further down), no legend, tooltips on, no URLs.
            JFreeChart chart = ChartFactory.createTimeSeriesChart("", "Data", "Resultado", new TimeSeriesCollection(serie), false, true, false);
            XYPlot plot = (XYPlot) chart.getPlot();
            // Draws both lines and point shapes, so each result is visible as a marker on the
            // line.
            XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, true);
            renderer.setSeriesPaint(0, MenuApp2.COR_ICONES);
            plot.setRenderer(renderer);
            plot.setBackgroundPaint(Color.WHITE);
            plot.setRangeGridlinePaint(Color.LIGHT_GRAY);

            addLinha(plot, item.getMedia(), "Média", Color.GREEN.darker());
            addLinha(plot, item.getMinimo(), "Mínimo", Color.RED);
            addLinha(plot, item.getMaximo(), "Máximo", Color.RED);
            // These lines sit at mean ± 2 × desvio_padrao. For a mean of 10 and a deviation of
            // 0.5, they fall at 11 and 9.
            addLinha(plot, item.getMedia() + 2 * item.getDesvio_padrao(), "+2s", Color.ORANGE);
            addLinha(plot, item.getMedia() - 2 * item.getDesvio_padrao(), "-2s", Color.ORANGE);

            chart.setTitle(analise.getNome() + " - " + controle.getDescricao() + " - " + item.getView_metodoparametro_nome());
            chart.getTitle().setFont(new Font("Tahoma", Font.BOLD, 12));

            // Removing the old chart first keeps only one chart in the panel. validate and repaint
            // are needed because the components change after the panel is already on screen.
            pnGrafico.removeAll();
            pnGrafico.add(new ChartPanel(chart), BorderLayout.CENTER);
            // With n = 4 and soma = 42.0, the border reads "Resultados: 4   Média do período:
            // 10.5000", using the default locale's decimal separator. When n is 0 the average is
            // left out, so 0/0 never shows as NaN.
            pnGrafico.setBorder(BorderFactory.createTitledBorder("Resultados: " + n + (n > 0 ? "   Média do período: " + String.format("%.4f", soma / n) : "")));
            pnGrafico.validate();
            pnGrafico.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Adds a horizontal line at valor on the value axis, 1.5 px thick, with its label drawn in the
     * same color as the line.
     */
    private void addLinha(XYPlot plot, double valor, String rotulo, Color cor) {
        ValueMarker marker = new ValueMarker(valor, cor, new BasicStroke(1.5f));
        marker.setLabel(rotulo);
        marker.setLabelPaint(cor);
        plot.addRangeMarker(marker);
    }

    private void initComponents() {

        lbTitulo = new JLabel();
        jPanel7 = new JPanel();
        btGerar = new JButton();
        btAjuda = new JButton();
        btCancelar = new JButton();
        pnFiltro = new JPanel();
        txtAnalise = new JFormattedTextField();
        txtControle = new JFormattedTextField();
        txtItem = new JFormattedTextField();
        txtDataInicial = new JFormattedTextField();
        txtDataFinal = new JFormattedTextField();
        pnGrafico = new JPanel();

        setLayout(new GridBagLayout());

        lbTitulo.setFont(new Font("Tahoma", 0, 18));
        lbTitulo.setText("Carta Controle");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lbTitulo, gridBagConstraints);

        jPanel7.setLayout(new GridLayout(1, 0));
        btGerar.setText("Gerar");
        btGerar.addActionListener((ActionEvent evt) -> gerar());
        jPanel7.add(btGerar);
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

        pnFiltro.setBorder(BorderFactory.createTitledBorder("Filtro"));
        pnFiltro.setLayout(new GridBagLayout());
        txtAnalise.setEditable(false);
        txtControle.setEditable(false);
        txtItem.setEditable(false);
        // The three selection fields are not editable, so their text changes only through the
        // pickers and stays in step with the fields. The two date rows get no "..." button because
        // their listener is null.
        addFiltro("Análise:", txtAnalise, (ActionEvent evt) -> pesquisarAnalise(), 0);
        addFiltro("Amostra controle:", txtControle, (ActionEvent evt) -> pesquisarControle(), 1);
        addFiltro("Parâmetro:", txtItem, (ActionEvent evt) -> pesquisarItem(), 2);
        addFiltro("Data inicial:", txtDataInicial, null, 3);
        addFiltro("Data final:", txtDataFinal, null, 4);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        add(pnFiltro, gridBagConstraints);

        // The placeholder title stays until the first successful gerar replaces it with the result
        // count.
        pnGrafico.setBorder(BorderFactory.createTitledBorder("Resultados"));
        pnGrafico.setLayout(new BorderLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(pnGrafico, gridBagConstraints);
    }

    /**
     * Lays out one filter row: the label in column 0 and the field in column 1, which takes all
     * the extra width. A "..." button goes in column 2 only when a listener is given.
     */
    private void addFiltro(String titulo, JFormattedTextField campo, java.awt.event.ActionListener pesquisa, int linha) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = linha;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnFiltro.add(new JLabel(titulo), gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = linha;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnFiltro.add(campo, gridBagConstraints);

        if (pesquisa != null) {
            JButton bt = new JButton("...");
            bt.addActionListener(pesquisa);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 2;
            gridBagConstraints.gridy = linha;
            gridBagConstraints.insets = new Insets(2, 2, 2, 2);
            pnFiltro.add(bt, gridBagConstraints);
        }
    }

    // Variables declaration - do not modify
    private JButton btAjuda;
    private JButton btCancelar;
    private JButton btGerar;
    private JPanel jPanel7;
    private JLabel lbTitulo;
    private JPanel pnFiltro;
    private JPanel pnGrafico;
    private JFormattedTextField txtAnalise;
    private JFormattedTextField txtControle;
    private JFormattedTextField txtDataFinal;
    private JFormattedTextField txtDataInicial;
    private JFormattedTextField txtItem;
    // End of variables declaration
}

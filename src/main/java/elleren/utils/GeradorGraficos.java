/*
 * Draws the values as bars or columns on a fixed 0 to 6 axis over three coloured background bands
 * and returns the chart as an image. The values become one series in a category dataset, and the
 * plot is styled flat on white. The bands and an optional legend for them are added as range
 * markers and fixed legend items. The pixel size is the width and height multiplied by the scale
 * percentage.
 */
package elleren.utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.chart.ui.Layer;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Gráfico de interpretação dos resultados do laudo (JFreeChart).
 * Os valores chegam normalizados na escala 0..6 (GeradorLaudo.getValoGrafico):
 * 0-2 faixa inferior, 2-4 ideal, 4-6 superior; cada faixa tem sua cor e legenda.
 */
public class GeradorGraficos {

    public static final String BARRAS_HORIZONTAIS = "Barras horizontais";
    public static final String COLUNAS = "Colunas";

    /**
     * @param tipo          "Colunas" (vertical); qualquer outro valor desenha barras horizontais
     * @param cores         cores das faixas inferior, ideal e superior
     * @param legendas      legendas das faixas inferior, ideal e superior
     * @param escala        escala da imagem em porcentagem (100 = largura x altura em pixels)
     */
    public static Image getGrafico(Object tipo, List<Float> valores, List<String> rotulos, Number largura, Number altura,
            List<Color> cores, List<String> legendas, boolean exibirLegenda, Number fonteRotulo, Number fonteLegenda,
            Number escala, Color corColuna) {

        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        for (int i = 0; i < valores.size(); i++) {
            // A missing or null label falls back to the 1-based position, so a third value without
            // a label is shown as "3"; with two equal labels the later value replaces the earlier
            // one, because the dataset keeps one value per row and column key.
            String rotulo = i < rotulos.size() && rotulos.get(i) != null ? rotulos.get(i) : String.valueOf(i + 1);
            dataset.addValue(valores.get(i), "valor", rotulo);
        }

        // Any text that starts with "coluna", ignoring case, such as COLUNAS, gives vertical
        // columns; BARRAS_HORIZONTAIS, null or anything else gives horizontal bars.
        boolean colunas = tipo != null && String.valueOf(tipo).toLowerCase().startsWith("coluna");
        PlotOrientation orientacao = colunas ? PlotOrientation.VERTICAL : PlotOrientation.HORIZONTAL;
        // The built-in legend is turned off because the legend shown, if any, is the three bands
        // built below rather than the single series.
        JFreeChart chart = ChartFactory.createBarChart(null, null, null, dataset, orientacao, false, false, false);
        chart.setBackgroundPaint(Color.WHITE);

        CategoryPlot plot = chart.getCategoryPlot();
        plot.setBackgroundPaint(Color.WHITE);
        plot.setOutlineVisible(false);
        plot.setRangeGridlinesVisible(false);

        BarRenderer renderer = (BarRenderer) plot.getRenderer();
        renderer.setBarPainter(new StandardBarPainter());
        renderer.setShadowVisible(false);
        renderer.setSeriesPaint(0, corColuna != null ? corColuna : Color.DARK_GRAY);
        renderer.setMaximumBarWidth(0.6);

        NumberAxis eixo = (NumberAxis) plot.getRangeAxis();
        // The axis is fixed rather than fitted to the data, so every chart has the same band
        // positions; tick labels are hidden because the bands carry the meaning.
        eixo.setRange(0, 6);
        eixo.setTickLabelsVisible(false);
        eixo.setTickMarksVisible(false);

        int tamRotulo = fonteRotulo != null && fonteRotulo.intValue() > 0 ? fonteRotulo.intValue() : 10;
        int tamLegenda = fonteLegenda != null && fonteLegenda.intValue() > 0 ? fonteLegenda.intValue() : 10;
        CategoryAxis eixoCategorias = plot.getDomainAxis();
        eixoCategorias.setTickLabelFont(new Font(Font.SANS_SERIF, Font.PLAIN, tamRotulo));

        LegendItemCollection itens = new LegendItemCollection();
        for (int faixa = 0; faixa < 3; faixa++) {
            Color cor = cores != null && faixa < cores.size() && cores.get(faixa) != null ? cores.get(faixa) : Color.LIGHT_GRAY;
            // Band faixa spans faixa*2 to faixa*2+2, giving 0-2, 2-4 and 4-6, drawn at 0.6 alpha
            // behind the bars; a missing or null colour becomes light grey and a missing legend
            // text becomes empty.
            IntervalMarker marcador = new IntervalMarker(faixa * 2, faixa * 2 + 2, cor, new BasicStroke(0f), null, null, 0.6f);
            plot.addRangeMarker(marcador, Layer.BACKGROUND);
            String legenda = legendas != null && faixa < legendas.size() && legendas.get(faixa) != null ? legendas.get(faixa) : "";
            itens.add(new LegendItem(legenda, null, null, null, new Rectangle2D.Double(-5, -5, 10, 10), cor));
        }

        if (exibirLegenda) {
            plot.setFixedLegendItems(itens);
            org.jfree.chart.title.LegendTitle lt = new org.jfree.chart.title.LegendTitle(plot);
            lt.setItemFont(new Font(Font.SANS_SERIF, Font.PLAIN, tamLegenda));
            lt.setPosition(RectangleEdge.BOTTOM);
            lt.setBackgroundPaint(Color.WHITE);
            chart.addLegend(lt);
        }

        // For example, escala 150 with width 400 and height 300 gives factor 1.5 and a 600 by 450
        // image; escala above 1000 is capped at ten times, and null, zero or negative inputs fall
        // back to 100 percent and to 400 by 300.
        double fator = escala != null && escala.doubleValue() > 0 ? Math.min(escala.doubleValue(), 1000) / 100.0 : 1.0;
        int w = (int) Math.round((largura != null && largura.intValue() > 0 ? largura.intValue() : 400) * fator);
        int h = (int) Math.round((altura != null && altura.intValue() > 0 ? altura.intValue() : 300) * fator);
        return chart.createBufferedImage(w, h);
    }
}

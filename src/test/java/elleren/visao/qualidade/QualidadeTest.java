/*
 * Two Swing tests under the "Standard" plan. The first seeds all its data in one SQL statement of
 * chained inserts: an analysis with one pH parameter, a control sample whose item has limits 5 to
 * 6, mean 5.5 and deviation 0.1, and three samples of that control. It then drives the control
 * chart screen and reads the plotted series and markers from the JFreeChart panel. The second adds
 * a solution type from the configuration tree and confirms it through a count query. Screens,
 * fields and dialogs are reached through the static helpers of Programa and CadastroTest.
 */
package elleren.visao.qualidade;

import static elleren.Programa.*;
import static elleren.visao.cadastro.CadastroTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.junit.jupiter.api.Test;

import elleren.visao.solucoes.SubSolucaoTipo;

/** Qualidade → Carta Controle e Soluções → Configurar Tipos de Solução (plano Standard). */
class QualidadeTest {

    /**
     * Each sample's value is 5.3 + numero × 0.1 and its date is numero days ago, so samples 1, 2
     * and 3 hold 5.4, 5.5 and 5.6, and sample 3 is the oldest.
     */
    @Test
    void cartaControleMostraOsResultadosDoControle() throws Exception {
        // uma análise com um parâmetro, a amostra controle com o seu item e três amostras dela com os resultados 5,4 5,5 e 5,6
        dao().executaSql("with a as (insert into analise (nome) values (?) returning id),"
                + " d as (insert into determinacao (analise, nome) select id, 'pH' from a returning id),"
                + " m as (insert into metodo (determinacao, descricao) select id, 'pH em água' from d returning id),"
                + " c as (insert into campoconfiguracao default values returning id),"
                + " p as (insert into metodoparametro (metodo, campoconfiguracao, nome) select m.id, c.id, 'pH' from m, c returning id, campoconfiguracao),"
                + " ac as (insert into amostracontrole (analise, descricao) select id, ? from a returning id),"
                + " it as (insert into amostracontroleitem (amostracontrole, metodoparametro, campoconfiguracao, minimo, maximo, media, desvio_padrao)"
                + "  select ac.id, p.id, p.campoconfiguracao, 5, 6, 5.5, 0.1 from ac, p returning id),"
                + " pe as (insert into pedido (ano, numero, analise) select 2000, 1, id from a returning id),"
                + " am as (insert into amostra (ano, numero, pedido, analise, amostracontrole) select 2000, g, pe.id, a.id, ac.id"
                + "  from pe, a, ac, generate_series(1, 3) g returning id, numero)"
                + " insert into campolancamento (campoconfiguracao, amostra, valor, data)"
                + " select p.campoconfiguracao, am.id, (5.3 + am.numero * 0.1)::text, now() - am.numero * interval '1 day' from p, am returning id",
                "Controle" + SUFIXO, "Padrao" + SUFIXO);
        comPlano("Standard", () -> {
            Component tela = abrir("Qualidade", "Carta Controle", FrmCartaControle.class);
            List<JButton> pesquisas = new ArrayList<>();
            // The buttons are collected in the panel's component order, and the loop below relies
            // on the first three being the searches that match the three entries of escolhas.
            for (Component c : ((JPanel) campo(tela, "pnFiltro")).getComponents()) {
                if (c instanceof JButton) {
                    pesquisas.add((JButton) c);
                }
            }
            String[] escolhas = {"Controle" + SUFIXO, "Padrao" + SUFIXO, ""};
            for (int i = 0; i < 3; i++) {
                // The click is posted with invokeLater rather than run directly, so the test
                // thread stays free for escolher to answer the dialog that the click opens.
                SwingUtilities.invokeLater(pesquisas.get(i)::doClick);
                escolher(escolhas[i]);
            }
            botao(tela, "btGerar");
            JPanel grafico = campo(tela, "pnGrafico");
            // The border title is the signal that generation has finished and counted three
            // results; the chart is read only after this.
            esperar(() -> ((TitledBorder) grafico.getBorder()).getTitle().startsWith("Resultados: 3 "));
            XYPlot plot = ((ChartPanel) grafico.getComponent(0)).getChart().getXYPlot();
            assertEquals(3, plot.getDataset().getItemCount(0));
            // Item 0 is 5.6 (sample 3, three days old) and item 2 is 5.4 (sample 1, one day old),
            // so the series is expected oldest first.
            assertEquals(5.6, plot.getDataset().getYValue(0, 0), 1e-6);
            assertEquals(5.4, plot.getDataset().getYValue(0, 2), 1e-6);
            // Exactly five foreground range markers are expected on the plot.
            assertEquals(5, plot.getRangeMarkers(org.jfree.chart.ui.Layer.FOREGROUND).size());
        });
    }

    @Test
    void tipoDeSolucaoIncluido() throws Exception {
        comPlano("Standard", () -> {
            Component tela = abrir("Soluções", "Configurar Tipos de Solução", elleren.visao.solucoes.FrmConfigurarSolucaoTipo.class);
            JTree tree = campo(tela, "tree");
            // The first tree row is selected on the EDT before the include action, so the action
            // has a node to work on.
            SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(0));
            botao(tela, "menuIncluirTipoSolucao");
            // The SubSolucaoTipo panel appears asynchronously, so the test waits for it and then
            // looks it up again to get the instance.
            esperar(() -> achar((JPanel) tela, SubSolucaoTipo.class, c -> true) != null);
            SubSolucaoTipo sub = achar((JPanel) tela, SubSolucaoTipo.class, c -> true);
            texto(sub, "txtDescricao", "HCl " + SUFIXO);
            JCheckBox ativo = campo(sub, "ckAtivo");
            SwingUtilities.invokeAndWait(() -> ativo.setSelected(true));
            botao(sub, "btSalvar");
            assertEquals("Informações alteradas com sucesso!", fecharMensagem());
            // The query string filters by description, with the space encoded as %20, and by ativo
            // true. Exactly one matching row must exist.
            assertEquals(1, conta("solucaotipo?descricao=eq.HCl%20" + SUFIXO + "&ativo=eq.true"));
        });
    }
}

/*
 * Builds test data directly in the database and provides helpers that ResultadosTest reuses: the
 * Dados holder, dao, edt, campo0 and the cleanup hook. dados inserts an analysis with a numeric pH
 * result and a calculated relation, an order released to the lab, a routine numbered after its own
 * id, and one sample with a reading for each value given. Each Dados is added to CRIADOS, and
 * limpar deletes them all after the tests. The supervision test searches by routine, shows the
 * results, computes the relations, opens a cell's readings and log, then verifies and approves the
 * samples.
 */
package elleren.visao.rotina;

import static elleren.Programa.campo;
import static elleren.Programa.esperar;
import static elleren.Programa.esperarJanela;
import static elleren.Programa.fecharMensagem;
import static elleren.visao.fatura.FinanceiroTest.responder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import ceresonemodel.dao.DAO_LAB;
import elleren.Programa;
import elleren.visao.MenuApp2;

/** Supervisão: os resultados de uma rotina vistos, as relações calculadas, a leitura e o log de uma célula, a aprovação. */
public class SupervisaoTest {

    /** Os dados de um teste: uma análise com um resultado (pH) e uma relação (o dobro), um pedido liberado de duas amostras lidas e a sua rotina. */
    public static class Dados {
        /**
         * These hold the ids of the analysis, the order and the two field configurations for
         * result and relation.
         */
        public long analise, pedido, resultado, relacao;
        public String nome;
        /**
         * This holds the routine number, which dados sets equal to the routine id.
         */
        public int rotina;
        public List<Long> amostras = new ArrayList<>();
    }

    /**
     * Static so every test class in the JVM that calls dados records into the same list.
     */
    static final List<Dados> CRIADOS = new ArrayList<>();

    /** Apaga os dados criados pelos testes desta JVM (o banco é comum a outras execuções). */
    @org.junit.jupiter.api.AfterAll
    public static void limpar() throws Exception {
        for (Dados d : CRIADOS) {
            // Routines, orders, report models and the analysis's staff are deleted before the
            // analysis row they refer to.
            for (String sql : new String[]{"delete from rotina where analise = ?", "delete from pedido where analise = ?", "delete from laudomodelo_elleren where analise = ?",
                "delete from funcionario where id in (select funcionario from funcionarioanalise where analise = ?)", "delete from analise where id = ?"}) {
                dao().executaSql(sql, d.analise);
            }
            // The two field configurations and the customer are not tied to the analysis id, so
            // they are removed by their own id and name.
            dao().executaSql("delete from campoconfiguracao where id in (?, ?)", d.resultado, d.relacao);
            dao().executaSql("delete from pessoa where nome = ?", d.nome);
        }
        // Cleared so a later call does not delete the same data again.
        CRIADOS.clear();
    }

    static DAO_LAB dao() {
        return MenuApp2.getInstance().getDAO_LAB();
    }

    static long id(String sql, Object... p) throws Exception {
        // " returning id" is appended, so the statement must accept that clause. The id comes from
        // the first returned row.
        return ((Number) dao().executaSql(sql + " returning id", p).get(0).get("id")).longValue();
    }

    public static Dados dados(String... valores) throws Exception {
        // The application is started first because dao reaches the database through the MenuApp2
        // instance.
        Programa.iniciar();
        Dados d = new Dados();
        int ano = Year.now().getValue();
        // nanoTime makes the name unique per call. It serves as the analysis name and description
        // and the customer name, and limpar and pesquisar find records by it.
        d.nome = "Sup" + System.nanoTime();
        d.analise = id("insert into analise (nome, descricao) values (?, ?)", d.nome, d.nome);
        long det = id("insert into determinacao (analise, nome) values (?, 'pH')", d.analise);
        long met = id("insert into metodo (determinacao, descricao) values (?, 'pH em água')", det);
        d.resultado = id("insert into campoconfiguracao (tipo, considerar_resultado) values ('Numerico', true)");
        dao().executaSql("insert into metodoparametro (metodo, campoconfiguracao, nome, escopo, ordem) values (?, ?, 'pH', 1, 1)", met, d.resultado);
        // The formula refers to the result field by its id. The tests expect it to double the
        // reading: 4.5 gives 9.00 and 5.1 gives 10.20.
        d.relacao = id("insert into campoconfiguracao (tipo, formulaid) values ('Calculo', ?)", "CP@" + d.resultado + ";*;2");
        dao().executaSql("insert into analiseparametro (analise, campoconfiguracao, nome, escopo, ordemcalculo) values (?, ?, 'Dobro', 3, 1)", d.analise, d.relacao);
        long cliente = id("insert into pessoa (nome) values (?)", d.nome);
        // The order number comes from getProximoNumero for the current year, and the order is
        // inserted already released.
        d.pedido = id("insert into pedido (ano, numero, analise, cliente, liberadolab, emissao) values (?, ?, ?, ?, now(), now())", ano, dao().getProximoNumero(ano, "pedido"), d.analise, cliente);
        // The routine is inserted with number 0 and then renumbered to its own id, so searching by
        // "Rotina" with d.rotina finds it.
        long rotina = id("insert into rotina (ano, numero, analise) values (?, 0, ?)", ano, d.analise);
        d.rotina = (int) rotina;
        dao().executaSql("update rotina set numero = id where id = ?", rotina);
        long item = id("insert into rotinaitem (rotina, analise, metodo) values (?, ?, ?)", rotina, d.analise, met);
        // Values 4.5 and 5.1 give samples 1 and 2. Each sample gets its reading and a link to the
        // routine item at position 0 and then 1.
        for (int i = 0; i < valores.length; i++) {
            long a = id("insert into amostra (ano, numero, pedido, analise, data, descricao) values (?, ?, ?, ?, now(), ?)", ano, i + 1, d.pedido, d.analise, "Amostra " + (i + 1));
            dao().executaSql("insert into campolancamento (campoconfiguracao, escopo, amostra, valor) values (?, 1, ?, ?)", d.resultado, a, valores[i]);
            dao().executaSql("insert into rotinaitemamostra (rotinaitem, amostra, rotina_ordem) values (?, ?, ?)", item, a, i);
            d.amostras.add(a);
        }
        // Called after every sample exists, so the relation is added for all of them.
        dao().fnc_relacoes_add(d.analise, d.amostras);
        CRIADOS.add(d);
        return d;
    }

    static void edt(Runnable r) throws Exception {
        // Runs the task on the EDT and blocks until it ends.
        SwingUtilities.invokeAndWait(r);
    }

    @Test
    void resultadosDaRotinaVistosCalculadosEAprovados() throws Exception {
        Dados d = dados("4.5", "5.1");
        Programa.abrirMenu("Análises", "Supervisão");
        // An empty task flushes pending EDT events, so the screen is showing before it is searched
        // for.
        edt(() -> { });
        FrmSupervisao tela = Programa.achar(MenuApp2.getInstance().getContentPane(), FrmSupervisao.class, t -> t.isShowing());
        JComboBox<?> filtro = campo(tela, "cbFiltro");
        JTextComponent inicio = campo(tela, "txtInicio");
        // intervalo de pedidos sem análise: recusado
        edt(() -> {
            filtro.setSelectedItem("Intervalo de Pedidos");
            inicio.setText("1");
        });
        SwingUtilities.invokeLater(((javax.swing.JButton) campo(tela, "btPesquisa"))::doClick);
        // An order interval with no analysis chosen must be refused with this message.
        assertEquals("Selecione uma análise!", fecharMensagem());

        JTree pedidos = campo(tela, "treePedidos");
        edt(() -> {
            filtro.setSelectedItem("Rotina");
            inicio.setText(String.valueOf(d.rotina));
        });
        SwingUtilities.invokeLater(((javax.swing.JButton) campo(tela, "btPesquisa"))::doClick);
        esperar(() -> pedidos.getRowCount() == 1);
        JTree filtros = campo(tela, "treeFiltro");
        edt(() -> pedidos.setSelectionRow(0));
        SwingUtilities.invokeLater(() -> ((JTabbedPane) campo0(tela, "tab")).setSelectedIndex(1));
        // The filter tree is ready once its root has two children. Every row is then expanded and
        // selected so all filters apply.
        esperar(() -> filtros.getModel().getChildCount(filtros.getModel().getRoot()) == 2);
        edt(() -> {
            for (int i = 0; i < filtros.getRowCount(); i++) {
                filtros.expandRow(i);
            }
            filtros.setSelectionInterval(0, filtros.getRowCount() - 1);
        });
        JTable tbl = campo(tela, "tblResultados");
        SwingUtilities.invokeLater(() -> ((JTabbedPane) campo0(tela, "tab2")).setSelectedIndex(1));
        // The result table should show two rows, one per sample, and six columns. Column 4 holds
        // pH and column 5 the relation.
        esperar(() -> tbl.getRowCount() == 2 && tbl.getColumnCount() == 6);
        assertEquals("4.5", tbl.getValueAt(0, 4));

        Programa.clicar(tela, "Calcular Relações");
        responder(null, JOptionPane.YES_OPTION); // confirmação
        assertEquals(" \"Informações atualizadas!", fecharMensagem());
        // The second sample gives 5.1 × 2 = 10.20 on screen, and the first stores 4.5 × 2 = 9.00.
        assertEquals("10.20", tbl.getValueAt(1, 5));
        assertEquals("9.00", dao().executaSql("select valor from campolancamento where amostra = ? and campoconfiguracao = ?", d.amostras.get(0), d.relacao).get(0).get("valor"));

        // leituras da célula (duplo clique) e log da célula
        Rectangle r = tbl.getCellRect(0, 4, true);
        // A MOUSE_CLICKED event with click count 2, placed 2 pixels inside cell (0, 4), acts as a
        // double click on the first sample's pH cell.
        SwingUtilities.invokeLater(() -> tbl.dispatchEvent(new MouseEvent(tbl, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1)));
        FrmViewLeiturasCelulaSupervisao leituras = (FrmViewLeiturasCelulaSupervisao) esperarJanela(w -> w instanceof FrmViewLeiturasCelulaSupervisao);
        JTable tl = campo(leituras, "tbl");
        assertEquals("4.5", tl.getValueAt(0, 1));
        edt(leituras::dispose);
        // Row 1 is selected so the log opens for the second sample, whose first calculated field
        // is expected to be 10.20.
        edt(() -> tbl.setRowSelectionInterval(1, 1));
        SwingUtilities.invokeLater(((javax.swing.JMenuItem) campo0(tela, "menuLogCelula"))::doClick);
        FrmViewLogCelulaSupervisao log = (FrmViewLogCelulaSupervisao) esperarJanela(w -> w instanceof FrmViewLogCelulaSupervisao);
        JComboBox<?> calculos = campo(log, "cbCamposCalculos");
        assertEquals("10.20", ((ceresonemodel.campos.CampoSupervisao) calculos.getItemAt(0)).getValor());
        edt(log::dispose);

        Programa.clicar(tela, "Verificar resultados.");
        responder(null, JOptionPane.YES_OPTION); // confirmação
        fecharMensagem();
        edt(() -> tbl.setRowSelectionInterval(0, 1));
        Programa.clicar(tela, "Aprovar");
        // Closing the confirmation without answering must leave both samples unapproved.
        fecharMensagem(); // confirmação fechada sem resposta: nada é aprovado
        assertEquals(2L, dao().executaSql("select count(*) as n from amostra where pedido = ? and data_aprovacao is null", d.pedido).get(0).get("n"));
        Programa.clicar(tela, "Aprovar");
        responder(null, JOptionPane.YES_OPTION); // confirmação
        assertEquals("2 amostra(s) aporvada(s)!", fecharMensagem());
        // Approving both samples is expected to set the order's approval date as well.
        assertNotNull(dao().executaSql("select dtaprovacao from pedido where id = ?", d.pedido).get(0).get("dtaprovacao"));
        assertEquals(0L, dao().executaSql("select count(*) as n from amostra where pedido = ? and data_aprovacao is null", d.pedido).get(0).get("n"));
    }

    /**
     * Wraps the checked exception of campo in an unchecked one, so it can be called inside
     * Runnable lambdas such as those given to edt.
     */
    static <T> T campo0(Object tela, String nome) {
        try {
            return campo(tela, nome);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

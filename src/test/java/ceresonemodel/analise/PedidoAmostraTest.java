/*
 * Tests order and sample rules in the lab database named by the `ceres.test.lab` property.
 * `prepara` builds one shared fixture in static fields: an analysis, a determination, a price
 * package holding two methods, and a calculated field linked to the analysis. Each test then makes
 * its own order through `novoPedidoComAmostras` and checks one area: numbering, the package's
 * methods and price, approval, or values shown in supervision. `limpa` removes the orders, then
 * the analysis, then the calculated field.
 */
package ceresonemodel.analise;

import ceresonemodel.campos.CampoSupervisao;
import ceresonemodel.dao.DAO;
import ceresonemodel.dao.DAO_LAB;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Regras de pedidos e amostras no banco lab_demo (scripts/setup-databases.sh). Cada execução cria a sua própria análise. */
class PedidoAmostraTest {

    private static DAO_LAB dao;
    private static Analise analise;
    private static long metodo1, metodo2, pacote, campo;

    @BeforeAll
    static void prepara() throws Exception {
        dao = new DAO_LAB(DAO.ipPadrao(), System.getProperty("ceres.test.lab", "lab_demo"));
        analise = new Analise();
        analise.setId(dao.getSeq());
        analise.setNome("Teste H2 " + analise.getId());
        dao.includeObject(analise, "analise");

        Determinacao d = new Determinacao();
        d.setId(dao.getSeq());
        d.setAnalise(analise.getId());
        d.setNome("pH");
        dao.includeObject(d, "determinacao");

        PacotePreco p = new PacotePreco();
        p.setId(dao.getSeq());
        p.setAnalise(analise.getId());
        p.setDescricao("Básica");
        dao.includeObject(p, "pacotepreco");
        pacote = p.getId();

        metodo1 = metodo(d.getId(), "pH em água");
        metodo2 = metodo(d.getId(), "pH em CaCl2");
        // Attaches both methods to the package, so every sample given this package is expected to
        // list both methods.
        dao.func_pecotepreco_add_metodos(pacote, List.of(metodo1, metodo2));

        // Raw SQL with `returning id`; the new key is read from the id column of the first
        // returned row.
        campo = ((Number) dao.executaSql("insert into campoconfiguracao (tipo, formulaid) values ('Calculo', 'CP@1;*;2') returning id").get(0).get("id")).longValue();
        // Links the field to the analysis as a parameter, from which `recriarRelacaoAmostras`
        // later makes one supervision entry per sample.
        dao.executaSql("insert into analiseparametro (analise, campoconfiguracao, nome, escopo, ordemcalculo) values (?, ?, 'Relação', 3, 1)", analise.getId(), campo);
    }

    private static long metodo(long determinacao, String descricao) throws Exception {
        Metodo m = new Metodo();
        m.setId(dao.getSeq());
        m.setDeterminacao(determinacao);
        m.setDescricao(descricao);
        dao.includeObject(m, "metodo");
        return m.getId();
    }

    @AfterAll
    static void limpa() throws Exception {
        // Orders go first because they reference the analysis; the field configuration goes last,
        // after the analysis whose parameter used it.
        dao.executaSql("delete from pedido where analise = ?", analise.getId());
        dao.executaSql("delete from analise where id = ?", analise.getId());
        dao.executaSql("delete from campoconfiguracao where id = ?", campo);
    }

    private Pedido novoPedidoComAmostras(int n) throws Exception {
        Pedido pedido = new Pedido();
        pedido.setId(dao.getSeq());
        pedido.setAno(2026);
        pedido.setNumero(dao.getProximoNumero(2026, "pedido"));
        pedido.setAnalise(analise.getId());
        dao.includeObject(pedido, "pedido");
        List<Long> amostras = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Amostra a = new Amostra();
            a.setId(dao.getSeq());
            a.setAno(2026);
            // The next number is fetched just before each insert, so the loop yields consecutive
            // numbers within 2026 for this analysis.
            a.setNumero(dao.getProximaamostra(2026, analise.getId()));
            a.setPedido(pedido.getId());
            a.setAnalise(analise.getId());
            a.setData(new Date());
            dao.includeObject(a, "amostra");
            amostras.add(a.getId());
        }
        // Assigns the package at 35.5 and both methods to every sample in the order.
        dao.fnc_updatetipoanalise(pedido.getId(), amostras, List.of(pacote), List.of(35.5f), List.of(), List.of(), List.of(metodo1, metodo2));
        return pedido;
    }

    private List<Amostra> amostras(Pedido p) throws Exception {
        // Reads through `view_amostra` ordered by numero, so index 0 is the first sample created.
        return Arrays.asList(dao.listObject(Amostra[].class, "view_amostra?pedido=eq." + p.getId() + "&order=numero"));
    }

    @Test
    void proximaAmostraSegueANumeracaoDoAnoDaAnalise() throws Exception {
        Pedido p = novoPedidoComAmostras(2);
        List<Amostra> am = amostras(p);
        assertEquals(2, am.size());
        assertEquals(am.get(0).getNumero() + 1, am.get(1).getNumero());
        // After two samples, the next number is one above the last; a year with no samples (1999)
        // starts at 1.
        assertEquals(am.get(1).getNumero() + 1, dao.getProximaamostra(2026, analise.getId()));
        assertEquals(1, dao.getProximaamostra(1999, analise.getId()));
    }

    @Test
    void pacoteNaAmostraTrazOsMetodosEOValorDoPedido() throws Exception {
        Pedido p = novoPedidoComAmostras(2);
        for (Amostra a : amostras(p)) {
            AmostraMetodo[] ms = dao.listObject(AmostraMetodo[].class, "view_amostrametodo?amostra=eq." + a.getId() + "&order=metodo");
            assertEquals(2, ms.length);
            assertEquals(metodo1, ms[0].getMetodo());
            assertEquals("Básica", a.getView_tipo_analise());
        }
        Pedido lido = Pedido.carregaPedido(p.getId(), dao);
        // The order value is the package price times the sample count: 35.5 * 2 = 71.0.
        assertEquals(71.0f, lido.getValor(), 0.001);
        assertEquals(2, lido.getView_amostras());
        assertEquals(analise.getNome(), lido.getView_analise_nome());
    }

    @Test
    void aprovarTodasAsAmostrasAprovaOPedidoEDesaprovarDesfaz() throws Exception {
        Pedido p = novoPedidoComAmostras(2);
        List<Amostra> am = amostras(p);
        // The order gets an approval date only once every sample is approved, so approving one of
        // two leaves the date null.
        dao.fnc_aprovar_pedidos(List.of(am.get(0).getId()));
        assertNull(Pedido.carregaPedido(p.getId(), dao).getDtaprovacao(), "uma amostra ainda pendente");
        dao.fnc_aprovar_pedidos(List.of(am.get(1).getId()));
        assertNotNull(Pedido.carregaPedido(p.getId(), dao).getDtaprovacao());
        assertTrue(amostras(p).stream().allMatch(a -> a.getData_aprovacao() != null));

        // Unapproving one sample clears the order's date and that sample's date; the other sample
        // keeps its approval.
        dao.fnc_desaprovar_pedidos(List.of(am.get(1).getId()));
        assertNull(Pedido.carregaPedido(p.getId(), dao).getDtaprovacao());
        assertNull(amostras(p).get(1).getData_aprovacao());
        assertNotNull(amostras(p).get(0).getData_aprovacao());
    }

    @Test
    void valoresGravadosAparecemNaSupervisao() throws Exception {
        Pedido p = novoPedidoComAmostras(2);
        List<Amostra> am = amostras(p);
        // Creates one supervision entry per sample for the analysis parameter, giving two rows for
        // two samples.
        dao.recriarRelacaoAmostras(am, analise.getId());
        List<CampoSupervisao> cs = Arrays.asList(dao.listObject(CampoSupervisao[].class, "view_camposupervisao?pedido_id=eq." + p.getId() + "&order=amostra_id"));
        assertEquals(2, cs.size());
        List<Long> ids = new ArrayList<>();
        for (CampoSupervisao c : cs) {
            ids.add(c.getCampolancamento());
        }
        // Ids and values are paired by position, and values are stored as the text given, so "5,1"
        // keeps its comma.
        dao.fnc_campolancamento_update_valor(ids, List.of("4.50", "5,1"));
        cs = Arrays.asList(dao.listObject(CampoSupervisao[].class, "view_camposupervisao?pedido_id=eq." + p.getId() + "&order=amostra_id"));
        assertEquals("4.50", cs.get(0).getValor());
        assertEquals("5,1", cs.get(1).getValor());
        // Ordering by `amostra_id` lines up with `am` because the first sample created has both
        // the lower id and the lower numero.
        assertEquals(campo, cs.get(0).getCampoconfiguracao());
        assertEquals(am.get(0).getId(), cs.get(0).getAmostra_id());
    }
}

/*
 * Checks the stock balance that `fnc_atualizar_saldo` keeps in the saldo table. The test creates a
 * stock, a product and an entry movement. It then adds credit and debit items one at a time,
 * recomputing after each, and compares the balance. The ids sit in static fields so `limpa` can
 * delete the rows; the `> 0` checks skip anything never created.
 */
package ceresonemodel.estoque;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ceresonemodel.dao.DAO_LAB;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Saldo de estoque calculado por fnc_atualizar_saldo no banco lab_demo. */
class SaldoEstoqueTest {

    private static DAO_LAB dao;
    private static long estoque_id, produto_id, movimento_id;

    @BeforeAll
    static void conecta() throws Exception {
        dao = new DAO_LAB(System.getProperty("ceres.ip", "127.0.0.1"), "lab_demo");
    }

    @AfterAll
    static void limpa() throws Exception {
        if (estoque_id > 0) {
            // Movements that point at the stock are deleted before the stock itself, then the
            // product.
            dao.executaSql("delete from movimento where origem = ? returning id", estoque_id);
            dao.executaSql("delete from estoque where id = ? returning id", estoque_id);
        }
        if (produto_id > 0) {
            dao.executaSql("delete from produto where id = ? returning id", produto_id);
        }
    }

    /**
     * Credit items add and debit items subtract quantity; the balance is recomputed right after
     * each insert so `saldo()` sees it.
     */
    private static void item(boolean credito, float quantidade) throws Exception {
        MovimentoItem_elleren i = new MovimentoItem_elleren();
        i.setId(dao.getSeq());
        i.setMovimento(movimento_id);
        i.setProduto(produto_id);
        i.setEstoque(estoque_id);
        i.setCredito(credito);
        i.setQuantidade(quantidade);
        dao.includeObject(i, "movimentacaoitem_elleren");
        dao.fnc_atualizar_saldo(estoque_id);
    }

    private static double saldo() throws Exception {
        List<Map<String, Object>> r = dao.executaSql("select quantidade from saldo where estoque = ? and produto = ?", estoque_id, produto_id);
        // A missing saldo row counts as a balance of 0.
        return r.isEmpty() ? 0 : ((Number) r.get(0).get("quantidade")).doubleValue();
    }

    @Test
    void saldoAposEntradasESaidas() throws Exception {
        Estoque e = new Estoque();
        e.setId(dao.getSeq());
        e.setNome("Estoque teste " + e.getId());
        dao.includeObject(e, "estoque");
        estoque_id = e.getId();
        Produto p = new Produto();
        p.setId(dao.getSeq());
        p.setNome("Produto teste " + p.getId());
        dao.includeObject(p, "produto");
        produto_id = p.getId();

        Movimento m = new Movimento();
        m.setId(dao.getSeq());
        m.setTipo(Movimento.TIPO_ENTRADA);
        m.setOrigem(estoque_id);
        dao.includeObject(m, "movimento");
        movimento_id = m.getId();

        item(true, 10f);
        item(true, 5.5f);
        // The two credits give 10 + 5.5 = 15.5; the debits then remove 3 + 2.5, leaving 10.
        assertEquals(15.5, saldo(), 0.0001);
        item(false, 3f);
        item(false, 2.5f);
        assertEquals(10.0, saldo(), 0.0001);
        assertEquals("Estoque teste " + estoque_id, Estoque.carregaEstoque(estoque_id, dao).getNome());
    }
}

/*
 * Checks balances computed by lab_demo database functions. For the invoice, the paid total, debt
 * and payment date come from its installments. For the cash box, the current balance comes from
 * its movements. Each installment payment is an update followed by
 * `fnc_update_saldo_faturaparcela`, and the invoice is then reloaded. Cash movements are inserted,
 * and `fnc_update_saldo_faturacaixa` returns the new balance. Created ids sit in static fields for
 * `limpa`.
 */
package ceresonemodel.fatura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import ceresonemodel.dao.DAO_LAB;

import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Saldos calculados pelas funções do banco lab_demo: fatura pelas parcelas pagas, caixa pelos movimentos. */
class SaldosFaturaCaixaTest {

    private static DAO_LAB dao;
    private static long fatura_id;
    private static long tipoA, tipoB;

    @BeforeAll
    static void conecta() throws Exception {
        dao = new DAO_LAB(System.getProperty("ceres.ip", "127.0.0.1"), "lab_demo");
    }

    @AfterAll
    static void limpa() throws Exception {
        if (fatura_id > 0) {
            dao.executaSql("delete from fatura where id = ? returning id", fatura_id);
        }
        // Boxes of each type are deleted before the type; a zero id means that type was never
        // created.
        for (long t : new long[]{tipoA, tipoB}) {
            if (t > 0) {
                dao.executaSql("delete from faturacaixa where faturacaixatipo = ? returning id", t);
                dao.executaSql("delete from faturacaixatipo where id = ? returning id", t);
            }
        }
    }

    private static FaturaParcela parcela(long fatura, int numero, float valor) throws Exception {
        FaturaParcela p = new FaturaParcela();
        p.setId(dao.getSeq());
        p.setFatura(fatura);
        p.setNumeroparcela(numero);
        p.setValor(valor);
        p.setDatavencimento(new Date());
        dao.includeObject(p, "faturaparcela");
        return p;
    }

    private static void paga(FaturaParcela p, float valor) throws Exception {
        p.setValor_pgt(valor);
        // The payment date comes from the database clock, and the balance function runs after the
        // update so it sees the paid value.
        p.setDatapagamento(dao.func_server_time());
        dao.updateObject(p, "faturaparcela?id=eq." + p.getId());
        dao.fnc_update_saldo_faturaparcela(p.getFatura());
    }

    @Test
    void saldoDaFaturaAposPagamentoParcialETotalDasParcelas() throws Exception {
        Fatura f = new Fatura();
        f.setId(dao.getSeq());
        fatura_id = f.getId();
        // The year falls between 1900 and 1989 by id; for example, id 12345 gives 12345 % 90 = 15,
        // so 1915. The number is the next free one for that year.
        f.setAno(1900 + (int) (f.getId() % 90));
        f.setNumero(dao.getProximoNumero(f.getAno(), "fatura"));
        f.setValorbruto(350f);
        f.setDesconto(50f);
        // 350 gross minus 50 discount gives 300 net, which the installments cover exactly: 120.50
        // + 179.50.
        f.setValorliquido(300f);
        f.setSaldodevedor(300f);
        dao.includeObject(f, "fatura");
        FaturaParcela p1 = parcela(f.getId(), 1, 120.50f);
        FaturaParcela p2 = parcela(f.getId(), 2, 179.50f);

        paga(p1, 120.50f);
        Fatura x = Fatura.carregaFatura(f.getId(), dao);
        assertEquals(120.50f, x.getValorpago(), 0.001);
        assertEquals(300f - 120.50f, x.getSaldodevedor(), 0.001);
        // The payment date stays null while debt remains; here 300 - 120.50 = 179.50 is still
        // open.
        assertNull(x.getDatapagamento(), "parcialmente paga: sem data de pagamento");

        paga(p2, 179.50f);
        x = Fatura.carregaFatura(f.getId(), dao);
        assertEquals(300f, x.getValorpago(), 0.001);
        assertEquals(0f, x.getSaldodevedor(), 0.001);
        assertNotNull(x.getDatapagamento(), "totalmente paga: com data de pagamento");

        // desfazer a quitação de uma parcela volta o saldo e limpa a data
        p2.setValor_pgt(0);
        p2.setDatapagamento(null);
        dao.updateObject(p2, "faturaparcela?id=eq." + p2.getId());
        // The function returns the recomputed debt, 179.50 once the second payment is zeroed.
        assertEquals(179.50f, dao.fnc_update_saldo_faturaparcela(f.getId()), 0.001);
        assertNull(Fatura.carregaFatura(f.getId(), dao).getDatapagamento());
    }

    private static long tipo(String nome) throws Exception {
        FaturaCaixaTipo t = new FaturaCaixaTipo();
        t.setId(dao.getSeq());
        t.setNome(nome + " " + t.getId());
        dao.includeObject(t, "faturacaixatipo");
        return t.getId();
    }

    private static FaturaCaixaMovimento movimento(long caixa, int tipo, int classe, float valor) throws Exception {
        FaturaCaixaMovimento m = new FaturaCaixaMovimento();
        m.setId(dao.getSeq());
        m.setCaixa(caixa);
        m.setTipo(tipo);
        m.setClasse(classe);
        m.setValor(valor);
        m.setDatahora(new Date());
        m.setUsuario("teste");
        dao.includeObject(m, "faturacaixamovimento");
        return m;
    }

    @Test
    void saldoDoCaixaAposMovimentosEUmaTransferencia() throws Exception {
        tipoA = tipo("Caixa teste A");
        tipoB = tipo("Caixa teste B");
        // Creates a cash box of the given type for the user and returns its id.
        long a = dao.fnc_faturacaixa_add(tipoA, "teste");
        long b = dao.fnc_faturacaixa_add(tipoB, "teste");

        movimento(a, FaturaCaixaMovimento.TIPO_ENTRADA, FaturaCaixaMovimento.CLASSE_MANUAL, 100f);
        movimento(a, FaturaCaixaMovimento.TIPO_ENTRADA, FaturaCaixaMovimento.getCLASSE_BOLETO(), 50.25f);
        movimento(a, FaturaCaixaMovimento.TIPO_SAIDA, FaturaCaixaMovimento.CLASSE_MANUAL, 30f);
        // Entries count whatever their class: 100 + 50.25 - 30 = 120.25.
        assertEquals(120.25f, dao.fnc_update_saldo_faturacaixa(a), 0.001);

        // transferência de 40 de A para B: saída em A, entrada em B
        movimento(a, FaturaCaixaMovimento.TIPO_SAIDA, FaturaCaixaMovimento.CLASSE_TRANSFERENCIA, 40f);
        movimento(b, FaturaCaixaMovimento.TIPO_ENTRADA, FaturaCaixaMovimento.CLASSE_TRANSFERENCIA, 40f);
        // The 40 outflow leaves A at 80.25; B, with only the 40 inflow, stands at 40.
        assertEquals(80.25f, dao.fnc_update_saldo_faturacaixa(a), 0.001);
        assertEquals(40f, dao.fnc_update_saldo_faturacaixa(b), 0.001);

        FaturaCaixa[] x = dao.listObject(FaturaCaixa[].class, "view_faturacaixa?id=eq." + a);
        // The view shows the stored balance, matching what the function returned for A.
        assertEquals(80.25f, x[0].getSaldoatual(), 0.001);
        assertEquals(true, x[0].getStatus());
    }
}

/*
 * Drives the "Importar Amostras (API)" screen end to end as a user. Each test seeds an analysis,
 * depths, an integration model and a person with farm and field, all of the same name, then raises
 * the lab to the Basic plan with comPlano. It loads samples through the model's reader, swaps
 * person, farm and field in the import tree for the seeded ones and imports a new order. The tests
 * then check the stored samples. Two of them also follow the data back out: results posted to a
 * local HTTP server, or the order and invoice written to the second database.
 */
package elleren.integracoes;

import static elleren.Programa.campo;
import static elleren.Programa.comPlano;
import static elleren.Programa.esperar;
import static elleren.visao.fatura.FinanceiroTest.SUFIXO;
import static elleren.visao.fatura.FinanceiroTest.abrir;
import static elleren.visao.fatura.FinanceiroTest.campo0;
import static elleren.visao.fatura.FinanceiroTest.clique;
import static elleren.visao.fatura.FinanceiroTest.duploClique;
import static elleren.visao.fatura.FinanceiroTest.edt;
import static elleren.visao.fatura.FinanceiroTest.janela;
import static elleren.visao.fatura.FinanceiroTest.opcao;
import static elleren.visao.fatura.FinanceiroTest.responder;
import static elleren.visao.fatura.FinanceiroTest.selecionar;
import static elleren.visao.fatura.FinanceiroTest.sql;
import static elleren.visao.fatura.FinanceiroTest.texto;
import static elleren.visao.fatura.FinanceiroTest.um;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import elleren.Programa;
import elleren.utils.FrmPesquisar;
import stubs.inceres.ServidorInCeres;

/** Importar Amostras (API) dos stand-ins InCeres e Proagrica num pedido novo, e o envio dos resultados de volta. */
class IntegracoesTest {

    /**
     * Widens whatever Number um returns to long, so int and bigint ids both work.
     */
    static long numero(String sql, Object... p) throws Exception {
        return ((Number) um(sql, p)).longValue();
    }

    /** Análise com as profundidades dos stand-ins e o modelo de integração da API dada; devolve o id do modelo. */
    static long modelo(String api, String nome) throws Exception {
        long analise = numero("insert into analise (nome) values (?) returning id", "Solo " + nome);
        for (String p : new String[]{"0-20", "20-40"}) {
            sql("insert into profundidade (profundidade) values (?) returning id", p + " " + SUFIXO);
        }
        // The integration is looked up by its api column; get(0) fails if no seeded integration
        // has that api.
        long integracao = ((Number) elleren.ElleRen.DAO_CERES_.executaSql("select id from integracao where api=?", api).get(0).get("id")).longValue();
        // The returned model id is what importar later uses to find the new order through
        // pedido.integracao.
        return numero("insert into integracaomodelo (analise, integracao, nome, token) values (?, ?, ?, 'token') returning id", analise, integracao, nome);
    }

    /** Pessoa, fazenda e talhão do teste, de mesmo nome. */
    static void cliente(String nome) throws Exception {
        // Person, farm and field share one name so trocarNo can find each of them in the lookup
        // dialog with that same text.
        long pessoa = numero("insert into pessoa (nome, tipo, cod1) values (?, 'F', '111.222.333-44') returning id", nome);
        long fazenda = numero("insert into fazenda (pessoa, nome) values (?, ?) returning id", pessoa, nome);
        sql("insert into talhao (fazenda, nome) values (?, ?) returning id", fazenda, nome);
    }

    /**
     * Runs on the event thread through edt and matches items by toString; with no match nothing is
     * selected, and with several the last one wins.
     */
    static void escolher(FrmImportarAmostras tela, String modelo) throws Exception {
        edt(() -> {
            JComboBox<?> cb = campo(tela, "cbLeitores");
            for (int i = 0; i < cb.getItemCount(); i++) {
                if (cb.getItemAt(i).toString().equals(modelo)) {
                    cb.setSelectedIndex(i);
                }
            }
        });
    }

    /** Seleciona o nó da árvore do tipo dado, aciona o item do menu de contexto e escolhe o registro de nome dado. */
    static void trocarNo(FrmImportarAmostras tela, Class<?> tipo, String menu, String nome) throws Exception {
        JTree tree = campo(tela, "tree");
        edt(() -> {
            // The walk is breadth-first, so the node of the given type closest to the root is
            // selected; the return ends the lambda at the first match, and with no match nothing
            // is selected.
            Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
            while (e.hasMoreElements()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) e.nextElement();
                if (tipo.isInstance(no.getUserObject())) {
                    tree.setSelectionPath(new TreePath(no.getPath()));
                    return;
                }
            }
        });
        // A null menu only selects the node; importar uses this to leave the order node selected.
        if (menu == null) {
            return;
        }
        // The context-menu item opens FrmPesquisar; the name is searched, row 0 must show it, and
        // a double-click picks it, closing the dialog, which the last step waits for.
        clique(tela, menu);
        FrmPesquisar pesq = janela(FrmPesquisar.class);
        texto(pesq, "txtPesquisa", nome);
        clique(pesq, "btPesquisa");
        selecionar(campo(pesq, "tbl"), 0, nome);
        duploClique(campo(pesq, "tbl"));
        esperar(() -> !pesq.isShowing());
    }

    /** Troca pessoa, fazenda e talhão lidos pelos do teste e importa o pedido; devolve o id do pedido criado. */
    static long importar(FrmImportarAmostras tela, String nome, long modelo) throws Exception {
        // Person, farm and field are swapped first; the order node is selected last so it holds
        // the selection when menuImportar is clicked.
        trocarNo(tela, ceresonemodel.cadastro.Pessoa.class, "menuSelecionarPessoa", nome);
        trocarNo(tela, ceresonemodel.cadastro.Fazenda.class, "menuSelecionarFazenda", nome);
        trocarNo(tela, ceresonemodel.cadastro.Talhao.class, "menuSelecionarTalhao", nome);
        trocarNo(tela, ceresonemodel.analise.Pedido.class, null, null);
        clique(tela, "menuImportar");
        // Answers yes to the confirmation, then waits for the order editor that the import opens.
        responder(null, JOptionPane.YES_OPTION);
        abrir(null, null, elleren.visao.pedido.FrmPedidoEditar.class);
        // Each test creates a fresh model, so the order linked to it is the one just imported.
        return numero("select id from pedido where integracao=?", modelo);
    }

    @Test
    void loteInCeresImportadoEResultadosDevolvidos() throws Exception {
        // Port 0 lets the system choose a free port; getPorta reports it, and the property points
        // the program at that address.
        ServidorInCeres inceres = new ServidorInCeres(0, Paths.get("stubs/data/inceres"));
        inceres.iniciar();
        System.setProperty("ceres.inceres.url", "http://127.0.0.1:" + inceres.getPorta());
        String nome = "InCeres " + SUFIXO;
        long modelo = modelo("Inceres", nome);
        // The field pH gets the static value 6.2, which must come back as the number 6.2 in the
        // results sent for each sample.
        sql("insert into integracaomodelocampo (integracaomodelo, integracaocampo, valor) values (?, 'pH', '@estatico@6.2') returning id", modelo);
        cliente(nome);
        // The finally block stops the server even when the test fails.
        try {
            // comPlano raises the plan only while the lambda runs and restores the original
            // afterwards, even on failure.
            comPlano("Basic", () -> {
                FrmImportarAmostras tela = abrir("Análises", "Importar Amostras (API)", FrmImportarAmostras.class);
                escolher(tela, nome);
                SubLeitorInCeres sub = Programa.achar(tela, SubLeitorInCeres.class, c -> true);
                // Lot mode is chosen before searching because the code typed next is a lot code.
                edt(() -> ((javax.swing.JRadioButton) campo(sub, "ckLote")).setSelected(true));
                texto(sub, "txtCodigo", "LOTE-1001");
                clique(sub, "btPesquisa");
                // Waits for the reader to fill the screen's sample list with the lot's three
                // samples; the null check covers the time before the list exists.
                esperar(() -> campo0(tela, "amostras") != null && ((List<?>) campo0(tela, "amostras")).size() == 3);
                long pedido = importar(tela, nome, modelo);
                assertEquals(List.of("IC0001", "IC0002", "IC0003"), sql("select integracao from amostra where pedido=? order by integracao", pedido)
                        .stream().map(r -> r.get("integracao")).toList());
                elleren.visao.pedido.FrmPedido pedidos = abrir("Análises", "Pedidos", elleren.visao.pedido.FrmPedido.class);
                clique(pedidos, "btPesquisar");
                selecionar(campo(pedidos, "tbl"), 1, nome);
                clique(pedidos, "btIntegracoes");
                FrmPesquisar pesq = janela(FrmPesquisar.class);
                texto(pesq, "txtPesquisa", "Solo " + nome);
                clique(pesq, "btPesquisa");
                selecionar(campo(pesq, "tbl"), 0, nome);
                duploClique(campo(pesq, "tbl"));
                opcao(nome);
                FrmSincronizarIntegracoes sinc = janela(FrmSincronizarIntegracoes.class);
                clique(sinc, "btOK");
                // Answers no to the question that follows the sending.
                responder(null, JOptionPane.NO_OPTION);
                // The server records every sample code it received; all three imported samples
                // must have been sent.
                assertEquals(List.of("IC0001", "IC0002", "IC0003"), inceres.getEnviados().keySet().stream().sorted().toList());
                // All whitespace is removed first, so the JSON layout does not affect the match.
                assertTrue(inceres.getEnviados().get("IC0002").replaceAll("\\s", "").contains("{\"siglaInceres\":\"pH\",\"valor\":6.2}"));
                // The order's integration log must get an entry naming the model used for sending.
                assertTrue(String.valueOf(um("select integracao_log from pedido where id=?", pedido)).contains("Envio API " + nome));
            });
        } finally {
            inceres.parar();
        }
    }

    @Test
    void eventoProagricaImportadoComSubamostras() throws Exception {
        // Points the submit service's folder property at the test data directory, where the reader
        // looks for the event.
        System.setProperty(com.sstsoftware.SubmitService.PASTA, "stubs/data/proagrica");
        String nome = "Proagrica " + SUFIXO;
        long modelo = modelo("Proagrica", nome);
        cliente(nome);
        comPlano("Basic", () -> {
            FrmImportarAmostras tela = abrir("Análises", "Importar Amostras (API)", FrmImportarAmostras.class);
            escolher(tela, nome);
            SubLeitorProagrica sub = Programa.achar(tela, SubLeitorProagrica.class, c -> true);
            texto(sub, "txtCodigo", "EVT-1001");
            clique(sub, "btPesquisa");
            // The event yields four samples: two points, each with a -B subsample, as asserted
            // after the import.
            esperar(() -> campo0(tela, "amostras") != null && ((List<?>) campo0(tela, "amostras")).size() == 4);
            long pedido = importar(tela, nome, modelo);
            assertEquals(List.of("P01", "P01-B", "P02", "P02-B"), sql("select descricao from amostra where pedido=? order by descricao", pedido)
                    .stream().map(r -> r.get("descricao")).toList());
            // The order's client is the seeded person, which shows the person swap in the tree
            // took effect.
            assertEquals(nome, um("select p.nome from pedido x join pessoa p on p.id = x.cliente where x.id=?", pedido));
        });
    }

    /**
     * Makes sure the program has started before its static DAO for the second database is used.
     */
    static List<java.util.Map<String, Object>> dc(String sql, Object... p) throws Exception {
        Programa.iniciar();
        return elleren.ElleRen.DAO_DATACERES_.executaSql(sql, p);
    }

    /**
     * DataCeres em PROD: um lote de amostras do banco dataceres importado (DataCeres Solo) vira um pedido sincronizado lá,
     * e a fatura dele é enviada (FrmFatura > Enviar DataCeres). O teste põe ElleRen.AMBIENTE em PROD e carrega o laboratório
     * DataCeres como o início com o argumento PROD faria, e devolve os dois no fim.
     */
    @Test
    void dataCeresPedidoEFaturaSincronizados() throws Exception {
        // The id suffix joins SUFIXO with nanoTime modulo 1000, and every row id below gets a
        // two-letter prefix on top of it.
        String nome = "DataCeres " + SUFIXO, id = "t" + SUFIXO + System.nanoTime() % 1000;
        // For a non-negative nanoTime the lot number falls between 1,000,000,000 and
        // 1,899,999,999.
        long lote = 1_000_000_000L + System.nanoTime() % 900_000_000L;
        dc("insert into analise (id, nome) values (?, ?) returning id", "an" + id, nome);
        dc("insert into usuario (id, email) values (?, ?) returning id", "us" + id, id + "@dataceres");
        dc("insert into fazenda (id, usuarioid, nome, proprietario, area, cidadeid) values (?, ?, ?, 'Dono', 10, '1') returning id", "fz" + id, "us" + id, nome);
        dc("insert into talhao (id, fazendaid, nome, area) values (?, ?, 'Gleba', 5) returning id", "th" + id, "fz" + id);
        dc("insert into amostragem (id, codigo_barra_numero, laboratorioid, usuarioid, fazendaid) values (?, ?, 'lab_demo', ?, ?) returning id", "ag" + id, lote, "us" + id, "fz" + id);
        for (int i = 1; i <= 2; i++) {
            // Each sample barcode is lote*10 + i plus 80,000,000,000; with lot 1,000,000,123 and
            // i=1 that gives 10,000,001,230 + 1 + 80,000,000,000 = 90,000,001,231.
            dc("insert into amostra (id, amostragemid, codigo_barra_numero, talhaoid, descricao) values (?, ?, ?, ?, ?) returning id", "am" + i + id, "ag" + id, lote * 10 + i + 8_000_000_000_0L, "th" + id, "A" + i);
        }
        long modelo = modelo("DataCeres Solo", nome);
        // Ties the local analysis of the new model to the analysis seeded in the second database.
        sql("update analise set dataceres_id=? where id=(select analise from integracaomodelo where id=?) returning id", "an" + id, modelo);
        cliente(nome);
        // AMBIENTE is saved and set to PROD, and the lab is reloaded under it; the finally block
        // restores the value and reloads again.
        String ambiente = elleren.ElleRen.AMBIENTE;
        elleren.ElleRen.AMBIENTE = "PROD";
        elleren.ElleRen.carregaDataCeresLab(Programa.iniciar().getCliente());
        try {
            comPlano("Basic", () -> {
                FrmImportarAmostras tela = abrir("Análises", "Importar Amostras (API)", FrmImportarAmostras.class);
                escolher(tela, nome);
                SubLeitorDataCeres sub = Programa.achar(tela, SubLeitorDataCeres.class, c -> true);
                texto(sub, "txtCodigo", String.valueOf(lote));
                clique(sub, "btPesquisa");
                esperar(() -> campo0(tela, "amostras") != null && ((List<?>) campo0(tela, "amostras")).size() == 2);
                long pedido = importar(tela, nome, modelo);
                // The local order's external id must equal the pedidoid now stored on the seeded
                // sampling, and that order must carry the seeded analysis.
                String pedidoDc = (String) um("select dataceres_id from pedido where id=?", pedido);
                assertEquals(pedidoDc, dc("select pedidoid from amostragem where id=?", "ag" + id).get(0).get("pedidoid"));
                assertEquals("an" + id, dc("select analise from pedido where id=?", pedidoDc).get(0).get("analise"));
                // The invoice gets the order's client and 300 for gross, net and balance, numbered
                // one past the highest existing number for its year.
                long fatura = numero("insert into fatura (ano, numero, cobranca, valorbruto, valorliquido, saldodevedor) "
                        + "select 2026, (select coalesce(max(numero), 0) + 1 from fatura where ano = 2026), cliente, 300, 300, 300 from pedido where id = ? returning id", pedido);
                sql("update pedido set fatura=? where id=? returning id", fatura, pedido);
                sql("insert into faturaparcela (fatura, valor, datavencimento) values (?, 300, now()) returning id", fatura);
                elleren.visao.fatura.FrmFatura lista = abrir("Financeiro", "Fatura", elleren.visao.fatura.FrmFatura.class);
                clique(lista, "btPesquisar");
                // linhaCom finds the table row that shows the test's name, so other invoices in
                // the list do not matter.
                selecionar(campo(lista, "tbl"), elleren.visao.fatura.FinanceiroTest.linhaCom(campo(lista, "tbl"), nome), nome);
                clique(lista, "btEnviarDataCeres");
                responder(null, JOptionPane.YES_OPTION);
                elleren.visao.fatura.FrmSincronizarFaturaDataCeres sinc = janela(elleren.visao.fatura.FrmSincronizarFaturaDataCeres.class);
                clique(sinc, "btOK");
                // The sync is done when the cancel button's text turns to "Fechar".
                esperar(() -> "Fechar".equals(((javax.swing.JButton) campo0(sinc, "btCancelar")).getText()));
                String faturaDc = (String) um("select dataceres_id from fatura where id=?", fatura);
                // The invoice in the second database must carry the value 300, and its document
                // must be named after the local invoice id.
                assertEquals(300.0, ((Number) dc("select valor from fatura where id=?", faturaDc).get(0).get("valor")).doubleValue());
                assertEquals("fatura_" + fatura + ".pdf", dc("select arquivo from fatura_doc where fatura=?", faturaDc).get(0).get("arquivo"));
            });
        } finally {
            elleren.ElleRen.AMBIENTE = ambiente;
            elleren.ElleRen.carregaDataCeresLab(Programa.iniciar().getCliente());
        }
    }
}

/*
 * Tests recommendation generation against live databases and object storage. The first test
 * evaluates stored formula strings directly and checks that a ternary or a `||` skips the branch
 * it does not need. The second test creates a recommendation with one numeric input and one
 * calculated output. It ties one of two soil results to a DataCeres order and runs
 * `gerarRecomendacoes`. It then checks the stored values for each sample option and the text of
 * the PDF attached to the order. Cleanup runs last.
 */
package ceres_fert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ceresonemodel.campos.Formula;
import ceresonemodel.dao.DAO_CERES_FERT;
import ceresonemodel.dao.DAO_DATACERES;
import ceresonemodel.dataceres.Pedido;
import ceresonemodel.dataceres.Pedido_doc;
import ceresonemodel.dataceres.ResultadoSolo;
import ceresonemodel.utils.S3Aws;

import java.io.InputStream;
import java.net.URL;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

/**
 * Uma recomendação calculada de um parâmetro de entrada e de uma fórmula, gravada no banco ceres_fert e
 * publicada como documento do pedido no DataCeres (precisa do s3rver de scripts/s3rver.sh).
 */
class RecomendacaoTest {

    /**
     * Every soil result built here has Ca 2.5 and Mg 0.5, so Ca + Mg is 3; only the id differs.
     */
    private static ResultadoSolo solo(String id) {
        ResultadoSolo s = new ResultadoSolo();
        s.setId(id);
        s.setCa(2.5);
        s.setMg(0.5);
        return s;
    }

    @Test
    void formulaGuardadaNaoCalculaORamoNaoEscolhido() throws Exception {
        // With CP@1 = "NS" the condition holds and the result is 0, so "NS" * 2 is never computed.
        assertEquals(0.0, Formula.avaliar("CP@1;==;\"NS\";?;0;:;CP@1;*;2", Map.of(1L, "NS")));
        // The left side of `||` is already true, so comparing "NS" with 2 does not decide the
        // result.
        assertEquals(true, Formula.avaliar("CP@1;==;\"NS\";||;CP@1;>;2", Map.of(1L, "NS")));
        // With "5" the condition fails and the other branch gives 5 * 2 = 10.
        assertEquals(10.0, Formula.avaliar("CP@1;==;\"NS\";?;0;:;CP@1;*;2", Map.of(1L, "5")));
    }

    @Test
    void recomendacaoCalculadaDeParametroEFormula() throws Exception {
        DAO_CERES_FERT dao = new DAO_CERES_FERT();
        Recomendacao r = new Recomendacao();
        r.setId(dao.getSeq());
        r.setCultivar("Soja teste " + r.getId());
        r.setAtivo(true);
        r.setParametros_dataceres_solo("ca;mg");
        r.setOpcoes_amostra("Sequeiro;Irrigado");
        dao.includeObject(r, "recomendacao");

        Parametro ctc = new Parametro();       // entrada: CTC desejada
        ctc.setId(dao.getSeq());
        ctc.setRecomendacao(r.getId());
        ctc.setDescricao("Meta Ca+Mg");
        ctc.setTipo(Parametro.TIPO_NUMERICO);
        dao.includeObject(ctc, "parametro");

        Parametro calagem = new Parametro();   // saída: (meta - (Ca + Mg)) * 2, com 20% a mais se irrigado
        calagem.setId(dao.getSeq());
        calagem.setRecomendacao(r.getId());
        calagem.setDescricao("Calagem (t/ha)");
        calagem.setTipo(Parametro.TIPO_CALCULO);
        calagem.setResultado(true);
        // The input is referenced by its generated id as CP@<id>, so this string can only be built
        // after `ctc` has received its id.
        calagem.setFormulaid("(;CP@" + ctc.getId() + ";-;(;DC@ca;+;DC@mg;);)"
                + ";*;2;*;(;CP-Irrigado@-1;?;1.2;:;1;)");
        dao.includeObject(calagem, "parametro");

        ResultadoSolo solo1 = solo("rs1-" + r.getId());
        ResultadoSolo solo2 = solo("rs2-" + r.getId());
        DAO_DATACERES dataceres = new DAO_DATACERES();
        Pedido pedido = new Pedido();
        pedido.setId(dataceres.nanoid());
        dataceres.includeObject(pedido, "pedido");
        // Only solo2 is tied to the order and given a lab number; the document checks below rely
        // on that sample.
        solo2.setPedidoid(pedido.getId());
        solo2.setNumerolab("2026/17");

        RecomendacaoRequest req = new RecomendacaoRequest();
        req.setRecomendacao(r);
        // The input value is passed as the text "5" and used as a number by the formula.
        req.setParametros(List.of(new Recomendacao_parametro(ctc.getId(), "5")));
        req.setResultados_solo(List.of(solo1, solo2));
        req.setOpcoes_amostras(Arrays.asList("Sequeiro", "Irrigado"));
        dao.gerarRecomendacoes(req);

        // à mão: (5 - (2.5 + 0.5)) * 2 = 4 ; irrigado: 4 * 1.2 = 4.8
        List<Map<String, Object>> linhas = dao.executaSql(
                "select opcoes_amostra, valor_numerico from recomendacao_resultado where recomendacao = ? order by opcoes_amostra desc", r.getId());
        // Descending order puts "Sequeiro" before "Irrigado", so row 0 holds the plain value 4.0
        // and row 1 the irrigated value 4.8.
        assertEquals(2, linhas.size());
        assertEquals("Sequeiro", linhas.get(0).get("opcoes_amostra"));
        assertEquals(4.0, ((Number) linhas.get(0).get("valor_numerico")).doubleValue(), 1e-9);
        assertEquals(4.8, ((Number) linhas.get(1).get("valor_numerico")).doubleValue(), 1e-9);


        Pedido_doc[] docs = dataceres.listObject(Pedido_doc[].class, "pedido_doc?pedido=eq." + pedido.getId() + "&tipo=eq.Recomendacao");
        assertEquals(1, docs.length);
        // The PDF is read from the storage URL built from the document's bucket and file;
        // try-with-resources closes both the stream and the document.
        try (InputStream in = new URL(S3Aws.getUrl(docs[0].getBucket(), docs[0].getArquivo())).openStream();
                PDDocument pdf = PDDocument.load(in)) {
            String texto = new PDFTextStripper().getText(pdf);
            assertTrue(texto.contains("Amostra 2026/17"), texto);
            assertTrue(texto.contains("Calagem (t/ha): 4.8"), texto);
        }

        // Cleanup order is the stored file, then the DataCeres order, then the recommendation row
        // in ceres_fert.
        S3Aws.excluir(docs[0].getArquivo(), docs[0].getBucket());
        dataceres.excludeObject(pedido, "pedido?id=eq." + pedido.getId());
        dao.executaSql("delete from recomendacao where id = ? returning id", r.getId());
    }
}

/*
 * Computes fertilizer recommendation values for a list of soil results and writes each value to
 * recomendacao_resultado. It also publishes one PDF per DataCeres order. gerarRecomendacoes loads
 * the recommendation's parameters, turns each result into a map, resolves its sample option and
 * asks the recommendation to calculate, replacing earlier rows of that result. Meanwhile it
 * gathers text lines per pedidoid. After all results are written, documento renders each group of
 * lines, and the PDF is uploaded to S3 before its pedido_doc row is inserted through
 * DAO_DATACERES.
 */
package ceresonemodel.dao;

import ceres_fert.Parametro;
import ceres_fert.Recomendacao;
import ceres_fert.RecomendacaoRequest;
import ceresonemodel.dataceres.Pedido_doc;
import ceresonemodel.utils.S3Aws;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/** Banco "ceres_fert": parâmetros, fórmulas e recomendações de adubação. */
public class DAO_CERES_FERT extends DAO {

    /**
     * One shared mapper, used only to turn result objects into maps.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String BUCKET = "elleren";

    public DAO_CERES_FERT() {
        super(ipPadrao(), "ceres_fert");
    }

    /**
     * Gera a recomendação de cada resultado de solo escolhido: calcula os parâmetros de saída da
     * recomendação (fórmulas dos parâmetros, com os valores de entrada escolhidos, a opção da amostra e
     * os resultados de solo) e grava cada valor em recomendacao_resultado. Para cada pedido do DataCeres,
     * publica o documento da recomendação (PDF no S3) como pedido_doc do tipo "Recomendacao".
     * @return quantidade de valores gravados
     */
    public int gerarRecomendacoes(RecomendacaoRequest request) throws Exception {
        Recomendacao recomendacao = request.getRecomendacao();
        if (recomendacao == null) {
            throw new Exception("Recomendação não informada!");
        }
        // Ordering by descricao fixes the order of the inserts and of the lines in each PDF.
        List<Parametro> parametros = Arrays.asList(listObject(Parametro[].class, "parametro?recomendacao=eq." + recomendacao.getId() + "&order=descricao"));
        List<?> resultados = request.getResultados_solo() == null ? new ArrayList<>() : request.getResultados_solo();
        // Read once, so every row written in this call gets the same criadoem.
        Date agora = func_server_time();
        int gravados = 0;
        // LinkedHashMap keeps orders in first-seen sequence, which is also the order their
        // documents are created in.
        Map<String, List<String>> linhasPorPedido = new LinkedHashMap<>();
        for (int i = 0; i < resultados.size(); i++) {
            // A null entry becomes an empty map. It then has no id and no pedidoid, so its rows
            // are written without a result id and it gets no PDF line.
            Map<String, Object> solo = resultados.get(i) == null ? new HashMap<>() : MAPPER.convertValue(resultados.get(i), Map.class);
            // Options are matched by index, and past the end of the request list the result's own
            // opcoes_amostra is used. With three results and two options, the third result takes
            // its own value.
            String opcao = request.getOpcoes_amostras() != null && i < request.getOpcoes_amostras().size()
                    ? request.getOpcoes_amostras().get(i) : (String) solo.get("opcoes_amostra");
            Object resultado_id = solo.get("id");
            Map<Long, Object> valores = recomendacao.calcular(parametros, request.getParametros(), solo, opcao);
            if (resultado_id != null) {
                // Rows from earlier runs for this recommendation and result are removed first, so
                // a rerun does not duplicate them. Without an id nothing is deleted.
                executaUpdate("delete from recomendacao_resultado where recomendacao=? and resultadosolo=?", recomendacao.getId(), String.valueOf(resultado_id));
            }
            List<String> linhas = null;
            if (solo.get("pedidoid") != null) {
                linhas = linhasPorPedido.computeIfAbsent((String) solo.get("pedidoid"), k -> new ArrayList<>());
                linhas.add("Amostra " + (solo.get("numerolab") == null ? "" : solo.get("numerolab")) + " "
                        + (solo.get("descricao") == null ? "" : solo.get("descricao")) + (opcao == null ? "" : " (" + opcao + ")"));
            }
            for (Parametro p : parametros) {
                // Parameters missing from the map are skipped. A key mapped to null is still
                // written, with a null valor.
                if (!valores.containsKey(p.getId())) {
                    continue;
                }
                Object v = valores.get(p.getId());
                if (linhas != null) {
                    linhas.add("    " + p.getDescricao() + ": " + (v == null ? "" : v));
                }
                // valor_numerico is filled only when the value is a Number; any other value is
                // kept as text only.
                executaUpdate("insert into recomendacao_resultado (recomendacao, resultadosolo, opcoes_amostra, parametro, descricao, valor, valor_numerico, criadoem) values (?,?,?,?,?,?,?,?)",
                        recomendacao.getId(), resultado_id == null ? null : String.valueOf(resultado_id), opcao, p.getId(), p.getDescricao(),
                        v == null ? null : String.valueOf(v), v instanceof Number ? ((Number) v).doubleValue() : null, agora);
                gravados++;
            }
        }
        // DAO_DATACERES is opened only when some result had a pedidoid. Otherwise the loop below
        // does not run, so the null is never used.
        DAO_DATACERES dataceres = linhasPorPedido.isEmpty() ? null : new DAO_DATACERES();
        for (Map.Entry<String, List<String>> e : linhasPorPedido.entrySet()) {
            Pedido_doc doc = new Pedido_doc();
            // The nanoid is reused as the file name, so each document gets its own S3 key under
            // its order.
            doc.setId(dataceres.nanoid());
            doc.setPedido(e.getKey());
            doc.setArquivo("recomendacoes/" + e.getKey() + "/" + doc.getId() + ".pdf");
            doc.setBucket(BUCKET);
            doc.setDescricao("Recomendação " + recomendacao);
            doc.setTipo("Recomendacao");
            doc.setMime_type("application/pdf");
            doc.setS3(true);
            // The upload runs before the insert, so a failed upload leaves no pedido_doc row
            // pointing to a missing file.
            S3Aws.salvar(documento("Recomendação " + recomendacao, e.getValue()), doc.getArquivo(), doc.getMime_type(), BUCKET);
            dataceres.includeObject(doc, "pedido_doc");
        }
        return gravados;
    }

    /** PDF simples com o título e uma linha de texto por item, em quantas páginas forem precisas. */
    private static byte[] documento(String titulo, List<String> linhas) throws Exception {
        try (PDDocument pdf = new PDDocument()) {
            PDPageContentStream cs = null;
            // With no stream open, the first line always starts a page. After that, a new page
            // begins whenever the next line would fall below the 50-point bottom margin.
            float y = 0;
            List<String> todas = new ArrayList<>();
            todas.add(titulo);
            todas.add("");
            todas.addAll(linhas);
            for (String linha : todas) {
                if (cs == null || y < 50) {
                    if (cs != null) {
                        cs.close();
                    }
                    PDPage pagina = new PDPage();
                    pdf.addPage(pagina);
                    cs = new PDPageContentStream(pdf, pagina);
                    // The default PDPage is US Letter, 792 points high, so text starts at y 742
                    // and steps down 16 points: 742, 726, … 54. That gives 44 lines per page.
                    y = pagina.getMediaBox().getHeight() - 50;
                }
                cs.beginText();
                cs.setFont(PDType1Font.HELVETICA, 11);
                cs.newLineAtOffset(50, y);
                cs.showText(linha);
                cs.endText();
                y -= 16;
            }
            // The list always holds the title and a blank line, so a stream is open here; it is
            // closed before the document is saved.
            cs.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pdf.save(out);
            return out.toByteArray();
        }
    }
}

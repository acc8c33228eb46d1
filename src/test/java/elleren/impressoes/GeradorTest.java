/*
 * Exercises Gerador's PDF output by extracting the text with PDFBox and searching it. One test
 * compiles the cash-movement jrxml into a temporary .jasper and fills it with two beans. The other
 * renders the standard log in plain mode and in markup mode.
 */
package elleren.impressoes;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.sf.jasperreports.engine.JasperCompileManager;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeradorTest {

    /** Bean com as propriedades que o modelo de movimentação de caixa lê. */
    public static class Movimento {
        private final String descricao;
        private final float valor;
        private final int tipo;

        Movimento(String descricao, float valor, int tipo) {
            this.descricao = descricao;
            this.valor = valor;
            this.tipo = tipo;
        }

        /**
         * A new Date is made on each call, so the printed date changes between runs and no
         * assertion looks at it.
         */
        public Date getDatahora() {
            return new Date();
        }

        public int getTipo() {
            return tipo;
        }

        public String getDescricao() {
            return descricao;
        }

        public String getUsuario() {
            return "admin";
        }

        public float getValor() {
            return valor;
        }
    }

    /**
     * Loads the PDF bytes and returns the text of all its pages; try-with-resources closes the
     * document.
     */
    private static String texto(byte[] pdf) throws Exception {
        try (PDDocument d = PDDocument.load(new ByteArrayInputStream(pdf))) {
            return new PDFTextStripper().getText(d);
        }
    }

    @Test
    void modeloDoBucketPreenchidoComDoisObjetos(@TempDir Path dir) throws Exception {
        // The report is compiled into the JUnit temp directory, so the source tree gets no .jasper
        // file and the directory is removed after the test.
        String jasper = dir.resolve("Caixa_movimentacao.jasper").toString();
        JasperCompileManager.compileReportToFile(
                new File("src/main/resources/s3/impressos_padroes/caixa_movimentacao/Caixa_movimentacao.jrxml").getPath(), jasper);

        // Type 0 is counted as an entry and type 1 as an exit, so the expected total is 1200.50 −
        // 34.00 = 1166.50, printed with a dot for thousands and a comma for decimals.
        List<Movimento> movimentos = List.of(new Movimento("Pedido 12/2026", 1200.5f, 0), new Movimento("Pedido 13/2026", 34f, 1));
        // An empty raw HashMap passes no report parameters; the beans' getters supply every field.
        byte[] pdf = Gerador.geraPDF2Bytes(movimentos, jasper, new HashMap());

        String t = texto(pdf);
        assertTrue(t.contains("Movimentação de caixa"), t);
        assertTrue(t.contains("Pedido 12/2026") && t.contains("Pedido 13/2026"), t);
        assertTrue(t.contains("1.200,50") && t.contains("34,00"), t);
        assertTrue(t.contains("Entrada") && t.contains("Saída"), t);
        assertTrue(t.contains("1.166,50"), t); // total, a saída subtraída
    }

    @Test
    void logPadraoMostraTituloETexto() throws Exception {
        // With false the text is plain and each line must appear as written.
        String t = texto(Gerador.toPDF(Gerador.preencherLogPadrao("Log cálculos", "linha um\nlinha dois", false)));
        assertTrue(t.contains("Log cálculos") && t.contains("linha um") && t.contains("linha dois"), t);
        // With true the text is read as markup: the bold tag must not show, but its content and
        // the text after the line break must.
        t = texto(Gerador.toPDF(Gerador.preencherLogPadrao("Log API", "<b>enviado</b><br>fim", true)));
        assertTrue(t.contains("enviado") && t.contains("fim") && !t.contains("<b>"), t);
    }
}

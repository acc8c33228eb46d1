/*
 * Builds a small Word template with Apache POI, including a placeholder split across two runs and
 * one inside a table cell. It then asks DOCXUtils for the brace-delimited field names, fills the
 * fields into a copy and converts that copy to PDF through LibreOffice. Finally it reads the PDF
 * text back with PDFBox to confirm that every placeholder was replaced.
 */
package elleren.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Precisa do LibreOffice (Debian: libreoffice-writer). */
class DOCXUtilsTest {

    @Test
    void camposDoModeloWordPreenchidosNoPdf(@TempDir Path dir) throws Exception {
        // The template lives in the JUnit temporary directory, so all three files the test
        // produces are removed after the run.
        File modelo = dir.resolve("modelo.docx").toFile();
        try (XWPFDocument doc = new XWPFDocument()) {
            doc.createParagraph().createRun().setText("Laudo de análise de solo");
            doc.createParagraph().createRun().setText("Cliente: {cliente}");
            XWPFParagraph p = doc.createParagraph();
            p.createRun().setText("Resultado: {resul");   // campo quebrado em dois trechos
            p.createRun().setText("tado} mg/dm3");
            // A one-row, two-column table whose second cell holds a field checks that extraction
            // and substitution also look inside table cells, not only body paragraphs.
            doc.createTable(1, 2).getRow(0).getCell(1).setText("{vazio}");
            try (FileOutputStream out = new FileOutputStream(modelo)) {
                doc.write(out);
            }
        }
        // The expected list is in document order and has the split field rejoined as "resultado".
        // Both runs must therefore be read as one text for the name to appear.
        List<String> campos = DOCXUtils.extraiTextoEntreChaves(modelo.getPath());
        assertEquals(List.of("cliente", "resultado", "vazio"), campos);

        HashMap<String, String> dados = new HashMap<>();
        dados.put("cliente", "Fazenda Boa Vista");
        dados.put("resultado", "12,5");
        // "vazio" maps to null on purpose: the later check that no "{" survives in the PDF
        // requires a null value to still remove the placeholder.
        dados.put("vazio", null);
        String preenchido = dir.resolve("preenchido.docx").toString();
        String pdf = dir.resolve("laudo.pdf").toString();
        DOCXUtils.substituiCampos(modelo.getPath(), dados, preenchido);

        // Checking for LibreOffice before converting turns a missing installation into a clear
        // failure message instead of a conversion error.
        assertNotNull(DOCXUtils.localizarLibreOffice(), "LibreOffice não encontrado (instale libreoffice-writer)");
        DOCXUtils.convertDocxToPdf(preenchido, pdf);

        String texto;
        try (PDDocument d = PDDocument.load(new File(pdf))) {
            texto = new PDFTextStripper().getText(d);
        }
        // The assertions check the PDF text rather than the filled DOCX, so they cover
        // substitution and conversion together. "Resultado: 12,5 mg/dm3" also shows that the text
        // after the split field is kept.
        assertTrue(texto.contains("Cliente: Fazenda Boa Vista"), texto);
        assertTrue(texto.contains("Resultado: 12,5 mg/dm3"), texto);
        assertFalse(texto.contains("{"), texto);
        assertTrue(Files.size(Path.of(pdf)) > 0);
    }
}

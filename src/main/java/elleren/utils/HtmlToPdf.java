/*
 * Turns a simple HTML page into A4 PDF bytes that hold only its text. textoDoHtml extracts the
 * lines with Swing's HTML parser. gerarPDF replaces characters Helvetica cannot encode through
 * limpar and wraps each line to the text width through quebrar. It then writes the lines from top
 * to bottom, opening a new page when the bottom margin is reached. The first non-blank line is set
 * in bold at a larger size.
 */
package elleren.utils;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * Converte um HTML simples (como a página de assinatura digital,
 * template_ass_digital.html) em PDF: o texto do HTML, com suas quebras de
 * linha e parágrafos, em páginas A4. O título (primeira linha) sai em negrito.
 */
public class HtmlToPdf {

    private static final float MARGEM = 50;
    private static final float TAMANHO_FONTE = 11;
    private static final float ENTRELINHA = 15;
    /**
     * Placeholder put in place of each br tag while the HTML is parsed; it is turned into a
     * newline afterwards.
     */
    private static final String QUEBRA = "@@quebra@@";

    public static byte[] gerarPDF(String html) throws Exception {
        List<String> linhas = textoDoHtml(html);

        try (PDDocument doc = new PDDocument()) {
            PDRectangle a4 = PDRectangle.A4;
            float largura = a4.getWidth() - 2 * MARGEM;
            PDFont normal = PDType1Font.HELVETICA;
            PDFont negrito = PDType1Font.HELVETICA_BOLD;

            // Each entry pairs a wrapped line with a bold flag, so the drawing loop picks the font
            // and size without wrapping again.
            List<String[]> quebradas = new ArrayList<>(); // {texto, "b" ou ""}
            boolean primeira = true;
            for (String linha : linhas) {
                // Since textoDoHtml strips leading blank lines, the bold line is the first one,
                // and a blank line never gets the bold flag.
                PDFont f = primeira && !linha.isBlank() ? negrito : normal;
                for (String parte : quebrar(limpar(linha, f), f, largura)) {
                    quebradas.add(new String[]{parte, f == negrito ? "b" : ""});
                }
                if (!linha.isBlank()) {
                    primeira = false;
                }
            }

            PDPage page = null;
            PDPageContentStream cs = null;
            float y = 0;
            for (String[] l : quebradas) {
                // With the A4 height of about 842 points, text starts 50 points below the top and
                // each line drops 15 points, so a page holds 50 lines before y falls under the
                // margin and a new page and stream are opened.
                if (page == null || y < MARGEM) {
                    if (cs != null) {
                        cs.close();
                    }
                    page = new PDPage(a4);
                    doc.addPage(page);
                    cs = new PDPageContentStream(doc, page);
                    y = a4.getHeight() - MARGEM;
                }
                // Blank lines draw nothing but still use one line of vertical space, which keeps
                // the gaps between paragraphs.
                if (!l[0].isEmpty()) {
                    cs.beginText();
                    cs.setFont(l[1].equals("b") ? negrito : normal, l[1].equals("b") ? TAMANHO_FONTE + 3 : TAMANHO_FONTE);
                    cs.newLineAtOffset(MARGEM, y);
                    cs.showText(l[0]);
                    cs.endText();
                }
                y -= ENTRELINHA;
            }
            if (cs != null) {
                cs.close();
            } else {
                // With no lines at all an empty page is added, so the saved PDF still has one
                // page.
                doc.addPage(new PDPage(a4));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** Linhas de texto do HTML (quebras de <br>, parágrafos e blocos). */
    static List<String> textoDoHtml(String html) throws Exception {
        HTMLEditorKit kit = new HTMLEditorKit();
        HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
        doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
        // o HTMLDocument nao converte <br> em quebra de linha: marca e quebra depois
        kit.read(new StringReader(html.replaceAll("(?i)<br\\s*/?>", QUEBRA)), doc, 0);
        // Non-breaking spaces become plain spaces so that trailing-space trimming and word
        // splitting treat them as ordinary spaces.
        String texto = doc.getText(0, doc.getLength()).replace('\u00A0', ' ').replace(QUEBRA, "\n");
        List<String> linhas = new ArrayList<>();
        // The -1 limit keeps empty pieces, so consecutive newlines survive as blank lines.
        for (String l : texto.split("\n", -1)) {
            linhas.add(l.replaceAll("[ \\t]+$", ""));
        }
        // tira linhas vazias do início e do fim
        while (!linhas.isEmpty() && linhas.get(0).isBlank()) {
            linhas.remove(0);
        }
        while (!linhas.isEmpty() && linhas.get(linhas.size() - 1).isBlank()) {
            linhas.remove(linhas.size() - 1);
        }
        return linhas;
    }

    /** Troca os caracteres que a fonte não codifica. */
    private static String limpar(String s, PDFont f) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            try {
                // Each character is encoded on its own; one the font cannot encode throws and is
                // replaced by a question mark, so showText later receives only encodable text.
                f.encode(String.valueOf(c));
                sb.append(c);
            } catch (Exception e) {
                sb.append('?');
            }
        }
        return sb.toString();
    }

    private static List<String> quebrar(String linha, PDFont f, float largura) throws Exception {
        List<String> partes = new ArrayList<>();
        float tam = f == PDType1Font.HELVETICA_BOLD ? TAMANHO_FONTE + 3 : TAMANHO_FONTE;
        String atual = "";
        for (String palavra : linha.split(" ")) {
            String teste = atual.isEmpty() ? palavra : atual + " " + palavra;
            // Width in points is the font width in thousandths of an em times the size; a word
            // moves to a new line only when the current line already has text, so a single word
            // wider than the line stays whole, and an empty line yields one empty part.
            if (f.getStringWidth(teste) / 1000 * tam > largura && !atual.isEmpty()) {
                partes.add(atual);
                atual = palavra;
            } else {
                atual = teste;
            }
        }
        partes.add(atual);
        return partes;
    }
}

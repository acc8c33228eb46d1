/*
 * Stamps a red warning line on a white box at the top (y 800) and bottom (y 50) of every page of a
 * PDF, using PDFBox. The File overload draws inline and saves back over the same path. The
 * byte-array overloads each pick a message and pass it to marcar, which calls addTextToPage twice
 * per page and returns the re-saved bytes. An IOException is printed and not rethrown.
 */
package elleren.impressoes;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

public class LaudoUtilsPDF {


    /**
     * Reads the whole file into memory first, so the same path can be overwritten by save after
     * all pages are stamped.
     */
    public static void marcar_nao_gerado(File arquivo) {
        String pdfFilePath = arquivo.getPath();

        String newText = "****** LAUDO NÃO APROVADO ******";

        try (PDDocument document = PDDocument.load(Files.readAllBytes(new File(pdfFilePath).toPath()))) {
            // Percorre todas as páginas do documento
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                PDPage page = document.getPage(i);

                // Define a posição do texto
                float textWidth = PDType1Font.HELVETICA.getStringWidth(newText) / 1000 * 12;
                // Centers the text on the page width: a 120 pt wide message on a 595 pt page
                // starts at (595 - 120) / 2 = 237.5.
                float startX = (page.getMediaBox().getWidth() - textWidth) / 2;
                // Set again for each page, because the inner loop leaves it at 50 after drawing
                // the footer.
                float startY = 800;

                // Cria o stream para adicionar conteúdo à página
                PDPageContentStream contentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true);
                // Tarja vermelha
                for (int x = 0; x < 2; x++) {
                    // Cabeçalho
                    contentStream.setNonStrokingColor(Color.WHITE);

                    // The box runs from 12 pt below the baseline to 8 pt above it, blanking
                    // whatever lies behind the text.
                    contentStream.fillRect(startX, startY - 12, textWidth, 20);

                    contentStream.setNonStrokingColor(Color.RED); 
                    contentStream.beginText();
                    contentStream.setFont(PDType1Font.HELVETICA, 12);
                    contentStream.newLineAtOffset(startX, startY);
                    contentStream.showText(newText);
                    contentStream.endText();

                    // Troca para rodape                 
                    startY = 50;

                }
                // Each page's stream must be closed before save so its drawing is written into the
                // page.
                contentStream.close();
            }
            // Salva o documento com as alterações
            document.save(pdfFilePath);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    
    public static byte[] marcar_nao_gerado(byte[] pdfBytes) {
        String newText = "****** LAUDO NÃO APROVADO ******";
        // The in-memory path has the same result as the File overload, but the caller gets new
        // bytes instead of a rewritten file.
        return marcar(pdfBytes, newText);

    }
    
    public static byte[] marcar_cancelado(byte[] pdfBytes) {
        String newText = "****** LAUDO CANCELADO ******";
        return marcar(pdfBytes, newText);

    }
    
    /**
     * Returns null when loading or saving throws, so callers must check the result.
     */
    public static byte[] marcar(byte[] pdfBytes, String newText) {
     
        
         try (PDDocument document = PDDocument.load(new ByteArrayInputStream(pdfBytes))) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Percorre todas as páginas do documento
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                PDPage page = document.getPage(i);

                // considerando eje 595f e height 842f (considerando portrait = true)
                addTextToPage(page, newText, 800f, document);
                addTextToPage(page, newText, 50f, document);
                
               
            }
            
             // Salva o documento com as alterações
            
            document.save(outputStream);
            // Obtém o array de bytes atualizado
            byte[] updatedPdfBytes = outputStream.toByteArray();
            return updatedPdfBytes;

        } catch (IOException e) {
            e.printStackTrace();
        }
         
        return null;
    }

    
        /**
         * Opens and closes its own content stream on each call, so the two calls per page add two
         * separate streams to that page.
         */
        private static void addTextToPage(PDPage page, String text, float y, PDDocument document) throws IOException{
            float textWidth = PDType1Font.HELVETICA.getStringWidth(text) / 1000 * 12;
            float startX = (page.getMediaBox().getWidth() - textWidth) / 2;
            
            PDPageContentStream contentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true);
            contentStream.setNonStrokingColor(Color.WHITE);
            contentStream.fillRect(startX, y - 12, textWidth, 20);

            contentStream.setNonStrokingColor(Color.RED);
            contentStream.beginText();
            contentStream.setFont(PDType1Font.HELVETICA, 12);
            contentStream.newLineAtOffset(startX, y);
            contentStream.showText(text);
            contentStream.endText();
            contentStream.close();
        }

}

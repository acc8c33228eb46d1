/*
 * Edits PDFs with PDFBox: it merges documents, stamps a centered page-number footer, pulls out
 * text written between braces, and draws images scaled to fit a box on every page. Most methods
 * take and return PDF bytes, so their results can be chained; the list overload of paintImageOnPdf
 * passes each result into the next call. The path-based paintImageOnPdf instead overwrites the PDF
 * file on disk. extraiTextoEntreChaves catches IOException and returns the list as it stands.
 */
package elleren.utils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import elleren.impressoes.ImagemSobreposta;

import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.text.PDFTextStripper;

public class PDFUtils {

    /**
     * Sources are added in list order, so the merged document's pages follow that order; an empty
     * list adds no sources to the merger.
     */
    public static byte[] mergePDFs(List<byte[]> pdfs) throws IOException {
        PDFMergerUtility pdfMerger = new PDFMergerUtility();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        for (byte[] pdf : pdfs) {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(pdf);
            pdfMerger.addSource(inputStream);
        }

        pdfMerger.setDestinationStream(outputStream);
        pdfMerger.mergeDocuments(null);

        return outputStream.toByteArray();
    }

    // Método para mesclar dois documentos em bytes.
    public static byte[] mergePDFs(byte[] pdf1, byte[] pdf2) throws IOException {
        // Pages of pdf1 come before those of pdf2.
        List<byte[]> pdfs = new ArrayList<>();
        pdfs.add(pdf1);
        pdfs.add(pdf2);
        return mergePDFs(pdfs);
    }

    public static byte[] addPageNumbers(byte[] pdfBytes) throws IOException {
        try (PDDocument document = PDDocument.load(new ByteArrayInputStream(pdfBytes))) {
            int pageCount = document.getNumberOfPages();

            for (int i = 0; i < pageCount; i++) {
                PDPage page = document.getPage(i);
                // Appends after the existing content with compression on; the last flag resets the
                // graphics context so transformations left by the page's own content don't move
                // the footer.
                try (PDPageContentStream contentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
                    contentStream.beginText();
                    contentStream.setFont(PDType1Font.HELVETICA, 8);
                    String txt = "Emitido pelo Sistema Ceres  -  Página " + (i + 1) + " de " + pageCount;
                    // Type 1 glyph widths are in thousandths of the font size, so divide by 1000
                    // and multiply by the size 8 set above.
                    float textWidth = PDType1Font.HELVETICA.getStringWidth(txt) / 1000 * 8;

                    // Calcula a posição para centralizar o texto do rodapé.
                    float startX = (page.getMediaBox().getWidth() - textWidth) / 2;
                    // Centering example: on a 595 pt wide page with 200 pt of text, startX = (595
                    // - 200) / 2 = 197.5; y = 20 is measured up from the bottom edge, where the
                    // PDF origin lies.
                    contentStream.newLineAtOffset(startX, 20); // Ajuste o valor de y se necessário
                    contentStream.showText(txt);

                    contentStream.endText();
                }
            }

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            document.save(outputStream);

            return outputStream.toByteArray();
        }
    }

    /**
     * Reads every page's text and returns the contents of each brace pair, without the braces, in
     * reading order; an empty pair yields "", and an IOException leaves an empty list.
     */
    public static List<String> extraiTextoEntreChaves(String filePath) {
        List<String> resultList = new ArrayList<>();
        try {
            File file = new File(filePath);
            PDDocument document = PDDocument.load(file);
            PDFTextStripper pdfStripper = new PDFTextStripper();
            String text = pdfStripper.getText(document);

            // [^}]* stops at the first closing brace, so "{a{b}" yields "a{b" and braces are not
            // matched as nested pairs.
            Pattern pattern = Pattern.compile("\\{([^}]*)\\}");
            Matcher matcher = pattern.matcher(text);

            while (matcher.find()) {
                resultList.add(matcher.group(1));
            }

            document.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return resultList;
    }

    public static void paintImageOnPdf(String pdfFilePath, String imageFilePath, float xCoord, float yCoord, float width, float height) throws IOException {
        if (imageFilePath.endsWith("null")) {
            return;
        }
        try (PDDocument document = PDDocument.load(Files.readAllBytes(new File(pdfFilePath).toPath()))) {
            boolean isPNGWithTransparency = false;

            if (imageFilePath.toLowerCase().endsWith(".png")) {
                BufferedImage image = ImageIO.read(new File(imageFilePath));
                if (image.getColorModel().hasAlpha()) {
                    isPNGWithTransparency = true;
                }
            }

            BufferedImage image = ImageIO.read(new File(imageFilePath));
            PDImageXObject pdImage = PDImageXObject.createFromFile(imageFilePath, document);

            // Fits the image inside width x height while keeping its aspect ratio. Box 200x100,
            // image 400x100 (ratio 4): 2 is not > 4, so it is 200 wide and 50 high; image 100x100
            // (ratio 1): 2 > 1, so it is 100x100.
            float imageAspectRatio = (float) image.getWidth() / image.getHeight();
            float newWidth, newHeight;

            if (width / height > imageAspectRatio) {
                newWidth = height * imageAspectRatio;
                newHeight = height;
            } else {
                newWidth = width;
                newHeight = width / imageAspectRatio;
            }

            float newXCoord = xCoord;
            float newYCoord = yCoord;

            // One image object is created above and drawn on every page, anchored at the box's
            // top-left corner rather than centered in it.
            PDPageTree pages = document.getPages();
            for (PDPage page : pages) {
                try (PDPageContentStream contentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true)) {
                    if (isPNGWithTransparency) {
                        // xCoord/yCoord are taken from the top-left of the page; PDF y grows
                        // upward, so y = pageHeight - yCoord - newHeight, e.g. 842 - 50 - 50 =
                        // 742.
                        contentStream.drawImage(pdImage, newXCoord, page.getMediaBox().getHeight() - newYCoord - newHeight, newWidth, newHeight);
                    } else {
                        contentStream.drawImage(pdImage, newXCoord, page.getMediaBox().getHeight() - newYCoord - newHeight, newWidth, newHeight);
                    }
                }
            }

            document.save(pdfFilePath);
        }
    }

    /**
     * Same drawing as the path variant, but it works on bytes; a null path or one ending in "null"
     * returns the input array itself unchanged.
     */
    public static byte[] paintImageOnPdf(byte[] pdfFileData, String imageFilePath, float xCoord, float yCoord, float width, float height) throws IOException {
        if (imageFilePath == null) {
            return pdfFileData;
        }
        if (imageFilePath.endsWith("null")) {
            return pdfFileData;
        }
        try (PDDocument document = PDDocument.load(new ByteArrayInputStream(pdfFileData))) {
            boolean isPNGWithTransparency = false;

            if (imageFilePath.toLowerCase().endsWith(".png")) {
                BufferedImage image = ImageIO.read(new File(imageFilePath));
                if (image.getColorModel().hasAlpha()) {
                    isPNGWithTransparency = true;
                }
            }

            BufferedImage image = ImageIO.read(new File(imageFilePath));
            PDImageXObject pdImage = PDImageXObject.createFromFile(imageFilePath, document);

            float imageAspectRatio = (float) image.getWidth() / image.getHeight();
            float newWidth, newHeight;

            if (width / height > imageAspectRatio) {
                newWidth = height * imageAspectRatio;
                newHeight = height;
            } else {
                newWidth = width;
                newHeight = width / imageAspectRatio;
            }

            float newXCoord = xCoord;
            float newYCoord = yCoord;

            PDPageTree pages = document.getPages();
            for (PDPage page : pages) {
                try (PDPageContentStream contentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true)) {
                    if (isPNGWithTransparency) {
                        contentStream.drawImage(pdImage, newXCoord, page.getMediaBox().getHeight() - newYCoord - newHeight, newWidth, newHeight);
                    } else {
                        contentStream.drawImage(pdImage, newXCoord, page.getMediaBox().getHeight() - newYCoord - newHeight, newWidth, newHeight);
                    }
                }
            }

            // Saving to a fresh stream yields new bytes; the input array is not changed.
            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                document.save(outputStream);
                return outputStream.toByteArray();
            }
        }
    }

    /**
     * Images are drawn in list order, so a later image covers an earlier one where they overlap; a
     * null list returns the input unchanged.
     */
    public static byte[] paintImageOnPdf(byte[] pdfFileData, List<ImagemSobreposta> imagens) throws IOException {
        if (imagens != null) {
            for (ImagemSobreposta imagem : imagens) {
                pdfFileData = paintImageOnPdf(pdfFileData, imagem.getImagem(), imagem.getX(), imagem.getY(), imagem.getLargura(), imagem.getAltura());
            }
        }

        return pdfFileData;
    }
}

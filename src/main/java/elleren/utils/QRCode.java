/*
 * Encodes text as a square QR code PNG and returns its bytes, 300 pixels per side unless a size is
 * given.
 */
package elleren.utils;

import java.io.ByteArrayOutputStream;
import java.util.EnumMap;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/** QR Code (ZXing) de um texto, como imagem PNG. */
public class QRCode {

    public static final int TAMANHO = 300;

    public static byte[] gerarQR2Bytes(String texto) throws Exception {
        return gerarQR2Bytes(texto, TAMANHO);
    }

    public static byte[] gerarQR2Bytes(String texto, int tamanho) throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets accented text encode correctly, level M sets medium error correction, and a
        // margin of 1 leaves a one-module quiet zone around the symbol.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matriz = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, tamanho, tamanho, hints);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MatrixToImageWriter.writeToStream(matriz, "PNG", out);
        return out.toByteArray();
    }
}

/*
 * Computes hex digests and encrypts text with AES under a key taken from the ceres.validador.chave
 * system property, producing unpadded URL-safe Base64. encriptar and decriptar reverse each other
 * only when both run with the same property value.
 */
package ceresonemodel.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Resumos (md5, sha-256 ...) e a cifra usada nos links de validação de laudos (QR code).
 */
public class Cripto {

    /**
     * Read once when the class loads. A property shorter than 16 characters makes substring throw,
     * and if the 16 characters do not encode to a valid AES key length, init fails.
     */
    private static final byte[] CHAVE = System.getProperty("ceres.validador.chave", "CeresII-Validador").substring(0, 16).getBytes(StandardCharsets.UTF_8);

    public static byte[] digest(byte[] dados, String algoritmo) throws Exception {
        // The algorithm name is uppercased, so "sha-256" becomes "SHA-256".
        return MessageDigest.getInstance(algoritmo.toUpperCase()).digest(dados);
    }

    public static String byteArrayToHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            // The & 0xff stops sign extension, so byte -1 prints as "ff" and every byte gives
            // exactly two lowercase digits.
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /** Cifra AES do texto em Base64 próprio para URL. */
    public static String encriptar(String texto) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CHAVE, "AES"));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(c.doFinal(texto.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Expects the URL-safe, unpadded form from encriptar. A different key or altered input usually
     * fails in doFinal with a padding error.
     */
    public static String decriptar(String cifrado) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CHAVE, "AES"));
        return new String(c.doFinal(Base64.getUrlDecoder().decode(cifrado)), StandardCharsets.UTF_8);
    }
}

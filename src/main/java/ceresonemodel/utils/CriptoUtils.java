/*
 * Encrypts and decrypts text with AES-GCM under a 128-bit key: the first 16 bytes of the SHA-256
 * of a secret read from a system property. The stored form is Base64 of a random 12-byte IV
 * followed by the ciphertext and its 16-byte tag, and decriptar splits it back at byte 12. A null
 * input gives null in both directions.
 */
package ceresonemodel.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifra das senhas guardadas no banco (senha do certificado digital do responsável):
 * AES-GCM, Base64 de (iv + texto cifrado).
 */
public class CriptoUtils {

    private static final String SEGREDO = System.getProperty("ceres.certificado.segredo", "ceres2.certificado");
    /**
     * Length in bytes of the GCM nonce that starts every encoded value.
     */
    private static final int IV = 12;

    /**
     * The key is derived again on every call from the same secret, so it does not change during a
     * run.
     */
    private static SecretKeySpec chave() throws Exception {
        byte[] k = MessageDigest.getInstance("SHA-256").digest(SEGREDO.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(k, 16), "AES");
    }

    public static String encriptar(String texto) throws Exception {
        if (texto == null) {
            return null;
        }
        byte[] iv = new byte[IV];
        // A fresh random IV is used each call, so encrypting the same text twice gives different
        // outputs. A 5-byte text yields 5 + 16 tag bytes + 12 IV bytes = 33 bytes, which is 44
        // Base64 characters.
        new SecureRandom().nextBytes(iv);
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, chave(), new GCMParameterSpec(128, iv));
        byte[] cifrado = c.doFinal(texto.getBytes(StandardCharsets.UTF_8));
        byte[] r = new byte[IV + cifrado.length];
        System.arraycopy(iv, 0, r, 0, IV);
        System.arraycopy(cifrado, 0, r, IV, cifrado.length);
        return Base64.getEncoder().encodeToString(r);
    }

    public static String decriptar(String cifrado) throws Exception {
        if (cifrado == null) {
            return null;
        }
        // trim tolerates surrounding whitespace in the stored value.
        byte[] b = Base64.getDecoder().decode(cifrado.trim());
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.DECRYPT_MODE, chave(), new GCMParameterSpec(128, b, 0, IV));
        // GCM checks the tag, so a changed value or a different secret throws AEADBadTagException
        // instead of returning text.
        return new String(c.doFinal(b, IV, b.length - IV), StandardCharsets.UTF_8);
    }
}

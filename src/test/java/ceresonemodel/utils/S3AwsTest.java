/*
 * Round-trips one object through S3Aws against the bucket: it saves bytes under a fresh folder,
 * expects the listing of that folder to hold exactly that key, reads the bytes back through the
 * URL from getUrl, and deletes the object. The listing is checked again after the finally block.
 */
package ceresonemodel.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import org.jets3t.service.model.S3Object;
import org.junit.jupiter.api.Test;

/** Ida e volta de um arquivo no S3 local (s3rver de scripts/s3rver.sh, bucket elleren). */
class S3AwsTest {

    @Test
    void salvaListaLePelaUrlEExclui() throws Exception {
        // The random UUID gives each run its own prefix, so the size-1 check sees only this run's
        // object even if earlier runs left files behind.
        String pasta = "testes/s3aws_" + UUID.randomUUID() + "/";
        // A space and non-ASCII letters in the key check that it survives saving, listing and URL
        // building unchanged.
        String chave = pasta + "laudo ção.txt";
        byte[] conteudo = "resultado da análise".getBytes(StandardCharsets.UTF_8);

        S3Aws.salvar(conteudo, chave, "text/plain", "elleren");
        // The finally block deletes the object even when an assertion fails, so no file is left
        // under the prefix.
        try {
            S3Object[] lista = S3Aws.listarArquivos("elleren", pasta);
            assertEquals(1, lista.length);
            assertEquals(chave, lista[0].getName());

            try (InputStream in = new URL(S3Aws.getUrl("elleren", chave)).openStream()) {
                assertArrayEquals(conteudo, in.readAllBytes());
            }
        } finally {
            S3Aws.excluir(chave, "elleren");
        }
        assertTrue(Arrays.stream(S3Aws.listarArquivos("elleren", pasta)).noneMatch(o -> o.getName().equals(chave)));
    }
}

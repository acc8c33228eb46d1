package ceresonemodel.utils;

import java.net.URI;
import java.util.Date;
import org.jets3t.service.Jets3tProperties;
import org.jets3t.service.S3Service;
import org.jets3t.service.impl.rest.httpclient.RestS3Service;
import org.jets3t.service.model.S3Object;
import org.jets3t.service.security.AWSCredentials;

/**
 * Arquivos no armazenamento S3 (templates, imagens, laudos, anexos), via JetS3t.
 * Endereço e credenciais vêm das propriedades de sistema:
 * ceres.s3.endpoint (padrão http://127.0.0.1:4568), ceres.s3.accesskey e ceres.s3.secretkey (padrão S3RVER).
 */
public class S3Aws {

    /** Validade dos links de leitura devolvidos por getUrl. */
    private static final long VALIDADE_URL_MS = 60L * 60L * 1000L;

    private static S3Service servico;
    private static String endpointServico;

    private static synchronized S3Service getServico() throws Exception {
        String endpoint = System.getProperty("ceres.s3.endpoint", "http://127.0.0.1:4568");
        if (servico == null || !endpoint.equals(endpointServico)) {
            URI uri = new URI(endpoint);
            boolean https = "https".equalsIgnoreCase(uri.getScheme());
            int porta = uri.getPort() > 0 ? uri.getPort() : (https ? 443 : 80);
            Jets3tProperties p = new Jets3tProperties();
            p.setProperty("s3service.s3-endpoint", uri.getHost());
            p.setProperty("s3service.https-only", String.valueOf(https));
            p.setProperty(https ? "s3service.s3-endpoint-https-port" : "s3service.s3-endpoint-http-port", String.valueOf(porta));
            p.setProperty("s3service.disable-dns-buckets", "true");
            p.setProperty("storage-service.disable-live-md5", "true");
            p.setProperty("storage-service.request-signature-version", "AWS4-HMAC-SHA256");
            AWSCredentials credenciais = new AWSCredentials(
                    System.getProperty("ceres.s3.accesskey", "S3RVER"),
                    System.getProperty("ceres.s3.secretkey", "S3RVER"));
            servico = new RestS3Service(credenciais, "CeresII", null, p);
            endpointServico = endpoint;
        }
        return servico;
    }

    /** Grava o arquivo com a chave "id" no bucket; contenttype pode ser null. */
    public static void salvar(byte[] arquivo, String id, String contenttype, String bucket) throws Exception {
        S3Object obj = new S3Object(id, arquivo);
        if (contenttype != null && !contenttype.trim().isEmpty()) {
            obj.setContentType(contenttype);
        }
        getServico().putObject(bucket, obj);
    }

    public static void excluir(String id, String bucket) throws Exception {
        getServico().deleteObject(bucket, id);
    }

    /** Objetos do bucket cuja chave começa por "prefixo" (só os dados, sem o conteúdo). */
    public static S3Object[] listarArquivos(String bucket, String prefixo) throws Exception {
        return getServico().listObjects(bucket, prefixo, null);
    }

    /** Link temporário (assinado) para ler o arquivo. */
    public static String getUrl(String bucket, String id) throws Exception {
        return getServico().createSignedGetUrl(bucket, id, new Date(System.currentTimeMillis() + VALIDADE_URL_MS), false);
    }
}

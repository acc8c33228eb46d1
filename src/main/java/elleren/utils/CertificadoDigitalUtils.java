/*
 * Checks PKCS#12 certificate files and uses them to add a digital signature to PDF documents.
 * Signing first appends a page built from an HTML template with the signer's text, the certificate
 * subject, its serial number and the current time. It then loads the merged PDF and adds a
 * detached CMS signature made with SHA256withRSA through BouncyCastle, written by an incremental
 * save. The report-attachment overload gathers the certificate file, decrypted password and signer
 * text, then delegates to the byte-array signing method.
 */
package elleren.utils;

import ceresonemodel.analise.LaudoAnexo;
import ceresonemodel.users.Cliente;
import ceresonemodel.utils.CriptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import elleren.impressoes.LaudoUtils;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureInterface;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.Store;

public class CertificadoDigitalUtils {
    /**
     * Returns true only when the file opens as PKCS#12 with the given password; any exception,
     * such as a wrong password, a missing file or a null password, yields false.
     */
    public static boolean validar(File certificado, String pw){
        // Criar um KeyStore PKCS12
        try {
            KeyStore keystore = KeyStore.getInstance("PKCS12");
            try (InputStream keystoreStream = new FileInputStream(certificado)) {
                keystore.load(keystoreStream, pw.toCharArray());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static byte[] assinarPDF(byte[] pdfBytes, LaudoAnexo anexo, Cliente cliente) throws Exception {
        // Obter a senha e o arquivo do certificado do responsável
        String senhaPfx = CriptoUtils.decriptar(anexo.getView_responsavel_cert_pw());
        File pfxFile = LaudoUtils.getCertigficado(cliente, anexo.getView_responsavel_id());
        // Signer text for the template: name, role and registration on three lines joined by <br>,
        // each indented with three non-breaking spaces.
        String ass = "&nbsp;&nbsp;&nbsp;"+anexo.getView_responsavel_nome() +"<br>"+
                "&nbsp;&nbsp;&nbsp;"+anexo.getView_responsavel_cargo() +"<br>"+
                "&nbsp;&nbsp;&nbsp;"+anexo.getView_responsavel_registro();
        return assinarPDF(pdfBytes, pfxFile,senhaPfx,ass);
    }
    /**
     * Signs with the first alias in the store, using the store password also as the key password;
     * an empty store makes nextElement throw. The BC provider is registered first so the "BC"
     * lookups in the signing callback resolve. Security.addProvider leaves an already registered
     * one in place.
     */
    public static byte[] assinarPDF(byte[] pdfBytes,File pfxFile, String senhaPfx, String ass_texto) throws Exception {
        // Registrar o provedor BouncyCastle
        Security.addProvider(new BouncyCastleProvider());
        // Carregar o KeyStore com o certificado
        KeyStore keystore = KeyStore.getInstance("PKCS12");
        try (InputStream keystoreStream = new FileInputStream(pfxFile)) {
            keystore.load(keystoreStream, senhaPfx.toCharArray());
        }
        // Obter a chave privada e o certificado
        Enumeration<String> aliases = keystore.aliases();
        String alias = aliases.nextElement();
        PrivateKey privateKey = (PrivateKey) keystore.getKey(alias, senhaPfx.toCharArray());
        // The whole chain is embedded in the CMS data, while its first entry is named as the
        // signer certificate.
        Certificate[] certificateChain = keystore.getCertificateChain(alias);

        // Converter a cadeia de certificados para Store
        Store certs = new JcaCertStore(Arrays.asList(certificateChain));

        // Adicionar uma página com as informações da assinatura digital
        pdfBytes = adicionarPaginaInformacoes(pdfBytes, keystore, alias, ass_texto);

        // Carregar o documento PDF
        PDDocument document = PDDocument.load(pdfBytes);

        // Criar um objeto PDSignature
        PDSignature signature = new PDSignature();
        // The information page was appended before this signature is created, so the signed byte
        // ranges cover it; pages added by a later save would fall outside them.
        signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
        // The detached subfilter matches generate(msg, false) below, which leaves the signed bytes
        // out of the CMS data.
        signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
        // This sign date is taken separately from the date printed on the information page, so the
        // two can differ by the time between the calls.
        signature.setSignDate(Calendar.getInstance());

        // Definir opções de assinatura
        SignatureOptions signatureOptions = new SignatureOptions();
        // Space reserved for the encoded CMS data returned by sign; a larger encoding does not fit
        // there.
        signatureOptions.setPreferredSignatureSize(9472);

        // Adicionar assinatura ao documento
        document.addSignature(signature, new SignatureInterface() {
            @Override
            public byte[] sign(InputStream content) throws IOException {
                try {
                    // Converter o InputStream para byte[]
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = content.read(buffer)) > 0) {
                        baos.write(buffer, 0, len);
                    }
                    byte[] dataToSign = baos.toByteArray();

                    // Criar um gerador de assinatura CMS
                    CMSProcessableByteArray msg = new CMSProcessableByteArray(dataToSign);
                    CMSSignedDataGenerator gen = new CMSSignedDataGenerator();

                    ContentSigner sha1Signer = new JcaContentSignerBuilder("SHA256WithRSA").setProvider("BC")
                            .build(privateKey);

                    gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                            new JcaDigestCalculatorProviderBuilder().setProvider("BC")
                                    .build()).build(sha1Signer, (X509Certificate) certificateChain[0]));

                    gen.addCertificates(certs);
                    CMSSignedData sigData = gen.generate(msg, false);

                    return sigData.getEncoded();
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        }, signatureOptions);

        // Salvar o documento assinado em um ByteArrayOutputStream
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The incremental save is what invokes the sign callback, so any signing error surfaces
        // from this call.
        document.saveIncremental(byteArrayOutputStream);
        document.close();

        // Retornar o array de bytes do documento assinado
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Builds the information page and returns the original PDF merged with it, original first.
     */
    private static byte[] adicionarPaginaInformacoes(byte[] pdfOriginal, KeyStore keyStore, String aliasChave, String ass_texto) throws Exception {
        X509Certificate certificado = (X509Certificate) keyStore.getCertificate(aliasChave);
        String nome = certificado.getSubjectX500Principal().getName();
        // Serial number printed in hex, so serial 255 becomes ff; the subject is the full
        // distinguished name of the certificate under the alias.
        String numeroSerie = certificado.getSerialNumber().toString(16);
        String dataAssinatura = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss z").format(new Date());

        // Carregar o modelo HTML
        InputStream inputStream = CertificadoDigitalUtils.class.getResourceAsStream("template_ass_digital.html");
        // The template is looked up relative to this class's package, since the name has no
        // leading slash; an absent resource gives a null stream, and reading it then fails.
        String template = readTemplate(inputStream);

        // Substituir os espaços reservados no template
        template = template.replace("@ass_texto", ass_texto);
        // String.replace swaps every occurrence of each placeholder, one placeholder at a time.
        template = template.replace("@ass_por", nome);
        template = template.replace("@numero_serie", numeroSerie);
        template = template.replace("@data", dataAssinatura);

        byte[] pg_ass = HtmlToPdf.gerarPDF(template);
        byte[] result = PDFUtils.mergePDFs(pdfOriginal, pg_ass);
        return result;
    }

    /**
     * Reads the whole stream before decoding it as UTF-8, so a multi-byte character split across
     * two 1024-byte reads is still decoded correctly.
     */
    private static String readTemplate(InputStream inputStream) throws IOException {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[1024];
            while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }
            return buffer.toString(StandardCharsets.UTF_8.name());
        }
}

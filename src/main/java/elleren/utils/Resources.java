/*
 * Collects relative resource paths as constants and resolves a named resource to a local file
 * through the download cache.
 */
package elleren.utils;

import java.io.File;

public class Resources {
    
    public static final String IMAGEM_PADRAO = "resources/image.png";
    public static final String IMAGEM_QRCODE = "resources/qrcode.jpeg";
    public static final String IMAGEM_GRAFICO = "resources/grafico.jpeg";
    public static final String IMAGEM_ASSINATURA = "resources/assinatura.png";
    public static final String LIBREOFFICE_WIN = "resources/LibreOffice_7.6.7_Win_x86-64.msi";
    public static final String ASSINA_PDF = "resources/JSignPdf.jar";
    
    /**
     * Returns the cache location even if the bucket listing found nothing to download.
     */
    public static File getResource(String resource) throws Exception {
        return TempDir.get2Cache(resource, "elleren");
    }

}

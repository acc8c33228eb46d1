/*
 * Posts an XML string over HTTP and parses the reply into a namespace-aware DOM, and separately
 * turns a DOM back into indented text for logging or display.
 */
package elleren.visao.fatura.api;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Envio de requisições SOAP (XML) e leitura da resposta, usado pela integração Omie.
 */
public class SOAP {

    /**
     * The request is sent as UTF-8, with SOAPAction set to the endpoint URL itself. Closing the
     * output stream before reading the status sends the body. A non-XML reply throws from parse,
     * and the connection is disconnected in every case.
     */
    public static Document soapRequest(String url, String request) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        con.setRequestProperty("SOAPAction", url);
        try (OutputStream out = con.getOutputStream()) {
            out.write(request.getBytes(StandardCharsets.UTF_8));
        }
        // uma falha SOAP vem com status 500 e o envelope Fault no corpo
        try (InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(in);
        } finally {
            con.disconnect();
        }
    }

    /**
     * The indent width uses a vendor-specific output key; the XML declaration is omitted.
     */
    public static String passarXMLParaString(Document xml, int indentacao) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(indentacao));
        StringWriter saida = new StringWriter();
        transformer.transform(new DOMSource(xml), new StreamResult(saida));
        return saida.toString();
    }
}

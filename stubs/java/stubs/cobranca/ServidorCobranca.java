/*
 * STAND-IN for the billing/ERP services that elleren.visao.fatura.api calls:
 *   Boleto Cloud (https://app.boletocloud.com/api/v1)  -> /boletocloud/api/v1/...
 *   Asaas        (https://www.asaas.com/api/v3)        -> /asaas/api/v3/...
 *   Omie SOAP    (http://app.omie.com.br/api/v1/...)   -> /omie/api/v1/...
 * A small local HTTP server that answers their calls so the program runs. It issues nothing real
 * and reports nothing paid: a slip is a one-page PDF saying so, CNAB return files are always empty,
 * every Asaas charge stays PENDING, Omie answers "cadastrado" without keeping anything.
 * Calls without credentials (Authorization / access_token header) answer 401.
 * Run:  java -cp <app jar> stubs.cobranca.ServidorCobranca [port (8091)]
 * and start Ceres with
 *   -Dceres.boletocloud.url=http://127.0.0.1:8091/boletocloud/api/v1
 *   -Dceres.asaas.url=http://127.0.0.1:8091/asaas/api/v3
 *   -Dceres.omie.url=http://127.0.0.1:8091/omie
 */
package stubs.cobranca;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServidorCobranca {

    private final HttpServer servidor;
    private final AtomicLong sequencia = new AtomicLong(1000);

    public ServidorCobranca(int porta) throws IOException {
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        servidor.createContext("/boletocloud/api/v1/", this::boletoCloud);
        servidor.createContext("/asaas/api/v3/", this::asaas);
        servidor.createContext("/omie/api/v1/", this::omie);
    }

    public void iniciar() {
        servidor.start();
    }

    public void parar() {
        servidor.stop(0);
    }

    public int getPorta() {
        return servidor.getAddress().getPort();
    }

    // ------------------------------------------------------------ Boleto Cloud
    private void boletoCloud(HttpExchange troca) throws IOException {
        try {
            String resto = troca.getRequestURI().getPath().substring("/boletocloud/api/v1/".length());
            String metodo = troca.getRequestMethod();
            // Only the presence of an Authorization header is checked, and any value passes,
            // whereas the real service rejects keys it does not know.
            if (troca.getRequestHeaders().getFirst("Authorization") == null) {
                responde(troca, 401, "application/json", "{\"erro\":\"Unauthorized\"}");
            } else if (metodo.equals("POST") && resto.equals("boletos")) {
                String corpo = le(troca);
                String token = "stub-" + sequencia.incrementAndGet();
                System.out.println("Boleto Cloud (stand-in) boleto " + token + " (nada emitido): " + corpo);
                troca.getResponseHeaders().set("x-boletocloud-token", token);
                // The token is not kept anywhere, so a later GET with it only returns a PDF that
                // names it.
                responde(troca, 201, "application/json", "{\"boleto\":{\"token\":\"" + token + "\"}}");
            } else if (metodo.equals("GET") && (resto.equals("boletos") || resto.equals("boletos/"))) {
                responde(troca, 200, "application/json", "{\"boletos\":[]}");
            } else if (metodo.equals("GET") && resto.startsWith("boletos/")) {
                byte[] pdf = pdf("Boleto " + resto.substring(8) + " - stand-in local: nenhum boleto real emitido");
                troca.getResponseHeaders().set("Content-Type", "application/pdf");
                troca.sendResponseHeaders(200, pdf.length);
                try (OutputStream out = troca.getResponseBody()) {
                    out.write(pdf);
                }
            } else if (metodo.equals("GET") && resto.equals("arquivos/cnab/retornos")) {
                responde(troca, 200, "application/json", "{\"arquivos\":[]}");
            } else if (metodo.equals("GET") && resto.startsWith("arquivos/cnab/retornos/")) {
                responde(troca, 200, "application/json", "{\"titulos\":[]}");
            } else {
                responde(troca, 404, "application/json", "{\"erro\":\"not found\"}");
            }
        } catch (Exception e) {
            responde(troca, 500, "application/json", "{\"erro\":\"" + e.getMessage() + "\"}");
        }
    }

    // ------------------------------------------------------------ Asaas
    private void asaas(HttpExchange troca) throws IOException {
        try {
            String resto = troca.getRequestURI().getPath().substring("/asaas/api/v3/".length());
            String metodo = troca.getRequestMethod();
            // As on the other prefix, any access_token value is accepted, and only a missing
            // header gives 401.
            if (troca.getRequestHeaders().getFirst("access_token") == null) {
                responde(troca, 401, "application/json", "{\"errors\":[{\"code\":\"invalid_access_token\"}]}");
            } else if (metodo.equals("GET") && resto.equals("customers")) {
                responde(troca, 200, "application/json", "{\"object\":\"list\",\"totalCount\":0,\"data\":[]}");
            } else if (metodo.equals("POST") && resto.equals("customers")) {
                System.out.println("Asaas (stand-in) cliente: " + le(troca));
                responde(troca, 200, "application/json", "{\"object\":\"customer\",\"id\":\"cus_stub" + sequencia.incrementAndGet() + "\"}");
            } else if (metodo.equals("POST") && resto.equals("payments")) {
                String corpo = le(troca);
                System.out.println("Asaas (stand-in) cobrança (nada emitido): " + corpo);
                responde(troca, 200, "application/json", cobranca("pay_stub" + sequencia.incrementAndGet(), campo(corpo, "value")));
            } else if (metodo.equals("GET") && resto.startsWith("payments/")) {
                // Charges are not stored, so a lookup by id always reports value 0, whatever value
                // was sent when the charge was created.
                responde(troca, 200, "application/json", cobranca(resto.substring(9), "0"));
            } else {
                responde(troca, 404, "application/json", "{\"errors\":[{\"code\":\"not_found\"}]}");
            }
        } catch (Exception e) {
            responde(troca, 500, "application/json", "{\"errors\":[{\"description\":\"" + e.getMessage() + "\"}]}");
        }
    }

    /** Every charge is PENDING: nothing is ever reported paid. */
    private String cobranca(String id, String valor) {
        String link = "http://127.0.0.1:" + getPorta() + "/asaas/i/" + id;
        return "{\"object\":\"payment\",\"id\":\"" + id + "\",\"status\":\"PENDING\",\"value\":" + valor
                + ",\"paymentDate\":null,\"invoiceUrl\":\"" + link + "\"}";
    }

    private static String campo(String json, String nome) {
        Matcher m = Pattern.compile("\"" + nome + "\"\\s*:\\s*([0-9.]+)").matcher(json);
        return m.find() ? m.group(1) : "0";
    }

    // ------------------------------------------------------------ Omie (SOAP)
    private void omie(HttpExchange troca) throws IOException {
        String corpo = le(troca);
        String resto = troca.getRequestURI().getPath().substring("/omie/api/v1/".length());
        String resposta;
        int status = 200;
        // The key is only looked for as a tag in the body and is never checked against anything;
        // nothing sent is stored.
        if (!corpo.contains("<app_key>")) {
            status = 500;
            resposta = "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client-5113</faultcode><faultstring>ERROR: app_key ausente</faultstring></SOAP-ENV:Fault>";
        } else if (resto.startsWith("geral/clientes") && corpo.contains("IncluirCliente")) {
            resposta = "<ns1:IncluirClienteResponse><clientes_status><codigo_cliente_omie>" + sequencia.incrementAndGet()
                    + "</codigo_cliente_omie><codigo_cliente_integracao>" + tag(corpo, "codigo_cliente_integracao")
                    + "</codigo_cliente_integracao><codigo_status>0</codigo_status><descricao_status>Cliente recebido pelo stand-in local (nada cadastrado)</descricao_status></clientes_status></ns1:IncluirClienteResponse>";
        } else if (resto.startsWith("servicos/os") && corpo.contains("IncluirOS")) {
            long n = sequencia.incrementAndGet();
            resposta = "<ns1:IncluirOSResponse><os_cadastro_response><cCodIntOS>" + tag(corpo, "cCodIntOS") + "</cCodIntOS><nCodOS>" + n
                    + "</nCodOS><cNumOS>" + n + "</cNumOS><cCodStatus>0</cCodStatus><cDescStatus>OS recebida pelo stand-in local (nada emitido)</cDescStatus></os_cadastro_response></ns1:IncluirOSResponse>";
        } else {
            status = 500;
            resposta = "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>ERROR: metodo desconhecido</faultstring></SOAP-ENV:Fault>";
        }
        System.out.println("Omie (stand-in) " + resto + " -> " + status);
        responde(troca, status, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns1=\"http://app.omie.com.br/api/v1/\">"
                + "<SOAP-ENV:Body>" + resposta + "</SOAP-ENV:Body></SOAP-ENV:Envelope>");
    }

    private static String tag(String xml, String nome) {
        Matcher m = Pattern.compile("<" + nome + "[^>]*>([^<]*)</" + nome + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    // ------------------------------------------------------------ comum
    /** A one-page PDF with one line of text. */
    static byte[] pdf(String texto) {
        String linha = texto.replaceAll("[^A-Za-z0-9 :.\\-_]", "");
        String conteudo = "BT /F1 12 Tf 40 780 Td (" + linha + ") Tj ET";
        String[] objetos = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + conteudo.length() + " >>\nstream\n" + conteudo + "\nendstream"
        };
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] pos = new int[objetos.length];
        for (int i = 0; i < objetos.length; i++) {
            pos[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objetos.length + 1).append("\n0000000000 65535 f \n");
        for (int p : pos) {
            sb.append(String.format("%010d 00000 n \n", p));
        }
        sb.append("trailer\n<< /Size ").append(objetos.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String le(HttpExchange troca) throws IOException {
        try (InputStream in = troca.getRequestBody()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toString(StandardCharsets.UTF_8);
        }
    }

    private static void responde(HttpExchange troca, int status, String tipo, String texto) throws IOException {
        byte[] corpo = texto.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", tipo);
        troca.sendResponseHeaders(status, corpo.length);
        try (OutputStream out = troca.getResponseBody()) {
            out.write(corpo);
        }
    }

    public static void main(String[] args) throws IOException {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        ServidorCobranca s = new ServidorCobranca(porta);
        s.iniciar();
        System.out.println("Boleto Cloud / Asaas / Omie (stand-in) em http://127.0.0.1:" + s.getPorta());
    }
}

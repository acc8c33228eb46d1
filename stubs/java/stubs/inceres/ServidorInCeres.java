/*
 * STAND-IN for the InCeres REST API (https://solo.inceres.com.br and
 * https://ceres.inceres.com.br), the paths that elleren.integracoes.LeitorInCeres
 * and SubLeitorInCeres call. A small local HTTP server that answers from JSON files:
 *   GET /api/laboratories/me/cover_letter/{codigo}   -> <folder>/cover_letter/{codigo}.json  (Pacote)
 *   GET /api/laboratories/me/pieces_brands/{codigo}  -> <folder>/pieces_brands/{codigo}.json (Saquinho)
 *   PUT /api/laboratories/me/pieces_brands/{codigo}  -> 200, the results sent are kept in memory and printed
 * Every call needs the EMBASSY-TOKEN header (401 without it); an unknown code answers 404.
 * Run:  java -cp <app jar> stubs.inceres.ServidorInCeres [port (8089)] [folder (stubs/data/inceres)]
 * and start Ceres with -Dceres.inceres.url=http://127.0.0.1:8089
 */
package stubs.inceres;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServidorInCeres {

    public static final String PREFIXO = "/api/laboratories/me/";

    private final HttpServer servidor;
    private final Path pasta;
    private final Map<String, String> enviados = new ConcurrentHashMap<>();

    public ServidorInCeres(int porta, Path pasta) throws IOException {
        this.pasta = pasta;
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        servidor.createContext(PREFIXO, this::atende);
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

    /** Results received by PUT pieces_brands/{codigo}, by code. */
    public Map<String, String> getEnviados() {
        return enviados;
    }

    private void atende(HttpExchange troca) throws IOException {
        try {
            String token = troca.getRequestHeaders().getFirst("EMBASSY-TOKEN");
            if (token == null || token.isBlank()) {
                responde(troca, 401, "{\"error\":\"EMBASSY-TOKEN ausente\"}");
                return;
            }
            String resto = troca.getRequestURI().getPath().substring(PREFIXO.length());
            int barra = resto.indexOf('/');
            String recurso = barra < 0 ? resto : resto.substring(0, barra);
            String codigo = barra < 0 ? "" : resto.substring(barra + 1).replaceAll("[^A-Za-z0-9._-]", "_");
            boolean conhecido = recurso.equals("cover_letter") || recurso.equals("pieces_brands");
            if (!conhecido || codigo.isEmpty()) {
                responde(troca, 404, "{\"error\":\"not found\"}");
                return;
            }
            String metodo = troca.getRequestMethod();
            if (metodo.equals("PUT") && recurso.equals("pieces_brands")) {
                String corpo;
                try (InputStream in = troca.getRequestBody()) {
                    corpo = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                enviados.put(codigo, corpo);
                System.out.println("InCeres (stand-in) recebeu " + codigo + ": " + corpo);
                responde(troca, 200, "{\"ok\":true}");
                return;
            }
            if (!metodo.equals("GET")) {
                responde(troca, 405, "{\"error\":\"method not allowed\"}");
                return;
            }
            Path arquivo = pasta.resolve(recurso).resolve(codigo + ".json");
            if (!Files.isRegularFile(arquivo)) {
                responde(troca, 404, "{\"error\":\"not found: " + codigo + "\"}");
                return;
            }
            responde(troca, 200, new String(Files.readAllBytes(arquivo), StandardCharsets.UTF_8));
        } catch (Exception e) {
            responde(troca, 500, "{\"error\":\"" + e.getMessage() + "\"}");
        }
    }

    private static void responde(HttpExchange troca, int status, String json) throws IOException {
        byte[] corpo = json.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(status, corpo.length);
        try (OutputStream out = troca.getResponseBody()) {
            out.write(corpo);
        }
    }

    public static void main(String[] args) throws IOException {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path pasta = Paths.get(args.length > 1 ? args[1] : "stubs/data/inceres");
        ServidorInCeres s = new ServidorInCeres(porta, pasta);
        s.iniciar();
        System.out.println("InCeres (stand-in) em http://127.0.0.1:" + s.getPorta() + " lendo " + pasta.toAbsolutePath());
    }
}

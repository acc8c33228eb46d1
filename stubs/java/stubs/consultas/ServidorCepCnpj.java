/*
 * STAND-IN (substituto local) dos serviços públicos de consulta usados por ceresonemodel.utils.DadosAPI:
 *   - viaCEP (endereço pelo CEP):        GET /ws/{cep}/json/
 *   - ReceitaWS (empresa pelo CNPJ):     GET /v1/cnpj/{cnpj}
 * Responde com o mesmo formato JSON desses serviços, a partir dos dados de stubs/data/consultas/cep_cnpj.tsv
 * (CEP ou CNPJ fora da lista: {"erro": true} / {"status": "ERROR"}, como os reais).
 *
 * Uso:  java -cp <jar do app> stubs.consultas.ServidorCepCnpj [porta (8791)] [arquivo (stubs/data/consultas/cep_cnpj.tsv)]
 *       (ou: java stubs/java/stubs/consultas/ServidorCepCnpj.java ...)
 * e rodar o Ceres II com -Dceres.dadosapi.url=http://127.0.0.1:8791
 */
package stubs.consultas;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads tab-separated rows tagged cep or cnpj into two maps, keyed by the digits of the second
 * column. It then answers the address-by-CEP and company-by-CNPJ GET paths with JSON built from
 * those rows. Rows that lack trailing columns give empty strings, and a later row with the same
 * digits replaces an earlier one.
 */
public class ServidorCepCnpj {

    private static final String[] CAMPOS_CEP = {"cep", "logradouro", "complemento", "bairro", "localidade", "uf", "ibge"};
    private static final String[] CAMPOS_CNPJ = {"cnpj", "nome", "fantasia", "telefone", "email", "cep", "logradouro", "numero", "complemento", "bairro", "municipio", "uf"};

    private final Map<String, Map<String, String>> ceps = new HashMap<>();
    private final Map<String, Map<String, String>> cnpjs = new HashMap<>();

    ServidorCepCnpj(Path dados) throws IOException {
        List<String> linhas = Files.readAllLines(dados, StandardCharsets.UTF_8);
        for (String linha : linhas) {
            if (linha.isBlank() || linha.startsWith("#")) {
                continue;
            }
            String[] p = linha.split("\t", -1);
            if (p[0].equals("cep")) {
                ceps.put(digitos(p[1]), registro(CAMPOS_CEP, p));
            } else if (p[0].equals("cnpj")) {
                cnpjs.put(digitos(p[1]), registro(CAMPOS_CNPJ, p));
            }
        }
    }

    private static Map<String, String> registro(String[] campos, String[] p) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < campos.length; i++) {
            r.put(campos[i], i + 1 < p.length ? p[i + 1] : "");
        }
        return r;
    }

    private static String digitos(String s) {
        return s.replaceAll("\\D", "");
    }

    private static String json(Map<String, String> m) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : m.entrySet()) {
            if (sb.length() > 1) {
                sb.append(",");
            }
            sb.append('"').append(e.getKey()).append("\":\"")
              .append(e.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return sb.append("}").toString();
    }

    private void responde(HttpExchange ex) throws IOException {
        String caminho = ex.getRequestURI().getPath();
        int status = 200;
        String corpo;
        String[] partes = caminho.split("/");
        if (caminho.matches("/ws/[^/]+/json/?")) {
            String cep = digitos(partes[2]);
            // Only the digit count is checked, so any unlisted eight-digit CEP gets the not-found
            // body with status 200.
            if (cep.length() != 8) {
                status = 400;
                corpo = "{\"erro\": true}";
            } else {
                Map<String, String> r = ceps.get(cep);
                corpo = r == null ? "{\"erro\": true}" : json(r);
            }
        } else if (caminho.matches("/v1/cnpj/[^/]+/?")) {
            Map<String, String> r = cnpjs.get(digitos(partes[3]));
            if (r == null) {
                corpo = "{\"status\":\"ERROR\",\"message\":\"CNPJ inválido\"}";
            } else {
                Map<String, String> c = new LinkedHashMap<>(r);
                c.put("status", "OK");
                corpo = json(c);
            }
        } else {
            status = 404;
            corpo = "{\"erro\": true}";
        }
        byte[] b = corpo.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    public static void main(String[] args) throws Exception {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8791;
        Path dados = Path.of(args.length > 1 ? args[1] : "stubs/data/consultas/cep_cnpj.tsv");
        ServidorCepCnpj stub = new ServidorCepCnpj(dados);
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        servidor.createContext("/", ex -> {
            try {
                stub.responde(ex);
            } finally {
                ex.close();
            }
        });
        servidor.start();
        System.out.println("stub CEP/CNPJ em http://127.0.0.1:" + porta + " (" + stub.ceps.size() + " CEPs, " + stub.cnpjs.size() + " CNPJs)");
    }
}

/*
 * Fetches an address by CEP from viaCEP and company data by CNPJ from ReceitaWS, then flattens
 * each JSON reply into a HashMap. Both lookups strip non-digits and refuse a wrong length without
 * sending a request. They then build the URL from base() and call getJson, which turns 400 and 404
 * into null and other non-200 codes into an exception. viaCEP can also attach a Cidade found in
 * the ceres database.
 */
package ceresonemodel.utils;

import ceresonemodel.base.Cidade;
import ceresonemodel.dao.DAO_CERES;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Consultas a serviços públicos: endereço pelo CEP (viaCEP) e empresa pelo CNPJ (ReceitaWS).
 * A propriedade de sistema ceres.dadosapi.url troca o endereço base dos dois serviços
 * (por exemplo, pelo servidor substituto de stubs/).
 */
public class DadosAPI {

    private static final String VIACEP_URL = "https://viacep.com.br";
    private static final String CNPJ_URL = "https://www.receitaws.com.br";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static String base(String padrao) {
        String url = System.getProperty("ceres.dadosapi.url", padrao).trim();
        // A single trailing slash is removed, so joining with a path that starts with "/" gives no
        // double slash.
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> getJson(String url) throws Exception {
        // A new client is built on each call, with 10 seconds to connect and 20 seconds for the
        // whole request before send throws.
        HttpClient cliente = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
        HttpRequest req = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(20))
                .header("Accept", "application/json").GET().build();
        HttpResponse<String> resp = cliente.send(req, HttpResponse.BodyHandlers.ofString());
        if (resp.statusCode() == 404 || resp.statusCode() == 400) {
            return null;
        }
        if (resp.statusCode() != 200) {
            throw new Exception("Serviço respondeu " + resp.statusCode() + ": " + url);
        }
        // The body must be a JSON object; Jackson throws on anything else.
        return MAPPER.readValue(resp.body(), Map.class);
    }

    private static String texto(Map<String, Object> dados, String chave) {
        Object v = dados.get(chave);
        // Missing keys and JSON nulls become "", and numbers or nested values become their
        // toString text.
        return v == null ? "" : v.toString();
    }

    /**
     * Endereço do CEP: chaves cep, logradouro, complemento, bairro, localidade, uf e "Cidade"
     * (a cidade correspondente do banco ceres, ou null). Devolve null se o CEP não existe.
     */
    public static HashMap viaCEP(String cep, DAO_CERES dao) throws Exception {
        // Example: "12345-678" loses the dash and gives the 8 digits "12345678"; null gives "" and
        // therefore null.
        String numero = cep == null ? "" : cep.replaceAll("\\D", "");
        if (numero.length() != 8) {
            return null;
        }
        Map<String, Object> dados = getJson(base(VIACEP_URL) + "/ws/" + numero + "/json/");
        // A reply carrying an "erro" key also gives null.
        if (dados == null || dados.containsKey("erro")) {
            return null;
        }
        HashMap<String, Object> r = new HashMap<>();
        // The ibge code is copied too; every key is present, holding "" when the reply lacks it.
        for (String chave : new String[]{"cep", "logradouro", "complemento", "bairro", "localidade", "uf", "ibge"}) {
            r.put(chave, texto(dados, chave));
        }
        r.put("Cidade", dao == null ? null : cidade(texto(dados, "localidade"), texto(dados, "uf"), dao));
        return r;
    }

    private static Cidade cidade(String nome, String uf, DAO_CERES dao) throws Exception {
        if (nome.isEmpty() || uf.isEmpty()) {
            return null;
        }
        // All cities of the state are read, ordered by name, and compared after
        // RetiraAcento.removeEspeciais on both sides with case ignored; the first match wins, and
        // no match gives null.
        Cidade[] cidades = dao.listObject(Cidade[].class, "cidade?estado=eq." + FormatadorHTML.urlEncode(uf) + "&order=nome");
        for (Cidade c : cidades) {
            if (RetiraAcento.removeEspeciais(c.getNome()).equalsIgnoreCase(RetiraAcento.removeEspeciais(nome))) {
                return c;
            }
        }
        return null;
    }

    /**
     * Dados da empresa: chaves nome (fantasia, ou a razão social), razaoSocial, telefone, cep,
     * endereco, numero, complemento, bairro, municipio, uf, email. Devolve null se não encontrada.
     */
    public static HashMap viaCNPJ(String cnpj) throws Exception {
        String numero = cnpj == null ? "" : cnpj.replaceAll("\\D", "");
        if (numero.length() != 14) {
            return null;
        }
        Map<String, Object> dados = getJson(base(CNPJ_URL) + "/v1/cnpj/" + numero);
        // A reply whose status is "ERROR", in any letter case, gives null.
        if (dados == null || "ERROR".equalsIgnoreCase(texto(dados, "status"))) {
            return null;
        }
        HashMap<String, Object> r = new HashMap<>();
        String razao = texto(dados, "nome");
        String fantasia = texto(dados, "fantasia");
        // The trade name is preferred, and an empty one falls back to the company name.
        r.put("nome", fantasia.isEmpty() ? razao : fantasia);
        r.put("razaoSocial", razao);
        r.put("telefone", texto(dados, "telefone"));
        // Only the CEP's digits are kept.
        r.put("cep", texto(dados, "cep").replaceAll("\\D", ""));
        r.put("endereco", texto(dados, "logradouro"));
        r.put("numero", texto(dados, "numero"));
        r.put("complemento", texto(dados, "complemento"));
        r.put("bairro", texto(dados, "bairro"));
        r.put("municipio", texto(dados, "municipio"));
        r.put("uf", texto(dados, "uf"));
        r.put("email", texto(dados, "email"));
        return r;
    }
}

/*
 * Sends an invoice to a payment-collection REST API as a single charge, and later reads the charge
 * back to record payment. enviar first resolves the remote customer through enviarPessoa, which
 * searches by the digits-only CPF/CNPJ and creates the customer if none is found. It then calls
 * enviarFatura, which posts the charge and stores the returned charge id in cod_asaas. lerRetorno
 * polls every unpaid, uncancelled invoice that has a charge id and settles the ones reported as
 * received. Every HTTP call goes through chamar, which authenticates with the BoletoConfig's API
 * token and throws on any non-success status.
 */
package elleren.visao.fatura.api;

import ceresonemodel.analise.Pedido;
import ceresonemodel.cadastro.Pessoa;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.fatura.BoletoConfig;
import ceresonemodel.fatura.Fatura;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.CampoMoeda;
import ceresonemodel.utils.Estatistica;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import elleren.impressoes.DataCeresSincronizador;
import elleren.visao.MenuApp2;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Integração com a API de cobranças Asaas: a fatura inteira vira uma cobrança (link de pagamento).
 */
public class Asaas {

    /**
     * Static final, so the system property is read once when the class initializes; setting it
     * later has no effect.
     */
    private final static String url = System.getProperty("ceres.asaas.url", "https://www.asaas.com/api/v3");

    /**
     * Never throws. It returns an HTML log where successes are green and errors red, and an
     * exception is reduced to its message. A customer failure stops before any charge is posted.
     */
    public static String enviar(Pessoa pessoa, Fatura fatura, BoletoConfig config, List<Pedido> pedidos, DAO_LAB dao) {
        String log = "";
        String cliente;
        try {
            cliente = enviarPessoa(pessoa, config);
            log += ">Enviando pessoa " + pessoa + ":<br><span style=\"color: #006400;\">Cliente Asaas: " + cliente + "</span>";
        } catch (Exception e) {
            log += "<br><span style=\"color: #FF0000;\">ERRO ao enviar pessoa " + pessoa + ": " + e.getMessage() + "</span>";
            return log;
        }
        try {
            log += enviarFatura(cliente, fatura, config, pedidos, dao);
        } catch (Exception e) {
            log += "<br><span style=\"color: #FF0000;\">ERRO ao enviar fatura " + fatura + ": " + e.getMessage() + "</span>";
            return log;
        }
        // The trailing break is added only when both steps succeed.
        log += "<br>";
        return log;
    }

    private static String enviarPessoa(Pessoa pessoa, BoletoConfig config) throws Exception {
        // The same digits are used for the search and for creating the customer, so
        // "123.456.789-09" becomes "12345678909". A null document throws here, and enviar reports
        // it as a person error.
        String cpf_cnpj = pessoa.getView_pessoa_cpf_cnpj().replaceAll("[^0-9]", "");
        JSONObject busca = chamar(config, "/customers?cpfCnpj=" + cpf_cnpj, null);
        JSONArray encontrados = (JSONArray) busca.get("data");
        // When several customers match, only the first id is used, and its remote data is not
        // updated.
        if (encontrados != null && !encontrados.isEmpty()) {
            return String.valueOf(((JSONObject) encontrados.get(0)).get("id"));
        }
        JSONObject cliente = new JSONObject();
        // Type "F" sends getNome; any other type sends getRazaosocial.
        cliente.put("name", pessoa.getTipo().equals("F") ? pessoa.getNome() : pessoa.getRazaosocial());
        cliente.put("cpfCnpj", cpf_cnpj);
        cliente.put("email", pessoa.getEmail());
        // The CEP is stripped to digits, and a null CEP stays null in the JSON.
        cliente.put("postalCode", pessoa.getCep() == null ? null : pessoa.getCep().replaceAll("[^0-9]", ""));
        cliente.put("address", pessoa.getEndereco());
        cliente.put("addressNumber", pessoa.getNumero());
        cliente.put("complement", pessoa.getComplemento());
        cliente.put("province", pessoa.getBairro());
        cliente.put("externalReference", String.valueOf(pessoa.getId()));
        // A non-null body makes chamar POST; the new customer's id is returned.
        return String.valueOf(chamar(config, "/customers", cliente).get("id"));
    }

    /**
     * The description lists each distinct analysis once, in order of first appearance. For
     * example, orders with analyses A, B, A give "Realização de análise(s) :(A, B) Fatura
     * <fatura>". If the database update fails after the POST, the remote charge already exists but
     * the log shows an error.
     */
    private static String enviarFatura(String cliente, Fatura fatura, BoletoConfig config, List<Pedido> pedidos, DAO_LAB dao) throws Exception {
        String log = "<br>>Enviando fatura " + fatura + ":<br>";
        HashMap<String, String> pr = config.getMap_parametros();
        String txt = "Realização de análise(s) :(";
        HashMap tmps = new HashMap();
        for (Pedido pedido : pedidos) {
            // Deduplicates on the analysis id, not on the name.
            if (tmps.containsKey(pedido.getAnalise())) {
                continue;
            }
            tmps.put(pedido.getAnalise(), pedido.getView_analise_nome());
            // Only the first name follows "(" directly; every later name is preceded by ", ".
            txt += (txt.endsWith("(") ? "" : ", ") + pedido.getView_analise_nome();
        }
        txt += ") Fatura " + fatura.toString();

        Calendar vencimento = Calendar.getInstance();
        // Uses the database server's clock. With DiasVencimento absent, the due date is 30 days
        // after it; a non-numeric value throws before anything is posted.
        vencimento.setTime(dao.func_server_time());
        vencimento.add(Calendar.DAY_OF_MONTH, Integer.parseInt(pr.getOrDefault("DiasVencimento", "30")));

        JSONObject cobranca = new JSONObject();
        cobranca.put("customer", cliente);
        cobranca.put("billingType", pr.getOrDefault("BillingType", "UNDEFINED"));
        // The invoice's net value, rounded to two decimals.
        cobranca.put("value", Estatistica.arredondar(fatura.getValorliquido(), 2));
        cobranca.put("dueDate", CampoData.dataToSQLString(vencimento.getTime()));
        cobranca.put("description", txt);
        cobranca.put("externalReference", String.valueOf(fatura.getId()));
        JSONObject resposta = chamar(config, "/payments", cobranca);

        // The stored id is what getLinkCobranca and lerRetorno use to query the charge; lerRetorno
        // only selects invoices where it is set.
        fatura.setCod_asaas(String.valueOf(resposta.get("id")));
        dao.updateObject(fatura, "fatura?id=eq." + fatura.getId());
        log += "<span style=\"color: #006400;\">Cobrança criada: " + fatura.getCod_asaas() + " (" + resposta.get("status") + ") " + resposta.get("invoiceUrl") + "</span>";
        return log;
    }

    /**
     * Loads the BoletoConfig referenced by boletoconfig_integracao to get the token; an empty
     * result throws on [0].
     */
    public static String getLinkCobranca(Fatura fatura) throws Exception {
        BoletoConfig config = ((BoletoConfig[]) MenuApp2.getInstance().getDAO_LAB().listObject(BoletoConfig[].class,
                "boletoconfig?id=eq." + fatura.getBoletoconfig_integracao()))[0];
        return String.valueOf(chamar(config, "/payments/" + fatura.getCod_asaas(), null).get("invoiceUrl"));
    }

    /**
     * Builds a plain-text log. Each invoice has its own try block, so one failed lookup is logged
     * and the loop continues. Only the three statuses below count as paid; any other status is
     * just logged.
     */
    public static String lerRetorno(BoletoConfig config, DAO_LAB dao) throws Exception {
        String log = "\nAPI ASAAS";
        List<Fatura> faturas = Arrays.asList((Fatura[]) dao.listObject(Fatura[].class, "view_fatura?boletoconfig_integracao=eq." + config.getId()
                + "&cod_asaas=not.is.null&datapagamento=is.null&cancelamento=is.null&order=ano,numero"));
        log += "\n" + faturas.size() + " fatura(s) aguardando pagamento...";
        for (Fatura fatura : faturas) {
            log += "\n\nFatura " + fatura + " : " + fatura.getCod_asaas() + " : ";
            try {
                JSONObject cobranca = chamar(config, "/payments/" + fatura.getCod_asaas(), null);
                String status = String.valueOf(cobranca.get("status"));
                log += status;
                if (status.equals("RECEIVED") || status.equals("CONFIRMED") || status.equals("RECEIVED_IN_CASH")) {
                    float valor = Float.parseFloat(String.valueOf(cobranca.get("value")));
                    // Prefers paymentDate, then confirmedDate, and falls back to server time when
                    // neither is present.
                    Object data = cobranca.get("paymentDate") != null ? cobranca.get("paymentDate") : cobranca.get("confirmedDate");
                    fatura.setValorpago(valor);
                    // The balance is the net value minus the value received by the charge. For
                    // example, net 150.00 with 120.00 received leaves 30.00.
                    fatura.setSaldodevedor((float) Estatistica.arredondar(fatura.getValorliquido() - valor, 2));
                    fatura.setDatapagamento(data == null ? dao.func_server_time() : CampoData.stringSqlDataToData(String.valueOf(data)));
                    // Once datapagamento is set, the invoice no longer matches the query, so later
                    // runs skip it.
                    dao.updateObject(fatura, "fatura?id=eq." + fatura.getId());
                    log += " : FATURA QUITADA NO CERES " + CampoMoeda.floatToMoeda(valor);
                    DataCeresSincronizador.chegaEnvio(fatura, dao);
                }
            } catch (Exception e) {
                e.printStackTrace();
                log += "ERRO: " + e.getMessage();
            }
        }
        return log;
    }

    /**
     * A client is created per call. A null body makes a GET, otherwise the body is POSTed as JSON.
     * The body is read before the status check so that the error message carries the server's
     * text, and the response must be a JSON object or the cast fails.
     */
    private static JSONObject chamar(BoletoConfig config, String caminho, JSONObject corpo) throws Exception {
        OkHttpClient client = new OkHttpClient();
        Request.Builder request = new Request.Builder()
                .url(url + caminho)
                .addHeader("Accept", "application/json")
                .addHeader("access_token", config.getApitoken());
        if (corpo == null) {
            request.get();
        } else {
            request.post(RequestBody.create(MediaType.parse("application/json"), corpo.toJSONString()));
        }
        Response response = client.newCall(request.build()).execute();
        String resposta = response.body().string();
        if (!response.isSuccessful()) {
            throw new Exception("Asaas " + response.code() + ": " + resposta);
        }
        return (JSONObject) new JSONParser().parse(resposta);
    }
}

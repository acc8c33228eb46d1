/*
 * Issues, shows and reconciles bank slips through the Boleto Cloud REST API over OkHttp, sending
 * the stored API tokens as Base64 in a Basic Authorization header. gerar builds a form-encoded
 * slip from a parcel and its payer, reserving and saving the next "nosso número" through
 * getNossoNumero before the POST, and then stores the returned slip token on the parcel.
 * visualizar and getBoleto2Bytes fetch the slip PDF by that stored token. lerRetorno asks the user
 * for a date, lists the CNAB return files for that date, reads the titles of each file and hands
 * every title to processarBoleto, which settles or unlinks parcels through FaturasAPI. Every call
 * builds its own OkHttpClient, and no state is shared apart from the base URL.
 */
package elleren.visao.fatura.api;

import ceresonemodel.cadastro.Pessoa;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.fatura.BoletoConfig;
import ceresonemodel.fatura.FaturaCaixa;
import ceresonemodel.fatura.FaturaParcela;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.FormatadorHTML;

import java.text.DecimalFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import elleren.utils.Json;
import elleren.utils.TempDir;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class BoletoCloud {
    /**
     * Read once when the class loads, so setting the system property later has no effect; without
     * the property the public API address is used.
     */
    private final static String url = System.getProperty("ceres.boletocloud.url", "https://app.boletocloud.com/api/v1");

    /**
     * Checks a token with a GET on the slip list. It returns false only when the HTTP reason
     * phrase ends with "Unauthorized", so any other status, such as 404 or 500, counts as a valid
     * token, while a network failure throws.
     */
    public static boolean testar(String token) throws Exception {
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url + "/boletos/")
                .get()
                .addHeader("Accept", "*/*")
                .addHeader("User-Agent", "Thunder Client (https://www.thunderclient.com)")
                .addHeader("Authorization", "Basic " + FormatadorHTML.string2Base64(token))
                .build();

        Response response = client.newCall(request).execute();
        System.out.println(response.message());
        return !response.message().endsWith("Unauthorized");
    }

    /**
     * Uses apitoken2 as the account token inside the body and apitoken for authorization. The
     * sequence number is taken and saved before the POST, so a failed request still uses up a
     * number. On success it returns a message that carries the new slip token.
     */
    public static String gerar(FaturaParcela parcela, Pessoa pessoa, BoletoConfig api, DAO_LAB dao) throws Exception {
        OkHttpClient client = new OkHttpClient();
        // DecimalFormat follows the default locale and may print a comma, so the replace below
        // makes the decimal point fixed: 1234.5 becomes "1234,50" and then "1234.50".
        DecimalFormat df = new DecimalFormat("0.00");

        // The document field joins the invoice number/year with the parcel number, for example
        // "15/2024" and parcel 2 give "15/2024-2". The payer name is nome when tipo is "F" and
        // razaosocial otherwise. Dots are removed from the CEP, so "12.345-678" is sent as
        // "12345-678".
        String b = "boleto.conta.token=" + api.getApitoken2() +
                "&boleto.emissao=" + CampoData.dataToSQLString(new Date()) +
                "&boleto.vencimento=" + CampoData.dataToSQLString(parcela.getDatavencimento()) +
                "&boleto.documento=" + parcela.getView_fatura_numero_ano() + "-" + parcela.getNumeroparcela() +
                "&boleto.numero=" + getNossoNumero(api, dao) +
                "&boleto.titulo=DM" +
                "&boleto.valor=" + df.format(parcela.getValor()).replace(",", ".") +
                "&boleto.pagador.nome=" + FormatadorHTML.urlEncode(pessoa.getTipo().equals("F") ? pessoa.getNome() : pessoa.getRazaosocial()) +
                "&boleto.pagador.cprf=" + pessoa.getView_pessoa_cpf_cnpj() +
                "&boleto.pagador.endereco.cep=" + pessoa.getCep().replace(".", "") +
                "&boleto.pagador.endereco.uf=" + FormatadorHTML.urlEncode(pessoa.getEstado()) +
                "&boleto.pagador.endereco.localidade=" + FormatadorHTML.urlEncode(pessoa.getView_cidade_nome()) +
                "&boleto.pagador.endereco.bairro=" + FormatadorHTML.urlEncode(pessoa.getBairro()) +
                "&boleto.pagador.endereco.logradouro=" + FormatadorHTML.urlEncode(pessoa.getEndereco()) +
                "&boleto.pagador.endereco.numero=" + FormatadorHTML.urlEncode(pessoa.getNumero()) +
                "&boleto.pagador.endereco.complemento=" + FormatadorHTML.urlEncode(pessoa.getComplemento());

        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
        RequestBody body = RequestBody.create(mediaType, b);
        Request request = new Request.Builder()
                .url(url + "/boletos")
                .post(body)
                .addHeader("Accept", "*/*")
                .addHeader("User-Agent", "Thunder Client (https://www.thunderclient.com)")
                .addHeader("Authorization", "Basic " + FormatadorHTML.string2Base64(api.getApitoken()))
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .build();

        Response response = client.newCall(request).execute();
        // Only the exact reason phrase "Created" counts as success; any other reply, even another
        // 2xx, goes to the exception with the response body.
        if (response.message().equals("Created")) {
            // The token of the new slip comes back in a response header, not in the body, and
            // later lookups need it.
            String btk = response.header("x-boletocloud-token");

            //salvar boleto id - parcela
            parcela.setBoletoconfig(api.getId());
            parcela.setBoletoid(btk);

            // The parcel is saved with its config id and slip token, so that visualizar,
            // getBoleto2Bytes and the return processing can find it later.
            dao.updateObject(parcela, "faturaparcela?id=eq." + parcela.getId());
            return "Boleto gerado vai Boleto Cloud - " + btk;

        } else {
            throw new Exception("Erro ar gerar boleto Boleto Cloud!+\n" + response.body().string());
        }


    }

    /**
     * Increments seqatual on the given config and persists it before formatting, so the caller's
     * object also holds the new value. The number is zero-padded to nossonumero_numero_digitos and
     * then wrapped with the optional prefix and suffix. Example: seqatual 41 becomes 42, with 8
     * digits it gives "00000042", and with prefix "1" and no suffix the result is "100000042".
     */
    private static String getNossoNumero(BoletoConfig api, DAO_LAB dao) throws Exception {
        api.setSeqatual(api.getSeqatual() + 1);
        dao.updateObject(api, "boletoconfig?id=eq." + api.getId());
        String saida = String.format("%0" + api.getNossonumero_numero_digitos() + "d", api.getSeqatual());
        saida = api.getNossonumero_prefixo() != null ? api.getNossonumero_prefixo() + saida : saida;
        saida = api.getNossonumero_sufixo() != null ? saida + api.getNossonumero_sufixo() : saida;
        return saida;
    }

    /**
     * Fetches the slip by the token saved on the parcel and authenticates with the token from the
     * parcel's config view. Only an "OK" reply has its bytes passed to TempDir.abrirPDF; any other
     * reply throws with the response body.
     */
    public static void visualizar(FaturaParcela parcela) throws Exception {
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url + "/boletos/" + parcela.getBoletoid())
                .get()
                .addHeader("Accept", "*/*")
                .addHeader("User-Agent", "Thunder Client (https://www.thunderclient.com)")
                .addHeader("Authorization", "Basic " + FormatadorHTML.string2Base64(parcela.getView_boletoconfig_apitoken()))
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .build();

        Response response = client.newCall(request).execute();

        if (response.message().equals("OK")) {
            byte[] b = response.body().bytes();
            TempDir.abrirPDF(b);
        } else {
            throw new Exception("Erro ao abrir boleto Boleto Cloud:\n" + response.body().string());
        }
    }

    /**
     * Sends the same request as visualizar, but returns the raw bytes. When the reply is not "OK"
     * it returns null instead of throwing; network errors still throw.
     */
    public static byte[] getBoleto2Bytes(FaturaParcela parcela) throws Exception {
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url + "/boletos/" + parcela.getBoletoid())
                .get()
                .addHeader("Accept", "*/*")
                .addHeader("User-Agent", "Thunder Client (https://www.thunderclient.com)")
                .addHeader("Authorization", "Basic " + FormatadorHTML.string2Base64(parcela.getView_boletoconfig_apitoken()))
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .build();

        Response response = client.newCall(request).execute();

        if (response.message().equals("OK")) {
            byte[] b = response.body().bytes();
            return b;
        } else {
            return null;
        }
    }

    /**
     * Returns a readable text log. A missing cash account or cash category, an invalid date or an
     * empty result all end the run with a message instead of an exception, while request failures
     * from getTokenRetorno propagate.
     */
    public static String lerRetorno(BoletoConfig config, FaturaCaixa caixa, DAO_LAB dao) throws Exception {
        String log = "API BOLETO CLOUD";

        if (caixa == null) {
            log += "\nPROCESSO CANCELADO: caixa não pode ser nulo!";
            return log;
        }

        if (config.getCaixa_categoria() == null) {
            log += "\nPROCESSO CANCELADO: categoria do caixa não pode ser nulo!";
            return log;
        }

        //obter tokens de retorno para a data selecionada
        Date data = CampoData.getDataDialog("Digite a data para buscar arquivos de retorno:");
        // The dialog's result is null when no valid date was entered, and then nothing is fetched.
        if (data == null) {
            log += "\nERRO : DATA INVALIDA!";
        } else {
            log += "\nData de busca :" + CampoData.dataToString(data);

            // Null means the reply had no "arquivos" array; an empty array means no return files
            // for that date.
            Object[] tokens = getTokenRetorno(config, data);

            if (tokens == null || tokens.length == 0) {
                log += "\nNenhum retorno encontrado para essa data!";
            } else {
                //mostrar os retornos encontrados
                log += "\n" + tokens.length + " retorno(s) encontrado(s)...";

                //percorrer a lista de tokens
                for (Object token : tokens) {
                    log += "\n\nArquivo: " + token + "\n";

                    //obter os boletos de cada retorno (token)
                    if (token instanceof JSONObject) {
                        JSONObject j = (JSONObject) token;
                        // The return file's own token selects its titles in the next request.
                        String t = String.valueOf(Json.geTag(j.toJSONString(), "token"));
                        Object[] boletos = getBoletosRetorno(config, t);

                        if (boletos == null || boletos.length == 0) {
                            log += "\nNenhum boleto encontrado para esse retorno!";
                        } else {
                            //percorrer a lista de boletos de retorno
                            for (Object boleto : boletos) {
                                //a partir dos boletos de cada retorno persistir inclusões ou exclusões sobre as parcelas no ceres

                                if (boleto instanceof JSONObject) {
                                    JSONObject bo = (JSONObject) boleto;

                                    // processarBoleto catches its own exceptions and returns them
                                    // as text, so one bad title does not stop the rest of the
                                    // loop.
                                    log += "\n" + processarBoleto(bo, caixa, config, dao);

                                } else {
                                    // boleto é String ou outro
                                    log += "\nERRO DESCONHECIDO AO LER BOLETO: \n" + boleto.toString() + "\n";
                                }
                            }
                        }

                    } else {
                        // token é String ou outro
                        log += ": ERRO DESCONHECIDO AO LER RETORNO!";
                    }
                }
            }
        }

        return log;
    }

    /**
     * Logs the title's number, due date, value and payer, then walks its "ocorrencias". A
     * "Liquidação" records the payment through FaturasAPI.quitarBoleto, a "Baixa" unlinks the slip
     * through FaturasAPI.excluirBoleto, and other descriptions are only logged. Any exception
     * becomes an "ERRO: " line instead of being thrown.
     */
    private static String processarBoleto(JSONObject bo, FaturaCaixa caixa, BoletoConfig config, DAO_LAB dao) {
        try {

            String boletoToken = String.valueOf(bo.get("token"));
            String log = "\nBoleto : " + boletoToken;

            //==============================================================
            //verificando as ocorrências deste boleto['ocorrencias'] se tiver
            // liquidação(s) gerar o movimento de entrada
            // se tiver baixa(s) desagregar o boleto da parcela

            log += "\nNúmero: " + bo.get("numero");
            log += "\nVencimento: " + bo.get("vencimento");
            log += "\nValor: " + bo.get("valor");
            log += "\nPagador: " + bo.get("pagador");

            Object o = Json.geTag(bo.toJSONString(), "ocorrencias");

            if (o instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) o;
                Object[] ocorrencias = jsonArray.toArray();
                log += "\n-> " + ocorrencias.length + " ocorrência(s) encontrada(s)...";
                for (Object ocorrencia : ocorrencias) {
                    if (ocorrencia instanceof JSONObject) {
                        if (ocorrencia instanceof JSONObject) {
                            JSONObject oc = (JSONObject) ocorrencia;
                            String data = String.valueOf(oc.get("data"));
                            String descricao = String.valueOf(oc.get("descricao"));

                            log += "\n\t" + data + " " + descricao + " : ";

                            if (descricao.equals("Liquidação")) {
                                try {
                                    // The paid amount is the title's face value, not an amount
                                    // from the occurrence; the payment date is the occurrence's
                                    // date.
                                    Float valor = Float.parseFloat(String.valueOf(bo.get("valor")));
                                    Date data_pgt = CampoData.stringSqlDataToData(data);

                                    log += " : " + FaturasAPI.quitarBoleto(boletoToken, valor, config, data_pgt, caixa, dao);

                                } catch (Exception xx) {
                                    xx.printStackTrace();
                                    log += " : ERRO: " + xx.getMessage();
                                }
                            } else if (descricao.equals("Baixa")) {
                                log += " : " + FaturasAPI.excluirBoleto(boletoToken, config, dao);
                            }
                        }
                    }
                }

            } else {
                // Reached when the title has no "ocorrencias" array.
                log += "Nenhuma ocorrência.";
            }
            return log;

        } catch (Exception e) {
            e.printStackTrace();
            return "ERRO: " + e.getMessage();
        }
    }

    /**
     * Lists the CNAB return files for one date and account, the account being apitoken2 in the
     * query. The body must be a JSON object, and its "arquivos" array is returned as an array, or
     * null when it is absent. Any failure, including a cast error on a non-object body, is
     * rethrown as one exception with a fixed prefix.
     */
    private static Object[] getTokenRetorno(BoletoConfig config, Date date) throws Exception {
        try {
            OkHttpClient client = new OkHttpClient();
            String dt = CampoData.dataToSQLString(date);
            Request request = new Request.Builder()
                    .url(url + "/arquivos/cnab/retornos?data=" + dt + "&conta=" + config.getApitoken2())
                    .get()
                    .addHeader("User-Agent", "Thunder Client (https://www.thunderclient.com)")
                    .addHeader("Accept", "application/json")
                    .addHeader("Authorization", "Basic " + FormatadorHTML.string2Base64(config.getApitoken()))
                    .build();

            Response response = client.newCall(request).execute();

            JSONParser parser = new JSONParser();
            JSONObject json = (JSONObject) parser.parse(response.body().string());

            Object o = Json.geTag(json.toJSONString(), "arquivos");

            if (o instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) o;
                return jsonArray.toArray();
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Erro ao obter arquivos de retorno!\n" + e.getMessage());
        }
    }

    /**
     * Fetches the titles of one return file by its token and returns the "titulos" array, or null
     * when it is absent. Errors are wrapped the same way and with the same message text as in
     * getTokenRetorno.
     */
    private static Object[] getBoletosRetorno(BoletoConfig config, String token) throws Exception {
        try {
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(url + "/arquivos/cnab/retornos/" + token)
                    .get()
                    .addHeader("Accept", "*/*")
                    .addHeader("User-Agent", "Thunder Client (https://www.thunderclient.com)")
                    .addHeader("Authorization", "Basic " + FormatadorHTML.string2Base64(config.getApitoken()))
                    .build();

            Response response = client.newCall(request).execute();

            JSONParser parser = new JSONParser();
            JSONObject json = (JSONObject) parser.parse(response.body().string());

            Object o = Json.geTag(json.toJSONString(), "titulos");

            if (o instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) o;
                return jsonArray.toArray();
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Erro ao obter arquivos de retorno!\n" + e.getMessage());
        }
    }

}

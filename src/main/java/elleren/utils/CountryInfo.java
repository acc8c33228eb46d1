/*
 * Looks up international dialing codes by country common name, using a static map filled from the
 * public REST Countries service. Both public getters fill the map on first use through
 * fetchCountryData, which downloads the JSON array over HTTP GET and parses it. The map is shared
 * static state, and a fetch is made whenever it is empty.
 */
package elleren.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class CountryInfo {
    private static final String API_URL = "https://restcountries.com/v3.1/all";
    private static Map<String, String> countryDDIMap = new HashMap<>();

    public static Set<String> getCountryNames() {
        if (countryDDIMap.isEmpty()) {
            fetchCountryData();
        }
        // Returns the map's live key view, so later puts show through it.
        return countryDDIMap.keySet();
    }

    public static String getCountryDDI(String countryName) {
        if (countryDDIMap.isEmpty()) {
            fetchCountryData();
        }
        // Unknown names get a fixed Portuguese message instead of null.
        return countryDDIMap.getOrDefault(countryName, "DDI não encontrado");
    }

    private static void fetchCountryData() {
        try {
            String jsonResponse = getHttpResponse(API_URL);
            JSONParser parser = new JSONParser();
            JSONArray countries = (JSONArray) parser.parse(jsonResponse);

            for (Object obj : countries) {
                JSONObject country = (JSONObject) obj;
                JSONObject nameObject = (JSONObject) country.get("name");
                String name = nameObject != null ? (String) nameObject.get("common") : null;
                JSONObject iddObject = (JSONObject) country.get("idd");
                String ddiRoot = iddObject != null ? (String) iddObject.get("root") : null;
                JSONArray suffixes = iddObject != null ? (JSONArray) iddObject.get("suffixes") : null;

                // Countries missing a name, a root or any suffix are skipped.
                if (name != null && ddiRoot != null && suffixes != null && !suffixes.isEmpty()) {
                    // For example, root "+5" with the single suffix "5" gives "+55", while a root
                    // with several suffixes is stored alone.
                    String ddi = suffixes.size() == 1 ? ddiRoot + suffixes.get(0).toString() : ddiRoot;
                    countryDDIMap.put(name, ddi);
                }
            }
        } catch (Exception e) {
            // If the failure comes before any entry is stored, the map stays empty and the next
            // getter call fetches again.
            e.printStackTrace();
        }
    }

    private static String getHttpResponse(String urlString) throws Exception {
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");

        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        String inputLine;
        StringBuilder content = new StringBuilder();
        while ((inputLine = in.readLine()) != null) {
            // Lines are joined without separators, which the JSON parser accepts.
            content.append(inputLine);
        }
        in.close();
        connection.disconnect();
        return content.toString();
    }

    public static void main(String[] args) {
        Set<String> countryNames = getCountryNames();
        System.out.println("Countries: " + countryNames);

        String ddi = getCountryDDI("Brazil");
        System.out.println("DDI of Brazil: " + ddi);
    }
}

/*
 * Looks up a key's value in JSON object text, depth-first through nested objects, and returns null
 * when the key is absent or the text does not parse as an object.
 */
package elleren.utils;

import java.util.Iterator;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class Json {

    // Busca a chave no objeto e, recursivamente, nos objetos aninhados.
    public static Object geTag(String json, String tag) {
        try {
            JSONParser parser = new JSONParser();
            JSONObject resobj = (JSONObject) parser.parse(json);
            Iterator<?> keys = resobj.keySet().iterator();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (key.equals(tag)) {
                    return resobj.get(key);
                }
                // Only object values are searched, not arrays; each is re-serialized and re-parsed
                // by the recursive call, and the first non-null hit in key order wins.
                if (resobj.get(key) instanceof JSONObject) {
                    JSONObject resobj2 = (JSONObject) resobj.get(key);
                    Object x = geTag(resobj2.toJSONString(), tag);
                    if (x != null) {
                        return x;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

}

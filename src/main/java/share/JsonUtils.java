/*
 * Flattens the top level of a JSON object into a map of strings.
 */
package share;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtils {

    /**
     * The top-level values of a JSON object as strings; empty when the text is not a JSON object.
     */
    public static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            // Null text throws NullPointerException here and ends, like malformed text, in an
            // empty map.
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns numbers and booleans into their text, and nested objects or
                // arrays into JSON text.
                map.put(key, object.optString(key));
            }
        } catch (JSONException | NullPointerException e) {
            map.clear();
        }
        return map;
    }
}

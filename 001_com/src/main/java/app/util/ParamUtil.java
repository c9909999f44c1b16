package app.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class ParamUtil {

    private ParamUtil() {
    }

    /**
     * Builds a JSON object string from key/value pairs: {@code String.valueOf(pairs[i])} maps to
     * {@code pairs[i + 1]} (null becomes JSON null). A trailing key without a value is ignored.
     */
    public static String buildMap(Object... pairs) {
        JSONObject json = new JSONObject();
        if (pairs != null) {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                Object value = pairs[i + 1];
                try {
                    json.put(String.valueOf(pairs[i]), value == null ? JSONObject.NULL : value);
                } catch (JSONException e) {
                    throw new IllegalArgumentException("bad value for " + pairs[i], e);
                }
            }
        }
        return json.toString();
    }
}

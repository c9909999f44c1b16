package app.pay.model;

import org.json.JSONObject;

/**
 * The server's word on an order: paid or not.
 */
public class QueryResult {

    public String tradeNo;
    public boolean paid;

    /** Null when the text is not a query answer. */
    public static QueryResult parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            QueryResult result = new QueryResult();
            result.tradeNo = object.optString("tradeNo");
            result.paid = object.getBoolean("paid");
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}

package app.pay.model;

import org.json.JSONObject;

/**
 * An order the server created, with what the pay app needs to take it.
 */
public class Order {

    public String tradeNo;
    public int channel;
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    /** Null when the text is not an order or has no trade number. */
    public static Order parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Order order = new Order();
            order.tradeNo = object.getString("tradeNo");
            order.channel = object.optInt("channel");
            order.appId = object.optString("appId");
            order.partnerId = object.optString("partnerId");
            order.prepayId = object.optString("prepayId");
            order.nonceStr = object.optString("nonceStr");
            order.timeStamp = object.optString("timeStamp");
            order.packageValue = object.optString("packageValue");
            order.sign = object.optString("sign");
            return order;
        } catch (Exception e) {
            return null;
        }
    }
}

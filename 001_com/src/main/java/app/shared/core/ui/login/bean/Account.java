package app.shared.core.ui.login.bean;

import org.json.JSONObject;

/**
 * A signed-in user as the server describes it.
 */
public class Account {

    private final String token;
    private final String phone;
    private final boolean vip;

    public Account(String token, String phone, boolean vip) {
        this.token = token;
        this.phone = phone;
        this.vip = vip;
    }

    /** Null when the text is not an account object. */
    public static Account fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return new Account(object.optString("token", ""), object.optString("phone", ""), object.optBoolean("vip", false));
        } catch (Exception e) {
            return null;
        }
    }

    public String getToken() {
        return token;
    }

    public boolean isVip() {
        return vip;
    }
}

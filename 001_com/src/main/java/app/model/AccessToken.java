package app.model;

import org.json.JSONObject;

/**
 * The server's token for a third-party sign-in.
 */
public class AccessToken {

    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** Null when the text holds no token. */
    public static AccessToken fromJson(String json) {
        try {
            String token = new JSONObject(json).optString("accessToken", "");
            return token.isEmpty() ? null : new AccessToken(token);
        } catch (Exception e) {
            return null;
        }
    }

    public String getAccessToken() {
        return accessToken;
    }
}

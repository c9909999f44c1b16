// Stand-in for the app's real API server (not available): a small local HTTP server that speaks
// the same protocol as app.api.ApiClient (signed form posts, AES data, {"": code, "data": ...}).
package stub.server;

import com.app.sdk.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in API server. Start with {@link #start(int)}, stop with {@link #stop()}; the state
 * accessors let tests look at what the app sent and steer what it gets.
 */
public class ApiServer {
    static final long RESEND_MS = 60_000L;
    static final long CODE_TTL_MS = 5 * 60_000L;
    static final int MAX_TRIES = 5;

    /** A code answer without data: thrown by an endpoint to answer {"": code}. */
    static final class ApiError extends Exception {
        final String code;

        ApiError(String code) {
            super(code);
            this.code = code;
        }
    }

    /** A sent SMS code: when it was sent and how many wrong tries it has had. */
    static final class SentCode {
        String code;
        long time;
        int wrongTries;
    }

    static final class User {
        String phone;
        String token;
        boolean vip;
    }

    static final class Order {
        String tradeNo;
        User user;
    }

    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, SentCode> codes = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();          // phone or source:openId
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final List<String> feedbacks = new ArrayList<>();
    private final List<String> appInfos = new ArrayList<>();
    private final JsonArray ads = new JsonArray();
    private String latestName;
    private String latestUrl = "";
    private String latestDesc = "";
    private String price = "1980";
    private boolean adEnabled = true;
    private String appKey = "";
    private int freeLaunches = 3;
    private int promptLimit = 1;
    private String lastTradeNo;
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("api.port", 8080);
        int bound = new ApiServer().start(port);
        System.out.println("stub API server on http://127.0.0.1:" + bound + "/");
    }

    /** Binds to 127.0.0.1:{@code port} (0 = any free port) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The only way an order becomes paid. */
    public synchronized void markPaid(String tradeNo) {
        paid.add(tradeNo);
    }

    /** The last code sent to {@code phone}, or null. */
    public synchronized String lastCode(String phone) {
        SentCode sent = codes.get(phone);
        return sent == null ? null : sent.code;
    }

    /** Trade number of the last order placed, or null. */
    public synchronized String lastTradeNo() {
        return lastTradeNo;
    }

    public synchronized List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Each reported app info as JSON text, in arrival order. */
    public synchronized List<String> appInfos() {
        return new ArrayList<>(appInfos);
    }

    public synchronized void setLatestVersion(String versionName, String url, String desc) {
        latestName = versionName;
        latestUrl = url;
        latestDesc = desc;
    }

    /** The VIP price in fen, as the server's product table would hold it. */
    public synchronized void setPrice(String cents) {
        price = cents;
    }

    public synchronized void clearAds() {
        while (ads.size() > 0) {
            ads.remove(0);
        }
    }

    public synchronized void addAd(String url, String image) {
        JsonObject ad = new JsonObject();
        ad.addProperty("url", url);
        ad.addProperty("image", image);
        ads.add(ad);
    }

    public synchronized void setConfig(boolean enabled, String appKey, int freeLaunches, int promptLimit) {
        this.adEnabled = enabled;
        this.appKey = appKey;
        this.freeLaunches = freeLaunches;
        this.promptLimit = promptLimit;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            // the last non-empty path segment names the endpoint (repeated slashes are ignored)
            String path = exchange.getRequestURI().toString().replaceAll("[?#].*$", "").replaceAll("/+$", "");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String data = StringUtil.encrypt(answer(path.substring(path.lastIndexOf('/') + 1), body), "");
            answer.addProperty("", "0");
            answer.addProperty("data", data);
        } catch (ApiError e) {
            answer.addProperty("", e.code);
        } catch (Exception e) {
            answer.addProperty("", "202");
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Checks the sign, decrypts the data and dispatches; returns the plain JSON answer. */
    synchronized String answer(String endpoint, String body) throws Exception {
        List<String[]> pairs = new ArrayList<>();
        for (String part : body.split("&", -1)) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String name = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            pairs.add(new String[]{decode(name), decode(value)});
        }
        if (pairs.size() < 8 || !"sign".equals(pairs.get(7)[0])) {
            throw new ApiError("100");
        }
        String version = pairs.get(4)[1];
        String data = pairs.size() > 8 && "data".equals(pairs.get(8)[0]) ? pairs.get(8)[1] : "";
        String expected = StringUtil.hash("" + pairs.get(0)[1] + "" + pairs.get(2)[1] + version + ""
                + "android" + pairs.get(6)[1] + data);
        if (!expected.equals(pairs.get(7)[1])) {
            throw new ApiError("100");
        }
        JsonElement request;
        try {
            request = JsonParser.parseString(data.isEmpty() ? "{}" : StringUtil.decrypt(data, ""));
        } catch (Exception e) {
            throw new ApiError("202");
        }
        JsonObject in = request.isJsonObject() ? request.getAsJsonObject() : new JsonObject();
        return gson.toJson(dispatch(endpoint, in, request, version));
    }

    private JsonElement dispatch(String endpoint, JsonObject in, JsonElement request, String version)
            throws ApiError {
        JsonObject out = new JsonObject();
        switch (endpoint) {
            case "startUp":
                out.addProperty("serverTime", System.currentTimeMillis());
                return out;
            case "config":
                out.addProperty("enabled", adEnabled);
                out.addProperty("appKey", appKey);
                out.addProperty("freeLaunches", freeLaunches);
                out.addProperty("promptLimit", promptLimit);
                return out;
            case "ad_space":
                JsonArray spaces = new JsonArray();
                spaces.add(adSpace(0, "csj"));
                spaces.add(adSpace(1, "gdt"));
                return spaces;
            case "ad_content":
                return ads.deepCopy();
            case "update":
                // Without a set latest version the server reports the caller's own version.
                String asked = str(in, "versionName");
                out.addProperty("versionName", latestName != null ? latestName
                        : asked.isEmpty() ? version : asked);
                out.addProperty("url", latestUrl);
                out.addProperty("desc", latestDesc);
                return out;
            case "feedback":
                String content = str(in, "content");
                if (content.trim().isEmpty()) {
                    throw new ApiError("202");
                }
                feedbacks.add(content);
                return out;
            case "send":
                return send(str(in, "phone"));
            case "verify":
                return verify(str(in, "phone"), str(in, "code"));
            case "login":
                return login(in);
            case "dicon":
                out.addProperty("price", price);
                return out;
            case "order":
                return order(in);
            case "query":
                return query(in);
            case "putAppInfos":
                if (!request.isJsonArray()) {
                    throw new ApiError("202");
                }
                for (JsonElement info : request.getAsJsonArray()) {
                    appInfos.add(gson.toJson(info));
                }
                return out;
            default:
                throw new ApiError("404");
        }
    }

    private JsonObject send(String phone) throws ApiError {
        if (phone.isEmpty()) {
            throw new ApiError("305");
        }
        long now = System.currentTimeMillis();
        SentCode last = codes.get(phone);
        if (last != null && now - last.time < RESEND_MS) {
            throw new ApiError("300");
        }
        SentCode sent = new SentCode();
        sent.code = String.format("%06d", random.nextInt(1_000_000));
        sent.time = now;
        codes.put(phone, sent);
        System.out.println("SMS code for " + phone + ": " + sent.code);
        return new JsonObject();
    }

    private JsonObject verify(String phone, String code) throws ApiError {
        SentCode sent = codes.get(phone);
        if (sent == null) {
            throw new ApiError("306");
        }
        if (System.currentTimeMillis() - sent.time > CODE_TTL_MS) {
            throw new ApiError("302");
        }
        if (sent.wrongTries >= MAX_TRIES) {
            throw new ApiError("303");
        }
        if (!sent.code.equals(code)) {
            sent.wrongTries++;
            throw new ApiError(sent.wrongTries >= MAX_TRIES ? "303" : "301");
        }
        codes.remove(phone);
        return userInfo(user(phone, phone));
    }

    private JsonObject login(JsonObject in) throws ApiError {
        String openId = str(in, "openId");
        if (!openId.isEmpty()) {
            JsonObject out = new JsonObject();
            out.addProperty("accessToken", user(str(in, "source") + ":" + openId, "").token);
            return out;
        }
        return userInfo(tokenUser(in));
    }

    private JsonObject order(JsonObject in) throws ApiError {
        User user = tokenUser(in);
        String productId = str(in, "productId");
        if (productId.isEmpty()) {
            throw new ApiError("403");
        }
        Order order = new Order();
        order.tradeNo = randomHex(16);
        order.user = user;
        orders.put(order.tradeNo, order);
        lastTradeNo = order.tradeNo;
        JsonObject out = new JsonObject();
        out.addProperty("tradeNo", order.tradeNo);
        out.add("channel", in.get("channel"));
        out.addProperty("appId", "stub-app-id");
        out.addProperty("partnerId", "stub-partner");
        out.addProperty("prepayId", randomHex(12));
        out.addProperty("nonceStr", randomHex(8));
        out.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000L));
        out.addProperty("packageValue", "Sign=WXPay");
        out.addProperty("sign", StringUtil.hash(order.tradeNo + out.get("prepayId").getAsString()));
        return out;
    }

    private JsonObject query(JsonObject in) throws ApiError {
        User user = tokenUser(in);
        Order order = orders.get(str(in, "tradeNo"));
        if (order == null || order.user != user) {
            throw new ApiError("400");
        }
        boolean isPaid = paid.contains(order.tradeNo);
        if (isPaid) {
            user.vip = true;
        }
        JsonObject out = new JsonObject();
        out.addProperty("tradeNo", order.tradeNo);
        out.addProperty("paid", isPaid);
        return out;
    }

    private User user(String key, String phone) {
        User user = users.get(key);
        if (user == null) {
            user = new User();
            user.phone = phone;
            user.token = randomHex(16);
            users.put(key, user);
            usersByToken.put(user.token, user);
        }
        return user;
    }

    private User tokenUser(JsonObject in) throws ApiError {
        User user = usersByToken.get(str(in, "accessToken"));
        if (user == null) {
            throw new ApiError("306");
        }
        return user;
    }

    private static JsonObject userInfo(User user) {
        JsonObject out = new JsonObject();
        out.addProperty("token", user.token);
        out.addProperty("phone", user.phone);
        out.addProperty("vip", user.vip);
        return out;
    }

    private static JsonObject adSpace(int sid, String platform) {
        JsonObject space = new JsonObject();
        space.addProperty("sid", sid);
        space.addProperty("adId", "stub-" + platform + "-" + sid);
        space.addProperty("platform", platform);
        return space;
    }

    private static String str(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}

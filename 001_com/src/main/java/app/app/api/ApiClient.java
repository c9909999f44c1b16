/*
 * Sends signed, encrypted POST requests to one API host and hands the decrypted reply to a
 * caller-supplied callback. request builds the URL from the base address, a prefix chosen by
 * request type and the given path, stamps it with a server-adjusted time, encrypts the payload and
 * builds a flat key/value parameter array whose signature covers the same values. On the reply, a
 * success code leads to decrypting the data field, the clock-error code stores a new time offset
 * and sends the same request again, and any other code becomes an error carrying text looked up by
 * code. The time offset lives in shared preferences and is shared by getServerTime and
 * saveTimeOffset.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;

import app.shared.core.util.DeviceUtil;
import app.stealth.core.util.Analytics2;
import com.app.sdk.util.OriginUtil;
import com.app.sdk.util.PrefsUtil;
import com.app.sdk.util.StringUtil;
import com.app.sdk.util.channel.ChannelUtil;
import com.app.sdk.util.http.HttpClient;
import com.app.sdk.util.http.impl.HttpClientBuilder;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * http客户端
 *
 */
public class ApiClient {
    public static final String DICON_KEY = "dicon";
    public static final String ORIGIN_KEY = "origin";
    public static final String CHANNEL_KEY = "channel";
    public static final String APP_KEY = "app";
    public static final String SIGN_KEY = "sign";
    public static final String DATA_KEY = "data";
    public static final String TS_OFFSET_KEY = "tsOffset";
    public static final String API_PREFS_NAME = "api";
    public static final String LOG_TAG = "";
    public static final String HOST = "api.example";
    public static final String BACKUP_HOST = "";
    /**
     * The JVM system property api.base.url overrides the default https address built from HOST.
     */
    public static final String BASE_URL = System.getProperty("api.base.url", "https://" + HOST);
    public static final String COMMON_PATH = "/cp/common/v1/";
    public static final String VCODE_PATH = "/cp/vcode/v1/";
    public static final String PRODUCT_API_PREFIX = "/cp/product/v1/";
    public static final String ICON_LOG_PATH = "/cp/icon/log/";
    public static final String START_UP = "startUp";
    public static final String ICON_LOG_ACTION = "";
    public static final String AD_CONTENT = "ad_content";
    public static final String FEEDBACK = "feedback";
    public static final String UPDATE = "update";
    public static final String CONFIG = "config";
    public static final String AD_SPACE = "ad_space";
    public static final String SEND = "send";
    public static final String VERIFY = "verify";
    public static final String ORDER = "order";
    public static final String QUERY = "query";
    public static final String PAY_ACTION = "";
    public static final String LOGIN_PATH = "login";
    public static final String PUT_APP_INFOS = "putAppInfos";
    public static final String PRODUCTS_SEGMENT = "products";
    public static final String ICON_ACTION = "";
    public static final String DID_KEY = "";
    public static final String VERSION_KEY = "";
    public static final String PLATFORM_KEY = "";
    public static final String TIMESTAMP_KEY = "";
    public static final String APP_NAME = "";
    public static final String SIGN_SALT = "";
    public static final String SIGN_SEPARATOR = "";
    public static final String CODE_KEY = "";
    public static final String SUCCESS_CODE = "0";
    public static final String TIME_ERROR_CODE = "101";
    /**
     * One shared client with 10 second connect and read timeouts serves every request.
     */
    public static final HttpClient HTTP_CLIENT = new HttpClientBuilder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(10L, TimeUnit.SECONDS)
            .build();
    /**
     * Type codes choose the URL prefix in getPathForType; codes without their own prefix map to an
     * empty one.
     */
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_PRODUCT = 1;
    public static final int TYPE_ICON_LOG = 2;
    public static final int TYPE_VCODE = 3;
    public static final int TYPE_7 = 7;
    public static final int TYPE_PAY = 8;
    public static final int TYPE_APP_INFOS = 12;
    public static final int TYPE_LOGIN = 15;

    /**
     * onSuccess receives the decrypted data field, or an empty string when the reply had no data.
     * onError receives every failure, from transport to decryption.
     */
    public interface Callback{
        void onSuccess(String data);
        void onError(Exception e);
    }

    public static final class ApiException extends Exception{
        public ApiException(String message, Throwable e) {
            super(message, e);
        }

        public ApiException(String message) {
            super(message);
        }

        public ApiException(Throwable e) {
            super(e);
        }
    }

    /**
     * The timestamp is passed as the second argument of buildParams, so it fills slot 0xd and is
     * part of the signature. If encryption fails, encryptOrNull yields null, and
     * StringUtil.isEmpty in buildParams decides whether a data pair is still added.
     */
    public static void request(final Context context, int type, final String path, String param, final Callback callback){
        final String request = BASE_URL + getPathForType(type) + path;
        Logger.logInfo(LOG_TAG, "request api: %s data: %s", request, param);
        final long ts = getServerTime(context);
        String data = encryptOrNull(param);
        final String[] params = buildParams(context, String.valueOf(ts), data);
        Logger.logInfo(LOG_TAG, "request api: %s param: %s", request, Arrays.toString(params));
        HTTP_CLIENT.url(request).post().params(params).enqueue(new HttpClient.ResponseCallback() {
            @Override
            public void onResponse(HttpClient.HttpResponse response) {
                try {
                    // A body that is not valid JSON, or that has no code field, throws here and
                    // reaches the outer catch as an ApiException.
                    JSONObject result = response.parse(new JsonParser());
                    String code = result.getString("");
                    if(SUCCESS_CODE.equals(code)) {
                        // A missing data field defaults to an empty string, so success is reported
                        // with "" instead of attempting decryption.
                        String resultData = result.optString(DATA_KEY, "");
                        if(StringUtil.isEmpty(resultData)) {
                            Logger.logInfo(getLogTag(), "response api: %s result: %s", request, String.valueOf(result));
                            callback.onSuccess("");
                        } else {
                            try {
                                String finalResult = ApiClient.decrypt(resultData);
                                Logger.logInfo(getLogTag(), "response api: %s data: %s", request, finalResult);
                                callback.onSuccess(finalResult);
                            } catch (Exception e) {
                                callback.onError(new ApiException(path, e));
                            }
                        }
                    } else if(TIME_ERROR_CODE.equals(code)) {
                        // client clock is off: store the server time offset and retry
                        setTimeOffset(context, Long.parseLong(result.optString("")));
                        request(context, type, path, param, callback);
                    } else {
                        callback.onError(new ApiException(path + ": " + getErrorMessage(code)));
                    }
                } catch (Exception e) {
                    callback.onError(new ApiException(e));
                }
            }

            @Override
            public void onFailure(HttpClient.HttpResponse response, HttpClient.HttpException exception) {
                // Transport failures skip body parsing; only the client's exception is wrapped.
                callback.onError(new ApiException(exception));
            }
        });
    }

    /**
     * Concatenates the values in a fixed order with no separators and hashes the result. Any
     * change to the order or content changes the hash, and data is appended only when non-empty.
     */
    public static String buildSign(Context context, String did, String channel, String dicon, String path, String data) {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(did);
        sb.append(dicon);
        sb.append(channel);
        sb.append(AdManager.getAppVersionName(context));
        sb.append("");
        sb.append("android");
        sb.append(path);
        if(!StringUtil.isEmpty(data)) {
            sb.append(data);
        }
        return StringUtil.hash(sb.toString());
    }

    /**
     * Builds an alternating key/value array: even slots hold keys, odd slots hold values. Eight
     * fixed pairs fill slots 0 to 15. With data the array grows to 18 and slots 16 and 17 hold the
     * data key and payload. Without data it stays at 16.
     */
    public static String[] buildParams(Context context, String path, String data) {
        int dataLength = StringUtil.isEmpty(data) ? 0 : 2;
        final String[] params = new String[DATA_IDX + dataLength];

        String channel = ChannelUtil.getChannel(context);
        String did = DeviceUtil.getDeviceId(context);

        params[0x0] = "";
        params[0x1] = did;
        params[0x2] = ORIGIN_KEY;
        params[0x3] = OriginUtil.getOrigin(context);
        params[0x4] = CHANNEL_KEY;
        params[0x5] = channel;
        params[0x6] = APP_KEY;
        params[0x7] = "";
        params[0x8] = "";
        params[0x9] = AdManager.getAppVersionName(context);
        params[0xa] = "";
        params[0xb] = "android";
        params[0xc] = "";
        params[0xd] = path;
        params[0xe] = SIGN_KEY;
        // The signature is computed from the same did, channel, second argument and data placed in
        // the array, so those values and the signed ones always agree.
        params[0xf] = buildSign(context, did, channel, "", path, data);

        if(!StringUtil.isEmpty(data)) {
            params[DATA_IDX] = DATA_KEY;
            params[DATA_IDX + 1] = data;
        }

        return params;
    }

    /**
     * First slot after the eight fixed pairs, and also the base length of the array.
     */
    private static final int DATA_IDX = 16;

    public static String getLogTag() {
        StringBuilder sb = new StringBuilder();
        sb.append(LOG_TAG);
        return sb.toString();
    }

    /**
     * Any type not listed, like the grouped ones, gets an empty prefix, so the path is appended
     * straight after BASE_URL.
     */
    public static String getPathForType(int type) {
        switch (type) {
            case TYPE_PRODUCT:
                return PRODUCT_API_PREFIX;
            case TYPE_ICON_LOG:
                return ICON_LOG_PATH;
            case TYPE_COMMON:
                return COMMON_PATH;
            case TYPE_VCODE:
                return VCODE_PATH;
            case TYPE_7: // fall through
            case TYPE_PAY:
            case TYPE_APP_INFOS:
            case TYPE_LOGIN:
                return "";
        }
        return "";
    }

    public static String getErrorMessage(String code) {
        return getErrorText(code);
    }

    /**
     * Codes that break out of the switch return an empty message. Code 304 also records an
     * analytics event before doing so. Codes not listed return the code itself, and the other
     * listed codes return their own fixed text.
     */
    public static String getErrorText(String code) {
        switch (code) {
            case "100":
                return "";
            case "101":
                return "\u5ba2\u6237\u7aef\u65f6\u95f4\u5f02\u5e38";
            case "102":
                break;
            case "103":
                break;
            case "200":
                break;
            case "201":
                break;
            case "202":
                return "\u4e0a\u4f20\u6570\u636e\u5931\u8d25";
            case "300":
                return "\u9a8c\u8bc1\u7801\u53d1\u9001\u9891\u7387\u8fc7\u5feb";
            case "301":
                break;
            case "302":
                return "\u9a8c\u8bc1\u7801\u5df2\u8fc7\u671f";
            case "303":
                return "\u9a8c\u8bc1\u7801\u8d85\u51fa\u6b21\u6570";
            case "304":
                Analytics2.onEvent("");
                break;
            case "305":
                return "\u9a8c\u8bc1\u7801\u53d1\u9001\u5931\u8d25";
            case "306":
                return "\u8be5\u7528\u6237\u672a\u6ce8\u518c";
            case "307":
                return "\u63a8\u8350\u53f7\u7801\u65e0\u6548";
            case "400":
                return "\u652f\u4ed8\u4e0b\u5355\u5931\u8d25";
            case "401":
                break;
            case "402":
                return "\u6e20\u9053\u53f7\u53c2\u6570\u9519\u8bef";
            case "403":
                return "\u8d2d\u4e70\u5546\u54c1\u4e3a\u7a7a";
            case "404":
                break;
            default:
                return "" + code;
        }
        return "";
    }

    /**
     * With no stored offset the default 0 gives the device clock. For example, device time 1000
     * plus a stored offset of 250 gives 1250.
     */
    public static long getServerTime(Context context) {
        SharedPreferences prefs = PrefsUtil.getPreferences(context, API_PREFS_NAME);
        long tsOffset = prefs.getLong(TS_OFFSET_KEY, 0L);
        return System.currentTimeMillis() + tsOffset;
    }

    public static void setTimeOffset(Context context, long serverTS) {
        saveTimeOffset(context, serverTS);
    }

    /**
     * Offset is server time minus device time, for example 5000 − 4700 = 300, which getServerTime
     * later adds back. apply writes to disk in the background but updates the in-memory
     * preferences at once, so an immediate retry already sees the new offset.
     */
    public static void saveTimeOffset(Context context, long serverTS) {
        long offset = serverTS - System.currentTimeMillis();
        PrefsUtil.getPreferences(context, API_PREFS_NAME).edit().putLong(TS_OFFSET_KEY, offset).apply();
    }

    /**
     * Unlike encryptOrNull, failures are thrown, and request reports them through onError.
     */
    public static String decrypt(String data) throws Exception {
        return decryptStrict(data);
    }

    /**
     * Null input and any encryption exception both give null, so a request proceeds instead of
     * throwing.
     */
    public static String encryptOrNull(String data) {
        if(data == null) {
            return null;
        }
        try {
            return StringUtil.encrypt(data, "");
        } catch (Exception e) {
            return null;
        }
    }

    public static String decryptStrict(String cipher) throws Exception {
        return StringUtil.decrypt(cipher, "");
    }

    /**
     * Turns the raw response body into a JSONObject. Malformed text throws, and onResponse catches
     * this.
     */
    public static final class JsonParser implements HttpClient.BodyParser<JSONObject> {
        @Override
        public JSONObject parse(String text) throws Exception {
            return new JSONObject(text);
        }
    }
}

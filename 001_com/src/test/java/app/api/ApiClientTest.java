/*
 * Runs ApiClient against the TestSupport server under Robolectric, turning its asynchronous
 * callbacks into return values by polling a flag. The tests check a data round trip, that changing
 * one request entry changes the server's answer, and that a repeated verification code request
 * returns its error message.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.briberix.stealthassistant.TestSupport;
import com.app.sdk.util.http.HttpClient;

import app.util.ParamUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /** Runs one request and returns {data, error message}. */
    private String[] call(int type, String path, String param) throws Exception {
        // Arrays let the anonymous callback write results back to this method; done is set on both
        // paths, so waitFor ends either way.
        final String[] out = new String[2];
        final boolean[] done = new boolean[1];
        ApiClient.request(ctx, type, path, param, new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) {
                out[0] = data;
                done[0] = true;
            }

            @Override
            public void onError(Exception e) {
                out[1] = e.getMessage();
                done[0] = true;
            }
        });
        TestSupport.waitFor(() -> done[0]);
        return out;
    }

    @Test
    public void signedRequestRoundTripsItsData() throws Exception {
        server.setLatestVersion(null, "", "");   // the server then echoes the asked version
        String[] answer = call(ApiClient.TYPE_COMMON, ApiClient.UPDATE, ParamUtil.buildMap("versionName", "9.8.7"));
        assertNull(answer[1]);
        assertEquals("9.8.7", new JSONObject(answer[0]).getString("versionName"));
    }

    @Test
    public void tamperedSignIsRejected() throws Exception {
        // Builds the parameter array from the current server time and an encrypted body, so the
        // test can change it before posting.
        String[] params = ApiClient.buildParams(ctx, String.valueOf(ApiClient.getServerTime(ctx)),
                ApiClient.encryptOrNull("{\"content\":\"x\"}"));
        assertEquals("0", post(params));
        // Changes only the first character of the entry at index 15, to b if it was a and to a
        // otherwise, so the entry always differs, and then expects 100 instead of 0.
        params[15] = (params[15].startsWith("a") ? "b" : "a") + params[15].substring(1);
        assertEquals("100", post(params));
    }

    private String post(String[] params) throws Exception {
        final String[] body = new String[1];
        ApiClient.HTTP_CLIENT.url(ApiClient.BASE_URL + ApiClient.COMMON_PATH + ApiClient.FEEDBACK).post()
                .params(params).enqueue(new HttpClient.ResponseCallback() {
                    @Override
                    public void onResponse(HttpClient.HttpResponse r) {
                        body[0] = r.body();
                    }

                    @Override
                    public void onFailure(HttpClient.HttpResponse r, HttpClient.HttpException e) {
                        // A failure yields a body whose value is failure, so the assertion fails
                        // instead of waitFor never ending.
                        body[0] = "{\"\": \"failure\"}";
                    }
                });
        TestSupport.waitFor(() -> body[0] != null);
        return new JSONObject(body[0]).optString("");
    }

    @Test
    public void errorCodeGivesItsMessage() throws Exception {
        // A new number for each run: a nanoTime ending in 12345678 gives 13912345678, so earlier
        // runs are unlikely to have used it.
        String phone = "139" + (System.nanoTime() % 100_000_000L);
        String param = ParamUtil.buildMap("phone", phone);
        assertNull(call(ApiClient.TYPE_VCODE, ApiClient.SEND, param)[1]);
        // Sending to the same number again right away has to fail, and the error message is the
        // path followed by the server's message.
        String[] again = call(ApiClient.TYPE_VCODE, ApiClient.SEND, param);
        assertNull(again[0]);
        assertEquals(ApiClient.SEND + ": 验证码发送频率过快", again[1]);
    }
}

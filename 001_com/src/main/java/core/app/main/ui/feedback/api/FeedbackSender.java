/*
 * Posts the feedback text as the content parameter of the feedback call; the answer goes to the
 * given callback.
 */
package core.app.main.ui.feedback.api;

import android.content.Context;

import app.api.ApiClient;
import app.util.ParamUtil;

/**
 * Sends user feedback to the API server.
 */
public final class FeedbackSender {
    private FeedbackSender() {
    }

    public static void send(Context ctx, String text, ApiClient.Callback cb) {
        ApiClient.request(ctx, ApiClient.TYPE_COMMON, ApiClient.FEEDBACK, ParamUtil.buildMap("content", text), cb);
    }
}

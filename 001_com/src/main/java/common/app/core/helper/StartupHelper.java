package common.app.core.helper;

import android.content.Context;

import app.api.ApiClient;
import app.api.Logger;
import app.stealth.core.util.Analytics;
import app.stealth.core.util.ToastUtils;
import app.stealth.core.util.UpdateManager;
import lib.assistant.core.util.AppFiles;

/**
 * The app's own start-up: hands the application context to the helpers that keep it, and
 * reports the start to the server.
 */
public final class StartupHelper {

    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        ToastUtils.init(appContext);
        Analytics.init(appContext);
        AppFiles.init(appContext);
        UpdateManager.init(appContext);
        ApiClient.request(appContext, ApiClient.TYPE_COMMON, ApiClient.START_UP, null, new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) {
                Logger.logVerbose("StartupHelper", "startUp: " + data);
            }

            @Override
            public void onError(Exception e) {
                Logger.logError("StartupHelper", "startUp: " + e.getMessage());
            }
        });
    }
}

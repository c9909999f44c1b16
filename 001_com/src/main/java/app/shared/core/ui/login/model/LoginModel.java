/*
 * Wraps the three sign-in requests and relays their answers to a LoginCallback. Each callback is
 * held through a SoftReference and looked up only when an answer arrives, so an answer for a
 * screen that has already been collected is dropped. sendVerifyCode reports only failures, and
 * login turns a good answer into an Account. loadUserInfo also records the signed-in and VIP state
 * in Analytics before it tells the screen.
 */
package app.shared.core.ui.login.model;

import android.content.Context;

import app.api.ApiClient;
import app.shared.core.ui.login.bean.Account;
import app.shared.core.ui.login.view.LoginCallback;
import app.stealth.core.util.Analytics;
import app.util.ParamUtil;

import java.lang.ref.SoftReference;

/**
 * Sign-in by SMS code against the server. Answers reach the screen only while its soft
 * reference still holds it.
 */
public class LoginModel {

    public void sendVerifyCode(final SoftReference<LoginCallback> callback, Context context, String phone) {
        ApiClient.request(context, ApiClient.TYPE_VCODE, ApiClient.SEND, ParamUtil.buildMap("phone", phone), new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onError(Exception e) {
                LoginCallback view = callback.get();
                if (view != null) {
                    view.onLoginError(e);
                }
            }
        });
    }

    public void login(final SoftReference<LoginCallback> callback, Context context, String phone, String code, String imei) {
        String params = ParamUtil.buildMap("phone", phone, "code", code, "imei", imei);
        ApiClient.request(context, ApiClient.TYPE_VCODE, ApiClient.VERIFY, params, new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) {
                LoginCallback view = callback.get();
                Account account = Account.fromJson(data);
                if (view == null) {
                    return;
                }
                // An answer that is not a JSON object is reported as an error carrying the raw
                // text, not as a success.
                if (account == null) {
                    view.onLoginError(new ApiClient.ApiException("bad account: " + data));
                } else {
                    view.onLoginSuccess(account);
                }
            }

            @Override
            public void onError(Exception e) {
                LoginCallback view = callback.get();
                if (view != null) {
                    view.onLoginError(e);
                }
            }
        });
    }

    /**
     * Loads the user behind the saved token: the user is then logged in, and VIP only as the
     * server says.
     */
    public void loadUserInfo(Context context, final SoftReference<LoginCallback> callback) {
        // Uses the token stored by an earlier sign-in; this method does not check that one exists.
        String params = ParamUtil.buildMap("accessToken", Analytics.getAccessToken());
        ApiClient.request(context, ApiClient.TYPE_COMMON, ApiClient.LOGIN_PATH, params, new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) {
                Account account = Account.fromJson(data);
                // Analytics is updated even when no screen is listening, so the signed-in state is
                // recorded regardless.
                if (account != null) {
                    Analytics.setLoggedIn(true);
                    Analytics.setVip(account.isVip());
                }
                LoginCallback view = callback.get();
                if (view != null) {
                    // False here means the answer did not parse; a failed request goes to
                    // onRequestError instead.
                    view.onLoginFinished(account != null);
                }
            }

            @Override
            public void onError(Exception e) {
                LoginCallback view = callback.get();
                if (view != null) {
                    view.onRequestError(e);
                }
            }
        });
    }
}

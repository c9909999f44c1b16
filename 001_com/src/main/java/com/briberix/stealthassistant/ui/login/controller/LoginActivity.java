/*
 * Runs a login screen with two routes: a phone number plus SMS verification code, or WeChat/QQ
 * authorization. The phone route sends the code through LoginModel and starts a countdown on the
 * send button, then passes the number, the code and a device identifier to LoginModel.login.
 * LoginModel is given a SoftReference to this activity, the LoginCallback, and its results come
 * back through onLoginSuccess, onLoginError, onLoginFinished and onRequestError. The social route
 * shows a loading dialog and calls UmengHelper.authorize; onAuthComplete then posts the platform
 * token to ApiClient. Both routes call startAccountLogin once a token arrives, and showLoading and
 * dismissLoading share a pending counter that decides when the dialog may appear.
 */
package com.briberix.stealthassistant.ui.login.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.base.BaseUtilsActivity;
import com.briberix.stealthassistant.ui.pay.controller.PayUI;

import app.share.UmengHelper;
import app.share.AuthManager;
import app.share.SharePlatform;
import app.model.AccessToken;
import app.stealth.core.util.Analytics;
import app.stealth.core.util.Analytics2;
import app.util.ParamUtil;
import app.shared.core.tools.VerifyCodeTimer;
import app.shared.core.ui.dialog.BaseDialog;
import app.shared.core.ui.dialog.MessageDialog;
import app.shared.core.ui.login.bean.Account;
import app.shared.core.ui.login.model.LoginModel;
import app.shared.core.ui.login.view.LoginCallback;
import app.api.ApiClient;
import app.shared.core.util.DeviceUtil;
import app.api.Logger;

import java.lang.ref.SoftReference;

public class LoginActivity extends BaseUtilsActivity
        implements LoginCallback, View.OnClickListener, AuthManager.AuthCallback {

    /**
     * Log tag for the ApiClient login callbacks in onAuthComplete.
     */
    public static final String TAG = LoginActivity.class.getSimpleName();

    public EditText usernameEt;
    public EditText verifyCodeEt;
    public TextView loginBtn;
    /**
     * Read from the launching intent in onCreate; onLoginFinished checks it only after a failed
     * login, to decide whether to open PayUI.
     */
    public boolean goPayUi;
    /**
     * Built lazily by the showLoading runnable, reused for later calls, and set to null in
     * onDestroy.
     */
    public BaseDialog loadingDialog;
    /**
     * Count of showLoading calls not yet matched by dismissLoading; the dialog is shown only while
     * it is above zero and is closed when it falls back to zero.
     */
    public int pendingLoadingCount;

    private void initTitle()
    {
        setToolbarTitle(getString(R.string.user_login));
    }

    private void startAccountLogin()
    {
        // The soft reference lets LoginModel reach this activity without keeping it from being
        // collected under memory pressure.
        SoftReference reference = new SoftReference<>(this);
        new LoginModel().loadUserInfo(getApplicationContext(), reference);
    }

    private void requestVerifyCode(TextView sendCodeTV)
    {
        String num = usernameEt.getText().toString().trim();
        // An empty number shows a toast, and neither the request nor the countdown starts.
        if (TextUtils.isEmpty(num))
        {
            showToast(getString(R.string.user_please_input_mobile));
            return;
        } else
        {
            SoftReference reference = new SoftReference<>(this);
            (new LoginModel()).sendVerifyCode(reference, getApplicationContext(), num);
            (new VerifyCodeTimer(60000L, 1000L, sendCodeTV, getString(R.string.user_login_btn_get_check_number))).start();
            return;
        }
    }

    public void dismissLoading()
    {
        // The counter never drops below zero, so an extra dismiss leaves it at zero.
        if (pendingLoadingCount > 0)
        {
            pendingLoadingCount--;
        }
        // The dialog closes only when the last pending load ends; while the activity is finishing
        // this is skipped, and onDestroy closes it instead.
        if (pendingLoadingCount == 0 && loadingDialog != null && loadingDialog.isShowing() && !isFinishing())
        {
            loadingDialog.dismiss();
        }
    }

    public void initViews()
    {
        usernameEt = findCachedView(R.id.et_login_username);
        usernameEt.requestFocus();
        verifyCodeEt = findCachedView(R.id.et_verify_code);
        loginBtn = findCachedView(R.id.btn_login);
        loginBtn.setOnClickListener(this);
        findCachedView(R.id.send_code_tv).setOnClickListener(this);
        findCachedView(R.id.iv_login_wechat).setOnClickListener(this);
        findCachedView(R.id.iv_login_qq).setOnClickListener(this);
        usernameEt.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s)
            {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Typing the 11th character moves focus to the code field without any check on the
                // text.
                if (s.length() == 11)
                {
                    usernameEt.clearFocus();
                    verifyCodeEt.requestFocus();
                }
            }

        });
        verifyCodeEt.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s)
            {
                // A 6-character code hides the keyboard once the edit has been applied.
                if (s.length() == 6)
                {
                    hideKeyboard();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The login button is enabled only at exactly 6 characters, so deleting one
                // character disables it again.
                if (s.length() == 6)
                {
                    loginBtn.setEnabled(true);
                    return;
                } else
                {
                    loginBtn.setEnabled(false);
                    return;
                }
            }

        });

    }

    public boolean isLoadingShowing()
    {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void doLogin()
    {
        Context ctx = getApplicationContext();
        String username = usernameEt.getText().toString().trim();
        String verifyCode = verifyCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(username))
        {
            showToast(getString(R.string.user_please_input_mobile));
            return;
        }
        if (TextUtils.isEmpty(verifyCode))
        {
            showToast(getString(R.string.user_please_input_verification_code));
            return;
        } else
        {
            SoftReference activity = new SoftReference<>(this);
            LoginModel request = new LoginModel();
            // Builds the device identifier sent with the login. With both slots it is "A,B"; with
            // only one it is that value; with neither it falls back to getDeviceId.
            String imeiSlot0 = DeviceUtil.getImei(ctx, 0);
            String imeiSlot1 = DeviceUtil.getImei(ctx, 1);
            String slotImeis = "";
            if (TextUtils.isEmpty(imeiSlot0))
            {
                if (!TextUtils.isEmpty(imeiSlot1))
                {
                    slotImeis = imeiSlot1;
                }
            } else
            {
                if (!TextUtils.isEmpty(imeiSlot1))
                {
                    // imeiSlot1 is reused here as a temporary for the joined value, which is then
                    // copied into slotImeis.
                    imeiSlot1 = (new StringBuilder()).append(imeiSlot0).append(",").append(imeiSlot1).toString();
                } else
                {
                    imeiSlot1 = imeiSlot0;
                }
                slotImeis = imeiSlot1;
            }
            String imei;
            if (TextUtils.isEmpty(slotImeis))
            {
                imei = DeviceUtil.getDeviceId(ctx);
            } else
            {
                imei = slotImeis;
            }
            request.login(activity, ctx, username, verifyCode, imei);
            // The event is logged as soon as the request is sent, whatever the login result.
            Analytics2.onEvent(ctx, "event_id_login");
            return;
        }
    }

    public void showLoading(@NonNull final String message)
    {
        // The counter goes up at once, but the dialog appears only after 300 ms. A load that is
        // dismissed within that time brings the count back to zero, and the runnable then shows
        // nothing.
        pendingLoadingCount++;
        postDelayed(new Runnable() {

            public void run()
            {
                if (pendingLoadingCount <= 0 || isFinishing())
                {
                    return;
                }
                if (loadingDialog == null)
                {
                    // The dialog cannot be cancelled, so it stays until dismissLoading or
                    // onDestroy closes it.
                    loadingDialog = (new MessageDialog.Builder(self)).setMessage(message).setCancelable(false).build();
                }
                if (!loadingDialog.isShowing())
                {
                    loadingDialog.show();
                }
            }

        }, 300L);
    }

    @Override
    public void onAuthCancel(SharePlatform platform)
    {
        // Balances the showLoading call made in onClick before authorization began.
        dismissLoading();
        showToast(getString(R.string.cancel_login));
    }

    @Override
    public void onAuthComplete(SharePlatform platform, AuthManager.UserInfo userInfo)
    {
        // A platform other than QQ or WeChat is sent with an empty source.
        String platformName = "";
        if (platform == SharePlatform.QQ)
        {
            platformName = "qq";
        } else
        if (platform == SharePlatform.WECHAT)
        {
            platformName = "wechat";
        }
        String accessToken = userInfo.getAccessToken();
        String openId = userInfo.getUid();
        ApiClient.request(getApplicationContext(), ApiClient.TYPE_LOGIN, ApiClient.LOGIN_PATH, ParamUtil.buildMap(
            "accessToken", accessToken, "openId", openId, "source", platformName
        ), new ApiClient.Callback() {

            @Override
            public void onError(Exception exception)
            {
                // Both ApiClient outcomes balance the onClick showLoading; onAuthComplete itself
                // does not dismiss it.
                dismissLoading();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("login error: ");
                stringBuilder.append(exception.getMessage());
                Logger.logError(TAG, stringBuilder.toString());
                showToast(getString(R.string.login_failed));
            }

            @Override
            public void onSuccess(String data)
            {
                dismissLoading();
                Logger.logInfo(TAG, "login success: ", data);
                AccessToken accessToken = AccessToken.fromJson(data);
                // A response that does not parse as a token ends here with no toast, and the
                // screen stays open.
                if (accessToken == null)
                {
                    return;
                } else
                {
                    showToast(getString(R.string.login_successful));
                    // The platform token is stored before startAccountLogin, the same order
                    // onLoginSuccess uses for the phone route.
                    Analytics.setToken(accessToken.getAccessToken());
                    startAccountLogin();
                    return;
                }
            }

        });
    }

    @Override
    public void onAuthError(SharePlatform platform, Throwable throwable)
    {
        dismissLoading();
        // The error message is appended directly after the failure text, with no separator.
        showToast((new StringBuilder()).append(getString(R.string.login_failed)).append(throwable.getMessage()).toString());
    }

    @Override
    public void onLoginError(Exception exception)
    {
        // Only the exception message is shown; the loading counter is not touched.
        showToast(exception.getMessage());
    }

    /**
     * On success the result is RESULT_OK. On failure PayUI opens only when goPayUi is set.
     * The screen always finishes.
     */
    @Override
    public void onLoginFinished(boolean success)
    {
        if (success)
        {
            setResult(RESULT_OK);
        } else
        if (goPayUi)
        {
            startActivity(new Intent(this, PayUI.class));
        }
        finish();
    }

    @Override
    public void onLoginSuccess(Account account)
    {
        String accessToken = account.getToken();
        // An empty token stops here, so no user info is loaded.
        if (TextUtils.isEmpty(accessToken))
        {
            showToast("token null");
            return;
        } else
        {
            showToast(getString(R.string.user_login_successful));
            Analytics.setToken(accessToken);
            // The keyboard is hidden before the user-info request starts.
            hideKeyboard();
            startAccountLogin();
            return;
        }
    }

    @Override
    public void onRequestError(Exception exception)
    {
        // Closes without calling setResult, so the caller receives the default result.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to UmengHelper as well, so the WeChat or QQ authorization started in
        // onClick can complete.
        UmengHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view)
    {
        Context ctx;
        switch (view.getId())
        {
        // Views other than the four registered in initViews are ignored.
        default:
            break;

        case R.id.send_code_tv:
            requestVerifyCode(((TextView)view));
            break;

        case R.id.btn_login:
            doLogin();
            break;

        case R.id.iv_login_wechat:
            // Shown before authorization; the matching dismiss comes from onAuthCancel,
            // onAuthError or the ApiClient callback in onAuthComplete.
            showLoading(getString(R.string.login_loading));
            SharePlatform platform = SharePlatform.WECHAT;
            UmengHelper.authorize(this, platform, this);
            ctx = getApplicationContext();
            Analytics2.onEvent(ctx, "event_id_login_wechat");
            break;

        case R.id.iv_login_qq:
            showLoading(getString(R.string.login_loading));
            platform = SharePlatform.QQ;
            UmengHelper.authorize(this, platform, this);
            ctx = getApplicationContext();
            Analytics2.onEvent(ctx, "event_id_login_qq");
            break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_login);
        goPayUi = getIntent().getBooleanExtra(GO_PAY_UI_TAG, false);
        initTitle();
        initViews();
    }

    @Override
    public void onDestroy()
    {
        // Dismisses only if the dialog is showing (dismissLoading would skip it while finishing),
        // then drops it so a later showLoading runnable builds a new one.
        if (isLoadingShowing())
        {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        super.onDestroy();
    }

    @Override
    public void finish()
    {
        super.finish();
        // Runs after super.finish, so the keyboard is also hidden when finish is called from the
        // login callbacks.
        hideKeyboard();
    }

}

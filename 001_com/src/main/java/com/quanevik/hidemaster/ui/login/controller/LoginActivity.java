/*
 * Signs a user in with a phone number and a verification code. sendCode requests the code and
 * starts a one-minute countdown on the tapped view, then attemptLogin sends phone, code and a
 * device identifier to LoginModel. Results return through the LoginCallback methods: a token is
 * stored and followed by a user-info load, and onLoginFinished closes the screen, setting
 * RESULT_OK, or opening PayUI on failure when goToPay is set.
 */
package com.quanevik.hidemaster.ui.login.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.shared.core.util.DeviceUtil;
import app.shared.core.ui.login.bean.Account;
import app.shared.core.ui.login.view.LoginCallback;
import app.shared.core.ui.login.model.LoginModel;
import app.stealth.core.util.Analytics2;
import app.shared.core.tools.VerifyCodeTimer;
import app.stealth.core.util.Analytics;

import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.base.BaseUtilsActivity;
import com.briberix.stealthassistant.ui.pay.controller.PayUI;

import java.lang.ref.SoftReference;

public class LoginActivity extends BaseUtilsActivity implements LoginCallback, View.OnClickListener {

    public EditText phoneInput;
    public EditText codeInput;
    public TextView loginButton;
    public boolean goToPay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Set only from the launch intent; onLoginFinished reads it to decide whether an
        // unsuccessful finish opens the payment screen.
        goToPay = getIntent().getBooleanExtra(GO_PAY_UI_TAG, false);
        setupTitle();
        setupViews();
    }

    private void setupTitle() {
        setToolbarTitle(getString(R.string.user_login));
    }

    public void setupViews() {
        phoneInput = findCachedView(R.id.et_login_username);
        phoneInput.requestFocus();
        codeInput = findCachedView(R.id.et_verify_code);
        loginButton = findCachedView(R.id.btn_login);
        loginButton.setOnClickListener(this);
        findCachedView(R.id.send_code_tv).setOnClickListener(this);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Equality, not >=, so focus jumps only when the text becomes exactly 11
                // characters, e.g. on typing the eleventh digit; pasting a longer string does not
                // move it.
                if (s.length() == 11) {
                    getPhoneInput().clearFocus();
                    codeInput.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button turns on at four or more characters and off again if the code is
                // shortened below four; its state before any typing comes from the layout.
                loginButton.setEnabled(s.length() >= 4);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 获取验证码
     */
    private void sendCode(TextView codeButton) {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.user_please_input_mobile));
            return;
        }
        // The model gets the activity only through a SoftReference, so it does not keep the screen
        // strongly reachable.
        SoftReference<LoginCallback> callbackSoftReference = new SoftReference<>(this);
        LoginModel codeClient = new LoginModel();
        // The countdown that follows starts right after the request is issued, whatever its
        // outcome: 60,000 ms in total with 1,000 ms ticks on the tapped view.
        codeClient.sendVerifyCode(callbackSoftReference, getApplicationContext(), phone);
        //倒计时一分钟
        new VerifyCodeTimer(60 * 1000, 1000, codeButton, getString(R.string.user_login_btn_get_check_number)).start();
    }

    public void attemptLogin() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.user_please_input_mobile));
            return;
        }
        //验证码校验
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.user_please_input_verification_code));
            return;
        }
        SoftReference<LoginCallback> loginCallbackSoftReference = new SoftReference<>(this);
        LoginModel loginClient = new LoginModel();
        // Both SIM slots are read and merged: both present gives "a,b", only one gives that one,
        // none gives an empty string, which then falls back to getDeviceId. For example slot 0
        // empty and slot 1 "x" yields "x".
        String imeiSlot0 = DeviceUtil.getImei(getApplicationContext(), 0);
        String imeiSlot1 = DeviceUtil.getImei(getApplicationContext(), 1);
        String imei = imeiSlot0;
        if (TextUtils.isEmpty(imeiSlot0)) {
            if (!TextUtils.isEmpty(imeiSlot1)) {
                imei = imeiSlot1;
            } else {
                imei = "";
            }
        } else {
            if (!TextUtils.isEmpty(imeiSlot1)) {
                imei = imeiSlot0 + "," + imeiSlot1;
            }
        }

        if (TextUtils.isEmpty(imei)) {
            //本地设备信息为空时使用默认值
            imei = DeviceUtil.getDeviceId(getApplicationContext());
        }
        // The analytics event after this call is logged once per attempt, before any result
        // arrives, not only on success.
        loginClient.login(loginCallbackSoftReference, getApplicationContext(), phone, code, imei);
        //登录统计
        Analytics2.onEvent(getApplicationContext(), "event_id_login");
    }

    private EditText getPhoneInput() {
        return phoneInput;
    }

    @Override
    public void onLoginSuccess(Account account) {
        //登录成功
        String token = account.getToken();
        // A response without a token stops here with a toast; the screen stays open and no user
        // info is requested.
        if (TextUtils.isEmpty(token)) {
            showToast("AccessToken null");
            return;
        }
        showToast(getString(R.string.user_login_successful));
        //从该accessToke中拿出token并进行保存
        Analytics.setToken(token);
        hideKeyboard();
        SoftReference<LoginCallback> callbackSoftReference = new SoftReference<>(this);
        LoginModel userInfoClient = new LoginModel();
        // Starts only after the token has been passed to Analytics.setToken.
        userInfoClient.loadUserInfo(getApplicationContext(), callbackSoftReference);
    }

    @Override
    public void onLoginFinished(boolean success) {

        // Either way the screen closes; RESULT_OK tells the caller the login succeeded, while a
        // failure with goToPay set opens PayUI first.
        if (success) {
            setResult(RESULT_OK);
        } else if (goToPay) {
            Intent payUIIntent = new Intent(LoginActivity.this, PayUI.class);
            startActivity(payUIIntent);
        }
        this.finish();
    }

    /**
     * A request failure closes the screen with no message, unlike onLoginError, which keeps it
     * open and shows the exception text.
     */
    @Override
    public void onRequestError(Exception e) {
        this.finish();
    }

    @Override
    public void onLoginError(Exception e) {
        showToast(e.getMessage());
    }

    @Override
    public void finish() {
        super.finish();
        hideKeyboard();
    }

    @Override
    public void onClick(View v) {
        int buttonId = v.getId();
        // Both views share this listener, so the view id picks the action; the code view is passed
        // on so its label can show the countdown.
        switch (buttonId) {
            case R.id.send_code_tv:
                //获取验证码
                sendCode((TextView) v);
                break;
            case R.id.btn_login:
                //登录
                attemptLogin();
                break;
            default:
                break;
        }
    }

}

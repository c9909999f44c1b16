package com.quanevik.hidemaster.ui.login.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.internal.core.common.AccountStore;
import app.internal.core.module.login.model.AccessToken;
import app.internal.core.module.login.callback.LoginCallback;
import app.internal.core.module.login.client.LoginClient;
import app.internal.core.util.Analytics;
import app.internal.core.util.SendCodeTimer;
import app.internal.core.util.TokenStore;

import com.briberix.stealthassistant.R;
import com.quanevik.hidemaster.base.BaseUtilsActivity;
import com.quanevik.hidemaster.ui.pay.controller.PayUI;

import java.lang.ref.SoftReference;

/**
 * Login by phone number and verification code. It is its own LoginCallback for the code, login and
 * token steps.
 */
public class LoginActivity extends BaseUtilsActivity implements LoginCallback, View.OnClickListener {

    public EditText phoneInput;
    public EditText codeInput;
    public TextView loginButton;
    public boolean goToPay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // When true, a login that ends without success opens the pay screen instead of just
        // closing.
        goToPay = getIntent().getBooleanExtra("go_pay_ui_tag", false);
        setupTitle();
        setupViews();
    }

    private void setupTitle() {
        setHeaderTitle(getString(R.string.tt_video_continue_play));
    }

    public void setupViews() {
        phoneInput = (EditText) findView(com.android.calculator2.R.id.digit_1);
        phoneInput.requestFocus();
        codeInput = (EditText) findView(com.android.calculator2.R.id.digit_5);
        loginButton = (TextView) findView(com.lody.virtual.R.id.btn_25);
        loginButton.setOnClickListener(this);
        findView(R.id.payment_method_rv).setOnClickListener(this);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // After exactly 11 characters, focus jumps to the code field. It does not jump
                // when text is pasted past 11 or deleted back below it.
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
                // The login button is enabled only while the code has at least 4 characters.
                // attemptLogin still rejects an empty code on its own.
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
            showMessage(getString(R.string.tt_video_without_wifi_tips));
            return;
        }
        // The client gets a SoftReference to this activity rather than a strong one, so a pending
        // request does not hold it directly.
        SoftReference<LoginCallback> callbackSoftReference = new SoftReference<>(this);
        LoginClient codeClient = new LoginClient();
        codeClient.requestCode(callbackSoftReference, getApplicationContext(), phone);
        //倒计时一分钟
        new SendCodeTimer(60 * 1000, 1000, codeButton, getString(R.string.tt_video_dial_phone)).start();
    }

    public void attemptLogin() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showMessage(getString(R.string.tt_video_without_wifi_tips));
            return;
        }
        //验证码校验
        if (TextUtils.isEmpty(code)) {
            showMessage(getString(R.string.tt_web_title_default));
            return;
        }
        SoftReference<LoginCallback> loginCallbackSoftReference = new SoftReference<>(this);
        LoginClient loginClient = new LoginClient();
        // Builds the device value from stored slots 0 and 1. Both present gives "a,b", only one
        // gives that one, and neither gives "".
        String locationImei = AccountStore.getStoredValue(getApplicationContext(), 0);
        String locationImsi = AccountStore.getStoredValue(getApplicationContext(), 1);
        String imei = locationImei;
        if (TextUtils.isEmpty(locationImei)) {
            if (!TextUtils.isEmpty(locationImsi)) {
                imei = locationImsi;
            } else {
                imei = "";
            }
        } else {
            if (!TextUtils.isEmpty(locationImsi)) {
                imei = locationImei + "," + locationImsi;
            }
        }

        // The default value is used only when both stored slots are empty.
        if (TextUtils.isEmpty(imei)) {
            //本地设备信息为空时使用默认值
            imei = AccountStore.getDefaultValue(getApplicationContext());
        }
        loginClient.login(loginCallbackSoftReference, getApplicationContext(), phone, code, imei);
        //登录统计
        Analytics.logEvent(getApplicationContext(), "event_id_login");
    }

    private EditText getPhoneInput() {
        return phoneInput;
    }

    /**
     * A token that is empty is rejected with a message, and nothing is saved or requested.
     */
    @Override
    public void onTokenReceived(AccessToken accessToken) {
        //登录成功
        String token = accessToken.getToken();
        if (TextUtils.isEmpty(token)) {
            showMessage("AccessToken null");
            return;
        }
        showMessage(getString(R.string.tt_video_retry_des_txt));
        //从该accessToke中拿出token并进行保存
        TokenStore.save(token);
        hideSoftInput();
        SoftReference<LoginCallback> callbackSoftReference = new SoftReference<>(this);
        LoginClient userInfoClient = new LoginClient();
        userInfoClient.requestToken(getApplicationContext(), callbackSoftReference);
    }

    @Override
    public void onLoginFinished(boolean success) {

        // Success returns RESULT_OK to the caller. Failure opens PayUI only when goToPay was set.
        // Either way the screen closes.
        if (success) {
            setResult(RESULT_OK);
        } else if (goToPay) {
            Intent payUIIntent = new Intent(LoginActivity.this, PayUI.class);
            startActivity(payUIIntent);
        }
        this.finish();
    }

    @Override
    public void onLoginError(Exception e) {
        // Login errors close the screen with no result set.
        this.finish();
    }

    @Override
    public void onCodeError(Exception e) {
        // Code errors only show the message, so the user stays here and can request again.
        showMessage(e.getMessage());
    }

    @Override
    public void finish() {
        // Every close path, including the login callbacks, hides the soft keyboard.
        super.finish();
        hideSoftInput();
    }

    @Override
    public void onClick(View v) {
        int buttonId = v.getId();
        switch (buttonId) {
            case R.id.payment_method_rv:
                //获取验证码
                sendCode((TextView) v);
                break;
            case com.lody.virtual.R.id.btn_25:
                //登录
                attemptLogin();
                break;
            default:
                break;
        }
    }

}

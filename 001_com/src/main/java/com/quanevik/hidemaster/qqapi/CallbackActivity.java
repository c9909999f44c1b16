/*
 * Activity that receives the result of a QQ open-payment request and forwards it through EventBus.
 * Both onCreate and onNewIntent pass the current intent to the IOpenApi, which reports to
 * onOpenResponse. That method finishes the activity and posts a MessageEvent tagged
 * PayUI.QQ_PAY_RESULT with the response retCode, so the paying screen learns the outcome. The view
 * is a calculator pad layout, adapted by ScreenUtil when needed and shown under transparent system
 * bars.
 */
package com.quanevik.hidemaster.qqapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;

import com.briberix.stealthassistant.ui.pay.controller.PayUI;
import com.google.android.material.R;

import common.app.core.event.MessageEvent;
import app.api.Logger;
import common.app.core.util.screen.ScreenUtil;
import org.greenrobot.eventbus.EventBus;

public class CallbackActivity extends Activity implements IOpenApiListener {

    public static final String TAG = CallbackActivity.class.getSimpleName();

    public IOpenApi payApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, com.android.calculator2.R.layout.pad_operator_two_col, null);
        setContentView(view);

        payApi = OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID");
        payApi.handleIntent(getIntent(), this);

        if (ScreenUtil.needAdapt(this)) {
            ScreenUtil.adapt(view);
        }
        applyTransparentStatusBar();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when a reused instance
        // receives a second payment result.
        setIntent(intent);
        payApi.handleIntent(intent, this);
    }

    private void applyTransparentStatusBar() {
        // These window calls need API 21, so older devices keep the default bars. The layout flags
        // let content draw under the status and navigation bars, and the navigation bar takes the
        // cardview_shadow_end_color resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(getResources().getColor(R.color.cardview_shadow_end_color));
        }
    }

    @Override
    public void onOpenResponse(BaseResponse baseResponse) {
        finish();
        Logger.logError(TAG,
                "onPayFinish, errCode = " + baseResponse.retCode);
        EventBus.getDefault().post(new MessageEvent(PayUI.QQ_PAY_RESULT, baseResponse.retCode));
    }
}

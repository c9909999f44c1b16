/*
 * Receives the result WeChat sends back after a payment, forwards its type and error code as a
 * MessageEvent on the default EventBus, and closes. Incoming intents, the first in onCreate and
 * any later one in onNewIntent, go to wxApi.handleIntent, which calls back onReq or onResp on this
 * class; only onResp acts.
 */
package com.quanevik.hidemaster.wxapi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.api.Logger;
import common.app.core.util.screen.ScreenUtil;
import common.app.core.event.MessageEvent;
import org.greenrobot.eventbus.EventBus;

import com.google.android.material.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * Receives WeChat pay results and reposts them as a MessageEvent, then closes.
 */
public class WXPayEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    public static final String TAG = WXPayEntryActivity.class.getSimpleName();

    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = View.inflate(this, com.android.calculator2.R.layout.pad_operator_two_col, null);
        setContentView(rootView);
        // 创建API实例
        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
        // 处理接收到的消息
        wxApi.handleIntent(getIntent(), this);
        if (ScreenUtil.needAdapt(this)) {
            ScreenUtil.adapt(rootView);
        }
        setupStatusBar();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent being handled.
        this.setIntent(intent);
        // 处理接收到的消息
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // finish only schedules closing, so the log and the event post still run; subscribers
        // receive the response type and errCode.
        finish();
        Logger.logError(TAG, "onPayFinish, errCode = " + resp.errCode);
        EventBus.getDefault().post(new MessageEvent(resp.getType(), resp.errCode));
    }


    /**
     * 设置状态栏
     */
    private void setupStatusBar() {
        // setStatusBarColor and setNavigationBarColor exist from API 21, hence the version check;
        // older devices keep their default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Transparent status and navigation bars
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // The translucent flags are cleared and these layout flags let content draw behind the
            // status and navigation bars; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the bar
            // colors set next to take effect.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(getResources().getColor(R.color.cardview_shadow_end_color));
        }
    }

}

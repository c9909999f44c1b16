package com.quanevik.hidemaster.qqapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import c.k.b.a.a.a_2;
import c.k.b.a.a.b_2;

import com.google.android.material.R;

import common.app.core.event.MessageEvent;
import common.app.core.helper.LogUtil;
import common.app.core.util.screen.ScreenUtil;

public class CallbackActivity extends Activity implements b_2 {

    public static final String TAG = CallbackActivity.class.getSimpleName();

    public a_2 payApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, com.android.calculator2.R.layout.pad_operator_two_col, null);
        setContentView(view);

        payApi = c.k.b.a.a.c_2.a(this, "YOUR_QQ_APP_ID");
        payApi.c(getIntent(), this);

        if (ScreenUtil.needAdapt(this)) {
            ScreenUtil.adapt(view);
        }
        applyTransparentStatusBar();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        payApi.c(intent, this);
    }

    private void applyTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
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
    public void a(c.k.b.a.c.a.b_2 baseResponse) {
        finish();
        LogUtil.error(TAG,
                "onPayFinish, errCode = " + baseResponse.c);
        k.a.a.c_2.f().q(new MessageEvent(2009, baseResponse.c));
    }
}

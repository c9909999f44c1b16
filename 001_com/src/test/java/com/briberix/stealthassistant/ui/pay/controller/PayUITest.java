/*
 * Runs the pay screen under Robolectric for a logged-in user and feeds the payment apps' replies
 * back into the app. WeChat's reply is sent with the WeChat SDK's own sender, and QQ wallet's
 * reply is sent to the request's callback scheme. Along the way the test checks the server price
 * in the first pay-type row, the order's trade number and the VIP state in Analytics. Each test
 * builds its own PayUI and destroys it in tearDown.
 */
package com.briberix.stealthassistant.ui.pay.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.TestSupport;
import com.quanevik.hidemaster.qqapi.CallbackActivity;
import com.quanevik.hidemaster.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.stealth.core.util.Analytics;

@RunWith(RobolectricTestRunner.class)
public class PayUITest {

    private Application app;
    private ActivityController<PayUI> controller;
    private PayUI pay;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Login happens before the activity is built, so the screen starts with a logged-in,
        // non-VIP user.
        TestSupport.login(app);
        controller = Robolectric.buildActivity(PayUI.class).setup();
        pay = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy(); // PayUI stays subscribed to the shared EventBus until then
    }

    /**
     * Polls until the newest toast equals the given string, because the screen's answers arrive
     * asynchronously.
     */
    private void waitForToast(int res) throws InterruptedException {
        TestSupport.waitFor(() -> app.getString(res).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Waits for at least one child, so the getChildAt calls below find a row.
     */
    private RecyclerView list(int id) throws InterruptedException {
        RecyclerView list = pay.findViewById(id);
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void serverPriceThenUnpaidWeChatOrderKeepsTheUserNonVip() throws Exception {
        TextView price = list(R.id.rv_pay_type).getChildAt(0).findViewById(R.id.price_tv);
        // The leading space is the empty struck-through original price before the real one, as in
        // the adapter test.
        assertEquals(" ￥19.8", price.getText().toString());
        pay.findViewById(R.id.btn_pay).performClick();
        // No WeChat app is installed, so paying only toasts a request to install it. The reply
        // below is then delivered anyway.
        waitForToast(R.string.install_wechat_first);

        // WeChat answers the app as its SDK does: a signed intent to the app's .wxapi entry
        PayResp resp = new PayResp();
        // errCode 0 is the SDK's success code, yet the server never saw the order paid, so the
        // screen must still report it unpaid.
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // send returns true once it has started the intent. Robolectric only records that intent,
        // so the test takes it and builds the activity itself.
        assertTrue(MMessageActV2.send(app, args));
        Intent answer = shadowOf(app).getNextStartedActivity();
        // The intent names .wxapi.WXPayEntryActivity under the app package, which resolves to an
        // alias whose target is the real WXPayEntryActivity class.
        assertEquals(WXPayEntryActivity.class.getName(), app.getPackageManager().resolveActivity(answer, 0).activityInfo.targetActivity);
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();

        waitForToast(R.string.pay_not_paid);
        // An unpaid reply neither grants VIP nor closes the screen.
        assertFalse(Analytics.isVip() || pay.isFinishing());
    }

    @Test
    public void qqWalletOrderMarkedPaidMakesVip() throws Exception {
        TestSupport.installDeviceApp("com.tencent.mobileqq", "com.tencent.mobileqq", null);
        // Picks the second payment-method row, the one this test uses for QQ wallet.
        list(R.id.payment_method_rv).getChildAt(1).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // The QQ request starts asynchronously once the order exists, so the test waits for a
        // started activity.
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent qq = shadowOf(app).getNextStartedActivity();
        String tradeNo = TestSupport.server().lastTradeNo();
        // The QQ request carries the trade number the server made last as its serialNumber.
        assertEquals(tradeNo, qq.getStringExtra("serialNumber"));
        // The order is marked paid before QQ answers, so the screen's check after the answer finds
        // it paid and grants VIP.
        TestSupport.server().markPaid(tradeNo);
        // QQ answers through the request's callback scheme
        Intent answer = new Intent(Intent.ACTION_VIEW, Uri.parse(qq.getStringExtra("callbackScheme") + "://pay"))
                .addCategory(Intent.CATEGORY_BROWSABLE).putExtra("retCode", 0).putExtra("retMsg", "ok");
        // The callback-scheme URI must resolve to CallbackActivity through a browsable filter,
        // which is how QQ reaches the app.
        assertEquals(CallbackActivity.class.getName(), app.getPackageManager().resolveActivity(answer, 0).activityInfo.name);
        Robolectric.buildActivity(CallbackActivity.class, answer).setup();
        TestSupport.waitFor(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(Analytics.isVip());
    }
}

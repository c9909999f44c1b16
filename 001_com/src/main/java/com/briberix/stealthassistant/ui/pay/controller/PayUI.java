/*
 * Drives one purchase at a time through PayService, which answers through the PayCallback methods
 * here and gets this activity only by soft reference. The price request at creation fills the
 * single offer row. The pay button asks for an order on the checked channel, and onOrder keeps
 * that order and opens the matching pay app. That app's result event, received over EventBus while
 * registered, triggers a trade query. A paid answer reloads the user's info, and only that
 * reload's finish closes the screen with RESULT_OK.
 */
package com.briberix.stealthassistant.ui.pay.controller;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.base.BaseUtilsActivity;
import com.briberix.stealthassistant.ui.pay.adapter.PayTypeAdapter;
import com.briberix.stealthassistant.ui.pay.adapter.PaymentMethodAdapter;
import com.briberix.stealthassistant.ui.pay.bean.PayTypeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.pay.listener.PayCallback;
import app.pay.model.Order;
import app.pay.model.QueryResult;
import app.pay.service.PayService;
import app.share.SharePlatform;
import app.share.UmengHelper;
import app.shared.core.ui.login.bean.Account;
import app.shared.core.ui.login.model.LoginModel;
import app.shared.core.ui.login.view.LoginCallback;
import app.shared.core.ui.pay.bean.PaymentMethod;
import app.stealth.core.util.Analytics;
import app.util.ParamUtil;
import common.app.core.event.MessageEvent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Buying VIP: shows the offer at the server's price, creates an order and hands it to WeChat or
 * the QQ wallet; their result events make it ask the server whether the order is paid.
 */
public class PayUI extends BaseUtilsActivity implements PayCallback {

    public static final int CHANNEL_WECHAT = 1;
    public static final int CHANNEL_QQ = 2;
    /**
     * Code of the QQ wallet result event; onMessageEvent accepts it alongside WeChat's pay command
     * code.
     */
    public static final int QQ_PAY_RESULT = 2009;
    public static final String WECHAT_APP_ID = "WECHAT_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String VIP_PRODUCT = "vip";

    public final PayService payService = new PayService();
    /**
     * Backing list of payTypeAdapter; onPrice changes it in place, so the adapter has to keep this
     * same list instance.
     */
    public final List<PayTypeBean> payTypes = new ArrayList<>();
    public final List<PaymentMethod> paymentMethods = new ArrayList<>();
    public PayTypeAdapter payTypeAdapter;
    /**
     * The last order created; it stays null until the first onOrder, which makes onMessageEvent
     * ignore pay events that arrive before any order.
     */
    public Order order;
    /** Held here because LoginModel only keeps it softly. */
    public final LoginCallback userInfoCallback = new LoginCallback() {
        @Override
        public void onLoginError(Exception e) {
        }

        // Reached after the user info reload that a paid query starts; the server has confirmed
        // payment by then, so it reports success and returns RESULT_OK to the caller.
        @Override
        public void onLoginFinished(boolean success) {
            showToast(getString(R.string.pay_success));
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onLoginSuccess(Account account) {
        }

        @Override
        public void onRequestError(Exception e) {
            showToast(getString(R.string.pay_failed) + e.getMessage());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        setToolbarTitle(R.string.buy_vip);
        // Needed for onMessageEvent to receive pay results; onDestroy unregisters, so events after
        // the screen is gone are not delivered here.
        EventBus.getDefault().register(this);

        RecyclerView payTypeView = findCachedView(R.id.rv_pay_type);
        payTypeView.setLayoutManager(new LinearLayoutManager(this));
        payTypeAdapter = new PayTypeAdapter(payTypes);
        payTypeView.setAdapter(payTypeAdapter);

        // WeChat starts checked, so one method is checked before the user taps any.
        paymentMethods.add(new PaymentMethod(CHANNEL_WECHAT, R.mipmap.ic_pay_wechat, getString(R.string.wechat_pay), true));
        paymentMethods.add(new PaymentMethod(CHANNEL_QQ, R.mipmap.ic_pay_qq, getString(R.string.qq_pay), false));
        RecyclerView methodView = findCachedView(R.id.payment_method_rv);
        methodView.setLayoutManager(new LinearLayoutManager(this));
        final PaymentMethodAdapter methodAdapter = new PaymentMethodAdapter(paymentMethods);
        methodAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Keeps exactly one method checked: tapping position 1 sets QQ to true and WeChat
                // to false.
                for (int i = 0; i < paymentMethods.size(); i++) {
                    paymentMethods.get(i).setChecked(i == position);
                }
                methodAdapter.notifyDataSetChanged();
            }
        });
        methodView.setAdapter(methodAdapter);

        setClickListenerById(R.id.btn_pay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer comes back through onOrder or onOrderError; the channel is read from
                // the checked method at the moment of the tap.
                payService.requestOrder(getApplicationContext(), new SoftReference<PayCallback>(PayUI.this),
                        ParamUtil.buildMap("accessToken", Analytics.getAccessToken(), "channel", checkedChannel(), "productId", VIP_PRODUCT));
            }
        });
        // Asked once at creation; the offer row stays empty until onPrice arrives.
        payService.requestPrice(getApplicationContext(), new SoftReference<PayCallback>(this));
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Returns the first checked method's channel, and falls back to WeChat when none is checked.
     */
    private int checkedChannel() {
        for (PaymentMethod method : paymentMethods) {
            if (method.isChecked()) {
                return method.getChannel();
            }
        }
        return CHANNEL_WECHAT;
    }

    @Override
    public void onPrice(float price) {
        // Replaces any earlier row, so a repeated price answer still leaves one row: the server
        // price, no original price, selected.
        payTypes.clear();
        payTypes.add(new PayTypeBean(price, 0f, true));
        payTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOrder(Order order) {
        // Kept before the pay app is checked or opened, so an order is held even when that app
        // turns out to be missing.
        this.order = order;
        // Any channel other than QQ goes to WeChat below.
        if (order.channel == CHANNEL_QQ) {
            if (!UmengHelper.isPlatformInstalled(this, SharePlatform.QQ)) {
                showToast(getString(R.string.please_install_qq));
                return;
            }
            // The QQ wallet request is filled from the server's order: the trade number as serial,
            // the prepay id as token id, plus nonce, timestamp and signature.
            PayApi api = new PayApi();
            api.appId = QQ_APP_ID;
            api.serialNumber = order.tradeNo;
            api.tokenId = order.prepayId;
            api.nonce = order.nonceStr;
            api.timeStamp = order.timeStamp;
            api.sig = order.sign;
            // The callback scheme is built from the same app id that is used to get the API
            // instance.
            api.callbackScheme = "qwallet" + QQ_APP_ID;
            OpenApiFactory.getInstance(this, QQ_APP_ID).execApi(api);
            return;
        }
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID);
        if (!wxApi.isWXAppInstalled()) {
            showToast(getString(R.string.install_wechat_first));
            return;
        }
        // Every field of the WeChat request comes from the server's order, its app id included,
        // while the QQ path uses the constant app id.
        PayReq req = new PayReq();
        req.appId = order.appId;
        req.partnerId = order.partnerId;
        req.prepayId = order.prepayId;
        req.nonceStr = order.nonceStr;
        req.timeStamp = order.timeStamp;
        req.packageValue = order.packageValue;
        req.sign = order.sign;
        wxApi.sendReq(req);
    }

    /** A pay app reported back: the server decides whether the order is paid. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Skips events that are not a WeChat or QQ pay result, and any event that comes before an
        // order exists.
        if (order == null || (event.getCode() != ConstantsAPI.COMMAND_PAY_BY_WX && event.getCode() != QQ_PAY_RESULT)) {
            return;
        }
        // The pay app's event only triggers this query; the server's answer for the order's
        // channel and trade number decides the outcome in onQuery.
        payService.queryTrade(getApplicationContext(), new SoftReference<PayCallback>(this), order.channel, order.tradeNo);
    }

    @Override
    public void onQuery(QueryResult result) {
        // A paid order leads to a user info reload, whose callback finishes the screen; an unpaid
        // one leaves the screen open for another try.
        if (result.paid) {
            new LoginModel().loadUserInfo(getApplicationContext(), new SoftReference<>(userInfoCallback));
        } else {
            showToast(getString(R.string.pay_not_paid));
        }
    }

    @Override
    public void onOrderError(Exception e) {
        showToast(getString(R.string.pay_failed) + e.getMessage());
    }

    @Override
    public void onQueryError(Exception e) {
        showToast(getString(R.string.pay_failed) + e.getMessage());
    }
}

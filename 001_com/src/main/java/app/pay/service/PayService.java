/*
 * Sends three kinds of pay and product requests through ApiClient and delivers the parsed results
 * to a PayCallback that is held only by a SoftReference. Each public method first checks
 * connectivity and returns silently when offline, so the caller gets no callback at all in that
 * case. The results come back in anonymous ApiClient.Callback instances. Each of them drops the
 * event when the reference is null, its referent has been collected, or the response fails to
 * parse. Price responses are converted from the server's fen value to a two-decimal amount before
 * delivery.
 */
package app.pay.service;

import android.content.Context;

import app.api.ApiClient;
import app.api.Logger;
import app.pay.listener.PayCallback;
import app.pay.model.Order;
import app.pay.model.QueryResult;
import app.stealth.core.util.Analytics;
import app.util.NetworkUtil;
import app.util.ParamUtil;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PayService {

    public PayService() {

    }

    /**
     * Shared error path used only by requestPrice. The callback has no price-specific error
     * method, so price failures arrive through onQueryError.
     */
    private void notifyError(SoftReference<PayCallback> callback,
                             Exception e) {
        if (callback == null) {
            return;
        }
        PayCallback listener = callback.get();
        if (listener == null) {
            return;
        }
        listener.onQueryError(e);
    }

    /**
     * The product string is passed as the request parameter unchanged, not through
     * ParamUtil.buildMap like the other two requests.
     */
    public void requestOrder(final Context ctx, final SoftReference<PayCallback> callback, String product) {
        if (!NetworkUtil.isNetworkAvailable(ctx)) {
            return;
        }
        ApiClient.request(ctx,
                ApiClient.TYPE_PAY,
                "order",
                product, new ApiClient.Callback() {
                    @Override
                    public void onError(Exception e) {
                        if (callback == null) {
                            return;
                        }
                        PayCallback listener = callback.get();
                        if (listener == null) {
                            return;
                        }
                        listener.onOrderError(e);
                    }

                    @Override
                    public void onSuccess(String json) {
                        Order order = Order.parse(json);
                        // A body that Order.parse turns into null produces neither onOrder nor
                        // onOrderError, so the caller hears nothing.
                        if (callback == null || order == null) {
                            return;
                        }
                        PayCallback listener = callback.get();
                        if (listener == null) {
                            return;
                        }
                        listener.onOrder(order);
                    }
                });
    }

    /**
     * Builds the parameters from the Analytics access token, the channel and the trade number,
     * then posts them as a "query" pay request.
     */
    public void queryTrade(final Context ctx,
                           final SoftReference<PayCallback> callback,
                           int channel,
                           String tradeNo) {
        if (!NetworkUtil.isNetworkAvailable(ctx)) {
            return;
        }
        // The arguments alternate key and value and are read in pairs.
        String paramMap = ParamUtil.buildMap(
                "accessToken", Analytics.getAccessToken(),
                "channel", channel,
                "tradeNo", tradeNo);

        ApiClient.request(ctx,
                ApiClient.TYPE_PAY,
                "query",
                paramMap, new ApiClient.Callback() {
                    @Override
                    public void onError(Exception e) {
                        if (callback == null) {
                            return;
                        }
                        PayCallback listener = callback.get();
                        if (listener == null) {
                            return;
                        }
                        listener.onQueryError(e);
                    }

                    @Override
                    public void onSuccess(String json) {
                        QueryResult result = QueryResult.parse(json);
                        // A body that does not parse into a result is dropped silently, just like
                        // an unparseable order.
                        if (callback == null || result == null) {
                            return;
                        }
                        PayCallback listener = callback.get();
                        if (listener == null) {
                            return;
                        }
                        listener.onQuery(result);
                    }
                });
    }

    /**
     * Requests the product price with fixed type and vid parameters. Unlike the order and query
     * calls, it reports success even when the body is unusable, because a fallback price is
     * substituted.
     */
    public void requestPrice(final Context ctx, final SoftReference<PayCallback> callback) {
        if (!NetworkUtil.isNetworkAvailable(ctx)) {
            return;
        }
        String paramMap = ParamUtil.buildMap(
                "type", 10,
                "vid", 0);

        ApiClient.request(ctx,
                ApiClient.TYPE_PRODUCT,
                "dicon",
                paramMap, new ApiClient.Callback() {
                    @Override
                    public void onError(Exception e) {
                        notifyError(callback, e);
                    }

                    @Override
                    public void onSuccess(String json) {
                        // Fallback (in fen, like the server's price) used when the body is not
                        // valid JSON; optDouble also falls back to it when "price" is absent or not
                        // numeric.
                        double price = 1980;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            price = jsonObject.optDouble("price", 1980);
                        } catch (JSONException e) {
                            // The error is only logged, and execution continues with the fallback
                            // price.
                            Logger.logError("", e.getMessage());
                        }
                        if (callback == null) {
                            return;
                        }
                        PayCallback listener = callback.get();
                        if (listener == null) {
                            return;
                        }
                        // Example: a server price of 1980 becomes 1980.0f, divided by 100 gives
                        // 19.8f, and roundPrice formats that as "19.80" and returns 19.8f.
                        listener.onPrice(roundPrice(Float.parseFloat(String.valueOf(price)) / 100.0F));
                    }
                });
    }

    /**
     * Formats with two fixed decimals and parses back; DecimalFormat rounds half-even by default,
     * so 0.125 gives 0.12. The decimal point is a dot whatever the device's locale, so the text parses.
     */
    public static Float roundPrice(Float price) {
        // Locale.ROOT keeps the decimal separator as a dot, which Float.valueOf requires. A null
        // price would fail when it is unboxed for formatting.
        return Float.valueOf(new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(price));
    }
}

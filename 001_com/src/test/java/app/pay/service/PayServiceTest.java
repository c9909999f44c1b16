/*
 * Tests the three requests PayService sends to the shared stub API server, and what each answer
 * hands to a PayCallback held in a SoftReference. The server's price is turned into yuan, and a
 * price that is not a number falls back to 19.8. A refused trade query goes to onQueryError.
 * Answers whose reference has already been cleared are dropped. The answers arrive from other
 * threads, so each test keeps running the main looper through TestSupport.waitFor until the
 * callback state it expects shows up.
 */
package app.pay.service;

import android.app.Application;

import com.briberix.stealthassistant.TestSupport;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.pay.listener.PayCallback;
import app.pay.model.Order;
import app.pay.model.QueryResult;
import app.util.ParamUtil;

import java.lang.ref.SoftReference;

@RunWith(RobolectricTestRunner.class)
public class PayServiceTest {

    /** A reference the collector has cleared; notes when an answer asks it for the caller. */
    static class Cleared extends SoftReference<PayCallback> {
        /**
         * Set by the overridden get, so a test can wait until each answer has looked up its
         * caller. It is volatile so that a write made on the thread that delivers the answer is
         * seen by the polling condition.
         */
        volatile boolean asked;

        Cleared() {
            // Built with null, so the reference holds nothing from the start.
            super(null);
        }

        @Override
        public PayCallback get() {
            // Records the lookup before reporting that there is no caller. This is the only sign
            // the test gets that an answer arrived and was dropped, rather than never sent.
            asked = true;
            return null;
        }
    }

    /** A locale whose decimal mark is a comma. */
    @Test
    @Config(qualifiers = "de")
    public void priceIsShownInYuanAndFallsBackTo19_8() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Slot 0 takes the first price and slot 1 the second. Zero marks a slot that is still
        // empty, which is why onPrice switches to slot 1 once slot 0 is nonzero.
        float[] prices = {0, 0};
        PayCallback callback = new PayCallback() {
            public void onOrder(Order order) { }
            public void onOrderError(Exception e) { }
            public void onPrice(float price) { prices[prices[0] == 0 ? 0 : 1] = price; }
            public void onQuery(QueryResult result) { }
            public void onQueryError(Exception e) { }
        };
        // The server's 1999 is expected back as 19.99, that is, divided by 100.
        TestSupport.server().setPrice("1999");
        new PayService().requestPrice(app, new SoftReference<>(callback));
        TestSupport.waitFor(() -> prices[0] != 0);
        TestSupport.server().setPrice("free");
        new PayService().requestPrice(app, new SoftReference<>(callback));
        TestSupport.waitFor(() -> prices[1] != 0);
        // This resets the shared server before the assertions, so a failing assertion cannot leave
        // "free" behind. 1980 divided by 100 gives the same 19.8 as the fallback.
        TestSupport.server().setPrice("1980");
        // A delta of 0 demands exact float equality.
        assertEquals(19.99f, prices[0], 0);
        assertEquals(19.8f, prices[1], 0);
    }

    @Test
    public void aFailedTradeQueryIsAQueryError() throws Exception {
        StringBuilder calls = new StringBuilder();
        PayCallback callback = new PayCallback() {
            public void onOrder(Order order) { }
            public void onOrderError(Exception e) { calls.append("order error"); }
            public void onPrice(float price) { }
            public void onQuery(QueryResult result) { }
            public void onQueryError(Exception e) { calls.append("query error"); }
        };
        // Starts the shared stub server if no earlier test has started it. The return value is not
        // needed here.
        TestSupport.server();
        // nobody is logged in: the server refuses the query
        new PayService().queryTrade(RuntimeEnvironment.getApplication(), new SoftReference<>(callback), 2, "t");
        // Waits for whichever error callback fires first. A single entry shows that onOrderError
        // was not called as well.
        TestSupport.waitFor(() -> calls.length() > 0);
        assertEquals("query error", calls.toString());
    }

    @Test
    public void answersForAClearedCallerAreDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.server();
        // Three separate references, so each request's lookup is seen on its own.
        Cleared price = new Cleared(), order = new Cleared(), query = new Cleared();
        PayService pay = new PayService();
        pay.requestPrice(app, price);
        // nobody is logged in: the server refuses both
        pay.requestOrder(app, order, ParamUtil.buildMap("accessToken", "", "channel", 2, "productId", "vip"));
        pay.queryTrade(app, query, 2, "no-such-trade");
        // an answer handed on to the missing caller would throw while the main looper runs it
        TestSupport.waitFor(() -> price.asked && order.asked && query.asked);
    }
}

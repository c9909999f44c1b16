package app.pay.service;

import android.app.Application;

import com.briberix.stealthassistant.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.pay.listener.PayCallback;
import app.util.ParamUtil;

import java.lang.ref.SoftReference;

@RunWith(RobolectricTestRunner.class)
public class PayServiceTest {

    /** A reference the collector has cleared; notes when an answer asks it for the caller. */
    static class Cleared extends SoftReference<PayCallback> {
        volatile boolean asked;

        Cleared() {
            super(null);
        }

        @Override
        public PayCallback get() {
            asked = true;
            return null;
        }
    }

    @Test
    public void answersForAClearedCallerAreDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.boot(app);
        TestSupport.server();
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

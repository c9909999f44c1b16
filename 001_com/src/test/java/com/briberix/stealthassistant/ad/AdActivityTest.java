/*
 * Tests the ad logic that AdActivity gives its subclasses, through a Probe subclass that records
 * which ad callbacks fire. It covers where an ad space is looked up: the config saved in prefs,
 * otherwise a default. It also covers whether loadAd shows a splash or reports a fallback, and how
 * the reward and full-screen videos end in onAdClosed. The loaded reward video sits in a static
 * field shared by all activities, so each test starts with it cleared.
 */
package com.briberix.stealthassistant.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.app.sdk.util.PrefsUtil;
import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.api.AdManager;

/** The ad rules under the ad screens: space lookup, splash or fallback, video ads closing. */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    /**
     * Overrides the three ad outcomes only to log them, so tests can compare the call order as one
     * string.
     */
    public static class Probe extends AdActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle state) {
            // The theme must be set before super.onCreate. The layout holds the fl_ad container
            // that a splash ad is added to.
            setTheme(R.style.AppTheme);
            super.onCreate(state);
            setContentView(R.layout.activity_transition);
        }

        @Override
        public void onAdClosed() {
            calls.add("closed");
        }

        @Override
        public void onAdFallback() {
            calls.add("fallback");
        }

        @Override
        public void onSplashFinished() {
            calls.add("finished");
        }
    }

    private Probe probe;

    @Before
    public void setUp() {
        probe = Robolectric.buildActivity(Probe.class).setup().get();
        // Cleared after building because the static field would otherwise carry a video loaded by
        // an earlier test.
        AdActivity.gdtRewardVideoAd = null;
    }

    /**
     * Moves the main looper's clock forward by the given time, then checks the calls so far.
     */
    private void idleFor(long ms, String calls) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        assertEquals(calls, probe.calls.toString());
    }

    @Test
    public void adSpaceComesFromTheSavedConfigElseTheAsset() throws Exception {
        // Lets the start-up requests finish first, so a late config write cannot replace the empty
        // value set next.
        TestSupport.settle();
        PrefsUtil.putString(probe, AdManager.AD_SPACE_CONFIG, "");
        // With an empty saved config, sid 0 still finds the default space 887000001, while the
        // unknown sid 7 finds none.
        assertEquals("887000001", probe.findAdSpace(0).getAdId());
        assertNull(probe.findAdSpace(7));
        TestSupport.server();
        AdManager.init(probe);
        // Once AdManager.init has saved the server's config, lookups use it instead.
        TestSupport.waitFor(() -> !PrefsUtil.getString(probe, AdManager.AD_SPACE_CONFIG, "").isEmpty());
        assertEquals("stub-csj-0", probe.findAdSpace(0).getAdId());
        // Two entries share sid 2 and the lookup returns a, the first one listed. sid 0 is no
        // longer found, even though the default had it.
        PrefsUtil.putString(probe, AdManager.AD_SPACE_CONFIG,
                "[{\"sid\":2,\"adId\":\"a\",\"platform\":\"gdt\"},{\"sid\":2,\"adId\":\"b\",\"platform\":\"csj\"}]");
        assertEquals("a", probe.findAdSpace(2).getAdId());
        assertNull(probe.findAdSpace(0));
    }

    @Test
    public void loadAdShowsASplashOrFallsBack() {
        // An unknown space reports the fallback at once, without any looper time.
        probe.loadAd(7);
        assertEquals("[fallback]", probe.calls.toString());
        probe.loadAd(0);
        // With a known space, one splash view is added to fl_ad, and about three seconds of looper
        // time later onSplashFinished follows.
        idleFor(100, "[fallback]");
        assertEquals(1, ((ViewGroup) probe.findViewById(R.id.fl_ad)).getChildCount());
        idleFor(3000, "[fallback, finished]");
    }

    @Test
    public void videoAdsReachOnAdClosed() throws Exception {
        // Loads asynchronously; the ad ends up in the static field, not in this activity.
        probe.loadAdAsync(1);
        TestSupport.waitFor(() -> AdActivity.gdtRewardVideoAd != null);
        // another screen shows the ad this one loaded: the close reaches the one that shows it
        Probe shower = Robolectric.buildActivity(Probe.class).setup().get();
        shower.platform = AdActivity.GDT_PLATFORM;
        // The close is posted to the main looper, so nothing is recorded until the looper runs.
        shower.showRewardVideo();
        assertEquals("[]", shower.calls.toString());
        idleFor(0, "[]");
        assertEquals("[closed]", shower.calls.toString());
        // Showing from probe records its close at once, with no looper time.
        probe.showRewardVideo();
        assertEquals("[closed]", probe.calls.toString());
        // The full-screen video needs a looper pass to load. After that, the first show closes
        // through the looper and a second show closes at once.
        probe.loadFullScreenVideo("code", 1);
        idleFor(0, "[closed]");
        probe.showFullScreenVideo();
        assertEquals("[closed]", probe.calls.toString());
        idleFor(0, "[closed, closed]");
        probe.showFullScreenVideo();
        assertEquals("[closed, closed, closed]", probe.calls.toString());
    }
}

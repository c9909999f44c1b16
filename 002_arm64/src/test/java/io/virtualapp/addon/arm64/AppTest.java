package io.virtualapp.addon.arm64;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Boots the add-on's App under Robolectric (the README's start command for the add-on runs it). */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class AppTest {

    @Test
    public void bootsForThe32BitApp() {
        String log = ShadowLog.getLogsForTag("VA64").get(0).msg;
        System.out.println(log);
        assertTrue(log.endsWith("serving " + BuildConfig.PACKAGE_NAME_32BIT));
    }
}

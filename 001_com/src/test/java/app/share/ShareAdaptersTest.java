/*
 * Checks the adapters that turn share-SDK auth and share events into this app's SharePlatform
 * callbacks. The test class itself is both callback types, so every event lands in one list. One
 * test maps each SharePlatform to its SDK media and package, then back through both adapters. The
 * other shows that events stop reaching the callback once an adapter is cleared.
 */
package app.share;

import static org.junit.Assert.assertEquals;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareAdaptersTest implements AuthManager.AuthCallback, ShareKit.ShareCallback {

    /**
     * Every callback appends the platform and the event here, so the final check covers order as
     * well as content.
     */
    private final List<String> heard = new ArrayList<>();

    public void onAuthComplete(SharePlatform p, AuthManager.UserInfo user) { heard.add(p + " " + user.getUid()); }
    public void onAuthCancel(SharePlatform p) { heard.add(p + " cancel"); }
    public void onAuthError(SharePlatform p, Throwable t) { heard.add(p + " error"); }
    public void onShareResult(SharePlatform p) { heard.add(p + " shared"); }
    public void onShareCancel(SharePlatform p) { heard.add(p + " cancel"); }
    public void onShareError(SharePlatform p, Throwable t) { heard.add(p + " error"); }

    /**
     * Builds an adapter for the media and reads back the platform it resolved. If the adapter
     * cannot map the media it throws IllegalStateException, which shows up in the row as a dash.
     */
    private String platform(SHARE_MEDIA media, boolean auth) {
        try {
            return " " + (auth ? new AuthManager.AuthListenerAdapter(media, this).platform
                    : new ShareKit.ShareListenerAdapter(media, this).platform);
        } catch (IllegalStateException e) {
            return " -";
        }
    }

    @Test
    public void platformsMapBothWays() {
        List<String> rows = new ArrayList<>();
        for (SharePlatform p : SharePlatform.values()) {
            rows.add(p + " " + p.getThirdParty() + " " + p.getPackageName()
                    + platform(p.getThirdParty(), false) + platform(p.getThirdParty(), true));
        }
        // The two dashes show that the auth adapter accepts only QQ and WEIXIN, while the share
        // adapter maps all four media.
        assertEquals(List.of("QQ QQ com.tencent.mobileqq QQ QQ", "QZONE QZONE com.tencent.mobileqq QZONE -",
                "WECHAT WEIXIN com.tencent.mm WECHAT WECHAT", "CIRCLE WEIXIN_CIRCLE com.tencent.mm CIRCLE -"), rows);
    }

    @Test
    public void clearedReferencesDropEvents() {
        AuthManager.AuthListenerAdapter auth = new AuthManager.AuthListenerAdapter(SHARE_MEDIA.WEIXIN, this);
        ShareKit.ShareListenerAdapter share = new ShareKit.ShareListenerAdapter(SHARE_MEDIA.WEIXIN_CIRCLE, this);
        // Round one sends six events and round two repeats them after clear. The expected list has
        // only six entries, so the cleared adapters pass nothing on.
        for (int round = 0; round < 2; round++) {
            auth.onComplete(SHARE_MEDIA.WEIXIN, 2, Collections.singletonMap("uid", "u1"));
            // A null throwable is still reported as an error.
            auth.onError(SHARE_MEDIA.WEIXIN, 2, null);
            auth.onCancel(SHARE_MEDIA.WEIXIN, 2);
            share.onResult(SHARE_MEDIA.WEIXIN_CIRCLE);
            share.onError(SHARE_MEDIA.WEIXIN_CIRCLE, null);
            share.onCancel(SHARE_MEDIA.WEIXIN_CIRCLE);
            auth.clear();
            share.clear();
        }
        assertEquals(List.of("WECHAT u1", "WECHAT error", "WECHAT cancel", "CIRCLE shared", "CIRCLE error", "CIRCLE cancel"), heard);
    }
}

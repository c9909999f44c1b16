package common.app.core.module.sdk.init;

import android.app.Application;
import android.content.Context;

import com.lody.virtual.client.core.VirtualCore;

import app.core.common.sdk.AdSdkProvider;
import app.share.UmengHelper;

/**
 * Starts the outside SDKs: Umeng (analytics, share, push), the ad SDK and the app engine.
 */
public class Initializer {

    /** @param pushTag the tag the device is given once push registration succeeds */
    public void init(Context context, String pushTag) {
        Context appContext = context.getApplicationContext();
        UmengHelper.initSdk((Application) appContext);
        UmengHelper.registerPush(appContext, pushTag);
        AdSdkProvider.getInstance().init(appContext);
        VirtualCore.get().startup(appContext);
    }
}

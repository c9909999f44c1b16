package app.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The platforms the app shares to and signs in with: the app that must be installed and the
 * Umeng platform behind it.
 */
public enum SharePlatform {
    QQ("com.tencent.mobileqq", SHARE_MEDIA.QQ),
    QZONE("com.tencent.mobileqq", SHARE_MEDIA.QZONE),
    WECHAT("com.tencent.mm", SHARE_MEDIA.WEIXIN),
    CIRCLE("com.tencent.mm", SHARE_MEDIA.WEIXIN_CIRCLE);

    private final String packageName;
    private final SHARE_MEDIA thirdParty;

    SharePlatform(String packageName, SHARE_MEDIA thirdParty) {
        this.packageName = packageName;
        this.thirdParty = thirdParty;
    }

    public String getPackageName() {
        return packageName;
    }

    public SHARE_MEDIA getThirdParty() {
        return thirdParty;
    }
}

// Stand-in for the Umeng SDK (analytics, push, share); a plain stand-in, not the real product.
package com.umeng.socialize;

/** Keeps the platform keys it is given; nothing else reads them. */
public final class PlatformConfig {

    public static String weixinId;
    public static String weixinKey;
    public static String weixinFileProvider;
    public static String qqZoneId;
    public static String qqZoneKey;
    public static String qqFileProvider;

    private PlatformConfig() {
    }

    public static void setWeixin(String id, String key) {
        weixinId = id;
        weixinKey = key;
    }

    public static void setWXFileProvider(String authority) {
        weixinFileProvider = authority;
    }

    public static void setQQZone(String id, String key) {
        qqZoneId = id;
        qqZoneKey = key;
    }

    public static void setQQFileProvider(String authority) {
        qqFileProvider = authority;
    }
}

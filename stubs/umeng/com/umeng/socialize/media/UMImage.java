// Stand-in for the Umeng SDK (analytics, push, share); a plain stand-in, not the real product.
package com.umeng.socialize.media;

import android.content.Context;

/** An image given by drawable resource id or by URL. */
public class UMImage {

    private final int resId;
    private final String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resId = 0;
        this.url = url;
    }

    public int getResId() {
        return resId;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * Describes web-link share content and adapts Umeng share callbacks to an app-level ShareCallback.
 * ShareContent is filled through its setters and then turned into a UMWeb by build().
 * ShareListenerAdapter holds the app callback through a SoftReference and maps the Umeng platform
 * to a SharePlatform once, in its constructor. After that, every event is reported under that
 * stored platform, not the SHARE_MEDIA passed to the event.
 */
package app.share;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.SoftReference;

/**
 * Umeng share listener adapter.
 */
public final class ShareKit {

    public interface ShareCallback {
        void onShareResult(SharePlatform platform);

        void onShareCancel(SharePlatform platform);

        void onShareError(SharePlatform platform, Throwable t);
    }

    /**
     * Mutable holder for share content. The context is used only to create thumbnail images.
     */
    public static final class ShareContent {
        public final Context context;
        public String title;
        public String description;
        public String url;
        public UMImage thumb;

        public ShareContent(Context ctx) {
            this.context = ctx;
        }

        /**
         * Builds the web media from the current fields. The url should be set first, because it
         * goes straight into the UMWeb constructor. A null thumb is skipped, but a null title or
         * description is passed through.
         */
        public UMWeb build() {
            UMWeb umWeb = new UMWeb(url);
            umWeb.setTitle(title);
            if (thumb != null) {
                umWeb.setThumb(thumb);
            }
            umWeb.setDescription(description);
            return umWeb;
        }

        public String getUrl() {
            return url;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * setThumbRes and setThumbUrl both replace the same thumb field, so whichever is called
         * last wins.
         */
        public void setThumbRes(@DrawableRes int resId) {
            this.thumb = new UMImage(context, resId);
        }

        public void setThumbUrl(String url) {
            this.thumb = new UMImage(context, url);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static final class ShareListenerAdapter extends SoftReference<ShareCallback> implements UMShareListener {

        public final SharePlatform platform;

        public ShareListenerAdapter(SHARE_MEDIA type, ShareCallback referent) {
            super(referent);
            // Accepts only QZONE, QQ, WEIXIN_CIRCLE and WEIXIN. Any other platform throws
            // IllegalStateException when the adapter is created.
            switch (type) {
                case QZONE:
                    platform = SharePlatform.QZONE;
                    break;

                case QQ:
                    platform = SharePlatform.QQ;
                    break;

                case WEIXIN_CIRCLE:
                    platform = SharePlatform.CIRCLE;
                    break;

                case WEIXIN:
                    platform = SharePlatform.WECHAT;
                    break;

                default:
                    throw new IllegalStateException("are you ok?");
            }
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // The event is dropped when the callback has already been garbage collected.
            if (get() != null) {
                get().onShareResult(platform);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (get() != null) {
                get().onShareError(platform, throwable);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (get() != null) {
                get().onShareCancel(platform);
            }
        }

        /**
         * The start of sharing is not forwarded to the app callback.
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    }

}

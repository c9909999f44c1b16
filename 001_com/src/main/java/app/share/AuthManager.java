/*
 * Converts Umeng login-authorization callbacks into an app-level AuthCallback that is tagged with
 * a SharePlatform. The adapter holds the app callback softly, so a collected callback simply drops
 * later events. On completion, the user map from Umeng is copied into an immutable UserInfo. Only
 * QQ and WeChat are accepted as authorization platforms.
 */
package app.share;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * Umeng auth listener adapter.
 */
public final class AuthManager {

    public interface AuthCallback {

        void onAuthComplete(SharePlatform platform, UserInfo userInfo);

        void onAuthCancel(SharePlatform platform);

        void onAuthError(SharePlatform platform, Throwable t);

    }

    /**
     * Immutable snapshot of the profile fields. Any key missing from the map leaves its field
     * null.
     */
    public static final class UserInfo {
        public final String uid;
        public final String name;
        public final String gender;
        public final String iconUrl;
        public final String accessToken;

        /**
         * The map must be non-null, because map.get is called on it directly. The icon key is the
         * lowercase "iconurl".
         */
        public UserInfo(Map<String, String> map) {
            this.uid = map.get("uid");
            this.name = map.get("name");
            this.gender = map.get("gender");
            this.iconUrl = map.get("iconurl");
            this.accessToken = map.get("accessToken");
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public boolean isMale() {
            // True only when gender is exactly this literal. Any other value, including null,
            // counts as not male.
            return "男".equals(gender);
        }
    }

    /**
     * Being a SoftReference means the adapter does not keep the caller alive. Once the referent is
     * cleared, every event is ignored.
     */
    public static final class AuthListenerAdapter extends SoftReference<AuthCallback> implements UMAuthListener {

        public final SharePlatform platform;

        public AuthListenerAdapter(SHARE_MEDIA type, AuthCallback referent) {
            super(referent);
            // Any SHARE_MEDIA other than QQ or WEIXIN throws at construction time, before any
            // callback can be registered.
            switch (type) {
                case QQ:
                    platform = SharePlatform.QQ;
                    break;

                case WEIXIN:
                    platform = SharePlatform.WECHAT;
                    break;

                default:
                    throw new IllegalStateException("are you ok?");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            // get() is evaluated again for the call, so the null check and the invocation read the
            // reference separately.
            if (get() != null) {
                get().onAuthCancel(platform);
            }
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            if (get() != null) {
                get().onAuthComplete(platform, new UserInfo(map));
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            if (get() != null) {
                get().onAuthError(platform, throwable);
            }
        }

        /**
         * The start of authorization is not forwarded to the app callback.
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    }

}

/*
 * Reads two device identifiers and returns "" instead of null whenever one cannot be read, so
 * callers can put the result straight into a request.
 */
package app.shared.core.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers sent with API requests.
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** IMEI of the given SIM slot, or "" without READ_PHONE_STATE or on any error. */
    public static String getImei(Context context, int slot) {
        try {
            // getImei exists only from API 26, so older versions get "", and so does a missing
            // READ_PHONE_STATE grant.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            // getSystemService can give null on devices without telephony, which is treated the
            // same as an unreadable IMEI.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getImei(slot);
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** Settings.Secure.ANDROID_ID, or "" when unavailable. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}

/*
 * Wraps the engine's package calls. install runs its checks in a fixed order on one shared
 * background thread and reports exactly one outcome through the callback. forceStop, clearData and
 * uninstall call the engine directly on the caller's thread.
 */
package app.manage;

import com.briberix.stealthassistant.base.BaseUtilsActivity;
import com.lody.virtual.client.core.VirtualCore;

import app.info.AppInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Imports apps into the engine and manages the imported ones. install runs on a background
 * thread and answers there; the caller moves to the UI thread itself.
 */
public final class AppInstaller {

    public interface InstallCallback {
        void onError();

        /** The app has 64-bit code only, and the 64-bit engine add-on is not installed. */
        void onEngineMissing();

        void onAlreadyInstalled();

        void onSuccess();
    }

    public static final String ENGINE_64_PACKAGE = "com.briberix.stealthassistant.extends64";

    /**
     * With a single thread, queued installs run in submission order and never overlap.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void install(final AppInfo info, final InstallCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                VirtualCore core = VirtualCore.get();
                String packageName = info.getPackageName();
                // The order of checks matters: an app that is already present reports
                // onAlreadyInstalled, even if it would also need the 64-bit add-on.
                if (core.isAppInstalled(packageName)) {
                    callback.onAlreadyInstalled();
                } else if (needsEngine64(info.getSourceDir()) && !isEngine64Installed()) {
                    callback.onEngineMissing();
                } else if (core.installPackage(packageName, info.getSourceDir())) {
                    callback.onSuccess();
                } else {
                    callback.onError();
                }
            }
        });
    }

    public static void forceStop(AppInfo info) {
        VirtualCore.get().killApp(info.getPackageName());
    }

    public static void clearData(AppInfo info) {
        VirtualCore.get().clearPackage(info.getPackageName());
    }

    public static void uninstall(AppInfo info) {
        VirtualCore.get().uninstallPackage(info.getPackageName());
    }

    private static boolean needsEngine64(String apkPath) {
        // True only when the APK has arm64 code and no 32-bit arm code.
        return BaseUtilsActivity.hasArm64Abi(apkPath) && !BaseUtilsActivity.hasArm32Abi(apkPath);
    }

    private static boolean isEngine64Installed() {
        try {
            // Any exception from the lookup, not only an unknown package, counts as not installed.
            VirtualCore.getPM().getApplicationInfo(ENGINE_64_PACKAGE, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

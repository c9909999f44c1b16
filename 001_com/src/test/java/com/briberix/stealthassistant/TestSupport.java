package com.briberix.stealthassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.app.sdk.util.http.HttpClient;
import com.briberix.stealthassistant.service.WorkService;
import com.lody.virtual.client.core.VirtualCore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import app.api.AdManager;
import app.shared.core.ui.login.bean.Account;
import app.shared.core.ui.login.model.LoginModel;
import app.shared.core.ui.login.view.LoginCallback;
import app.stealth.core.util.Analytics;
import stub.server.ApiServer;

import java.lang.ref.SoftReference;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** What the tests share: the stub API server, the app's start-up, and waiting for answers. */
public final class TestSupport {

    private static ApiServer server;

    /** The stub API server on the port the build points the app at (one per test JVM). */
    public static synchronized ApiServer server() throws Exception {
        if (server == null) {
            server = new ApiServer();
            server.start(Integer.getInteger("api.port"));
        }
        return server;
    }

    /** Hosts WorkService as Android would, so the screens' bindService reaches it. */
    public static WorkService hostWorkService(Application app) {
        WorkService service = Robolectric.buildService(WorkService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WorkService.class), service.onBind(null));
        return service;
    }

    /** Runs the main looper until the condition holds (answers arrive from other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static void collectTexts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    private static int users;

    /** Logs a new user in through the server as the login screen does; returns the phone. */
    public static String login(Context ctx) throws Exception {
        final ApiServer api = server();
        final String phone = "1370000" + (1000 + ++users);
        final String[] token = {null};
        LoginCallback callback = new LoginCallback() {
            public void onLoginError(Exception e) { throw new AssertionError(e); }
            public void onLoginFinished(boolean success) { }
            public void onLoginSuccess(Account account) { token[0] = account.getToken(); }
            public void onRequestError(Exception e) { throw new AssertionError(e); }
        };
        SoftReference<LoginCallback> ref = new SoftReference<>(callback);
        new LoginModel().sendVerifyCode(ref, ctx, phone);
        waitFor(() -> api.lastCode(phone) != null);
        new LoginModel().login(ref, ctx, phone, api.lastCode(phone), "");
        waitFor(() -> token[0] != null);
        Analytics.setToken(token[0]);
        new LoginModel().loadUserInfo(ctx, ref);
        waitFor(Analytics::isLoggedIn);
        return phone;
    }

    /** Waits until every API request sent so far (the start-up's too) has been answered and delivered. */
    public static void settle() throws Exception {
        Field field = HttpClient.class.getDeclaredField("EXECUTOR");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stub server's ad config (ads on or off, launches without ads, prompt bar limit), fetched as the start-up does. */
    public static void adConfig(Context context, boolean ads, int freeLaunches, int promptLimit) throws Exception {
        settle();
        server().setConfig(ads, "", freeLaunches, promptLimit);
        AdManager.init(context);
        waitFor(() -> AdManager.adConfig.enabled == ads && AdManager.adConfig.freeLaunches == freeLaunches
                && AdManager.adConfig.promptLimit == promptLimit);
    }

    /** Installs a launchable app on the device; its APK is an existing empty file. */
    public static ApplicationInfo installDeviceApp(String pkg, String label, String nativeLibraryDir) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.nativeLibraryDir = nativeLibraryDir;
        info.applicationInfo.sourceDir = File.createTempFile(pkg, ".apk", app.getCacheDir()).getPath();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        return info.applicationInfo;
    }

    /** A device app (see installDeviceApp) also imported into the engine. */
    public static void importDeviceApp(String pkg, String label) throws Exception {
        VirtualCore.get().installPackage(pkg, installDeviceApp(pkg, label, null).sourceDir);
    }

    /** FileProvider keeps each authority's folders for the process, but Robolectric gives each test new ones. */
    public static void forgetFileProviderFolders() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The size of the APK an installer intent hands over, read as the installer reads it (content URI, read grant). */
    public static long installerApkLength(Intent install) throws Exception {
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.briberix.stealthassistant.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (ParcelFileDescriptor fd = RuntimeEnvironment.getApplication().getContentResolver().openFileDescriptor(install.getData(), "r")) {
            return fd.getStatSize();
        }
    }

    /** The item view at the position of a grid, laid out first. */
    public static View itemView(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }
}

/*
 * Drives MainActivity and TransitionUI under Robolectric against the stub server and a hosted
 * WorkService. It covers importing device apps into VirtualCore, the grid that lists them,
 * launching through the transition screen, the long-press menu, and the 64-bit add-on. Device apps
 * are ShadowPackageManager entries backed by temporary APK files. An import is acted out by
 * putting the app in the service's current item and answering the pick screen with RESULT_OK.
 * Imports finish on other threads, so most checks wait for the latest toast text.
 */
package com.briberix.stealthassistant.ui;

import static com.briberix.stealthassistant.TestSupport.importDeviceApp;
import static com.briberix.stealthassistant.TestSupport.installDeviceApp;
import static com.briberix.stealthassistant.TestSupport.itemView;
import static com.briberix.stealthassistant.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.TestSupport;
import com.briberix.stealthassistant.base.BaseUtilsActivity;
import com.lody.virtual.client.core.VirtualCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.info.AppInfo;
import app.stealth.core.util.Analytics;
import com.app.sdk.util.PrefsUtil;
import stub.server.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The main screen: import, list, launch, the long-press menu and the 64-bit add-on. */
@RunWith(RobolectricTestRunner.class)
public class ImportedAppsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        // Ads off, with no free launches and no prompt limit, so no ad screen or dialog gets in
        // the way; one test turns ads back on.
        TestSupport.adConfig(app, false, 0, 0);
        // MainActivity binds to WorkService, and Robolectric only connects that binding when the
        // service is hosted like this.
        TestSupport.hostWorkService(app);
    }

    /**
     * Not called from setUp, because some tests import apps into the engine first so that the grid
     * is built with them already present.
     */
    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = main.findViewById(R.id.rv_app_list);
    }

    /** What the pick screen hands back: the app as the service's current item, and RESULT_OK. */
    private void importApp(String pkg, String label, String nativeLibraryDir, String apk) throws Exception {
        // Registers the app on the device and builds its AppInfo. A given apk path replaces the
        // source, so the import reads that file instead.
        AppInfo info = AppInfo.fromApplicationInfo(app, installDeviceApp(pkg, label, nativeLibraryDir));
        info.setSourceDir(apk == null ? info.getSourceDir() : apk);
        main.findViewById(R.id.iv_add_app).performClick();
        // The add button starts the pick screen, and its intent is needed to answer it.
        Intent pick = shadowOf(main).getNextStartedActivity();
        // The picked app travels through the service's current item, so it must be set before the
        // result arrives.
        main.getWorkService().setCurrentItem(info);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
    }

    /** An APK holding just the given entries. */
    private String apk(String... entries) throws Exception {
        // The entries are empty; only their names matter, such as the lib folders named by ABI.
        File apk = File.createTempFile("app", ".apk", app.getCacheDir());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : entries) {
                zip.putNextEntry(new ZipEntry(name));
                zip.closeEntry();
            }
        }
        return apk.getPath();
    }

    private String name(int position) {
        // Lays the grid out and reads the name label of the item at that position.
        return ((TextView) itemView(grid, position).findViewById(R.id.tv_app_name)).getText().toString();
    }

    @Test
    public void importInstallsSavesAndReportsTheApp() throws Exception {
        start();
        importApp("com.example.reported", "Reported", null, null);
        waitFor(() -> "导入成功".equals(ShadowToast.getTextOfLatestToast()));
        // Position 1, because position 0 is the grid's fixed first item, as a later test shows.
        assertEquals("Reported", name(1));
        // The import keeps working after the toast: it writes an icon PNG named after the label
        // and saves a pref keyed by the package name plus ApkPath.
        waitFor(() -> new File(BaseUtilsActivity.getPngPath("Reported")).exists()
                && !PrefsUtil.getString(app, "com.example.reportedApkPath", "").isEmpty());
        ApiServer server = TestSupport.server();
        // The server records the import as a JSON object holding the package name and the label.
        waitFor(() -> server.appInfos().contains("{\"packageName\":\"com.example.reported\",\"label\":\"Reported\"}"));
    }

    @Test
    public void repeatedBlacklistedFailedAndEngineMissingImports() throws Exception {
        // Imported into the engine before the screen starts, so importing it again only reports
        // that it is already imported.
        importDeviceApp("com.example.notes", "Notes");
        start();
        importApp("com.example.notes", "Notes", null, null);
        assertEquals("该应用已导入", ShadowToast.getTextOfLatestToast());
        // This package brings up a warning dialog that names the app. The toast is still the
        // earlier one, so nothing has been imported yet.
        importApp("com.tencent.tmgp.sgame", "Glory", null, null);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) warning.findViewById(R.id.tv_content)).getText().toString().contains("Glory"));
        assertEquals("该应用已导入", ShadowToast.getTextOfLatestToast());
        // Confirming the warning goes ahead with the import.
        warning.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "导入成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(VirtualCore.get().isAppInstalled("com.tencent.tmgp.sgame"));
        // Imported into the engine after the screen started, so the screen first says it is
        // importing and only afterwards finds the app already there.
        importDeviceApp("com.example.late", "Late");
        importApp("com.example.late", "Late", null, null);
        assertEquals("正在导入，请稍候…", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "该应用已导入".equals(ShadowToast.getTextOfLatestToast()));
        // A source path that does not exist makes the import fail, with a toast naming the app.
        importApp("com.example.broken", "Broken", null, "/missing.apk");
        waitFor(() -> "Broken导入失败".equals(ShadowToast.getTextOfLatestToast()));
        // 64-bit code only needs the 64-bit engine, which is not installed; with 32-bit code too it imports
        importApp("com.example.big", "Big", null, apk("classes.dex", "lib/arm64-v8a/x.so", "lib/arm64-v8a/y.so"));
        waitFor(() -> "Big导入失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed import leaves nothing in the engine.
        assertFalse(VirtualCore.get().isAppInstalled("com.example.big"));
        // An armeabi-v7a library next to the arm64 one lets the import succeed without the add-on.
        importApp("com.example.both", "Both", null, apk("lib/arm64-v8a/x.so", "lib/armeabi-v7a/x.so"));
        waitFor(() -> "导入成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void gridListsImportedAppsWithTheDoppelgangerMark() throws Exception {
        importDeviceApp("com.example.notes", "Notes");
        start();
        // Position 0 is the fixed item that turns stealth mode on; imported apps follow it.
        assertEquals("开启隐身模式", name(0));
        assertEquals("Notes", name(1));
        // The doppelganger mark shows while the app is also installed on the device.
        assertEquals(View.VISIBLE, itemView(grid, 1).findViewById(R.id.tv_doppelganger).getVisibility());
        shadowOf(app.getPackageManager()).deletePackage("com.example.notes");
        // Removing the package and broadcasting its removal hides the mark. The broadcast is
        // handled on the main looper, hence the idle.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, itemView(grid, 1).findViewById(R.id.tv_doppelganger).getVisibility());
    }

    @Test
    public void clickLaunchesTheAppThroughTheTransitionScreen() throws Exception {
        importDeviceApp("com.example.notes", "Notes");
        start();
        // A click opens TransitionUI for a result, with request code 13.
        itemView(grid, 1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(13, started.requestCode);
        // The transition screen shows the name from its extras and starts the app's launcher
        // activity, the Main activity that installDeviceApp registered.
        TransitionUI transition = Robolectric.buildActivity(TransitionUI.class, started.intent).setup().get();
        assertEquals("Notes", ((TextView) transition.findViewById(R.id.iv_app_name)).getText().toString());
        assertEquals("com.example.notes.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void transitionClosesWithoutExtrasOrImportAndOffersNoAdsToNonVip() throws Exception {
        importDeviceApp("com.example.notes", "Notes");
        Intent intent = new Intent(app, TransitionUI.class);
        // Without extras the screen finishes at once with an open-failed toast.
        assertTrue(Robolectric.buildActivity(TransitionUI.class, intent).setup().get().isFinishing());
        assertEquals("应用打开失败", ShadowToast.getTextOfLatestToast());
        // With a package that has not been imported into the engine, it finishes with a toast
        // asking the user to import first.
        intent.putExtra(TransitionUI.PACKAGE_EXTRA, "com.example.other").putExtra(TransitionUI.APP_NAME_EXTRA, "Other");
        assertTrue(Robolectric.buildActivity(TransitionUI.class, intent).setup().get().isFinishing());
        assertEquals("Other尚未导入，请先导入", ShadowToast.getTextOfLatestToast());
        // With ads on and a user who is not VIP, the screen shows a dialog and starts nothing.
        TestSupport.adConfig(app, true, 0, 0);
        intent.putExtra(TransitionUI.PACKAGE_EXTRA, "com.example.notes");
        Robolectric.buildActivity(TransitionUI.class, intent).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // A VIP user skips the dialog and the app starts.
        Analytics.setVip(true);
        Robolectric.buildActivity(TransitionUI.class, intent).setup();
        assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void longPressMenuStopsClearsAndUninstalls() throws Exception {
        importDeviceApp("com.example.notes", "Notes");
        start();
        // The app's data folder under files/virtual/data must be gone after clearing.
        File data = new File(app.getFilesDir(), "virtual/data/com.example.notes");
        assertTrue(data.mkdirs());
        // Each option is chosen through a fresh long press. The toasts confirm stop, clear and
        // delete, and after the delete only the fixed item is left in the grid.
        assertTrue(choose(R.id.rbtn_stop_run).startsWith("已停止运行"));
        assertTrue(choose(R.id.rbtn_clear_data).startsWith("清理完成") && !data.exists());
        assertEquals("删除成功", choose(R.id.rbtn_uninstall));
        assertTrue(!VirtualCore.get().isAppInstalled("com.example.notes") && grid.getAdapter().getItemCount() == 1);
    }

    private String choose(int option) {
        // Long-pressing the imported app opens the menu dialog. The option is picked, then the
        // positive button confirms it.
        itemView(grid, 1).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(option).performClick();
        menu.findViewById(android.R.id.button1).performClick();
        // Lets posted work finish, so the latest toast belongs to this option.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void a64BitAppOpensTheAddOnAndPromptsToInstallIt() throws Exception {
        // Clears FileProvider's cached folders so the install URI resolves against this test's
        // files directory.
        TestSupport.forgetFileProviderFolders();
        start();
        // A 64-bit native library directory makes the import open the add-on screen.
        importApp("com.example.big", "Big", "/data/app/big/lib/arm64", null);
        Intent arm64 = shadowOf(main).getNextStartedActivity();
        // The started intent resolves to TransparentUI, which finishes at once.
        assertEquals(TransparentUI.class.getName(), app.getPackageManager().resolveActivity(arm64, 0).activityInfo.name);
        assertTrue(Robolectric.buildActivity(TransparentUI.class, arm64).setup().get().isFinishing());
        // The app still shows up in the grid.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        itemView(grid, 1).performClick();
        // Launching the app prompts for the add-on; confirming leads to an installer intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
        // The APK handed to the installer must be the bundled 64bit-plugin.apk, compared by size.
        assertEquals(new File("src/main/assets/64bit-plugin.apk").length(), TestSupport.installerApkLength(install[0]));
    }
}

/*
 * Base activity that subclasses extend to get shared window setup, view lookup caching,
 * process-wide screen density rescaling and a calculator-return check on lifecycle events. Each
 * setContentView overload ends in setupContentView, so cutout adaptation, system bar styling and
 * back-button binding happen for any layout set. onCreate registers the activity with AppManager
 * and rewrites display metrics so layouts are sized against a 360x640 dp canvas. onStop and
 * onRestart share the static returnToCalculator flag: when a password is set and MainActivity
 * leaves the foreground, the next restart opens Calculator first. The remaining helpers inspect an
 * app's ABIs or native library path and, if the 64-bit extension package is missing, offer to
 * install a bundled plugin APK copied off the main thread.
 */
package com.briberix.stealthassistant.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.calculator2.Calculator;
import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.ad.AdActivity;
import com.briberix.stealthassistant.ui.MainActivity;
import com.umeng.analytics.MobclickAgent;

import app.launch.AppLaunchHelper;
import app.api.Logger;
import app.info.AppInfo;
import app.share.UmengHelper;
import app.stealth.core.ui.dialog.DialogHelper;
import app.stealth.core.ui.dialog.DialogListener;
import app.stealth.core.util.AppManager;
import lib.assistant.core.util.AppFiles;
import app.stealth.core.util.Analytics2;
import com.app.sdk.util.StringUtil;
import app.stealth.core.util.file.FileUtils;
import common.app.core.util.screen.ScreenUtil;
import lib.assistant.core.util.screen.StatusBarHelper;
import lib.assistant.core.util.task.TaskRunner;
import lib.engine.core.pkg.abi.AbiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Set;

public abstract class BaseUtilsActivity extends AdActivity {

  public static final String TAG = BaseUtilsActivity.class.getSimpleName();
  public final int requestCodeLogin = 11;
  public final int requestCodePay = 12;
  public final int requestCodeLaunch = 13;
  public final int resultCode = 0;
  /**
   * Id-to-view cache used by findCachedView; entries are never cleared, so they keep pointing at
   * views from whichever content view was set when each id was first looked up.
   */
  public final SparseArray<View> viewCache = new SparseArray<>();
  /**
   * Static and shared by all activities: density staying 0 means the device's original metrics
   * have not been captured yet, and both fields keep those unscaled values so the font-to-density
   * ratio can be rebuilt on each rescale.
   */
  public static float density = 0;
  public static float scaledDensity = 0;

  public AppCompatActivity self = this;
  public long lastStopTime = 0;
  /**
   * Set by onStop of MainActivity when it goes to the background behind a password and consumed by
   * onRestart; while isLaunchingExternal is true, onStop does not set it, and onRestart resets it
   * to false.
   */
  public static boolean returnToCalculator = false;
  public static boolean isLaunchingExternal = false;
  public static final String PNG_SUFFIX = ".png";
  public static final String GO_PAY_UI_TAG = "go_pay_ui_tag";

  public void postDelayed(Runnable runnable, long delayMillis) {
    getWindow().getDecorView().postDelayed(runnable, delayMillis);
  }

  public void showToast(String msg) {
    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void setContentView(int resId) {
    // Inflating with a null parent drops the root view's layout attributes; the view then gets the
    // same setup as the other overloads.
    View view = View.inflate(this, resId, null);
    super.setContentView(view);
    setupContentView(view);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    setupContentView(view);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    setupContentView(view);
  }

  /**
   * Runs after super.setContentView so the view is attached and bindBackButton's findViewById can
   * reach iv_back.
   */
  private void setupContentView(View view) {
    applyDisplayCutout(view);
    applySystemBars();
    bindBackButton();
  }

  private void applyDisplayCutout(View view) {
    if (ScreenUtil.needAdapt(BaseUtilsActivity.this)) {
      ScreenUtil.adapt(view);
    }
  }

  private void applySystemBars() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
      window.clearFlags(flags);
      // Clearing the translucent flags and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets
      // setStatusBarColor and setNavigationBarColor take effect, while the layout flags let
      // content draw under the status bar.
      int uiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
      window.getDecorView().setSystemUiVisibility(uiVisibility);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(Color.TRANSPARENT);
      window.setNavigationBarColor(Color.BLACK);
    }
    StatusBarHelper.applyTo(BaseUtilsActivity.this);
  }

  public void bindBackButton() {
    ImageView ivBack = findViewById(R.id.iv_back);
    // Layouts without an iv_back view are left without a back handler rather than failing.
    if (null == ivBack) return;
    ivBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finishSelf();
      }
    });
  }

  @SuppressWarnings("unchecked")
  public <T extends View> T findCachedView(int id) {
    // SparseArray.get returns null both for unknown ids and stored nulls, so an id missing from
    // the layout is searched again on every call instead of being remembered as absent.
    View view = viewCache.get(id);
    if (view != null) {
      // The cast is unchecked: a wrong target type only fails with ClassCastException at the
      // caller's assignment.
      return (T) view;
    }
    view = findViewById(id);
    viewCache.put(id, view);
    return (T) view;
  }

  @SuppressWarnings("unchecked")
  public <T extends View> T findViewTyped(int id, Class<T> type) {
    // The type argument only steers generic inference; it is not checked against the found view.
    return findCachedView(id);
  }

  @SuppressWarnings("unchecked")
  public <T extends View> T findViewIn(View container, int id) {
    return (T) container.findViewById(id);
  }

  public void finishSelf() {
    finish();
  }

  public void setClickListenerById(int id, View.OnClickListener listener) {
    // Throws NullPointerException when the id is not in the current layout, because findCachedView
    // then returns null.
    findCachedView(id).setOnClickListener(listener);
  }

  public void setClickListener(View view, View.OnClickListener listener) {
    view.setOnClickListener(listener);
  }

  public Toolbar getToolbar() {
    return findCachedView(R.id.tb_base);
  }

  public void setToolbarTitle(Object title) {
    TextView textView = findCachedView(R.id.tv_tb_title);
    if (null == textView) return;
    // A String is shown as text and an Integer is used as a string resource id; any other type,
    // including null, leaves the title unchanged.
    if (title instanceof String) {
      textView.setText((String) title);
    } else if (title instanceof Integer) {
      textView.setText((Integer) title);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Locks portrait except on API 26 and except for MainActivity, which keeps whatever
    // orientation its manifest or the system gives it.
    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O
      && !(this instanceof MainActivity)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    // FLAG_SECURE blocks screenshots and shows a blank thumbnail in the recent apps list.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    AppManager.getInstance().register(this);
    applyScreenScale();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
    // Activity's default implementation of this overload calls the single-argument onCreate, so
    // that path's orientation, FLAG_SECURE, registration and rescale also run here.
    super.onCreate(savedInstanceState, persistentState);
    AppManager.getInstance().register(this);
    applyScreenScale();
  }

  /**
   * Changes density for the application and this activity together so dp resources resolve the
   * same in both; densityDpi follows the 160 dpi baseline.
   */
  public void applyScreenScale() {
    Application application = BaseUtilsActivity.this.getApplication();
    DisplayMetrics applicationDisplayMetrics = application.getResources().getDisplayMetrics();
    // Only the first call captures the original metrics and registers the font-scale listener, so
    // later calls never read back the already-rescaled values.
    if (density == 0) {
      density = applicationDisplayMetrics.density;
      scaledDensity = applicationDisplayMetrics.scaledDensity;
      application.registerComponentCallbacks(new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
          // Only the stored scaledDensity is updated here; the rewritten metrics pick up the new
          // font size the next time applyScreenScale runs.
          if (null != newConfig && newConfig.fontScale > 0) {
            setScaledDensity(application.getResources().getDisplayMetrics().scaledDensity);
          }
        }

        @Override
        public void onLowMemory() {
        }
      });
    }
    // Scale the density so that the screen spans 360x640 dp
    float scale = computeDensityScale();
    // Keeps the user's font scale on top of the new density: original density 2.75 and
    // scaledDensity 3.025 with scale 3.0 gives 3.025 / 2.75 * 3.0 = 3.3.
    float fontScale = scaledDensity / density * scale;
    int densityDpi = (int) (160 * scale);
    applicationDisplayMetrics.density = scale;
    applicationDisplayMetrics.scaledDensity = fontScale;
    applicationDisplayMetrics.densityDpi = densityDpi;
    DisplayMetrics activityDisplayMetrics = BaseUtilsActivity.this.getResources().getDisplayMetrics();
    activityDisplayMetrics.density = scale;
    activityDisplayMetrics.scaledDensity = fontScale;
    activityDisplayMetrics.densityDpi = densityDpi;
  }

  private float computeDensityScale() {
    DisplayMetrics dm = BaseUtilsActivity.this.getResources().getDisplayMetrics();
    float width = dm.widthPixels;
    float height = dm.heightPixels;
    float scale = 0;
    // Wider than 9:16 fits 640 dp to the height, otherwise 360 dp to the width; 1080x1920 gives
    // exactly 0.5625, not greater, so scale = 1080 / 360 = 3.0 and densityDpi 480, while 2560x1600
    // gives 1600 / 640 = 2.5 and densityDpi 400.
    if (width * 1.0f / height > 9f / 16) {
      scale = height / 640f;
    } else {
      scale = width / 360f;
    }
    return scale;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Paired with MobclickAgent.onResume in onResume so Umeng analytics can track each activity's
    // visible time.
    MobclickAgent.onPause(BaseUtilsActivity.this);
  }

  @Override
  public void onRestart() {
    super.onRestart();
    isLaunchingExternal = false;
    // Only MainActivity consumes the flag, opening Calculator with go_main set to false, and
    // clears it so the redirect happens once per background trip.
    if (returnToCalculator && isMainActivity()) {
      startActivity(new Intent(self, Calculator.class).putExtra("go_main", false));
      returnToCalculator = false;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onResume(BaseUtilsActivity.this);
  }

  @Override
  public void onStop() {
    super.onStop();
    // A stop within 1000 ms of the last flagged stop is ignored; lastStopTime is per instance and
    // only updated when the flag is set.
    if (System.currentTimeMillis() - lastStopTime <= 1000) {
      return;
    }
    // All five conditions must hold: a password exists, this is MainActivity, no process of this
    // package is visible, the activity is not finishing, and no external launch is in progress.
    if (AppLaunchHelper.hasPassword(getApplicationContext()) && isMainActivity() && !isAppInForeground() && !isFinishing() && !isLaunchingExternal) {
      returnToCalculator = true;
      lastStopTime = System.currentTimeMillis();
    }
  }

  private boolean isMainActivity() {
    return this instanceof MainActivity;
  }

  public void hideBackButton() {
    View imageView = findCachedView(R.id.iv_back);
    if (null == imageView) return;
    imageView.setVisibility(View.GONE);
  }

  public void hideKeyboard() {
    InputMethodManager inputPanel = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    View view = getCurrentFocus();
    // Needs a focused view because hideSoftInputFromWindow works from that view's window token.
    if (null != inputPanel && inputPanel.isActive() && null != view) {
      IBinder binder = view.getWindowToken();
      if (null != binder) {
        inputPanel.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
  }

  private Intent createArm64Intent() {
    return new Intent(Intent.ACTION_VIEW, Uri.parse("export://com.briberix.stealthassistant.app.arm64.transparent"))
      .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  }

  /**
   * Empty names yield ""; otherwise "user1" becomes imageDir + "/user1.png".
   */
  public static String getPngPath(String username) {
    if (StringUtil.isEmpty(username)) {
      return "";
    }
    return AppFiles.imageDir + "/" + username + PNG_SUFFIX;
  }

  public boolean isAppInForeground() {
    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    if (null == am) return false;
    List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
    if (null == appProcesses) return false;
    for (ActivityManager.RunningAppProcessInfo item : appProcesses) {
      // The match is exact, so processes of this package with a suffixed name are skipped; the
      // first exact match decides the result and the loop stops there.
      if (item.processName.equals(getPackageName())) {
        int importance = item.importance;
        String processName = item.processName;
        Logger.logVerbose("BaseUtilsActivity", "importance: " + importance);
        Logger.logVerbose("BaseUtilsActivity", "processName: " + processName);
        return processName.equals(getPackageName())
          && (ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE == importance
          || ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == importance);
      }
    }
    return false;
  }

  /**
   * 是否为arm64环境下
   */
  public boolean isArm64Supported(String sourceDirPath, String nativePath, boolean first) {
    // With first set, the APK's packaged ABIs decide; otherwise only the native library path is
    // checked.
    if (first) {
      return hasArm64Abi(sourceDirPath);
    }
    return isArm64Path(nativePath);
  }

  public boolean isArm64Path(String path) {
    if (StringUtil.isEmpty(path)) return false;
    // "/data/app/x/lib/arm64" matches by suffix; "/data/app/x/lib/arm" does not, and any path
    // inside the extends64 package also matches.
    return path.endsWith("/lib/arm64") || path.contains("com.briberix.stealthassistant.extends64");
  }

  public static boolean hasArm32Abi(String sourceDirPath) {
    if (StringUtil.isEmpty(sourceDirPath)) return false;
    Set<String> abis = AbiUtils.getAbis(sourceDirPath);
    // x86 is grouped with the 32-bit ARM ABIs here, while hasArm64Abi groups x86_64 with
    // arm64-v8a.
    return abis.contains("armeabi-v7a") || abis.contains("armeabi") || abis.contains("x86");
  }

  public static boolean hasArm64Abi(String sourceDirPath) {
    if (StringUtil.isEmpty(sourceDirPath)) return false;
    Set<String> abis = AbiUtils.getAbis(sourceDirPath);
    return abis.contains("arm64-v8a") || abis.contains("x86_64");
  }

  public void launchArm64App(String sourceDirPath, String nativePath, boolean first) {
    if (isArm64Supported(sourceDirPath, nativePath, first)) {
      try {
        // Any failure to start the activity, such as no app handling the URI, is logged and skips
        // the analytics event.
        startActivity(createArm64Intent());
        Analytics2.onEvent(getApplicationContext(), "event_id_start_app_arm64");
      } catch (Exception e) {
        Logger.logError(TAG, "startArm64TransparentUI error", e);
      }
    }
  }

  public boolean promptInstall64Bit(AppInfo info, String hintText) {
    if (null == info) return false;
    // Passing false means only the native library path decides, never the APK's ABI list.
    boolean is64Bit = isArm64Supported(info.getSourceDir(), info.getNativeLibraryDir(), false);
    if (is64Bit && !UmengHelper.isPackageInstalled(getApplicationContext(), "com.briberix.stealthassistant.extends64")) {
      DialogHelper dialog = DialogHelper.getInstance();
      // The app label is appended in red after the caller's hint text, which is parsed as HTML
      // together with it.
      dialog.show(
        self,
        getString(R.string.tips),
        Html.fromHtml(hintText + "<font color=\"#FF5555\">" + info.getLabel() + "</font>"),
        getString(R.string.main_dialog_install),
        getString(R.string.main_dialog_update_negative),
        Gravity.START,
        R.layout.dialog_two_options,
        true
      );
      dialog.setListener(new DialogListener() {
        @Override
        public void onConfirm() {
          install64BitPlugin();
        }

        @Override
        public void cancel() {
        }
      });
      Analytics2.onEvent(getApplicationContext(), "event_id_need_install_64bit", info.getLabel());
      // Returns true only when the dialog was shown, so callers can tell whether the prompt was
      // raised.
      return true;
    }
    return false;
  }

  /**
   * 安装补丁包
   */
  public void install64BitPlugin() {
    TaskRunner.Task<BaseUtilsActivity, File> task = new TaskRunner.Task<BaseUtilsActivity, File>() {
      @Override
      public File doInBackground(BaseUtilsActivity activity) {
        File file = new File(activity.getFilesDir(), "64bit-plugin.apk");
        try {
          // Deletes any earlier copy, then copies the bundled asset into the files directory;
          // returning null is how onResult learns the copy failed.
          FileUtils.deleteFile(file);
          FileUtils.copyStream(getAssets().open("64bit-plugin.apk"), new FileOutputStream(file), true);
          Analytics2.onEvent(getApplicationContext(), "event_id_install_64bit_ok");
          return file;
        } catch (final Exception e) {
          Logger.logFatalWithThrowable(getTag(), e, "%s", "#install64BitPlugin");
          return null;
        }
      }

      @Override
      public void onResult(BaseUtilsActivity activity, File file) {
        // Runs with the activity supplied by TaskRunner; a null file shows an error toast and logs
        // an error event, otherwise installation of the copied APK starts.
        if (null == file) {
          Toast.makeText(activity, getString(R.string.main_alert_app_install_error), Toast.LENGTH_SHORT).show();
          Analytics2.onEvent(getApplicationContext(), "event_id_install_64bit_error");
        } else {
          AppFiles.installApk(activity, file, 0);
        }
      }
    };
    TaskRunner.run(BaseUtilsActivity.this, task).execute();
  }

  public static String getTag() {
    return TAG;
  }

  /**
   * Updates only the static stored value, not any live DisplayMetrics, and returns the value it
   * was given.
   */
  public static float setScaledDensity(float scaledDensity) {
    BaseUtilsActivity.scaledDensity = scaledDensity;
    return scaledDensity;
  }
}

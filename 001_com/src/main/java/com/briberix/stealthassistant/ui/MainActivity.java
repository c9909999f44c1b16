/*
 * Runs the main screen: a four-column grid of apps imported into the VirtualCore environment, a
 * side drawer of account, help and contact entries, and an optional bottom prompt bar. onCreate
 * registers the EventBus subscriber and the package receiver, binds the work service, builds the
 * toolbar and views, then loads the list, and onDestroy undoes these registrations. Index 0 of
 * appList is a synthetic stealth-mode entry rebuilt by addStealthModeItem before every reload, so
 * real apps start at index 1 and the click handlers treat index 0 separately. An import flows from
 * the picker result through importApp, installApp and installAppInBackground, whose callbacks
 * return to the UI thread and reload the grid. Stealth mode saves a four-digit password, swaps
 * which of two named components is enabled, then exits the app.
 */
package com.briberix.stealthassistant.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.base.BaseUtilsActivity;
import com.briberix.stealthassistant.base.BaseWorkServiceActivity;
import com.briberix.stealthassistant.bean.FreeAdBean;
import com.briberix.stealthassistant.receiver.PackageReceiver;
import com.briberix.stealthassistant.service.WorkService;
import com.briberix.stealthassistant.ui.app.controller.AppPickActivity;
import com.briberix.stealthassistant.ui.feedback.controller.FeedbackUI;
import com.briberix.stealthassistant.ui.login.controller.LoginActivity;
import com.briberix.stealthassistant.ui.pay.controller.PayUI;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstalledAppInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.common.text.format.StringBuilderHelper;
import app.stealth.core.adapter.AppAdapter;
import app.api.AdManager;
import app.api.ApiClient;
import app.api.Logger;
import app.value.Alias;
import app.info.AppInfo;
import app.manage.AppInstaller;
import app.launch.AppLaunchHelper;
import app.stealth.core.ui.dialog.DialogHelper;
import app.stealth.core.ui.dialog.DialogListener;
import app.stealth.core.util.Analytics;
import app.stealth.core.util.Analytics2;
import app.stealth.core.util.AppManager;
import app.stealth.core.util.BitmapUtils;
import app.stealth.core.util.ComponentUtils;
import app.stealth.core.util.ListUtils;
import app.share.UmengHelper;
import app.util.ParamUtil;
import com.app.sdk.util.PrefsUtil;
import com.app.sdk.util.StringUtil;
import app.stealth.core.util.ToastUtils;
import app.stealth.core.util.UpdateManager;
import app.stealth.core.util.download.FileDownloader;
import app.stealth.core.util.file.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends BaseWorkServiceActivity implements View.OnClickListener {

  /**
   * Tag for every log line written from this screen; it is the simple class name.
   */
  private static final String logTag = MainActivity.class.getSimpleName();
  /**
   * Request code for the app picker; onActivityResult imports only when this code comes back with
   * RESULT_OK.
   */
  private final int requestAddApp = 10;
  private AppAdapter appAdapter;
  /**
   * List shared with appAdapter, which is built with this same object, and read by the bind and
   * click code. It is cleared and refilled in place, and notifyDataSetChanged must follow each
   * change.
   */
  private List<AppInfo> appList = new ArrayList<>();
  /**
   * Column count given to the GridLayoutManager.
   */
  private final int spanCount = 4;
  /**
   * Time of the last accepted item click, used for the 1500 ms launch debounce in the item click
   * listener.
   */
  private long lastClickTime = 0;
  /**
   * Listens for package added and removed broadcasts; registered in onCreate and unregistered in
   * onDestroy.
   */
  private PackageReceiver packageReceiver;
  // 游戏外挂黑名单，添加了这些游戏会给出风险提示
  private final List<String> gameBlacklist = Arrays.asList(
      "com.tencent.tmgp.sgame",
      "com.tencent.tmgp.pubgmhd",
      "com.tencent.tmgp.cf",
      "com.tencent.cldts",
      "com.tencent.tmgp.wdsj666",
      "com.tencent.tmgp.speedmobile"
  );
  /**
   * App targeted by the long-press menu. The menu dialog is built once and reused, so its OK
   * handler reads this field, which showAppMenu sets before each show, instead of a captured
   * argument.
   */
  private AppInfo selectedApp;
  /**
   * Each dialog is created on its first use and then reused for later showings.
   */
  private AlertDialog appMenuDialog, hideDialog, launchPwdDialog;
  private RadioGroup appMenuRadio;
  /**
   * Password fields of launchPwdDialog, assigned only when that dialog is first built.
   */
  private EditText pwdEdit, repeatPwdEdit;
  private MenuItem userMenuItem;
  /**
   * Id of the radio button checked in the app menu; stays -1 until showAppMenu first resets it to
   * the stop-run option.
   */
  private int mAppMenuSelectRadio = -1;
  /**
   * Time of the back press that last showed the exit toast; a second press within 2000 ms exits.
   */
  private long lastBackPressTime = 0;

  /**
   * Rebuilds appList with the stealth-mode entry first, followed by one entry per app installed in
   * VirtualCore. It then reports package names and labels to the server, refreshes the grid and
   * ends the refresh spinner. If the installed-app query throws, the error is logged and the grid
   * shows only the stealth-mode entry.
   */
  private void loadAppList() {
    List<InstalledAppInfo> installedAppInfos = new ArrayList<>();
    try {
      installedAppInfos = VirtualCore.get().getInstalledApps(0);
    } catch (Exception e) {
      Logger.logError(logTag, StringBuilderHelper.buildMessage(e, StringBuilderHelper.newBuilder("getInstalledApp: ")));
    }
    // addStealthModeItem clears appList before adding to it, so each reload starts empty and does
    // not append duplicates.
    addStealthModeItem();
    List<String> reported = new ArrayList<>();
    for (InstalledAppInfo installedAppInfo : installedAppInfos) {
      // An app whose ApplicationInfo comes back null is skipped, so it is neither shown in the
      // grid nor reported.
      ApplicationInfo applicationInfo = VirtualCore.get().getInstalledAppInfo(installedAppInfo.packageName, 0).getApplicationInfo(0);
      if (applicationInfo == null) {
        continue;
      }
      AppInfo item = AppInfo.fromApplicationInfo(self, applicationInfo);
      appList.add(item);
      // Each element is the string built by ParamUtil.buildMap from the package name and label,
      // and the toString of the whole list becomes the body that reportAppInfos sends.
      reported.add(ParamUtil.buildMap("packageName", item.getPackageName(), "label", item.getLabel()));
    }
    reportAppInfos(getApplicationContext(), reported.toString());
    appAdapter.notifyDataSetChanged();
    finishRefresh();
  }

  /**
   * Opens the URL stream, decodes it with BitmapFactory and returns the bitmap. It returns null
   * when any step throws, after logging the error, or when decoding yields nothing. The network
   * read blocks the calling thread.
   */
  private Bitmap downloadBitmap(String imageURL) {
    Bitmap imageBitmap = null;
    try {
      InputStream in = new java.net.URL(imageURL).openStream();
      imageBitmap = BitmapFactory.decodeStream(in);
      in.close();
    } catch (Exception e) {
      Logger.logError(logTag, StringBuilderHelper.buildMessage(e, StringBuilderHelper.newBuilder("getNetPicture: ")));
    }
    return imageBitmap;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // 添加分身应用
    if (requestCode == requestAddApp && resultCode == RESULT_OK) {
      // importApp reads the chosen app from the work service, not from the result intent.
      importApp();
    } else if (requestCode == requestCodePay || requestCode == requestCodeLogin) {  // 跳转登录页或会员页
      // 不论是否成功登录或购买会员，都要刷新登录状态和会员状态
      if (Analytics.isLoggedIn()) {
        // Only the signed-in state is written here; the signed-out label is set by the sign-out
        // paths. Likewise a VIP hides the membership icon, and a non-VIP result leaves its
        // visibility unchanged.
        findViewTyped(R.id.tv_user, TextView.class).setText(getString(R.string.user_sign_out));
      }
      if (Analytics.isVip()) {
        findCachedView(R.id.iv_right).setVisibility(View.GONE);
      }
    }
  }

  @Override
  @SuppressLint("NonConstantResourceId")
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_user:
        if (Analytics.isLoggedIn()) {
          // The confirm listener is attached right after show, and on confirm it signs out and
          // resets this view's label.
          DialogHelper dialogHelper = DialogHelper.getInstance();
          dialogHelper.show(self, "",
              getString(R.string.sign_out_tips),
              getString(R.string.main_dialog_confirm),
              getString(R.string.main_dialog_update_negative),
              Gravity.CENTER, R.layout.dialog_two_options,
              true);
          dialogHelper.setListener(new DialogListener() {
            @Override
            public void onConfirm() {
              signOut();
              ((TextView) v).setText(getString(R.string.user_login));
            }

            @Override
            public void cancel() {
            }
          });
        } else {
          startActivityForResult(new Intent(self, LoginActivity.class), requestCodeLogin);
        }
        break;
      case R.id.tv_user_agreement:
        showUserAgreement();
        break;
      case R.id.tv_privacy_policy:
        showPrivacyPolicy();
        break;
      case R.id.tv_check_update:
        UpdateManager.checkUpdate(self, false);
        break;
      case R.id.tv_contact_us:
        contactQq("YOUR_QQ_GROUP_KEY");
        break;
      case R.id.tv_follow_us:
        openDouyinProfile();
        break;
      case R.id.tv_feedback:
        showFeedback();
        break;
      case R.id.iv_add_app:
        startActivityForResult(new Intent(self, AppPickActivity.class), requestAddApp);
        return;
      case R.id.iv_app_prompt:
        // showAdPrompt sets this tag to the ad's click URL; a null or non-String tag leaves
        // nothing to open.
        Object tag = v.getTag();
        if (tag == null) {
          return;
        }
        if (tag instanceof String) {
          String url = (String) tag;
          // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task.
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
          Analytics2.onEvent(getApplicationContext(), "main_free_ad_click");
        }
        return;
      case R.id.tv_about:
        showAbout();
        break;
      case R.id.tv_help:
        showHelp();
        break;
      case R.id.iv_right:
        openPayOrLogin();
        return;
      default:
        break;
    }
    toggleDrawer();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    EventBus.getDefault().register(this);
    registerPackageReceiver();
    bindWorkService();
    initToolbar();
    initViews();
    loadAppList();
    UpdateManager.checkUpdate(self, true);
    AppManager.getInstance().finishAllExcept(MainActivity.class);
  }

  private void showAbout() {
    startActivity(new Intent(this, AboutUI.class));
    Analytics2.onEvent(getApplicationContext(), "event_id_menu_about");
  }

  private void showFeedback() {
    startActivity(new Intent(this, FeedbackUI.class));
    Analytics2.onEvent(getApplicationContext(), "event_id_menu_feedback");
  }

  private void showHelp() {
    startActivity(new Intent(this, HelpUI.class));
    Analytics2.onEvent(getApplicationContext(), "event_id_menu_help");
  }

  private void showPrivacyPolicy() {
    startActivity(new Intent(this, PrivacyPolicyUI.class)
        .putExtra("TITLE", getString(R.string.main_menu_privacy_policy))
        .putExtra("URL", "http://stealth.example/cp/hm/h5/2021/privacy_policy"));
    Analytics2.onEvent(getApplicationContext(), "event_id_menu_privacy_policy");
  }

  private void showUserAgreement() {
    // Reuses PrivacyPolicyUI with a different title and URL, and logs the same event id as the
    // privacy policy entry.
    startActivity(new Intent(this, PrivacyPolicyUI.class)
        .putExtra("TITLE", getString(R.string.user_agreement))
        .putExtra("URL", "http://stealth.example/cp/hm/h5/2021/user_agreement"));
    Analytics2.onEvent(getApplicationContext(), "event_id_menu_privacy_policy");
  }

  /**
   * Signed-in users go straight to PayUI. Others go to login with GO_PAY_UI_TAG set. Both results
   * return to onActivityResult, which refreshes the user label and the membership icon.
   */
  private void openPayOrLogin() {
    Intent intent;
    int requestCode;
    if (Analytics.isLoggedIn()) {
      intent = new Intent(self, PayUI.class);
      requestCode = requestCodePay;
    } else {
      intent = new Intent(self, LoginActivity.class).putExtra(GO_PAY_UI_TAG, true);
      requestCode = requestCodeLogin;
    }
    startActivityForResult(intent, requestCode);
  }

  // 导入应用到分身
  private void importApp() {
    // The work service holds the item chosen in the picker; if the service is not bound yet or
    // holds no item, nothing happens.
    WorkService service = getWorkService();
    if (service == null) {
      return;
    }
    AppInfo appInfo = service.getCurrentItem();
    if (appInfo == null) {
      return;
    }
    // 检查当前项是否已导入
    String packageName = appInfo.getPackageName();
    // Duplicate check by package name against the current grid. A match shows a toast, logs an
    // event and stops before any install work.
    for (AppInfo info : appList) {
      if (StringUtil.isEqual(info.getPackageName(), packageName)) {
        ToastUtils.showToast(R.string.main_alert_app_install_repeat);
        Analytics2.onEvent(getApplicationContext(), "event_id_import_app_repeat", appInfo.getLabel());
        return;
      }
    }

    // Packages in gameBlacklist need confirmation in a warning dialog before installApp runs;
    // cancel does nothing. All other packages install at once.
    if (gameBlacklist.contains(packageName)) {
      // The warning is built as HTML so that Html.fromHtml renders the app label in red inside the
      // message.
      String promptContent = StringBuilderHelper.newBuilder("你好，应用检测到")
          .append("<font color=\"#FF5555\">").append(appInfo.getLabel()).append("</font>")
          .append("导入后启动可能会被游戏官方误查为外挂启动而导致封号，还请慎重操作！")
          .toString();
      DialogHelper dialogHelper = DialogHelper.getInstance();
      dialogHelper.show(self, getString(R.string.tips), Html.fromHtml(promptContent),
          getString(R.string.main_dialog_confirm), getString(R.string.main_dialog_update_negative),
          Gravity.START, R.layout.dialog_two_options, true);
      dialogHelper.setListener(new DialogListener() {
        @Override
        public void onConfirm() {
          installApp(appInfo);
        }

        @Override
        public void cancel() {
        }
      });
    } else {
      installApp(appInfo);
    }
  }

  /**
   * Clears appList and puts the stealth-mode toggle at index 0. The entry reads close with its
   * icon when a launch password is saved, and start otherwise. The click handlers depend on this
   * entry being first.
   */
  private void addStealthModeItem() {
    appList.clear();
    AppInfo info = new AppInfo();
    if (AppLaunchHelper.hasPassword(getApplicationContext())) {
      info.setLabel(getString(R.string.close_stealth_mode));
      info.setIcon(getResources().getDrawable(R.mipmap.ic_close_stealth_mode));
    } else {
      info.setLabel(getString(R.string.start_stealth_mode));
      info.setIcon(getResources().getDrawable(R.mipmap.ic_start_stealth_mode));
    }
    appList.add(info);
  }

  /**
   * Makes the toolbar the action bar and wires a drawer toggle with a custom home icon. The drawer
   * then opens through onOptionsItemSelected for android.R.id.home.
   */
  private void initToolbar() {
    setSupportActionBar(getToolbar());
    ActionBar actionBar = getSupportActionBar();
    if (actionBar == null) {
      return;
    }
    actionBar.setDisplayShowTitleEnabled(false);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowHomeEnabled(true);
    actionBar.show();
    DrawerLayout drawerLayout = findCachedView(R.id.dl_main);
    // A transparent scrim leaves the main content undimmed while the drawer is open.
    drawerLayout.setScrimColor(Color.TRANSPARENT);
    // 抽屉开关
    ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 0, 0);
    // With the drawer indicator off, the home-as-up icon set next is shown in its place.
    drawerToggle.setDrawerIndicatorEnabled(false);
    drawerToggle.setHomeAsUpIndicator(R.mipmap.ic_toggle);
    drawerToggle.syncState();
    drawerLayout.addDrawerListener(drawerToggle);
    // iv_right is the membership icon; its clicks go to onClick, which opens the pay or login
    // screen.
    setClickListenerById(R.id.iv_right, this);
  }

  /**
   * Wires the drawer entries to onClick and sets the initial login label and membership icon. It
   * starts the refresh spinner, builds the grid adapter with its bind and click rules, and finally
   * requests the ad.
   */
  private void initViews() {
    Context appContext = getApplicationContext();
    findCachedView(R.id.tv_user_agreement).setOnClickListener(this);
    findCachedView(R.id.tv_privacy_policy).setOnClickListener(this);
    findCachedView(R.id.tv_check_update).setOnClickListener(this);
    findCachedView(R.id.tv_contact_us).setOnClickListener(this);
    findCachedView(R.id.tv_follow_us).setOnClickListener(this);
    findCachedView(R.id.tv_feedback).setOnClickListener(this);
    findCachedView(R.id.iv_add_app).setOnClickListener(this);
    findCachedView(R.id.tv_about).setOnClickListener(this);
    findCachedView(R.id.tv_help).setOnClickListener(this);
    // 登录/退出入口
    TextView userTextView = findCachedView(R.id.tv_user);
    // 点击事件
    userTextView.setOnClickListener(this);
    // 设置初始文本
    userTextView.setText(Analytics.isLoggedIn() ? R.string.user_sign_out : R.string.user_login);
    // 会员图标
    findCachedView(R.id.iv_right).setVisibility(Analytics.isVip() ? View.GONE : View.VISIBLE);
    // 版本信息
    ((TextView) findCachedView(R.id.tv_app_version)).setText(AdManager.getAppVersionName(appContext));
    // 正在刷新应用列表
    ((SwipeRefreshLayout) findCachedView(R.id.srl_app)).setRefreshing(true);
    // 应用列表
    RecyclerView appListView = findCachedView(R.id.rv_app_list);
    // The refresh spinner started above stays on until loadAppList calls finishRefresh.
    appListView.setItemAnimator(new DefaultItemAnimator());
    appListView.setLayoutManager(new GridLayoutManager(this, spanCount));
    // The stealth entry is added before the adapter is built, so position 0 exists from the first
    // layout.
    addStealthModeItem();
    appAdapter = new AppAdapter(appList, R.layout.item_main_app_info) {
      @Override
      public void onBindViewHolder(@NonNull AppAdapter.ViewHolder holder, int position) {
        // 加载应用名称和图标
        ImageView iconImageView = (ImageView) holder.getView(R.id.iv_app_icon);
        TextView nameTextView = (TextView) holder.getView(R.id.tv_app_name);
        AppInfo info = appList.get(position);
        String pkgName = info.getPackageName();
        Drawable icon = info.getIcon();
        String originLabel = info.getLabel();
        boolean is64Bit = isArm64Supported(info.getSourceDir(), info.getNativeLibraryDir(), false);
        // 此图标比较特殊，采取使用原始图标
        if (is64Bit && !pkgName.equals("com.huawei.hwid")) {
          String modifyName = PrefsUtil.getString(appContext, pkgName, originLabel);
          iconImageView.setImageURI(Uri.parse(BaseUtilsActivity.getPngPath(modifyName)));
          nameTextView.setText(modifyName);
          info.setLabel(modifyName);
        } else {
          iconImageView.setImageDrawable(icon);
          nameTextView.setText(originLabel);
        }
        View doubleAppView = holder.getView(R.id.tv_doppelganger);
        // Entries without a package name hide the marker and skip the check for the app on the
        // device.
        if (StringUtil.isEmpty(pkgName)) {
          doubleAppView.setVisibility(View.GONE);
          return;
        }
        // 系统中也安装了该应用时显示分身标记
        if (UmengHelper.isPackageInstalled(appContext, pkgName)) {
          doubleAppView.setVisibility(View.VISIBLE);
        } else {
          doubleAppView.setVisibility(View.GONE);
        }
      }
    };
    appAdapter.setOnItemClickListener(new AppAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        if (position < 0 || position >= appList.size()) {
          return;
        }
        if (position == 0) {
          // Turning the mode off clears the password, then disables the component named Hide and
          // enables SplashActivity; switchComponentStates then exits the app.
          if (AppLaunchHelper.hasPassword(appContext)) {
            // 已设密码时点击该项，关闭隐身模式并清除密码
            AppLaunchHelper.savePassword(self, "");
            ComponentName current = new ComponentName(self, "com.briberix.stealthassistant.Hide");
            ComponentName target = new ComponentName(self, "com.briberix.stealthassistant.ui.SplashActivity");
            switchComponentStates(current, target);
          } else {
            // 否则打开密码设置界面
            showLaunchPwdDialog();
          }
          return;
        }
        // Debounce example: clicks at t=0 and t=1000 ms launch once; a click at t=1600 launches
        // again because 1600 − 0 > 1500. A click rejected by the debounce does not move
        // lastClickTime.
        if (System.currentTimeMillis() - lastClickTime > 1500) {
          lastClickTime = System.currentTimeMillis();
          AppInfo app = appList.get(position);
          // 需要先安装 64 位支持时不启动
          if (promptInstall64Bit(app, getString(R.string.need_install_64bit_to_start))) {
            return;
          }
          launchApp(position);
        }
      }
    });
    appAdapter.setOnItemLongClickListener(new AppAdapter.OnItemLongClickListener() {
      @Override
      public void onItemLongClick(View view, int position) {
        // The stealth-mode entry has no app menu.
        if (position == 0) {
          return;
        }
        showAppMenu(appList.get(position));
      }
    });
    appListView.setAdapter(appAdapter);
    loadAd();
  }

  /**
   * Sets isLaunchingExternal before starting TransitionUI, which receives the label and package
   * name and returns through requestCodeLaunch. The bounds check ignores a position that no longer
   * exists after a reload.
   */
  private void launchApp(int position) {
    if (position >= 0 && position < appList.size()) {
      BaseUtilsActivity.isLaunchingExternal = true;
      AppInfo info = appList.get(position);
      String label = info.getLabel();
      String packageName = info.getPackageName();
      TransitionUI.launchForResult(this, label, packageName, requestCodeLaunch);
      Analytics2.onEvent(getApplicationContext(), "event_id_launch_app", label + " " + packageName);
    }
  }

  /**
   * On a new background thread, saves the app's icon as a PNG named after its label and stores the
   * label, native library dir and APK path in prefs keyed by package name. It then turns the
   * refresh spinner on and starts the virtual install. A null appInfo does nothing.
   */
  private void installApp(final AppInfo appInfo) {
    if (appInfo == null) {
      return;
    }

    launchArm64App(appInfo.getSourceDir(), appInfo.getNativeLibraryDir(), false);

    Context appContext = getApplicationContext();

    ExecutorService threadPool = Executors.newCachedThreadPool();
    threadPool.execute(new Runnable() {
      @Override
      public void run() {
        // 保存应用名称和图标
        FileUtils.saveBitmap(BitmapUtils.drawableToBitmap(appInfo.getIcon()), appInfo.getLabel().concat(".png"));
        // The keys are the package name for the label, package name plus "NativeLibraryDir", and
        // package name plus "ApkPath"; onBindViewHolder reads the first one back.
        PrefsUtil.putString(appContext, appInfo.getPackageName(), appInfo.getLabel());
        PrefsUtil.putString(appContext, appInfo.getPackageName() + "NativeLibraryDir", appInfo.getNativeLibraryDir());
        PrefsUtil.putString(appContext, appInfo.getPackageName() + "ApkPath", appInfo.getSourceDir());
      }
    });

    // 正在刷新应用列表
    SwipeRefreshLayout refreshLayout = findCachedView(R.id.srl_app);
    // Re-enables the refresh layout, which finishRefresh disables, so the spinner can show again
    // during this install.
    refreshLayout.setEnabled(true);
    refreshLayout.setRefreshing(true);
    // The install starts without waiting for the background save, so the two run at the same time.
    installAppInBackground(appContext, appInfo);
  }

  /**
   * Listens for added and removed packages. addDataScheme("package") is needed because these
   * broadcasts carry package: data URIs, and a filter without the scheme would not match them.
   */
  private void registerPackageReceiver() {
    packageReceiver = new PackageReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
    intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    intentFilter.addDataScheme("package");
    registerReceiver(packageReceiver, intentFilter);
  }

  // 加载广告
  private void loadAd() {
    Context appContext = getApplicationContext();
    // 需要展示提示栏或者换图标应用已安装则不展示广告
    if (AdManager.shouldShowPrompt(appContext)
        || UmengHelper.isPackageInstalled(appContext, "com.quanevik.iconchange")) {
      return;
    }

    ApiClient.request(appContext, ApiClient.TYPE_COMMON, ApiClient.AD_CONTENT,
        ParamUtil.buildMap("app", "hm"),
        new ApiClient.Callback() {
          @Override
          public void onError(Exception e) {
          }

          @Override
          public void onSuccess(String data) {
            // Gson parses the JSON array into beans; a null or empty list means there is no ad to
            // show.
            List<FreeAdBean> freeAdBeans = new Gson().fromJson(data, new TypeToken<List<FreeAdBean>>() {
            }.getType());
            // 展示第一个广告
            if (ListUtils.isEmpty(freeAdBeans)) {
              return;
            }
            FreeAdBean ad = freeAdBeans.get(0);
            String clickUrl = ad.getUrl();
            String imageUrl = ad.getImage();
            // The cache file name is the last path segment of the image URL, so an image path
            // ending in a/b/c.png is stored as c.png in UpdateManager.downloadDir.
            String[] split = imageUrl.split("/");
            String fileName = split[split.length - 1];
            File file = new File(UpdateManager.downloadDir, fileName);
            // A cached file is shown directly with no new download.
            if (FileUtils.exists(file)) {
              showAdPrompt(file.getAbsolutePath(), clickUrl);
            } else {
              // 下载广告图，然后展示
              FileDownloader.download(appContext, imageUrl, UpdateManager.downloadDir, fileName,
                  new FileDownloader.DownloadListener() {
                    @Override
                    public void onStart(String fileName) {
                    }

                    @Override
                    public void onProgress(long currentSize, long totalSize) {
                    }

                    @Override
                    public void onSuccess(File file) {
                      showAdPrompt(file.getAbsolutePath(), clickUrl);
                    }
                  });
            }
          }
        });
  }

  /**
   * Shows the image and stores the click URL as the view's tag, which onClick reads, then slides
   * the bar in.
   */
  private void showAdPrompt(String absolutePath, String clickUrl) {
    ImageView promptImageView = findCachedView(R.id.iv_app_prompt);
    promptImageView.setVisibility(View.VISIBLE);
    promptImageView.setImageURI(Uri.parse(absolutePath));
    promptImageView.setOnClickListener(this);
    promptImageView.setTag(clickUrl);
    showPromptBar();
  }

  /**
   * Shows the stop, clear-data and uninstall menu for a long-pressed app. The dialog is built on
   * the first call only, so the OK handler acts on the fields selectedApp and mAppMenuSelectRadio
   * rather than on a captured argument.
   */
  private void showAppMenu(AppInfo appInfo) {
    Context appContext = getApplicationContext();
    if (appMenuDialog == null) {
      View dialogView = View.inflate(this, R.layout.dialog_app_menu, null);
      dialogView.findViewById(R.id.tv_title).setVisibility(View.GONE);
      appMenuRadio = dialogView.findViewById(R.id.rg_app_menu);
      appMenuRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
          mAppMenuSelectRadio = checkedId;
        }
      });
      appMenuDialog = new AlertDialog.Builder(this)
          .setView(dialogView)
          .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              Logger.logInfo(logTag, "mAppMenuSelectRadio: %d", mAppMenuSelectRadio);
              switch (mAppMenuSelectRadio) {
                case R.id.rbtn_stop_run:
                  AppInstaller.forceStop(selectedApp);
                  // nextInt(150) gives 0 to 149, so the number formatted into the toast runs from
                  // 25 to 174.
                  ToastUtils.showToast(getString(R.string.main_app_menu_toast_stop_prompt, String.valueOf(new Random().nextInt(150) + 25)));
                  Analytics2.onEvent(appContext, "event_id_import_app_stop", selectedApp.getLabel());
                  break;
                case R.id.rbtn_clear_data:
                  AppInstaller.clearData(selectedApp);
                  ToastUtils.showToast(getString(R.string.main_app_menu_toast_clear_prompt, String.valueOf(new Random().nextInt(150) + 25)));
                  Analytics2.onEvent(appContext, "event_id_import_app_clear_data", selectedApp.getLabel());
                  break;
                case R.id.rbtn_uninstall:
                  AppInstaller.uninstall(selectedApp);
                  ToastUtils.showToast(R.string.main_app_menu_toast_delete_ok);
                  // After an uninstall the grid is reloaded so the removed app disappears.
                  loadAppList();
                  Analytics2.onEvent(appContext, "event_id_import_app_uninstall", selectedApp.getLabel());
                  break;
                default:
                  break;
              }
            }
          })
          .setNegativeButton(android.R.string.no, null)
          .create();
    }
    selectedApp = appInfo;
    // Resetting here means each opening defaults to stop-run, whatever was picked last time.
    mAppMenuSelectRadio = R.id.rbtn_stop_run;
    // 默认选中停止运行
    appMenuRadio.check(mAppMenuSelectRadio);
    appMenuDialog.show();
  }

  /**
   * Makes the bottom bar visible with a slide-in animation and enlarges the close button's hit
   * area by 20 px on each side. Close plays the slide-out animation and hides the bar only when
   * that animation ends.
   */
  private void showPromptBar() {
    Context appContext = getApplicationContext();
    View adView = findCachedView(R.id.fl_app_prompt);
    adView.setVisibility(View.VISIBLE);
    Animation bottomInAnimation = AnimationUtils.loadAnimation(appContext, R.anim.bottom_in);
    adView.startAnimation(bottomInAnimation);
    View closeView = findCachedView(R.id.iv_close);
    expandTouchArea(closeView, 20);
    closeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Animation bottomOutAnimation = AnimationUtils.loadAnimation(appContext, R.anim.bottom_out);
        adView.startAnimation(bottomOutAnimation);
        bottomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            adView.setVisibility(View.GONE);
          }
        });
      }
    });
  }

  // 隐身模式弹出的应用隐藏提示对话框
  private void showHideDialog() {
    // Non-cancelable dialog shown after a password is saved. Its OK button disables the component
    // named SplashActivity, enables the one named Hide, and then exits the app through
    // switchComponentStates.
    if (hideDialog == null) {
      View dialogView = View.inflate(this, R.layout.dialog_main_hide, null);
      ((TextView) dialogView.findViewById(R.id.tv_title)).setText(getString(R.string.main_dialog_title_prompt));
      hideDialog = new AlertDialog.Builder(this)
          .setView(dialogView)
          .setCancelable(false)
          .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              hideDialog.dismiss();
              ComponentName current = new ComponentName(self, "com.briberix.stealthassistant.ui.SplashActivity");
              ComponentName target = new ComponentName(self, "com.briberix.stealthassistant.Hide");
              switchComponentStates(current, target);
            }
          })
          .create();
    }
    hideDialog.show();
  }

  /**
   * Asks for a four-character password twice, clearing both fields on every showing. The OK
   * listener is attached through getButton after show, which replaces the default dismissing
   * handler, so invalid input keeps the dialog open. getButton returns the button only once the
   * dialog has been shown.
   */
  private void showLaunchPwdDialog() {
    if (launchPwdDialog == null) {
      View dialogView = View.inflate(this, R.layout.dialog_set_launch_pwd, null);
      ((TextView) dialogView.findViewById(R.id.tv_title)).setText(getString(R.string.main_launch_pwd_title_set));
      pwdEdit = dialogView.findViewById(R.id.et_pwd);
      repeatPwdEdit = dialogView.findViewById(R.id.et_r_pwd);
      launchPwdDialog = new AlertDialog.Builder(this)
          .setView(dialogView)
          .setPositiveButton(android.R.string.ok, null)
          .create();
      pwdEdit.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          // Typing the fourth character moves focus to the repeat field.
          if (s.length() == 4) {
            pwdEdit.clearFocus();
            repeatPwdEdit.requestFocus();
          }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
      });
    }

    pwdEdit.setText("");
    repeatPwdEdit.setText("");
    launchPwdDialog.show();
    launchPwdDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Checks run in order: both fields non-empty, both exactly 4 characters, then equal. For
        // example, "1234" and "1243" pass the first two checks and fail the third with the diff
        // toast.
        String launchPwd = pwdEdit.getText().toString();
        String reLaunchPwd = repeatPwdEdit.getText().toString();
        if (StringUtil.isEmpty(launchPwd) || StringUtil.isEmpty(reLaunchPwd)) {
          ToastUtils.showToast(R.string.main_launch_pwd_set_toast_null);
          return;
        }
        if (launchPwd.length() != 4 || reLaunchPwd.length() != 4) {
          ToastUtils.showToast(R.string.main_launch_pwd_set_toast_low);
          return;
        }
        if (!StringUtil.isEqual(launchPwd, reLaunchPwd)) {
          ToastUtils.showToast(R.string.main_launch_pwd_set_toast_diff);
          return;
        }
        hideKeyboard();
        // After the password is saved, the dialog closes and showHideDialog asks for confirmation
        // before the components are switched.
        AppLaunchHelper.savePassword(self, launchPwd);
        ToastUtils.showToast(R.string.main_launch_pwd_set_toast_ok);
        launchPwdDialog.dismiss();
        showHideDialog();
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unbindWorkService();
    // 销毁包监听
    unregisterPackageReceiver();
    DialogHelper.getInstance().dismiss();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      handleBackPress();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(Alias event) {
    // EventBus is registered before initViews creates the adapter, so an event delivered in
    // between is ignored.
    if (appAdapter == null) {
      return;
    }
    appAdapter.notifyDataSetChanged();
  }

  @Override
  @SuppressLint("NonConstantResourceId")
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        toggleDrawer();
        Analytics2.onEvent(getApplicationContext(), "event_id_left_menu");
        break;
      case R.id.item_user:
        if (Analytics.isLoggedIn()) {
          signOut();
          // Signing out from the menu relabels the item itself to the login text.
          item.setTitle(getString(R.string.user_login));
        } else {
          startActivityForResult(new Intent(self, LoginActivity.class), requestCodeLogin);
        }
        break;
      case R.id.item_check_update:
        UpdateManager.checkUpdate(self, false);
        break;
      case R.id.item_contact_us:
        contactQq("YOUR_QQ_GROUP_KEY");
        break;
      case R.id.item_follow_us:
        openDouyinProfile();
        break;
      case R.id.item_feedback:
        showFeedback();
        break;
      case R.id.item_privacy_policy:
        showPrivacyPolicy();
        break;
      case R.id.item_about:
        showAbout();
        break;
      case R.id.item_help:
        showHelp();
        break;
      default:
        break;
    }
    return true;
  }

  @Override
  public boolean onPreparePanel(int featureId, @Nullable View view, @NonNull Menu menu) {
    if (menu.getClass() == MenuBuilder.class) {
      try {
        Method mSetOptionalIconsVisible = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
        mSetOptionalIconsVisible.setAccessible(true);
        mSetOptionalIconsVisible.invoke(menu, true);
      } catch (Exception e) {
        Logger.logError(logTag, StringBuilderHelper.buildMessage(e, StringBuilderHelper.newBuilder("onPreparePanel: ")));
      }
    }
    return super.onPreparePanel(featureId, view, menu);
  }

  /**
   * Clears the login flag and token and shows the membership icon again; callers update the login
   * label themselves.
   */
  private void signOut() {
    // 用户退出登录
    Analytics.setLoggedIn(false);
    Analytics.setToken("");
    findCachedView(R.id.iv_right).setVisibility(View.VISIBLE);
    ToastUtils.showToast(getString(R.string.user_signed_out));
  }

  /**
   * Starts the install through AppInstaller. Every outcome posts to the UI thread with
   * runOnUiThread before touching views or toasts. Success reloads the grid, then shows either the
   * text prompt bar, counting one showing, or a success toast.
   */
  private void installAppInBackground(final Context appContext, final AppInfo info) {
    ToastUtils.showToast(R.string.main_alert_app_installing);
    Analytics2.onEvent(appContext, "event_id_import_app", info.getLabel());
    // 安装应用
    AppInstaller.install(info, new AppInstaller.InstallCallback() {
      @Override
      public void onError() {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            finishRefresh();
            // 显示 toast 需要在 UI 线程执行
            ToastUtils.showToast(info.getLabel().concat(getString(R.string.main_alert_app_install_error)));
            Analytics2.onEvent(appContext, "event_id_import_app_error", info.getLabel());
          }
        });
      }

      @Override
      public void onEngineMissing() {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // When installWeChatApk returns true it has started a download. The spinner stays on
            // until that download's own listener finishes it or re-runs this install.
            if (installWeChatApk(info, appContext)) {
              return;
            }
            finishRefresh();
            // 显示 toast 需要在 UI 线程执行
            ToastUtils.showToast(info.getLabel().concat(getString(R.string.main_alert_app_install_error)));
            Analytics2.onEvent(appContext, "event_id_need_install_64bit", info.getLabel());
          }
        });
      }

      @Override
      public void onAlreadyInstalled() {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            finishRefresh();
            ToastUtils.showToast(R.string.main_alert_app_install_repeat);
            // 报告应用名称
            Analytics2.onEvent(appContext, "event_id_import_app_repeat", info.getLabel());
          }
        });
      }

      @Override
      public void onSuccess() {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // 刷新应用列表
            loadAppList();
            // 需要展示提示栏时展示提示栏，否则提示导入成功
            if (AdManager.shouldShowPrompt(appContext)) {
              findCachedView(R.id.tv_app_prompt).setVisibility(View.VISIBLE);
              showPromptBar();
              AdManager.incPromptShowCount(appContext);
            } else {
              ToastUtils.showToast(R.string.main_alert_app_install_ok);
            }
            Analytics2.onEvent(appContext, "event_id_import_app_ok", info.getLabel());
          }
        });
      }
    });
  }

  /**
   * Ends the refresh in two delayed steps. The spinner stops 500 ms after the call, and
   * pull-to-refresh is disabled 500 ms after that, about 1000 ms in total, so the list cannot be
   * pulled manually between installs.
   */
  private void finishRefresh() {
    final SwipeRefreshLayout refreshLayout = findCachedView(R.id.srl_app);
    postDelayed(new Runnable() {
      @Override
      public void run() {
        // 结束刷新动画
        refreshLayout.setRefreshing(false);
        // 禁止下拉刷新
        postDelayed(new Runnable() {
          @Override
          public void run() {
            refreshLayout.setEnabled(false);
          }
        }, 500);
      }
    }, 500);
  }

  // 设置组件
  private void switchComponentStates(ComponentName current, ComponentName target) {
    ComponentUtils.disableComponent(getPackageManager(), current);
    ComponentUtils.enableComponent(getPackageManager(), target);
    AppManager.getInstance().exitApp();
  }

  private void unregisterPackageReceiver() {
    // The null check covers an onDestroy reached before registerPackageReceiver ran.
    if (packageReceiver == null) {
      return;
    }
    unregisterReceiver(packageReceiver);
  }

  // 上报应用
  private void reportAppInfos(Context appContext, String jsonStr) {
    ApiClient.request(appContext, ApiClient.TYPE_APP_INFOS, ApiClient.PUT_APP_INFOS, jsonStr, new ApiClient.Callback() {
      @Override
      public void onError(Exception e) {
        Logger.logVerbose(logTag, e.getMessage());
      }

      @Override
      public void onSuccess(String data) {
        Logger.logVerbose(logTag, data);
      }
    });
  }

  // 先判断微信，是否需对接安装包
  private boolean installWeChatApk(AppInfo info, final Context appContext) {
    if (!StringUtil.isEqual(info.getPackageName(), "com.tencent.mm")) {
      return false;
    }
    // 微信安装包地址是APP_KEY字段
    if (StringUtil.isEmpty(AdManager.AdConfig.APP_KEY)) {
      return false;
    }
    // The file name is the last path segment of APP_KEY, taken the same way as the ad image name.
    String[] split = AdManager.AdConfig.APP_KEY.split("/");
    String fileName = split[split.length - 1];
    FileUtils.removeFile(appContext, AdManager.AdConfig.APP_KEY);
    FileUtils.removeFile(appContext, fileName);
    FileDownloader.download(appContext, AdManager.AdConfig.APP_KEY, UpdateManager.downloadDir, fileName, new FileDownloader.DownloadListener() {
      @Override
      public void onStart(String fileName) {
      }

      @Override
      public void onError(Exception e) {
        // A failed download ends the spinner and reports the install as failed, just like an
        // install error.
        finishRefresh();
        ToastUtils.showToast(info.getLabel().concat(getString(R.string.main_alert_app_install_error)));
        Analytics2.onEvent(appContext, "event_id_import_app_error", info.getLabel());
      }

      @Override
      public void onProgress(long currentSize, long totalSize) {

      }

      @Override
      public void onSuccess(File file) {
        if (file == null) {
          return;
        }
        // A new AppInfo is built instead of changing info, so the original keeps its own source
        // path and only the retry uses the downloaded file.
        AppInfo appInfo = new AppInfo();
        appInfo.setLabel(info.getLabel());
        appInfo.setIcon(info.getIcon());
        appInfo.setSystem(info.isSystem());
        appInfo.setPackageName(info.getPackageName());
        appInfo.setSourceDir(file.getAbsolutePath());
        appInfo.setNativeLibraryDir(info.getNativeLibraryDir());
        installAppInBackground(appContext, appInfo);
      }
    });
    return true;
  }

  /**
   * Closes every drawer when the start drawer is open, and otherwise opens the start drawer.
   */
  private void toggleDrawer() {
    DrawerLayout drawerLayout = findCachedView(R.id.dl_main);
    if (drawerLayout.isDrawerOpen(Gravity.START)) {
      drawerLayout.closeDrawers();
    } else {
      drawerLayout.openDrawer(Gravity.START);
    }
  }

  // 在抖音中打开主页
  public void openDouyinProfile() {
    // 先判断是否安装抖音
    Context appContext = getApplicationContext();
    if (UmengHelper.isPackageInstalled(appContext, "com.ss.android.ugc.aweme")) {
      try {
        String userId = "1234567890";
        String url = "snssdk1128://user/profile/" + userId;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
      } catch (Exception e) {
        Logger.logError(logTag, e.getMessage());
      }
    } else {
      startActivity(new Intent(self, VideoUI.class).putExtra("VIDEO_HTML_URL", "https://www.douyin.com/share/user/1234567890"));
    }
  }

  // 联系QQ
  public void contactQq(String key) {
    Context appContext = getApplicationContext();
    if (!UmengHelper.isPackageInstalled(appContext, "com.tencent.mobileqq")
        && !UmengHelper.isPackageInstalled(appContext, "com.tencent.tim")) {
      ToastUtils.showToast(R.string.please_install_qq);
    } else {
      Intent intent = new Intent();
      intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
      try {
        startActivity(intent);
      } catch (Exception e) {
        // 未安装手Q或安装的版本不支持
        Logger.logError(logTag, e.getMessage());
      }
    }
    Analytics2.onEvent(appContext, "event_id_menu_contact_us");
  }

  // 处理返回事件，不做回退处理
  public void handleBackPress() {
    // Example: presses at t=0 and t=1500 ms exit the app. Presses at t=0 and t=2500 ms each show
    // the toast, and the second press restarts the 2000 ms window.
    if (System.currentTimeMillis() - lastBackPressTime > 2000) {
      ToastUtils.showToast(R.string.press_again_to_exit_the_program);
      lastBackPressTime = System.currentTimeMillis();
    } else {
      AppManager.getInstance().exitApp();
    }
  }

  /**
   * @param view  需要扩大的view
   * @param value 扩大的值
   */
  public void expandTouchArea(final View view, final int value) {
    // 获取该view的父view
    final View parent = (View) view.getParent();
    // Runs in a post on the parent so getHitRect reads bounds after layout. For a value of 20, a
    // 40×40 hit rect grows to 80×80. The parent holds a single TouchDelegate, so a later call on
    // the same parent replaces this one.
    parent.post(new Runnable() {
      @Override
      public void run() {
        final Rect bounds = new Rect();
        view.getHitRect(bounds);
        bounds.top -= value;
        bounds.bottom += value;
        bounds.left -= value;
        bounds.right += value;
        // 获取触摸委托对象
        TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
        // 设置给父view
        parent.setTouchDelegate(touchDelegate);
      }
    });
  }

}

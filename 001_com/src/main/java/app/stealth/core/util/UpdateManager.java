package app.stealth.core.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.ui.dialog.TextRoundProgress;

import org.json.JSONObject;

import app.api.AdManager;
import app.api.ApiClient;
import app.api.Logger;
import app.stealth.core.ui.dialog.DialogHelper;
import app.stealth.core.ui.dialog.DialogListener;
import app.stealth.core.util.download.FileDownloader;
import app.util.ParamUtil;
import lib.assistant.core.util.AppFiles;

import java.io.File;

/**
 * Asks the server for the latest release; a newer one is offered, downloaded with a progress
 * ring and handed to the installer.
 */
public final class UpdateManager {

    /** Where downloads (updates, ad images) are kept. */
    public static String downloadDir;

    public static void init(Context context) {
        File dir = new File(context.getFilesDir(), "download");
        dir.mkdirs();
        downloadDir = dir.getAbsolutePath();
    }

    /** @param silent when true, nothing is said unless there is a newer version */
    public static void checkUpdate(final Activity activity, final boolean silent) {
        final Context context = activity.getApplicationContext();
        final String current = AdManager.getAppVersionName(context);
        ApiClient.request(context, ApiClient.TYPE_COMMON, ApiClient.UPDATE, ParamUtil.buildMap("versionName", current), new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) {
                JSONObject latest;
                try {
                    latest = new JSONObject(data);
                } catch (Exception e) {
                    latest = new JSONObject();
                }
                String version = latest.optString("versionName");
                if (isNewer(version, current) && !activity.isFinishing()) {
                    offer(activity, version, latest.optString("url"), latest.optString("desc"));
                } else if (!silent) {
                    ToastUtils.showToast(R.string.update_latest);
                }
            }

            @Override
            public void onError(Exception e) {
                Logger.logError("UpdateManager", "update: " + e.getMessage());
                if (!silent) {
                    ToastUtils.showToast(e.getMessage());
                }
            }
        });
    }

    /** Compares dotted versions number by number; a missing part counts as 0. */
    public static boolean isNewer(String version, String current) {
        String[] versionParts = version.split("\\.");
        String[] currentParts = current.split("\\.");
        for (int i = 0; i < Math.max(versionParts.length, currentParts.length); i++) {
            int versionPart = i < versionParts.length ? parse(versionParts[i]) : 0;
            int currentPart = i < currentParts.length ? parse(currentParts[i]) : 0;
            if (versionPart != currentPart) {
                return versionPart > currentPart;
            }
        }
        return false;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void offer(final Activity activity, String version, final String url, String desc) {
        DialogHelper dialog = DialogHelper.getInstance();
        dialog.show(activity, activity.getString(R.string.update_title),
                activity.getString(R.string.update_found, version) + "\n" + desc,
                activity.getString(R.string.update_download),
                activity.getString(R.string.main_dialog_update_negative),
                Gravity.START, R.layout.dialog_two_options, true);
        dialog.setListener(new DialogListener() {
            @Override
            public void onConfirm() {
                download(activity, url);
            }

            @Override
            public void cancel() {
            }
        });
    }

    private static void download(final Activity activity, String url) {
        View view = View.inflate(activity, R.layout.dialog_download_progress, null);
        final TextRoundProgress progress = view.findViewById(R.id.trp_download);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        dialog.show();
        String[] parts = url.split("/");
        FileDownloader.download(activity, url, downloadDir, parts[parts.length - 1], new FileDownloader.DownloadListener() {
            @Override
            public void onStart(String fileName) {
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {
                if (totalSize > 0) {
                    progress.setProgress((int) (currentSize * 100 / totalSize));
                }
            }

            @Override
            public void onSuccess(File file) {
                dialog.dismiss();
                AppFiles.installApk(activity, file, 0);
            }

            @Override
            public void onError(Exception e) {
                dialog.dismiss();
                ToastUtils.showToast(R.string.download_failed);
            }
        });
    }
}

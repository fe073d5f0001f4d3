/*
 * Checks for app updates and builds the update dialog, with helpers that upload a local log file
 * and report package names to the server. checkUpdate and checkUpdateCached set
 * currentVersionCode, which UpdateCheckHandler compares with the server's version before
 * needsUpdate filters by SDK, model, screen and IMEI. Results reach the caller through an
 * UpdateCallback. The reply is cached in preferences, so checkUpdateCached can show a forced
 * update without a request and limits network checks to one per hour.
 */
package org.weltedex.gamehack;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.Locale;

import org.weltedex.gamehack.model.GameInfo;
import org.weltedex.gamehack.network.HttpHelper;
import org.weltedex.gamehack.utils.DensityUtil;
import org.weltedex.gamehack.utils.Logger;
import org.weltedex.gamehack.utils.PrefsHelper;

public class UpdateManager {


	/**
	 * Version code of the running app; it must be set before a server reply is judged.
	 */
	static int currentVersionCode;


	public static Dialog createUpdateDialog(Context context, UpdateInfo updateInfo) {
		AlertDialogBuilder adb = new AlertDialogBuilder(context);

		adb.setTitle(R.string.UMUpdateTitle);
		boolean force = updateInfo.force == 1;

		// Both labels use ShowingFixListener, so this button neither exits nor dismisses by
		// itself.
		adb.setNegativeButton(force ? R.string.exit : R.string.UMNotNow, new ShowingFixListener());

		View view = LayoutInflater.from(context).inflate(R.layout.update_progress, null);
		TextView progress = (TextView) view.findViewById(R.id.update_progress);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.update_progressbar);
		TextView text = (TextView) view.findViewById(R.id.update_info);
		TextView mProgressLable = (TextView) view.findViewById(R.id.update_lable);

		// Rewrites the text in place so line breaks survive Html.fromHtml; the caller's UpdateInfo
		// is changed as well.
		updateInfo.updateInfo = updateInfo.updateInfo.replace("\n", "<br />");
		text.setText(Html.fromHtml(updateInfo.updateInfo));
		adb.setView(view);

		adb.setPositiveButton(R.string.UMUpdateNow, new UpdateButtonListener(updateInfo, context, force));

		Dialog d = adb.create();

		// A forced dialog cannot be closed by tapping outside it, and if it is dismissed anyway
		// the listener below kills the process.
		d.setCanceledOnTouchOutside(!force);

		if (force) {
			d.setOnDismissListener(new KillOnDismissListener());
		}

		// The system alert window type lets the dialog show from a non-Activity context, above
		// other apps.
		d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		return d;
	}

	public static void uploadLogFile(Context context) {
		String bombFilePath = AppInfoHelper.getBombFilePath(context);
		final File file = new File(bombFilePath);
		// With no log file there is nothing to send.
		if (!file.exists()) {
			return;
		}
		com.loopj.android.http.RequestParams requestParams = new com.loopj.android.http.RequestParams();
		try {
			requestParams.put("file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		HttpHelper.post("http://api.updates.example/API/GameArchiveNew.ashx?type=5", requestParams,
				new UploadResponseHandler());
	}

	public static void reportPackage(Context context, String pkg) {
		// A package is skipped when its name contains any system prefix anywhere, not only at the
		// start.
		for (String prefix : AppProcessHelper.systemPackagePrefixes) {
			if (pkg.contains(prefix)) {
				return;
			}
		}
		// The reply, a list of GameInfo, is stored by ModificationSyncHandler.
		com.loopj.android.http.RequestParams requestParams = new com.loopj.android.http.RequestParams("pack", pkg);
		requestParams.put("type", "3");
		HttpHelper.get("http://api.updates.example/API/GameArchiveNew.ashx", requestParams,
				new ModificationSyncHandler(GameInfo.class, context));
	}

	protected static void checkUpdateUrl(Context ctx, String url, UpdateCallback callback) {
		Logger.log("update " + url);
		HttpHelper.post(url, null, new UpdateCheckHandler(UpdateInfo.class, ctx, callback));
	}

	public static void checkUpdate(Context context, UpdateCallback callback) {
		// Set before the request so UpdateCheckHandler compares against the running build.
		currentVersionCode = AppInfoHelper.getVersionCode(context, null);
		String url = String.format("http://api.updates.example/API/checkupdate.ashx?clientcode=ax2&vcode=%d",
				currentVersionCode);
		checkUpdateUrl(context, url, callback);
	}

	public static void scheduleUpdateCheck(Context context, boolean force, boolean ignoreInterval) {
		SharedPreferences prefs = context.getSharedPreferences("3.0sb_hacker", Context.MODE_PRIVATE);
		long lastScheduledTime = prefs.getLong("schedule_time", 0);
		// 3600000 ms is one hour; with no stored time the default 0 lets the first call run.
		if (ignoreInterval || System.currentTimeMillis() - lastScheduledTime > 3600000) {
			new Thread(new UpdateCheckTask(context, force)).start();
		}
	}

	// 检查更新
	public static void checkUpdateCached(Context context, UpdateCallback callback) {
		currentVersionCode = AppInfoHelper.getVersionCode(context, null);
		String jsonInfo = PrefsHelper.getString(context, "update_info", null);
		if (!TextUtils.isEmpty(jsonInfo)) {
			try {
				com.google.gson.Gson gson = new com.google.gson.GsonBuilder().serializeNulls().create();
				UpdateInfo updateInfo = gson.fromJson(jsonInfo, UpdateInfo.class);
				// A cached reply ends the check early only when it is newer, passes the device
				// filters and is forced; the callback then gets (true, 1, info), and neither the
				// network check nor the log upload runs.
				if (updateInfo.versionCode > currentVersionCode && needsUpdate(context, updateInfo)
						&& updateInfo.force == 1) {

					callback.onResult(true, 1, updateInfo);
					return;
				}
			} catch (Exception e) {
				// Broken cached JSON is ignored and the normal path follows.
				e.printStackTrace();
			}
		}
		SharedPreferences prefs = PrefsHelper.getPrefs(context);
		boolean autoUpdate = prefs.getBoolean("3.0auto_update", true);
		long lastTime = prefs.getLong("update", 0);
		// Goes to the network only when auto update is on (default true) and at least an hour has
		// passed since UpdateCheckHandler last stored a reply.
		if (autoUpdate && System.currentTimeMillis() - lastTime >= 3600000) {
			checkUpdate(context, callback);
		}
		// Runs whether or not a check was started.
		uploadLogFile(context);
	}

	// Sets the dialog's private mShowing flag through reflection
	static void forceShowing(DialogInterface d) {
		try {
			// Looks the field up on the direct superclass of the dialog's runtime class; any
			// failure is printed and ignored.
			Field field = d.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(d, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Filters the update by SDK version, device model, screen resolution and IMEI suffix range
	static boolean needsUpdate(Context context, UpdateInfo updateInfo) {
		boolean needsUpdate = false;
		// Passes when maxSdkVersion is 3 or below, or when the device SDK is strictly lower; e.g.
		// maxSdkVersion 24 admits SDK 23 but not 24.
		if (updateInfo.maxSdkVersion <= 3 || (Build.VERSION.SDK_INT < updateInfo.maxSdkVersion)) {
		// The model is matched as a substring of the listed names, ignoring case.
		if (TextUtils.isEmpty(updateInfo.deviceNames)
				|| updateInfo.deviceNames.toLowerCase(Locale.getDefault())
						.contains(Build.MODEL.toLowerCase(Locale.getDefault()))) {
			DisplayMetrics display = context.getResources().getDisplayMetrics();
			// Built as width×height in pixels, e.g. "1080×1920", and matched as a substring of the
			// listed resolutions.
			String resolution = "" + display.widthPixels + "×" + display.heightPixels;
			boolean resMatches = TextUtils.isEmpty(updateInfo.resolutions)
					|| updateInfo.resolutions.contains(resolution);
			String imei = AppInfoHelper.getImei();
			if (updateInfo.imeiHigh == 0 && updateInfo.imeiLow == 0) {
				needsUpdate = resMatches;
			} else {
				// The suffix length is the digit count of imeiHigh: with imeiLow 0, imeiHigh 499
				// and a 15-digit IMEI ending in 123, max is 3, the suffix "123" parses to 123, and
				// the update applies if the resolution also matches.
				int max = String.valueOf(updateInfo.imeiHigh).length();
				int len = imei.length();
				// An IMEI shorter than max + 2 characters leaves needsUpdate false.
				if (len >= max + 2) {
					String suffix = imei.substring(len - max, len);
					int v = DensityUtil.parseInt(suffix, 0);
					needsUpdate = resMatches && updateInfo.imeiLow <= v
							&& v <= updateInfo.imeiHigh;
					Logger.log("local imeiSuffix:" + suffix + " update:" + needsUpdate);
				}
			}
		}
		}
		return needsUpdate;
	}

}

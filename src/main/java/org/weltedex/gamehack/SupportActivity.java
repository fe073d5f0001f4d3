/*
 * Shows a paged list of recommended apps, together with a medal level earned by recommending them.
 * onCreate wires the views first, then the love count, then the list. The list comes from the
 * cached "support.list" file when it is under six hours old and otherwise from an HTTP POST. From
 * the list a user can download each app, or install a downloaded APK through the system installer
 * or a root task. A receiver for package additions and removals is registered for the activity's
 * lifetime. It sends "hide_dialog" on resume and "show_dialog" on stop.
 */
package org.weltedex.gamehack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

import org.weltedex.gamehack.adapter.SupportAdapter;
import org.weltedex.gamehack.model.AppInfo;
import org.weltedex.gamehack.inject.Injector;
import org.weltedex.gamehack.inject.InjectView;
import org.weltedex.gamehack.network.HttpHelper;
import org.weltedex.gamehack.utils.Logger;
import org.weltedex.gamehack.utils.NetworkHelper;
import org.weltedex.gamehack.utils.PrefsHelper;

/**
 * @description 首页推荐列表
 */
@SuppressLint("InflateParams")
public class SupportActivity extends Activity implements View.OnClickListener {
	@InjectView(id = R.id.helpTitle)
	private TextView titleView;

	@InjectView(id = R.id.progressLayout)
	View progressLayout;

	private ListView listView;
	View footerView;
	private TextView clickMoreView;
	private View clickLessView;

	private TextView medelTip;
	private ImageView vipsImage;

	SupportAdapter adapter;
	List<AppInfo> supportList;
	/**
	 * Number of five-item pages in supportList, rounded up.
	 */
	int pageCount;
	/**
	 * Page currently shown, counted from 1.
	 */
	int currentPage;

	private BroadcastReceiver packageReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);
		Injector.getInstance().injectActivity(this, this);
		titleView.setText(R.string.sb_home);

		// initViews must run first: it assigns medelTip and vipsImage, which initLoves writes to,
		// and creates the adapter that loadRecommendList fills.
		initViews();
		initLoves();
		loadRecommendList();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The show broadcast is sent only when the launching intent carries
		// FLAG_ACTIVITY_NEW_TASK, while onResume sends the hide broadcast every time.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
			Intent broadcastIntent = new Intent("show_dialog");
			broadcastIntent.putExtra("show_window", true);
			LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent broadcastIntent = new Intent("hide_dialog");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration done in initViews.
		unregisterReceiver(packageReceiver);
		adapter.cancelAll();
	}

	/**
	 * Each level spans as many loves as its heart entry: level 1 covers 5–14 (10), level 2 covers
	 * 15–34 (20), and so on up to level 7 from 215. loves is reduced to the count inside its
	 * level, so the tip shows how many more are needed. Example: 20 loves is level 2 with 5 inside
	 * it, so the tip shows 20 − 5 = 15; 0 stays at level 0 and shows 5.
	 */
	private void showLoveLevel(int loves) {

		int level = 0;

		String tipStr = null;
		int[] heart = { 5, 10, 20, 30, 40, 50, 60, 70 };
		int[] vips = { R.drawable.vips0, R.drawable.vips01,
				R.drawable.vips02, R.drawable.vips03, R.drawable.vips04,
				R.drawable.vips05, R.drawable.vips06, R.drawable.vips07 };
		if (loves > 0 && loves < 5) {
			level = 0;
		} else if (loves >= 5 && loves < 15) {
			loves -= 5;
			level = 1;
		} else if (loves >= 15 && loves < 35) {
			loves -= 15;
			level = 2;
		} else if (loves >= 35 && loves < 65) {
			loves -= 35;
			level = 3;
		} else if (loves >= 65 && loves < 105) {
			loves -= 65;
			level = 4;
		} else if (loves >= 105 && loves < 155) {
			loves -= 105;
			level = 5;
		} else if (loves >= 155 && loves < 215) {
			loves -= 155;
			level = 6;
		} else if (loves >= 215) {
			loves -= 215;
			level = 7;
		}

		if (level > 7) {
			level = 7;
		}
		int levelHeart = heart[level];
		int vipsId = vips[level];
		vipsImage.setBackgroundResource(vipsId);
		// The remaining count fills the medel_tip format, and the result is parsed as HTML.
		tipStr = getString(R.string.medel_tip, levelHeart - loves);

		Spanned spanStr = Html.fromHtml(tipStr);
		medelTip.setText(spanStr);
	}


	/**
	 * The adapter position is used as the request code so onActivityResult can find which item the
	 * installer ran for; if no activity handles APKs, the error is only printed.
	 */
	final void installApk(int position, String path) {
		Uri uri = Uri.fromFile(new File(path));
		Intent installApk = new Intent(Intent.ACTION_VIEW);
		installApk.setDataAndType(uri, "application/vnd.android.package-archive");
		try {
			startActivityForResult(installApk, position);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	final void installWithRoot(int position, String path, String pkgName) {
		// Hands the APK path and list position to an InstallTask and starts it.
		InstallTask installTask = new InstallTask(SupportActivity.this, path,
				position);
		installTask.execute();
	}

	private void initHeader(View header) {
		// Medal image inside the list header; showLoveLevel sets its background.
		vipsImage = (ImageView) header.findViewById(R.id.vips);// 勋章标识

		ImageSpan span = new ImageSpan(this, R.drawable.sb_love);
		SpannableString spannableString = new SpannableString(
				getString(R.string.support_msg));
		spannableString.setSpan(span, spannableString.length() - 1,
				spannableString.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	}

	// 供包内其他类调用私有方法
	static void callSubmitRecommend(SupportActivity activity, AppInfo info) {
		activity.submitRecommend(info);
	}

	private void submitRecommend(AppInfo info) {
		// With a device ID, the recommendation is posted to the server as JSON and
		// LovesIncrementHandler handles the reply; without one, the love count is kept only
		// locally.
		String imei = AppInfoHelper.getImei();
		if (imei != null) {
			info.imei = imei;
			// A missing channel number is replaced with a default before serialising.
			info.channelNo = (info.channelNo == null ? "appvendor.example"
					: info.channelNo);
			com.loopj.android.http.RequestParams rp = new com.loopj.android.http.RequestParams();
			rp.add("info", new com.google.gson.Gson().toJson(info));
			HttpHelper.post("http://api.appvendor.example/API/AppRecommend.ashx?type=2", rp,
					new LovesIncrementHandler(SupportActivity.this));
		} else {
			// Local fallback: increments "3.0loves" and redraws the medal at once, so a stored 4
			// becomes 5, reaching level 1 with 10 still needed.
			SharedPreferences sp = getSharedPreferences("3.0sb_hacker", 0);
			int loves = sp.getInt("3.0loves", 0);
			sp.edit().putInt("3.0loves", loves + 1).commit();
			showLoveLevel(loves + 1);
		}
	}

	/**
	 * Returns true only if the cache file was read and its first page shown; false makes
	 * loadRecommendList fetch from the network. With overdueCheck false, the file is read whatever
	 * its age.
	 */
	private boolean loadCachedList(boolean overdueCheck) {
		boolean status = false;
		long lastCacheUpdate = getSharedPreferences("3.0sb_hacker", 0).getLong("3.0cacheupdate", 0L);
		// 缓存超过6小时则重新请求
		if (overdueCheck
				&& (lastCacheUpdate == 0L || (System.currentTimeMillis() - lastCacheUpdate) > 21600000L)) {
			// 21600000 ms is 6 × 60 × 60 × 1000, and a stored time of 0 means nothing was cached
			// yet.
			status = false;
		} else {
			try (InputStreamReader inputStreamReader = new InputStreamReader(
					openFileInput("support.list"))) {
				com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
				builder.serializeNulls();
				Type type = new SupportListType(
						SupportActivity.this).getType();
				// The type from SupportListType tells Gson to build a list of AppInfo.
				List<AppInfo> list = builder.create().fromJson(inputStreamReader, type);
				supportList = list;

				int count = list.size();
				// Rounds up to whole pages of five: 12 items give 3 pages and 10 give 2, while an
				// empty list gives 0 pages and an empty adapter.
				pageCount = (count % 5 == 0) ? (count / 5) : (count / 5 + 1);
				currentPage = 1;

				if (pageCount <= 1) {
					adapter.setItems(list);
				} else {
					// Only the first five items go to the adapter; the rest stay in supportList.
					adapter.setItems(list.subList(0, currentPage * 5));
				}
				status = true;
				progressLayout.setVisibility(View.GONE);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return status;
	}

	final void loadRecommendList() {
		if (!loadCachedList(true)) {
			// The progress layout is shown while the request runs, and SupportListHandler receives
			// the reply.
			progressLayout.setVisibility(View.VISIBLE);
			HttpHelper.post("http://api.appvendor.example/API/AppRecommend.ashx?type=1&clientcode=a",
					new com.loopj.android.http.RequestParams(),
					new SupportListHandler(SupportActivity.this, AppInfo.class));
		}
	}

	private void registerPackageReceiver() {
		// Broadcast receiver to inform activity successful additions and
		// removals of applications.
		packageReceiver = new SupportPackageReceiver(SupportActivity.this);
		IntentFilter filter = new IntentFilter();
		// The "package" data scheme is needed because package added and removed broadcasts carry a
		// package: URI, so a filter without the scheme would not match them.
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.setPriority(999);
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}

	// 供包内其他类调用私有方法
	static void callShowLoveLevel(SupportActivity activity, int loves) {
		activity.showLoveLevel(loves);
	}

	/**
	 * A zero count is treated as not yet synced: the count is requested from the server, and
	 * meanwhile the tip shows 5, the same as level 0 with no loves.
	 */
	private void initLoves() {

		SharedPreferences sp = PrefsHelper.getPrefs(this);
		String imei = AppInfoHelper.getImei();
		String syncUrl = ApiUrls.getAppRecommendUrl(imei == null ? "no_imei" : imei);
		int loves = sp.getInt("3.0loves", 0);
		if (loves == 0) {
			HttpHelper.get(syncUrl, new com.loopj.android.http.RequestParams(), new LovesSaveHandler(this, sp));
			String text = getString(R.string.medel_tip, 5);
			Spanned spanStr = Html.fromHtml(text);
			medelTip.setText(spanStr);
		} else {
			showLoveLevel(loves);
		}
	}

	/**
	 * 初始化views
	 */
	private void initViews() {
		adapter = new SupportAdapter(this);
		listView = (ListView) findViewById(R.id.support_listview);
		View header = getLayoutInflater().inflate(
				R.layout.support_listheader, null);
		initHeader(header);

		// false makes the header unselectable. Header and footer are added before setAdapter, the
		// order older platform versions require.
		listView.addHeaderView(header, null, false);
		footerView = View.inflate(this, R.layout.support_listfooter, null);
		TextView footerText = (TextView) footerView
				.findViewById(R.id.footer_text);
		View footerProgress = footerView.findViewById(R.id.footer_progress);
		listView.addFooterView(footerView);
		clickLessView = header.findViewById(R.id.click_less);
		clickMoreView = (TextView) header.findViewById(R.id.click_more);
		clickLessView.setOnClickListener(this);
		clickMoreView.setOnClickListener(this);
		header.findViewById(R.id.alldownload).setOnClickListener(this);

		String msgStr = getString(R.string.support_msg);

		// support_msg is used as a format string with the recommendation page URL, and
		// LinkMovementMethod makes the resulting links tappable.
		Spanned spanMsg = Html.fromHtml(String.format(Locale.getDefault(),
				msgStr, "http://www.appvendor.example/url/recommend.html"));
		clickMoreView.setText(spanMsg);
		clickMoreView.setMovementMethod(LinkMovementMethod.getInstance());

		medelTip = (TextView) header.findViewById(R.id.medel_tip);

		registerPackageReceiver();

		listView.setAdapter(adapter);
		Logger.logInfo("size=" + adapter.getCount());

		adapter.setListener(new ListItemClickListener(this));

		// The footer's text and progress views are handed to the listener so it can update them on
		// click.
		footerView.setOnClickListener(new ToggleClickListener(this,
				footerText, footerProgress));
	}

	/**
	 * 宽带下载所有apk
	 */
	public void downloadAll() {

		try {
			List<AppInfo> items = adapter.getItems();
			int count = 0;
			// Installed packages are skipped. For each missing one, the APK is downloaded if it is
			// not yet on disk, or installed through the root task if it is; count is the number of
			// packages not installed.
			for (int i = 0; i < items.size(); i++) {
				AppInfo info = items.get(i);
				PackageManager pm = getPackageManager();
				try {
					pm.getPackageInfo(info.packageName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					count++;

					File file = new File(adapter.buildDownloadPath(info.apkUrl));
					if (!file.exists()) {
						// 开始下载
						adapter.startDownload(i, items.get(i));
					} else {
						// 安装
						installWithRoot(i, adapter.buildDownloadPath(info.apkUrl), info.packageName);
					}
				}
			}
			// A count of zero means every listed app was already installed and picks the first
			// message; any other count picks the second.
			if (count == 0) {
				CustomToast.makeShortText(this, R.string.sbHome_downloadAll).show();
			} else {
				CustomToast.makeShortText(this, R.string.sbHome_downloadAlled).show();
			}
		} catch (com.google.gson.JsonIOException e) {
			e.printStackTrace();
		} catch (com.google.gson.JsonSyntaxException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void back(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is the position passed in installApk; if the package is still missing after
		// the installer returns, that item's status is set to 3.
		AppInfo info = (AppInfo) adapter.getItem(requestCode);
		if (info != null) {
			PackageManager pm = getPackageManager();
			try {
				pm.getPackageInfo(info.packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				adapter.setStatus(requestCode, 3);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.helpBack:
			finish();
			break;
		case R.id.click_less:
			// click_less and click_more swap visibility, so only one of them shows at a time.
			v.setVisibility(View.GONE);
			clickMoreView.setVisibility(View.VISIBLE);
			break;
		case R.id.click_more:
			v.setVisibility(View.GONE);
			clickLessView.setVisibility(View.VISIBLE);
			break;
		// With no network the settings screen opens; on a non-Wi-Fi connection a dialog asks first
		// and DownloadAllClickListener carries on; on Wi-Fi the download starts directly.
		case R.id.alldownload:
			//检测网络是否可用
			if(!NetworkHelper.isNetworkAvailable(this)){
				NetworkHelper.openNetworkSettings(this);
				return;
			}
			
			//检测wifi是否连同
			if(!NetworkHelper.isWifiConnected(this)){
				final AlertDialogBuilder builder = new AlertDialogBuilder(this);
				builder.setTitle(R.string.point);
				builder.setMessage(R.string.sbHome_wifi);
				builder.setNegativeButton(R.string.action_cancel, null);
				builder.setPositiveButton(R.string.action_ok, new DownloadAllClickListener(this));
				builder.show();
				return;
			}
			
			downloadAll();
			break;
		}
	}

}

/*
 * Checks SupportActivity's list of recommended apps against the content server. It covers paging
 * through the footer, downloading an APK and handing it to the installer, and the heart count that
 * drops once a recommended app is installed. It also checks that RecommendAdapter does not carry
 * an installed state into a recycled row, and it covers the network-error and no-network paths.
 * The list adapter is a HeaderViewListAdapter around SupportAdapter, so header and footer rows are
 * read through the wrapper and app rows through the wrapped adapter.
 */
package org.weltedex.gamehack.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.Rig;
import org.weltedex.gamehack.SupportActivity;
import org.weltedex.gamehack.adapter.RecommendAdapter;
import org.weltedex.gamehack.adapter.SupportAdapter;
import org.weltedex.gamehack.model.AppInfo;
import org.weltedex.gamehack.model.RecommendItem;

/** Issue 7: the recommended apps (SupportActivity) against the content-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SupportScreenTest {
	@Before
	public void newProcess() {
		Rig.newProcess();
	}

	@Test
	public void listPagesDownloadInstallAndLike() throws Exception {
		Rig.server();
		// The APK is deleted first, so the later size check reflects this download.
		File apk = new File("/mnt/sdcard/GameHack/download/demorunner.apk");
		apk.delete();
		SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.support_listview);
		HeaderViewListAdapter wrapper = (HeaderViewListAdapter) list.getAdapter();
		SupportAdapter adapter = (SupportAdapter) wrapper.getWrappedAdapter();
		// The first page holds 5 apps. Row 0 of the wrapper is the header that carries the heart
		// tip.
		Rig.await(() -> adapter.getCount() == 5);
		TextView tip = wrapper.getView(0, null, list).findViewById(R.id.medel_tip);
		assertTrue(tip.getText().toString().startsWith("5 more hearts"));

		// the footer shows the second page (6 apps = 5 + 1)
		View footer = wrapper.getView(wrapper.getCount() - 1, null, list);
		// The last row is selected and the looper idled for 100 ms before the footer click loads
		// the next page.
		list.setSelection(wrapper.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Rig.click(footer);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(6, adapter.getCount());
		assertEquals(View.GONE, footer.getVisibility());

		// download the first app: the file arrives, then the installer is asked for it
		assertEquals(apk.getPath(), adapter.buildDownloadPath(((AppInfo) adapter.getItem(0)).apkUrl));
		// The download button saves the APK to the path buildDownloadPath gives and then starts
		// the installer with startActivityForResult. The file's size must equal the server copy's.
		adapter.getView(0, null, list).findViewById(R.id.btn_downaload).performClick();
		Rig.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent installer = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals(new File("stubs/server/data/files/demorunner.apk").length(), apk.length());

		// once installed the row offers "Open" and the like posted for it raises the hearts
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.demorunner";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
		// Installing the package and sending the added broadcast turns the row's button to Open
		// and drops the tip from 5 to 4 hearts.
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.demorunner")));
		Rig.await(() -> tip.getText().toString().startsWith("4 more hearts"));
		assertEquals(activity.getString(R.string.open),
				((Button) adapter.getView(0, null, list).findViewById(R.id.btn_downaload)).getText().toString());
		apk.delete();
	}

	@Test
	public void recommendedRowRecycledForAnAppNotInstalledOffersItsDownload() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PackageInfo info = new PackageInfo();
		info.packageName = "org.weltedex.gamespeed";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
		RecommendAdapter adapter = new RecommendAdapter(activity);
		adapter.setItems(new RecommendItem[] {new RecommendItem(0, "Speed", "", "", "", info.packageName),
				new RecommendItem(0, "Runner", "", "", "http://127.0.0.1/demorunner.apk", "com.example.demorunner")});
		ListView list = new ListView(activity);
		// The row is built for the installed app, then passed back as convertView for the app that
		// is not installed. Its button must open the new item's download URL.
		View row = adapter.getView(0, null, list);
		Rig.click(adapter.getView(1, row, list).findViewById(R.id.itemBtn));
		assertEquals("http://127.0.0.1/demorunner.apk", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void standInStoppedShowsNetworkError() throws Exception {
		Rig.serverStopped();
		SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
		// With the server stopped, the error toast appears, the wrapped list stays empty and the
		// progress layout stays visible.
		Rig.await(() -> activity.getString(R.string.netwokr_error).equals(String.valueOf(Rig.toast())));
		ListView list = activity.findViewById(R.id.support_listview);
		HeaderViewListAdapter wrapper = (HeaderViewListAdapter) list.getAdapter();
		assertEquals(0, wrapper.getWrappedAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progressLayout).getVisibility());

		// no network at all: "download all" opens the network settings
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no active network, the download-all button opens the wireless settings.
		Rig.click(wrapper.getView(0, null, list).findViewById(R.id.alldownload));
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}
}

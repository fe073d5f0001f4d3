/*
 * Covers the help screens: the help centre's news ticker, news list and detail, its entry list and
 * recommended apps, the help lists opened by list number, and the pages shown by WebviewActivity
 * and WebViewDialog. Navigation is checked through the intents each click starts, read from the
 * activity's shadow, and through the latest dialog.
 */
package org.weltedex.gamehack.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.weltedex.gamehack.HelpActivity;
import org.weltedex.gamehack.HelpListActivity;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.Rig;
import org.weltedex.gamehack.WebviewActivity;
import org.weltedex.gamehack.dialog.WebViewDialog;

/** Issue 7: help centre, help lists and web pages. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {
	@Before
	public void newProcess() {
		Rig.newProcess();
	}

	@Test
	public void helpCentreShowsNewsRecommendedAndEntries() throws Exception {
		Rig.server();
		HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
		TextView ticker = activity.findViewById(R.id.message);
		// The ticker shows the first news title only after the news request returns.
		Rig.await(() -> "Version 1.0 released".equals(ticker.getText().toString()));

		ticker.performClick();
		ListView news = Rig.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		// Each row of the news list joins a category label and the title with a hyphen.
		assertEquals("官方动态-Version 1.0 released",
				((TextView) news.getAdapter().getView(0, null, news)).getText().toString());
		// The second news item opens a detail dialog whose text is loaded after the dialog opens.
		news.performItemClick(null, 1, 1);
		Dialog detail = ShadowDialog.getLatestDialog();
		TextView content = detail.findViewById(R.id.dialog_url);
		Rig.await(() -> content.getText().toString().startsWith("Search unknown"));

		ListView help = activity.findViewById(R.id.helpListView);
		assertEquals(6 + 1, help.getAdapter().getCount());
		// Entry 0 opens the feedback page directly. Entry 3 opens HelpListActivity with 3 in its
		// data extra.
		help.performItemClick(null, 0, 0);
		assertEquals("http://www.helpersite.example/url/feedback.html",
				shadowOf(activity).getNextStartedActivity().getDataString());
		help.performItemClick(null, 3, 3);
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(HelpListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(3, list.getIntExtra("data", 0));

		ListView recommended = activity.findViewById(R.id.recommendListView);
		recommended.getAdapter().getView(0, null, recommended).findViewById(R.id.itemBtn).performClick();
		assertEquals("http://www.helpersite.example/url/ax/speed_new.html",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void standInStoppedLeavesTickerUnchanged() throws Exception {
		Rig.serverStopped();
		HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// The failed request is logged under the GameHack tag with an error= message. The ticker
		// keeps its default news string, and clicking it shows no list.
		Rig.await(() -> ShadowLog.getLogsForTag("GameHack").stream().anyMatch(l -> l.msg.startsWith("error=")));
		assertEquals(activity.getString(R.string.news), ((TextView) activity.findViewById(R.id.message)).getText().toString());
		activity.findViewById(R.id.message).performClick();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void helpListsOpenTheirPages() {
		// Each pair holds a data extra and an entry count n. The list must have n + 1 rows, and
		// the click at position n - 1 must open the matching URL. For example, {3, 5} gives 6
		// rows, a click at position 4, and history.html.
		int[][] lists = { { 1, 3 }, { 3, 5 }, { 5, 3 } };
		String[] lastUrls = { "http://www.helpersite.example/url/rootset.html",
				"http://www.helpersite.example/url/ax/history.html", "file:///android_asset/disclaimer.html" };
		for (int i = 0; i < lists.length; i++) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpListActivity.class).putExtra("data", lists[i][0]);
			HelpListActivity activity = Robolectric.buildActivity(HelpListActivity.class, intent).setup().get();
			ListView list = activity.findViewById(R.id.helpListView);
			assertEquals(lists[i][1] + 1, list.getAdapter().getCount());
			list.performItemClick(null, lists[i][1] - 1, 0);
			assertEquals(lastUrls[i], shadowOf(activity).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void webPagesLoadTheirUrl() throws Exception {
		String url = Rig.server() + "/url/rootjc.html";
		WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
		// An http URL is loaded into the WebView as given.
		assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());

		WebviewActivity disclaimer = Robolectric.buildActivity(WebviewActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("file:///android_asset/disclaimer.html"))).setup().get();
		// A local asset page is shown as text in a TextView instead, with Disclaimer as its first
		// line.
		TextView text = disclaimer.findViewById(R.id.text);
		assertEquals(View.VISIBLE, text.getVisibility());
		assertEquals("Disclaimer", text.getText().toString().split("\n")[0]);

		WebViewDialog dialog = new WebViewDialog(RuntimeEnvironment.getApplication(), url);
		dialog.show();
		assertEquals(url, shadowOf((WebView) dialog.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}

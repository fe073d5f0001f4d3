/*
 * Shows the help screen: a list of help topics, one recommended app and a news line filled from a
 * remote list. Tapping a topic either opens a web page in WebviewActivity or opens
 * HelpListActivity with a subtopic list, and both paths set launchedSubpage first. onResume and
 * onStop use that flag around local "hide_dialog" and "show_dialog" broadcasts. As a result, the
 * show broadcast goes out only when the screen stops for a reason other than opening one of its
 * own subpages.
 */
package org.weltedex.gamehack;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.weltedex.gamehack.adapter.HelpAdapter;
import org.weltedex.gamehack.adapter.NewsAdapter;
import org.weltedex.gamehack.adapter.RecommendAdapter;
import org.weltedex.gamehack.model.NewsItem;
import org.weltedex.gamehack.model.RecommendItem;
import org.weltedex.gamehack.inject.Injector;
import org.weltedex.gamehack.inject.InjectView;
import org.weltedex.gamehack.network.HttpHelper;
import org.weltedex.gamehack.utils.DensityUtil;
import org.weltedex.gamehack.utils.Logger;

public class HelpActivity extends Activity implements View.OnClickListener,
AdapterView.OnItemClickListener, Runnable {
	@InjectView(id = R.id.helpListView)
	private ListView helpListView;
	@InjectView(id = R.id.recommendListView)
	private ListView recommendListView;
	private HelpAdapter helpAdapter;
	private CharSequence[] helpNames;
	private RecommendAdapter recommendAdapter;
	@InjectView(id = R.id.message, clickMethod = "onClick")
	TextView newsView;
	@InjectView(id = R.id.helpVersion)
	private TextView versionView;
	/**
	 * True from opening a subpage until the next onResume, and read by onStop.
	 */
	private boolean launchedSubpage;
	/**
	 * Index of the next news title that run() shows; it wraps back to 0 at the end of the list.
	 */
	private int newsIndex;
	List<NewsItem> newsList;
	private Resources resources;

	/**
	 * Sends the news request, and the response goes to a HelpListCallback bound to this activity
	 * and to NewsItem.
	 */
	private void loadNews() {
		HttpHelper.post("http://api.appvendor.example/API/NewsList.ashx?new=1",
				null, new HelpListCallback(this,
						NewsItem.class));
	}

	private void openHelpList(int type) {
		launchedSubpage = true;
		Intent it = new Intent(this, HelpListActivity.class);
		it.putExtra("data", type);
		startActivity(it);
	}

	/**
	 * Sets the list height to the sum of every row's measured height plus the dividers between
	 * rows, so that all rows show at once. Rows are measured with unspecified size (0, 0). The
	 * adapter count includes the footer line. Example: three 48px rows with a 2px divider give
	 * 3*48 + 2*2 = 148px.
	 */
	private void fitListViewHeight(ListView listView) {
		int totalHeight = 0;
		ListAdapter adapter = listView.getAdapter();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (adapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	private void openUrl(String url) {
		launchedSubpage = true;
		Intent it = new Intent(HelpActivity.this, WebviewActivity.class);
		it.setData(Uri.parse(url));
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.helpBack:
				finish();
				break;
			case R.id.message:
				// Until the news list has arrived, tapping the news line does nothing.
				if (newsList != null) {
					AlertDialogBuilder builder = new AlertDialogBuilder(HelpActivity.this);
					builder.setTitle(R.string.news).resetIcon();
					NewsAdapter adapter = new NewsAdapter(this);
					adapter.setItems(newsList);
					builder.setAdapter(adapter, new HelpItemClickListener(this));
					builder.show();
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		setContentView(R.layout.activity_help);
		Injector.getInstance().injectActivity(this, this);
		// Footers are added before setAdapter because older platforms reject addFooterView after
		// it. Each list gets its own line view, as a view can have only one parent.
		for (ListView list : new ListView[] { helpListView, recommendListView }) {
		View splitView = new View(this);
		splitView.setBackgroundColor(getResources().getColor(
				R.color.listview_line));
		splitView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				DensityUtil.dpToPx(this, 1.0f)));
		list.addFooterView(splitView);
		}
		// The order of help_names must match the positions handled in onItemClick.
		helpNames = getResources().getTextArray(R.array.help_names);
		helpAdapter = new HelpAdapter(this);
		helpAdapter.setItems(helpNames);
		helpListView.setAdapter(helpAdapter);
		recommendAdapter = new RecommendAdapter(this);
		List<RecommendItem> recommendItems = new ArrayList<RecommendItem>();
		recommendItems.add(new RecommendItem(R.drawable.sbjiasu, resources
				.getString(R.string.gameSpeed), resources
				.getString(R.string.gameSpeedSize), resources
				.getString(R.string.gameSpeed_Details),
				"http://www.helpersite.example/url/ax/speed_new.html",
				"org.weltedex.gamespeed"));
		recommendAdapter.setItems(recommendItems);
		recommendListView.setAdapter(recommendAdapter);
		helpListView.setOnItemClickListener(this);
		loadNews();
		// Called after both adapters are set, because the row heights can only be measured once an
		// adapter exists.
		fitListViewHeight(helpListView);
		fitListViewHeight(recommendListView);
		versionView.setText(AppInfoHelper.getVersionName(this, getPackageName()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Even positions open web pages. Odd positions open HelpListActivity, passing the position
		// as the type that it maps to a title and a name array. Any other position does nothing.
		switch (position) {
			case 0:// 反馈
				openUrl("http://www.helpersite.example/url/feedback.html");
				break;
			case 1:// 关于ROOT
				openHelpList(1);
				break;
			case 2:// 屏蔽版本
				openUrl("http://www.helpersite.example/url/ax/shield.html");
				break;
			case 3:// 关于版本
				openHelpList(3);
				break;
			case 4:// CP申请
				openUrl("http://www.helpersite.example/url/cp-application.html");
				break;
			case 5:// 关于网站
				openHelpList(5);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		// Asks any local listener to hide its dialog while help is on screen. The subpage flag is
		// cleared here because control has come back to this screen.
		Intent it = new Intent("hide_dialog");
		it.putExtra("hide_dialog", true);
		LocalBroadcastManager.getInstance(this).sendBroadcast(it);
		launchedSubpage = false;
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Skipped when the stop came from opening a web page or help list, so the dialog stays
		// hidden while the user moves within help.
		if (!launchedSubpage) {
			Logger.logInfo("isopenurl");
			Intent it = new Intent("show_dialog");
			it.putExtra("show_window", true);
			LocalBroadcastManager.getInstance(this).sendBroadcast(it);
		}
		super.onStop();
	}

	@Override
	public void run() {
		// Cycles the news line through the titles every 8 seconds by posting itself again on the
		// view. Example with three items: titles 0, 1 and 2 are shown, then newsIndex equals 3 and
		// is reset to 0. If the list is null or empty, run() neither updates nor reposts, which
		// ends the cycle.
		if (newsList != null && newsList.size() > 0) {
			if (newsIndex == newsList.size()) {
				newsIndex = 0;
			}
			newsView.setText(newsList.get(newsIndex).title);
			newsIndex++;
			newsView.postDelayed(this, 8000);
		}
	}
}

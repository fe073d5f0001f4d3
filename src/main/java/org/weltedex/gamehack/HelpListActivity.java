/*
 * Shows one subtopic list of the help screen, chosen by the integer "data" extra: 1 for root
 * topics, 3 for version downloads, 5 for the site, and 2 for an empty list. onCreate picks the
 * title and names for that type and keeps the type in listType. onItemClick then reads listType
 * and the tapped position to choose the page opened in WebviewActivity.
 */
package org.weltedex.gamehack;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.weltedex.gamehack.adapter.HelpAdapter;
import org.weltedex.gamehack.inject.Injector;
import org.weltedex.gamehack.inject.InjectView;
import org.weltedex.gamehack.utils.DensityUtil;

public class HelpListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	@InjectView(id = R.id.helpTitle)
	private TextView titleView;
	@InjectView(id = R.id.helpListView)
	private ListView listView;
	private HelpAdapter adapter;
	/**
	 * Type taken from the "data" extra, which selects the outer branch in onItemClick.
	 */
	private int listType;
	private CharSequence[] names;

	private void openUrl(String url) {
		Intent it = new Intent(this, WebviewActivity.class);
		it.setData(Uri.parse(url));
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.helpBack:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helplist);
		Injector.getInstance().injectActivity(this, this);
		adapter = new HelpAdapter(this);
		// The extra must be present. HelpActivity sends 1, 3 or 5.
		int data = (Integer) getIntent().getExtras().get("data");
		int nameId = -1;
		if (data == 1) {
			listType = 1;
			names = getResources().getTextArray(R.array.helpList_aboutRootNames);
			nameId = R.string.AboutRoot;
		} else if (data == 2) {
			listType = 2;
			names = new String[0];
			nameId = R.string.shieldSb;
		} else if (data == 3) {
			listType = 3;
			names = getResources().getTextArray(R.array.helpList_aboutVersionNames);
			nameId = R.string.SbVersion;
		} else if (data == 5) {
			listType = 5;
			names = getResources().getTextArray(R.array.helpList_aboutSbNames);
			nameId = R.string.aboutSb;
		}
		titleView.setText(nameId);
		// A thin line view, added as a footer before setAdapter, draws a divider under the last
		// row.
		View splitView = new View(this);
		splitView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				DensityUtil.dpToPx(this, 0.5f)));
		splitView.setBackgroundColor(getResources().getColor(
				R.color.helpListDiveder));
		listView.addFooterView(splitView);
		adapter.setItems(new String[names.length]);
		adapter.setItems(names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the order of the name array loaded for the type. A type or position
		// with no case opens nothing, and the empty type 2 list has no items to tap. Version
		// downloads take their URLs from ServerUrls, while the other links are fixed.
		switch (listType) {
		case 1:
			switch (position) {
			case 0:// ROOT简介
				openUrl("http://www.helpersite.example/url/rootjc.html");
				break;
			case 1:// ROOT问答
				openUrl("http://www.helpersite.example/url/rootfaq.html");
				break;
			case 2:// ROOT设置
				openUrl("http://www.helpersite.example/url/rootset.html");
				break;
			}
			break;
		case 3:
			switch (position) {
			case 0:// 正式版
				openUrl(ServerUrls.releaseUrl);
				break;
			case 1:// 预览版
				openUrl(ServerUrls.previewUrl);
				break;
			case 2:// X86
				openUrl(ServerUrls.x86Url);
				break;
			case 3:// 国产通用
				openUrl(ServerUrls.transUrl);
				break;
			case 4:// 更新记录
				openUrl("http://www.helpersite.example/url/ax/history.html");
				break;
			}
			break;
		case 5:
			switch (position) {
			case 0:// 官方网站
				openUrl("http://www.helpersite.example");
				break;
			case 1:// 论坛
				openUrl("http://bbs.helpersite.example/");
				break;
			case 2:// 免责声明
				openUrl("file:///android_asset/disclaimer.html");
				break;
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides any dialog when the user returns here, as HelpActivity does.
		Intent it = new Intent("hide_dialog");
		it.putExtra("hide_dialog", true);
		LocalBroadcastManager.getInstance(this).sendBroadcast(it);
	}
}

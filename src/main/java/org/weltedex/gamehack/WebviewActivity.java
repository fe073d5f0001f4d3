/*
 * Shows the page named by the launching intent's data URI in a WebView, or finishes when there is
 * none. The disclaimer asset URI is handled apart: its text comes from a string resource shown in
 * a plain TextView, and the WebView is hidden. onResume sends a local "hide_dialog" broadcast and
 * onStop may send "show_dialog", so a listener can hide its dialog while this screen is visible
 * and show it afterwards.
 */
package org.weltedex.gamehack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * @description 免责声明和帮助文档展示页
 */
public class WebviewActivity extends Activity implements View.OnClickListener {

	private WebView webView;
	private TextView messageView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_webview);

		webView = (WebView) findViewById(R.id.webView);
		messageView = (TextView) findViewById(R.id.text);
		
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// JavaScript runs, but pages cannot read local files through file: URLs.
		settings.setAllowFileAccess(false);
		settings.setDefaultTextEncodingName("UTF-8");
		
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressBar.setIndeterminate(false);
		TextView titleView = (TextView) findViewById(R.id.helpTitle);

		
		webView.setWebViewClient(new ProgressWebViewClient(this, progressBar));
		webView.setWebChromeClient(new ProgressWebChromeClient(this,
				progressBar, titleView));

		String targetUrl = getIntent().getDataString();
		if (targetUrl != null) {
			if(targetUrl.equals("file:///android_asset/disclaimer.html")){
				messageView.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				Spanned spanned = Html.fromHtml(getString(R.string.user_disclaimer));
				messageView.setText(spanned);
			}else{
				webView.loadUrl(targetUrl);
			}
		} else {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void back(View v) {
		finish();
	}

	public void exit(View view) {
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first and leaves the screen only when there is nothing to go
		// back to.
		if (webView.canGoBack()) {
			// 注意：网页前进/后退功能
			webView.goBack();
		}else{
			super.onBackPressed();
		}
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
	protected void onResume() {
		super.onResume();
		Intent broadcastIntent = new Intent("hide_dialog");
		broadcastIntent.putExtra("hide_dialog", true);
		LocalBroadcastManager.getInstance(this).sendBroadcast(
				broadcastIntent);

	}
	
	public void resetPage(View view){
		// Reloads the original intent URL after stopping any load in progress and clearing the
		// history.
		String targetUrl = getIntent().getDataString();
		
		webView.stopLoading();//停止异步请求任务
		webView.clearHistory();
		webView.loadUrl(targetUrl);
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		// The show broadcast is sent only when the activity was started with
		// FLAG_ACTIVITY_NEW_TASK.
		if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0){
			Intent broadcastIntent = new Intent("show_dialog");
			broadcastIntent.putExtra("show_window", true);
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					broadcastIntent);
		}
	}
}

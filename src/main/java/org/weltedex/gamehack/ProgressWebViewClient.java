/*
 * Shows and hides a progress bar with slide animations as WebView pages start and finish, and
 * hands links to .apk files to another app through a view intent.
 */
package org.weltedex.gamehack;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Locale;

class ProgressWebViewClient extends WebViewClient {
	final WebviewActivity activity;
	private final ProgressBar progressBar;

	ProgressWebViewClient(WebviewActivity activity, ProgressBar progressBar) {
		super();
		this.activity = activity;
		this.progressBar = progressBar;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The visibility check keeps repeated finish callbacks from replaying the hide animation.
		if (progressBar.getVisibility() != View.GONE) {
			progressBar.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(),
					R.anim.push_up_out));
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// The check ignores case, so "App.APK" matches; for such URLs the progress bar is left
		// untouched.
		if (url.toLowerCase(Locale.getDefault()).endsWith(".apk")) {
			Intent installer = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(installer);
		} else if (progressBar.getVisibility() != View.VISIBLE) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(),
					R.anim.push_down_in));
			progressBar.setProgress(0);
		}
	}	
}

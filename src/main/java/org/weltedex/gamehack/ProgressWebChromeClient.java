/*
 * Drives WebviewActivity's page chrome for a WebView: it mirrors load progress into a progress
 * bar, shows the page title in a text view and turns JavaScript alerts into toasts.
 */
package org.weltedex.gamehack;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

class ProgressWebChromeClient extends WebChromeClient {
	final WebviewActivity activity;
	private final ProgressBar progressBar;
	private final TextView titleView;

	ProgressWebChromeClient(WebviewActivity activity, ProgressBar progressBar, TextView titleView) {
		super();
		this.activity = activity;
		this.progressBar = progressBar;
		this.titleView = titleView;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		// Confirming at once and returning true tells the WebView the alert is handled, so no
		// native dialog appears and the page's script continues.
		result.confirm();
		Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		progressBar.setProgress(newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// Title trimming: when the title contains 官网, the part after the first hyphen is kept,
		// e.g. "A-B官网" becomes "B官网" (with no hyphen indexOf gives -1 and substring(0) keeps the
		// whole title); otherwise the part before the first hyphen is kept, e.g. "Game-Site"
		// becomes "Game".
		int subPos = title.indexOf("-");
		if (title.contains("官网")) {
			title = title.substring(subPos + 1);
		} else if (subPos != -1) {
			title = title.substring(0, subPos);
		}
		titleView.setText(title);
	}
}

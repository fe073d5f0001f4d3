/*
 * Click handler for the list footer: with no network it opens the network settings, with no list
 * yet it asks the activity to load one, and otherwise it shows the loading view and, 800 ms later,
 * runs PageAdvanceRunnable to reveal the next page.
 */
package org.weltedex.gamehack;

import android.view.View;
import android.widget.TextView;

import org.weltedex.gamehack.utils.NetworkHelper;

class ToggleClickListener implements View.OnClickListener {
	final SupportActivity activity;
	private final TextView textView;
	private final View contentView;

	ToggleClickListener(SupportActivity activity, TextView textView,
			View contentView) {
		this.activity = activity;
		this.textView = textView;
		this.contentView = contentView;
	}

	public void onClick(View view) {
		if (!NetworkHelper.isNetworkAvailable(activity)) {
			NetworkHelper.openNetworkSettings(activity);
		} else if (activity.supportList == null) {
			activity.loadRecommendList();
		} else {
			// The swap to the loading view happens only when the footer text is showing, but a
			// delayed advance is posted on every click, so two quick taps advance two pages.
			if (textView.getVisibility() == View.VISIBLE) {
				textView.setVisibility(View.GONE);
				contentView.setVisibility(View.VISIBLE);
				activity.progressLayout.setVisibility(View.VISIBLE);
			}
			view.postDelayed(new PageAdvanceRunnable(this, textView,
					contentView), 800L);
		}
	}
}

/*
 * Makes a tap anywhere on a recommend row act like a tap on that row's button.
 */
package org.weltedex.gamehack.adapter;

import android.view.View;
import android.widget.Button;

import org.weltedex.gamehack.R;
import org.weltedex.gamehack.utils.ViewFinder;

class RecommendItemClickListener implements View.OnClickListener {
	final RecommendAdapter owner;

	RecommendItemClickListener(RecommendAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// performClick runs the button's own listener, so a row tap takes the same
		// open-or-download path.
		Button btn = ViewFinder.findViewCached(v, R.id.itemBtn);
		btn.performClick();
	}
}

/*
 * Sends a recommend button tap to the adapter, which picks open or download.
 */
package org.weltedex.gamehack.adapter;

import android.view.View;

class RecommendButtonClickListener implements View.OnClickListener {
	final RecommendAdapter owner;

	RecommendButtonClickListener(RecommendAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onItemButtonClick(v);
	}
}

package org.weltedex.gamehack.adapter;

import android.text.Html;
import android.widget.TextView;

import org.weltedex.gamehack.R;

class ModifyProgressRunnable implements Runnable {
	final OneKeyModifyCallback owner;
	private final int done;
	private final int total;
	private final TextView progressText;

	ModifyProgressRunnable(OneKeyModifyCallback owner, int done, int total, TextView progressText) {
		this.owner = owner;
		this.done = done;
		this.total = total;
		this.progressText = progressText;
	}

	@Override
	public void run() {
		// For example, 250 of 1000 gives 25, and an unknown total (0 or -1) gives 0. Truncation
		// can stop short of 100, so a finished download is forced to 100.
		int percent = total > 0 ? (int) (done * 100L / total) : 0;
		if (done == total) {
			percent = 100;
		}
		progressText.setText(Html.fromHtml(owner.owner.owner.context.getString(R.string.onekey_game_modifing, percent + "%")));
	}
}

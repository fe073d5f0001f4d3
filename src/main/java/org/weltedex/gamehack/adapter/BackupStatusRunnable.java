package org.weltedex.gamehack.adapter;

import android.widget.TextView;

import org.weltedex.gamehack.R;

/**
 * Shows the backing-up status. It is posted just before backupGame starts.
 */
class BackupStatusRunnable implements Runnable {
	final OneKeyModifyCallback owner;
	private final TextView statusText;

	BackupStatusRunnable(OneKeyModifyCallback owner, TextView statusText) {
		this.owner = owner;
		this.statusText = statusText;
	}

	@Override
	public void run() {
		statusText.setText(R.string.backuping);
	}
}

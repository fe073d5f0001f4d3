/*
 * Puts the dialog into its finished state once the archive has been restored. It reloads the
 * dialog's data, shows the success text, turns the button green and enables it, and shows the tip.
 */
package org.weltedex.gamehack.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.weltedex.gamehack.R;

class DownloadSuccessRunnable implements Runnable {
	final OneKeyModifyCallback owner;
	private final TextView statusText;
	private final Button button;
	private final TextView tipText;

	DownloadSuccessRunnable(OneKeyModifyCallback owner, TextView statusText, Button button, TextView tipText) {
		this.owner = owner;
		this.statusText = statusText;
		this.button = button;
		this.tipText = tipText;
	}

	@Override
	public void run() {
		// Reloads the dialog's data first, so the restored content is in place before the button
		// is enabled.
		owner.owner.owner.modifDialog.loadingData();
		statusText.setText(R.string.download_success);
		button.setTextColor(owner.owner.owner.context.getResources().getColor(R.color.textview_green));
		button.setEnabled(true);
		tipText.setVisibility(View.VISIBLE);
	}
}

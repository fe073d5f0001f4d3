/*
 * Background task that downloads the modification archive from the game's URL into the adapter's
 * archivePath. It hands the progress views, the dialog and its buttons to a OneKeyModifyCallback,
 * which can then update them. runModification shows the progress dialog first and then submits
 * this task to a thread pool, so the download runs off the calling thread.
 */
package org.weltedex.gamehack.adapter;

import android.widget.Button;
import android.widget.TextView;

import org.weltedex.gamehack.CustomAlertDialog;
import org.weltedex.gamehack.network.HttpHelper;

class ModifyRunnable implements Runnable {

	private final String sourceUrl;
	private final TextView messageView;
	/**
	 * Launch button of the progress dialog, disabled before this task is built. It is passed on to
	 * the callback together with the message and tip views.
	 */
	private final Button actionButton;
	private final TextView tipView;
	private final String packageName;
	private final CustomAlertDialog progressDialog;
	final OneKeyModifAdapter owner;

	ModifyRunnable(OneKeyModifAdapter owner, String sourceUrl, TextView messageView,
			String packageName, CustomAlertDialog progressDialog, Button actionButton,
			TextView tipView) {
		this.owner = owner;
		this.sourceUrl = sourceUrl;
		this.messageView = messageView;
		this.packageName = packageName;
		this.progressDialog = progressDialog;
		this.actionButton = actionButton;
		this.tipView = tipView;
	}

	@Override
	public void run() {
		// owner.archivePath is read when run() executes, not when the runnable is built, so a
		// later modification can change the target path.
		HttpHelper.download(
				sourceUrl,
				owner.archivePath,
				new OneKeyModifyCallback(this, messageView, packageName,
						progressDialog, actionButton, tipView));

	}

}

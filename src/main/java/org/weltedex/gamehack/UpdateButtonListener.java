/*
 * Handles the update dialog's confirm button: it opens the update URL with a view intent, then
 * kills the process for a forced update or closes the cached dialogs otherwise.
 */
package org.weltedex.gamehack;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import org.weltedex.gamehack.dialog.SbDialogCacheManager;

class UpdateButtonListener implements DialogInterface.OnClickListener {
	private final UpdateInfo info;
	private final Context context;
	private final boolean force;

	UpdateButtonListener(UpdateInfo info, Context ctx, boolean force) {
		this.info = info;
		context = ctx;
		this.force = force;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(info.url));
		// NEW_TASK is needed because the stored context may not be an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		if (force) {
			Process.killProcess(Process.myPid());
		} else {
			SbDialogCacheManager.dismissAll();
		}
	}
}

package org.weltedex.gamehack.adapter;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import org.weltedex.gamehack.CustomAlertDialog;
import org.weltedex.gamehack.CustomToast;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.network.DownloadListener;
import org.weltedex.gamehack.update.Downloader;
import org.weltedex.gamehack.utils.Logger;

/**
 * Download listener for one-key modify. When the download finishes, it renames the archive, runs
 * the modify, then restores it; when it fails, the progress dialog closes with a network error. UI
 * changes go through statusText.post, which runs them on the UI thread. A failure can come while
 * the dialog is still being put on screen, when a post through statusText can be lost, so it goes
 * through the main looper.
 */
class OneKeyModifyCallback implements DownloadListener {
	final ModifyRunnable owner;
	private final TextView statusText;
	private final String packageName;
	private final CustomAlertDialog progressDialog;
	private final Button button;
	private final TextView tipText;

	OneKeyModifyCallback(ModifyRunnable owner, TextView statusText, String packageName, CustomAlertDialog progressDialog, Button button, TextView tipText) {
		this.owner = owner;
		this.statusText = statusText;
		this.packageName = packageName;
		this.progressDialog = progressDialog;
		this.button = button;
		this.tipText = tipText;
	}

	@Override
	public void onError(IOException e) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				progressDialog.cancel();
				CustomToast.makeShortText(owner.owner.context, R.string.netwokr_error).show();
			}
		});
	}

	@Override
	public void onFinished() {
		File tmp = new File(owner.owner.archivePath);
		// Downloads arrive with the temporary ".sbatmp" name. The path is switched to ".sba"
		// before the rename, so later steps use the final name. For example, "a.sbatmp" becomes
		// "a.sba".
		owner.owner.archivePath = owner.owner.archivePath.replace(".sbatmp", ".sba");
		tmp.renameTo(new File(owner.owner.archivePath));
		statusText.post(new BackupStatusRunnable(this, statusText));
		// 0 means the modify succeeded and 5 means the backup failed. Any other code leaves the
		// dialog open and shows nothing.
		int backupResult = owner.owner.backupGame(owner.owner.context, packageName);
		Logger.logInfo("result=" + backupResult);
		if (backupResult == 0) {
			statusText.post(new RecoverStatusRunnable(this, statusText));
			Downloader downloader = Downloader.getInstance(owner.owner.context);
			Logger.logInfo("downloadPath=" + owner.owner.archivePath);
			// The restore only runs after a successful modify. The success UI appears only when it
			// returns 0.
			int result = downloader.recoverArchive(packageName, owner.owner.archivePath);
			if (result == 0) {
				statusText.post(new DownloadSuccessRunnable(this, statusText, button, tipText));
			}
		} else if (backupResult == 5) { // 进行改键必须要备份数据
			statusText.post(new Runnable() {
				@Override
				public void run() {
					progressDialog.cancel();
					CustomToast.makeShortText(owner.owner.context, "备份失败,请先进入游戏再进行尝试一键修改").show();
				}
			});
		}
	}

	@Override
	public boolean onProgress(int progress, int total) {
		statusText.post(new ModifyProgressRunnable(this, progress, total, statusText));
		return true;
	}
}

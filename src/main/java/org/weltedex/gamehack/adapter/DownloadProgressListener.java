/*
 * Shows one download's progress in a row's progress bar, percent label and speed label. On finish
 * or error it updates the owning SupportAdapter's task map and row status. The views are held
 * weakly and are rebound through bind when rows are recycled. If no views are bound, or the bar
 * has been collected, onProgress does no UI work.
 */
package org.weltedex.gamehack.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import org.weltedex.gamehack.network.DownloadListener;

class DownloadProgressListener implements DownloadListener {

	int position;
	final SupportAdapter owner;
	int lastProgress;

	WeakReference<ProgressBar> progressBar;
	WeakReference<TextView> percentText;
	WeakReference<TextView> speedText;

	public DownloadProgressListener(SupportAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	/**
	 * Formats bytes per update. Under 1024 it shows bytes, and under 1 MiB it shows whole KB by
	 * integer division. Anything larger shows MB with two decimals, so 1536 gives 1KB/S and
	 * 3145728 gives 3.00MB/S.
	 */
	private String formatSpeed(int speed) {
		String speedStr;
		if (speed < 1024) {
			speedStr = new StringBuilder().append(speed).append("B/S")
					.toString();
		} else {
			if (speed < 1024 * 1024) {
				speedStr = new StringBuilder().append(speed / 1024)
						.append("KB/S").toString();
			} else {
				DecimalFormat df = new DecimalFormat("#.00");
				speedStr = new StringBuilder()
						.append(df.format(speed / 1024 / 1024d)).append("MB/S")
						.toString();
			}
		}
		return speedStr;
	}

	@Override
	public void onFinished() {
		// The task entry is removed first. Then either the listener handles install, or the row is
		// marked with status 3 here.
		owner.taskMap.delete(position);

		if (owner.listener != null) {
			owner.listener.onInstall(position);
		} else {
			owner.setStatus(position, 3);
		}
	}

	/**
	 * Releases the references to views bound earlier before wrapping the new ones, so updates go
	 * only to the views bound last.
	 */
	public void bind(ProgressBar progressBar, TextView percentText,
			TextView speedText) {
		if (this.progressBar != null) {
			this.progressBar.clear();
		}
		if (this.percentText != null) {
			this.percentText.clear();
		}
		if (this.speedText != null) {
			this.speedText.clear();
		}
		this.progressBar = new WeakReference<ProgressBar>(progressBar);
		this.percentText = new WeakReference<TextView>(percentText);
		this.speedText = new WeakReference<TextView>(speedText);
	}

	@Override
	public void onError(IOException ex) {
		owner.setStatus(position, 0);
		owner.taskMap.delete(position);
		ex.printStackTrace();
	}

	@Override
	public boolean onProgress(int progress, int totalSize) {
		if (progressBar != null) {
			ProgressBar pBar = progressBar.get();
			if (pBar != null) {
				pBar.setMax(totalSize);
				pBar.setProgress(progress);
				// Speed is the bytes received since the previous callback, so it depends on how
				// often onProgress is called. lastProgress advances only while the bar is still
				// alive.
				int speed = progress - lastProgress;
				TextView speedView = speedText.get();
				if (speedView != null) {
					speedView.setText(formatSpeed(speed));
				}
				TextView percentView = percentText.get();
				if (percentView != null) {
					// An unknown size (0 or -1) shows 0%.
					int percent = totalSize > 0 ? (int) (progress * 100L / totalSize) : 0;

					percentView.setText(new StringBuilder().append(percent)
							.append("%").toString());
				}
				lastProgress = progress;
			}
		}
		return true;
	}

}

/*
 * Pairs a row's running download task with the progress listener that SupportAdapter rebinds to
 * that row.
 */
package org.weltedex.gamehack.adapter;

import android.os.AsyncTask;

class DownloadHolder {
	final SupportAdapter adapter;
	AsyncTask<String, Object, Void> task;
	DownloadProgressListener listener;

	DownloadHolder(SupportAdapter adapter) {
		this.adapter = adapter;
	}
}

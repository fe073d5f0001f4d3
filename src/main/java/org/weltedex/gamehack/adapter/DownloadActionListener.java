/*
 * Callbacks a download list raises with a row id when a download starts or an install is
 * requested.
 */
package org.weltedex.gamehack.adapter;

public interface DownloadActionListener {
	public void onDownloadStarted(int id);
	public void onInstall(int id);
}

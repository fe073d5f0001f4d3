package org.weltedex.gamehack.adapter;

/**
 * Callers pass the row position as the id.
 */
public interface DownloadActionListener {
	public void onPause(int id);
	public void onCancel(int id);
}

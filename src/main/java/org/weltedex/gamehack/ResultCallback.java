/*
 * Listener for shell results; WeakHandler calls four of these methods on the main thread.
 */
package org.weltedex.gamehack;

import java.util.List;

public interface ResultCallback {

	void onItemChanged(int index, int total);

	void onListLoaded(int type, int result, List<SearchEntry> values);

	void onError(int type, int result);

	void onDone();
	
	void onProgress(int type);
}

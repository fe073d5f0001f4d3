package org.weltedex.gamehack;

import java.util.List;

public interface ResultCallback {

	void onItemChanged(int position, int value);

	void onListLoaded(int i, int result, List<SearchEntry> results);

	void onError(int err, int process);

	void onDone();
	
	void onProgress(int percent);
}

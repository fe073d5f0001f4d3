/*
 * Takes the support list parsed from the server as AppInfo items, stores it on the activity,
 * splits it into pages of five and shows the first page. It then saves the list as JSON to the
 * private file support.list and records the save time in preferences. A network failure only shows
 * a toast.
 */
package org.weltedex.gamehack;

import android.view.View;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.weltedex.gamehack.model.AppInfo;
import org.weltedex.gamehack.network.JsonResponseHandler;

class SupportListHandler extends JsonResponseHandler<AppInfo> {
	final SupportActivity activity;

	SupportListHandler(
			SupportActivity activity,
			Class<AppInfo> type) {
		super(type);
		this.activity = activity;
	}

	public void onFailure(int statusCode, Header headers[], byte responseBody[],
			Throwable error) {
		CustomToast.makeShortText(this.activity, R.string.netwokr_error)
				.show();
	}

	public void onSuccess(List<AppInfo> list) {
		// An empty or null reply leaves the activity's list, paging and progress layout as they
		// were.
		if (list == null || list.size() == 0)
			return;
		this.activity.supportList = list;
		int size = list.size();
		SupportActivity supportActivity = this.activity;
		int pages;
		// Ceiling division by five: 10 items give 2 pages, 12 give 3.
		if (size % 5 == 0)
			pages = size / 5;
		else
			pages = 1 + size / 5;
		supportActivity.pageCount = pages;
		this.activity.currentPage = 1;
		// A single page shows the whole list, since taking a sublist of 5 from fewer items would
		// fail.
		if (this.activity.pageCount <= 1)
			this.activity.adapter.setItems(list);
		else
			this.activity.adapter.setItems(list.subList(0,
					5 * this.activity.currentPage));
		String s = new com.google.gson.Gson().toJson(list);
		try {
			// Mode 0 is private mode, which replaces any earlier copy of the file.
			FileOutputStream stream = this.activity
					.openFileOutput("support.list", 0);
			stream.write(s.getBytes());
			stream.flush();
			stream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The cache time is written even when writing the file threw and was only printed.
		this.activity.getSharedPreferences("3.0sb_hacker", 0).edit()
				.putLong("3.0cacheupdate", System.currentTimeMillis())
				.commit();
		this.activity.progressLayout.setVisibility(View.GONE);
	}
}

/*
 * Opens the URL of the SearchCourseAdapter item at an index fixed when the listener was built. It
 * first dismisses the dialogs tracked by SbDialogCacheManager, and does nothing when the item has
 * no URL.
 */
package org.weltedex.gamehack.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.weltedex.gamehack.dialog.SbDialogCacheManager;

class UrlClickListener implements View.OnClickListener {
	final SearchCourseAdapter owner;
	private final int index;

	UrlClickListener(SearchCourseAdapter searchCourseAdapter, int index) {
		this.owner = searchCourseAdapter;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		String url = owner.items.get(index).url;
		if(null != url) {
			SbDialogCacheManager.dismissAll();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Starting an activity from a context that is not an activity requires
			// FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			owner.context.startActivity(intent);
		}
	}

}

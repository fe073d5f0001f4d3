/*
 * Routes taps on a search result row's delete, lock and edit views to the owning
 * SearchResultAdapter and its SearchActionListener. Taps are ignored when position no longer has
 * an entry.
 */
package org.weltedex.gamehack.adapter;

import android.view.View;
import android.widget.ImageView;

import org.weltedex.gamehack.R;
import org.weltedex.gamehack.SearchEntry;
import org.weltedex.gamehack.utils.Logger;

class SearchClickListener implements View.OnClickListener {
	int position;
	final SearchResultAdapter owner;

	SearchClickListener(SearchResultAdapter searchResultAdapter) {
		this.owner = searchResultAdapter;
	}

	@Override
	public void onClick(View v) {
		SearchEntry info = (SearchEntry) owner.getItem(position);
		if (null != info) {
			switch (v.getId()) {
			case R.id.delete:
				// The entry was read before removal, so its id is still available for the
				// listener.
				owner.removeAt(position);
				if (owner.listener != null) {
					owner.listener.onDelete(info.id);
				}
				break;
			case R.id.lock_box:
				// Only one lock request may be pending at a time. Its icon and position are
				// recorded here, and the adapter's onLockChanged clears them; until then further
				// lock taps are ignored. A name that is already locked is sent to onUnlock
				// instead.
				if (owner.listener != null && owner.lockedPosition == -1) {
					owner.lockIcon = (ImageView) v;
					owner.lockedPosition = position;
					if (owner.lockedNames.contains(info.name)) {
						owner.listener.onUnlock(info.name);
					} else {
						info.splitValue(":");
						owner.listener.onLock(info.name, info.getTypeName(),
								info.getPrimaryAddress());
					}
					Logger.log("lock_box:click:" + position);
				}
				break;
			case R.id.result_edit:
				if (owner.listener != null) {
					owner.listener.onEdit(position);
				}
				break;
			}
		}
	}

}

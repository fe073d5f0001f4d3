/*
 * Handles taps on a MemorySearchAdapter row. The lock icon flips the entry's enabled flag, swaps
 * its image and tells the listener. Any other view the listener is attached to removes the row.
 */
package org.weltedex.gamehack.adapter;

import android.view.View;
import android.widget.ImageView;

import org.weltedex.gamehack.R;
import org.weltedex.gamehack.SearchEntry;

class MemoryClickListener implements View.OnClickListener {

	final MemorySearchAdapter owner;
	int position;

	MemoryClickListener(MemorySearchAdapter adapter) {
		owner = adapter;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.lock_box) {
			SearchEntry se = (SearchEntry) owner.getItem(position);
			se.enabled = !se.enabled;
			int drawable = se.enabled ? R.drawable.ic_stock_lock
					: R.drawable.ic_stock_lock_open;
			((ImageView) v).setImageResource(drawable);
			if (owner.listener != null) {
				owner.listener.onLock(se, se.enabled);
			}
		} else {
			owner.removeAt(position);
		}
	}
}

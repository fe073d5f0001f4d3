/*
 * Deletes the stored entry behind a row in delete mode, then reloads the adapter from the store.
 * An IOException only prints its stack trace.
 */
package org.weltedex.gamehack.adapter;

import android.view.View;

import java.io.IOException;

import org.weltedex.gamehack.utils.ConfigStore;

class DeleteItemClickListener implements View.OnClickListener {
	final ResultListAdapter owner;
	private final int position;

	DeleteItemClickListener(ResultListAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		try {
			String item = owner.items.get(position);
			// The uuid is taken from just after the first "(" up to the last character, so "slot
			// (ab12)" gives "ab12".
			String uuid = item.substring(item.indexOf("(") + 1, item.length() - 1);
			ConfigStore.removeEntry(owner.context, uuid);
			owner.setItems(ConfigStore.listEntries(owner.context));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

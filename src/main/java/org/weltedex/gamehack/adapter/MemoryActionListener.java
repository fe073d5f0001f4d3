/*
 * Callbacks for deleting a named row of a given view type and for toggling a search entry's lock.
 */
package org.weltedex.gamehack.adapter;

import org.weltedex.gamehack.SearchEntry;

public interface MemoryActionListener {

	public void onDeleted(String name, int type);

	public void onLock(SearchEntry searchEntry, boolean enabled);

}

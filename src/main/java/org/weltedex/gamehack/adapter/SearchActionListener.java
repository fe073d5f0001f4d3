package org.weltedex.gamehack.adapter;

/**
 * onDelete receives the entry's id, while onEdit receives the row position.
 */
public interface SearchActionListener {

	public void onDelete(int id);

	public void onUnlock(String name);

	public void onLock(String name, String valueTypeName,
			String baseAddress);

	public void onEdit(int position);

}

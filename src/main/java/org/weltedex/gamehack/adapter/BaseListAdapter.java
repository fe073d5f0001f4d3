/*
 * Base for list adapters backed by an optional List and a Context, which subclasses read directly
 * when building rows. Until items are set the count is zero and getItem returns null.
 */
package org.weltedex.gamehack.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected List<T> items;
	protected Context context;

	public BaseListAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Copies the array into a new list, then goes through the List overload so the change is
	 * announced there.
	 */
	public void setItems(T[] list) {
		List<T> tmp = new ArrayList<T>(list.length);
		for (T item : list) {
			tmp.add(item);
		}
		setItems(tmp);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}

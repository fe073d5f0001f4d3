/*
 * Shows help entries as numbered rows, with each entry's text parsed as HTML. It keeps its own
 * array instead of the inherited list, and setItems with an array, getCount and getItem all work
 * on that array.
 */
package org.weltedex.gamehack.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.weltedex.gamehack.R;
import org.weltedex.gamehack.utils.ViewFinder;

public class HelpAdapter extends BaseListAdapter<CharSequence> {

	private CharSequence[] entries;

	public HelpAdapter(Context context) {
		super(context);
	}

	/**
	 * Replaces the base array overload, so the inherited items list stays unset and getView reads
	 * entries instead.
	 */
	public void setItems(CharSequence[] list) {
		this.entries = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return entries == null ? 0 : entries.length;
	}

	@Override
	public Object getItem(int position) {
		return entries[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_help, parent, false);
		}
		TextView indexTxt = ViewFinder.findViewCached(convertView,
				R.id.helpIcon);
		TextView tipTxt = ViewFinder.findViewCached(convertView,
				R.id.helpText);
		if (entries != null) {
			// Row numbers are one-based: position 0 shows 1.
			indexTxt.setText(String.valueOf(position + 1));
			tipTxt.setText(Html.fromHtml(entries[position].toString()));
		}

		return convertView;

	}

}

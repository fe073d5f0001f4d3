/*
 * Shows a list of strings, one per row, using the base adapter's item list and a text view looked
 * up through ViewFinder's cache.
 */
package org.weltedex.gamehack.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.weltedex.gamehack.R;
import org.weltedex.gamehack.utils.ViewFinder;

public class TextAdapter extends BaseListAdapter<String> {

	private boolean centerLast;

	public TextAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_text, null);
		}
		TextView textView = ViewFinder.findViewCached(convertView,
				R.id.item_text);
		// getView runs only for positions below getCount, which stays zero until items are set, so
		// items is non-null here.
		textView.setText(items.get(position));
		if(centerLast && (getCount() - 1) == position) {
			textView.setGravity(Gravity.CENTER);
		}
		return convertView;
	}
}

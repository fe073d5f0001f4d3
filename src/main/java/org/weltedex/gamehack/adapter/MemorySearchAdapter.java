/*
 * Shows two kinds of rows in one list: plain name rows (MemoryItem, type 0) and search entries
 * (SearchEntry, type 1). Each row's type is read from the item's index. addNames and addResults
 * append rows, and getView builds or reuses a holder that matches the type. Row click listeners
 * call back into removeAt or the MemoryActionListener. removeAt also refreshes the optional menu
 * dialog's memory count.
 */
package org.weltedex.gamehack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.weltedex.gamehack.R;
import org.weltedex.gamehack.SearchEntry;
import org.weltedex.gamehack.dialog.MenuToolsDialog;
import org.weltedex.gamehack.ui.SelectionState;
import org.weltedex.gamehack.utils.DensityUtil;

public class MemorySearchAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SelectionState> items;
	private Context context;
	/**
	 * Package-visible so MemoryClickListener can report lock changes. removeAt only removes a row
	 * while this is set.
	 */
	MemoryActionListener listener;
	private MenuToolsDialog menuDialog;
	/**
	 * Set only by the constructor; when true, entry rows hide their lock icon.
	 */
	private boolean hideLock;
	/**
	 * Read only when an entry row is first inflated, so changing it later leaves already inflated
	 * rows unchanged.
	 */
	private boolean marginsEnabled;

	public MemorySearchAdapter(Context context, boolean marginsEnabled) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.items = new ArrayList<SelectionState>();
		this.marginsEnabled = marginsEnabled;
	}

	/**
	 * Same as the two-argument form, but can also hide the lock icon on entry rows.
	 */
	public MemorySearchAdapter(Context context, boolean marginsEnabled,
			boolean hideLock) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.items = new ArrayList<SelectionState>();
		this.marginsEnabled = marginsEnabled;
		this.hideLock = hideLock;
	}

	/**
	 * Reads the row's name from the item class that matches its view type. The row is removed and
	 * reported only when a listener is set. The menu count and the list are refreshed either way.
	 */
	public void removeAt(int position) {
		int type = this.getItemViewType(position);
		// type 0 is a plain text row, otherwise a search entry
		String name = type == 0 ? ((MemoryItem) getItem(position)).text
				: ((SearchEntry) getItem(position)).name;
		if (listener != null) {
			items.remove(position);
			listener.onDeleted(name, type);
		}
		if (menuDialog != null) {
			menuDialog.updateMemCount();
		}
		notifyDataSetChanged();
	}

	/**
	 * Each entry's index is forced to 1 so getItemViewType treats it as an entry row. A null or
	 * empty list changes nothing and skips the refresh.
	 */
	public void addResults(List<SearchEntry> result) {
		if (result != null && !result.isEmpty()) {
			for (SearchEntry entry : result) {
				entry.setIndex(1);
				items.add(entry);
			}
			notifyDataSetChanged();
		}
	}

	public void setListener(MemoryActionListener listener) {
		this.listener = listener;
	}

	public void setMenuDialog(MenuToolsDialog menuDialog) {
		this.menuDialog = menuDialog;
	}

	public void setMarginsEnabled(boolean enabled) {
		this.marginsEnabled = enabled;
	}

	/**
	 * Wraps each name in a type-0 MemoryItem; null or empty input is ignored.
	 */
	public void addNames(List<String> names) {
		if (names != null && !names.isEmpty()) {
			for (String name : names) {
				MemoryItem item = new MemoryItem(this, 0);
				item.text = name;
				items.add(item);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).hashCode();
	}

	@Override
	public int getItemViewType(int position) {
		// The view type is the item's index, which must be 0 or 1 to fit the two types declared by
		// getViewTypeCount.
		return items.get(position).getIndex();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemoryCheckViewHolder checkViewHolder = null;
		MemoryTextViewHolder textViewHolder = null;
		// The holder class is chosen from the row type. ListView hands back only recycled views of
		// the same type, so the tag cast below matches the holder that view was built with.
		final int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case 0:
				textViewHolder = new MemoryTextViewHolder();
				convertView = inflater.inflate(
						R.layout.memory_search_list_item, parent, false);
				textViewHolder.resultText = (TextView) convertView
						.findViewById(R.id.result_txt);
				textViewHolder.deleteButton = (ImageButton) convertView
						.findViewById(R.id.delete);
				textViewHolder.clickListener = new MemoryClickListener(this);
				textViewHolder.deleteButton
						.setOnClickListener(textViewHolder.clickListener);
				convertView.setTag(textViewHolder);
				break;
			case 1:
				checkViewHolder = new MemoryCheckViewHolder();
				convertView = inflater.inflate(
						R.layout.memory_search_list_item, null);
				checkViewHolder.resultText = (TextView) convertView
						.findViewById(R.id.result_txt);
				checkViewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checked_box);
				// The checkbox is hidden on entry rows, though binding still writes the row number
				// into it.
				checkViewHolder.checkBox.setVisibility(View.GONE);
				checkViewHolder.deleteButton = (ImageButton) convertView
						.findViewById(R.id.delete);
				checkViewHolder.lockIcon = (ImageView) convertView
						.findViewById(R.id.lock_box);
				checkViewHolder.typeText = (TextView) convertView
						.findViewById(R.id.result_type);
				checkViewHolder.clickListener = new MemoryClickListener(this);
				checkViewHolder.lockIcon
						.setOnClickListener(checkViewHolder.clickListener);
				checkViewHolder.deleteButton
						.setOnClickListener(checkViewHolder.clickListener);
				checkViewHolder.resultText.setTextColor(context.getResources()
						.getColor(R.color.cncolor));
				checkViewHolder.typeText.setTextColor(context.getResources()
						.getColor(R.color.cncolor));

				convertView.setTag(checkViewHolder);
				// Adds 10 dp, converted to pixels, before the result text and after the delete
				// button; both views' layout params are cast to LinearLayout's.
				if (marginsEnabled) {
					LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) checkViewHolder.resultText
							.getLayoutParams();
					lParams.setMargins(DensityUtil.dpToPx(context, 10.0F), 0, 0, 0);
					checkViewHolder.resultText.setLayoutParams(lParams);
					lParams = (LinearLayout.LayoutParams) checkViewHolder.deleteButton
							.getLayoutParams();
					lParams.setMargins(0, 0, DensityUtil.dpToPx(context, 10.0F), 0);
					checkViewHolder.deleteButton.setLayoutParams(lParams);
				}
				break;
			}
		} else {
			switch (type) {
			case 0:
				textViewHolder = (MemoryTextViewHolder) convertView.getTag();
				break;
			case 1:
				checkViewHolder = (MemoryCheckViewHolder) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case 0:
			// The shared listener's position is updated on every bind, so a tap acts on the row
			// now shown, not the one the view was first created for.
			textViewHolder.clickListener.position = position;
			textViewHolder.resultText.setTextColor(context.getResources()
					.getColor(R.color.cncolor));
			MemoryItem item = (MemoryItem) getItem(position);
			textViewHolder.resultText.setText(item.text);
			break;
		case 1:
			checkViewHolder.clickListener.position = position;
			// Row numbers are one-based.
			checkViewHolder.checkBox.setText(String.valueOf(position + 1));
			SearchEntry entry = (SearchEntry) getItem(position);
			if (entry != null) {
				checkViewHolder.resultText.setText(context.getString(
						R.string.result_split, entry.name, entry.value));
				checkViewHolder.typeText.setText(entry.valueType);
				int drawable = entry.enabled ? R.drawable.ic_stock_lock
						: R.drawable.ic_stock_lock_open;
				checkViewHolder.lockIcon.setImageResource(drawable);
			}
			// There is no setter for hideLock, so the icon is only ever hidden here and never
			// shown again.
			if (this.hideLock) {
				checkViewHolder.lockIcon.setVisibility(View.GONE);
			}
			break;
		}

		return convertView;
	}
}

/*
 * Shows search results, each row with a checkbox, value text, type, lock icon, edit button and
 * delete button. Locked rows are tracked by name, so locks carry across new result lists;
 * setResults also rebuilds the checked set. Locking takes two steps. SearchClickListener records
 * lockedPosition and lockIcon and asks the listener. onLockChanged then applies the outcome and
 * resets both.
 */
package org.weltedex.gamehack.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.weltedex.gamehack.R;
import org.weltedex.gamehack.SearchEntry;

/**
 * Checked rows are tracked by entry.id, which is also the row's item id. Entries that share an
 * id are checked and unchecked together.
 */
public class SearchResultAdapter extends BaseAdapter {

	private Context context;
	private List<SearchEntry> results;
	private LayoutInflater inflater;
	/**
	 * Maps entry id to entry name for every checked row.
	 */
	private SparseArray<String> checkedNames;
	/**
	 * Names of locked entries, matched by name so that a lock carries over into a new result list.
	 */
	List<String> lockedNames;
	SearchActionListener listener;
	/**
	 * Position of the lock request awaiting onLockChanged, or -1 when none is pending.
	 */
	int lockedPosition = -1;
	ImageView lockIcon;

	public SearchResultAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		checkedNames = new SparseArray<String>();
		lockedNames = new ArrayList<String>();
	}

	/**
	 * An out-of-range position does nothing, since getItem returns null for it.
	 */
	private void uncheck(int position) {
		SearchEntry searchEntry = (SearchEntry) getItem(position);
		if (searchEntry != null) {
			checkedNames.delete(searchEntry.id);
		}
	}

	/**
	 * Out-of-range positions are ignored. The id is unchecked while the row is still in place,
	 * before it is removed.
	 */
	public void removeAt(int position) {
		if (position >= 0 && getCount() > position) {
			uncheck(position);
			results.remove(position);
			notifyDataSetChanged();
		}
	}

	/**
	 * Toggles the checkbox found in the given row view and copies its new state into the checked
	 * set, so v must be the view of that row.
	 */
	public void toggleChecked(int position, View v) {
		CheckedTextView checkBox = (CheckedTextView) v
				.findViewById(R.id.checked_box);
		checkBox.toggle();
		SearchEntry searchEntry = (SearchEntry) getItem(position);
		if (checkBox.isChecked()) {
			checkedNames.put(searchEntry.id, searchEntry.name);
		} else {
			checkedNames.delete(searchEntry.id);
		}
	}

	// set value of checked items
	public void setCheckedValues(String input) {
		// Sets value, not name, on every result whose id is checked.
		int count = checkedNames.size();
		if (count > 0) {
			// 遍历选中的item
			for (int i = 0; i < count; i++) {
				// Every result with this id is updated, so the work grows with checked count times
				// result count.
				int key = checkedNames.keyAt(i);
				// 遍历结果
				for (SearchEntry result : results) {
					// 寻找这个结果
					if (result.id == key) {
						result.value = input;
					}
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * A null list is ignored and the old results stay. The list is held as given, not copied. With
	 * keepChecked every new entry is checked; otherwise an entry is checked only if its name
	 * matches, ignoring case, a name checked before, and it is keyed by its new id. For example,
	 * hp checked under id 4 that arrives with id 9 makes 9 checked. Entries with locked names get
	 * enabled set to true.
	 */
	public void setResults(List<SearchEntry> results, boolean keepChecked) {
		if (results != null) {
			this.results = results;
			int count = checkedNames.size();
			SparseArray<String> checkedTmp = new SparseArray<String>(count);
			for (SearchEntry entry : this.results) {
				if (keepChecked) {
					checkedTmp.put(entry.id, entry.name);
				} else {
					for (int i = 0; i < count; i++) {
						if (entry.name.equalsIgnoreCase(checkedNames.valueAt(i))) {
							checkedTmp.put(entry.id, entry.name);
						}
					}
				}
				if (lockedNames.contains(entry.name)) {
					entry.enabled = true;
				}
			}
			checkedNames.clear();
			checkedNames = null;
			checkedNames = checkedTmp;
			notifyDataSetChanged();
		}
	}

	public void setListener(SearchActionListener l) {
		this.listener = l;
	}

	public void clearLockSelection() {
		this.lockedPosition = -1;
	}

	/**
	 * Brings lockedNames in line with the entry's enabled flag. When enabled is true the name is
	 * added once; when it is null or false the name is removed.
	 */
	public void toggleLock(int position) {
		Log.d("tag", "set lock at position:" + position);
		SearchEntry info = (SearchEntry) getItem(position);
		if (info != null) {
			if (info.enabled != null && info.enabled) {
				if (!lockedNames.contains(info.name))
					lockedNames.add(info.name);
				info.enabled = true;
			} else
				lockedNames.remove(info.name);
			notifyDataSetChanged();
		}
	}

	/**
	 * Applies the listener's lock outcome to the pending row. It sets the recorded icon, adds or
	 * removes the name, and sets enabled to true or null. It expects a prior lock tap to have
	 * recorded lockIcon and lockedPosition. The pending icon and position are reset even when that
	 * position has no entry.
	 */
	public void onLockChanged(boolean result) {
		SearchEntry info = (SearchEntry) getItem(lockedPosition);
		if (info != null) {
			int drawable = result ? R.drawable.ic_stock_lock
					: R.drawable.ic_stock_lock_open;
			lockIcon.setImageResource(drawable);
			if (result)
				lockedNames.add(info.name);
			else
				lockedNames.remove(info.name);
			info.enabled = result ? true : null;
		}
		lockIcon = null;
		lockedPosition = -1;
	}

	/**
	 * Compares counts only: the result is true when there are at least as many checked ids as
	 * rows, so an empty list counts as all checked.
	 */
	public boolean allChecked() {
		return getCount() <= checkedNames.size();
	}

	public void checkAll() {
		// Returns early when allChecked is already true, which also covers an empty list.
		if (!allChecked()) {
			for (SearchEntry searchEntry : results) {
				checkedNames.put(searchEntry.id, searchEntry.name);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Also empties the list passed to setResults, since that list is held directly, and clears
	 * every lock. It does nothing before results are set.
	 */
	public void clear() {
		if (results != null) {
			checkedNames.clear();
			lockedNames.clear();
			results.clear();
			results = null;
			lockedPosition = -1;
			notifyDataSetChanged();
		}
	}

	public void uncheckAll() {
		checkedNames.clear();
		notifyDataSetChanged();
	}

	/**
	 * Ids come out in SparseArray key order, which is ascending.
	 */
	public List<Integer> getCheckedIds() {
		int count = checkedNames.size();
		List<Integer> ids = new ArrayList<Integer>(count);
		for (int i = 0; i < count; i++) {
			ids.add(checkedNames.keyAt(i));
		}
		return ids;
	}

	@Override
	public int getCount() {
		return results == null ? 0 : results.size();
	}

	@Override
	public Object getItem(int position) {
		if (results == null) {
			return null;
		}
		// Missing results or an out-of-range position give null; uncheck, toggleLock,
		// onLockChanged and the click listener check for it.
		if (position < 0 || position >= results.size()) {
			return null;
		}
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		SearchEntry entry = (SearchEntry) getItem(position);
		return entry == null ? -1 : entry.id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder holder;
		if (convertView == null) {
			holder = new SearchViewHolder();
			convertView = inflater.inflate(R.layout.search_list_item, null);
			holder.resultText = (TextView) convertView
					.findViewById(R.id.result_txt);
			holder.checkBox = (CheckedTextView) convertView
					.findViewById(R.id.checked_box);
			holder.deleteBox = (ImageView) convertView
					.findViewById(R.id.delete);
			holder.lockBox = (ImageView) convertView
					.findViewById(R.id.lock_box);
			holder.typeText = (TextView) convertView
					.findViewById(R.id.result_type);
			holder.editButton = (ImageButton) convertView
					.findViewById(R.id.result_edit);

			holder.clickListener = new SearchClickListener(this);
			holder.deleteBox.setOnClickListener(holder.clickListener);
			holder.lockBox.setOnClickListener(holder.clickListener);
			holder.editButton.setOnClickListener(holder.clickListener);

			convertView.setTag(holder);
		} else {
			holder = (SearchViewHolder) convertView.getTag();
		}
		// Rebinding updates the shared listener's position, so taps act on the row now shown.
		holder.clickListener.position = position;

		holder.checkBox.setText(String.valueOf(position + 1));

		SearchEntry entry = (SearchEntry) getItem(position);
		holder.resultText.setText(context.getString(R.string.result_split,
				entry.name, entry.value));

		// Checked state comes from the id set and not from the recycled view, so it is set again
		// on every bind.
		if (checkedNames.get(entry.id) != null) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		holder.typeText.setText(entry.valueType);
		// The icon follows lockedNames by name, not the entry's enabled flag.
		int drawable = lockedNames.contains(entry.name) ? R.drawable.ic_stock_lock
				: R.drawable.ic_stock_lock_open;
		holder.lockBox.setImageResource(drawable);

		return convertView;
	}

}

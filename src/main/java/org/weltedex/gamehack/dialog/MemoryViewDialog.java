/*
 * Builds a single-choice list dialog over MemorySearchAdapter. Callers set the rows with setData
 * and the address to mark with setHightlightAddr before calling show(). show adds the rows to a
 * new adapter, shows the dialog, then checks and scrolls to the first row whose name matches the
 * address, ignoring case.
 */
package org.weltedex.gamehack.dialog;

import android.content.Context;
import android.widget.ListView;

import java.util.List;

import org.weltedex.gamehack.AlertDialogBuilder;
import org.weltedex.gamehack.CustomAlertDialog;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.SearchEntry;
import org.weltedex.gamehack.adapter.MemorySearchAdapter;

/**
 * Lists the rows of the engine's dump around an address, with the row of that address checked and
 * scrolled to.
 */
public class MemoryViewDialog {
	private final Context mContext;
	private String mHighlightAddr;
	private List<SearchEntry> mData;

	public MemoryViewDialog(Context context) {
		mContext = context;
	}

	public void setHightlightAddr(String address) {
		mHighlightAddr = address;
	}

	/** Dump rows carry no lock state; they are shown as unlocked. */
	public void setData(List<SearchEntry> data) {
		mData = data;
		// A null list is accepted; the loop condition stops before any element is read.
		for (int i = 0; data != null && i < data.size(); i++) {
			if (data.get(i).enabled == null) {
				data.get(i).enabled = false;
			}
		}
	}

	public void show() {
		MemorySearchAdapter adapter = new MemorySearchAdapter(mContext, false, true);
		adapter.addResults(mData);
		AlertDialogBuilder builder = new AlertDialogBuilder(mContext);
		builder.setCancelable(true).setForceInverseBackground(true);
		builder.setTitle(R.string.ViewBoundMemory).setAdapter(adapter, null);
		CustomAlertDialog dialog = builder.show();
		// The list view comes from the shown dialog, so choice mode and the checked row are
		// applied after show().
		ListView listView = dialog.getListView();
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		for (int i = 0; mData != null && i < mData.size(); i++) {
			// A null mHighlightAddr matches no row, because equalsIgnoreCase returns false for
			// null, so nothing is checked; break keeps only the first match.
			if (mData.get(i).name != null && mData.get(i).name.equalsIgnoreCase(mHighlightAddr)) {
				listView.setItemChecked(i, true);
				listView.setSelection(i);
				break;
			}
		}
	}
}

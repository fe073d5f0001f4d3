/*
 * Delayed step posted by ToggleClickListener that shows one more page of the activity's
 * supportList, five items per page, and restores the footer once loading is over.
 */
package org.weltedex.gamehack;

import android.view.View;
import android.widget.TextView;

class PageAdvanceRunnable implements Runnable {
	final ToggleClickListener parent;
	private final TextView textView;
	private final View contentView;

	PageAdvanceRunnable(ToggleClickListener parent, TextView textView, View contentView) {
		this.parent = parent;
		this.textView = textView;
		this.contentView = contentView;
	}

	public void run() {
		SupportActivity activity = this.parent.activity;
		// The page counter moves first, so the check below compares the new page with pageCount.
		activity.currentPage = (1 + activity.currentPage);
		// Once the last page is reached the whole list is shown and the footer is hidden, since
		// there is nothing more to load.
		if (this.parent.activity.currentPage >= this.parent.activity.pageCount) {
			this.parent.activity.adapter.setItems(this.parent.activity.supportList);
			this.parent.activity.footerView.setVisibility(View.GONE);
		} else if (this.parent.activity.supportList.size() > 0)
		{
			// Shows the first 5 × page items; with 12 items pageCount is 3, so page 2 shows 10,
			// which always stays within size because only pages below pageCount take this branch.
			this.parent.activity.adapter.setItems(this.parent.activity.supportList.subList(0, 5 *
					this.parent.activity.currentPage));
			// Swaps the loading view back to the footer text and hides the progress shown by
			// ToggleClickListener.
			this.textView.setVisibility(View.VISIBLE);
			this.contentView.setVisibility(View.GONE);
			this.parent.activity.progressLayout.setVisibility(View.GONE);
		}
	}
}

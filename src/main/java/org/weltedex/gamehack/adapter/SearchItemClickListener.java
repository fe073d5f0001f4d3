package org.weltedex.gamehack.adapter;

import android.view.View;

import org.weltedex.gamehack.dialog.CourseDialog;

/**
 * Opens the course of a search-result row, as the course grid's items do.
 */
class SearchItemClickListener implements View.OnClickListener {
	final SearchCourseAdapter owner;
	private final int position;

	SearchItemClickListener(SearchCourseAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		CourseDialog.openUrl(owner.context, owner.items.get(position).url);
	}
}

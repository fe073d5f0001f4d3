/*
 * Caches a search result row's views and its click listener; it is stored as the row view's tag
 * and reused when the row is recycled.
 */
package org.weltedex.gamehack.adapter;

import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class SearchViewHolder {
	TextView resultText;
	CheckedTextView checkBox;
	ImageView deleteBox;
	ImageView lockBox;
	TextView typeText;
	ImageButton editButton;

	SearchClickListener clickListener;
}

/*
 * Holds the views and click listener of a search-entry row in MemorySearchAdapter; they are reused
 * when the row is recycled.
 */
package org.weltedex.gamehack.adapter;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class MemoryCheckViewHolder {
	TextView resultText;
	CheckBox checkBox;
	ImageButton deleteButton;
	ImageView lockIcon;
	TextView typeText;
	MemoryClickListener clickListener;
}

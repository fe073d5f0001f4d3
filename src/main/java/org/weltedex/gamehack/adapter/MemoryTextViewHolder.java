/*
 * Holds the text and delete views of a plain name row, plus its click listener.
 */
package org.weltedex.gamehack.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

class MemoryTextViewHolder {
	TextView resultText;
	ImageButton deleteButton;
	MemoryClickListener clickListener;
}

/*
 * Caches one download row's views and its reusable click listener, so a recycled row need not look
 * them up again.
 */
package org.weltedex.gamehack.adapter;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

class DownloadViewHolder {
	NetworkImageView icon;
	TextView detailsText;
	TextView nameText;
	TextView sizeText;
	Button actionButton;
	ProgressBar progressBar;
	TextView percentText;
	TextView speedText;
	DownloadClickListener clickListener;
}

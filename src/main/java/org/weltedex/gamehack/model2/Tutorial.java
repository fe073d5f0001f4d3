/*
 * A plain Gson data holder: its fields are filled from the JSON keys TID, Title and Url, and are
 * only read through the getters.
 */
package org.weltedex.gamehack.model2;

import com.google.gson.annotations.SerializedName;

/**
 * One tutorial of a GameGuide.
 */
public class Tutorial {
	@SerializedName("TID")
	private int tid;
	@SerializedName("Title")
	private String title;
	@SerializedName("Url")
	private String url;

	public int getTid() {
		return tid;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}

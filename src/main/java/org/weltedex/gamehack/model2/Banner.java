package org.weltedex.gamehack.model2;

import com.google.gson.annotations.SerializedName;

/**
 * The banner of the main dialog (GetBanner.ashx), also kept as the cached banner file.
 */
public class Banner {
	@SerializedName("AID")
	public int aid;
	@SerializedName("ImageUrl")
	public String imageUrl;
	@SerializedName("Href")
	public String href;
	@SerializedName("Enabled")
	private boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}
}

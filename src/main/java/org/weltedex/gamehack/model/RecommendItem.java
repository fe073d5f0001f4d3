package org.weltedex.gamehack.model;

/**
 * One fixed row of the help screen's recommendation list (HelpActivity, RecommendAdapter).
 */
public class RecommendItem {
	public int iconRes;
	public String name;
	public String size;
	public String details;
	public String downloadUrl;
	public String packageName;

	public RecommendItem(int iconRes, String name, String size, String details,
			String downloadUrl, String packageName) {
		this.iconRes = iconRes;
		this.name = name;
		this.size = size;
		this.details = details;
		this.downloadUrl = downloadUrl;
		this.packageName = packageName;
	}
}

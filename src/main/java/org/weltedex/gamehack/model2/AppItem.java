package org.weltedex.gamehack.model2;

import android.graphics.drawable.Drawable;

/**
 * The game in front: AppProcessHelper.fillForegroundAppInfo fills it, and versionCode holds the
 * game's pid.
 */
public class AppItem {
	public String label;
	public Drawable icon;
	public String packageName;
	public int versionCode;

	public void copyFrom(AppItem other) {
		label = other.label;
		icon = other.icon;
		packageName = other.packageName;
		versionCode = other.versionCode;
	}
}

package org.weltedex.gamehack.model2;

import android.graphics.drawable.Drawable;

/**
 * The game in front: AppProcessHelper.fillForegroundAppInfo fills it, pid included.
 */
public class AppItem {
	public String label;
	public Drawable icon;
	public String packageName;
	public int pid;

	public void copyFrom(AppItem other) {
		label = other.label;
		icon = other.icon;
		packageName = other.packageName;
		pid = other.pid;
	}
}

/*
 * Pairs an installed application's ApplicationInfo with its PackageManager and resolves the
 * display label once, in the constructor, so toString returns it without another lookup.
 */
package org.weltedex.gamehack.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppEntry {

	private CharSequence label;
	private ApplicationInfo applicationInfo;
	private PackageManager packageManager;

	public AppEntry(PackageManager packageManager,ApplicationInfo applicationInfo) {
		this.packageManager = packageManager;
		this.applicationInfo = applicationInfo;
		// The label is loaded only here; later label changes are not seen.
		this.label = applicationInfo.loadLabel(packageManager);
	}

	public PackageManager getPackageManager(){
		return this.packageManager;
	}

	public String getPackageName(){
		return applicationInfo.packageName;
	}

	@Override
	public String toString() {
		return label.toString();
	}
}

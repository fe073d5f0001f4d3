/*
 * Collects the package name of every application the PackageManager reports as installed, with
 * flags 0, into a new list in the order returned.
 */
package org.weltedex.gamehack.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

public class PackageNames {

	public static List<String> listInstalledPackages(Context context) {
		List<String> installedPackages = new ArrayList<String>();

		List<ApplicationInfo> packageList = context.getPackageManager()
				.getInstalledApplications(0);
		for (ApplicationInfo ai : packageList) {
			installedPackages.add(ai.packageName);
		}

		return installedPackages;
	}
}

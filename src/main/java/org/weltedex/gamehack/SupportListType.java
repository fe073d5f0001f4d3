/*
 * Gson TypeToken subclass that keeps the List<AppInfo> element type at runtime so the saved
 * support list can be read back.
 */
package org.weltedex.gamehack;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.weltedex.gamehack.model.AppInfo;

class SupportListType extends TypeToken<List<AppInfo>> {
	final SupportActivity activity;

	SupportListType(
			SupportActivity activity) {
		this.activity = activity;
	}
}

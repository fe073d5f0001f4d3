package org.weltedex.gamehack;

import com.a.a.c.a;

import java.util.List;

import org.weltedex.gamehack.model.AppInfo;

class SupportListType extends a<List<AppInfo>> {
	final SupportActivity activity;

	SupportListType(
			SupportActivity activity) {
		this.activity = activity;
	}
}

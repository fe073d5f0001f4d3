/*
 * Saves the checkbox's new checked state under the network preference key that SettingsAdapter
 * reads for its first row, so each toggle is stored at once.
 */
package org.weltedex.gamehack.adapter;

import android.widget.CompoundButton;

import org.weltedex.gamehack.utils.PrefsHelper;

class AllowNetworkCheckListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsAdapter owner;

	AllowNetworkCheckListener(SettingsAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		PrefsHelper.putBoolean(owner.context, "3.0setting_allownetwork", isChecked);
	}
}

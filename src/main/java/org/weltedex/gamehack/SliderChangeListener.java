/*
 * Sends speed slider changes to the engine and blocks them for system packages. The rate goes out
 * in thousandths, so 1.5 becomes 1500 and 0.25 becomes 250; isEnabled shows a toast and returns
 * false for a system package.
 */
package org.weltedex.gamehack;

import org.weltedex.gamehack.dialog2.SpeedListener;

class SliderChangeListener implements SpeedListener {

	final MainDialog owner;
	SliderChangeListener(MainDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onRateChanged(float rate) {
		owner.engine.sendSpeedCommand((int)(rate * 1000));
	}

	@Override
	public boolean canToggle() {
		return true;
	}

	@Override
	public boolean isEnabled() {
		final boolean notEnabled = owner.isSystemPackage(owner.gameInfo.packageName);
		if(notEnabled) {
			CustomToast.makeShortText(owner.getContext(), R.string.do_not_home_searchorspeed).show();
		}
		return !notEnabled;
	}

}

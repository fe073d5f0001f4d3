/*
 * Click handler that hides the owning banner view and stores false under "showAdv", so the choice
 * outlives the view.
 */
package org.weltedex.gamehack.dialog2;

import android.view.View;

import org.weltedex.gamehack.utils.PrefsHelper;

class BannerCloseListener implements View.OnClickListener {
  final AdsBannerView owner;

  BannerCloseListener(AdsBannerView adsBannerView) {
    owner = adsBannerView;
  }

  @Override
  public void onClick(View v) {
    owner.setVisibility(View.GONE);
    PrefsHelper.putBoolean(owner.getContext(), "showAdv", false);
  }
}

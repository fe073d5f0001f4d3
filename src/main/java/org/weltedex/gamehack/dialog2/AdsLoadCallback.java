/*
 * Receives parsed banners for an AdsBannerView, but only the first element is considered. It is
 * shown, tagged and cached when the view's shouldShow accepts it over the banner passed in at
 * construction.
 */
package org.weltedex.gamehack.dialog2;

import java.util.List;

import org.weltedex.gamehack.model2.Banner;
import org.weltedex.gamehack.network.JsonResponseHandler;
import org.weltedex.gamehack.utils.PrefsHelper;

class AdsLoadCallback extends JsonResponseHandler<Banner> {
  final AdsBannerView view;

  private final Banner banner;

  AdsLoadCallback(AdsBannerView view, Class<Banner> clazz, Banner banner) {
    super(clazz);
    this.view = view;
    this.banner = banner;
  }

  @Override
  public void onSuccess(List<Banner> data) {
    if (!data.isEmpty()) {
      Banner newBanner = data.get(0);
      if (view.shouldShow(newBanner, banner)) {
        view.loadImage(newBanner.imageUrl);
        view.imageView.setTag(newBanner.href);
        view.saveCache(newBanner);
      }
      // Runs even when shouldShow rejects the banner, but never for an empty list.
      PrefsHelper.putLong(view.getContext(), "ads_interval", System.currentTimeMillis());
    }
  }
}

/*
 * Receives Volley image-load results for an ad banner and shows the loaded bitmap in the banner's
 * image view.
 */
package org.weltedex.gamehack.dialog2;

import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class AdsBannerImageListener implements ImageLoader.ImageListener {
    final AdsBannerView banner;

    AdsBannerImageListener(AdsBannerView banner) {
        this.banner = banner;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, final boolean isImmediate) {
        // An immediate response arrives during the load call itself, so it is re-posted through
        // BannerImageUpdater and handled later as non-immediate. A null bitmap leaves the banner's
        // visibility unchanged.
        if (isImmediate) {
            banner.post(new BannerImageUpdater(this, response));
        } else if (response.getBitmap() != null) {
            banner.imageView.setImageBitmap(response.getBitmap());
            banner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onErrorResponse(VolleyError err) {

    }

}

package org.weltedex.gamehack.dialog2;

import android.view.View;

import com.android.volley.aa;
import com.android.volley.toolbox.s;
import com.android.volley.toolbox.t;

/**
 * Banner image callback: a true flag re-posts the same result through the banner with the flag
 * false. Only that pass shows the image.
 */
class AdsBannerImageListener implements t {
    final AdsBannerView banner;

    AdsBannerImageListener(AdsBannerView banner) {
        this.banner = banner;
    }

    @Override
    public void a(s s, final boolean load) {
        if (load) {
            banner.post(new BannerImageUpdater(this, s));
        } else if (s.b() != null) {
            banner.imageView.setImageBitmap(s.b());
            banner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void a(aa err) {

    }

}

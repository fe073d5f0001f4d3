/*
 * Defers an image response to the banner's message queue, then replays it into the listener as
 * non-immediate so the bitmap branch runs at that point.
 */
package org.weltedex.gamehack.dialog2;

import com.android.volley.toolbox.ImageLoader;

class BannerImageUpdater implements Runnable {
    final AdsBannerImageListener owner;
    private final ImageLoader.ImageContainer response;

    BannerImageUpdater(AdsBannerImageListener owner, ImageLoader.ImageContainer rsp) {
        this.owner = owner;
        this.response = rsp;
    }

    @Override
    public void run() {
        owner.onResponse(response, false);
    }
}

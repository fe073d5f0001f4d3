package org.weltedex.gamehack.dialog2;

import com.android.volley.toolbox.s;

/**
 * Replays the stored result with the flag false, so the listener does not post it again.
 */
class BannerImageUpdater implements Runnable {
    final AdsBannerImageListener owner;
    private final s response;

    BannerImageUpdater(AdsBannerImageListener owner, s rsp) {
        this.owner = owner;
        this.response = rsp;
    }

    @Override
    public void run() {
        owner.a(response, false);
    }
}

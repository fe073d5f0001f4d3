/*
 * Runnable that plays a slide-out-right animation on one text view and then hides it.
 */
package org.weltedex.gamehack;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

class HideViewRunnable implements Runnable {
    final MainDialog owner;
    private final TextView view;

    HideViewRunnable(MainDialog owner, TextView view) {
        super();
        this.owner = owner;
        this.view = view;
    }

    public void run() {
        this.view.startAnimation(AnimationUtils.loadAnimation(this.owner.getContext(), android.R.anim.slide_out_right));
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        this.view.setVisibility(View.INVISIBLE);
    }
}

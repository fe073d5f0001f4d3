/*
 * Click listener for the intro view: it hides and detaches the intro, shows the main layout, and
 * stores true under a fixed preference key.
 */
package org.weltedex.gamehack;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import org.weltedex.gamehack.utils.PrefsHelper;

class IntroDismissListener implements View.OnClickListener {
    final MainDialog owner;

    IntroDismissListener(MainDialog owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View introView) {
        introView.setVisibility(View.GONE);
        ViewParent parentView = this.owner.mainLayout.getParent();
        // The intro is removed from the parent of mainLayout, so this only works when both views
        // share that parent.
        if((parentView instanceof ViewGroup)) {
            ((ViewGroup)parentView).removeView(introView);
        }

        this.owner.mainLayout.setVisibility(View.VISIBLE);
        // The key text is used as it stands; reading it elsewhere needs the exact same string.
        PrefsHelper.putBoolean(this.owner.getContext(), "3.02.6.2_intro_new.0beta", true);
    }
}

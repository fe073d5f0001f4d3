/*
 * Handles the response for one help article: on success it shows the article's HTML in the
 * dialog's text view, and on failure it shows a network error toast.
 */
package org.weltedex.gamehack;

import android.text.Html;
import android.widget.TextView;
import android.widget.ViewAnimator;

import org.weltedex.gamehack.model.NewsDetail;
import org.weltedex.gamehack.network.JsonResponseHandler;

class HelpContentCallback extends JsonResponseHandler {
    final HelpItemClickListener owner;
    private final ViewAnimator animator;
    private final TextView urlView;

    HelpContentCallback(HelpItemClickListener listener, @SuppressWarnings("rawtypes") Class type, ViewAnimator animator, TextView urlView) {
        super(type);
        this.owner = listener;
        this.animator = animator;
        this.urlView = urlView;
    }

    public void onContentLoaded(NewsDetail detail) {
        super.onSuccess(detail);
        if(detail != null) {
            // Child 1 of the animator is shown only when a detail arrived; with a null detail the
            // animator keeps showing its first child.
            this.animator.setDisplayedChild(1);
            this.urlView.setText(Html.fromHtml(detail.newsContent));
        }
    }

    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        CustomToast.makeShortText(this.owner.activity, R.string.netwokr_error).show();
    }

    /**
     * The parsed entity is cast to NewsDetail, so a response of another type throws
     * ClassCastException here.
     */
    public void onSuccess(Object entity) {
        this.onContentLoaded(((NewsDetail)entity));
    }
}

/*
 * When a help item is tapped, it opens a dialog for that item and fetches the article by its news
 * id, handing the dialog's animator and text view to HelpContentCallback to fill in.
 */
package org.weltedex.gamehack;

import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import org.weltedex.gamehack.model.NewsDetail;
import org.weltedex.gamehack.network.HttpHelper;

class HelpItemClickListener implements DialogInterface.OnClickListener {
    final HelpActivity activity;

    HelpItemClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int index) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this.activity);
        // index is the tapped row and is used directly into newsList, so the dialog rows must
        // follow the list's order.
        builder.setTitle(this.activity.newsList.get(index).title);
        View contentView = View.inflate(this.activity, R.layout.dialog_web_view, null);
        ViewAnimator animator = ((ViewAnimator)contentView.findViewById(R.id.web_animator));
        TextView url = ((TextView)contentView.findViewById(R.id.dialog_url));
        // Makes links inside the HTML shown later clickable.
        url.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setView(contentView).resetIcon();
        // The dialog is shown before the request is sent, so it shows the animator's first child
        // until the response arrives.
        builder.show();

        HttpHelper.post(ApiUrls.getNewsInfoUrl(this.activity.newsList.get(index).newsId), null, 
        		new HelpContentCallback(this, NewsDetail.class, animator, url));
    }
}

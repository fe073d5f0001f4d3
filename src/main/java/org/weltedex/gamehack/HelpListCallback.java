/*
 * Handles the response for the help article list: a non-empty list replaces the activity's
 * newsList and then the activity itself is posted to run on its list view's thread.
 */
package org.weltedex.gamehack;

import java.util.List;

import org.weltedex.gamehack.model.NewsItem;
import org.weltedex.gamehack.network.JsonResponseHandler;
import org.weltedex.gamehack.utils.CollectionUtil;
import org.weltedex.gamehack.utils.Logger;

class HelpListCallback extends JsonResponseHandler<NewsItem> {
    final HelpActivity owner;

    HelpListCallback(HelpActivity activity, @SuppressWarnings("rawtypes") Class type) {
        super(type);
        this.owner = activity;
    }

    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // Failures are only logged; the list the user sees stays as it was.
        Logger.logInfo("error=" + error.getMessage());
    }

    public void onSuccess(List<NewsItem> items) {
        super.onSuccess(items);
        // A null or empty list leaves the previous newsList in place and posts nothing.
        if(!CollectionUtil.isEmpty(items)) {
            owner.newsList = items;
            // The activity is used as a Runnable, so posting it runs its run method on the UI
            // thread after the new list is stored.
            owner.newsView.post(owner);
        }
    }
}

/*
 * Network callback that passes a fetched GameGuide to the message view's populateEntries, with
 * true as the second argument. deliver is public, so the same path can also be called with data
 * obtained elsewhere.
 */
package org.weltedex.gamehack.dialog2;

import org.weltedex.gamehack.model2.GameGuide;
import org.weltedex.gamehack.network.JsonResponseHandler;

class MessageCallback extends JsonResponseHandler<GameGuide> {
    final MessageView view;

    MessageCallback(MessageView view, Class<GameGuide> clazz) {
        super(clazz);
        this.view = view;
    }

    public void deliver(GameGuide gameGuide) {
        view.populateEntries(gameGuide, true);
    }

    @Override
    public void onSuccess(GameGuide data) {
        deliver(data);
    }
}

/*
 * Handles the text response of a game-info request. It stores an encrypted copy of the JSON for
 * the given package and version code, parses the JSON into a GameGuide and hands that to the
 * callback.
 */
package org.weltedex.gamehack.dialog2;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import org.weltedex.gamehack.db.GameInfoColumns;
import org.weltedex.gamehack.model2.GameGuide;
import org.weltedex.gamehack.network.JsonResponseHandler;
import org.weltedex.gamehack.utils.DesCipher;

class GameInfoResponseHandler extends TextHttpResponseHandler {
    private final Context context;
    private final String packageName;
    private final int versionCode;
    private final JsonResponseHandler<GameGuide> callback;

    GameInfoResponseHandler(Context context, String packageName, int versionCode, JsonResponseHandler<GameGuide> callback) {
        this.context = context;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int status, Header[] headers, String responseString) {
        // An empty JSON object is treated as no data: nothing is saved, and the callback gets
        // neither success nor failure. Saving comes before parsing, so the stored copy is written
        // even if parsing then throws.
        if (!"{}".equals(responseString)) {
            GameInfoColumns.saveGameInfo(context, packageName, versionCode, DesCipher.encrypt(responseString, "gamehack"));
            GameGuide guide = new GsonBuilder().create().fromJson(responseString, GameGuide.class);
            callback.onSuccess(guide);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // The callback takes raw bytes, so a null body becomes an empty array. getBytes uses the
        // platform's default charset.
        String str = responseString == null ? "" : responseString;
        callback.onFailure(statusCode, headers, str.getBytes(), throwable);
    }
}

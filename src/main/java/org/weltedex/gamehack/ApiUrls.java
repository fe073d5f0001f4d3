/*
 * Builds the request URLs for the remote API: news detail, game archives, app recommendations and
 * tutorials. Each method only concatenates a fixed base and query string with its argument.
 */
package org.weltedex.gamehack;

import android.net.Uri;

public final class ApiUrls {
    public static String getNewsInfoUrl(String id) {
        // Game names go through Uri.encode, so spaces and non-ASCII text survive in the query, but
        // id and imei are appended exactly as given.
        return "http://api.toolsite.example/API/NewsInfo.ashx?id=" + id;
    }

    public static String getGameArchiveUrl(String gameName) {
        return "http://api.toolsite.example/API/GameArchiveNew.ashx?type=4&pageno=1&pagesize=20&arcType=1&gameName=" + Uri.encode(gameName);
    }

    public static String getAppRecommendUrl(String imei) {
        return "http://api.toolsite.example/API/AppRecommend.ashx?type=3&imei=" + imei;
    }

    public static String getTutorialUrl(String gameName) {
        return "http://api.toolsite.example/API/Tutorial.ashx?pageNO=1&pageSize=100&type=1&gameName=" + Uri.encode(gameName);
    }
}

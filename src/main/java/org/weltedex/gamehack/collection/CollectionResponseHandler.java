/*
 * Turns the statistics upload response into a single success or failure call to
 * CollectionManager.onCollectionResult.
 */
package org.weltedex.gamehack.collection;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import org.weltedex.gamehack.utils.DensityUtil;
import org.weltedex.gamehack.utils.Logger;

class CollectionResponseHandler extends AsyncHttpResponseHandler {

    private final Context context;

    CollectionResponseHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] rawJson, Throwable error) {
        Log.i("status", statusCode + "");
        Log.w("Collection", error);
        // Transport errors and the invalid-URL path in HttpHelper both land here, which makes a
        // record be cached.
        CollectionManager.onCollectionResult(context, false);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] rawJson) {
        Logger.logInfo("post onsuccess");
        String json;
        if(null == rawJson) { json = null; }
        else { json = new String(rawJson); }
        // Only a parsed status of 1 counts as accepted. Any other value, even with an HTTP success
        // code, is handled as a failure.
        int status = DensityUtil.parseStatus(json, 0);
        boolean collectSuccess = (status == 1);
        CollectionManager.onCollectionResult(context, collectSuccess);
    }
}

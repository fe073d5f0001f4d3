/*
 * Parses an HTTP response body as JSON into the class given at construction and hands it to
 * overridable hooks. A JSON object becomes one T through onSuccess(T), and a JSON array becomes
 * List<T> through onSuccess(List<T>). Any other JSON value, a parse error or an HTTP failure goes
 * to onFailure(Throwable, String) with the body as text. The hooks do nothing by default, so a
 * subclass overrides the ones it needs.
 */
package org.weltedex.gamehack.network;

import android.util.Log;

import com.google.gson.JsonParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.StringReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

public class JsonResponseHandler<T> extends AsyncHttpResponseHandler {
    private static final String LOG_TAG = "ObjectHttpResponseHandler";
    private final Class<T> mHandleClass;

    public JsonResponseHandler(Class<T> handleClass) {
        this.mHandleClass = handleClass;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] rawResponse, Throwable error) {
        // A missing body is passed on as an empty string, never null.
        onFailure(error, null == rawResponse ? "" : new String(rawResponse));
    }

    public void onFailure(Throwable error, String content) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] rawJson) {
        // A 204 status or a null body only logs an error, and none of the hooks is called.
        if (statusCode!=HttpStatus.SC_NO_CONTENT && null != rawJson){
            String targetStr = new String(rawJson);
            JsonElement jsonElement;
            JsonParser jsonParser = new JsonParser();
            com.google.gson.stream.JsonReader reader = new com.google.gson.stream.JsonReader(new StringReader(targetStr));
            // parse leniently
            reader.setLenient(true);
            // The catch also takes exceptions thrown by a subclass's onSuccess, and those are then
            // reported as a parse failure of the body.
            try {
                jsonElement = jsonParser.parse(reader);
                if(jsonElement.isJsonObject()) {
                    onSuccess(new Gson().fromJson(jsonElement, mHandleClass));
                } else if(jsonElement.isJsonArray()) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.serializeNulls();
                    // Builds the runtime type List<T> from mHandleClass. T itself is erased, and
                    // Gson needs the element class to create each item.
                    ParameterizedType listType = com.google.gson.internal.$Gson$Types.newParameterizedTypeWithOwner(null,
                            com.google.gson.reflect.TypeToken.get(List.class).getType(), new Type[]
                            {
                                    mHandleClass
                            });
                    List<T> list = gsonBuilder.create().fromJson(jsonElement, listType);
                    onSuccess(list);
                } else {
                    onFailure(statusCode, headers, rawJson,
                            new Exception("target is not a jsonObject/jsonArray."));
                }
            } catch (Exception e) {
                onFailure(statusCode, headers, rawJson,
                        new Exception("error parse str:<" + targetStr + ">. to json."));
            }
        } else {
            String reason = "error handle onSuccess.. statusCode:" + statusCode;
            Log.e(LOG_TAG, reason);
        }
    }

    public void onSuccess(T entity) {
    }

    public void onSuccess(List<T> resultList) {

    }

}

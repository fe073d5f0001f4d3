package org.weltedex.gamehack.network;

import android.util.Log;

import com.a.a.ab;
import com.a.a.k;
import com.a.a.r;
import com.a.a.w;
import com.b.a.a.f;

import java.io.StringReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class JsonResponseHandler<T> extends f {
    private static final String LOG_TAG = "ObjectHttpResponseHandler";
    private final Class<T> mHandleClass;

    public JsonResponseHandler(Class<T> handleClass) {
        this.mHandleClass = handleClass;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] rawResponse, Throwable error) {
        onFailure(error, null == rawResponse ? "" : new String(rawResponse));
    }

    public void onFailure(Throwable error, String content) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] rawJson) {
        if (statusCode!=HttpStatus.SC_NO_CONTENT && null != rawJson){
            String targetStr = new String(rawJson);
            w jsonElement;
            ab jsonParser = new ab();
            com.a.a.d.a reader = new com.a.a.d.a(new StringReader(targetStr));
            // parse leniently
            reader.a(true);
            jsonElement = jsonParser.a(reader);
            try {
                if(jsonElement.h()) {
                    onSuccess(new k().a(jsonElement, mHandleClass));
                } else if(jsonElement.g()) {
                    r gsonBuilder = new r();
                    gsonBuilder.a();
                    w data = jsonElement;
                    ParameterizedType parameterizedtype = com.a.a.b.b.a(null,
                            com.a.a.c.a.get(List.class).getType(), new Type[]
                            {
                                    mHandleClass
                            });
                    List list = (List)gsonBuilder.b().a(data, parameterizedtype);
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

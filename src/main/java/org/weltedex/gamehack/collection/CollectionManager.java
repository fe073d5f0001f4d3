/*
 * Sends device and usage records to a statistics endpoint and keeps records from failed attempts
 * for the next try. collect compares the stored time of the last accepted upload with today. It
 * merges records cached in the database with a fresh one and posts them as JSON.
 * CollectionResponseHandler then calls onCollectionResult, which either stamps the time and clears
 * the cache, or stores a record and sets a flag. That flag sits in the same preferences as the
 * time and stops a second copy of the day's record from being cached or sent.
 */
package org.weltedex.gamehack.collection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.weltedex.gamehack.AppInfoHelper;
import org.weltedex.gamehack.db.CollectionColumns;
import org.weltedex.gamehack.network.HttpHelper;

public class CollectionManager {
    
    /**
     * Fills one record from the device, the package info and the current clock. If the package
     * lookup fails, the stack trace is printed and softVersion stays null.
     */
    private static UserVisitInfo buildInfo(Context context) {
        UserVisitInfo model = new UserVisitInfo();
        
        //IMEI
        model.imei = AppInfoHelper.getImei();
        
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.applicationInfo.metaData;
            if(null != metaData) {
                model.channelNo = metaData.getString("SB_CHANNEL");
            }
            if(null == model.channelNo) { model.channelNo = "vendor.example"; }
            //softVersion
            model.softVersion = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Repeated here because an exception from getPackageInfo skips the check above, so
        // channelNo always ends non-null.
        if(null == model.channelNo) { model.channelNo = "vendor.example"; }

        //systemVersion
        model.systemVersion = android.os.Build.VERSION.RELEASE;

        //deviceLanguage
        model.deviceLanguage = Locale.getDefault().getLanguage();

        //deviceModel
        model.deviceModel = Build.MODEL;
        model.useTime = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height are joined by a multiplication sign, for example 1080×1920.
        model.resolution = String.valueOf(dm.widthPixels) + "×" + String.valueOf(dm.heightPixels);
        return model;
    }

    public static final void collect(Context context, int isRoot) {
        SharedPreferences sprefs = context.getSharedPreferences(
            "3.0sb_hacker", Context.MODE_PRIVATE);
        // The default 0 means nothing was ever accepted. DateUtils.isToday(0) is false, so a first
        // run always collects.
        long lastCollectionDate = sprefs.getLong("collection_time", 0);
        if(!DateUtils.isToday(lastCollectionDate)) {
            //need post app statistics info.
            List<UserVisitInfo> list =
                    CollectionColumns.getStatistics(context);
            if(null == list) { list = new ArrayList<UserVisitInfo>(); }
            UserVisitInfo model = buildInfo(context);
            model.isRoot = isRoot;
            // Cached rows get the current device fields copied over, so an older record is sent
            // with today's channel, model, system version and IMEI.
            for(UserVisitInfo it : list) {
                it.channelNo = model.channelNo;
                it.deviceModel = model.deviceModel;
                it.systemVersion = model.systemVersion;
                it.imei = model.imei;
            }
            
            // True once a failed upload has already cached a record, and then the fresh model is
            // left out. Example: a failure stores one row and sets the flag. The next collect on
            // the same day sends just that one row.
            boolean isCache = sprefs.getBoolean("today_collected", false);
            if(!isCache) { list.add(model); }
            // With the flag set and nothing cached, the list is empty and no request is made.
            if(!list.isEmpty()) {
                upload(context, "http://api.vendor.example/api/ClientUserVisit.ashx", list);
            }
        }
    }

    protected static void upload(Context context, String url, List<UserVisitInfo> list) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.serializeNulls();
        Gson gson = gsonBuilder.create();
        String json  = gson.toJson(list);
        if(null != json) {
            CollectionResponseHandler handler = new CollectionResponseHandler(context);
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams("info", json);
            HttpHelper.post(url, params, handler);
        }
    }
    
    /**
     * On success it stores the current time, so collect does nothing more that day, then clears
     * the flag and deletes the cached rows. On failure it caches one freshly built record only
     * while the flag is unset, so repeated failures add no duplicates.
     */
    static void onCollectionResult(Context context, boolean isSuccess) {
        SharedPreferences sprefs = context.getSharedPreferences(
            "3.0sb_hacker", Context.MODE_PRIVATE);
        if(isSuccess) {
            SharedPreferences.Editor editor = sprefs.edit();
            editor.putLong("collection_time", System.currentTimeMillis());
            editor.putBoolean("today_collected", false);
            editor.commit();
            CollectionColumns.deleteStatistics(context);
            Log.d("CollectionManager", "success to collection.");
        } else {
            boolean isCache = sprefs.getBoolean("today_collected", false);
            Log.d("CollectionManager", "error to collection.");
            if(!isCache) {
                CollectionColumns.insertStatistics(context, buildInfo(context));
                sprefs.edit().putBoolean("today_collected", true).commit();
            }
        }
    }
}

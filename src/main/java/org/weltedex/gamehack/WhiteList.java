/*
 * Keeps an in-memory list of package-name patterns that decides whether a package is allowed,
 * backed by an encoded local file and refreshed from the server. init must run first: it stores
 * the application context that every file and network step uses, loads the file or falls back to
 * the built-in defaults, and fetches a new list when the file is missing or at least 20 minutes
 * have passed since the last fetch. Names that match no entry are looked up online one at a time.
 * OnlineCheckHandler records each answer as an entry, and failed lookups wait in pendingNames for
 * retryPendingNames.
 */
package org.weltedex.gamehack;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.weltedex.gamehack.model2.AppItem;
import org.weltedex.gamehack.dialog.SbDialogCacheManager;
import org.weltedex.gamehack.network.HttpHelper;
import org.weltedex.gamehack.utils.Logger;
import org.weltedex.gamehack.utils.NativeAccess;
import org.weltedex.gamehack.utils.PrefsHelper;

public class WhiteList {
	
	/**
	 * Entries are checked in order by isInWhiteList, and the first match decides.
	 */
	private static List<WhiteListEntry> whiteList = new ArrayList<WhiteListEntry>();
	/**
	 * Names whose online lookup failed, kept without duplicates; shared with OnlineCheckHandler.
	 */
	static List<String> pendingNames = new ArrayList<String>();
	/**
	 * Built-in patterns placed at the front of the list on every reload.
	 */
	private static List<WhiteListEntry> defaultNames = new ArrayList<WhiteListEntry>();
	static Context context;
	
	static {
		defaultNames.add(new WhiteListEntry(new String(com.loopj.android.http.Base64.decode("Y29tLnRlbmNlbnQuKg==", 0)) ));
		defaultNames.add(new WhiteListEntry(new String(com.loopj.android.http.Base64.decode("Y29tLnFxZ2FtZS4q", 0)) ));
	}
	
	/**
	 * Returns an empty string when the package is not installed.
	 */
	private static String getAppLabel(Context ctx, String packageName) {   
	    String applicationName = "";   
	    try {
	        PackageManager pm = ctx.getPackageManager();   
	        ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);   
	        applicationName = pm.getApplicationLabel(ai).toString();   
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    
	    return applicationName;   
	}
	
	/**
	 * Retries only the pending name that equals the current foreground app's package, so at most
	 * one lookup per call.
	 */
	public static void retryPendingNames() {
		if (!pendingNames.isEmpty()) {
			AppItem item = new AppItem();
			AppProcessHelper.fillForegroundAppInfo(context, item);
			for (String name : pendingNames) {
				if (name.equals(item.packageName)) {
					checkOnline(name);
					break;
				}
			}
		}
	}
	
	/**
	 * The reply is saved and loaded by WhiteListResponseHandler; version is 0 when no list is
	 * stored.
	 */
	private static void fetchWhiteList(int version) {
		HttpHelper.get(String.format("http://api.updates.example/API/GameWhiteList.ashx?vcode=%d", version), null,
				new WhiteListResponseHandler(WhiteListData.class));
	}
	
	public static void init(Context context) {
		WhiteList.context = context.getApplicationContext();
		long time = PrefsHelper.getLong(WhiteList.context, "wtime", 0);
		WhiteListData data = loadWhiteList();
		// 60 * 20 * 1000 ms is 20 minutes; the fetch is asynchronous, so the stored or default
		// list serves until it returns.
		if (time + 60 * 20 * 1000 <= System.currentTimeMillis() || data == null) {
			fetchWhiteList(data == null ? 0 : data.version);
		}
		if (data != null) {
			reloadWhiteList(data.games);
			Logger.logInfo("version:" + data.version + " names:" + data.games);
		} else {
			// Without a stored list only the built-in patterns apply.
			whiteList.addAll(defaultNames);
		}
	}
	
	/**
	 * Returns true only when the first matching entry is allowed; with an empty list nothing
	 * matches and e stays null, but the && stops before reading it.
	 */
	public static boolean isInWhiteList(String s) {
		Logger.log("isInWhiteList.." + s);
		boolean flag = false;
		WhiteListEntry e = null;
		for (Iterator<WhiteListEntry> iterator = whiteList.iterator(); iterator.hasNext();) {
			e = iterator.next();
			if (e.pattern.contains("*")) {
				// Each * becomes .* and the rest is read as a regex, so '.' also matches any
				// character; e.g. "com.foo.*" matches "com.foo.game" in full. Entries without *
				// need an exact match.
				if (s.matches(e.pattern.replaceAll("\\*", ".*"))) {
					flag = true;
				}
			} else {
				flag = s.equals(e.pattern);
			}
			if (flag) {
				break;
			}
		}
		// This reduces to !flag: only unmatched names are looked up online, and a matched but
		// denied name is not checked again.
		if ((!flag || !e.allowed) && !flag) {
			checkOnline(s);
		}
		return flag && e.allowed;
	}
	
 
	/**
	 * Only the app label is URL-encoded; the package name and IMEI go into the query as they are.
	 */
	private static void checkOnline(String packageName) {
		String format = "http://api.updates.example/API/GameWhite.ashx?p=%1$s&imei=%2$s&name=%3$s";
		String label = getAppLabel(context, packageName);
		try {
			label = URLEncoder.encode(label, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		format = String.format(format, packageName, AppInfoHelper.getImei(), label);
		Logger.log("判断是否白名单游戏：" + format);	
		HttpHelper.get(format, null, new OnlineCheckHandler(packageName));
	}
	
	/**
	 * Every answer is kept in memory, allowed or not, so an exact match stops further lookups
	 * until the list is reloaded; duplicates are not checked.
	 */
	static void addToWhiteList(String name, boolean add) {
		whiteList.add(new WhiteListEntry(name, add));
		if (add) {
			// Only allowed names are appended to the stored comma-separated list; saving without
			// reload keeps denied entries in memory.
			WhiteListData data = loadWhiteList();
			if (data == null) {
				data = new WhiteListData();
				data.games = name;
				data.version = 0;
			} else {
				data.games = data.games.concat("," + name);
			}
			try {
				saveWhiteList(data, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
			SbDialogCacheManager.getMainDialog().onWhiteListAdded(name);
		}
	}
	
	/**
	 * Writes JSON encoded by NativeAccess to the private file .whitelist, replacing its content;
	 * with reload true the in-memory list is rebuilt, which drops entries from online answers that
	 * are not in data.games.
	 */
	static void saveWhiteList(WhiteListData data, boolean reload) throws IOException {
		com.google.gson.Gson gson = new com.google.gson.Gson();
        String s = gson.toJson(data);
        s = NativeAccess.encode_string(s);
        FileOutputStream outputStream = context.openFileOutput(".whitelist", Context.MODE_PRIVATE);
        try {
            outputStream.write(s.getBytes());
            outputStream.flush();
        } finally {
            outputStream.close();
        }
        if (reload) {
        	reloadWhiteList(data.games);
        }
	}
	
	private static void reloadWhiteList(String games) {
		whiteList.clear();
		whiteList.addAll(defaultNames);
		// An empty games string splits into one empty pattern, which only matches an empty name.
		for (String string : Arrays.asList(games.split(","))) {
			whiteList.add(new WhiteListEntry(string));
		}
	}
	
	/**
	 * Returns null when the file is missing, unreadable or cannot be decoded.
	 */
	private static WhiteListData loadWhiteList() {
		try {
	        BufferedReader br = new BufferedReader(new FileReader(context.getFileStreamPath(".whitelist")));
	        String line;
	        StringBuilder sb = new StringBuilder();
	        try {
	        	// Lines are joined without separators.
	        	while ((line = br.readLine()) != null) {
	        		sb.append(line);
	        	}
	        } finally {
	        	br.close();
	        }
	        String json = NativeAccess.decode_string(sb.toString());
	        // Output equal to its input counts as a failed decode: the file is deleted so the next
	        // init fetches a fresh list.
	        if (json.equals(sb.toString())) {
	        	Logger.log("解密失败,重新联网下载白名单。");
	        	context.deleteFile(".whitelist");
	        } else {
	        	com.google.gson.Gson gson = new com.google.gson.Gson();
		        return gson.fromJson(json, WhiteListData.class);
	        }
        } catch (FileNotFoundException e1) {
	        e1.printStackTrace();
        } catch (IOException e) {
	        e.printStackTrace();
        }
		return null;
	}
}

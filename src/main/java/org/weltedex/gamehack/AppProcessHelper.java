/*
 * Package and process queries: which installed packages count as user apps, which process runs a
 * package or the app in front, how to launch a package, plus checks on number text typed by the
 * user. One shared list of package-name fragments drives the user-app filter, and a package whose
 * name contains any fragment is excluded. Process lookups skip this app's own pid and prefer a
 * process whose name equals the package. The number checks build on isNumeric: allNumeric,
 * validateNumber and isValidPairList all call it for each value they test.
 */
package org.weltedex.gamehack;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.weltedex.gamehack.model2.AppItem;
import org.weltedex.gamehack.ui.AppEntry;
import org.weltedex.gamehack.utils.Logger;

public final class AppProcessHelper {
    /**
     * Fragments are matched with contains, not startsWith, so ".video" or "demo" excludes any
     * package with that text anywhere in its name.
     */
    public static final String[] systemPackagePrefixes;

	    /**
	     * Produces one "p:<package>,v:<versionCode>^" record per user app, for example
	     * "p:com.a.game,v:12^p:com.b.game,v:3^"; a package that vanished between listing and
	     * lookup is logged and left out.
	     */
	    public static String getInstalledAppsSummary(Context context) {
	        // A limit of 0 means every user app is included.
	        List<AppEntry> apps = AppProcessHelper.getInstalledApps(context, 0);
	        StringBuilder builder = new StringBuilder();
	        Iterator<AppEntry> iterator = apps.iterator();
	        while(iterator.hasNext()) {
	            AppEntry app = iterator.next();

	            try {
	                String packageName = app.getPackageName();
	                int versionCode = app.getPackageManager().getPackageInfo(packageName, 16384).versionCode;
	                builder.append("p:");
	                builder.append(packageName);
	                builder.append(",v:");
	                builder.append(versionCode);
	                builder.append("^");
	            }
	            catch(PackageManager.NameNotFoundException e) {
	                e.printStackTrace();
	            }
	        }

	        return builder.toString();
	    }

	    /**
	     * limit caps how many user apps are returned, not how many entries are scanned: with 100
	     * installed entries and limit 5, scanning stops once 5 user apps are found, and a limit of
	     * 0, a negative one or one above the total means no cap.
	     */
	    public static List<AppEntry> getInstalledApps(Context context, int limit) {
	        PackageManager packageManager = context.getPackageManager();
	        List<ApplicationInfo> applications = packageManager.getInstalledApplications(0);
	        // A null list from the package manager is treated as no installed apps, so the result
	        // is an empty list.
	        if(applications == null) {
	            applications = new ArrayList<ApplicationInfo>();
	        }

	        int index = 0;
	        int count = applications.size();
	        if(limit > 0) {
	            if(limit > count) {
	            }
	            else {
	                count = limit;
	            }
	        }

	        List<AppEntry> result = new ArrayList<AppEntry>(count);
	        int added = 0;
	        // added counts only accepted user apps, so system apps and excluded packages never use
	        // up the cap.
	        while(index < applications.size() && added < count) {
	            ApplicationInfo info = applications.get(index);
	            if(AppProcessHelper.isUserApp(info)) {
	                result.add(new AppEntry(packageManager, info));
	                ++added;
	            }

	            ++index;
	        }

	        return result;
	    }

	    /**
	     * Failures are logged under "GameHacker" and never thrown, so callers cannot tell whether
	     * the launch worked.
	     */
	    public static void launchApp(Context context, String packageName) {
	        try {
	            PackageManager packageManager = context.getPackageManager();
	            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
	            // When the package declares no launch intent, a MAIN/LAUNCHER intent limited to
	            // that package is tried instead.
	            if(intent == null) {
	                intent = new Intent();
	                intent.setAction("android.intent.action.MAIN");
	                intent.addCategory("android.intent.category.LAUNCHER");
	                intent.setPackage(packageName);
	            }

	            // Starting an activity from a Context that is not an Activity requires
	            // FLAG_ACTIVITY_NEW_TASK.
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity(intent);
	        }
	        catch(ActivityNotFoundException e) {
	            Log.w("GameHacker", "No activity found to start  " + packageName, e);
	        }
	        catch(Exception e) {
	            Log.w("GameHacker", "An error happend when trying to start  " + packageName, e);
	        }
	    }
  
	    /**
	     * Fills info with the label, icon, package and pid of the app in front; if no top package
	     * or no matching process is found, info is left unchanged.
	     */
	    public static void fillForegroundAppInfo(Context context, AppItem info) {

	        ActivityManager manager = (ActivityManager)context.getSystemService("activity");
	        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(2);
	        String topPackage = null;
	        if(tasks.size() > 0) {
	            topPackage = tasks.get(0).topActivity.getPackageName();
	            // When this app is itself on top, the task below it is used, so the app that was
	            // in front before is reported.
	            if(topPackage.equals(context.getPackageName()) && tasks.size() > 1) {
	                topPackage = tasks.get(1).topActivity.getPackageName();
	                Logger.log("redict pkg:"+topPackage);
	            }
	        }

	        int pid = 0;
	        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
	        if(processes != null) {
	            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
	            // The inner loop jumps to the next process when the current one has no match, so
	            // the outer loop ends only after an accepted match or when the list runs out.
	            processLoop:
	            while(true) {
	                if(!iterator.hasNext()) {
	                    break;
	                }

	                ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
	                // This app's own process and processes with an empty package list are skipped.
	                if(processInfo.pid == Process.myPid() || processInfo.pkgList.length <= 0) {
	                    continue;
	                }

	                String[] pkgList = processInfo.pkgList;
	                int length = pkgList.length;
	                int i = 0;
	                while(true) {
	                    if(i >= length) {
	                        continue processLoop;
	                    }

	                    if(pkgList[i].equals(topPackage)) {
	                        // pid is updated on every matching process, so without an accepted
	                        // match the last matching process seen wins.
	                        pid = processInfo.pid;
	                        // A match is accepted when the process name equals the package, except
	                        // for the one package named here, whose main process is not accepted;
	                        // for that package the process whose name ends in ":tools" is taken
	                        // instead.
	                        if(pkgList[i].equals(processInfo.processName) && !pkgList[i].equals("com.tencent.mm") || processInfo.processName.equals("com.tencent.mm:tools")) {
	                            break;
	                        }
	                    }

	                    ++i;
	                }

	                break;
	            }
	        }

	        PackageManager packageManager = context.getPackageManager();
	        if(topPackage != null && pid != 0) {
	            try {
	            	ApplicationInfo appInfo = packageManager.getApplicationInfo(topPackage, 0);
	                info.label = packageManager.getApplicationLabel(appInfo).toString();
	                info.icon = packageManager.getApplicationIcon(topPackage);
	                info.packageName = topPackage;
	                info.pid = pid;
	            }
	            catch(PackageManager.NameNotFoundException e) {
	                e.printStackTrace();
	            }
	        }
	        return;
	    }

	    /**
	     * Reads the system property "ro.miui.ui.version.code" through reflection with a default of
	     * 0 and returns true for a value of 3 or more; any reflection failure yields false.
	     */
	    public static boolean isMiui() {
	    	boolean result;
	        try {
	            Class<?> propertiesClass = Class.forName("android.os.SystemProperties");
	            Method getInt = propertiesClass.getDeclaredMethod("getInt", String.class, Integer.TYPE);
	            Integer code = (Integer)getInt.invoke(null, "ro.miui.ui.version.code", 0);
	            Log.e("TAG", "code:" + code.intValue());
	            result = code.intValue() >= 3;
	        }
	        catch(Exception e) {
	            e.printStackTrace();
	            result = false;
	        }
	        return result;
	    }

	    /**
	     * A package counts as a user app only if it lacks FLAG_SYSTEM and its name contains none
	     * of the shared fragments.
	     */
	    private static boolean isUserApp(ApplicationInfo appInfo) {
	        boolean result = false;
	        if((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
	            String[] prefixes = AppProcessHelper.systemPackagePrefixes;
	            int length = prefixes.length;
	            int i;
	            for(i = 0; i < length; ++i) {
	                if(appInfo.packageName.contains(prefixes[i])) {
	                    return result;
	                }
	            }

	            result = true;
	        }
	        return result;
	    }

	    /**
	     * The fragment test of isUserApp alone, without the system flag check, so it works on a
	     * bare package name.
	     */
	    public static boolean isNotExcluded(String packageName) {
	        boolean result = false;
	        String[] prefixes = AppProcessHelper.systemPackagePrefixes;
	        int length = prefixes.length;
	        int i;
	        for(i = 0; i < length; ++i) {
	            if(packageName.contains(prefixes[i])) {
	                return result;
	            }
	        }

	        result = true;
	        return result;
	    }

	    /**
	     * Returns true for an empty array, since no element fails the test.
	     */
	    private static boolean allNumeric(String[] values) {
	        boolean result = false;
	        int i;
	        for(i = 0; i < values.length; ++i) {
	            if(!AppProcessHelper.isNumeric(values[i])) {
	                return result;
	            }
	        }

	        result = true;
	        return result;
	    }

	    /**
	     * Returns the pid of a process running packageName, or 0 when none does.
	     */
	    public static int getPidOfPackage(Context context, String packageName) {
	        ActivityManager manager = (ActivityManager)context.getSystemService("activity");

	        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
	        int pid = 0;

	        if(processes != null) {
	            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
	            processLoop:
	            while(true) {
	                if(!iterator.hasNext()) {
	                    return pid;
	                }

	                ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
	                if(processInfo.pid == Process.myPid() || processInfo.pkgList.length <= 0) {
	                    continue;
	                }

	                String[] pkgList = processInfo.pkgList;
	                int length = pkgList.length;
	                int i;
	                for(i = 0; i < length; ++i) {
	                    // A matching process whose name differs from the package is remembered but
	                    // the search goes on; the first process whose name equals the package ends
	                    // the search at once.
	                    if(pkgList[i].equals(packageName)) {
	                        pid = processInfo.pid;
	                        if((pkgList[i].equals(processInfo.processName))) {
	                            break processLoop;
	                        }
	                    }
	                }
	            }
	        }
	        else {
	            return pid;
	        }

	        return pid;
	    }

	    /**
	     * Accepts an optional sign with digits and an optional fraction, or a fraction alone:
	     * "12", "-3.5" and ".5" pass, while "5.", "1e3" and "" fail; value must not be null.
	     */
	    public static boolean isNumeric(String value) {
	        boolean result = false;
	        if(("-".equals(value)) || ("+".equals(value))) {
	            return result;
	        }

	        return value.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$");
	    }

	    /**
	     * Returns -1 for null or empty text, -3 for text that is not a number, -2 for a number
	     * longer than 11 characters or outside -2147483648 to 4294967295, and 0 otherwise.
	     */
	    public static int validateNumber(String value) {
	        int result = -2;
	        if(TextUtils.isEmpty(value)) {
	            result = -1;
	        }
	        else if(AppProcessHelper.isNumeric(value)) {
	            // The length limit counts sign and decimal point, so "123456789012" gives -2
	            // before any parsing.
	            if(value.length() <= 11) {
	                double number = Double.parseDouble(value);
	                // Both bounds fall through with -2: "4294967296" has 10 characters but exceeds
	                // the upper bound, while "-5" and "4294967295" give 0.
	                if(number < -2147483648) {
	                }
	                else if(number > 4294967295L) {
	                }
	                else {
	                    result = 0;
	                }
	            }
	        }
	        else {
	            result = -3;
	        }
	        return result;
	    }

	    /**
	     * Valid forms are comma-separated numbers such as "1,2,3", or such a list followed by ":"
	     * and one number such as "1,2:10"; text without a comma such as "1:2" is rejected.
	     */
	    public static boolean isValidPairList(String value) {
	        boolean result = false;
	        if(value.contains(",")) {
	            // A trailing comma is rejected here, and an empty item such as in "1,,2" fails
	            // later because "" is not numeric.
	            if(value.lastIndexOf(",") < value.length() - 1) {
	                if(!value.contains(":")) {
	                    result = AppProcessHelper.allNumeric(value.split(","));
	                }
	                else if(value.lastIndexOf(":") < value.length() - 1) {
	                    // The split stops at the first colon, so "1,2:3:4" leaves "3:4" on the
	                    // right, which is not numeric.
	                    String[] parts = value.split(":", 2);
	                    if(AppProcessHelper.isNumeric(parts[1])) {
	                        result = AppProcessHelper.allNumeric(parts[0].split(","));
	                    }
	                }
	            }
	        }

	        return result;
	    }

	    static {
	    		// Any addition here also hides matching packages from the installed-app list and
	    		// from isNotExcluded.
	    		systemPackagePrefixes = new String[]{"com.android.",
	                "com.htc.",
	                "com.motorola.",
	                "com.huawei.",
	                "com.taobao.",
	                "com.sonyericsson.",
	                "com.lenovo.",
	                "com.sec.android.",
	                "com.zte.",
	                "com.renren.",
	                "com.qihoo360",
	                "com.google.",
	                "com.samsung.",
	                "weltedex",
	                "com.chaozh.",
	                "com.UCMobile",
	                "com.mxtech.",
	                "wochacha",
	                "kingsoft",
	                "firefox",
	                "Camera360",
	                "com.kugou.",
	                ".launcher",
	                ".browser",
	                "com.wandoujia.",
	                "com.moji.",
	                "com.miui.",
	                "com.autonavi.",
	                "cn.mc.",
	                "com.cih.",
	                "com.speedsoftware.",
	                "com.bel.android",
	                "com.sogou",
	                "com.lbe.",
	                "eu.chainfire.",
	                "com.iflytek.",
	                "com.qihoo.",
	                "com.nd.",
	                "cn.etouch.",
	                "com.alensw.",
	                "com.clov4r.android",
	                "com.lingdong.",
	                "com.qidian.",
	                "com.adobe",
	                "com.jiepang",
	                "com.sds.",
	                "com.sina.",
	                "com.jiubang.go",
	                "com.changba",
	                "com.baidu.",
	                "com.sankuai.",
	                "com.mt.",
	                "jp.naver.line",
	                "com.noshufou",
	                "com.estrongs",
	                "com.qiyi",
	                "com.duomi",
	                "com.when.",
	                "com.keramidas",
	                "com.instagram",
	                "com.facebook.",
	                "pj.",
	                "com.immomo",
	                "com.twitter",
	                "cn.msn.",
	                "com.mymoney",
	                "qsbk.app",
	                "com.tigerknows",
	                "com.evernote",
	                "com.pplive",
	                ".dict",
	                "qvod",
	                "cn.opda",
	                "dopool.player",
	                ".video",
	                "youku",
	                "blovestorm",
	                "com.dragon",
	                ".sogou",
	                ".wallpaper",
	                "demo",
	                "downjoy",
	                "jp.naver.line.android",
	                ".mall",
	                "com.zdworks.",
	                "com.diguayouxi",
	                "reader",
	                "com.ijinshan",
	                "flashlight",
	                "tv.pps",
	                "cn.wps",
	                ".fetion",
	                "cn.chinabus",
	                "com.example",
	                "android.game.master",
	                "com.myzaker",
	                "com.xiaomi.",
	                "com.alipay",
	                "com.muzhiwan",
	                "com.vancl",  
	                "com.xunlei",
	                "com.tencent.weishi",
	                "com.tencent.mobileqq",
	                "com.tencent.mm",
	                "com.tencent.qqmusic",
	                "com.lakala.",
	                "org.h1"};
	    }
}

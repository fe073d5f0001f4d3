package org.weltedex.gamehack.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import org.weltedex.gamehack.FloatingIconView;
import org.weltedex.gamehack.MainDialog;
import org.weltedex.gamehack.PackageChangeReceiver;
import org.weltedex.gamehack.UpdateManager;
import org.weltedex.gamehack.utils.Logger;

/**
 * FlowServ manages flow window and other assists
 */
public class FlowServ extends Service {

    /**
     * Static so isRunning() can be asked without an instance. It is set true on every start
     * command and false only in onDestroy.
     */
    private static boolean running = false;

    /**
     * The flow hacker dialog instance.
     */
    MainDialog hackerDialog;

    /**
     * This broadcast manager only broadcast intent from within the context
     */
    private android.support.v4.content.LocalBroadcastManager localBroadcastManager;

    /**
     * The floating icon view
     */
    private FloatingIconView floatingIcon;

    /**
     * Handle all kinds of intent broadcasts for the service
     */
    private BroadcastReceiver controlReceiver;

    /**
     * Show the dialog window on start or not.
     */
    private boolean showDialog;

    private PackageChangeReceiver packageReceiver;

    @Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported, so clients control this service only through startService and
		// broadcasts.
		return null;
	}

	public static boolean isRunning() {
		return running;
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Notify the configuration change
        Intent configIntent = new Intent("org.weltedex.gamehack.configchanged");
        // Configuration is Parcelable, so it travels as the "newConfig" extra to local listeners.
        configIntent.putExtra("newConfig", newConfig);
        localBroadcastManager.sendBroadcast(configIntent);
    }

    @Override
	public void onCreate() {
		super.onCreate();
        localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
        controlReceiver = new ControlReceiver(this);
        packageReceiver = new PackageChangeReceiver();

        IntentFilter actions = new IntentFilter("com.gamehack_exit");
        actions.addAction("show_dialog");
        actions.addAction("hide_dialog");
        actions.addAction("restart_hacker");
        actions.addAction(Intent.ACTION_SCREEN_OFF);
        actions.addAction("auto_pause");
        localBroadcastManager.registerReceiver(controlReceiver, actions);
        // Screen-off is a system broadcast, so it is also registered with the context. onDestroy
        // must undo both registrations of controlReceiver.
        registerReceiver(controlReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        IntentFilter packages = new IntentFilter();
        packages.addAction(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addDataScheme("package");
        registerReceiver(packageReceiver, packages);
        // The same receiver is registered with two filters. One unregisterReceiver call in
        // onDestroy removes both.
        registerReceiver(packageReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clean up and exit.
        localBroadcastManager.unregisterReceiver(controlReceiver);
        // This pairs with the context registration made in onCreate. Unregistering a receiver that
        // is not registered throws, so both calls rely on onCreate having run.
        unregisterReceiver(controlReceiver);
        unregisterReceiver(packageReceiver);
        Log.e("FlowServ", "Service destroy!!!");
        if (floatingIcon != null) {
            floatingIcon.hide();
		}
		if (hackerDialog != null) {
			hackerDialog.dismiss();
            hackerDialog.cancelSearch();
		}
		running = false;
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent counts as "show". This covers a sticky restart, and a missing extra also
        // defaults to true.
        showDialog = intent == null || intent.getBooleanExtra("showdialog", true);
        if (hackerDialog != null) {
            if (showDialog) {
                hackerDialog.showIfHidden();
            } else {
                hackerDialog.minimize();
            }
		}else{
			// start the root check only when the service is not running yet
			if (!running) {
                // This runs only when no dialog exists and no earlier start was seen.
                // startRootCheck skips the call itself if a check is still running.
                startRootCheck();
			}
		}
		running = true;
        // Check for updates.
        UpdateManager.scheduleUpdateCheck(getApplicationContext(), false, false);
        // After the process is killed the service may be recreated, but a new onStartCommand call
        // is not guaranteed.
        return Service.START_STICKY_COMPATIBILITY;
	}

    /**
     * Called once root is confirmed. The floating icon is built first because MainDialog takes it.
     * Repeated calls reuse the existing instances, attach the game again and show the window.
     */
    void initAndShow() {
        if (hackerDialog == null || floatingIcon == null) {
            if (floatingIcon == null) {
                floatingIcon = new FloatingIconView(getApplicationContext());
                floatingIcon.show();
            }
            if (hackerDialog == null) {
                hackerDialog = new MainDialog(getApplicationContext(), floatingIcon);
            }
		} else {
            // Root granted again after "restart_hacker": the new engine is given the game in front.
            hackerDialog.resetSearchView(true);
        }
        hackerDialog.showIfHidden();
	}

    /**
     * Starts a new task unless one is RUNNING. A PENDING or FINISHED task is replaced, since an
     * AsyncTask can execute only once.
     */
    void startRootCheck() {
        Logger.log("test");
		// check if background task is running.
        if (rootTask == null || rootTask.getStatus() != AsyncTask.Status.RUNNING) {
            rootTask = new RootCheckTask(this);
            rootTask.execute();
            Logger.log("test2");
		}
	}

    // the task
    private RootCheckTask rootTask;
}

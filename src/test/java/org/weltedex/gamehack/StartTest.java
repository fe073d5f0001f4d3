package org.weltedex.gamehack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.weltedex.gamehack.service.FlowServ;

/** The start as a user starts it: disclaimer, instrumentation, FlowServ, root check, floating window. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String GAME = "com.example.game";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private ServiceController<FlowServ> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File images = tmp.newFolder("images");
        Files.write(new File(images, GAME + ".img").toPath(), new byte[4096]);
        System.setProperty("gamehack.engine", System.getProperty("java.home") + "/bin/java "
                + new File("stubs/engine/Engine.java").getAbsolutePath() + " " + images);
        System.setProperty("gamehack.server", "http://127.0.0.1:1");
        // The game in front of the floating window.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(GAME, GAME + ".Main");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(GAME, 4242, new String[] {GAME})));
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        info.applicationInfo.nonLocalizedLabel = "Demo Game";
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(GAME, new ColorDrawable());
        // A new process on a device: no toast singleton left from an earlier test's application.
        ReflectionHelpers.setStaticField(CustomToast.class, "instance", null);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        System.clearProperty("gamehack.engine");
        System.clearProperty("gamehack.server");
    }

    /** Presses "yes" on the disclaimer, then runs what the platform does for startInstrumentation. */
    private void startFromDisclaimer() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertNotNull(activity.findViewById(R.id.disclaimer));
        activity.findViewById(R.id.yes).performClick();
        // Robolectric ignores startInstrumentation: create GameInstrumention as ActivityThread does.
        GameInstrumention instrumentation = new GameInstrumention();
        ReflectionHelpers.callInstanceMethod(Instrumentation.class, instrumentation, "init",
                ClassParameter.from(ActivityThread.class, ActivityThread.currentActivityThread()),
                ClassParameter.from(Context.class, app), ClassParameter.from(Context.class, app),
                ClassParameter.from(ComponentName.class, new ComponentName(app, GameInstrumention.class)),
                ClassParameter.from(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                        "android.app.IInstrumentationWatcher"), null),
                ClassParameter.from(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                        "android.app.IUiAutomationConnection"), null));
        instrumentation.onCreate(null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FlowServ.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("showdialog", false));
        service = Robolectric.buildService(FlowServ.class, started).create().startCommand(0, 1);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static MainDialog mainDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof MainDialog && dialog.isShowing() ? (MainDialog) dialog : null;
    }

    private static boolean windowVisible(MainDialog dialog) {
        return dialog.getWindow().getDecorView().getVisibility() == View.VISIBLE;
    }

    @Test
    public void acceptedDisclaimerStartsTheFloatingWindow() throws Exception {
        startFromDisclaimer();
        assertTrue(FlowServ.isRunning());
        waitFor(() -> mainDialog() != null);
        assertTrue(windowVisible(mainDialog()));
        // Accepted once: the next start goes straight on, without the disclaimer.
        assertNull(Robolectric.setupActivity(MainActivity.class).findViewById(R.id.disclaimer));
    }

    @Test
    public void refusedRootShowsTheTipAndStopsTheService() throws Exception {
        // The engine command ends at once, as su does when root is refused.
        System.setProperty("gamehack.engine", "false");
        startFromDisclaimer();
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof CustomAlertDialog && tip.isShowing());
        assertEquals(app.getString(R.string.rooted), ((CustomAlertDialog) tip)
                .getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertNull(mainDialog());
    }

    @Test
    public void controlBroadcastsDriveTheWindowAndService() throws Exception {
        startFromDisclaimer();
        waitFor(() -> mainDialog() != null);
        MainDialog dialog = mainDialog();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);

        broadcasts.sendBroadcast(new Intent("hide_dialog"));
        waitFor(() -> !windowVisible(dialog) && dialog.flowIconView.getVisibility() == View.GONE);
        broadcasts.sendBroadcast(new Intent("show_dialog").putExtra("show_window", true));
        waitFor(() -> windowVisible(dialog));
        // Without "show_window" the window is minimized to the floating icon.
        broadcasts.sendBroadcast(new Intent("show_dialog"));
        waitFor(() -> !windowVisible(dialog) && dialog.flowIconView.getVisibility() == View.VISIBLE);
        // A new root check brings the window back.
        broadcasts.sendBroadcast(new Intent("restart_hacker"));
        waitFor(() -> windowVisible(dialog));
        // Auto-pause pauses the game through the engine (reply 999).
        broadcasts.sendBroadcast(new Intent("auto_pause").putExtra("pause", true));
        waitFor(() -> dialog.needsReset);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> !dialog.isShowing());
        broadcasts.sendBroadcast(new Intent("com.gamehack_exit"));
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
    }
}

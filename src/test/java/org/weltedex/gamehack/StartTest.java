package org.weltedex.gamehack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.weltedex.gamehack.service.FlowServ;

/** The start as a user starts it: disclaimer, instrumentation, FlowServ, root check, floating window. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;
    private ServiceController<FlowServ> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Rig.serverStopped();
        byte[] memory = new byte[4096];
        memory[0x100] = 100;
        Rig.game("com.example.game", "Demo Game", memory);
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        Rig.stopEngine();
        System.clearProperty("gamehack.engine");
    }

    /** Presses "yes" on the disclaimer, then what the platform does for startInstrumentation. */
    private void startFromDisclaimer() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertNotNull(activity.findViewById(R.id.disclaimer));
        activity.findViewById(R.id.yes).performClick();
        service = Rig.instrument();
    }

    private static MainDialog mainDialog() {
        Dialog dialog = Rig.latestDialog();
        return dialog instanceof MainDialog && dialog.isShowing() ? (MainDialog) dialog : null;
    }

    private static boolean windowVisible(MainDialog dialog) {
        return dialog.getWindow().getDecorView().getVisibility() == View.VISIBLE;
    }

    @Test
    public void acceptedDisclaimerStartsTheFloatingWindow() throws Exception {
        startFromDisclaimer();
        assertTrue(FlowServ.isRunning());
        Rig.await(() -> mainDialog() != null);
        assertTrue(windowVisible(mainDialog()));
        assertEquals("Demo Game", ((TextView) mainDialog().findViewById(R.id.game_label)).getText().toString());
        // Accepted once: the next start goes straight on, without the disclaimer.
        assertNull(Robolectric.setupActivity(MainActivity.class).findViewById(R.id.disclaimer));
    }

    @Test
    public void refusedRootShowsTheTipAndStopsTheService() throws Exception {
        // The engine command ends at once, as su does when root is refused.
        System.setProperty("gamehack.engine", "false");
        startFromDisclaimer();
        Rig.await(() -> shadowOf(service.get()).isStoppedBySelf());
        Dialog tip = Rig.latestDialog();
        assertTrue(tip instanceof CustomAlertDialog && tip.isShowing());
        assertEquals(app.getString(R.string.rooted), ((CustomAlertDialog) tip)
                .getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertNull(mainDialog());
    }

    @Test
    public void rootRequestToastHidesAfterItsTime() throws Exception {
        // The engine command answers nothing for a while, as su does while the user decides.
        System.setProperty("gamehack.engine", "sleep 2");
        startFromDisclaimer();
        assertEquals(app.getString(R.string.requesting_root_access), Rig.toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CustomToast.LENGTH_SHORT));
        assertNull(Rig.toast());
        Rig.await(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void controlBroadcastsDriveTheWindowAndService() throws Exception {
        startFromDisclaimer();
        Rig.await(() -> mainDialog() != null);
        MainDialog dialog = mainDialog();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);

        broadcasts.sendBroadcast(new Intent("hide_dialog"));
        Rig.await(() -> !windowVisible(dialog) && dialog.flowIconView.getVisibility() == View.GONE);
        broadcasts.sendBroadcast(new Intent("show_dialog").putExtra("show_window", true));
        Rig.await(() -> windowVisible(dialog));
        // Without "show_window" the window is minimized to the floating icon.
        broadcasts.sendBroadcast(new Intent("show_dialog"));
        Rig.await(() -> !windowVisible(dialog) && dialog.flowIconView.getVisibility() == View.VISIBLE);
        // The engine dies: the next search reports it, a new root check starts a new engine and brings the
        // window back, and the search after it finds the value at once.
        Process dead = RootShell.getInstance().process;
        dead.destroy();
        dead.waitFor();
        Rig.type(dialog, R.id.main_input, "100");
        Rig.await(() -> windowVisible(dialog) && RootShell.getInstance().process != dead);
        Rig.type(dialog, R.id.main_input, "100");
        ListView results = dialog.findViewById(R.id.matched_list);
        Rig.await(() -> results.getCount() == 1);
        assertEquals("0x10000100", ((SearchEntry) results.getItemAtPosition(0)).name);
        // Auto-pause pauses the game through the engine (reply 999).
        broadcasts.sendBroadcast(new Intent("auto_pause").putExtra("pause", true));
        Rig.await(() -> dialog.gamePaused);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Rig.await(() -> !dialog.isShowing());
        broadcasts.sendBroadcast(new Intent("com.gamehack_exit"));
        Rig.await(() -> shadowOf(service.get()).isStoppedBySelf());
    }
}

/*
 * Checks the three notices of NoifyUserDialogActivity, chosen by its extra: the window hint when
 * no extra is set, the crash notice (0) and the unsupported-processor message (2). The crash path
 * starts in GameApplication.uncaughtException, which starts the notice activity. The test feeds
 * that intent into a new activity, so the dialog, the written log and the process kill are checked
 * in the order a user meets them.
 */
package org.weltedex.gamehack.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.weltedex.gamehack.AppInfoHelper;
import org.weltedex.gamehack.GameApplication;
import org.weltedex.gamehack.NoifyUserDialogActivity;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.Rig;

/** Issue 7: the three notices of NoifyUserDialogActivity and the crash log. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
	@Before
	public void newProcess() {
		Rig.newProcess();
	}

	@Test
	public void windowHintStoresFlag() {
		NoifyUserDialogActivity activity = Robolectric.buildActivity(NoifyUserDialogActivity.class).setup().get();
		activity.findViewById(R.id.openWindow).performClick();
		// The hint's button stores v5_window in the app's preferences and finishes the activity.
		assertTrue(activity.getSharedPreferences("3.0sb_hacker", 0).getBoolean("v5_window", false));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void crashNoticeWritesLogAndEndsProcess() throws Exception {
		GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
		app.uncaughtException(new Thread("worker"), new RuntimeException(new IllegalStateException("boom")));
		Intent notice = shadowOf(app).getNextStartedActivity();
		// The notice intent carries extra 0, the crash case.
		assertEquals(0, notice.getIntExtra("extra", 1));

		Robolectric.buildActivity(NoifyUserDialogActivity.class, notice).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The message uses the cause's own text, boom, and not the wrapping RuntimeException's
		// message.
		assertEquals("Oops...修改器出现了错误:boom", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		Rig.click(dialog.findViewById(R.id.button1));
		// Confirming the dialog writes the stack trace to the bomb file and kills the process.
		String log = new String(Files.readAllBytes(new File(AppInfoHelper.getBombFilePath(app)).toPath()), "UTF-8");
		assertTrue(log.contains("java.lang.IllegalStateException: boom"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void unsupportedProcessorMessageEndsProcess() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoifyUserDialogActivity.class)
				.putExtra("extra", 2).putExtra("message", "x86 is not supported");
		Robolectric.buildActivity(NoifyUserDialogActivity.class, intent).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The message extra is shown unchanged, and confirming ends the process here as well.
		assertEquals("x86 is not supported", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		Rig.click(dialog.findViewById(R.id.button1));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}

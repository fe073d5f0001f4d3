package org.weltedex.gamehack;

import android.util.Log;

class ResetSearchTask implements Runnable {
    final RootShell shell;

    ResetSearchTask(RootShell shell) {
        this.shell = shell;
    }

    @Override
    public void run() {
        try {
            // The state is set without ensureReaderAlive, and a failure is only logged; no message is
            // posted.
            shell.state = 1998;

            shell.commandWriter.writeBytes("e\n");
            shell.commandWriter.flush();
        } catch (Exception e) {
            Log.w("GameHacker", e);
        }
    }
}

package org.weltedex.gamehack;

import android.os.Message;
import android.util.Log;

class ResumeTask implements Runnable {
    final RootShell shell;

    ResumeTask(RootShell shell) {
        this.shell = shell;
    }

    @Override
    public void run() {
        try {
            // The state is set without notifying. On failure, arg1 is -2, as the other tasks send.
            shell.state = 1000;

            shell.commandWriter.writeBytes("c\n");
            shell.commandWriter.flush();
        } catch (Exception e) {
            Log.w("GameHacker", e);
            Message msg = shell.handler.obtainMessage(256);
            msg.arg1 = -2;
            msg.arg2 = 1000;
            msg.sendToTarget();
        }
    }
}

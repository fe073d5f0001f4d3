/*
 * Sets state -1 and sends "O <value>" to the daemon. ensureReaderAlive runs before the try, so
 * only the write and flush are covered. Their IOException is logged and posted as message 256 with
 * arg1 -2 and arg2 -1.
 */
package org.weltedex.gamehack;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

class MatchLimitTask implements Runnable {
    final RootShell shell;
    private final int value;

    MatchLimitTask(RootShell shell, int value) {
    	this.shell = shell;
    	this.value = value;
    }

    @Override
    public void run() {
        shell.state = -1;
        shell.ensureReaderAlive(shell.state);

        try {
            shell.commandWriter.writeBytes("O " + value+"\n");
            shell.commandWriter.flush();
        } catch (IOException e) {
            Log.w("GameHacker", e);
            Message msg = shell.handler.obtainMessage(256);
            msg.arg1 = -2;
            msg.arg2 = -1;
            msg.sendToTarget();
        }
    }
}

/*
 * Sets the shared state to -1, makes sure the reader is running, and sends "C <value>". Only an
 * IOException is caught. It is logged and posted as message 256 with arg1 -2 and arg2 -1, which
 * matches the state code.
 */
package org.weltedex.gamehack;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

class FuzzyLevelTask implements Runnable {
    final RootShell shell;
    private final int value;

    FuzzyLevelTask(RootShell shell, int value) {
    	this.shell = shell;
    	this.value = value;
    }

    @Override
    public void run() {
        try {
            shell.state = -1;
            shell.ensureReaderAlive(shell.state);

            shell.commandWriter.writeBytes("C " + value+"\n");
            shell.commandWriter.flush();
        } catch (IOException e) {
            Message msg = shell.handler.obtainMessage(256);
            Log.w("GameHacker", e);
            msg.arg1 = -2;
            msg.arg2 = -1;
            msg.sendToTarget();
        }
    }
}

/*
 * Sets the shared state to 1002, makes sure the reader is running with that code, and sends "d
 * <value>". Any exception is logged and posted as message 256 with arg1 -2 and arg2 1002. No reply
 * is read.
 */
package org.weltedex.gamehack;

import android.util.Log;

class DeleteResultTask implements Runnable {
    final RootShell shell;
    private final int value;

    DeleteResultTask(RootShell shell, int value) {
        this.shell = shell;
        this.value = value;
    }

    @Override
    public void run() {
        try {
            shell.state = 1002;
            shell.ensureReaderAlive(shell.state);

            shell.commandWriter.writeBytes("d " + value + "\n");
            shell.commandWriter.flush();
        } catch (Exception e) {
            Log.w("GameHacker", e);
            shell.handler.obtainMessage(256, -2, 1002).sendToTarget();
        }
    }
}

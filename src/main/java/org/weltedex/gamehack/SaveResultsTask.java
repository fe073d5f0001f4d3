/*
 * Sets state 1005, makes sure the reader is running, and sends "y <name>". Any exception is logged
 * and posted as message 256 with arg1 -2 and arg2 1005. No reply is read here.
 */
package org.weltedex.gamehack;

import android.util.Log;

class SaveResultsTask implements Runnable {
    final RootShell shell;
    private final String name;

    SaveResultsTask(RootShell shell, String name) {
        this.shell = shell;
        this.name = name;
    }

    @Override
    public void run() {
        try {
            shell.state = 1005;
            shell.ensureReaderAlive(shell.state);

            shell.commandWriter.writeBytes("y " + name + "\n");
            shell.commandWriter.flush();
        } catch (Exception e) {
            Log.w("GameHacker", e);
            shell.handler.obtainMessage(256, -2, 1005).sendToTarget();
        }
    }
}

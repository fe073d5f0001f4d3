/*
 * Sets state 1029, makes sure the reader is running, and sends "I <value>". Any failure is only
 * logged, and no message goes to the handler, unlike most of these tasks.
 */
package org.weltedex.gamehack;

import android.util.Log;

/**
 * 注入相关
 */
class SpeedTask implements Runnable {
    final RootShell shell;
    private final int value;

    SpeedTask(RootShell shell, int value) {
    	this.shell = shell;
    	this.value = value;
    }

    @Override
    public void run() {
        try {
            shell.state = 1029;
            shell.ensureReaderAlive(shell.state);

            shell.commandWriter.writeBytes("I " + value+ "\n");
            shell.commandWriter.flush();
        } catch (Exception e) {
            Log.w("GameHacker", e);
        }
    }
}

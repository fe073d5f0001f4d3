/*
 * Makes sure the reader is running, then sends the daemon "k 1" or "k 0" depending on the lock
 * flag. No shared state is set. A write failure posts message 256 with arg2 1028; arg1 is not set.
 */
package org.weltedex.gamehack;

import android.os.Message;

import java.io.IOException;

class CompareModeTask implements Runnable {
    final RootShell shell;
    private final boolean lock;

    CompareModeTask(RootShell shell, boolean lock) {
    	this.shell = shell;
    	this.lock = lock;
    }

    @Override
    public void run() {
        shell.ensureReaderAlive(-1);

        try {
            String cmd = "k "+(lock?1:0)+"\n";
            
            shell.commandWriter.writeBytes(cmd);
            shell.commandWriter.flush();
        } catch (IOException e) {
            Message msg = shell.handler.obtainMessage(256);
            msg.arg2 = 1028;
            msg.sendToTarget();
        }
    }
}

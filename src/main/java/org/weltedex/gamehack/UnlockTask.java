/*
 * Sends a single write command for an address to the root shell and reports a failed write to the
 * shell's handler as a message with arg1 -2 and arg2 1004.
 */
package org.weltedex.gamehack;

import android.os.Message;
import android.util.Log;

class UnlockTask implements Runnable {
    final RootShell shell;
    private final String address;
    private final boolean remove;

    UnlockTask(RootShell shell, String address, boolean remove) {
        this.shell = shell;
        this.address = address;
        this.remove = remove;
    }

    @Override
    public void run() {
        // The state is set first because ensureReaderAlive receives it as its argument.
        shell.state = 1004;
        shell.ensureReaderAlive(shell.state);
        // The message is obtained before writing but is sent only from the catch block.
        Message msg = shell.handler.obtainMessage(256);
        try {
            // remove is sent as 1 or 0 after the address.
            shell.commandWriter.writeBytes("w " + address + " " + (remove ? 1 : 0) + "\n");
            shell.commandWriter.flush();
        } catch (Exception e) {
            Log.w("GameHacker", e);
            msg.arg1 = -2;
            msg.arg2 = 1004;
            msg.sendToTarget();
        }
    }
}

/*
 * Works like the single delete task: it sets state 1002, makes sure the reader is running, and
 * sends one "d" command. Here DensityUtil.join folds all the given values into that one argument.
 */
package org.weltedex.gamehack;

import android.util.Log;

import org.weltedex.gamehack.utils.DensityUtil;

class DeleteResultsTask implements Runnable {
    final RootShell shell;
    private final Integer[] value;

    DeleteResultsTask(RootShell shell, Integer[] value) {
        this.shell = shell;
        this.value = value;
    }

    @Override
    public void run() {
        try {
            shell.state = 1002;
            shell.ensureReaderAlive(shell.state);
            DensityUtil.join(value);
            // The joined values go out on the same "d" command that DeleteResultTask uses.
            shell.commandWriter.writeBytes("d " + DensityUtil.join(value) + "\n");
            shell.commandWriter.flush();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.w("GameHacker", e);
            shell.handler.obtainMessage(256, -2, 1002).sendToTarget();
        }
    }
}

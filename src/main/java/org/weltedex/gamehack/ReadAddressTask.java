/*
 * Sends "P <key>" and turns the single reply line into a SearchEntry. The ping goes out before
 * RootShell.lock is taken. The state change, write and read all happen under the lock, so the line
 * read is the reply to this command. The method returns null when the reply is null or starts with
 * "ret".
 */
package org.weltedex.gamehack;

import android.util.Log;

import org.weltedex.gamehack.utils.Logger;

import java.io.IOException;
import java.util.concurrent.Callable;

class ReadAddressTask implements Callable {
    final RootShell shell;
    private final String key;

    ReadAddressTask(RootShell shell, String key) {
        this.shell = shell;
        this.key = key;
    }

    public SearchEntry readAddress() throws IOException {
        shell.sendPing();

        synchronized (RootShell.lock) {

            shell.state = 1030;
            shell.ensureReaderAlive(shell.state);

            shell.commandWriter.writeBytes("P " + key + "\n");
            shell.commandWriter.flush();
            String answer = shell.skipKeyLines(shell.outputReader.readLine());
            Log.d("GameHacker", "readAddress:" + answer);

            SearchEntry entry = null;
            if (answer != null && !answer.startsWith("ret")) {
                // The reply must split on "=" into name, value and type, in that order. A reply
                // such as "x=5" yields only two parts, so split[2] throws
                // ArrayIndexOutOfBoundsException out of readAddress.
                String[] split = answer.split("=");
                entry = new SearchEntry();
                Logger.logInfo("retstr="+answer);
                Logger.logInfo("split.length="+split.length);
                entry.name = split[0];
                entry.value = split[1];
                entry.valueType = split[2];
            }

            return entry;
        }
    }

	@Override
	public Object call() throws IOException {
		return readAddress();
	}

}

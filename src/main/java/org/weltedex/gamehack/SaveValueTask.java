/*
 * Sends one "M" command built from the offset, old value, old size, relative flag and optional
 * mod. It then reads one reply under RootShell.lock and reports the outcome as message 256 with
 * arg2 1027. The result code is arg1 0 for a reply of 0, -1 for any other reply, and -2 for an
 * exception.
 */
package org.weltedex.gamehack;

import android.os.Message;
import android.util.Log;

import org.weltedex.gamehack.utils.DensityUtil;

class SaveValueTask implements Runnable {
    final RootShell shell;
    private final String offset;
    private final String oldValue;
    private final String oldSize;
    private final Boolean relative;
    private final String mod;

    SaveValueTask(RootShell shell, Boolean relative, String offset, String oldValue, String oldSize, String mod) {
        this.shell = shell;
        this.relative = relative;
        this.offset = offset;
        this.oldValue = oldValue;
        this.oldSize = oldSize;
        this.mod = mod;
    }

	@Override
	public void run() {
		try {
			shell.state = 1027;
			shell.ensureReaderAlive(shell.state);
			shell.sendPing();
			synchronized (RootShell.lock) {
				// -1 when no flag was given
				int relative = (this.relative==null)?-1 : this.relative?1:0;
				StringBuilder buffer = new StringBuilder();
				buffer.append("M ").append(offset).append(" ").append(oldValue).append(" ").append(oldSize).append(" ").append(relative);
				// mod is appended only when it is non-null, so the command carries five or six
				// fields.
				if(mod != null){
					buffer.append(" ").append(mod);
				}
				
				Log.i("hello", buffer.append("\n").toString());
				
				shell.commandWriter.writeBytes(buffer.append("\n").toString());
				shell.commandWriter.flush();
				
				String line = shell.skipKeyLines(shell.outputReader.readLine());
				
				// A null reply becomes an empty string instead of throwing. It then parses to the
				// -1 default and is reported as arg1 -1.
				String data = (line==null)?"":line;
				Log.d("GameHacker", data);
				
				data = data.substring(data.indexOf(":")+1);
				
				int res = DensityUtil.parseInt(data, -1);
				Message msg = shell.handler.obtainMessage(256);
				// For example, a reply "r:0" gives res 0 and arg1 0, while "r:2" or an unparsable
				// tail gives arg1 -1.
				msg.arg1 = (res != 0) ? -1 : 0;
				msg.arg2 = 1027;
				msg.sendToTarget();
			}
		} catch (Exception e) {
			Message msg = shell.handler.obtainMessage(256);
			Log.w("GameHacker", e);
			msg.arg1 = -2;
			msg.arg2 = 1027;
			msg.sendToTarget();
		}
	}
}

package org.weltedex.gamehack;

import android.util.Log;

class ExactSearchTask implements Runnable {
    final RootShell shell;
    private final String value;
	private final int type;
	private final boolean encrypted;

    ExactSearchTask(RootShell shell, String value, int type, boolean encrypted) {
        this.shell = shell;
        this.value = value;
        this.type = type;
        this.encrypted = encrypted;
    }

    @Override
    public void run() {
        try {
            shell.state = 1009;
            shell.ensureReaderAlive(shell.state);
			
			// The value is cut at its first dot, e.g. "abc.1" becomes "abc"; values without a dot
			// are sent unchanged.
			String sub = value;
			if(sub.contains(".")){
				sub = sub.substring(0, sub.indexOf("."));
			}
            String cmd = "0 "+sub+" "+type+" "+(encrypted?"1":"0")+"\n";
            shell.commandWriter.writeBytes(cmd);
            shell.commandWriter.flush();
            Log.i("GameHacker", "cmd: "+cmd);
        } catch (Exception e) {
            // A null value also ends up here and posts failure message 256 with arg2 1009.
            Log.w("GameHacker", e);
            shell.handler.obtainMessage(256, -2, 1009).sendToTarget();
        }
    }
}

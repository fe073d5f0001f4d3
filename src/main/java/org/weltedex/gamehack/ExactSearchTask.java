package org.weltedex.gamehack;

import android.util.Log;

class ExactSearchTask implements Runnable {
    final RootShell shell;
    private final String name;
	private final int size;
	private final boolean lock;

    ExactSearchTask(RootShell shell, String name2, int baseSize, boolean lock) {
        this.shell = shell;
        this.name = name2;
        this.size = baseSize;
        this.lock = lock;
    }

    @Override
    public void run() {
        try {
            shell.state = 1009;
            shell.ensureReaderAlive(shell.state);
			
			// The name is cut at its first dot, e.g. "abc.1" becomes "abc"; names without a dot
			// are sent unchanged.
			String sub = name;
			if(sub.contains(".")){
				sub = sub.substring(0, sub.indexOf("."));
			}
            String cmd = "0 "+sub+" "+size+" "+(lock?"1":"0")+"\n";
            shell.commandWriter.writeBytes(cmd);
            shell.commandWriter.flush();
            Log.i("GameHacker", "cmd: "+cmd);
        } catch (Exception e) {
            // A null name also ends up here and posts failure message 256 with arg2 1009.
            Log.w("GameHacker", e);
            shell.handler.obtainMessage(256, -2, 1009).sendToTarget();
        }
    }
}

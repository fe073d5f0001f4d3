/*
 * Sends "E <package> <path> <pid>" and returns the daemon's integer reply through call(), so it
 * can be submitted as a Callable. The ping goes out before RootShell.lock is taken. The write and
 * the one-line read happen under the lock, so the reply matched is this command's own.
 */
package org.weltedex.gamehack;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.weltedex.gamehack.utils.DensityUtil;

class RestoreTask implements Callable {
    final RootShell shell;
    private final String packageName;
    private final String path;
	private final int pid;

    RestoreTask(RootShell shell, String packageName, String path,int pid) {
        this.shell = shell;
        this.packageName = packageName;
        this.path = path;
        this.pid = pid;
    }


    /**
     * Same framing as BackupTask but with "E", and no state change. An IOException propagates
     * out through call().
     */
    public Integer editValue() throws IOException{
		shell.sendPing();
		synchronized (RootShell.lock) {
			String cmd = "E " + packageName +" "+path+" "+pid+"\n";
			shell.commandWriter.writeBytes(cmd);
			shell.commandWriter.flush();
			
			String line = shell.skipKeyLines(shell.outputReader.readLine());
			if (line == null) {
				return -1;
			}
			// Only the text after the first colon is parsed. With no colon, indexOf returns -1 and
			// the whole line is parsed. So "ok:3" gives 3, while a tail that does not parse gives
			// the -1 default.
			String data = line.substring(line.indexOf(":")+1);
			return DensityUtil.parseInt(data, -1);
		}

    }


	@Override
	public Object call() throws IOException {

		return editValue();
	}

}

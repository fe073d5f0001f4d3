package org.weltedex.gamehack;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.weltedex.gamehack.utils.DensityUtil;

class RestoreTask implements Callable {
    final RootShell shell;
    private final String module;
    private final String name;
	private final int size;

    RestoreTask(RootShell shell, String module, String name,int size) {
        this.shell = shell;
        this.module = module;
        this.name = name;
        this.size = size;
    }


    /**
     * Same framing as BackupTask but with "E", and no state change. An IOException propagates
     * out through call().
     */
    public Integer editValue() throws IOException{
		shell.sendPing();
		synchronized (RootShell.lock) {
			String cmd = "E " + module +" "+name+" "+size+"\n";
			shell.commandWriter.writeBytes(cmd);
			shell.commandWriter.flush();
			
			String line = shell.skipKeyLines(shell.outputReader.readLine());
			if (line == null) {
				return -1;
			}
			String data = line.substring(line.indexOf(":")+1);
			return DensityUtil.parseInt(data, -1);
		}

    }


	@Override
	public Object call() throws IOException {

		return editValue();
	}

}

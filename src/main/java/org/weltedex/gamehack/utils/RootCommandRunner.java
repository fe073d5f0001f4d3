package org.weltedex.gamehack.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.weltedex.gamehack.RootShell;

/**
 * Gets a root shell, starts the engine in it and hands the process and its streams to RootShell.
 * The codes are the ones RootCheckTask reads: 1 root granted; 0 the shell or the engine ended
 * before answering the handshake (root refused); -1 no shell could be started; -2 an x86 and -3
 * another non-ARM processor, for which this build has no engine.
 * The system property "gamehack.engine" (a command line) replaces the device's su and engine.
 */
public class RootCommandRunner {

	public static int runRootCommand(Context context) {
		String command = System.getProperty("gamehack.engine");
		String engine = null;
		if (command == null) {
			String abi = Build.CPU_ABI;
			if (abi.startsWith("x86")) {
				return -2;
			}
			if (!abi.startsWith("arm")) {
				return -3;
			}
			engine = context.getApplicationInfo().nativeLibraryDir + "/libgamehacker.so";
			command = "su";
		}
		Process process;
		try {
			process = Runtime.getRuntime().exec(command.trim().split("\\s+"));
		} catch (IOException e) {
			Log.w("GameHacker", e);
			return -1;
		}
		try {
			DataOutputStream out = new DataOutputStream(process.getOutputStream());
			if (engine != null) {
				out.writeBytes("exec " + engine + "\n");
			}
			// The engine answers the ping "#" with "##".
			out.writeBytes("#\n");
			out.flush();
			if (!"##".equals(readLine(process.getInputStream()))) {
				process.destroy();
				return 0;
			}
			RootShell shell = RootShell.getInstance();
			shell.setProcess(process);
			shell.attachStreams(process.getInputStream(), out);
			return 1;
		} catch (IOException e) {
			Log.w("GameHacker", e);
			process.destroy();
			return 0;
		}
	}

	/**
	 * Reads one line byte by byte, so that nothing after it is taken from the stream RootShell reads
	 * next. Null when the stream ends first.
	 */
	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c == -1) {
				return null;
			}
			sb.append((char) c);
		}
		return sb.toString();
	}
}

/*
 * Crash step run on a thread of its own: it writes the error to the crash log, then passes it to
 * the previous default handler if one was saved.
 */
package org.weltedex.gamehack;

import android.os.Looper;

class CrashHandlerRunnable implements Runnable {
    final GameApplication owner;
    private final Throwable error;
    private final Thread thread;

    CrashHandlerRunnable(GameApplication application, Throwable error, Thread thread) {
        super();
        this.owner = application;
        this.error = error;
        this.thread = thread;
    }

	public void run() {
		  // Gives this thread a message queue; Looper.loop at the end blocks, so the thread stays
		  // alive after the handler has run.
		  Looper.prepare();
          GameApplication.writeCrashLog(this.owner.getApplicationContext(), this.error);
          if(this.owner.defaultHandler != null) {
        	  this.owner.defaultHandler.uncaughtException(this.thread, this.error);
          }

          Looper.loop();
	}
}

/*
 * Runs on the main looper and passes shell messages on to the session's listener. It holds the
 * session only weakly so queued messages do not keep it alive; once the session is collected, its
 * messages are dropped.
 */
package org.weltedex.gamehack;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;

class WeakHandler extends Handler {
	private WeakReference<RootShell> sessionRef;
	
	WeakHandler(RootShell session){
		super(Looper.getMainLooper());

		sessionRef = new WeakReference<RootShell>(session);
	}
	
	@Override
	public void handleMessage(Message msg) {
		RootShell session = sessionRef.get();
		if (session != null) {
			switch (msg.what) {
			case 256:
			case 260:
				// Messages 256 and 260 carry the result in arg1 and the operation state in arg2,
				// which is why they are passed in swapped order.
				if (session.listener != null)
					session.listener.onError(msg.arg2, msg.arg1);
				break;
			case 257:
				if (session.listener != null) {
					session.listener.onListLoaded(msg.arg2, msg.arg1,
							(List<SearchEntry>) msg.obj);
				}
				break;
			case 258:
				if (session.listener != null) {
					session.listener.onItemChanged(msg.arg1, msg.arg2);
				}
				break;
			case 259:
				if (session.listener != null) {
					session.listener.onProgress(msg.arg1);
				}
				break;
			}
		}
	}
}

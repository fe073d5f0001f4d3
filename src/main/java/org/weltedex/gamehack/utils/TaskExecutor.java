package org.weltedex.gamehack.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The app's one worker for work off the main thread: the engine's commands go out one at a time, in order.
 */
public class TaskExecutor {
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static void submit(Runnable task) {
		executor.submit(task);
	}

	public static <T> Future<T> submitCallable(Callable<T> task) {
		return executor.submit(task);
	}
}

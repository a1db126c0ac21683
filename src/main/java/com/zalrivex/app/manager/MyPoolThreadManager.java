package com.zalrivex.app.manager;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The one thread pool the app shares. An idle thread ends at once, so each task gets a fresh thread: the
 * start-up task prepares a Looper on its thread, which a thread can do only once.
 */
public class MyPoolThreadManager {

	private static final MyPoolThreadManager instance = new MyPoolThreadManager();
	private final ThreadPoolExecutor pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 0, TimeUnit.MILLISECONDS,
			new SynchronousQueue<Runnable>());

	public static MyPoolThreadManager getInstance() {
		return instance;
	}

	public void execute(Runnable task) {
		pool.execute(task);
	}
}

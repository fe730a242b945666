/*
 * Starts each runnable on a new thread named "Action" and returns that thread, so callers can join
 * it or check on it.
 */
package de.mirorix.framework;

/**
 * Runs work off the calling thread.
 */
public class Action {

	public static Thread executeOnThread(Runnable runnable) {
		Thread thread = new Thread(runnable, "Action");
		thread.start();
		return thread;
	}
}

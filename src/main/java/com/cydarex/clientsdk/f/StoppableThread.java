/*
 * Thread base whose run loop polls running. stopRunning() clears the flag and wakes any thread
 * blocked in waitFor(), since both methods synchronize on this thread object.
 */
package com.cydarex.clientsdk.f;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class StoppableThread extends Thread {
	protected AtomicBoolean running; 

	public StoppableThread() {
		running = new AtomicBoolean();
		running.set(true);
	}
	
	public final synchronized void stopRunning() {
		running.set(false);
	    notifyAll();
	}

	protected final synchronized void waitFor(long timeout) {
		try {
			wait(timeout);
		} catch (Exception e) {
			SdkLog.i(e);
		}
	}
	
}

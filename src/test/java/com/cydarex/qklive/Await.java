/*
 * until() polls a condition and fails after 15 seconds. Each round advances the paused main
 * looper's clock by 20 ms and sleeps 20 ms of real time, so both posted main-thread work and real
 * background threads make progress. event() subscribes a receiver to one EventBus name, runs the
 * action, waits through until() for data to arrive, and unregisters in finally even when the wait
 * fails.
 */
package com.cydarex.qklive;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydarex.qklive.evenbus.CydarexEvent;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.droidparts.bus.EventBus;
import org.droidparts.bus.EventReceiver;

/**
 * Waits, running the main looper and its clock, for what the app does on its background threads.
 */
public final class Await {
    private static final long TIMEOUT_MS = 15000;

    private Await() {
    }

    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // idleFor also moves the looper's clock forward, so delayed posts fall due and run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs anything the last round made ready before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs action and returns the first event posted under name after it. */
    public static CydarexEvent event(String name, Runnable action) {
        final AtomicReference<Object> received = new AtomicReference<Object>();
        EventReceiver<Object> receiver = new EventReceiver<Object>() {
            @Override
            public void onEvent(String event, Object data) {
                // compareAndSet keeps only the first data; later events under the same name are
                // ignored.
                received.compareAndSet(null, data);
            }
        };
        EventBus.registerReceiver(receiver, name);
        try {
            action.run();
            until(() -> received.get() != null);
        } finally {
            EventBus.unregisterReceiver(receiver);
        }
        return (CydarexEvent) received.get();
    }
}

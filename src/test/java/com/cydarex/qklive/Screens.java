/*
 * controller() builds a screen through create, start and resume, and records it in opened. close()
 * tears down only screens still recorded there, so closing one twice does nothing the second time.
 * follow() waits for an activity to start another screen and then opens the named class with that
 * intent.
 */
package com.cydarex.qklive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens screens as the app starts them and closes them all after a test, so that none stays
 * registered for the SDK's messages or the event bus.
 */
public final class Screens {
    /**
     * Static, so screens stay listed across tests until closeAll removes them.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    private Screens() {
    }

    public static <T extends Activity> ActivityController<T> controller(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller;
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return controller(screen, intent).get();
    }

    /** Opens the screen that from has started, with its intent. */
    public static Activity follow(Activity from) {
        // peek leaves the intent in place; getNextStartedActivity then consumes it, so a later
        // follow sees the next one.
        Await.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void close(ActivityController<?> controller) {
        if (opened.remove(controller)) {
            controller.pause().stop().destroy();
        }
    }

    public static void closeAll() {
        // Iterates over a copy because close removes entries from opened.
        for (ActivityController<?> controller : new ArrayList<ActivityController<?>>(opened)) {
            close(controller);
        }
    }

    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}

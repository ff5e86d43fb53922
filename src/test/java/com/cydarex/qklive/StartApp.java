/*
 * Launches MainT2Activity and polls for it to start another screen, then opens that screen, or
 * keeps the launcher if none was started. It prints the text of every visible TextView and renders
 * the window's decor view at 480x800 to a PNG. Native graphics mode is used so that drawing
 * produces real pixels.
 */
package com.cydarex.qklive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydarex.qklive.ui.MainT2Activity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Backend;

/**
 * The README's start command, not a test: starts the server replacement (stubserver.Backend)
 * and launches the app from its launcher under Robolectric,
 * follows it to the first screen a user works with, prints what that screen shows and saves a
 * picture of it as target/start-screen.png. Left out of the test run; started with -Dtest=StartApp.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        Activity screen = Robolectric.buildActivity(MainT2Activity.class).setup().get();
        System.out.println("launched " + screen.getClass().getSimpleName());
        Intent next = null;
        // Up to 200 rounds of 50 ms, about ten seconds. Each round idles the main looper so the
        // launcher's posted work runs, and the loop stops as soon as a started intent appears.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(screen).getNextStartedActivity();
        }
        if (next != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().visible().get();
        }
        System.out.println("first screen: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        print(root, "  ");
        // Measures and lays out at an exact 480x800, so the picture's size does not depend on the
        // window Robolectric supplies.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Returning here skips the whole subtree of a hidden view, not only the view itself.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text shows the hint in brackets; with no hint set, string concatenation gives
            // "[null]".
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The indent is passed unchanged, so every level prints at the same depth and the
                // output is a flat list.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

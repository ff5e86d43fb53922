/*
 * On an uncaught exception, appends the time, the thread name and the stack trace to crash.log in
 * the app's files directory, then passes the exception to the handler installed before init. A
 * write failure is only logged, so the earlier handler still runs.
 */
package com.cydarex.qklive;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import org.droidparts.util.IOUtils;

/**
 * Writes the stack trace of an uncaught exception to crash.log in the app's files, then hands the
 * exception to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // Keeps a repeated init from saving this handler as its own predecessor, which would make
        // uncaughtException call itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        PrintWriter writer = null;
        try {
            // true opens the file in append mode, so each crash adds to earlier entries.
            writer = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true));
            writer.println(System.currentTimeMillis() + " " + thread.getName());
            ex.printStackTrace(writer);
        } catch (Exception e) {
            Log.e("CrashHandler", "crash log not written", e);
        } finally {
            IOUtils.silentlyClose(writer);
        }
        // Passing the exception on keeps whatever the previous default handler does.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}

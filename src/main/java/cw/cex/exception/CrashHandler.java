/*
 * Installs a process-wide uncaught-exception handler that logs the thread name and stack trace,
 * then hands the exception to the handler that was installed before it, so the usual crash
 * behaviour still follows.
 */
package cw.cex.exception;

import android.content.Context;
import android.util.Log;

/** Logs uncaught exceptions, then hands them to the previous default handler. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null)
            instance = new CrashHandler();
        return instance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipped when this instance is already installed; otherwise a second init would make the
        // handler its own delegate and recurse without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        if (mDefaultHandler != null)
            mDefaultHandler.uncaughtException(thread, ex);
    }
}

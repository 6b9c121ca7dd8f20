/*
 * Sends every public method through write, which only the priority tells apart: DEBUG for the four
 * debug aliases, INFO for info and logInfo, WARN for logWarning, and ERROR for error, logError and
 * logException. write formats the text once and prints it to Logcat under one tag with the stack
 * trace appended. It then gives each tree the formatted text and the throwable separately.
 */
package logging;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's logger: every call goes to Logcat and to each planted {@link Tree}.
 * A message with arguments is formatted with {@link String#format}.
 */
public final class Logger {
    private static final String TAG = "Monny";
    /**
     * Copy-on-write lets plant run while another thread is logging; each write loops over a
     * snapshot of the list.
     */
    private static final List<Tree> FOREST = new CopyOnWriteArrayList<>();

    private Logger() {
    }

    /** Receives every log entry once it is planted. */
    public abstract static class Tree {
        public abstract void log(int priority, String tag, String message, Throwable t);
    }

    public static void plant(Tree tree) {
        FOREST.add(tree);
    }

    public static void debug(String message, Object... args) {
        write(Log.DEBUG, null, message, args);
    }

    public static void d(String message, Object... args) {
        write(Log.DEBUG, null, message, args);
    }

    public static void logDebug(String message, Object... args) {
        write(Log.DEBUG, null, message, args);
    }

    public static void log(String message, Object... args) {
        write(Log.DEBUG, null, message, args);
    }

    public static void info(String message, Object... args) {
        write(Log.INFO, null, message, args);
    }

    public static void logInfo(String message, Object... args) {
        write(Log.INFO, null, message, args);
    }

    public static void logWarning(Throwable t, String message, Object... args) {
        write(Log.WARN, t, message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        write(Log.ERROR, t, message, args);
    }

    public static void logError(Throwable t, String message, Object... args) {
        write(Log.ERROR, t, message, args);
    }

    public static void logException(Throwable t, String message, Object... args) {
        write(Log.ERROR, t, message, args);
    }

    private static void write(int priority, Throwable t, String message, Object... args) {
        // With no arguments the message is not formatted, so a "%" is printed as is and a null
        // message becomes "null". With arguments, a format that does not fit them throws out of
        // the log call.
        String text = args == null || args.length == 0 ? String.valueOf(message) : String.format(message, args);
        // Only Logcat gets the stack trace appended; trees get the plain text and t.
        Log.println(priority, TAG, t == null ? text : text + "\n" + Log.getStackTraceString(t));
        for (Tree tree : FOREST) {
            tree.log(priority, TAG, text, t);
        }
    }
}

/*
 * Wraps android.util.Log at the verbose, debug, info and error levels. Each message is prefixed
 * with the calling class, method and line, which are read from a stack trace. Every public method
 * first checks isEnabled, and the format-string variants call String.format only after that check.
 * Because isEnabled returns false, as written no method formats or writes anything.
 */
package com.brivarex.mobile.stocktrading.general.util;

import android.util.Log;

import security.threat.FdyyJv9r;

public class Logger {
    public static void verbose(String tag, String msg) {
        if (Logger.isEnabled()) {
            String location = callerLocation();
            Log.v(tag, location + msg);
        }
    }

    public static void verbose(String tag, String fmt, Object... args) {
        if (Logger.isEnabled()) {
            // Formatting after the enabled check means a bad format string can only throw while
            // logging is on.
            String msg = String.format(fmt, args);
            String location = callerLocation();
            Log.v(tag, location + msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (Logger.isEnabled()) {
            String location = callerLocation();
            Log.d(tag, location + msg);
        }
    }

    public static void debug(String tag, String fmt, Object... args) {
        if (Logger.isEnabled()) {
            String msg = String.format(fmt, args);
            String location = callerLocation();
            Log.d(tag, location + msg);
        }
    }

    public static void info(String tag, String msg) {
        if (Logger.isEnabled()) {
            String location = callerLocation();
            Log.i(tag, location + msg);
        }
    }

    public static void info(String tag, String fmt, Object... args) {
        if (Logger.isEnabled()) {
            String msg = String.format(fmt, args);
            String location = callerLocation();
            Log.i(tag, location + msg);
        }
    }

    public static void error(String tag, String msg) {
        if (Logger.isEnabled()) {
            String location = callerLocation();
            Log.e(tag, location + msg);
        }
    }

    public static void error(String tag, String fmt, Object... args) {
        if (Logger.isEnabled()) {
            String msg = String.format(fmt, args);
            String location = callerLocation();
            Log.e(tag, location + msg);
        }
    }

    /**
     * The location prefix is passed as the log message, and the throwable's stack trace is
     * attached by Log.e.
     */
    public static void error(String tag, Throwable t) {
        if (Logger.isEnabled()) {
            String location = callerLocation();
            Log.e(tag, location, t);
        }
    }

    private static String callerLocation() {
        try {
            throw new Exception(FdyyJv9r.CG8wOp4p(2017));
        } catch (Exception e) {
            // Frame 0 is callerLocation, frame 1 is the Logger method that called it, and frame 2
            // is the code that called Logger. Calling this from a different depth would report the
            // wrong frame.
            StackTraceElement ste = e.getStackTrace()[2];
            String className = ste.getClassName();
            // Keeps only the text after the last separator. If no separator is found, lastIndexOf
            // gives -1, so the substring starts at 0 and the whole name is kept.
            className = className.substring(className.lastIndexOf(FdyyJv9r.CG8wOp4p(2018)) + 1);

            String methodName = ste.getMethodName();
            int lineNumber = ste.getLineNumber();
            return String.format(FdyyJv9r.CG8wOp4p(2019), className, methodName, lineNumber);
        }
    }

    public static void logTimestamp(String tag) {
        if (Logger.isEnabled()) {
            String location = callerLocation();
            // Writes the current wall-clock milliseconds after a stored label.
            Log.i(tag, location + FdyyJv9r.CG8wOp4p(2016) + System.currentTimeMillis());
        }
    }

    public static void logElapsed(String tag) {
        if (Logger.isEnabled()) {
            String location = callerLocation();
            // Also writes the current time and keeps no earlier stamp, so any elapsed time has to
            // be read off the log lines.
            Log.i(tag, location + FdyyJv9r.CG8wOp4p(2020) + System.currentTimeMillis());
        }
    }

    /**
     * Every logging method checks this switch, so changing it turns all output on or off at once.
     */
    public static boolean isEnabled() {
        return false;
    }
}

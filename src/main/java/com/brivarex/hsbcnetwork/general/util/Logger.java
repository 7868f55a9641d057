package com.brivarex.hsbcnetwork.general.util;

import android.util.Log;

import security.threat.FdyyJv9r;

/**
 * Simple class for logging to the LogCat; all usages of the Log class are wrapped here so that
 * they can be enabled / disabled through a single flag
 */
public class Logger {

    // log a debug statement to the logcat
    public static void debug(String tag, String message) {
        // isEnabled() is hard-wired to false, so every method here currently does nothing.
        if (isEnabled()) {
            Log.d(tag, callerLocation() + message);
        }
    }

    // log a formatted debug statement to the logcat
    public static void debugFormat(String tag, String messageFormat, Object ... parameters) {
        if (isEnabled()) {
            // Formatting happens only when logging is on; a bad format string is never evaluated
            // while it is off.
            String message = String.format(messageFormat, parameters);
            Log.d(tag, callerLocation() + message);
        }
    }

    // log an error message
    public static void error(String tag, String error) {
        if (isEnabled()) {
            Log.e(tag, callerLocation() + error);
        }
    }

    // log an exception
    public static void exception(String tag, Throwable t) {
        if (isEnabled()) {
            Log.e(tag, callerLocation(), t);
        }
    }

    /**
     * Describes the class, method and line of the caller of the logging method
     */
    private static String callerLocation() {
        try {
            throw new Exception(FdyyJv9r.CG8wOp4p(594));
        } catch (Exception caught) {
            // Frame 0 is callerLocation, frame 1 is the public Logger method, and frame 2 is the
            // code that called Logger. Calling this from one level deeper would report the wrong
            // frame.
            StackTraceElement example = caught.getStackTrace()[2];
            String fullClass = example.getClassName();
            // Keeps only the text after the last separator. If the separator is missing,
            // lastIndexOf gives -1 and the whole name is kept.
            String simpleClass = fullClass.substring(fullClass.lastIndexOf(FdyyJv9r.CG8wOp4p(595)) + 1);
            String method = example.getMethodName();
            int line = example.getLineNumber();
            return String.format(FdyyJv9r.CG8wOp4p(596), simpleClass, method, line);
        }
    }

    /**
     * Single switch for all logging methods of this class; logging is disabled.
     */
    public static boolean isEnabled() {
        // The single switch for all logging here.
        return false;
    }
}

/*
 * Static logging helpers that build length-capped tags and write warnings and errors to the
 * Android log, joining the message parts and an optional stack trace into one message.
 */
package com.alvotra.photowidgetad.appintro.util;

import android.util.Log;

public class AppLog {

    /**
     * Length of the "Log: " prefix, reserved out of the 23-character tag length that formatTag
     * caps at.
     */
    private static final int PREFIX_RESERVE = 5;

    private static String formatTag(String name) {
        // Names longer than 18 characters are cut to 17, e.g. a 20-character class name gives a
        // 22-character tag: 5 for the prefix plus 17.
        if(name.length() > 23 - PREFIX_RESERVE) {
            return "Log: " + name.substring(0, 23 - PREFIX_RESERVE - 1);
        } else {
            return "Log: " + name;
        }
    }

    public static String tagFor(Class clazz) {
        return formatTag(clazz.getSimpleName());
    }

    public static void logDebug(String tag, Object... logMessage) {
    }

    public static void logWarning(String tag, Throwable logEx, Object... logMessage) {
        printLog(tag, Log.WARN, logEx, logMessage);
    }

    public static void logError(String tag, Object... logMessage) {
        printLog(tag, Log.ERROR, null, logMessage);
    }

    private static void printLog(String tag, int logLevel, Throwable logEx, Object... logMessage) {
        String message;
        // A lone message part with no exception is logged through its own toString; otherwise all
        // parts are appended with no separator and the stack trace follows on a new line.
        if(logEx == null && logMessage != null && logMessage.length == 1) {
            message = logMessage[0].toString();
        } else {
            StringBuilder sb = new StringBuilder();
            if(logMessage != null) {
                for(Object obj : logMessage) {
                    sb.append(obj);
                }
            }
            if(logEx != null) {
                sb.append("\n");
                sb.append(Log.getStackTraceString(logEx));
            }
            message = sb.toString();
        }
        Log.println(logLevel, tag, message);
    }

}

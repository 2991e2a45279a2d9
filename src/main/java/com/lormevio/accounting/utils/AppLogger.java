/*
 * Wraps android.util.Log with a fixed tag, JZ when none is given; each method logs at one level.
 */
package com.lormevio.accounting.utils;

import android.util.Log;

import java.util.Locale;

/**
 * The app's logger, on android.util.Log. info formats its message with String.format.
 */
public class AppLogger {

    private final String tag;

    public AppLogger() {
        this("JZ");
    }

    public AppLogger(String tag) {
        this.tag = tag;
    }

    public void info(String format, Object... args) {
        // With no args the text is logged as is, so a literal % is not read as a format; Locale.US
        // keeps number formatting the same on any device locale.
        Log.i(tag, args.length == 0 ? format : String.format(Locale.US, format, args));
    }

    public void error(String msg) {
        Log.e(tag, msg);
    }

    public void error(String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public void d(String msg, Throwable throwable) {
        Log.d(tag, msg, throwable);
    }
}

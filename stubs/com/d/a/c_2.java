package com.d.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service: an event is only logged.
 */
public class c_2 {

    public static void a(Context context, String eventId, String label) {
        Log.i("Analytics", eventId + " " + label);
    }
}

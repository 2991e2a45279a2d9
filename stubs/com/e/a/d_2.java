package com.e.a;

import android.content.Context;

/**
 * Stand-in for the skin manager: the one skin it has is the app's own default resources.
 */
public class d_2 {

    private static final d_2 instance = new d_2();

    private c_2 skin;

    public static d_2 a() {
        return instance;
    }

    /** Hands the manager the application context; called once at app start. */
    public void a(Context context) {
        skin = new c_2(context.getApplicationContext());
    }

    /** The current skin. */
    public c_2 e() {
        return skin;
    }
}

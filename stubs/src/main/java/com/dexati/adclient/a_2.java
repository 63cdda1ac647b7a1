package com.dexati.adclient;

import android.app.Application;

/**
 * Stand-in for an outside ad library that can't be had here. b answers that no ad is ready and
 * a shows nothing.
 */
public class a_2 {

    public static boolean b(Application application) {
        return false;
    }

    public static void a() {
    }
}

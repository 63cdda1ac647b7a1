package com.dexati.adclient;

import android.app.Application;
import android.widget.LinearLayout;

/**
 * Stand-in for an outside ad library that can't be had here. There is no ad network, so the
 * strip it is handed is left empty.
 */
public class MoreApps {

    public static void show(Application application, LinearLayout layout, int count, String[] keys,
                            String[] titles, String[] packages, Integer[] icons) {
    }
}

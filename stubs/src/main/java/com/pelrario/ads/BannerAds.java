package com.pelrario.ads;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for an outside ad library that can't be had here. There is no ad network, so the
 * banner strip it is handed is left empty.
 */
public class BannerAds {

    public static void show(LinearLayout layout, Activity activity) {
    }
}

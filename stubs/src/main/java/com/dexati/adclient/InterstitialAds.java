package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

/**
 * Stand-in for an outside ad library that can't be had here. There is no ad network, so no
 * interstitial is ever ready and the show calls do nothing.
 */
public class InterstitialAds {

    public static boolean isAdReady(Application application) {
        return false;
    }

    public static boolean isExitAdReady(Application application) {
        return false;
    }

    public static void showAd() {
    }

    public static void showExitAd(Activity activity) {
    }
}

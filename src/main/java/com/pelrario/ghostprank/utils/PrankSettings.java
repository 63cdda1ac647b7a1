/*
 * Reads and writes the prank options as static helpers over one SharedPreferences store, opened
 * afresh on each call, so every caller sees the same keys. Each getter supplies its own default
 * until its key has been written, and each setter writes one key with commit. getDeviceType is the
 * exception: it reads the screen configuration rather than the store.
 */
package com.pelrario.ghostprank.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrario.ghostprank.R;

/**
 * Stores the prank settings in private preferences named after the app.
 */
public class PrankSettings {

    /**
     * The store is named by the app_name string resource, so any change to that string opens a
     * fresh, empty store where every getter falls back to its default.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    /**
     * 0 large, 1 medium, 2 small.
     */
    public static int getSizeMode(Context context) {
        // Default 1, medium, until setSizeMode runs; no range check keeps the stored value within
        // 0 to 2.
        return getPrefs(context).getInt("sizeMode", 1);
    }

    public static void setSizeMode(Context context, int sizeMode) {
        // commit writes to disk on the calling thread before returning, as in every setter here.
        getPrefs(context).edit().putInt("sizeMode", sizeMode).commit();
    }

    public static boolean isForegroundEnabled(Context context) {
        return getPrefs(context).getBoolean("foreground", true);
    }

    public static void setForegroundEnabled(Context context, boolean enabled) {
        getPrefs(context).edit().putBoolean("foreground", enabled).commit();
    }

    /**
     * 1 uses ghost sheet 1 only, 2 sheet 2 only, any other value both.
     */
    public static int getDisplayMode(Context context) {
        // The default 3 is one of the 'any other value' cases, so both sheets are used until a
        // choice is stored.
        return getPrefs(context).getInt("displayMode", 3);
    }

    public static void setDisplayMode(Context context, int displayMode) {
        getPrefs(context).edit().putInt("displayMode", displayMode).commit();
    }

    /**
     * 2 on tablets (smallest width of 600dp or more), 1 otherwise.
     */
    public static int getDeviceType(Context context) {
        // Example: a phone whose smallest width is 360dp gives 1; a smallest width of exactly
        // 600dp already gives 2.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 2 : 1;
    }

    public static int getDelayMillis(Context context) {
        return getPrefs(context).getInt("delayMillis", 5000);
    }

    public static void setDelayMillis(Context context, int delayMillis) {
        getPrefs(context).edit().putInt("delayMillis", delayMillis).commit();
    }

    public static boolean isRoarEnabled(Context context) {
        return getPrefs(context).getBoolean("roar", true);
    }

    public static void setRoarEnabled(Context context, boolean enabled) {
        getPrefs(context).edit().putBoolean("roar", enabled).commit();
    }

    public static int getBackgroundType(Context context) {
        return getPrefs(context).getInt("backgroundType", 1);
    }

    public static void setBackgroundType(Context context, int backgroundType) {
        getPrefs(context).edit().putInt("backgroundType", backgroundType).commit();
    }

    /**
     * 1 uses ghost sheet 1 only, 2 sheet 2 only, any other value both.
     */
    public static int getSpriteType(Context context) {
        // Same encoding and default as display mode but a separate key, so setting one never
        // changes the other.
        return getPrefs(context).getInt("spriteType", 3);
    }

    public static void setSpriteType(Context context, int spriteType) {
        getPrefs(context).edit().putInt("spriteType", spriteType).commit();
    }

}

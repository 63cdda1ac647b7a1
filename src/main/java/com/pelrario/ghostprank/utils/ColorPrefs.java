/*
 * Saves and reads one colour int under the key "setColor" in private shared preferences named
 * after the app_name string.
 */
package com.pelrario.ghostprank.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.pelrario.ghostprank.R;

public class ColorPrefs {

    public static void saveColor(Context context, int color) {
        SharedPreferences sps = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        // commit() writes synchronously, and its success result is not checked.
        sps.edit().putInt("setColor", color).commit();
    }

    public static int loadColor(Context context) {
        SharedPreferences sps = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        // Returns Color.RED until a colour has been saved.
        return sps.getInt("setColor", Color.RED);
    }

}

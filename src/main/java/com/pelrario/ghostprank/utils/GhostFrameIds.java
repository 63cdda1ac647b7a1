package com.pelrario.ghostprank.utils;

/**
 * Resource ids listed as raw integers for ghost frame drawables.
 */
public class GhostFrameIds {
    public static final int[] frameDrawableIds = new int[]{
            2130837745,
            2130837746,
            2130837747,
            2130837748
    };
}

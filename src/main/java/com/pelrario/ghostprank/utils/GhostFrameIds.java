package com.pelrario.ghostprank.utils;

import com.pelrario.ghostprank.R;

/**
 * Resource ids of the ghost frame drawables.
 */
public class GhostFrameIds {
    public static final int[] frameDrawableIds = new int[]{
            R.drawable.ghost1,
            R.drawable.ghost2,
            R.drawable.ghost3,
            R.drawable.ghost4
    };
}

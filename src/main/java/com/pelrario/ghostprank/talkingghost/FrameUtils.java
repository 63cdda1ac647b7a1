package com.pelrario.ghostprank.talkingghost;

import java.util.Random;

/**
 * Picks the talking ghost's answer.
 */
public class FrameUtils {

    private static final Random random = new Random();

    /**
     * Returns 0, 1 or 2 at random.
     */
    public static int randomFrame() {
        return random.nextInt(3);
    }

}

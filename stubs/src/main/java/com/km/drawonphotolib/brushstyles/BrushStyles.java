// Stand-in for an outside draw-on-photo brush library that cannot be had here.
package com.km.drawonphotolib.brushstyles;

public class BrushStyles {
    public static final int LINE = 0;
    public static final int DOT = 1;
    public static final int DASH = 2;
    public static final int SKETCH = 3;
    public static final int PATTERN = 4;
    public static final int TEXTURE = 5;
    public static final int HIGHLIGHTER = 6;
    public static final int PEN = 7;
    public static final int PENCIL = 8;
    public static final int MARKER = 9;
    public static final int CRAYON = 10;
    public static final int CHALK = 11;
    public static final int INK = 12;
    public static final int GLOW = 13;
    public static final int NEON = 14;
    public static final int SHADOW = 15;
    public static final int EMBOSS = 16;
    public static final int STICKER = 17;
}

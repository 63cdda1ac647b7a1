// Stand-in for an outside draw-on-photo brush library that cannot be had here.
package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class LineBrush extends Brush {
    public LineBrush() {
        super(BrushStyles.LINE);
    }
}

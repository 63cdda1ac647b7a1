// Stand-in for an outside draw-on-photo brush library that cannot be had here.
package com.km.drawonphotolib.brushes;

import android.graphics.Color;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class ShadowBrush extends Brush {
    public ShadowBrush() {
        super(BrushStyles.SHADOW);
    }

    @Override
    protected void setUp(Paint paint) {
        paint.setShadowLayer(radius(), c(), f(), Color.argb(160, 0, 0, 0));
    }
}

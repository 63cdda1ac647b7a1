// Stand-in for an outside draw-on-photo brush library that cannot be had here.
package com.km.drawonphotolib.brushes;

import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class EmbossBrush extends Brush {
    public EmbossBrush() {
        super(BrushStyles.EMBOSS);
    }

    @Override
    protected void setUp(Paint paint) {
        paint.setMaskFilter(new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, radius() / 2));
    }
}

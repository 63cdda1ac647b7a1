// Stand-in for an outside draw-on-photo brush library that cannot be had here.
package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class NeonBrush extends Brush {
    public NeonBrush() {
        super(BrushStyles.NEON);
    }

    @Override
    protected void setUp(Paint paint) {
        paint.setMaskFilter(new BlurMaskFilter(radius(), BlurMaskFilter.Blur.SOLID));
    }
}

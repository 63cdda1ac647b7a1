// Stand-in for an outside draw-on-photo brush library that cannot be had here.
package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class GlowBrush extends Brush {
    public GlowBrush() {
        super(BrushStyles.GLOW);
    }

    @Override
    protected void setUp(Paint paint) {
        paint.setMaskFilter(new BlurMaskFilter(radius(), BlurMaskFilter.Blur.NORMAL));
    }
}

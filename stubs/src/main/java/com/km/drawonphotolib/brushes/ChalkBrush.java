// Stand-in for an outside draw-on-photo brush library that cannot be had here.
package com.km.drawonphotolib.brushes;

import android.graphics.DiscretePathEffect;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class ChalkBrush extends Brush {
    public ChalkBrush() {
        super(BrushStyles.CHALK);
    }

    @Override
    protected void setUp(Paint paint) {
        paint.setAlpha(paint.getAlpha() * 3 / 5);
        paint.setPathEffect(new DiscretePathEffect(2, Math.max(1, getStrokeWidth() / 3)));
    }
}

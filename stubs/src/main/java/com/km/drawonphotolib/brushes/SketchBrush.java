// Stand-in for an outside draw-on-photo brush library that cannot be had here.
package com.km.drawonphotolib.brushes;

import android.graphics.DiscretePathEffect;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class SketchBrush extends Brush {
    public SketchBrush() {
        super(BrushStyles.SKETCH);
    }

    @Override
    protected void setUp(Paint paint) {
        paint.setStrokeWidth(Math.max(1, getStrokeWidth() / 4));
        paint.setPathEffect(new DiscretePathEffect(6, 2));
    }
}

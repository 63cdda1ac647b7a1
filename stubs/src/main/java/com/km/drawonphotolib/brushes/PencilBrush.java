// Stand-in for an outside draw-on-photo brush library that cannot be had here.
package com.km.drawonphotolib.brushes;

import android.graphics.DiscretePathEffect;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class PencilBrush extends Brush {
    public PencilBrush() {
        super(BrushStyles.PENCIL);
    }

    @Override
    protected void setUp(Paint paint) {
        paint.setStrokeWidth(Math.max(1, getStrokeWidth() / 3));
        paint.setAlpha(paint.getAlpha() * 3 / 4);
        paint.setPathEffect(new DiscretePathEffect(4, 1));
    }
}

// Stand-in for an outside draw-on-photo brush library that cannot be had here.
package com.km.drawonphotolib.brushes;

import android.graphics.CornerPathEffect;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class InkBrush extends Brush {
    public InkBrush() {
        super(BrushStyles.INK);
    }

    @Override
    protected void setUp(Paint paint) {
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setPathEffect(new CornerPathEffect(getStrokeWidth()));
    }
}

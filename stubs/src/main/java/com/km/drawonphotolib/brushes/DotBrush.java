// Stand-in for an outside draw-on-photo brush library that cannot be had here.
package com.km.drawonphotolib.brushes;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class DotBrush extends Brush {
    public DotBrush() {
        super(BrushStyles.DOT);
    }

    @Override
    protected void setUp(Paint paint) {
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setPathEffect(new DashPathEffect(new float[]{0, getStrokeWidth() * 2}, 0));
    }
}

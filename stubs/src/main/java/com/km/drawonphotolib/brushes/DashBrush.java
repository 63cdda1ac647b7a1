// Stand-in for an outside draw-on-photo brush library that cannot be had here.
package com.km.drawonphotolib.brushes;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class DashBrush extends Brush {
    public DashBrush() {
        super(BrushStyles.DASH);
    }

    @Override
    protected void setUp(Paint paint) {
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setPathEffect(new DashPathEffect(new float[]{getStrokeWidth() * 3, getStrokeWidth() * 2}, 0));
    }
}

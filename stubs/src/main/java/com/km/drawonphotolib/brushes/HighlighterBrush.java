// Stand-in for an outside draw-on-photo brush library that cannot be had here.
package com.km.drawonphotolib.brushes;

import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

public class HighlighterBrush extends Brush {
    public HighlighterBrush() {
        super(BrushStyles.HIGHLIGHTER);
    }

    @Override
    protected void setUp(Paint paint) {
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setAlpha(Math.round(getOpacity() * 100));
    }
}

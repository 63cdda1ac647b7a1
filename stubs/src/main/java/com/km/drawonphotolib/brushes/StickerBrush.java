// Stand-in for an outside draw-on-photo brush library that cannot be had here.
package com.km.drawonphotolib.brushes;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * Stamps filled stars along the stroke.
 */
public class StickerBrush extends Brush {
    public StickerBrush(Context context) {
        super(BrushStyles.STICKER);
    }

    @Override
    protected void setUp(Paint paint) {
        float r = Math.max(4, getStrokeWidth());
        Path star = new Path();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI * i / 5 - Math.PI / 2;
            float d = i % 2 == 0 ? r : r / 2.5f;
            float x = (float) (d * Math.cos(angle));
            float y = (float) (d * Math.sin(angle));
            if (i == 0) star.moveTo(x, y);
            else star.lineTo(x, y);
        }
        star.close();
        paint.setPathEffect(new PathDashPathEffect(star, r * 3, 0, PathDashPathEffect.Style.TRANSLATE));
    }
}

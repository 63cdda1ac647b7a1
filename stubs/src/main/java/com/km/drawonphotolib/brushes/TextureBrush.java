// Stand-in for an outside draw-on-photo brush library that cannot be had here.
package com.km.drawonphotolib.brushes;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * Paints the colour with a grain of holes, the grain sized from the view's width and height.
 */
public class TextureBrush extends Brush {
    private final int width, height;

    public TextureBrush(int width, int height) {
        super(BrushStyles.TEXTURE);
        this.width = width;
        this.height = height;
    }

    @Override
    protected void setUp(Paint paint) {
        int c = getColor();
        Bitmap tile = Bitmap.createBitmap(new int[]{c, c, 0, c, 0, c, c, c, c}, 3, 3, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Matrix scale = new Matrix();
        float cell = Math.max(1, Math.min(width, height) / 300f);
        scale.setScale(cell, cell);
        shader.setLocalMatrix(scale);
        paint.setShader(shader);
    }
}

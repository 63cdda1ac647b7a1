package com.km.textartlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

/**
 * Stand-in for an outside text art library that can't be had here. Draws one line of text in
 * the font set with setInitialFontName, sized to fit the text.
 */
public class TextArtLibTextArtView extends View {

    private static final int PADDING = 10;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public TextArtLibTextArtView(Context context) {
        super(context);
        paint.setTextSize(48 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Takes the font from the app's assets at this path, or the default typeface when there is
     * no such asset.
     */
    public void setInitialFontName(String fontPath) {
        try {
            paint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));
        } catch (RuntimeException e) {
            paint.setTypeface(Typeface.DEFAULT);
        }
        requestLayout();
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text)) + 2 * PADDING;
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + 2 * PADDING;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText(text, PADDING, PADDING - paint.getFontMetrics().ascent, paint);
    }
}

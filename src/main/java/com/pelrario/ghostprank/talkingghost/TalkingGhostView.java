package com.pelrario.ghostprank.talkingghost;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.pelrario.ghostprank.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the talking ghost: the sprite sheet (4 columns x 1 row) cut into frame rects, one frame
 * of the current GhostSprite per redraw, redrawn about every 150 ms.
 */
public class TalkingGhostView extends View {

    private Bitmap sheet;
    private List<Rect> frames = new ArrayList<>();
    private GhostSprite sprite;

    public TalkingGhostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sheet = BitmapFactory.decodeResource(getResources(), R.drawable.talking_ghost);
        int frameWidth = sheet.getWidth() / 4;
        int frameHeight = sheet.getHeight();
        for (int i = 0; i < 4; i++) {
            frames.add(new Rect(i * frameWidth, 0, (i + 1) * frameWidth, frameHeight));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        sprite = new GhostSprite(frames, w, h, 0);
    }

    /**
     * Replaces the sprite with a new one, whose mode is the ghost's random answer.
     */
    public GhostSprite newSprite() {
        sprite = new GhostSprite(frames, getWidth(), getHeight(), 0);
        return sprite;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sprite != null) {
            sprite.draw(canvas, sheet);
        }
        postInvalidateDelayed(150);
    }
}

/*
 * Custom View that hosts a sprite animation and redraws itself every speed milliseconds, 350 by
 * default. startAnimation records the size, creates the sprite, passes it the hit listener and
 * starts it from the ghost_prank drawable. onDraw draws it and schedules the next redraw. In game
 * mode each touch is passed to the sprite, and the hit listener receives 1 point for a hit or 0
 * otherwise.
 */
package com.pelrario.ghostprank.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelrario.ghostprank.R;
import com.pelrario.ghostprank.GhostSprite;

public class LionCustomAnimationView extends View {
    private GhostSprite animation;
    private  long speed = 350;
    private int viewWidth;
    private int viewHeight;

    private HitListener hitListener;

    public long getSpeed() {
        return speed;
    }

    private boolean gameModeRunning = true;
    private boolean typeGame;

    public LionCustomAnimationView(Context context) {
        super(context);
    }

    public LionCustomAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LionCustomAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LionCustomAnimationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void startAnimation(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        animation = new GhostSprite(true);
        // The listener reaches the sprite only here, so setHitListener must be called before
        // startAnimation for the sprite to see it. onTouchEvent always reads the current field.
        animation.setListener(hitListener);
        animation.start(getContext(), R.drawable.ghost_prank, width, height, 8, 1, 7, false, true);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animation != null) {
            animation.draw(canvas);
        }
        // The redraw loop is rescheduled on every draw, even before startAnimation. A speed change
        // applies from the next frame.
        postInvalidateDelayed(speed);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int points = 0;

        // onHit fires for every touch event in game mode (down, move and up), including those
        // worth 0 points.
        if (typeGame) {
            if (animation != null) {
                points += animation.onTouch(event) ? 1 : 0;
            }
            if (hitListener != null) {
                hitListener.onHit(points);
            }
        }

        // Returning true claims the whole gesture, so the move and up events keep arriving here.
        return true;
    }

    public void release() {
        if (animation != null) {
            animation.recycle();
        }
    }


    public void setTypeGame(boolean typeGame) {
        this.typeGame = typeGame;
    }

    public void setHitListener(HitListener hitListener) {
        this.hitListener = hitListener;
    }

    /**
     * The flag is stored even with no sprite, but it reaches the sprite only when one exists.
     */
    public void setGameModeRunning(boolean running) {
        gameModeRunning = running;
        if (animation != null) {
            animation.setRunning(running);
        }
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }
}

/*
 * Draws up to two GhostSprite animations over what lies beneath the view, and keeps itself moving
 * by scheduling the next redraw from inside each onDraw. setupSprites builds the sprites from
 * GhostService.displayMode and the given size, onDraw draws whichever of them exist, and reset
 * recycles and drops them. Both GhostService fields are read when the call happens, so a change
 * takes effect at the next setup or frame.
 */
package com.pelrario.ghostprank;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.pelrario.ghostprank.service.GhostService;

/**
 * Overlay view that draws the flying ghosts of GhostService and redraws itself every
 * GhostService.animationSpeed milliseconds.
 */
public class CustomAnimationView extends View {
    /**
     * Null until setupSprites runs and again after reset; onDraw skips a null sprite.
     */
    private GhostSprite ghostSpriteA;
    /**
     * Set only when displayMode is neither 1 nor 2, so in the single-ghost modes it is not
     * created.
     */
    private GhostSprite ghostSpriteB;

    public CustomAnimationView(Context context) {
        super(context);
    }

    public CustomAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomAnimationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Must be called with the measured size; until then onDraw only schedules the next frame.
     * Display mode 1 uses sheet 1, 2 uses sheet 2 and any other value both, as the wallpaper does.
     */
    public void setupSprites(int width, int height) {
        // The mode is read only here, so a later change to displayMode has no effect until
        // setupSprites runs again.
        if (GhostService.displayMode == 1) {
            ghostSpriteA = new GhostSprite();
            ghostSpriteA.start(getContext(), R.drawable.ghost_sprite_1, width, height, 12, 2, 22, false, false);
        } else if (GhostService.displayMode == 2) {
            ghostSpriteA = new GhostSprite();
            ghostSpriteA.start(getContext(), R.drawable.ghost_sprite_2, width, height, 10, 2, 18, false, false);
        } else {
            // Any value other than 1 or 2, such as 0 or 3, creates both sprites; A is drawn first,
            // so B appears on top of it.
            ghostSpriteA = new GhostSprite();
            ghostSpriteA.start(getContext(), R.drawable.ghost_sprite_1, width, height, 12, 2, 22, false, false);
            ghostSpriteB = new GhostSprite();
            ghostSpriteB.start(getContext(), R.drawable.ghost_sprite_2, width, height, 10, 2, 18, false, false);
        }
        // Requests the first frame; from then on onDraw keeps the loop going by itself.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ghostSpriteA != null)
            ghostSpriteA.draw(canvas);
        if (ghostSpriteB != null)
            ghostSpriteB.draw(canvas);
        // Scheduled on every draw, even when there are no sprites, so once started the loop keeps
        // running; an animationSpeed of 40 gives about 25 frames a second.
        postInvalidateDelayed(GhostService.animationSpeed);
    }

    /**
     * Recycles each sprite and nulls it, so onDraw draws nothing until setupSprites runs again; a
     * second call does nothing because each sprite is checked for null first.
     */
    public void reset() {
        if (ghostSpriteA != null) {
            ghostSpriteA.recycle();
            ghostSpriteA = null;
        }
        if (ghostSpriteB != null) {
            ghostSpriteB.recycle();
            ghostSpriteB = null;
        }
    }
}

/*
 * Exercises GhostMath, Ghost and GhostSprite directly, recording each bitmap draw on a Canvas
 * subclass instead of reading pixels. Ghosts are built over four 10 by 10 source cells on a 100 by
 * 200 screen and advanced by calling draw a set number of times, so every assertion counts frames.
 * The OpaquePaint shadow makes a new Paint report alpha 255, which the fade checks rely on.
 */
package com.pelrario.ghostprank;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.pelrario.ghostprank.utils.HitListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GhostRulesTest.OpaquePaint.class)
public class GhostRulesTest {
    private static final RectF SCREEN = new RectF(0, 0, 100, 200);
    /**
     * One row of four equal cells, the way a four-frame sheet is cut; recorded source rects are
     * compared with these very instances.
     */
    private final List<Rect> cells = Arrays.asList(new Rect(0, 0, 10, 10), new Rect(10, 0, 20, 10),
            new Rect(20, 0, 30, 10), new Rect(30, 0, 40, 10));

    /** Robolectric's legacy Paint starts at alpha 0; Android's starts opaque. */
    @Implements(Paint.class)
    public static class OpaquePaint extends ShadowPaint {
        /**
         * Each shadowed Paint keeps its own alpha, starting opaque.
         */
        private int alpha = 255;

        @Implementation
        protected int getAlpha() {
            return alpha;
        }

        @Implementation
        protected void setAlpha(int a) {
            alpha = a;
        }
    }

    /** Notes each cell and place drawn, and the bitmap and alpha of the last draw. */
    static class Rec extends Canvas {
        final List<Rect> srcs = new ArrayList<>();
        final List<RectF> dsts = new ArrayList<>();
        Bitmap bitmap;
        int alpha;

        /**
         * Only this overload is overridden, so the code under test has to draw with a Rect source
         * and a RectF destination for anything to be recorded.
         */
        @Override
        public void drawBitmap(Bitmap b, Rect src, RectF dst, Paint p) {
            srcs.add(src);
            // The destination is copied so that later changes to the caller's RectF cannot alter
            // the record; the source is kept as the same instance so assertSame can check it.
            dsts.add(new RectF(dst));
            bitmap = b;
            // Only the last draw's alpha is kept, read through the shadowed getAlpha.
            alpha = p.getAlpha();
        }

        Rect last() {
            return srcs.get(srcs.size() - 1);
        }
    }

    /**
     * Builds a Ghost over the shared cells for a 100 by 200 screen and advances it by drawing it
     * the given number of times on throwaway recorders, with null as the second argument.
     */
    private Ghost ghost(boolean prank, int frames) {
        Ghost g = new Ghost(cells, 100, 200, 2, 4, false, 2, prank, false);
        for (int i = 0; i < frames; i++) g.draw(new Rec(), null);
        return g;
    }

    private static boolean tap(float x, float y, Ghost... ghosts) {
        // Wraps a single ACTION_DOWN at (x, y) and returns what tapGhost reports for the ghosts
        // given, in the order passed.
        return GhostMath.tapGhost(Arrays.asList(ghosts), MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void ghostMath() {
        // The second argument picks the edge, 0 top, 1 bottom, 2 left and 3 right, as the
        // assertions expect; along that edge the centre must stay inside the screen.
        RectF top = GhostMath.randomizeEdgePosition(new RectF(0, 0, 10, 20), 0, SCREEN);
        RectF bottom = GhostMath.randomizeEdgePosition(new RectF(0, 0, 10, 20), 1, SCREEN);
        RectF left = GhostMath.randomizeEdgePosition(new RectF(0, 0, 10, 20), 2, SCREEN);
        RectF right = GhostMath.randomizeEdgePosition(new RectF(0, 0, 10, 20), 3, SCREEN);
        assertTrue(top.top < 0 && top.centerX() >= 0 && top.centerX() < 100);
        assertTrue(bottom.bottom > 200 && bottom.centerX() >= 0 && bottom.centerX() < 100);
        assertTrue(left.right == 0 && left.centerY() >= 0 && left.centerY() < 200);
        assertTrue(right.left == 100 && right.centerY() >= 0 && right.centerY() < 200);
        // The 10 by 20 rect is moved, not resized.
        assertEquals(10, right.width(), 0);

        // (0, 1) is expected at 90 and (0, -1) at 270 degrees, so angles run from 0 to 360;
        // toHeading of a vector along negative x is expected to give 0.
        assertEquals(90, GhostMath.angleOf(new PointF(0, 1)), 1e-3);
        assertEquals(270, GhostMath.angleOf(new PointF(0, -1)), 1e-3);
        assertEquals(0, GhostMath.toHeading(new PointF(-3, 0)), 1e-3);

        // gone is a flying ghost after 60 frames, centred a prank ghost not yet drawn, and faded a
        // prank ghost after 12 frames, which the ghost test shows is done by then.
        Ghost gone = ghost(false, 60), centred = ghost(true, 0), faded = ghost(true, 12);
        List<Ghost> ghosts = new ArrayList<>(Arrays.asList(gone, centred, faded));
        // Between them the two removals must drop gone and faded and keep centred; each is
        // expected to return false on a second pass with nothing left to drop.
        assertTrue(GhostMath.removeMissed(SCREEN, ghosts));
        assertFalse(GhostMath.removeMissed(SCREEN, ghosts));
        assertTrue(GhostMath.removeFinished(ghosts));
        assertFalse(GhostMath.removeFinished(ghosts));
        assertEquals(Arrays.asList(centred), ghosts);

        // A done ghost ignores a tap at its centre, and y = 10 lies above centred's rect (0, 50,
        // 100, 150); only with centred in the list does the tap hit, and that hit finishes it.
        assertFalse(tap(50, 100, faded));
        assertFalse(tap(50, 10, centred));
        assertTrue(tap(50, 100, faded, centred));
        assertTrue(centred.isFinished());
    }

    @Test
    public void ghost() {
        Ghost prank = ghost(true, 0);
        // Centred on the 100 by 200 screen: a rect 100 tall has top = 200 / 2 - 100 / 2 = 50.
        assertEquals(new RectF(0, 50, 100, 150), prank.getRect());
        Rec rec = new Rec();
        for (int i = 0; i < 3; i++) prank.draw(rec, null);
        // The very first draw already shows cell 1, not cell 0.
        assertEquals(cells.subList(1, 4), rec.srcs);
        assertFalse(prank.isFinished());
        prank.draw(rec, null);
        // The fourth draw finishes the prank; from then on it stays on cell 3 while it fades.
        assertTrue(prank.isFinished());
        for (int i = 0; i < 7; i++) prank.draw(rec, null);
        // After 11 draws in all the last alpha is 15 and the ghost is not yet done; the 12th draw
        // marks it done.
        assertEquals(15, rec.alpha);
        assertFalse(prank.isDone());
        prank.draw(rec, null);
        assertTrue(prank.isDone());
        assertSame(cells.get(3), rec.last());

        Ghost flying = ghost(false, 0);
        Rec fly = new Rec();
        for (int i = 0; i < 5; i++) flying.draw(fly, null);
        // A flying ghost wraps from cell 3 back to cell 0 and does not finish by itself.
        assertEquals(Arrays.asList(cells.get(1), cells.get(2), cells.get(3), cells.get(0), cells.get(1)), fly.srcs);
        assertFalse(flying.isFinished());
    }

    @Test
    public void ghostSprite() {
        int[] finishes = {0};
        GhostSprite sprite = new GhostSprite(true);
        sprite.setListener(new HitListener() {
            public void onHit(int points) {
            }

            public void onFinish() {
                finishes[0]++;
            }
        });
        sprite.start(RuntimeEnvironment.getApplication(), R.drawable.ghost_sprite_1, 100, 200, 12, 2, 24, false, true);
        Rec rec = new Rec();
        // 32 draws leave the listener silent; the 33rd must fire exactly one onFinish.
        for (int i = 0; i < 32; i++) sprite.draw(rec);
        assertEquals(0, finishes[0]);
        sprite.draw(rec);
        assertEquals(1, finishes[0]);

        Set<Rect> expected = new HashSet<>();
        // Cells 1 to 23 of a 12-column grid of 32 by 40 cells; for example i = 13 gives (32, 40,
        // 64, 80). Cell 0 is left out, and the set comparison ignores order and repeats.
        for (int i = 1; i < 24; i++) expected.add(new Rect(i % 12 * 32, i / 12 * 40, i % 12 * 32 + 32, i / 12 * 40 + 40));
        assertEquals(expected, new HashSet<>(rec.srcs));
    }
}

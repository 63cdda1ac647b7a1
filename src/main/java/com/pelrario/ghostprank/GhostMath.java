/*
 * Static helpers for the ghost sprites. They place a rect just outside a screen edge chosen by a
 * type code, aim a velocity across the screen, turn velocities into headings, and prune or
 * hit-test ghost lists. The removal helpers delete at most one ghost per call, so a caller that
 * runs them every frame clears several ghosts over successive frames. The shared tmpMatrix and
 * tmpRect are reused by every removeMissed call.
 */
package com.pelrario.ghostprank;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class GhostMath {

    /**
     * Scratch objects reused by removeMissed so it allocates nothing per ghost.
     */
    private static Matrix tmpMatrix = new Matrix();
    private static RectF tmpRect = new RectF();

    public static RectF randomizeEdgePosition(RectF r, int type, RectF bounds) {
        Random rand = new Random();
        int x=0;
        int y=0;
        // nextInt needs a positive bound, so for an empty dimension the coordinate stays 0.
        if (bounds.width() > 0)
            x = rand.nextInt( (int)bounds.width());

        if (bounds.height() > 0)
            y = rand.nextInt( (int)bounds.height());

        switch (type) {

        case 0: // (TOP)
            // The new left is x minus the current centre, which centres on x only when rect sits
            // at the origin. For example, a 200 px wide rect with x=500 gets left 400.
            r.offsetTo(x - r.centerX(), -(r.centerX() + r.centerY()));

            break;
        case 1: // (BOTTOM)
            r.offsetTo(x - r.centerX(), bounds.height() + (r.centerX() - r.centerY()));

            break;
        case 2: // LEFT_EDGE
            // Places the rect fully past the left edge, vertically centred on the random y.
            r.offsetTo(-r.width(), y - r.centerY());

            break;
        case 3: // RIGHT_EDGE
            r.offsetTo(bounds.width(), y - r.centerY());

            break;
        }

        return r;
    }


    public static RectF centerAt(RectF r, int x, int y) {

        // Centres on (x, y) only if rect starts at the origin, as it does after Ghost.resize.
        r.offsetTo( x -r.centerX(), y - r.centerY());

        return r;
    }

    public static boolean removeMissed(RectF bounds, List<Ghost> ghosts) {
        boolean removed = false;
        for (int x = 0; x < ghosts.size(); x++) {
            tmpMatrix.reset();
            // Rotating about the centre and mapping gives the axis-aligned box of the turned
            // sprite, so a tilted ghost counts as missed only when it has fully left bounds.
            tmpMatrix.postRotate(ghosts.get(x).getAngle(),
                    ghosts.get(x).getRect().centerX(), ghosts.get(x).getRect().centerY());
            tmpMatrix.mapRect(tmpRect, ghosts.get(x).getRect());

            if (!tmpRect.intersects(bounds.left,bounds.top,bounds.right, bounds.bottom)) {
                ghosts.remove(x);
                removed = true;
                // Stops after one removal, which also avoids skipping the element that shifts into
                // index x.
                break;
            }
        }

        return removed;
    }

    /**
     * Remove ghosts that have finished their kill/died animations.
     */
    public static boolean removeFinished(List<Ghost> ghosts) {
        boolean removed = false;
        for (int x = 0; x < ghosts.size(); x++) {
            if (ghosts.get(x).isDone()) {
                ghosts.remove(x);
                removed = true;
                break;
            }
        }

        return removed;
    }

    public static float toHeading(PointF v) {
        // Scaling by 100 does not change the direction, and subtracting 180 shifts the result. For
        // upward velocity (0,-2), angleOf gives 270, so the heading is 90.
        float heading = (float) angleOf(new PointF(v.x * 100,v.y * 100))-180;

        return heading;
    }

    public static double angleOf(PointF p) {

        double dx = p.x - 0;

        // Negated because screen y grows downward.
        double dy = -(p.y - 0);

        double inRads = Math.atan2(dy, dx);

        // We need to map to coord system when 0 degree is at 3 O'clock, 270 at
        // 12 O'clock
        if (inRads < 0) {
            // Together with the else branch, this yields a clockwise angle in screen space. For
            // example, (0,1) pointing down gives atan2 -π/2, so the result is 90°, while (1,0)
            // gives 360°.
            inRads = Math.abs(inRads);
        }
        else {
            inRads = 2 * Math.PI - inRads;
        }

        return Math.toDegrees(inRads);
    }

    static public PointF computeVelocity(int type, float speed, RectF r, RectF bounds) {
        PointF pointf = new PointF();
        Random rand = new Random();
        float x = 0;
        float y = 0;

        switch (type) {
        case 0:// (TOP)
        {
            try {
                // Aims at the opposite half of the screen: a ghost right of centre targets the
                // left half. If the centre casts to 0, nextInt throws and x stays 0.
                if (r.centerX() > bounds.centerX())
                    x = rand.nextInt((int) (bounds.centerX()));
                else
                    x = bounds.centerX() + rand.nextInt((int) (bounds.centerX())) ;
} catch (Exception e) {
e.printStackTrace();
}
            y = bounds.height() + r.height();

            // The displacement is divided by height/speed, so the crossing takes about that many
            // draws. For example, a 1600 px height at speed 2 gives 800 steps.
            pointf.x = (x - r.centerX()) / (bounds.height() / speed);
            pointf.y = (y - r.bottom) / (bounds.height() / speed);

            break;
        }
        case 1:// (BOTTOM)
        {
            try {
                if (r.centerX() > bounds.centerX())
                    x = rand.nextInt((int) (bounds.centerX()));
                else
                    x = bounds.centerX() + rand.nextInt((int) (bounds.centerX())) ;
            } catch (Exception e) {
                e.printStackTrace();
            }
            y = -r.height();

            pointf.x = (x - r.centerX()) / (bounds.height() / speed);
            pointf.y = (y - r.bottom) / (bounds.height() / speed);

            break;
        }
        case 2:// LEFT_EDGE
        {
            // For edge types, the target lies one rect width past the right edge, and the step
            // count uses the screen width.
            x = bounds.width() + r.width();
            try {
                if (r.centerY() > bounds.centerY())
                    y = rand.nextInt((int) (bounds.centerY()));
                else
                    y = bounds.centerY() + rand.nextInt((int) (bounds.centerY())) ;
            } catch (Exception e) {
                e.printStackTrace();
            }

            pointf.x = (x - r.centerX()) / (bounds.width() / speed);
            pointf.y = (y - r.bottom) / (bounds.width() / speed);

            break;
        }
        case 3:// RIGHT_EDGE
        {
            x = -bounds.width();
            try {
                if (r.centerY() > bounds.centerY())
                    y = rand.nextInt((int) (bounds.centerY()));
                else
                    y = bounds.centerY() + rand.nextInt((int) (bounds.centerY())) ;
            } catch (Exception e) {
               e.printStackTrace();
            }

            pointf.x = (x - r.centerX()) / (bounds.width() / speed);
            pointf.y = (y - r.bottom) / (bounds.width() / speed);

            break;
        }
        }
        return pointf;
    }

    public static int getTypeSnake() {
        // These codes select the edges in randomizeEdgePosition and computeVelocity.
        return 1;
    }

    public static int getTypeGame() {
        return 0;
    }

    public static int getTypePrank() {
        return 3;

    }

    public static boolean tapGhost(List<Ghost> ghosts, MotionEvent event) {
        // Only the initial press counts. The first unfinished ghost whose unrotated rect holds the
        // point starts its end animation, so one tap ends at most one ghost.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Iterator<Ghost> iterator = ghosts.iterator();
            while (iterator.hasNext()) {
                Ghost g = iterator.next();
                if (!g.isFinished() && g.getRect().contains(event.getX(), event.getY())) {
                    g.start(true);
                    return true;
                }
            }
        }

        return false;
    }

}

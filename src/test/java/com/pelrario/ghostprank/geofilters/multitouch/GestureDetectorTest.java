/*
 * Sends raw single- and multi-pointer events to a GeoFilterView that holds one 100x100
 * ResourceItem, and checks how the view tells taps, drags and two-finger gestures apart. A touch
 * that stays still or moves only a little counts as a tap and leaves the item in place; a larger
 * move drags the item without a tap. Two fingers scale and turn the item around their midpoint,
 * and after one finger lifts, the other keeps dragging. Every tap the listener reports is
 * collected in taps.
 */
package com.pelrario.ghostprank.geofilters.multitouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.pelrario.ghostprank.geofilters.GeoFilterView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureDetectorTest {
    /**
     * Moves pointer index 1 into the action's pointer-index bits, so ACTION_POINTER_DOWN | SECOND
     * means the second finger went down.
     */
    private static final int SECOND = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    private final List<Object> taps = new ArrayList<>();
    private GeoFilterView view;
    private ResourceItem item;

    @Before
    public void setUp() {
        view = new GeoFilterView(RuntimeEnvironment.getApplication());
        // The item's centre starts at (50, 50), as the checks in the first test show.
        item = new ResourceItem(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), view.getResources());
        view.addItem(item);
        view.setOnTapListener((tapped, point, index) -> taps.add(tapped));
    }

    @Test
    public void stillTouchIsTapAndDragPastSlopMovesWithoutTap() {
        send(MotionEvent.ACTION_DOWN, 50, 50);
        send(MotionEvent.ACTION_UP, 50, 50);
        send(MotionEvent.ACTION_DOWN, 50, 50);
        // A move of 4 pixels still ends as a tap and leaves the centre at 50.
        send(MotionEvent.ACTION_MOVE, 54, 50);
        send(MotionEvent.ACTION_UP, 54, 50);
        assertEquals(Arrays.asList(item, item), taps);
        assertEquals(50, item.getCenterX(), 0);

        send(MotionEvent.ACTION_DOWN, 50, 50);
        // A move of (30, 10) is a drag: the centre goes from (50, 50) to (80, 60) and no third tap
        // is recorded.
        send(MotionEvent.ACTION_MOVE, 80, 60);
        send(MotionEvent.ACTION_UP, 80, 60);
        assertEquals(2, taps.size());
        assertEquals(80, item.getCenterX(), 0.01);
        assertEquals(60, item.getCenterY(), 0.01);
    }

    @Test
    public void twoFingersScaleAndTurnThenRemainingFingerDrags() {
        send(MotionEvent.ACTION_DOWN, 30, 50);
        // The fingers at (30, 50) and (70, 50) are 40 apart horizontally, with their midpoint at
        // (50, 50).
        send(MotionEvent.ACTION_POINTER_DOWN | SECOND, 30, 50, 70, 50);
        // Moving them to (50, 10) and (50, 90) doubles their distance from 40 to 80, giving a
        // scale of 2, and turns the line between them from horizontal to vertical, a quarter turn
        // of PI/2; the midpoint stays at (50, 50).
        send(MotionEvent.ACTION_MOVE, 50, 10, 50, 90);
        assertEquals(2, item.getScaleX(), 1e-4);
        assertEquals(2, item.getScaleY(), 1e-4);
        assertEquals(Math.PI / 2, item.getAngle(), 1e-4);
        assertEquals(50, item.getCenterX(), 0.01);
        assertEquals(50, item.getCenterY(), 0.01);

        send(MotionEvent.ACTION_POINTER_UP | SECOND, 50, 10, 50, 90);
        // The remaining finger moves from (50, 10) to (60, 10), a shift of 10 in x, so the centre
        // goes to (60, 50) and the scale of 2 stays.
        send(MotionEvent.ACTION_MOVE, 60, 10);
        send(MotionEvent.ACTION_UP, 60, 10);
        assertEquals(60, item.getCenterX(), 0.01);
        assertEquals(50, item.getCenterY(), 0.01);
        assertEquals(2, item.getScaleX(), 1e-4);
        assertTrue(taps.isEmpty());
    }

    /**
     * The values are taken as x, y pairs, one per pointer, with ids 0 to n-1 and pressure 1; for
     * pointer up and down the caller must put the pointer index into the action, as SECOND does.
     */
    private void send(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}

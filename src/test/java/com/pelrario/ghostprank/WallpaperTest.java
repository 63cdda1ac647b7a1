/*
 * Checks that the live wallpaper engine draws the background and ghost sheets chosen in the
 * wallpaper settings and draws nothing while hidden. It also checks that the wallpaper screen's
 * two buttons open the settings screen and the system live-wallpaper picker. One shadow replaces
 * the engine's surface holder with a canvas that logs the resource id of each bitmap drawn, and
 * the other stands in as an empty WallpaperManager shadow. Each check idles the main looper for
 * 100 ms and inspects what was drawn in that time.
 */
package com.pelrario.ghostprank;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import com.pelrario.ghostprank.service.MyWallpaperService;
import com.pelrario.ghostprank.utils.PrankSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WallpaperTest.ShadowHolder.class, WallpaperTest.ShadowWallpapers.class})
public class WallpaperTest {
    // Static because Robolectric creates the shadow itself, and the shadow has no reference to the
    // test; it is cleared at the start of each frames() call.
    static final List<Integer> drawn = new ArrayList<>();

    /** The engine's surface, as a canvas that notes the resource of each bitmap drawn on it. */
    @Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
    public static class ShadowHolder {
        @Implementation
        protected Canvas lockCanvas() {
            // A new 320 by 480 canvas for each lock, matching the surface size the engine is told
            // about; only the drawBitmap overload taking a Rect and a RectF is logged.
            return new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawBitmap(Bitmap b, Rect src, RectF dst, Paint p) {
                    drawn.add(shadowOf(b).getCreatedFromResId());
                }
            };
        }

        /**
         * Posting does nothing, so no real surface is needed.
         */
        @Implementation
        protected void unlockCanvasAndPost(Canvas c) {
        }
    }

    /** Robolectric's own WallpaperManager shadow needs an API 36 class that sdk 35 lacks. */
    @Implements(WallpaperManager.class)
    public static class ShadowWallpapers {
    }

    private static List<Integer> frames() {
        drawn.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Returns the shared list itself, so the next call clears what an earlier caller holds.
        return drawn;
    }

    // Matches a button by its visible text rather than an id, and throws if no view shows that
    // text.
    private static View button(Activity a, int text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void settingsChangeWhatTheWallpaperDraws() {
        Activity a = Robolectric.buildActivity(GhostWallpaperActivity.class).setup().get();
        WallpaperService.Engine engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
        // The engine is told about a 320 by 480 RGBA surface before any frame is drawn.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 320, 480);
        frames();
        // With the default settings, background 1 and sprite type 3 for both sheets, all three
        // images are expected.
        assertTrue(drawn.contains(R.drawable.background_1));
        assertTrue(drawn.contains(R.drawable.ghost_sprite_1));
        assertTrue(drawn.contains(R.drawable.ghost_sprite_2));

        button(a, R.string.wallpaper_settings).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(WallpaperSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen is built from the very intent the wallpaper screen started.
        Activity s = Robolectric.buildActivity(WallpaperSettingActivity.class, settings).setup().get();
        s.findViewById(R.id.radioBackground2).performClick();
        s.findViewById(R.id.radioSprite2).performClick();
        // Clicking a radio button stores its choice at once, before the engine learns of it.
        assertEquals(2, PrankSettings.getBackgroundType(s));
        assertEquals(2, PrankSettings.getSpriteType(s));

        // While hidden nothing is drawn; on becoming visible again the engine is expected to use
        // the new settings.
        engine.onVisibilityChanged(false);
        assertTrue(frames().isEmpty());
        engine.onVisibilityChanged(true);
        frames();
        assertTrue(drawn.contains(R.drawable.background_2));
        assertTrue(drawn.contains(R.drawable.ghost_sprite_2));
        assertFalse(drawn.contains(R.drawable.background_1));
        assertFalse(drawn.contains(R.drawable.ghost_sprite_1));

        button(a, R.string.wallpaper_enable).performClick();
        Intent set = shadowOf(a).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, set.getAction());
        // The picker intent must name this app's wallpaper service as its component extra.
        assertEquals(new ComponentName(a, MyWallpaperService.class),
                set.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }
}

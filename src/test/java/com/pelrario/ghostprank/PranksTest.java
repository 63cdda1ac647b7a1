/*
 * Runs the two phone pranks end to end: each set-up screen stores its choices, returns RESULT_OK
 * and starts its service with the start action. The test then builds that service and watches the
 * views it adds to the window manager, found by the animation_view id. Time passes by idling the
 * main looper, so delays are counted in simulated milliseconds. Playback is faked by registering
 * the roar resource with ShadowMediaPlayer and collecting every player created.
 */
package com.pelrario.ghostprank;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pelrario.ghostprank.service.GhostPopupService;
import com.pelrario.ghostprank.service.GhostService;
import com.pelrario.ghostprank.service.ServiceActions;
import com.pelrario.ghostprank.utils.LionCustomAnimationView;
import com.pelrario.ghostprank.utils.PrankSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GhostRulesTest.OpaquePaint.class)
public class PranksTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Stream<View> overlays() {
        // Any other view in the window manager is ignored.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()
                .stream().filter(v -> v.getId() == R.id.animation_view);
    }

    private View overlay() {
        // null means no overlay is attached: not shown yet, or already removed.
        return overlays().findFirst().orElse(null);
    }

    private static void idle(long ms) {
        // Runs every main-looper task due within ms of simulated time, so postDelayed callbacks
        // fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Builds the set-up screen, clicks each given id and then Start, and expects the screen to
     * finish with RESULT_OK after starting a service with the start action; that service intent is
     * returned.
     */
    private Intent start(Class<? extends Activity> setup, int... checks) {
        Activity a = Robolectric.buildActivity(setup).setup().get();
        for (int id : checks) a.findViewById(id).performClick();
        a.findViewById(R.id.buttonStart).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ServiceActions.startAction, service.getAction());
        return service;
    }

    /** Robolectric's window never draws the overlay, so each draw here is one frame. */
    private static GhostRulesTest.Rec frames(View v, int frames) {
        GhostRulesTest.Rec rec = new GhostRulesTest.Rec();
        for (int i = 0; i < frames; i++) v.draw(rec);
        return rec;
    }

    @Test
    public void floatingGhostsFlyUntilStopped() throws Exception {
        // The small size and ghost 1 choices are expected as size mode 2 and display mode 1 in the
        // PrankSettings encodings; foreground keeps its default true.
        Intent intent = start(SetUpFloatingGhostActivity.class, R.id.radioSizeSmall, R.id.radioGhost1);
        assertEquals(2, PrankSettings.getSizeMode(app));
        assertEquals(1, PrankSettings.getDisplayMode(app));
        assertTrue(PrankSettings.isForegroundEnabled(app));
        assertEquals(GhostService.class.getName(), intent.getComponent().getClassName());

        // startCommand(0, 1) delivers the start intent with start id 1; the later stop uses id 2.
        ServiceController<GhostService> c = Robolectric.buildService(GhostService.class, intent).create().startCommand(0, 1);
        idle(100);
        View overlay = overlay();
        assertTrue(overlay instanceof CustomAnimationView);
        // The overlay is expected to be as tall as the display.
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, overlay.getHeight());
        GhostRulesTest.Rec rec = frames(overlay, 20);
        assertEquals(R.drawable.ghost_sprite_1, shadowOf(rec.bitmap).getCreatedFromResId());
        // In small mode the ghost is expected to be 20 percent of the overlay height wide; the
        // tolerance of 1 pixel absorbs rounding.
        assertEquals(overlay.getHeight() * .2f, rec.dsts.get(0).width(), 1);
        // The first and last of 20 frames are in different places, so the ghost moves.
        assertNotEquals(rec.dsts.get(0), rec.dsts.get(rec.dsts.size() - 1));

        Notification n = shadowOf(c.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.tap_to_stop), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the notification's content intent must open the hub.
        n.contentIntent.send();
        assertEquals(GhostPrankNotificationActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The stop action must make the service stop itself and leave the foreground; destroy then
        // has to take the overlay out of the window manager.
        c.withIntent(new Intent(app, GhostService.class).setAction(ServiceActions.stopAction)).startCommand(0, 2);
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        assertTrue(shadowOf(c.get()).isForegroundStopped());
        c.destroy();
        assertNull(overlay());
    }

    /**
     * Shadows of every MediaPlayer made in a test; JUnit builds a new test instance for each test,
     * so the list starts empty each time.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    private ServiceController<GhostPopupService> popup(Intent intent) {
        // Registers the roar resource's URI as media 100 ms long with no preparation delay, so the
        // shadow player has a source it can prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.pelrario.ghostprank/" + R.raw.ghostroar),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
        return Robolectric.buildService(GhostPopupService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void popupGhostRoarsAfterDelayThenReopensHub() {
        // The 10-second choice is stored as 10000 ms; roar keeps its default true.
        Intent intent = start(GhostPopUpActivity.class, R.id.radioDelay10);
        assertEquals(10000, PrankSettings.getDelayMillis(app));
        assertTrue(PrankSettings.isRoarEnabled(app));
        assertEquals(GhostPopupService.class.getName(), intent.getComponent().getClassName());

        ServiceController<GhostPopupService> c = popup(intent);
        // A second start command during the delay must not lead to a second overlay or player,
        // which the counts below check.
        c.startCommand(0, 2);
        // At 9.9 s nothing is shown; by 10.1 s the 10 s delay has passed and the overlay must be
        // there.
        idle(9900);
        assertNull(overlay());
        idle(200);
        assertTrue(overlay() instanceof LionCustomAnimationView);
        assertEquals(1, overlays().count());
        assertEquals(1, players.size());
        assertEquals(R.raw.ghostroar, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        GhostRulesTest.Rec rec = frames(overlay(), 1);
        assertEquals(R.drawable.ghost_prank, shadowOf(rec.bitmap).getCreatedFromResId());
        assertEquals(overlay().getWidth(), rec.dsts.get(0).width(), 0);
        // The first frame is drawn from the ghost_prank image, fully opaque and as wide as the
        // overlay.
        assertEquals(255, rec.alpha);
        // 14 more frames bring alpha down to 15, yet the hub is not reopened until the frame
        // after.
        assertEquals(15, frames(overlay(), 14).alpha);
        assertNull(shadowOf(app).getNextStartedActivity());
        // This 16th frame ends the prank: the hub is started with isFromGhostPrank true and the
        // service stops itself.
        frames(overlay(), 1);
        Intent hub = shadowOf(app).getNextStartedActivity();
        assertEquals(GhostPrankNotificationActivity.class.getName(), hub.getComponent().getClassName());
        assertTrue(hub.getBooleanExtra("isFromGhostPrank", false));
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
    }

    @Test
    public void popupStoppedDuringDelayNeverShows() {
        // The service is started directly, with no set-up screen, then stopped after 1 s, which
        // the test expects to fall inside the delay; 10 more seconds must pass with no overlay and
        // no player.
        ServiceController<GhostPopupService> c = popup(new Intent(app, GhostPopupService.class).setAction(ServiceActions.startAction));
        idle(1000);
        c.withIntent(new Intent(app, GhostPopupService.class).setAction(ServiceActions.stopAction)).startCommand(0, 2);
        idle(10000);
        assertNull(overlay());
        assertTrue(players.isEmpty());
    }
}

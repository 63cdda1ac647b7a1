/*
 * Follows the path from the hub through the instructions screen to the talking ghost, with a fake
 * microphone that returns the value of level for every sample and three ghost clips of 1000 ms
 * each. Quiet input must keep the ghost silent; a loud input starts a clip and sets the busy flag;
 * when the clip ends the flag clears, and there is a short quiet spell before the ghost will
 * answer again. Time is moved forward only by idling the main looper.
 */
package com.pelrario.ghostprank.talkingghost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;

import com.pelrario.ghostprank.GhostPrankNotificationActivity;
import com.pelrario.ghostprank.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// Instrumented so that the quiet time's System.currentTimeMillis follows the looper's clock.
@Config(instrumentedPackages = "com.pelrario.ghostprank.talkingghost")
public class TalkingGhostTest {

    /**
     * Every sample the fake recorder returns takes this value; the test changes it between idle
     * steps.
     */
    private short level;
    /**
     * Collects each MediaPlayer as it is created, through ShadowMediaPlayer's create listener.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /**
     * Takes the next started activity and fails unless it targets the given screen.
     */
    private static Intent next(Activity a, Class<?> screen) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private boolean playing() {
        for (MediaPlayer p : players) if (p.isPlaying()) return true;
        return false;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void ghostListensAndAnswersLoudSounds() {
        for (int raw : new int[]{R.raw.ghost_talk_1, R.raw.ghost_talk_2, R.raw.ghost_talk_3}) {
            // Each raw clip is registered by its resource uri with a length of 1000 ms and no
            // preparation delay; ShadowMediaPlayer needs this media info before it can set that
            // data source.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.pelrario.ghostprank/" + raw),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Every read fills the requested part of the buffer with level and reports that all
        // requested samples were read.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                Arrays.fill(buffer, offset, offset + size, level);
                return size;
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        GhostPrankNotificationActivity hub = Robolectric.buildActivity(GhostPrankNotificationActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) hub.findViewById(R.id.layoutGhostPopup)).getChildAt(0)).getChildAt(4).performClick();
        TalkingInstructionActivity instructions = Robolectric.buildActivity(TalkingInstructionActivity.class,
                next(hub, TalkingInstructionActivity.class)).setup().get();
        instructions.findViewById(R.id.buttonStartTalking).performClick();
        Robolectric.buildActivity(TalkingGhostActivity.class, next(instructions, TalkingGhostActivity.class)).setup();
        // One player is made for each of the three clips.
        assertEquals(3, players.size());

        level = 1500;
        // A full second at 1500 starts nothing.
        idle(1000);
        assertFalse(TalkingGhostActivity.busy);
        assertFalse(playing());

        level = 12000;
        // At 12000, within 150 ms the ghost is busy and a clip is playing.
        idle(150);
        assertTrue(TalkingGhostActivity.busy);
        assertTrue(playing());

        // After the 1000 ms clip ends, the flag clears even though the input is still loud.
        idle(1000);
        assertFalse(TalkingGhostActivity.busy);
        assertFalse(playing());
        // 300 ms after the clip ends the ghost still does not answer, but 500 ms after it ends it
        // does, so the quiet spell ends somewhere between the two.
        idle(300);
        assertFalse(TalkingGhostActivity.busy);
        idle(200);
        assertTrue(TalkingGhostActivity.busy);
        assertTrue(playing());
    }
}

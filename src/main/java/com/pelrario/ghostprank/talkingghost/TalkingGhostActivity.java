package com.pelrario.ghostprank.talkingghost;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.pelrario.ghostprank.R;

/**
 * The talking ghost. While it is not busy and after a short quiet time, it listens on the
 * microphone; when the user speaks loud enough it answers with a random mode, whose sound is
 * played by that mode's GhostSoundPlayer. The player clears busy and restarts startTime when the
 * sound ends.
 */
public class TalkingGhostActivity extends AppCompatActivity {

    /** True while the ghost answers; cleared by GhostSoundPlayer when its sound completes. */
    public static boolean busy = false;
    /** When the ghost last stopped talking; listening resumes QUIET_MILLIS after it. */
    public static long startTime;

    private static final int SAMPLE_RATE = 8000;
    private static final int THRESHOLD = 2000;
    private static final long QUIET_MILLIS = 500;
    private static final long POLL_MILLIS = 100;

    private TalkingGhostView ghostView;
    private GhostSoundPlayer[] players;
    private AudioRecord audioRecord;
    private short[] buffer;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable listenRunnable = new Runnable() {
        @Override
        public void run() {
            listen();
            handler.postDelayed(this, POLL_MILLIS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talking_ghost);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_talking_ghost);

        ghostView = (TalkingGhostView) findViewById(R.id.talkingGhostView);
        players = new GhostSoundPlayer[]{
                new GhostSoundPlayer(this, R.raw.ghost_talk_1),
                new GhostSoundPlayer(this, R.raw.ghost_talk_2),
                new GhostSoundPlayer(this, R.raw.ghost_talk_3)};
        busy = false;
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One poll interval of samples: that much is recorded between two polls, so the read
        // does not wait. The recorder holds at least two of them.
        buffer = new short[(int) (SAMPLE_RATE * POLL_MILLIS / 1000)];
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), buffer.length * 4);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        handler.postDelayed(listenRunnable, POLL_MILLIS);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(listenRunnable);
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        super.onPause();
    }

    /**
     * Reads the samples on every poll, so old sound is not kept, but answers only when the ghost
     * is quiet and the peak amplitude passes THRESHOLD.
     */
    private void listen() {
        int read = audioRecord.read(buffer, 0, buffer.length);
        if (busy || System.currentTimeMillis() - startTime < QUIET_MILLIS) {
            return;
        }
        int peak = 0;
        for (int i = 0; i < read; i++) {
            peak = Math.max(peak, Math.abs(buffer[i]));
        }
        if (peak > THRESHOLD) {
            busy = true;
            GhostSprite sprite = ghostView.newSprite();
            players[sprite.mode].play();
        }
    }
}

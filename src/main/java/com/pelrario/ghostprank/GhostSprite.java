package com.pelrario.ghostprank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.pelrario.ghostprank.utils.HitListener;
import com.pelrario.ghostprank.utils.PrankSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the sprite sheet bitmap, its cut cells and the live ghosts; spawns a replacement whenever
 * fewer than ghostCount are onscreen.
 */
public class GhostSprite {
    private Bitmap bitmap;
    private RectF bounds;
    private boolean animating;
    private boolean loop;
    // the number of ghosts onscreen at any given time
    private int ghostCount = 1;
    // all the cells we read from the bitmap
    private List<Rect> cells = new ArrayList<>();
    // list of ghosts onscreen
    private List<Ghost> ghosts = new ArrayList<>();
    private int startFrame = -1;
    private float speed = 2;
    private boolean running = true;
    private Context context;
    private boolean wallpaper;
    private HitListener listener;

    public GhostSprite() {

    }

    public GhostSprite(boolean prank) {
        this.enabled = prank;
    }

    /**
     * Loads the sprite sheet and spawns the first ghost.
     */
    public void start(Context context, int resId, int w, int h, int columns, int rows, int startFrame, boolean animating, boolean loop) {
        this.loop = loop;
        this.animating = animating;
        if (animating) {
            ghostCount = 1;
            // Only animating mode arms the timer; after the first tick at 500 ms it re-posts
            // itself every 5000 ms until recycle.
            timer.sendEmptyMessageDelayed(0,500);
        }

        this.context=context;
        this.bounds = new RectF(0, 0, w, h);

        this.startFrame = startFrame;
        // Cells must exist before spawnGhost, which silently does nothing while the cell list is
        // empty.
        loadCells(context, resId, columns, rows);

        if (loop)
            ghostCount = 1;
        spawnGhost();

    }

    /**
     * Draw the sprites onscreen.
     *
     * @param canvas
     */
    public void draw(Canvas canvas) {
        update();
        for (int x = 0; x < ghosts.size(); x++) {
            ghosts.get(x).draw(canvas, bitmap);
        }
    }

    private void update() {
        refresh();
    }

    public void increaseGhostCount(int count) {
        ghostCount += count;

    }

    public void refresh() {
        // A ghost leaving the screen ends the round at once; no replacement is spawned on this
        // pass.
        if (GhostMath.removeMissed(bounds, ghosts)) {
            // one ghost skipped offscreen
            if (listener != null)
                listener.onFinish();
            return;
        }

        // one ghost completed a died/shoot animation
        boolean removedFinished = GhostMath.removeFinished(ghosts);
        // In loop mode a finished ghost reports completion instead of being replaced, so the count
        // is not topped up here.
        if (loop && removedFinished)
        {
            if (listener != null)
                listener.onFinish();
        }
        else if (ghosts.size() < ghostCount) {
            spawnGhost();
        }
    }

    public boolean onTouch(MotionEvent event) {
        boolean status = false;
        synchronized(this){
            // Holding the lock only orders touches against each other; draw and refresh do not
            // take it.
            if (GhostMath.tapGhost(ghosts, event)) {
                // one ghost was tapped
                status = true;
                // A tap adds a ghost on top of the tapped one, which stays in the list until it
                // reports done.
                spawnGhost();
            }
            return status;
        }

    }

    private void spawnGhost() {
        if (bounds != null && cells != null && cells.size() > 0) {
            Ghost g = new Ghost(cells, bounds.width(), bounds.height(), PrankSettings.getSizeMode(context), startFrame, animating, speed, loop,wallpaper);
            g.setListener(listener);
            ghosts.add(g);
        }
    }

    public void recycle() {
        timer.removeCallbacksAndMessages(null);
        if (ghosts != null)
            ghosts.clear();
        if (cells != null)
            cells.clear();
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }
        System.gc();
    }

    /**
     * Loads the sprite sheet and splits it into cells.
     */
    private void loadCells(Context context, int resId, int columns, int rows) {
        bitmap = BitmapFactory.decodeResource(context.getResources(), resId);

        // Throws if the resource does not decode, since decodeResource returns null for unreadable
        // data.
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();

        // e.g. 512 px wide over 4 columns gives 128 px cells.
        float cw = w / columns;
        float ch = h / rows;

        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                // Cells are added row by row, left to right, so frame index = row * columns +
                // column.
                Rect src = new Rect((int) (x * cw), (int) (y * ch), (int) (x * cw + cw),
                        (int) (y * ch + ch));
                cells.add(src);
            }
        }
    }

    private boolean enabled;

    public void setListener(HitListener listener) {
        this.listener = listener;
    }
    private Handler timer = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (running) {
                // Each tick, while running, speeds new ghosts up by 1 and allows one more
                // onscreen; ghosts already spawned keep their speed.
                speed = speed + 1;
                increaseGhostCount(1);
            }
            timer.sendEmptyMessageDelayed(0, 5000);
            return true;
        }
    });

    public void setRunning(boolean running) {
        this.running = running;
    }

}

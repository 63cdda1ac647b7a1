/*
 * Ghost is one animated sprite that cuts its frames from a shared sprite sheet. The constructor
 * sizes and places it once through layout and resize, taking an edge type, a start point and a
 * velocity from GhostMath. Each draw call runs advance, which moves rect by velocity and steps the
 * frame index, then draws that cell into rect. Calling start zeroes the motion and plays from
 * startFrame to the last cell. In prank mode it then reports one hit and fades out, and a 2000 ms
 * timer also sets the done flag that GhostMath.removeFinished polls.
 */
package com.pelrario.ghostprank;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelrario.ghostprank.utils.HitListener;

import java.util.List;

public class Ghost {

    private List<Rect> frames;

    // ghost width/height
    private RectF rect;
    private RectF bounds;

    public int type;

    // used for killed animation
    private int frame;
    private int frameCount;

    private float angle;
    private int startY;
    private int startX;
    private boolean done;

    private HitListener listener;

    private boolean finished = false;

    private Paint paint = new Paint();

    private PointF velocity = new PointF();

/**
 * Multiplier on every size set in the constructor and resize, so 1 keeps the computed pixel sizes.
 */
float scale=1;

    private final int sizeMode;

    private boolean game;
    private boolean prank;
    private boolean wallpaper;

    public RectF getRect() {
        return rect;
    }

    public void setListener(HitListener listener) {
        this.listener = listener;
    }

    public Ghost(List<Rect> frames, float w, float h, int sizeMode, int startFrame, boolean game,
            float speed, boolean prank, boolean wallpaper) {

        this.prank = prank;
        this.wallpaper = wallpaper;
        speedValue = speed;
        this.game = game;
        // Until start runs, frameCount holds startFrame, so the idle loop cycles frames 0 to
        // startFrame-1.
        this.frameCount = startFrame;

        this.sizeMode = sizeMode;

        this.bounds = new RectF(0, 0, w, h);


        this.startFrame=frameCount;

        this.frames = frames;

        // rect must exist before layout, because resize reads its height-to-width ratio from this
        // first cell.
        rect = new RectF(0, 0, scale * this.frames.get(0).width(), scale * this.frames.get(0).height());

        layout();
        setupAnimation();
        setupPaint();
    }


    private float speedValue;

    private void setupAnimation() {
    }

    private void setupPaint() {
       
    }

    /**
     * the angle in degrees the ghost is facing
     */
    public float getAngle() {
        return angle;
    }

    private void layout() {
        Log.v("KM", "isGame= " + game + ", isLWP= " +  wallpaper+ ", isPrank= " + prank);
        // Type codes map to edges in GhostMath: game snake is 1 (bottom), other game ghosts are 0
        // (top), and any other ghost is 3 (right edge).
        if (game) {

            if (sizeMode==10) {
                type = GhostMath.getTypeSnake();

            }
            else {
                type = GhostMath.getTypeGame();
            }

        }
        else {
            if (wallpaper) {
                type = GhostMath.getTypePrank();
            }
            else {
                type = GhostMath.getTypePrank();
            }
        }

        resize();
        if (prank) {
            // resize leaves rect at the origin, so rect's centre is half its size, and this offset
            // centres it on the screen.
            rect.offsetTo(bounds.centerX() - rect.centerX(), bounds.centerY() - rect.centerY());
        }
        else {

            if (  sizeMode==10) {
                // The snake ghost starts centred on the bottom edge.
                startX = (int) bounds.centerX();
                startY = (int) bounds.bottom;
                rect =  GhostMath.centerAt(rect,  startX,startY);

                velocity = GhostMath.computeVelocity(type ,speedValue, rect, bounds);
                // The computed velocity is replaced, so the snake moves straight up at speedValue
                // pixels per draw.
                velocity.x=0;
                velocity.y=-speedValue;
            }
            else {
                rect = GhostMath.randomizeEdgePosition(rect, type, bounds);
                velocity = GhostMath.computeVelocity(type, speedValue, rect, bounds);

                if (wallpaper )
                    velocity.y=0;
           }

            // removeMissed rotates rect by this angle before its off-screen test.
            if (wallpaper)
                angle = 0;
            else
                angle = GhostMath.toHeading(velocity);

            Log.e("rect", rect.toString());
        }
    }

    private void resize() {
      float w=0;
      switch (sizeMode)
      {
          case 0:
          {
              // The width is a fraction of the screen height. For example, a 1920 px high screen
              // with sizeMode 1 gives a width of 576 px.
              w = bounds.height() * .4f;
          }
          break;
          case 1:
          {
              w = bounds.height() * .3f;
          }
          break;
          case 2:
          {
              w = bounds.height() * .2f;
          }
          break;
          case 10:
          {
              w = rect.width();
          }
          break;

          default:
          {
              w = bounds.height() * .4f;
          }
          break;

      }
        if (prank)
            w = bounds.width();

        // Keeps the cell's aspect ratio. A 128x160 cell gives 1.25, so a 576 px width becomes 720
        // px high.
        float scaleFactor = rect.height() / rect.width();
        Log.v("KM", "Scale factor = " + scaleFactor + ", mSnakeSizeIndex=" + sizeMode + ", newWidth=" + w);

        rect.set(0, 0, scale * w, scale * w * scaleFactor);
    }

    private int startFrame=-1;

    private void advance() {
        // Moves first, so even the first drawn frame is already one velocity step from the spawn
        // point.
        rect.offset(velocity.x, velocity.y);

        if (frame == frameCount - 1) {
            if (prank) {
                // The hit is reported once, when the fade starts.
                if (listener != null && !finished)
                    listener.onHit(1);

                finished = true;
            }

            if (prank) {
                if (finished) {

                    // Paint starts at alpha 255, so it drops to 15 after nine draws, and the tenth
                    // draw computes -15 and sets done.
                    int currentAlpha = paint.getAlpha();
                    float alpha = currentAlpha - 30;

                    if (alpha >= 0)
                        paint.setAlpha((int) alpha);

                    if (alpha < 0) {
                        done = true;
                    }
                    Log.e("km", "alpha " + alpha);

                }
            }
           // Once finished, frame stays on the last cell while the fade runs, instead of looping
           // back to 0.
           if (!finished)
              frame = 0;
        }
        else {

            ++frame;
        }
    }

    public void draw(Canvas canvas, Bitmap bitmap) {
        advance();

        canvas.save();
        canvas.drawBitmap(bitmap, frames.get(frame), rect, paint);
        canvas.restore();
    }


    public boolean isFinished() {
        return finished;
    }

    public void start(boolean finished) {
        this.finished = finished;
        velocity.x = velocity.y = 0;
        frame = startFrame;
        // Widens the animation to every cell, so playback runs from startFrame through the sheet's
        // last cell.
        frameCount = frames.size();

        // Ends the ghost 2 s later whether or not the fade has completed.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the Ghost, so done is
     * set on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            done = true;
            return true;
        }
    });

    public boolean isDone() {
        return done;
    }

}

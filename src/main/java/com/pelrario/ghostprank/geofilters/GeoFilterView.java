/*
 * Builds an editable photo in a custom view: a background bitmap fitted into the view, a stack of
 * movable image, drawable and resource items, and freehand brush strokes with undo and redo.
 * Touches go to the current brush when freehand mode is on; otherwise they go to the
 * GestureDetector, which calls back into findItemAt, describeItem, moveItem, bringToFront and
 * notifyTap. The order of the items list is the drawing order and also decides which item a touch
 * picks. onDraw computes imageRect, which getFinalBitmapForSave later uses to crop the saved
 * picture. The brush settings used on each new stroke come from setDrawingObject.
 */
package com.pelrario.ghostprank.geofilters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.km.drawonphotolib.brushes.Brush;
import com.km.drawonphotolib.brushes.ChalkBrush;
import com.km.drawonphotolib.brushes.CrayonBrush;
import com.km.drawonphotolib.brushes.DashBrush;
import com.km.drawonphotolib.brushes.DotBrush;
import com.km.drawonphotolib.brushes.EmbossBrush;
import com.km.drawonphotolib.brushes.GlowBrush;
import com.km.drawonphotolib.brushes.HighlighterBrush;
import com.km.drawonphotolib.brushes.InkBrush;
import com.km.drawonphotolib.brushes.LineBrush;
import com.km.drawonphotolib.brushes.MarkerBrush;
import com.km.drawonphotolib.brushes.NeonBrush;
import com.km.drawonphotolib.brushes.PatternBrush;
import com.km.drawonphotolib.brushes.PenBrush;
import com.km.drawonphotolib.brushes.PencilBrush;
import com.km.drawonphotolib.brushes.ShadowBrush;
import com.km.drawonphotolib.brushes.SketchBrush;
import com.km.drawonphotolib.brushes.StickerBrush;
import com.km.drawonphotolib.brushes.TextureBrush;
import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.pelrario.ghostprank.geofilters.multitouch.DrawableItem;
import com.pelrario.ghostprank.geofilters.multitouch.GestureDetector;
import com.pelrario.ghostprank.geofilters.multitouch.ImageItem;
import com.pelrario.ghostprank.geofilters.multitouch.ResourceItem;

import java.util.ArrayList;
import java.util.List;

public class GeoFilterView extends View implements GestureDetector.ItemTouchListener {
    Context mContext;
    /**
     * The detector is given this view as its listener, so it calls back into findItemAt,
     * describeItem, moveItem, bringToFront and notifyTap while handling non-freehand touches.
     */
    private GestureDetector gestureDetector = new GestureDetector(this);
    private boolean showTouchGuide = true;
    private RectF imageRect;
    /**
     * Bit 1 and bit 2 of this value pick the booleans that describeItem passes into a transform.
     * At 1, bit 1 is set and bit 2 is clear.
     */
    private int selectionFlags = 1;
    private GestureDetector.TouchPoint touchPoint = new GestureDetector.TouchPoint();
    /**
     * Holds ImageItem, DrawableItem and ResourceItem objects together, so each use checks the type
     * with instanceof. Later entries are drawn on top and are hit-tested first.
     */
    private ArrayList<Object> items = new ArrayList<Object>();
    private Paint guidePaint = new Paint();
    private Bitmap backgroundBitmap;
    private Bitmap stickerBitmap;
    private boolean freeHandDrawMode;
    public Paint strokePaint;
    public Path path;
    /**
     * Finished strokes in the order they were drawn. Each one is redrawn on every onDraw.
     */
    private List<Brush> strokes = new ArrayList<Brush>();
    /**
     * The stroke still being drawn. It is non-null only between ACTION_DOWN and ACTION_UP in
     * freehand mode.
     */
    private Brush currentBrush;
    /**
     * Settings copied from the brush given to setDrawingObject. Each new stroke is built from
     * them.
     */
    private int brushType, brushEffect, brushColor;
    private float brushOpacity;
    private int strokeWidth = 10;
    private int strokeColor = Color.RED;
    private ArrayList<Brush> redoStrokes;
    private OnTapListener onTapListener;

    public GeoFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public GeoFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public GeoFilterView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Every constructor calls this, so all three give the same stroke paint, path and empty stroke
     * stacks.
     */
    private void init() {
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(strokeColor);
        path = new Path();

        redoStrokes = new ArrayList<Brush>();
        strokes.clear();


    }


    public void addItem(Object item) {
        items.add(item);
    }

    /**
     * When applyForAll is true, only the last item in the list is recoloured, and only if it is a
     * ResourceItem. Otherwise the loop stops at the first selected item. If none is selected, it
     * stops at the last item. Either way, that item is recoloured only when it is a ResourceItem.
     */
    public void applyEffect(Context context, boolean applyForAll, int[] colors) {
        Resources resources = context.getResources();
        int lastIndex = items.size();
        if (applyForAll) {
            // The lastIndex > 0 check keeps get(-1) from being called on an empty list.
            if (lastIndex > 0 && items.get(lastIndex - 1) instanceof ResourceItem) {
                ((ResourceItem) items.get(lastIndex - 1)).applyColors(resources, colors);
            }
        } else {

            // If the list is empty the loop does not run and nothing changes.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof ResourceItem) {
                    if (((ResourceItem) items.get(i)).isSelected()) {
                        ((ResourceItem) items.get(i)).applyColors(resources, colors);
                        break;
                    } else if (items.size() == i + 1) {
                        ((ResourceItem) items.get(i)).applyColors(resources, colors);
                        break;
                    }
                } else {
                    // As when applying for all, an item that is not a ResourceItem takes no colours.
                    if (items.get(i) instanceof DrawableItem && ((DrawableItem) items.get(i)).isSelected()) {
                        break;
                    } else if (items.size() == i + 1) {
                        break;
                    }
                }
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemCount;
        if (backgroundBitmap != null) {
            // The image is fitted into the view while keeping its aspect ratio. Example: a 400x200
            // bitmap gives scale 2, so in a 1000x800 view the height is 1000/2 = 500 and the width
            // is 1000. It is then centred vertically at top (800-500)/2 = 150, giving the rect
            // (0,150)-(1000,650).
            float scale = 1.0f * backgroundBitmap.getWidth() / (float) backgroundBitmap.getHeight();
            float fittedHeight = (getWidth() * 1.0f) / scale;
            float fittedWidth = (getWidth() * 1.0f);
            RectF rectF = new RectF();
            rectF.top = (getHeight() - fittedHeight) / 2;
            rectF.bottom = (getHeight() - fittedHeight) / 2;
            // When fitting to the width makes the image too tall, it is fitted to the height
            // instead and centred across. Example: a 200x400 bitmap has scale 0.5. In a 1000x800
            // view, fitting to the width gives height 2000. So the height becomes 800 and the
            // width 400, with left at (1000-400)/2 = 300.
            if (fittedHeight > 1.0f * getHeight()) {
                fittedHeight = getHeight();
                fittedWidth = 1.0f * getHeight() * scale;
                rectF.left = (getWidth() - fittedWidth) / 2;
                rectF.right = (getWidth() - fittedWidth) / 2;
                rectF.top = 0;
                rectF.bottom = 0;
            }

            // Only top and left from rectF are used here. Width and height come from fittedWidth
            // and fittedHeight, with each edge cut to a whole pixel.
            imageRect = new RectF((int) rectF.left, (int) rectF.top, (int) (fittedWidth + rectF.left), (int) (fittedHeight + rectF.top));
            canvas.drawBitmap(backgroundBitmap, null, imageRect, null);
            // The clip is set before canvas.save(), so the later restore does not remove it. Items
            // and freehand strokes are all clipped to the image area.
            canvas.clipRect(imageRect);

        }
        itemCount = items.size();
        canvas.save();
        // ImageItems are drawn in a first pass, so every DrawableItem and ResourceItem appears
        // above every ImageItem, whatever their order in the list. If one ImageItem fails to draw,
        // the error is logged and the rest are still drawn.
        for (int j = 0; j < itemCount; j++) {
            try {
                if (items.get(j) instanceof ImageItem) {
                    ((ImageItem) items.get(j)).draw(canvas);
                }
            } catch (Exception e1) {
                Log.v("KM", "Error drawing");
            }
        }
        for (int i = 0; i < itemCount; i++) {
            if (items.get(i) instanceof DrawableItem) {
                ((DrawableItem) items.get(i)).draw(canvas);
            } else if (items.get(i) instanceof ResourceItem) {
                ((ResourceItem) items.get(i)).draw(canvas);

            }
        }
        canvas.restore();

        // Start drawing freehand
        for (Brush p : strokes) {
            p.draw(canvas);
        }
        if (currentBrush != null)
            currentBrush.draw(canvas);
        canvas.drawPath(path, strokePaint);
        if (showTouchGuide)
            drawTouchGuide(canvas);
    }

    /**
     * The guide is drawn only while the touch point is down. It shows at most two pointers.
     */
    private void drawTouchGuide(Canvas canvas) {
        if (touchPoint.isDown()) {
            guidePaint.setColor(Color.GREEN);
            guidePaint.setStrokeWidth(1);
            guidePaint.setStyle(Paint.Style.STROKE);
            guidePaint.setAntiAlias(true);

            float[] x = touchPoint.getXs();
            float[] y = touchPoint.getYs();
            float[] pressures = touchPoint.getPressures();
            int n = Math.min(touchPoint.getPointerCount(), 2);

            // The radius is 40 times the pointer's pressure, so a pressure of 0.5 draws a circle
            // of radius 20.
            for (int i = 0; i < n; i++)
                canvas.drawCircle(x[i], y[i], 20 * pressures[i] * 2, guidePaint);

            // With two fingers down, a line joins them to show the pinch or rotate axis.
            if (n == 2) {
                guidePaint.setStrokeWidth(2);
                canvas.drawLine(x[0], y[0], x[1], y[1], guidePaint);
            }
        }
    }

    /**
     * This does not invalidate, so the new background shows on the next redraw.
     */
    public void setBitmap(Bitmap b) {
        this.backgroundBitmap = b;


    }

    public void setSticker(int resId) {
        this.stickerBitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    /**
     * Renders the whole view into an ARGB_8888 bitmap, then crops it to imageRect. imageRect is
     * set only by onDraw when a background bitmap exists, so such a draw must have happened first.
     */
    public Bitmap getFinalBitmapForSave() {
        Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        draw(c);
        return Bitmap.createBitmap(b, (int) imageRect.left, (int) imageRect.top, (int) imageRect.width(), (int) imageRect.height());
    }

    public interface OnTapListener {
        public void onTap(Object item, GestureDetector.TouchPoint touchPoint, int index);
    }


    @Override
    public void notifyTap(Object item, GestureDetector.TouchPoint touchPoint) {
        // The item is passed on with index -1, since the gesture detector gives no list position.
        onTapListener.onTap(item, touchPoint, -1);
    }

    /**
     * Only the settings of the given brush are kept. It must be a Brush, or the cast fails.
     */
    public void setDrawingObject(Object brush) {
        currentBrush = (Brush) brush;

        brushColor = currentBrush.getColor();
        strokeWidth = currentBrush.getStrokeWidth();
        brushOpacity = currentBrush.getOpacity();
        brushEffect = currentBrush.getEffect();
        brushType = currentBrush.getStyle();
        // Clearing it means onDraw does not draw the template brush. The next ACTION_DOWN makes a
        // fresh brush from the copied settings.
        currentBrush = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If freehand is on, do that first
        boolean processed = true;
        if (freeHandDrawMode) {
            // The raw action is compared, so pointer down and up events for extra fingers match
            // none of these cases and are ignored.
            switch (ev.getAction()) {
                // Each branch makes a new brush of the chosen style and gives it the copied colour
                // and width. Only some branches also apply opacity or effect. A style that matches
                // no branch leaves currentBrush unchanged.
                case MotionEvent.ACTION_DOWN:
                    if (brushType == BrushStyles.LINE) {
                        currentBrush = new LineBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setStrokeWidth(strokeWidth);
                        currentBrush.handleTouch(ev);
                    } else if (brushType == BrushStyles.DOT) {
                        currentBrush = new DotBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setStrokeWidth(strokeWidth);
                        currentBrush.handleTouch(ev);
                    } else if (brushType == BrushStyles.DASH) {
                        currentBrush = new DashBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setStrokeWidth(strokeWidth);
                        currentBrush.handleTouch(ev);
                    } else if (brushType == BrushStyles.SKETCH) {
                        currentBrush = new SketchBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setStrokeWidth(strokeWidth);
                        currentBrush.handleTouch(ev);
                    } else if (brushType == BrushStyles.PATTERN) {
                        // The pattern and texture brushes are given the view size when they are
                        // built.
                        currentBrush = new PatternBrush(getWidth(), getHeight());
                        currentBrush.setColor(brushColor);
                        currentBrush.setStrokeWidth(strokeWidth);
                        currentBrush.handleTouch(ev);
                    } else if (brushType == BrushStyles.TEXTURE) {
                        currentBrush = new TextureBrush(getWidth(), getHeight());
                        currentBrush.setColor(brushColor);
                        currentBrush.setStrokeWidth(strokeWidth);
                        currentBrush.handleTouch(ev);
                    } else if (brushType == BrushStyles.HIGHLIGHTER) {
                        currentBrush = new HighlighterBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setStrokeWidth(strokeWidth);
                        currentBrush.setOpacity(brushOpacity);
                        currentBrush.handleTouch(ev);
                    } else if (brushType == BrushStyles.PEN) {
                        currentBrush = new PenBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setStrokeWidth(strokeWidth);

                        currentBrush.handleTouch(ev);

                    } else if (brushType == BrushStyles.PENCIL) {
                        currentBrush = new PencilBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setStrokeWidth(strokeWidth);

                        currentBrush.handleTouch(ev);


                    } else if (brushType == BrushStyles.MARKER) {
                        currentBrush = new MarkerBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setStrokeWidth(strokeWidth);

                        currentBrush.handleTouch(ev);


                    } else if (brushType == BrushStyles.CRAYON) {
                        currentBrush = new CrayonBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setStrokeWidth(strokeWidth);

                        currentBrush.handleTouch(ev);


                    } else if (brushType == BrushStyles.CHALK) {
                        currentBrush = new ChalkBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setStrokeWidth(strokeWidth);

                        currentBrush.handleTouch(ev);


                    } else if (brushType == BrushStyles.INK) {
                        currentBrush = new InkBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setStrokeWidth(strokeWidth);

                        currentBrush.handleTouch(ev);


                    } else if (brushType == BrushStyles.GLOW) {
                        currentBrush = new GlowBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setStrokeWidth(strokeWidth);
                        currentBrush.setEffect(brushEffect);

                        currentBrush.handleTouch(ev);


                    } else if (brushType == BrushStyles.NEON) {
                        currentBrush = new NeonBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setStrokeWidth(strokeWidth);
                        currentBrush.setEffect(brushEffect);

                        currentBrush.handleTouch(ev);


                    } else if (brushType == BrushStyles.SHADOW) {
                        currentBrush = new ShadowBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setStrokeWidth(strokeWidth);
                        currentBrush.setEffect(brushEffect);

                        currentBrush.handleTouch(ev);


                    } else if (brushType == BrushStyles.EMBOSS) {
                        currentBrush = new EmbossBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setStrokeWidth(strokeWidth);
                        currentBrush.setEffect(brushEffect);

                        currentBrush.handleTouch(ev);


                    } else if (brushType == BrushStyles.STICKER) {
                        // The sticker brush is the only one here given a Context, and the only one
                        // given a round stroke cap.
                        currentBrush = new StickerBrush(mContext);
                        currentBrush.setColor(brushColor);
                        currentBrush.setStrokeWidth(strokeWidth);
                        currentBrush.setEffect(brushEffect);
                        currentBrush.setStrokeCap(Paint.Cap.ROUND);
                        currentBrush.handleTouch(ev);


                    }


                    break;
                case MotionEvent.ACTION_MOVE:
                    // The check is required, otherwise app can crash
                    if (currentBrush != null)
                        currentBrush.handleTouch(ev);
                    break;
                case MotionEvent.ACTION_UP:
                    // The finished stroke goes on the undo stack and the redo stack is cleared.
                    // The UP event is still passed to the brush so it can finish its stroke.
                    if (currentBrush != null) {
                        strokes.add(currentBrush);
                        redoStrokes.clear();
                        currentBrush.handleTouch(ev);
                        currentBrush = null;
                    }
                    break;
            }
            // In freehand mode every event is reported as handled and the view is redrawn, so item
            // gestures are not processed while drawing.
            processed = true;
            invalidate();
        } else
            processed = gestureDetector.onTouchEvent(ev);


        return processed;
    }

    @Override
    public Object findItemAt(GestureDetector.TouchPoint touchPoint) {
        // Returns null when nothing is under the touch point.
        Object tempItem;
        int length = items.size();

        float x = touchPoint.getX();
        float y = touchPoint.getY();

        // Loop over the stickers, but don't disturb the z-ordering
        for (int i = length - 1; i >= 0; --i) {
            tempItem = items.get(i);
            if (tempItem instanceof DrawableItem) {
                if (((DrawableItem) tempItem).contains(x, y))
                    return tempItem;
            } else if (tempItem instanceof ResourceItem) {
                if (((ResourceItem) tempItem).contains(x, y))
                    return tempItem;
            } else if (tempItem instanceof ImageItem) {
                if (((ImageItem) tempItem).contains(x, y))
                    return tempItem;
            }
        }
        for (int i = length - 1; i >= 0; --i) {
            tempItem = items.get(i);
            if (tempItem instanceof ImageItem) {
                if (((ImageItem) tempItem).contains(x, y))
                    return tempItem;
            }
        }

        return null;
    }

    @Override
    public boolean moveItem(Object item, ImageItem.Transform params, GestureDetector.TouchPoint touchPoint) {
        // The touch point is copied into this view's own copy so drawTouchGuide can show it.
        this.touchPoint.set(touchPoint);
        boolean changed = false;
        // Each item type applies the transform itself and reports whether anything changed. The
        // view redraws only when something did.
        if (item instanceof ResourceItem)
            changed = ((ResourceItem) item).setTransform(params);
        else if (item instanceof ImageItem)
            changed = ((ImageItem) item).setTransform(params);
        else
            changed = ((DrawableItem) item).setTransform(params);

        if (changed)
            invalidate();

        return changed;
    }


    public Bitmap getBitmap() {
        return this.stickerBitmap;
    }


    /**
     * Returns the list itself, so changes made through it alter what is drawn and hit-tested.
     */
    public ArrayList<Object> getItems() {
        return items;
    }

    public void removeItem(Object item) {
        // If the item is not in the list, nothing is removed, but the view is still redrawn.
        items.remove(item);
        invalidate();
    }

    public void setFreeHandDrawMode(boolean value) {
        freeHandDrawMode = value;
    }

    /**
     * Undo and redo move strokes between two stacks, taking from the top. Calling either one on an
     * empty stack does nothing. A new stroke empties the redo stack.
     */
    public void undo() {
        if (strokes.size() > 0) {
            redoStrokes.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (redoStrokes.size() > 0) {
            strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
            invalidate();
        }
    }

    @Override
    public void describeItem(Object item, ImageItem.Transform transform) {

        // All three item types give the same values: centre, the mean of the two scales, each
        // scale and the angle. With selectionFlags at 1, the three flags passed are true, false
        // and true.
        if (item instanceof DrawableItem) {
            DrawableItem aItem = (DrawableItem) item;
            transform.set(aItem.getCenterX(), aItem.getCenterY(),
                    (selectionFlags & 2) == 0,
                    (aItem.getScaleX() + aItem.getScaleY()) / 2.0f,
                    (selectionFlags & 2) != 0,
                    aItem.getScaleX(),
                    aItem.getScaleY(),
                    (selectionFlags & 1) != 0,
                    aItem.getAngle());
        } else if (item instanceof ResourceItem) {
            ResourceItem aItem = (ResourceItem) item;
            transform.set(aItem.getCenterX(), aItem.getCenterY(),
                    (selectionFlags & 2) == 0,
                    (aItem.getScaleX() + aItem.getScaleY()) / 2.0f,
                    (selectionFlags & 2) != 0,
                    aItem.getScaleX(),
                    aItem.getScaleY(),
                    (selectionFlags & 1) != 0,
                    aItem.getAngle());
        } else {
            ImageItem iItem = (ImageItem) item;
            transform.set(iItem.getCenterX(), iItem.getCenterY(),
                    (selectionFlags & 2) == 0,
                    (iItem.getScaleX() + iItem.getScaleY()) / 2.0f,
                    (selectionFlags & 2) != 0,
                    iItem.getScaleX(),
                    iItem.getScaleY(),
                    (selectionFlags & 1) != 0,
                    iItem.getAngle());
        }


    }

    /**
     * Moving the item to the end of the list draws it last and makes findItemAt check it first.
     * For a null item the view is only redrawn.
     */
    @Override
    public void bringToFront(Object item, GestureDetector.TouchPoint touchPoint) {
        this.touchPoint.set(touchPoint);
        if (item != null) {
            items.remove(item);
            items.add(item);
        }
        invalidate();
    }


    /**
     * Replaces any earlier listener. notifyTap calls whichever one is set.
     */
    public void setOnTapListener(OnTapListener listener) {
        onTapListener = listener;
    }

}

// Stand-in for an outside draw-on-photo brush library that cannot be had here.
package com.km.drawonphotolib;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.km.drawonphotolib.brushes.*;
import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * The brush panel: colour swatches, a stroke size bar, one button per brush style and a close
 * button, laid out at the bottom of the caller's RelativeLayout. Tapping a style hands a new brush
 * of that style to the listener, reports the colour and hides the panel.
 */
public class b_2 {
    public interface a {
        void a(b_2 panel, int color);

        void a(b_2 panel);
    }

    /** Indexed by the BrushStyles constants. */
    private static final String[] STYLE_NAMES = {"Line", "Dot", "Dash", "Sketch", "Pattern", "Texture",
            "Highlighter", "Pen", "Pencil", "Marker", "Crayon", "Chalk", "Ink", "Glow", "Neon", "Shadow",
            "Emboss", "Sticker"};
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.rgb(255, 152, 0),
            Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};

    private final Context context;
    private final a callback;
    private final com.km.drawonphotolib.brushstyles.b listener;
    private final com.km.drawonphotolib.a.c settings;
    private int color;
    private int strokeWidth = 10;
    private View view;

    public b_2(Context context, int color, boolean unused, a callback,
               com.km.drawonphotolib.brushstyles.b listener, com.km.drawonphotolib.a.c settings) {
        this.context = context;
        this.color = color;
        this.callback = callback;
        this.listener = listener;
        this.settings = settings;
    }

    public View d() {
        if (view == null) {
            view = build();
        }
        return view;
    }

    public void f() {
        d().setVisibility(View.VISIBLE);
    }

    /** Whether this panel is showing: its view is in a layout. */
    public boolean e() {
        return view != null && view.getParent() != null;
    }

    /** Closes this panel and reports it to its callback. */
    public void g() {
        hide();
        callback.a(this);
    }

    private void hide() {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    private void choose(int style) {
        Brush brush = newBrush(style);
        brush.setColor(color);
        brush.setStrokeWidth(strokeWidth);
        if (settings != null) {
            brush.setOpacity(settings.getAlpha() / 255f);
            brush.setEffect(settings.getBlur());
            brush.setShadow(settings.getShadowX(), settings.getShadowY());
        }
        listener.a(brush);
        callback.a(this, color);
        hide();
    }

    private Brush newBrush(int style) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        switch (style) {
            case BrushStyles.DOT: return new DotBrush();
            case BrushStyles.DASH: return new DashBrush();
            case BrushStyles.SKETCH: return new SketchBrush();
            case BrushStyles.PATTERN: return new PatternBrush(metrics.widthPixels, metrics.heightPixels);
            case BrushStyles.TEXTURE: return new TextureBrush(metrics.widthPixels, metrics.heightPixels);
            case BrushStyles.HIGHLIGHTER: return new HighlighterBrush();
            case BrushStyles.PEN: return new PenBrush();
            case BrushStyles.PENCIL: return new PencilBrush();
            case BrushStyles.MARKER: return new MarkerBrush();
            case BrushStyles.CRAYON: return new CrayonBrush();
            case BrushStyles.CHALK: return new ChalkBrush();
            case BrushStyles.INK: return new InkBrush();
            case BrushStyles.GLOW: return new GlowBrush();
            case BrushStyles.NEON: return new NeonBrush();
            case BrushStyles.SHADOW: return new ShadowBrush();
            case BrushStyles.EMBOSS: return new EmbossBrush();
            case BrushStyles.STICKER: return new StickerBrush(context);
            default: return new LineBrush();
        }
    }

    private View build() {
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.rgb(48, 48, 48));
        panel.setClickable(true);
        panel.setPadding((int) (8 * dp), (int) (8 * dp), (int) (8 * dp), (int) (8 * dp));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        panel.setLayoutParams(params);

        LinearLayout swatches = new LinearLayout(context);
        for (int c : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(c);
            swatch.setAlpha(c == color ? 1f : 0.4f);
            swatch.setOnClickListener(v -> {
                color = c;
                for (int i = 0; i < swatches.getChildCount(); i++) {
                    swatches.getChildAt(i).setAlpha(swatches.getChildAt(i) == v ? 1f : 0.4f);
                }
            });
            LinearLayout.LayoutParams swatchParams = new LinearLayout.LayoutParams(0, (int) (36 * dp), 1);
            swatchParams.setMargins((int) (2 * dp), 0, (int) (2 * dp), 0);
            swatches.addView(swatch, swatchParams);
        }
        panel.addView(swatches);

        SeekBar size = new SeekBar(context);
        size.setMax(50);
        size.setProgress(strokeWidth);
        size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                strokeWidth = Math.max(1, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        panel.addView(size);

        LinearLayout styles = new LinearLayout(context);
        for (int i = 0; i < STYLE_NAMES.length; i++) {
            int style = i;
            Button button = new Button(context);
            button.setText(STYLE_NAMES[i]);
            button.setOnClickListener(v -> choose(style));
            styles.addView(button);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(styles);
        panel.addView(scroll);

        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> g());
        panel.addView(close);
        return panel;
    }
}

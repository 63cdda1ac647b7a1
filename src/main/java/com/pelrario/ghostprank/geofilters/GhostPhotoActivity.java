/*
 * Builds a photo-editing screen that waits for the first layout of GeoFilterView, then loads the
 * photo named by the "imguri" extra, scaled to the view's size. It also places the first ghost
 * image on the photo. The user can add more ghosts from the thumbnails, stickers and text images
 * returned by library activities, freehand strokes set up through a brush panel, and alpha or
 * delete changes made in a dialog on a tapped item. Freehand mode is switched on when the drawing
 * bars open and off when they close or another editor launches. Saving gets a composite bitmap
 * from the view, writes it through SaveImageTask, and opens SharingActivity through the onSaved
 * callback.
 */
package com.pelrario.ghostprank.geofilters;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.a_2;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.km.drawonphotolib.b.g;
import com.km.drawonphotolib.b_2;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.textartlib.TextArtLibActivity;
import com.km.textartlib.TextArtLibTextArtView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrario.ghostprank.R;
import com.pelrario.ghostprank.SharingActivity;
import com.pelrario.ghostprank.geofilters.multitouch.ResourceItem;
import com.pelrario.ghostprank.geofilters.multitouch.GestureDetector.TouchPoint;
import com.pelrario.ghostprank.utils.GhostFrameIds;
import com.pelrario.ghostprank.utils.ImageUtils;
import com.pelrario.ghostprank.utils.ColorPrefs;
import com.pelrario.ghostprank.utils.SaveImageTask;
import com.pelrario.ghostprank.utils.SaveListener;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is its own listener for view clicks, brush selection through a(Object), taps on
 * view items, and save completion, so all four kinds of callback share the fields below.
 */
public class GhostPhotoActivity extends AppCompatActivity implements View.OnClickListener, com.km.drawonphotolib.brushstyles.b,GeoFilterView.OnTapListener,SaveListener {
    /**
     * These five brush values are copied from the selected drawing object in a(Object) and then
     * written into objbrush.
     */
    private int strokeColor;
    private int strokeAlpha;
    private int blurRadius;
    private int shadowOffsetX;
    private int shadowOffsetY;
    /**
     * Must differ from STICKER_REQUEST_CODE (1001), because onActivityResult picks the result
     * branch by this value alone.
     */
    private final int TEXT_REQUEST_CODE = 1100;
    private RelativeLayout colorLayout;
    private android.support.v7.widget.Toolbar toolbar;
    private View topBarLayout;
    private RelativeLayout bottomBar;
    private View brushLayout;
    private ImageView ghostView1;
    private ImageView ghostView3;
    private ImageView ghostView2;
    private ImageView ghostView4;
    private LinearLayout seekbarLayout;
    private RelativeLayout undoLayout;
    private RelativeLayout redoLayout;
    private RelativeLayout brushSizeLayout;
    private RelativeLayout doneLayout;
    /**
     * Stays null until a(Object) first runs; showBrushPanel passes it to the panel constructor, so
     * a panel built before any brush is chosen receives null.
     */
    private com.km.drawonphotolib.a.c objbrush;
    private g drawingObject;
    FloatingActionsMenu fabMenu;
    FloatingActionButton textFab;
    FloatingActionButton stickerFab;
    FloatingActionButton filtersFab;
    public b_2 brushPanel;
    private GeoFilterView geoFilterView;
    /**
     * The scaled photo; it is recycled on an OutOfMemoryError during loading and again in
     * onDestroy, and it is nulled each time so it is never recycled twice.
     */
    private Bitmap bitmapPhoto;
    private Bitmap bitmapItem;
    /**
     * Captured in onCreate before initViews, because the layout listener registered there reads
     * the "imguri" extra from it later.
     */
    private Intent myIntent;
    private String imageUri;
    private final int STICKER_REQUEST_CODE = 1001;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geo_filter);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        // The title is wrapped in a font tag so that Html.fromHtml renders it in white on the
        // toolbar.
        setTitle(Html.fromHtml("<font color='#ffffff'>" + getString(R.string.text_ghost_photo) + "</font>"));

        myIntent=getIntent();
        initViews();
        if (a_2.b(getApplication())) {
            a_2.a();

        }
    }

    /**
     * Finds the views and wires every click listener, then defers the photo load until
     * geoFilterView has been measured.
     */
    private void initViews(){

        undoLayout =  findViewById(R.id.imageViewUndoClick);
        redoLayout =  findViewById(R.id.imageViewRedoClick);
        brushSizeLayout =  findViewById(R.id.imageViewBrushSize);
        doneLayout =  findViewById(R.id.imageViewDoneClick);
        ghostView1 = findViewById(R.id.imgAnt1Sticker);
        ghostView2 = findViewById(R.id.imgAnt2Sticker);
        ghostView3 = findViewById(R.id.imgAnt3Sticker);
        ghostView4 = findViewById(R.id.imgAnt4Sticker);
        ghostView1.setOnClickListener(this);
        ghostView2.setOnClickListener(this);
        ghostView3.setOnClickListener(this);
        ghostView4.setOnClickListener(this);
        undoLayout.setOnClickListener(this);
        redoLayout.setOnClickListener(this);
        brushSizeLayout.setOnClickListener(this);
        doneLayout.setOnClickListener(this);
        seekbarLayout = findViewById(R.id.linearSeekbar);
        topBarLayout = findViewById(R.id.layouttopBarFreeHand);
        bottomBar =  findViewById(R.id.bottombar);
        bottomBar.setVisibility(View.GONE);
        colorLayout =  findViewById(R.id.colorRelative);
        fabMenu =  findViewById(R.id.right_labels);
        textFab =  findViewById(R.id.text);
        textFab.setIcon(R.drawable.ic_text);
        textFab.setStrokeVisible(false);
        stickerFab =  findViewById(R.id.button3);
        stickerFab.setIcon(R.drawable.ic_lovesticker);
        stickerFab.setStrokeVisible(false);
        stickerFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Freehand mode is switched off before the sticker picker opens, so the view is
                // not left in drawing mode when it returns.
                geoFilterView.setFreeHandDrawMode(false);
                Intent i_sticker = new Intent(GhostPhotoActivity.this, StickerCategoryActivity.class);
                // customization of toolbar
                i_sticker.putExtra("back_button", R.drawable.ic_arrow_back_black_24dp);
                i_sticker.putExtra("done_button", R.drawable.ic_check_black_24dp);
                i_sticker.putExtra("top_bar", R.drawable.topbar);
                // The picker answers in onActivityResult under STICKER_REQUEST_CODE with a
                // "StickerpathList" string list.
                startActivityForResult(i_sticker, STICKER_REQUEST_CODE);
            }
        });
        filtersFab = findViewById(R.id.filters);
        filtersFab.setIcon(R.drawable.ic_filters);
        filtersFab.setStrokeVisible(false);
        textFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                geoFilterView.setFreeHandDrawMode(false);
                Intent i = new Intent(GhostPhotoActivity.this, TextArtLibActivity.class);
                // A new text view is stored in the library's static field on every tap, replacing
                // any from an earlier session, and it is given its starting font before launch.
                TextArtLibActivity.b_3 = new TextArtLibTextArtView(GhostPhotoActivity.this);
                TextArtLibActivity.b_3.setInitialFontName("fonts/AlexBrush-Regular.ttf");
                // The keys are constants from com.km.textartlib.b; the values are flags, drawable
                // ids and the two colours parsed below.
                i.putExtra(com.km.textartlib.b.b, false);
                i.putExtra(com.km.textartlib.b.h, false);
                i.putExtra(com.km.textartlib.b.c, R.drawable.selector_back_text);
                i.putExtra(com.km.textartlib.b.d, R.drawable.selector_done_text);
                i.putExtra(com.km.textartlib.b.s, R.drawable.topbar);

                i.putExtra(com.km.textartlib.b.e, R.drawable.topbar);
                i.putExtra(com.km.textartlib.b.f, R.drawable.topbar);
                i.putExtra(com.km.textartlib.b.a, false);
                i.putExtra(com.km.textartlib.b.g, 0);
                i.putExtra(com.km.textartlib.b.o, R.drawable.thumb);//seekbar thumb drawable
                i.putExtra(com.km.textartlib.b.p, R.drawable.bg_seekbar);//seekbar background drawable
                i.putExtra(com.km.textartlib.b.j, R.drawable.bg_fontsize);
                i.putExtra(com.km.textartlib.b.l, R.drawable.textinputfield);//textinputfield
                i.putExtra(com.km.textartlib.b.k, R.drawable.ic_checked);
                i.putExtra(com.km.textartlib.b.t, Color.parseColor("#FFFFFF"));
                i.putExtra(com.km.textartlib.b.u, Color.parseColor("#3498DB"));
                // The result returns under TEXT_REQUEST_CODE, carrying the rendered text image's
                // file path as "textimgurl".
                startActivityForResult(i, TEXT_REQUEST_CODE);
            }
        });
        filtersFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters drawing mode: the FAB menu is hidden, the top bar with undo, redo, brush
                // size and done is shown, freehand is switched on, and the brush panel opens. The
                // done button and onBackPressed reverse this.
                fabMenu.setVisibility(View.GONE);
                topBarLayout.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
                geoFilterView.setFreeHandDrawMode(true);

                showBrushPanel();
            }
        });

        geoFilterView =  findViewById(R.id.geoFilterView);
        geoFilterView.setOnTapListener(this);
        // Before layout the view reports a width and height of zero, so the photo load is deferred
        // until the first global layout gives real dimensions for scaling.
        ViewTreeObserver observer = geoFilterView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the load runs once; otherwise each later
                // relayout would reload the photo and add another ghost.
                geoFilterView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if(myIntent!=null) {
                    imageUri = myIntent.getStringExtra("imguri");
                    try {
                        // The photo is scaled to the view's measured width and height, so a large
                        // source image is not decoded at full size.
                        bitmapPhoto = ImageUtils.loadScaledBitmap(GhostPhotoActivity.this, geoFilterView.getWidth(), geoFilterView.getHeight(),true, null, imageUri);
                        if (bitmapPhoto != null) {
                            geoFilterView.setBitmap(bitmapPhoto);
                            // Once the photo is set, ghost 0 is added by default and its thumbnail
                            // is refreshed.
                            loadGhostSticker(0);
                            ghostView1.setImageResource(R.drawable.ghost1);
                        }
                    } catch (OutOfMemoryError outOfMemoryError) {
                        if (bitmapPhoto != null) {
                            bitmapPhoto.recycle();
                            bitmapPhoto = null;
                            System.gc();
                        }
                        Toast.makeText(GhostPhotoActivity.this, getString(R.string.loading_fail_message), Toast.LENGTH_SHORT).show();
                    }


                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Each thumbnail adds the ghost at index 0 to 3 as a new item through addItem, so ghosts
        // picked earlier stay on the photo.
        switch (v.getId()) {
            case R.id.imgAnt1Sticker:
                loadGhostSticker(0);
                ghostView1.setImageResource(R.drawable.ghost1);
                ghostView2.setImageResource(R.drawable.ghost2);
                ghostView3.setImageResource(R.drawable.ghost3);

                break;
            case R.id.imgAnt2Sticker:
                loadGhostSticker(1);
                ghostView1.setImageResource(R.drawable.ghost1);
                ghostView2.setImageResource(R.drawable.ghost2);
                ghostView3.setImageResource(R.drawable.ghost3);

                break;
            case R.id.imgAnt3Sticker:
                loadGhostSticker(2);
                ghostView1.setImageResource(R.drawable.ghost1);
                ghostView2.setImageResource(R.drawable.ghost2);
                ghostView3.setImageResource(R.drawable.ghost3);
                break;
            case R.id.imgAnt4Sticker:
                loadGhostSticker(3);
                ghostView1.setImageResource(R.drawable.ghost1);
                ghostView2.setImageResource(R.drawable.ghost2);
                ghostView3.setImageResource(R.drawable.ghost3);
                break;
            // This button is also a toggle, because showBrushPanel takes the other branch when the
            // panel reports e() as true.
            case R.id.imageViewBrushSize:
                showBrushPanel();


                break;

            case R.id.imageViewUndoClick:
                // Undo and redo switch freehand mode on first, so they work even when the view is
                // not in drawing mode.
                geoFilterView.setFreeHandDrawMode(true);
                geoFilterView.undo();
                break;
            case R.id.imageViewRedoClick:
                geoFilterView.setFreeHandDrawMode(true);
                geoFilterView.redo();
                break;
            case R.id.imageViewDoneClick:
                // Leaves drawing mode, undoing the visibility changes made by the filters button.
                topBarLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                fabMenu.setVisibility(View.VISIBLE);
                geoFilterView.setFreeHandDrawMode(false);

                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        try {
            // Any result other than RESULT_OK, for either request, only sets RESULT_CANCELED on
            // this activity; the outer catch logs any exception the handling throws.
            if (resultCode == RESULT_OK) {

                switch (requestCode) {

                    case STICKER_REQUEST_CODE:
                        try {
                            // The picker may return several paths. Each is loaded synchronously
                            // through ImageLoader, and a path that yields no bitmap is skipped.
                            ArrayList<String> stickerPathList = data.getStringArrayListExtra("StickerpathList");
                            if (stickerPathList != null) {
                                for (int i = 0; i < stickerPathList.size(); i++) {
                                    Bitmap stickerBitmap = ImageLoader.getInstance().loadImageSync(stickerPathList.get(i));

                                    if (stickerBitmap != null) {
                                        ResourceItem sticker = new ResourceItem(stickerBitmap, getResources());
                                        sticker.setUserAdded(true);
                                        geoFilterView.addItem(sticker);

                                        // The sticker is centred: with a 1080x1920 view and a
                                        // 200x300 sticker, loc is (540-100, 960-150) = (440, 810).
                                        int[] loc = new int[2];
                                        loc[0] = geoFilterView.getWidth() / 2 - stickerBitmap.getWidth() / 2;
                                        loc[1] = geoFilterView.getHeight() / 2 - stickerBitmap.getHeight() / 2;
                                        // applyEffect is called after each addItem with the
                                        // centred top-left corner computed just above.
                                        geoFilterView.applyEffect(this, true, loc);
                                    }
                                }
                                // The view is invalidated once, after all stickers are added.
                                geoFilterView.invalidate();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case TEXT_REQUEST_CODE:

                        try {

                            // The check repeats the outer resultCode test and also guards against
                            // a null data intent before the path is read.
                            if (resultCode == RESULT_OK && data != null) {
                                String path = data.getStringExtra("textimgurl");
                                Log.e("TextPath", "textUrl" + path);
                                if (path != null) {
                                    addTextImage(path);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    default:
                        break;
                }
            }

            else{
                setResult(RESULT_CANCELED);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Decodes the text image file returned by the text editor; a path that fails to decode adds
     * nothing.
     */
    private void addTextImage(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);

        if (bitmap != null) {
            Resources res = getResources();
            ResourceItem text = new ResourceItem(bitmap, res);
            geoFilterView.addItem(text);
            // The alpha lock is cleared after addItem so that the tap dialog shows the
            // transparency seekbar and its label for text items.
            text.setAlphaLocked(false);
            text.setUserAdded(true);
            int[] loc = new int[2];
            loc[0] = geoFilterView.getWidth() / 2 - bitmap.getWidth() / 2;
            loc[1] = geoFilterView.getHeight() / 2 - bitmap.getHeight() / 2;
            geoFilterView.applyEffect(this, true, loc);
            geoFilterView.invalidate();

        }
    }


    /**
     * Toggles the brush panel. When e() is true, geoFilterView is removed from colorLayout and g()
     * is called; otherwise the panel's view from d() is added to colorLayout, f() is called and
     * the layout is made clickable.
     */
    public void showBrushPanel()
    {
        // The chosen colour is stored in ColorPrefs and read back the next time the panel opens,
        // so the colour is kept between uses. A panel that is showing is kept, so it can close.
        if (brushPanel == null || !brushPanel.e())
            brushPanel = new b_2(this, ColorPrefs.loadColor(this), true, new b_2.a() {
                @Override
                public void a(b_2 dialog, int color) {
                    // The saved colour is what ColorPrefs.loadColor hands to the next panel this
                    // method builds.
                    ColorPrefs.saveColor(GhostPhotoActivity.this,color);
                    colorLayout.setClickable(false);}

                @Override
                public void a(b_2 dialog) {
                    // The second callback restores the FAB menu and leaves freehand mode, the same
                    // as the done button, and it also makes colorLayout non-clickable.
                    fabMenu.setVisibility(View.VISIBLE);
                    geoFilterView.setFreeHandDrawMode(false);
                    topBarLayout.setVisibility(View.GONE);
                    colorLayout.setClickable(false);
                }
            }, this, objbrush);
        if (brushPanel.e()) {
            colorLayout.removeView(geoFilterView);
            brushPanel.g();

        } else {
            brushLayout = brushPanel.d();
            // colorLayout is looked up again before the panel view is added to it.
            colorLayout = findViewById(R.id.colorRelative);
            colorLayout.addView(brushLayout);
            brushPanel.f();
            colorLayout.setClickable(true);

        }
    }
    @Override
    public void onBackPressed() {

        // Back is handled in priority order: it first closes the brush panel, then the drawing
        // bars, and only when neither is open does it leave the screen.
        if (brushPanel != null && brushPanel.e()) {
            colorLayout.removeView(geoFilterView);
            brushPanel.g();
            geoFilterView.setFreeHandDrawMode(false);
            colorLayout.setClickable(false);
        }
        else if(topBarLayout.getVisibility() == View.VISIBLE || bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
            topBarLayout.setVisibility(View.GONE);
            fabMenu.setVisibility(View.VISIBLE);
            geoFilterView.setFreeHandDrawMode(false);
        }
        else {
            if (a_2.b(getApplication())) {
                a_2.a();

            }
            // Reached only when no panel or bar is open, so only this branch leaves the activity.
            super.onBackPressed();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dress_change_activity, menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The view builds the composite for saving; SaveImageTask writes it and then calls onSaved
        // with the file.
        if (id == R.id.action_save) {
            Bitmap finalBitmap = geoFilterView.getFinalBitmapForSave();
            new SaveImageTask(this, finalBitmap,this).execute();
        }

        else if (id == android.R.id.home)
        {
            // The toolbar's up arrow finishes the activity directly, so it skips the panel and bar
            // handling in onBackPressed.
            finish();
        }
        return false;
    }

    /**
     * ghostIndex must be a valid index into GhostFrameIds.frameDrawableIds; the thumbnails pass 0
     * to 3. bitmapItem holds only the most recent ghost, so only that one is recycled in
     * onDestroy.
     */
    public void loadGhostSticker(int ghostIndex){
        // Each call decodes a new bitmap and overwrites bitmapItem; the earlier ghost bitmap stays
        // in its ResourceItem in the view.
        bitmapItem = BitmapFactory.decodeResource(this.getResources(), GhostFrameIds.frameDrawableIds[ghostIndex]);
        if (bitmapItem != null) {
            ResourceItem item = new ResourceItem(bitmapItem, getResources());
            geoFilterView.addItem(item);
            int[] loc = new int[2];
            // The horizontal centring uses the difference before halving, which can differ by one
            // pixel from the vertical form: with width 1080 and bitmap width 201, (1080-201)/2 =
            // 439, whereas 540-100 = 440.
            loc[0] = (geoFilterView.getWidth() - bitmapItem.getWidth()) / 2;
            loc[1] = geoFilterView.getHeight() / 2 - bitmapItem.getHeight() / 2;

             geoFilterView.applyEffect(this,true,loc);
            geoFilterView.invalidate();
        }
    }
    @Override
    public void onSaved(File file) {
        // The saved file's path is passed as "imageUrl"; this activity stays on the back stack
        // under SharingActivity.
        Intent intent = new Intent(GhostPhotoActivity.this, SharingActivity.class);
        intent.putExtra("imageUrl", file.getPath());
        startActivity(intent);

    }
    @Override
    protected void onDestroy(){

        // Only the latest ghost and the photo are recycled here, before super.onDestroy.
        if (bitmapItem != null) {
            bitmapItem.recycle();
            bitmapItem = null;
        }
        if (bitmapPhoto != null) {
            bitmapPhoto.recycle();
            bitmapPhoto = null;
        }
        super.onDestroy();

    }


    @Override
    public void a(Object item) {
        if(item!=null){
            geoFilterView.setDrawingObject(item);
            drawingObject=(g) item;
            //setting the brush.. getting all the brush values to pass to image...
            strokeColor=drawingObject.b();
            strokeAlpha=drawingObject.a();
            // The blur value from d() is truncated to an int by the cast.
            blurRadius=(int) drawingObject.d();
            shadowOffsetX=drawingObject.c();
            shadowOffsetY=drawingObject.f();
            // A new brush is built from the copied values; the next panel that showBrushPanel
            // creates receives it as its starting brush.
            objbrush=new com.km.drawonphotolib.a.c();
            objbrush.b(strokeColor);
            objbrush.a(strokeAlpha);
            objbrush.e(blurRadius);
            objbrush.c(shadowOffsetX);
            objbrush.d(shadowOffsetY);
        }

    }
    @Override
    public void onTap(final Object item, TouchPoint point, final int index) {

        // Only taps on a ResourceItem open the edit dialog; any other item or a null item is
        // ignored.
        if(item!=null && item instanceof ResourceItem) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_transparancy);

            ImageView imgDelete = (ImageView) dialog.findViewById(R.id.imageView_delete);
            TextView title = (TextView) dialog.findViewById(R.id.textview_msg);
            ImageView imgDone = (ImageView) dialog.findViewById(R.id.imageView_done);
            SeekBar alphaSeekBar = (SeekBar)dialog.findViewById(R.id.seekbar_brushsize);
            // The seekbar range 0 to 255 matches the alpha values that getAlpha returns and
            // setAlpha accepts, so its progress is the item's current alpha.
            alphaSeekBar.setMax(255);
            alphaSeekBar.setProgress(((ResourceItem)item).getAlpha());
            // For alpha-locked items the seekbar and its label are hidden, so only done and delete
            // remain.
            if(((ResourceItem)item).isAlphaLocked()){
                alphaSeekBar.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
            }else{
                alphaSeekBar.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
            }
            alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The lock is checked again at each change, and each change redraws the view
                    // at once, so transparency updates live while the dialog is open.
                    if (item instanceof ResourceItem && !((ResourceItem)item).isAlphaLocked()) {
                        ((ResourceItem)item).setAlpha(progress);
                        geoFilterView.invalidate();
                    }
                }
            });
            imgDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Done only dismisses the dialog; alpha changes were already applied, so there
                    // is nothing to commit or revert.
                    dialog.dismiss();
                }
            });
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches remove the item and close the dialog, so delete works the same
                    // for locked and unlocked items.
                    if (item instanceof ResourceItem && !((ResourceItem) item).isAlphaLocked()) {
                        geoFilterView.removeItem((ResourceItem) item);
                        geoFilterView.invalidate();
                        dialog.dismiss();
                    }else if(((ResourceItem) item).isAlphaLocked()) {
                        geoFilterView.removeItem((ResourceItem) item);
                        geoFilterView.invalidate();
                        dialog.dismiss();
                    }
                }
            });
            // The dialog is cancelable, so tapping outside it closes it just as done does.
            dialog.show();

        }
    }
}

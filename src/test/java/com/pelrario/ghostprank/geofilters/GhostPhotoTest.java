/*
 * Robolectric tests that drive the ghost-photo editor from start to finish: picking a photo from
 * the hub through the gallery, placing ghosts, stickers and text on the GeoFilterView, the
 * per-item dialog, brush drawing with undo and redo, and saving and sharing the JPEG. Before each
 * test, writePhoto writes a fresh 800x600 JPEG with an EXIF orientation and registers a fake media
 * provider that lists that file and records what is inserted into it. Every editor is built
 * through open(), which idles the main looper so that work the activity posts, such as loading the
 * photo, is done before the checks run. The touch and draw helpers at the end send single-pointer
 * events and render the view onto a recording canvas, whose text description and path history the
 * checks read.
 */
package com.pelrario.ghostprank.geofilters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.textartlib.TextArtLibActivity;
import com.pelrario.ghostprank.GhostPrankNotificationActivity;
import com.pelrario.ghostprank.R;
import com.pelrario.ghostprank.SharingActivity;
import com.pelrario.ghostprank.geofilters.multitouch.ResourceItem;
import com.pelrario.ghostprank.utils.ColorPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GhostPhotoTest {
    /**
     * Each test writes this file again, and the provider's query reads the field only when it is
     * called, so it always reports the current test's file.
     */
    private File photo;
    /**
     * Holds the values from the last insert into the fake provider; it stays null unless a test
     * saves a picture.
     */
    private ContentValues inserted;

    @Before
    public void writePhoto() throws Exception {
        // 800x600, stored turned: EXIF says rotate 90
        photo = write("photo.jpg", Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        // The file is reopened after compress has written it, and saveAttributes writes the tag
        // back into the same file, so any later decode of this path sees the turn.
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        // a fake MediaStore: lists the photo, keeps what is inserted
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] c, String s, String[] a, String o) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[]{photo.getPath()});
                return cursor;
            }
            public String getType(Uri u) { return null; }
            // Returns the uri it was given, because the tests only look at the recorded values.
            public Uri insert(Uri u, ContentValues v) { inserted = v; return u; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    @Test
    public void pickedPhotoGetsGhostsThatMoveByTouch() {
        // Both storage permissions are granted before the hub is built, so the permission checks
        // pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity hub = Robolectric.buildActivity(GhostPrankNotificationActivity.class).setup().get();
        byText(hub.getWindow().getDecorView(), hub.getString(R.string.hub_ghost_in_photo)).performClick();
        IntentForResult pick = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(GalleryTabActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The gallery is built with the exact intent that the hub started, so it gets the same
        // extras the hub sent.
        Activity gallery = Robolectric.buildActivity(GalleryTabActivity.class, pick.intent).setup().get();
        View row = byText(gallery.getWindow().getDecorView(), "photo.jpg");
        ListView list = find(gallery.getWindow().getDecorView(), ListView.class);
        // Clicking the row for photo.jpg makes the gallery set its result, which the next line
        // reads.
        list.performItemClick(row, list.getPositionForView(row), 0);
        // The gallery's result code and intent are handed back to the hub as its onActivityResult
        // for the pick; the hub then starts the editor with the picked path under "imguri".
        shadowOf(hub).receiveResult(pick.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(photo.getPath(), next.getStringExtra("imguri"));

        GhostPhotoActivity a = open(next);
        GeoFilterView g = a.findViewById(R.id.geoFilterView);
        // The editor starts with one item already placed.
        assertEquals(1, g.getItems().size());
        // Each of the four sticker buttons adds one item, so the count goes from 1 to 5.
        for (int id : new int[]{R.id.imgAnt1Sticker, R.id.imgAnt2Sticker, R.id.imgAnt3Sticker, R.id.imgAnt4Sticker})
            a.findViewById(id).performClick();
        assertEquals(5, g.getItems().size());
        // the 320x342 view shows the photo sampled by 2, turned upright and fitted to its height
        String d = drawn(g).getDescription();
        assertTrue(d, d.contains("file:" + photo.getPath() + " with options inSampleSize=2 "));
        // Upright, the photo is 600x800, so fitting the height of 342 gives a width of 342*600/800
        // = 256.5, drawn as 257; centring that in 320 leaves (320-257)/2 = 31.5, drawn at x 31.
        assertTrue(d, d.contains("rotate 90.0]] with filter at (31.0,0.0) with height=342.0 and width=257.0"));
        // The trailing space keeps "ghost1" from also matching a longer name that starts the same
        // way.
        for (int i = 1; i <= 4; i++) assertTrue(d, d.contains("drawable/ghost" + i + " "));
        // Index 4 is the last item added; the drag below starts at its centre.
        ResourceItem top = item(g, 4);
        float x = top.getCenterX(), y = top.getCenterY();
        touch(g, MotionEvent.ACTION_DOWN, x, y);
        touch(g, MotionEvent.ACTION_MOVE, x + 50, y);
        touch(g, MotionEvent.ACTION_UP, x + 50, y);
        assertEquals(x + 50, top.getCenterX(), 0.01);
        // Item 0 had the same centre x before the drag, so its staying put shows that only one
        // item under the finger, the last one added, is moved.
        assertEquals(x, item(g, 0).getCenterX(), 0.01);
    }

    @Test
    public void photoThatFailsToDecodeGetsNoGhost() {
        // With invalid image data refused, decoding the ".gone" path, which has no file, yields
        // null instead of a placeholder bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        GhostPhotoActivity a = open(new Intent().putExtra("imguri", photo.getPath() + ".gone"));
        assertTrue(((GeoFilterView) a.findViewById(R.id.geoFilterView)).getItems().isEmpty());
    }

    @Test
    public void tapOpensDialogThatDeletesAndFadesOnlyText() throws Exception {
        GhostPhotoActivity a = open(new Intent().putExtra("imguri", photo.getPath()));
        GeoFilterView g = a.findViewById(R.id.geoFilterView);
        // Tapping the first ghost opens its dialog; for this item the transparency bar is hidden.
        Dialog d = tap(g, item(g, 0));
        assertEquals(View.GONE, d.findViewById(R.id.seekbar_brushsize).getVisibility());
        // Delete removes the item and also dismisses the dialog.
        d.findViewById(R.id.imageView_delete).performClick();
        assertTrue(g.getItems().isEmpty());
        assertFalse(d.isShowing());

        a.findViewById(R.id.text).performClick();
        // The text screen's result is faked with an 80x40 PNG under "textimgurl"; the ghost was
        // deleted above, so the text item that is added sits at index 0.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("textimgurl", write("t.png", Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888)).getPath()));
        ResourceItem text = item(g, 0);
        SeekBar alpha = tap(g, text).findViewById(R.id.seekbar_brushsize);
        assertEquals(View.VISIBLE, alpha.getVisibility());
        // A progress of 100 shows up as an alpha of 100 on the item, one to one.
        alpha.setProgress(100);
        assertEquals(100, text.getAlpha());
    }

    @Test
    public void chosenStickersAreLoadedAndCentred() throws Exception {
        GhostPhotoActivity a = open(new Intent().putExtra("imguri", photo.getPath()));
        GeoFilterView g = a.findViewById(R.id.geoFilterView);
        // button3 starts the sticker chooser for a result.
        a.findViewById(R.id.button3).performClick();
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(StickerCategoryActivity.class.getName(), r.intent.getComponent().getClassName());
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("file://" + write("s1.png", b),
                "file:///none.png", "file://" + write("s2.png", Bitmap.createScaledBitmap(b, 60, 30, false))));
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("StickerpathList", paths));
        // Only the two readable stickers become items, next to the opening ghost: 1 + 2 = 3.
        assertEquals(3, g.getItems().size());
        for (int i = 1; i < 3; i++) {
            // The tolerance of 1 allows for the integer halving of the view's width and height.
            assertEquals(g.getWidth() / 2, item(g, i).getCenterX(), 1);
            assertEquals(g.getHeight() / 2, item(g, i).getCenterY(), 1);
        }
    }

    @Test
    public void typedTextIsAddedCentredAndUnlocked() {
        GhostPhotoActivity a = open(new Intent().putExtra("imguri", photo.getPath()));
        GeoFilterView g = a.findViewById(R.id.geoFilterView);
        TextArtLibActivity.b_3 = null;
        a.findViewById(R.id.text).performClick();
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // The text-art screen is built for real from the intent the editor started.
        Activity t = Robolectric.buildActivity(TextArtLibActivity.class, r.intent).setup().get();
        find(t.getWindow().getDecorView(), EditText.class).setText("Boo!");
        byText(t.getWindow().getDecorView(), "Done").performClick();
        // The text screen's own result code and intent are handed back to the editor, which adds
        // the text as a second item.
        shadowOf(a).receiveResult(r.intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        assertEquals(2, g.getItems().size());
        ResourceItem text = item(g, 1);
        // A text item is not alpha-locked, which matches the transparency bar being shown for text
        // in the dialog test.
        assertFalse(text.isAlphaLocked());
        assertEquals(g.getWidth() / 2, text.getCenterX(), 1);
        assertEquals(g.getHeight() / 2, text.getCenterY(), 1);
    }

    @Test
    public void brushFromPanelDrawsStrokesWithUndoRedoAndDone() {
        GhostPhotoActivity a = open(new Intent().putExtra("imguri", photo.getPath()));
        GeoFilterView g = a.findViewById(R.id.geoFilterView);
        ViewGroup colors = a.findViewById(R.id.colorRelative);
        // The height is kept so the checks can show that opening and closing the drawing bar never
        // resizes the view.
        int height = g.getHeight();
        a.findViewById(R.id.filters).performClick();
        // Idling lets any layout or posted work from opening the bar finish before the height is
        // compared.
        idle();
        assertEquals(height, g.getHeight());
        // the brush-size button closes the open panel; the draw button opens it again
        a.findViewById(R.id.imageViewBrushSize).performClick();
        assertEquals(0, colors.getChildCount());
        a.findViewById(R.id.filters).performClick();
        assertEquals(1, colors.getChildCount());
        ViewGroup panel = (ViewGroup) colors.getChildAt(0);
        ((ViewGroup) panel.getChildAt(0)).getChildAt(7).performClick();
        // "Pen" saves the chosen colour to ColorPrefs and closes the panel, leaving colorRelative
        // empty.
        byText(panel, "Pen").performClick();
        assertEquals(Color.BLUE, ColorPrefs.loadColor(a));
        assertEquals(0, colors.getChildCount());
        stroke(g);
        // The stroke's paint carries the colour saved by the panel.
        assertEquals(Color.BLUE, drawn(g).getDrawnPathPaint(0).getColor());
        assertEquals(2, drawn(g).getPathPaintHistoryCount());
        // Undo drops the path history from 2 to 1, and redo brings it back to 2.
        a.findViewById(R.id.imageViewUndoClick).performClick();
        assertEquals(1, drawn(g).getPathPaintHistoryCount());
        a.findViewById(R.id.imageViewRedoClick).performClick();
        assertEquals(2, drawn(g).getPathPaintHistoryCount());
        // the photo, its ghost and the stroke stay in place when the drawing bar closes
        String picture = drawn(g).getDescription();
        View bar = a.findViewById(R.id.layouttopBarFreeHand);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Done hides the drawing bar; after idling, the view keeps its height and draws exactly
        // the same picture as before.
        a.findViewById(R.id.imageViewDoneClick).performClick();
        idle();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(height, g.getHeight());
        assertEquals(picture, drawn(g).getDescription());
        // A stroke made after Done adds no path, since the history count stays at 2.
        stroke(g);
        assertEquals(2, drawn(g).getPathPaintHistoryCount());
    }

    @Test
    public void saveWritesJpegThatSharingSends() throws Exception {
        // AsyncTask work runs straight on the calling thread, so the save finishes inside the
        // looper idle that follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // As on a device, the public picture folders lie under the external storage root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        GhostPhotoActivity a = open(new Intent().putExtra("imguri", photo.getPath()));
        GeoFilterView g = a.findViewById(R.id.geoFilterView);
        drawn(g);
        // Picking the save menu item writes the picture, shows a toast and starts SharingActivity
        // with the file path under "imageUrl".
        shadowOf(a).clickMenuItem(R.id.action_save);
        idle();
        assertEquals(a.getString(R.string.saved_on_gallery), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(a).getNextStartedActivity();
        File f = new File(next.getStringExtra("imageUrl"));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), f.getParentFile());
        byte[] jpeg = Files.readAllBytes(f.toPath());
        // The first two bytes, read as a big-endian number, must be 0xFFD8, the JPEG
        // start-of-image marker.
        assertEquals(0xFFD8, (jpeg[0] & 255) << 8 | jpeg[1] & 255);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Even a full decode fills outWidth and outHeight in the options.
        BitmapFactory.decodeFile(f.getPath(), o);
        // The saved width of 257 matches the fitted photo width from the first test, while the
        // height equals the view's height.
        assertEquals(257, o.outWidth);
        assertEquals(g.getHeight(), o.outHeight);
        // The saved file's path is also inserted into the media store through the fake provider.
        assertEquals(f.getPath(), inserted.getAsString(MediaStore.Images.Media.DATA));

        Activity s = Robolectric.buildActivity(SharingActivity.class, next).setup().get();
        ImageView shown = s.findViewById(R.id.imageViewSaved);
        assertEquals(o.outHeight, ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight());
        s.findViewById(R.id.buttonShare).performClick();
        // The share button starts a chooser, and the ACTION_SEND intent is carried inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the shared uri back through the resolver must give exactly the saved bytes.
        assertArrayEquals(jpeg, s.getContentResolver().openInputStream(shared).readAllBytes());
    }

    /**
     * setup() takes the activity through create, start, resume and visible; the idle after it runs
     * the work the editor posted, such as loading the photo.
     */
    private static GhostPhotoActivity open(Intent i) {
        GhostPhotoActivity a = Robolectric.buildActivity(GhostPhotoActivity.class, i).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The format follows the name: ".jpg" gives JPEG, any other name gives PNG, both at quality
     * 100; an existing file of the same name in the cache directory is overwritten.
     */
    private static File write(String name, Bitmap b) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static ResourceItem item(GeoFilterView g, int i) {
        return (ResourceItem) g.getItems().get(i);
    }

    private static void touch(View v, int action, float x, float y) {
        // The event has down and event times of 0 and no meta state, so it carries one pointer at
        // (x, y).
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Down and up at the same point with no move in between form a tap; the latest dialog is
     * whatever was shown last, which may be an older one if the tap opened none.
     */
    private static Dialog tap(GeoFilterView g, ResourceItem item) {
        touch(g, MotionEvent.ACTION_DOWN, item.getCenterX(), item.getCenterY());
        touch(g, MotionEvent.ACTION_UP, item.getCenterX(), item.getCenterY());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A straight horizontal stroke of 120 pixels at y 40, passing through x 160 on the way.
     */
    private static void stroke(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 100, 40);
        touch(v, MotionEvent.ACTION_MOVE, 160, 40);
        touch(v, MotionEvent.ACTION_UP, 220, 40);
    }

    /**
     * The canvas is backed by a new bitmap the size of the view, so the view must have been laid
     * out with a non-zero size; the shadow records the draw calls for the checks.
     */
    private static ShadowCanvas drawn(View v) {
        Canvas c = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(c);
        return shadowOf(c);
    }

    /**
     * findViewsWithText matches text that contains the search string, ignoring case, and the first
     * match in tree order is returned; when nothing matches, get(0) throws.
     */
    private static View byText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /**
     * Depth-first search that checks the root before its children and returns the first view of
     * the type, or null when there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }
}

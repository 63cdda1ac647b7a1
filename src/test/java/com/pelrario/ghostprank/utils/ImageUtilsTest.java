/*
 * Tests ImageUtils' sample-size rule and its scaled loading of a picture. calculateInSampleSize
 * divides each side by its limit, takes the smaller ratio and rounds it down to a power of two,
 * with the limits swapped for a quarter turn. loadScaledBitmap decodes a file path or a uri at
 * that sample size, applies the EXIF turn, and gives null when the file is missing or the media
 * store does not list the uri.
 */
package com.pelrario.ghostprank.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Test
    public void sampleSizeIsSmallerRatioSnappedDownToPowerOfTwo() {
        int plain = ExifInterface.ORIENTATION_NORMAL;
        // 300/320 and 200/340 are both below 1, so the size stays at 1.
        assertEquals(1, sample(300, 200, 320, 340, plain));
        // The ratios are 4000/1000 = 4 and 3000/1000 = 3; the smaller, 3, rounds down to 2.
        assertEquals(2, sample(4000, 3000, 1000, 1000, plain));
        // The ratios are 7 and 8; 7 rounds down to 4.
        assertEquals(4, sample(700, 800, 100, 100, plain));
        // The ratios are 12 and 13; 12 rounds down to 8.
        assertEquals(8, sample(1200, 1300, 100, 100, plain));
        // The ratios are 20 and 25; 20 rounds down to 16.
        assertEquals(16, sample(2000, 2500, 100, 100, plain));
    }

    @Test
    public void quarterTurnSwapsTheLimits() {
        // Unturned, the ratios are 500/500 = 1 and 1000/100 = 10, so the smaller gives 1; a half
        // turn keeps the same limits.
        assertEquals(1, sample(500, 1000, 500, 100, ExifInterface.ORIENTATION_NORMAL));
        assertEquals(1, sample(500, 1000, 500, 100, ExifInterface.ORIENTATION_ROTATE_180));
        // A quarter turn swaps the limits to 100x500, giving ratios of 500/100 = 5 and 1000/500 =
        // 2, so the result is 2.
        assertEquals(2, sample(500, 1000, 500, 100, ExifInterface.ORIENTATION_ROTATE_90));
        assertEquals(2, sample(500, 1000, 500, 100, ExifInterface.ORIENTATION_ROTATE_270));
    }

    @Test
    public void loadScaledBitmapDecodesSampledOrGivesNull() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "big.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        // With 200x200 limits the ratios are 4 and 3, so the sample size is 2 and the 800x600
        // picture decodes at 400x300; the EXIF turn then makes it 300x400.
        Bitmap b = ImageUtils.loadScaledBitmap(context, 200, 200, true, null, file.getPath());
        assertEquals(300, b.getWidth());
        assertEquals(400, b.getHeight());
        // The same file loaded through a file uri comes out at the same upright width of 300.
        assertEquals(300, ImageUtils.loadScaledBitmap(context, 200, 200, false, Uri.fromFile(file), null).getWidth());
        // With invalid data refused, a path that has no file decodes to null instead of a
        // placeholder.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertNull(ImageUtils.loadScaledBitmap(context, 200, 200, true, null, file.getPath() + ".gone"));
        // a content uri that the media store does not list
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] c, String s, String[] a, String o) { return new MatrixCursor(c); }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        assertNull(ImageUtils.loadScaledBitmap(context, 200, 200, true, Uri.parse("content://media/external/images/media/7"), null));
    }

    /**
     * Only outWidth and outHeight are filled in, so the sample size is worked out without any
     * image being decoded.
     */
    private static int sample(int width, int height, int maxWidth, int maxHeight, int exif) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return ImageUtils.calculateInSampleSize(options, maxWidth, maxHeight, exif);
    }
}

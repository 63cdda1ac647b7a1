/*
 * Turns an image file into a bitmap that is downsampled toward a requested size and turned upright
 * according to its EXIF orientation. loadScaledBitmap finds a file path when none is given, reads
 * only the image bounds, gets a power-of-two sample size from calculateInSampleSize, decodes at
 * that size and passes the result to applyExifRotation.
 */
package com.pelrario.ghostprank.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageUtils {
    public static Bitmap loadScaledBitmap(Context context, int maxWidth,
                                          int maxHeight, boolean contentUri, Uri imageUri, String imagePath) {
        // A content URI is resolved through the MediaStore DATA column, and any other URI uses its
        // path. If the cursor has no rows, imagePath stays null.
        if (imagePath == null) {
            if (contentUri) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(imageUri,
                        filePathColumn, null, null, null);
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    imagePath = cursor.getString(columnIndex);
                }
                cursor.close();
            } else {
                imagePath = imageUri.getPath();
            }
        }
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, this call only fills outWidth and outHeight and decodes no
        // pixels.
        BitmapFactory.decodeFile(imagePath, options);
        // decode bitmap, needs exif
        int exif = ExifInterface.ORIENTATION_UNDEFINED;
        // The orientation is read here only to choose the sample size. If reading fails it stays
        // UNDEFINED, and the unrotated comparison is used.
        try {
            exif = new ExifInterface(imagePath).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight, exif);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        Bitmap bm = BitmapFactory.decodeFile(imagePath, options);
        return applyExifRotation(bm, imagePath);
    }


    /**
     * Only the 90, 180 and 270 orientation tags cause a rotation, and any other value returns the
     * bitmap unchanged. Any exception, such as an unreadable file, is swallowed and the bitmap
     * passed in is returned.
     */
    public static Bitmap applyExifRotation(Bitmap bm, String imagePath) {
        try {

            ExifInterface exif;
            exif = new ExifInterface(imagePath);

            // We only recognize a subset of orientation tag values
            int deg;
            switch (exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    deg = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    deg = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    deg = 270;
                    break;

                default:
                    deg = 0;
                    break;
            }

            if (deg != 0) {
                // Getting width & height of the given image.
                int w = bm.getWidth();
                int h = bm.getHeight();

                // Setting post rotate
                Matrix mtx = new Matrix();
                mtx.postRotate(deg);
                // Rotating Bitmap
                Bitmap rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, w, h, mtx, true);
                // recycle the original
                bm.recycle();
                bm = rotatedBitmap;
            }

        } catch (Exception e) {
        }

        return bm;
    }

    /**
     * For 90 or 270 orientation the stored height is compared with reqWidth, because after
     * rotation it becomes the width. Each ratio is rounded, the smaller one is taken, and the
     * result is snapped down to 16, 8, 4 or 2. Example: a 4000x3000 image with a 1000x1000 request
     * and normal orientation gives ratios 4 and 3, so 3 is taken and snapped to 2. A round to 0 or
     * 1 is left as is, and BitmapFactory treats any value of 1 or less as no downsampling.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight, int exif) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if ((height > reqWidth || width > reqHeight) && (exif == ExifInterface.ORIENTATION_ROTATE_90 || exif == ExifInterface.ORIENTATION_ROTATE_270)) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqWidth);
            final int widthRatio = Math.round((float) width / (float) reqHeight);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

        } else if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // Ranges: 17 or more becomes 16, 9 to 16 becomes 8, 5 to 8 becomes 4, and 3 to 4 becomes
        // 2.
        if (inSampleSize > 16) {
            inSampleSize = 16;
        } else if (inSampleSize > 8) {
            inSampleSize = 8;
        } else if (inSampleSize > 4) {
            inSampleSize = 4;
        } else if (inSampleSize > 2) {
            inSampleSize = 2;
        }
        return inSampleSize;
    }

}

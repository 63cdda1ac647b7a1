/*
 * AsyncTask that writes a bitmap as a JPEG into a gallery folder and registers it with MediaStore.
 * onPreExecute shows a LoadingDialog on the UI thread. doInBackground calls runInBackground, which
 * calls saveToGallery on a worker thread. That sets the saved and savedFile fields, and finishSave
 * reads them in onPostExecute to close the dialog, notify the listener and show a toast. The
 * fields carry the result between threads, so they must only be read after the background step
 * ends.
 */
package com.pelrario.ghostprank.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.pelrario.ghostprank.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SaveImageTask extends AsyncTask<Void, Void, Void> {

    private boolean saved;
    private Context context;
    private int width;
    private int height;
    private SaveListener listener;
    private Bitmap bitmap;
    private File savedFile;
    private LoadingDialog loadingDialog;

    /**
     * The size is taken here, and a zero width or height skips the save, so saved stays false and
     * the failure toast appears.
     */
    public SaveImageTask(Context context, Bitmap bitmap, SaveListener listener) {
        this.context = context;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    protected void onPreExecute() {
        // The context must be an Activity, or this cast throws.
        loadingDialog = new LoadingDialog((Activity) this.context);
        super.onPreExecute();
    }

    protected Void runInBackground(Void... params) {
        if (width != 0 && height != 0) {
            saved = saveToGallery(bitmap);
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return runInBackground(params);
    }

    /**
     * The listener is called only after a successful save, with the file that saveToGallery
     * created.
     */
    protected void finishSave(Void result) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (saved) {
            if (listener != null)
                listener.onSaved(savedFile);
            Toast.makeText(context, R.string.saved_on_gallery,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.saving_failed, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        finishSave(result);
        super.onPostExecute(result);
    }

    /**
     * The file name is the app name followed by the current millisecond time and ".jpg", written
     * at JPEG quality 100. Any exception, including a directory that mkdirs() could not create,
     * closes the stream and returns false.
     */
    private boolean saveToGallery(Bitmap bitmap) {
        boolean saved;
        File dir = getSaveDirectory();
        if (!dir.exists()) dir.mkdirs();
        // Tao file name
        String title = context.getString(R.string.app_name) + System.currentTimeMillis() + ".jpg";
        savedFile = new File(dir, title);
        OutputStream os = null;
        try {
            os = new FileOutputStream(savedFile);
            // Defines the type, quality and output stream where the image
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();

            // Save image
            ContentValues values = new ContentValues();
            // The file path and its last-modified time as DATE_TAKEN are recorded so that the
            // media provider lists the picture. notifyChange then signals observers of the file
            // URI.
            values.put(MediaStore.Images.Media.DATA, savedFile.getPath());
            values.put(MediaStore.Images.Media.DATE_TAKEN, savedFile.lastModified());
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            context.getContentResolver().notifyChange(Uri.parse("file://" + savedFile.getPath()), null);

            saved = true;
        } catch (Exception e) {
            Log.v("KM", "Error saving collage", e);
            saved = false;
            if (os != null) try { os.close(); } catch (Exception ignored) { }
        }
        return saved;
    }


    /**
     * Finds a reasonable place to store app-wide pictures.
     *
     * @return an appropriate directory, or the public pictures directory
     */
    public File getSaveDirectory() {
        // Prefers the DCIM Camera folder, then the DCIM subfolder holding the most files (other
        // than thumbnails and Facebook), then falls back to the public Pictures folder.
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File suggestedPath = new File(directory, "Camera");
        if (suggestedPath.exists() && suggestedPath.isDirectory()) return suggestedPath;

        suggestedPath = null;
        File[] list = directory.listFiles();
        // length holds the largest file count seen so far, and the strict comparison lets the
        // first folder win a tie.
        int length = 0;
        // listFiles() returns null when DCIM is missing or unreadable, and in that case the
        // Pictures fallback below is used.
        if (list != null && list.length > 0) {
            for (File file : list) {
                if (file.isDirectory() && file.listFiles().length > length &&
                        !file.getName().equalsIgnoreCase(".thumbnails")
                                && !file.getName().equalsIgnoreCase("Facebook")) {
                    suggestedPath = file;
                    length = file.listFiles().length;
                }
            }
        }
        if (suggestedPath == null) {
            suggestedPath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
        }
        return suggestedPath;
    }
}

/*
 * Receives a file path in the "imageUrl" extra and decodes it into the preview image. On Share it
 * wraps the same file in a content Uri and sends it through a chooser with a JPEG type and read
 * permission.
 */
package com.pelrario.ghostprank;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the picture saved by GhostPhotoActivity (extra "imageUrl", a file path) and shares it.
 */
public class SharingActivity extends AppCompatActivity {

    /**
     * Read once in onCreate and used again by onClickShare, so the preview and the share refer to
     * the same file.
     */
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharing);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_sharing);

        imageUrl = getIntent().getStringExtra("imageUrl");
        ImageView imageView = (ImageView) findViewById(R.id.imageViewSaved);
        // decodeFile returns null for a missing or unreadable file, which leaves the image view
        // empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(imageUrl));
    }

    public void onClickShare(View view) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        // A content Uri from the app's FileProvider: a file Uri may not leave the app.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(imageUrl));
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the app picked in the chooser could not open the content Uri.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A chooser is shown every time, so no default share target is remembered.
        startActivity(Intent.createChooser(share, getString(R.string.share_image_via)));
    }
}

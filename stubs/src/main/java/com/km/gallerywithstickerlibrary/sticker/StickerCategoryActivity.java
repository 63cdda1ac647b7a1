package com.km.gallerywithstickerlibrary.sticker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for an outside sticker library that can't be had here. Lists the images on the
 * device by file name with a tick box each; the done button returns the ticked ones as the
 * "StickerpathList" extra of "file://" URIs with RESULT_OK, back returns nothing. The bar is
 * skinned with the "top_bar", "back_button" and "done_button" drawables it is handed.
 */
public class StickerCategoryActivity extends Activity {

    private ArrayList<String> imagePaths;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundResource(intent.getIntExtra("top_bar", 0));
        ImageButton back = new ImageButton(this);
        back.setImageResource(intent.getIntExtra("back_button", 0));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.addView(back);
        View space = new View(this);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        ImageButton done = new ImageButton(this);
        done.setImageResource(intent.getIntExtra("done_button", 0));
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
        bar.addView(done);
        root.addView(bar);

        imagePaths = GalleryTabActivity.queryImagePaths(this);
        ArrayList<String> names = new ArrayList<>();
        for (String path : imagePaths) {
            names.add(new File(path).getName());
        }
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void onDone() {
        ArrayList<String> stickers = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < imagePaths.size(); i++) {
            if (checked.get(i)) {
                stickers.add("file://" + imagePaths.get(i));
            }
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("StickerpathList", stickers);
        setResult(RESULT_OK, data);
        finish();
    }
}

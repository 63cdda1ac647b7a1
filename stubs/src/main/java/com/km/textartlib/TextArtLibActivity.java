package com.km.textartlib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for an outside text art library that can't be had here. Shows the text typed in an
 * EditText in the view handed over in b_3; done renders it into a PNG sized to the text in the
 * cache folder and returns its path as the "textimgurl" extra with RESULT_OK. An empty text
 * returns RESULT_CANCELED.
 */
public class TextArtLibActivity extends Activity {

    /** Set by the caller before starting this screen. */
    public static TextArtLibTextArtView b_3;

    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        editText = new EditText(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                b_3.setText(s.toString());
            }
        });
        root.addView(editText);

        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
        root.addView(done);

        b_3.setTextColor(intent.getIntExtra(b.t, Color.BLACK));
        b_3.setText("");
        // A view kept from an earlier instance of this screen must leave its old parent first.
        if (b_3.getParent() != null) {
            ((ViewGroup) b_3.getParent()).removeView(b_3);
        }
        LinearLayout preview = new LinearLayout(this);
        preview.setBackgroundColor(intent.getIntExtra(b.u, Color.WHITE));
        preview.addView(b_3);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void onDone() {
        String text = editText.getText().toString();
        if (text.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        b_3.setText(text);
        b_3.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        b_3.layout(0, 0, b_3.getMeasuredWidth(), b_3.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(b_3.getMeasuredWidth(), b_3.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        b_3.draw(new Canvas(bitmap));
        File file = new File(getCacheDir(), "textart.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Intent data = new Intent();
            data.putExtra("textimgurl", file.getAbsolutePath());
            setResult(RESULT_OK, data);
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

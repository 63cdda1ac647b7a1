/*
 * Shows the talking-ghost instructions under a toolbar given the talking-ghost title, and starts
 * TalkingGhostActivity when its start control is clicked.
 */
package com.pelrario.ghostprank.talkingghost;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pelrario.ghostprank.R;

/**
 * Explains how to play with the talking ghost and opens it.
 */
public class TalkingInstructionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talking_instruction);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must follow setSupportActionBar, so the title is set on the toolbar just installed.
        getSupportActionBar().setTitle(R.string.title_talking_ghost);
    }

    /**
     * Public, void and taking a single View: the shape a layout's android:onClick attribute needs
     * to bind a click handler.
     */
    public void onClickStartTalking(View view) {
        Intent intent = new Intent(this, TalkingGhostActivity.class);
        startActivity(intent);
    }
}

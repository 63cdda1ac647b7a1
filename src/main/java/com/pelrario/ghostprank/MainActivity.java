/*
 * Shows the start screen with its toolbar as the action bar. onClickGhostPrank, called from the
 * layout's button, opens GhostPrankNotificationActivity on top of this screen without finishing
 * it.
 */
package com.pelrario.ghostprank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * The app's first screen. Its button opens the ghost prank hub.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    public void onClickGhostPrank(View view) {
        Intent intent = new Intent(this, GhostPrankNotificationActivity.class);
        startActivity(intent);
    }
}

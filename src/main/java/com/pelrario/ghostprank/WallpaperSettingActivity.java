/*
 * Shows the live wallpaper's two saved choices as radio groups and writes each choice to
 * PrankSettings from the clicked button's id, with no separate save step. The background is stored
 * as 1 or 2, and the sprites as 1, 2, or 3 for both.
 */
package com.pelrario.ghostprank;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;

import com.pelrario.ghostprank.utils.PrankSettings;

/**
 * Settings of the ghost live wallpaper: the background and which ghost sprites are shown. Each
 * choice is saved as soon as it is clicked; MyWallpaperService reads it when it becomes visible.
 */
public class WallpaperSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_wallpaper_settings);

        RadioGroup radioGroupBackground = (RadioGroup) findViewById(R.id.radioGroupBackground);
        RadioGroup radioGroupSprite = (RadioGroup) findViewById(R.id.radioGroupSprite);
        // Only a stored 2 checks the second background; every other value, including 1, shows the
        // first.
        if (PrankSettings.getBackgroundType(this) == 2) {
            radioGroupBackground.check(R.id.radioBackground2);
        } else {
            radioGroupBackground.check(R.id.radioBackground1);
        }
        // Any stored sprite value other than 1 or 2 shows Both.
        switch (PrankSettings.getSpriteType(this)) {
            case 1:
                radioGroupSprite.check(R.id.radioSprite1);
                break;
            case 2:
                radioGroupSprite.check(R.id.radioSprite2);
                break;
            default:
                radioGroupSprite.check(R.id.radioSpriteBoth);
                break;
        }
    }

    /**
     * Called with the clicked button. Any id other than the second button's saves 1, so an added
     * button would count as the first background.
     */
    public void onClickBackground(View view) {
        if (view.getId() == R.id.radioBackground2) {
            PrankSettings.setBackgroundType(this, 2);
        } else {
            PrankSettings.setBackgroundType(this, 1);
        }
    }

    /**
     * Tests the clicked view rather than the group, so it has to be attached to each sprite
     * button; an unknown id saves 3 for both.
     */
    public void onClickSprite(View view) {
        if (view.getId() == R.id.radioSprite1) {
            PrankSettings.setSpriteType(this, 1);
        } else if (view.getId() == R.id.radioSprite2) {
            PrankSettings.setSpriteType(this, 2);
        } else {
            PrankSettings.setSpriteType(this, 3);
        }
    }
}

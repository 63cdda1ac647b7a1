/*
 * Screen for the ghost live wallpaper. It shows a banner and, if one is loaded, an interstitial
 * ad, then offers two actions. One opens WallpaperSettingActivity. The other clears the current
 * wallpaper and asks the system to apply MyWallpaperService, either by naming it directly on newer
 * releases or through the general live wallpaper chooser on older ones.
 */
package com.pelrario.ghostprank;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.dexati.adclient.InterstitialAds;
import com.pelrario.ads.BannerAds;
import com.pelrario.ghostprank.service.MyWallpaperService;

import java.io.IOException;

public class GhostWallpaperActivity extends AppCompatActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ghost_wallpaper);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        LinearLayout adViewBottom = (LinearLayout) findViewById(R.id.adViewBottom);
        BannerAds.show(adViewBottom,this);
        if(InterstitialAds.isAdReady(getApplication())){
            InterstitialAds.showAd();
        }

    }

    @Override
    public void onBackPressed() {
        // An interstitial is shown if one is ready, but back always continues to super, so the
        // screen closes whether or not an ad appears.
        if(InterstitialAds.isAdReady(getApplication())){
            InterstitialAds.showAd();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            NavUtils.navigateUpFromSameTask(this);
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClickSettings(View view){
        Intent intent = new Intent(this,WallpaperSettingActivity.class);

        startActivity(intent);
    }
    public void onClickEnableWallpaper(View v){
        WallpaperManager wallpaperManager = WallpaperManager
                .getInstance(GhostWallpaperActivity.this);
        // clear() resets the current wallpaper before the live one is offered. An IOException is
        // only logged, so the wallpaper screen still opens afterwards.
        if (wallpaperManager != null) {
            try {
                wallpaperManager.clear();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // Above API 16 the intent names MyWallpaperService as the component, so the system opens
        // it directly. At API 16 and below, the user has to pick it from the general list.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {

            Intent intent = new Intent(
                    WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(GhostWallpaperActivity.this,
                            MyWallpaperService.class));
            startActivity(intent);
        } else{
            Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            startActivity(intent);
        }
    }
}

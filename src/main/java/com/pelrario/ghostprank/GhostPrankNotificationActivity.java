/*
 * Hub screen for the ghost prank features. On creation it reads a flag from the launching intent
 * to pick which of two layouts to show, stops any ghost services still running, shows an
 * interstitial ad if one is loaded and fills a bottom strip from the feature arrays. Button
 * handlers launch the setup, popup, wallpaper, photo and talking screens. The photo and talking
 * paths first pass through runtime permission checks keyed by request codes 200 and 1008, which
 * onRequestPermissionsResult routes back to the same open methods once granted. Screens started
 * for result 500 close this one when they return RESULT_OK, while result 100 carries the picked
 * gallery image on to GhostPhotoActivity.
 */
package com.pelrario.ghostprank;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dexati.adclient.InterstitialAds;
import com.dexati.adclient.MoreApps;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.pelrario.ghostprank.geofilters.GhostPhotoActivity;
import com.pelrario.ghostprank.service.GhostPopupService;
import com.pelrario.ghostprank.service.GhostService;
import com.pelrario.ghostprank.service.ServiceActions;
import com.pelrario.ghostprank.talkingghost.TalkingInstructionActivity;

import java.util.List;

public class GhostPrankNotificationActivity extends AppCompatActivity{
    /**
     * The feature arrays are parallel: index i of featureKeys, featureTitles and featurePackages,
     * plus the icons array built in onCreate, all describe the same entry. All four must keep the
     * same length and order (13 entries each) whenever an entry is added or removed.
     */
    private static String[] featureKeys = new String[]{"cutpaste","pichole","callerlocation","gemstone","ghostbooth","lionfinger","sharkprank","ghostphoto","ghostdetector","ghostmaker","snakeprank","tigerprank","lionprank"};
    private static String[] featureTitles=new String[]{"Cut Paste Photos","Pic in Hole","Caller Location","Gemstone coloring","Ghost Booth","Lion Finger Eater","Shark Prank","Ghost in Photo","Ghost Dectector","Ghost Maker","Snake in Phone","Tiger in Phone","Lion in Phone"};
    private static String[] featurePackages= new String[]{"com.km.cutpaste.util","com.km.faceholdlevitation","com.mah.calldetailscreen","com.herocolor.numbercoloringgems","com.pelrario.makemeghost","com.pelrario.lionfingereater","com.pelrario.sharkcracksphone","com.pelrario.ghostinphotoprank","com.pelrario.ghostdetectorprank","com.km.ghostcamera","com.pelrario.snakeprank","com.pelrario.tigerinphoneprank","com.pelrario.lionInPhonePrank"};

/**
 * Set only from the launching intent's isFromGhostPrank extra, and false when the intent or the
 * extra is absent. True shows the floating layout and sends startStopSnake to GhostPopUpActivity,
 * while false shows the popup layout and sends it to SetUpFloatingGhostActivity.
 */
private boolean isFromGhostPrank = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ghost_prank_notification);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.title_ghost_in_phone_prank);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        Intent intent = getIntent();
        // Without an intent or without the extra, the flag keeps its false default.
        if(intent != null) {
            isFromGhostPrank = intent.getBooleanExtra("isFromGhostPrank", false);
        }
        RelativeLayout layoutPopup = (RelativeLayout) findViewById(R.id.layoutGhostPopup);
        RelativeLayout layoutFloating = (RelativeLayout) findViewById(R.id.layoutGhostFloating);
        // Exactly one of the two layouts is visible, so the buttons the user sees always match the
        // flag.
        if(isFromGhostPrank) {
            layoutPopup.setVisibility(View.GONE);
            layoutFloating.setVisibility(View.VISIBLE);
        }else{
            layoutPopup.setVisibility(View.VISIBLE);
            layoutFloating.setVisibility(View.GONE);
        }
        // The view is passed only to fit the click-handler signature and is not used. Running this
        // on every creation stops any ghost service left running whenever this screen opens.
        stopGhostServices(findViewById(R.id.startSnakeAnnimationButton));
        if(InterstitialAds.isAdReady(getApplication())){
            InterstitialAds.showAd();
        }
        LinearLayout mAdviewBottom = (LinearLayout) findViewById(R.id.adViewBottom);
        // Must follow the same order as featureKeys, because MoreApps receives it alongside the
        // three static arrays.
        Integer[] icons = new Integer[] {R.drawable.cutpaste,R.drawable.pichole,R.drawable.callerlocation,R.drawable.gemstone,R.drawable.ghostbooth,R.drawable.lionfinger,R.drawable.sharkprank,R.drawable.ghostphoto,R.drawable.ghostdetector,R.drawable.ghostmaker,R.drawable.snakeprank,R.drawable.tigerprank,R.drawable.lionprank};
        MoreApps.show(getApplication(),mAdviewBottom,6,featureKeys,featureTitles,featurePackages,icons);
    }

    @Override
    public void onBackPressed() {
        // When an exit ad is ready, super.onBackPressed is not called, so this method does not
        // close the screen on that path. Otherwise back behaves normally.
        if(InterstitialAds.isExitAdReady(getApplication())){
            InterstitialAds.showExitAd(this);
        } else {
            super.onBackPressed();
        }
    }


    // Stops the ghost services if they are still running
    public void stopGhostServices(View view){
        // Both services are stopped by delivering ServiceActions.stopAction through startService
        // rather than stopService, so stopping depends on each service reacting to that action.
        // GhostService goes through toggleGhostService(false), and GhostPopupService is sent the
        // same action directly.
        if (isServiceRunning(GhostService.class)) {
            toggleGhostService(false);
        }
        if(isServiceRunning(GhostPopupService.class)){
            Intent intent = new Intent(this,GhostPopupService.class);
            intent.setAction(ServiceActions.stopAction);
            startService(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow starts MainActivity and finishes this screen. The event then still falls
        // through to super, whose value is returned.
        if(item.getItemId() == android.R.id.home){
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Requests both storage permissions under the given code and, if they are already granted,
     * runs that code's action at once; only 200 (open the gallery) has one. If a rationale should
     * be shown, a persistent Snackbar holds the request behind its action button. Otherwise the
     * request is made immediately, and the outcome arrives in onRequestPermissionsResult under the
     * same code.
     */
    private void checkStoragePermission(final int requestPermission) {
        // Below API 11 no check is made and the action for the code runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Missing either permission triggers a request for both; for example, read granted but
            // write denied still asks for read and write together.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permission_rationale_rw,
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.done, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat.requestPermissions(GhostPrankNotificationActivity.this,
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            requestPermission);
                                }
                            }).show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestPermission);
                }
            } else {
                switch (requestPermission) {
                    case 200:
                        openGalleryForImage();
                        break;

                    default:
                        break;
                }
            }
        } else {
            switch (requestPermission) {
                case 200:
                    openGalleryForImage();
                    break;

                default:
                    break;
            }
        }
    }

    //RUNTIME PERMISION CHECKS---------------------------------------------------------------------

    public static void openAppSettings(Activity context) {
        // Opens the system app-details page for this package; FLAG_ACTIVITY_NEW_TASK starts it in
        // its own task.
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // Dispatches on the code used when the request was made. Code 200 opens the gallery and
        // 1008 the talking instructions, each only when the first result is granted. The length
        // test guards against an empty grantResults array before index 0 is read.
        switch (requestCode) {

            case 200:
                // On API 14 and 15, a non-empty result is accepted whatever its value.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
                    openGalleryForImage();
                }
                break;

            case 300:
                // Code 300 only reports the outcome. When granted it shows a short Snackbar;
                // otherwise a persistent one whose action calls openAppSettings, so the user can
                // grant the permissions there.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permision_available_rw,
                            Snackbar.LENGTH_SHORT).show();
                } else {

                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permissions_not_granted_rw,
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openAppSettings(GhostPrankNotificationActivity.this);
                                }
                            }).show();
                }
                break;
            case 400:
                // Code 400 ignores grantResults and checks the overlay permission, which exists
                // only from API 23. Below that, or without overlay permission, nothing is started.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)){
                    Intent intent = new Intent(this,SetUpFloatingGhostActivity.class);
                    startActivity(intent);
                }
                break;
            case 1008:
                if(grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)){
                    openTalkingInstructions();
                }
                break;

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //START STOP CLICKS
    public void startStopSnake(View view){
        // Both targets are started for request 500, so RESULT_OK from either closes this screen in
        // onActivityResult.
        if(isFromGhostPrank) {
            Intent intent = new Intent(this, GhostPopUpActivity.class);
            startActivityForResult(intent, 500);
        }else{

            Intent intent = new Intent(this, SetUpFloatingGhostActivity.class);
            startActivityForResult(intent, 500);
        }
    }

    public void onFloatingGhosts(View view){
        Intent intent = new Intent(this, SetUpFloatingGhostActivity.class);
        startActivityForResult(intent, 500);
    }

    /**
     * Unlike startStopSnake, onFloatingGhosts and onPopupGhosts ignore isFromGhostPrank and always
     * open their own screen for request 500.
     */
    public void onPopupGhosts(View view){
        Intent intent = new Intent(this, GhostPopUpActivity.class);
        startActivityForResult(intent, 500);
    }


    /**
     * Compares the fully qualified class name against every running service the ActivityManager
     * reports. Integer.MAX_VALUE places no practical cap on the list, and the first match returns
     * true.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both branches send an Intent to GhostService through startService and differ only in the
     * action, so the service's own handling decides what start and stop do.
     */
    public void toggleGhostService(boolean start){
        if(start) {
            Intent intent = new Intent(this, GhostService.class);
            intent.setAction(ServiceActions.startAction);
            startService(intent);
        }else{
            Intent intent = new Intent(this, GhostService.class);
            intent.setAction(ServiceActions.stopAction);
            startService(intent);
        }
    }


    //Snake in wallpaper ========================================================================================================================

    public void startSnakeWallpaper(View view){
        // Started without a request code, so returning from GhostPopUpActivity here never closes
        // this screen, unlike onPopupGhosts.
        Intent intent = new Intent(this, GhostPopUpActivity.class);
        startActivity(intent);
    }

    public void onClickSetWallpaper(View v){
        Intent intent = new Intent(this, GhostWallpaperActivity.class);
        startActivity(intent);
    }


    // Ghost in Photo =======================================================================================================================================
    public void startGhostInPhoto(View view){
        // 200 is the code whose granted branch opens the gallery, both in checkStoragePermission
        // and in onRequestPermissionsResult.
        checkStoragePermission(200);
    }

    public void openGalleryForImage(){
        // Single-image pick with sticker mode and the camera option turned off. The result comes
        // back to onActivityResult under request 100.
        Intent intent =new Intent(GhostPrankNotificationActivity.this,GalleryTabActivity.class);
        intent.putExtra(com.km.gallerywithstickerlibrary.gallery.GalleryExtras.TITLE,getString(R.string.select_an_image));

        intent.putExtra(com.km.gallerywithstickerlibrary.gallery.GalleryExtras.MULTIPLE_SELECTION,false);
        intent.putExtra(com.km.gallerywithstickerlibrary.gallery.GalleryExtras.STICKER_MODE,false);
        intent.putExtra(com.km.gallerywithstickerlibrary.gallery.GalleryExtras.CAMERA_OPTION,false);
        startActivityForResult(intent,100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles two codes: 100 from the gallery pick, and 500 from the screens started by the
        // ghost buttons.
        if( requestCode == 100  && resultCode == RESULT_OK && data!=null ){

            // The picked image may arrive as a single path extra or as the first entry of an
            // image_list extra. The path extra wins when both are present.
            String camerapath = data.getStringExtra("path");

            if(camerapath==null){
                List<String> imageList = data.getStringArrayListExtra("image_list");
                if(imageList!=null)
                    camerapath = imageList.get(0);
            }
            String backgroundImagePath = camerapath.toString();
            Intent intent = new Intent(this, GhostPhotoActivity.class);
            // The chosen path is handed to GhostPhotoActivity as the imguri extra.
            intent.putExtra("imguri", backgroundImagePath);
            startActivity(intent);

            // Called right after startActivity so the fade animations apply to the transition into
            // GhostPhotoActivity.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if(resultCode == RESULT_OK && requestCode == 500 ) {
            // RESULT_OK from a screen started with 500 closes this one. Any other result, or any
            // other code, leaves it open.
            finish();
        }
    }

    public void onClickTalkingGhosts(View v){
        // 1008 links the audio check to openTalkingInstructions, both here and in
        // onRequestPermissionsResult.
        checkRecordAudioPermission(1008);
    }

    private void openTalkingInstructions(){
        Intent intent = new Intent(this,TalkingInstructionActivity.class);
        startActivity(intent);
    }

    /**
     * Same flow as checkStoragePermission, but for RECORD_AUDIO, and the runtime check starts at
     * API 23. Earlier versions open the instructions directly, and only code 1008 has an action
     * when the permission is already granted.
     */
    private void checkRecordAudioPermission(final int requestPermission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permission_rationale_rw,
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.done, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat.requestPermissions(GhostPrankNotificationActivity.this,
                                            new String[]{Manifest.permission.RECORD_AUDIO},
                                            requestPermission);
                                }
                            }).show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, requestPermission);
                }
            } else {
                switch (requestPermission) {
                    case 1008:
                        openTalkingInstructions();
                        break;

                    default:
                        break;
                }
            }
        } else {
            switch (requestPermission) {
                case 1008:
                    openTalkingInstructions();
                    break;

                default:
                    break;
            }
        }
    }

}
